/*
 * Keeps a file download token fresh in the background. onCreate registers a receiver for
 * TEST_ACTION and schedules an alarm that broadcasts that action right away. Each delivery fetches
 * a new token on a worker thread into Api.File_Token and, on API 19 and above, schedules the next
 * one-shot alarm TIME_INTERVAL later. Below API 19, a repeating alarm does the rescheduling
 * instead.
 */
package com.ralreno.yiwen.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.LogUtils;

public class MyService extends Service {
	public final static String TEST_ACTION = "XXX.XXX.XXX_TEST_ACTION";
	/**
	 * Milliseconds between refreshes: 5000000 ms is 5000 s, about 83 minutes.
	 */
	int TIME_INTERVAL = 5000000;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(TEST_ACTION);
		registerReceiver(receiver, filter); 
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction(TEST_ACTION);
		// Request code 0: the same PendingIntent is reused, and re-arming replaces the pending
		// alarm. Android 12+ requires a mutability flag.
		pendingIntent = PendingIntent
				.getBroadcast(this, 0, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		// The first alarm is due at the current elapsed time, so a token is requested as soon as
		// the service is created.
		if (Build.VERSION.SDK_INT >= 23) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
		} else if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
		} else {
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime(), TIME_INTERVAL, pendingIntent);
		}
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TEST_ACTION.equals(intent.getAction())) {
				// The network call runs off the thread that delivers onReceive; a failure is only
				// logged and leaves Api.File_Token unchanged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String json = FileDownLoadUtils.actionGetDownLoadToken();
							Api.File_Token=ResJSONUtils.getJsonObjectBystr(json).getString("access_token");
							LogUtils.e("文件", "fileToken refreshed");
						} catch (Exception e) {
							LogUtils.e("文件", e.getMessage());
							e.printStackTrace();
						}
					}
				}).start();
				// Re-arm the one-shot alarm for the next token refresh
				if (Build.VERSION.SDK_INT >= 23) {
					// The next alarm is set as soon as the refresh thread starts, not when it
					// finishes, so the interval counts from when the broadcast is received.
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
				} else if (Build.VERSION.SDK_INT >= 19) {
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIME_INTERVAL, pendingIntent);
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the re-arm chain, and an alarm already set is cancelled in AlarmManager.
		unregisterReceiver(receiver);
		alarmManager.cancel(pendingIntent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
