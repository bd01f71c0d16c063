/*
 * Holds one process-wide Typeface in a static field, null until setTypeFace is called.
 */
package com.calneza.common.support.utils;

import android.graphics.Typeface;

public final class FontUtil  {

	static Typeface typeface;
	
	public static Typeface getTypeface() {
		return typeface;
	}
	
	public static void setTypeFace(Typeface typeface){
		FontUtil.typeface=typeface;
	}

}
