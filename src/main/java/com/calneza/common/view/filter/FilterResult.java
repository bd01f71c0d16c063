/*
 * Holds one filter row: its index letter, its note text, the source record and whether the row
 * starts a letter group.
 */
package com.calneza.common.view.filter;

import com.calneza.common.result.BaseResult;
import com.calneza.common.utils.StringUtils;

public class FilterResult extends BaseResult {
	private static final long serialVersionUID = -8156120624019273491L;
	public String py;
	public String note;
	public BaseResult data;
	public boolean isShowTitle;

	public FilterResult(String py, String note, BaseResult data,
			boolean isShowTitle) {
		// 'beijing' becomes 'B', and a null or empty value becomes '#', so such rows group
		// together.
		if (StringUtils.isNullorEmptyString(py))
			py = "#";
		else if (py.length() > 0)
			py = py.toUpperCase().charAt(0) + "";
		this.py = py;
		this.note = note;
		this.data = data;
		this.isShowTitle = isShowTitle;
	}

	public FilterResult(String py, String note, BaseResult data) {
		this(py, note, data, false);
	}
}
