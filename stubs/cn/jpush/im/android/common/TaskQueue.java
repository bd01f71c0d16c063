// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.common;

import java.util.List;

public class TaskQueue {
    List<Object> items;

    public void add(Object item) { }
    public boolean hasNext() { return false; }
    public Object next() { return null; }
    public void clear() { }
}
