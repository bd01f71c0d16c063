/*
 * Parses the JSON text in recordString into records of the type that a concrete subclass gives as
 * its first type argument. resolve rejects empty text, checks the status field, then passes the
 * result field to the array or object parser, or parses the whole object when result is absent.
 * Each failure sets an error code and returns false.
 */
package com.calneza.common.handle;

import com.calneza.common.define.Constant;
import com.calneza.common.exception.BaseException;
import com.calneza.common.func.ParseBaseResult;
import com.calneza.common.result.BaseResult;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.result.JsonFormatter;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.GenericTypeUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParseResultBean<T extends BaseResult> extends BaseResultBean<T>
		implements ParseBaseResult<T> {
	/**
	 * Read from the runtime class, so it holds the record type only when a subclass binds T, as in
	 * class FooBean extends BaseParseResultBean<Foo>.
	 */
	Class<T> clazz = GenericTypeUtils.getGenericType(getClass(), 0);

	@Override
	public boolean resolve() {
		if (StringUtils.isNullorEmptyString(this.recordString)) {
			setError(Constant.HttpError.ERROR_OTHER,
					((action == null) ? "" : action) + "获取数据失败 NO DATA RECEIVED");
			return false;
		}
		try {
			JSONObject json = new JSONObject(this.recordString);
			this.originalJson = json;
			// Examples: status "0" with result "bad" fails with ERROR_CUSTOMER and message bad;
			// status "2" fails with message 2; "1", with or without a leading byte order mark,
			// goes on to result.
			if (json.has("status")) {
				String status = json.getString("status");
				if (status != null) {
					if (status.equalsIgnoreCase("0")&&json.has("result")) {
						Object result = json.get("result");
						if (result != null && result instanceof String) {
							setError(Constant.HttpError.ERROR_CUSTOMER, result.toString());
							return false;
						}
					}
					this.isResponseStatus = false;
					// A callback that accepts the status ends parsing as a custom error that
					// carries no message.
					if (this.responseStatusCallBack != null) {
						this.isResponseStatus = this.responseStatusCallBack
								.validate(status);
						if (this.isResponseStatus) {
							this.errorCode = Constant.HttpError.ERROR_CUSTOMER;
							return false;
						}
					}
					
					if (!status.equalsIgnoreCase("1")
							&& !status.equalsIgnoreCase("\uFEFF1")) {
							setError(Constant.HttpError.ERROR_CUSTOMER, status);
					
						return false;
					}
				}
			}
			if (json.has("result")) {
				if (!json.isNull("result")) {
					Object result = json.get("result");
					if (result instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) result;
						return resolve(jsonArray);
					} else if (result instanceof JSONObject) {
						JSONObject jsonObj = (JSONObject) result;
						return resolve(jsonObj);
					} else {
						// A scalar result replaces recordString with its text and counts as
						// success with no records.
						this.recordString = result + "";
					}
				}
				return true;
			} else {
				return resolve(json);
			}
		} catch (Exception e) {
			setError(Constant.HttpError.ERROR_OTHER, e.getMessage());
		}
		return false;
	}

	protected boolean resolve(JSONObject json) throws BaseException {
		T result = parseResult(json);
		if (result != null) {
			addResults(result);
		}
		return true;
	}

	/**
	 * The list parser runs first, and its list replaces the results. When it returns null, each
	 * element is parsed on its own and null records are skipped; a non-object element becomes a
	 * BaseException, which resolve turns into ERROR_OTHER.
	 */
	protected boolean resolve(JSONArray jsonArray) throws BaseException {
		List<T> ls = parseResult(jsonArray);
		if (ls == null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					T result = parseResult(jsonArray.getJSONObject(i));
					if (result != null) {
						addResults(result);
					}
				} catch (JSONException e) {
					throw new BaseException(e);
				}
			}
			return true;
		} else {
			setResults(ls);
			return true;
		}
	}

	@Override
	public T parseResult(JSONObject json) throws BaseException {
		return BaseResult.parse(clazz, new JsonFormatter(json));
	}

	@Override
	public List<T> parseResult(JSONArray jsonArray) throws BaseException {
		return BaseResult.parse(clazz, jsonArray);
	}

}
