/*
 * Stores and reads user records in a local SQLite table through ConversationDao, turning
 * UserInfoImpl objects into ContentValues rows and Cursor rows back into UserInfoImpl. Writes
 * first learn whether the user exists with a count query on user name plus appKey, then insert or
 * update. saveUser does this asynchronously with Task chains and saveUserInfo does it
 * synchronously. After a successful write, notifyUserChanged pushes the new display name, avatar
 * path and raw values to ConversationStore, refreshes UnreadCounter when the no-disturb column was
 * written, and fires UserEvents. Most entry points first check DbGuard.isReady and return 0, null,
 * false or a completed false task when it says no. Column, table and log texts all come from the
 * shared STRINGS array.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserInfoImpl;
import cn.jpush.im.android.async.Continuation;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.utils.DbGuard;
import cn.jpush.im.android.utils.Logger2;
import cn.jpush.im.android.utils.Strings;
import cn.jpush.im.android.utils.UserEvents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so STRINGS is the only shared state and no instance is ever needed.
 */
public final class UserDao {
    // 运行时解码的字符串常量
    private static final String[] STRINGS = decodeAll(new String[]{
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", ""
    });

    /**
     * Returns a new array of the same length in which each string keeps its length. Each character
     * is XORed with one of five fixed keys, chosen by its position, and the input array is left
     * untouched.
     */
    private static String[] decodeAll(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key repeats every five characters, so positions 0, 5 and 10 of a string
                // share one key and positions 2 and 7 share another.
                switch (j % 5) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 120;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[j] = (char) (key ^ chars[j]);
            }
            // Interning makes equal decoded texts share one String instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * 从 user 表中通过用户名获取用户 id
     */
    static long queryUserIdByName(SQLiteDatabase db, String userName){
        // Uses the caller's SQLiteDatabase directly rather than ConversationDao, and reads only
        // the id column of the first row that matches the user name. It returns 0 when the guard
        // refuses, the cursor is null or no row matches.
        if (DbGuard.isReady(STRINGS[16])) {
            Cursor cursor = db.query(STRINGS[2], new String[]{STRINGS[1]},
                    Strings.buildSelection(new String[]{STRINGS[7]}), new String[]{userName},
                    null, null, null);
            long result = 0;
            // The cursor is closed on every path, including the empty one.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                try {
                    result = cursor.moveToNext() ? cursor.getLong(cursor.getColumnIndex(STRINGS[1])) : 0L;
                } finally {
                    cursor.close();
                }
            }
            return result;
        }
        return 0;
    }
    /**
     * Matches on user name and appKey together, so one name under two appKeys yields two distinct
     * ids. readUserId closes the cursor and returns 0 when no row matches.
     */
    static long queryUserIdByNameAndAppKey(String userName, String appKey){
        final String selection = Strings.buildSelection(new String[]{STRINGS[7], STRINGS[8]});
        final String[] selectionArgs = new String[]{userName, appKey};
        final String[] columns = new String[]{
                STRINGS[1]
        };
        if (DbGuard.isReady(STRINGS[20])) {
            return readUserId(ConversationDao.query(STRINGS[2], columns, selection,
                    selectionArgs, null, null));
        }
        return 0;
    }

    /**
     * 按用户 id 更新用户信息
     * @return true | false
     */
    static Task<Boolean> updateUserById(final ContentValues values, final long userId) {
        // The row is matched by the id column. The change is announced only when the update
        // reports true, and notifyUserChangedById reads the cached user, so a user missing from
        // UserInfoCache produces no notification.
        if (DbGuard.isReady(STRINGS[6])) {
            return ConversationDao.updateAsync(STRINGS[2], values,
                    Strings.buildSelection(new String[]{STRINGS[1]}), new String[]{String.valueOf(userId)})
                    .continueWith(new Continuation<Boolean, Boolean>() {
                        @Override
                        public Boolean then(Task<Boolean> task) throws Exception {
                            boolean result = task.getResult();
                            if (result) {
                                notifyUserChangedById(userId, values);
                            }
                            return result;
                        }
                    });
        }
        // With the guard closed, no write and no notification happen; callers just receive a
        // completed false task.
        return Task.forResult(false);
    }

    /**
     *  @return true | false
     */
    public static Task<Boolean> saveUser(final UserInfoImpl userInfo) {
        if (userInfo == null) {
            Logger2.error(STRINGS[11], STRINGS[10]);
            return Task.forResult(false);
        }
        // Gender text is mapped onto the Gender enum before the existence query and the write, so
        // the object handed to listeners already carries it.
        normalizeGender(userInfo);

        final String userName;
        final String appKey;
        userName = userInfo.getUserName();
        appKey = userInfo.getAppKey();
        final Task<Boolean> existTask;
        if (DbGuard.isReady(STRINGS[9])) {
            // The raw SQL is the STRINGS[12] prefix followed by a name-and-appKey selection.
            // hasUser then reads the count column from its result.
            existTask = ConversationDao.rawQueryAsync(STRINGS[12] + Strings.buildSelection(new String[]{STRINGS[7], STRINGS[8]}),
                    new String[]{userName, appKey})
                    .continueWith(new Continuation<Cursor, Boolean>() {
                        @Override
                        public Boolean then(Task<Cursor> task) throws Exception {
                            return hasUser(task.getResult());
                        }
                    });
        } else {
            // A closed guard is treated as "not present", so the chain goes on to insertAsync,
            // which this method does not gate itself.
            existTask = Task.forResult(false);
        }
        return existTask.continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                boolean exists = task.getResult();
                if (exists) {
                    // For an existing user, the update passes every flag as true: listeners are
                    // notified and the blacklist, no-disturb and friend columns are all
                    // overwritten from userInfo.
                    return updateUser(userInfo, true, true, true, true);
                } else {
                    return insertUser(userInfo).continueWithTask(new Continuation<Long, Task<Boolean>>() {
                        @Override
                        public Task<Boolean> then(Task<Long> task) throws Exception {
                            // The inserted row id becomes a boolean; any id of 0 or below counts
                            // as failure.
                            return Task.forResult(task.getResult() > 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * 通过用户 id 查询该用户
     * @return 用户信息
     */
    protected static UserInfoImpl getUser(long userId) {
        // Passing null columns selects every column. readLastUser keeps the last matching row, and
        // null comes back both when the guard refuses and when no row matches.
        String selection = Strings.buildSelection(new String[]{STRINGS[1]});
        String[] selectionArgs = new String[]{String.valueOf(userId)};
        return DbGuard.isReady(STRINGS[9]) ? readLastUser(ConversationDao.query(STRINGS[2], null,
                selection, selectionArgs, null, null)) : null;
    }

    /**
     * 获得全部的用户信息
     * @return 用户信息
     */
    static List<UserInfo> getAllUsers() {
        // Returns null when the guard refuses, but an empty list when the table has no matching
        // rows, so callers must handle both.
        return DbGuard.isReady(STRINGS[4]) ? readUserList(ConversationDao.query(STRINGS[2], null,
                STRINGS[3], null, null, null)) : null;
    }

    /**
     * Writes each row into the map keyed by its user id, replacing the entry the caller put there.
     * Ids with no row keep whatever value they already had, and the cursor is always closed.
     */
    private static void fillUserMap(Cursor cursor, Map<Long, UserInfoImpl> userMap) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    UserInfoImpl userInfo = readUser(cursor);
                    userMap.put(userInfo.getUserID(), userInfo);
                }
            } finally {
                cursor.close();
            }
        }
        userMap.values();
    }

    /**
     * Fills the caller's map in place. Its key set becomes an IN clause on the id column, appended
     * to the STRINGS[40] SQL prefix and run as a raw query with no bound arguments.
     */
    static void loadUsersByIds(Map<Long, UserInfoImpl> userMap) {
        if (DbGuard.isReady(STRINGS[42])) {
            Set<Long> idSet = userMap.keySet();
            String idClause = Strings.buildInSelection(STRINGS[1], idSet);
            final String selection;
            // An empty key set gives an empty clause. The method then logs and returns without
            // querying, so an empty map stays empty.
            if (TextUtils.isEmpty(idClause)) {
                Logger2.debug(STRINGS[11], STRINGS[41]);
                selection = null;
            } else {
                selection = STRINGS[40] + idClause;
            }
            final String[] selectionArgs = null;

            if (selection == null) {
                Logger2.info(STRINGS[11], STRINGS[39]);
                return;
            }
            Cursor cursor = ConversationDao.rawQuery(selection, selectionArgs);
            fillUserMap(cursor, userMap);
        }
    }

    /**
     * 插入或更新
     * @return true | false
     */
    static boolean saveUserInfo(UserInfoImpl userInfo, boolean notify, boolean updateBlacklist,
                                boolean updateNoDisturb, boolean updateFriendInfo) {
        // Synchronous counterpart of saveUser with the same name-and-appKey existence check. The
        // insert path always writes every optional column group and always notifies; only the
        // update path honours the notify and update flags.
        if (userInfo == null) {
            Logger2.error(STRINGS[11], STRINGS[14]);
            return false;
        }
        normalizeGender(userInfo);

        final String userName;
        final String appKey;
        userName = userInfo.getUserName();
        appKey = userInfo.getAppKey();

        final boolean containFields;
        if (DbGuard.isReady(STRINGS[9])) {
            String sql = STRINGS[12] + Strings.buildSelection(new String[]{STRINGS[7], STRINGS[8]});
            // rawQuery runs on the calling thread, so this method blocks until the count query
            // finishes.
            containFields = hasUser(ConversationDao.rawQuery(sql, new String[]{userName, appKey}));
        } else {
            containFields = false;
        }

        //如果在数据库中还没有这个用户信息, 则直接插入
        if (!containFields) {
            // A new row gets all optional groups, whatever flags the caller passed.
            ContentValues values = buildUserValues(userInfo, true, true, true);
            long ret = ConversationDao.insert(STRINGS[2], values);
            if (ret > 0) {
                notifyUserChanged(userInfo, values);
            }
            return ret > 0;
        }

        //用户信息已经存在时, 更新数据库
        boolean updateRet = false;
        if (DbGuard.isReady(STRINGS[6]) && userInfo != null) {
            ContentValues values = buildUserValues(userInfo, updateBlacklist, updateNoDisturb,
                    updateFriendInfo);
            // The existing row is found by name and appKey, not by id, and the id column is
            // rewritten from userInfo along with the rest.
            updateRet = ConversationDao.update(STRINGS[2], values, Strings.buildSelection(new String[]{STRINGS[7], STRINGS[8]}), new String[]{userInfo.getUserName(), userInfo.getAppKey()});
            if (updateRet && notify) {
                notifyUserChanged(userInfo, values);
            }
        }
        return updateRet;
    }

    /**
     * 插入用户信息
     * @return row id | 0
     */
    protected static Task<Long> insertUser(final UserInfoImpl userInfo) {
        // Every optional column group is written. The insert's own task is passed through
        // unchanged, so callers receive the row id, with notification only when that id is
        // positive.
        final ContentValues values = buildUserValues(userInfo, true, true, true);
        return ConversationDao.insertAsync(STRINGS[2], values).continueWithTask(new Continuation<Long, Task<Long>>() {
            @Override
            public Task<Long> then(Task<Long> task) throws Exception {
                if (task.getResult() > 0) {
                    notifyUserChanged(userInfo, values);
                }
                return task;
            }
        });
    }

    /**
     * 更新用户信息
     * @return true | false
     */
    protected static Task<Boolean> updateUser(final UserInfoImpl userInfo, final boolean notify,
            final boolean updateBlacklist, final boolean updateNoDisturb,
            final boolean updateFriendInfo) {
        boolean updateRet = false;
        // A refused guard or a null userInfo both end in a completed false task without touching
        // the database.
        if (DbGuard.isReady(STRINGS[6]) && userInfo != null) {
            final ContentValues values = buildUserValues(userInfo, updateBlacklist, updateNoDisturb,
                    updateFriendInfo);
            // The row is matched by user name and appKey. The notify flag only gates the listener
            // call, not the write itself.
            return ConversationDao.updateAsync(STRINGS[2], values, Strings.buildSelection(new String[]{STRINGS[7], STRINGS[8]}),
                    new String[]{userInfo.getUserName(), userInfo.getAppKey()}).continueWith(new Continuation<Boolean, Boolean>(){

                @Override
                public Boolean then(Task<Boolean> task) throws Exception {
                    boolean ret = task.getResult();
                    if (ret && notify) {
                        notifyUserChanged(userInfo, values);
                    }
                    return ret;
                }
            });
        }
        return Task.forResult(updateRet);
    }

    /**
     * Always writes the id, name, profile fields, appKey, mTime and extras. The blacklist,
     * no-disturb and friend groups are added only when their flags are set, so an update with a
     * flag cleared leaves those stored columns as they were.
     */
    private static ContentValues buildUserValues(UserInfoImpl userInfo, boolean updateBlacklist,
                                                 boolean updateNoDisturb, boolean updateFriendInfo) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[1], userInfo.getUserID());
        values.put(STRINGS[7], userInfo.getUserName());
        values.put(STRINGS[22], userInfo.getNickname());
        values.put(STRINGS[34], userInfo.getSignature());
        values.put(STRINGS[32], userInfo.getGenderText());
        values.put(STRINGS[38], userInfo.getBirthday());
        values.put(STRINGS[29], userInfo.getRegion());
        values.put(STRINGS[31], userInfo.getAvatar());
        values.put(STRINGS[8], userInfo.getAppKey());
        values.put(STRINGS[35], userInfo.getStar());
        values.put(STRINGS[28], userInfo.getAddress());
        values.put(STRINGS[36], userInfo.getmTime());
        values.put(STRINGS[33], userInfo.getExtrasJson());
        if (updateBlacklist) {
            values.put(STRINGS[0], userInfo.getBlacklist());
        }
        if (updateNoDisturb) {
            values.put(STRINGS[18], userInfo.getNoDisturb());
        }
        if (updateFriendInfo) {
            // The friend flag is stored as 1 or 0; readUser treats only 1 as a friend.
            values.put(STRINGS[5], userInfo.isFriend() ? 1 : 0);
            values.put(STRINGS[19], userInfo.getNotename());
            values.put(STRINGS[15], userInfo.getNoteText());
        }
        return values;
    }

    /**
     * Returns a two-element array with the user name at index 0 and the appKey at index 1. Both
     * stay null when no row matches, and the cursor is always closed.
     */
    private static String[] readNameAndAppKey(Cursor cursor) {
        String[] result = new String[2];
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result[0] = cursor.getString(cursor.getColumnIndex(STRINGS[7]));
                    result[1] = cursor.getString(cursor.getColumnIndex(STRINGS[8]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Reads the id column from the first row only and yields 0 for a null or empty cursor, closing
     * the cursor either way.
     */
    private static long readUserId(Cursor cursor) {
        long result = 0L;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex(STRINGS[1]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    // 读取计数列, 大于 0 表示用户已存在
    private static boolean hasUser(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // Each row overwrites count, so with several rows only the last one decides the
                // result; a count query returns a single row.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(STRINGS[13]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return count > 0;
    }

    /**
     * 查询数据库所有用户信息
     * @return 用户信息
     */
    private static List<UserInfo> readUserList(Cursor cursor) {
        // Never returns null: a null or empty cursor gives an empty list. Every row goes through
        // readUser, which may also fix up a missing appKey.
        List<UserInfo> localUserList = new ArrayList<UserInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    localUserList.add(readUser(cursor));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return localUserList;
    }

    /**
     * Reads only the cursor's current row and neither moves nor closes it; the caller positions
     * and closes the cursor. It returns null only when the cursor is null.
     */
    private static UserInfoImpl readUser(Cursor cursor) {
        UserInfoImpl userInfo = null;
        if (cursor != null) {
            userInfo = new UserInfoImpl();
            userInfo.setUserID(cursor.getLong(cursor.getColumnIndex(STRINGS[1])));
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex(STRINGS[7])));
            userInfo.setNickname(cursor.getString(cursor.getColumnIndex(STRINGS[22])));
            userInfo.setNotename(cursor.getString(cursor.getColumnIndex(STRINGS[19])));
            userInfo.setNoteText(cursor.getString(cursor.getColumnIndex(STRINGS[15])));
            userInfo.setSignature(cursor.getString(cursor.getColumnIndex(STRINGS[34])));
            userInfo.setBirthday(cursor.getString(cursor.getColumnIndex(STRINGS[38])));
            userInfo.setRegion(cursor.getString(cursor.getColumnIndex(STRINGS[29])));
            userInfo.setAddress(cursor.getString(cursor.getColumnIndex(STRINGS[28])));
            userInfo.setStar(cursor.getInt(cursor.getColumnIndex(STRINGS[35])));
            userInfo.setBlacklist(cursor.getInt(cursor.getColumnIndex(STRINGS[0])));
            userInfo.setNoDisturb(cursor.getInt(cursor.getColumnIndex(STRINGS[18])));
            String gender = cursor.getString(cursor.getColumnIndex(STRINGS[32]));
            userInfo.setFriend(cursor.getInt(cursor.getColumnIndex(STRINGS[5])) == 1);
            userInfo.setExtrasJson(cursor.getString(cursor.getColumnIndex(STRINGS[33])));
            // The gender text is set before normalizeGender runs, because the enum is derived from
            // that text.
            userInfo.setGenderText(gender);
            normalizeGender(userInfo);
            userInfo.setAvatar(cursor.getString(cursor.getColumnIndex(STRINGS[31])));
            userInfo.setmTime(cursor.getInt(cursor.getColumnIndex(STRINGS[36])));
            String appKey = cursor.getString(cursor.getColumnIndex(STRINGS[8]));
            // A row stored without an appKey gets the one from JCoreInterface, both on the
            // returned object and, if the guard allows, in the table.
            if (TextUtils.isEmpty(appKey)) {
                appKey = JCoreInterface.getAppKey();
                userInfo.setAppKey(appKey);

                final String username = userInfo.getUserName();

                //update appKey
                if (DbGuard.isReady(STRINGS[37])) {
                    if (username == null) {
                        Logger2.warn(STRINGS[11], STRINGS[30]);
                        Task.forResult(false);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(STRINGS[8], JCoreInterface.getAppKey());
                        // The fix-up write matches on user name alone and is not awaited. Every
                        // row with that name receives the current appKey, and its outcome never
                        // reaches this method's caller.
                        ConversationDao.updateAsync(STRINGS[2], values, Strings.buildSelection(new String[]{STRINGS[7]}), new String[]{username});
                    }
                }
            } else {
                userInfo.setAppKey(appKey);
            }
        }
        return userInfo;
    }

    /**
     * Walks every row and keeps the last one read. It returns null for a null or empty cursor and
     * always closes the cursor.
     */
    private static UserInfoImpl readLastUser(Cursor cursor) {
        UserInfoImpl userInfo = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    userInfo = readUser(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return userInfo;
    }

    /**
     * Maps the gender text onto the Gender enum. Text that matches no branch leaves the object's
     * current gender unchanged.
     */
    private static void normalizeGender(UserInfoImpl userInfo) {
        String gender = userInfo.getGenderText();
        if (gender.equals("")) {
            userInfo.setGender(UserInfo.Gender.unknown);
        } else if (gender.equals("")) {
            userInfo.setGender(UserInfo.Gender.male);
        } else if(gender.equals("")) {
            userInfo.setGender(UserInfo.Gender.female);
        }
    }

    /**
     * 按用户 id 批量更新用户信息
     * @return true | false
     */
    static Task<Boolean> updateUsersByIds(final Collection<Long> ids, final ContentValues values) {
        // A null or empty id collection returns false without touching the database. The ids are
        // written into the IN clause itself, which is why the selection arguments are null.
        if (DbGuard.isReady(STRINGS[6]) && ids != null && !ids.isEmpty()) {
            final String usersSelection = Strings.buildInSelection(STRINGS[1], ids);
            return ConversationDao.updateAsync(STRINGS[2], values, usersSelection, null).continueWith(new Continuation<Boolean, Boolean>() {
                @Override
                public Boolean then(Task<Boolean> task) throws Exception {
                    boolean ret = task.getResult();
                    if (ret) {
                        // Each id is announced separately through the cache lookup, so only cached
                        // users reach ConversationStore and the listeners.
                        for (Long id : ids) {
                            notifyUserChangedById(id, values);
                        }
                    }
                    return task.getResult();
                }
            });
        }
        return Task.forResult(false);
    }

    /**
     * 按条件查询首行的整型字段
     */
    private static int queryIntColumn(final String column, final String[] selectionArgs,
                                      final String targetField) {
        // Builds a one-argument selection from the given column plus STRINGS[17] and reads one
        // column from the first matching row, with no DbGuard check. For example, getBlacklist(42)
        // binds "42" against the id column and returns the blacklist value, or 0 when no row
        // matches.
        final String selection = column + STRINGS[17];
        final String[] columns = new String[]{targetField};
        final String orderBy = null;
        final String groupBy = null;
        Cursor cursor = ConversationDao.query(STRINGS[2], columns, selection, selectionArgs,
                groupBy, orderBy);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(targetField));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    private static String queryStringColumn(final String column, final String[] selectionArgs,
                                            final String targetField) {
        final String selection = column + STRINGS[17];
        final String[] columns = new String[]{targetField};
        final String orderBy = null;
        final String groupBy = null;
        Cursor cursor = ConversationDao.query(STRINGS[2], columns, selection, selectionArgs,
                groupBy, orderBy);
        // Defaults to an empty string when no row matches. A matching row whose column holds SQL
        // NULL still yields null from getString.
        String result = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(targetField));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     *  通过用户id获取用户黑名单, 0 | 1
     */
    static int getBlacklist(long userId) {
        // Reads the column that buildUserValues fills from getBlacklist, or 0 for an unknown id.
        return queryIntColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[0]);
    }

    /**
     * 通过用户id获取用户备注名
     */
    static String getNoteName(long userId) {
        // Reads the note-name column by id, giving "" when no row exists.
        return queryStringColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[19]);
    }

    /**
     * 获取通过用户id获取用户备注
     */
    static String getNoteText(long userId) {
        // Reads the note-text column by id, giving "" when no row exists.
        return queryStringColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[15]);
    }

    /**
     * 获取通过用户id获取是否为免打扰, 0 | 1
     */
    static int getNoDisturb(long userId) {
        // Reads the no-disturb column by id, or 0 when no row exists.
        return queryIntColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[18]);
    }

    /**
     * 通过用户id获取是否为好友 0 | 1
     */
    static int getFriendFlag(long userId) {
        // Reads the 1/0 friend column written by buildUserValues, or 0 when no row exists.
        return queryIntColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[5]);
    }

    private static void notifyUserChangedById(long userId, ContentValues values) {
        // The user is taken from UserInfoCache rather than the database. A null from the cache
        // makes notifyUserChanged do nothing.
        notifyUserChanged(UserInfoCache.getInstance().get(userId), values);
    }

    /**
     * Runs after the write, so any lookups here see the new row. The conversation display name
     * follows these rules: a non-empty note name wins; otherwise a new nickname is used only if
     * the stored note name is empty; otherwise, if the values carry an empty note name, meaning it
     * was cleared, the stored nickname is used.
     */
    private static void notifyUserChanged(UserInfoImpl userInfo, ContentValues values) {
        if (userInfo != null) {
            final String username = userInfo.getUserName();
            final String appKey = userInfo.getAppKey();
            final long userId = userInfo.getUserID();
            String newName = null;
            boolean updated = false;
            String newNickname = values.getAsString(STRINGS[22]);
            String newNoteName = values.getAsString(STRINGS[19]);
            // Example: values with note name "x" set the display name to "x" straight away,
            // without any query.
            if (!TextUtils.isEmpty(newNoteName)) {
                Logger2.debug(STRINGS[11], STRINGS[23]);
                newName = newNoteName;
                updated = true;
            } else {
                if (!TextUtils.isEmpty(newNickname)) {
                    // A new nickname "n1" combined with a stored note name "x" leaves the display
                    // name alone, because the note name takes precedence.
                    newName = queryStringColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[19]);
                    if (TextUtils.isEmpty(newName)) {
                        Logger2.debug(STRINGS[11], STRINGS[24]);
                        newName = newNickname;
                        updated = true;
                    }
                } else {
                    // This branch runs only when the note-name key holds an empty string. Being
                    // absent or null means the note name was not touched, so no fallback is
                    // needed.
                    if (newNoteName != null) {
                        String nickname = queryStringColumn(STRINGS[1], new String[]{String.valueOf(userId)}, STRINGS[22]);
                        if (!TextUtils.isEmpty(nickname)) {
                            Logger2.debug(STRINGS[11], STRINGS[26]);
                            newName  = nickname;
                            updated = true;
                        }
                    }
                }
            }
            if (updated) {
                Logger2.debug(STRINGS[11], STRINGS[27] + newName);
                ConversationStore.getInstance().updateDisplayName(ConversationType.single, username, appKey, newName);
            }
            // The avatar path comes from the in-memory userInfo rather than from the values, so it
            // is pushed whenever a file is set, even if the avatar did not change.
            if (userInfo.getAvatarFile() != null) {
                Logger2.debug(STRINGS[11], STRINGS[25] + userInfo.getAvatarFile());
                ConversationStore.getInstance().updateAvatarPath(ConversationType.single, username, appKey,
                        userInfo.getAvatarFile().getAbsolutePath());
            }
            ConversationStore.getInstance().onUserValuesChanged(username, appKey, values);
            // Unread counts are recomputed only when the no-disturb column was part of this write,
            // because that setting affects them.
            if (values.containsKey(STRINGS[18])) {
                UnreadCounter.refresh();
            }

            // The update event fires for every non-null user, even when neither the display name
            // nor the avatar changed.
            UserEvents.onUserUpdated(username, appKey, userId);
        }
    }

    /**
     * Returns null when the guard refuses, and a two-element array of nulls when the id has no
     * row, so callers must check both the array and its entries.
     */
    static String[] getUserNameAndAppKey(long userId) {
        final String[] columns = new String[]{STRINGS[7], STRINGS[8]};
        final String selection = Strings.buildSelection(new String[]{STRINGS[1]});
        final String[] selectionArgs = new String[]{String.valueOf(userId)};
        final String orderBy = null;
        final String groupBy = null;

        if (DbGuard.isReady(STRINGS[21])) {
            Cursor cursor = ConversationDao.query(STRINGS[2], columns, selection, selectionArgs,
                    groupBy, orderBy);
            return readNameAndAppKey(cursor);
        }
        return null;
    }
}
