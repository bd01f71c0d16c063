/*
 * Checks AudioRecorder and AudioMediaRecorder against Robolectric's MediaRecorder and MediaPlayer
 * shadows. The first test records, hands the written file to the completion listener, plays a
 * registered clip until the main looper delivers its completion, and survives a file that fails to
 * open. The second checks that relase removes the handler's status timer messages and still allows
 * playing afterwards. The third checks that a new start releases the previous recorder or player.
 * Private players and recorders are reached by reflection so that their shadow states can be read.
 */
package com.calneza.common.media.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import com.calneza.common.media.recorder.audio.AudioMediaRecorder;
import com.calneza.common.utils.LoggerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordsToTheTempFileAndPlaysToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecorder recorder = new AudioRecorder(activity, "v.amr");
        // The two-argument constructor keeps the file name as given.
        assertEquals("v.amr", recorder.getMediaFile());
        AudioRecorder named = new AudioRecorder(activity, "memo-b.amr", tmp.getRoot().getPath());
        assertEquals("memo-b.amr", named.getMediaFile());
        // Compared as File objects, so separator differences in the path text do not matter.
        assertEquals(new File(tmp.getRoot().getPath()), new File(named.getMediaPath()));
        final List<String> events = new ArrayList<>();
        recorder.setOnRecordCompletionListener(new AudioRecorder.OnMediaCompletionListener() {
            @Override public void onRecordCompletion(File file) { events.add(file.getPath()); }
            @Override public void onPlayCompletion() { events.add("played"); }
        });

        recorder.makeRecorder();
        assertTrue(recorder.isRecording());
        // The MediaRecorder in use, read by reflection from the AudioMediaRecorder that
        // recorder.audio holds.
        MediaRecorder mic = ReflectionHelpers.getField(recorder.audio, "mRecorder");
        ShadowMediaRecorder shadow = shadowOf(mic);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // Captured before stopping, so the listener's file can be matched with what the shadow
        // wrote.
        String recorded = shadow.getOutputPath();
        recorder.makeRecorderFinished();
        assertFalse(recorder.isRecording());
        // the listener gets the file the recorder wrote, also with an empty cache root
        assertEquals(recorded, events.get(0));

        String sound = "/sdcard/v.amr";
        // The shadow player plays only sources registered up front: 1000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(recorder.play(sound));
        assertTrue(recorder.isPlaying());
        // Idling 1100 ms, past the 1000 ms length, lets the completion reach the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("played", events.get(1));
        assertFalse(recorder.isPlaying());
        assertTrue(recorder.play(sound));
        // stop reports true while a clip is playing.
        assertTrue(recorder.stop());

        // a missing file plays nothing and leaves the recorder free to play again
        LoggerUtils.setLogRootPath(tmp.getRoot().getPath());
        String missing = "/sdcard/missing.amr";
        // Makes opening this source throw FileNotFoundException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
        assertFalse(recorder.play(missing));
        assertFalse(recorder.isPlaying());
        // After the failure a registered clip plays again.
        assertTrue(recorder.play(sound));
    }

    @Test
    public void relaseEndsTheStatusLoops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecorder recorder = new AudioRecorder(activity);
        recorder.makeRecorder();
        // relase is called while recording, and the mic status timer must then be gone from the
        // handler.
        recorder.relase();
        assertFalse(recorder.mHandler.hasMessages(recorder.mUpdateMicStatusTimer));
        assertFalse(recorder.isRecording());
        String sound = "/sdcard/r.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(recorder.play(sound));
        // Called again while playing; the play status timer must be gone and play must still work.
        recorder.relase();
        assertFalse(recorder.mHandler.hasMessages(recorder.mUpdatPlayStatusTimer));
        assertTrue(recorder.play(sound));
    }

    @Test
    public void aNewStartReleasesThePreviousRecorderAndPlayer() throws Exception {
        AudioMediaRecorder audio = new AudioMediaRecorder(tmp.getRoot().getPath(), "m.amr");
        audio.startRecording();
        MediaRecorder mic = ReflectionHelpers.getField(audio, "mRecorder");
        audio.startRecording();
        // The second start releases the first recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());

        String sound = "/sdcard/m.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio.startPlaying(sound);
        MediaPlayer player = ReflectionHelpers.getField(audio, "mPlayer");
        audio.startPlaying(sound);
        // The second play ends the first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // a file that cannot be prepared leaves no player behind
        String missing = "/sdcard/gone.amr";
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
        try {
            audio.startPlaying(missing);
            fail();
        } catch (IOException expected) {
        }
        // The IOException reaches the caller, and no player is kept.
        assertNull(ReflectionHelpers.getField(audio, "mPlayer"));
    }
}
