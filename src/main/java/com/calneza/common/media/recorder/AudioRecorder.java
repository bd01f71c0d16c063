/*
 * Records audio into one temp file under cacheRoot and plays back recordings through an
 * AudioMediaRecorder, which reset creates on first use. While recording or playing, a Handler
 * re-posts its own timer messages to poll the microphone amplitude and playback status, and
 * forwards each reading to OnRecordRefreshListener. The flags isRecorder and isPlaying make
 * repeated start or stop calls do nothing. When recording stops, the completion listener receives
 * the temp file. creareRecordFile then copies that file to the media path under mediaFile.
 */
package com.calneza.common.media.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.calneza.common.media.base.MediaBase;
import com.calneza.common.media.recorder.audio.AudioMediaRecorder;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecorder extends MediaBase {

	public interface OnRecordRefreshListener {
		public void onMicStatusUpdate(int maxAmplitude);

		public void OnPlayStatusUpdate();
	}

	public interface OnMediaCompletionListener {
		public void onRecordCompletion(File file);

		public void onPlayCompletion();
	}

	/**
	 * Stays null until reset; makeRecorder and playRecord call reset on demand.
	 */
	protected AudioMediaRecorder audio = null;
	protected OnMediaCompletionListener onCompletionListener;
	protected OnRecordRefreshListener onRecordRefreshListener;
	protected boolean isUseSpeaker = false;
	/**
	 * Assigned only in reset, so setIsUseSpeaker must not run before reset.
	 */
	protected AudioManager am;
	private boolean isRecorder = false;
	private boolean isPlaying = false;
	protected final String tempAudioFileName = "temp.amr";
	protected File tempAudioFile = null;

	/**
	 * The result is cached after the first call, so later changes to cacheRoot do not move it.
	 */
	protected File getTempAudioFile() {
		if (tempAudioFile == null) {
			// Absolute like AudioMediaRecorder's path, also with an empty cacheRoot.
			tempAudioFile = new File(FileUtils.Separator(),
					FileUtils.combine(cacheRoot, tempAudioFileName));
		}
		return tempAudioFile;
	}

	/**
	 * Voice-call volume saved when the speaker is switched on. Its initial 0 means switching off
	 * without switching on first sets the volume to 0.
	 */
	protected int currVolume = 0;
	/**
	 * Delays in milliseconds, read on every tick, so a setter takes effect from the next tick.
	 */
	protected int recordRefreshInterval = 500;
	protected int playRefreshInterval = 500;
	/**
	 * Handler message codes 65537 and 65538 keep the two polling loops apart.
	 */
	protected final int mUpdateMicStatusTimer = 0x10001;
	protected final int mUpdatPlayStatusTimer = 0x10002;
	/**
	 * Runs when playback ends: it clears isPlaying, notifies the listener, stops the player and
	 * ends the play-status loop. Exceptions are logged, not rethrown.
	 */
	protected MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			try {
				isPlaying = false;
				if (onCompletionListener != null)
					onCompletionListener.onPlayCompletion();
				if (audio != null)
					audio.stopPlaying();
				// With the speaker in use, the in-call mode set by setIsUseSpeaker is kept.
				if (!isUseSpeaker)
					am.setMode(AudioManager.MODE_NORMAL);
				mHandler.removeMessages(mUpdatPlayStatusTimer);
			} catch (Exception ex) {
				log.Error("OnCompletionListener", ex.getMessage());
			}
		}
	};

	public AudioRecorder(Activity activity) {
		this(activity, "", "");
	}

	/**
	 * The media path passed to MediaBase is empty, so the path comes from MediaBase's own handling
	 * of "".
	 */
	public AudioRecorder(Activity activity, String mediaFile) {
		this(activity, "", "");
		setMediaFile(mediaFile);
	}

	public AudioRecorder(Activity activity, String mediaFile,
			String basemediaPath) {
		super(activity, basemediaPath);
		setMediaFile(mediaFile);
	}

	public void setOnRecordCompletionListener(
			OnMediaCompletionListener onRecordCompletionListener) {
		this.onCompletionListener = onRecordCompletionListener;
	}

	public boolean isRecording() {
		return isRecorder;
	}

	public boolean isUseSpeaker() {
		return isUseSpeaker;
	}

	/**
	 * Example: with volume 3 of max 5, true saves 3 and sets 5, and false restores 3. Two true
	 * calls in a row save 5 over 3.
	 */
	public void setIsUseSpeaker(boolean isUseSpeaker) {
		this.isUseSpeaker = isUseSpeaker;
		if (this.isUseSpeaker) {
			if (!am.isSpeakerphoneOn())
				am.setSpeakerphoneOn(true);
			currVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
			am.setMode(am.MODE_IN_CALL);
		} else {
			if (am.isSpeakerphoneOn())
				am.setSpeakerphoneOn(false);
			am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
			am.setMode(am.MODE_NORMAL);
		}
	}

	@Override
	public void onhandleActivityResultforCamera(int requestCode,
			int resultCode, Intent data) {
		// do nothing

	}

	@SuppressLint("HandlerLeak")
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case mUpdateMicStatusTimer:

				if (audio != null) {
					int value = audio.updateMicStatus();
					LoggerUtils.Console("makeRecorder", "Mic:" + value);
					if (onRecordRefreshListener != null) {
						onRecordRefreshListener.onMicStatusUpdate(value);
						LoggerUtils.Console("makeRecorder", "Mic2:" + value);
					}
				}
				// The repost happens even when audio is null, so the loop survives until stopped.
				sendEmptyMessageDelayed(mUpdateMicStatusTimer,
						recordRefreshInterval);
				break;

			case mUpdatPlayStatusTimer:
				if (onRecordRefreshListener != null) {
					onRecordRefreshListener.OnPlayStatusUpdate();
				}
				sendEmptyMessageDelayed(mUpdatPlayStatusTimer,
						playRefreshInterval);
				break;
			}
		}
	};

	/**
	 * Each call replaces audio with a fresh instance writing to cacheRoot and tempAudioFileName.
	 */
	public void reset() {
		audio = new AudioMediaRecorder(cacheRoot, tempAudioFileName);
		audio.setPlayCompletionListener(playCompletionListener);
		am = (AudioManager) currentActivity
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void relase() {
		// The status loops end with the recorder and player they read.
		mHandler.removeMessages(mUpdateMicStatusTimer);
		mHandler.removeMessages(mUpdatPlayStatusTimer);
		// Clearing the flags lets the next start call pass its guard.
		isRecorder = false;
		isPlaying = false;
		if (audio != null)
			audio.destroy();

	}

	public void makeRecorder(String mediaFile) {
		// An empty name is replaced by a generated name ending in the recorder option's extension.
		setMediaFile(StringUtils.isNullorEmptyString(mediaFile) ? FileUtils.getFileName("",
				"." + AudioMediaRecorder.getOption().Exfile) : mediaFile);
		makeRecorder();
	}

	/**
	 * 开始录制
	 */
	public void makeRecorder() {
		try {
			LoggerUtils.Console("makeRecorder", "开始录制");
			if (isRecorder) {
				return;
			}
			// Removes the previous take. tempAudioFile is set only once getTempAudioFile has run,
			// so before that nothing is deleted.
			if (tempAudioFile != null && tempAudioFile.exists()) {
				tempAudioFile.delete();
			}
			LoggerUtils.Console("makeRecorder", "正在录制");

			if (audio == null) {
				reset();
			}
			audio.startRecording();
			// Set only after startRecording returns. An IOException leaves it false and starts no
			// mic loop.
			isRecorder = true;

			mHandler.sendEmptyMessage(mUpdateMicStatusTimer);
		} catch (IOException e) {
			log.Error("makeRecorder", e.getMessage());
		}

	}

	public void makeRecorderFinished() {
		try {
			LoggerUtils.Console("makeRecorder", "停止录制");
			if (!isRecorder) {
				return;
			}
			LoggerUtils.Console("makeRecorder", "正在停止");
			// The mic loop is stopped before stopRecording so that no tick polls a stopped
			// recorder.
			mHandler.removeMessages(mUpdateMicStatusTimer);
			isRecorder = false;
			if (audio != null)
				audio.stopRecording();
			if (onCompletionListener != null)
				onCompletionListener.onRecordCompletion(getTempAudioFile());
		} catch (IOException e) {
			// The listener is still called on failure, with a temp file that may be incomplete.
			if (onCompletionListener != null)
				onCompletionListener.onRecordCompletion(getTempAudioFile());
			log.Error("makeRecorderFinished", e.getMessage());
		}

	}

	public boolean play(String filepath) {
		return playRecord(true, filepath);
	}

	public boolean stop() {
		return playRecord(false, null);
	}

	/**
	 * 播放录音
	 * 
	 * @param isplay
	 *            是否播放
	 */
	public boolean playRecord(boolean isplay, String filepath) {
		// True only if startPlaying reports success, or if a running playback was stopped.
		boolean result = false;
		try {
			if (isplay) {
				if (audio == null) {
					reset();
				}
				if (audio != null && !isPlaying) {
					LoggerUtils.Console("makeRecorder", "播放");
					isPlaying = true;
					// An empty path plays the recorder's own file instead of a given one.
					if (!StringUtils.isNullorEmptyString(filepath)) {
						result = audio.startPlaying(filepath);
					} else {
						result = audio.startPlaying();
					}
				}
				mHandler.sendEmptyMessage(mUpdatPlayStatusTimer);
			} else {
				// The status loop is cancelled even when nothing is playing.
				mHandler.removeMessages(mUpdatPlayStatusTimer);
				if (audio != null && isPlaying) {
					LoggerUtils.Console("makeRecorder", "\u0363停止播放");
					isPlaying = false;
					audio.stopPlaying();
					result = true;
				}
			}

		} catch (IOException e) {
			// A file that cannot be played leaves nothing playing.
			isPlaying = false;
			log.Error("playRecord", e.getMessage());
		}
		return result;
	}

	public void setFile(String filename) {
		setMediaFile(filename);
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * 获取测试麦克风音量的间隔
	 * 
	 * @return
	 */
	public int getRecordRefreshInterval() {
		return recordRefreshInterval;
	}

	public void setRecordRefreshInterval(int recordRefreshInterval) {
		this.recordRefreshInterval = recordRefreshInterval;
	}

	public int getPlayRefreshInterval() {
		return playRefreshInterval;
	}

	public void setPlayRefreshInterval(int playRefreshInterval) {
		this.playRefreshInterval = playRefreshInterval;
	}

	public void setOnRecordRefreshListener(
			OnRecordRefreshListener onRecordRefreshListener) {
		this.onRecordRefreshListener = onRecordRefreshListener;
	}

	/**
	 * Copies the temp recording to getMediaPath() combined with mediaFile. It returns null if the
	 * temp file is missing or the copy fails. isFileName takes precedence: (true, any) returns the
	 * name, (false, true) the absolute path and (false, false) the path as built.
	 */
	public String creareRecordFile(boolean isFileName, boolean isAbsolute) {
		File f = getTempAudioFile();
		File desF = new File(FileUtils.combine(getMediaPath(), mediaFile));
		if (f.exists() && FileUtils.copyFile(f, desF)) {
			if (isFileName) {
				return desF.getName();
			}
			if (isAbsolute) {
				return desF.getAbsolutePath();
			}
			return desF.getPath();
		}
		return null;
	}

	/**
	 * Same as (false, true), so it returns the absolute path of the copy.
	 */
	public String creareRecordFile() {
		return creareRecordFile(false, true);
	}
}
