// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

/**
 * Getters here return fixed null, zero or false, while JMessage messages report their own content,
 * sender and target.
 */
public abstract class Message {
    public int getId() { return 0; }
    public Long getServerMessageId() { return null; }
    public MessageContent getContent() { return null; }
    public ContentType getContentType() { return null; }
    public MessageDirect getDirect() { return null; }
    public long getCreateTime() { return 0; }
    public String getFromID() { return null; }
    public String getFromName() { return null; }
    public UserInfo getFromUser() { return null; }
    public ConversationType getTargetType() { return null; }
    public String getTargetID() { return null; }
    public String getTargetAppKey() { return null; }
    public Object getTargetInfo() { return null; }
    public boolean isAtMe() { return false; }
    public boolean isAtAll() { return false; }
}
