/*
 * Records microphone audio to one fixed file path and plays that file or another one back, with
 * Android's MediaRecorder and MediaPlayer. The path is made absolute when the object is built, and
 * it gets the extension of the shared static AudioOption if it has none. Format and encoder are
 * read from that same option each time recording starts. Recorder and player are each held in one
 * field, and starting again releases the previous one. destroy releases both.
 */
package com.calneza.common.media.recorder.audio;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;

import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.StringUtils;

import java.io.IOException;

public class AudioMediaRecorder
{
	/**
	 * Recording settings shared by every instance through getOption and setOption, defaulting to
	 * AMR narrow-band in a file ending in amr.
	 */
	public static class AudioOption
	{
		//设置音频的输出格式
		public int OutputFormat=MediaRecorder.OutputFormat.AMR_NB;
		public int AudioEncoder=MediaRecorder.AudioEncoder.AMR_NB;
		//扩展名
		public String Exfile="amr";
	}

	/**
	 * Static, so setOption changes the settings for every instance. The extension is fixed when
	 * each object is built, while format and encoder are read only when recording starts.
	 */
	static AudioOption option;

	private MediaRecorder mRecorder = null;
	private MediaPlayer   mPlayer = null;
	/**
	 * Fixed at construction; for example "rec/a" with default options becomes "/rec/a.amr".
	 */
	final String path;

	private OnCompletionListener playCompletionListener=null;
	public OnCompletionListener getPlayCompletionListener() {
		return playCompletionListener;
	}
	public void setPlayCompletionListener(OnCompletionListener playCompletionListener) {
		this.playCompletionListener = playCompletionListener;
	}
	/**
	 * Calling it again is harmless, because each field is nulled after release.
	 */
	public void destroy()
	{
		if(mRecorder!=null)
		{
			mRecorder.release();
			mRecorder = null;
		}
		if(mPlayer!=null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}
	public AudioMediaRecorder(String path){
		this.path=initializePath(path);
	}
	public AudioMediaRecorder(String rootPath, String fileName){
		this.path=initializePath(FileUtils.combine(rootPath,fileName));
	}
	// Makes the path absolute and appends the configured extension when none is given
	private String initializePath(String path)
	{
		if(!path.startsWith("/"))
		{
			path="/"+path;
		}
		if(!path.contains("."))
		{
			path+="."+getOption().Exfile;
		}
		return path;
	}
	public static AudioOption getOption()
	{
		if(option==null)
		{
			option=new AudioOption();
		}
		return option;
	}
	public static void setOption(AudioOption op)
	{
		option=op;
	}

	public void startRecording() throws IOException 
	{
		// A recorder left from an earlier start is released before it is replaced.
		if(mRecorder!=null)
			mRecorder.release();
		// Android requires this order of setters: source, then output format, then encoder and
		// output file, then prepare.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(getOption().OutputFormat);
		mRecorder.setAudioEncoder(getOption().AudioEncoder);
		mRecorder.setOutputFile(path);

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// The half-configured recorder is dropped, so a failed start leaves nothing to stop.
			// The original exception's message is replaced.
			mRecorder.release();
			mRecorder = null;
			throw new IOException("prepare() failed.");
		}
		mRecorder.start();
	}

	public void stopRecording() throws IOException 
	{
		if(mRecorder!=null)
			try
			{
				// stop throws a runtime exception if no valid audio was captured yet. The catch
				// still releases the recorder and rethrows it as an IOException.
				mRecorder.setOnErrorListener(null);
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
			catch(Exception ex)
			{
				mRecorder.release();
				mRecorder = null;
				throw new IOException(ex.getMessage());
			}
	}

	public boolean startPlaying(String filename) throws IOException {

		// An empty name returns false and leaves any current player untouched.
		if(!StringUtils.isEmptyString(filename))
		{
			// A player left from an earlier start is released before it is replaced.
			stopPlaying();
			mPlayer = new MediaPlayer();
			// Only a listener set before this call is attached to the new player.
			if(playCompletionListener!=null)
				mPlayer.setOnCompletionListener(playCompletionListener);
			try {
				mPlayer.setDataSource(filename);
				mPlayer.prepare();
				mPlayer.start();
				return true;
			} catch (IOException e) {
				// Releases the failed player, so mPlayer is null after the exception.
				stopPlaying();
				throw new IOException("prepare() failed");
			}
		}
		else
		{
			return false;
		}

	}


	public boolean startPlaying() throws IOException 
	{


		return startPlaying(path);

	}


	public void stopPlaying() {
		if(mPlayer!=null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}

	// Maps the recorder's maximum amplitude to a level from 0 to 9
	public int updateMicStatus()
	{
		if (mRecorder != null) {
			// Example: an amplitude of 16384 gives a ratio of 0.5 and level 5. An amplitude of
			// 32767 truncates to 9.
			double ratio = (double)mRecorder.getMaxAmplitude() /32768;
			return (int) (10 * ratio);

		}
		return 0;
	}


	// Duration of the recorded file in seconds
	public int getDuration()
	{
		int d=0;
		// A separate temporary player is used, so any playback in progress is not disturbed. It is
		// released in finally.
		MediaPlayer mp=new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			// Milliseconds truncated to whole seconds, so 2500 ms gives 2. Any failure leaves the
			// result at 0.
			d=mp.getDuration()/1000;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mp.release();
		}
		return d;
	}
}
