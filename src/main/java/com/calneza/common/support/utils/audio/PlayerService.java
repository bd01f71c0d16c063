package com.calneza.common.support.utils.audio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The player service that PlayServiceBind binds; its binder hands out the service itself.
 */
public class PlayerService extends Service {

	public class PlayerServiceBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	private final IBinder binder = new PlayerServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
