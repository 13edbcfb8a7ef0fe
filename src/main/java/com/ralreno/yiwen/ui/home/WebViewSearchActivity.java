/*
 * Builds a search URL from the "word" extra and the account's city id and loads it in a WebViewUI
 * once an AsyncTask hands the URL back on the main thread. While a page loads, the progress bar is
 * shown and the web view hidden; when the page finishes, the two swap back. The title bar's left
 * button and the back key step back through the web view history before closing the activity.
 * LoginThread looks up a mobile number and sends the outcome in arg2 to LoginHandler, which shows
 * failures as toasts and reloads the page on success.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.ElnPublicTool;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.WebViewUI;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewSearchActivity extends BaseActivity {

    private WebViewUI wv;
    private TitleView titleV;
    private String titleStr = "";

    /**
     * Result codes carried in Message.arg2; any value other than MSG_WHAT_OK makes LoginHandler
     * show msg.obj as a toast.
     */
    public final int MSG_WHAT_OK = 0;
    // 服务器提示网络问题
    public final int MSG_NET_ERROE = -2;
    // 服务器错误
    public final int MSG_SERVER_ERROR = -1;
    // 错误
    public final int MSG_WHAT_ERROR = -3;

    ProgressBar pBar;
    private CookieManager cookieManager;
    private ElnPublicTool elnPublicTool;

    /**
     * Built in setValues; if building it throws, the exception is swallowed and the field keeps
     * its earlier value.
     */
    private String url = "";
    private LoginHandler loginHandler;
    /**
     * Assigned in onCreate. LoginHandler uses it as the Context for its toasts.
     */
    private Context cc;
    private ExecutorService executor;
    private String word = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        // Set before LoginHandler is created, since the handler reads it to show toasts.
        cc = this;
        executor = Executors.newFixedThreadPool(5);
        loginHandler = new LoginHandler(this);
        initView();
        setValues();

    }

    /**
     * Callback waiting for a chosen file; onActivityResult delivers one result and then clears it
     * so it cannot be answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled chooser, or one returning no intent, delivers null, which still
            // completes the pending request.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    private void initView() {
        titleV = (TitleView) findViewById(R.id.title);
        titleV.setRightImgVisible(false);
        wv = (WebViewUI) findViewById(R.id.webview);
        // Gives the page's JavaScript bridge access to the title bar.
        wv.getJsapi().setmTitleView(titleV);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        wv.setWebViewClient(myWebViewClient);
        MyWebChromeClient mWClient = new MyWebChromeClient();
        wv.setWebChromeClient(mWClient);
    }

    private void setValues() {
        elnPublicTool = new ElnPublicTool(this);
        try {
            word =
                    getIntent().getStringExtra("word") == null ? "" : getIntent().getStringExtra(
                            "word");
            // Encoding keeps spaces and non-ASCII text intact inside the query string, so "a b"
            // becomes "a+b".
            word = URLEncoder.encode(word, "UTF-8");
            url =
                    Api.comm_address_prefix + "easkSearch/SearchMain.do?context=" + word + "&city="
                            + AccountData.getInstance().getCity_id();

        } catch (Exception e) {

        }
        try {
            titleStr = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "";
            // Kept in its own try so a failure while reading the title cannot skip the URL
            // building above; any error here is swallowed as well.
            loadWebViewUrl();
        } catch (Exception e) {

        }

    }


    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // The left title button behaves like the back key: it steps back through history
                // and closes only when there is none.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    WebViewSearchActivity.this.finish();
                }
                break;
            case R.id.common_title_TV_right:
                // Reloads the bridge's home page only when it has one.
                if (!TextUtils.isEmpty(wv.getJsapi().getHomePage())) {
                    wv.loadUrl(wv.getJsapi().getHomePage());
                }
                break;
            case R.id.common_title_TV_left2:
                WebViewSearchActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the web view can go back; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wv.destroy();
    }

    public void loadWebViewUrl() {
        // Only the first argument is used; the task hands it back unchanged.
        new MyAsnycTask().execute(url, "", "");
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress values above 100 are not passed to the bar.
            if (newProgress <= 100) {
                pBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default decision, so the web view follows links itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pBar.setVisibility(View.GONE);
            // Turns image loading back on once the page has finished.
            wv.getSettings().setBlockNetworkImage(false);
            wv.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pBar.setVisibility(View.VISIBLE);
            // The web view stays hidden until onPageFinished shows it again.
            wv.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Only the progress bar is hidden; the web view keeps whatever visibility it has until
            // onPageFinished.
            pBar.setVisibility(View.GONE);
            // 连接出错
            Log.e("错误", "连接出错");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    // 异步返回地址后在 WebView 中加载
    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the URL untouched so onPostExecute loads it on the main thread.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            wv.loadUrl(result);
        }

    }


    /**
     * Static and holding only a weak reference, so pending messages do not keep the activity
     * alive.
     */
    static class LoginHandler extends Handler {
        private WeakReference<WebViewSearchActivity> refActivity;

        public LoginHandler(WebViewSearchActivity activity) {
            refActivity = new WeakReference<WebViewSearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewSearchActivity activity = refActivity.get();
            // arg2 is checked first: an error code shows obj as a toast, and success with what
            // 1000, which LoginThread always sets, reloads the page.
            if (msg.arg2 != activity.MSG_WHAT_OK) {
                Toast.makeText(activity.cc, msg.obj.toString(), Toast.LENGTH_LONG).show();
            } else if (msg.what == 1000) {
                activity.loadWebViewUrl();
            }

        }
    }


    private class LoginThread extends Thread {
        private String loginid = "";

        public LoginThread(String loginid) {
            this.loginid = loginid;
        }

        @Override
        public void run() {
            // Taken from loginHandler, so the message is already targeted at it.
            Message msg = loginHandler.obtainMessage();
            msg.what = 1000;
            Map<String, String> pMap = new HashMap<String, String>();
            JSONArray array = new JSONArray();
            JSONObject result = new JSONObject();
            try {
                pMap.put("UserMobile", loginid);
                pMap.put("token", AccountData.getInstance().getSessionId());
                array =
                        elnPublicTool
                                .getDatasMaps(Api.comm_address_prefix + "easkShop/getUserMobile.do",
                                        pMap);
                result = array.getJSONObject(0);
                // A "false" key marks a network failure, and the server's "msg" text is forwarded
                // for the toast.
                if (result.has("false")) {
                    msg.arg2 = MSG_NET_ERROE;
                    msg.obj = result.getString("msg") == null ? "网络似乎有问题" : result.getString("msg");
                } else {
                    result = array.getJSONObject(0);
                    // Success requires a "success" field whose value is exactly "success";
                    // anything else is reported as an unknown user.
                    if (result.has("success")
                            && result.getString("success").equals("success")) {
                        if (result.length() > 0) {
                            msg.arg2 = MSG_WHAT_OK;
                        } else {
                            msg.arg2 = MSG_WHAT_ERROR;
                            msg.obj = "用户不存在";
                        }

                    } else {
                        msg.arg2 = MSG_WHAT_ERROR;
                        msg.obj = "用户不存在";
                    }
                }


            } catch (JSONException e) {
                msg.arg2 = MSG_WHAT_ERROR;
                // The exception itself becomes obj, so the toast shows its toString text.
                msg.obj = e;
                e.printStackTrace();
            }
            WebViewSearchActivity.this.loginHandler.sendMessage(msg);
        }
    }
}
