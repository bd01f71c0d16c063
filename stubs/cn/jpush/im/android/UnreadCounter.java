// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android;

import android.content.Context;

public class UnreadCounter {
    public static Context context;
    public static boolean suppressNotification;
    public static String activeConversationId;

    public static void add(int count) { }
    public static void refresh() { }
}
