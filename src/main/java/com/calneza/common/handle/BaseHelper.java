/*
 * Runs annotated requests for subclasses. A public subclass method that takes a BaseRequestParam
 * is marked with PARAMETER and calls execute(param). execute finds that method by the name in the
 * caller's stack frame, creates the Define class, and sends the request. Requests with attachments
 * go to FileUploadHandler's upload, and the rest go to HttpHandler's getJson, whose handler is
 * created lazily and kept so abort can reach it. Every execute and getResultBean overload, and
 * most uploadResultBean overloads, synchronize on the helper, so one instance runs one request at
 * a time; execute logs failures and returns null instead of throwing.
 */
package com.calneza.common.handle;

import com.calneza.common.handle.fileupload.FileUploadHandler;
import com.calneza.common.handle.fileupload.FileUploadHandler.OnUploadCompletedListener;
import com.calneza.common.handle.http.HttpHandler;
import com.calneza.common.handle.http.HttpHandler.TimeOutOption;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.ReflectUtils;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public class BaseHelper {

	protected BaseHelper() {
	}

	/**
	 * Set on the first JSON request in getResultBean and reused after that; volatile, so abort,
	 * which runs without the monitor, sees a handler that another thread set.
	 */
	protected volatile HttpHandler httpHandler;

	/**
	 * Encode flag passed to FileUploadHandler by the uploadResultBean overloads that take no
	 * explicit flag; it stays false unless a subclass changes it.
	 */
	protected boolean isEncode = false;

	/**
	 * Runtime retention is required because getParameter reads the annotation by reflection,
	 * either from the method or from its parameter.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.METHOD, ElementType.PARAMETER})
	protected @interface PARAMETER {
		// A new instance of this class is created reflectively on each annotated execute call.
		Class<? extends BaseHandleDefine> Define();

		// Set on the request as its result bean class; execute casts its return value to the
		// caller's T, so T must match this class.
		Class<? extends BaseResultBean<?>> Result();

		// Added to the request only when it is neither null nor empty.
		String ACTION() default "";
	}

	/**
	 * getMethod finds only public methods whose single parameter is exactly BaseRequestParam, so a
	 * caller of any other shape raises NoSuchMethodException, which execute logs before returning
	 * null. An annotation on the method wins over one on the parameter, and with neither, null is
	 * returned.
	 */
	protected PARAMETER getParameter(String methodName) throws Exception {
		Method m = this.getClass().getMethod(methodName,BaseRequestParam.class);
		PARAMETER parameter = m.getAnnotation(PARAMETER.class);
		if (parameter != null) {
			return parameter;
		}

		Annotation[][] annotations = m.getParameterAnnotations();
		for (Annotation[] ls : annotations) {
			for (Annotation annotation : ls) {
				if (annotation instanceof PARAMETER) {
					return (PARAMETER) annotation;
				}
			}
		}
		return parameter;
	}
	
	/**
	 * Example: a public method login(BaseRequestParam p), annotated with Define X, Result Y and
	 * ACTION a, calls execute(p); execute reads login's annotation, creates an X, sets Y on p,
	 * adds action a and returns the Y bean. It must be called directly from the annotated method,
	 * because frame 1 is the immediate caller and any method in between would be looked up
	 * instead.
	 */
	public synchronized final <T> T execute(BaseRequestParam param){
		// name of the subclass method that called execute and carries the PARAMETER annotation
		String methodName=new Throwable().getStackTrace()[1].getMethodName();
		try {
			PARAMETER parameter=getParameter(methodName);
			if(parameter==null){
				// Caught just below, so a missing annotation only logs a message and the caller
				// gets null.
				throw new Exception("NO PARAMETER 定义");
			}
			BaseHandleDefine handleDefine=ReflectUtils.createObject(parameter.Define());
			param.setResultBeanClass(parameter.Result());
			return execute(parameter.Result(), handleDefine,parameter.ACTION(), param);
		} catch (Exception e) {
			LoggerUtils.Console("execute", e.getMessage());
		}
		return null;
	}
	/**
	 * Same caller lookup as the single-argument execute; the timeout option is passed on to the
	 * request.
	 */
	public synchronized final <T> T execute(BaseRequestParam param,TimeOutOption option){
		String methodName=new Throwable().getStackTrace()[1].getMethodName();
		try {
			PARAMETER parameter=getParameter(methodName);
			if(parameter==null){
				throw new Exception("NO PARAMETER 定义");
			}
			BaseHandleDefine handleDefine=ReflectUtils.createObject(parameter.Define());
			param.setResultBeanClass(parameter.Result());
			return execute(parameter.Result(), handleDefine,parameter.ACTION(), param,option);
		} catch (Exception e) {
			LoggerUtils.Console("execute", e.getMessage());
		}
		return null;
	}

	protected final synchronized <T> T execute(
			Class<? extends BaseResultBean<?>> clazz, BaseHandleDefine handleDefine,
			BaseRequestParam param) {
		return execute(clazz, handleDefine, param, null);
	}

	/**
	 * The overloads without urlRoot pass null for it, and this one also passes a null action,
	 * before reaching the full execute.
	 */
	protected final synchronized <T> T execute(
			Class<? extends BaseResultBean<?>> clazz, BaseHandleDefine handleDefine,
			BaseRequestParam param, TimeOutOption option) {
		return execute(clazz, null, handleDefine, null, param, option);
	}

	protected final synchronized <T> T execute(
			Class<? extends BaseResultBean<?>> clazz, BaseHandleDefine handleDefine,
			String action, BaseRequestParam param) {
		return execute(clazz, handleDefine, action, param, null);
	}

	protected final synchronized <T> T execute(
			Class<? extends BaseResultBean<?>> clazz, BaseHandleDefine handleDefine,
			String action, BaseRequestParam param, TimeOutOption option) {
		return execute(clazz, null, handleDefine, action, param, option);
	}
	
	/**
	 * A null param returns null without any request. A non-empty attachment list selects the
	 * upload path, which ignores option and uses the isEncode field with no listener; otherwise
	 * getResultBean runs the JSON request. OutOfMemoryError and other exceptions are logged and
	 * null is returned, and the unchecked cast means a mismatched T only fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	protected final synchronized <T> T execute(Class<? extends BaseResultBean<?>> clazz,
			String urlRoot,BaseHandleDefine handleDefine,
			String action, BaseRequestParam param,
			TimeOutOption option) {
		BaseResultBean<?> bean = null;
		if (param != null) {
			try {
				if (!StringUtils.isNullorEmptyString(action))
					param.addAction(action);
				param.setResultBeanClass(clazz);
				if (param.getAttachments() != null
						&& param.getAttachments().size() > 0) {
					bean =  uploadResultBean(urlRoot, handleDefine, param);
				} else {
					bean =  getResultBean(urlRoot, handleDefine,
							param, option);
				}
			} catch (OutOfMemoryError e) {
				LoggerUtils.Console("execute", e.getMessage());
			} catch (Exception e) {
				LoggerUtils.Console("execute", e.getMessage());
			}
		}
		return (T) bean;
	}

	/**
	 * Unlike the generic execute, this overload adds no action and does not set the result bean
	 * class on param.
	 */
	@Deprecated
	protected final synchronized BaseResultBean<?> execute(
			BaseHandleDefine handleDefine, BaseRequestParam param, TimeOutOption option) {
		BaseResultBean<?> bean = null;
		if (param != null) {
			try {
				if (param.getAttachments() != null
						&& param.getAttachments().size() > 0) {
					bean = uploadResultBean(handleDefine, param);
				} else {
					bean = getResultBean(handleDefine, param, option);
				}
			} catch (OutOfMemoryError e) {
				LoggerUtils.Console("execute", e.getMessage());
			} catch (Exception e) {
				LoggerUtils.Console("execute", e.getMessage());
			}
		}
		return bean;
	}

	/**
	 * Not final, so subclasses can override it; every getResultBean overload ends in the
	 * five-argument version below.
	 */
	protected synchronized BaseResultBean<?> getResultBean(String urlRoot,
			BaseHandleDefine handleDefine, BaseRequestParam param,
			TimeOutOption option) {
		return getResultBean(urlRoot, handleDefine, null, param, option);
	}

	protected final synchronized BaseResultBean<?> getResultBean(
			BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, TimeOutOption option) {
		return getResultBean(null, handleDefine, action, param, option);
	}

	protected final synchronized BaseResultBean<?> getResultBean(
			BaseHandleDefine handleDefine, BaseRequestParam param,
			TimeOutOption option) {
		return getResultBean(null, handleDefine, null, param, option);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, boolean isEncode,
			OnUploadCompletedListener uploadCompletedListener) throws Exception {
		return uploadResultBean(null, handleDefine, action, param, isEncode,
				uploadCompletedListener);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, BaseRequestParam param,
			boolean isEncode, OnUploadCompletedListener uploadCompletedListener)
			throws Exception {
		return uploadResultBean(null, handleDefine, null, param, isEncode,
				uploadCompletedListener);
	}

	/**
	 * The null check and assignment run under this helper's monitor, so each instance fetches
	 * HttpHandler.getInstance() at most once.
	 */
	protected synchronized BaseResultBean<?> getResultBean(String urlRoot,
			BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, TimeOutOption option) {
		if (this.httpHandler == null) {
			this.httpHandler = HttpHandler.getInstance();
		}
		return httpHandler.getJson(urlRoot, handleDefine, action, param, option);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, boolean isEncode) throws Exception {
		return uploadResultBean(null, handleDefine, action, param, isEncode,
				null);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, BaseRequestParam param, boolean isEncode)
			throws Exception {
		return uploadResultBean(null, handleDefine, null, param, isEncode, null);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			String urlRoot, BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, boolean isEncode) throws Exception {
		return uploadResultBean(urlRoot, handleDefine, action, param, isEncode,
				null);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			String urlRoot, BaseHandleDefine handleDefine,
			BaseRequestParam param, boolean isEncode) throws Exception {
		return uploadResultBean(urlRoot, handleDefine, null, param, isEncode, null);
	}

	/**
	 * Upload overloads without a boolean use the isEncode field, and those without a listener pass
	 * null.
	 */
	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, OnUploadCompletedListener uploadCompletedListener)
			throws Exception {
		return uploadResultBean(null, handleDefine, action, param, isEncode,
				uploadCompletedListener);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, BaseRequestParam param,
			OnUploadCompletedListener uploadCompletedListener) throws Exception {
		return uploadResultBean(null, handleDefine, null, param, isEncode,
				uploadCompletedListener);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, String action,
			BaseRequestParam param) throws Exception {
		return uploadResultBean(null, handleDefine, action, param, isEncode,
				null);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			BaseHandleDefine handleDefine, BaseRequestParam param)
			throws Exception {
		return uploadResultBean(null, handleDefine, null, param, isEncode, null);
	}

	protected final synchronized BaseResultBean<?> uploadResultBean(
			String urlRoot, BaseHandleDefine handleDefine, String action,
			BaseRequestParam param) throws Exception {
		return uploadResultBean(urlRoot, handleDefine, action, param, isEncode,
				null);
	}

	/**
	 * The generic execute sends attachment requests through this overload, which is neither final
	 * nor synchronized, so a subclass can override how attachments are handled.
	 */
	protected BaseResultBean<?> uploadResultBean(
			String urlRoot, BaseHandleDefine handleDefine,
			BaseRequestParam param) throws Exception {
		return uploadResultBean(urlRoot, handleDefine, null, param, isEncode, null);
	}

	/**
	 * Every uploadResultBean overload ends here and hands all six values to FileUploadHandler's
	 * upload.
	 */
	protected final synchronized BaseResultBean<?> uploadResultBean(
			String urlRoot, BaseHandleDefine handleDefine, String action,
			BaseRequestParam param, boolean isEncode,
			OnUploadCompletedListener uploadCompletedListener) throws Exception {
		return FileUploadHandler.getInstance().upload(urlRoot,handleDefine, action,
				param, isEncode, uploadCompletedListener);
	}

	/**
	 * Creates the helper reflectively from clazz; the cast to T is unchecked, so T must be clazz
	 * or a supertype of it.
	 */
	@SuppressWarnings("unchecked")
	public static final <T extends BaseHelper> T getInstance(
			Class<? extends BaseHelper> clazz) {
		return (T) ReflectUtils.createObject(clazz);
	}

	/**
	 * Does nothing when no JSON request has created the handler yet. Not synchronized, so another
	 * thread can abort a request that holds this helper's monitor.
	 */
	public final void abort() {
		if (httpHandler == null)
			return;
		this.httpHandler.abort();
	}
}
