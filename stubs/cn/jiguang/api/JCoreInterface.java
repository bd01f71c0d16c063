// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jiguang.api;

public class JCoreInterface {
    public static String getAppKey() { return null; }
    public static long getUid() { return 0; }
}
