/*
 * Builds GET and POST requests from RequestParams, runs them asynchronously on the shared OkHttp
 * client and turns the outcome into callback calls. get puts the form fields into the query
 * string. post sends the JSON object when one is set, else the form fields. Both go through
 * execute, which registers the call under the screen's task key in HttpTaskHandler so it can be
 * cancelled, and deregisters it when the call ends. Results reach the main thread through one
 * lazily created Handler, where onFinish runs in the same Runnable right after onFailure or
 * onSuccess.
 */
package com.ralreno.yiwen.okhttp.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a request through the shared client and reports to the callback: onStart at once, then
 * onSuccess with the reply parsed into the callback's type, or onFailure, then onFinish, both on
 * the main thread.
 */
public class HttpRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static Handler mainHandler;

    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed URL or one that is not http or https. In that
        // case onStart is never called, only onFailure and onFinish.
        if (httpUrl == null) {
            fail(callback, BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, "bad url " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getFormParams().entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        execute(new Request.Builder().url(builder.build()).get(), params, 0, callback);
    }

    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        post(url, params, 0, callback);
    }

    public static void post(String url, RequestParams params, long timeout, BaseHttpRequestCallback callback) {
        RequestBody body;
        // A JSON object set on params wins, and any form fields are then ignored. With null params
        // the body is an empty form.
        if (params != null && params.getJson() != null) {
            body = RequestBody.create(JSON_TYPE, params.getJson().toJSONString());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.getFormParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        }
        Request.Builder request;
        // Request.Builder.url throws IllegalArgumentException for an unparsable URL. This is
        // reported as ERROR_RESPONSE_UNKNOWN with the exception message, before onStart.
        try {
            request = new Request.Builder().url(url).post(body);
        } catch (IllegalArgumentException e) {
            fail(callback, BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, e.getMessage());
            return;
        }
        execute(request, params, timeout, callback);
    }

    private static void execute(Request.Builder request, RequestParams params, long timeout,
                                final BaseHttpRequestCallback callback) {
        // onStart runs synchronously on the caller's thread, before the call is enqueued.
        if (callback != null) {
            callback.onStart();
        }
        OkHttpClient client = OkHttpFinal.getInstance().getOkHttpClient();
        // A positive timeout derives a client from the shared one with connect, read and write
        // timeouts replaced, in milliseconds. Zero or a negative value keeps the configured
        // timeouts.
        if (timeout > 0) {
            client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        }
        final String key = params == null ? null : params.getHttpTaskKey();
        Call call = client.newCall(request.build());
        // Registered before enqueue so that removeTask on the key can cancel it even before it
        // starts. Requests without a cycle context are never tracked.
        if (key != null) {
            HttpTaskHandler.getInstance().addTask(key, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(key, call);
                // A call cancelled through HttpTaskHandler.removeTask reports nothing, not even
                // onFinish. A SocketTimeoutException maps to ERROR_RESPONSE_TIMEOUT; any other
                // IOException maps to ERROR_RESPONSE_UNKNOWN.
                if (!call.isCanceled()) {
                    int code = e instanceof java.net.SocketTimeoutException
                            ? BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT
                            : BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN;
                    fail(callback, code, "网络请求失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                done(key, call);
                String body = null;
                // The body is read in full and the response closed here on the OkHttp thread. A
                // read error is treated like an empty body.
                try {
                    if (response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    body = null;
                } finally {
                    response.close();
                }
                if (call.isCanceled() || callback == null) {
                    return;
                }
                // A non-2xx status is passed on as the error code itself, e.g. 404. A 2xx reply
                // with an empty or unreadable body becomes ERROR_RESPONSE_NULL.
                if (!response.isSuccessful() || body == null || body.length() == 0) {
                    fail(callback, response.isSuccessful() ? BaseHttpRequestCallback.ERROR_RESPONSE_NULL
                            : response.code(), "服务器数据异常");
                    return;
                }
                final Object result;
                try {
                    // Parsing happens on the background thread, so only the finished object
                    // crosses to the main thread. Any exception from parse, including a type
                    // mismatch, becomes ERROR_RESPONSE_JSON_EXCEPTION.
                    result = parse(body, callback.getType());
                } catch (Exception e) {
                    fail(callback, BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "数据解析失败");
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Picks the parse by the callback's type. String returns the text unchanged. JSONArray uses
     * fastjson's untyped array parser. JSONObject, Object or null all yield a JSONObject, so a raw
     * callback gets a JSONObject. Any other type, e.g. a bean class, is bound by fastjson.
     */
    static Object parse(String body, Type type) {
        if (type == String.class) {
            return body;
        } else if (type == JSONArray.class) {
            return JSON.parseArray(body);
        } else if (type == JSONObject.class || type == Object.class || type == null) {
            return JSON.parseObject(body);
        }
        return JSON.parseObject(body, type);
    }

    private static void done(String key, Call call) {
        if (key != null) {
            HttpTaskHandler.getInstance().taskDone(key, call);
        }
    }

    private static void fail(final BaseHttpRequestCallback callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
                callback.onFinish();
            }
        });
    }

    /**
     * Synchronized so that threads racing on the first post create only one Handler. Every
     * callback result is queued on the main Looper in posting order.
     */
    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
