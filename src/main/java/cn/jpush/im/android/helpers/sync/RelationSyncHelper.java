/*
 * Applies friend, blacklist, no-disturb and blocked-group sync events to local storage. For cached
 * input, handleMessages only reads an operation type out of convKey. For live input, it sorts the
 * events by ctime and folds each one, through updateUidSets, into four id sets plus memo info.
 * processEvents then either starts a full-list refresh task for the cached type, or refreshes user
 * and group info for the touched ids and calls saveRelationChanges once the final refresh answer
 * is a success. operationType is shared state that takes the type of the last event folded, and it
 * alone decides which sets saveRelationChanges writes.
 */
package cn.jpush.im.android.helpers.sync;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.db.GroupInfoStorage;
import cn.jpush.im.android.db.SyncEventRecords;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.protocol.im.events.EventNotification;
import cn.jpush.im.android.utils.JsonUtil;
import cn.jpush.im.android.utils.Logger2;
import cn.jpush.im.android.utils.Strings;
import cn.jpush.im.android.utils.UserEvents;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask.GetGroupInfoInBatchCallback;
import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng.GroupEntity;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.tasks.JsonModels.ContactInfoEntity;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RelationSyncHelper extends BaseSyncHelper {

    /**
     * Twenty entries, read by position. Entries 0 and 1 are column names for group updates, entry
     * 2 is the completion message, and the rest are log text.
     */
    private static final String[] texts;
    private static final String tag = RelationSyncHelper.class.getSimpleName();

    /**
     * Holds ids whose latest friend-type change was a removal (isAdd false), while staleUids holds
     * those whose latest change was an addition. updateUidSets always adds to one set and removes
     * from the other, so the two never share an id.
     */
    private final Set<Long> friendUids = new LinkedHashSet<Long>();
    private final Set<Long> staleUids = new LinkedHashSet<Long>();
    /**
     * Memo info keyed by uid. Extra 7 merges into it, extra 6 drops from it, and only operation
     * type 100 writes it out.
     */
    private final Map<Long, ContactInfoEntity> contactInfos =
            new HashMap<Long, ContactInfoEntity>();
    /**
     * Group-side pair kept disjoint the same way: blockedUids gets additions and unblockedUids
     * gets removals.
     */
    private final Set<Long> unblockedUids = new LinkedHashSet<Long>();
    private final Set<Long> blockedUids = new LinkedHashSet<Long>();

    /**
     * Set by the last event folded in handleMessages, or parsed from convKey for cached input. It
     * selects both the refresh task and the branch in saveRelationChanges.
     */
    private int operationType;

    // Decodes the obfuscated message table.
    static {
        String[] decoded = new String[20];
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
                        switch (pos % 5) {
                            case 0:
                                key = 78;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 104;
                                break;
                            default:
                                key = 82;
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
                            index = 6;
                            encoded = "";
                            state = 5;
                            decoded = result;
                            continue outer;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            decoded = result;
                            continue outer;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            decoded = result;
                            continue outer;
                        case 7:
                            decoded[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            decoded = result;
                            continue outer;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            decoded = result;
                            continue outer;
                        case 9:
                            decoded[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            decoded = result;
                            continue outer;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            decoded = result;
                            continue outer;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            decoded = result;
                            continue outer;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            decoded = result;
                            continue outer;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            decoded = result;
                            continue outer;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            decoded = result;
                            continue outer;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            decoded = result;
                            continue outer;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            decoded = result;
                            continue outer;
                        case 17:
                            decoded[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            decoded = result;
                            continue outer;
                        case 18:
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

    /**
     * True for 100 through 103 inclusive, the same types that saveRelationChanges and the cached
     * branch of processEvents handle.
     */
    static boolean isRelationOperation(int eventType) {
        return eventType >= 100 && eventType <= 103;
    }

    @Override
    protected final void handleMessages(
            String convKey, List<EventNotification> events, int reqId) {

        // Cached input folds no events. If the number parsed from element 1 of the split convKey
        // is not numeric, it is logged and operationType keeps its previous value.
        if (fromCache) {
            Logger2.info(tag, texts[16]);
            if (convKey != null) {
                try {
                    operationType = Integer.parseInt(convKey.split("")[1]);
                } catch (NumberFormatException ex) {
                    Logger2.critical(tag, texts[12]);
                }
            }
        } else {
            // Sorted by creation time; events with the same time all stay, in their order.
            List<EventNotification> tempEvents = new ArrayList<EventNotification>(events);
            // Sorting a copy leaves the caller's list unchanged, so updateEvents at the end of
            // processEvents still receives the events in their original order.
            Collections.sort(tempEvents, new Comparator<EventNotification>() {
                @Override
                public int compare(EventNotification a, EventNotification b) {
                    return Long.compare(a.getCtime(), b.getCtime());
                }
            });
            for (EventNotification event : tempEvents) {
                // Events sent by the logged-in uid are logged and skipped, and they change no set
                // and not operationType.
                if (JCoreInterface.getUid() == event.getFromUid()) {
                    Logger2.warn(tag, texts[6]);
                    continue;
                }
                String eventDesc = texts[14] + event.getEventId() + texts[13] + event.getCtime()
                        + texts[7] + event.getEventType() + texts[5] + event.getExtra()
                        + texts[15] + event.getDescription().toStringUtf8() + texts[11] + event.getToUidList();
                Logger2.info(tag, eventDesc);
                List<Long> tempUIDs = event.getToUidList();
                // Overwritten on every folded event. For example, a type-100 event followed by a
                // type-101 event leaves 101, so blacklist flags are written for ids gathered from
                // both.
                operationType = event.getEventType();
                // extra picks the change. Extras 1 and 2 count as friend-side changes unless the
                // event type is 103, where they go to the group sets instead: type 101 with extra
                // 1 adds to staleUids, and type 103 with extra 1 adds to blockedUids.
                switch (event.getExtra()) {
                    case 1: {
                        updateUidSets(isNotBlockedGroupOperation(operationType), true, tempUIDs);
                        break;
                    }
                    case 2: {
                        updateUidSets(isNotBlockedGroupOperation(operationType), false, tempUIDs);
                        break;
                    }
                    case 5: {
                        updateUidSets(true, true, tempUIDs);
                        break;
                    }
                    case 6: {
                        updateUidSets(true, false, tempUIDs);
                        // A removal also discards any memo info gathered earlier in the batch for
                        // those uids.
                        for (Long uid : tempUIDs) {
                            contactInfos.remove(uid);
                        }
                        break;
                    }
                    case 7: {
                        updateUidSets(true, true, tempUIDs);
                        // Only the first uid of the recipient list is used. The memo is parsed
                        // from the description.
                        long uid = tempUIDs.get(0);
                        ContactInfoEntity infoOnServer = JsonUtil.fromJsonSafely(
                                event.getDescription().toStringUtf8(), ContactInfoEntity.class);
                        ContactInfoEntity cachedForEvent = contactInfos.get(uid);
                        if (cachedForEvent == null) {
                            contactInfos.put(uid, infoOnServer);
                        } else {
                            if (infoOnServer.memo_name != null) {
                                cachedForEvent.memo_name = infoOnServer.memo_name;
                            }
                            if (infoOnServer.memo_others != null) {
                                cachedForEvent.memo_others = infoOnServer.memo_others;
                            }
                        }
                        break;
                    }
                    case 31: {
                        updateUidSets(true, true, tempUIDs);
                        break;
                    }
                    case 32: {
                        updateUidSets(true, false, tempUIDs);
                        break;
                    }
                    case 33: {
                        // Extras 33 and 34 always go to the group block sets, whatever the event
                        // type.
                        updateUidSets(false, true, tempUIDs);
                        break;
                    }
                    case 34: {
                        updateUidSets(false, false, tempUIDs);
                        break;
                    }
                    case 35: {
                        // Extras 35 and 36 change the global no-disturb setting right away rather
                        // than waiting for saveRelationChanges, so this takes effect even if a
                        // later refresh fails.
                        SdkConfig.setNoDisturbGlobal(1);
                        break;
                    }
                    case 36: {
                        SdkConfig.setNoDisturbGlobal(0);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Logs the request id, final operation type and all four sets once per live batch.
            String set = texts[17] + reqId + texts[19] + operationType + texts[18]
                    + staleUids + texts[8] + friendUids + texts[9] + blockedUids
                    + texts[4] + unblockedUids + texts[10];
            Logger2.info(tag, set);
        }
    }

    /**
     * Moves ids between the paired sets. A friend-type addition goes to staleUids, a friend-type
     * removal to friendUids, a group addition to blockedUids and a group removal to unblockedUids;
     * each id is taken out of the other set in its pair.
     */
    private void updateUidSets(boolean isFriendOp, boolean isAdd, List<Long> tempUIDs) {
        if (isFriendOp && isAdd) {
            friendUids.removeAll(tempUIDs);
            staleUids.addAll(tempUIDs);
        } else {
            if (isFriendOp) {
                friendUids.addAll(tempUIDs);
                staleUids.removeAll(tempUIDs);
            } else {
                if (isAdd) {
                    unblockedUids.removeAll(tempUIDs);
                    blockedUids.addAll(tempUIDs);
                } else {
                    unblockedUids.addAll(tempUIDs);
                    blockedUids.removeAll(tempUIDs);
                }
            }
        }
    }

    /**
     * Returns true for every type except 103, so only type 103 routes extras 1 and 2 to the group
     * sets.
     */
    private static boolean isNotBlockedGroupOperation(int eventType) {
        return 103 != eventType;
    }

    // True for the one answer that saves and completes: the last success, or the first failure.
    private static boolean isLastAnswer(int[] pending, int responseCode) {
        // pending is a one-element counter shared by both refresh callbacks and locked on the
        // array itself. With pending 2, the first success lowers it to 1 and returns false, and
        // the second success lowers it to 0 and returns true. A failure skips the decrement, sets
        // 0 and returns true, so any answer that comes after it returns false.
        synchronized (pending) {
            if (pending[0] == 0 || (responseCode == 0 && --pending[0] > 0)) return false;
            pending[0] = 0;
            return true;
        }
    }

    // Writes the collected relation changes to the local storage.
    private void saveRelationChanges() {
        // One ContentValues object is reused. Putting the same key again replaces its value, so
        // the second group update in each pair writes 0.
        ContentValues values = new ContentValues();
        switch (operationType) {
            case 100: {
                // Type 100 writes the merged memo info and then removes the ids whose latest
                // change was a removal.
                UserInfoCache.getInstance().updateContactInfos(contactInfos);
                UserInfoCache.getInstance().removeFriends(friendUids);
                break;
            }
            case 101: {
                // Type 101 flags staleUids true and friendUids false. Type 102 sets the same split
                // on the user no-disturb flag and also writes texts[1] for the group sets. Any
                // other type writes nothing.
                UserInfoCache.getInstance().updateBlacklistFlag(staleUids, true);
                UserInfoCache.getInstance().updateBlacklistFlag(friendUids, false);
                break;
            }
            case 102: {
                UserInfoCache.getInstance().updateNoDisturbFlag(staleUids, true);
                UserInfoCache.getInstance().updateNoDisturbFlag(friendUids, false);
                values.put(texts[1], 1);
                GroupInfoStorage.updateGroups(blockedUids, values);
                values.put(texts[1], 0);
                GroupInfoStorage.updateGroups(unblockedUids, values);
                break;
            }
            case 103: {
                // Type 103 writes only the texts[0] column, 1 for blockedUids and 0 for
                // unblockedUids.
                values.put(texts[0], 1);
                GroupInfoStorage.updateGroups(blockedUids, values);
                values.put(texts[0], 0);
                GroupInfoStorage.updateGroups(unblockedUids, values);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected final void processEvents(final List<EventNotification> events,
                                       final BasicCallback callback)  {

        // 来自缓存直接获取服务器最新列表, 不会操作HELPER中builer中的UID
        if (fromCache) {

            // Cached input starts one full-list task for the type and completes the callback with
            // 0 right away, without waiting for that task.
            Logger2.info(tag, texts[3] + operationType);
            switch (operationType) {
                case 100: {
                    new GetFriendListTask(null, false).execute();
                    break;
                }
                case 101: {
                    new GetBlackListTask(null, false).execute();
                    break;
                }
                case 102: {
                    new GetNoDisturbListTask(false).execute();
                    break;
                }
                case 103: {
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
                }
                default: {
                    break;
                }
            }
            Strings.doCompleteCallBack(callback, 0, texts[2]);
        } else {
            // Adds and removals are refreshed alike, since both sets are joined here.
            List<Long> allModifiedFriendUIDs = new ArrayList<Long>(staleUids);
            allModifiedFriendUIDs.addAll(friendUids);

            List<Long> allModifiedBlockedGroupIDs = new ArrayList<Long>(blockedUids);
            allModifiedBlockedGroupIDs.addAll(unblockedUids);

            // When nothing changed, the callback is completed and the method returns before
            // updateEvents, so these events are not recorded in SyncEventRecords.
            if (allModifiedFriendUIDs.isEmpty() && allModifiedBlockedGroupIDs.isEmpty()) {
                Strings.doCompleteCallBack(callback, 0, texts[2]);
                return;
            }
            // Refreshes still running; see isLastAnswer.
            final int[] pending = {(allModifiedFriendUIDs.isEmpty() ? 0 : 1) + (allModifiedBlockedGroupIDs.isEmpty() ? 0 : 1)};

            if (!allModifiedFriendUIDs.isEmpty()) {
                UserEvents.refreshUserInfos(
                        allModifiedFriendUIDs,
                        new UserEvents.UserInfoUpdateCallback() {
                            @Override
                            public final void gotResult(int responseCode, String responseMsg,
                                                        List<String> missedUIDs) {
                                // missedUIDs is not read. Only the answer chosen by isLastAnswer
                                // saves the changes and completes the callback, and it saves only
                                // on success.
                                if (!isLastAnswer(pending, responseCode)) return;
                                if (responseCode == 0) {
                                    saveRelationChanges();
                                }
                                Strings.doCompleteCallBack(callback, responseCode, responseMsg);
                            }
                        }
                );
            }

            if (!allModifiedBlockedGroupIDs.isEmpty()) {
                // LinkedHashMap keeps the group ids in the order blocked then unblocked. Each
                // entry starts with no group data.
                Map<Long, GroupEntity> tasks = new LinkedHashMap<Long, GroupEntity>();
                for (final long gid : allModifiedBlockedGroupIDs) {
                    GroupEntity groupEntity = new GroupEntity(gid, null);
                    tasks.put(gid, groupEntity);
                }
                new GetGroupInfoListTask(SdkConfig.getUserId(),
                        tasks,
                        new GetGroupInfoInBatchCallback() {
                            @Override
                            public final void gotResult(int responseCode, String reason,
                                                        Map<Long, GroupEntity> result) {
                                if (!isLastAnswer(pending, responseCode)) return;
                                if (responseCode == 0) {
                                    saveRelationChanges();
                                }
                                Strings.doCompleteCallBack(callback, responseCode, reason);
                            }
                        }
                        , false)
                        .execute();
            }
        }
        // Runs right after the refreshes are started, without waiting for their answers, so the
        // events are recorded even if a refresh later fails.
        SyncEventRecords.getInstance().updateEvents(0L, events);
    }
}
