/*
 * Performs one blocking POST and reads the whole reply as UTF-8 text. The open connection is
 * published in a volatile field so that close can be called from another thread to break off the
 * running request.
 */
package com.ralreno.core.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a body to an address with java.net and returns the reply text (null when the request
 * fails or the reply is not HTTP 200).
 */
public class HttpPostCoreJava {

    /**
     * Only set while sendPost runs; it is cleared in finally. This lets close() on another thread
     * disconnect the request that is in flight.
     */
    private volatile HttpURLConnection current;

    public String sendPost(String url, byte[] data, int timeout, boolean json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Stored before any I/O, so a close() during connecting or reading already sees this
            // connection.
            current = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", json ? "application/json; charset=utf-8"
                    : "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty POST rather than failing.
            out.write(data == null ? new byte[0] : data);
            out.close();
            // Any status other than 200, including other 2xx codes, returns null without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Every path disconnects and clears current. If close() interrupts the request, the
            // read throws and the caller gets null.
            if (conn != null) {
                conn.disconnect();
            }
            current = null;
        }
    }

    /** Breaks off the request that is running. */
    public void close() {
        // The field is read once into a local, so a sendPost finishing at the same moment cannot
        // null it between the check and the disconnect.
        HttpURLConnection conn = current;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
