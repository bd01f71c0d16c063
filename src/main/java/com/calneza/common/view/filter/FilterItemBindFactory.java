/*
 * Maps a record list through a FilterBinditemListener into FilterResult rows and hands them to a
 * FilterListView, which sorts and groups them.
 */
package com.calneza.common.view.filter;

import com.calneza.common.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class FilterItemBindFactory<T extends BaseResult> {
	FilterListView view;
	FilterBinditemListener<T> listener;

	public FilterItemBindFactory(FilterListView view,
			FilterBinditemListener<T> listener) {
		this.view = view;
		this.listener = listener;
	}

	public void setFilterItem(List<T> records) {
		// A null adapter makes FilterListView build a new FilterAdapter.
		setFilterItem(records, null);
	}

	public void setFilterItem(List<T> records, FilterAdapter adapter) {
		if (this.listener == null || this.view == null)
			return;
		List<FilterResult> lists = new ArrayList<FilterResult>();
		// A null record list yields an empty row list rather than null.
		if (records != null) {
			for (T br : records) {
				FilterResult fr = listener.bind(br);
				if (fr != null)
					lists.add(fr);
			}
		}
		this.view.setRecord(lists, adapter);
	}
}
