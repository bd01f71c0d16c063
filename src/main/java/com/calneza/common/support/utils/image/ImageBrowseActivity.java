/*
 * Full-screen photo viewer. open packs the paths, the start index and a caller code into an
 * Intent, and onCreate unpacks them into a Gallery whose adapter class is the activity's type
 * argument T. The header title tracks the selection as n/m. A two-finger pinch resizes the
 * selected item through onTouch, using scaling fields that persist across gestures. Leaving with
 * the back key returns the code and the photo list to the opener with result code 4.
 */
package com.calneza.common.support.utils.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.utils.refl.GenericTypeUtils;

import java.util.ArrayList;

public class ImageBrowseActivity<T extends GalleryAdapter> extends Activity
		implements View.OnTouchListener {

	/**
	 * Nothing is started when photos is null; with a single photo the start index is forced to 0
	 * whatever position was passed. browser is the caller's subclass, whose type argument names
	 * its GalleryAdapter; the result comes back to context under request and result code 4.
	 */
	public static void open(Context context, Class<? extends ImageBrowseActivity> browser, String code,int position, String... photos) {

		if (photos != null) {
			int i = position;
			if (photos.length == 1)
				i = 0;
			Intent intent = new Intent(context, browser);
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putStringArray("photos", photos);
			bundle.putString("code", code);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 4);
		}
	}

	private Gallery gallery;
	ArrayList<String> photos;
	GalleryAdapter galleryAdapter;
	private int position;
	private TextView txtTitle;
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picturebrowse);
		Intent intent = getIntent();
		try {
			// The extras are copied into a new ArrayList, and that same list is handed back as the
			// result.
			String[] pics = intent.getExtras().getStringArray(
					"photos");
			if (pics != null) {
				photos = new ArrayList<String>();
				for (String pic : pics) {
					photos.add(pic);
				}
			}
			position = intent.getIntExtra("position", 0);
			code = intent.getExtras().getString("code");
			View v = findViewById(R.id.header_back);
			if (v != null)
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});

			 txtTitle=findViewById(R.id.header_title);
				gallery = findViewById(R.id.gallery);
				gallery.setVerticalFadingEdgeEnabled(false);
				gallery.setHorizontalFadingEdgeEnabled(false);
				// The adapter class comes from type argument 0 of the runtime subclass, which is
				// the class passed as open's browser parameter. Any failure in this block is
				// rethrown as a RuntimeException.
				galleryAdapter = GalleryAdapter.create(GenericTypeUtils.getGenericType(getClass(), 0),this,photos);
				gallery.setAdapter(galleryAdapter);
				gallery.setOnTouchListener(this);
				gallery.setSelection(position);
				// Positions are zero-based, so start position 2 among 5 photos shows 3/5.
				if (txtTitle != null)
					txtTitle.setText(String.format("%d/%d",
							(position + 1), photos.size()));
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (txtTitle != null)
					txtTitle.setText(String.format("%d/%d", (position + 1),
							photos.size()));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Finger distance at the last applied zoom step. It is set on pointer-down and after each
	 * step, so small moves add up until their total passes the threshold.
	 */
	float beforeLenght = 0.0f;
	float afterLenght = 0.0f;
	boolean isScale = false;
	/**
	 * Cumulative zoom factor; it starts at 1 and is kept when the selection changes.
	 */
	float currentScale = 1;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// A second finger starts scaling only if the two fingers are more than 5 pixels apart.
		case MotionEvent.ACTION_POINTER_DOWN: {
			beforeLenght = spacing(event);
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			isScale = false;

			break;
		case MotionEvent.ACTION_MOVE: {
			if (isScale) {
				afterLenght = spacing(event);
				if (afterLenght < 5f) {
					break;
				}
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0) {
					break;
				} else if (Math.abs(gapLenght) > 5f) {
					// The change is measured against a fixed 854-pixel height. For example,
					// fingers moving from 100 to 185 apart give a gap of 85 and a step of about
					// 0.0995, so the selected view grows from 480x854 to roughly 527x939.
					float scaleStep = gapLenght / 854.0f;
					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale + scaleStep, currentScale,
							currentScale + scaleStep, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale += scaleStep;
					gallery.getSelectedView().setLayoutParams(
							new Gallery.LayoutParams(
									(int) ((480) * currentScale),
									(int) (854 * currentScale)));
					beforeLenght = afterLenght;
				}
				// While scaling, the move is consumed so the Gallery does not also scroll;
				// otherwise returning false lets the Gallery handle the event.
				return true;
			}

			break;
		}
		}

		return false;
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {

		// Straight-line distance between pointers 0 and 1. It is reached only from pointer-down or
		// from a move while scaling, and both mean at least two pointers are down.
		float x = event.getX(0) - event.getX(1);

		float y = event.getY(0) - event.getY(1);

		return FloatMath.sqrt(x * x + y * y);

	}

	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		boolean ret=false;
		// Back is routed through finishImageBrowseActivity so the result is set before finishing,
		// and the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finishImageBrowseActivity();
			ret=true;
	    } else { 
	        ret = super.onKeyDown(keyCode, event);
	    } 
		return ret ;
	}

	public void finishImageBrowseActivity(){
		Intent intent = new Intent();
		Bundle bundler = new Bundle();
		bundler.putString("code", code);
		bundler.putStringArrayList("result", photos);
		intent.putExtras(bundler);
		// Result code 4 matches the request code that open uses.
		setResult(4, intent);
		finish();
	}
}
