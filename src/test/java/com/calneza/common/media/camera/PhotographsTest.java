/*
 * Drives Photographs through the camera, crop and album flows under Robolectric, playing each
 * started activity by hand. Host forwards its activity results to Photographs, and the listener
 * set in setUp records each completed photo's full name in photos. shoot reads the intent the host
 * started, runs PhotoActivity on it, writes a JPEG where the camera intent asks, and passes the
 * results back in the order the system would. Gallery answers the MediaStore query of an album
 * pick with one row holding a file path.
 */
package com.calneza.common.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotographsTest {
    /** The caller's activity: it forwards its results to its Photographs, as the class asks. */
    public static class Host extends Activity {
        /**
         * Set in setUp to the object under test, so results the host receives reach it.
         */
        Photographs photographs;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forwarding no flow would complete and no listener call would fire.
            photographs.onhandleActivityResultforCamera(requestCode, resultCode, data);
        }
    }

    /** The gallery's MediaStore: one picked image whose file is at {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; each test sets it before the
         * pick is answered.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One DATA column with a single row, which is all the pick handling reads.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A fresh root for each test, so files from one test never reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;
    Photographs photographs;
    /**
     * media is where finished photos land, and cache is where an album pick is copied, as
     * temp.jpg.
     */
    File media, cache;
    /**
     * Filled by the one-argument onCompletion; the bitmap overload adds nothing, so only
     * name-based completions are counted.
     */
    final List<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        media = new File(tmp.getRoot(), "media");
        cache = new File(tmp.getRoot(), "cache");
        // The same object is the host's forwarding target and the test's subject.
        photographs = host.photographs = new Photographs(host, media.getPath(), cache.getPath());
        photographs.setOnCompletionListener(new Photographs.OnTakePhotographsCompletionListener() {
            @Override public void onCompletion(Photographs p) { photos.add(p.getImageFullName()); }
            @Override public void onCompletion(Photographs p, Bitmap bitmap) { }
        });
    }

    static void writeJpeg(File file, int width, int height, String orientation) throws Exception {
        // A blank image of the given size, with an EXIF orientation tag added afterwards; "6"
        // marks the 90° shot and "1" leaves the image upright.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
    }

    static String size(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds only, so no pixels are decoded and the result reads as "width x height", for
        // example "20x40".
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        return o.outWidth + "x" + o.outHeight;
    }

    /** Runs PhotoActivity as the host started it; the camera ends with resultCode. */
    PhotoActivity shoot(int resultCode, int width, int height) throws Exception {
        // The intent takePhotographs or openImageAlbum started from the host, which PhotoActivity
        // is then built from.
        Intent started = shadowOf(host).getNextStartedActivity();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).create().get();
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only a successful shot writes a file at the camera's EXTRA_OUTPUT path; a cancel leaves
        // nothing there.
        if (resultCode == Activity.RESULT_OK) writeJpeg(new File(out.getPath()), width, height, "6");
        shadowOf(photo).receiveResult(camera, resultCode, null);
        // PhotoActivity must finish after the camera result, whatever the result code.
        assertTrue(photo.isFinishing());
        // Relays PhotoActivity's own result code to the host, as the system would.
        shadowOf(host).receiveResult(started, shadowOf(photo).getResultCode(), null);
        return photo;
    }

    @Test
    public void takeAndCropLandsUnderTheMediaPath() throws Exception {
        photographs.takePhotographs(100, 100);
        // 40x20 with orientation "6" stands for a shot taken sideways.
        shoot(Activity.RESULT_OK, 40, 20);
        // PhotoActivity turned the 90° shot upright before the crop
        File temp = photographs.getTempImage();
        // Width and height are swapped, so the temp image was turned upright before the crop.
        assertEquals("20x40", size(temp));

        Intent crop = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop size is the one given to takePhotographs.
        assertEquals(100, crop.getIntExtra("outputX", 0));
        // Plays the crop app by writing its 100x100 output over the temp file.
        writeJpeg(temp, 100, 100, "1");
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);

        assertEquals(1, photos.size());
        File photo = new File(photos.get(0));
        // Canonical paths, so a symlinked temp root still compares equal.
        assertEquals(media.getCanonicalFile(), photo.getParentFile().getCanonicalFile());
        assertTrue(photo.getName().endsWith(".jpg"));
        assertEquals("100x100", size(photo));
    }

    @Test
    public void cancelledCameraReportsNoPhotoAndOpensNoCrop() throws Exception {
        photographs.takePhotographs(100, 100);
        shoot(Activity.RESULT_CANCELED, 0, 0);
        // A cancelled camera must not go on to start a crop.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(photos.isEmpty());
        // a cancelled crop reports no photo either, also with the shot left in the temp file
        photographs.takePhotographs(100, 100);
        shoot(Activity.RESULT_OK, 40, 20);
        // Cancels the crop that the successful shot started.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(photos.isEmpty());
    }

    @Test
    public void albumPickIsCopiedToTheCacheAndAMissingFileReportsNothing() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));

        // A path to a file that is never created, so the copy has nothing to read.
        Gallery.path = new File(tmp.getRoot(), "gone.jpg").getPath();
        photographs.openImageAlbum();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, picked);
        // A missing picked file must end without a completion call.
        assertTrue(photos.isEmpty());

        File image = tmp.newFile("a.jpg");
        writeJpeg(image, 30, 10, "1");
        Gallery.path = image.getPath();
        photographs.openImageAlbum();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(1, photos.size());
        // The pick is copied into the cache as temp.jpg, not used in place.
        assertEquals(new File(cache, "temp.jpg").getCanonicalFile(), new File(photos.get(0)).getCanonicalFile());
        // The picked file's own name is kept even though the copy is named temp.jpg.
        assertEquals("a.jpg", photographs.getImageName());
        // Orientation "1", so the copy keeps 30x10.
        assertEquals("30x10", size(new File(photos.get(0))));
    }
}
