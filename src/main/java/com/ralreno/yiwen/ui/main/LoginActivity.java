/*
 * Drives the login screen: it checks the entered username, password and SMS code, then runs a
 * server-side login chain and opens the main screen. Each network callback turns its outcome into
 * a message for UIHandler, so the follow-up work runs on the main thread in a fixed order. After a
 * successful login the handler runs the user-update check, then getToken, getFunctionConf and
 * qryStaffRoles, fills AccountData from the role data, and initialises local data before
 * go2MainActivity. Intermediate results pass between steps through activity fields such as obj,
 * staffId, personalData, roleList and assistantPwd. A second entry path logs a work-assistant
 * account in automatically from onResume.
 */
package com.ralreno.yiwen.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.customview.keyboard.KeyboardUtil;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AccountDataStruct;
import com.ralreno.yiwen.bean.BaseBean;
import com.ralreno.yiwen.bean.FunctionConfBean;
import com.ralreno.yiwen.bean.GroupNumScalesBean;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.ServiceInfo;
import com.ralreno.yiwen.bean.SettingInfoData;
import com.ralreno.yiwen.bean.home.AddSusRelBean;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.controller.BaseController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.receiver.NetWorkStateReceiver;
import com.ralreno.yiwen.service.AlterService;
import com.ralreno.yiwen.ui.home.ForgetPasswordActivity;
import com.ralreno.yiwen.ui.mine.KickedLoginActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AntiHijackingUtil;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogMontioring;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.MD5Security;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements three callback interfaces: AccountController calls back onLogined when a login
 * attempt ends and dataBaseFinish when local user data has been written, and NetWorkStateReceiver
 * calls netListener on connectivity changes.
 */
public class LoginActivity extends BaseActivity implements AccountController.SyncListener, AccountController.UserDataToDataBaseListener, NetWorkStateReceiver.NetChangeListener {


    /**
     * Created in initController as an AccountController and cast back to that type wherever login,
     * assistant login or user-info calls are made.
     */
    public BaseController mController;
    AccountData acc;
    List<AccountDataStruct> accList;
    /**
     * Filled by setValues with the usernames from the controller's recent-login list.
     */
    ArrayAdapter adapter;
    EditText esUsername, etPassword, etCode;
    TextView error_info, codeTv, tv_company, forgetPwd, tvLogin;
    RelativeLayout rootL;
    ScrollView scrollView;
    String des = "android";
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy, so it
     * exists only between those two calls.
     */
    NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Message codes for UIHandler. Each network callback maps its outcome to one of these so the
     * handler can act on it on the main thread. The constants are private, so the numbers only
     * have to differ from one another within this class.
     */
    private static final int MSG_UPD_RESEND_SECOND = 11;
    private static final int MESSAGE_LOGIN_SUCCESS = 3;
    private static final int MESSAGE_LOGIN_FAIL = 1;
    private static final int MESSAGE_LOGIN_NETERROR = 5;
    private static final int EXIT_APP = 7;
    private static final int SUCCESS_PERSIONAL = 8;
    private static final int FAIL_PERSIONAL = 9;
    private static final int NULL_PERSIONAL = 10;
    private static final int SUCCESS_DYNAMIC_PWD = 12;
    private static final int FAIL_DYNAMIC_PWD = 13;
    private static final int FAIL_ROLE = 14;
    private static final int SUCCESS_KICK_PERSIONAL = 17;
    private static final int FAIL_KICK_PERSIONAL = 18;
    private static final int SUCCESS_TOKEN = 19;
    private static final int FAIL_TOKEN = 20;
    private static final int SIGNIN_MAIN_SUCCESS = 10011;
    private static final int SIGNIN_MAIN_FAIL = 10012;
    private static final int SIGNOUT_MAIN_SUCCESS = 10013;
    private static final int SIGNOUT_MAIN_FAIL = 10014;
    private static final int SERVICE_STATUS_SUCCESS = 24;
    private static final int SERVICE_STATUS_FAIL = 25;
    private static final int SMS_CHECK_SUCCESS = 26;
    private static final int SUCCESS_INIT_LOCAL = 23;
    private static final int EXIT_SYSTEM_SUCCESS = 32226;
    private static final int EXIT_SYSTEM_FAIL = 32225;
    private static final int USER_NEEDUPDAT_SUCCESS = 211110;
    private static final int USER_NEEDUPDAT_FAIL = 31111;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, which is the main thread. Callbacks from worker threads can therefore post here
     * safely to touch views.
     */
    UIHandler mUIHandler = new UIHandler(this);

    /**
     * Static so that UIHandler's cases can read it directly. It is set in MESSAGE_LOGIN_SUCCESS
     * and then passed along to checkUserUpdate, getToken, getFunctionConf and the sign-in calls.
     */
    static String staffId;
    private String turnScope;
    private String isAdmin;
    private String departmentId;
    private PersonalData personalData;
    /**
     * Holds the NetInterfaceStatusDataStruct from a successful (or network-error) onLogined.
     * SUCCESS_TOKEN hands it to getFunctionConf, and it then travels through qryStaffRoles to
     * SUCCESS_PERSIONAL and setUserInfoLoacal.
     */
    private Object obj;
    private ArrayList<String> roleList;
    private String leaderAdmin;
    /**
     * Countdown for the "resend code" button, started by MSG_UPD_RESEND_SECOND and cancelled in
     * onDestroy so no tick touches the views after the activity ends.
     */
    private TimeCount timer;
    /**
     * The im_username returned by a successful login. It stays empty if the response lacks that
     * key, and go2MainActivity passes it to log collection.
     */
    private static String virtual_id = "";
    private String default_service = "0";
    private BottomPopupWindow bottomPopupWindow;
    private KeyboardUtil keyboardUtil;

