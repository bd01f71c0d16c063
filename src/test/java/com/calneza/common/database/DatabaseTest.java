/*
 * Robolectric tests of the package's database layer. The first test mounts a BaseProvider subclass
 * whose table name is the last URI segment and whose schema comes from Room's @Column fields. It
 * then inserts, updates, deletes and queries through a ContentResolver, and checks that the
 * database file lies under the app path set in Config. The second test opens a BaseDBHelper at
 * version 1 and then at version 2, to check that its init listener hears both create and upgrade.
 * It also tests the transactional script runner and initDatabase.
 */
package com.calneza.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calneza.common.define.Config;
import com.calneza.common.result.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** C6: BaseProvider with DBNAME / DBVERSION and DatabaseContext, BaseDBHelper. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    public static class Room extends BaseResult {
        @Column("number") private String number;
        @Column("floor") private int floor;
        @Column("free") private boolean free;
    }

    public static class Provider extends BaseProvider {
        @Override
        protected void extendCreate(BaseDBHelper helper) {
            // The script is split on semicolons so that each statement runs on its own.
            helper.setListener((h, db, upgrade) -> h.executeSctipt(db, BaseResult.toSqlScript(true, Room.class).split(";")));
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return dbHelper.query(uri.getLastPathSegment(), columns, selection, args, null, null, order, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The helper reports success as a boolean. The provider answers with the same uri on
            // success and null on failure.
            return dbHelper.insert(uri.getLastPathSegment(), null, values) ? uri : null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update and delete return 1 or 0 from the helper's boolean, not a count of rows.
            return dbHelper.update(uri.getLastPathSegment(), selection, args, values) ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return dbHelper.delete(uri.getLastPathSegment(), selection, args) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void providerStoresRecordsInTheAppPath() throws Exception {
        // Set before the provider is created, so its database file is created under this root.
        Config.setAppExtRootPath("hoteluser");
        Robolectric.setupContentProvider(Provider.class, "com.jalriza.hoteluser.rooms");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri rooms = Uri.parse("content://com.jalriza.hoteluser.rooms/Room");
        Room room = new Room();
        room.number = "101";
        room.floor = 1;
        room.free = true;
        // A successful insert returns the request uri unchanged.
        assertEquals(rooms, resolver.insert(rooms, room.getContentValues()));
        room.number = "202";
        room.floor = 2;
        // The same object is reused and only number and floor change, so room 202 is inserted with
        // free still true.
        resolver.insert(rooms, room.getContentValues());
        ContentValues busy = new ContentValues();
        busy.put("free", 0);
        // Marks room 202 busy. One match gives 1.
        assertEquals(1, resolver.update(rooms, busy, "number = ?", new String[] {"202"}));
        // No room 303 exists, so the delete reports 0.
        assertEquals(0, resolver.delete(rooms, "number = ?", new String[] {"303"}));
        List<Room> list = new ArrayList<>();
        // Sorted by number, so 101 comes first and 202 second.
        try (Cursor cursor = resolver.query(rooms, null, null, null, "number")) {
            while (cursor.moveToNext()) {
                list.add(BaseResult.parse(Room.class, cursor));
            }
        }
        assertEquals(2, list.size());
        assertEquals("202", list.get(1).number);
        assertEquals(2, list.get(1).floor);
        // free, written as 0 by the update, reads back as false.
        assertFalse(list.get(1).free);
        assertTrue(list.get(0).free);
        // The database file is named after the app root path and lies in its database folder.
        assertTrue(new File(Config.getAppPath("database", true), "hoteluser.db").isFile());
    }

    @Test
    public void helperUpgradesAndRunsScripts() throws Exception {
        Context context = new DatabaseContext(RuntimeEnvironment.getApplication());
        List<Boolean> inits = new ArrayList<>();
        // Records the upgrade flag of each call, then runs the table-creation script for t.
        BaseDBHelper.OnInitDataBaseListener listener = (h, db, upgrade) -> {
            inits.add(upgrade);
            h.executeSctipt(db, BaseDBHelper.formatCreateScript("t", "a TEXT"));
        };
        BaseDBHelper helper = new BaseDBHelper(context, "up.db", 1).setListener(listener);
        // First use creates the version 1 database, so the listener records false.
        assertTrue(helper.executeSctiptWithTrans("INSERT INTO t (a) VALUES (?)", new Object[] {"x"}));
        // A missing table makes the transaction fail, and the call returns false instead of
        // throwing.
        assertFalse(helper.executeSctiptWithTrans("INSERT INTO missing (a) VALUES (?)", new Object[] {"x"}));
        helper.close();
        // Reopening the same file at version 2 is an upgrade, recorded as true. The row written at
        // version 1 is still there afterwards.
        helper = new BaseDBHelper(context, "up.db", 2).setListener(listener);
        try (Cursor cursor = helper.query("SELECT a FROM t", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("x", cursor.getString(0));
        }
        helper.close();
        assertEquals("[false, true]", inits.toString());
        String file = context.getDatabasePath("init.db").getPath();
        // initDatabase creates a database file at the given path.
        BaseDBHelper.initDatabase(file);
        assertTrue(new File(file).isFile());
    }
}
