/*
 * Checks Config's paths and settings storage, and ConfigUtils' loading of property files, copying
 * of a served file and reading of manifest meta-data. Config holds its root path and request URL
 * as shared settings: store saves them through a Context, and restore brings them back over later
 * changes. loadConfig delivers its Properties through a callback, so load polls while idling the
 * main looper. copyConfig is followed by a latch queued on AsyncTask's serial executor. A local
 * HTTP server serves a temporary folder for the remote cases.
 */
package com.calneza.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calneza.common.define.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import replacement.BackendService;

/** C8: Config paths, ConfigUtils.loadConfig / copyConfig / getMetaDataValue. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    @Test
    public void appPaths() {
        Config.setAppExtRootPath("hotel");
        // The log path is the root as given, with log appended.
        assertEquals("hotel" + File.separator + "log", Config.getLogPath());
        File cache = new File(Config.getCachePath(true));
        // Passing true creates the cache directory, which sits in the app path's cache folder.
        assertTrue(cache.isDirectory());
        assertEquals(new File(Config.getAppPath("", true), "cache"), cache);
    }

    @Test
    public void storeAndRestoreKeepTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        Config.setAppExtRootPath("stored");
        Config.setRequestUrl("http://127.0.0.1/stored/");
        // store saves the root and the URL; the values set after it are replaced by restore.
        Config.store(context);
        Config.setAppExtRootPath("hotel");
        Config.setRequestUrl(null);
        Config.restore(context);
        assertEquals("stored" + File.separator + "log", Config.getLogPath());
        assertEquals("http://127.0.0.1/stored/", Config.getRequestUrl());
    }

    static Properties load(String url) throws Exception {
        AtomicReference<Properties> loaded = new AtomicReference<>();
        ConfigUtils.getInstance().loadConfig(url, loaded::set);
        // Polls up to 200 times at 20 ms, about 4 s, idling the main looper; returns null if
        // nothing arrived.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return loaded.get();
    }

    @Test
    public void loadAndCopyConfig() throws Exception {
        File folder = Files.createTempDirectory("static").toFile();
        File properties = new File(folder, "app.properties");
        Files.write(properties.toPath(), "server=127.0.0.1\nsplash=on\n".getBytes());
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "splash.png"));
        BackendService service = BackendService.start(0, folder);
        try {
            // A plain file path loads just as an http URL does.
            assertEquals("on", load(properties.getPath()).getProperty("splash"));
            assertEquals("127.0.0.1", load(service.url() + "app.properties").getProperty("server"));
            File local = new File(folder, "copy.png");
            ConfigUtils.getInstance().copyConfig(service.url() + "splash.png", local.getPath());
            CountDownLatch copied = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so the latch counts down only
            // after the task queued before it has run.
            AsyncTask.SERIAL_EXECUTOR.execute(copied::countDown);
            assertTrue(copied.await(5, TimeUnit.SECONDS));
            // Width 4 shows that the copied file is the served PNG.
            assertEquals(4, BitmapFactory.decodeFile(local.getPath()).getWidth());
        } finally {
            service.stop();
        }
    }

    @Test
    public void metaDataValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without meta-data the default "none" is returned.
        assertEquals("none", ConfigUtils.getMetaDataValue(context, "CHANNEL", "none"));
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "hotel");
        // Puts CHANNEL into the package's application meta-data, which getMetaDataValue then
        // reads.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("hotel", ConfigUtils.getMetaDataValue(context, "CHANNEL", "none"));
    }
}
