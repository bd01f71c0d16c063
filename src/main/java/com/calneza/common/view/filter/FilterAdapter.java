/*
 * Binds FilterResult rows into a letter-grouped list, where each row shows its letter header only
 * when isShowTitle is set, plus its note text. Views are recycled through a ViewHolder stored as
 * the row's tag. Clicks on the note are passed to the listener given to setOnItemListener.
 * FilterListView builds or reuses this adapter in setRecord and assigns the listener there.
 */
package com.calneza.common.view.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.common.adapter.BaseAdapter;
import com.calneza.common.utils.ResourceUtils;

import java.util.List;

public class FilterAdapter extends BaseAdapter<FilterResult> {
	protected FilterListView.OnItemClickListener onItemListener;

	/**
	 * Returns this so FilterListView can set the listener and hand the adapter to its ListView in
	 * one expression.
	 */
	public FilterAdapter setOnItemListener(
			FilterListView.OnItemClickListener onItemListener) {
		this.onItemListener = onItemListener;
		return this;
	}

	public FilterAdapter(Context mContext, FilterResult message) {
		super(mContext, message);
	}

	public FilterAdapter(Context mContext, List<FilterResult> mBeanList) {
		super(mContext, mBeanList);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three views are looked up once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtils.getLayoutId(mContext, "filter_item_layout"),
					null);
			holder = new ViewHolder();
			holder.header = (LinearLayout) convertView
					.findViewById(ResourceUtils.getViewId(mContext,
							"filter_item_header_layout"));
			holder.title = (TextView) convertView
					.findViewById(ResourceUtils.getViewId(mContext,
							"filer_header"));
			holder.note = (TextView) convertView
					.findViewById(ResourceUtils.getViewId(mContext,
							"filter_info"));

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FilterResult result = getItem(position);
		holder.header.setVisibility(result.isShowTitle ? View.VISIBLE
				: View.GONE);
		holder.title.setText(result.py);
		holder.note.setText(result.note);
		// A new listener is set on each bind, so a recycled row reports its current position and
		// result. The field is read at click time, so a listener set later still applies.
		holder.note.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FilterAdapter.this.onItemListener != null)
					FilterAdapter.this.onItemListener
							.onClick(v, position, result);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout header;
		TextView title;
		TextView note;
	}
}
