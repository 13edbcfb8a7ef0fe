package com.ralreno.yiwen.utils.retrofitutils.listener;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Reply of an {@link com.ralreno.yiwen.utils.retrofitutils.ItheimaHttp} request, on the main
 * thread: the body with the reply's headers, or the failure.
 */
public abstract class HttpResponseListener<T> {

    public abstract void onResponse(T response, Headers headers);

    public void onFailure(Call<ResponseBody> call, Throwable e) {
    }
}
