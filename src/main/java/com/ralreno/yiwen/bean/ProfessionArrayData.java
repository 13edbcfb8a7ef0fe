/*
 * Loads profession.json from the app assets once, keeps it as text, and parses it again on every
 * query. getProfessionDatas lists each top-level id and name. getdirectionDataByProfession finds
 * the entry whose id matches and lists its majors. Only one instance exists, created by the first
 * getArrayData call.
 */
package com.ralreno.yiwen.bean;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专业列表及方向
 */
public class ProfessionArrayData {

	private String proInfo;
	private Context mContext;
	private static ProfessionArrayData instance;

	/**
	 * The Context from the first call is kept; the argument of any later call is ignored.
	 */
	public synchronized static ProfessionArrayData getArrayData(Context mContext) {
		if (instance == null) {
			return instance = new ProfessionArrayData(mContext);
		} else {
			return instance;
		}
	}

	private ProfessionArrayData(Context mContext) {
		this.mContext = mContext;
		initData();
		System.gc();
	}

	/**
	 * 获取所有专业
	 */
	public ArrayList<ProfessionData> getProfessionDatas() {
		ArrayList<ProfessionData> datas = new ArrayList<ProfessionData>();
		try {
			JSONArray array = new JSONArray(proInfo);
			for (int i = 0; i < array.length(); i++) {
				ProfessionData data = new ProfessionData();
				JSONObject object = array.getJSONObject(i);
				// Entries missing id or name are skipped without failing the whole list.
				if (object.has("id") && object.has("name")) {
					int proId = object.getInt("id");
					String proName = object.getString("name");
					data.professionID = String.valueOf(proId);
					data.professionName = proName;
					datas.add(data);
				}
			}
		} catch (Exception e) {
			// Any parse error discards entries already gathered and returns null instead of a
			// partial list.
			return null;
		}
		return datas;
	}

	/**
	 * 根据专业获取对应的方向
	 */
	public ArrayList<ProfessionData> getdirectionDataByProfession(String providerID) {
		ArrayList<ProfessionData> datas = new ArrayList<ProfessionData>();
		try {
			JSONArray array = new JSONArray(proInfo);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.has("majors") && object.has("id")) {
					// The id is parsed from the string argument, so "abc" throws
					// NumberFormatException and the method returns null; an id with no match
					// yields an empty list.
					if (Integer.parseInt(providerID) == object.getInt("id")) {
						JSONArray directions = object.getJSONArray("majors");
						for (int n = 0; n < directions.length(); n++) {
							ProfessionData data = new ProfessionData();
							JSONObject dircObject = directions.getJSONObject(n);
							if (dircObject.has("id") && dircObject.has("name")) {
								data.directionID = String.valueOf(dircObject.getInt("id"));
								data.directionName = dircObject.getString("name");
								datas.add(data);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return datas;
	}

	/**
	 * Reads the whole asset as UTF-8 into proInfo; on IOException the stack trace is printed and
	 * proInfo stays null.
	 */
	private void initData() {
		try {
			InputStream in = null;
			in = mContext.getAssets().open("profession.json");
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			proInfo = new String(buffer, Charset.forName("utf8"));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
