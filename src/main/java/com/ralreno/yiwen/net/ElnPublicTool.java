/*
 * Wraps Apache HttpClient POST calls for the app and turns their results or failures into
 * JSONArray values that callers can inspect. Each request first checks connectivity through
 * isConnect and builds a fresh client from getHttpClient. It sends the saved JSESSIONID as a
 * Cookie header and afterwards copies any JSESSIONID cookie the server set back into the static
 * fields, so every instance in the process shares one session. getDatas posts a JSON body and
 * parses the reply as an array, while getDatasMaps posts form fields and returns the raw reply
 * wrapped in an object; both fall back to an object holding a false flag instead of throwing.
 * setDatas flattens such arrays into lists of maps.
 */
package com.ralreno.yiwen.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralreno.yiwen.widget.CusDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElnPublicTool {
    public CusDialog cusDialog;
    private static HttpParams httpParams;
    /**
     * Session id kept across calls and instances. Each request uses a new client whose cookie
     * store starts empty, so this header value is what carries the session from one request to the
     * next.
     */
    private static String JSESSIONID;
    private Context context;
    List<Map<String, Object>> mData;

    /**
     * Last JSESSIONID cookie object seen by either request method, set together with JSESSIONID.
     */
    public static Cookie appCookie;

    /**
     * Builds one client at construction only to run the configuration; the client returned is not
     * kept, and failures are printed rather than thrown.
     */
    public ElnPublicTool(Context context) {
        this.context = context;
        try {
            String pkName = context.getPackageName();
            context.getApplicationContext().getPackageManager().getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            getHttpClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the static httpParams and returns a new client. Connect and read timeouts
     * are both 5000 * 10 = 50,000 ms (50 seconds), the socket buffer is 8192 bytes, redirects are
     * followed and a fixed desktop browser User-Agent is sent.
     */
    public HttpClient getHttpClient() throws Exception {
        httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000 * 10);
        HttpConnectionParams.setSoTimeout(httpParams, 5000 * 10);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        return new DefaultHttpClient(httpParams);
    }

    public void setmData(List<Map<String, Object>> mData) {
        this.mData = mData;
    }

    /**
     * Posts params serialized as a UTF-8 JSON body and returns the reply parsed as a JSONArray.
     * When offline, or on any failure including a reply that is not a JSON array, it returns the
     * one-element array [{"false":false}], so callers check for that key rather than catch
     * exceptions.
     */
    public JSONArray getDatas(String url, JSONArray params) {
        JSONArray ret = new JSONArray();
        DefaultHttpClient httpClient = null;
        try {
            if (isConnect(context)) {
                HttpPost httpPost = new HttpPost(url);
                if (JSESSIONID != null) {
                    httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
                }
                httpClient = (DefaultHttpClient) getHttpClient();
                StringEntity s = new StringEntity(params.toString(), "utf-8");
                s.setContentType("application/json");
                httpPost.setEntity(s);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String resultString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                // Only the first cookie named JSESSIONID is taken; if the server sets none, the
                // previous session id stays in place.
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for (int k = 0; k < cookies.size(); k++) {
                    if ("JSESSIONID".equals(cookies.get(k).getName())) {
                        JSESSIONID = cookies.get(k).getValue();
                        appCookie = cookies.get(k);
                        break;
                    }
                }
                return new JSONArray(resultString);
            } else {
                ret = new JSONArray();
                JSONObject o = new JSONObject();
                try {
                    o.put("false", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ret.put(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = new JSONArray();
            JSONObject o = new JSONObject();
            try {
                o.put("false", false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            ret.put(o);
        } finally {
            if (httpClient != null) {
                // Closes this call's client connections whether the request succeeded or failed;
                // when offline, httpClient stays null and nothing runs here.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return ret;
    }

    /**
     * Posts params as a UTF-8 form and, unlike getDatas, does not parse the reply: on success the
     * array holds one object whose "success" value is the raw response text. Offline it returns
     * false plus a message that the network seems unreachable; on an exception it returns false
     * plus a message asking the user to try again later.
     */
    public JSONArray getDatasMaps(String url, Map<String, String> params) {
        JSONArray ret;
        DefaultHttpClient httpClient = null;
        try {
            if (isConnect(context)) {
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                httpClient = (DefaultHttpClient) getHttpClient();

                if (JSESSIONID != null) {
                    httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
                }
                // Every map entry becomes one form field, in the map's iteration order.
                for (String key : params.keySet()) {
                    nvps.add(new BasicNameValuePair(key, params.get(key)));
                }

                UrlEncodedFormEntity e = new UrlEncodedFormEntity(nvps, "UTF-8");
                httpPost.setEntity(e);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String resultString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for (int k = 0; k < cookies.size(); k++) {
                    if ("JSESSIONID".equals(cookies.get(k).getName())) {
                        JSESSIONID = cookies.get(k).getValue();
                        appCookie = cookies.get(k);
                        break;
                    }
                }
                ret = new JSONArray();
                JSONObject o = new JSONObject();
                o.put("success", resultString);

                ret.put(o);
            } else {
                ret = new JSONArray();
                JSONObject o = new JSONObject();
                try {
                    o.put("false", false);
                    o.put("msg", "网络似乎不通");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ret.put(o);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            ret = new JSONArray();
            JSONObject o = new JSONObject();
            try {
                o.put("false", false);
                o.put("msg", "唉，服务器不给力，稍后再试吧");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret.put(o);
        } finally {
            if (httpClient != null) {
                httpClient.clearResponseInterceptors();
                httpClient.getConnectionManager().shutdown();
            }
        }
        return ret;

    }

    /**
     * Builds a form-encoded POST for url from params; if UTF-8 encoding failed, the request would
     * be returned without a body.
     */
    private static HttpPost postForm(String url, Map<String, String> params) {

        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            nvps.add(new BasicNameValuePair(key, params.get(key)));
        }

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }

    /**
     * Appends to maps one map per JSON object in jar, copying each key with its value read through
     * getString. A null jar leaves maps unchanged, and an element that is not an object makes
     * getJSONObject throw JSONException to the caller. For [{"a":"1"},{"b":"x"}], the two maps
     * {a=1} and {b=x} are added.
     */
    public void setDatas(JSONArray jar, ArrayList<Map<String, Object>> maps) throws JSONException {
        if (jar != null) {

            for (int i = 0; i < jar.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = jar.getJSONObject(i).keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    map.put(key, jar.getJSONObject(i).getString(key));
                }
                maps.add(map);
            }
        }
    }


    /**
     * Returns true only when an active network exists, reports itself connected and is in state
     * CONNECTED. A missing service, no active network or any exception (logged under tag "error")
     * gives false.
     */
    public static boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // 判断当前网络是否已经连接
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }

}
