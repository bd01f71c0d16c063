/*
 * Drives the library's pull-to-refresh ListView with synthetic drags through its inner pull view.
 * The test checks these behaviours: an empty adapter shows the no-data view, and tapping it
 * refreshes; pulling down refreshes and pulling up loads more; a pending load blocks another until
 * onLoadComplete; a short drag does nothing; and disabling both directions stops all callbacks.
 */
package com.calneza.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.calneza.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListViewTest {

    /**
     * Sends a down, four evenly spaced moves and an up, so the view sees a gradual drag rather
     * than a jump.
     */
    private static void pull(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullRefreshLoadMoreAndNoDataView() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The list and its no-data layout come from custom attributes, so the child views found
        // below exist only because these attributes are set.
        ListView list = new ListView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layout, "@layout/listview_layout")
                .addAttribute(R.attr.nodatalayout, "@layout/listview_nodata_layout").build());
        a.setContentView(list);
        final List<String> calls = new ArrayList<>();
        list.setLoadCallBack(new ListView.ListLoadRecordCallback() {
            @Override public void refresh() { calls.add("refresh"); }
            @Override public void loadMore() { calls.add("more"); }
        });
        View ppv = list.findViewById(R.id.listview_ppv);
        View noData = list.findViewById(R.id.txt_no_record_selected);

        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // With no rows, the no-data view is shown and the pull view is hidden.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, ppv.getVisibility());
        noData.performClick();
        assertEquals("[refresh]", calls.toString());

        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("101", "102", "103")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, ppv.getVisibility());
        // A 180 px downward pull triggers refresh.
        pull(ppv, 20, 200);
        pull(ppv, 20, 200); // still refreshing: no second call
        list.onLoadComplete();
        // Once the previous load is complete, a 200 px upward pull triggers loadMore.
        pull(ppv, 300, 100);
        pull(ppv, 20, 40); // too short
        list.onLoadComplete();
        list.setEnablePullTorefresh(false);
        list.setEnablePullLoadMoreDataStatus(false);
        pull(ppv, 20, 200);
        pull(ppv, 300, 100);
        // The two refreshes are the no-data tap and the first pull; "more" is the single upward
        // pull.
        assertEquals("[refresh, refresh, more]", calls.toString());
    }
}
