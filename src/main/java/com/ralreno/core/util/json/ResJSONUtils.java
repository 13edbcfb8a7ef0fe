/*
 * Static helpers that pull objects, arrays, strings and numbers out of org.json values without
 * throwing. A null container, empty key or negative index skips the lookup, and a missing key,
 * out-of-range index or wrong type is logged and returns the default. Object, array and string
 * lookups default to null; the int, long and double lookups default to 0.
 */
package com.ralreno.core.util.json;

import com.ralreno.yiwen.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResJSONUtils {

	/**
	 * 根据返回 JSONArray 下标获取 JSONObject
	 * 
	 * @param array
	 * @param position
	 * @return
	 */
	public static JSONObject getJsonObject(JSONArray array, int position) {
		JSONObject obj = null;
		// A negative position returns null without logging, while a position past the end throws
		// JSONException inside and is logged.
		if (array != null && position >= 0) {
			try {
				obj = array.getJSONObject(position);
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}

	/**
	 * 根据返回 JSONArray 下标获取 字符串对象
	 * 
	 * @param array
	 * @param position
	 * @return
	 */
	public static String getJsonArrayToString(JSONArray array, int position) {
		String str = null;
		if (array != null && position >= 0) {
			try {
				// A non-string element throws ClassCastException, which is logged and gives
				// null.
				str = (String) array.get(position);
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			} catch (ClassCastException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return str;
	}

	public static JSONArray getJsonArray(String jsonString) {
		JSONArray json = null;
		try {
			// Catching Exception rather than JSONException also turns a failure on null text into
			// a logged null return.
			if (!"".equals(jsonString)) {

				json = new JSONArray(jsonString);
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen",e.getMessage(),e);
		}
		return json;
	}

	public static JSONObject getJsonObjectBystr(String jsonString) {
		JSONObject json = null;
		try {
			// Unlike getJsonArray, null text is screened before parsing, so it returns null
			// without logging.
			if (jsonString != null && !"".equals(jsonString)) {
				json = new JSONObject(jsonString);
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen",e.getMessage(),e);
		}
		return json;
	}

	public static JSONObject getJsonObjectBykey(JSONObject json, String key) {
		JSONObject obj = null;
		if (json != null && key != null) {
			try {
				if (!"".equals(key)) {
					obj = json.getJSONObject(key);
				}
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}

	public static JSONArray getJsonArrayByKey(JSONObject json, String key) {
		JSONArray obj = null;
		if (json != null) {
			try {
				if (!"".equals(key)) {
					obj = json.getJSONArray(key);
				}
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}

	public static String getJsonStringByKey(JSONObject json, String key) {
		String obj = null;
		if (json != null) {
			try {
				if (!"".equals(key)) {
					obj = json.getString(key);
				}
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}

	/**
	 * 根据返回的json数据根据key获取值
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static int getJsonIntBykey(JSONObject json, String key) {
		// A missing key or a non-numeric value returns 0, so callers cannot tell it apart from a
		// stored 0.
		int obj = 0;
		if (json != null) {
			try {
				if (!"".equals(key)) {
					obj = json.getInt(key);
				}
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}

	public static double getJsonDoubleByKey(JSONObject json, String key) {
		// Same default as the int lookup: for example {"p":"abc"} with key p logs the failure and
		// returns 0.0.
		double obj = 0;
		if (json != null) {
			try {
				if (!"".equals(key)) {
					obj = json.getDouble(key);
				}
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}

	public static long getJsonLongByKey(JSONObject json, String key) {
		long obj = 0;
		if (json != null) {
			try {
				if (!"".equals(key)) {
					obj = json.getLong(key);
				}
			} catch (JSONException e) {
				Log.e("com.ralreno.yiwen",e.getMessage(),e);
			}
		}
		return obj;
	}
}
