package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

/**
 * Stand-in for com.zhy:okhttputils (not on Maven Central): holds the OkHttpClient that the
 * app hands in, as the library does.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }
}
