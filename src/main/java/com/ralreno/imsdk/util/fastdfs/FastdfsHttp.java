package com.ralreno.imsdk.util.fastdfs;

import android.util.Log;

import com.ralreno.imsdk.data.Constants;
import com.ralreno.yiwen.okhttp.Api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The file store over the gateway's HTTP API. An upload posts the file's bytes to
 * Api.UPLOAD_URL + its name and gets back its download URL (Api.DOWNLOAD_URL + the part after
 * "M00/" of its id). A download takes such a URL or an id like "group1/M00/01/ab.jpg".
 */
public class FastdfsHttp extends Fastdfs {

	@Override
	public String uploadFile(String name) {
		try {
			File file = new File(name);
			HttpURLConnection conn = (HttpURLConnection) new URL(Api.UPLOAD_URL
					+ URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
				copy(in, out);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, reply);
			}
			return reply.toString("UTF-8").trim();
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return null;
		}
	}

	/** The download URL of a file id or URL. */
	static String urlOf(String fileId) {
		if (fileId.startsWith("http")) {
			return fileId;
		}
		int m = fileId.indexOf("M00/");
		return Api.DOWNLOAD_URL + (m >= 0 ? fileId.substring(m + 4) : fileId);
	}

	@Override
	public int downloadFile(String file_id, String dstFilePath) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlOf(file_id)).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dstFilePath)) {
				copy(in, out);
			}
			return 0;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return -1;
		}
	}

	@Override
	public int deleteFile(String fildId) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Api.DELETE_URL + URLEncoder.encode(fildId, "UTF-8")).openConnection();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : -1;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, e.getMessage(), e);
			return -1;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
