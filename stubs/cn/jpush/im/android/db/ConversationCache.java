// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.MessageImpl;

/**
 * getInstance() returns null here, where the SDK returns its shared cache, so chained calls throw
 * NullPointerException.
 */
public class ConversationCache {
    public static ConversationCache getInstance() { return null; }

    public ConversationImpl getConversation(ConversationType type, String targetId, String appKey) { return null; }
    public void updateLatestMessage(ConversationType type, String targetId, String appKey, MessageImpl message) { }
    public int getUnreadCount(ConversationType type, String targetId, String appKey) { return 0; }
    public boolean updateUnreadCount(ConversationType type, String targetId, String appKey, int count, boolean flag) { return false; }
    public void resetUnreadCount(ConversationType type, String targetId, String appKey) { }
    public boolean updateExtra(ConversationType type, String targetId, String appKey, String extra) { return false; }
}
