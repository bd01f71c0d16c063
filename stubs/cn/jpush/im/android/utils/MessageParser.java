// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.utils;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.protocol.proto.ChatProtos;
import cn.jpush.im.android.protocol.proto.MessageProtos;
import cn.jpush.im.android.protocol.proto.ReceiptProtos;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * parseMessages returns null here instead of the SDK's Task, so continuations chained on it throw.
 */
public class MessageParser {
    public static Task<List<MessageImpl>> parseMessages(long uid, List<ChatProtos.ChatMessage> messages,
            Map<Long, ReceiptProtos.ReceiptInfo> receipts, Collection<Long> newIds, Collection<Long> deletedIds) { return null; }
    public static Message parseChatMessage(ChatProtos.ChatMessage message, int expireTime) { return null; }
    public static Message parsePushMessage(MessageProtos.PushMessage message, int expireTime) { return null; }
}
