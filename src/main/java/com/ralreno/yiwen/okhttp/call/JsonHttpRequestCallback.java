/*
 * Callback whose constructor sets the inherited type field to fastjson JSONObject, marking the
 * expected response shape.
 */
package com.ralreno.yiwen.okhttp.call;

import com.alibaba.fastjson.JSONObject;

/**
 * @类名:JsonHttpRequestCallback
 * @描述:返回JSONObject
 */
public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {

    public JsonHttpRequestCallback() {
        type = JSONObject.class;
    }

}
