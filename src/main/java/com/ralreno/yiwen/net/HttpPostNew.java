/*
 * Sends one form POST or one query-string GET per call through a fresh Apache HttpClient and
 * returns the body as text, or null. sendGetPost stores the client, request and response in public
 * fields, so that close can abort whichever request is in flight. Failures are printed and
 * reported through an ExceptionInterface callback rather than thrown.
 */
package com.ralreno.yiwen.net;

import com.ralreno.yiwen.utils.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpPostNew {

    public HttpClient client;
    public HttpResponse httpResponse;
    public HttpPost requestPost;
    public HttpGet requestGet;
    public ExceptionInterface exceptionInterface;
    /**
     * Keeps the callback in the field, but sendGetPost notifies the callback passed to it as an
     * argument instead.
     */
    public HttpPostNew(ExceptionInterface exceptionInterface) {
        this.exceptionInterface = exceptionInterface;
    }

    /**
     * Aborts the last POST and GET built by sendGetPost; either may be null if that method was
     * never used.
     */
    public void close() {
        if (requestPost != null) {
            requestPost.abort();
        }
        if (requestGet != null) {
            requestGet.abort();
        }
    }

    /**
     * method must be exactly "post" or "get"; any other value sends nothing and returns null.
     * timeout is in milliseconds and applies to both connecting and reading. The result is the
     * UTF-8 body with every carriage return removed, so "a\r\nb" comes back as "a\nb". It is null
     * when the status is not 200 or when an exception was handled.
     */
    public String sendGetPost(String path, Map<String, String> params,
                              int timeout, String method, ExceptionInterface exceptionInterface) {
        String str = null;
        client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                timeout);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
        if (method.equals("post")) {
            List<NameValuePair> nvpsList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nvpsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                // Logs every field name and value at debug level.
                Log.d("com.ralreno.yiwen",entry.getKey() + "---" + entry.getValue());
            }

            requestPost = new HttpPost(path);

            // The catch clauses run from specific to general: UnsupportedEncodingException,
            // ClientProtocolException and both timeout exceptions are IOException subclasses, so
            // the final IOException clause only sees the rest. Every clause prints the trace and
            // calls the callback passed in.
            try {
                requestPost.setEntity(new UrlEncodedFormEntity(nvpsList, "UTF-8"));
                httpResponse = client.execute(requestPost);
                Log.d("com.ralreno.yiwen","post statuscode:  "
                        + httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    str = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    str = str.replaceAll("\r", "");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            }
        } else if (method.equals("get")) {
            // Keys and values are form-encoded as UTF-8, as the post's entity encodes them. For
            // {a=1, b=2} the path becomes "path?a=1&b=2" after the trailing '&' is cut. With an
            // empty map the '?' itself is cut, leaving just path.
            String path1 = path + "?";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                path1 += URLEncodedUtils.format(Collections.singletonList(
                        new BasicNameValuePair(entry.getKey(), entry.getValue())), "UTF-8") + "&";
            }
            path1 = path1.substring(0, path1.length() - 1);
            Log.d("com.ralreno.yiwen",path1);
            requestGet = new HttpGet(path1);

            try {
                httpResponse = client.execute(requestGet);
                Log.d("com.ralreno.yiwen","get statuscode:  "
                        + httpResponse.getStatusLine().getStatusCode());
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    str = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    str = str.replaceAll("\r", "");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (exceptionInterface != null) {
                    exceptionInterface.handleException();
                }
            }
        }
        // Runs after every handled outcome, releasing this call's client connections; the body has
        // already been read into str by then.
        client.getConnectionManager().shutdown();
        return str;
    }

    /**
     * Callback with no arguments, so the handler learns only that a request failed, not why.
     */
    public interface ExceptionInterface {
        public void handleException();
    }

}