    /**
     * The result code of the last onLogined call, kept so that setUserInfoLoacal can pass it to
     * the controller's setUserInfo.
     */
    private String lo_status = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes every other activity from the application's stack, leaving this login screen as
        // the only one.
        MyApplication.getInstance().mActivityManager.popAllActivityExceptOne(LoginActivity.class);
        initContentView(R.layout.login);
        // FLAG_SECURE makes the window content secure, so it is kept out of screenshots and
        // non-secure displays while credentials are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initController();
        initViews();
        // Must run after initController, because it reads recent logins through mController and
        // fills the adapter created there.
        setValues();
        setListeners();
        showInfo();
        // Runs as soon as the screen opens and shows a service-suspension notice if the server
        // reports one. It is independent of the login chain.
        showUpgradeReminder();
        // Listens for CONNECTIVITY_ACTION. On each change the receiver calls netListener, which
        // re-evaluates the network error banner.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkStateReceiver = new NetWorkStateReceiver(this);
        registerReceiver(netWorkStateReceiver, mFilter);
    }

    /**
     * 获取登录时的提醒消息
     */
    private void showUpgradeReminder() {
        // The device ID is sent as resource_no so the server can decide whether this device should
        // see a suspension notice. The call needs the phone-state permission, which the annotation
        // only silences for lint.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        //获取设备号
        @SuppressLint("MissingPermission") final String DeviceId = telephonyManager.getDeviceId();
        final RequestParams params = new RequestParams(this);

        JSONObject objectBuilder = new JSONObject();
        objectBuilder.put("resource_no", DeviceId);
        params.applicationJson(objectBuilder);

        // The progress dialog opens in onStart and closes in onFinish, so it stays up for the
        // whole request whether it succeeds or fails.
        HttpRequest.post(Api.addSusRel, params, new BaseHttpRequestCallback<AddSusRelBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在加载", false);
            }

            @Override
            public void onSuccess(AddSusRelBean bean) {
                super.onSuccess(bean);
                // A null status, or any status other than "0", is treated as an error, and the
                // server's desc text is shown.
                if (StringUtils2.isNull(bean.getStatus()) || !bean.getStatus().equals("0")) {
                    toastToMessage(bean.getDesc());
                } else {
                    // The dialog appears only when is_show is exactly "Y". Any other value,
                    // including null, shows nothing.
                    if ("Y".equals(bean.getData().getIs_show())) {//暂停服务发布
                        View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.upload_dialog_view, null);
                        final TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                        TextView tips = (TextView) dialogView.findViewById(R.id.tips);
                        TextView detail = (TextView) dialogView.findViewById(R.id.detail);
                        tips.setText(bean.getData().getSuspend_theme());
                        detail.setText(bean.getData().getSuspend_desc());
                        cancel.setText("知道了");

                        // The dialog's only button dismisses it. The notice is informational and
                        // does not block login.
                        final CusDialog dialog = new CusDialog(LoginActivity.this, R.style.CustomProgressDialog);
                        dialog.showDialog(dialogView, 0, 0, 0, false);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });


                    }


                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent();
        intent.setClass(this, AlterService.class);
        // Stops the alert service that onStop may have started, so it runs only while this screen
        // is in the background.
        stopService(intent);
        refresh();
        String userAccount = getIntent().getStringExtra("username");
        String userPwd = getIntent().getStringExtra("password");
        // When both username and password arrive as extras, they are filled in and the login
        // button's click is triggered. This starts the same validation and SMS-check path as a
        // manual tap.
        if (!StringUtils2.isNull(userAccount) && !StringUtils2.isNull(userPwd)) {
            esUsername.setText(userAccount);
            etPassword.setText(userPwd);
            tvLogin.performClick();
        }
        // A phone extra only pre-fills the username field. It overrides any username set from
        // extras just above.
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            esUsername.setText(phone);
        }

        // For a work-assistant account: if a login is already marked active, exitSystem runs first
        // and its success message triggers assistantLogin. Otherwise assistantLogin is called
        // directly with the stored ticket and phone id.
        if (AccountData.getInstance().getIsAssistant()) {
            if (MyApplication.isLogining) {
                exitSystem();//【退出工作助手】
            } else {
                ((AccountController) mController).assistantLogin(
                        AccountData.getInstance().getTicket(), AccountData.getInstance().getAssistantPhoneId(), "1.0", mContext.getPackageName());
                //走工作助手登录逻辑
            }
        }
    }


    /**
     * Logs the current session out on the server and posts EXIT_SYSTEM_SUCCESS or
     * EXIT_SYSTEM_FAIL, carrying the server message. Only status "0" counts as success.
     */
    private void exitSystem() {
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct dataStruct) {
                    String status = dataStruct.getStatus();
                    // 0-成功
                    if ("0".equals(status)) {
                        Message message = mUIHandler.obtainMessage();
                        message.what = EXIT_SYSTEM_SUCCESS;
                        message.obj = dataStruct.getMessage();
                        mUIHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.obj = dataStruct.getMessage();
                        message.what = EXIT_SYSTEM_FAIL;
                        mUIHandler.sendMessage(message);
                    }
                }
            });
            // Exceptions thrown while building or starting the request are printed and swallowed.
            // In that case no message is posted and the assistant login does not proceed.
            netInterfaceWithUI.exitSystem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Api.Error_info is a shared flag: "0" hides the network error banner and "1" shows it.
        // Any other value leaves the banner as it was. A successful login resets the flag to "0".
        if (Api.Error_info.equals("0")) {
            error_info.setVisibility(View.GONE);
        } else if (Api.Error_info.equals("1")) {
            error_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void netListener() {
        refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that showInfo and the next onResume read the new extras
        // instead of the ones the activity was first started with.
        setIntent(intent);
        showInfo();
    }


    /**
     * 根据传递的参数判断是否显示密码
     */
    private void showInfo() {
        // A missing logInfo extra becomes "", and an empty value skips the pre-fill.
        String logInfo = getIntent().hasExtra("logInfo") ? getIntent().getStringExtra("logInfo") : "";

        // Reads the saved account name and password from AccountData. They are only written into
        // the fields when logInfo is non-empty.
        String showAccount = AccountData.getInstance().getAccountName();
        String showPassword = AccountData.getInstance().getPassword();
        if (!StringUtils2.isNull(logInfo)) {
            LogUtils.e(TAG, "showInfo accountname:" + AccountData.getInstance().getAccountName());
            esUsername.setText(showAccount);
            etPassword.setText(showPassword);
            // The "ImData" value additionally opens KickedLoginActivity over this screen.
            if ("ImData".equals(logInfo)) {
                startActivity(new Intent(LoginActivity.this, KickedLoginActivity.class));
            }
        }
    }

    public void initController() {
        // The database listener must be set before any login completes, because dataBaseFinish is
        // what moves the flow on to the main screen.
        mController = new AccountController(this);
        //为用户信息入库,添加默认监听
        ((AccountController) mController).setUserDataToDataBaseListener(this);

        // Created empty here and filled later by setValues, so initController must run first.
        adapter = new ArrayAdapter<String>(this, R.layout.editable_spinner_listitem);
    }

    public void initViews() {
        rootL = (RelativeLayout) findViewById(R.id.root);
        tvLogin = (TextView) findViewById(R.id.login_TV_Btn_login);
        esUsername = ((EditText) findViewById(R.id.login_ES_username));
        etPassword = ((EditText) findViewById(R.id.login_ET_password));
        codeTv = ((TextView) findViewById(R.id.getcodeTV));
        etCode = ((EditText) findViewById(R.id.login_ET_code));
        forgetPwd = ((TextView) findViewById(R.id.forgetPwd));
        error_info = ((TextView) findViewById(R.id.error_info));
        error_info.setOnClickListener(this);
    }

    public void setListeners() {
        ((AccountController) mController).setSyncListener(this);

        // Enables the login button only when both username and password are non-empty. The same
        // check sits in the password watcher, so an edit to either field re-evaluates it.
        esUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(esUsername.getText())
                        && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.login_btn_sel));
                    tvLogin.setClickable(true);
                } else {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.login_btn_default));
                    tvLogin.setClickable(false);
                }
                // The get-code button depends only on the username, because the SMS code is
                // requested for that value.
                if (!TextUtils.isEmpty(esUsername.getText())){
                    codeTv.setBackgroundColor(getResources().getColor(R.color.ver_code_blue));
                    codeTv.setClickable(true);
                }else {
                    codeTv.setBackgroundColor(getResources().getColor(R.color.ver_code_grey));
                    codeTv.setClickable(false);
                }


            }
        });
        // Updates only the login button. The code button's state is driven by the username watcher
        // alone.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(esUsername.getText())
                        && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.login_btn_sel));
                    tvLogin.setClickable(true);
                } else {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.login_btn_default));
                    tvLogin.setClickable(false);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 3018 && resultCode == RESULT_OK) {
            intent.getExtras().containsKey("key_country_code");
        }
    }

    public void setValues() {
        acc = AccountData.getInstance();
        // A null or empty result leaves the adapter empty.
        accList = ((AccountController) mController).findRecentLogin();
        // Clears old entries first, so calling setValues again does not add duplicate usernames.
        adapter.clear();
        if (accList != null && accList.size() > 0) {
            for (AccountDataStruct accountDataStruct : accList) {
                adapter.add(accountDataStruct.getUsername());
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Stops the alert service in case onStop started it before the activity was destroyed.
        Intent service = new Intent(LoginActivity.this, AlterService.class);
        stopService(service);
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Final step of a successful login, reached through SUCCESS_INIT_LOCAL. It loads group data
     * into the IM database, starts log collection with virtual_id and logs into IM. It then signs
     * other sessions of the same phone off, records a login log and opens the main activity with
     * selected extras copied over. finish() removes this screen so that back does not return to
     * it.
     */
    private void go2MainActivity() {
        /*查询群组信息进行入库*/
        getGroupOFType();
        // 对数据进行采集
        LogMontioring.getInstance().CollectionLog(getApplicationContext(),virtual_id);
        AppUtil.loginIM();
        // The local data and org-tree refresh runs only when the shared needupdatedata flag is set
        // and a username is known. The flag is then cleared, so the refresh does not repeat on
        // later logins.
        if (MyApplication.needupdatedata && !StringUtils2.isNull(AccountData.getInstance().getUsername())) {
            AccountController.getLocalData("", "");
            AccountController.CreateOrUpdateUserOrgTree();
            MyApplication.needupdatedata = false;
        }
        // An empty staffId is passed. The server is asked to drop other sessions for the bound
        // phone number and the newly generated IM resource.
        signInReject("", AccountData.getInstance().getBindphonenumber(), IMUtil.genIMResource());// 重复登录踢线
        loginLog();
        // deliverExtras must run before startActivity so that menu_tag and encryptInfo reach the
        // main screen.
        Intent mainIntent = AppUtil.getMainActIntent(this);
        deliverExtras(mainIntent);
        mainIntent.putExtra("come", "come");
        startActivity(mainIntent);
        finish();
    }

    /**
     * 记录登录日志
     */
    private void loginLog() {
        // Sends a login log record. Its result does not affect navigation, and both branches of
        // the status check are empty.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();

                    if ("0".equals(status)) {
                    } else {
                    }
                }
            });
            netInterfaceWithUI.loginLog(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirmation dialog. Confirming posts EXIT_APP, which tears down services,
        // the account, IM, notifications and the database.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle(R.string.exit).setMessage(R.string.dialog_message)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            Message msg = Message.obtain();
                            msg.what = EXIT_APP;
                            mUIHandler.sendMessage(msg);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        // Returns false for every key, so this method reports no key as consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login_TV_Btn_login:
                // Each check stops at the first missing field and shows which one is missing. The
                // password and code checks trim whitespace first, so spaces alone count as empty.
                if (StringUtils2.isNull(esUsername.getText().toString()) || esUsername.getText().toString().length() == 0) {
                    toastToMessage(getString(R.string.please_enter) + getString(R.string.username_or_mobile));
                    return;
                }
                if (StringUtils2.isNull(etPassword.getText().toString()) || etPassword.getText().toString().trim().length() == 0) {
                    toastToMessage(getString(R.string.please_enter) + getString(R.string.password));
                    return;
                }

                // The SMS code is required even though it is verified only later, by checkyzm on
                // the server.
                if (StringUtils2.isNull(etCode.getText().toString()) || etCode.getText().toString().trim().length() == 0) {
                    toastToMessage(getString(R.string.please_enter) + getString(R.string.verificode));
                    return;
                }


                {
                    // A trimmed password under 8 characters, or one that fails
                    // StringUtils2.isSuit, blocks login. A dialog then offers a password reset via
                    // ForgetPasswordActivity, pre-filled with the typed username. Example: "Ab1!"
                    // has length 4, so the dialog is shown and no request is sent.
                    if (etPassword.getText().toString().trim().length() < 8 || !StringUtils2.isSuit(etPassword.getText().toString())) {
                        DialogUtils.showOneTipDialog(mContext,
                                "亲爱的用户，根据集团公司对网络安全工作统一要求，需对易问系统密码做进一步加固处理，系统检测到您的密码强度较低，必须重置密码后方可登陆，新密码需满足：8—16位，包括数字、小写字母、大写字母、特殊符号等至少三种。",
                                "重置密码",
                                new AlertDialogListener() {
                                    @Override
                                    public void rightClick() {
                                        Intent intent;
                                        intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                                        intent.putExtra("tag", "LoginActivity");
                                        intent.putExtra("phone", esUsername.getText().toString());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void leftClick() {
                                    }
                                });

                        return;
                    }
                }
                // Login is not started here. checkyzm verifies the SMS code first, and only
                // SMS_CHECK_SUCCESS calls the controller's login.
                checkyzm();
                break;


            case R.id.forgetPwd:
                Intent intent;
                intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("tag", "LoginActivity");
                intent.putExtra("phone", esUsername.getText().toString());
                startActivity(intent);
                break;
            case R.id.getcodeTV:
                // The click handler repeats the username check, because the button's clickable
                // state may be stale or the tap may come from elsewhere.
                if (StringUtils2.isNull(esUsername.getText().toString())) {
                    Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT).show();
                } else {
                    getSmsSyzm();
                }

                break;

            case R.id.error_info:
                // Opens the system Wi-Fi settings when the network error banner is tapped.
                Intent i = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 获取服务状态
     */
    private void getServiceStatus() {
        // Fetches the current service state for calibre roles. On status "0" the ServiceInfo
        // object goes to SERVICE_STATUS_SUCCESS, which decides whether to sign in or out. Other
        // statuses send the server message to SERVICE_STATUS_FAIL for a toast.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message message = mUIHandler.obtainMessage();
                        message.what = SERVICE_STATUS_SUCCESS;
                        message.obj = netInterfaceStatusDataStruct.getObj();
                        mUIHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        message.what = SERVICE_STATUS_FAIL;
                        mUIHandler.sendMessage(message);
                    }
                }
            });
            netInterfaceWithUI.getServiceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询坐席角色
     */
    private void qryStaffRoles(final String staffId, final NetInterfaceStatusDataStruct dataStruct) {
        // The dataStruct passed in is the login result, not the role response. It is forwarded
        // untouched in the SUCCESS_PERSIONAL message so that setUserInfoLoacal receives the login
        // data.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    // The role fields are written to activity fields before SUCCESS_PERSIONAL is
                    // posted, because the handler reads personalData, roleList, isAdmin,
                    // turnScope, leaderAdmin and departmentId from the activity, not from the
                    // message.
                    if ("0".equals(status)) {
                        personalData = (PersonalData) netInterfaceStatusDataStruct.getObj();
                        ArrayList<String> rolesList = personalData.rolesList;
                        if (rolesList != null && rolesList.size() > 0) {
                            roleList = rolesList;
                            turnScope = personalData.turnScope;
                            isAdmin = personalData.isAdmin;
                            leaderAdmin = personalData.leaderview_target_group_id;
                            departmentId = personalData.departmentId;
                            default_service = personalData.default_service;
                            Message message = mUIHandler.obtainMessage();
                            message.what = SUCCESS_PERSIONAL;
                            message.obj = dataStruct;
                            mUIHandler.sendMessage(message);
                        } else {
                            // A success status with a null or empty role list is treated as a role
                            // error, not as success.
                            mUIHandler.sendEmptyMessage(FAIL_ROLE);
                        }
                    } else if ("0007".equals(status)) {
                        mUIHandler.sendEmptyMessage(NULL_PERSIONAL);
                    } else {
                        mUIHandler.sendEmptyMessage(FAIL_PERSIONAL);
                    }
                }
            });
            netInterfaceWithUI.qryStaffRoles(staffId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 签入签出
     */
    private void signInOrOut(final String sign_type, String resource, String staffId) {
        // A sign_type of "0" is a sign-in and any other value is a sign-out. The result sets
        // MyApplication.work through the matching SIGNIN or SIGNOUT message, and failures carry
        // the server message for display.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        if ("0".equals(sign_type)) {
                            mUIHandler.sendEmptyMessage(SIGNIN_MAIN_SUCCESS);
                        } else {
                            mUIHandler.sendEmptyMessage(SIGNOUT_MAIN_SUCCESS);
                        }
                    } else {
                        Message message = Message.obtain();
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        if ("0".equals(sign_type)) {
                            message.what = SIGNIN_MAIN_FAIL;
                        } else {
                            message.what = SIGNOUT_MAIN_FAIL;
                        }
                        mUIHandler.sendMessage(message);
                    }
                }
            });
            netInterfaceWithUI.signInOrOut(sign_type, resource, staffId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onCheckContactsed(String phone, String isContact, String password, String versionUpMsg) {

    }

    @Override
    public void onLogined(String resultCode, String resultMsg, AccountData account, Object obj, boolean isAss) {
        // lo_status and isAssistant are stored before the message is sent, because later steps
        // (getToken, setUserInfoLoacal, MESSAGE_LOGIN_SUCCESS) read these fields.
        this.lo_status = resultCode;
        this.isAssistant = isAss;
        Message msg = Message.obtain();
        // Result code "0" is a login the server accepted. It still counts as a failure when the
        // response JSON has no provinceCode or a null one.
        if ("0".equals(lo_status)) {//登录成功
            AccountData.getInstance().setIsGlobal("0");
            try {
                org.json.JSONObject objJson = (org.json.JSONObject) ((NetInterfaceStatusDataStruct) obj).getObj();
                // If reading the JSON throws JSONException, the message is still sent with what
                // left at 0, and it falls into the handler's default branch.
                if (objJson.isNull("provinceCode")) {
                    msg.what = MESSAGE_LOGIN_FAIL;
                    msg.obj = resultMsg;
                } else {
                    msg.what = MESSAGE_LOGIN_SUCCESS;
                    this.obj = obj;
                    // Missing staff_id, im_username or PWD_MD5 keys fall back to "". PWD_MD5 is
                    // used as the token password on the assistant path.
                    msg.obj = objJson.has("staff_id") ? objJson.getString("staff_id") : "";
                    virtual_id = objJson.has("im_username") ? objJson.getString("im_username") : "";
                    assistantPwd = objJson.has("PWD_MD5") ? objJson.getString("PWD_MD5") : "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("-1".equals(lo_status)) {
            msg.what = MESSAGE_LOGIN_NETERROR;
            this.obj = obj;
        } else {
            msg.what = MESSAGE_LOGIN_FAIL;
            msg.obj = resultMsg;
        }
        // One message is sent per call, and which case runs depends on the branches above.
        mUIHandler.sendMessage(msg);
    }

    String phone;
    private boolean isAssistant = false;
    private String assistantPwd;


    /**
     * Copies only the menu_tag and encryptInfo extras. Anything else this activity received is not
     * passed to the main screen.
     */
    private void deliverExtras(Intent intent) {
        if (getIntent().hasExtra("menu_tag"))
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));

        if (getIntent().hasExtra("encryptInfo"))
            intent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
    }


    /**
     * 重复登录踢线
     */
    private void signInReject(String staffId, String phone, String imResource) {
        // Both outcomes are posted, but the handler ignores SUCCESS_KICK_PERSIONAL and
        // FAIL_KICK_PERSIONAL alike, so the outcome does not affect navigation.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        mUIHandler.sendEmptyMessage(SUCCESS_KICK_PERSIONAL);
                    } else {
                        mUIHandler.sendEmptyMessage(FAIL_KICK_PERSIONAL);
                    }
                }
            });
            netInterfaceWithUI.signInReject(staffId, phone, imResource);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 登陆成功--获取token
     */
    public void getToken(final String staffId) {
        // For a normal login the typed password is hashed with MD5Security.md5Base64 and prefixed
        // with "{MD5}". If hashing throws, newPassword stays "" and the value sent is just
        // "{MD5}".
        String newPassword = "";
        final String finalNewPassword;
        // An assistant login has no typed password, so it uses the PWD_MD5 value saved from the
        // login response as is.
        if (isAssistant) {
            finalNewPassword = assistantPwd;
        } else {
            try {
                newPassword = MD5Security.md5Base64(etPassword.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finalNewPassword = "{MD5}" + newPassword;
        }
        // NetInterface_YiWen.getToken returns its result directly, so it runs on a worker thread
        // and hands the outcome back through mUIHandler. The token object goes out only on status
        // "0".
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetInterface_YiWen netInterface_yiWen = new NetInterface_YiWen(LoginActivity.this);
                NetInterfaceStatusDataStruct dataStruct = netInterface_yiWen.getToken(staffId, finalNewPassword);
                Message message = mUIHandler.obtainMessage();
                if ("0".equals(dataStruct.getStatus())) {
                    message.obj = dataStruct.getObj();
                    message.what = SUCCESS_TOKEN;
                } else {
                    message.what = FAIL_TOKEN;
                }
                mUIHandler.sendMessage(message);
            }
        }).start();

    }


    private CusDialog cusDialog;

    /**
     * Shows the "logging in" dialog. It is stored in cusDialog so that failure cases,
     * getFunctionConf.onFinish, dataBaseFinish and onDestroy can dismiss it.
     */
    private void questionForward() {
        View loadingView = LayoutInflater.from(LoginActivity.this).inflate(
                R.layout.activityloadingtopic, null);
        TextView tv_content = (TextView) loadingView.findViewById(R.id.tv_content);
        tv_content.setText("登录中...");

        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(loadingView, 0, 0, 0, false);
    }

    @Override
    public void dataBaseFinish() {
        // Called by AccountController once local user data is stored. The loading dialog is
        // dismissed here as well as in the earlier steps.
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
        // Posting through the handler moves the navigation onto the main thread, whichever thread
        // calls this method.
        mUIHandler.sendEmptyMessage(SUCCESS_INIT_LOCAL);
    }

    /**
     * 登陆成功后，异步初始化本地通讯录
     */
    public void setUserInfoLoacal(final NetInterfaceStatusDataStruct data) {
        // setUserInfo runs on a new thread, so populating groups, contacts and apps does not block
        // the UI. Its completion arrives through dataBaseFinish.
        new Thread(new Runnable() {

            @Override
            public void run() {
                //初始化用户本地群组、联系人、应用信息
                ((AccountController) mController).setUserInfo(acc, lo_status, data);
            }
        }).start();
    }

    /**
     * Drives the code button's countdown. Each tick keeps the button disabled and shows whole
     * seconds left, and onFinish restores the "get code" label and makes the button clickable
     * again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeTv.setEnabled(true);
            codeTv.setClickable(true);
            codeTv.setTextColor(getResources().getColor(R.color.white));
            codeTv.setText("获取验证码");
            codeTv.setBackground(getResources().getDrawable(R.drawable.label_blue_corner));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeTv.setEnabled(false);
            codeTv.setTextColor(getResources().getColor(R.color.white));
            codeTv.setBackground(getResources().getDrawable(R.drawable.label_blue_corner));
            // Integer division drops the remainder. For example, 59400 ms left shows 59, and a
            // first tick just under 60000 shows 59, not 60.
            codeTv.setText(String.valueOf(millisUntilFinished / 1000) + "秒");
            codeTv.setClickable(false);
        }
    }

    /**
     * 判断升级信息
     */
    public void checkUserUpdate() {
        // Uses the application context. Both the success and failure messages lead to getToken, so
        // this check never blocks the login chain; it only happens first.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(MyApplication.getInstance().getApplicationContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    Message message = mUIHandler.obtainMessage();
                    if ("0".equals(status)) {
                        message.what = USER_NEEDUPDAT_SUCCESS;
                        message.obj = netInterfaceStatusDataStruct.getObj();
                    } else {
                        message.what = USER_NEEDUPDAT_FAIL;
                    }
                    mUIHandler.sendMessage(message);
                }
            });
            netInterfaceWithUI.checkUserUpdate();
        } catch (Exception e) {
            Log.e("报错", e.getMessage());
        }
    }

    /**
     * Sends token and staff_id AES-encrypted with Api.AESContactPassword, with easkEncryptType "2"
     * marking the scheme. A null bean or a non-"0" status leaves the local table untouched and
     * skips the sub-group request.
     */
    private void getGroupOFType() {
        RequestParams params = new RequestParams(this);
        JSONObject objectBuilder = new JSONObject();
        objectBuilder.put("token", AccountData.getInstance().getSessionId());
        objectBuilder.put("staff_id", AccountData.getInstance().getStaffId());
        String strJson = objectBuilder.toString();
        JSONObject objectEncrypt = new JSONObject();
        objectEncrypt.put("easkEncryptType", "2");//AES加密
        objectEncrypt.put("easkEncryptData", AESEncrypt.encrypt(strJson, Api.AESContactPassword));
        params.applicationJson(objectEncrypt);

        HttpRequest.post(Api.ALL_NUM_SCALES, params, 5000L, new BaseHttpRequestCallback<GroupNumScalesBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(GroupNumScalesBean groupNumScalesBean) {
                super.onSuccess(groupNumScalesBean);
                if (groupNumScalesBean == null || !"0".equals(groupNumScalesBean.getSTATUS())) {
                    return;
                }
                //插入统计接口需要的参数
                IMDataDB.getInstance().deleteTable();
                if (groupNumScalesBean.getRESULT() != null) {
                    for (int i = 0; i < groupNumScalesBean.getRESULT().size(); i++) {
                        GroupNumScalesBean.RESULTBean resultBean = groupNumScalesBean.getRESULT().get(i);
                        IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(), resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());
                    }
                }
                // The sub-group request starts only after the main group rows are inserted. Its
                // rows are appended to the freshly cleared table, not replacing it.
                getSupGroupOFType();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * 查询子群组信息
     */
    private void getSupGroupOFType() {
        // Unlike getGroupOFType, this request sends token and staff_id as plain JSON. It only
        // inserts rows and does not clear the table.
        RequestParams params = new RequestParams(this);

        JSONObject objectBuilder = new JSONObject();
        objectBuilder.put("token", AccountData.getInstance().getSessionId());
        objectBuilder.put("staff_id", AccountData.getInstance().getStaffId());
        params.applicationJson(objectBuilder);
        HttpRequest.post(Api.ALL_SUP_NUM_SCALES, params, 5000L, new BaseHttpRequestCallback<GroupNumScalesBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(GroupNumScalesBean groupNumScalesBean) {
                super.onSuccess(groupNumScalesBean);
                if (groupNumScalesBean == null || !"0".equals(groupNumScalesBean.getSTATUS())) {
                    return;
                }
                //初始化本地数据库
                if (groupNumScalesBean.getRESULT() != null) {
                    for (int i = 0; i < groupNumScalesBean.getRESULT().size(); i++) {
                        GroupNumScalesBean.RESULTBean resultBean = groupNumScalesBean.getRESULT().get(i);
                        IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(), resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Fetches per-user feature switches and stores consigner, questionnaire and knowledge-centre
     * flags in AccountData. The staffId parameter is only forwarded to qryStaffRoles, while the
     * request body uses AccountData's stored staff id.
     */
    private void getFunctionConf(final String staffId, final NetInterfaceStatusDataStruct dataStruct) {
        RequestParams params = new RequestParams(this);

        JSONObject objectBuilder = new JSONObject();
        objectBuilder.put("token", AccountData.getInstance().getSessionId());
        objectBuilder.put("staff_id", AccountData.getInstance().getStaffId());
        String strJson = objectBuilder.toString();
        JSONObject objectEncrypt = new JSONObject();
        objectEncrypt.put("easkEncryptType", "2");//AES加密
        objectEncrypt.put("easkEncryptData", AESEncrypt.encrypt(strJson, Api.AESContactPassword));

        params.applicationJson(objectEncrypt);
        HttpRequest.post(Api.FUNCTION_CONF, params, 5000L, new BaseHttpRequestCallback<FunctionConfBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(FunctionConfBean functionConfBean) {
                super.onSuccess(functionConfBean);
                // A null bean or a non-"0" status shows a failure toast and stops the chain, so
                // qryStaffRoles is not called and login does not finish.
                if (functionConfBean == null || !"0".equals(functionConfBean.getSTATUS())) {
                    toastToMessage(getResources().getString(R.string.fail));
                    return;
                }
                FunctionConfBean.FUNCTIONMAPBean functionMap = functionConfBean.getFUNCTION_MAP();
                if (functionMap != null) {
                    try {
                        AccountData.getInstance().setConsigner(functionMap.getConsigner());
                        AccountData.getInstance().setQuestionnaire(functionMap.getQuestionnaire());
                        AccountData.getInstance().setKnowledgeOpenState(functionMap.getKnowledge_center());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Role lookup is the next step and receives the login data struct so that
                // SUCCESS_PERSIONAL can pass it on.
                qryStaffRoles(staffId, dataStruct);

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                toastToMessage(getResources().getString(R.string.fail));

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the loading dialog once this request ends, whatever the outcome.
                if (cusDialog != null){
                    cusDialog.dismiss();
                }
            }
        });

    }

    /**
     * Requests an SMS code for the typed username as mobile. A "0" status posts
     * MSG_UPD_RESEND_SECOND with arg1 60 to start the countdown. Any other status shows the
     * server's desc and posts arg1 -1, which restores the button.
     */
    private void getSmsSyzm() {
        RequestParams params = new RequestParams(this);

        JSONObject objectBuilder = new JSONObject();
        objectBuilder.put("mobile", esUsername.getText().toString());
        params.applicationJson(objectBuilder);
        HttpRequest.post(Api.Login_Smsyzm, params, 5000L, new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                super.onSuccess(baseBean);
                if ("0".equals(baseBean.getStatus())) {
                    Message msg = new Message();
                    msg.arg1 = 60;
                    msg.what = MSG_UPD_RESEND_SECOND;
                    mUIHandler.sendMessage(msg);
                } else {
                    Toast.makeText(mContext, baseBean.getDesc(), Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.arg1 = -1;
                    msg.what = MSG_UPD_RESEND_SECOND;
                    mUIHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Verifies the typed code for the typed username. Only status "0" posts SMS_CHECK_SUCCESS,
     * which starts the real login. Any other status shows the server's desc, and the user stays on
     * the form.
     */
    private void checkyzm() {
        RequestParams params = new RequestParams(this);

        JSONObject objectBuilder = new JSONObject();
        objectBuilder.put("mobile", esUsername.getText().toString());
        objectBuilder.put("yzm", etCode.getText().toString());
        params.applicationJson(objectBuilder);
        HttpRequest.post(Api.Login_Checkyzm, params, 5000L, new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                super.onSuccess(baseBean);
                if ("0".equals(baseBean.getStatus())) {
                    mUIHandler.sendEmptyMessage(SMS_CHECK_SUCCESS);
                } else {
                    Toast.makeText(mContext, baseBean.getDesc(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }


    /**
     * Runs every step of the login chain on the main thread. It reaches the activity through a
     * WeakReference, and as an inner class it can also read and assign the outer fields directly,
     * as it does with timer.
     */
    private class UIHandler extends Handler {

        WeakReference<LoginActivity> mActivity;

        UIHandler(LoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Every case dereferences theActivity without a null check, so each case depends on
            // the activity still being reachable when the message is handled.
            final LoginActivity theActivity = mActivity.get();

            switch (msg.what) {
                // Only status_type "0" leads to a server call: default_status "0" signs in and "1"
                // signs out, each after setting the matching service type. With status_type "1",
                // only the local service type is set, from current_status. Any other combination
                // changes nothing.
                case SERVICE_STATUS_SUCCESS:
                    ServiceInfo info = (ServiceInfo) msg.obj;
                    if ("0".equals(info.status_type)) {
                        if ("0".equals(info.default_status)) {
                            AccountData.getInstance().setServiceType("0");
                            theActivity.signInOrOut("0", IMUtil.genIMResource(), staffId);
                        } else if ("1".equals(info.default_status)) {
                            AccountData.getInstance().setServiceType("1");
                            theActivity.signInOrOut("1", IMUtil.genIMResource(), staffId);
                        }
                    } else if ("1".equals(info.status_type)) {
                        if ("0".equals(info.current_status)) {
                            AccountData.getInstance().setServiceType("0");
                        } else if ("1".equals(info.current_status)) {
                            AccountData.getInstance().setServiceType("1");
                        }
                    }
                    break;
                case SERVICE_STATUS_FAIL:
                    Toast.makeText(theActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // Failure cases dismiss the loading dialog before the toast so the user can retry
                // from the form.
                case FAIL_PERSIONAL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage("获取人员信息出错，请稍后再试");
                    break;
                case NULL_PERSIONAL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage(theActivity.getString(R.string.null_expert));
                    break;
                // The kick-off result is received but deliberately causes no action.
                case SUCCESS_KICK_PERSIONAL:
                case FAIL_KICK_PERSIONAL:
                    break;
                // MyApplication.work mirrors the sign state: true after a successful sign-in or a
                // failed sign-out, and false after a successful sign-out or a failed sign-in.
                case SIGNOUT_MAIN_SUCCESS:
                    MyApplication.work = false;
                    break;
                case SIGNOUT_MAIN_FAIL:
                    MyApplication.work = true;
                    InfoToast.getInstance();
                    InfoToast.makeText(theActivity, "签出失败，请稍后再试", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case SIGNIN_MAIN_SUCCESS:
                    MyApplication.work = true;
                    break;
                case SIGNIN_MAIN_FAIL:
                    MyApplication.work = false;
                    String SignInFail = (String) msg.obj;
                    InfoToast.getInstance();
                    InfoToast.makeText(theActivity, SignInFail, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case SUCCESS_TOKEN:
                    // An empty-string token means the account has no login permission, and the
                    // chain stops here. A null token skips this check and continues.
                    if (msg.obj != null && "".equals((String) msg.obj)) {
                        theActivity.toastToMessage("您暂无权限登录");
                        return;
                    }
                    // For normal logins the form fields are checked again, because the chain later
                    // reads them for username and password. Assistant logins skip this since their
                    // fields may be empty.
                    if (!theActivity.acc.getIsAssistant()) {
                        if (StringUtils2.isNull(theActivity.esUsername.getText().toString()) || theActivity.esUsername.getText().toString().length() == 0) {
                            theActivity.toastToMessage(theActivity.getString(R.string.please_enter) + theActivity.getString(R.string.username_or_mobile));
                            return;
                        }
                        if (StringUtils2.isNull(theActivity.etPassword.getText().toString()) || theActivity.etPassword.getText().toString().trim().length() == 0) {
                            theActivity.toastToMessage(theActivity.getString(R.string.please_enter) + theActivity.getString(R.string.password));
                            return;
                        }
                    }
                    // Continues the chain with the login data kept in obj since onLogined.
                    theActivity.getFunctionConf(staffId, (NetInterfaceStatusDataStruct) theActivity.obj);
                    break;
                case FAIL_TOKEN:
                    if (theActivity.cusDialog != null){
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage("获取token失败，请稍后再试");
                    break;
                case FAIL_ROLE:
                    theActivity.toastToMessage(theActivity.getString(R.string.login_role_error));
                    break;
                // Shows a progress dialog, then cleans up on a worker thread. The finally block
                // hides the dialog and broadcasts "com.exit.app" even if cleanup throws, so
                // listeners of that action are notified either way.
                case EXIT_APP:
                    try {
                        theActivity.showProgressDialog(R.string.exiting, false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    AppUtil.stopAllServices();
                                    if (theActivity.acc != null) {
                                        theActivity.acc.clearCurrAcc();
                                    }
                                    AppUtil.exitIM();
                                    AppUtil.cancelNotis();
                                    AppUtil.closeDB();
                                } catch (Exception e) {
                                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                                } finally {
                                    theActivity.hideProgressDialog();
                                    Intent intent = new Intent();
                                    intent.setAction("com.exit.app");
                                    theActivity.sendBroadcast(intent);
                                }
                            }
                        }).start();
                    } catch (final Exception e) {
                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                    }
                    break;
                // Clears isLogining so that a later assistant entry does not try exitSystem first,
                // and clears the current account so no partial login data remains.
                case MESSAGE_LOGIN_FAIL:
                    MyApplication.isLogining = false;
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.acc.clearCurrAcc();
                    String message = (String) msg.obj;
                    // An empty server message is replaced by the login and fail strings joined
                    // with a space.
                    if (StringUtils2.isNull(message)) {
                        message = theActivity.getString(R.string.login) + " " + theActivity.getString(R.string.fail);
                    }
                    theActivity.toastToMessage(message);
                    break;
                case MESSAGE_LOGIN_NETERROR:
                    MyApplication.isLogining = false;
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage(theActivity.getString(R.string.network_error_retry));
                    break;
                case MESSAGE_LOGIN_SUCCESS:
                    // isLogining is set here, and onResume reads it to decide whether an assistant
                    // entry must log out first.
                    MyApplication.isLogining = true;
                    Api.Error_info = "0";
                    MyApplication.getInstance().isShowLock = false;
                    staffId = (String) msg.obj;
                    // clearCurrAcc runs before setStaffId so that values from a previous account
                    // are gone before the new staff id and account name are stored.
                    theActivity.acc.clearCurrAcc();
                    theActivity.acc.setStaffId(staffId);
                    // The assistant marker is stored as a string; getIsAssistant later reads it as
                    // a boolean for the token and password choices.
                    if (theActivity.isAssistant) {
                        SettingInfoData.getInstance().setIsNewFirstLoad(false);
                        theActivity.acc.setIsAssistant("workAssistant");
                    } else {
                        theActivity.acc.setIsAssistant("notWorkAssistant");
                    }
                    theActivity.acc.setAccountName(theActivity.esUsername.getText().toString());

                    theActivity.checkUserUpdate();//获取升级信息
                    break;
                case SUCCESS_PERSIONAL:

                    // Copies the role and profile data that qryStaffRoles saved on the activity
                    // into AccountData. This has to happen before setUserInfoLoacal, which passes
                    // acc to the controller.
                    theActivity.acc.setUsername(theActivity.esUsername.getText().toString());
                    theActivity.acc.setBindUsername(theActivity.personalData.name);
                    theActivity.acc.setIsAdmin(theActivity.isAdmin);
                    theActivity.acc.setLeaderdmin(theActivity.leaderAdmin);
                    theActivity.acc.setRoleList(theActivity.roleList);
                    theActivity.acc.setPosition(theActivity.personalData.position);
                    theActivity.acc.setTurnScope(theActivity.turnScope);
                    theActivity.acc.setRolePowerList(theActivity.personalData.userpower);
                    theActivity.acc.setDepartmentId(theActivity.departmentId);
                    theActivity.acc.setCity_id(theActivity.personalData.city_id);
                    theActivity.acc.setCurrent_date(theActivity.personalData.current_date);
                    theActivity.acc.setRegion_id(theActivity.personalData.region_id);
                    theActivity.acc.setProvince_id(theActivity.personalData.userProvince);
                    theActivity.acc.setRealPhone(theActivity.personalData.real_phone_no);
                    theActivity.acc.setRegionShort(theActivity.personalData.region_short);
                    // The role code depends on the first matching rule: roles 1 or 2 give "1-2",
                    // then 3 or 4 give "1-3", then 6 gives "1-1", and anything else gives "". For
                    // example, roles ["4","6"] give "1-3", because the 3-or-4 rule comes first.
                    if (theActivity.roleList.contains("1") || theActivity.roleList.contains("2")) {
                        MyApplication.roleCode = "1-2";
                    } else if (theActivity.roleList.contains("3") || theActivity.roleList.contains("4")) {
                        MyApplication.roleCode = "1-3";
                    } else if (theActivity.roleList.contains("6")) {
                        MyApplication.roleCode = "1-1";
                    } else {
                        MyApplication.roleCode = "";
                    }
                    // isAdmin values "1", "2" and "3" map to "1-11", "1-10" and "1-9". Any other
                    // value leaves leaderRoleCode unchanged.
                    if ("1".equals(theActivity.isAdmin)) {
                        MyApplication.leaderRoleCode = "1-11";
                    } else if ("2".equals(theActivity.isAdmin)) {
                        MyApplication.leaderRoleCode = "1-10";
                    } else if ("3".equals(theActivity.isAdmin)) {
                        MyApplication.leaderRoleCode = "1-9";
                    }
                    // "+86" becomes "0086" after the plus sign is replaced with "00".
                    String nationalCode = "+86";
                    String code = nationalCode.replace("+","00");
                    theActivity.acc.setNationalNumber(code);

                    // Stores the PWD_MD5 value for assistant accounts and the typed plain password
                    // otherwise.
                    if (theActivity.acc.getIsAssistant()) {
                        LogUtils.e("工作助手", "isAssistant");
                        theActivity.acc.setPassword(theActivity.assistantPwd);
                    } else {
                        LogUtils.e("工作助手", " not Assistant");
                        theActivity.acc.setPassword(theActivity.etPassword.getText().toString());
                    }
                    // Any role "1" or "2" fetches the service status, which can sign the user in
                    // or out. Whether or not it does, setUserInfoLoacal then starts the local data
                    // setup with the login data from msg.obj, and that setup leads through
                    // dataBaseFinish to SUCCESS_INIT_LOCAL.
                    boolean isCaliber = false;
                    for (String str : theActivity.roleList) {
                        if ("1".equals(str) || "2".equals(str)) {
                            isCaliber = true;
                            break;
                        }
                    }
                    if (isCaliber) {
                        //获取当前的服务状态根据结果选择是签入签出
                        theActivity.getServiceStatus();
                    }
                    /*设置本地用户信息*/
                    theActivity.setUserInfoLoacal((NetInterfaceStatusDataStruct) msg.obj);
                    Constants2.firstLogin = true;

                    break;
                case SUCCESS_INIT_LOCAL:
                    // Reached only after dataBaseFinish, so the main screen opens with local data
                    // in place.
                    theActivity.go2MainActivity();
                    break;
                case MSG_UPD_RESEND_SECOND:
                    // A positive arg1 (60 from getSmsSyzm) starts a 60-second countdown ticking
                    // each second, and the label shows arg1 until the first tick overwrites it.
                    // arg1 -1 re-enables the button with the default label.
                    if (msg.arg1 > 0) {

                        Toast.makeText(theActivity, "验证码已发送", Toast.LENGTH_SHORT).show();
                        // A new TimeCount replaces the field without cancelling an earlier one.
                        timer = new TimeCount(60000, 1000);
                        timer.start();
                        theActivity.codeTv.setEnabled(false);
                        theActivity.codeTv.setTextColor(theActivity.getResources().getColor(
                                R.color.white));

                        theActivity.codeTv.setText(
                                theActivity.getString(R.string.resend_smscode, msg.arg1 + ""));
                    } else {
                        theActivity.codeTv.setEnabled(true);
                        theActivity.codeTv.setTextColor(theActivity.getResources().getColor(
                                R.color.white));

                        theActivity.codeTv.setText("获取验证码");
                    }
                    break;
                case USER_NEEDUPDAT_SUCCESS:
                    // The update check's outcome is not used here; both the success and failure
                    // cases go straight to getToken with the staff id from MESSAGE_LOGIN_SUCCESS.
                    theActivity.getToken(staffId);
                    break;

                case USER_NEEDUPDAT_FAIL:
                    theActivity.getToken(staffId);
                    break;

                // 工作助手自动登录退出系统成功失败回调处理
                case EXIT_SYSTEM_SUCCESS:
                    ((AccountController) theActivity.mController).assistantLogin(AccountData.getInstance().getTicket(), AccountData.getInstance().getAssistantPhoneId(), "1.0", theActivity.mContext.getPackageName());
                    break;

                // After exitSystem succeeds, the case above repeats the assistant login with the
                // same ticket, phone id, version string and package name as onResume. A failed
                // logout only shows a failure toast and does not log in.
                case EXIT_SYSTEM_FAIL:
                    theActivity.toastToMessage(R.string.fail);
                    break;
                case SMS_CHECK_SUCCESS:
                    // Opens the loading dialog and then calls the controller's login with the
                    // typed username and password, false, 30000, "0" and "". The result comes back
                    // through onLogined.
                    theActivity.questionForward();
                    ((AccountController) theActivity.mController).login(theActivity.esUsername.getText().toString(), false, 30000, theActivity.etPassword.getText().toString(), "0", "");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starts AlterService when AntiHijackingUtil.checkActivity reports false as the screen
        // leaves the foreground. onResume and onDestroy stop it again.
        if (!AntiHijackingUtil.checkActivity(this)) {
            Intent service = new Intent();
            service.setClass(this, AlterService.class);
            startService(service);
        }
    }

}
