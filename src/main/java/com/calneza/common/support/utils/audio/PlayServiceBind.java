/*
 * Manages one binding to PlayerService. newInstance creates and stores a static instance and can
 * bind it straight away. bindService and unbindService toggle mBindPlayer under the obj lock, so
 * repeated calls in the same state do nothing. Once connected, the service taken from the binder
 * is passed to the callback.
 */
package com.calneza.common.support.utils.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calneza.common.utils.LoggerUtils;

public final class PlayServiceBind {

	public interface PlayerServiceCallback{
		public void setPlayService(PlayerService playService);
	}
	protected PlayerService mPlayerService;
	protected Object obj = new Object();
	protected boolean mBindPlayer = false;

	protected LoggerUtils log;
	
	PlayerServiceCallback callback;
	public static PlayServiceBind newInstance(){
		instance = new PlayServiceBind();
		return instance;
	}
	public static PlayServiceBind newInstance(Context context ,PlayerServiceCallback playerServiceCallback){
		instance = new PlayServiceBind();
		instance.callback = playerServiceCallback;
		instance.bindService(context);
		return instance;
	}
	/**
	 * Each newInstance call replaces this reference without unbinding the previous instance.
	 */
	protected static PlayServiceBind instance = null;

	protected PlayServiceBind() {
		log = LoggerUtils.getInstance(getClass());
	}

	public void bindService(Context context) {
		synchronized (obj) {
			if (!mBindPlayer) {
				Intent intent = new Intent(context, PlayerService.class);
				// The flag records what bindService returned, so after a failed bind a later call
				// tries again.
				mBindPlayer = context.bindService(intent,
						PlayerServiceConnection, Context.BIND_AUTO_CREATE);
				if (mBindPlayer) {
					LoggerUtils.Console("bindPlayerService", "bindPlayerService success");
				} else {
					LoggerUtils.Console("bindPlayerService", "bindPlayerService fail");
				}
			}
		}
	}

	public void unbindService(Context context) {
		synchronized (obj) {
			if (mBindPlayer) {
				context.unbindService(PlayerServiceConnection);
				mBindPlayer = false;
			}
		}
	}

	protected ServiceConnection PlayerServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on PlayerService returning a PlayerServiceBinder from its onBind.
			mPlayerService = ((PlayerService.PlayerServiceBinder) service)
					.getService();
			if (mPlayerService !=null) {
				if(callback!=null)
					callback.setPlayService(mPlayerService);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the flag without unbinding means the next bindService call binds again.
			mBindPlayer = false;
		}

	};
	

}
