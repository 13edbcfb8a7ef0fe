/*
 * Wraps a single HttpURLConnection that later getters read from. httpReq must run first: it opens
 * and connects the connection that getFileSize, getResponseHeader, getResponseBody and
 * getResponseCode then query, and each new httpReq call replaces it.
 */
package com.ralreno.yiwen.update;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * http操作函数
 * 
 */
public class HttpOper {
	private HttpURLConnection _conn;

	/**
	 * 连接服务器
	 * @param url
	 * @param mode
	 */
	public void httpReq(String url, String mode) {
		try {
			this._conn = this.getURLConnection(url);
			// set Connect Attr
			_conn.setConnectTimeout(5000);
			// Connect timeout is 5 seconds and read timeout 30 seconds.
			_conn.setReadTimeout(30000);
			// Only a mode of "post", in any letter case, switches to POST with input and output
			// enabled; any other mode keeps the connection's default GET.
			if(mode.equalsIgnoreCase("post")) {
				_conn.setRequestMethod("POST");
				_conn.setDoInput(true);
				_conn.setDoOutput(true);
			}
			// connect
			_conn.connect();
		}catch (Exception e) {
			// Failures are logged, not rethrown, so the caller gets no signal here.
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return;
	}
	
	/**
	 * 取得传回文件的长度
	 * @return
	 */
	public int getFileSize() {
		// Returns -1 when the server sends no Content-Length.
		return _conn.getContentLength();
	}
	
	/**
	 * 取得传回的header
	 * @return
	 */
	public Map<String, List<String>> getResponseHeader() {
		 return _conn.getHeaderFields();
	}
	
	/**
	 * 取得document返回的body内容
	 * @return
	 * @throws IOException 
	 */
	public InputStream getResponseBody() throws IOException {
		 return _conn.getInputStream();
	 }
	
	/**
	 * 返回状态码
	 * @return
	 */
	public int getResponseCode() {
		 try {
			return _conn.getResponseCode();
		} catch (IOException e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		// Returns 0 when reading the status throws IOException, so callers can tell it apart from
		// a real HTTP status.
		return 0;
	}

	private HttpURLConnection getURLConnection(String urlString)
			throws Exception {
		URL url = new URL(urlString);
		return (HttpURLConnection) url.openConnection();
	}
}
