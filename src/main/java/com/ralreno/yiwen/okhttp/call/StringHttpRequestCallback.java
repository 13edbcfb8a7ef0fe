/*
 * Callback whose constructor sets the inherited type field to String, the expected response type.
 */
package com.ralreno.yiwen.okhttp.call;

/**
 * @类名:StringHttpRequestCallback
 * @描述:返回String
 */
public class StringHttpRequestCallback extends BaseHttpRequestCallback<String> {

	public StringHttpRequestCallback(){
		type = String.class;
	}
	
}
