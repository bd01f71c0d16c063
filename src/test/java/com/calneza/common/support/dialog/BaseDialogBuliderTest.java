/*
 * Checks that values set on a BaseDialogBulider subclass reach the dialog that its innerCreate
 * builds. The subclass reads the builder's inherited fields (title, message, positiveButtonText,
 * positiveButtonClickListener, isClickOutSideEanble) while it builds, so every setter has to run
 * before create(). It keeps its views in fields, so the test can read their text and click the
 * button.
 */
package com.calneza.common.support.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogBuliderTest {

    /** A caller's builder: a title, the message and a positive button in a BaseDialog. */
    static class MessageDialogBulider extends BaseDialogBulider {
        TextView messageView;
        Button positive;

        MessageDialogBulider(Context context) {
            super(context);
        }

        /**
         * Receives a LayoutInflater but builds its views in code; the button forwards to the
         * caller's positive listener with the dialog and BUTTON_POSITIVE, so that listener can
         * dismiss the dialog itself.
         */
        @Override
        protected BaseDialog innerCreate(LayoutInflater inflater) {
            final BaseDialog dialog = new BaseDialog(context);
            dialog.setTitle(title);
            dialog.setCanceledOnTouchOutside(isClickOutSideEanble);
            LinearLayout root = new LinearLayout(context);
            messageView = new TextView(context);
            // setMessage was given a string resource id, and the view shows that string's text,
            // which the test reads as "HotelUser".
            messageView.setText(message);
            positive = new Button(context);
            positive.setText(positiveButtonText);
            positive.setOnClickListener(v -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            root.addView(messageView);
            root.addView(positive);
            dialog.setContentView(root);
            return dialog;
        }
    }

    @Test
    public void builderFieldsReachTheDialog() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record which button was reported.
        int[] which = {0};
        MessageDialogBulider builder = new MessageDialogBulider(a);
        BaseDialog dialog = builder.setTitle("Checkout")
                .setMessage(R.string.app_name)
                .setPositiveButton("OK", (d, w) -> { which[0] = w; d.dismiss(); })
                .setClickOutSideEnable(false)
                .create();
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("HotelUser", builder.messageView.getText().toString());
        assertEquals("OK", builder.positive.getText().toString());
        // The click reaches the caller's listener, which records BUTTON_POSITIVE and dismisses the
        // dialog.
        builder.positive.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());
    }
}
