/*
 * Opens ImageBrowseActivity from a caller and checks the round trip. open starts the browser for a
 * result, passing a code, a start index and the photo paths. The browser shows the photos in a
 * Gallery through the caller's adapter subclass and titles each page as position/count. Back
 * returns the code and the paths. Three PNGs of widths 30, 31 and 32 let the test tell which photo
 * a page shows.
 */
package com.calneza.common.support.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.calneza.common.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {
    /** The caller's adapter: shows each photo file. */
    public static class PhotoAdapter extends GalleryAdapter {
        @Override
        protected void loadImage(ViewGroup parent, String imgPath) {
            // loadImage receives each photo path; decoding the file and passing the bitmap to
            // setImage fills the page.
            setImage(parent, BitmapFactory.decodeFile(imgPath));
        }
    }

    /** The caller's browser, naming its adapter. */
    public static class PhotoBrowser extends ImageBrowseActivity<PhotoAdapter> {
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsThePhotosAndBackReturnsTheList() throws Exception {
        String[] photos = new String[3];
        for (int i = 0; i < photos.length; i++) {
            File f = tmp.newFile(i + ".png");
            // A width of 30 + i makes photo i recognisable by its width alone.
            ImageIO.write(new BufferedImage(30 + i, 20, BufferedImage.TYPE_INT_RGB), "png", f);
            photos[i] = f.getPath();
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Start index 1 selects the second photo.
        ImageBrowseActivity.open(caller, PhotoBrowser.class, "room", 1, photos);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // open uses request code 4, and the browser later returns the same number as its result
        // code.
        assertEquals(4, started.requestCode);

        PhotoBrowser browser = Robolectric.buildActivity(PhotoBrowser.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = browser.findViewById(R.id.header_title);
        // "2/3" is index 1 plus one, over three photos.
        assertEquals("2/3", title.getText().toString());
        Gallery gallery = browser.findViewById(R.id.gallery);
        assertTrue(gallery.getAdapter() instanceof PhotoAdapter);
        ViewGroup page = (ViewGroup) gallery.getSelectedView();
        MatrixImageView image = (MatrixImageView) page.getChildAt(0);
        // Width 31 confirms that the selected page shows photos[1].
        assertEquals(31, image.getDrawable().getIntrinsicWidth());

        // Selecting index 2 changes the title to 3/3.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", title.getText().toString());

        // Back finishes the browser with the extras "code" and "result" set.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
        Intent result = shadowOf(browser).getResultIntent();
        assertEquals(4, shadowOf(browser).getResultCode());
        assertEquals("room", result.getStringExtra("code"));
        assertEquals(Arrays.asList(photos), result.getStringArrayListExtra("result"));
    }
}
