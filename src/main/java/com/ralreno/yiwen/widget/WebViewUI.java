package com.ralreno.yiwen.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreno.core.util.js.JSApi;

/**
 * The app's web view: JavaScript on, the JS bridge (JSApi) registered as "yixin", links on the
 * current page's host opened inside the view and other links handed to the system, and load
 * errors handed to onReceivedErrorListener (until a screen sets its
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
				if (isSameHost(view.getUrl(), url)) {
					view.loadUrl(url);
				} else {
					openOutside(view.getContext(), url);
				}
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

	private static boolean isSameHost(String current, String url) {
		if (current == null || url == null) {
			return false;
		}
		String host = Uri.parse(current).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	private static void openOutside(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app can open this link
		}
	}
}
