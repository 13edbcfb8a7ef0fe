/*
 * Groups the process-wide steps around log-in and log-out. These are stopping the listed
 * background services, starting contact sync, logging in to and out of IM, clearing notifications,
 * closing the IM database, killing the process, and building intents for the main and log-in
 * screens. The service and notification helpers use the application context from
 * MyApplication.getInstance(), so they need no activity.
 */
package com.ralreno.yiwen.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.service.MyService;
import com.ralreno.yiwen.service.SendMessageService;
import com.ralreno.yiwen.service.SynService;
import com.ralreno.yiwen.service.SynUserOrgProService;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.service.SyncContactChangeService;
import com.ralreno.yiwen.ui.main.LoginActivity;
import com.ralreno.yiwen.ui.main.MainActivity;

/**
 * App-wide steps of log-in and log-out: services, IM, notifications, databases, next screens.
 */
public class AppUtil {

	/**
	 * stopAllServices stops exactly these classes, so a new service must be added here to be
	 * stopped with the others.
	 */
	private static final Class<?>[] SERVICES = { MyService.class, SendMessageService.class, SynService.class,
			SynUserOrgService.class, SynUserOrgProService.class, SyncContactChangeService.class };

	public static void stopAllServices() {
		Context ctx = MyApplication.getInstance();
		for (Class<?> c : SERVICES) {
			// stopService on a service that is not running does nothing, so the loop is harmless
			// in any state.
			ctx.stopService(new Intent(ctx, c));
		}
	}

	/** Starts the contact synchronisation. */
	public static void startSynService() {
		Context ctx = MyApplication.getInstance();
		ctx.startService(new Intent(ctx, SynService.class));
	}

	/** Logs in to the IM server with the current account, off the calling (main) thread. */
	public static void loginIM() {
		// Each call starts a fresh thread named loginIM, and nothing here reports when or whether
		// the login finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImCore.getInstance().login();
			}
		}, "loginIM").start();
	}

	/** Logs out of the IM server and drops its caches. */
	public static void exitIM() {
		// Skips logout when no ImCore instance exists, so getInstance is not reached in that case.
		if (ImCore.isInstanciated()) {
			ImCore.getInstance().logout();
		}
	}

	public static void cancelNotis() {
		NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// getSystemService may return null, and then nothing is cancelled. Otherwise cancelAll
		// removes every notification this app posted.
		if (nm != null) {
			nm.cancelAll();
		}
	}

	public static void closeDB() {
		IMDataDB.getInstance().close();
	}

	public static void killApp() {
		// Ends the current process at once and no code after it runs, so any clean-up such as
		// closeDB or exitIM must come first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static Intent getMainActIntent(Context context) {
		return new Intent(context, MainActivity.class);
	}

	public static Intent getLoginActIntent(Context context) {
		return new Intent(context, LoginActivity.class);
	}

	public static String getLoginActivityName() {
		return LoginActivity.class.getName();
	}
}
