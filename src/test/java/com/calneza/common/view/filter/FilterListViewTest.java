/*
 * Places a FilterListView in an Activity and binds hotel records to it through
 * FilterItemBindFactory. The mapper turns each record into a FilterResult, or into null to drop
 * it. The test checks four behaviours: the adapter sorts rows and groups them under initial-letter
 * headers, with empty names under "#"; tapping a row passes its result to the item listener;
 * touching the LetterListView side bar scrolls the list to that letter's first row; and the letter
 * overlay lives in a separate window that is removed when the Activity is destroyed.
 */
package com.calneza.common.view.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.result.BaseResult;
import com.calneza.common.widget.LetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FilterListViewTest {

    /**
     * Extends BaseResult so a hotel can serve as a FilterResult's data. Its pinyin is used both as
     * the displayed text and as the sort key.
     */
    public static class Hotel extends BaseResult {
        public String pinyin;

        Hotel(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    /** Taps the side bar on the letter at index (0 is "#", 1 is "A", ...) and lifts. */
    private static void touchLetter(LetterListView bar, int index) {
        // The bar is split into 27 equal slots ("#" plus A–Z). The y coordinate is the centre of
        // the chosen slot, e.g. index 3 at 3.5/27 of the height.
        float y = bar.getHeight() * (index + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void rowsGroupedByInitialAndLetterJumps() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity a = controller.get();
        FilterListView view = new FilterListView(a);
        a.setContentView(view);
        final List<FilterResult> clicked = new ArrayList<>();
        view.setOnItemListener((v, pos, result) -> clicked.add(result));
        // Returning null for "skip" means that record gets no row.
        FilterItemBindFactory<Hotel> factory = new FilterItemBindFactory<>(view,
                hotel -> hotel.pinyin.equals("skip") ? null : new FilterResult(hotel.pinyin, hotel.pinyin, hotel));
        List<Hotel> hotels = new ArrayList<>();
        // 18 names go in. "skip" is dropped and the empty name goes under "#", which leaves 17
        // rows.
        for (String p : Arrays.asList("zhou", "beijing", "anhui", "skip", "", "baotou", "aomen", "chengdu",
                "dali", "enshi", "foshan", "guilin", "hefei", "jinan", "kunming", "lasa", "nanjing", "wuhan")) {
            hotels.add(new Hotel(p));
        }
        factory.setFilterItem(hotels);
        // Runs the work queued on the main looper before the adapter is read.
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) view.findViewById(R.id.filer_list);
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        assertEquals(17, adapter.getCount());
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Only the first row of each letter group shows its header. Header rows are written as
            // "|X:" and other rows as ",", followed by the info text.
            boolean header = row.findViewById(R.id.filter_item_header_layout).getVisibility() == View.VISIBLE;
            order.append(header ? "|" + ((TextView) row.findViewById(R.id.filer_header)).getText() + ":" : ",")
                    .append(((TextView) row.findViewById(R.id.filter_info)).getText());
        }
        // "#" comes first. Names sort within a letter ("anhui" before "aomen"), and letters
        // without names, such as I, M and O, get no header.
        assertEquals("|#:|A:anhui,aomen|B:beijing,baotou|C:chengdu|D:dali|E:enshi|F:foshan|G:guilin"
                + "|H:hefei|J:jinan|K:kunming|L:lasa|N:nanjing|W:wuhan|Z:zhou", order.toString());

        // Row 16 is the last one, "zhou", which was the first hotel added. Clicking its info text
        // delivers a result whose data is that same Hotel object.
        View zRow = adapter.getView(16, null, list);
        zRow.findViewById(R.id.filter_info).performClick();
        assertSame(hotels.get(0), clicked.get(0).data);

        LetterListView bar = (LetterListView) view.findViewById(R.id.filer_letter);
        assertEquals(0, list.getFirstVisiblePosition());
        // Row positions are "#" at 0, A at 1–2, B at 3–4 and C at 5. So C scrolls to 5 and B to 3.
        touchLetter(bar, 3); // C
        ShadowLooper.idleMainLooper();
        assertEquals(5, list.getFirstVisiblePosition());
        touchLetter(bar, 2); // B
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getFirstVisiblePosition());
        touchLetter(bar, 9); // I: no hotel, the list stays
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getFirstVisiblePosition());
        // After three letter touches there is still exactly one overlay window, so the overlay is
        // reused rather than added again.
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        assertEquals(1, overlays(windows));

        // A null list leaves the adapter with no rows.
        factory.setFilterItem(null);
        assertEquals(0, list.getAdapter().getCount());

        // a caller's own adapter gets the bound, sorted rows
        FilterAdapter own = new FilterAdapter(a, new ArrayList<FilterResult>());
        factory.setFilterItem(Arrays.asList(new Hotel("zhou"), new Hotel("anhui")), own);
        assertSame(own, list.getAdapter());
        // The caller's adapter receives rows already sorted, so "anhui" is first even though it
        // was added second.
        assertEquals("anhui", own.getItem(0).note);
        assertEquals(2, own.getCount());

        // the letter overlay window goes with the screen
        controller.destroy();
        assertEquals(0, overlays(windows));
    }

    /**
     * Counts only TextView windows, because the letter overlay is a TextView and the Activity's
     * own window is not.
     */
    private static long overlays(ShadowWindowManagerImpl windows) {
        return windows.getViews().stream().filter(v -> v instanceof TextView).count();
    }
}
