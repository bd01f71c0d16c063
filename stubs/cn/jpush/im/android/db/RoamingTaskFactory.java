// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.ConversationImpl;

import java.util.Collection;
import java.util.Set;

public class RoamingTaskFactory {
    public static Set<Long> loadIdSet(String username) { return null; }
    public static Task<Long> saveMessageId(long cTime, long msgId, String username) { return null; }
    public static Task<Void> saveRoamingMessageIds(ConversationImpl conversation, Collection<?> messages, String username) { return null; }
}
