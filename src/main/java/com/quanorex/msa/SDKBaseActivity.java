/*
 * Drives a multi-screen login and certificate flow inside one Activity class. Each screen change
 * starts a new instance of the configured class with a login-type extra, and onCreate picks the
 * layout from it. The choices are name and password, SMS code, phone plus SMS, certificate login
 * by password or PIN, PIN setup and password reset. Network and SDK work runs on worker threads
 * through HttpUtils callbacks, and results come back as MsaResult messages to the main-thread
 * handler, which updates the views and calls the AuthCallBack. Most server calls first log in
 * through VPNModule. When VPN_MODE is 1, a successful ticket also needs a VpnService tunnel before
 * success fires. init and login supply the context, target class and callback that every flow
 * reads.
 */
package com.quanorex.msa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorex.bean.SDKConfigBean;
import com.quanorex.bean.SendDynCodeBean;
import com.quanorex.bean.SmsVerifyAndApplyCertBean;
import com.quanorex.bean.UserVerifyBean;
import com.quanorex.http.ConnectUtil;
import com.quanorex.http.HttpUrl;
import com.quanorex.http.HttpUtils;
import com.quanorex.msasdk.MSASDK;
import com.quanorex.msasdk.MsaResult;
import com.quanorex.msasdk.MsaSecStore;
import com.quanorex.msasdk.R;
import com.quanorex.myinterface.AuthCallBack;
import com.quanorex.utils.FinishActivity;
import com.quanorex.utils.InputVerifyUtil;
import com.quanorex.utils.LogUtil;
import com.quanorex.utils.SPUtil;
import com.quanorex.utils.ShowPromptWindowUtil;
import com.quanorex.utils.StaticParameter;
import com.quanorex.view.ItemPasswordLayout;
import com.quanorex.vpn.VPNModule;
import com.garvira.sportal.sdk.SPVPNClient;
import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKBaseActivity extends Activity implements View.OnClickListener {
    /**
     * Key of the intent extra that tells onCreate which screen to build; startActivityIntent and
     * the switch-account link write it.
     */
    private static String loginType = "loginType";
    /**
     * Default read from the intent when no login type was passed; onCreate replaces it with 4 or 0
     * depending on whether a credential is stored.
     */
    private int FIRST_OPENAPP = -1; //应用第一次开启
    /**
     * The onCreate switch uses the literal values 0 to 7 rather than these fields, so a changed
     * value here must also be changed in the case labels.
     */
    private int NAME_PASSWORD_LOGIN = 0;
    private int SM_CODE_LOGIN = 1;
    private int PHONE_SM_CODE_LOGIN = 2;
    private int SINGLE_POINT_LOGIN = 3;
    private int SINGLE_POINT_PASSWORD_LOGIN = 4;
    private int SETTING_PIN_LOGIN = 5;
    private int VERIFY_PIN_LOGIN = 6;
    private int RESET_PW = 7;
    private LinearLayout linear_name;
    private LinearLayout linear_password;
    private String input_name;
    private String input_password;
    private String input_sm_code;
    private String input_phone_num;
    private String id_four_number_string;
    private String china_name_string;
    private Button step;
    private Button bt_step;
    private EditText et_name;
    private EditText et_password;
    private EditText et_sm_code;
    private EditText et_phone_num;
    private EditText id_four_number;
    private EditText china_name;
    private TextView tv_count_down;
    private TextView tv_switch_account;
    private TextView change_pw_tv;
    private TextView tv_login_name;//单点登录时显示的登录名
    private TextView tv_name;//单点密码登录时的帐号姓名
    private LinearLayout line_phone_num_login;
    /**
     * Logo resource id from init; 0 keeps whatever image the name/password layout already has.
     */
    private int sdklogo;//logo资源id
    private String sdkTitle;//sdk顶部标题
    private Activity activity;
    private Context context;
    private ImageView sdk_logo;
    private TextView sdk_title;
    /**
     * Activity class started for every screen change; each new screen is a fresh instance of it
     * carrying a loginType extra.
     */
    private Class aClass;//跳转的类
    private ImageView back;
    /**
     * Set by the handler when a ticket arrives; it is kept here so the tunnel broadcast can
     * deliver it once the tunnel reports connected.
     */
    private String authTicket;//认证票据
    private RelativeLayout bottom_hint_message;
    private TextView single_hint_inf;
    private LinearLayout pw_ver_layout;
    private LinearLayout pin_ver_layout;

    /**
     * The PIN setup screen and the PIN verify screen both bind this field, and the keypad adapter
     * writes digits into whichever one is current.
     */
    private ItemPasswordLayout passwordLayout;//密码输入框
    private GridView gridView;
    private MyAdapter mAdapter;
    private TextView hint_count_text;// 输入错误提示
    private TextView cert_title;//证书展示名称
    private AuthCallBack mCallBack;//回调接口

    /**
     * 包含两次输入密码界面
     */
    private TextView hint_text;//提示，请输入密码/请再次登录密码
    private TextView hint_wrong_text;//提示，两次输入密码不一致
    private EditText reset_password_et_one;
    private EditText reset_password_et_two;

    /**
     * Both receivers are created in onCreate, registered in onResume and unregistered in onPause.
     */
    private SessionStatusReceiver sessionStatusReceiver;//session监听
    private VPNTunnelStateReceiver tunnelStateReceiver;//VPN隧道监听
    /**
     * Filled from the online-check response and forwarded to the name/password screen when the
     * user switches account.
     */
    private String app_level = null;
    /**
     * 60-second countdown with one-second ticks, created in onCreate before any layout is chosen;
     * the SMS screens start it after a code is sent.
     */
    TimeCount time;
    private String TAG = "SDKBaseActivity";
    /**
     * Receives the sequenceId field of the latest resend-code response.
     */
    private String sequenceId;
    private MSASDK mSdk = null;
    /**
     * Attempt counter for openVpn. It is reset to 1 for each login press, and a failure raises it
     * and retries only while it stays below 3, so at most two VPN logins are tried.
     */
    private int vpnOpenTimes = 1;

    /**
     * 键盘按键
     */
    private String[] numbers = new String[]{
            "1", "2", "3",
            "4", "5", "6",
            "7", "8", "9",
            "取消", "0", null
    };

    /**
     * 开启VPN-->认证票据
     */
    private void establishVPNTunnel() {
        // Status 2 is the connected state, as the tunnel receiver shows. A tunnel is only set up
        // when the client says one is needed and it is not already connected; otherwise the ticket
        // is handed over at once.
        if (SPVPNClient.needsVPNTunnel() && SPVPNClient.getTunnelStatus().status != 2) {// VPN隧道未建立
            LogUtil.d("ShLog---", "establishVPNTunnel(SDKBaseActivity.java:232)------> NC_STATUS = " + SPVPNClient.getTunnelStatus().status);
            LogUtil.d("ShLog---", "establishVPNTunnel(SDKBaseActivity.java:233)------> NEED");
            // prepare returns a consent intent when the user has not yet allowed this app to act
            // as a VPN, and null once permission is already held.
            Intent intent = VpnService.prepare(this.getApplicationContext());
            if (intent != null) {
                // The request code 36010 must match the one onActivityResult checks, or the user's
                // answer would reach the superclass instead.
                startActivityForResult(intent, 36010);
            } else {
                // already prepared
                onActivityResult(36010, RESULT_OK, null);
            }
        } else {// VPN隧道已建立
            LogUtil.d("ShLog---", "establishVPNTunnel(SDKBaseActivity.java:239)------>NO NEED");
            // Nothing left to set up, so the ticket goes straight to the caller.
            mCallBack.success(authTicket);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the VPN consent request is handled here; any other request code is passed on
        // unchanged.
        if (requestCode == 36010) {
            if (resultCode == RESULT_OK) {
                // The progress dialog stays up until the tunnel receiver sees status 2 and closes
                // it.
                ShowPromptWindowUtil.getInstance().showProgressDiolag(activity,"安全链路建立中...");
                // Stops the tunnel service before starting it again, so the start below begins
                // from a stopped state.
                SPNCServiceManagement.stopNC((Context) null);
                SPVPNClient.startVPNTunnel(this, false, 10);
            } else {
                // The user refused VPN consent; the caller gets error 15 and the same message
                // shown in the toast.
                openAuthVPNFail("安全链路建立失败", 15);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Tunnel and session broadcasts are only received between onResume and onPause; anything sent
     * while the activity is paused is not seen here.
     */
    @Override
    protected void onResume() {
        // 注册隧道状态广播
        SPVPNClient.registVPNTunnelStateReceiver(this, tunnelStateReceiver);
        // 注册session状态广播
        SPVPNClient.registSessionStateReceiver(this, sessionStatusReceiver);
        super.onResume();
    }
    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors the registration order in onResume.
        SPVPNClient.unregistBroadcastReceiver(this, tunnelStateReceiver);
        SPVPNClient.unregistBroadcastReceiver(this, sessionStatusReceiver);
        super.onPause();
    }
    /**
     * Converts the state extra into a log line: 1 connecting, 2 connected, 3 error, anything else
     * stopped. Only status 2 acts, by closing the progress dialog and passing authTicket to the
     * callback. Each status-2 broadcast repeats that call.
     */
    private class VPNTunnelStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder msg = new StringBuilder("VPN隧道状态变化 ");
            // A missing extra reads as 0 and falls into the stopped branch.
            int status = intent.getIntExtra("com.garvira.sportal.sdk.vpn.MSG_EXTRA_STATE", 0);
            if (status == 1) {
                msg.append("连接中");
            } else if (status == 2) {
                msg.append("已连接");
                ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                mCallBack.success(authTicket);//隧道已建立，回调认证票据
            } else if (status == 3) {
                msg.append("出错了");
            } else {
                msg.append("已停止");
            }
            LogUtil.d("ShLog---", "onReceive(SDKBaseActivity.java:291)------>" + msg.toString());
        }
    }
    /**
     * Only logs the topic and content extras of session-state broadcasts; it changes no state.
     */
    private class SessionStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String topic = intent.getStringExtra("topic");
            String content = intent.getStringExtra("content");
            LogUtil.d("ShLog---", "onReceive(SDKBaseActivity.java:301)------>SSLVPN-Session-State topic: " + topic);
            LogUtil.d("ShLog---", "onReceive(SDKBaseActivity.java:302)------>SSLVPN-Session-State content: " + content);
        }
    }

    /**
     * 回调接口
     *
     * @param mCallBack
     */
    public void login(AuthCallBack mCallBack) {
        // Every success and failure path calls this callback without checking it, so it has to be
        // set before any flow can finish.
        this.mCallBack = mCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this instance to the FinishActivity list before any other setup runs.
        FinishActivity.getInstance().addActivity(this);
        LogUtil.init(context);
        // The receivers must exist before onResume registers them, and onResume always runs after
        // onCreate.
        tunnelStateReceiver = new SDKBaseActivity.VPNTunnelStateReceiver();
        sessionStatusReceiver = new SDKBaseActivity.SessionStatusReceiver();

        LogUtil.d("SDKBaseActivity",""+StaticParameter.loginFlag);
        // loginFlag is static, so the most recently created instance decides the flag that the
        // keypad adapter later reads.
        StaticParameter.loginFlag = getIntent().getIntExtra(loginType, FIRST_OPENAPP);
        try {

            // Machine code failures are posted to the handler but do not stop setup. The code is
            // still stored, and only a thrown exception leads to the settings dialog.
            mSdk = MSASDK.getInstance(context);
            MsaResult r = mSdk.getMachineCode();
            if (r.errorId != 0) {
                certificateException(r);
            }
            StaticParameter.MACHINE_CODE = r.strValue; //得到机器码
        } catch (Exception e) {
            // On an exception the user is offered the app details settings page, and onCreate
            // returns before any layout is set.
            ShowPromptWindowUtil.getInstance().showDiolag(activity, "温馨提示",
                    "应用初始化失败，请确认本机有SIM卡并已授予相关权限", true, false, new ShowPromptWindowUtil.DiolagCallBack() {
                        @Override
                        public void confirm() throws Exception {//打开应用详情设置页
                            getAppDetailSettingIntent(context);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            return;
        }
        // For this one app id, the first run revokes any stored credential. It then saves
        // not_first_running so the revoke is done only once per install.
        if ("SH_MOAS_01".equals(StaticParameter.appID)) {
            boolean isFirstRunning = SPUtil.getInstance(context).getBooleanItem("not_first_running");
            //首次运行时吊销已有证书
            if (!isFirstRunning) {
                //吊销证书
                if (mSdk.isCredentialExist()) {
                    mSdk.revokeCredential();
                }
                SPUtil.getInstance(context).setBooleanItem("not_first_running", true);
            }
        }

        if (mSdk != null) {
            // An unspecified login type resolves from device state: a stored credential leads to
            // certificate login with a password (4), and none leads to name and password (0).
            if (StaticParameter.loginFlag == FIRST_OPENAPP) {
                if (mSdk.isCredentialExist()) {//判断证书的是否存在
                    StaticParameter.loginFlag = SINGLE_POINT_PASSWORD_LOGIN;
                } else {
                    StaticParameter.loginFlag = NAME_PASSWORD_LOGIN;
                }
            }
            // 60000 ms in 1000 ms steps, so onTick shows roughly 60 down to 1 seconds before
            // onFinish.
            time = new TimeCount(60000, 1000);//构造CountDownTimer对象
            // Each case pairs a layout with the init method that binds its views; those methods
            // call findViewById for ids that belong only to their own layout.
            switch (StaticParameter.loginFlag) {
                case 0://初始系统，证书为空，账号密码登录
                    setContentView(R.layout.name_password_login);
                    initNamePwView();
                    break;
                case 1://短信验证码登录
                    setContentView(R.layout.sm_code_login);
                    initSMcodeView();
                    break;
                case 2://用户手机号登录
                    setContentView(R.layout.phone_sm_code_login);
                    initPhoneSMCodeView();
                    break;
                case 4://证书存在，单点登录，账号密码
                    setContentView(R.layout.single_point_password_login);
                    AuthCertLayout();
                    break;
                case 5://手机号申请证书，设置PIN码
                    setContentView(R.layout.appiy_certificatepin_pin_layout);
                    initPinCodeView();
                    break;
                case 6://PIN验证登录
                    setContentView(R.layout.verify_cert_layout);
                    AuthCertLayout();
                    break;
                case 7://重置密码
                    setContentView(R.layout.reset_password);
                    initResetPW();
                    break;
                default:
                    break;
            }
        }

    }



    /**
     * 跳转到应用详情设置页
     */
    private void getAppDetailSettingIntent(Context context) {
        // NEW_TASK lets the settings screen start as its own task, separate from this one.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the public app-details action with a package: URI. API 8 and below
        // address the settings component directly, and the two checks together cover every API
        // level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
        // The activity closes after handing off, so returning from settings does not land on a
        // half-initialised screen.
        SDKBaseActivity.this.finish();
    }

    /**
     * 重置密码
     */
    private void initResetPW(){
        // Builds the password-reset screen. Validation runs on the UI thread, and the two server
        // calls run in sequence on a worker thread.
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKBaseActivity.this.finish();
            }
        });
        id_four_number = (EditText)findViewById(R.id.id_four_number);
        reset_password_et_one = (EditText)findViewById(R.id.reset_password_et_one);
        reset_password_et_two = (EditText)findViewById(R.id.reset_password_et_two);
        step = (Button) findViewById(R.id.step);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id_number = id_four_number.getText().toString();
                final String reset_password_one = reset_password_et_one.getText().toString();
                final String reset_password_two = reset_password_et_two.getText().toString();
                // Accepts 15 digits, or 17 digits followed by a digit or an x in either case; the
                // whole input must match.
                Pattern pattern1 = Pattern.compile("^(\\d{15}|\\d{17}[\\dx])$", Pattern.CASE_INSENSITIVE);
                Matcher matcher1 = pattern1.matcher(id_number);
                // Checks run in order and only the first failing one is shown, for example an
                // empty ID, then a malformed ID, then a missing first or second password, then a
                // mismatch.
                if(TextUtils.isEmpty(id_number) ){
                    ShowPromptWindowUtil.getInstance().showToast(activity,"身份证号码不能为空");
                }else if(!matcher1.matches()){
                    ShowPromptWindowUtil.getInstance().showToast(activity,"请输入正确的身份证号");
                }else if(TextUtils.isEmpty(reset_password_one)){
                    ShowPromptWindowUtil.getInstance().showToast(activity,"请输入新密码");
                }else if(TextUtils.isEmpty(reset_password_two)){
                    ShowPromptWindowUtil.getInstance().showToast(activity,"请再次输入新密码");
                }else if (!reset_password_one.equals(reset_password_two)) {
                    ShowPromptWindowUtil.getInstance().showToast(activity, "两次密码输入不一致");
                }else{
                    ShowPromptWindowUtil.getInstance().showProgressDiolag(activity,"密码修改中...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The user name comes from the stored credential and the verify data
                            // is signed by the SDK. Both are reused in both requests below.
                            final MsaResult r = MSASDK.getInstance(context).getUserName();
                            final MsaResult rr = MSASDK.getInstance(context).makeUserVerifyRequestData();
                            if (rr.errorId == 0) {
                                // 认证数据生成成功
                                HttpUtils.getInstance(context).authCertEnable(StaticParameter.appID, StaticParameter.appKey, StaticParameter.MACHINE_CODE, r.strValue, rr.strValue, new HttpUtils.CallBackData() {
                                    @Override
                                    public void CallBackFinish(Map<String, Object> out) {
                                        LogUtil.d("aa","aa");
                                        HttpUtils.getInstance(context).resetPassword(StaticParameter.appID,StaticParameter.appKey, StaticParameter.MACHINE_CODE, r.strValue,
                                                id_number, reset_password_one, rr.strValue, new HttpUtils.CallBackData() {
                                                    @Override
                                                    public void CallBackFinish(Map<String, Object> out) {
                                                        // Posts a success message with error id 0 and empty
                                                        // text under RESET_PASSWORD; the handler's
                                                        // reset-success branch toasts and finishes.
                                                        sendHandlerMessage(0, "", StaticParameter.RESET_PASSWORD);
                                                    }
                                                    @Override
                                                    public void CallBackError(String out) {
                                                        networkException(out,32);
                                                    }
                                                });
                                    }
                                    @Override
                                    public void CallBackError(String out) {
                                        LogUtil.d("aa","aa");
                                        networkException(out,32);
                                    }
                                });
                            } else {
                                // 认证数据生成失败
                                certificateException(rr);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * PIN认证登录
     */
    private void initVerifyCertView() {
        // Builds the PIN verify part of the certificate screens. The remaining-attempt count is
        // read from preferences, so it survives across instances.
        passwordLayout = (ItemPasswordLayout) findViewById(R.id.dialog_password_layout_IPLayout);
        inputPinAccount = SPUtil.getInstance(context).getIntItem("inputPinAccount");
        // A count already at 0 or below blocks entry at once with the reapply prompt.
        if (inputPinAccount <= 0) {
            reApplyCertDiolag();
        }
        passwordLayout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // A correct PIN resets the count to 5 and saves it. It then clears the boxes and
                // runs certificate authentication without auto-login, which chooses the
                // password-and-cert request when the PIN panel is visible.
                if (verificationPin(getPassword())) {
                    inputPinAccount = 5;
                    SPUtil.getInstance(context).setIntItem("inputPinAccount", inputPinAccount);
                    getInputPinAccount(inputPinAccount);
                    passwordLayout.clearDate();
                    ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "认证中...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            certificateAuth(StaticParameter.appID, StaticParameter.MACHINE_CODE,StaticParameter.accountType_phone,
                                    false);
                        }
                    }).start();
                } else {
                    // Wrong PIN: starting from 5, the count goes 4, 3, 2, 1 with a warning each
                    // time, and the fifth wrong entry reaches 0 and shows the reapply dialog. The
                    // new count is saved before that check.
                    inputPinAccount--;
                    passwordLayout.clearDate();
                    SPUtil.getInstance(context).setIntItem("inputPinAccount", inputPinAccount);
                    if (inputPinAccount <= 0) {
                        reApplyCertDiolag();
                    } else {
                        getInputPinAccount(inputPinAccount);
                    }
                }
            }
        });
        hint_count_text = (TextView) findViewById(R.id.hint_count_text);
        gridView = (GridView) findViewById(R.id.dialog_password_layout_gridview);
        mAdapter = new MyAdapter();
        gridView.setAdapter(mAdapter);
        cert_title = (TextView) findViewById(R.id.cert_title);
        // The title names the credential's user when the SDK can read it, and shows a generic line
        // otherwise.
        MsaResult r = MSASDK.getInstance(context).getUserName();
        if (r.errorId == 0) {
            cert_title.setText("已检测到" + r.strValue + "的证书");
        } else {
            cert_title.setText("已检测到证书");
        }
    }
    //提示重新申请证书
    private void reApplyCertDiolag() {
        // Confirm closes this screen, revokes the stored credential and opens name/password login;
        // cancel leaves everything as it is.
        ShowPromptWindowUtil.getInstance().showDiolag(activity, "提示", "请重新申请证书", true, false, new ShowPromptWindowUtil.DiolagCallBack() {
            @Override
            public void confirm() throws Exception {
                SDKBaseActivity.this.finish();
                mSdk.revokeCredential();//吊销证书
                startActivityIntent(NAME_PASSWORD_LOGIN);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Starts at 5 but is overwritten from the saved inputPinAccount value when the verify screen
     * opens.
     */
    private int inputPinAccount = 5;//输入PIN码次数

    /**
     * PIN次数提示
     */
    private void getInputPinAccount(int inputPinAccount) {
        // The hint depends on the remaining count: 5 gives a grey prompt, 2 to 4 give a red line
        // with the count taken from the field, and anything else, in practice 1, gives the
        // last-chance warning.
        if (inputPinAccount == 5) {
            hint_count_text.setText("输入PIN码进行登录");
            hint_count_text.setTextColor(Color.parseColor("#a3a3a3"));
        } else if (1 < inputPinAccount && inputPinAccount < 5) {
            hint_count_text.setText("PIN码输入错误，你还可以输入" + this.inputPinAccount + "次PIN码");
            hint_count_text.setTextColor(Color.parseColor("#ff0000"));
        } else {
            hint_count_text.setText("你还可以输入1次PIN码,如果错误须重新申请证书");
            hint_count_text.setTextColor(Color.parseColor("#ff0000"));
        }

    }

    /**
     * PIN码验证
     *
     * @return 验证结果
     */
    private boolean verificationPin(String password) {
        // Passes the entered text straight to the SDK's PIN check; getPassword can hand it null.
        boolean verifyPinResult = false;
        verifyPinResult = mSdk.verifyPin(password);
        return verifyPinResult;
    }


    /**
     * onePin, twoPin and isFirst hold the two-step PIN entry state for the setup screen.
     */
    private String onePin = "";
    private String twoPin = "";

    /**
     * true means the next completed entry is the first of the two.
     */
    private boolean isFirst = true;
    private String oneHint = "请输入PIN码";
    private String twoHint = "请再次输入PIN码";

    /**
     * 设置PIN码
     */

    private void initPinCodeView() {
        // Builds the PIN setup screen. The first completed entry is stored and the hint changes;
        // the second is compared with it.
        back = (ImageView) findViewById(R.id.back_button);
        hint_text = (TextView) findViewById(R.id.hint_text);
        hint_wrong_text = (TextView) findViewById(R.id.hint_wrong_text);
        passwordLayout = (ItemPasswordLayout) findViewById(R.id.dialog_password_layout_IPLayout);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKBaseActivity.this.finish();
            }
        });


        passwordLayout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void inputComplete() {
                if (isFirst) {
                    isFirst = false;
                    hint_text.setText(twoHint);
                    // The boxes are cleared so the same layout can take the confirmation entry.
                    onePin = getPassword();
                    passwordLayout.clearDate();
                } else {
                    // Reset before comparing, so both a match and a mismatch leave the next entry
                    // counted as a first one.
                    isFirst = true;
                    twoPin = getPassword();
                    if (onePin.equals(twoPin)) {
                        //修改PIN码
                        String pin = SPUtil.getInstance(context).getStringItem("UserPin");
                        if (pin != null) {
                            boolean status = mSdk.changePIN(pin, twoPin);
                            if (status == false) {
                                LogUtil.d("SDKBaseActivity", "修改pin码失败");
                            } else {
                                LogUtil.d("SDKBaseActivity", "修改pin码成功");
                            }
                        }
                        //完成PIN码确认，进行证书认证
                        ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "认证中...");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // isAutoLogin true makes certificateAuth take the
                                // password-and-cert request without reading pin_ver_layout, which
                                // this layout never binds.
                                certificateAuth(StaticParameter.appID, StaticParameter.MACHINE_CODE,StaticParameter.accountType_phone,
                                        true);
                            }
                        }).start();
                    } else {
                        // On a mismatch the prompt goes back to the first hint and the mismatch
                        // warning shows until the next digit press hides it.
                        hint_text.setText(oneHint);
                        passwordLayout.clearDate();
                        hint_wrong_text.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The keypad grid drives passwordLayout through MyAdapter; the layout itself takes no
        // typed input here.
        gridView = (GridView) findViewById(R.id.dialog_password_layout_gridview);
        mAdapter = new MyAdapter();
        gridView.setAdapter(mAdapter);


    }

    public String getPassword() {
        String p = null;
        // Returns the entered text only when it exists and has at most 6 characters; otherwise
        // null.
        if (passwordLayout.getStrPassword() != null && passwordLayout.getStrPassword().length() <= 6) {
            p = passwordLayout.getStrPassword();
        }
        return p;
    }

    /**
     * 安全链路建立失败时回调错误信息
     *
     * @param out
     * @param errorId
     */
    private void openAuthVPNFail(String out, int errorId) {
        // Closes any progress dialog first, then tells the user and the caller with the same text
        // and error id.
        ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
        ShowPromptWindowUtil.getInstance().showToast(activity, out);
        mCallBack.fail(errorId, out);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread. Worker threads and HTTP callbacks post MsaResult messages here, and every view
     * change and callback happens in this method. Most branches begin by closing the progress
     * dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //用户在线状态检测结果
                case 10:
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    detectOnlineResult(msg);
                    break;
                //验证登录返回获取ticket
                case 16:
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    MsaResult result = (MsaResult) msg.obj;
                    if (result.errorId == 0) {
                        authTicket = result.strValue;
                        if (VPNModule.VPN_MODE == 1) {
                            establishVPNTunnel();
                        } else {
                            mCallBack.success(authTicket);
                        }
                    } else {
                        // A failed ticket only shows a toast; the caller's fail is not called from
                        // this branch.
                        ShowPromptWindowUtil.getInstance().showToast(activity, result.errorDesc);
                    }
                    break;
                //证书无票返回结果
                case 15:
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    break;
                case 17://应用等级检测结果
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    MsaResult resultTestInnerApp = (MsaResult) msg.obj;
                    // Phone login is allowed, so the phone SMS screen opens; otherwise its entry
                    // is hidden on this screen.
                    if (resultTestInnerApp.errorId == 0) {
                        startActivityIntent(PHONE_SM_CODE_LOGIN);
                    } else {
                        ShowPromptWindowUtil.getInstance().showToast(activity, "此应用不允许手机号登录");
                        line_phone_num_login.setVisibility(View.GONE);
                    }
                    break;
                // The account has reached its certificate limit on this app. Confirming repeats
                // the password request through pwRevokeCret with the name and password kept from
                // the last attempt.
                case 18://证书认证达到最大时的操作
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    ShowPromptWindowUtil.getInstance().showDiolag(activity, "温馨提示", "该用户在该应用绑定的证书超上限，继续操作会销毁之前所有证书。", true, true, new ShowPromptWindowUtil.DiolagCallBack() {
                        @Override
                        public void confirm() throws Exception {
                            pwRevokeCret(input_name, input_password);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    break;
                // Same limit for phone registration; confirming resends the code request with the
                // revoke-certificate flag and the stored phone, ID and name values.
                case 22://证书认证达到最大时的操作
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    ShowPromptWindowUtil.getInstance().showDiolag(activity, "温馨提示", "该用户在该应用绑定的证书超上限，继续操作会销毁之前所有证书。", true, true, new ShowPromptWindowUtil.DiolagCallBack() {
                        @Override
                        public void confirm() throws Exception {
                            sendDyCode(StaticParameter.accountType_phone, StaticParameter.existCert_rev_cart, input_phone_num, null, id_four_number_string, china_name_string);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    break;
                //网络请求异常
                case 13:
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    NetRequestResult(msg);
                    break;
                //证书操作异常
                case 14:
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    MsaResult r = (MsaResult) msg.obj;
                    ShowPromptWindowUtil.getInstance().showToast(activity, r.errorDesc);
                    mCallBack.fail(r.errorId, r.errorDesc);
                    break;
                //重置密码成功
                case 21:
                    ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                    ShowPromptWindowUtil.getInstance().showToast(activity, "重置密码成功");
                    finish();
                    break;
            }
        }
    };

    /**
     * 当网络请求出现异常时回调错误信息
     *
     * @param msg
     */
    private void NetRequestResult(Message msg) {
        // A result with error id 0 does nothing. Any other id goes to the caller's fail first, and
        // then the user sees the matching prompt.
        MsaResult result = (MsaResult) msg.obj;
        if (result.errorId != 0) {
            mCallBack.fail(result.errorId, result.errorDesc);
            // 30 is the id certificateAuth and authPwdAndCert use for an invalid certificate.
            // Confirming revokes the credential, closes this screen and opens name/password login.
            if (result.errorId == 30) {
                ShowPromptWindowUtil.getInstance().showDiolag(activity, "温馨提示", "当前证书已失效，请重新申请证书。", true, true, new ShowPromptWindowUtil.DiolagCallBack() {
                    @Override
                    public void confirm() throws Exception {
                        mSdk.revokeCredential();
                        SDKBaseActivity.this.finish();
                        startActivityIntent(NAME_PASSWORD_LOGIN);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else if (result.errorId == 31) {
                ShowPromptWindowUtil.getInstance().showDiolag(activity, "温馨提示", "当前证书已失效，请重新申请证书。", true, true, new ShowPromptWindowUtil.DiolagCallBack() {
                    @Override
                    public void confirm() throws Exception {
                        mSdk.revokeCredential();
                        SDKBaseActivity.this.finish();
                        startActivityIntent(PHONE_SM_CODE_LOGIN);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                ShowPromptWindowUtil.getInstance().showToast(activity, result.errorDesc);
            }
        }
    }

    /**
     * 检测当前账号是否是单点登录
     */
    private void detectOnlineResult(Message msg) {
        // On an error id the description is only toasted and no panel changes.
        MsaResult result = (MsaResult) msg.obj;
        if (result.errorId == 0) {
            //用户未在线，按账号类型显示密码或PIN验证
            if (StaticParameter.Cert_Offline.equals(result.strValue)) {
                String accountType = SPUtil.getInstance(context).getStringItem("accountType");
                if(StaticParameter.accountType_pw.equals(accountType)){
                    linear_password.setVisibility(View.VISIBLE);
                    linear_name.setVisibility(View.VISIBLE);
                    tv_login_name.setVisibility(View.GONE);

                    pw_ver_layout.setVisibility(View.VISIBLE);
                    pin_ver_layout.setVisibility(View.GONE);
                } else {
                    pw_ver_layout.setVisibility(View.GONE);
                    pin_ver_layout.setVisibility(View.VISIBLE);
                }
            } else {
                //用户已在线，直接显示登录名
                pw_ver_layout.setVisibility(View.VISIBLE);
                pin_ver_layout.setVisibility(View.GONE);

                linear_password.setVisibility(View.GONE);
                linear_name.setVisibility(View.GONE);
                single_hint_inf.setText("检测到该设备已登录用户");
                tv_login_name.setVisibility(View.VISIBLE);
                change_pw_tv.setVisibility(View.GONE);
            }
        } else {
            ShowPromptWindowUtil.getInstance().showToast(activity, result.errorDesc);
        }
    }

    /**
     * 证书登录初始化页面
     */
    private void AuthCertLayout() {
        // Binds the keypad and PIN views first. Both certificate layouts contain them, and
        // pw_ver_layout and the other views bound after are set before any click can read them.
        initVerifyCertView();

        pw_ver_layout = (LinearLayout)findViewById(R.id.pw_ver_layout);
        pin_ver_layout = (LinearLayout)findViewById(R.id.pin_ver_layout);
        change_pw_tv = (TextView)findViewById(R.id.change_pw_tv);
        back = (ImageView) findViewById(R.id.back);
        tv_switch_account = (TextView) findViewById(R.id.tv_switch_account);
        tv_login_name = (TextView) findViewById(R.id.tv_login_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_password = (EditText) findViewById(R.id.et_password);
        step = (Button) findViewById(R.id.step);
        linear_password = (LinearLayout) findViewById(R.id.linear_password);
        linear_name = (LinearLayout) findViewById(R.id.linear_name);
        single_hint_inf = (TextView) findViewById(R.id.single_hint_inf);

        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_password = et_password.getText().toString();
                // A password is required only when its row is visible; with the row hidden the
                // request continues without one.
                if (linear_password.getVisibility() == View.VISIBLE && TextUtils.isEmpty(input_password)) {
                    ShowPromptWindowUtil.getInstance().showToast(activity, "请输入密码");
                } else {
                    ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "登录中...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The stored account type is reduced to one of two values: the
                            // password type if it matches, and the phone type for anything else,
                            // including no stored value.
                            String at = SPUtil.getInstance(context).getStringItem("accountType");
                            if(StaticParameter.accountType_pw.equals(at)){
                                at = StaticParameter.accountType_pw;
                            } else {
                                at = StaticParameter.accountType_phone;
                            }
                            certificateAuth(StaticParameter.appID, StaticParameter.MACHINE_CODE,at, false);
                        }
                    }).start();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKBaseActivity.this.finish();
            }
        });
        tv_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next name/password screen gets the switch-account flag and the app level
                // from the online check, so it can set phone-login visibility without asking the
                // server.
                Intent intent = new Intent(activity, aClass);
                intent.putExtra(loginType, NAME_PASSWORD_LOGIN);
                intent.putExtra(StaticParameter.SWITCH_ACCOUNT, StaticParameter.is_switch_account);
                intent.putExtra(StaticParameter.APP_LEVEL, app_level);
                startActivity(intent);
            }
        });
        //重置密码
        change_pw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityIntent(RESET_PW);
            }
        });
        // With a credential present, the user name is read and the online check starts. The
        // progress dialog opened here is closed by the handler's online-check branch or at once
        // when the name cannot be read.
        if (mSdk.isCredentialExist()) {
            tv_login_name.setVisibility(View.GONE);
            single_hint_inf.setText("已检测到用户安全凭证");
            ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "正在检测用户信息");
            MsaResult r = mSdk.getUserName();
            if (r.errorId == 0) {
                tv_login_name.setText(r.strValue);
                tv_name.setText(r.strValue);
                //检测当前用户是否在线
                CheckUserOnline(r.strValue, SPUtil.getInstance(context).getStringItem("accountType"));
            } else {
                ShowPromptWindowUtil.getInstance().showToast(activity, "获取当前用户名失败");
                ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
            }
        }
    }

    /**
     * Opens the name/password screen from a background thread.
     */
    private void getApptype() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startActivityIntent(NAME_PASSWORD_LOGIN);
            }
        }).start();
    }

    private void CheckUserOnline(final String account, final String accountType) {
        //建立VPN后检测用户在线状态
        if (!ConnectUtil.isConnenct(context)) { //没有网络时主动检查一次网络
            networkException("网络连接失败", 28);
            return;
        }
        // The online check runs only after the VPN login with the stored auth credentials
        // succeeds; a VPN failure reports error 19.
        VPNModule.getInstance().loginVPN(context, VPNModule.AUTH_USERNAME, VPNModule.AUTH_PASSWORD, new VPNModule.VpnCallBack() {
            @Override
            public void success() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils.getInstance(context).onlineUserCheck(StaticParameter.appID, account, mSdk.getMachineCode().strValue, StaticParameter.appKey, accountType, new HttpUtils.CallBackData() {
                            @Override
                            public void CallBackFinish(Map<String, Object> out) {
                                // appSecurityLevel is kept for the switch-account link before the
                                // online flag is read.
                                app_level = (String) out.get("appSecurityLevel");
                                String is_online = (String) out.get("isOnline");
                                // "0" posts the offline marker and "1" the online marker; any
                                // other value posts nothing.
                                if ("0".equals(is_online)) {
                                    sendHandlerMessage(0, StaticParameter.Cert_Offline, StaticParameter.TEST_ONLINE_HANDLER);
                                } else if ("1".equals(is_online)) {
                                    sendHandlerMessage(0, StaticParameter.Cert_Online, StaticParameter.TEST_ONLINE_HANDLER);
                                }
                            }

                            @Override
                            public void CallBackError(String out) {
                                networkException(out, 28);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void fail(String out) {
                openAuthVPNFail("安全链路建立失败", 19);
            }
        });

    }

    /**
     * 证书认证
     * @param appId   应用ID
     * @param machine 机器码
     */
    private void certificateAuth(final String appId, final String machine,final String accountType, boolean isAutoLogin) {
        // Both values are read before the branch. When the verify data fails, the handler gets the
        // SDK error and no request is sent.
        final MsaResult r = mSdk.makeUserVerifyRequestData();
        final MsaResult user = mSdk.getUserName();
        if (r.errorId != 0) {//获得请求数据失败
            certificateException(r);
        } else {
            // isAutoLogin is tested first so the PIN setup screen never reaches the view checks. A
            // visible PIN panel or password row means the user entered a secret, which goes with
            // the signed data in the password-and-cert request; otherwise the automatic login
            // request is used.
            if (isAutoLogin || pin_ver_layout.getVisibility() == View.VISIBLE || linear_password.getVisibility() == View.VISIBLE) {
                //PIN认证登录网络请求，成功返回结果
                authPwdAndCert(accountType,StaticParameter.appID, user.strValue, input_password, r.strValue, StaticParameter.MACHINE_CODE, StaticParameter.appKey);
            } else {
                // The reply carries business account credentials for the VPN login. The ticket is
                // only posted after that login succeeds.
                HttpUtils.getInstance(context).autoLogin(appId, machine, r.strValue, StaticParameter.appKey, user.strValue,accountType, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        final UserVerifyBean userVerifyBean = (UserVerifyBean) out.get("success");
                        VPNModule.getInstance().loginVPN(context, userVerifyBean.getBusinessAccountName(), userVerifyBean.getBusinessAccountPwd(), new VPNModule.VpnCallBack() {
                            @Override
                            public void success() {
                                ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                                sendHandlerMessage(0, userVerifyBean.getAuthTicket(), StaticParameter.NetReqTicketSuccess);
                            }

                            @Override
                            public void fail(String out) {
                                openAuthVPNFail("安全链路建立失败", 15);
                            }
                        });
                    }

                    @Override
                    public void CallBackError(String out) {
                        //请求结果异常，返回结果
                        if (out.equals(StaticParameter.ERROR_CODE_INVALID_CERT)) {
                            networkException("无效的证书,请重新申请", 30);
                        } else {
                            networkException(out, 27);
                        }
                    }
                });
            }

        }
    }

    private void authPwdAndCert(final String accountType,String appId, String account, String password, String signedData, String machineCode, String appKey) {
        // Sends account, password and signed data together. The reply's business credentials open
        // the VPN before the ticket is posted, and a VPN failure reports 15.
        HttpUtils.getInstance(context).authPwdAndCert(accountType,appId, account, password, signedData, machineCode, appKey, new HttpUtils.CallBackData() {
            @Override
            public void CallBackFinish(Map<String, Object> out) {
                final UserVerifyBean userVerifyBean = (UserVerifyBean) out.get("success");
                VPNModule.getInstance().loginVPN(context, userVerifyBean.getBusinessAccountName(), userVerifyBean.getBusinessAccountPwd(), new VPNModule.VpnCallBack() {
                    @Override
                    public void success() {//vpn开启成功，处理认证数据包建立信任通道
                        ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                        sendHandlerMessage(0, userVerifyBean.getAuthTicket(), StaticParameter.NetReqTicketSuccess);
                    }

                    @Override
                    public void fail(String out) {
                        openAuthVPNFail("安全链路建立失败", 15);
                    }
                });
            }

            @Override
            public void CallBackError(String out) {
                //请求结果异常，返回结果
                if (out.equals(StaticParameter.ERROR_CODE_INVALID_CERT)) {
                    networkException("无效的证书,请重新申请", 30);
                } else {
                    networkException(out, 26);
                }
            }
        });
    }

    /**
     * 统一处理请求错误结果
     *
     * @param msg
     * @param errorId
     */
    private void networkException(String msg, int errorId) {
        // Known message texts get fixed ids: a connection-failed text becomes 16, a timeout text
        // 17 and a request-failed text 18, all with no message so the default text for that id is
        // used. Any other text keeps the caller's id; for example an unknown error passed with 27
        // arrives as 27 with the original text.
        if (msg != null) {
            if (msg.contains("网络连接失败")) {
                sendHandlerMessage(16, null, StaticParameter.NetworkException_HANDLER);
            } else if (msg.contains("请求超时")) {
                sendHandlerMessage(17, null, StaticParameter.NetworkException_HANDLER);
            } else if (msg.contains("请求失败")) {
                sendHandlerMessage(18, null, StaticParameter.NetworkException_HANDLER);
            } else {
                sendHandlerMessage(errorId, msg, StaticParameter.NetworkException_HANDLER);
            }
        } else {
            // A null message becomes error id 0 with empty text, which NetRequestResult ignores.
            sendHandlerMessage(0, "", StaticParameter.NetworkException_HANDLER);
        }
    }

    /**
     * 发送消息
     *
     * @param errorId
     * @param msg
     * @param handlerIdentifier 操作标识
     */
    private void sendHandlerMessage(int errorId, String msg, int handlerIdentifier) {
        Message message = Message.obtain();
        MsaResult result = new MsaResult();
        // Id 0 means success, and a null message then leaves the MsaResult as constructed. A
        // nonzero id with a null message uses setError(id) so the result keeps the default
        // description for that id.
        if (errorId == 0) {
            if (msg != null) {
                result.setOK(msg);
            }
        } else {
            if (msg == null) {
                result.setError(errorId);
            } else {
                result.setError(errorId, msg);
            }
        }
        message.obj = result;
        message.what = handlerIdentifier;
        // Posting to the handler moves the result from whatever thread produced it to the main
        // thread.
        handler.sendMessage(message);
    }

    //手机号短信验证码申请证书
    private void initPhoneSMCodeView() {
        // Builds the phone registration screen. The countdown link sends a code after checks and a
        // VPN login, and the next button applies for a certificate with the entered code.
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKBaseActivity.this.finish();
            }
        });

        id_four_number = (EditText)findViewById(R.id.id_four_number);
        china_name = (EditText)findViewById(R.id.id_four_number);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_sm_code = (EditText) findViewById(R.id.et_sm_code);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        china_name = (EditText)findViewById(R.id.china_name);
        step = (Button) findViewById(R.id.step);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_phone_num = et_phone_num.getText().toString();
                input_sm_code = et_sm_code.getText().toString();
                // No field checks are run before applying; the server decides whether the code is
                // valid.
                ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, getResources().getString(R.string.veritfy_sm_code_hint));
                ApplyCert(input_sm_code,StaticParameter.accountType_phone);
            }
        });
        tv_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_phone_num = et_phone_num.getText().toString();
                id_four_number_string = id_four_number.getText().toString();
                china_name_string = china_name.getText().toString();
                // Same 15- or 17-plus-one ID pattern as the reset screen; the ID is checked first,
                // then the phone, then the name.
                Pattern pattern1 = Pattern.compile("^(\\d{15}|\\d{17}[\\dx])$", Pattern.CASE_INSENSITIVE);
                Matcher matcher1 = pattern1.matcher(id_four_number_string);
                if(id_four_number_string==null||"".equals(id_four_number_string)){
                    ShowPromptWindowUtil.getInstance().showToast(activity,"身份证号码不能为空");
                }else if(!matcher1.matches()){
                    ShowPromptWindowUtil.getInstance().showToast(activity,"请输入正确的身份证号");
                }else if (TextUtils.isEmpty(input_phone_num)) {
                    ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_phone_num_hint));
                } else if (!InputVerifyUtil.getInstance().isMobileNO(input_phone_num)) {
                    ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_right_phone_num_hint));
                }else if(TextUtils.isEmpty(id_four_number_string)){
                    ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_id_four_hint));
                }else if(!matcher1.matches()){
                    ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_sm_code_format_wrong));
                }else if(TextUtils.isEmpty(china_name_string)){
                    ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_china_name_hint));
                } else {
                    // The network is checked before the VPN login; without it error 28 is reported
                    // and no code is sent.
                    if (!ConnectUtil.isConnenct(context)) {
                        networkException("网络连接失败",28);
                        return;
                    }
                    VPNModule.getInstance().loginVPN(context, VPNModule.AUTH_USERNAME, VPNModule.AUTH_PASSWORD, new VPNModule.VpnCallBack() {
                        @Override
                        public void success() {//VPN开启成功
                            ShowPromptWindowUtil.getInstance().showProgressDiolag(activity,"验证码发送中");
                            String certFlag=null;
                            // With a credential already on the device, the request asks for the
                            // old certificate to be revoked; otherwise it reports that no
                            // certificate is present.
                            if (MSASDK.getInstance(context).isCredentialExist()) {
                                //为吊销旧证书做准备
                                certFlag = StaticParameter.existCert_rev_cart;
                            } else {
                                certFlag = StaticParameter.existCert_No_cart;
                            }
                            sendDyCode(StaticParameter.accountType_phone,certFlag,input_phone_num,null,id_four_number_string,china_name_string);
                        }

                        @Override
                        public void fail(String out) {
                            //VPN打开失败
                            openAuthVPNFail("安全链路建立失败",19);
                        }
                    });

                }
            }
        });
    }

    /**
     * application ID 请求发送验证码
     *
     * @param existCertificate 本机证书状态标识
     * @param accountOrPhone   原始账号或者手机号
     * @param input_password   登录密码
     * @param idCardNo         身份证号
     * @param personName       姓名
     */
    private void sendDyCode(final String accountType,final String existCertificate, final String accountOrPhone, final String input_password, final String idCardNo, final String personName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The original account is filled only when a credential exists and the caller
                // passed the HAS_LOCAL_APPCERT flag. If the user name cannot be read, the error is
                // posted and no request goes out.
                String certFlag = existCertificate;
                String originalAccount = null;
                if (mSdk.isCredentialExist() && StaticParameter.HAS_LOCAL_APPCERT.equals(existCertificate)) {//当前身份证书存在
                    MsaResult r = mSdk.getUserName();
                    if (r.errorId == 0) {
                        originalAccount = r.strValue;
                    } else {
                        certificateException(r);
                        return;
                    }
                }
                SendDynCodeBean sendDynCodeBean = new SendDynCodeBean();
                sendDynCodeBean.setAppCode(StaticParameter.appID);// 当前应用标识符
                sendDynCodeBean.setAccount(accountOrPhone);// 原始账号或者手机号
                sendDynCodeBean.setPassword(input_password);//登录密码
                sendDynCodeBean.setMachineCode(StaticParameter.MACHINE_CODE);// 移动端机器码
                sendDynCodeBean.setExistCertificate(certFlag);//本机证书状态标识
                sendDynCodeBean.setOriginalAccount(originalAccount);//本机已有证书的用户名
                sendDynCodeBean.setAppKey(StaticParameter.appKey);// 当前应用密钥
                sendDynCodeBean.setAccountType(accountType);//帐号类型
                sendDynCodeBean.setIdCardNo(idCardNo);//身份证号
                sendDynCodeBean.setPersonName(personName);//姓名
                HttpUtils.getInstance(context).authPwdAndReqSMSCode(sendDynCodeBean, StaticParameter.appID, input_name, input_password, StaticParameter.MACHINE_CODE, certFlag, originalAccount, StaticParameter.appKey, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        // The reply's certificate-limit flag chooses the path. When the limit is
                        // reached the handler offers to revoke the old certificates. Otherwise the
                        // local credential is revoked, the progress dialog closes and the
                        // 60-second resend countdown starts.
                        boolean ERROR_CODE_CERT_COUNT = (boolean) out.get("ERROR_CODE_CERT_COUNT_LIMIT");
                        if (ERROR_CODE_CERT_COUNT) {//证书已到最大数量
                            sendHandlerMessage(0,"",StaticParameter.Phone_Certificate_max);
                        } else {
                            if (mSdk.isCredentialExist()) {//撤销平台证书
                                mSdk.revokeCredential();
                            }
                            sendHandlerMessage(0,"",StaticParameter.NetReqNoTicketSuccess);
                            time.start();//获取验证码成功
                        }
                    }

                    @Override
                    public void CallBackError(String out) {
                        //请求失败,回调错误信息
                        networkException(out, 22);
                    }
                });
            }
        }).start();
    }


    /**
     * 手机号+短信验证码登录
     *
     * @param input_phone_num
     * @param input_sm_code
     */
    private void loginPhoneSMS(final String input_phone_num, final String input_sm_code) {
        // Checks the phone and code, builds bind request data, verifies the code on the server and
        // imports the returned certificate. After that it resets the PIN count to 5 and opens the
        // PIN setup screen.
        if (TextUtils.isEmpty(input_phone_num)) {
            ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_phone_num_hint));
        } else if (!InputVerifyUtil.getInstance().isMobileNO(input_phone_num)) {
            ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_right_phone_num_hint));
        } else if (TextUtils.isEmpty(input_sm_code)) {
            ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_sm_code_hint));
        } else {
            final MsaResult result = mSdk.makeUserBindRequestData();
            // A failed bind request stops here and goes to the handler before any network call.
            if (result.errorId != 0) {
                certificateException(result);
                return;
            }
            ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, getResources().getString(R.string.veritfy_sm_code_hint));
            new Thread(new Runnable() {
                @Override
                public void run() {//验证短信，申请证书
                    HttpUtils.getInstance(context).verifyAuthSMSCode("" + StaticParameter.appID, input_phone_num, input_sm_code, StaticParameter.appKey, "Android", result.strValue, new HttpUtils.CallBackData() {
                        @Override
                        public void CallBackFinish(Map<String, Object> out) {
                            SmsVerifyAndApplyCertBean smsVerifyAndApplyCertBean = (SmsVerifyAndApplyCertBean) out.get("success");
                            //导入平台证书
                            MsaResult bindResult = mSdk.importCredential(smsVerifyAndApplyCertBean.getCertData());
                            // Verify data is generated right after import, so a certificate that
                            // cannot sign is caught before the PIN screen opens.
                            if (bindResult.errorId == 0) {//导入证书成功 ,开始自动登录
                                final MsaResult r = mSdk.makeUserVerifyRequestData();
                                if (r.errorId != 0) {//自动登录出现异常
                                    certificateException(r);
                                } else {
                                    SPUtil.getInstance(context).setBooleanItem("isBUserCert", true);
                                    SPUtil.getInstance(context).setIntItem("inputPinAccount", 5);
                                    startActivityIntent(SETTING_PIN_LOGIN);
                                }
                            }
                        }
                        @Override
                        public void CallBackError(String out) {
                            networkException(out, 23);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The screen is reached after a code was just sent, so the countdown starts at once. Resending
     * uses the account and password from the intent extras.
     */
    private void initSMcodeView() {

        et_sm_code = (EditText) findViewById(R.id.et_sm_code);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        time.start();
        tv_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        insideAppResendSMSCode(getIntent().getStringExtra(StaticParameter.TRANSMIT_ACCOUNT), getIntent().getStringExtra(StaticParameter.TRANSMIT_PASSWORD));
                    }
                }).start();
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKBaseActivity.this.finish();
            }
        });
        bt_step = (Button) findViewById(R.id.bt_step);
        bt_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_sm_code = et_sm_code.getText().toString();
                loginSMS(input_sm_code);
            }
        });
    }

    private void loginSMS(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_sm_code_hint));
        } else if (smsCode.length() < 6) {
            ShowPromptWindowUtil.getInstance().showToast(activity, getResources().getString(R.string.input_sm_code_format_wrong));
        } else {
            ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, getResources().getString(R.string.veritfy_sm_code_hint));
            // SMS login on this screen applies for a certificate as a password-type account.
            ApplyCert(smsCode, StaticParameter.accountType_pw);
        }
    }

    /**
     * 本地短信验证码登录
     *
     * @param input_sm_code
     */
    private void outsideSMSLogin(final String input_sm_code) {
        // Verifies the code against the account extra. On success the VPN logs in with the
        // returned business credentials and the ticket is posted; errors use 24.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getInstance(context).authSMSCode(StaticParameter.appID, getIntent().getStringExtra(StaticParameter.TRANSMIT_ACCOUNT), input_sm_code, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        final UserVerifyBean userVerifyBean = (UserVerifyBean) out.get("success");
                        VPNModule.getInstance().loginVPN(context, userVerifyBean.getBusinessAccountName(), userVerifyBean.getBusinessAccountPwd(), new VPNModule.VpnCallBack() {
                            @Override
                            public void success() {//VPN开启成功，处理认证数据包建立信任通道
                                ShowPromptWindowUtil.getInstance().cancelProgressDiolag();
                                sendHandlerMessage(0, userVerifyBean.getAuthTicket(), StaticParameter.NetReqTicketSuccess);
                            }

                            @Override
                            public void fail(String out) {//VPN开启失败
                                openAuthVPNFail("安全链路建立失败", 15);
                            }
                        });
                    }

                    @Override
                    public void CallBackError(String out) {
                        networkException(out, 24);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the SDK's own result unchanged, so the handler reports its id and description as they
     * are.
     */
    private void certificateException(MsaResult r) {
        Message message = Message.obtain();
        message.obj = r;
        message.what = StaticParameter.CertificateException_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * 用户申请证书
     *
     * @param input_sm_code
     */

    private void ApplyCert(final String input_sm_code, final String accountType) {
        // Bind request data is built on the calling thread, and on error nothing is sent. After
        // the server accepts the code, any old credential is revoked before the new certificate is
        // imported.
        final MsaResult result = mSdk.makeUserBindRequestData();
        if (result.errorId != 0) {
            certificateException(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String accountName;
                //获取原始用户名
                if(StaticParameter.accountType_pw.equals(accountType)){
                    accountName = getIntent().getStringExtra(StaticParameter.TRANSMIT_ACCOUNT);
                } else {
                    accountName = input_phone_num;
                }
                HttpUtils.getInstance(context).authSMSCodeAndApplyCert(accountType,StaticParameter.appID, accountName, input_sm_code, result.strValue, "Android", StaticParameter.appKey, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        SmsVerifyAndApplyCertBean smsVerifyAndApplyCertBean = (SmsVerifyAndApplyCertBean) out.get("success");
                        boolean flag = MSASDK.getInstance(context).isCredentialExist();
                        if (flag) {//证书存在，提前吊销
                            MSASDK.getInstance(context).revokeCredential();
                        }
                        MsaResult r = mSdk.importCredential(smsVerifyAndApplyCertBean.getCertData());
                        if (r.errorId == 0) {//成功
                            final MsaResult MsaResult = mSdk.makeUserVerifyRequestData();
                            if (MsaResult.errorId != 0) {
                                certificateException(MsaResult);
                            } else {
                                // A password account logs in right away with the new certificate
                                // and the extra's password. A phone account stores its type,
                                // resets the PIN count to 5 and moves to PIN setup.
                                if(StaticParameter.accountType_pw.equals(accountType)){
                                    //设置当前账号类型为登录名
                                    SPUtil.getInstance(context).setStringItem("accountType",StaticParameter.accountType_pw);
                                    authPwdAndCert(StaticParameter.accountType_pw,StaticParameter.appID, getIntent().getStringExtra(StaticParameter.TRANSMIT_ACCOUNT), getIntent().getStringExtra(StaticParameter.TRANSMIT_PASSWORD), MsaResult.strValue, StaticParameter.MACHINE_CODE, StaticParameter.appKey);
                                } else {
                                    //设置当前账号类型为手机号
                                    SPUtil.getInstance(context).setStringItem("accountType",StaticParameter.accountType_phone);
                                    SPUtil.getInstance(context).setIntItem("inputPinAccount", 5);
                                    //手机号的登录页面申请证书，进入pin码设置界面
                                    sendHandlerMessage(0, "", StaticParameter.NetReqNoTicketSuccess);
                                    startActivityIntent(SETTING_PIN_LOGIN);
                                }
                            }
                        } else {//失败
                            certificateException(r);
                        }
                    }

                    @Override
                    public void CallBackError(String out) {
                        networkException(out, 24);
                    }
                });

            }
        }).start();
    }

    /**
     * Builds the name/password screen. It shows the bottom hint when a credential is stored and
     * applies the configured logo and title, then decides whether the phone-login entry is
     * visible.
     */
    private void initNamePwView() {
        sdk_logo = (ImageView) findViewById(R.id.sdk_logo);
        sdk_title = (TextView) findViewById(R.id.sdk_title);
        bottom_hint_message = (RelativeLayout) findViewById(R.id.bottom_hint_message);
        if (mSdk.isCredentialExist()) {
            bottom_hint_message.setVisibility(View.VISIBLE);
        } else {
            bottom_hint_message.setVisibility(View.GONE);
        }
        if (sdklogo != 0) {
            sdk_logo.setImageResource(sdklogo);
        }
        if (sdkTitle != null) {
            sdk_title.setText(sdkTitle);
        }
        et_name = (EditText) findViewById(R.id.et_name);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_step = (Button) findViewById(R.id.bt_step);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKBaseActivity.this.finish();
            }
        });
        bt_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_name = et_name.getText().toString();
                input_password = et_password.getText().toString();
                namePwLogin(input_name, input_password);
            }
        });
        line_phone_num_login = (LinearLayout) findViewById(R.id.line_phone_num_login);

        //判断如果是切换帐号，直接获取
        final int is_switch_account = getIntent().getIntExtra(StaticParameter.SWITCH_ACCOUNT, 0);
        // When switching account: with no app level, inside apps hide the phone entry and others
        // show it; otherwise it shows only for ALLOW_PHONE_LOGIN. Without a switch, only inside
        // apps hide it.
        if (is_switch_account == StaticParameter.is_switch_account) {
            String app_level = getIntent().getStringExtra(StaticParameter.APP_LEVEL);
            if (app_level == null) {
                if (StaticParameter.appType == StaticParameter.inside_app) {//如果是内部应用
                    line_phone_num_login.setVisibility(View.GONE);
                } else {
                    line_phone_num_login.setVisibility(View.VISIBLE);
                }
            } else if (StaticParameter.ALLOW_PHONE_LOGIN.equals(getIntent().getStringExtra(StaticParameter.APP_LEVEL))) {//允许手机号登录
                line_phone_num_login.setVisibility(View.VISIBLE);
            } else {
                line_phone_num_login.setVisibility(View.GONE);
            }
        } else if (StaticParameter.appType == StaticParameter.inside_app) {//如果是内部应用
            line_phone_num_login.setVisibility(View.GONE);
        }


        line_phone_num_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a switch the level is already known, so the phone screen opens directly;
                // otherwise the level is fetched from the server first.
                if (is_switch_account == StaticParameter.is_switch_account) {
                    startActivityIntent(PHONE_SM_CODE_LOGIN);
                } else {
                    ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "应用等级检测中");
                    getAppLevel();
                }
            }
        });
    }

    /**
     * 获取当前应用等级
     */
    private void getAppLevel() {
        // A missing network reports 28 before any VPN login. A VPN failure reports 19, and request
        // errors report 29.
        if (!ConnectUtil.isConnenct(context)) {
            networkException("网络连接失败", 28);
            return;
        }
        VPNModule.getInstance().loginVPN(context, VPNModule.AUTH_USERNAME, VPNModule.AUTH_PASSWORD, new VPNModule.VpnCallBack() {
            @Override
            public void success() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils.getInstance(context).getAppLevel(StaticParameter.appID, StaticParameter.appKey, StaticParameter.MACHINE_CODE, new HttpUtils.CallBackData() {
                            @Override
                            public void CallBackFinish(Map<String, Object> out) {
                                String appLevel = (String) out.get("appLevel");
                                // Allowed levels are posted with id 0, which the handler turns
                                // into opening the phone screen. Any other level is posted with id
                                // 1, which shows the not-allowed toast and hides the entry.
                                if (StaticParameter.ALLOW_PHONE_LOGIN.equals(appLevel)) {
                                    sendHandlerMessage(0, StaticParameter.ALLOW_PHONE_LOGIN, StaticParameter.GetAPPLevel);
                                } else {
                                    sendHandlerMessage(1, StaticParameter.NO_PHONE_LOGIN, StaticParameter.GetAPPLevel);
                                }
                            }

                            @Override
                            public void CallBackError(String out) {
                                networkException(out, 29);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void fail(String out) {
                openAuthVPNFail("安全链路建立失败",19);
            }
        });
    }

    /**
     * 账号密码登录
     */
    private void namePwLogin(final String input_name, final String input_password) {
        // Empty fields are rejected in order, name first. Otherwise the progress dialog opens and
        // the VPN attempt counter starts again at 1.
        if (TextUtils.isEmpty(input_name)) {
            ShowPromptWindowUtil.getInstance().showToast(activity, "请输入用户名");
        } else if (TextUtils.isEmpty(input_password)) {
            ShowPromptWindowUtil.getInstance().showToast(activity, "请输入密码");
        } else {
            ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "账号验证中...");
            vpnOpenTimes = 1;
            openVpn();
        }
    }

    private void openVpn() {
        // Each attempt, including a retry, checks the network first and reports 28 without one.
        if (!ConnectUtil.isConnenct(context)) { //没有网络时主动检查一次网络
            networkException("网络连接失败", 28);
            return;
        }
        VPNModule.getInstance().loginVPN(context, VPNModule.AUTH_USERNAME, VPNModule.AUTH_PASSWORD, new VPNModule.VpnCallBack() {
            @Override
            public void success() {
                // The fields set by the login click are sent, not values passed along the retry
                // chain.
                insideAppnamePwLogin(input_name, input_password);
            }
            @Override
            public void fail(String out) {
                // For example, the first failure raises the counter to 2 and retries, and the
                // second raises it to 3 and reports error 19.
                vpnOpenTimes ++;
                if(vpnOpenTimes<3){
                    openVpn();
                }else {
                    openAuthVPNFail("安全链路建立失败",19);
                }
            }
        });
    }


    /**
     * 带证书登录的密码验证
     *
     * @param input_name
     * @param input_password
     */
    private void insideAppnamePwLogin(final String input_name, final String input_password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The machine code is read again here rather than taken from StaticParameter, and
                // it is what the request sends.
                MsaResult r = mSdk.getMachineCode();
                LogUtil.d(TAG, "machine:  " + r.strValue);
                String certFlag = null;
                String originalAccount = null;
                // A stored credential adds the local-certificate flag and its user name; failing
                // to read that name stops the request.
                if (mSdk.isCredentialExist()) {//当前身份证书存在
                    certFlag = StaticParameter.HAS_LOCAL_APPCERT;
                    MsaResult m = mSdk.getUserName();
                    if (m.errorId == 0) {
                        originalAccount = m.strValue;
                    } else {
                        certificateException(m);
                        return;
                    }
                } else {
                    certFlag = StaticParameter.NO_LOCAL_APPCERT;
                }
                SendDynCodeBean sendDynCodeBean = new SendDynCodeBean();
                sendDynCodeBean.setAppCode(StaticParameter.appID);// 当前应用标识符
                sendDynCodeBean.setAccount(input_name);// 原始账号或者手机号
                sendDynCodeBean.setPassword(input_password);//登录密码
                sendDynCodeBean.setMachineCode(r.strValue);// 移动端机器码
                sendDynCodeBean.setExistCertificate(certFlag);//本机证书状态标识
                sendDynCodeBean.setOriginalAccount(originalAccount);//本机已有证书的用户名
                sendDynCodeBean.setAppKey(StaticParameter.appKey);// 当前应用密钥
                sendDynCodeBean.setAccountType(StaticParameter.accountType_pw);//帐号类型
                HttpUtils.getInstance(context).authPwdAndReqSMSCode(sendDynCodeBean, StaticParameter.appID, input_name, input_password, r.strValue, certFlag, originalAccount, StaticParameter.appKey, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        // When the limit is reached the handler offers revocation. Otherwise the
                        // local credential is revoked and the SMS screen opens carrying the name
                        // and password as extras, which that screen needs for resend and
                        // certificate login.
                        boolean ERROR_CODE_CERT_COUNT = (boolean) out.get("ERROR_CODE_CERT_COUNT_LIMIT");
                        if (ERROR_CODE_CERT_COUNT) {//证书已到最大数量
                            sendHandlerMessage(0,"",StaticParameter.Certificate_max);
                        } else {
                            if (mSdk.isCredentialExist()) {//撤销平台证书
                                mSdk.revokeCredential();
                            }
                            sendHandlerMessage(0,"",StaticParameter.NetReqNoTicketSuccess);
                            Intent intent = new Intent(activity, aClass);
                            intent.putExtra(loginType, SM_CODE_LOGIN);
                            intent.putExtra(StaticParameter.TRANSMIT_ACCOUNT, input_name);
                            intent.putExtra(StaticParameter.TRANSMIT_PASSWORD, input_password);
                            startActivity(intent);

                        }
                    }

                    @Override
                    public void CallBackError(String out) {
                        networkException(out, 21);
                    }
                });
            }
        }).start();
    }

    /**
     * 吊销重新注册
     *
     * @param input_name
     * @param input_password
     */
    private void pwRevokeCret(final String input_name, final String input_password) {
        // Repeats the password request after the user accepts revocation. The certificate flag is
        // the fixed value 2 and the original account is the entered name.
        ShowPromptWindowUtil.getInstance().showProgressDiolag(activity, "登录中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsaResult r = mSdk.getMachineCode();
                LogUtil.d(TAG, "machine:  " + r.strValue);
                MsaResult m = mSdk.getUserName();
                String certFlag = "2";
                String originalAccount = input_name;
                SendDynCodeBean sendDynCodeBean = new SendDynCodeBean();
                sendDynCodeBean.setAppCode(StaticParameter.appID);// 当前应用标识符
                sendDynCodeBean.setAccount(input_name);// 原始账号或者手机号
                sendDynCodeBean.setPassword(input_password);//登录密码
                sendDynCodeBean.setMachineCode(r.strValue);// 移动端机器码
                sendDynCodeBean.setExistCertificate(certFlag);//本机证书状态标识
                sendDynCodeBean.setOriginalAccount(originalAccount);//本机已有证书的用户名
                sendDynCodeBean.setAppKey(StaticParameter.appKey);// 当前应用密钥
                sendDynCodeBean.setAccountType(StaticParameter.accountType_pw);//帐号类型
                HttpUtils.getInstance(context).authPwdAndReqSMSCode(sendDynCodeBean, StaticParameter.appID, input_name, input_password, r.strValue, certFlag, originalAccount, StaticParameter.appKey, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        // The limit flag is read but does not choose the path; the local
                        // credential is revoked and the SMS screen opens either way.
                        boolean ERROR_CODE_CERT_COUNT = (boolean) out.get("ERROR_CODE_CERT_COUNT_LIMIT");
                        if (mSdk.isCredentialExist()) {//撤销平台证书
                            mSdk.revokeCredential();
                        }
                        sendHandlerMessage(0,"",StaticParameter.NetReqNoTicketSuccess);
                        Intent intent = new Intent(activity, aClass);
                        intent.putExtra(loginType, SM_CODE_LOGIN);
                        intent.putExtra(StaticParameter.TRANSMIT_ACCOUNT, input_name);
                        intent.putExtra(StaticParameter.TRANSMIT_PASSWORD, input_password);
                        startActivity(intent);
                    }

                    @Override
                    public void CallBackError(String out) {
                        networkException(out, 21);
                    }
                });
            }
        }).start();
    }

    /**
     * 重新发送验证码
     *
     * @param input_name
     * @param input_password
     */
    private void insideAppResendSMSCode(final String input_name, final String input_password) {
        // Resends the SMS code for the password flow, always with the no-local-certificate flag.
        // The original account goes into the bean but null is passed as the separate request
        // argument.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MsaResult r = mSdk.getMachineCode();
                LogUtil.d(TAG, "machine:  " + r.strValue);
                String certFlag = StaticParameter.NO_LOCAL_APPCERT;
                SendDynCodeBean sendDynCodeBean = new SendDynCodeBean();
                sendDynCodeBean.setAppCode(StaticParameter.appID);// 当前应用标识符
                sendDynCodeBean.setAccount(input_name);// 原始账号或者手机号
                sendDynCodeBean.setPassword(input_password);//登录密码
                sendDynCodeBean.setMachineCode(r.strValue);// 移动端机器码
                sendDynCodeBean.setExistCertificate(certFlag);//本机证书状态标识
                sendDynCodeBean.setOriginalAccount(input_name);//本机已有证书的用户名
                sendDynCodeBean.setAppKey(StaticParameter.appKey);// 当前应用密钥
                sendDynCodeBean.setAccountType(StaticParameter.accountType_pw);//帐号类型
                HttpUtils.getInstance(context).authPwdAndReqSMSCode(sendDynCodeBean, StaticParameter.appID, input_name, input_password, r.strValue, certFlag, null, StaticParameter.appKey, new HttpUtils.CallBackData() {
                    @Override
                    public void CallBackFinish(Map<String, Object> out) {
                        //保存服务端返回的序列号
                        sequenceId = (String) out.get("sequenceId");
                        time.start();
                    }

                    @Override
                    public void CallBackError(String out) {
                        networkException(out, 21);
                    }
                });
            }
        }).start();

    }

    /**
     * 相应界面跳转
     *
     * @param type
     */
    private void startActivityIntent(int type) {
        // Opens a new instance of the target class for the given screen type; the current screen
        // stays open unless the caller finishes it.
        Intent intent = new Intent(activity, aClass);
        intent.putExtra(loginType, type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; each button in this class gets its own anonymous listener.
        switch (v.getId()) {

        }
    }

    public void init(SDKConfigBean sdkConfigBean) {
        // Copies the host app's config into fields and static settings. The statics are shared by
        // every instance, so the latest call decides appID, appKey and appType for all screens.
        sdklogo = sdkConfigBean.getLogo();
        sdkTitle = sdkConfigBean.getTitle();
        activity = sdkConfigBean.getActivity();
        context = sdkConfigBean.getContext();
        aClass = sdkConfigBean.getaClass();
        StaticParameter.appType = sdkConfigBean.getAppType();
        StaticParameter.appID = sdkConfigBean.getAppID();
        StaticParameter.appKey = sdkConfigBean.getAppKey();
        StaticParameter.sdkTitle = sdkTitle;

        int auth_protocol = sdkConfigBean.getAuth_protocol();
        if (auth_protocol == 0) {
            HttpUrl.AUTH_IP = "http://" + sdkConfigBean.getAuth_host() + ":" + sdkConfigBean.getAuth_port();
        } else {
            HttpUrl.AUTH_IP = "https://" + sdkConfigBean.getAuth_host() + ":" + sdkConfigBean.getAuth_port();
        }
        // VPN_MODE 1 makes a successful ticket wait for the VpnService tunnel; the host and port
        // are the gateway for the VPN login.
        VPNModule.VPN_MODE = sdkConfigBean.getVpnMode();//设置模式,1时认证成功后建立SSL VPN隧道
        VPNModule.VPN_HOST = sdkConfigBean.getGw_host();
        VPNModule.VPN_PORT = sdkConfigBean.getGw_port();
        // The VPN auth username, password and server used by the pre-auth VPN logins come from
        // MsaSecStore rather than from the config.
        VPNModule.AUTH_USERNAME = MsaSecStore.read(0x2);
        VPNModule.AUTH_PASSWORD = MsaSecStore.read(0x3);
        VPNModule.AUTH_SERVER = MsaSecStore.read(0x4);
    }


    /**
     * 自定义键盘适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Serves the 12-key PIN pad in three columns. Positions 0 to 8 are digits 1 to 9, 9 is the
         * clear key and 10 is 0. Position 11 is the delete key, whose array entry is null.
         */
        @Override
        public int getCount() {
            return numbers.length;
        }

        @Override
        public String getItem(int position) {
            // Position 11 returns null explicitly, matching the null stored in the array.
            if (position != 11) {
                return numbers[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // View types: 0 for digits, 1 for clear (position 9) and 2 for delete (position 11),
            // which is why getViewTypeCount returns 3.
            if (position == 9 || position == 11) {
                if (position == 9) {
                    return 1;
                }
                return 2;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new view is inflated for every call and convertView is never reused, so each key
            // gets its own listener for its position.
            int type = getItemViewType(position);
            switch (type) {
                /**
                 * 取消按键，清空输入
                 */
                case 1:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_gride, null);
                    TextView txtKey1 = (TextView) convertView.findViewById(R.id.btn_keys);
                    txtKey1.setText(getItem(position));

                    txtKey1.setBackgroundColor(Color.parseColor("#DCDCDC"));
                    txtKey1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The clear key empties all entered digits at once.
                            passwordLayout.clearDate();
                        }
                    });
                    break;
                /**
                 * 设置删除按键
                 */
                case 2:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_gride_imge, null);
                    ImageView imgKey = (ImageView) convertView.findViewById(R.id.image_keys);
                    RelativeLayout deleteKey = (RelativeLayout) convertView.findViewById(R.id.delete_key);
                    deleteKey.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The delete key removes one digit.
                            passwordLayout.onKeyDelete();
                        }
                    });
                    break;
                /**
                 * 0~9按键
                 */
                default:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_gride, null);
                    TextView txtKey = (TextView) convertView.findViewById(R.id.btn_keys);
                    txtKey.setText(getItem(position));
                    convertView.setBackgroundColor(Color.WHITE);
                    txtKey.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            /**
                             * 第二次输入时再开输入框，隐藏密码输入错误提示
                             */
                            if (StaticParameter.loginFlag != VERIFY_PIN_LOGIN & hint_wrong_text != null) {
                                hint_wrong_text.setVisibility(View.INVISIBLE);
                            }
                            // Adds the digit to the layout; finishing the last box triggers the
                            // input-complete listener of the current screen.
                            passwordLayout.setContent(getItem(position));
                        }
                    });
                    break;
            }
            return convertView;
        }
    }


    /**
     * Counts down the resend link. Ticks keep it unclickable and show whole seconds left, and
     * onFinish makes it clickable with the re-verify text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Reads tv_count_down, so the screen must bind it before the timer starts; each SMS
            // screen binds it first.
            tv_count_down.setText("重新验证");
            tv_count_down.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_count_down.setClickable(false);
            // Integer division drops the fraction; for example 45800 ms shows as 45 seconds.
            tv_count_down.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }
}
