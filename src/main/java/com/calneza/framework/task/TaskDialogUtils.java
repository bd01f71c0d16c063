/*
 * Reference-counted loading dialog. Each showloading creates the dialog lazily through the
 * subclass factory, shows it and raises a counter. Each hidedialog lowers the counter and cancels
 * the dialog only when it reaches zero. The instance registers itself as the dialog's show,
 * dismiss and cancel listener, so onDismiss drops the dialog reference and forwards the event to
 * the listener from the latest showloading.
 */
package com.calneza.framework.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public abstract class TaskDialogUtils implements DialogInterface.OnShowListener,
								                 DialogInterface.OnDismissListener,
								                 DialogInterface.OnCancelListener{

	/**
	 * Static, so shared by all instances; this class only ever resets it to false.
	 */
	protected static boolean isExecute = false;
	/**
	 * 尚未关闭的showloading调用次数. Per instance, like the dialog: it closes only after all of this
	 * instance's showloading calls have been matched by hidedialog.
	 */
	protected int executeCount = 0;
	protected Context context;
	protected Dialog mDialog;
	
	public TaskDialogUtils(Context context)
    {
		this.context = context;
	}
	
    	public static interface OnDismissListener
    	{
    		public void onDismiss(TaskDialogUtils tasksUtils,DialogInterface dialog);
    	}
    	
	OnDismissListener listener;
    	
    public synchronized void showloading()
    {
    	showloading(null, null);
    }

    /**
     *
     * 显示进度条
     *
     * @param listener
     * 进度条消失时回调
     */
    public synchronized void showloading(String message, OnDismissListener listener)
    {
	    // Each call replaces the listener, so only the latest caller hears the dismiss, and
	    // passing null clears it.
	    this.listener = listener;
	    if (mDialog == null)
	    {
	    	mDialog = createDialog(context);
		    if (mDialog != null)
		    {
			    /**
		         * 设置进度条消失方法NO.1
		         */
			    mDialog.setOnDismissListener(this);
			    /**
			     * 设置进度显示方法 ,这边只是做了进度显示
			     */
			    mDialog.setOnShowListener(this);
			    /**
			     * 设置进度消失方法NO.2,是否取消进度条请求
			     */
			    mDialog.setOnCancelListener(this);

		    	mDialog.setCanceledOnTouchOutside(false);
			    
			    // Back press goes through hidedialog and so counts as one hide: with two pending
			    // shows, the first press leaves the dialog up.
			    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			    {
				    @Override
				    public boolean onKey(DialogInterface dialog, int keyCode,
				                         KeyEvent event)
				    {

					    if (keyCode == KeyEvent.KEYCODE_BACK)
					    {
						    hidedialog();
						    return true;
					    }
					    return false;
				    }

			    });

		    }
	    }

		if(mDialog != null)
		{	
			if(message != null)
			{
				resetDialogView(mDialog, message);
			}
			mDialog.show();
		}
	    // Counted even when createDialog returned null, so each call still needs a matching
	    // hidedialog.
	    executeCount ++;
    }
    
    protected abstract Dialog createDialog(Context context);
    
	protected abstract void resetDialogView(final Dialog dialog, String message);

	public synchronized void hidedialog()
    	{
    		// Extra calls at zero do not push the count negative.
    		if(executeCount > 0)
    		{
    			executeCount --;
    		}
    		if(executeCount == 0)
    		{
	    		if(mDialog != null)
	    		{
	    			// A dialog that is not showing keeps its reference and is reused by the next
	    			// showloading.
	    			if(mDialog.isShowing())
	    			{
	    				mDialog.cancel();
	    				mDialog = null;
	    			}
	    		}
	    		isExecute = false;
    		}
    	}
    	
    	@Override
    	public void onDismiss(DialogInterface dialog)
    	{
    		// Dismissal clears the reference so the next showloading builds a new dialog;
    		// executeCount keeps its value here.
    		mDialog = null;
    		isExecute = false;
    		if(listener != null)
    		{
    			listener.onDismiss(this,dialog);
    		}
    	}

	public void onCancel(DialogInterface dialog)
	{
		
	}

	public void onShow(DialogInterface dialog)
	{
		
	}

}
