// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android;

public class SdkConfig {
    public static long getUid() { return 0; }
    public static long getUserId() { return 0; }
    public static long getSessionId() { return 0; }
    public static String getMyUsername() { return null; }
    public static int getGlobalNoDisturb() { return 0; }
    public static void setNoDisturbGlobal(int value) { }
    public static int getNotificationFlags() { return 0; }
}
