// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.async.Task;

/**
 * Async methods return null here, not a Task as in the SDK, so chained continuations throw.
 */
public class ConversationDao {
    public static Cursor query(String table, String[] columns, String selection, String[] args, String groupBy, String orderBy) { return null; }
    public static Cursor rawQuery(String sql, String[] args) { return null; }
    public static Task<Cursor> rawQueryAsync(String sql, String[] args) { return null; }
    public static long insert(String table, ContentValues values) { return 0; }
    public static Task<Long> insertAsync(String table, ContentValues values) { return null; }
    public static boolean update(String table, ContentValues values, String selection, String[] args) { return false; }
    public static Task<Boolean> updateAsync(String table, ContentValues values, String selection, String[] args) { return null; }
}
