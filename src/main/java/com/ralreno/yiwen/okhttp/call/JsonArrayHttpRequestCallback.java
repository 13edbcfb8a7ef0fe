/*
 * Callback whose constructor sets the inherited type field to fastjson JSONArray, marking the
 * expected response shape.
 */
package com.ralreno.yiwen.okhttp.call;

import com.alibaba.fastjson.JSONArray;

/**
 * @类名:JsonArrayHttpRequestCallback
 * @描述:返回JSONArray
 */
public class JsonArrayHttpRequestCallback extends BaseHttpRequestCallback<JSONArray> {

	public JsonArrayHttpRequestCallback(){
		type = JSONArray.class;
	}
	
}
