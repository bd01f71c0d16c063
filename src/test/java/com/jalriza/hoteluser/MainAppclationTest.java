/*
 * Application-level checks with the face service started under a key pair that differs from the
 * app's, so the token request is refused and logged while the app keeps running. It also covers
 * postReport with bad inputs, a crash report from CrashHandlerManager copied into the log path,
 * the GetIsZh language probe with the code it leaves in isZh, and the WeChat entry activity.
 */
package com.jalriza.hoteluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.calneza.common.define.Config;
import com.calneza.common.support.manager.CrashHandlerManager;
import com.jalriza.hoteluser.wxapi.WXEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import replacement.FaceService;

/**
 * A1's refused key pair, A5 crash-log copy, A6 language probe, A7 WeChat entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAppclationTest {
    static FaceService service;

    @BeforeClass
    public static void up() throws Exception {
        service = FaceService.start(0, "another key", "another secret");
        // Robolectric creates the Application for each test after this class set-up, so the app's
        // token request goes to this service.
        com.dalberen.renlian.Config.serverUrl = service.url();
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    @Test
    public void refusedKeyPairIsLoggedAndTheAppRunsOn() throws Exception {
        // The refusal is logged under "xx" with the service's invalid_client error; the launcher
        // below still opens.
        String error = StartTest.awaitLog("xx");
        assertNotNull("no error logged", error);
        assertTrue(error, error.startsWith("AccessTokenError:") && error.contains("invalid_client"));
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(launcher.get());
        StartTest.close(launcher);
    }

    @Test
    public void crashReportIsCopiedIntoTheLogPath() throws Exception {
        MainAppclation app = (MainAppclation) RuntimeEnvironment.getApplication();
        File logDir = new File(Config.getLogPath(true));
        // Names present before the test, so the new log can be found by difference.
        java.util.List<String> before = java.util.Arrays.asList(logDir.list());
        app.postReport(null);
        app.postReport(new File(logDir, "missing"));
        app.postReport(logDir);
        // A null file, a missing file and a directory add nothing to the log path.
        assertEquals(before.size(), logDir.list().length);

        CrashHandlerManager crashes = CrashHandlerManager.getInstance(app, app);
        // The app is passed as the second argument, so reports the handler saves come back through
        // the app's postReport.
        crashes.uncaughtException(Thread.currentThread(), new IllegalStateException("saved crash"));
        crashes.sendPreviousReportsToServer();
        File[] logs = logDir.listFiles((dir, name) -> !before.contains(name));
        // Exactly one new file, named err*.log and holding the crash message.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("err") && logs[0].getName().endsWith(".log"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("saved crash"));
    }

    static Context inLanguage(String language) {
        // A copy of the current configuration, so only the locale changes.
        Configuration configuration = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return RuntimeEnvironment.getApplication().createConfigurationContext(configuration);
    }

    @Test
    public void languageProbe() {
        assertTrue(MainAppclation.GetIsZh(inLanguage("zh")));
        assertEquals(0, MainAppclation.isZh);
        assertFalse(MainAppclation.GetIsZh(inLanguage("fi")));
        assertEquals(2, MainAppclation.isZh);
        assertFalse(MainAppclation.GetIsZh(inLanguage("en")));
        // isZh holds the code left by the last call: 0 after "zh", 2 after "fi", 1 after "en";
        // only "zh" returns true.
        assertEquals(1, MainAppclation.isZh);
    }

    @Test
    public void weChatEntryFinishes() {
        // The activity finishes within create().
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
