/*
 * Drives the DatePiker dialog and its WheelView controls inside a real Robolectric Activity. The
 * tests read the dialog's package-private fields (mDialog, the mWheel* views), so they live in the
 * same package. Most checks show a picker, optionally move a wheel, then press a dialog button.
 * The press helper then drains the main looper, so the field text and listener calls are settled
 * before any assertion. Months are passed 0-based throughout, and the listener order is checked at
 * the end as one string.
 */
package com.calneza.common.view.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calneza.common.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DatePikerTest {

    /**
     * Clicks a dialog button, then idles the main looper so work posted by the click has run
     * before the caller asserts.
     */
    private static void press(DatePiker piker, int button) {
        piker.mDialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachTypeShowsItsWheelsOkWritesCancelDoesNot() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TextView field = new TextView(a);
        // DATE shows only the year, month and day wheels. Month 1 is February, so 2024, 1, 29
        // writes "2024-02-29" into the field on OK.
        DatePiker date = DatePiker.AlertDialog(a, DatePiker.ShowType.DATE);
        date.showDialog(field, 2024, 1, 29, 10, 30);
        assertEquals(View.VISIBLE, date.mWheelDay.getVisibility());
        assertEquals(View.GONE, date.mWheelHours.getVisibility());
        press(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-02-29", field.getText().toString());

        // a shorter month after a year change keeps the day inside it
        date.showDialog(field, 2024, 1, 29, 0, 0);
        // The year wheel counts from 1990 here, so index 33 selects 2023. Because 2023 is not a
        // leap year, day 29 is clamped to 28.
        date.mWheelYear.setCurrentItem(2023 - 1990);
        press(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2023-02-28", field.getText().toString());

        // Cancel leaves the field's previous text as it was.
        date.showDialog(field, 2020, 0, 1, 0, 0);
        press(date, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2023-02-28", field.getText().toString());

        final List<String> picked = new ArrayList<>();
        DatePiker.OnSelectedListener listener = new DatePiker.OnSelectedListener() {
            @Override public void onSelected(TextView textView, String data) { picked.add(data); }
            @Override public void onNothingSelected() { picked.add("nothing"); }
        };
        // TIME hides the date wheels. This overload parses the string with the given pattern,
        // accepts a null TextView, and reports only "HH:mm", here "08:05".
        DatePiker time = DatePiker.AlertDialog(a, DatePiker.ShowType.TIME, listener);
        time.showDialog(null, "2021-06-15 08:05", "yyyy-MM-dd HH:mm");
        assertEquals(View.GONE, time.mWheelYear.getVisibility());
        assertEquals(View.VISIBLE, time.mWheelMins.getVisibility());
        press(time, DialogInterface.BUTTON_POSITIVE);
        // YEARMONTH with a 2000–2030 range. Month 11 is December, so the result is "2021-12" and
        // the day argument is ignored.
        DatePiker month = DatePiker.AlertDialog(a, DatePiker.ShowType.YEARMONTH, 2000, 2030, listener);
        month.showDialog(2021, 11, 31, 0, 0);
        assertEquals(View.GONE, month.mWheelDay.getVisibility());
        press(month, DialogInterface.BUTTON_POSITIVE);
        // Without a ShowType the picker reports full "yyyy-MM-dd HH:mm". Cancelling the
        // no-argument showDialog calls onNothingSelected.
        DatePiker full = DatePiker.AlertDialog(a, listener);
        full.showDialog(2021, 5, 15, 23, 59);
        press(full, DialogInterface.BUTTON_POSITIVE);
        full.showDialog();
        press(full, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[08:05, 2021-12, 2021-06-15 23:59, nothing]", picked.toString());
    }

    @Test
    public void monthLengths() {
        DatePiker p = DatePiker.AlertDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // getDaysAdapter takes a 0-based month. 1900 is divisible by 100 but not 400, so its
        // February has 28 days; 2000 is divisible by 400, so it has 29.
        assertEquals(31, p.getDaysAdapter(2023, 0).getItemsCount());
        assertEquals(30, p.getDaysAdapter(2023, 3).getItemsCount());
        assertEquals(31, p.getDaysAdapter(2023, 11).getItemsCount());
        assertEquals(28, p.getDaysAdapter(2023, 1).getItemsCount());
        assertEquals(29, p.getDaysAdapter(2024, 1).getItemsCount());
        assertEquals(28, p.getDaysAdapter(1900, 1).getItemsCount());
        assertEquals(29, p.getDaysAdapter(2000, 1).getItemsCount());
        // Day labels are zero-padded, and index 8 is day 9. Index 29 is past the 29 items, so it
        // returns null.
        assertEquals("09", p.getDaysAdapter(2000, 1).getItem(8));
        assertNull(p.getDaysAdapter(2000, 1).getItem(29));
    }

    /**
     * A down, one midpoint move and an up, which the wheel treats as a single scroll gesture.
     */
    private static void drag(WheelView wheel, float fromY, float toY) {
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void cyclicAndNonCyclicWheels() {
        WheelView wheel = new WheelView(Robolectric.buildActivity(Activity.class).setup().get());
        wheel.setAdapter(new NumericWheelAdapter(0, 9));
        wheel.setTextSize(20); // items 40 px high
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

        // On a non-cyclic wheel, index 12 is outside 0..9 and raises no change event. The
        // following 60 px drag downward stays at 0, the first item.
        wheel.setCurrentItem(12);
        drag(wheel, 200, 260);
        assertEquals(0, wheel.getCurrentItem());
        // Dragging up 90 px is 2.25 items of 40 px, which settles on item 2 and fires one event
        // per item passed ("0>1", "1>2").
        drag(wheel, 200, 110);
        assertEquals(2, wheel.getCurrentItem());
        // A 1000 px drag stops at the last item, 9, with a single "2>9" event.
        drag(wheel, 0, -1000);
        assertEquals(9, wheel.getCurrentItem());

        wheel.setCyclic(true);
        // On a cyclic wheel, out-of-range indexes wrap: 12 becomes 2 and -1 becomes 9. A 40 px
        // upward drag then moves one item, from 9 around to 0.
        wheel.setCurrentItem(12);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        drag(wheel, 200, 160);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2, 2>9, 9>2, 2>9, 9>0]", changes.toString());
        // "%02d" formats 1..12 with two digits each, so the widest label has length 2.
        assertEquals(2, new NumericWheelAdapter(1, 12, "%02d").getMaximumLength());
    }
}
