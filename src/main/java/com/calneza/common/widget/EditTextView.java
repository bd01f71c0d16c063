/*
 * An EditText with a clear button: the right compound drawable shows only while there is text, and
 * releasing a touch near the right edge empties the field. dRight keeps the last non-null right
 * drawable passed to setCompoundDrawables, so hiding it with null and showing it again reuses the
 * same drawable. Text callbacks are forwarded to an optional OnTextChangedListener, and
 * onTextChanged updates the drawable first. With keepDrawable false, the drawable is also removed
 * whenever the field loses focus.
 */
package com.calneza.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EditTextView extends EditText {
	private Drawable dRight;
	private Rect rBounds;
	/**
	 * True keeps the drawable regardless of focus; false ties it to focus as well as to text.
	 */
	private boolean keepDrawable=true;
	public EditTextView(Context context) {
		super(context);
		initEditText();
	}

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	public boolean isKeepDrawable() {
		return keepDrawable;
	}

	public void setKeepDrawable(boolean keepDrawable) {
		this.keepDrawable = keepDrawable;
	}

	private void initEditText() {
		setEditTextDrawable();

		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (textChangedListener != null) {
					textChangedListener.afterTextChanged(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (textChangedListener != null) {
					textChangedListener
							.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setEditTextDrawable();
				if (textChangedListener != null) {
					textChangedListener.onTextChanged(s, start, before, count);
				}
			}
		});

		// This replaces any focus listener set earlier, and a caller that sets its own focus
		// listener replaces this one.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!keepDrawable){
					if (hasFocus) {
						setEditTextDrawable();
					} else {
						EditTextView.this.setCompoundDrawables(null, null, null,
								null);
					}
				}
			}
		});
	}

	protected OnTextChangedListener textChangedListener;

	public void setTextChangedListener(OnTextChangedListener textChangedListener) {
		this.textChangedListener = textChangedListener;
	}

	private void setEditTextDrawable() {
		if (getText().toString().length() == 0) {
			setCompoundDrawables(null, null, null, null);
		} else {
			setCompoundDrawables(null, null, dRight, null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dRight = null;
		rBounds = null;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// dRight is kept while the drawable is hidden, so a release in the zone also runs on an
		// empty field.
		if (dRight != null && event.getAction() == MotionEvent.ACTION_UP) {
			rBounds = dRight.getBounds();
			final int x = (int) event.getX();
			// The tap zone is three drawable widths wide, measured back from the right edge. A 40 px
			// drawable gives a 120 px zone.
			if (x > this.getWidth() - rBounds.width() * 3) {
				this.setText("");
				// Turning the release into a cancel keeps the base class from handling it as an
				// ordinary tap after the text is cleared.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// Passing a null right drawable hides it without forgetting dRight.
		if (right != null) {
			dRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	public interface OnTextChangedListener {
		void afterTextChanged(Editable s);

		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);
	}
}
