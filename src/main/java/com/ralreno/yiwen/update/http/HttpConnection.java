package com.ralreno.yiwen.update.http;

import com.ralreno.yiwen.okhttp.Api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to one address; a relative address is taken under the backend's prefix
 * ({@link Api#comm_address_prefix}).
 */
public class HttpConnection implements HttpApi {

    private final String url;
    private int timeOut = 30 * 1000;

    private HttpConnection(String url) {
        this.url = url;
    }

    public static HttpApi getInstance(String url) {
        // A null url passes through unchanged. A relative one such as "orders/x" becomes the
        // prefix followed directly by "orders/x".
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = Api.comm_address_prefix + url;
        }
        return new HttpConnection(url);
    }

    @Override
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public InputStream getInputStream(String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The same number of milliseconds bounds both connecting and each read. The default is
            // 30,000.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // The reply is copied fully into memory so the returned stream stays readable after
            // the finally block disconnects.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(buf.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
