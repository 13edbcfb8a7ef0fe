/*
 * Opens the address passed in the "url" extra in an embedded web view titled for file preview,
 * with a thin progress bar. onCreate reads the url, and initView wires the chrome and page
 * clients. setValues then configures the web settings and cookies and loads the page. While a page
 * loads, the page client hides the web view and shows the bar, then swaps them back when loading
 * ends. It handles two eask scheme links itself: refreshPage reruns setValues, and closewindow
 * finishes the screen. A load error shows a toast and closes the activity.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.WebViewUI;

/**
 * 显示文件等信息的url地址
 */
public class FileWebviewActivity extends BaseActivity {
    private Context cc;
    private WebViewUI wv;
    ProgressBar pBar;
    private TextView common_title_TV_left2;
    private TitleView titleV;
    /**
     * Holds the address taken from the intent; setValues loads whatever it holds, null included if
     * the extra is absent.
     */
    private String url = "";
    String isInnerIP = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        cc = this;
        url = getIntent().getStringExtra("url");
        initView();
        setValues();
    }

    private void initView() {

        titleV = (TitleView) findViewById(R.id.title);
        titleV.setVisibility(View.VISIBLE);
        titleV.setTitle("文件预览");

        wv = (WebViewUI) findViewById(R.id.webview);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        // A solid color clipped from the left grows horizontally as the level rises, giving a flat
        // bar that fills in proportion to progress.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(
                getResources().getColor(R.color.blue_in)), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        pBar.setProgressDrawable(d);

        common_title_TV_left2 = (TextView) findViewById(R.id.common_title_TV_left2);
        common_title_TV_left2.setVisibility(View.GONE);
        // Both clients are set before setValues loads the url, so the first page already drives
        // the progress bar and the show/hide logic.
        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setWebViewClient(new MyWebViewClient());
    }

    private void setValues() {
        try {
            // WebView效果设置
            // 设置自适应屏幕，两者合用
            WebSettings webSettings = wv.getSettings();
            // A later setCacheMode call sets LOAD_DEFAULT, and the last call is the mode in effect
            // when loadUrl runs.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(true);
            webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

            webSettings.setJavaScriptEnabled(true);// 启用js
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js调用window的方法
            // 设置可以支持缩放
            webSettings.setSupportZoom(true);
            // 允许混合内容
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先加载可视范围的view
            webSettings.setSupportMultipleWindows(true);   //可以支持多窗口操作
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheEnabled(true);    //可以支持缓存
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // App cache limit of 8 × 1024 × 1024 = 8,388,608 bytes.
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

            //5.0以上允许第三方Cookie
            if (Build.VERSION.SDK_INT >= 21) {
                // Guarded by the API 21 check because this method is only available from Android
                // 5.0.
                CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);
            }
            // 接受Cookie
            CookieManager.getInstance().setAcceptCookie(true);
            // Any exception from the settings or the load is only logged, and the screen stays
            // open with whatever the view already shows.
            wv.loadUrl(url);

        } catch (Exception e) {
            LogUtils.e("aaa", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // After the base handling runs, only the left title control is acted on here, and it
            // closes the screen.
            case R.id.common_title_TV_left:

                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Web view progress runs from 0 to 100, so each value is passed straight to the bar.
            if (newProgress <= 100) {
                pBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if ("eask".equals(scheme) && "refreshPage".equals(host)) {
                //重新加载
                setValues();
                return true;
            }


            if (url.equals("eask://closewindow")) {
                //关闭界面
                FileWebviewActivity.this.finish();
                return true;
            }


            wv.loadUrl(url);
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Undoes what onPageStarted did: the bar is hidden and the page is shown again. The
            // page is hidden during every navigation, link clicks included.
            pBar.setVisibility(View.GONE);
            // 显示网页内容
            wv.getSettings().setBlockNetworkImage(false);
            wv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pBar.setVisibility(View.VISIBLE);
            wv.setVisibility(View.GONE);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pBar.setVisibility(View.GONE);
            InfoToast.makeText(FileWebviewActivity.this, "加载失败请稍后重试",
                    Toast.LENGTH_SHORT).show();
            // After the toast the preview closes, returning the user to the previous screen.
            finish();
        }
    }

}
