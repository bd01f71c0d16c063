/*
 * Shows FilterResult rows in a list beside a letter bar and jumps to a letter's first row when
 * that letter is touched. setRecord sorts rows by their py letter, stores each letter's first
 * index in charPosition and marks that row to show its header. A touched letter also appears in an
 * overlay window, added lazily to the WindowManager and hidden by OverlayThread 500 ms after the
 * last touch. setOnItemListener must be called before setRecord, because the listener is copied
 * into the adapter only there.
 */
package com.calneza.common.view.filter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.ResourceUtils;
import com.calneza.common.widget.LetterListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListView extends LinearLayout implements
		LetterListView.OnTouchingLetterChangedListener {
	ListView mflist;
	TextView mHeader;
	LetterListView mfiler;
	/**
	 * Created with the view, so posts run on the looper of the thread that constructs it.
	 */
	Handler mHandler = new Handler();
	LayoutInflater mInflater;
	/**
	 * Maps each letter to the index of its first row in the sorted list; it stays null until
	 * setRecord gets a non-null list.
	 */
	Map<String, Integer> charPosition;
	private OverlayThread mOverlayThread;
	private TextView mOverlay;
	private WindowManager mWindowManager;
	OnItemClickListener onItemListener;

	public FilterListView(Context context) {
		this(context, null);
	}

	public FilterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(ResourceUtils.getLayoutId(getContext(),
				"filter_view_layout"), this, true);
		this.mflist = findViewById(ResourceUtils.getViewId(
				getContext(), "filer_list"));
		this.mHeader = findViewById(ResourceUtils.getViewId(
				getContext(), "filer_header"));
		// The header starts hidden; the scroll listener below only keeps its text on the first
		// visible row's letter.
		this.mHeader.setVisibility(View.GONE);
		this.mfiler = findViewById(ResourceUtils.getViewId(
				getContext(), "filer_letter"));
		this.mfiler.setOnTouchingLetterChangedListener(this);
		mflist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mflist.getItemAtPosition(firstVisibleItem) != null)
					mHeader.setText(((FilterResult) mflist
							.getItemAtPosition(firstVisibleItem)).py);
			}
		});
	}

	private void initOverlay() {
		mOverlayThread = new OverlayThread();
		mOverlay = (TextView) mInflater.inflate(ResourceUtils.getLayoutId(
				getContext(), "filter_overlay_view_layout"), null);
		mOverlay.setVisibility(View.INVISIBLE);
		// The overlay is neither focusable nor touchable, so it never takes input from the list or
		// the letter bar.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mWindowManager.addView(mOverlay, lp);
	}

	public void setRecord(List<FilterResult> results, FilterAdapter adapter) {
		if (results != null) {
			charPosition = new HashMap<String, Integer>();
			// Sorts the caller's list in place, because the grouping below needs equal letters to
			// be adjacent. For letters A, A, B the map becomes A to 0 and B to 2, and rows 0 and 2
			// show headers.
			Collections.sort(results, new ComparatorValues());
			for (int i = 0; i < results.size(); i++) {
				FilterResult f = results.get(i);
				if (!charPosition.containsKey(f.py)) {
					charPosition.put(f.py, i);
					f.isShowTitle = true;
				} else {
					f.isShowTitle = false;
				}
			}
		}
		FilterAdapter listAdapter = adapter;
		if (listAdapter == null) {
			listAdapter = new FilterAdapter(getContext(), results);
		} else {
			listAdapter.setItem(results);
		}
		// The listener is attached on every call, so a reused adapter also gets the current one.
		mflist.setAdapter(listAdapter.setOnItemListener(onItemListener));
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		LoggerUtils.Console("onTouchingLetterChanged", s);
		if (mOverlay == null) {
			initOverlay();
		}
		mOverlay.setText(s);
		mOverlay.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the 500 ms delay on each new letter, so the
		// overlay stays up while the finger moves.
		mHandler.removeCallbacks(mOverlayThread);
		mHandler.postDelayed(mOverlayThread, 500);
		// A letter with no rows leaves the list where it is.
		if (charPosition != null && charPosition.containsKey(s))
			mflist.setSelection(charPosition.get(s));
	}

	@Override
	public void onTouchingLetterFinished(String s) {
		LoggerUtils.Console("onTouchingLetterFinished", s);
	}

	/**
	 * Removes the overlay window with the view, e.g. when its screen is destroyed; the next letter
	 * touch adds it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mOverlay != null) {
			mWindowManager.removeView(mOverlay);
			mOverlay = null;
		}
	}

	private class OverlayThread implements Runnable {
		public void run() {
			// Detaching clears mOverlay but leaves any pending post, so this check skips a hide
			// that runs after that.
			if (mOverlay != null)
				mOverlay.setVisibility(View.GONE);
		}
	}

	public void setOnItemListener(OnItemClickListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	public void setTouchBgColor(int color) {
		if (mfiler != null)
			mfiler.setTouchBgColor(color);
	}

	public void setLetterSize(float size) {
		if (mfiler != null)
			mfiler.setTextsize(size);
	}

	public void setCharColor(int color) {
		if (mfiler != null)
			mfiler.setCharColor(color);
	}

	public static final class ComparatorValues implements
			Comparator<FilterResult> {
		/**
		 * The constructor reduces py to one upper-case character or '#', so rows sort by that
		 * letter, with '#' before A to Z.
		 */
		public int compare(FilterResult left, FilterResult right) {
			return left.py.compareTo(right.py);
		}

	}

	public interface OnItemClickListener {
		void onClick(View view, int pos, FilterResult result);
	}
}
