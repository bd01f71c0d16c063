/*
 * Supplies a Gallery with one centred LinearLayout per photo path, and leaves turning each path
 * into a bitmap to subclasses. create builds the subclass by reflection, then sets the context and
 * then the photos. setContext needs an Activity: it records that Activity's display size and then
 * calls init, so an init override can already read screenWidth and screenHeight. getView passes
 * each new layout to loadImage. An override hands the decoded bitmap to setImage, which wraps it
 * in a MatrixImageView and lets extInitImageVeiw adjust or drop it.
 */
package com.calneza.common.support.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.calneza.common.utils.refl.ReflectUtils;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	ArrayList<String> photos;
	String imgBasePath;

	public static GalleryAdapter create(Class<?> clz,Context context,ArrayList<String> photos) {
		GalleryAdapter ga=ReflectUtils.createObject(clz);
		ga.setContext(context);
		ga.setPhotos(photos);
		return ga;
	}
	
	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}

	private Context context;

	protected GalleryAdapter() {
	}

	/**
	 * Sets the context, then the screen size read from it, then runs init().
	 */
	void setContext(Context context) {
		this.context = context;
		screenWidth = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		init();
	}

	protected void init() {

	}

	public GalleryAdapter(Context context, ArrayList<String> photos) {
		this();
		setContext(context);
		setPhotos(photos);
	}

	public int getCount() {
		// Throws NullPointerException if photos was never set or is null.
		return photos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new layout and loads the image again.
		LinearLayout rl = new LinearLayout(context);
		rl.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		rl.setGravity(Gravity.CENTER);
		loadImage(rl, photos.get(position));
		return rl;
	}
	
	protected void setImage(ViewGroup parent,Bitmap bitmap){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		lp.setMargins(20, 20, 20, 20);
		MatrixImageView view=new MatrixImageView(context, null);
		view.setImageBitmap(bitmap);
		// If the hook returns null, the image is skipped and the layout for that position stays
		// empty; the 20-pixel margins apply only when a view is added.
		View v=extInitImageVeiw(view);
		if(v!=null)
		parent.addView(v, lp);
	}

	/**
	 * Empty in the base class, so any image shown for a position comes from an override, which
	 * hands its bitmap to setImage(parent, bitmap).
	 */
	protected void loadImage(ViewGroup parent, String imgPath){};
	
	protected MatrixImageView extInitImageVeiw(MatrixImageView view) {
		return view;
	}

	int screenWidth;
	int screenHeight;

}
