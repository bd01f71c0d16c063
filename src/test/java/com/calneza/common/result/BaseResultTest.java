/*
 * Checks BaseResult's reflective mapping of @Column fields across JSON, request parameters, stored
 * files, SQL and ContentValues. Parsing accepts numbers and booleans sent as strings, dates in the
 * ResutDateFormat layout and nested record lists. The @Column flags toJSON, toParameter and
 * store2DB each drop a field from just that one output. An unset field from create holds a
 * sentinel and is left out of JSON and parameters, and boxed fields map the way primitives do.
 */
package com.calneza.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.calneza.common.target.ResutDateFormat;
import com.calneza.common.utils.DateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** C5: BaseResult parse / create / toJson / toParameter / store / restore / toSqlScript / getContentValues. */
@RunWith(RobolectricTestRunner.class)
public class BaseResultTest {

    /**
     * Nested record used as the element type of Person's tag list.
     */
    public static class Tag extends BaseResult {
        @Column("label") private String label;
    }

    public static class Person extends BaseResult {
        @Column("name") private String name;
        @Column("age") private int age;
        @Column("score") private double score;
        @Column("vip") private boolean vip;
        /**
         * Read from "2020-01-05" in YYYYMMDD layout.
         */
        @Column("born") @ResutDateFormat(ResutDateFormat.Type.YYYYMMDD) private Date born;
        /**
         * store2DB=false keeps tags out of the SQL script and ContentValues, though JSON and
         * parameters still carry them.
         */
        @Column(value = "tags", store2DB = false) private List<Tag> tags;
        /**
         * Parsed in, but left out of toJson and toParameter; it is still a database column.
         */
        @Column(value = "memo", toJSON = false, toParameter = false) private String memo;
    }

    public static class Counter extends BaseResult {
        @Column("boxed_count") private Integer boxed_count;
        @Column("boxed_flag") private Boolean boxed_flag;
    }

    static Person person() throws Exception {
        // age and vip come as strings, and name holds escaped quotes, so the parse must convert
        // and unescape.
        return BaseResult.parse(Person.class, new JSONObject("{\"name\":\"Bo \\\"B\\\"\",\"age\":\"41\",\"score\":1.5,"
                + "\"vip\":\"true\",\"born\":\"2020-01-05\",\"tags\":[{\"label\":\"a\"},{\"label\":\"b\"}],\"memo\":\"m\"}"));
    }

    @Test
    public void parseAndCreate() throws Exception {
        Person p = person();
        assertEquals("Bo \"B\"", p.name);
        assertEquals(41, p.age);
        assertEquals(1.5, p.score, 0);
        assertTrue(p.vip);
        assertEquals("2020-01-05", DateUtils.showDateTime(p.born, "yyyy-MM-dd"));
        assertEquals("b", p.tags.get(1).label);
        assertEquals("m", p.memo);
        Person empty = BaseResult.create(Person.class);
        // An unset int holds Integer.MAX_VALUE, which is how an empty value is told apart from 0.
        assertEquals(Integer.MAX_VALUE, empty.age);
        JSONObject json = new JSONObject(empty.toJson());
        // Unset numbers and the null name are left out, but the null list is written as an empty
        // array.
        assertFalse(json.has("age") || json.has("score") || json.has("name"));
        assertEquals(0, json.getJSONArray("tags").length());
    }

    @Test
    public void toJsonRoundTripsInAnyLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Finnish uses a comma as the decimal separator, so 1.5 must still round-trip through
        // toJson.
        Locale.setDefault(new Locale("fi", "FI"));
        try {
            Person p = person();
            String text = p.toJson();
            assertFalse(text.contains("memo"));
            Person back = BaseResult.parse(Person.class, new JSONObject(text));
            assertEquals(p.name, back.name);
            assertEquals(1.5, back.score, 0);
            assertEquals(41, back.age);
            assertTrue(back.vip);
            assertEquals(p.born, back.born);
            assertEquals("a", back.tags.get(0).label);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void toParameter() throws Exception {
        Map<String, Object> map = person().toParameter();
        assertEquals("Bo \"B\"", map.get("name"));
        assertEquals(41, map.get("age"));
        // toParameter writes the date as "yyyy-MM-dd HH:mm", unlike the plain date stored in
        // ContentValues.
        assertEquals("2020-01-05 00:00", map.get("born"));
        // Nested records are sent as one JSON string.
        assertEquals("[{\"label\":\"a\"},{\"label\":\"b\"}]", map.get("tags"));
        assertFalse(map.containsKey("memo"));
        map = BaseResult.create(Person.class).toParameter();
        // Unset sentinel values never become parameters.
        assertFalse(map.containsKey("age") || map.containsKey("score"));
    }

    @Test
    public void storeAndRestore() throws Exception {
        String dir = Files.createTempDirectory("store").toString();
        assertTrue(person().store(dir));
        Person back = BaseResult.restore(Person.class, dir);
        assertEquals("Bo \"B\"", back.name);
        assertEquals("b", back.tags.get(1).label);
        // remove deletes the stored file, so the next restore finds nothing and returns null.
        back.remove(dir);
        assertNull(BaseResult.restore(Person.class, dir));
        // An empty directory makes store return false.
        assertFalse(person().store(""));
    }

    @Test
    public void sqlScriptAndContentValues() throws Exception {
        // Drops and then creates the table named after the class, adding an _id key; String maps
        // to TEXT, int to INTEGER, double to REAL, boolean to INTEGER and Date to TEXT, and tags
        // is left out.
        assertEquals("DROP TABLE IF EXISTS Person;CREATE TABLE IF NOT EXISTS Person ( _id INTEGER PRIMARY KEY "
                + "AUTOINCREMENT,name TEXT,age INTEGER,score REAL,vip INTEGER,born TEXT,memo TEXT)",
                BaseResult.toSqlScript(true, Person.class));
        ContentValues values = person().getContentValues();
        // Six values: every column but tags.
        assertEquals(6, values.size());
        // The boolean is stored as 1.
        assertEquals(1, (int) values.getAsInteger("vip"));
        assertEquals("2020-01-05", values.getAsString("born"));
        // Passing names limits the values; two come back, so "NAME" still picks a column.
        values = person().getContentValues("NAME", "age");
        assertEquals(2, values.size());
        assertEquals(41, (int) values.getAsInteger("age"));
    }

    @Test
    public void boxedFieldsMapLikePrimitives() throws Exception {
        // Boxed types are parsed from strings just as primitives are.
        Counter counter = BaseResult.parse(Counter.class, new JSONObject("{\"boxed_count\":\"4\",\"boxed_flag\":\"true\"}"));
        assertEquals(Integer.valueOf(4), counter.boxed_count);
        assertTrue(counter.boxed_flag);
        counter.boxed_count = 3;
        counter.boxed_flag = null;
        // A null Boolean is left out, and the Integer is written as the string "3".
        assertEquals("{\"boxed_count\":\"3\"}", counter.toJson());
        ContentValues values = counter.getContentValues();
        assertEquals(1, values.size());
        assertEquals(3, (int) values.getAsInteger("boxed_count"));
        MatrixCursor cursor = new MatrixCursor(new String[] {"boxed_count", "boxed_flag"});
        // The flag column holds 1, which must be read back as true.
        cursor.addRow(new Object[] {7, 1});
        cursor.moveToFirst();
        Counter row = BaseResult.parse(Counter.class, cursor);
        assertEquals(Integer.valueOf(7), row.boxed_count);
        assertTrue(row.boxed_flag);
    }
}
