/*
 * Checks two widget behaviours. First, a global typeface set through FontUtil is applied by the
 * library's EditText and CheckBox, and wins even over an explicit setTypeface call. Second,
 * EditTextView shows its right-hand clear drawable only while it holds text, and a tap in its last
 * 60 px empties it. FontUtil keeps its typeface in shared state, so the first test resets it in
 * finally to keep it from leaking into other tests.
 */
package com.calneza.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import com.calneza.common.support.utils.FontUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontAndEditTextViewTest {

    @Test
    public void fontUtilTypefaceOnEditTextAndCheckBox() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            FontUtil.setTypeFace(Typeface.MONOSPACE);
            assertSame(Typeface.MONOSPACE, new EditText(a).getTypeface());
            CheckBox box = new CheckBox(a);
            // An explicit SERIF request is still replaced by the global face.
            box.setTypeface(Typeface.SERIF, Typeface.NORMAL);
            assertSame(Typeface.MONOSPACE, box.getTypeface());
            // Setting null turns the global face off, so a new EditText gets its default typeface
            // again.
            FontUtil.setTypeFace(null);
            assertNotSame(Typeface.MONOSPACE, new EditText(a).getTypeface());
        } finally {
            FontUtil.setTypeFace(null);
        }
    }

    @Test
    public void clearDrawableOnlyWithTextAndTapOnItClears() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextView v = new EditTextView(a);
        ColorDrawable clear = new ColorDrawable(Color.GRAY);
        clear.setBounds(0, 0, 20, 20);
        // Index 2 of the compound drawables array is the right-hand drawable.
        v.setCompoundDrawables(null, null, clear, null);
        v.setText("");
        // Empty text removes the drawable. Setting text restores the same instance, so the view
        // keeps its own reference to it.
        assertNull(v.getCompoundDrawables()[2]);
        v.setText("abc");
        assertSame(clear, v.getCompoundDrawables()[2]);

        // placed away from its parent's left edge: the tap zone is the view's own last 60 px
        v.layout(200, 0, 500, 50);
        // Touch x is relative to the view. The view is 300 px wide, so the tap zone is x 240–300:
        // x 100 misses it and x 290 hits it, which clears the text and hides the drawable.
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 25, 0));
        assertEquals("abc", v.getText().toString());
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 290, 25, 0));
        assertEquals("", v.getText().toString());
        assertNull(v.getCompoundDrawables()[2]);
    }
}
