/*
 * Reads the versionName of the calling app's own package from the package manager, and gives "" if
 * the package cannot be found.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version of the app.
 */
public class AppInfoUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
