package com.ralreno.core.util;

import android.content.Intent;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.receiver.OnNotiReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers.
 */
public class FileCore {

	public static boolean isExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** The part after the last "." of a name, or "" when there is none. */
	public static String getSuffix(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static void createDir(String path) {
		new File(path).mkdirs();
	}

	/** The text of an asset file in UTF-8, or "" when it can't be read. */
	public static String getFromAssets(String name) {
		try (InputStream in = MyApplication.getInstance().getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Fetches url into the file localPath; throws when the fetch fails. */
	public static void download(String localPath, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			int code = conn.getResponseCode();
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		File file = new File(localPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			copy(in, out);
		}
		// the file screens wait for this notice (OnNotiReceiver: "ONCON_DOWNLOADED_FILE|path")
		MyApplication.getInstance().sendBroadcast(new Intent("ONCON_DOWNLOADED_FILE").putExtra(OnNotiReceiver.EXTRA_NOTI, localPath));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
