// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils;

import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Set;

public class Strings {
    public static boolean checkState(String what) { return false; }
    public static boolean checkInit(String what, BasicCallback callback) { return false; }
    public static boolean isInitialized(String what) { return false; }
    public static long currentTime() { return 0; }
    public static void verifyMessageIdSet(Set<Long> ids, String username) { }
    public static void invokeCallback(BasicCallback callback, int status, String desc) { }
    public static void doCompleteCallBack(BasicCallback callback, int status, String desc) { }
    public static String buildSelection(String[] columns) { return null; }
    public static String buildInSelection(String column, Collection<Long> ids) { return null; }
}
