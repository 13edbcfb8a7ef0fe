/*
 * Sends a form POST and returns the reply body as a stream that owns its connection. If start is
 * greater than 0, a Range header asks for the body from that byte on. The caller must close the
 * returned stream, and any failure gives null.
 */
package com.ralreno.core.network;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Download through Apache HttpClient: posts the form fields and asks for the body from byte
 * {@code start} on (a Range request), so that a broken download can go on where it stopped.
 */
public class HttpCoreApache {

    public static InputStream sendPostInputStream(String url, int start, NameValuePair... params) {
        CloseableHttpClient client = null;
        try {
            client = HttpClients.createDefault();
            HttpPost post = new HttpPost(url);
            // With start 0 no Range header is sent. With start 1000 the header is "bytes=1000-".
            if (start > 0) {
                post.setHeader("Range", "bytes=" + start + "-");
            }
            post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), "UTF-8"));
            CloseableHttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            // 206 is the partial reply to a Range request. A 200 is accepted too, in which case
            // the body is whatever the server sent as a full reply.
            if (code != 200 && code != 206) {
                response.close();
                client.close();
                return null;
            }
            // The client and response stay open after this method returns. The stream below takes
            // ownership of both.
            final CloseableHttpClient owner = client;
            final CloseableHttpResponse resp = response;
            // Closing this stream closes the body, then the response, then the client. The finally
            // blocks make sure each close runs even if the one before it throws.
            return new FilterInputStream(response.getEntity().getContent()) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        try {
                            resp.close();
                        } finally {
                            owner.close();
                        }
                    }
                }
            };
        } catch (Exception e) {
            // Any exception, from building the request to reading the status, closes the client
            // and gives null instead of throwing.
            if (client != null) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }
}
