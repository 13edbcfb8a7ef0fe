/*
 * Shows a web page named in the launching Intent inside a WebView, with a title bar, a progress
 * bar and an error layout. initView attaches the chrome client and error listener before setValues
 * reads the Intent extras and starts loading, so page callbacks are in place for the first load.
 * Load errors go through the handler, which swaps the WebView for the error layout. The title
 * button and the hardware back key share one order: close a fullscreen custom view first, then go
 * back in web history, then finish.
 */
package com.ralreno.yiwen.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.WebViewUI;

/**
 * IM消息 公众号
 */
public class IMNewsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleView titleV;
	private WebViewUI wv;
	String url;
	private String titleStr;
	private MyChromeClient chromeClient;
	/**
	 * Non-null only while a page's custom view has replaced the WebView in topLayout; myCallBack
	 * is notified when it is removed.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	ProgressBar pBar;
	private String msgIdStr;
	private String briefStr;
	private String pub_accountStr;
	private String authorStr;
	private String imageUrlStr;
	private LinearLayout topLayout;
	
	/**
	 * Used as msg.what values that the handler switches on.
	 */
	private static final int ErrorLayout = 3016;
	private static final int ILLEGAL_REPORT = 1;

	private boolean isSend = false;

	RelativeLayout errorConnection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_news_detail);
		initView();
		setValues();
	}

	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String toastStr = "";
			switch (msg.what) {
			case ErrorLayout:
				wv.setVisibility(View.GONE);
				errorConnection.setVisibility(View.VISIBLE);
				break;
			// Status "0" reports success; an empty status reports failure; any other status shows
			// the server message, or failure if that message is empty. For example, status "2"
			// with message "x" shows "x".
			case ILLEGAL_REPORT:
				NetInterfaceStatusDataStruct sdata = (NetInterfaceStatusDataStruct) msg.obj;
				if (sdata == null) {
					return;
				}
				if (TextUtils.isEmpty(sdata.getStatus())) {
					toastStr = getString(R.string.report_this_content)
							+ getString(R.string.fail);
				} else {
					if (sdata.getStatus().equals("0")) {
						toastStr = getString(R.string.report_this_content)
								+ getString(R.string.success);
					} else {
						if (TextUtils.isEmpty(sdata.getMessage())) {
							toastStr = getString(R.string.report_this_content)
									+ getString(R.string.fail);
						} else {
							toastStr = sdata.getMessage();
						}
					}
				}
				toastToMessage(toastStr);
				break;
			default:
				break;
			}
		}

	};

	private void initView() {
		titleV = (TitleView) findViewById(R.id.title);
		wv = (WebViewUI) findViewById(R.id.webview);
		pBar = (ProgressBar) findViewById(R.id.pbar);
		errorConnection = (RelativeLayout) findViewById(R.id.errorConnection);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);

		chromeClient = new MyChromeClient();
		wv.setWebChromeClient(chromeClient);

		// The listener posts to the handler rather than changing views directly, so the error
		// layout is shown from the handler's thread.
		wv.onReceivedErrorListener = new WebViewUI.OnReceivedErrorListener() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stopping and clearing keeps a partly loaded error page from showing behind the
				// error layout.
				view.stopLoading();
				view.clearView();
				Message msg = handler.obtainMessage();
				msg.what = ErrorLayout;
				handler.sendMessage(msg);
			}
		};
	}

	private void setValues() {

		// A missing extra gives an empty url, and any exception is swallowed so the title and
		// other extras are still read.
		try {
			url = getIntent().hasExtra("key_news_url") ? getIntent()
					.getStringExtra("key_news_url") : "";
			wv.loadUrl(url);
		} catch (Exception e) {
		}
		try {
			// Leaving the title empty lets onReceivedTitle fill it from the page.
			titleStr = getIntent().hasExtra("key_news_title") ? getIntent()
					.getStringExtra("key_news_title") : "";
			titleV.setTitle(titleStr);
		} catch (Exception e) {
		}

		msgIdStr = getIntent().hasExtra("msgId") ? getIntent().getStringExtra(
				"msgId") : "";

		briefStr = getIntent().hasExtra("brief") ? getIntent().getStringExtra(
				"brief") : "";

		pub_accountStr = getIntent().hasExtra("pub_account") ? getIntent()
				.getStringExtra("pub_account") : "";

		authorStr = getIntent().hasExtra("author") ? getIntent()
				.getStringExtra("author") : "";

		imageUrlStr = getIntent().hasExtra("image_url") ? getIntent()
				.getStringExtra("image_url") : "";
		// Defaults to false when the extra is absent.
		isSend = getIntent().getBooleanExtra("isSend", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the WebView's history and state go into the bundle.
		wv.saveState(outState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			// A custom view is closed before web history is used, so one back press leaves
			// fullscreen without changing pages.
			if (myView != null) {
				chromeClient.onHideCustomView();
			} else if (myView == null && wv.canGoBack()) {
				wv.goBack();
			} else {
				finish();
			}
			break;
		case R.id.common_title_TV_left2:
			finish();
			break;
		default:
			break;

		}
	}

	public class MyChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			pBar.setProgress(progress);
			// Any value below 100 shows the bar and exactly 100 hides it; for example, 40 shows it
			// at 40 and 100 hides it.
			if (progress < 100) {
				pBar.setVisibility(View.VISIBLE);
			}
			if (progress == 100) {
				pBar.setVisibility(View.GONE);
			}
		}

		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			Log.e("com.ralreno.yiwen", "message:" + message + ";lineNumber:"
					+ lineNumber + ";sourceID:" + sourceID);
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// An Intent title takes precedence; the page's own title is used only when none was
			// given.
			if (TextUtils.isEmpty(titleStr)) {
				titleV.setTitle(title);
			}
		}

		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// A second custom view is refused while one is showing, by telling its callback it is
			// already hidden.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The custom view takes the WebView's place in topLayout until onHideCustomView swaps
			// them back.
			topLayout.removeView(wv);
			topLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		public void onHideCustomView() {
			if (myView == null)
				return;

			// The WebView is restored before the saved callback is told the custom view is gone.
			topLayout.removeView(myView);
			myView = null;
			topLayout.addView(wv);
			myCallBack.onCustomViewHidden();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		wv.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		wv.onResume();
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView detached before destroy, all before the activity's
		// own teardown.
		wv.stopLoading();
		topLayout.removeView(wv);
		wv.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myView != null) {
				chromeClient.onHideCustomView();
			} else if (myView == null && wv.canGoBack()) {
				wv.goBack();
			} else {
				finish();
			}
			// The back key is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
