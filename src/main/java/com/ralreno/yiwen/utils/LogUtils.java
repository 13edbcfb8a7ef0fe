package com.ralreno.yiwen.utils;

/**
 * Debug log helpers; a null message is logged as "null" instead of throwing.
 */
public class LogUtils {

	private static final String TAG = "yiwen";

	public static void e(String tag, String msg) {
		android.util.Log.e(tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}
}
