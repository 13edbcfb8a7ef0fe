/*
 * Lazily creates one process-wide holder of the OkHttp client. Each call to init builds a fresh
 * client that replaces the previous one, with the same timeout for connect, read and write. If the
 * first getOkHttpClient comes before any init, the client is built from the Builder's default
 * values.
 */
package com.ralreno.yiwen.okhttp.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the app's shared OkHttp client, built from the last {@link OkHttpFinalConfiguration}
 * given to init.
 */
public class OkHttpFinal {

    private static OkHttpFinal instance;

    private OkHttpClient okHttpClient;
    private OkHttpFinalConfiguration configuration;

    public static synchronized OkHttpFinal getInstance() {
        if (instance == null) {
            instance = new OkHttpFinal();
        }
        return instance;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
        long timeout = configuration.getTimeout();
        // Calls already created keep the client they started on; only later getOkHttpClient
        // callers see the new one.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(configuration.isRetryOnConnectionFailure())
                .build();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            init(new OkHttpFinalConfiguration.Builder().build());
        }
        return okHttpClient;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return getOkHttpClient().newBuilder();
    }

    public boolean isDebug() {
        // False only before any init, explicit or lazy, has stored a configuration.
        return configuration != null && configuration.isDebug();
    }
}
