// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.conversation;

public class SendingOptions {
    public boolean isShowNotification() { return false; }
    public boolean isCustomNotficationEnabled() { return false; }
    public String getNotificationTitle() { return null; }
    public String getNotificationAtPrefix() { return null; }
    public String getNotificationText() { return null; }
}
