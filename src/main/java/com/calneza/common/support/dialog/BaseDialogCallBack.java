/*
 * Callback that receives the confirmed dialog and a chosen option number.
 */
package com.calneza.common.support.dialog;

import android.app.Dialog;

public interface BaseDialogCallBack {

	 public void confirm(Dialog dialog,int  option ) ;
	
}
