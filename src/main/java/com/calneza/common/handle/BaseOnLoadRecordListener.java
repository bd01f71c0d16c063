/*
 * Declares callbacks around loading records: load turns a request parameter into a result bean,
 * and the other methods report each loading outcome.
 */
package com.calneza.common.handle;

import com.calneza.common.result.BaseResultBean;

public interface BaseOnLoadRecordListener<T extends BaseResultBean<?>> {
	public T load(BaseRequestParam param);

	public void onCancel();

	public void LoadRecordRefresh(T result);

	public void LoadRecordMore(T result);

	public void LoadRecordCompleted(T result);

	public void LoadRecordError(T result);

	public void beforeLoadRecord();
}
