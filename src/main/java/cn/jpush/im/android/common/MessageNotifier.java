/*
 * Takes incoming chat and push messages, parses them with MessageParser, and decides how each one
 * is handled. Image, voice and compound content first starts a media download, and
 * MediaDownloadCallback resumes handling when that download ends. Every handled message goes
 * through handleMessage: while the running flag is false it is stored in the shared queue,
 * otherwise processMessage runs at once. processMessage refreshes cached user or group data,
 * updates the conversation, posts an EventBus event and may raise an Android notification. start2
 * sets the flag and drains the queue on a new thread, and stop clears the flag, the queue and all
 * shown notifications.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.async.Continuation;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.db.ConversationCache;
import cn.jpush.im.android.db.GroupInfoCache;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.protocol.proto.ChatProtos;
import cn.jpush.im.android.protocol.proto.MessageProtos;
import cn.jpush.im.android.protocol.proto.ReceiptProtos;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.android.utils.Logger2;
import cn.jpush.im.android.utils.MessageParser;
import cn.jpush.im.android.utils.Strings;
import cn.jpush.im.android.utils.media.MediaDownloader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {

    /**
     * Obtained once in the constructor and used both to post and to cancel notifications, which
     * are always keyed by the hash of targetID + targetAppKey.
     */
    private NotificationManager notificationManager;
    /**
     * Starts false and stays false until start2; stop sets it false again. While false,
     * handleMessage stores messages in the queue instead of processing them.
     */
    private AtomicBoolean running;
    /**
     * Holds PendingMessage entries while not running. It is also the lock that makes
     * handleMessage's check-then-add atomic against start2 setting the flag.
     */
    private TaskQueue queue;
    /**
     * Time in milliseconds of the last notification allowed to use sound, vibration or lights.
     * Notifications within 5000 ms of it are posted silently.
     */
    private long lastNotifyTime;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static MessageNotifier instance;

    /**
     * Filled once in the static block. Its indexes supply log tags and texts, intent extra keys,
     * resource names and the names used for reflection.
     */
    private static final String[] strings;
    /**
     * Read only by MediaDownloadCallback's warning log; workerStrings is read only by the drain
     * thread in start2.
     */
    private static final String[] callbackStrings;
    private static final String[] workerStrings;

    static {
        // Each of the three tables is passed through decode with its own five values, and output
        // index i always comes from input index i.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i], 52, 124, 45, 72, 57);
        }

        String[] encodedCallback = new String[] { "", "" };
        callbackStrings = new String[encodedCallback.length];
        for (int i = 0; i < encodedCallback.length; i++) {
            callbackStrings[i] = decode(encodedCallback[i], 114, 34, 74, 37, 76);
        }

        String[] encodedWorker = new String[] { "", "" };
        workerStrings = new String[encodedWorker.length];
        for (int i = 0; i < encodedWorker.length; i++) {
            workerStrings[i] = decode(encodedWorker[i], 85, 58, 5, 79, 50);
        }
    }

    // Decodes an obfuscated literal by XOR-ing each char with a rotating five-value pattern.
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        // toCharArray returns a copy, so the argument is never changed. The value for position i
        // is picked by i % 5; for example, i = 7 gives 7 % 5 = 2 and uses k2. Because XOR undoes
        // itself, applying the same five values again restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = k0;
                    break;
                case 1:
                    mask = k1;
                    break;
                case 2:
                    mask = k2;
                    break;
                case 3:
                    mask = k3;
                    break;
                default:
                    mask = k4;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        // Interning returns the canonical instance, so equal results share one object.
        return new String(chars).intern();
    }

    @SuppressWarnings("deprecation")
    private MessageNotifier() {
        running = new AtomicBoolean(false);
        lastNotifyTime = 0;
        queue = new TaskQueue();
        notificationManager = (NotificationManager) UnreadCounter.context
                .getSystemService(strings[53]);
        // The same table entry is the channel id and name here and the channel id given to each
        // builder in showNotification.
        String id = strings[11];
        String description = strings[11];
        // On API 26 and up, the channel is built through reflection: the class is looked up by
        // name, its (String, CharSequence, int) constructor is invoked, and then a manager method
        // taking that class is called. Every reflection failure is printed and ignored, so
        // construction always completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importace = NotificationManager.IMPORTANCE_DEFAULT;
            try {
                Class channelClass = Class.forName(strings[52]);
                Constructor constructor = channelClass.getConstructor(String.class, CharSequence.class, int.class);
                Object channel = constructor.newInstance(id, description, importace);
                Method method = notificationManager.getClass().getMethod(strings[54], channelClass);
                method.invoke(notificationManager, channel);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the singleton instance of MessageNotifier
     * @return The singleton instance of MessageNotifier
     */
    public synchronized static MessageNotifier getInstance() {
        // The synchronized modifier makes the null check and creation atomic, so only one instance
        // is ever built.
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }


    /**
     * Parses a batch of chat messages and then walks the result. For each element, it either
     * starts a media download or, for the last element only, hands a message to handleMessage. It
     * returns the parsed list unchanged. If the state check fails, it logs and returns a completed
     * task holding null.
     */
    public Task<Collection<MessageImpl>> loadMessages(long userId, List<ChatProtos.ChatMessage> protoMsgList,
            Map<Long, ReceiptProtos.ReceiptInfo> receiptInfoMap, Collection<Long> newMessageIdSet,
            Collection<Long> deleteMsgIds) {
        if (Strings.checkState(strings[49])) {
            return MessageParser.parseMessages(userId, protoMsgList, receiptInfoMap,
                    newMessageIdSet, deleteMsgIds)
                    .continueWith(new Continuation() {

                        @Override
                        public Object then(Task task) throws Exception {
                            @SuppressWarnings("unchecked")
                            List<MessageImpl> resultList = (List<MessageImpl>) task.getResult();
                            // A null parse result ends the continuation with null, and no message
                            // is handled.
                            if (resultList == null) {
                                return null;
                            }

                            Object[] objs = resultList.toArray();
                            // A message counts as new only when newMessageIdSet has at least one
                            // id; otherwise nothing in the batch triggers a notification or
                            // handleMessage.
                            boolean hasNewMsg = !newMessageIdSet.isEmpty();
                            MessageImpl lastMsg = null;
                            int size = objs.length;
                            for (int i = 0; i < size; i++) {

                                MessageImpl msg = (MessageImpl) objs[i];
                                // Remembers the latest message so far whose sending options allow
                                // a notification. That message, not necessarily the last one, is
                                // handed to handleMessage.
                                if (msg.getSendingOptions().isShowNotification()) {
                                    lastMsg = msg;
                                }

                                // Only the last 20 elements may auto-download. With size 25,
                                // indices 0 to 4 fail 25 - 20 > i and get false, and indices 5 to
                                // 24 ask their content.
                                boolean autoDown = size > 20 && size - 20 > i ? false
                                        : msg.getContent().needAutoDownloadWhenRecv();
                                // True only for the final index, so at most one element per batch
                                // reaches handleMessage here, with markRead false.
                                boolean newMsg = size - 1 != i ? false : true;
                                // Downloads started here pass afterLogin true and markRead false.
                                // Earlier elements without a download get no handleMessage call at
                                // all.
                                if (autoDown)
                                    autoDownload(msg, hasNewMsg && newMsg, false, true);
                                else if (hasNewMsg && newMsg)
                                    handleMessage(lastMsg, true, false);
                            }
                            return task.getResult();
                        }
                    });
        } else {
            Logger2.notice(strings[4], strings[48]);
            return Task.forResult(null);
        }
    }


    /**
     * Parses one push message and either starts a media download, whose callback later calls
     * handleMessage, or calls handleMessage directly. It returns the parsed message, or null when
     * the state check fails.
     */
    public MessageImpl receiveMessage(MessageProtos.PushMessage protoMsg, boolean notify, boolean markRead, int expireTime) {
        MessageImpl message = null;
        if (Strings.checkState(strings[8])) {
            String serverMsgId = protoMsg.getMsgId().toStringUtf8();
            Logger2.debug(strings[4], new StringBuilder(strings[9])
                    .append(serverMsgId).toString());
            message = (MessageImpl) MessageParser.parsePushMessage(protoMsg, expireTime);
            // autoDownload returning true means the callback will call handleMessage, so calling
            // it here as well would process the message twice.
            if (!autoDownload(message, notify, markRead, false))
                handleMessage(message, notify, markRead);
        } else {
            Logger2.notice(strings[4], strings[7]);
        }
        return message;
    }


    /**
     * Shows a notification straight away, skipping the queue and processMessage; a null message is
     * ignored.
     */
    public void notifyMessage(final MessageImpl message) {
        if (message != null)
            showNotification(message);

    }


    /**
     * Runs processReceived on a Task.call worker with notify true; that path always marks the
     * message read.
     */
    public void dispatchAsync(final ChatProtos.ChatMessage protoMsg, final int expireTime) {
        Task.call(new Runnable() {
            public void run() {
                processReceived(protoMsg, true, expireTime);
            }
        });
    }


    /**
     * Runs receiveMessage on a Task.call worker with notify and markRead true and an expire time
     * of 0.
     */
    public void dispatchAsync(final MessageProtos.PushMessage protoMsg) {
        Task.call(new Runnable() {
            public void run() {
                receiveMessage(protoMsg, true, true, 0);
            }
        });
    }

    /**
     * Same flow as receiveMessage for ChatMessage protos, with markRead fixed to true and extra
     * debug logs of sender, target and message type. A null parse result is skipped.
     */
    private MessageImpl processReceived(ChatProtos.ChatMessage protoMsg, boolean notify,
                                        int expireTime) {
        MessageImpl message = null;
        if (Strings.checkState(strings[3])) {
            ChatProtos.MessageInfo info = protoMsg.getInfo();
            String serverMsgId = info.getMsgId().toStringUtf8();
            Logger2.debug(strings[4], new StringBuilder(strings[6]).append(serverMsgId).toString());
            Logger2.debug(strings[4], new StringBuilder(strings[1])
                    .append(protoMsg.getHeader().getFromUid())
                    .append(strings[5])
                    .append(protoMsg.getHeader().getTargetUid())
                    .append(strings[0])
                    .append(protoMsg.getHeader().getMsgType())
                    .toString());
            message = (MessageImpl) MessageParser.parseChatMessage(protoMsg, expireTime);
            if (message != null && !autoDownload(message, notify, true, false))
                handleMessage(message, notify, true);
        } else {
            Logger2.notice(strings[4], strings[2]);
        }
        return message;
    }

    private void handleMessage(final MessageImpl message, final boolean notify, final boolean markRead) {
        // The running check and the add share the queue lock with start2, so a message cannot be
        // added after start2's worker has already been told to start.
        synchronized (queue) {
            if (!running.get()) {
                Logger2.debug(strings[4], new StringBuilder(strings[50])
                        .append(queue.items).toString());
                queue.add(new PendingMessage(message, notify, markRead));
                return;
            }
        }

        Logger2.debug(strings[4], strings[51]);
        // When running, the message is processed on the caller's thread, outside the lock.
        processMessage(message, notify, markRead);
    }


    /**
     * Returns true only for image, voice and compound content, the cases that start a download
     * whose callback later calls handleMessage. For other content it does nothing and returns
     * false. Image messages fetch a thumbnail sized from the content's width and height.
     */
    private boolean autoDownload(MessageImpl msg, boolean notify, boolean markRead, boolean afterLogin) {
        MediaDownloader downloader = new MediaDownloader();
        MediaDownloadCallback mediaDownCallback = new MediaDownloadCallback(msg, notify, markRead);
        boolean mediaContent = false;
        if (msg.getContent() instanceof ImageContent) {
            ImageContent content = (ImageContent) msg.getContent();
            downloader.downloadThumbnail(msg, content.getWidth(), content.getHeight(),
                    content.getMediaID(), mediaDownCallback, afterLogin);
            mediaContent = true;
        } else if (msg.getContent() instanceof VoiceContent) {
            downloader.downloadVoice(msg, ((VoiceContent) msg.getContent()).getMediaID(),
                    mediaDownCallback, afterLogin);
            mediaContent = true;
        } else if (msg.getContent() instanceof CompoundContent) {
            CompoundContent content = (CompoundContent) msg.getContent();
            content.autoDownloadWhenMsgReceived(msg, mediaDownCallback);
            mediaContent = true;
        }
        return mediaContent;
    }


    private void showNotification(final MessageImpl message) {
        // A global suppress flag skips the whole method, including the throttle update.
        if (UnreadCounter.suppressNotification) {
            Logger2.debug(strings[4], strings[17]);
        } else {
            boolean globalMute = 1 == SdkConfig.getGlobalNoDisturb() ? true : false;
            String conversationID = null;
            boolean conversationMute = false;
            ConversationType conversationType = message.getTargetType();
            if (ConversationType.single == conversationType) {
                // Single chats are identified by targetID + appKey and groups by targetID alone;
                // the result is compared with the active conversation id below.
                conversationID = message.getTargetID() + message.getTargetAppKey();
                conversationMute = 1 == ((UserInfo) message.getTargetInfo()).getNoDisturb() ? true : false;
            } else {
                conversationID = message.getTargetID();
                conversationMute = 1 == ((GroupInfo) message.getTargetInfo()).getNoDisturb() ? true : false;
            }

            // A message without sending options is treated as allowing a notification.
            boolean notifyFlag = message.getSendingOptions() != null?message.getSendingOptions().isShowNotification():true;
            boolean inCurrentConversation = conversationID.equals(UnreadCounter.activeConversationId);
            // The top bit of the notification flags suppresses every notification.
            boolean defaultSuppress = (SdkConfig.getNotificationFlags() & 0x80000000) != 0;
            // Custom-content messages notify only when their sending options enable a custom
            // notification.
            boolean isCustomMessage = message.getContentType() == ContentType.custom;
            boolean customNotificationEnabled = message.getSendingOptions() != null && message.getSendingOptions().isCustomNotficationEnabled();
            boolean showNotify = !globalMute
                    && !conversationMute && notifyFlag && !inCurrentConversation
                    && !defaultSuppress && (!isCustomMessage || customNotificationEnabled);
            if (!showNotify)
                return;
            Notification notification = null;
            long currentTime = System.currentTimeMillis();
            int defaults = SdkConfig.getNotificationFlags();
            // Throttle: within 5000 ms of the last sounding notification, defaults becomes 0 and
            // lastNotifyTime is kept. With sounding posts at t = 0, then t = 3000 is silent and t
            // = 6000 sounds again. Math.abs also lets a clock moved backwards count as recent.
            if (Math.abs(currentTime - lastNotifyTime) < 5000) {
                defaults = 0;
            } else {
                lastNotifyTime = currentTime;
            }

            ConversationImpl conversation = ConversationCache.getInstance().getConversation(
                    message.getTargetType(), message.getTargetID(),
                    message.getTargetAppKey());
            // Without a cached conversation, only a warning is logged; notification stays null and
            // nothing is posted.
            if (conversation == null) {
                Logger2.warn(strings[4], strings[31]);
            } else {
                int unReadCnt = conversation.getUnReadMsgCnt();
                UserInfoImpl fromUser = (UserInfoImpl) message.getFromUser();
                String fromName = message.getFromName();
                // A non-empty fromName with flag 1 is kept as is. Otherwise a non-empty note name
                // wins, and an empty fromName falls back to the display name, then to the sender
                // id.
                if (TextUtils.isEmpty(fromName) || message.getFromNameFlag().intValue() != 1) {
                    if (fromUser != null && !TextUtils.isEmpty(fromUser.getNotename())) {
                        fromName = fromUser.getNotename();
                    } else if (TextUtils.isEmpty(fromName)) {
                        if (fromUser != null) {
                            fromName = fromUser.getDisplayName(false);
                        } else {
                            fromName = message.getFromID();
                        }
                    }
                }

                // The unread-count suffix is added only when more than one message is unread,
                // formatted with Locale.CHINA.
                String unReadCntStr = unReadCnt > 1 ? String.format(Locale.CHINA, strings[27], unReadCnt) : "";
                String title = "";
                // Group titles use the group name, then the conversation title, then a default
                // table entry; single chats use the sender name.
                if (ConversationType.group == conversation.getType()) {
                    String groupName = "";
                    GroupInfoImpl groupInfo = (GroupInfoImpl) conversation
                            .getTargetInfo();
                    if (groupInfo != null
                            && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                        groupName = groupInfo.getGroupName();
                    } else {
                        if (!TextUtils.isEmpty(conversation.getTitle())) {
                            groupName = conversation.getTitle();
                        } else {
                            groupName = strings[21];
                        }
                    }
                    title = groupName + unReadCntStr;
                } else {
                    title = fromName + unReadCntStr;
                }
                String contentMsg = "";
                String tickerText = "";
                // Prompt messages show their prompt text alone, with no sender prefix.
                if (ContentType.prompt == message.getContentType()) {
                    contentMsg = tickerText = ((PromptContent) message
                            .getContent()).getPromptText();
                } else {
                        // A custom notification replaces the title, places the configured
                        // at-prefix before the text when the message mentions the user or
                        // everyone, and reuses that text as the ticker.
                        if (message.getSendingOptions() != null && message.getSendingOptions().isCustomNotficationEnabled()) {
                            title = message.getSendingOptions().getNotificationTitle();
                            if(message.isAtMe() || message.isAtAll())
                                contentMsg +=message.getSendingOptions().getNotificationAtPrefix();
                            Logger2.debug(strings[4],strings[42] + message.isAtMe()
                                    + strings[24] + message.isAtAll()
                                    + strings[28]
                                    + message.getSendingOptions().getNotificationAtPrefix());
                            contentMsg = contentMsg+message.getSendingOptions().getNotificationText();
                            Logger2.debug(strings[4],strings[33] + contentMsg);
                            tickerText = contentMsg;
                        } else {
                            String prefix = "";
                            if (message.isAtMe()) {
                                prefix = strings[25];
                            }
                            // When both flags are set, the at-all prefix overwrites the at-me
                            // prefix; the sender name is then appended.
                            if (message.isAtAll()) {
                                prefix = strings[19];
                            }
                            prefix += fromName + "";
                            // Java matches explicit case labels regardless of where default sits,
                            // so file, video and text still reach their own branches.
                            switch (message.getContentType()) {
                                case image:
                                    contentMsg = prefix + strings[13];
                                    tickerText = prefix + strings[15];
                                    break;
                                case location:
                                    contentMsg = prefix + strings[40];
                                    tickerText = prefix + strings[18];
                                    break;
                                case voice:
                                    contentMsg = prefix + strings[35];
                                    tickerText = prefix + strings[30];
                                    break;
                                default:
                                    contentMsg = prefix + strings[34];
                                    tickerText = prefix + strings[14];
                                    break;
                                case file:
                                    contentMsg = prefix + strings[36];
                                    tickerText = prefix + strings[41];
                                    break;
                                case video:
                                    contentMsg = prefix + strings[39];
                                    tickerText = prefix + strings[23];
                                    break;
                                case text:
                                    contentMsg = ((TextContent) message
                                            .getContent()).getText();
                                    contentMsg = prefix + contentMsg;
                                    tickerText = contentMsg;
                                    break;
                            }
                        }


                }
                ApplicationInfo appInfo = UnreadCounter.context.getApplicationInfo();
                // An explicit broadcast to IMReceiver, with the package name as category, carrying
                // the target id, appkey, conversation type string and server message id.
                Intent it = new Intent(UnreadCounter.context, IMReceiver.class);
                it.addCategory(UnreadCounter.context.getPackageName());
                it.putExtra(strings[20], strings[38]);
                it.putExtra(strings[22], message.getTargetID());
                it.putExtra(strings[32], message.getTargetAppKey());
                it.putExtra(strings[37],
                        conversation.getType().toString());
                it.putExtra(strings[12], message.getServerMessageId());

                // The request code is the hash of targetID + appKey, and with FLAG_UPDATE_CURRENT
                // each conversation reuses one PendingIntent whose extras become the latest
                // message's.
                String requestStr = message.getTargetID() + message.getTargetAppKey();
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(UnreadCounter.context, requestStr.hashCode(), it,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                // Before API 11, the notification is built through the old field-based API.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    notification = new Notification();
                    notification.setLatestEventInfo(UnreadCounter.context,
                            title, contentMsg, pendingIntent);
                    notification.icon = appInfo.icon;
                    notification.when = System.currentTimeMillis();
                    notification.tickerText = tickerText;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                } else {
                    @SuppressWarnings("deprecation")
                    int icon = UnreadCounter.context
                            .getResources()
                            .getIdentifier(
                                    strings[16],
                                    strings[26],
                                    UnreadCounter.context
                                            .getPackageName());
                    if (icon == 0)
                        icon = appInfo.icon;
                    Notification.Builder builder = new Notification.Builder(UnreadCounter.context);
                    builder.setContentTitle(title)
                            .setContentText(contentMsg)
                            .setTicker(tickerText)
                            .setSmallIcon(icon)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            UnreadCounter.context.getResources(),
                                            appInfo.icon)).setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    // The same channel id registered in the constructor, applied through
                    // reflection on API 26 and up; failures are printed and ignored.
                    String channelId = strings[11];
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                        try {
                            Method method = builder.getClass().getMethod(strings[29], String.class);
                            method.invoke(builder, channelId);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                    }
                    // Before API 16 the builder only offers getNotification, so build is used from
                    // 16 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        @SuppressWarnings("deprecation")
                        Notification temp = builder.getNotification();
                        notification = temp;
                    } else {
                        notification = builder.build();
                    }
                }
                // Only the sound, vibrate and lights bits are copied from defaults; lights also
                // needs FLAG_SHOW_LIGHTS. A throttled post has defaults 0 and gets none.
                if ((defaults & Notification.DEFAULT_SOUND) != 0) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                if ((defaults & Notification.DEFAULT_VIBRATE) != 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                }
            }

            // Posts only when SdkConfig.getUid() is non-zero. Using the targetID + appKey hash as
            // the id makes a newer notification replace the conversation's previous one.
            if (notification != null && SdkConfig.getUid() != 0) {
                String id = message.getTargetID() + message.getTargetAppKey();
                notificationManager.notify(id.hashCode(),
                        notification);
            }
        }
    }

    /**
     * Refreshes missing cached data for the message's conversation and, when markRead is set,
     * records the message and posts its event. It shows a notification only for received messages
     * with notify set. A null message or an uncached conversation is only logged.
     */
    private void processMessage(final MessageImpl message, final boolean notify, final boolean markRead){
        if(message == null){
            Logger2.info(strings[4],strings[46]);
            return;
        }
        ConversationImpl conversation = ConversationCache.getInstance().getConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
        if(conversation != null){
            switch (conversation.getType()){
                case group:
                    long groupId = 0;
                    try {
                        // A non-numeric group target id logs and returns early, skipping the read
                        // update, the event and the notification.
                        groupId = Long.parseLong(conversation.getTargetId());
                    }catch (NumberFormatException e){
                        Logger2.error(strings[4],strings[44]);
                        return;
                    }
                    GroupInfoImpl groupInfo = GroupInfoCache.getInstance().getGroupInfo(groupId);
                    // Missing group info is fetched; cached info with an empty member list only
                    // fetches members.
                    if(groupInfo == null){
                        new GetGroupInfoTask(groupId, null, false, false, false).execute();
                    }else if(groupInfo.getMemberList().isEmpty()){
                        new GetGroupMembersTask(groupId, false, true).execute();
                    }

                    break;
                case single:
                    // The single case is last, so no break is needed. Other conversation types
                    // fetch nothing.
                    UserInfoImpl userInfo = UserInfoCache.getInstance().getUserInfo(conversation.getTargetId(), conversation.getTargetAppKey());
                    if(userInfo == null){
                        new GetUserInfoTask(conversation.getTargetId(),conversation.getTargetAppKey(),null,false,false,true)
                                .execute();
                    }
            }
            if(markRead){
                UserInfo fromUser = message.getFromUser();
                // The sender's profile is refreshed only when the message carries a newer
                // modification time than the cached user.
                if (fromUser != null && message.getSenderUserInfoMTime() > fromUser.getmTime()) {
                    Logger2.debug(strings[4],strings[43]);
                    GetUserInfoTask task = new GetUserInfoTask(fromUser.getUserID(), null, true, false, false);
                    task.execute();
                }
                conversation.updateLatestMessage(message.getServerMessageId(),message.getCreateTime());
                // Offline flag 0 with the message; postMessageEvent picks the event class from the
                // target type.
                postMessageEvent(0,strings[47],message);

            }

            if(notify && MessageDirect.receive == message.getDirect()){
                showNotification(message);
            }


        }else{
            Logger2.debug(strings[4],strings[45]);
        }
    }

    /**
     * Uses the same hash key as showNotification; a null id or appkey does nothing.
     */
    public void cancelNotification(String targetID, String targetAppKey) {
        if (targetID != null && targetAppKey != null)
            notificationManager.cancel((targetID + targetAppKey).hashCode());
    }

    /**
     * After this, incoming messages are queued again until the next start2.
     */
    public void stop() {
        notificationManager.cancelAll();
        running.set(false);
        queue.clear();
    }

    /**
     * The check right after re-reads the flag, so a stop between the two steps skips the drain.
     * New messages handled while the worker runs go straight to processMessage on their own
     * threads.
     */
    public void start2 () {
        // Under the queue's lock: a message queued before this is seen by the worker below.
        synchronized (queue) {
            running.set(true);
        }
        if(running.get()){
            Logger2.debug(strings[4],new StringBuilder(strings[10])
                    .append(queue.items).toString());
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // Loops while the queue reports more items, passing each PendingMessage's
                    // stored flags to processMessage.
                    while (queue.hasNext()) {
                        Logger2.debug(workerStrings[1], new StringBuilder(workerStrings[0]).append(queue.items).toString());
                        PendingMessage pendingMessage = (PendingMessage) queue.next();
                        processMessage(pendingMessage.message,
                                pendingMessage.notify, pendingMessage.markRead);
                    }
                }
            }).start();
        }
    }

    /**
     * Chatroom messages are wrapped in a ChatRoomMessageEvent holding a one-element list.
     * Everything else, a null message included, becomes a MessageEvent, and the event is posted on
     * the default EventBus.
     */
    public static void postMessageEvent(int offlineFlag, String type, Message msg) {
        MessageBaseEvent event = null;
        if (msg != null && msg.getTargetType() == ConversationType.chatroom)
            event = new ChatRoomMessageEvent(offlineFlag, type, Collections.singletonList(msg));
        else
            event = new MessageEvent(offlineFlag, type, msg);

        EventBus.getDefault().post(event);
    }

    /**
     * Carries a message and its handling flags across an asynchronous media download, so handling
     * can resume in onComplete.
     */
    private final class MediaDownloadCallback extends DownloadCompletionCallback {

        private MessageImpl message;
        private boolean notify;
        private boolean markRead;

        MediaDownloadCallback(MessageImpl message, boolean notify, boolean markRead) {
            super(false);
            this.message = message;
            this.notify = notify;
            this.markRead = markRead;
        }


        /**
         * Status 0 means success: image thumbnail or voice local paths are stored and the content
         * is saved. Any other status marks the message receive_fail. Compound content skips this
         * status step. Whenever the conversation exists, handleMessage runs even after a failed
         * download.
         */
        @Override
        public void onComplete(int status, String desc, File file) {
            String targetID = message.getTargetID();
            ConversationType targetType = message.getTargetType();
            ConversationImpl conversation = ConversationCache.getInstance().getConversation(targetType, targetID, message.getTargetAppKey());
            // If the conversation is no longer cached, the message is only logged and never
            // handled.
            if (conversation == null) {
                Logger2.warn(callbackStrings[1], callbackStrings[0]);
            } else {
                if (!(message.getContent() instanceof CompoundContent)) {
                    MessageStatus messageStatus = MessageStatus.receive_success;
                    if (status == 0) {
                        switch (message.getContentType()) {
                            case image:
                                ImageContent imageContent = (ImageContent) message.getContent();
                                imageContent.setLocalThumbnailPath(file.getAbsolutePath());
                                break;
                            case voice:
                                VoiceContent voiceContent = (VoiceContent) message.getContent();
                                voiceContent.setLocalPath(file.getAbsolutePath());
                                break;
                            default:
                                break;
                        }
                        conversation.updateMessageContent(message, message.getContent());
                    } else {
                        messageStatus = MessageStatus.receive_fail;
                    }
                    // Only received messages get their status updated.
                    if (MessageDirect.receive == message.getDirect()) {
                        conversation.updateMessageStatus(message, messageStatus);
                    }

                }
                handleMessage(message, notify, markRead);
            }
        }
    }

    /**
     * Stores handleMessage's arguments while not running, so start2's worker can replay them.
     */
    private final class PendingMessage {
        public MessageImpl message;
        boolean notify;
        boolean markRead;

        public PendingMessage(MessageImpl message, boolean notify, boolean markRead) {
            this.message = message;
            this.notify = notify;
            this.markRead = markRead;
        }
    }
}
