/*
 * Contract for showing a dialog with a title, a message and a typed callback.
 */
package com.calneza.common.support.dialog;

public interface  BaseDialogDefine<T extends BaseDialogCallBack> {
	
	public void showDialog(String title,String msg,T dialogCallBack) ;
	
}
