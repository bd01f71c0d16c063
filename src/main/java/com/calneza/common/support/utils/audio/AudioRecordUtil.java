/*
 * Runs a voice-recording UI on top of an AudioRecorder: a centred popup shows elapsed seconds and
 * a mic-level image, and switches to a too-long or too-short view when a limit is hit. Touch or
 * click listeners call startMakeRecord, which starts a one-second Timer and the recorder.
 * stopMakeRecord cancels the timer and finishes the recording, after which the recorder's
 * completion listener uses isCancelAudio and mRecordingTime to decide whether to pass the result
 * to the callback. Timer-thread updates reach the views only through mHandler messages. Playback
 * of the attachment or a given file goes through the same recorder, and onDestroy releases the
 * timer, pending messages, popup and recorder.
 */
package com.calneza.common.support.utils.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calneza.common.R;
import com.calneza.common.handle.fileupload.FileAttachment;
import com.calneza.common.media.recorder.AudioRecorder;
import com.calneza.common.media.recorder.audio.AudioMediaRecorder;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class AudioRecordUtil{
	
	public enum RecordType{
		AMR, M4A
	}
	
	// Only M4A sets any fields, so AMR passes a fresh AudioOption with its own defaults. The
	// option goes to the static AudioMediaRecorder.setOption rather than to an instance of this
	// class.
	@SuppressWarnings("deprecation")
	public static void setRecordType(RecordType type){
		AudioMediaRecorder.AudioOption ao = new AudioMediaRecorder.AudioOption();
		switch(type){
			case M4A :
				ao.AudioEncoder = MediaRecorder.AudioEncoder.AAC;
				ao.OutputFormat = MediaRecorder.OutputFormat.MPEG_4;
				ao.Exfile = "m4a";
				break;
		}
		AudioMediaRecorder.setOption(ao);
	}
	public interface AudioRecordUtilCallback {
		public void afterRecordCompletion(AudioRecordUtil recorderUtil,
				boolean hasAudio);
	}

	public interface PlayRecordCallback {
		void onPlay();

		void onPlaying(int second);

		void onPlayCompletion();
	}

	public interface ButtonStatusListener {
		public void setButtonStatus(boolean isReset);
	}

	// These are the message codes handled by mHandler: a time refresh, the too-long view, the
	// too-short view, and the reset that dismisses the popup.
	protected final int SPEAK_NORMAL = 0x900000;
	protected final int Speak_MAX = 0x900001;
	protected final int Speak_MIN = 0x900002;
	protected final int Speak_COMPLETED = 0x900003;

	

	Activity mContext;
	private TextView mTime;

	private TextView mNote;
	private ImageView mAudioVoiceLevel;

	private LinearLayout mAudioInSide;
	private RelativeLayout mAudioOutSide;

	private LinearLayout mAudioTalkMax;
	private LinearLayout mAudioTalkMin;

	// Both limits count timer ticks, one per second. The maximum stops the recording on the 60th
	// tick, and any recording that ends before the 3rd tick counts as too short.
	private int mRecordingTimeMax = 60;
	private int mRecordingTimeMin = 3;
	private int mRecordingTime = 0;
	private boolean mIsOnTouch = false;
	
	protected boolean isCancelAudio = false;

	Handler mHandler;
	View mAudioPopupView;
	private AudioPopupWindow mAudioPopupWindow;

	protected PlayServiceBind mPlayServiceBind;

	// Returns the number of whole seconds counted by the timer for the current or last recording.
	public int getRecordingTime() {
		return mRecordingTime;
	}

	// Depends on fileAttachment, not on the hasAudio field that the completion listener sets.
	public boolean hasAudio() {
		return fileAttachment != null;
	}

	public AudioRecordUtil(Activity context, int mScreenWidth,
			int mScreenHeight, String cacheRoot, String mediaPath,
			final AudioRecordUtilCallback callback) {
		this.mContext = context;
		this.mScreenWidth = mScreenWidth;
		this.mScreenHeight = mScreenHeight;
		// The no-argument Handler uses the looper of the thread that builds this object, and all
		// popup view changes are funnelled through it.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SPEAK_NORMAL:
					mTime.setText(mRecordingTime + "\"");
					break;
				case Speak_MAX:
					mAudioInSide.setVisibility(View.GONE);
					mAudioOutSide.setVisibility(View.GONE);
					mAudioTalkMax.setVisibility(View.VISIBLE);
					break;
				case Speak_MIN:
					mAudioInSide.setVisibility(View.GONE);
					mAudioOutSide.setVisibility(View.GONE);
					mAudioTalkMax.setVisibility(View.GONE);
					mAudioTalkMin.setVisibility(View.VISIBLE);
					// The toast appears only in click mode, and the popup closes 100 ms later
					// through Speak_COMPLETED.
					if (!isTouchModel)
						Toast.makeText(mContext, "录音时间太短,请重试",
								Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(Speak_COMPLETED, 100);
					break;
				case Speak_COMPLETED:
					if (mAudioPopupWindow != null) {
						mAudioPopupWindow.dismiss();
					}
					// Restores the default outside view, so the next time the popup opens it
					// starts from the normal recording state.
					mAudioOutSide.setVisibility(View.VISIBLE);
					mAudioInSide.setVisibility(View.GONE);
					mAudioTalkMax.setVisibility(View.GONE);
					mAudioTalkMin.setVisibility(View.GONE);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
		audio = new AudioRecorder(mContext);
		audio.setCacheRoot(cacheRoot);
		audio.setMediaPath(mediaPath);
		audio.setOnRecordCompletionListener(new AudioRecorder.OnMediaCompletionListener() {

			@Override
			public void onRecordCompletion(File recordfile) {
				System.out.println("onRecordCompletion-isCancelAudio:" + isCancelAudio);
				// A recording ended while the finger was over the popup is dropped, and the
				// callback is never told about it.
				if(isCancelAudio){
					mHandler.sendEmptyMessage(Speak_COMPLETED);
					return ;
				}
				
				// 录音时间太短
				if (mRecordingTime < mRecordingTimeMin) {
					System.out.println("onRecordCompletion:Speak_MIN");
					mHandler.sendEmptyMessage(Speak_MIN);
				}
				// 录音成功
				else {
					System.out.println("onRecordCompletion-Speak_COMPLETED");
					if (callback != null) {
						// The hasAudio field is updated only when a callback was supplied.
						hasAudio = recordfile.exists();
						callback.afterRecordCompletion(AudioRecordUtil.this,
								hasAudio);
					}
					mHandler.sendEmptyMessage(Speak_COMPLETED);
				}
			}

			@Override
			public void onPlayCompletion() {
				// Passing false clears isPlayAudio, so the next play() starts playback again
				// instead of stopping it.
				playRecord(false);
				if (playRecordCallback != null)
					playRecordCallback.onPlayCompletion();
			}
		});
		audio.setOnRecordRefreshListener(new AudioRecorder.OnRecordRefreshListener() {

			boolean playflag = true;;

			@Override
			public void onMicStatusUpdate(int maxAmplitude) {
				LoggerUtils.Console("onMicStatusUpdate", "micLevel:"+maxAmplitude);
				int level = 0;
				// Maps the amplitude to an image level in steps of two. For example, 5 gives level
				// 2, while 10 or more, or any negative value, gives level 5.
				if (maxAmplitude >= 0 && maxAmplitude <= 1)
					level = 0;
				else if (maxAmplitude >= 2 && maxAmplitude <= 3)
					level = 1;
				else if (maxAmplitude >= 4 && maxAmplitude <= 5)
					level = 2;
				else if (maxAmplitude >= 6 && maxAmplitude <= 7)
					level = 3;
				else if (maxAmplitude >= 8 && maxAmplitude <= 9)
					level = 4;
				else
					level = 5;
				mAudioVoiceLevel.setImageLevel(level);
				mAudioVoiceLevel.invalidate();
			}

			@Override
			public void OnPlayStatusUpdate() {
				if (audio.isPlaying()) {
					if (playRecordCallback != null)
						playRecordCallback.onPlaying(playSecond++
								* audio.getPlayRefreshInterval() / 1000);
				}
			}

		});
		initAudioPopup();
	}

	@SuppressLint("InflateParams")
	protected void initAudioPopup() {
		mAudioPopupView = LayoutInflater.from(mContext).inflate(
				R.layout.recorder_pop_view, null);
		// The popup is square, two thirds of the screen width on each side; a width of 1080 gives
		// 1080/3*2 = 720.
		mAudioPopupWindow = new AudioPopupWindow(mAudioPopupView,
				mScreenWidth / 3 * 2, mScreenWidth / 3 * 2);
		mAudioOutSide = (RelativeLayout) mAudioPopupView
				.findViewById(R.id.recorder_pop_outside);
		mAudioInSide = (LinearLayout) mAudioPopupView
				.findViewById(R.id.recorder_pop_inside);
		mAudioTalkMax = (LinearLayout) mAudioPopupView
				.findViewById(R.id.recorder_pop_talkmax);
		mAudioTalkMin = (LinearLayout) mAudioPopupView
				.findViewById(R.id.recorder_pop_talkmin);

		mTime = (TextView) mAudioPopupView
				.findViewById(R.id.recorder_pop_outside_time);
		mNote = (TextView) mAudioPopupView
				.findViewById(R.id.recorder_pop_outside_note);
		mAudioVoiceLevel = (ImageView) mAudioPopupView
				.findViewById(R.id.recorder_pop_outside_wave);
	}

	// Field initialisers run before the constructor body, so the widths assigned in the
	// constructor are not overwritten by these zeros.
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;

	protected AudioRecorder audio = null;

	// These are the popup's bounds in screen coordinates, set each time it is shown and read by
	// isInAudioPopupWindow.
	private int mPopLeft = 0;
	private int mPopTop = 0;
	private int mPopRight = 0;
	private int mPopBottom = 0;

	class AudioPopupWindow extends PopupWindow {

		public AudioPopupWindow(View mView, int mWidth, int mHeight) {
			super(mView, mWidth, mHeight);
		}
	}

	public void setButtonRecorView(View v) {
		setButtonRecorView(v, null);
	}

	boolean isTouchModel = false;

	// In click mode without a listener, every click starts a new recording, and a tap outside the
	// popup dismisses it, which stops the recording. With a listener, clicks alternate between
	// start and stop and report the button state through setButtonStatus.
	public void setButtonRecorView(View v,
			final ButtonStatusListener listerner) {
		if (v != null) {
			isTouchModel = false;
			mNote.setText("点击屏幕完成录音");
			v.setOnClickListener(new View.OnClickListener() {
				boolean flage_start = true;

				@Override
				public void onClick(View view) {
					if (listerner == null) {
						flage_start = true;
						// The outside-touchable flag together with a background drawable lets a
						// tap outside dismiss the popup, which triggers the dismiss listener
						// below.
						mAudioPopupWindow.setOutsideTouchable(true);
						mAudioPopupWindow
								.setBackgroundDrawable(new BitmapDrawable());
						mAudioPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								mHandler.sendEmptyMessage(Speak_COMPLETED);
								stopMakeRecord();
							}
						});
					} else {
						if (!flage_start) {
							listerner.setButtonStatus(true);
							flage_start = true;
							mHandler.sendEmptyMessage(Speak_COMPLETED);
							stopMakeRecord();
							return;
						}
					}
					if (flage_start) {
						flage_start = false;
						if (listerner != null)
							listerner.setButtonStatus(false);

						mAudioPopupWindow.showAtLocation((View) mContext
								.getWindow().getDecorView()
								.findViewById(android.R.id.content),
								Gravity.CENTER, 0, 0);
						// The bounds assume the popup is centred on the given screen size. For
						// 1080x1920 with a 720 popup, this gives left 180, right 900, top 600 and
						// bottom 1320.
						mPopLeft = mScreenWidth / 2
								- mAudioPopupWindow.getWidth() / 2;
						mPopRight = mPopLeft + mAudioPopupWindow.getWidth();
						mPopTop = mScreenHeight / 2
								- mAudioPopupWindow.getHeight() / 2;
						mPopBottom = mPopTop + mAudioPopupWindow.getHeight();
						startMakeRecord();
					}
				}
			});
		}
	}

	public void setTouchRecordView(View v) {
		if (v != null) {
			isTouchModel = true;
			// In touch mode, a press starts recording and a release stops it. Moving into the
			// popup bounds marks the recording as cancelled, and moving out clears that mark.
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						System.out.println("ACTION_DOWN");
						hasAudio = false;
						// mIsOnTouch ignores repeated presses until stopMakeRecord clears it.
						if (!mIsOnTouch) {
							mIsOnTouch = true;
							isCancelAudio = false;
							mAudioPopupWindow.showAtLocation((View) mContext
									.getWindow().getDecorView()
									.findViewById(android.R.id.content),
									Gravity.CENTER, 0, 0);
							mPopLeft = mScreenWidth / 2
									- mAudioPopupWindow.getWidth() / 2;
							mPopRight = mPopLeft + mAudioPopupWindow.getWidth();
							mPopTop = mScreenHeight / 2
									- mAudioPopupWindow.getHeight() / 2;
							mPopBottom = mPopTop + mAudioPopupWindow.getHeight();
							startMakeRecord();
						}
						break;

					case MotionEvent.ACTION_UP:
						System.out.println("ACTION_UP");
						// 告诉听录完毕
						mHandler.sendEmptyMessage(Speak_COMPLETED);
						stopMakeRecord();
						break;
					case MotionEvent.ACTION_MOVE:
						// Raw coordinates are screen coordinates, which match how the popup bounds
						// are computed.
						if (isInAudioPopupWindow(event.getRawX(),
								event.getRawY())) {
							mAudioInSide.setVisibility(View.VISIBLE);
							mAudioOutSide.setVisibility(View.GONE);
							isCancelAudio  = true;
						} else {
							mAudioInSide.setVisibility(View.GONE);
							mAudioOutSide.setVisibility(View.VISIBLE);
							isCancelAudio  = false;
						}
						break;
					default:
						break;
					}
					// Consuming every event keeps the MOVE and UP events flowing to this listener
					// after the DOWN.
					return true;
				}
			});
		}
	}

	protected boolean isInAudioPopupWindow(float x, float y) {
		// The left, right and top edges are inclusive, but the bottom edge is exclusive.
		return (x >= mPopLeft && x <= mPopRight && y >= mPopTop && y < mPopBottom);
	}

	protected Timer mTimer = null;

	// Does nothing while a recording is already running. Tick counting happens on the Timer
	// thread, so the UI is updated only through mHandler.
	private void startMakeRecord() {
		System.out.println("startMakeRecord");
		if (!audio.isRecording()) {
			mRecordingTime = 0;
			mTime.setText(mRecordingTime + "\"");
			try {
				mTimer = new Timer();
				TimerTask audioTask = new TimerTask() {
					@Override
					public void run() {
						mRecordingTime++;
						if (mRecordingTime < mRecordingTimeMax) {
							mHandler.sendEmptyMessage(SPEAK_NORMAL);
						} else {
							mHandler.sendEmptyMessage(Speak_MAX);
							// This runs on the Timer thread, which is why stopMakeRecord is
							// synchronized against calls from the UI thread.
							stopMakeRecord();
						}
					}

				};
				mTimer.schedule(audioTask, 1000, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A name is generated only when none is set, so the same file name is reused for later
			// recordings unless setAmrMediaFile changes it.
			if (StringUtils.isNullorEmptyString(amrMediaFile))
				amrMediaFile = FileUtils.getFileName("", ".amr");
			audio.makeRecorder(amrMediaFile);
		}
	}

	String amrMediaFile;

	public void setAmrMediaFile(String amrMediaFile) {
		this.amrMediaFile = amrMediaFile;
	}

	private synchronized void stopMakeRecord() {
		System.out.println("stopMakeRecord:" + audio.isRecording());
		// The Timer is cancelled also when the recording failed to start; every start creates a
		// fresh one.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (audio.isRecording()) {
			audio.makeRecorderFinished();
		}
		// Clearing this flag lets the next press start a new recording.
		mIsOnTouch = false;
	}

	PlayRecordCallback playRecordCallback;

	public void setPlayRecordCallback(PlayRecordCallback playRecordCallback) {
		this.playRecordCallback = playRecordCallback;
	}

	private boolean isPlayAudio = false;

	private boolean hasAudio = false;

	// Each call flips between starting and stopping playback of the current attachment.
	public void play() {
		isPlayAudio = !isPlayAudio;
		playRecord(isPlayAudio);
	}

	/**
	 * 播放,停止录音
	 */
	protected void playRecord(boolean isplay) {
		// Only stopping writes isPlayAudio here, while starting relies on play() having set it.
		// With no attachment, a null file name is passed on.
		if(!isplay)
			isPlayAudio = isplay;
		playSecond = 0;
		String filename = null;
		if(fileAttachment!=null)
			filename = fileAttachment.getFilePath();
		if (audio != null && audio.playRecord(isplay ,filename)) {
			if (playRecordCallback != null) {
				if (isplay)
					playRecordCallback.onPlay();
				else
					playRecordCallback.onPlayCompletion();
			}
		} else if (playRecordCallback != null) {
			playRecordCallback.onPlayCompletion();
		}
	}

	
	private int playSecond = 0;
	// Marks playback as active, so the following play() call stops it.
	public void playRecord(String filename) { // 播放录音文件
		isPlayAudio = true;
		playSecond = 0;
		if (audio != null && audio.playRecord(isPlayAudio ,filename)) {
			if (playRecordCallback != null) {
				playRecordCallback.onPlay();
			}
		} else if (playRecordCallback != null) {
			playRecordCallback.onPlayCompletion();
		}
	}
	// Only drops the references held here, after which hasAudio() returns false.
	public void delete() {
		this.hasAudio = false;
		fileAttachment = null;
	}

	FileAttachment fileAttachment;

	public FileAttachment getAudioAttachment() {
		return fileAttachment;
	}
	public void setFileAttachment(FileAttachment attr) {
		fileAttachment = attr;
	}
	// Builds the attachment from the recorder's media file and record file, and keeps it as the
	// current attachment.
	public FileAttachment createAttachment(String columnName) {
		fileAttachment = new FileAttachment(audio
				.getMediaFile(), audio.creareRecordFile(), columnName);
		return fileAttachment;
	}

	// Removing queued messages stops pending Speak_COMPLETED or Speak_MIN handling from touching
	// the popup after it is nulled.
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		if (mAudioPopupWindow != null) {
			if (mAudioPopupWindow.isShowing()) {
				mAudioPopupWindow.dismiss();
			}
			mAudioPopupWindow = null;
		}
		
		if(audio!=null){
			audio.relase();
		}
	}
}
