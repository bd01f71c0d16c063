/*
 * Runs StandardVersionUpgrade against a local HTTP server that serves upgrade XML files and an APK
 * from a class-wide temporary folder. A check fetches the file for its suffix, reads it into
 * upgrade info and reports through the listener whether the installed version is the latest; a
 * version-1 file counts as latest. A newer version shows a notice dialog whose negative button
 * starts the download into the app's upgrade folder with a progress dialog, and the finished APK
 * is passed on in an install intent. The work runs off the main thread, so await polls while
 * idling the main looper, and results collects one entry per check.
 */
package com.calneza.common.upgrade.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.define.Config;
import com.calneza.common.upgrade.UpgradeInfo;
import com.calneza.common.upgrade.VersionUpgrade;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import replacement.BackendService;

@RunWith(RobolectricTestRunner.class)
public class StandardVersionUpgradeTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static BackendService service;
    static String url;

    Activity activity;
    final List<Boolean> results = new ArrayList<>();

    /** A caller's own update info: its fields come from the same file. */
    public static class CallerInfo extends UpgradeInfo {
        /**
         * Filled from the file's channel element, as noUpdateWhenTheVersionIsEqual shows.
         */
        protected String param_channel;
    }

    /**
     * Writes an upgrade file with the given version that points at apk on the server; the name,
     * description and channel values the tests check come from here.
     */
    static void xml(String file, int version, String apk) throws Exception {
        Files.write(new File(folder.getRoot(), "apkUpgrade/" + file).toPath(), ("<upgrade><version>" + version
                + "</version><versionname>2.0</versionname><name>hotel</name><url>" + url + "/apkUpgrade/" + apk + "</url>"
                + "<description>faster check-in</description><priority>0</priority><channel>store</channel></upgrade>")
                .getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void up() throws Exception {
        folder.newFolder("apkUpgrade");
        // Port 0 lets the server choose a free port; the trailing slash is dropped so paths can be
        // appended after "/".
        service = BackendService.start(0, folder.getRoot());
        url = service.url().replaceAll("/$", "");
        xml("upgrade_new.xml", 2, "hotel.apk");
        xml("upgrade_same.xml", 1, "hotel.apk");
        // The file read for a RELEASE check with suffix rel, once the build-specific name returns
        // 404.
        xml("upgrade_rel-RELEASE.xml", 2, "hotel.apk");
        // gone.apk is never written, so the download of this file fails.
        xml("upgrade_gone.xml", 2, "gone.apk");
        // 3000 zero bytes form the APK whose size the download test checks.
        Files.write(new File(folder.getRoot(), "apkUpgrade/hotel.apk").toPath(), new byte[3000]);
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    @Before
    public void open() {
        // Sets the root under which Config.getAppPath puts the upgrade folder.
        Config.setAppExtRootPath("upgradetest");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app defines no APP_UPGRADE_URL: nothing is checked, and later checks still run
        new StandardVersionUpgrade(activity, (VersionUpgrade.OnFileListener) null).checkUpdate(activity);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 s, idling the main looper so posted callbacks
        // run, then fails if still not done.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Checks the given suffix; true when it found the installed version to be the latest. */
    boolean check(String suffix, VersionUpgrade.VERSION_TYPE type) throws Exception {
        // Option takes the suffix, the server root and the folder name "upgrade"; the listener
        // receives isLatest for the fetched info.
        new StandardVersionUpgrade(activity, new VersionUpgrade.Option(suffix, url, "upgrade"))
                .setVersionType(type).checkUpdate(activity, (isLatest, info) -> results.add(isLatest));
        await(() -> !results.isEmpty());
        // One more idle settles any dialog shown around the callback before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the result leaves results empty for the next check.
        return results.remove(0);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Version 2 against the installed 1 is not the latest, so the notice shows.
        assertFalse(check("new", VersionUpgrade.VERSION_TYPE.DEBUG));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("faster check-in", ((TextView) notice.findViewById(R.id.update_description)).getText().toString());
        // In this dialog the negative button starts the download.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hotel", ((TextView) download.findViewById(R.id.update_text)).getText().toString());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The APK is saved in the upgrade folder under the name from the XML's url.
        File apk = new File(Config.getAppPath("upgrade", true), "hotel.apk");
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
        assertEquals(3000, apk.length());
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
        // 3000 / 1024 = 2.93 KB, shown for both the received and the total size at 100%.
        assertEquals("已下载100%,(2.93KB/2.93KB)",
                ((TextView) download.findViewById(R.id.update_progress_text)).getText().toString());
        assertFalse(download.isShowing());
    }

    @Test
    public void aMissingApkIsReportedToTheFileListener() throws Exception {
        final List<Exception> missing = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();
        // This listener receives the missing APK as a FileNotFoundException instead of an install
        // call.
        new StandardVersionUpgrade(activity, new VersionUpgrade.Option("gone", url, "upgrade", new VersionUpgrade.OnFileListener() {
            @Override public void install(Context context, String apkFilePath) { }
            @Override public void fileNotFound(Exception exception) { threads.add(Thread.currentThread()); missing.add(exception); }
        })).checkUpdate(activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> !missing.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(missing.get(0) instanceof FileNotFoundException);
        // reported on the main thread like the other download callbacks, so the listener may touch views
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertFalse(download.isShowing());
    }

    @Test
    public void noUpdateWhenTheVersionIsEqual() throws Exception {
        // Version 1 equals the installed version: the latest, and no dialog.
        assertTrue(check("same", VersionUpgrade.VERSION_TYPE.DEBUG));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        CallerInfo info = new CallerInfo();
        // initUpgradeInfo takes the file URL without ".xml", the build type and the current
        // version 1, so version 2 in upgrade_new is newer.
        info.initUpgradeInfo(url + "/apkUpgrade/upgrade_new", VersionUpgrade.VERSION_TYPE.DEBUG, 1);
        assertFalse(info.isLatestVersion(1));
        assertEquals("store", info.param_channel);
    }

    @Test
    public void anEmptyElementReadsAsEmptyText() throws Exception {
        // An element written as <description/> reads back as "" rather than null.
        Files.write(new File(folder.getRoot(), "apkUpgrade/upgrade_empty.xml").toPath(),
                "<upgrade><version>2</version><name>hotel</name><description/></upgrade>".getBytes(StandardCharsets.UTF_8));
        CallerInfo info = new CallerInfo();
        info.initUpgradeInfo(url + "/apkUpgrade/upgrade_empty", VersionUpgrade.VERSION_TYPE.DEBUG, 1);
        assertFalse(info.isLatestVersion(1));
        assertEquals("", info.Description());
    }

    @Test
    public void aMissingXmlMeansLatestAndReleaseFallsBackToTheGeneralFile() throws Exception {
        // A missing XML counts as latest, with no dialog shown.
        assertTrue(check("missing", VersionUpgrade.VERSION_TYPE.DEBUG));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // upgrade_rel-1-RELEASE.xml is a 404: upgrade_rel-RELEASE.xml is read instead
        assertFalse(check("rel", VersionUpgrade.VERSION_TYPE.RELEASE));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
