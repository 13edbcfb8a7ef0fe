/*
 * Runs the password login screen: it checks the entered name and password, asks AccountController
 * to log in, and then walks a chain of server calls whose results all come back as messages to one
 * UIHandler on the main thread. After a successful login the chain runs user-update check, token
 * fetch, function configuration, staff roles and then local user setup, and only that last step
 * opens the main screen and finishes this activity. Values from earlier steps are kept in fields,
 * some of them static, and read by later steps, so the steps must keep this order. The activity
 * also drives the network error banner and a custom password keyboard, and it starts or stops
 * AlterService as it leaves or returns to the foreground.
 */
package com.ralreno.yiwen.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Constants2;
import com.ralreno.customview.keyboard.KeyboardTouchListener;
import com.ralreno.customview.keyboard.KeyboardUtil;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AccountDataStruct;
import com.ralreno.yiwen.bean.FunctionConfBean;
import com.ralreno.yiwen.bean.GroupNumScalesBean;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.ServiceInfo;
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
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogMontioring;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the controller's sync and database listener and as the network change
 * listener, so login results, local-data completion and connectivity changes all arrive at this
 * activity.
 */
public class LoginActivityYiXin extends BaseActivity implements
        AccountController.SyncListener,
        AccountController.UserDataToDataBaseListener, NetWorkStateReceiver.NetChangeListener {

    EditText esUsername;
    EditText etCode;
    EditText etPassword;
    TextView tvLogin;
    TextView codeTv;
    TextView forgetPwd;
    TextView error_info;


    /**
     * The constants below are the what codes UIHandler switches on; each network callback turns
     * its outcome into one of them so UI work runs on the main thread, and every code must stay
     * distinct.
     */
    private static final int MESSAGE_LOGIN_FAIL = 1;
    private static final int MESSAGE_LOGIN_SUCCESS = 3;
    private static final int MESSAGE_LOGIN_NETERROR = 5; //登录失败的网络问题
    private static final int EXIT_APP = 7;
    private static final int SUCCESS_PERSIONAL = 8;//人员信息获取成功
    private static final int FAIL_PERSIONAL = 9;//人员信息获取失败
    private static final int NULL_PERSIONAL = 10;//人员为空
    private static final int MSG_UPD_RESEND_SECOND = 11;//更新验证码重发倒计时
    /**
     * Created in initController and cast back to AccountController wherever login, recent accounts
     * or user setup are needed.
     */
    public BaseController mController;
    /**
     * Built when the field is initialized, so it exists before any callback can post to it.
     */
    UIHandler mUIHandler = new UIHandler(this);
    /**
     * Loading dialog made by questionForward when a login starts; it is dismissed on failure
     * messages, in dataBaseFinish, when getFunctionConf finishes and in onDestroy, each time
     * behind a null check because it only exists after the first login attempt.
     */
    private CusDialog cusDialog;
    /**
     * Recent logins from findRecentLogin; only their usernames are copied into adapter.
     */
    List<AccountDataStruct> accList;
    ArrayAdapter adapter;
    private static final int FAIL_ROLE = 14;//无角色信息，不能登录
    boolean needAlarm;
    /**
     * Shared AccountData singleton assigned in setValues; the login chain clears it and then fills
     * it step by step.
     */
    AccountData acc;
    private static final int SUCCESS_INIT_LOCAL = 23;//初始化本地数据
    private static final int SERVICE_STATUS_SUCCESS = 24;//获取人工服务状态成功
    private static final int SERVICE_STATUS_FAIL = 25;//获取人工服务状态失败
    /**
     * Static staff id taken from the MESSAGE_LOGIN_SUCCESS payload and later passed to getToken
     * and to signInOrOut.
     */
    static String staffId;
    /**
     * This field and the role, admin, scope and department fields after it are filled by
     * qryStaffRoles before SUCCESS_PERSIONAL is posted, and the handler then copies them into acc.
     */
    private ArrayList<String> roleList;
    /**
     * Last status given to onLogined; setUserInfoLoacal hands it to the controller's setUserInfo.
     */
    private String lo_status = "";
    private String isAdmin;
    private String leaderAdmin;
    private String turnScope;
    private String departmentId;
    String phone;
    String des = "android";
    private BottomPopupWindow bottomPopupWindow;
    private KeyboardUtil keyboardUtil;
    LinearLayout rootL;
    /**
     * Login response saved by onLogined; SUCCESS_TOKEN passes it to getFunctionConf, which
     * forwards it through qryStaffRoles until setUserInfoLoacal receives it.
     */
    private Object obj;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    NetWorkStateReceiver netWorkStateReceiver;
    private static final int USER_NEEDUPDAT_FAIL = 31111;     //用户更新信息失败
    private static final int USER_NEEDUPDAT_SUCCESS = 211110; //用户更新信息成功
    private static final int FAIL_TOKEN = 20;//token信息获取失败
    private static final int SUCCESS_TOKEN = 19;//token信息获取成功
    TextView tv_company;
    ScrollView scrollView;
    private static final int FAIL_KICK_PERSIONAL = 18;//踢人信息获取失败
    private static final int SUCCESS_KICK_PERSIONAL = 17;//踢人信息获取成功
    private static final int FAIL_DYNAMIC_PWD = 13;//验证码方式登陆失败
    private static final int SUCCESS_DYNAMIC_PWD = 12;//验证码方式登陆成功

    /**
     * Static values set by onLogined from the "PWD_MD5" and "im_username" keys, each left as ""
     * when its key is absent; pwd_md5 is sent with the token request and stored in acc, and
     * virtual_id goes to log collection in go2MainActivity.
     */
    private static String pwd_md5 = "";
    private static String virtual_id = "";
    /**
     * Staff details from qryStaffRoles, read by SUCCESS_PERSIONAL to fill acc.
     */
    private PersonalData personalData;
    private String default_service = "0";
    private static final int SIGNIN_MAIN_SUCCESS = 10011;
    private static final int SIGNIN_MAIN_FAIL = 10012;
    private static final int SIGNOUT_MAIN_SUCCESS = 10013;
    private static final int SIGNOUT_MAIN_FAIL = 10014;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes every other tracked activity so the login screen is the only one left.
        MyApplication.getInstance().mActivityManager.popAllActivityExceptOne(LoginActivityYiXin.class);
        initContentView(R.layout.login_yixin);
        // The controller must exist before setValues and setListeners use it, and the views must
        // exist before initMoveKeyBoard binds the keyboard to them.
        initController();
        initViews();
        setValues();
        setListeners();
        // Handles the extras of the launching intent; onNewIntent repeats this for later intents.
        showInfo();
        initMoveKeyBoard();
        // Connectivity broadcasts reach netListener through NetWorkStateReceiver, which keeps the
        // error banner current.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkStateReceiver = new NetWorkStateReceiver(this);
        registerReceiver(netWorkStateReceiver, intentFilter);

    }

    /**
     * Binds the custom keyboard to the root layout and scroll view and makes the password field
     * its target.
     */
    private void initMoveKeyBoard() {
        //实例化键盘工具类
        keyboardUtil = new KeyboardUtil(this, rootL, scrollView);
        keyboardUtil.setOtherEdittext(etPassword);
        //键盘状态监听：1为显示时隐藏底部文字，2为隐藏时恢复
        keyboardUtil.setKeyBoardStateChangeListener(new KeyboardUtil.KeyBoardStateChangeListener() {
            @Override
            public void KeyBoardStateChange(int state, EditText editText) {
                // Only states 1 and 2 change the footer; any other state leaves its visibility as
                // it is.
                if (state == 1) {
                    tv_company.setVisibility(View.GONE);
                } else if (state == 2) {
                    tv_company.setVisibility(View.VISIBLE);
                }
            }
        });
        //设置密码框的键盘触摸监听
        etPassword.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the AlterService that onStop may have started, so coming back to the foreground
        // ends it.
        Intent intent = new Intent();
        intent.setClass(this, AlterService.class);
        stopService(intent);
        refresh();
        String loginname = getIntent().getStringExtra("username");
        String pwd = getIntent().getStringExtra("password");
        // Automatic login when both "username" and "password" extras are present; setting the
        // password after the name lets the text watchers mark the login button clickable before
        // performClick runs the login branch of onClick.
        if (!StringUtils2.isNull(loginname) && !StringUtils2.isNull(pwd)) {
            esUsername.setText(loginname);
            etPassword.setText(pwd);
            tvLogin.performClick();
        }
        // The "phone" extra is applied after any automatic login, so it only replaces the text
        // shown in the name field.
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            esUsername.setText(phone);
        }
    }

    /**
     * The banner follows Api.Error_info: "0" hides it, "1" shows it, and any other value leaves it
     * unchanged; it runs on resume and on every network change.
     */
    public void refresh() {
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
        // setIntent makes getIntent return the new intent, so showInfo and later onResume calls
        // read its extras instead of the original ones.
        super.onNewIntent(intent);
        setIntent(intent);
        showInfo();
    }

    /**
     * Only a "logInfo" extra equal to "ImData" opens KickedLoginActivity; any other non-empty
     * value is only logged, and a missing or empty one does nothing.
     */
    private void showInfo() {
        String logInfo = "";
        if (getIntent().hasExtra("logInfo")) {
            logInfo = getIntent().getStringExtra("logInfo");
        }
        AccountData.getInstance().getAccountName();
        if (!StringUtils2.isNull(logInfo)) {
            LogUtils.e(TAG, "showInfo " + "accountname:" + AccountData.getInstance().getAccountName());
            if ("ImData".equals(logInfo)) {
                startActivity(new Intent(this, KickedLoginActivity.class));
            }
        }
    }

    /**
     * 初始化业务控制器
     */
    public void initController() {
        // The controller reports local-data completion through dataBaseFinish on this activity.
        mController = new AccountController(this);
        ((AccountController) mController).setUserDataToDataBaseListener(this);
        // The adapter holds recent usernames; setValues fills it.
        adapter = new ArrayAdapter(this, R.layout.editable_spinner_listitem);
    }

    /**
     * 初始化界面视图
     */
    public void initViews() {
        rootL = (LinearLayout) findViewById(R.id.root);
        tvLogin = (TextView) findViewById(R.id.login_TV_Btn_login);
        esUsername = (EditText) findViewById(R.id.login_ES_username);
        etPassword = (EditText) findViewById(R.id.login_ET_password);
        codeTv = (TextView) findViewById(R.id.getcodeTV);
        etCode = (EditText) findViewById(R.id.login_ET_code);
        forgetPwd = (TextView) findViewById(R.id.forgetPwd);
        error_info = (TextView) findViewById(R.id.error_info);
        // Clicks on the error banner go to onClick, which opens the Wi-Fi settings.
        error_info.setOnClickListener(this);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_company.setText("示例企业版权所有");
        scrollView = (ScrollView) findViewById(R.id.sv_main);
        // The forgotten-password link stays hidden on this screen.
        forgetPwd.setVisibility(View.GONE);
        // Shows the password as asterisks through the class below.
        etPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
    }

    /**
     * Masks the password for display: the shown text keeps the real length, so cursor and
     * selection positions still line up, but each character is drawn as '*'.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;// 原始密码

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // 储存输入的字符
            }

            public int length() {
                return mSource.length(); // 返回传入的字符串长度
            }

            /**
             * Every index gives '*', whatever the real character.
             */
            public char charAt(int index) {
                return '*'; // 返回*星号
            }

            /**
             * Returns the real characters of the range, not asterisks; only charAt masks.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // 返回字符序列
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        ((AccountController) mController).setSyncListener(this);
        // Focusing the name field hides the custom keyboard layout that belongs to the password
        // field.
        esUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获得焦点
                if (hasFocus) {
                    keyboardUtil.hideKeyboardLayout();
                }
            }
        });
        esUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button is enabled only when both fields hold text; both watchers run
                // the same check so editing either field updates it, for example name "a" with an
                // empty password gives the grey, unclickable button.
                if (TextUtils.isEmpty(esUsername.getText()) || TextUtils.isEmpty(etPassword.getText().toString())) {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    tvLogin.setClickable(false);
                } else {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    tvLogin.setClickable(true);
                }
                // The verification-code button depends only on the name field.
                if (TextUtils.isEmpty(esUsername.getText())) {
                    codeTv.setBackgroundColor(getResources().getColor(R.color.ver_code_grey));
                    codeTv.setClickable(false);
                } else {
                    codeTv.setBackgroundColor(getResources().getColor(R.color.ver_code_blue));
                    codeTv.setClickable(true);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(esUsername.getText()) || TextUtils.isEmpty(etPassword.getText().toString())) {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    tvLogin.setClickable(false);
                } else {
                    tvLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    tvLogin.setClickable(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3018 && resultCode == RESULT_OK) {
            data.getExtras().containsKey("key_country_code");
        }
    }

    /**
     * 设置各种显示内容
     */
    public void setValues() {
        // Loads recent logins into the adapter; a null or empty list leaves it empty after the
        // clear.
        acc = AccountData.getInstance();
        accList = ((AccountController) mController).findRecentLogin();
        adapter.clear();
        if ((accList != null) && (accList.size() > 0)) {
            for (AccountDataStruct account : accList) {
                adapter.add(account.getUsername());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 返回事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the custom keyboard is shown, Back only closes the keyboards and their layout;
            // otherwise it asks whether to exit.
            if (keyboardUtil.isShow) {
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.exit).setMessage(R.string.dialog_message)
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                        // Confirming exit posts EXIT_APP, whose handler runs the
                                        // shutdown on a background thread.
                                        Message msg = Message.obtain();
                                        msg.what = EXIT_APP;
                                        mUIHandler.sendMessage(msg);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }
        // Returns false in every case.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller, closes the loading dialog and stops AlterService, then
        // unregisters the receiver added in onCreate.
        if (mController != null) {
            mController.onDestroy();
        }
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
        stopService(new Intent(this, AlterService.class));
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 登录后，进入首页
     */
    private void go2MainActivity() {
        // Starts the group-type download, log collection and IM login, then opens the main screen;
        // the download and the sign-in-reject and login-log calls finish asynchronously after this
        // activity has finished.
        getGroupOFType();
        LogMontioring.getInstance().CollectionLog(getApplicationContext(), virtual_id);
        AppUtil.loginIM();
        // Local data and the organization tree are rebuilt only when a username is stored; the
        // flag is cleared only then, so otherwise it stays set for a later login.
        boolean needUpdate = MyApplication.needupdatedata;
        if (needUpdate) {
            if (!StringUtils2.isNull(AccountData.getInstance().getUsername())) {
                AccountController.getLocalData("", "");
                AccountController.CreateOrUpdateUserOrgTree();
                MyApplication.needupdatedata = false;
            }
        }
        // Reports this sign-in with the bound phone number and a new IM resource; its outcome only
        // reaches the handler cases that do nothing.
        signInReject("", AccountData.getInstance().getBindphonenumber(), IMUtil.genIMResource());
        loginLog();
        Intent intent1 = AppUtil.getMainActIntent(this);
        // Forwards the launch extras to the main screen before starting it.
        deliverExtras(intent1);
        intent1.putExtra("come", "come");
        startActivity(intent1);
        finish();
    }

    /**
     * Sends the login log; the returned status is read and thrown away, and exceptions are caught.
     */
    private void loginLog() {
        try {
            NetInterfaceWithUI_YiWen ni = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    "0".equals(niStatusData.getStatus());
                }
            });
            ni.loginLog(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
     * activity in memory.
     */
    private static class UIHandler extends Handler {
        WeakReference<LoginActivityYiXin> mActivity;

        UIHandler(LoginActivityYiXin activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final LoginActivityYiXin theActivity = mActivity.get();
            switch (msg.what) {
                case MESSAGE_LOGIN_FAIL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    String info = (String) msg.obj;
                    // Shows the server's message, or a generic "login fail" text built from two
                    // strings when the message is null or empty.
                    theActivity.toastToMessage(StringUtils2.isNull(info) ? theActivity.getString(R.string.login) + " " + theActivity.getString(R.string.fail) : info);
                    break;
                case MESSAGE_LOGIN_NETERROR:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage(theActivity.getString(R.string.network_error_retry));
                    break;
                case MESSAGE_LOGIN_SUCCESS:
                    // Resets the banner flag and the lock, clears any previous account data, then
                    // stores the new staff id and account name before the user-update check
                    // starts.
                    Api.Error_info = "0";
                    MyApplication.getInstance().isShowLock = false;
                    staffId = (String) msg.obj;
                    theActivity.acc.clearCurrAcc();
                    theActivity.acc.setStaffId(staffId);
                    theActivity.acc.setAccountName(theActivity.esUsername.getText().toString());
                    theActivity.checkUserUpdate();
                    break;
                case EXIT_APP:
                    try {
                        theActivity.showProgressDialog(R.string.exiting, false);
                        // Runs shutdown off the main thread; the finally block hides the progress
                        // dialog and sends the "com.exit.app" broadcast even when a cleanup step
                        // throws.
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
                                } catch (Exception ex) {
                                    Log.e("com.ralreno.yiwen", ex.getMessage(), ex);
                                } finally {
                                    theActivity.hideProgressDialog();
                                    Intent intent = new Intent();
                                    intent.setAction("com.exit.app");
                                    theActivity.sendBroadcast(intent);
                                }
                            }
                        }).start();
                    } catch (Exception ex) {
                        Log.e("com.ralreno.yiwen", ex.getMessage(), ex);
                    }
                    break;
                case SUCCESS_PERSIONAL:
                    // Copies the name field, the role fields kept by qryStaffRoles and the details
                    // in personalData into the shared account.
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
                    // "+86" split on "," gives one element, so the else branch runs and replaces
                    // "+" with "00", giving "0086".
                    String phoneNationalCode = "+86";
                    String[] isoNumber = phoneNationalCode.split(",");
                    String nationalCode = "";
                    if (isoNumber.length > 1) {
                        nationalCode = isoNumber[0].replace("+", "00");
                    } else {
                        nationalCode = "+86".replace("+", "00");
                    }
                    theActivity.acc.setNationalNumber(nationalCode);
                    // Stores the hashed password taken from the login response.
                    theActivity.acc.setPassword(pwd_md5);
                    // The service status is requested at most once, as soon as one role equals "1"
                    // or "2".
                    for (String str : theActivity.roleList) {
                        if ("1".equals(str) || "2".equals(str)) {
                            theActivity.getServiceStatus();
                            break;
                        }
                    }
                    // The user info is set up on a background thread; its dataBaseFinish opens the
                    // main screen through SUCCESS_INIT_LOCAL.
                    theActivity.setUserInfoLoacal((NetInterfaceStatusDataStruct) msg.obj);
                    // Set right after the setup thread starts, not after it completes.
                    Constants2.firstLogin=true;
                    break;
                case FAIL_PERSIONAL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    // Sent when the role query returns any status other than "0" or "0007".
                    theActivity.toastToMessage("获取人员信息出错，请稍后再试");
                    break;
                case NULL_PERSIONAL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    // Sent when the role query returns status "0007".
                    theActivity.toastToMessage(theActivity.getString(R.string.null_expert));
                    break;
                case FAIL_ROLE:
                    // Sent when the role query succeeds but the role list is null or empty.
                    theActivity.toastToMessage(theActivity.getString(R.string.login_role_error));
                    break;
                case SUCCESS_INIT_LOCAL:
                    // Posted by dataBaseFinish; the last step of the login chain.
                    theActivity.go2MainActivity();
                    break;
                case SERVICE_STATUS_SUCCESS:
                    ServiceInfo info1 = (ServiceInfo) msg.obj;
                    // With status_type "0", default_status sets the local service type and also
                    // signs in ("0") or out ("1") on the server; with status_type "1",
                    // current_status only sets the local type.
                    if ("0".equals(info1.status_type)) {
                        if ("0".equals(info1.default_status)) {
                            AccountData.getInstance().setServiceType("0");
                            theActivity.signInOrOut("0", IMUtil.genIMResource(), staffId);
                        } else if ("1".equals(info1.default_status)) {
                            AccountData.getInstance().setServiceType("1");
                            theActivity.signInOrOut("1", IMUtil.genIMResource(), staffId);
                        }
                    } else if ("1".equals(info1.status_type)) {
                        if ("0".equals(info1.current_status)) {
                            AccountData.getInstance().setServiceType("0");
                        } else if ("1".equals(info1.current_status)) {
                            AccountData.getInstance().setServiceType("1");
                        }
                    }
                    break;
                case SERVICE_STATUS_FAIL:
                    String s = (String) msg.obj;
                    Toast.makeText(theActivity, s, Toast.LENGTH_LONG).show();
                    break;
                case MSG_UPD_RESEND_SECOND:
                    // arg1 is the seconds left: above zero the button is disabled and shows the
                    // countdown; at zero or below it is enabled again with the request text.
                    int xsecond = msg.arg1;
                    String txt = null;
                    if (xsecond > 0) {
                        theActivity.codeTv.setEnabled(false);
                        theActivity.codeTv.setTextColor(theActivity.getResources().getColor(R.color.white));
                        txt = theActivity.getString(R.string.resend_smscode, "" + xsecond);
                        theActivity.codeTv.setText(txt);
                    } else {
                        theActivity.codeTv.setEnabled(true);
                        theActivity.codeTv.setTextColor(theActivity.getResources().getColor(R.color.white));
                        txt = "获取验证码";
                        theActivity.codeTv.setText(txt);
                    }
                    break;
                // Results of signInReject reach these cases and change nothing.
                case FAIL_KICK_PERSIONAL:
                    break;
                case SUCCESS_KICK_PERSIONAL:
                    break;
                case FAIL_DYNAMIC_PWD:
                    break;
                case SUCCESS_DYNAMIC_PWD:
                    break;
                // Both outcomes go on to getToken, so a failed update check does not block login.
                case USER_NEEDUPDAT_FAIL:
                    theActivity.getToken(staffId);
                    break;
                case USER_NEEDUPDAT_SUCCESS:
                    theActivity.getToken(staffId);
                    break;
                case FAIL_TOKEN:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    // A token failure ends the chain after closing the dialog.
                    theActivity.toastToMessage("获取token失败，请稍后再试");
                    break;
                case SUCCESS_TOKEN:
                    // An empty-string payload means no login permission and stops the chain; a
                    // null or non-empty payload goes on.
                    if (msg.obj != null) {
                        if ("".equals((String) msg.obj)) {
                            theActivity.toastToMessage("您暂无权限登录");
                            return;
                        }
                    }
                    // The fields are checked again because the user can edit them while the
                    // earlier requests run.
                    if (StringUtils2.isNull(theActivity.esUsername.getText().toString()) || theActivity.esUsername.getText().toString().length() == 0) {
                        theActivity.toastToMessage(theActivity.getString(R.string.please_enter) + theActivity.getString(R.string.username_or_mobile));
                        return;
                    }
                    if (StringUtils2.isNull(theActivity.etPassword.getText().toString()) || theActivity.etPassword.getText().toString().trim().length() == 0) {
                        theActivity.toastToMessage(theActivity.getString(R.string.please_enter) + theActivity.getString(R.string.password));
                        return;
                    }
                    // Passes the login response saved by onLogined down the chain.
                    theActivity.getFunctionConf(staffId, (NetInterfaceStatusDataStruct) theActivity.obj);
                    break;
                case SIGNIN_MAIN_SUCCESS:
                    // MyApplication.work follows the server sign-in state: true after a sign-in
                    // succeeds or a sign-out fails, false otherwise.
                    MyApplication.work = true;
                    break;
                case SIGNIN_MAIN_FAIL:
                    MyApplication.work = false;
                    String infomsg = (String) msg.obj;
                    InfoToast.getInstance();
                    InfoToast.makeText(theActivity, infomsg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case SIGNOUT_MAIN_SUCCESS:
                    MyApplication.work = false;
                    break;
                case SIGNOUT_MAIN_FAIL:
                    MyApplication.work = true;
                    InfoToast.getInstance();
                    InfoToast.makeText(theActivity, "签出失败，请稍后再试", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_TV_Btn_login://点击登录按钮
                // The name is not trimmed but the password is, so a name of spaces passes while a
                // password of spaces is rejected.
                if (StringUtils2.isNull(esUsername.getText().toString()) || esUsername.getText().toString().length() == 0) {
                    toastToMessage(this.getString(R.string.please_enter) + this.getString(R.string.username_or_mobile));
                    return;
                }
                if (StringUtils2.isNull(etPassword.getText().toString()) || etPassword.getText().toString().trim().length() == 0) {
                    toastToMessage(this.getString(R.string.please_enter) + this.getString(R.string.password));
                    return;
                }
                // The loading dialog opens before the request, and the result comes back through
                // onLogined.
                questionForward();
                ((AccountController) mController).login(esUsername.getText().toString(),
                        false,
                        30000,
                        etPassword.getText().toString(), "0", "");
                break;
            case R.id.error_info:
                // The error banner opens the system Wi-Fi settings.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.forgetPwd:
                Intent intent1 = new Intent(LoginActivityYiXin.this, ForgetPasswordActivity.class);
                intent1.putExtra("tag", "LoginActivityYiXin");
                // Passes the current name field text to the reset screen as "phone".
                intent1.putExtra("phone", esUsername.getText());
                startActivity(intent1);
                break;
        }
    }

    /**
     * 获取人工服务状态
     */
    private void getServiceStatus() {
        // Asks for the manual service status; the result is handled by the SERVICE_STATUS_SUCCESS
        // and SERVICE_STATUS_FAIL cases.
        try {
            NetInterfaceWithUI_YiWen ni = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    String status = niStatusData.getStatus();
                    boolean isOK = "0".equals(status);
                    if (isOK) {
                        Message msg = mUIHandler.obtainMessage();
                        msg.what = SERVICE_STATUS_SUCCESS;
                        msg.obj = niStatusData.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        Message mesg = Message.obtain();
                        mesg.obj = niStatusData.getMessage();
                        mesg.what = SERVICE_STATUS_FAIL;
                        mUIHandler.sendMessage(mesg);
                    }
                }
            });
            ni.getServiceStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 查权限角色
     */
    private void qryStaffRoles(String userId, final NetInterfaceStatusDataStruct obj) {
        // Queries the staff roles; on success the role fields are stored before SUCCESS_PERSIONAL
        // is posted, so the handler reads complete values, and the login response is passed on as
        // the message object.
        try {
            NetInterfaceWithUI_YiWen ni = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    String status = niStatusData.getStatus();
                    boolean isOK = "0".equals(status);
                    // When the status is "0" but the role list is null or empty, FAIL_ROLE is
                    // sent.
                    if (isOK) {
                        personalData = (PersonalData) niStatusData.getObj();
                        ArrayList<String> roleList = personalData.rolesList;
                        if (roleList != null && roleList.size() > 0) {
                            LoginActivityYiXin.this.roleList = roleList;
                            LoginActivityYiXin.this.turnScope = personalData.turnScope;
                            LoginActivityYiXin.this.isAdmin = personalData.isAdmin;
                            LoginActivityYiXin.this.leaderAdmin = personalData.leaderview_target_group_id;
                            LoginActivityYiXin.this.departmentId = personalData.departmentId;
                            LoginActivityYiXin.this.default_service = personalData.default_service;
                            Message msg = mUIHandler.obtainMessage();
                            msg.what = SUCCESS_PERSIONAL;
                            msg.obj = obj;
                            mUIHandler.sendMessage(msg);
                        } else {
                            mUIHandler.sendEmptyMessage(FAIL_ROLE);
                        }
                    } else {
                        // Status "0007" is reported apart from other failures.
                        if ("0007".equals(status)) {
                            mUIHandler.sendEmptyMessage(NULL_PERSIONAL);
                        } else {
                            mUIHandler.sendEmptyMessage(FAIL_PERSIONAL);
                        }
                    }
                }
            });
            ni.qryStaffRoles(userId);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Behavior "0" signs in and any other value signs out; each outcome becomes one of four
     * handler messages, and a failure carries the server's message.
     */
    private void signInOrOut(final String behavior, String imResource, String imAccount) {
        try {
            NetInterfaceWithUI_YiWen ni = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                                       @Override
                                       public void finish(NetInterfaceStatusDataStruct niStatusData) {
                                           boolean isOK = "0".equals(niStatusData.getStatus());
                                           if (isOK) {
                                               if ("0".equals(behavior)) {
                                                   mUIHandler.sendEmptyMessage(SIGNIN_MAIN_SUCCESS);
                                               } else {
                                                   mUIHandler.sendEmptyMessage(SIGNOUT_MAIN_SUCCESS);
                                               }
                                           } else {
                                               Message mesg = Message.obtain();
                                               mesg.obj = niStatusData.getMessage();
                                               if ("0".equals(behavior)) {
                                                   mesg.what = SIGNIN_MAIN_FAIL;
                                               } else {
                                                   mesg.what = SIGNOUT_MAIN_FAIL;
                                               }
                                               mUIHandler.sendMessage(mesg);
                                           }
                                       }
                                   }
            );
            ni.signInOrOut(behavior, imResource, imAccount);

        } catch (
                Exception e) {
            e.getStackTrace();
        }
    }

    //onLogined为登录成功后返回信息   lo_status为0则表示成功
    @Override
    public void onLogined(String lo_status, String info, AccountData data,
                          Object obj, boolean logined) {
        // Status "0" is a server success, "-1" a network error, and anything else a failure
        // carrying info.
        this.lo_status = lo_status;
        Message msg = Message.obtain();
        if ("0".equals(lo_status)) {
            AccountData.getInstance().setIsGlobal("0");
            try {
                JSONObject jsonObject = (JSONObject) ((NetInterfaceStatusDataStruct) obj).getObj();
                // A success whose JSON has no provinceCode, or a null one, is treated as a failed
                // login.
                if (jsonObject.isNull("provinceCode")) {
                    msg.what = MESSAGE_LOGIN_FAIL;
                    msg.obj = info;
                } else {
                    msg.what = MESSAGE_LOGIN_SUCCESS;
                    this.obj = obj;
                    // Missing keys leave "" in the staff id, IM name and hashed password.
                    String staff_id = jsonObject.has("staff_id") ? jsonObject.getString("staff_id") : "";
                    msg.obj = staff_id;
                    virtual_id = jsonObject.has("im_username") ? jsonObject.getString("im_username") : "";
                    pwd_md5 = jsonObject.has("PWD_MD5") ? jsonObject.getString("PWD_MD5") : "";

                }
            } catch (JSONException e) {
                // If the JSON cannot be read, msg.what stays 0, which the handler's default case
                // ignores.
                e.printStackTrace();
            }
        } else if ("-1".equals(lo_status)) {
            msg.what = MESSAGE_LOGIN_NETERROR;
            // The response is kept on a network error as well.
            this.obj = obj;
        } else {
            msg.what = MESSAGE_LOGIN_FAIL;
            msg.obj = info;
        }
        mUIHandler.sendMessage(msg);
    }

    /**
     * 将登录页面接受到的附加参数传递至首页
     *
     * @param intent
     */
    private void deliverExtras(Intent intent) {
        // Each extra is copied only when the launch intent has it.
        if (getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        if (getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
        }
    }


    @Override
    public void onCheckContactsed(String newcount, String editcount, String deletecount, String msgCount) {

    }

    @Override
    public void dataBaseFinish() {
        // Posting through the handler moves the navigation onto the main thread when this is
        // called from the setup thread started by setUserInfoLoacal.
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
        mUIHandler.sendEmptyMessage(SUCCESS_INIT_LOCAL);
    }

    /**
     * 登录拒绝列表
     */
    private void signInReject(String module_exp_leveal, String phonenumber, String im_resource) {
        // Reports the sign-in for the reject list; both outcomes go to handler cases that do
        // nothing.
        try {
            NetInterfaceWithUI_YiWen ni = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                                       @Override
                                       public void finish(NetInterfaceStatusDataStruct niStatusData) {
                                           boolean isOK = "0".equals(niStatusData.getStatus());
                                           if (isOK) {
                                               mUIHandler.sendEmptyMessage(SUCCESS_KICK_PERSIONAL);
                                           } else {
                                               mUIHandler.sendEmptyMessage(FAIL_KICK_PERSIONAL);
                                           }
                                       }
                                   }
            );
            ni.signInReject(module_exp_leveal, phonenumber, im_resource);

        } catch (
                Exception e) {
            e.getStackTrace();
        }
    }


    public void getToken(final String staffid) {
        // The hashed password is copied before the thread starts, so the request uses the value
        // current at call time.
        final String pwd = pwd_md5;
        Thread mThread = new Thread(new Runnable() {
            public void run() {
                NetInterface_YiWen ni = new NetInterface_YiWen(LoginActivityYiXin.this);
                NetInterfaceStatusDataStruct obj = ni.getToken(staffid, pwd);
                Message msg = mUIHandler.obtainMessage();
                // Status "0" posts SUCCESS_TOKEN with the result object, which that case checks
                // for an empty string; any other status posts FAIL_TOKEN.
                if ("0".equals(obj.getStatus())) {
                    msg.obj = obj.getObj();
                    msg.what = SUCCESS_TOKEN;
                } else {
                    msg.what = FAIL_TOKEN;
                }
                mUIHandler.sendMessage(msg);
            }
        });
        mThread.start();
    }


    private void questionForward() {
        // Each call makes a new dialog and overwrites cusDialog.
        View view = LayoutInflater.from(this).inflate(R.layout.activityloadingtopic, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText("登录中...");
        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
    }

    public void setUserInfoLoacal(final NetInterfaceStatusDataStruct data) {
        // Runs the controller's setUserInfo off the main thread with the account, the last login
        // status and the login response.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ((AccountController) mController).setUserInfo(acc, lo_status, data);
            }
        });
        thread.start();
    }

    /**
     * 检查用户是否有更新
     */
    public void checkUserUpdate() {
        try {
            // Uses the application context; both outcomes lead to getToken through the handler.
            NetInterfaceWithUI_YiWen ni = new NetInterfaceWithUI_YiWen(MyApplication.getInstance().
                    getApplicationContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct niStatusData) {
                    String status = niStatusData.getStatus();
                    Message msg = mUIHandler.obtainMessage();
                    boolean isOK = "0".equals(status);
                    if (isOK) {
                        msg.what = USER_NEEDUPDAT_SUCCESS;
                        msg.obj = niStatusData.getObj();
                    } else {
                        msg.what = USER_NEEDUPDAT_FAIL;
                    }
                    mUIHandler.sendMessage(msg);
                }
            });
            ni.checkUserUpdate();

        } catch (Exception ex) {
            Log.e("报错", ex.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starts AlterService when AntiHijackingUtil.checkActivity returns false; onResume stops
        // it again.
        if (!AntiHijackingUtil.checkActivity(this)) {
            Intent intent = new Intent();
            intent.setClass(this, com.ralreno.yiwen.service.AlterService.class);
            this.startService(intent);
        }
    }

    private void getGroupOFType() {
        // The token and staff id are sent AES-encrypted inside an envelope with "easkEncryptType"
        // "2" and "easkEncryptData".
        RequestParams params = new RequestParams(this);
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("token", AccountData.getInstance().getSessionId());
        param.put("staff_id", AccountData.getInstance().getStaffId());
        String postData = param.toString();
        com.alibaba.fastjson.JSONObject paramEasy = new com.alibaba.fastjson.JSONObject();
        paramEasy.put("easkEncryptType", "2");
        String easkEncryptData = AESEncrypt.encrypt(postData, Api.AESContactPassword);
        paramEasy.put("easkEncryptData", easkEncryptData);
        params.applicationJson(paramEasy);
        HttpRequest.post(Api.ALL_NUM_SCALES, params, 5000L, new BaseHttpRequestCallback<GroupNumScalesBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(GroupNumScalesBean bean) {
                super.onSuccess(bean);
                if (bean != null && ("0".equals(bean.getSTATUS()))) {
                    // On status "0" the whole table is cleared and then refilled row by row, after
                    // which the sup-group request adds its rows.
                    IMDataDB.getInstance().deleteTable();
                    if (bean.getRESULT() != null) {
                        for (int i = 0; i < bean.getRESULT().size(); i++) {
                            GroupNumScalesBean.RESULTBean item = bean.getRESULT().get(i);
                            IMDataDB.getInstance().insertMessageType(item.getGROUP_ID(), item.getQUESTION_ID(), item.getLIST_TYPE());
                        }
                    }
                    getSupGroupOFType();
                }
            }

            // On failure the table is left as it was and no sup-group request is made.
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

    private void getSupGroupOFType() {
        RequestParams params = new RequestParams(this);
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("token", AccountData.getInstance().getSessionId());
        param.put("staff_id", AccountData.getInstance().getStaffId());
        // The token and staff id are sent as plain JSON here, without the encrypted envelope the
        // other two requests use.
        params.applicationJson(param);
        HttpRequest.post(Api.ALL_SUP_NUM_SCALES, params, 5000L, new BaseHttpRequestCallback<GroupNumScalesBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(GroupNumScalesBean bean) {
                super.onSuccess(bean);
                if (bean != null && ("0".equals(bean.getSTATUS()))) {
                    // The sup-group rows are added to the rows just written by getGroupOFType.
                    if (bean.getRESULT() != null) {
                        for (int i = 0; i < bean.getRESULT().size(); i++) {
                            GroupNumScalesBean.RESULTBean item = bean.getRESULT().get(i);
                            IMDataDB.getInstance().insertMessageType(item.getGROUP_ID(), item.getQUESTION_ID(), item.getLIST_TYPE());
                        }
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
     * 获取功能配置
     */
    private void getFunctionConf(final String staffid, final NetInterfaceStatusDataStruct data) {
        // Sends the same encrypted token and staff-id envelope as getGroupOFType.
        RequestParams params = new RequestParams(this);
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("token", AccountData.getInstance().getSessionId());
        param.put("staff_id", AccountData.getInstance().getStaffId());
        String postData = param.toString();
        com.alibaba.fastjson.JSONObject paramEasy = new com.alibaba.fastjson.JSONObject();
        paramEasy.put("easkEncryptType", "2");
        String easkEncryptData = AESEncrypt.encrypt(postData, Api.AESContactPassword);
        paramEasy.put("easkEncryptData", easkEncryptData);
        params.applicationJson(paramEasy);
        HttpRequest.post(Api.FUNCTION_CONF, params, 5000L, new BaseHttpRequestCallback<FunctionConfBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(FunctionConfBean bean) {
                super.onSuccess(bean);
                // Status "0" stores the consigner, questionnaire and knowledge-center settings
                // when the map is present and then moves on to the role query; any other status
                // shows a failure toast and ends the chain.
                if (bean != null && ("0".equals(bean.getSTATUS()))) {
                    FunctionConfBean.FUNCTIONMAPBean map = bean.getFUNCTION_MAP();
                    // An exception while copying the settings is caught, so the role query still
                    // runs.
                    try {
                        if (map != null) {
                            AccountData.getInstance().setConsigner(map.getConsigner());
                            AccountData.getInstance().setQuestionnaire(map.getQuestionnaire());
                            AccountData.getInstance().setKnowledgeOpenState(map.getKnowledge_center());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    qryStaffRoles(staffid, data);
                } else {
                    toastToMessage(getResources().getString(R.string.fail));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                toastToMessage(getResources().getString(R.string.fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog closes when this request finishes, whether it succeeded or
                // failed, so the later steps run without it.
                if (cusDialog != null) {
                    cusDialog.dismiss();
                }
            }
        });
    }

}
