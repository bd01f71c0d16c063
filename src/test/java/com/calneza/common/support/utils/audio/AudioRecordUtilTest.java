/*
 * Drives AudioRecordUtil through touches on its record button: a press shows the recording popup
 * and starts the recorder, and a release ends the take and reports through the callback whether
 * audio was kept. setUp points the util at temporary cache and media folders and logs each
 * callback as a string in events, so the tests compare the order and content of those strings. The
 * touch helpers idle the main looper after each event, so posted popup and timer work runs before
 * the asserts. Other tests cover the playback seconds, the PlayerService binding and the
 * cancelling of the seconds timer.
 */
package com.calneza.common.support.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.handle.fileupload.FileAttachment;
import com.calneza.common.media.recorder.AudioRecorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Activity activity;
    AudioRecordUtil util;
    View button;
    File cache, media;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cache = new File(tmp.getRoot(), "cache");
        media = new File(tmp.getRoot(), "media");
        // The move to 540, 960 in the first test lies at half of each of these two values.
        util = new AudioRecordUtil(activity, 1080, 1920, cache.getPath(), media.getPath(),
                (u, hasAudio) -> events.add("recorded " + hasAudio));
        util.setPlayRecordCallback(new AudioRecordUtil.PlayRecordCallback() {
            @Override public void onPlay() { events.add("play"); }
            @Override public void onPlaying(int second) { events.add("at " + second); }
            @Override public void onPlayCompletion() { events.add("end"); }
        });
        button = new View(activity);
        util.setTouchRecordView(button);
    }

    void touch(int action) {
        touch(action, 10, 10);
    }

    void touch(int action, float x, float y) {
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        // Idling runs what the touch posted, such as showing or hiding the popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View pop(int id) {
        // Looks up views of the recording popup, such as the time label and the too-short notice.
        return util.mAudioPopupView.findViewById(id);
    }

    @Test
    public void touchRecordsAVoiceThatPlaysBackWithItsSeconds() throws Exception {
        // a recording let go on the popup is dropped; the next touch records again
        touch(MotionEvent.ACTION_DOWN);
        // A release at the point half-way across each dimension drops the take, so no callback
        // follows.
        touch(MotionEvent.ACTION_MOVE, 540, 960);
        touch(MotionEvent.ACTION_UP);
        assertTrue(events.isEmpty());
        // Names the file in the media folder that the next recording is saved as.
        util.setAmrMediaFile("voice1.amr");
        touch(MotionEvent.ACTION_DOWN);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the microphone's bytes in the recorder's temp file
        try (FileOutputStream out = new FileOutputStream(new File(cache, "temp.amr"))) {
            // A short AMR header in cache/temp.amr gives the recorder's temp file content to move
            // into the media folder.
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        }
        // 3.8 s of real time gives a recording time of at least 3 seconds, shown as a number
        // followed by a double quote in the popup.
        Thread.sleep(3800);
        touch(MotionEvent.ACTION_UP);
        assertTrue(util.getRecordingTime() >= 3);
        assertEquals(util.getRecordingTime() + "\"", ((TextView) pop(R.id.recorder_pop_outside_time)).getText().toString());
        assertEquals("[recorded true]", events.toString());
        assertFalse(popup.isShowing());

        // The attachment's path is media/voice1.amr, and that file exists, so the recording was
        // moved there.
        FileAttachment voice = util.createAttachment("voice");
        assertEquals(new File(media, "voice1.amr").getAbsolutePath(), voice.getFilePath());
        assertTrue(new File(voice.getFilePath()).exists());
        assertTrue(util.hasAudio());

        // Registers an 1800 ms length for the file, so 2000 ms of looper time is enough for
        // playback to complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFilePath()), new ShadowMediaPlayer.MediaInfo(1800, 0));
        events.clear();
        util.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("play", events.get(0));
        // Four onPlaying calls, with the seconds 0, 0, 1, 1, fit in the 1800 ms clip before the
        // completion.
        assertEquals("[at 0, at 0, at 1, at 1]", events.subList(1, 5).toString());
        assertEquals("end", events.get(5));
    }

    @Test
    public void aTooShortRecordingIsRefused() {
        // An immediate release is below the minimum length: no callback, and the talkmin notice
        // shows.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertTrue(events.isEmpty());
        assertEquals(View.VISIBLE, pop(R.id.recorder_pop_talkmin).getVisibility());
        // Within 100 ms of looper time the popup closes and the notice is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(View.GONE, pop(R.id.recorder_pop_talkmin).getVisibility());
    }

    @Test
    public void playServiceBindHandsOnThePlayerService() {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // Robolectric hands this binder to a bindService call for PlayerService, so
        // PlayServiceBind's callback receives this same service instance.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, PlayerService.class), service.onBind(null));
        final PlayerService[] bound = new PlayerService[1];
        PlayServiceBind.newInstance(activity, s -> bound[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, bound[0]);
    }

    /**
     * Timer.schedule throws IllegalStateException on a cancelled timer, so a schedule that
     * succeeds means the timer still runs.
     */
    static void assertCancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() { @Override public void run() { } }, 1000);
            fail("the seconds timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void theSecondsTimerEndsWithAFailedStartAndWithTheScreen() {
        // a recording that does not start (the recorder catches the microphone's failure)
        AudioRecorder recorder = util.audio;
        // An empty makeRecorder leaves the recorder not started, as when the microphone fails.
        util.audio = new AudioRecorder(activity) { @Override public void makeRecorder(String mediaFile) { } };
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        // The timer is cancelled on release even though recording never started.
        assertCancelled(util.mTimer);

        util.audio = recorder;
        touch(MotionEvent.ACTION_DOWN);
        // onDestroy during a take cancels the timer and stops the recorder.
        util.onDestroy();
        assertCancelled(util.mTimer);
        assertFalse(recorder.isRecording());
    }
}
