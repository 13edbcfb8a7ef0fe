package com.ralreno.yiwen.okhttp.http;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of one request: a JSON object, or form fields; tied to the lifecycle of the screen
 * that made it (its requests are cancelled when it ends).
 */
public class RequestParams {

    private final HttpCycleContext httpCycleContext;
    private JSONObject json;
    private final Map<String, String> formParams = new LinkedHashMap<String, String>();

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext httpCycleContext) {
        this.httpCycleContext = httpCycleContext;
    }

    public void applicationJson(JSONObject json) {
        this.json = json;
    }

    public void addFormDataPart(String key, String value) {
        formParams.put(key, value == null ? "" : value);
    }

    public String getHttpTaskKey() {
        return httpCycleContext == null ? null : httpCycleContext.getHttpTaskKey();
    }

    public JSONObject getJson() {
        return json;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    @Override
    public String toString() {
        return json != null ? json.toJSONString() : formParams.toString();
    }
}
