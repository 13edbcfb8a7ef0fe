/*
 * Shows a bill page in a WebView, opened with an optional AnnualBill.BillListBean and an
 * openDialog flag in the intent. onCreate reads those extras. initView finds the views and
 * attaches the two web clients. setValues then builds the page URL, from the bean or, without one,
 * from the user's roles, and loads it. The web clients swap a progress bar and the WebView while a
 * page loads, and they close the screen on a close link or a load error. Leaving by the title back
 * button or the hardware back key may first show a tip dialog, and the screen ends only once that
 * dialog is confirmed.
 */
package com.ralreno.yiwen.ui.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.mine.AnnualBill;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.WebViewUI;

/**
 * 详 情 页
 */

public class BillDetailActivity extends BaseActivity {
    private TitleView titleV;
    private WebViewUI wv;
    private String url = "";
    private TextView common_title_TV_left2  ;
    ProgressBar pBar;
    String isInnerIP = "0" ;
    private Context activityContext;
    /**
     * When true, leaving the screen while AccountData still reports the bill as first shown pops
     * the reminder dialog instead of finishing at once; read from the "openDialog" extra, default
     * false.
     */
    boolean openDialog = false ;
    /**
     * Role-based type value sent with the personal bill URL; stays empty when neither role rule in
     * setValues matches.
     */
    String type = "";


