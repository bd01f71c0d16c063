package com.calneza.common.handle;

import com.calneza.common.define.Constant;
import com.calneza.common.exception.BaseException;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.refl.GenericTypeUtils;
import com.calneza.common.utils.refl.ReflectUtils;

public abstract class BaseRequestListener<T extends BaseResultBean<?>>{
	public interface LoadListener<T extends BaseResultBean<?>>{
		public void loadRecordSuccess(T result);
		public void loadFail(T result);
		
	}
	LoadListener<T> onLoadListener;
	void setOnLoadListener(LoadListener<T> onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * An explicit listener wins. Otherwise a subclass that itself implements LoadListener receives
	 * the callbacks. Without either, outcomes are dropped.
	 */
	public BaseRequestListener(LoadListener<T> onLoadListener) {
		if(onLoadListener!=null){
			setOnLoadListener(onLoadListener);
		}else if(this instanceof LoadListener){
			setOnLoadListener((LoadListener)this);
		}
	}
	
	public abstract boolean onStart();
	
	public void onComplete(T result) throws BaseException{
		if(result!=null){
			// The error flag is checked first, so an error bean is never resolved.
			if(result.isError()){//失败
				if(onLoadListener!=null){
					onLoadListener.loadFail(result);
				}
			}else if(result.resolve()){ //解析数据
				if(onLoadListener!=null){
					onLoadListener.loadRecordSuccess(result);
				}
			}else{ //失败
				if(onLoadListener!=null){
					onLoadListener.loadFail(result);
				}
			}
		}else{ //没有返回数据
			// A null result becomes a fresh bean of the generic type marked ERROR_OTHER: the type
			// that this listener's class names, else the one the handler's record listener names,
			// else BaseParseResultBean. A reflection failure is rethrown as BaseException.
			try {
				Object loader = onLoadListener instanceof BaseAsyncHandler ? ((BaseAsyncHandler<?>) onLoadListener).onLoadRecordListener : null;
				Class<?> cls = GenericTypeUtils.getGenericType(getClass(), 0);
				if (cls == null && loader != null) cls = GenericTypeUtils.getGenericType(loader.getClass(), 0);
				T resultBean=ReflectUtils.createObject(cls != null ? cls : BaseParseResultBean.class);
				resultBean.setError(Constant.HttpError.ERROR_OTHER, "获取数据失败");
				if(onLoadListener!=null){
					onLoadListener.loadFail(resultBean);
				}
			} catch (Exception e) {
				throw new BaseException(e);
			}
		}
	}
}
