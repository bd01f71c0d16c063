package com.jalriza.hoteluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalberen.renlian.Config;
import com.dalberen.renlian.Face;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import replacement.FaceService;

/**
 * A1, the app's start (also the README's start command): the face service replacement up, the
 * manifest's Application created, the launcher opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static FaceService service;
    ActivityController<MainActivity> launcher;

    @BeforeClass
    public static void up() throws Exception {
        service = FaceService.start(0, Config.apiKey, Config.secretKey);
        Config.serverUrl = service.url();
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    /** The first log line of the tag, waited for up to 5 s: the token request runs off the main thread. */
    public static String awaitLog(String tag) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.equals(tag)) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static CordovaWebView appView(CordovaActivity activity) throws Exception {
        java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    /**
     * Ends an opened launcher. No page finishes loading under Robolectric, so Cordova's 20 s
     * page-load timer would otherwise show its error dialog in whichever test runs then.
     */
    public static void close(ActivityController<MainActivity> launcher) {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
    }

    @After
    public void closeLauncher() {
        close(launcher);
    }

    @Test
    public void start() throws Exception {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        ShadowLooper.idleMainLooper();
        CordovaWebView appView = appView(activity);
        String token = awaitLog("wtf");

        System.out.println("Launcher loaded: " + appView.getUrl());
        System.out.println("Plugin Face: " + appView.getPluginManager().getPlugin("Face"));
        System.out.println("MainAppclation logged: " + token);
        assertEquals("https://localhost/index.html", appView.getUrl());
        assertTrue(appView.getPluginManager().getPlugin("Face") instanceof Face);
        assertNotNull("no token logged", token);
        assertTrue(token, token.startsWith("AccessToken->24."));
    }
}
