/*
 * Converts between dip and pixel sizes using the device's display density, and downloads a URL
 * into a file. The download opens a connection with 10-second timeouts, copies the body in
 * 2048-byte chunks, closes everything in the finally block, and then returns the byte count, or -1
 * if the server answered 404.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseUtil {

	
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest; for example, 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dip * density + 0.5f);
	}

	public static int pxToDip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds the same way; for example, 5 px at density 1.5 gives 3.33 + 0.5, which truncates
		// to 3 dip.
		return (int) (px / density + 0.5f);
	}

	private static final int TIMEOUT = 10 * 1000;

	public static long downloadUpdateFile(String downloadUrl, String savePath) throws Exception {
		Log.e("数据同步", "下载开始");
		int totalSize = 0;

		boolean isAbleToDown = true;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();

			httpConnection.setConnectTimeout(TIMEOUT);
			httpConnection.setReadTimeout(TIMEOUT);

			httpConnection.getContentLength();

			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				isAbleToDown = false;
			}

			is = httpConnection.getInputStream();
			// Passing false truncates any existing file at savePath, so each download overwrites
			// it.
			fos = new FileOutputStream(savePath, false);

			byte buffer[] = new byte[2048];
			int readSize = 0;
			while ((readSize = is.read(buffer)) != -1) {
				fos.write(buffer, 0, readSize);
				totalSize += readSize;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception Fe) {
				throw Fe;
			}
		}

		// A 404 response is reported as -1 rather than as a byte count.
		if (isAbleToDown) {
			return totalSize;
		} else {
			return (-1);
		}
	}
}
