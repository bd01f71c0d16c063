/*
 * Robolectric tests that drive the Face Cordova plug-in as the page would. Each test sets up the
 * launcher, takes its web view's private message queue by reflection, and runs actions through
 * PluginManager.exec. exec() checks which face activity was started and creates it; the test hands
 * it a capture file through onCaptureCompletion. answer() then waits for the activity to finish
 * and pops the JavaScript callback. StartTest starts and stops the face service once per class,
 * and close() ends the launcher after each test.
 */
package com.dalberen.renlian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalriza.hoteluser.MainActivity;
import com.jalriza.hoteluser.StartTest;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * A2-A4: the Face plug-in as the page's buttons reach it, through the face activities, APIService
 * and the face service replacement, to the Cordova callback. The SDK's licence check refuses every
 * capture here, so the faces are handed to the activity's own completion step.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    ActivityController<MainActivity> launcher;
    MainActivity main;
    CordovaWebView appView;
    NativeToJsMessageQueue queue;

    @BeforeClass
    public static void up() throws Exception {
        StartTest.up();
    }

    @AfterClass
    public static void down() {
        StartTest.down();
    }

    @Before
    public void open() throws Exception {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        main = launcher.get();
        appView = StartTest.appView(main);
        Field field = appView.getClass().getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        queue = (NativeToJsMessageQueue) field.get(appView);
        queue.setBridgeMode(0); // what cordova.js does when the page starts
        // Blocks up to 5 s until the app has logged its token, so face calls do not run before the
        // token request has finished.
        StartTest.awaitLog("wtf"); // the token
    }

    @After
    public void close() {
        StartTest.close(launcher);
    }

    /** Runs the action as cordova.exec does and returns the face activity it started, created. */
    Activity exec(String action, String args, String callbackId) {
        appView.getPluginManager().exec("Face", action, callbackId, args);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        // Only "login" is expected to start DengLuActivity; every other action starts
        // FaceLivenessExpActivity.
        Class<? extends Activity> cls = action.equals("login") ? DengLuActivity.class : FaceLivenessExpActivity.class;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Stops at create(); the licence test shows that a full setup() ends in a refused capture,
        // so the test hands in the face itself.
        return Robolectric.buildActivity(cls, intent).create().get();
    }

    /** Waits for the activity to answer and finish; returns the JavaScript the callback sends. */
    String answer(Activity activity) throws Exception {
        // Up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so the callbacks
        // the activity posts run.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", activity.isFinishing());
        // Pops everything queued since the last pop; with nothing queued it returns null, which
        // cancelAnswersErrorOnce relies on.
        return queue.popAndEncodeAsJs();
    }

    /**
     * Faces are matched on these bytes: register and login both write "ann's face" and match,
     * while "nobody's face" finds no user.
     */
    static File face(String content) throws Exception {
        File file = File.createTempFile("face", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void registerThenLoginGivesTheName() throws Exception {
        FaceLivenessExpActivity register = (FaceLivenessExpActivity) exec("register", "[{\"name\":\"ann\"}]", "Face1");
        register.onCaptureCompletion(face("ann's face"));
        String js = answer(register);
        // The callback for Face1 reports success and carries the face_token from registration.
        assertTrue(js, js.contains("'Face1',true,1,") && js.contains("face_token"));

        FaceLivenessExpActivity login = (FaceLivenessExpActivity) exec("login", "[]", "Face2");
        login.onCaptureCompletion(face("ann's face"));
        js = answer(login);
        // Login with the same bytes finds the user registered under the name given at register.
        assertTrue(js, js.contains("'Face2',true,1,") && js.contains("\"user_id\":\"ann\""));
    }

    @Test
    public void loginWithAnotherFaceIsNoMatch() throws Exception {
        FaceLivenessExpActivity login = (FaceLivenessExpActivity) exec("login", "[]", "Face3");
        login.onCaptureCompletion(face("nobody's face"));
        String js = answer(login);
        assertTrue(js, js.contains("'Face3',false,9,") && js.contains("match user is not found"));
    }

    @Test
    public void captureIsRefusedByTheLicenceCheck() throws Exception {
        appView.getPluginManager().exec("Face", "register", "Face4", "[{\"name\":\"bo\"}]");
        Activity register = Robolectric.buildActivity(FaceLivenessExpActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String js = answer(register);
        // setup() runs the activity past create(), where the licence check refuses the capture and
        // answers an error.
        assertTrue(js, js.contains("'Face4',false,9,") && js.contains("licence"));
    }

    @Test
    public void cancelAnswersErrorOnce() throws Exception {
        appView.getPluginManager().exec("Face", "register", "Face5", "[{\"name\":\"cy\"}]");
        org.robolectric.android.controller.ActivityController<FaceLivenessExpActivity> register = Robolectric
                .buildActivity(FaceLivenessExpActivity.class, shadowOf(main).getNextStartedActivity()).create();
        // Destroying the activity before any capture answers the callback at once with
        // "cancelled".
        register.destroy();
        String js = queue.popAndEncodeAsJs();
        assertTrue(js, js.contains("'Face5',false,9,") && js.contains("cancelled"));
        register.get().onCaptureError("late");
        ShadowLooper.idleMainLooper();
        // The late error after destroy adds nothing, so each callback is answered only once.
        assertEquals(null, queue.popAndEncodeAsJs());
    }

    @Test
    public void unknownActionAndMissingNameAreRefused() throws Exception {
        CordovaPlugin face = appView.getPluginManager().getPlugin("Face");
        CallbackContext callback = new CallbackContext("Face6", appView);
        // An unknown action is declined by returning false rather than by answering the callback.
        assertFalse(face.execute("unknown", "[]", callback));
        try {
            // A register argument without a name throws JSONException instead of answering the
            // callback.
            face.execute("register", "[{}]", callback);
            fail("register without a name");
        } catch (JSONException expected) {
        }
    }
}
