// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

/**
 * Every getter here ignores the stored fields and returns null or zero, whereas the JMessage SDK's
 * conversation returns its own type, target ID, last-message time and unread count.
 */
public abstract class Conversation {
    protected String id;
    protected ConversationType type;
    protected String targetId;
    protected Object targetInfo;
    protected String title;
    protected File avatar;
    protected String extra;
    protected String latestText;
    protected ContentType latestType;
    protected Message latestMessage;
    protected long lastMsgDate;
    protected int unReadMsgCnt;

    public ConversationType getType() { return null; }
    public String getTargetId() { return null; }
    public long getLastMsgDate() { return 0; }
    public int getUnReadMsgCnt() { return 0; }

    public abstract String getTitle();
    public abstract String getTargetAppKey();
    public abstract Object getTargetInfo();
    public abstract Message createLocationMessage(double latitude, double longitude, int scale, String address);
    public abstract Message createSendCustomMessage(Map<? extends String, ? extends String> kvs);
    public abstract Message createSendCustomMessage(Map<? extends String, ? extends String> kvs, String identify);
    public abstract Message createSendFileMessage(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException;
    public abstract Message createSendFileMessage(File file, String fileName, String identify) throws FileNotFoundException, JMFileSizeExceedException;
    public abstract Message createSendImageMessage(File file) throws FileNotFoundException;
    public abstract Message createSendImageMessage(File file, String identify) throws FileNotFoundException;
    public abstract Message createSendMessage(MessageContent content);
    public abstract Message createSendMessage(MessageContent content, String identify);
    public abstract Message createSendMessage(MessageContent content, List<UserInfo> atList, String identify);
    public abstract Message createSendMessageAtAllMember(MessageContent content, String identify);
    public abstract Message createSendTextMessage(String text);
    public abstract Message createSendTextMessage(String text, String identify);
    public abstract Message createSendVoiceMessage(File file, int duration) throws FileNotFoundException;
    public abstract Message createSendVoiceMessage(File file, int duration, String identify) throws FileNotFoundException;
    public abstract boolean deleteAllMessage();
    public abstract boolean deleteMessage(int id);
    public abstract List<Message> getAllMessage();
    public abstract Message getLatestMessage();
    public abstract Message getMessage(int id);
    public abstract Message getMessage(long serverId);
    public abstract List<Message> getMessagesFromNewest(int from, int limit);
    public abstract List<Message> getMessagesFromOldest(int from, int limit);
    public abstract boolean resetUnreadCount();
    public abstract void retractMessage(Message msg, BasicCallback callback);
    public abstract boolean setUnReadMessageCnt(int count);
    public abstract boolean updateConversationExtra(String extra);
    public abstract boolean updateMessageExtra(Message msg, String key, Boolean value);
    public abstract boolean updateMessageExtra(Message msg, String key, Number value);
    public abstract boolean updateMessageExtra(Message msg, String key, String value);
    public abstract boolean updateMessageExtras(Message msg, Map<String, String> extras);
}
