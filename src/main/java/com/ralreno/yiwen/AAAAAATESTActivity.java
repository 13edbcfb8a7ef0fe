/*
 * Displays a remote picture in a zoomable PhotoView and logs the app name when the activity is
 * created. Two helpers sit beside that flow. testMethord sends a GET to Api.newcontact_url with
 * form fields taken from the AccountData singleton. getFileName reads a server's response headers
 * to learn a file's name, falling back to the URL's last path segment.
 */
package com.ralreno.yiwen;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AAAAAATESTActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG="AAAAAATESTActivity";
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaaaaatest);
        ButterKnife.bind(this);

        PhotoView photoView=(PhotoView)findViewById(R.id.photoview);
        photoView.enable();
        // Glide.with(this) ties the load to this activity's lifecycle; defaultpic shows until the
        // download finishes, and crossFade blends the picture in.
        Glide.with(this).load("http://files.example:9060/dfs/download/M00/01/2B/wKgB0Fw8i2GAdY1cAArFQjBvG4k205.jpg")
                .crossFade().placeholder(R.drawable.defaultpic)
                .into(photoView);


        LogUtils.e("app", "getString:" +  MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.appName));

    }

    private void testMethord(){

        // Phone and province are read from AccountData when the method runs, while group_id and
        // lasttime are sent as fixed strings.
        RequestParams requestParams = new RequestParams(this);
        String phoneNumber = AccountData.getInstance().getBindphonenumber();
        requestParams.addFormDataPart("phone",phoneNumber);
        requestParams.addFormDataPart("group_id","5");
        requestParams.addFormDataPart("lasttime", "0");
        requestParams.addFormDataPart("province", AccountData.getInstance().getProShortName());
        // Each callback only defers to BaseHttpRequestCallback, so any handling of the reply lives
        // there.
        HttpRequest.get(Api.newcontact_url,requestParams , new BaseHttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure( errorCode, msg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the file name a server reports for path, else the last path segment. With
     * 'Content-Disposition: attachment; filename="b.jpg"' the result is b.jpg; without it, a path
     * ending in /x/a.png gives a.png. It blocks on network I/O, so it belongs off the UI thread.
     */
    public String getFileName(String path) {
        String fileName = "";
        URLConnection conection = null;
        try {
            URL url = new URL(path);
            // openConnection does not contact the server; the first getHeaderFields call sends the
            // request, and later calls return the same headers.
            conection = url.openConnection();
            if (conection == null)
                return null;
            Map map = conection.getHeaderFields();
            if (map == null)
                return null;
            Set set = conection.getHeaderFields().keySet();

            if (set == null)
                return null;
            Iterator iterator = conection.getHeaderFields().keySet().iterator();
            boolean isgetedName = false;
            while (iterator.hasNext()) {
                // HttpURLConnection keeps the status line under a null key, so that entry is cast
                // and scanned like any other header.
                String keyvalue = (String) iterator.next();
                Iterator value = conection.getHeaderFields().get(keyvalue).iterator();

                // every value of the header is scanned; the last one naming a file wins
                while (value.hasNext()) {
                    String token = (String) value.next();
                    try {
                        // Header text arrives as ISO-8859-1, one byte per char; getting those
                        // bytes back and decoding them as GBK recovers names sent in that
                        // encoding.
                        String str = new String(token.getBytes("ISO-8859-1"), "GBK");
                        if (str.indexOf("filename") >= 0) {
                            isgetedName = true;
                            // For 'attachment; filename="a.jpg"', skipping the 8 chars of
                            // "filename" leaves '="a.jpg"'. Cutting after "=" then yields
                            // '"a.jpg"'; any later parameters and the quotes are dropped.
                            fileName = str.substring(str.indexOf("filename") + 8);
                            fileName = fileName.substring(fileName.indexOf("=") + 1);
                            if (fileName.indexOf(";") >= 0)
                                fileName = fileName.substring(0, fileName.indexOf(";"));
                            fileName = fileName.trim().replace("\"", "");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Stops after the first header key whose values held a filename, so later headers
                // are not examined.
                if (isgetedName) {


                    break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early null returns and I/O failures.
            if (conection instanceof HttpURLConnection)
                ((HttpURLConnection) conection).disconnect();
        }
        // Also reached after a malformed URL or an I/O error, since fileName is still empty then;
        // a path ending in "/" yields an empty name.
        if(fileName==null||"".equals(fileName)){
            //截取链接
            fileName=path.substring(path.lastIndexOf("/")+1);
        }
        return fileName;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    private void checkState(){


    }



}
