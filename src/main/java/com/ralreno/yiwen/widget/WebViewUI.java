package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreno.core.util.js.JSApi;

/**
 * The app's web view: JavaScript on, the JS bridge (JSApi) registered as "yixin", pages opened
 * inside the view, and load errors handed to onReceivedErrorListener (until a screen sets its
 * own WebViewClient).
 */
public class WebViewUI extends WebView {

	public interface OnReceivedErrorListener {
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}

	public OnReceivedErrorListener onReceivedErrorListener;
	private final JSApi jsapi;

	public WebViewUI(Context context) {
		this(context, null);
	}

	public WebViewUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		jsapi = new JSApi(context, this);
		addJavascriptInterface(jsapi, "yixin");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (onReceivedErrorListener != null) {
					onReceivedErrorListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
		});
	}

	public JSApi getJsapi() {
		return jsapi;
	}
}
