/*
 * Abstract contract for filling one list item view from one value object.
 */
package com.calneza.common.adapter;

import android.view.View;

/**
 * >>>>> 封装AutoBinder列表适配器
 */
public abstract class AdapterBinder {

	public abstract void setView(View view, Object value);
}
