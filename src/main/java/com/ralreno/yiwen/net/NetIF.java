/*
 * NetIF sends app requests over HTTP and hands back the raw response text, or null when anything
 * goes wrong. Which constructor is used decides the sender: the Context-only one builds
 * NetworkPostCore for the String-body calls, and the other builds HttpPostNew for the Map-based
 * call. Each call gets the response, logs it, drops empty results and passes the URL through
 * indexOfUrl. The yiwen variant also parses the reply and drops it when its status is "0014".
 * close aborts whichever sender was built.
 */
package com.ralreno.yiwen.net;

import android.content.Context;

import com.ralreno.core.network.NetworkPostCore;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class NetIF {
	private static final String TAG = "NetIF";
	private String[] city_array = {"9060/ah","9060/bj","9060/fj",
			"9060/jt","9060/gs","9060/gd",
			"9060/gx","9060/gz","9060/hi",
			"9060/he","9060/ha","9060/hl",
			"9060/hb","9060/hn","9060/jl",
			"9060/js","9060/jx","9060/ln",
			"9060/nm","9060/nx","9060/qh",
			"9060/sd","9060/sx","9060/sn",
			"9060/sh","9060/sc","9060/tj",
			"9060/xz","9060/xj","9060/yn",
			"9060/zj","9060/cq","9060/mo",
			"9060/hk","9060/tw"};
	private Context mContext;

	protected NetworkPostCore netPost;// 联网post类
	protected NetworkStatusCheck netCheck;// 网络检测类
	private HttpPostNew httpPost;// post类

	/**
	 * Builds netPost but not httpPost, so only the two String-body calls work with an instance
	 * made here.
	 */
	public NetIF(Context _mContext) {
		this.mContext = _mContext;
		netCheck = new NetworkStatusCheck(mContext);
		netPost = new NetworkPostCore();
	}
	/**
	 * This constructor builds httpPost but not netPost, so only the Map-based callService works;
	 * close aborts its request through httpPost.
	 */
	public NetIF(Context _mContext,HttpPostNew.ExceptionInterface exceptionInterface) {
		this.mContext = _mContext;
		this.exceptionInterface = exceptionInterface;
		httpPost = new HttpPostNew(exceptionInterface);
		netCheck = new NetworkStatusCheck(mContext);
	}
	private HttpPostNew.ExceptionInterface exceptionInterface;

	/**
	 * 关闭联网post类
	 */
	public void close() {
		// A null netPost means the second constructor was used, and that one always sets httpPost.
		if (netPost != null) {
			netPost.close();
		} else {
			httpPost.close();
		}
	}

	/**
	 * 请求业务
	 *
	 * @param url
	 * @param data
	 * @param timeout
	 * @param needLoading
	 * @return
	 */
	public String callService(String url, String data, int timeout, boolean needLoading) {
		// With neither mobile nor Wi-Fi up, this returns the localized disconnection message
		// instead of null, so callers get non-null text that is not a server reply. Any exception
		// inside is logged and turns into null.
		try {
			// 先判断是否有网络，无网络时返回提示文字
			if (!netCheck.checkMobileNetStatus()
					&& !netCheck.checkWifiNetStatus()) {
				return MyApplication.getInstance().getResources().getString(R.string.network_disconnection);
			}
			JSONObject jsonClient = ResJSONUtils.getJsonObjectBystr(data);
			String tag = "";
			String method = "";
			if (!jsonClient.isNull("id")) {
				method = jsonClient.getString("id");
			}
			if (!jsonClient.isNull("type")) {
				tag = jsonClient.getString("type");
			}
			String restrue = null;
					// The body is sent as the UTF-8 bytes of data, which must also parse as JSON
					// above or the call ends in the catch.
					restrue = netPost.sendPost(url, data.getBytes("UTF-8"),
							timeout, true, needLoading);
			LogUtils.e(TAG, "\n" + "callService方法中请求地址为:" + url + "\n" + "请求参数:"
					+ data + "\n" + "返回结果:" + "\n" + restrue);
			// 请求遇到异常，返回空（请求超时，网络挂掉等）
			if (StringUtils2.isNull(restrue)) {
				return null;
			}
			if (!indexOfUrl(url)) {
				return null;
			}
			if (!"m1_contact_server_query".equals(tag)
					&& !StringUtils2.isNull(method)) {
				if (!StringUtils2.isNull(tag)) {
				}
			}

			return restrue;
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return null;
	}

	public int getRandomNumber() {
		Random rand = new Random();
		// nextInt(899999) yields 0 to 899998, so the result runs from 100000 to 999998 and always
		// has six digits.
		return 100000 + rand.nextInt(899999);
	}

	/**
	 * 请求业务并返回结果
	 * 
	 * @param url
	 * @param service
	 * @param timeout
	 * @param otherEncodeString
	 * @return
	 */
	public String callService(String url, Map<String, String> service,
			int timeout, String otherEncodeString) {
		// restrue starts empty, so when sendGetPost throws, the isNull check below still returns
		// null.
		String restrue = "";
		LogUtils.e(TAG, "\n" + "callService方法中请求地址为:" + url + "\n" + "请求参数:"
				+ service.toString());
		try {
			{
				restrue = httpPost.sendGetPost(url, service, timeout, otherEncodeString, exceptionInterface);
			LogUtils.e(TAG, "\n" + "callService方法中请求地址为:" + url + "\n" + "请求参数:"
					+ service.toString() + "\n" + "返回结果:" + "\n" + restrue);
			}

		} catch (Exception e) {
			LogUtils.e("com.ralreno.yiwen", e.getMessage());
		}

		// 请求遇到异常，返回空（请求超时，网络挂掉等）
		if (StringUtils2.isNull(restrue)) {
			return null;
		}
		if (!indexOfUrl(url)) {

			return null;
		} else
			return restrue;
	}

	// 当前对任何地址都返回true
	public boolean indexOfUrl(String url) {
		// A null url throws NullPointerException here, because indexOf runs on it in the first
		// iteration.
		for (int i = 0; i < city_array.length; i++) {
			if (url.indexOf(city_array[i]) != -1) {
				return true;
			}
		}
		return true;
	}
	public String callService_yiwen(String url, String data, int timeout, boolean needLoading) {
		try {
			// 先判断是否有网络，无网络时返回提示文字
			if (!netCheck.checkMobileNetStatus()
					&& !netCheck.checkWifiNetStatus()) {
				return MyApplication.getInstance().getResources().getString(R.string.network_disconnection);
			}
			String restrue = null;

			restrue = netPost.sendPost(url, data.getBytes("UTF-8"),
					timeout, true, needLoading);
			// URLs ending in holdStaffBeat are sent but not logged. All other URLs log the request
			// and response.
			if (!url.endsWith("holdStaffBeat")) {
				LogUtils.e(TAG, "\n" + "callService方法中请求地址为:" + url + "\n" + "请求参数:"
						+ data + "\n" + "返回结果:" + "\n" + restrue);
			}

			// 请求遇到异常，返回空（请求超时，网络挂掉等）
			if (StringUtils2.isNull(restrue)) {
				return null;
			}
			if (!indexOfUrl(url)) {
				return null;
			}
			// 结果中status为0014时返回空
			ResJSONUtils.getJsonObjectBystr(restrue);
			// The reply must be a JSON object. A non-JSON reply throws, and the catch returns
			// null. For example, {"status":"0014"} gives null, while {"status":"0000"} or a reply
			// with no status is returned unchanged.
			JSONObject jSONObject = new JSONObject(restrue);
			if (jSONObject.has("status")) {
				String status = jSONObject.getString("status");
				if ("0014".equals(status)) {
					return null;
				}
			}
			return restrue;
		} catch (Exception e) {
			LogUtils.e("com.ralreno.yiwen", e.getMessage());
		}
		return null;
	}
}
