package com.calneza.common.support.utils.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of one page in the image browser (GalleryAdapter.setImage).
 */
public class MatrixImageView extends ImageView {

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
