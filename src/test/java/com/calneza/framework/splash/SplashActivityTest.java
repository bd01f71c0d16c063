/*
 * Runs SplashActivity subclasses under Robolectric against a local BackendService. TestUserService
 * records which page the splash opens: guide, main or login. Class setup starts the service on a
 * temporary folder that holds a generated PNG. Each test clears the recorded pages and resets the
 * app root path, because both are shared static state. The tests cover four cases: first-use
 * cleanup of the app folder plus the guide page, auto-login outcomes, the SkipGuidPage annotation,
 * and the start/end date window that decides whether the downloaded splash image is shown.
 */
package com.calneza.framework.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calneza.common.define.Config;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.PreferenceUtils;
import com.calneza.framework.usr.TestUserService;
import com.calneza.framework.usr.UserService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import replacement.BackendService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The caller's splash screen; its guide page is recorded. */
    public static class GuideSplash extends SplashActivity<TestUserService> {
        @Override
        protected void toGuidPage() {
            TestUserService.pages.add("guide");
        }
    }

    /**
     * The annotation makes first use skip the guide and go straight to logging in.
     */
    @SplashActivity.SkipGuidPage
    public static class NoGuideSplash extends GuideSplash {
    }

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started on port 0, so it binds a free port; url() gives the base address the tests build
     * links from.
     */
    static BackendService service;
    Context context;

    @BeforeClass
    public static void up() throws Exception {
        service = BackendService.start(0, folder.getRoot());
        // The image the splash info downloads in the date-window test.
        write(folder.getRoot() + "/splash.png");
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // pages is static and shared by every test, so it must be emptied before each one.
        TestUserService.pages.clear();
        Config.setAppExtRootPath("splashtest");
    }

    static File write(String path) throws Exception {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 80, out);
        }
        return file;
    }

    static String day(int offset) {
        // Formats today plus offset whole days as "yyyy-MM-dd", e.g. day(-1) is yesterday.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    void login(String account, String password) {
        PreferenceUtils.setPrefString(context, UserService.KEY_ACCOUNT, account);
        PreferenceUtils.setPrefString(context, UserService.KEY_PASSWORD, password);
    }

    @Test
    public void firstUseClearsTheAppFolderAndOpensTheGuideThenLaterStartsLogIn() throws Exception {
        login("guest", "secret");
        // Without a root path, first-use cleanup must not touch the storage root, so a file placed
        // there survives.
        Config.setAppExtRootPath(null);
        File outside = write(FileUtils.getAbsolutePathFileDir("", true) + "/outside.png");
        Robolectric.buildActivity(GuideSplash.class).setup();
        assertTrue("no root path: the storage root is left alone", outside.exists());

        Config.setAppExtRootPath("splashtest");
        // With the root set, first use deletes earlier files in the app folder but not the file
        // outside it.
        File inside = write(Config.getAppPath("", true) + "/old.png");
        Robolectric.buildActivity(GuideSplash.class).setup();
        assertFalse(inside.exists());
        assertTrue(outside.exists());
        // Neither run had KEY_IS_NEW set, so both counted as first use and opened the guide.
        assertEquals(Arrays.asList("guide", "guide"), TestUserService.pages);

        // With KEY_IS_NEW true, the splash neither clears the folder nor shows the guide. The
        // stored credentials log in, which leads to "main".
        PreferenceUtils.setPrefBoolean(context, UserService.KEY_IS_NEW, true);
        inside = write(inside.getPath());
        Robolectric.buildActivity(GuideSplash.class).setup();
        assertTrue(inside.exists());
        assertEquals(Arrays.asList("guide", "guide", "main"), TestUserService.pages);
    }

    @Test
    public void skipGuidPageLogsInOnFirstUseAndAFailedAutoLoginOpensTheLoginPage() {
        // This password differs from the one that reached "main" in the first test, so the
        // auto-login fails and the login page opens.
        login("guest", "wrong");
        Robolectric.buildActivity(NoGuideSplash.class).setup();
        assertEquals(Arrays.asList("login"), TestUserService.pages);
    }

    boolean shows(String start, String end) {
        PreferenceUtils.setPrefString(context, "sdate", start);
        PreferenceUtils.setPrefString(context, "edate", end);
        GuideSplash activity = Robolectric.buildActivity(GuideSplash.class).setup().get();
        // The image counts as shown when the bg view's background became a BitmapDrawable.
        return activity.findViewById(com.calneza.common.R.id.bg).getBackground() instanceof BitmapDrawable;
    }

    @Test
    public void theSplashImageShowsFromTheStartDayThroughTheEndDay() throws Exception {
        PreferenceUtils.setPrefBoolean(context, UserService.KEY_IS_NEW, true);
        File splash = new File(Config.getAppPath("", true), "splash");
        SplashInfo info = new SplashInfo();
        info.sdate = day(0);
        info.edate = day(0);
        info.image = service.url() + "splash.png";
        // init downloads the image into the "splash" file in the background. The loop polls for up
        // to 200 × 25 ms, idling the main looper each time so posted callbacks can run.
        info.init(context);
        for (int i = 0; i < 200 && !splash.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Today falls inside the window, so the image is shown.
        assertTrue(shows(day(0), PreferenceUtils.getPrefString(context, "edate", "")));
        // A future window is not shown, and its stored dates are kept for later.
        assertFalse(shows(day(1), day(2)));
        assertEquals(day(1), PreferenceUtils.getPrefString(context, "sdate", ""));
        // A past window is not shown: its start date is cleared and the image file is deleted.
        assertFalse(shows(day(-2), day(-1)));
        assertEquals("", PreferenceUtils.getPrefString(context, "sdate", "x"));
        assertFalse(splash.exists());
        // a window that has not begun is not stored
        info.sdate = day(1);
        info.init(context);
        assertEquals("", PreferenceUtils.getPrefString(context, "sdate", "x"));
    }
}
