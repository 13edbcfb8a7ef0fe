package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.ElnPublicTool;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.main.QuestionFileShowActivity;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.OpenFileUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.WebViewUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.cookie.Cookie;

public class NoticeWebviewActivity extends BaseActivity {
    private WebViewUI wv;
    private TitleView titleV;// 页面头部
    ProgressBar pBar;
    /**
     * Left at its initial value when "previous" is neither "List" nor "Detail"; setValues still
     * passes it to loadUrl.
     */
    private String url="";
    private TextView common_title_TV_left2;
    /**
     * Assigned in MyAsnycTask.onPreExecute and used in onPostExecute of the same task.
     */
    private CookieManager cookieManager;
    /**
     * check_quauthority is derived in setValues; notice_id and previous come from the launching
     * intent.
     */
    String check_quauthority, notice_id, previous;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        previous = getIntent().getStringExtra("previous");
        notice_id = getIntent().getStringExtra("id");
        initView();
        setValues();
    }

    private void initView() {
        titleV = (TitleView) findViewById(R.id.title);
        titleV.setVisibility(View.GONE);
        wv = (WebViewUI) findViewById(R.id.webview);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        // The bar's fill is a solid colour clipped horizontally from the left, so it widens as
        // progress rises.
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.blue_in)),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pBar.setProgressDrawable(clipDrawable);

        common_title_TV_left2 = (TextView) findViewById(R.id.common_title_TV_left2);
        common_title_TV_left2.setVisibility(View.GONE);

        // Set before setValues calls loadUrl, so the first page already reports its progress and
        // navigation to these clients.
        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setWebViewClient(new MyWebViewClient());
    }

    private void setValues() {
        try {
            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptEnabled(true);// 支持Js
            webSettings.setBlockNetworkImage(false);// 解决图片不显示
            webSettings.setLoadsImagesAutomatically(true);// 设置自动加载图片
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // A region short name of "IC" gives check_quauthority "0"; any other region, or an
            // empty one, gives "1".
            if (!TextUtils.isEmpty(AccountData.getInstance().getRegionShort()) && AccountData.getInstance().getRegionShort().equals("IC")) {
                check_quauthority = "0";
            } else {
                check_quauthority = "1";
            }
            // For example, previous "Detail" with id 42 appends the fragment
            // #/NoticeDetail?notice_id=42 after the same query string the list page gets.
            if (!TextUtils.isEmpty(previous) && previous.equals("List")) {
                url = Api.comm_address_prefix + "easkNotice/H5/index.html?token="
                        + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId() +
                        "&check_quauthority=" + check_quauthority;
            } else if (!TextUtils.isEmpty(previous) && previous.equals("Detail")) {
                url = Api.comm_address_prefix + "easkNotice/H5/index.html?token="
                        + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId() +
                        "&check_quauthority=" + check_quauthority + "#/NoticeDetail?notice_id=" + notice_id;
            }
            wv.loadUrl(url);
        } catch (Exception e) {
            // Any exception while building or loading the address is only logged.
            LogUtils.e("aaa", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history and leaves the screen only when there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress <= 100) {
                pBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Returns true on every path, so the WebView never follows a link by itself; ordinary
         * addresses are loaded again through MyAsnycTask after the cookie step.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url1) {

            final Uri uri = Uri.parse(url1);
            // An exact string match for the close address.
            if (url1.equals("eask://closewindow")) {
                finish();
                return true;
            }
            // Anything that is not scheme eask with host openfile, other eask hosts included, is
            // treated as an ordinary page.
            if (!"eask".equals(uri.getScheme()) || !"openfile".equals(uri.getHost())) {
                MyAsnycTask mt = new MyAsnycTask();
                mt.execute(new String[]{url1, "", ""});
            } else {
                uri.getQueryParameter("filename");
                String fileurl = uri.getQueryParameter("fileurl");
                LogUtils.e("文件路径", fileurl);
                // fileurl is joined to the temp directory as a relative path. Something like
                // "../x" would resolve outside that directory, so the canonical check below drops
                // the request without opening anything, while still consuming the navigation.
                String filepath = IMDataDB.FILE_TEMP_DIC + fileurl;
                if (!isInsideDir(String.valueOf(IMDataDB.FILE_TEMP_DIC), filepath)) {
                    return true;
                }
                File file = null;
                boolean fileExist = false;
                if (!StringUtils2.isNull(filepath)) {
                    file = new File(filepath);
                    // Only an existing, non-empty file counts; a zero-length file falls through to
                    // the viewer activity.
                    if (file.exists() && file.length() > 0) {
                        fileExist = true;
                    }
                }

                if (!fileExist) {
                    filepath = IMDataDB.FILE_TEMP_DIC + fileurl;
                    file = new File(filepath);
                    if (file.exists() && file.length() > 0) {
                        fileExist = true;
                    }
                }

                if (fileExist) {
                    try {

                        // If opening fails, a toast is shown instead, and the viewer activity is
                        // not started.
                        OpenFileUtil.openFile(mContext, file);
                    } catch (Exception e) {
                        Toast.makeText(mContext, R.string.cant_open_file, Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                try {
                    // With no usable local copy, the viewer gets both the expected local path and
                    // the original fileurl.
                    Intent intent = new Intent(mContext, QuestionFileShowActivity.class);
                    intent.putExtra("path", filepath);
                    intent.putExtra("url", fileurl);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pBar.setVisibility(View.GONE);
            // Network images are allowed again once the page has finished.
            wv.getSettings().setBlockNetworkImage(false);
            wv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page stays hidden from the start of each load until onPageFinished shows it.
            pBar.setVisibility(View.VISIBLE);
            wv.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            pBar.setVisibility(View.GONE);
            // Any reported load error ends the screen after the toast.
            Toast toast = InfoToast.makeText(NoticeWebviewActivity.this, "加载失败请稍后重试", Toast.LENGTH_SHORT);
            toast.show();
            finish();
        }
    }

    /**
     * Its callbacks run on the main thread apart from doInBackground, which only passes the
     * address through; the task mainly orders the cookie setup before the load.
     */
    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            /**
             * 调用静态方法创建CookieSyncManager实例，因为CookieSyncManager是单例的，所以为了安全起见，每次使用时创建一次
             */
            CookieSyncManager.createInstance(NoticeWebviewActivity.this);

            /**
             * 获取对应的CookieManager实例，CookieManager为处理Cookie的管理类，同样为单例的。
             */
            cookieManager = CookieManager.getInstance();
        }

        @Override
        protected String doInBackground(String... product) {
            // Returns the first argument unchanged; the two empty strings passed to execute are
            // ignored.
            return product[0];
        }

        @Override
        protected void onPostExecute(String result) {
            // With no app cookie, the page is loaded without setting one.
            Cookie cookie = ElnPublicTool.appCookie;
            if (cookie != null) {
                // For example, a cookie named s with value v for domain d becomes "s=v; domain=d".
                String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                // Keyed to Api.comm_address_prefix, the same base used to build the page address.
                cookieManager.setCookie(Api.comm_address_prefix, cookieString);
                /**
                 * CookieSyncManager是同步Cookie的实现类，所以必须和CookieManager搭配，缺一不可。
                 */
                CookieSyncManager.getInstance().sync();


            }
            // Loads whichever address was intercepted, so this runs for every ordinary navigation.
            wv.loadUrl(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wv.destroy();
    }

    /**
     * Both paths are made canonical, resolving "." and ".." segments and links, before they are
     * compared. A separator is appended to the base so that a sibling such as /data/tempX/a does
     * not match base /data/temp (prefix "/data/temp/"). An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 返回文件可读取的字节数，文件不存在时返回 0
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            // The stream is opened outside the try, so a failure to open propagates to the caller;
            // once it is open, finally closes it.
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }
}
