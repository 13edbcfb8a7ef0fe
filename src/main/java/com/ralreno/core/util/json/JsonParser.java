package com.ralreno.core.util.json;

import com.ralreno.yiwen.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses String, InputStream or byte[] input once at construction and keeps either a JSONArray or
 * a JSONObject.
 */
public class JsonParser {
	private String jsonStr;// Repsonse原始数据
	/**
	 * Holds null when the text starts with neither '[' nor '{' or fails to parse.
	 */
	private Object objectOfJson;// 用于标记json是JSONArray还是JSONObject

	public JsonParser(Object data) {
		// The text must be set before analytic() reads it.
		transformToJson(data);
		analytic();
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
		// If neither type matched during parsing, an empty list comes back and no error is raised.
		if (objectOfJson instanceof JSONArray) {
			return jsonArrayToList();
		} else if (objectOfJson instanceof JSONObject) {
			return jsonObjectToList();
		} else {
			return new ArrayList<Object>();
		}
	}

	public String getString(String key) throws JSONException {
		// The single-argument getters require top-level object input; array input throws
		// ClassCastException here.
		JSONObject jo = (JSONObject) objectOfJson;
		return jo.getString(key);
	}

	public String getString(String key, int index) throws JSONException {
		// The index getters require top-level array input, with a JSON object at that index.
		JSONArray array = (JSONArray) objectOfJson;
		JSONObject jo = array.getJSONObject(index);
		return jo.getString(key);
	}

	public int getInt(String key) throws JSONException {
		JSONObject jo = (JSONObject) objectOfJson;
		return jo.getInt(key);
	}

	public int getInt(String key, int index) throws JSONException {
		JSONArray array = (JSONArray) objectOfJson;
		JSONObject jo = array.getJSONObject(index);
		return jo.getInt(key);
	}

	public boolean getBoolean(String key) throws JSONException {
		JSONObject jo = (JSONObject) objectOfJson;
		return jo.getBoolean(key);
	}

	public boolean getBoolean(String key, int index) throws JSONException {
		JSONArray array = (JSONArray) objectOfJson;
		JSONObject jo = array.getJSONObject(index);
		return jo.getBoolean(key);
	}

	public double getDouble(String key) throws JSONException {
		JSONObject jo = (JSONObject) objectOfJson;
		return jo.getDouble(key);
	}

	public double getDouble(String key, int index) throws JSONException {
		JSONArray array = (JSONArray) objectOfJson;
		JSONObject jo = array.getJSONObject(index);
		return jo.getDouble(key);
	}

	public JSONArray getJsonArray(String key) throws JSONException {
		JSONObject jo = (JSONObject) objectOfJson;
		return jo.getJSONArray(key);
	}

	public JSONArray getJsonArray(String key, int index) throws JSONException {
		JSONArray array = (JSONArray) objectOfJson;
		JSONObject jo = array.getJSONObject(index);
		return jo.getJSONArray(key);
	}

	public JSONArray getJsonArray() throws JSONException {
		// Parses the raw text again, so each call returns a new array unlinked from the stored
		// one.
		return new JSONArray(jsonStr);
	}

	public JSONArray listToJsonArray(List<?> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			array.put(list.get(i));
		}
		return array;
	}

	/**
	 * 如果不是String，InputStream，byte[]，之外的类型抛出异常
	 * 
	 * @param data
	 */
	private void transformToJson(Object data) {
		// Any other input type is rejected with IllegalArgumentException.
		if (data instanceof String) {
			jsonStr = data.toString();
		} else if (data instanceof InputStream) {
			jsonStr = inputStreamToString((InputStream) data);
		} else if (data instanceof byte[]) {
			// Bytes are decoded with the platform default charset.
			jsonStr = new String((byte[]) data);
		} else {
			throw new IllegalArgumentException("UnKnow Type for Json");
		}
	}

	/**
	 * 将InputStream转换成String
	 * 
	 * @param in
	 *            InputStream
	 * @return String
	 */
	private String inputStreamToString(InputStream in) {
		// Bytes are copied one at a time into a 1 MiB buffer, which is kept as bytes each time
		// it fills.
		int bufSize = 1024 * 1024;
		byte[] buffer = new byte[bufSize];
		int ch = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int count = 0;
			while ((ch = in.read()) != -1) {
				if (count < bufSize) {
					buffer[count++] = (byte) ch;
				} else {
					count = 0;
					// Each full buffer is kept as bytes, so a multibyte character that spans a
					// buffer boundary is decoded whole at the end.
					out.write(buffer, 0, bufSize);
					buffer[0] = (byte) ch;
					count++;
				}
			}
			// Only the filled part of the last buffer is kept; for example, 10 bytes read gives
			// count 10.
			out.write(buffer, 0, count);
		} catch (Exception e) {
			// A read error is logged and raised, so partial text is never returned.
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			throw new IllegalStateException(e.getMessage(), e);
		}
		return out.toString();
	}

	/**
	 * 将json字符串转化成对象。是JSONObject还是JSONArray。并将其返回
	 * 
	 * @return JSONObject或JSONArray或null
	 */
	private Object analytic() {
		try {
			// Empty input throws IllegalArgumentException, which the JSONException handler does
			// not catch.
			if (jsonStr.length() < 1) {
				throw new IllegalArgumentException("Original Data is null");
			}
			// Only the first character is checked, so leading whitespace leaves the result null.
			if (jsonStr.startsWith("[")) {
				return objectOfJson = new JSONArray(jsonStr);
			} else if (jsonStr.startsWith("{")) {
				return objectOfJson = new JSONObject(jsonStr);
			}
		} catch (JSONException e) {
			// Malformed JSON is logged and leaves objectOfJson null instead of failing
			// construction.
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 解析JsonArray
	 * 
	 * @return 遍历JSONArray后的List Object集合
	 * @throws JSONException
	 */
	private List<Object> jsonArrayToList() throws JSONException {
		List<Object> list = new ArrayList<Object>();

		JSONArray jsonArray = (JSONArray) objectOfJson;
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.get(i));
		}
		return list;
	}

	private List<Object> jsonObjectToList() {
		List<Object> list = new ArrayList<Object>();
		// A single object is wrapped as a one-item list so callers can handle both shapes the same
		// way.
		list.add(objectOfJson);
		return list;
	}
}
