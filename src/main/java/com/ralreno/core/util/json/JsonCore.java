/*
 * Converts JSON text to plain Java values through Gson with JsonNaturalDeserializer registered for
 * Object, so results are maps, Object arrays, strings, booleans and boxed numbers; bean2Json goes
 * the other way with a default Gson.
 */
package com.ralreno.core.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class JsonCore {
	
	
	/**
	 * json数组字符串转List队列
	 * @param jsonStr
	 * @return
	 */
	public static List getList(String jsonStr){
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Object.class, new JsonNaturalDeserializer());
		Gson gson = builder.create();
		Object[] dossArray = gson.fromJson(jsonStr, Object[].class);
		
		List list = new ArrayList();
		// Gson yields null for null text, so that case and an empty array both give an empty list.
		if(dossArray!=null && dossArray.length>0){
			for(int i=0;i<dossArray.length;i++)
			list.add(dossArray[i]);
		}
		return list;
	}
	
	/**
	 * json字符串转对象
	 * @param jsonStr
	 * @return
	 */
	public static Object getObject(String jsonStr){
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Object.class, new JsonNaturalDeserializer());
		Gson gson = builder.create();
		return gson.fromJson(jsonStr, Object.class);
	}
	
	public static String bean2Json(Object object){
		Gson gson = new Gson();
		return gson.toJson(object);
	}
	
}
