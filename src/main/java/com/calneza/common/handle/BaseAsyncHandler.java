/*
 * Runs one request on a shared background thread pool and sends the result to an
 * OnLoadRecordListener according to the request type. Callers use execute, reload or getMore with
 * a param and a load listener. Each of these stamps a request type on the param, stores the param
 * and listeners through builder, then calls execute(). execute() asks the request listener's
 * onStart and submits an OperationAsyncTask. The task calls beforeLoadRecord on the UI thread,
 * calls load(param) in the background, then passes the result to the request listener's
 * onComplete. loadFail and loadRecordSuccess are the LoadListener callbacks that forward outcomes
 * to the load listener.
 */
package com.calneza.common.handle;

import android.content.Context;
import android.os.AsyncTask;

import com.calneza.common.define.Constant;
import com.calneza.common.exception.BaseException;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.framework.task.OnLoadRecordListener;

import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 基准请求处理类
 *
 * @param <T>
 */
public class BaseAsyncHandler<T extends BaseResultBean<?>> 
        implements BaseRequestListener.LoadListener<T>, Serializable {
	private static final long serialVersionUID = -1681499620174852124L;

	/**
	 * Shared by every handler and created on the first execute() with nThreads threads, so
	 * setThreads has no effect once the pool exists.
	 */
	protected static Executor mPool = null;
    protected static int nThreads = 10;

    public static int getThreads() {
        return nThreads;
    }

    public Context getContext() {
        return context;
    }

    public static void setThreads(int num) {
        nThreads = num;
    }
	protected BaseAsyncHandler<T> mHandler;
	protected Context context;
    protected Object _Tag;
	protected OnLoadRecordListener<T> onLoadRecordListener;
	protected OperationAsyncTask operationAsyncTask;
	protected BaseRequestListener<T> listener;
	protected BaseRequestParam param;

	/**
	 * Only this constructor sets mHandler; the others leave it null, and this one leaves context
	 * and tag null.
	 */
	public BaseAsyncHandler() {
		mHandler = this;
	}

    public BaseAsyncHandler(Object tag) {
        this(null, tag);
    }

    /**
     * The context's class name becomes the tag, so context must be non-null here or getClass
     * throws.
     */
    public BaseAsyncHandler(Context context) {
        this(context, context.getClass().getName());
    }
	public BaseAsyncHandler(Context context, Object tag) {
        this._Tag = tag;
		this.context = context;
	}

	/**
	 * Gives the listener a back-reference to this handler before storing it; passing null clears
	 * the stored listener.
	 */
	public void setOnLoadRecordListener(OnLoadRecordListener<T> listener) {
		if (listener != null)
			listener.setBaseAsyncHandler(this);
		this.onLoadRecordListener = listener;
	}
	
	@Override
	public void loadFail(T result) {
		// If a context is set and the result reports a response status, only the global
		// response-status callback runs. Otherwise LoadRecordError gets the result, which may be
		// null.
		if(context != null && result != null && result.isResponseStatus()) {
   		 BaseResultBean.getResponseStatusCallBack().resultCallBack(context);
   	  } else if (onLoadRecordListener != null) {
            onLoadRecordListener.LoadRecordError(result);
        }
	}

	@Override
	public void loadRecordSuccess(T result) {
		LoggerUtils.Console("loadRecordSuccess", 
				"getRequestType:" + (result != null ? result.getRequestType() : -1));
		// The type stamped by execute, reload or getMore picks the callback: REQUEST_LOADING goes
		// to Completed, REFRESH to Refresh, and MORE to More. Any other type triggers no callback.
		if (onLoadRecordListener != null) {
			switch (result.getRequestType()) {
				case REQUEST_LOADING:
					onLoadRecordListener.LoadRecordCompleted(result);
					break;
				case REQUEST_LOADING_REFRESH:
					onLoadRecordListener.LoadRecordRefresh(result);
					break;
				case REQUEST_LOADING_MORE:
					onLoadRecordListener.LoadRecordMore(result);
					break;
			}
		}

	}

    /**
     * Nothing runs unless a request listener exists and its onStart returns true. Each run
     * replaces operationAsyncTask, so cancel() reaches only the newest task.
     */
    public void execute() {
        if (listener != null && listener.onStart()) {
            operationAsyncTask = new OperationAsyncTask();
            if (mPool == null) mPool = Executors.newFixedThreadPool(nThreads);
            // The 0 arrives as the Integer argument of doInBackground, which ignores it.
            operationAsyncTask.executeOnExecutor(mPool, 0);
        }
    }

    /**
     * execute, reload and getMore differ only in the request type set on param, which later
     * chooses the success callback. A null param is only logged, and nothing runs.
     */
    public void execute(BaseRequestParam param, OnLoadRecordListener<T> listener) {
        if (param != null) {
            param.setRequestType(Constant.RequestType.REQUEST_LOADING);
            this.builder(param, listener).execute();
        } else {
            LoggerUtils.Console("load", "param IS NULL");
        }
    }

    public void reload(BaseRequestParam param, OnLoadRecordListener<T> listener) {
        if (param != null) {
            param.setRequestType(Constant.RequestType.REQUEST_LOADING_REFRESH);
            this.builder(param, listener).execute();
        } else {
            LoggerUtils.Console("load", "param IS NULL");
        }
    }

    public void getMore(BaseRequestParam param, OnLoadRecordListener<T> listener) {
        if (param != null) {
            param.setRequestType(Constant.RequestType.REQUEST_LOADING_MORE);
            this.builder(param, listener).execute();
        } else {
            LoggerUtils.Console("load", "param IS NULL");
        }
    }

    /**
     * Only a task in RUNNING state is cancelled, with interruption of its thread allowed; pending
     * or finished tasks are left alone.
     */
    public void cancel() {
        if (operationAsyncTask != null)
            if (operationAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
                operationAsyncTask.cancel(true);
    }

    public BaseAsyncHandler<T> builder(BaseRequestParam param,
                                       OnLoadRecordListener<T> listener) {
        return this.builder(param, null, listener);
    }

    /**
     * A null request listener is replaced by one whose onStart always returns true. Each call
     * overwrites the param and both listeners on this instance, so overlapping requests on one
     * handler share that state.
     */
    public BaseAsyncHandler<T> builder(BaseRequestParam param, BaseRequestListener<T> requestListener,
                                       OnLoadRecordListener<T> loadRecordListener) {
        if (requestListener != null) {
            this.listener = requestListener;
        } else {
            this.listener = new BaseRequestListener<T>(this) {
                @Override
                public boolean onStart() {
                    return true;
                }
            };
        }
        this.param = param;
        this.setOnLoadRecordListener(loadRecordListener);
        return this;
    }

    /**
     * Reads the outer handler's param and listeners when each step runs, not when the task is
     * created.
     */
    protected class OperationAsyncTask extends AsyncTask<Integer, Integer, T> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onLoadRecordListener != null) {
                onLoadRecordListener.beforeLoadRecord();
            }
        }

        @Override
        protected T doInBackground(Integer... funtionId) {
            // Yields null without loading if the task was already cancelled or no load listener is
            // set.
            return !isCancelled() && onLoadRecordListener != null
                    ? onLoadRecordListener.load(param)
                    : null;
        }

        @Override
        protected void onCancelled(T result) {
            LoggerUtils.Console("cancel", "onCancelled");
            if (result != null) {
                result.cancel();
            }
            this.onCancelled();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (onLoadRecordListener != null) {
                onLoadRecordListener.onCancel();
            }
            // Clearing the reference makes a later cancel() a no-op until execute() creates a new
            // task.
            operationAsyncTask = null;
        }

        @Override
        protected void onPostExecute(T result) {
            super.onPostExecute(result);
            try {
                // A BaseException from onComplete is only printed, and the task reference is still
                // cleared.
                listener.onComplete(result);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            operationAsyncTask = null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress is forwarded only while not cancelled; nothing in this class calls
            // publishProgress.
            if (!isCancelled()) {
                super.onProgressUpdate(values);
            }
        }
    }
}
