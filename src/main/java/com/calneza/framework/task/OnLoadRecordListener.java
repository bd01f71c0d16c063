/*
 * Base callback for a record-loading task that ties an optional loading dialog and async handler
 * to the load lifecycle. beforeLoadRecord shows the dialog, and each result callback hides it. An
 * error also shows a toast, and onCancel hides the dialog and cancels the handler. Nothing here
 * assigns taskDialogUtils, so without a subclass setting it no dialog appears; setBaseAsyncHandler
 * supplies the handler.
 */
package com.calneza.framework.task;

import android.content.Context;
import android.widget.Toast;

import com.calneza.common.handle.BaseAsyncHandler;
import com.calneza.common.handle.BaseOnLoadRecordListener;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.support.manager.ActivityManager;

public abstract class OnLoadRecordListener<T extends BaseResultBean<?>> implements BaseOnLoadRecordListener<T> {
    protected Context context;
    /**
     * Shared with the dialog's show and hide counter: each beforeLoadRecord show needs exactly one
     * hide from a later callback.
     */
    protected TaskDialogUtils taskDialogUtils;
    protected BaseAsyncHandler<?> asyncHandler;

    protected ActivityManager aMgr;

    public OnLoadRecordListener() {}

    public OnLoadRecordListener(Context context)
    {
        this(context, null);
    }

    public OnLoadRecordListener(ActivityManager aMgr)
    {
    	this(null, aMgr);
    }
    
    
    
    public void setBaseAsyncHandler(BaseAsyncHandler<?> asyncHandler)
    {
    	this.asyncHandler = asyncHandler;
    }
    
    public OnLoadRecordListener(Context context, ActivityManager aMgr)
    {
    	this();
        this.context = context;
        this.aMgr = aMgr;
    }

    @Override
    public void beforeLoadRecord() {
        if (taskDialogUtils != null)
        {
            taskDialogUtils.showloading();
        }
    }

    @Override
    public void LoadRecordError(T bean) {
        if (taskDialogUtils != null)
        {
            taskDialogUtils.hidedialog();
        }
        // The dialog is hidden before the toast; hidedialog closes it only when its pending-show
        // count reaches zero.
        showErrorInfo(bean);
    }

    @Override
    public void LoadRecordRefresh(T bean) {
        if (taskDialogUtils != null)
        {
            taskDialogUtils.hidedialog();
        }
    }

    @Override
    public void LoadRecordMore(T bean) {
        if (taskDialogUtils != null)
        {
            taskDialogUtils.hidedialog();
        }
    }

    @Override
    public void LoadRecordCompleted(T bean) {
        if (taskDialogUtils != null)
        {
            taskDialogUtils.hidedialog();
        }
    }

    @Override
    public void onCancel() {
        if (taskDialogUtils != null)
        {
            taskDialogUtils.hidedialog();
        }
        // Cancelling the handler goes beyond hiding; the result callbacks only hide the dialog.
        if(asyncHandler != null)
        {
        	asyncHandler.cancel();
        }
    }

    protected void showErrorInfo(T bean) {
        // Uses the context given at construction, else the manager's activity or the handler's.
        Context context = this.context != null ? this.context : aMgr != null ? aMgr.getActivity()
                : asyncHandler != null ? asyncHandler.getContext() : null;
        // With no context from any of the three sources, the error is dropped without a message.
        if (context != null)
            Toast.makeText(context, bean.toErrorString(context), Toast.LENGTH_SHORT).show();
    }
}
