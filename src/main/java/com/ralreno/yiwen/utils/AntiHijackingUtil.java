package com.ralreno.yiwen.utils;

import android.app.Activity;

/**
 * Checks, when a log-in screen stops, that the app is still the one in front; if not, the
 * callers warn the user that another app may be covering the screen.
 */
public class AntiHijackingUtil {

	public static boolean checkActivity(Activity activity) {
		return activity.isFinishing() || TaskUtil.isTopActivity(activity, activity.getPackageName());
	}
}
