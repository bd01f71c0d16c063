package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.async.Continuation;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.db.ConversationCache;
import cn.jpush.im.android.db.ConversationDao;
import cn.jpush.im.android.db.GroupInfoCache;
import cn.jpush.im.android.db.MessageDao;
import cn.jpush.im.android.db.RoamingTaskFactory;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.ConversationHelper;
import cn.jpush.im.android.helpers.model.api.ConversationApi;
import cn.jpush.im.android.protocol.response.receipt.ReceiptInfo;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.utils.InClauseBuilder;
import cn.jpush.im.android.utils.Logger2;
import cn.jpush.im.android.utils.Strings;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ConversationImpl extends Conversation implements ConversationApi, Serializable {
    private static final String[] STRINGS = decodeStrings(new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
    }, new int[] {72, 99, 71, 116, 121});
    private static final Object lock = new Object();
    protected String appKey;
    private String username;
    private Set<Long> messageIds = null;
    private String displayName = "";
    protected String targetAppKey = "";
    private long lastReadMsgId = 0L;

    public ConversationImpl() {
        this.id = UUID.randomUUID().toString();
    }

    // XOR-decodes an obfuscated string table, cycling through a five-value key.
    private static String[] decodeStrings(String[] encoded, int[] key) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (key[position % 5] ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    private Task recordRoamingMessageIds(Collection roamingMessages) {
        if (roamingMessages != null && !roamingMessages.isEmpty()) {
            if (this.messageIds == null) {
                this.messageIds = RoamingTaskFactory.loadIdSet(this.username);
            }

            Strings.verifyMessageIdSet(this.messageIds, this.username);
            return RoamingTaskFactory.saveRoamingMessageIds(this, roamingMessages, this.username);
        } else {
            return Task.forResult(null);
        }
    }

    private Message createMessage(MessageContent msgContent, List<UserInfo> receivers, boolean isAtAll, String identify) {
        if (!Strings.checkInit(STRINGS[70], null)) {
            return null;
        } else if (msgContent == null) {
            Logger2.error(STRINGS[3], STRINGS[71]);
            return null;
        } else {
            List<Long> receiverIds = null;
            if (receivers != null && !receivers.isEmpty() && type == ConversationType.group) {
                receiverIds = new ArrayList();

                UserInfo userInfo;
                for (Iterator iterator = receivers.iterator(); iterator.hasNext(); receiverIds.add(userInfo.getUserID())) {
                    userInfo = (UserInfo) iterator.next();
                }
            }

            if (isAtAll) {
                receiverIds = new ArrayList();
                receiverIds.add(1L);
            }

            boolean isCustomIdentify = !TextUtils.isEmpty(identify);
            long createTime = Strings.currentTime();
            if (!Strings.checkInit(STRINGS[70], null)) {
                return null;
            } else if (msgContent == null) {
                Logger2.error(STRINGS[3], STRINGS[71]);
                return null;
            } else {
                String sender = null;
                if (!TextUtils.isEmpty(identify)) {
                    sender = identify;
                } else {
                    UserInfoImpl myInfo = (UserInfoImpl) JMessageClient.getMyInfo();
                    if (myInfo != null) {
                        sender = myInfo.getDisplayName(false);
                    }
                }

                String senderAppKey = SdkConfig.getMyUsername();
                if (TextUtils.isEmpty(this.displayName)) {
                    this.displayName = this.computeDisplayName();
                }

                MessageImpl message = this.buildMessageEntity(MessageDirect.send, msgContent, sender, senderAppKey, JCoreInterface.getAppKey(), createTime, 0L, "", receiverIds);
                message.setCustomIdentifyFlag(Integer.valueOf(isCustomIdentify ? 1 : 0));
                return this.saveMessage(message);
            }
        }
    }

    private MessageImpl buildMessageEntity(MessageDirect direct, MessageContent msgContent, String sender, String fromAppKey, String appKey, long createTime, long serverMsgId, String msgId, List<Long> receiverIds) {
        if (TextUtils.isEmpty(this.displayName)) {
            this.displayName = this.computeDisplayName();
        }

        MessageImpl message = new MessageImpl(direct, msgContent, fromAppKey, appKey, sender, this.targetId, this.targetAppKey, this.displayName, this.type, receiverIds);
        message.init();
        message.setServerMessageId(Long.valueOf(serverMsgId));
        message.msgId = msgId;
        if (0L == createTime) {
            message.setCreateTime(Strings.currentTime());
        } else {
            message.setCreateTime(createTime);
        }

        message.setTargetInfo(this.getTargetInfo());
        return message;
    }

    private void refreshUnreadCount(int oldUnreadCount, int unreadCount) {
        this.setUnReadMessageCnt(unreadCount);
        if (oldUnreadCount != unreadCount) {
            EventBus.getDefault().post(new ConversationRefreshEvent(this, ConversationRefreshEvent.Reason.UNREAD_CNT_UPDATED));
        }

        if (unreadCount <= 0) {
            MessageNotifier.getInstance().cancelNotification(this.getTargetId(), this.getTargetAppKey());
        }

        Logger2.debug(STRINGS[3], STRINGS[67] + this.unReadMsgCnt);
    }

    private boolean updateReceiptStatus(long msgServerId, int unreceiptCount, long maxReceiptMsgCtime) {
        if (!Strings.checkInit(STRINGS[61], null)) {
            return false;
        } else {
            boolean result;
            try {
                result = MessageDao.updateReceiptStatus(this.appKey, msgServerId, unreceiptCount, maxReceiptMsgCtime);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    private List<Long> loadMessageIds(int offset) {
        List ids = null;
        if (Strings.checkInit(STRINGS[33], null)) {
            try {
                ids = MessageDao.queryServerMessageIds(offset, this.appKey);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
            }
        }

        return ids;
    }

    public Task<Long> recordMessageId(long cTime, long msgId) {
        if (this.messageIds == null) {
            this.messageIds = RoamingTaskFactory.loadIdSet(this.username);
        }

        Strings.verifyMessageIdSet(this.messageIds, this.username);
        return this.messageIds.add(msgId) ? RoamingTaskFactory.saveMessageId(cTime, msgId, this.username) : null;
    }

    public final Task<Boolean> saveRoamingMessages(long sessionId, List<MessageImpl> roamingMessages, Collection<Long> pendingServerIds, Collection<Long> sortedMsgIds, MessageImpl lastMsg, int newUnreadCount) {
        if (!Strings.checkInit(STRINGS[14], null)) {
            return Task.forResult(null);
        } else {
            this.addUnreadCount(newUnreadCount);
            Task saveTask = MessageDao.saveRoamingMessages(sessionId, roamingMessages, this.appKey);
            if (lastMsg.getCreateTime() >= this.getLastMsgDate()) {
                ConversationCache.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, lastMsg);
            }

            return saveTask.continueWith(new RoamingSaveContinuation(this, sessionId, roamingMessages, pendingServerIds, sortedMsgIds));
        }
    }

    public Task<Void> updateReceipts(Collection<ReceiptInfo> infoCollection) {
        if (!Strings.checkInit(STRINGS[53], null)) {
            return null;
        } else {
            Iterator iterator = infoCollection.iterator();

            while (iterator.hasNext()) {
                ReceiptInfo info = (ReceiptInfo) iterator.next();
                MessageImpl lastMsg = (MessageImpl) this.getLatestMessage();
                if (lastMsg != null && info.getMsgId() == lastMsg.getServerMessageId().longValue()) {
                    lastMsg.setUnreceiptCnt(info.getUnreceiptCount());
                    lastMsg.setUnreceiptMtime(info.getUnreceiptMtime());
                }
            }

            Task tasks = null;

            try {
                tasks = MessageDao.updateReceipts(this.appKey, infoCollection).continueWith(new Continuation() {
                    @Override
                    public final Object then(Task task) throws Exception {
                        List ids = (List) task.getResult();
                        if (ids != null && !ids.isEmpty()) {
                            EventBus.getDefault().post(new MessageReceiptStatusChangeEvent(ConversationImpl.this, ids));
                        }

                        return null;
                    }
                });
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                tasks = null;
            }

            return tasks;
        }
    }

    public final Message insertReceivedMessage(MessageContent msgContent, String identify, String fromAppKey, String toAppKey, long createTime, long msgSeqId, String msgId) {
        if (!Strings.checkInit(STRINGS[8], null)) {
            return null;
        } else if (msgContent != null && !TextUtils.isEmpty(fromAppKey)) {
            MessageImpl message = this.buildMessageEntity(MessageDirect.receive, msgContent, identify, fromAppKey, toAppKey, createTime, msgSeqId, msgId, null);
            message.setCustomIdentifyFlag(Integer.valueOf(0));
            return this.saveMessage(message);
        } else {
            Logger2.error(STRINGS[3], STRINGS[9] + msgContent + STRINGS[7] + fromAppKey);
            return null;
        }
    }

    protected Message saveMessage(MessageImpl message) {
        long rowId = MessageDao.insert(message, this.appKey);
        if (rowId <= 0L) {
            message = null;
        } else if (message.getCreateTime() >= this.getLastMsgDate()) {
            ConversationCache.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, message);
        }

        return message;
    }

    public final MessageImpl addMessage(MessageImpl message, boolean updUncount) {
        if (updUncount) {
            this.addUnreadCount(1);
        }

        return (MessageImpl) this.saveMessage(message);
    }

    protected String computeDisplayName() {
        String displayName = "";
        if (ConversationType.single == this.type) {
            UserInfoImpl userInfo = UserInfoCache.getInstance().findByUsername(this.targetId, this.targetAppKey);
            if (null != userInfo) {
                displayName = userInfo.getDisplayName(false);
            } else {
                displayName = this.targetId;
            }
        } else if (ConversationType.group == this.type) {
            try {
                GroupInfo groupInfo = GroupInfoCache.getInstance().findById(Long.parseLong(this.targetId));
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    displayName = groupInfo.getGroupName();
                }
            } catch (NumberFormatException exception) {
                Logger2.error(STRINGS[3], STRINGS[60]);
            }
        }

        return displayName;
    }

    public final void setLastMsgDate(long date) {
        this.lastMsgDate = date;
    }

    public final void setLatestType(ContentType contentType) {
        this.latestType = contentType;
    }

    public final void setType(ConversationType type) {
        this.type = type;
    }

    public final void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public void setAppKey(String mAppKey) {
        this.appKey = mAppKey;
    }

    protected boolean addUnreadCount(int addNum) {
        if (Strings.checkInit(STRINGS[23], null) && addNum != 0) {
            boolean result;
            synchronized (lock) {
                int count = ConversationCache.getInstance().getUnreadCount(this.type, this.targetId, this.targetAppKey) + addNum;
                this.unReadMsgCnt = count < 0 ? 0 : count;
                Logger2.debug(STRINGS[3], STRINGS[24] + this.unReadMsgCnt);
                if (!this.isNoDisturb()) {
                    UnreadCounter.add(addNum);
                }

                result = ConversationCache.getInstance().updateUnreadCount(this.type, this.targetId, this.targetAppKey, this.unReadMsgCnt, false);
            }

            return result;
        } else {
            return false;
        }
    }

    public boolean updateUnreceiptCount(Message message, int unreceiptCount, long unreceiptMtime) {
        if (!Strings.checkInit(STRINGS[61], null)) {
            return false;
        } else {
            MessageImpl msg = (MessageImpl) message;
            if (unreceiptMtime > msg.getUnreceiptMtime()) {
                msg.setUnreceiptCnt(unreceiptCount);
                msg.setUnreceiptMtime(unreceiptMtime);
                return this.updateReceiptStatus(message.getServerMessageId().longValue(), unreceiptCount, unreceiptMtime);
            } else {
                return false;
            }
        }
    }

    public boolean updateMessageMtime(Message msg, long mTime) {
        if (!Strings.checkInit(STRINGS[6], null)) {
            return false;
        } else {
            boolean result;
            try {
                ((MessageImpl) msg).setCreateTime(mTime);
                result = MessageDao.updateCreateTime(this.appKey, msg.getId(), mTime);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    public boolean updateMessageContent(Message message, MessageContent content) {
        if (!Strings.checkInit(STRINGS[49], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (message != null && content != null) {
                    MessageImpl messageImpl = (MessageImpl) message;
                    messageImpl.setContentType(content.getContentType());
                    messageImpl.setContentTypeName(content.getContentType().toString());
                    messageImpl.setContent(content);
                    result = MessageDao.updateContent(this.appKey, message.getId(), content);
                } else {
                    Logger2.error(STRINGS[3], STRINGS[50] + message + STRINGS[48] + content);
                    result = false;
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    public boolean updateMessageStatus(Message message, MessageStatus status) {
        if (!Strings.checkInit(STRINGS[29], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (message != null && status != null) {
                    ((MessageImpl) message).setStatus(status);
                    result = MessageDao.updateStatus(this.appKey, message.getId(), status);
                } else {
                    Logger2.error(STRINGS[3], STRINGS[2] + message + STRINGS[28] + status);
                    result = false;
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    public boolean updateMessageServerId(Message message, Long serverId) {
        if (!Strings.checkInit(STRINGS[1], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (message != null && 0L < serverId) {
                    ((MessageImpl) message).setServerMessageId(serverId);
                    result = MessageDao.updateServerMessageId(this.appKey, message.getId(), serverId);
                } else {
                    Logger2.error(STRINGS[3], STRINGS[2] + message + STRINGS[4] + serverId);
                    result = false;
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    public synchronized int countUnreadMessages() {
        Logger2.debug(STRINGS[3], STRINGS[65] + this.unReadMsgCnt + STRINGS[64] + this.lastReadMsgId);
        int oldUnreadCount = this.unReadMsgCnt;
        int offset = 0;
        int unreadCount = 0;

        for (List ids = this.loadMessageIds(0); ids != null && !ids.isEmpty(); ids = this.loadMessageIds(offset)) {
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                Long msgId = (Long) iterator.next();
                Logger2.debug(STRINGS[3], STRINGS[66] + msgId + STRINGS[64] + this.lastReadMsgId + " " + (msgId.longValue() > this.lastReadMsgId));
                if (msgId.longValue() > this.lastReadMsgId) {
                    ++unreadCount;
                } else {
                    this.refreshUnreadCount(oldUnreadCount, unreadCount);
                    return this.unReadMsgCnt;
                }
            }

            offset += 100;
        }

        this.refreshUnreadCount(oldUnreadCount, unreadCount);
        return this.unReadMsgCnt;
    }

    public final void setUnReadMsgCount(int mUnReadMsgCnt) {
        this.unReadMsgCnt = mUnReadMsgCnt;
    }

    public final void setLastReadMsgId(long id) {
        this.lastReadMsgId = id;
    }

    // Records a message marked read on arrival as the newest one read in this conversation.
    public final void updateLatestMessage(Long serverMsgId, long createTime) {
        if (serverMsgId != null && createTime >= this.lastMsgDate) {
            this.lastMsgDate = createTime;
            this.lastReadMsgId = serverMsgId.longValue();
        }
    }

    public final void saveMessageContent(Message message, MessageContent content) {
        if (Strings.checkInit(STRINGS[49], null)) {
            try {
                if (message != null && content != null) {
                    ((MessageImpl) message).setContent(content);
                    MessageDao.saveContent(this.appKey, message.getId(), content);
                } else {
                    Logger2.error(STRINGS[3], STRINGS[50] + message + STRINGS[48] + content);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
            }

        }
    }

    public final void saveMessageStatus(Message message, MessageStatus status) {
        if (Strings.checkInit(STRINGS[29], null)) {
            try {
                if (message != null && status != null) {
                    ((MessageImpl) message).setStatus(status);
                    MessageDao.saveStatus(this.appKey, message.getId(), status);
                } else {
                    Logger2.error(STRINGS[3], STRINGS[2] + message + STRINGS[28] + status);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
            }

        }
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean markMessagesRead(Collection<Long> serverMsgIdList) {
        if (!Strings.checkInit(STRINGS[59], null)) {
            return false;
        } else {
            Iterator iterator = serverMsgIdList.iterator();

            while (iterator.hasNext()) {
                Long serverMsgId = (Long) iterator.next();
                MessageImpl lastMsg = (MessageImpl) this.getLatestMessage();
                if (lastMsg != null && serverMsgId.equals(lastMsg.getServerMessageId())) {
                    lastMsg.setReadFlag(1);
                }
            }

            boolean result;
            try {
                String appKey = this.appKey;
                ContentValues contentValues = new ContentValues();
                contentValues.put(STRINGS[56], Integer.valueOf(1));
                result = ConversationDao.update(appKey, contentValues, InClauseBuilder.build(STRINGS[55], serverMsgIdList), null);
                Logger2.debug(STRINGS[57], STRINGS[54] + serverMsgIdList + STRINGS[58] + result);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    public final Collection<Long> removeExistingIds(Collection<Long> msgServerIds) {
        if (msgServerIds.isEmpty()) {
            Logger2.debug(STRINGS[3], STRINGS[30]);
        } else {
            if (this.messageIds == null) {
                this.messageIds = RoamingTaskFactory.loadIdSet(this.username);
            }

            Logger2.debug(STRINGS[3], STRINGS[32] + this.targetId + STRINGS[31] + this.messageIds);
            msgServerIds.removeAll(this.messageIds);
        }

        return msgServerIds;
    }

    public final void addMessageId(long msgId) {
        this.messageIds.add(msgId);
    }

    public final void setTargetAppKey(String appKey) {
        this.targetAppKey = appKey;
    }

    @Override
    public Message createLocationMessage(double latitude, double longitude, int scale, String address) {
        LocationContent content = new LocationContent(latitude, longitude, scale, address);
        return this.createSendMessage(content);
    }

    @Override
    public Message createSendCustomMessage(Map<? extends String, ? extends String> kvs) {
        return this.createSendCustomMessage(kvs, null);
    }

    @Override
    public Message createSendCustomMessage(Map<? extends String, ? extends String> kvs, String identify) {
        CustomContent content = new CustomContent();
        content.setAllValues(kvs);
        return this.createSendMessage(content, identify);
    }

    @Override
    public Message createSendFileMessage(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException {
        return this.createSendFileMessage(file, fileName, null);
    }

    @Override
    public Message createSendFileMessage(File file, String fileName, String identify) throws FileNotFoundException, JMFileSizeExceedException {
        FileContent content = new FileContent(file, fileName);
        return this.createSendMessage(content, identify);
    }

    @Override
    public Message createSendImageMessage(File file) throws FileNotFoundException {
        return this.createSendImageMessage(file, null);
    }

    @Override
    public Message createSendImageMessage(File file, String identify) throws FileNotFoundException {
        ImageContent imageContent = new ImageContent(file);
        return this.createSendMessage(imageContent, identify);
    }

    @Override
    public Message createSendMessage(MessageContent content) {
        return this.createSendMessage(content, null);
    }

    @Override
    public Message createSendMessage(MessageContent content, String identify) {
        return this.createSendMessage(content, null, identify);
    }

    @Override
    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String identify) {
        return this.createMessage(content, atList, false, identify);
    }

    @Override
    public Message createSendMessageAtAllMember(MessageContent content, String identify) {
        return this.createMessage(content, null, true, identify);
    }

    @Override
    public Message createSendTextMessage(String text) {
        return this.createSendTextMessage(text, null);
    }

    @Override
    public Message createSendTextMessage(String text, String identify) {
        return this.createSendMessage(new TextContent(text), identify);
    }

    @Override
    public Message createSendVoiceMessage(File file, int duration) throws FileNotFoundException {
        return this.createSendVoiceMessage(file, duration, null);
    }

    @Override
    public Message createSendVoiceMessage(File file, int duration, String identify) throws FileNotFoundException {
        return this.createSendMessage(new VoiceContent(file, duration), identify);
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setConversationId(String id) {
        this.id = id;
    }

    @Override
    public boolean deleteAllMessage() {
        if (!Strings.checkInit(STRINGS[5], null)) {
            return false;
        } else {
            boolean result;
            try {
                result = MessageDao.deleteAll(this.appKey);
                if (result) {
                    this.resetUnreadCount();
                    ConversationCache.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, null);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    @Override
    public boolean deleteMessage(int id) {
        if (!Strings.checkInit(STRINGS[13], null)) {
            return false;
        } else {
            boolean result;
            try {
                result = MessageDao.delete(id, this.appKey);
                if (result) {
                    MessageImpl latest = MessageDao.queryLatest(this.getTargetInfo(), this.type, this.appKey);
                    ConversationCache.getInstance().updateLatestMessage(this.type, this.targetId, this.targetAppKey, latest);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final long getLastReadMsgId() {
        return this.lastReadMsgId;
    }

    public final void setTargetId(String id) {
        this.targetId = id;
    }

    public final void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    public final boolean isNoDisturb() {
        boolean result = false;
        Object info = this.getTargetInfo();
        if (info != null) {
            if (this.type == ConversationType.single) {
                result = ((UserInfo) info).getNoDisturb() == 1;
            } else if (this.type == ConversationType.group) {
                result = ((GroupInfo) info).getNoDisturb() == 1;
            }
        }

        return result;
    }

    @Override
    public List<Message> getAllMessage() {
        List list = null;
        if (Strings.checkInit(STRINGS[47], null)) {
            try {
                list = MessageDao.queryAll(new ArrayList(), this.getTargetInfo(), this.type, this.appKey);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
            }
        }

        return list;
    }

    @Override
    public Message getLatestMessage() {
        Message msg = null;
        if (Strings.checkInit(STRINGS[34], null)) {
            if (this.latestMessage != null) {
                msg = this.latestMessage;
            } else {
                try {
                    MessageImpl message = MessageDao.queryLatest(this.getTargetInfo(), this.type, this.appKey);
                    if (message != null) {
                        message.setTargetName(this.computeDisplayName());
                    }

                    msg = message;
                } catch (SQLiteException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return msg;
    }

    @Override
    public Message getMessage(int id) {
        Message msg = null;
        if (Strings.checkInit(STRINGS[0], null)) {
            Message lastMsg = this.getLatestMessage();
            if (lastMsg != null && lastMsg.getId() == id) {
                msg = lastMsg;
            } else {
                try {
                    msg = MessageDao.queryById(id, this.getTargetInfo(), this.type, this.appKey);
                } catch (SQLiteException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return msg;
    }

    @Override
    public Message getMessage(long serverId) {
        Message msg = null;
        if (Strings.checkInit(STRINGS[0], null)) {
            Message lastMsg = this.getLatestMessage();
            if (lastMsg != null && lastMsg.getServerMessageId().longValue() == serverId) {
                msg = lastMsg;
            } else {
                try {
                    msg = MessageDao.queryByServerId(serverId, this.getTargetInfo(), this.type, this.appKey);
                } catch (SQLiteException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return msg;
    }

    @Override
    public List<Message> getMessagesFromNewest(int from, int limit) {
        List result = null;
        if (!Strings.checkInit(STRINGS[62], null)) {
            return result;
        } else {
            try {
                result = MessageDao.queryPage(new ArrayList(), STRINGS[63], from, limit, this.getTargetInfo(), this.type, this.appKey);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
            }

            return result;
        }
    }

    @Override
    public List<Message> getMessagesFromOldest(int from, int limit) {
        List result = null;
        if (!Strings.checkInit(STRINGS[22], null)) {
            return result;
        } else {
            try {
                result = MessageDao.queryPage(new ArrayList(), STRINGS[21], from, limit, this.getTargetInfo(), this.type, this.appKey);
            } catch (SQLiteException exception) {
                exception.printStackTrace();
            }

            return result;
        }
    }

    @Override
    public String getTargetAppKey() {
        if (this.targetAppKey == null) {
            Logger2.warn(STRINGS[3], STRINGS[52]);
            return ConversationType.single == this.type ? JCoreInterface.getAppKey() : "";
        } else {
            return this.targetAppKey;
        }
    }

    @Override
    public Object getTargetInfo() {
        boolean blockThread = Strings.checkInit(STRINGS[36], null);
        Object targetInfo;
        if (this.targetInfo != null) {
            targetInfo = this.targetInfo;
        } else if (this.type == ConversationType.single) {
            this.targetInfo = UserInfoCache.getInstance().findByUsername(this.targetId, this.targetAppKey);
            if (this.targetInfo == null) {
                Logger2.debug(STRINGS[3], STRINGS[35]);
                UserInfoImpl userInfo = new UserInfoImpl();
                userInfo.setUserName(this.targetId);
                userInfo.setAppKey(this.targetAppKey);
                this.targetInfo = userInfo;
                if (blockThread) {
                    new GetUserInfoTask(this.targetId, this.targetAppKey, new TargetUserInfoCallback(this), true, false, true).execute();
                }
            }

            targetInfo = this.targetInfo;
        } else if (this.type == ConversationType.group) {
            this.targetInfo = GroupInfoCache.getInstance().findById(Long.parseLong(this.targetId));
            if (this.targetInfo == null) {
                GroupInfoImpl groupInfo = new GroupInfoImpl();
                groupInfo.setGroupId(Long.parseLong(this.targetId));
                this.targetInfo = groupInfo;
                if (blockThread) {
                    new GetGroupInfoTask(Long.parseLong(this.targetId), new TargetGroupInfoCallback(this), false).execute();
                }
            }

            targetInfo = this.targetInfo;
        } else {
            Logger2.warn(STRINGS[3], STRINGS[37]);
            targetInfo = null;
        }

        return targetInfo;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAvatarPath(String avatarPath) {
        if (avatarPath == null) {
            this.avatar = null;
        } else {
            File imageFile = new File(avatarPath);
            if (imageFile.exists()) {
                this.avatar = imageFile;
            } else {
                this.avatar = null;
            }
        }

    }

    @Override
    public synchronized boolean resetUnreadCount() {
        if (!Strings.checkInit(STRINGS[51], null)) {
            return false;
        } else {
            int unreadCount = this.unReadMsgCnt;
            ConversationCache.getInstance().resetUnreadCount(this.type, this.targetId, this.targetAppKey);
            if (!this.isNoDisturb()) {
                UnreadCounter.add(-unreadCount);
            }

            this.unReadMsgCnt = 0;
            MessageNotifier.getInstance().cancelNotification(this.targetId, this.targetAppKey);
            if (unreadCount > 0) {
                ConversationHelper.sendReadReport(this, unreadCount, SdkConfig.getUid());
            }

            return true;
        }
    }

    @Override
    public void retractMessage(Message msg, BasicCallback callback) {
        if (Strings.checkInit(STRINGS[26], callback)) {
            if (msg == null) {
                Logger2.error(STRINGS[3], STRINGS[25]);
                Strings.invokeCallback(callback, 871301, STRINGS[27]);
            } else {
                ConversationHelper.retract(msg.getServerMessageId().longValue(), SdkConfig.getUid(), this, msg, callback);
            }

        }
    }

    @Override
    public synchronized boolean setUnReadMessageCnt(int messageUnreadCount) {
        if (!Strings.checkInit(STRINGS[68], null)) {
            return false;
        } else if (messageUnreadCount < 0) {
            Logger2.warn(STRINGS[3], STRINGS[69]);
            return false;
        } else {
            int unreadMsgCnt = this.getUnReadMsgCnt();
            boolean result = ConversationCache.getInstance().updateUnreadCount(this.type, this.targetId, this.targetAppKey, messageUnreadCount, true);
            if (result) {
                if (!this.isNoDisturb()) {
                    UnreadCounter.add(-unreadMsgCnt);
                    UnreadCounter.add(messageUnreadCount);
                }

                this.unReadMsgCnt = messageUnreadCount;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String toString() {
        return STRINGS[46] + this.type + STRINGS[40] + this.targetId + '\'' + STRINGS[42] + this.latestText + '\'' + STRINGS[41] + this.latestType + STRINGS[39] + this.lastMsgDate + STRINGS[44] + this.unReadMsgCnt + STRINGS[45] + this.appKey + '\'' + STRINGS[38] + this.targetAppKey + '\'' + STRINGS[43] + this.extra + '\'' + '}';
    }

    @Override
    public boolean updateConversationExtra(String extra) {
        if (!Strings.checkInit(STRINGS[19], null)) {
            return false;
        } else if (null == extra) {
            Logger2.error(STRINGS[3], STRINGS[20] + extra);
            return false;
        } else {
            return ConversationCache.getInstance().updateExtra(this.type, this.targetId, this.targetAppKey, extra);
        }
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if (!Strings.checkInit(STRINGS[17], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (msg != null && msg.getContent() != null && key != null && value != null) {
                    MessageImpl message = (MessageImpl) msg;
                    message.getContent().setBooleanExtra(key, value);
                    result = MessageDao.updateContent(this.appKey, msg.getId(), message.getContent());
                } else {
                    result = false;
                    Logger2.error(STRINGS[3], STRINGS[16] + msg + STRINGS[18] + key + STRINGS[15] + value);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Number value) {
        if (!Strings.checkInit(STRINGS[17], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (msg != null && msg.getContent() != null && key != null && value != null) {
                    MessageImpl message = (MessageImpl) msg;
                    message.getContent().setNumberExtra(key, value);
                    result = MessageDao.updateContent(this.appKey, msg.getId(), message.getContent());
                } else {
                    result = false;
                    Logger2.error(STRINGS[3], STRINGS[16] + msg + STRINGS[18] + key + STRINGS[15] + value);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, String value) {
        if (!Strings.checkInit(STRINGS[17], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (msg != null && msg.getContent() != null && key != null && value != null) {
                    MessageImpl message = (MessageImpl) msg;
                    message.getContent().setStringExtra(key, value);
                    result = MessageDao.updateContent(this.appKey, msg.getId(), message.getContent());
                } else {
                    result = false;
                    Logger2.error(STRINGS[3], STRINGS[16] + msg + STRINGS[18] + key + STRINGS[15] + value);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    @Override
    public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        if (!Strings.checkInit(STRINGS[12], null)) {
            return false;
        } else {
            boolean result;
            try {
                if (msg != null && msg.getContent() != null && extras != null) {
                    MessageImpl message = (MessageImpl) msg;
                    message.getContent().setExtras(extras);
                    result = MessageDao.updateContent(this.appKey, msg.getId(), message.getContent());
                } else {
                    result = false;
                    Logger2.error(STRINGS[3], STRINGS[11] + msg + STRINGS[10] + extras);
                }
            } catch (SQLiteException exception) {
                exception.printStackTrace();
                result = false;
            }

            return result;
        }
    }

    // Runs after roaming messages were stored; ignores results from an expired session.
    private static final class RoamingSaveContinuation implements Continuation {
        private static final String[] STRINGS = decodeStrings(new String[] {"", ""}, new int[] {116, 43, 123, 107, 90});
        private final ConversationImpl conversation;
        private final long sessionId;
        private final List<MessageImpl> roamingMessages;
        private final Collection<Long> pendingServerIds;
        private final Collection<Long> sortedMsgIds;

        RoamingSaveContinuation(ConversationImpl conversation, long sessionId, List<MessageImpl> roamingMessages, Collection<Long> pendingServerIds, Collection<Long> sortedMsgIds) {
            this.conversation = conversation;
            this.sessionId = sessionId;
            this.roamingMessages = roamingMessages;
            this.pendingServerIds = pendingServerIds;
            this.sortedMsgIds = sortedMsgIds;
        }

        @Override
        public final Object then(Task task) throws Exception {
            if (this.sessionId != SdkConfig.getSessionId()) {
                Logger2.warn(STRINGS[0], STRINGS[1]);
                return false;
            } else {
                if (task.getResult() != null && (Boolean) task.getResult()) {
                    this.conversation.recordRoamingMessageIds(this.roamingMessages);
                    if (!this.pendingServerIds.isEmpty() && this.roamingMessages != null) {
                        List<Message> offlineMessages = new ArrayList<>();
                        for (MessageImpl message : this.roamingMessages) {
                            if (this.pendingServerIds.contains(message.getServerMessageId())) {
                                offlineMessages.add(message);
                            }
                        }
                        EventBus.getDefault().post(new OfflineMessageEvent(this.conversation, offlineMessages));
                    }

                    if (!this.sortedMsgIds.isEmpty()) {
                        EventBus.getDefault().post(new ConversationRefreshEvent(this.conversation, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
                    }
                }

                return task.getResult();
            }
        }
    }

    private static final class TargetUserInfoCallback extends GetUserInfoCallback {
        private static final String[] STRINGS = decodeStrings(new String[] {"", ""}, new int[] {13, 98, 38, 40, 60});
        private final ConversationImpl conversation;

        TargetUserInfoCallback(ConversationImpl conversation) {
            super(false);
            this.conversation = conversation;
        }

        @Override
        public final void gotResult(int status, String desc, UserInfo data) {
            if (status == 0) {
                this.conversation.targetInfo = UserInfoCache.getInstance().findById(data.getUserID());
                ConversationRefreshEvent event = new ConversationRefreshEvent(this.conversation, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
                EventBus.getDefault().post(event);
            } else {
                this.conversation.targetInfo = null;
                Logger2.warn(STRINGS[0], STRINGS[1]);
            }

        }
    }

    private static final class TargetGroupInfoCallback extends GetGroupInfoCallback {
        private static final String[] STRINGS = decodeStrings(new String[] {"", ""}, new int[] {18, 24, 26, 125, 9});
        private final ConversationImpl conversation;

        TargetGroupInfoCallback(ConversationImpl conversation) {
            super(false);
            this.conversation = conversation;
        }

        @Override
        public final void gotResult(int status, String desc, GroupInfo data) {
            if (status == 0) {
                this.conversation.targetInfo = GroupInfoCache.getInstance().findById(data.getGroupID());
                ConversationRefreshEvent event = new ConversationRefreshEvent(this.conversation, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
                EventBus.getDefault().post(event);
            } else {
                this.conversation.targetInfo = null;
                Logger2.warn(STRINGS[1], STRINGS[0]);
            }

        }
    }
}
