// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.protocol.response.receipt.ReceiptInfo;

import java.util.Collection;
import java.util.List;

/**
 * Writes such as insert, saveContent and saveStatus store nothing here, and saveRoamingMessages
 * and updateReceipts return null rather than the SDK's Task, so continuations chained on them
 * throw NullPointerException.
 */
public class MessageDao {
    public static long insert(MessageImpl message, String table) { return 0; }
    public static boolean delete(int id, String table) { return false; }
    public static boolean deleteAll(String table) { return false; }
    public static MessageImpl queryLatest(Object targetInfo, ConversationType type, String table) { return null; }
    public static Message queryById(int id, Object targetInfo, ConversationType type, String table) { return null; }
    public static Message queryByServerId(long serverId, Object targetInfo, ConversationType type, String table) { return null; }
    public static List<Message> queryAll(List<Message> list, Object targetInfo, ConversationType type, String table) { return null; }
    public static List<Message> queryPage(List<Message> list, String order, int from, int limit, Object targetInfo, ConversationType type, String table) { return null; }
    public static List<Long> queryServerMessageIds(int offset, String table) { return null; }
    public static Task<Boolean> saveRoamingMessages(long sessionId, List<MessageImpl> messages, String table) { return null; }
    public static Task<List<Long>> updateReceipts(String table, Collection<ReceiptInfo> infos) { return null; }
    public static boolean updateReceiptStatus(String table, long serverId, int unreceiptCount, long mTime) { return false; }
    public static boolean updateContent(String table, int id, MessageContent content) { return false; }
    public static void saveContent(String table, int id, MessageContent content) { }
    public static boolean updateStatus(String table, int id, MessageStatus status) { return false; }
    public static void saveStatus(String table, int id, MessageStatus status) { }
    public static boolean updateServerMessageId(String table, int id, Long serverId) { return false; }
    public static boolean updateCreateTime(String table, int id, long time) { return false; }
}
