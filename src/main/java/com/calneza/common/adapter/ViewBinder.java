package com.calneza.common.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * >>>>> 把一个值绑定到一个控件上，{@link AutoBinder}每个绑定项使用一个
 */
public abstract class ViewBinder {

	private static final ViewBinder DEFAULT = new ViewBinder() {
		/**
		 * A Boolean checks a Checkable (null unchecks); a TextView shows String.valueOf (null shows
		 * ""); an ImageView shows a Bitmap, a Drawable or a resource id (null clears it).
		 */
		@Override
		public void setView(View view, Object value) {
			if (view instanceof Checkable && (value == null || value instanceof Boolean)) {
				((Checkable) view).setChecked(value != null && (Boolean) value);
			} else if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : String.valueOf(value));
			} else if (view instanceof ImageView) {
				ImageView image = (ImageView) view;
				if (value instanceof Bitmap) {
					image.setImageBitmap((Bitmap) value);
				} else if (value instanceof Drawable) {
					image.setImageDrawable((Drawable) value);
				} else if (value instanceof Integer) {
					image.setImageResource((Integer) value);
				} else if (value == null) {
					image.setImageDrawable(null);
				}
			}
		}
	};

	public abstract void setView(View view, Object value);

	public static ViewBinder getDefault() {
		return DEFAULT;
	}
}
