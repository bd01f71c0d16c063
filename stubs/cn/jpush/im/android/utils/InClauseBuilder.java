// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils;

import java.util.Collection;

public class InClauseBuilder {
    public static String build(String column, Collection<Long> ids) { return null; }
}
