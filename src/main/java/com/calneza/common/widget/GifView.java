/*
 * Plays an animated image from a raw resource. setImageResoucre decodes it with Movie and restarts
 * the clock. onDraw picks the frame for the elapsed time, draws it at the top-left corner and
 * invalidates again to keep animating.
 */
package com.calneza.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	
	private Movie movie;
	private long movieStart;

	public GifView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void setImageResoucre(int drawableId) {
		try (InputStream is = getResources().openRawResource(drawableId)) {
			movie = Movie.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		movieStart = SystemClock.uptimeMillis();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(movie != null){
			// Elapsed time wraps at the duration, so 2500 ms into a 1000 ms animation draws the
			// frame at 500 ms.
			int duraction = movie.duration();
			// single-frame images report a zero duration
			int relTime = duraction > 0
				? (int)((SystemClock.uptimeMillis() - movieStart) % duraction) : 0;
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			invalidate();
		}
		super.onDraw(canvas);
	}
}
