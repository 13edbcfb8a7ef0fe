/*
 * Builds the whole screen in code instead of from a layout: a title line, then a WebView in a
 * vertical layout. BaseActivity.onCreate runs first, so its no-title window feature is already
 * requested before setContentView is called here.
 */
package com.ralreno.yiwen.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page screen: shows the "title" extra above a WebView that loads the "url" extra and keeps
 * links inside it; back goes back in the page history first.
 */
public class WebviewBaseActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        // With no "title" extra this is null, and the TextView shows empty text.
        title.setText(getIntent().getStringExtra("title"));
        root.addView(title);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are both off by default in a WebView, so pages that script or
        // keep local storage need these two calls.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the WebView stays blank instead of loading anything.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The page history is used up first; only when there is nothing to go back to does the
        // press close the screen through BaseActivity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
