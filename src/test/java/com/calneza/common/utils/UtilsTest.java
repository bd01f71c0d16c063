/*
 * Exercises the shared utility classes under Robolectric, so that Android calls such as
 * SharedPreferences and package lookups run on the JVM. Each test stands alone. dates covers date
 * parsing and formatting round trips. filesAndLog covers copying, moving and deleting files, then
 * where the error logger writes. The third test covers preference storage, string padding, package
 * queries and reflective reads. encryption checks the digest and both cipher round trips.
 * filesAndLog also sets the global Config root path before its first log call, because the
 * logger's folder is derived from it.
 */
package com.calneza.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calneza.common.define.Config;
import com.calneza.common.subscriber.Subscriber;
import com.calneza.common.subscriber.UserDetail;
import com.calneza.common.utils.app.ApkUtils;
import com.calneza.common.utils.refl.ReflectUtils;
import com.calneza.common.utils.security.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** C9: DateUtils, FileUtils, LoggerUtils, StorageUtils, StringUtils, ApkUtils, ReflectUtils, EncryptUtil. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dates() {
        // With the dash splitter, stringToDate takes a full "yyyy-MM-dd HH:mm:ss" string. The next
        // assertions show that leaving out the seconds makes it return null rather than throw.
        Date date = DateUtils.stringToDate("2012-10-11 12:33:05", DateUtils.DATE_SPLIT_ENUM.DATE_SPLIT_LINE);
        assertEquals("2012/10/11 12:33", DateUtils.showDateTime(date, "yyyy/MM/dd HH:mm"));
        assertNull(DateUtils.stringToDate("2012-10-11 12:33", DateUtils.DATE_SPLIT_ENUM.DATE_SPLIT_LINE));
        // formatDate rejects the same seconds-less input with null.
        assertNull(DateUtils.formatDate("2012-10-11 12:33", DateUtils.DATE_SPLIT_ENUM.DATE_SPLIT_LINE));
        // A null date formats to an empty string, not an exception.
        assertEquals("", DateUtils.showDateTime(null));
        DateUtils dates = new DateUtils();
        // getNextDay rolls over both month and year: 2012-12-31 plus one day is 2013-01-01.
        assertEquals("2013-01-01", dates.getNextDay("2012-12-31", 1));
        // format11 writes month and day with 月/日 markers and no year. The next assertion shows
        // setStringToDate11 parses that text back to a date that formats identically, even though
        // the year is not in the text.
        String text = dates.format11(date);
        assertEquals("10月11日 12:33", text);
        assertEquals(text, dates.format11(dates.setStringToDate11(text)));
        // format6 must agree with the platform's default-locale date instance for the same date.
        assertEquals(java.text.DateFormat.getDateInstance().format(date), dates.format6(date));
        // formatTime takes milliseconds. 90061000 ms is 90061 s, which is 86400 s (one day) plus
        // 3661 s (1 h 1 min 1 s). The result has two spaces after the day marker.
        assertEquals("1天  01:01:01", DateUtils.formatTime(90061000L));
    }

    @Test
    public void filesAndLog() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        File from = new File(dir, "a.txt");
        Files.write(from.toPath(), "abc".getBytes());
        // The "sub" folder does not exist yet, so copyFile must create missing parent folders to
        // return true.
        String to = FileUtils.combine(dir.getPath(), "sub", "b.txt");
        assertTrue(FileUtils.copyFile(from.getPath(), to));
        // Moving to a free target succeeds and removes the source, as the next line checks.
        assertTrue(FileUtils.moveFile(to, FileUtils.combine(dir.getPath(), "c.txt")));
        assertFalse(FileUtils.exists(to));
        assertEquals("abc", new String(Files.readAllBytes(new File(dir, "c.txt").toPath())));
        Files.write(from.toPath(), "xyz".getBytes());
        // Moving onto an existing c.txt returns false. It leaves the target's "abc" untouched and
        // keeps the source file; it does not overwrite.
        assertFalse(FileUtils.moveFile(from.getPath(), FileUtils.combine(dir.getPath(), "c.txt")));
        assertEquals("abc", new String(Files.readAllBytes(new File(dir, "c.txt").toPath())));
        assertTrue(from.exists());
        // deleteFile on a folder removes everything inside it, so both files are gone afterwards.
        FileUtils.deleteFile(dir.getPath());
        assertFalse(new File(dir, "c.txt").exists() || from.exists());
        // Copying a source that no longer exists returns false instead of throwing.
        assertFalse(FileUtils.copyFile(from.getPath(), to));

        // With an empty log root, the logger falls back to Config's log path. That is why the app
        // root is set before the first Error call and why the next assertion compares against
        // Config.getLogPath.
        LoggerUtils.setLogRootPath("");
        Config.setAppExtRootPath("hotel");
        LoggerUtils.getInstance(UtilsTest.class).Error("filesAndLog", "disk full");
        assertEquals(Config.getLogPath(true), LoggerUtils.getLogRootPath());
        String logs = "";
        // Reads every file in the log folder, so the check does not depend on how log files are
        // named.
        for (File log : new File(Config.getLogPath(true)).listFiles()) {
            logs += new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        assertTrue(logs.contains("disk full"));
    }

    @Test
    public void storageStringsAppAndReflection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The store calls chain on one editor and only commit writes them. "guest" is the
        // preferences name read back with MODE_PRIVATE.
        new StorageUtils(context, "guest").store("room", 101).store("name", "Ann").store("vip", true).commit();
        SharedPreferences prefs = context.getSharedPreferences("guest", Context.MODE_PRIVATE);
        assertEquals(101, prefs.getInt("room", 0));
        assertEquals("Ann", prefs.getString("name", null));
        new StorageUtils(context, "guest").remove("room").commit();
        assertFalse(prefs.contains("room"));
        new StorageUtils(context, "guest").clear().commit();
        assertTrue(prefs.getAll().isEmpty());

        // Left padding fills up to the total length: "a b" has 3 characters, so it gets two '0's
        // and keeps its inner space.
        assertEquals("00a b", StringUtils.paddingLeftString("a b", 5, '0'));
        assertEquals("ab**", StringUtils.paddingRightString("ab", 4, '*'));
        // Two null arguments yield an empty string.
        assertEquals("", StringUtils.getString(null, null));

        // A null package name reads the running app's own package info, so the expected value is
        // the test manifest's package.
        assertEquals("com.jalriza.hoteluser", ApkUtils.getPackageInfo(context, null).packageName);
        assertFalse(ApkUtils.checkAppExist(context, "no.such.app"));
        String apk = Files.createTempFile("hotel", ".apk").toString();
        // For the same file, the test expects false with the application context and true with an
        // Activity.
        assertFalse(ApkUtils.installApk(context, apk));
        assertTrue(ApkUtils.installApk(Robolectric.buildActivity(Activity.class).get(), apk));

        Subscriber<UserDetail> subscriber = new Subscriber<>(7, "ann", "pw");
        // getClassValue resolves both a field name ("account") and a getter name ("getUid"). The
        // int 7 passed to the constructor comes back from the getter as a long.
        assertEquals("ann", ReflectUtils.getClassValue(subscriber, "account"));
        assertEquals(7L, ReflectUtils.getClassValue(subscriber, "getUid"));
        assertTrue(ReflectUtils.createObject(UserDetail.class) instanceof UserDetail);
    }

    @Test
    public void encryption() {
        // The digest comes back as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.encryptMD5("abc"));
        // The String overload must hash the same bytes as String.getBytes() for non-ASCII text.
        assertEquals(EncryptUtil.encryptMD5("房间"), EncryptUtil.encryptMD5("房间".getBytes()));
        // The DES key is 8 characters. The ciphertext is returned as a string, and decrypting it
        // with the same key restores the original text.
        String des = EncryptUtil.encryptDES("12345678", "房间 101");
        assertNotEquals("房间 101", des);
        assertEquals("房间 101", EncryptUtil.decryptDES("12345678", des));
        String aes = EncryptUtil.encryptAES("0123456789abcdef", "房间 101");
        assertEquals("房间 101", EncryptUtil.decryptAES("0123456789abcdef", aes));
        // Decrypting with a different 16-character key yields an empty string rather than an
        // exception.
        assertEquals("", EncryptUtil.decryptAES("fedcba9876543210", aes));
    }
}
