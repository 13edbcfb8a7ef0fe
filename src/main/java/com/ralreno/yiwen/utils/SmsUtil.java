package com.ralreno.yiwen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the messaging app with the numbers (";"-separated) and text filled in.
 */
public class SmsUtil {

	public static void sendSMS(Context context, String phones, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
