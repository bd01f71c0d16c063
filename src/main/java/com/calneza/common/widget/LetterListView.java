/*
 * Splits its height into 27 equal rows, one per letter, and draws each letter centred in its row,
 * with the touched one in blue. A touch maps its Y to a row index. On down and move, the
 * background is tinted and onTouchingLetterChanged is called when the row changes. On up or
 * cancel, onTouchingLetterFinished is called with the last chosen letter, and the choice is
 * cleared.
 */
package com.calneza.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A side bar of "#" and A-Z from top to bottom. Touching or sliding over it reports the letter
 * under the finger, and lifting the finger reports the last one.
 */
public class LetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * choose is the index of the last reported letter, or -1 while the view is not being touched.
	 */
	private int choose = -1;
	private boolean showBg;
	/**
	 * A black with alpha 0x40, drawn over the whole view while it is touched.
	 */
	private int touchBgColor = Color.parseColor("#40000000");
	private int charColor = Color.DKGRAY;

	public LetterListView(Context context) {
		this(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp, via scaledDensity, so the letters follow the user's font size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTouchBgColor(int color) {
		touchBgColor = color;
		invalidate();
	}

	public void setTextsize(float size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setCharColor(int color) {
		charColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (showBg) {
			canvas.drawColor(touchBgColor);
		}
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : charColor);
			// The baseline sits three quarters of the way down each row: a height of 540 gives 20
			// px rows, so "A" (i = 1) is drawn at 40 - 5 = 35.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A height of 540 and y = 100 give 100/540*27 = 5, which is "E"; a touch below the bottom
		// gives 27 or more, which the range check ignores, so the last letter stays chosen.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBg = true;
			// Sliding within the same row reports nothing; only a change of row reports.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBg = false;
			// The finish callback runs only if a letter was chosen during this touch.
			if (choose >= 0 && listener != null) {
				listener.onTouchingLetterFinished(LETTERS[choose]);
			}
			choose = -1;
			break;
		}
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);

		void onTouchingLetterFinished(String s);
	}
}
