// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.helpers;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.api.BasicCallback;

public class ConversationHelper {
    public static void sendReadReport(ConversationImpl conversation, int count, long uid) { }
    public static void retract(long serverId, long uid, ConversationImpl conversation, Message message, BasicCallback callback) { }
}
