// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils;

public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> type) { return null; }
    public static <T> T fromJsonSafely(String json, Class<T> type) { return null; }
}
