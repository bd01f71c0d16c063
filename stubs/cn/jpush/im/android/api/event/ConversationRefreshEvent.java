// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
    public enum Reason { UNREAD_CNT_UPDATED, MSG_ROAMING_COMPLETE, CONVERSATION_INFO_UPDATED }

    public ConversationRefreshEvent(Conversation conversation, Reason reason) { }
}
