/*
 * Converts one record into a FilterResult; returning null drops that record.
 */
package com.calneza.common.view.filter;

import com.calneza.common.result.BaseResult;

public interface FilterBinditemListener<T extends BaseResult> {
	FilterResult bind(T result);
}
