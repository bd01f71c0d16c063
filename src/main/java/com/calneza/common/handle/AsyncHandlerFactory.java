/*
 * Static lookup from a request parameter to an async handler, which returns null for any
 * parameter.
 */
package com.calneza.common.handle;

/**
 * 请求处理类对象创建工厂类
 * @typeName AsyncHandlerFactory
 *
 */
public final class AsyncHandlerFactory {

	public static BaseAsyncHandler<?> getHandler(BaseRequestParam param) {
		return null;
	}
	
}
