// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.eventbus;

public class EventBus {
    public static EventBus getDefault() { return null; }

    public void post(Object event) { }
}
