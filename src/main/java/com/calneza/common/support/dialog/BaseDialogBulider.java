/*
 * Collects a dialog's title, message, buttons, list items, custom view and outside-touch setting
 * through chained setters that each return the builder, then hands them to a subclass. create
 * obtains a LayoutInflater from the stored context and passes it to innerCreate, which builds the
 * actual BaseDialog from the protected fields, so every setter must run before create. The int
 * overloads resolve string resources through the context at the moment they are called.
 */
package com.calneza.common.support.dialog;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;

public  abstract  class  BaseDialogBulider {

	protected Context  context;
	protected String title;
	protected String message;
	/**
	 * Defaults to true, so outside touches stay enabled unless setClickOutSideEnable(false) is
	 * called.
	 */
	protected boolean isClickOutSideEanble=true;
	protected View contentView;
	protected String positiveButtonText;
	protected String negativeButtonText;
	protected String[] items;
	protected OnClickListener positiveButtonClickListener;
	protected OnClickListener negativeButtonClickListener;
	protected OnClickListener itemsClickListener;
	   
	  public BaseDialogBulider(Context context) {
		 this.context=context;
	}
	 
	public BaseDialogBulider setMessage(String message) {
		this.message = message;
		return this;
	}

	public BaseDialogBulider setMessage(int  message) {
		// getText returns a CharSequence; the String cast holds only for resource text without
		// styling markup.
		this.message=(String)context.getText(message);
		return this;
	}

	public BaseDialogBulider setTitle(int title) {
		this.title=(String)context.getText(title);
		return this;
	}
	
	public BaseDialogBulider setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public BaseDialogBulider setContentView(View v) {
		 this.contentView=v;
		return this;
	}

	public BaseDialogBulider setPositiveButton(int positiveButtonText,
			OnClickListener listener) {
		this.positiveButtonText = (String) context.getText(positiveButtonText);
		this.positiveButtonClickListener = listener;
		return this;
	}
	
	public BaseDialogBulider setPositiveButton(String positiveButtonText,
		OnClickListener listener) {
	  this.positiveButtonText = positiveButtonText;
	  this.positiveButtonClickListener = listener;
	  return this;
    }
	
	public BaseDialogBulider setNegativeButton(int negativeButtonText,
			OnClickListener listener) {
		this.negativeButtonText = (String) context.getText(negativeButtonText);
		this.negativeButtonClickListener = listener;
		return this;
	}
	
	public BaseDialogBulider setNegativeButton(String negativeButtonText,
			OnClickListener listener) {
		this.negativeButtonText = negativeButtonText;
		this.negativeButtonClickListener = listener;
		return this;
	}

	public BaseDialogBulider setItems(String[] items,
			OnClickListener listener) {
		this.items = items;
		this.itemsClickListener = listener;
		return this;
	}
	
	public BaseDialogBulider  setClickOutSideEnable(boolean  isClickOutSideEanble){
	     this.isClickOutSideEanble=isClickOutSideEanble;
	     return this;
	}
	
	public BaseDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // The subclass builds and returns the dialog; text, view and listener fields left unset
		 // reach it as null.
		 return innerCreate(inflater);
	}
	
	protected abstract BaseDialog innerCreate(LayoutInflater inflater);
	
}
