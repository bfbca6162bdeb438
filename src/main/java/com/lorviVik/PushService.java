package com.lorviVik;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.utils.StreamData;

/**
 * The app's push message service. Started with a pushed message (extra "message"), it tells
 * AcMain to refresh its alarm list.
 */
public class PushService extends Service {

	public static final String EXTRA_MESSAGE = "message";
	public static final String ACTION_UPDATE_LISTVIEW = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

	@Override
	public void onCreate() {
		super.onCreate();
		StreamData.isService = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
		if (message != null) {
			Log.i("PushService", "push message: " + message);
			sendBroadcast(new Intent(ACTION_UPDATE_LISTVIEW));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		StreamData.isService = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
