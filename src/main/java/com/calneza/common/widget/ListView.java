/*
 * A FrameLayout that wraps a pull-to-refresh list and a no-data view, set up from the layout and
 * nodatalayout attributes. The constructor inflates the layout into itself and finds the
 * PullToRefreshView and the platform ListView by id. Header and footer pulls are routed to the
 * ListLoadRecordCallback as refresh and loadMore. Only one of the list and the no-data view is
 * visible: setAdapter and loadCompleted show the no-data view when the adapter is missing or
 * empty. onLoadComplete ends both pull states.
 */
package com.calneza.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.calneza.common.R;

@SuppressLint("InflateParams")
public class ListView extends FrameLayout {
	/**
	 * Field initializers run after the FrameLayout constructor, so getContext() is already set
	 * here and the inflater is ready before setView runs.
	 */
	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
	protected android.widget.ListView listView;
	protected PullToRefreshView pullToRefreshView;
	protected View shadeView;
	protected ListLoadRecordCallback loadCallBack;
	int layoutId;
	int noDataLayoutId;

	public interface ListLoadRecordCallback {
		void refresh();

		void loadMore();
	}

	public ListView(Context context) {
		this(context, null);
	}

	public ListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.ListView);
			layoutId = array.getResourceId(R.styleable.ListView_layout, 0);
			noDataLayoutId = array.getResourceId(
					R.styleable.ListView_nodatalayout, 0);
			array.recycle();
		}
		// Without a layout attribute nothing is inflated. setView can be called later; until then
		// the list methods return defaults or do nothing.
		if (!isInEditMode() && layoutId > 0) {
			setView(layoutId);
		}
	}

	public void setLoadCallBack(ListLoadRecordCallback loadCallBack) {
		this.loadCallBack = loadCallBack;
	}

	public void setNoRecordshadeView(View view) {
		if (shadeView != null) {
			removeView(shadeView);
		}
		shadeView = view;
		if (shadeView != null) {
			// Added after the inflated layout, so it draws above it at full size.
			addView(shadeView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// It starts hidden, so the list stays visible until loadCompleted decides.
		setShadeViewVisible(false);
	}

	public void setView(int layout) {
		View view = inflater.inflate(layout, this, true);
		findView(view);
		initdefaultNoRecordshadeView();
	}

	protected void initdefaultNoRecordshadeView() {
		try {
			if (noDataLayoutId > 0) {
				// Inflated without a parent, so its root's layout parameters are dropped;
				// setNoRecordshadeView supplies full-size ones.
				View noDataView = inflater.inflate(noDataLayoutId, null);
				if (noDataView != null) {
					android.widget.TextView txt_no_record = (android.widget.TextView) noDataView
							.findViewById(R.id.txt_no_record_selected);
					if (txt_no_record != null) {
						txt_no_record.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								reload();
							}
						});
					}
					setNoRecordshadeView(noDataView);
				}
			}
		} catch (Exception ex) {
			// Any failure here leaves the list without a no-data view.
			ex.printStackTrace();
		}
	}

	protected void findView(View view) {
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.listview_ppv);
		listView = (android.widget.ListView) view
				.findViewById(R.id.listview_list);
		if (pullToRefreshView != null) {
			pullToRefreshView
					.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
						@Override
						public void onHeaderRefresh(PullToRefreshView view) {
							if (loadCallBack != null) {
								loadCallBack.refresh();
							}
						}

						@Override
						public void onFooterRefresh(PullToRefreshView view) {
							if (loadCallBack != null) {
								loadCallBack.loadMore();
							}
						}
					});
		}
	}

	public android.widget.ListView getListView() {
		return listView;
	}

	public int getCount() {
		// Returns 0 when the layout has no list with the expected id.
		return listView != null ? listView.getCount() : 0;
	}

	public ListAdapter getAdapter() {
		return listView != null ? listView.getAdapter() : null;
	}

	public void setAdapter(ListAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}
		loadCompleted();
	}

	public void loadCompleted() {
		// An adapter with 0 rows shows the no-data view and hides the pull view, so pulling is
		// unavailable. In the default no-data view, tapping its text calls reload instead.
		setShadeViewVisible(getAdapter() == null
				|| getAdapter().getCount() < 1);
	}

	public void setShadeViewVisible(boolean isshow) {
		if (shadeView != null) {
			shadeView.setVisibility(isshow ? View.VISIBLE : View.GONE);
		}
		if (pullToRefreshView != null) {
			pullToRefreshView.setVisibility(isshow ? View.GONE : View.VISIBLE);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(listener);
		}
	}

	public void reload() {
		if (loadCallBack != null) {
			loadCallBack.refresh();
		}
	}

	public void onLoadComplete() {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * 设置是否可以上拉加载
	 * 
	 * @param enablePullLoadMoreDataStatus
	 */
	public void setEnablePullLoadMoreDataStatus(
			Boolean enablePullLoadMoreDataStatus) {
		if (pullToRefreshView != null)
			pullToRefreshView
					.setEnablePullLoadMoreDataStatus(enablePullLoadMoreDataStatus);
	}

	public void setEnablePullTorefresh(Boolean enablePullTorefresh) {
		if (pullToRefreshView != null)
			pullToRefreshView.setEnablePullTorefresh(enablePullTorefresh);
	}
}
