/*
 * Checks that each SoundpoolUtils prompt loads its raw sound and plays it only once the pool
 * reports the load. ShadowSoundPool stands in for load completion and records playbacks. The
 * sequence tests advance the main looper's clock so that delayed steps run, or are shown never to
 * run after release. release() after each test resets the static pool for the next one.
 */
package com.dalberen.renlian.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.jalriza.hoteluser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * A8: each prompt loads its raw sound and plays it once loaded; a code sequence plays in steps.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundpoolUtilsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void release() {
        SoundpoolUtils.release();
    }

    /** Loads the resource as the pool would and tells whether it was played. */
    static boolean loadedAndPlayed(int resId) {
        ShadowSoundPool pool = shadowOf(SoundpoolUtils.getSoundPool());
        // Marks the load as successful, which is what triggers playback.
        pool.notifyResourceLoaded(resId, true);
        return pool.wasResourcePlayed(resId);
    }

    @Test
    public void singlePromptsPlay() {
        SoundpoolUtils.playSuccess(context);
        assertTrue(loadedAndPlayed(R.raw.weisuccess));
        SoundpoolUtils.playBaoJing(context);
        assertTrue(loadedAndPlayed(R.raw.weibaojing));
        SoundpoolUtils.playFID(context);
        assertTrue(loadedAndPlayed(R.raw.beep51));
        SoundpoolUtils.playJiPeiWei("1", context);
        assertTrue(loadedAndPlayed(R.raw.wei1));
    }

    @Test
    public void codeSequencePlaysInSteps() {
        // The three codes load wei1, tong1 and shangceng, whose loads the test then reports.
        SoundpoolUtils.playJiPeiWei("1", "1", "1", context);
        ShadowSoundPool pool = shadowOf(SoundpoolUtils.getSoundPool());
        pool.notifyResourceLoaded(R.raw.wei1, true);
        pool.notifyResourceLoaded(R.raw.tong1, true);
        pool.notifyResourceLoaded(R.raw.shangceng, true);
        // Nothing plays right after the loads, because the steps are posted with delays on the
        // main looper.
        assertFalse(pool.wasResourcePlayed(R.raw.tong1));
        // Advancing 9 s runs every delayed step; within it each of the three sounds plays twice.
        ShadowLooper.idleMainLooper(9000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.tong1).size());
        assertEquals(2, pool.getResourcePlaybacks(R.raw.wei1).size());
        assertEquals(2, pool.getResourcePlaybacks(R.raw.shangceng).size());
    }

    @Test
    public void releaseCancelsPendingSteps() {
        SoundpoolUtils.playJiPeiWei("1", "1", "0", context);
        ShadowSoundPool pool = shadowOf(SoundpoolUtils.getSoundPool());
        pool.notifyResourceLoaded(R.raw.wei1, true);
        pool.notifyResourceLoaded(R.raw.tong1, true);
        // Released before the looper advances, so the pending steps are dropped and 6 s later
        // tong1 has still not played.
        SoundpoolUtils.release();
        ShadowLooper.idleMainLooper(6000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(pool.wasResourcePlayed(R.raw.tong1));
    }
}
