/*
 * Wraps a lazily created ProgressDialog with a counter, so nested callers can share one dialog.
 * Each show() adds one to mSemaphore and displays the dialog, updating its message when one is
 * given. Each hide() takes one away and cancels the dialog only when the count reaches zero. For
 * example, two shows and one hide leave the count at 1, so the dialog stays visible.
 */
package com.calneza.common.handle.load;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

/**
 * <p/>
 * 公用加载界面
 * <p/>
 */
public abstract class BaseLoading {

    protected Context mContext;
    protected ProgressDialog mDialog;
    protected LoggerUtils log = null;
    /**
     * 加锁
     */
    protected int mSemaphore;

    /**
     * 主构造函数，用于指定目标窗口
     *
     * @param context
     */
    public BaseLoading(Context context) {
        this.mContext = context;
        this.log = LoggerUtils.getInstance(this.getClass());
    }

    /**
     * show
     */
    public void show(String messageText) {
        // 提加锁
        mSemaphore++;
        // The dialog is built on first use, so mContext must be valid by the first show().
        if (mDialog == null) {
            initDialog();
        }
        try {
            //设置
            if (!StringUtils.isNullorEmptyString(messageText)) {
                mDialog.setMessage(messageText);
            }

            // 判断是否有加载窗口，
            if (!mDialog.isShowing()) {
                // The isShowing check keeps a second show() from reopening an already visible
                // dialog; it only bumps the counter.
                mDialog.show();
            }
        } catch (Exception e) {
            log.Error("show", "ProgressDialog显示异常:" + e.getMessage());
        }
    }

    /**
     * hide
     */
    public void hide() {

        mSemaphore--;
        // The count is clamped at zero, so a hide() with no matching show() cannot drive it
        // negative and swallow the next show().
        if (mSemaphore < 0) {
            mSemaphore = 0;
        }
        if (mSemaphore == 0) {
            if (mDialog != null) {
                mDialog.cancel();
            }
        }

    }

    /**
     * initDialog
     */

    private void initDialog() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false leaves every key, including Back, to the dialog's default
                // handling.
                return false;
            }
        });

    }

}
