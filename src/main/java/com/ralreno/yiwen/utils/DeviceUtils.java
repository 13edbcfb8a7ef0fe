package com.ralreno.yiwen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ralreno.yiwen.MyApplication;

import java.util.Locale;

/**
 * Device facts (screen, storage, ids, language) and the phone call.
 */
public class DeviceUtils {

	public static final int REQUEST_CALL_PHONE = 0x501;

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isExternalStorageWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The device's id; Android no longer gives apps the IMEI, so this is the ANDROID_ID. */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getUDID() {
		return getIMEI(MyApplication.getInstance());
	}

	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equals(locale.getLanguage());
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	/** Asks for the call permission; the call to phone is placed again by the user. */
	public static void requestPermission(Context context, String phone, Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CALL_PHONE }, REQUEST_CALL_PHONE);
	}

	/** Calls phone at once when allowed, else asks for the permission. */
	public static void doGSMCall(Context context, String phone, Activity activity) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			requestPermission(context, phone, activity);
		}
	}
}
