/*
 * A single Retrofit service with one GET whose path is given per call. init must run before
 * getAsync, because service stays null until then. getAsync queues the call and reads the whole
 * body as text. A bad status, a missing body, a read error or a network failure each end in
 * listener.onFailure, never in onResponse. The returned Call lets the caller cancel the request.
 */
package com.ralreno.yiwen.utils.retrofitutils;

import android.content.Context;

import com.ralreno.yiwen.okhttp.http.OkHttpFinal;
import com.ralreno.yiwen.utils.retrofitutils.listener.HttpResponseListener;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * GET requests through Retrofit, relative to the base address given at init; the reply text goes
 * to the listener on the main thread.
 */
public class ItheimaHttp {

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url);
    }

    private static Service service;

    /**
     * The shared OkHttp client from OkHttpFinal is reused, so its settings apply to these
     * requests. Relative URLs resolve against baseUrl, which Retrofit requires to end in "/".
     */
    public static void init(Context context, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpFinal.getInstance().getOkHttpClient())
                .build();
        service = retrofit.create(Service.class);
    }

    public static Call<ResponseBody> getAsync(String url, final HttpResponseListener<String> listener) {
        Call<ResponseBody> call = service.get(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 404 reply reaches the listener as an IOException with the text "HTTP 404".
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String text;
                try {
                    // string() reads the whole body into memory. If the read fails, the listener
                    // gets onFailure and onResponse is never called.
                    text = response.body().string();
                } catch (IOException e) {
                    listener.onFailure(call, e);
                    return;
                }
                listener.onResponse(text, response.headers());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure(call, t);
            }
        });
        return call;
    }
}
