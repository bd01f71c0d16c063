/*
 * Exercises BaseActivity, BaseFragmentActivity and BaseFragment under Robolectric: where each
 * takes its layout (a non-zero onBeforeCreate id, or else the @ContentView annotation), view
 * lookup by resource name, the header title and back button, and the activity map in
 * BaseApplication. An activity appears in the map under its getTarget() key once set up and leaves
 * it when destroyed. The map is static and shared, so each test starts by emptying it. The helper
 * classes return 0 or false from their hooks, and componentSet shows that setComponent still ran.
 * ActivityManager's open, delayed close and click guards are checked last.
 */
package com.calneza.common.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.support.manager.ActivityManager;
import com.calneza.common.target.ActivityMgrTarget;
import com.calneza.common.target.ContentView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Layout from @ContentView; a header added beside it, as a caller's layout holds one. */
    @ContentView(R.layout.listview_nodata_layout)
    public static class AnnotatedActivity extends BaseActivity {
        /**
         * Set by setComponent so the test can confirm that creation reached that step.
         */
        boolean componentSet;

        @Override public int onBeforeCreate() { return 0; }

        @Override public boolean onAfterCreate() {
            // Builds a header holding views with the header_back and header_title ids, which
            // setHeaderTitle and the back-click finish in the test rely on; it is added beside the
            // content so both stay in the window.
            LinearLayout header = new LinearLayout(this);
            View back = new View(this);
            back.setId(R.id.header_back);
            TextView title = new TextView(this);
            title.setId(R.id.header_title);
            header.addView(back);
            header.addView(title);
            addContentView(header, new ViewGroup.LayoutParams(-1, -2));
            return false;
        }

        @Override public boolean initComponent() { return false; }

        @Override public void setComponent(Bundle savedInstanceState) { componentSet = true; }
    }

    /** Layout from onBeforeCreate, which wins over the inherited @ContentView. */
    @ActivityMgrTarget(fillSrceen = true)
    public static class LayoutActivity extends AnnotatedActivity {
        @Override public int onBeforeCreate() { return R.layout.filter_item_layout; }
    }

    @ContentView(R.layout.filter_item_layout)
    public static class LayoutFragment extends BaseFragment {
        @Override public String getTarget() { return "fragment"; }
        @Override public int onBeforeCreate() { return 0; }
        @Override public boolean onAfterCreate() { return false; }
        @Override public boolean initComponent() { return false; }
        @Override public void setComponent(Bundle savedInstanceState) { }
    }

    public static class HostActivity extends BaseFragmentActivity {
        @Override public int onBeforeCreate() { return R.layout.listview_layout; }
        @Override public boolean onAfterCreate() { return false; }
        @Override public boolean initComponent() { return false; }
        @Override public void setComponent(Bundle savedInstanceState) {
            // Adds the fragment under tag "f" into the listview_ppv container of the host's
            // layout, where fragmentLayoutFromContentView looks it up.
            getSupportFragmentManager().beginTransaction().add(R.id.listview_ppv, new LayoutFragment(), "f").commit();
        }
    }

    @Before
    public void emptyActivityMap() {
        // The map is static, so clearing it keeps one test's entries out of the next; the null
        // check covers a map that was never created.
        if (BaseApplication.mActivityQueue != null) BaseApplication.mActivityQueue.clear();
    }

    @Test
    public void contentViewHeaderAndActivityMap() {
        ActivityController<AnnotatedActivity> controller = Robolectric.buildActivity(AnnotatedActivity.class).setup();
        AnnotatedActivity a = controller.get();
        // Passing a String looks the view up by its resource name; an unknown name gives null, as
        // the next line checks.
        assertNotNull(a.findViewById("txt_no_record_selected"));
        assertNull(a.findViewById("no_such_view"));
        assertTrue(a.componentSet);
        a.setHeaderTitle("Rooms");
        assertEquals("Rooms", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        // The activity is stored under its getTarget() key in the shared map.
        assertSame(a, BaseApplication.mActivityQueue.get(a.getTarget()));
        // a second instance is not recorded, so its end leaves the first one's entry
        Robolectric.buildActivity(AnnotatedActivity.class).setup().destroy();
        assertSame(a, BaseApplication.mActivityQueue.get(a.getTarget()));

        // Clicking header_back finishes the activity, and destroying it then removes its key.
        a.findViewById(R.id.header_back).performClick();
        assertTrue(a.isFinishing());
        controller.destroy();
        assertFalse(BaseApplication.mActivityQueue.containsKey(a.getTarget()));
    }

    @Test
    public void onBeforeCreateLayoutOpenCloseAndCloseAll() {
        LayoutActivity a = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        assertNotNull(a.findViewById("filter_info"));
        assertNull(a.findViewById("txt_no_record_selected"));
        // FLAG_FULLSCREEN comes from fillSrceen = true on LayoutActivity's @ActivityMgrTarget.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Robolectric records the started intent instead of launching it, so its component is read
        // back from the shadow.
        ActivityManager.open(a, AnnotatedActivity.class);
        assertEquals(AnnotatedActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The finish is posted with a 300 ms delay: a is not finishing until the main looper is
        // advanced by those 300 ms.
        a.getActivityManager().closeDelayed(300);
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());

        AnnotatedActivity b = Robolectric.buildActivity(AnnotatedActivity.class).setup().get();
        HostActivity c = Robolectric.buildActivity(HostActivity.class).setup().get();
        // closeAll reaches both b, a BaseActivity, and c, a BaseFragmentActivity.
        BaseApplication.closeAll();
        assertTrue(b.isFinishing());
        assertTrue(c.isFinishing());
    }

    @Test
    public void fragmentLayoutFromContentView() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The fragment's layout comes from its @ContentView because its onBeforeCreate returns 0,
        // while the host's own listview_layout stays in place.
        BaseFragment f = (BaseFragment) host.getSupportFragmentManager().findFragmentByTag("f");
        assertNotNull(f.findViewById("filter_info"));
        assertNull(f.findViewById("no_such_view"));
        assertNotNull(host.findViewById("listview_list"));
    }

    @Test
    public void clickGuards() throws Exception {
        // The guard accepts a click, refuses one 100 ms later and accepts again 450 ms after that,
        // so its window ends somewhere between 100 and 550 ms.
        ActivityManager.CheckOnceClick once = new ActivityManager.CheckOnceClick();
        assertTrue(once.onceClick());
        Thread.sleep(100); // the guard reads the real clock
        assertFalse(once.onceClick());
        Thread.sleep(450);
        assertTrue(once.onceClick());

        AnnotatedActivity a = Robolectric.buildActivity(AnnotatedActivity.class).setup().get();
        // The first exit call shows the "again" toast and returns false; a second call within 3000
        // ms returns true.
        ActivityManager.DoubleClickFinish twice = new ActivityManager.DoubleClickFinish(3000, "again");
        assertFalse(twice.exit(a));
        assertEquals("again", ShadowToast.getTextOfLatestToast());
        assertTrue(twice.exit(a));
    }
}
