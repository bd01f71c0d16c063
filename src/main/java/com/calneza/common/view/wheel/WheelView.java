/*
 * Draws the current item in black at the vertical centre, with gray neighbours above and below,
 * and appends the label to the current item only. Touch moves build up in scrollOffset, which
 * shifts the drawn rows; each time the offset passes a whole item height, currentItem changes
 * through setCurrentItem, and that call tells every registered listener. Size comes from the text
 * size: each row is twice the text size high, and the width allows for the longest item plus the
 * label.
 */
package com.calneza.common.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter items. The current item sits in the middle; a drag of one item
 * height moves it by one, wrapping round when cyclic and stopping at the ends otherwise.
 */
public class WheelView extends View {
    /**
     * The measured height holds five rows: the current one and two on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private String label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * lastY is the Y of the previous touch event. scrollOffset is the drag, in pixels, not yet
     * turned into item steps; it is positive when the finger moves down.
     */
    private float lastY;
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The default is 16 dp turned into pixels, so each row is 32 dp high.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The current item is kept, moved back to the last item when the new adapter is shorter.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // With current item 30 and a new adapter of 12 items, the current item becomes 11;
        // listeners are not told of this change.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /**
     * The size is in pixels, as Paint takes it, unlike the density-scaled default.
     */
    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index out of range wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo also maps negatives into range: with 12 items, -1 gives (-1 % 12 +
            // 12) % 12 = 11, and 13 gives 1.
            index = (index % count + count) % count;
        }
        // Listeners hear only real changes, with the old index before the new one; setting the
        // same item again notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private int getItemHeight() {
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width allows one text size per character plus one spare: a maximum length of 2 and a
        // one-character label at 16 px give 16 * (3 + 1) = 64 px.
        int chars = (adapter != null ? adapter.getMaximumLength() : 2) + (label != null ? label.length() : 0);
        int width = (int) (paint.getTextSize() * (chars + 1));
        // resolveSize keeps the wanted size unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        // A third of the text size lowers the baseline so the text looks centred on each row, and
        // scrollOffset moves every row with the finger.
        float centerY = getHeight() / 2f + scrollOffset + paint.getTextSize() / 3;
        // i runs from -3 to 3: the five visible rows plus one past each edge, so a row is already
        // drawn as it slides in during a drag.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (i == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, centerX, centerY + i * itemHeight, paint);
        }
    }

    /**
     * Dragging up moves to later items, dragging down to earlier ones; on release a drag past half
     * an item moves one more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // During a move, the cast truncates toward zero, so the item changes only after a
                // full row height; on release, the value is rounded. With rows of 64 px, an offset
                // of -100 gives 1 step and leaves -36, and releasing at -36 rounds 0.5625 up to
                // one more step.
                int steps = event.getAction() == MotionEvent.ACTION_UP
                        ? Math.round(-scrollOffset / itemHeight) : (int) (-scrollOffset / itemHeight);
                if (steps != 0) {
                    int target = currentItem + steps;
                    if (!isCyclic) {
                        // Clamping keeps a non-cyclic wheel at its end, since setCurrentItem would
                        // otherwise ignore an out-of-range target.
                        target = Math.max(0, Math.min(getItemsCount() - 1, target));
                    }
                    setCurrentItem(target);
                    // Full steps are taken off and the remainder kept: -100 + 1 * 64 = -36. The
                    // offset drops by whole steps even when the target was clamped, so dragging
                    // past an end doesn't build up.
                    scrollOffset += steps * itemHeight;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Resetting after release snaps the rows back onto the row grid.
                    scrollOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                break;
        }
        // Every event is consumed, so the later moves and the release reach this view after the
        // down.
        return true;
    }
}
