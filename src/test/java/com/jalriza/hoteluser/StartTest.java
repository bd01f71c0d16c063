package com.jalriza.hoteluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalberen.renlian.Config;
import com.dalberen.renlian.Face;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
