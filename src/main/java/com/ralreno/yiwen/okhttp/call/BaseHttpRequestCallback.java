package com.ralreno.yiwen.okhttp.call;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调: onStart on the caller's thread before the request, then onSuccess with the reply
 * parsed into T (or onFailure), then onFinish, both on the main thread.
 */
public class BaseHttpRequestCallback<T> {

    public static final int ERROR_RESPONSE_NULL = 1001;
    public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002;
    public static final int ERROR_RESPONSE_UNKNOWN = 1003;
    public static final int ERROR_RESPONSE_TIMEOUT = 1004;

    /** The type the reply is parsed into; subclasses for plain text or JSON set it themselves. */
    protected Type type;

    public BaseHttpRequestCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            type = Object.class;
        }
    }

    public Type getType() {
        return type;
    }

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
