/*
 * Plays voice prompts from raw resources through one shared SoundPool, either as a single sound or
 * as a timed sequence that plays tong, wei and an optional ceng sound twice. All state is static:
 * the play methods load samples and store their ids in wei, tong and ceng, and the load-complete
 * listener set up in getSoundPool starts playback. isFirst is false while a sequence is scheduled;
 * the sequence's last step, or release, sets it back and clears wei and tong. The Handler uses the
 * Looper of the thread that first builds the pool, and the scheduled steps run on that thread.
 */
package com.dalberen.renlian.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

public class SoundpoolUtils {
    static SoundPool soundPool;
    static Handler   handler;

    static Runnable playTong;
    static Runnable playWei;
    static Runnable playCeng;
    static Runnable playTongAgain;
    static Runnable playWeiAgain;
    static Runnable playCengAgain;
    /**
     * Sample ids from SoundPool.load; -1 means not loaded or, for ceng, no layer sound.
     */
    static         int     wei         = -1;
    static         int     tong        = -1;
    static         int     ceng        = -1;
    /**
     * True when the loaded sounds should play as the timed sequence rather than once on load.
     */
    static         boolean isChongfu   = false;
    static         boolean isFirst     = true;

    public static SoundPool getSoundPool() {
        if (soundPool == null) {
            // At most five streams play at once; the Handler and runnables are rebuilt together
            // with the pool after release.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            handler = new Handler();
            playTong = new Runnable() {
                public void run() {
                    if (soundPool != null) {
                        soundPool.play(tong, 1, 1, 0, 0, 1);
                    }
                }
            };
            playWei = new Runnable() {
                public void run() {
                    if (soundPool != null) {
                        soundPool.play(wei, 1, 1, 0, 0, 1);
                    }
                }
            };
            playCeng = new Runnable() {
                public void run() {
                    if (soundPool != null) {
                        soundPool.play(ceng, 1, 1, 0, 0, 1);
                    }
                }
            };
            playTongAgain = new Runnable() {
                public void run() {
                    if (soundPool != null) {
                        soundPool.play(tong, 1, 1, 0, 0, 1);
                    }
                }
            };
            playWeiAgain = new Runnable() {
                public void run() {
                    if (soundPool != null) {
                        soundPool.play(wei, 1, 1, 0, 0, 1);
                    }
                    // last step of the sequence when no layer sound is set
                    if(ceng==-1){
                        isFirst = true;
                        wei = -1;
                        tong = -1;
                    }
                }
            };
            playCengAgain = new Runnable() {
                public void run() {
                    if (soundPool != null) {
                        soundPool.play(ceng, 1, 1, 0, 0, 1);
                    }
                    // Final step of the three-sound sequence, which frees the state for the next
                    // sequence.
                    isFirst = true;
                    wei = -1;
                    tong = -1;
                }
            };
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Called once per finished sample, so a sequence with ceng gets several calls;
                    // isFirst lets only the first call that sees both tong and wei set schedule
                    // the steps.
                    if(isChongfu){
                        if (tong > -1 && wei > -1 && isFirst) {
                            isFirst = false;
                            try {
                                if (ceng != -1) {
                                    // Steps are 1.5 s apart from a 1 s start: tong, wei and ceng
                                    // at 1, 2.5 and 4 s, then again at 5.5, 7 and 8.5 s.
                                    handler.postDelayed(playTong, 1000);
                                    handler.postDelayed(playWei, 2500);
                                    handler.postDelayed(playCeng, 4000);
                                    handler.postDelayed(playTongAgain, 5500);
                                    handler.postDelayed(playWeiAgain, 7000);
                                    handler.postDelayed(playCengAgain, 8500);
                                } else {
                                    // Without ceng, the pair tong, wei plays at 1 and 2.5 s and
                                    // again at 4 and 5.5 s.
                                    handler.postDelayed(playTong, 1000);
                                    handler.postDelayed(playWei, 2500);
                                    handler.postDelayed(playTongAgain, 4000);
                                    handler.postDelayed(playWeiAgain, 5500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // Single mode plays wei each time any sample finishes loading.
                        SoundpoolUtils.soundPool.play(wei, 1, 1, 0, 0, 1);
                    }

                }
            });
        }
        return soundPool;
    }

    /**
     * Resources are looked up by raw resource name. The name "danceng" means there is no layer
     * sound, so ceng becomes -1. A sequence still scheduled is cancelled, so the new one plays.
     */
    public static void play(String jipeiwei, String tongdao, String cengStr, Context context, boolean isChongfu) {
        if (!isFirst) {
            release();
        }
        SoundpoolUtils.isChongfu = isChongfu;
        // getSoundPool rebuilds the pool here when release cleared it.
        soundPool = getSoundPool();
        int weiResId = context.getResources().getIdentifier(jipeiwei, "raw", context.getPackageName());
        int tongResId = context.getResources().getIdentifier(tongdao, "raw", context.getPackageName());
        try {
            // wei and tong are assigned before ceng, and a failure part way leaves the earlier ids
            // set.
            wei = soundPool.load(context, weiResId, 1);
            tong = soundPool.load(context, tongResId, 1);
            if (!"danceng".equals(cengStr)) {
                int cengResId = context.getResources().getIdentifier(cengStr, "raw", context.getPackageName());
                ceng = soundPool.load(context, cengResId, 1);
            } else {
                ceng = -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one sound into wei only, leaving tong and ceng as they are; with isChongfu false the
     * listener plays it as soon as it has loaded.
     */
    public static void play(String str, Context context, boolean isChongfu) {
        SoundpoolUtils.isChongfu = isChongfu;
        soundPool = getSoundPool();
        int resId = context.getResources().getIdentifier(str, "raw", context.getPackageName());
        try {
            wei = soundPool.load(context, resId, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playJiPeiWei(String jipeiwei, Context context) {
        // The resource name is wei followed by the argument, e.g. "3" loads raw resource wei3.
        play("wei" + jipeiwei, context, false);
    }

    public static void playJiPeiWei(String jipeiwei, String tong, String ceng, Context context) {

        // Maps the layer code 0, 1 or 2 to a resource name, 0 meaning no layer sound; any other
        // string is used as the resource name itself.
        switch (ceng){
            case "0": ceng="danceng";break;
            case "1":ceng="shangceng";break;
            case "2":ceng="xiaceng";break;
        }

        play("wei" + jipeiwei, "tong" + tong, ceng, context, true);
    }

    public static void playSuccess(Context context) {
        play("weisuccess", context, false);
    }

    public static void playBaoJing(Context context) {
        play("weibaojing", context, false);
    }
    public static void playFID(Context context) {
        play("beep51", context, false);
    }

    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Removes steps still pending so they do not run after the sequence is cancelled.
        if (handler != null) {
            if (playTong != null) {
                handler.removeCallbacks(playTong);
            }
            if (playWei != null) {
                handler.removeCallbacks(playWei);
            }
            if (playCeng != null) {
                handler.removeCallbacks(playCeng);
            }
            if (playTongAgain != null) {
                handler.removeCallbacks(playTongAgain);
            }
            if (playWeiAgain != null) {
                handler.removeCallbacks(playWeiAgain);
            }
            if (playCengAgain != null) {
                handler.removeCallbacks(playCengAgain);
            }
        }
        // ceng is not reset here; each sequence call sets it again.
        isFirst = true;
        wei = -1;
        tong = -1;
    }
}
