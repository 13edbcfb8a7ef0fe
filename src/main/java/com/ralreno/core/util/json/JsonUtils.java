/*
 * Wraps a JsonParser built from String, InputStream or byte[] data and forwards each reader to it.
 * It also offers static helpers that read one field of a JSONObject and return null instead of
 * throwing when the field is absent, JSON null or of another type. Readers without an index need
 * the parsed root to be an object; readers with an index need it to be an array.
 */
package com.ralreno.core.util.json;

import com.ralreno.yiwen.utils.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造参数data为String,InputStream,byte[]中一种
 */
public class JsonUtils {
	private JsonParser json;

	/**
	 * Parsing happens here once: unsupported data types and empty text raise
	 * IllegalArgumentException, while malformed text or text starting with neither bracket leaves
	 * no root, so getList then returns an empty list.
	 */
	public JsonUtils(Object data) {
		json = new JsonParser(data);
	}

	/**
	 * 转化为List Object集合。<br>
	 * 如果是JSONArray,则将所有Object都遍历出来<br>
	 * 如果是JSONObject,则封装成List Object<br>
	 * 否则为空List
	 * 
	 * @return List Object
	 * @throws JSONException
	 */
	public List<Object> getList() throws JSONException {
		return json.getList();
	}

	/**
	 * 获取指定key值中的字符串
	 * 
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	public String getString(String key) throws JSONException {
		return json.getString(key);
	}

	/**
	 * 当应答数据是数组时，在数组的第index个对象中查找名字为key的值
	 * 
	 * @param key
	 * @param index
	 * @return
	 * @throws JSONException
	 */
	public String getString(String key, int index) throws JSONException {
		return json.getString(key, index);
	}

	public int getInt(String key) throws JSONException {
		return json.getInt(key);
	}

	public int getInt(String key, int index) throws JSONException {
		return json.getInt(key, index);
	}

	public boolean getBoolean(String key) throws JSONException {
		return json.getBoolean(key);
	}

	public boolean getBoolean(String key, int index) throws JSONException {
		return json.getBoolean(key, index);
	}

	public double getDouble(String key) throws JSONException {
		return json.getDouble(key);
	}

	public double getDouble(String key, int index) throws JSONException {
		return json.getDouble(key, index);
	}

	public JSONArray getJsonArray(String key) throws JSONException {
		return json.getJsonArray(key);
	}

	public JSONArray getJsonArray(String key, int index) throws JSONException {
		return json.getJsonArray(key, index);
	}

	/**
	 * Re-parses the stored raw text on each call, so it returns a new array independent of the
	 * parsed root.
	 */
	public JSONArray getJsonArray() throws JSONException {
		return json.getJsonArray();
	}

	public JSONArray listToJsonArray(List<?> list) {
		return json.listToJsonArray(list);
	}

	public static String jsonObjectGetString(JSONObject obj, String param) {
		try {
			// isNull is true both for a missing key and for an explicit JSON null, so both return
			// null without logging.
			if (!obj.isNull(param)) {
				return obj.getString(param);
			}
		} catch (JSONException e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return null;
	}

	public static JSONArray jsonObjectGetJSONArray(JSONObject obj, String param) {
		try {
			if (!obj.isNull(param)) {
				return obj.getJSONArray(param);
			}
		} catch (JSONException e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return null;
	}

	public static JSONObject jsonObjectGetJSONObject(JSONObject obj,
			String param) {
		try {
			if (!obj.isNull(param)) {
				return obj.getJSONObject(param);
			}
		} catch (JSONException e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return null;
	}
}
