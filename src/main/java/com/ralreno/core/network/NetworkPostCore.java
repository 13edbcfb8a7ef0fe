package com.ralreno.core.network;

/**
 * Posts a JSON request to the app's servers and returns the reply text, or null when it fails.
 */
public class NetworkPostCore {

    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    private final HttpPostCoreJava core = new HttpPostCoreJava();

    public String sendPost(String url, byte[] data, int timeout, boolean json, boolean keepAlive) {
        return core.sendPost(url, data, timeout, json);
    }

    public String sendPost(String url, byte[] data, boolean useTLS) {
        return core.sendPost(url, data, DEFAULT_TIMEOUT, true);
    }

    public void close() {
        core.close();
    }
}
