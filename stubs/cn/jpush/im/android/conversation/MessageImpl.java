// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

/**
 * Setters here ignore their arguments and getters return null or 0, so nothing written to a
 * message, such as setUnreceiptMtime, reads back, unlike the SDK's message.
 */
public class MessageImpl extends Message {
    String msgId;

    public MessageImpl(MessageDirect direct, MessageContent content, String fromAppKey, String appKey, String sender,
            String targetId, String targetAppKey, String targetName, ConversationType targetType, List<Long> atList) { }

    public void init() { }
    public SendingOptions getSendingOptions() { return null; }
    public Integer getFromNameFlag() { return null; }
    public long getSenderUserInfoMTime() { return 0; }
    public long getUnreceiptMtime() { return 0; }
    public void setUnreceiptMtime(long mTime) { }
    public void setUnreceiptCnt(int count) { }
    public void setCustomIdentifyFlag(Integer flag) { }
    public void setServerMessageId(Long serverId) { }
    public void setCreateTime(long time) { }
    public void setTargetInfo(Object targetInfo) { }
    public void setTargetName(String name) { }
    public void setContent(MessageContent content) { }
    public void setContentType(ContentType contentType) { }
    public void setContentTypeName(String name) { }
    public void setStatus(MessageStatus status) { }
    public void setReadFlag(int flag) { }
}
