/*
 * Deprecated subclass that adds nothing to BaseAsyncHandler: each constructor passes straight to
 * the matching parent constructor, so it behaves exactly like the parent.
 */
package com.calneza.common.handle;

import android.content.Context;

import com.calneza.common.result.BaseResultBean;

/**
 * 基准请求处理类
 * @typeName BaseAsyncHanlder
 *
 * @param <T>
 */
@Deprecated
public class BaseAsyncHanlder<T extends BaseResultBean<?>>
		extends BaseAsyncHandler<T> {

	private static final long serialVersionUID = -4292873681331815487L;

	public BaseAsyncHanlder() {
		super();
	}

	public BaseAsyncHanlder(Context context, Object tag) {
		super(context, tag);
	}

	public BaseAsyncHanlder(Context context) {
		super(context);
	}

	public BaseAsyncHanlder(Object tag) {
		super(tag);
	}
}
