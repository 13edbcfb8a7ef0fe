/*
 * Hosts a WebView that shows a work-order web page and lets that page call back into the app.
 * onCreate sets up the views and WebView clients, then builds the page URL from the signed-in
 * account's details, serialised to JSON and AES-encrypted into a query parameter. The page calls
 * Java through the "androidinfo" bridge to download and open a file, dial a number, open the SMS
 * composer or start image selection. MyWebViewClient takes over each navigation the WebView
 * reports: custom "eask" links close the screen or are reloaded, work-order links are reloaded,
 * and other links go to outside apps. Reloads go through MyAsnycTask, which may set a province
 * cookie before loading.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.bean.WorkOrderBean;
import com.ralreno.yiwen.bean.Y_ImageTextViewData;
import com.ralreno.yiwen.net.ElnPublicTool;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.OpenFileUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.WebViewUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkOrderActivity extends BaseActivity {
    private static final int UP_SUCCESS = 0x65;
    private final static int RUN_SUCCESS = 0x66;
    private TitleView titleV;
    private WebViewUI wv;
    private String url = "";
    ProgressBar pBar;
    private static final int MESSAGE_SUCCESS = 100;
    private static final int MESSAGE_ISWEEKFIRSTQUESTION_FAIL=114;

    private TextView common_title_TV_left2;
    String file_id = "";
    private Context appContext;
    private CookieManager cookieManager;
    ArrayList<Y_ImageTextViewData> fileLists = new ArrayList<>();
    Map<String, Object> map = new HashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        appContext = this;
        // initView must run first, because setValues configures and loads the WebView that
        // initView looks up.
        initView();
        setValues();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        titleV = (TitleView) findViewById(R.id.title);
        titleV.setVisibility(View.GONE);
        wv = (WebViewUI) findViewById(R.id.webview);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        // The progress fill is a solid blue colour clipped horizontally from the left, so the bar
        // grows left to right as the level rises.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.blue_in)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pBar.setProgressDrawable(d);
        common_title_TV_left2 = (TextView) findViewById(R.id.common_title_TV_left2);
        common_title_TV_left2.setVisibility(View.GONE);
        // Both clients are installed before setValues calls loadUrl, so progress and page
        // callbacks for the first load reach them.
        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setWebViewClient(new MyWebViewClient());
        fileLists = new ArrayList<>();

    }

    private void setValues() {
        try {
            WebSettings wseting = wv.getSettings();
            wseting.setDomStorageEnabled(true);
            wseting.setJavaScriptEnabled(true);
            wseting.setBlockNetworkImage(false);
            wseting.setLoadsImagesAutomatically(true);
            wseting.setJavaScriptCanOpenWindowsAutomatically(true);
            // LOAD_NO_CACHE makes every page load come from the network rather than from the
            // WebView cache.
            wseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            wseting.setUseWideViewPort(true);
            wseting.setLoadWithOverviewMode(true);
            wseting.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wseting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //适配5.0不允许http和https混合使用情况
            }
            wseting.setPluginState(WebSettings.PluginState.ON);
            // Exposes this activity's @JavascriptInterface methods to page scripts under the name
            // androidinfo. Calls made through this bridge arrive on a WebView background thread,
            // not on the UI thread.
            wv.addJavascriptInterface(this, "androidinfo");
            String phone = AccountData.getInstance().getBindphonenumber();//绑定的手机号
            String token = AccountData.getInstance().getSessionId();
            String imAccount = AccountData.getInstance().getIMUsername();
            String imPwd = AccountData.getInstance().getIMPassword();
            String id = AccountData.getInstance().getStaffId();
            String province = AccountData.getInstance().getProShortName();
            // The bean carries phone, session token, IM account and password, staff id and
            // province short name from the AccountData singleton. Gson turns it into JSON, which
            // is encrypted with Api.AESOrderPassword and appended to the page URL as the param
            // value.
            WorkOrderBean bean = new WorkOrderBean();
            bean.setPhone(phone);
            bean.setToken(token);
            bean.setImAccount(imAccount);
            bean.setImPwd(imPwd);
            bean.setStaff_id(id);
            bean.setProvince(province);
            Gson gson = new Gson();
            String s = gson.toJson(bean);
            String param= AESEncrypt.Encrypt(s, Api.AESOrderPassword);
            url = "https://workorder.example:9061/monitoring/index.html?param=" + param;
            wv.loadUrl(url);
        } catch (Exception e) {
            LogUtils.e("aaa",e.getMessage());
        }
    }

    // 改写物理按键–返回的逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. The default handling runs only when there is no
        // page to go back to, or for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();// 返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Web Storage data for the whole app process before releasing the WebView, so page
        // storage does not outlive this screen.
        WebStorage.getInstance().deleteAllData();
        wv.destroy();
    }

    //下载文件到本地并打开
    @JavascriptInterface
    public void uploadFile(String fileUrl) {
        try {
            if(fileUrl!=null) {
                String filename = "";
                // The file name is the text after the last '/'. When the only slash is at index 0,
                // or there is none, the name stays empty and the method returns below. For
                // example, ".../docs/a.pdf?v=2" gives "a.pdf?v=2", and the next step cuts it to
                // "a.pdf".
                if (fileUrl.lastIndexOf("/") > 0) {
                    filename = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                }
                if (filename.indexOf("?") >= 0) {
                    filename = filename.substring(0, filename.indexOf("?"));
                }
                // Rejects empty names, "." and "..", and any name that still holds a separator, so
                // the file is written directly inside FRIENDCIRCLE_IMGPATH.
                if (filename.length() == 0 || ".".equals(filename) || "..".equals(filename)
                        || filename.contains("/") || filename.contains("\\")
                        || filename.contains(File.separator)) {
                    return;
                }
                String localPath = Constants.FRIENDCIRCLE_IMGPATH + filename;
                // Downloads to the local path, then asks OpenFileUtils to open that path. Any
                // exception from either step is caught and only printed.
                FileCore.download(localPath, fileUrl);
                OpenFileUtils.newOpenFile(mContext, localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拨打电话（直接拨打电话）
     *
     * @param phoneNum 电话号码
     */
    @JavascriptInterface
    public void CallPhone(String phoneNum) {
        try {
            // ACTION_CALL dials immediately and needs the call permission. Without it
            // startActivity throws SecurityException, which shows a toast and hands the number to
            // DeviceUtils.requestPermission.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        } catch (SecurityException x) {
            Toast.makeText(appContext, appContext.getResources().getString(R.string.no_right_tel), Toast.LENGTH_LONG).show();
            DeviceUtils.requestPermission(appContext, phoneNum, this);
        }
    }

    /**
     * 打开手机发短信界面
     *
     * @param phoneNum 电话号码
     */
    @JavascriptInterface
    public void sendSystemMessage(String phoneNum) {
        // An "smsto:" URI opens the SMS composer with the recipient filled in. Nothing is sent
        // automatically.
        Uri uri = Uri.parse("smsto:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    @JavascriptInterface
    public String upLoad() {
        // The picker keeps its selection in static Fc_PicConstants fields, so they are cleared
        // before launching to drop any earlier selection.
        Fc_PicConstants.fc_selected_Pic_List.clear();
        Fc_PicConstants.selectlist.clear();
        Fc_PicConstants.et_content = "";//内容置空
        Intent intent = new Intent(WorkOrderActivity.this, FriendCicleSelectImageActivity.class);
        // The extras ask the picker for a single image. Its result comes back to this activity
        // under the Constants2.ActivitytoMorePicActivity request code.
        intent.putExtra("need_select", 1);
        intent.putExtra("show_limit_num", "1");
        intent.putExtra("channel", "btn_im_image");
        startActivityForResult(intent, Constants2.ActivitytoMorePicActivity);
        // Returns at once with an empty string. The chosen image is not delivered through this
        // return value.
        return"";
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView progress runs from 0 to 100, and only values in that range are passed to the
            // bar.
            if (newProgress <= 100) {
                pBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            Uri uri = Uri.parse(request.getUrl().toString());
            LogUtils.e("1111111111111");
            // Only this exact URL closes the screen. Any other "eask" URL falls through to the
            // next branch.
            if (uri.toString().equals("eask://closewindow")) {
                finish();
            }else if ("eask".equals(uri.getScheme())) {
                String id = "";
                // For openfile links, the fileurl parameter is appended to IMDataDB.FILE_TEMP_DIC
                // to check for a non-empty local file. Nothing is loaded for this case.
                if ("openfile".equals(uri.getHost())) {
                    uri.getQueryParameter("filename");
                    String file_url = uri.getQueryParameter("fileurl");
                    Log.i("文件路径", file_url);
                    LogUtils.e("文件路径", file_url);
                    boolean hasRigth = false;
                    {// 判断文件是否已存在
                        String filePath = IMDataDB.FILE_TEMP_DIC + file_url;
                        if (!StringUtils2.isNull(filePath)) {
                            File file = new File(filePath);
                            if (file.exists() && (file.length() > 0)) {
                                hasRigth = true;
                            } else {
                                hasRigth = false;
                            }
                        } else {
                            hasRigth = false;
                        }
                        if (!hasRigth) {
// 文件没有下载完成
                            File file = new File(IMDataDB.FILE_TEMP_DIC + file_url);
                            if (file.exists()) {
                                long filesize = file.length();/* 大小 */
                            }
                        }
                    }

                } else {
                    // Any other "eask" URL is handed whole to MyAsnycTask, which loads it in this
                    // WebView.
                    new MyAsnycTask().execute(request.getUrl().toString(), id, "");
                }
            } else if ("workorder.example".equals(uri.getHost())) {
                // Links on the work-order host take the same path, so the province cookie can be
                // set before they load.
                new MyAsnycTask().execute(request.getUrl().toString(), "", "");
            } else {
                try {
                    // Everything else is offered to the system. If no app can handle it, the
                    // exception is printed and the current page stays.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning true for every URL stops the WebView from navigating by itself. Each load
            // shown here goes through loadUrl or an outside app.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with onPageStarted: the bar is hidden and the WebView shown only once a page
            // finishes, so content stays hidden during each load.
            pBar.setVisibility(View.GONE);
            WebSettings wseting = wv.getSettings();
            wseting.setBlockNetworkImage(false);
            wv.setVisibility(View.VISIBLE);
            LogUtils.e("22222222222");


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.e("33333333333");

            pBar.setVisibility(View.VISIBLE);

            wv.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("4444444444444");
            // Any error reported through this callback shows a network toast and closes the
            // activity.
            pBar.setVisibility(View.GONE);
            InfoToast.makeText(WorkOrderActivity.this, "网络异常请稍后重试", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

        /**
         * Runs on the UI thread before and after an empty background step. doInBackground just
         * passes the URL through. onPreExecute stores the CookieManager in the activity field that
         * onPostExecute reads.
         */
        private class MyAsnycTask extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                CookieSyncManager.createInstance(WorkOrderActivity.this);
                cookieManager = CookieManager.getInstance();
            }

            @Override
            protected String doInBackground(String... params) {
                return params[0];
            }

            @Override
            protected void onPostExecute(String result) {
                // The cookie is written only when ElnPublicTool.appCookie is non-null. It becomes
                // "province=" plus the account's province short name, set for the work-order
                // origin and synced before the URL is loaded.
                if (ElnPublicTool.appCookie != null) {
                    String cookieString = "province="
                            + AccountData.getInstance().getProShortName();
                    cookieManager.setCookie("https://workorder.example:9061", cookieString);
                    CookieSyncManager.getInstance().sync();
                }
                wv.loadUrl(result);
            }

        }
    }

}
