package com.ralreno.yiwen.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user when the external storage, where pictures are kept, cannot be written.
 */
public class ExternalStorageUtil {

	public static void show(Context context) {
		if (context != null && !DeviceUtils.isExternalStorageWriteable()) {
			Toast.makeText(context, "存储卡不可用", Toast.LENGTH_SHORT).show();
		}
	}
}
