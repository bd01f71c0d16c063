// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils;

public class Logger2 {
    public static void verbose(String tag, String msg) { }
    public static void debug(String tag, String msg) { }
    public static void info(String tag, String msg) { }
    public static void notice(String tag, String msg) { }
    public static void warn(String tag, String msg) { }
    public static void error(String tag, String msg) { }
    public static void critical(String tag, String msg) { }
}
