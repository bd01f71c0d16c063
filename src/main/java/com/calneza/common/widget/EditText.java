/*
 * An EditText that takes its typeface from FontUtil whenever one is set. All three constructors
 * apply it. The two-argument setTypeface swaps any passed typeface for it while keeping the
 * requested style. If FontUtil has none, the passed typeface stays.
 */
package com.calneza.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.calneza.common.support.utils.FontUtil;

public class EditText extends android.widget.EditText {

    @SuppressLint("NewApi")
	public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditText(Context context) {
        super(context);
        init();
    }

    protected void init() {
        if (FontUtil.getTypeface() != null) {
            this.setTypeface(FontUtil.getTypeface());
        }
    }


    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface typeFace = FontUtil.getTypeface() != null ? FontUtil.getTypeface() : tf;
        super.setTypeface(typeFace, style);
    }
}
