/*
 * Lets the first child be dragged past its top or bottom edge, and turns a long enough drag into a
 * refresh or load-more request. onInterceptTouchEvent records where the press started. When a move
 * passes the touch slop toward an edge the child cannot scroll past, it takes over the gesture.
 * onTouchEvent then shifts the content by half the finger's distance, and on release it compares
 * the full distance with the 60dp threshold. The headerRefreshing and footerRefreshing flags are
 * set on release and cleared only by the two complete methods; while either is set, pullDirection
 * refuses every new pull.
 */
package com.calneza.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A vertical layout around a scrolling view. Pulling down while the content is at its top, or up
 * while it is at its bottom, drags the content along; released past 60dp it asks the listener to
 * refresh or to load more. No new pull starts until the matching ...RefreshComplete is called.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = -1;

	private OnRefreshListener onRefreshListener;
	private boolean enablePullTorefresh = true;
	private boolean enablePullLoadMoreDataStatus = true;
	private boolean headerRefreshing;
	private boolean footerRefreshing;
	/**
	 * Pixels a finger must move before a pull counts, from the system's scaled touch slop.
	 */
	private final int touchSlop;
	/**
	 * 60dp in pixels. At density 2.0 this is 120, so a release must be at least 120px from the
	 * press point to fire.
	 */
	private final int threshold;
	private float downY;
	/**
	 * PULL_DOWN, PULL_UP, or 0 while no pull is under way. It is reset on every ACTION_DOWN and
	 * again on release or cancel.
	 */
	private int pullState;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setEnablePullTorefresh(Boolean enablePullTorefresh) {
		this.enablePullTorefresh = enablePullTorefresh;
	}

	public void setEnablePullLoadMoreDataStatus(Boolean enablePullLoadMoreDataStatus) {
		this.enablePullLoadMoreDataStatus = enablePullLoadMoreDataStatus;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pullState = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			pullState = pullDirection(ev.getY() - downY);
		}
		// Returning true takes the rest of the gesture from the child, so onTouchEvent receives
		// the later moves.
		return pullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pullState == 0) {
				pullState = pullDirection(dy);
			}
			if (pullState != 0) {
				// The content moves half as far as the finger and in the opposite sign. A 200px
				// pull down scrolls to -100, which opens space above the child.
				scrollTo(0, (int) (-dy / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pullState == PULL_DOWN && dy >= threshold) {
				headerRefreshing = true;
				if (onRefreshListener != null) {
					onRefreshListener.onHeaderRefresh(this);
				}
			} else if (pullState == PULL_UP && -dy >= threshold) {
				footerRefreshing = true;
				if (onRefreshListener != null) {
					onRefreshListener.onFooterRefresh(this);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Reached from release as well as cancel, so the content snaps back and the pull ends
			// whether or not a listener was called.
			scrollTo(0, 0);
			pullState = 0;
			break;
		}
		return true;
	}

	private int pullDirection(float dy) {
		if (headerRefreshing || footerRefreshing) {
			return 0;
		}
		// Only the first child is checked for edges. With no child, canScroll returns false, so a
		// pull is allowed.
		View content = getChildAt(0);
		if (dy > touchSlop && enablePullTorefresh && !canScroll(content, -1)) {
			return PULL_DOWN;
		}
		if (dy < -touchSlop && enablePullLoadMoreDataStatus && !canScroll(content, 1)) {
			return PULL_UP;
		}
		return 0;
	}

	private static boolean canScroll(View content, int direction) {
		if (content instanceof AbsListView) {
			// Direction -1 asks whether the list can still scroll toward its top, and 1 toward its
			// bottom.
			return ((AbsListView) content).canScrollList(direction);
		}
		return content != null && content.canScrollVertically(direction);
	}

	public interface OnRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);

		void onFooterRefresh(PullToRefreshView view);
	}
}
