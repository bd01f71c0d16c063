/*
 * Verifies that GifView decodes a raw GIF resource into a Movie and draws the frame for the
 * elapsed time wrapped by the movie's length. The GifMovie shadow replaces Movie's platform
 * methods. Its decodeStream builds a Movie, reads every frame with the JDK's GIF reader and adds
 * up the frame delays. setTime and draw only record their calls. The static last field keeps the
 * shadow of the most recently decoded movie, so the test can inspect what the view asked of it.
 */
package com.calneza.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Looper;

import com.calneza.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifViewTest.GifMovie.class)
public class GifViewTest {
    /** Robolectric has no GIF decoder for Movie: the JDK's GIF reader stands in for it. */
    @Implements(Movie.class)
    public static class GifMovie {
        /**
         * Set on every decode and never reset, so it refers to whichever movie was decoded last.
         */
        static GifMovie last;
        /**
         * time starts at -1 so that "never set" can be told apart from a real time of 0.
         */
        int duration, time = -1, drawn;

        @Implementation
        protected static Movie decodeStream(InputStream is) throws Exception {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(is));
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            last = Shadow.extract(movie);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                // Each frame's metadata is read in the JDK's native GIF image format tree, where
                // the GraphicControlExtension node carries the frame delay.
                IIOMetadataNode frame = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) frame.getElementsByTagName("GraphicControlExtension").item(0);
                // GIF delays are in hundredths of a second, so multiplying by 10 gives
                // milliseconds. The fixture's frames add up to 1000 ms.
                last.duration += 10 * Integer.parseInt(control.getAttribute("delayTime"));
            }
            return movie;
        }

        @Implementation protected int duration() { return duration; }
        @Implementation protected boolean setTime(int t) { time = t; return true; }
        @Implementation protected void draw(Canvas canvas, float x, float y) { drawn++; }
    }

    @Test
    public void playsTheRawGifInALoop() {
        GifView view = new GifView(RuntimeEnvironment.getApplication(), null);
        view.setImageResoucre(R.raw.gif_placeholder);
        assertEquals(1000, GifMovie.last.duration);
        // After 1300 ms of looper time, the expected setTime is 300, which is 1300 modulo the 1000
        // ms duration. This shows playback loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        view.draw(new Canvas(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        assertEquals(300, GifMovie.last.time);
        assertTrue(GifMovie.last.drawn > 0);
    }
}
