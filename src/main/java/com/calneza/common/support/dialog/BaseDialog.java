package com.calneza.common.support.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that a {@link BaseDialogBulider} subclass builds in innerCreate.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