    /**
     * Bill chosen by the caller through the "BillListBean" extra; null selects the personal bill
     * page.
     */
    AnnualBill.BillListBean annualbillbean ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_layout);
        openDialog = getIntent().getBooleanExtra("openDialog" , false) ;
        annualbillbean = (AnnualBill.BillListBean)getIntent().getSerializableExtra("BillListBean")   ;
        if (annualbillbean != null ){
            LogUtils.e("账单详情", "bean:" + annualbillbean ) ;
        }
        activityContext = this;
        initView();
        setValues();
    }


    /**
     * 初始化view
     */
    private void initView() {
        titleV = (TitleView) findViewById(R.id.title);
        wv = (WebViewUI) findViewById(R.id.webview);
        pBar = (ProgressBar) findViewById(R.id.pbar);
        // Clips a solid blue_in color horizontally from the left, so the bar fills left to right
        // as its level rises.
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.blue_in)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        pBar.setProgressDrawable(clipDrawable);
        common_title_TV_left2 = (TextView)findViewById(R.id.common_title_TV_left2) ;
        common_title_TV_left2.setVisibility(View.GONE);

        // Both clients are set before setValues calls loadUrl, so the first page already drives
        // the progress bar and link handling.
        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 设置WebView并加载账单页面
     */
    private void setValues() {
        try {
            // JavaScript and image loading are on, and wide viewport plus overview mode make the
            // page zoom out to fit the screen width.
            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // 根据用户角色确定type参数
            if (AccountData.getInstance().getRoleList().contains("1") || AccountData.getInstance().getRoleList().contains("2") || AccountData.getInstance().getRoleList().contains("3") ||
                    AccountData.getInstance().getRoleList().contains("4") || AccountData.getInstance().getRoleList().contains("5")) {
                // Any of roles 1 to 5 wins even if role 6 is also held: a list of 2 and 6 gives
                // type 1, a list holding only 6 gives type 0, and a list of 6 and 7 leaves type
                // empty.
                type = "1";
            } else if (AccountData.getInstance().getRoleList().size() == 1 &&  AccountData.getInstance().getRoleList().contains("6")  ){
                type = "0";
            }

            if (annualbillbean != null){
                // Each branch appends token, staff_id and province from AccountData to the bean's
                // own URL. Bill types 3 and 4 also add a type parameter. A bill type outside 0 to
                // 4 leaves url at its empty initial value.
                if (annualbillbean.getBillType().equals("0")){
                    url = annualbillbean.getBillURL() +  "?token=" + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId() + "&province=" + AccountData.getInstance().getProShortName() ;
                }else  if (annualbillbean.getBillType().equals("1")){
                    url = annualbillbean.getBillURL() +  "?token=" + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId() + "&province=" + AccountData.getInstance().getProShortName() ;
                }else  if (annualbillbean.getBillType().equals("2")){
                    url = annualbillbean.getBillURL() +  "?token=" + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId() + "&province=" + AccountData.getInstance().getProShortName() ;
                }else  if ((annualbillbean.getBillType().equals("3")) || (annualbillbean.getBillType().equals("4"))  ){
                    // Bill type 3 maps to type=0 and bill type 4 to type=1, so a bean of type 4
                    // yields ...&staff_id=...&type=1&province=....
                    String typeI = "";
                    if (annualbillbean.getBillType().equals("3")){
                        typeI = "0" ;
                    }else if (annualbillbean.getBillType().equals("4")){
                        typeI = "1" ;
                    }else {
                        typeI = "" ;
                    }
                    url = annualbillbean.getBillURL() +  "?token=" + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId()  + "&type=" + typeI + "&province=" + AccountData.getInstance().getProShortName() ;
                }
            }else {   // 进入拿到的为 null ，进入个人账单页面
                // Without a bean, the personal bill page under Api.comm_address_prefix is opened,
                // carrying the role-derived type from above.
                url = Api.comm_address_prefix + "easkAnnualBill2/pub-page/personalBill.html?token=" + AccountData.getInstance().getSessionId() + "&staff_id=" + AccountData.getInstance().getStaffId()+ "&type=" + type + "&province=" + AccountData.getInstance().getProShortName() ;
            }
            // 只记录不带参数的地址，避免token写入日志
            LogUtils.e(url.split("\\?")[0]);
            wv.loadUrl(url);
        } catch (Exception e) {
            // Any exception here is only logged, so one thrown before loadUrl leaves the screen
            // open with no page loaded.
            LogUtils.e("aaa", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) { //返回键
            // The tip appears only when the caller asked for it and AccountData still has the
            // first-show flag set. Confirming clears the flag and closes the screen, while the
            // other button leaves it open.
            if (openDialog && AccountData.getInstance().getIsFirstShowBill()){
                DialogUtils.showOneTipDialog(mContext, "您可到“我-常用功能-年度账单”处再次查看该账单", "确定", new AlertDialogListener() {
                    @Override
                    public void rightClick() {        // 用户点击确定按钮,不再需要进行dialog的弹出，设置为false
                            AccountData.getInstance().setIsFirstShowBill(false);
                            BillDetailActivity.this.finish();
                    }
                    @Override
                    public void leftClick() {
                    }
                });
            }else {
                finish();
            }
        }
    }


    /**
     * 监听手机上返回键，方便用户直接点击返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history, so the screen only closes once the first page
            // is reached.
            if (wv.canGoBack()) {//调用页面返回方法
                wv.goBack();
                return true;
            } else {// 用户直接在页面中跳转到账单主页面，需要关闭页面，回到上一层
                if (openDialog && AccountData.getInstance().getIsFirstShowBill()){
                    DialogUtils.showOneTipDialog(mContext, "您可到“我-常用功能-年度账单”处再次查看该账单", "确定", new AlertDialogListener() {
                        @Override
                        public void rightClick() {        // 用户点击确定按钮,不再需要进行dialog的弹出，设置为false
                            AccountData.getInstance().setIsFirstShowBill(false);
                            BillDetailActivity.this.finish();
                        }
                        @Override
                        public void leftClick() {
                        }
                    });
                    // Consuming the key keeps the screen open until the dialog is confirmed.
                    return true;
                }else {
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; the view must not be used after this.
        wv.destroy();
    }

    /**
     * 处理整个页面跳转相关的逻辑
     */
    private class MyWebViewClient extends WebViewClient {//处理网页的跳转逻辑
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri.parse(url);
            if (url.equals("eask://closewindow")) {
                //关闭当前页面
                finish();
                return true;
            }
            wv.loadUrl(url);
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar and restores the WebView hidden in onPageStarted, so a page is shown
            // only after it finishes loading.
            pBar.setVisibility(View.GONE);
            WebSettings webSettings = wv.getSettings();
            webSettings.setBlockNetworkImage(false);
            wv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pBar.setVisibility(View.VISIBLE);
            wv.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pBar.setVisibility(View.GONE);
            InfoToast.makeText(BillDetailActivity.this, "加载失败请稍后重试", Toast.LENGTH_SHORT).show();
            // Any reported load error shows a toast and closes the screen.
            finish();

        }
    }

    private class MyWebChromeClient extends WebChromeClient {//WebView的页面内加载动画
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values above 100 are ignored, and the bar keeps its last level.
            if (newProgress <= 100) {
                pBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
