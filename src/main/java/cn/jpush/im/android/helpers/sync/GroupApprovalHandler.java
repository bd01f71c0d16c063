/*
 * Turns group approval sync events into bus events. handleMessages first collects the sender and
 * every recipient uid of each event into uids. processEvents then fetches user info for that whole
 * set in one call, and in its callback walks the events in list order. For each event it skips
 * those already recorded in SyncEventRecords, posts a GroupApprovalEvent (type 56),
 * GroupApprovalRefuseEvent (57) or GroupApprovedNotificationEvent (58), and saves the event's
 * ctime. handleMessages must run before processEvents, because processEvents reads only what it
 * gathered; the outer callback is completed once, with code 0, after the loop.
 */
package cn.jpush.im.android.helpers.sync;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.SyncEventRecords;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.protocol.im.events.EventNotification;
import cn.jpush.im.android.utils.JsonUtil;
import cn.jpush.im.android.utils.Logger2;
import cn.jpush.im.android.utils.Strings;
import cn.jpush.im.android.utils.UserEvents;
import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalHandler extends BaseSyncHelper {

    /**
     * Table filled once by the static initializer and read by position only. Entries 0, 1, 3 and 4
     * are log text, entry 2 goes through Strings.isInitialized before each event, and entry 5 is
     * the JSON key read from a type-58 description.
     */
    private static final String[] texts;
    private static final String tag = GroupApprovalHandler.class.getSimpleName();
    /**
     * Insertion-ordered, so duplicates across events collapse to one lookup. Nothing in this class
     * clears it, so an instance that is reused keeps the uids of earlier batches in later lookups.
     */
    private final Set<Long> uids = new LinkedHashSet<Long>();

    // Decodes the obfuscated message table.
    static {
        // Six slots. State -1 takes the default branch and stores at index 0, then each pass
        // stores one value and steps the index up to 5, where case 4 leaves the outer loop.
        String[] decoded = new String[6];
        String encoded = "";
        int state = -1;
        int index = 0;
        String[] result = decoded;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int done;
            if (length <= 1) {
                pos = 0;
                done = 0;
            } else {
                pos = 0;
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int charIndex = pos;
                    char[] original = chars;
                    while (true) {
                        char ch = chars[charIndex];
                        int key;
                        // The key repeats every five characters, chosen by the character position
                        // modulo 5, and each character is XORed with it in place.
                        switch (pos % 5) {
                            case 0:
                                key = 126;
                                break;
                            case 1:
                                key = 108;
                                break;
                            case 2:
                                key = 2;
                                break;
                            case 3:
                                key = 54;
                                break;
                            default:
                                key = 84;
                                break;
                        }
                        chars[charIndex] = (char) (key ^ ch);
                        pos++;
                        if (length != 0) {
                            break;
                        }
                        charIndex = length;
                        chars = original;
                    }
                    chars = original;
                    done = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            decoded = result;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            decoded = result;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            decoded = result;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            decoded = result;
                            continue outer;
                        case 4:
                            decoded[index] = value;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            decoded = result;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
        texts = result;
    }

    @Override
    protected final void processEvents(
            final List<EventNotification> events, final BasicCallback callback) {
        // One batched lookup for every collected uid happens before any event is handled. Its
        // responseCode is not checked, so the events below are processed even when the lookup
        // fails.
        UserEvents.getUserInfoList(uids, new GetUserInfoListCallback(false) {
            // Computed once per anonymous class by its own static block and used only as the
            // completion message.
            private static final String completeMessage;

            static {
                char[] chars = "".toCharArray();
                int length = chars.length;
                int pos = 0;
                if (length <= 1 || length > pos) {
                    do {
                        int charIndex = pos;
                        char[] original = chars;
                        while (true) {
                            char ch = chars[charIndex];
                            int key;
                            switch (pos % 5) {
                                case 0:
                                    key = 46;
                                    break;
                                case 1:
                                    key = 15;
                                    break;
                                case 2:
                                    key = 27;
                                    break;
                                case 3:
                                    key = 114;
                                    break;
                                default:
                                    key = 25;
                                    break;
                            }
                            chars[charIndex] = (char) (key ^ ch);
                            pos++;
                            if (length != 0) {
                                break;
                            }
                            charIndex = length;
                            chars = original;
                        }
                        chars = original;
                    } while (length > pos);
                }
                completeMessage = new String(chars).intern();
            }

            @Override
            public final void gotResult(
                    int responseCode, String responseMsg, List<UserInfo> userInfoList) {
                for (EventNotification e : events) {
                    // This test does not depend on the event, so either every event is skipped or
                    // none is. Skipped events do not reach saveEventCtime, so they are not marked
                    // as handled.
                    if (!Strings.isInitialized(texts[2])) {
                        Logger2.error(tag, texts[0]);
                        continue;
                    }
                    Logger2.verbose(tag, texts[4] + e.getEventId());
                    // Events already recorded under key 0L are skipped, so an event handled in an
                    // earlier sync is not posted twice.
                    if (SyncEventRecords.getInstance().isEventExist(0L, e.getEventId())) {
                        Logger2.debug(tag, texts[1] + e.getEventId());
                        continue;
                    }

                    switch (e.getEventType()) {
                        case 56:
                            final GroupApprovalEvent.Builder builder = new GroupApprovalEvent.Builder();
                            // A type-56 event with a null or empty recipient list posts nothing.
                            // It still falls through to saveEventCtime, so it is marked handled
                            // and will not be retried.
                            if (e.getToUidList() == null || e.getToUidList().isEmpty()) {
                                break;
                            }
                            builder.setcTime(e.getCtime())
                                    .setDesc(e.getDescription().toStringUtf8())
                                    .setEventId(e.getEventId())
                                    .setEventType(e.getEventType())
                                    .setExtra(e.getExtra())
                                    .setGid(e.getGid())
                                    .setFromUid(e.getFromUid())
                                    .setToUidList(e.getToUidList())
                                    .setFromGid(e.getFromGid())
                                    .setReturnCode(e.getReturnCode());
                            // The event is built and posted only inside this callback.
                            // responseCode is not checked, so the event carries whatever userInfo
                            // the lookup returns.
                            UserEvents.getUserInfo(e.getFromUid(), new GetUserInfoCallback() {
                                @Override
                                public void gotResult(
                                        int responseCode, String responseMsg, UserInfo userInfo) {
                                    builder.setFromUserInfo(userInfo);
                                    GroupApprovalEvent event = builder.build();
                                    EventBus.getDefault().post(event);
                                }
                            });

                            break;
                        case 57:
                            // Unlike type 56, a refusal is posted even when its recipient list is
                            // empty.
                            final GroupApprovalRefuseEvent.Builder refuseBuilder = new GroupApprovalRefuseEvent
                                    .Builder();
                            refuseBuilder.setcTime(e.getCtime())
                                    .setDesc(e.getDescription().toStringUtf8())
                                    .setEventId(e.getEventId())
                                    .setEventType(e.getEventType())
                                    .setExtra(e.getExtra())
                                    .setGid(e.getGid())
                                    .setFromUid(e.getFromUid())
                                    .setToUidList(e.getToUidList())
                                    .setFromGid(e.getFromGid())
                                    .setReturnCode(e.getReturnCode());
                            UserEvents.getUserInfo(e.getFromUid(), new GetUserInfoCallback() {
                                @Override
                                public void gotResult(
                                        int responseCode, String responseMsg, UserInfo userInfo) {
                                    refuseBuilder.setFromUserInfo(userInfo);
                                    GroupApprovalRefuseEvent event = refuseBuilder.build();
                                    EventBus.getDefault().post(event);
                                }
                            });
                            break;
                        case 58:
                            // Stays 0 when the description is empty or lacks the texts[5] key. For
                            // example, a description whose texts[5] member holds 12345 gives
                            // originalGid 12345.
                            long originalGid = 0;
                            String extraJson = e.getDescription().toStringUtf8();
                            if (!TextUtils.isEmpty(extraJson)) {
                                JsonObject extraObject = JsonUtil.fromJson(extraJson, JsonObject.class);
                                if (extraObject.has(texts[5])) {
                                    JsonPrimitive originalGidJson = extraObject.getAsJsonPrimitive(
                                            texts[5]);
                                    originalGid = originalGidJson.getAsLong();
                                }
                            }
                            GroupApprovedNotificationEvent event = new GroupApprovedNotificationEvent(
                                    false, originalGid, e.getFromGid(), e.getFromUid(), e.getToUidList());
                            // Posted at once, with no user lookup, so it can reach subscribers
                            // before a type-56 or type-57 event from earlier in the same list.
                            EventBus.getDefault().post(event);
                            break;
                        default:
                            // Unknown types are only logged. They still have their ctime saved
                            // below, so they are not seen again.
                            Logger2.error(tag, texts[3] + e.getEventType());
                            break;
                    }

                    // 存储ctime到数据库
                    SyncEventRecords.getInstance().saveEventCtime(0L, e.getEventId(), e.getCtime());
                }
                // Completes with 0 whatever the batched lookup returned. The per-event posts for
                // types 56 and 57 happen inside their own callbacks, not before this line.
                Strings.doCompleteCallBack(callback, 0, completeMessage);
            }
        });
    }

    /**
     * Only gathers ids; convKey and reqId are unused here. Every recipient is added too, so
     * processEvents can look them all up in one request.
     */
    @Override
    protected final void handleMessages(String convKey, List<EventNotification> events, final int reqId) {
        for (EventNotification e : events) {
            uids.add(e.getFromUid());
            uids.addAll(e.getToUidList());
        }
    }

    /**
     * True exactly for 56, 57 and 58, the three types that processEvents turns into events.
     */
    static boolean isApprovalEventType(int eventType) {
        switch (eventType) {
            case 56:
            case 57:
            case 58:
                return true;
            default:
                return false;
        }
    }
}
