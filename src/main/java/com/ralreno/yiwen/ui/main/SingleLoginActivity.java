/*
 * Drives a single sign-on login. onCreate configures an SDK bean and obtains a ticket through
 * login, then hands the ticket to AccountController. The results pass through a chain of network
 * calls: a user-update check, a token, the function configuration and the staff roles. Each call
 * posts a message to UIHandler on the main thread, and that message starts the next step. Fields
 * written in one step (staffId, username, pwd_md5, obj, roleList, personalData) are read by later
 * ones, so the steps must keep this order. When the controller reports the user data stored,
 * go2MainActivity loads message-type tables, logs in to IM and opens the main screen.
 */
package com.ralreno.yiwen.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorex.bean.SDKConfigBean;
import com.quanorex.msa.SDKBaseActivity;
import com.quanorex.myinterface.AuthCallBack;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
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
import com.ralreno.yiwen.service.AlterService;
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
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the controller's SyncListener it receives onLogined, and as its UserDataToDataBaseListener it
 * receives dataBaseFinish; both are registered on the controller by initController and
 * setListeners.
 */
public class SingleLoginActivity extends SDKBaseActivity implements AccountController.SyncListener, AccountController.UserDataToDataBaseListener {

    private static final String TAG = "SingleLoginActivity";

    /**
     * Declared as BaseController but created as an AccountController in initController, and every
     * use casts it back to AccountController.
     */
    public BaseController mController;
    /**
     * Message codes switched on in UIHandler.handleMessage; each value must differ from every
     * other code, because a duplicate would route a message to the wrong case. Code 0, the default
     * of an unset Message, has no case.
     */
    private static final int MESSAGE_LOGIN_SUCCESS = 3;
    private static final int MESSAGE_LOGIN_FAIL = 1;
    private static final int MESSAGE_LOGIN_NETERROR = 5;
    private static final int SERVICE_STATUS_SUCCESS =24;
    private static final int SERVICE_STATUS_FAIL =25;

    private static final int EXIT_APP = 7;

    private static final int SUCCESS_PERSIONAL = 8;
    private static final int FAIL_PERSIONAL = 9;

    private static final int NULL_PERSIONAL = 10;

    private static final int MSG_UPD_RESEND_SECOND = 11;

    private static final int SUCCESS_DYNAMIC_PWD = 12;

    private static final int FAIL_DYNAMIC_PWD = 13;

    private static final int FAIL_ROLE = 14;

    private static final int SUCCESS_KICK_PERSIONAL = 17;
    private static final int FAIL_KICK_PERSIONAL = 18;

    private static final int SUCCESS_TOKEN = 19;
    private static final int FAIL_TOKEN = 20;

    private static final int SUCCESS_INIT_LOCAL = 23;

    /**
     * Created at the end of onCreate; showProgressDialog and hideProgressDialog check it for null,
     * so calls made before then do nothing.
     */
    InfoProgressDialog progressDialog;

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private BottomPopupWindow bottomPopupWindow;
    ScrollView scrollView;
    TextView tv_company;

    boolean needAlarm;

    /**
     * Holds the AccountData singleton from setValues; the handler clears it on login success and
     * then fills it field by field in SUCCESS_PERSIONAL.
     */
    AccountData acc;
    List<AccountDataStruct> accList;
    ArrayAdapter adapter;
    String phone;

     String des = "android";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // SDK

        SDKConfigBean bean = new SDKConfigBean();
        // The gateway and auth server addresses are settings (yiwen.sso.*), the code's own by default.
       bean.setGw_host(System.getProperty("yiwen.sso.gw_host", "203.0.113.10"));
                bean.setGw_port(System.getProperty("yiwen.sso.gw_port", "9443"));
                bean.setVpnMode(1);
                bean.setAuth_host(System.getProperty("yiwen.sso.auth_host", "10.7.71.211"));
                bean.setAuth_port(System.getProperty("yiwen.sso.auth_port", "81"));
                bean.setAppID("YOUR_APP_ID");
                bean.setAppKey("YOUR_APP_KEY");
                bean.setAuth_protocol(0);
                bean.setAppType(1);
        bean.setContext(getApplicationContext());
        bean.setActivity(this);
        bean.setaClass(SingleLoginActivity.class);
        bean.setLogo(R.drawable.icon);
        bean.setTitle("易问");


        // The SDK is given its configuration before login starts the ticket request; success shows
        // the loading dialog and passes the ticket as the last argument of
        // AccountController.login, with a 30000 timeout argument.
        init(bean);
        login(new AuthCallBack() {
            @Override
            public void success(String s) {
                LogUtils.e("SingleLoginActivity", "ticket:" + s);
                // The dialog opened here stays up until a failure case, dataBaseFinish or the
                // function-configuration request's onFinish dismisses it.
                questionForward();
                ((AccountController) mController).login("", false, 30000, "", "1", s);

            }

            @Override
            public void fail(int i, String s) {
                LogUtils.e("SingleLoginActivity", "fail: " + s);
            }
        });

        super.onCreate(savedInstanceState);

        MyApplication.getInstance().mActivityManager.popAllActivityExceptOne(SingleLoginActivity.class);
        // initController must run before setValues, because setValues fills the adapter that
        // initController creates.
        initController();
        setValues();
        setListeners();
        showInfo();
        progressDialog = new InfoProgressDialog(this);
        LogUtils.e(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        // The alert service is stopped whenever the screen is visible again; onStop may start it,
        // so the two form a pair around each stop and resume.
        super.onResume();
        Intent service = new Intent();
        service.setClass(SingleLoginActivity.this,
                AlterService.class);
        stopService(service);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that showInfo reads the extras of the new intent
        // rather than those of the first launch.
        setIntent(intent);
        showInfo();
    }

    /***
     * 显示需要显示的信息
     */
    private void showInfo() {
        // An absent "logInfo" extra leaves an empty string, which never equals "ImData", so
        // KickedLoginActivity opens only when the extra is exactly "ImData".
        String exitState = "";
        if (getIntent().hasExtra("logInfo")) {
            exitState = getIntent().getStringExtra("logInfo");
        }
        String username = AccountData.getInstance().getAccountName();
        String pwd_md5 = AccountData.getInstance().getPassword();

        if (!StringUtils2.isNull(exitState) && "ImData".equals(exitState)) {
            Intent toKickedLogin = new Intent(SingleLoginActivity.this, KickedLoginActivity.class);
            startActivity(toKickedLogin);
        }
    }

    public void initController() {
        mController = new AccountController(this);
        ((AccountController) mController)
                .setUserDataToDataBaseListener(this);
        // The adapter uses the editable_spinner_listitem row layout and starts empty; setValues
        // fills it with recent usernames.
        adapter = new ArrayAdapter(this, R.layout.editable_spinner_listitem);
    }

    public void setListeners() {
        ((AccountController)

                mController).setSyncListener(this);

    }

    public void setValues() {

        acc = AccountData.getInstance();

        // Each recent login adds its username in list order; a null or empty list leaves the
        // adapter empty, and notifyDataSetChanged runs in every case.
        accList = ((AccountController) mController)
                .findRecentLogin();

        adapter.clear();
        if (null != accList && accList.size() > 0) {
            for (AccountDataStruct accountDataStruct : accList) {
                adapter.add(accountDataStruct.getUsername());
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        // Releases the controller and the loading dialog, then stops AlterService, so none of them
        // outlives this screen.
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
        if (cusDialog != null) {
            cusDialog.dismiss();
        }

        Intent toService = new Intent(SingleLoginActivity.this, AlterService.class);
        stopService(toService);

    }

    /**
     * staffId, username and virtual_id are static, so their values are shared by every instance of
     * this activity and persist after it finishes. onLogined and the handler write and read them
     * across steps.
     */
    static String staffId;
    private String departmentId;
    private String turnScope;
    private String isAdmin;
    private String leaderAdmin;
    private ArrayList<String> roleList;
    private PersonalData personalData;
    private static String username = "";

    /**
     * Final step of the chain, reached from SUCCESS_INIT_LOCAL. It starts the message-type
     * download, collects the log under virtual_id and logs in to IM. It then refreshes local
     * organisation data once, sends the sign-in reject and login log, and opens the main screen.
     */
    private void go2MainActivity() {


        // Runs asynchronously; its result only fills IMDataDB and does not hold up opening the
        // main screen.
        getGroupOFType();

        LogMontioring.getInstance().CollectionLog(getApplicationContext(), virtual_id);
        AppUtil.loginIM();
        // The refresh runs only while the app flag is set and a username exists; clearing the flag
        // afterwards keeps later logins from repeating it until something sets it again.
        if (MyApplication.needupdatedata && !StringUtils2.isNull(AccountData.getInstance().getUsername())) {
            AccountController
                    .getLocalData(
                            "",
                            "");
            //更新组织信息表和最近联系人表
            AccountController
                    .CreateOrUpdateUserOrgTree();
            MyApplication.needupdatedata = false;
        }
        // The handler ignores both results of this call (SUCCESS_KICK_PERSIONAL and
        // FAIL_KICK_PERSIONAL fall through to a bare break).
        signInReject("", AccountData.getInstance().getBindphonenumber(), IMUtil.genIMResource());
        loginLog();
        Intent main = AppUtil.getMainActIntent(this);
        // Carries "menu_tag" and "encryptInfo" from this screen's intent to the main screen, and
        // "come" is added so the main screen can tell it was opened from here.
        deliverExtras(main);
        main.putExtra("come","come");
        startActivity(main);
        // Finishing removes the login screen from the back stack, so back from the main screen
        // does not return here.
        SingleLoginActivity.this.finish();

    }

    private void loginLog() {
        try {
            NetInterfaceWithUI_YiWen yiWenWithUI = new NetInterfaceWithUI_YiWen(
                    SingleLoginActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct resultDataStruct) {
                            // The status is checked, but the branch is empty, so a success and a
                            // failure end the same way.
                            if ("0".equals(resultDataStruct.getStatus())) {

                            }
                        }
                    });
            yiWenWithUI.loginLog(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows an exit confirmation; confirming posts EXIT_APP to the handler, and
        // cancelling only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle(R.string.exit)
                    .setMessage(R.string.dialog_message)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 完全退出机制
                                    Message m = Message.obtain();
                                    m.what = EXIT_APP;
                                    mUIHandler.sendMessage(m);
                                }
                            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        // false is returned for every key, including back after the dialog is shown, so this
        // method never reports a key as consumed.
        return false;
    }

    private CusDialog cusDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the view with id error_info opens the system Wi-Fi settings; the base class's
        // onClick runs first for every view.
        if (v.getId() == R.id.error_info) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }

    }

    /**
     * 初始化主线程handler
     */
    UIHandler mUIHandler = new UIHandler(this);


    /**
     * 获得签入状态
     */
    private void getServiceStatus() {
        try {
            // Requested only from SUCCESS_PERSIONAL for users holding role "1" or "2". Status "0"
            // posts the ServiceInfo object, and any other status posts the server message for a
            // toast.
            NetInterfaceWithUI_YiWen yiWenWithUI = new NetInterfaceWithUI_YiWen(SingleLoginActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct resultDataStruct) {
                            String status = resultDataStruct.getStatus();
                            if ("0".equals(status)) {
                                Message ms = mUIHandler.obtainMessage();
                                ms.what = SERVICE_STATUS_SUCCESS;
                                ms.obj = resultDataStruct.getObj();
                                mUIHandler.sendMessage(ms);
                            } else {
                                Message ms = Message.obtain();
                                ms.obj = resultDataStruct.getMessage();
                                ms.what = SERVICE_STATUS_FAIL;
                                mUIHandler.sendMessage(ms);
                            }
                        }
                    }
            );
            yiWenWithUI.getServiceStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据staff_id 获取用户能处理的角色
     *
     * @param userId 用户id
     */
    private void qryStaffRoles(final String userId, final NetInterfaceStatusDataStruct niStatusDataUp) {
        try {


            // Last network step before storing the user. On success with roles, copies the role
            // data into fields and posts SUCCESS_PERSIONAL, which carries niStatusDataUp, the
            // login result kept in obj.
            NetInterfaceWithUI_YiWen interfaceWithYiWenUI = new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct resultDataStruct) {
                            String status = resultDataStruct.getStatus();
                            // Success with a null or empty role list posts FAIL_ROLE, which stops
                            // the login chain with its toast.
                            if ("0".equals(status)) {
                                personalData = (PersonalData) resultDataStruct.getObj();
                                ArrayList<String> roles = personalData.rolesList;
                                if (roles != null && roles.size() > 0) {
                                    roleList = roles;
                                    turnScope = personalData.turnScope;
                                    isAdmin = personalData.isAdmin;
                                    leaderAdmin = personalData.leaderview_target_group_id;
                                    departmentId = personalData.departmentId;
                                    default_service = personalData.default_service;
                                    Message ms = mUIHandler.obtainMessage();
                                    ms.what = SUCCESS_PERSIONAL;
                                    ms.obj = niStatusDataUp;
                                    mUIHandler.sendMessage(ms);
                                } else {
                                    mUIHandler.sendEmptyMessage(FAIL_ROLE);
                                }
                            } else if ("0007".equals(status)) {
                                // Status "0007" is handled apart from other failures: it shows the
                                // null_expert message instead of the generic personnel-info error.
                                mUIHandler.sendEmptyMessage(NULL_PERSIONAL);
                            } else {
                                mUIHandler.sendEmptyMessage(FAIL_PERSIONAL);
                            }
                        }
                    }
            );
            interfaceWithYiWenUI.qryStaffRoles(userId);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * 签入/签出
     *
     * @param userId 用户id
     */
    private void signInOrOut(final String behavior, final String resource, final String userId) {
        try {
            // behavior "0" is treated as sign-in and any other value as sign-out, both for the
            // request and for choosing which of the four result messages is posted.
            NetInterfaceWithUI_YiWen interfaceWithYiWenUI = new NetInterfaceWithUI_YiWen(SingleLoginActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct resultDataStruct) {
                            if ("0".equals(resultDataStruct.getStatus())) {
                                if ("0".equals(behavior)) {
                                    mUIHandler.sendEmptyMessage(SIGNIN_MAIN_SUCCESS);
                                } else {
                                    mUIHandler.sendEmptyMessage(SIGNOUT_MAIN_SUCCESS);
                                }
                            } else {
                                Message ms = Message.obtain();
                                ms.obj = resultDataStruct.getMessage();
                                if ("0".equals(behavior)) {
                                    ms.what = SIGNIN_MAIN_FAIL;
                                } else {
                                    ms.what = SIGNOUT_MAIN_FAIL;
                                }
                                mUIHandler.sendMessage(ms);
                            }
                        }
                    }
            );
            interfaceWithYiWenUI.signInOrOut(behavior, resource, userId);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * These message codes are declared apart from the ones above but are switched on in the same
     * handler, so they must not collide with them either.
     */
    private static final int USER_NEEDUPDAT_SUCCESS = 211110;

    private static final int USER_NEEDUPDAT_FAIL = 31111;
    private static final int SIGNIN_MAIN_SUCCESS = 10011;
    private static final int SIGNIN_MAIN_FAIL = 10012;
    private static final int SIGNOUT_MAIN_SUCCESS = 10013;
    private static final int SIGNOUT_MAIN_FAIL = 10014;


    /**
     * Status of the last onLogined call; SUCCESS_PERSIONAL and setUserInfoLoacal pass it to
     * setUserInfo.
     */
    private String lo_status = "";

    /**
     * 登陆后回调
     */
    @Override
    public void onLogined(String status, String sMessage, final AccountData acc, Object objSys,
                          final boolean havePhoneNo) {
        // Runs as the controller's SyncListener callback and only turns the result into a message;
        // all follow-up work happens in the handler on the main thread.
        lo_status = status;
        Message ms = Message.obtain();
        if ("0".equals(status)) {
            AccountData.getInstance().setIsGlobal("0");
            try {
                NetInterfaceStatusDataStruct netstatus = (NetInterfaceStatusDataStruct) objSys;
                JSONObject object = (JSONObject) netstatus.getObj();
                // A successful login whose JSON has a missing or null provinceCode is reported as
                // a login failure with the server message. For example, {"staff_id":"A1"} with no
                // provinceCode fails here.
                if (object.isNull("provinceCode")) {//省份不能为空
                    ms.what = MESSAGE_LOGIN_FAIL;
                    ms.obj = sMessage;
                } else {
                    ms.what = MESSAGE_LOGIN_SUCCESS;
                    obj = objSys;
                    // Each key falls back to an empty string when absent; staff_id travels in the
                    // message, while the other three go to fields read later by the chain.
                    ms.obj = object.has("staff_id") ? object.getString("staff_id") : "";
                    virtual_id = object.has("im_username") ? object.getString("im_username") : "";
                    pwd_md5 = object.has("PWD_MD5") ? object.getString("PWD_MD5") : "";
                    username = object.has("username") ? object.getString("username") : "";
                }
            } catch (JSONException e) {
                // If getString throws, ms.what stays 0, a code the handler has no case for, so
                // nothing further happens for this login.
                e.printStackTrace();
            }
        } else if (("-1").equals(status)) {
            // Status "-1" keeps the raw result in obj and shows the network-retry toast; every
            // other non-"0" status shows the server message.
            ms.what = MESSAGE_LOGIN_NETERROR;
            obj = objSys;
        } else {
            ms.what = MESSAGE_LOGIN_FAIL;
            ms.obj = sMessage;
        }
        // Every branch reaches this send, so each onLogined call posts exactly one message.
        mUIHandler.sendMessage(ms);
    }

    private static String virtual_id = "";
    String pwd_md5;

    /**
     * Raw login result saved on success; SUCCESS_TOKEN passes it to getFunctionConf, and from
     * there it is handed on to qryStaffRoles and setUserInfo.
     */
    private Object obj;

    /**
     * Called when the controller finishes storing user data; dismisses the loading dialog and
     * posts SUCCESS_INIT_LOCAL, which opens the main screen.
     */
    @Override
    public void dataBaseFinish() {
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
        mUIHandler.sendEmptyMessage(SUCCESS_INIT_LOCAL);
    }

    /**
     * 把参数都加载到意图中
     *
     * @param intent 意图
     */
    private void deliverExtras(Intent intent) {

        // Only extras present on the current intent are copied, so a missing key is left absent on
        // the target rather than set to null.
        if (getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        if (getIntent().hasExtra("encryptInfo")) {
            intent.putExtra("encryptInfo", getIntent().getStringExtra("encryptInfo"));
        }
    }

    /**
     * 签入驳回
     */
    private void signInReject(final String emsg, final String bind_phone_no, final String imResource) {
        try {
            // Reports success or failure through the handler, whose cases for both are empty, so
            // neither result changes the screen.
            final NetInterfaceWithUI_YiWen interfaceWithUI = new NetInterfaceWithUI_YiWen(
                    SingleLoginActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct resultDataStruct) {
                            if ("0".equals(resultDataStruct.getStatus())) {
                                mUIHandler.sendEmptyMessage(SUCCESS_KICK_PERSIONAL);
                            } else {
                                mUIHandler.sendEmptyMessage(FAIL_KICK_PERSIONAL);
                            }
                        }
                    }
            );
            interfaceWithUI.signInReject(emsg, bind_phone_no, imResource);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * 获取token
     *
     */

    public void getToken(final String userId) {
        // pwd_md5 is copied before the thread starts, so the request uses the value at call time
        // even if the field changes later.
        final String pwd2 = pwd_md5;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on this background thread, and its result reaches the main
                // thread only through the handler message.
                NetInterfaceStatusDataStruct resultDataStruct = new NetInterface_YiWen(SingleLoginActivity.this).getToken(userId, pwd2);
                Message ms = mUIHandler.obtainMessage();
                if ("0".equals(resultDataStruct.getStatus())) {
                    ms.obj = resultDataStruct.getObj();
                    ms.what = SUCCESS_TOKEN;
                } else {
                    ms.what = FAIL_TOKEN;
                }
                mUIHandler.sendMessage(ms);
            }
        }).start();
    }

    /**
     * 自定义登录动画
     */
    private void questionForward() {

        // Builds the loading view from activityloadingtopic with its text set to "登录中..." and
        // shows it in a CusDialog; this replaces any previous cusDialog reference.
        LayoutInflater inflater = LayoutInflater.from(SingleLoginActivity.this);
        View loadingAnimView = inflater.inflate(R.layout.activityloadingtopic, null);
        TextView tv_content = (TextView)loadingAnimView.findViewById(R.id.tv_content);
        tv_content.setText("登录中...");
        cusDialog = new CusDialog(SingleLoginActivity.this, R.style.CustomProgressDialog);
        cusDialog.showDialog(loadingAnimView, 0, 0, 0, false);
    }

    /**
     * 更新最新的人员信息
     *
     * @param groupRelationDataStruct 本地人员信息
     */
    public void setUserInfoLoacal(final NetInterfaceStatusDataStruct groupRelationDataStruct) {
        // Runs setUserInfo on a background thread, unlike SUCCESS_PERSIONAL, which calls it on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((AccountController) mController).setUserInfo(acc, lo_status, groupRelationDataStruct);
            }
        }).start();
    }
    /**
     * Static with a weak reference to the activity so a queued message does not keep the activity
     * alive. The handler field is created with the activity on the main thread, so messages sent
     * from network callbacks and worker threads are handled there.
     */
    private static class UIHandler extends Handler {
        WeakReference<SingleLoginActivity> mActivity;

        UIHandler(SingleLoginActivity act) {
            mActivity = new WeakReference<SingleLoginActivity>(act);
        }

        @Override
        public void handleMessage(final Message msg) {
            final SingleLoginActivity theActivity = mActivity.get();
            switch (msg.what) {
                // Both results of the update check lead to getToken, so a failed check does not
                // stop the login.
                case USER_NEEDUPDAT_FAIL:
                    theActivity.getToken(staffId);
                    break;
                case USER_NEEDUPDAT_SUCCESS:
                    theActivity.getToken(staffId);
                    break;
                // The progress dialog is shown on the main thread; the cleanup then runs on a
                // worker thread in the order services, account, IM, notifications, database.
                case EXIT_APP:

                    try {
                        theActivity.showProgressDialog(R.string.exiting, false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    AppUtil.stopAllServices();
                                    // 清理当前帐号
                                    if (theActivity.acc != null) {
                                        theActivity.acc.clearCurrAcc();
                                    }
                                    // 退出 IM
                                    AppUtil.exitIM();
                                    // 取消通知
                                    AppUtil.cancelNotis();

                                    AppUtil.closeDB();
                                } catch (Exception e) {
                                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                                } finally {
                                    // Runs whether or not a cleanup step threw, so the
                                    // "com.exit.app" broadcast is always sent once the worker
                                    // finishes.
                                    theActivity.hideProgressDialog();
                                    Intent exitApp = new Intent();
                                    exitApp.setAction("com.exit.app");
                                    theActivity.sendBroadcast(exitApp);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                    }
                    break;
                // Resets the error flag, turns off the lock screen, stores the staff_id carried by
                // the message and clears the current account before writing the new staff id and
                // name.
                case MESSAGE_LOGIN_SUCCESS:
                    Api.Error_info = "0";
                    MyApplication.getInstance().isShowLock = false;
                    staffId = (String) msg.obj;
                    // 清空信息
                    theActivity.acc.clearCurrAcc();
                    theActivity.acc.setStaffId(staffId);
                    theActivity.acc.setAccountName(username);
                    // Starts the chain: update check, then token, function configuration and
                    // roles.
                    theActivity.checkUserUpdate();
                    break;
                case MESSAGE_LOGIN_FAIL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    // An empty or null server message is replaced by the login and fail strings
                    // joined with a space.
                    String loginMessage = (String) msg.obj;
                    theActivity.toastToMessage(
                            StringUtils2.isNull(loginMessage) ? theActivity
                                    .getString(R.string.login)
                                    + " "
                                    + theActivity.getString(R.string.fail) : loginMessage);
                    break;
                case MESSAGE_LOGIN_NETERROR:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage(theActivity
                            .getString(R.string.network_error_retry));
                    break;
                // Copies the role query results and the static username into the account; pwd_md5
                // is the value taken from the login response.
                case SUCCESS_PERSIONAL:

                    theActivity.acc.setUsername(username);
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
                    String phonesource_code = "+86";
                    // "+86" becomes "0086": the plus sign is replaced by "00".
                    theActivity.acc.setNationalNumber(phonesource_code.replace("+", "00"));
                    theActivity.acc.setPassword(theActivity.pwd_md5);

                    // Service status is requested at most once, on the first role equal to "1" or
                    // "2"; users without either role never sign in or out here.
                    for (String role : theActivity.roleList) {
                        if ("1".equals(role) || "2".equals(role)) {
                            theActivity.getServiceStatus();
                            break;
                        }
                    }

                    // At this point the chain is complete: user info is stored, and its
                    // dataBaseFinish opens the main screen through SUCCESS_INIT_LOCAL, after
                    // firstLogin is set.
                    ((AccountController) theActivity.mController).setUserInfo(theActivity.acc, theActivity.lo_status,
                            (NetInterfaceStatusDataStruct) msg.obj);
                    Constants2.firstLogin = true;
                    break;
                case FAIL_PERSIONAL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage("获取人员信息出错，请稍后再试");
                    break;
                // A role failure shows its toast but does not dismiss the loading dialog here,
                // unlike the other failure cases.
                case FAIL_ROLE:
                    theActivity.toastToMessage(theActivity.getString(R.string.login_role_error));
                    break;
                case NULL_PERSIONAL:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }

                    theActivity.toastToMessage(theActivity.getString(R.string.null_expert));
                    break;
                // These codes have no sender in this class and their cases do nothing.
                case MSG_UPD_RESEND_SECOND:
                    break;
                case SUCCESS_DYNAMIC_PWD:

                    break;
                case FAIL_DYNAMIC_PWD:

                    break;
                case SUCCESS_KICK_PERSIONAL:
                case FAIL_KICK_PERSIONAL:
                    break;
                case SERVICE_STATUS_SUCCESS:
                    ServiceInfo netStatus = (ServiceInfo) msg.obj;
                    // status_type "0" applies default_status and calls the server to sign in ("0")
                    // or out ("1"); status_type "1" only records current_status locally. Any other
                    // value of the type or status changes nothing.
                    if ("0".equals(netStatus.status_type)) {
                        if ("0".equals(netStatus.default_status)) {
                            AccountData.getInstance().setServiceType("0");
                            theActivity.signInOrOut("0", IMUtil.genIMResource(), staffId);
                        } else if ("1".equals(netStatus.default_status)) {
                            AccountData.getInstance().setServiceType("1");
                            theActivity.signInOrOut("1", IMUtil.genIMResource(), staffId);
                        }
                    } else if ("1".equals(netStatus.status_type)) {
                        if ("0".equals(netStatus.current_status)) {
                            AccountData.getInstance().setServiceType("0");
                        } else if ("1".equals(netStatus.current_status)) {
                            AccountData.getInstance().setServiceType("1");
                        }
                    }
                    break;
                case SERVICE_STATUS_FAIL:
                    Toast.makeText(theActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

                case SUCCESS_INIT_LOCAL:
                    theActivity.go2MainActivity();
                    break;
                case SUCCESS_TOKEN:
                    // Only a non-null empty-string token means no permission; a null token goes on
                    // to getFunctionConf. The return skips super.handleMessage for this case.
                    if (msg.obj != null && "".equals((String) msg.obj)) {
                        if (theActivity.cusDialog != null) {
                            theActivity.cusDialog.dismiss();
                        }
                        InfoToast.getInstance().makeText(theActivity, "您暂无权限登录", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        return;
                    }
                    // obj is the login result saved in onLogined; it passes through
                    // getFunctionConf and qryStaffRoles to setUserInfo.
                    theActivity.getFunctionConf(staffId, (NetInterfaceStatusDataStruct) theActivity.obj);
                    break;
                case FAIL_TOKEN:
                    if (theActivity.cusDialog != null) {
                        theActivity.cusDialog.dismiss();
                    }
                    theActivity.toastToMessage("获取token失败，请稍后再试");
                    break;
                // MyApplication.work records whether the user is signed in: a failed sign-in
                // leaves it false and a failed sign-out leaves it true.
                case  SIGNIN_MAIN_SUCCESS:
                    MyApplication.work = true;
                    break;
                case   SIGNIN_MAIN_FAIL:
                    MyApplication.work = false;
                    String msg1 = (String) msg.obj;
                    InfoToast.getInstance().makeText(theActivity,msg1 , Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case   SIGNOUT_MAIN_SUCCESS:
                    MyApplication.work = false;

                    break;
                case  SIGNOUT_MAIN_FAIL:
                    MyApplication.work = true;
                    InfoToast.getInstance().makeText(theActivity,"签出失败，请稍后再试" , Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);

                    break;
            }

            // Runs after every case except the no-permission return above.
            super.handleMessage(msg);
        }


    }

    /**
     * Overwritten by qryStaffRoles from the personal data.
     */
    private String default_service="0";

    /**
     * 检测是否用户信息有更新
     */

    public void checkUserUpdate() {

        try {
            // Uses the application context rather than the activity; both outcomes post a message,
            // and the handler treats them alike.
            NetInterfaceWithUI_YiWen yiWenWithUI = new NetInterfaceWithUI_YiWen(MyApplication.getInstance()
                    .getApplicationContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct resultDataStruct) {
                    String status = resultDataStruct.getStatus();
                    Message ms = mUIHandler.obtainMessage();
                    if ("0".equals(status)) {
                        ms.what = USER_NEEDUPDAT_SUCCESS;
                        ms.obj = resultDataStruct.getObj();
                    } else {
                        ms.what = USER_NEEDUPDAT_FAIL;
                    }
                    mUIHandler.sendMessage(ms);
                }
            });
            yiWenWithUI.checkUserUpdate();
        } catch (Exception e) {
            Log.e("报错", e.getMessage());
        }

    }



    @Override
    protected void onStop() {
        super.onStop();
        // AlterService is started only when the anti-hijacking check rejects this activity;
        // onResume stops it again.
        if (!AntiHijackingUtil.checkActivity(SingleLoginActivity.this)) {
            Intent intent = new Intent();
            intent.setClass(SingleLoginActivity.this,
                    AlterService.class);
            startService(intent);
        }
    }

    /**
     * Downloads the group message types: the token and staff id are serialised, AES-encrypted with
     * the contact password and sent inside an envelope with encrypt type "2". The timeout is 5000
     * ms.
     */
    private void getGroupOFType() {
        final String urlAddr = Api.ALL_NUM_SCALES;
        RequestParams gsonRequest = new RequestParams();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("token", AccountData.getInstance().getSessionId());
        json.put("staff_id", AccountData.getInstance().getStaffId());

        String plainJson = json.toString();
        String enData = AESEncrypt.encrypt(plainJson, Api.AESContactPassword);

        com.alibaba.fastjson.JSONObject json1 = new com.alibaba.fastjson.JSONObject();
        json1.put("easkEncryptType", "2");
        json1.put("easkEncryptData", enData);
        gsonRequest.applicationJson(json1);
        HttpRequest.post(urlAddr, gsonRequest,
                5 * 1000, new BaseHttpRequestCallback<GroupNumScalesBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }


                    @Override
                    public void onSuccess(GroupNumScalesBean model) {
                        super.onSuccess(model);
                        // On status "0" the table is cleared before rows are inserted, so it holds
                        // only this response; the supplementary list is then requested to add its
                        // rows.
                        if ((model != null) && ("0".equals(model.getSTATUS()))) {
                            IMDataDB.getInstance().deleteTable();
                            // This loop checks getRESULT() for null, like
                            // getSupGroupOFType.
                            for (int i = 0; model.getRESULT() != null && i < model.getRESULT().size(); i++) {
                                GroupNumScalesBean.RESULTBean resultBean = model.getRESULT().get(i);
                                IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(), resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());

                            }
                            // Reached only after a successful first response, so a failure or
                            // non-"0" status here leaves the table unchanged and skips the
                            // supplementary request.
                            getSupGroupOFType();
                        }
                    }
                });
    }

    /**
     * Fetches supplementary message types. Unlike getGroupOFType, the token and staff id are sent
     * as plain JSON without the encrypted envelope.
     */
    private void getSupGroupOFType() {
        final String urlAddr = Api.ALL_SUP_NUM_SCALES;
        RequestParams gsonRequest = new RequestParams();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("token", AccountData.getInstance().getSessionId());
        json.put("staff_id", AccountData.getInstance().getStaffId());
        gsonRequest.applicationJson(json);

        HttpRequest.post(urlAddr, gsonRequest,
                5 * 1000, new BaseHttpRequestCallback<GroupNumScalesBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }


                    @Override
                    public void onSuccess(GroupNumScalesBean model) {
                        super.onSuccess(model);
                        if ((model != null) && ("0".equals(model.getSTATUS()))) {
                            // The rows written by getGroupOFType are kept and this response's
                            // rows are added to them. A null or empty result adds nothing.
                            if (model.getRESULT() != null && model.getRESULT().size() > 0) {
                                for (int i = 0; i < model.getRESULT().size(); i++) {
                                    GroupNumScalesBean.RESULTBean resultBean = model.getRESULT().get(i);
                                    IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(), resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads function switches with the same encrypted envelope as getGroupOFType, then continues
     * the chain with qryStaffRoles. userId and niStatusDataUp are only passed through to that
     * call.
     */
    private void getFunctionConf(final String userId, final NetInterfaceStatusDataStruct niStatusDataUp) {
        final String urlAddr = Api.FUNCTION_CONF;
        RequestParams gsonRequest = new RequestParams();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("token", AccountData.getInstance().getSessionId());
        json.put("staff_id", AccountData.getInstance().getStaffId());

        String plainJson = json.toString();
        String enData = AESEncrypt.encrypt(plainJson, Api.AESContactPassword);

        com.alibaba.fastjson.JSONObject json1 = new com.alibaba.fastjson.JSONObject();
        json1.put("easkEncryptType", "2");
        json1.put("easkEncryptData", enData);
        gsonRequest.applicationJson(json1);

        HttpRequest.post(urlAddr, gsonRequest,
                5 * 1000, new BaseHttpRequestCallback<FunctionConfBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // A failed request shows the fail string and stops the chain; onFinish
                        // still dismisses the loading dialog.
                        toastToMessage(getResources().getString(R.string.fail));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Dismisses the loading dialog when the request ends, whatever its
                        // outcome, before the role query has answered.
                        if (cusDialog != null)
                            cusDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(FunctionConfBean model) {
                        super.onSuccess(model);

                        if ((model != null) && ("0".equals(model.getSTATUS()))) {
                            FunctionConfBean.FUNCTIONMAPBean map = model.getFUNCTION_MAP();
                            if (map != null) {
                                // An exception from any of the three setters is caught, so the
                                // role query still runs; the flags set before the exception are
                                // kept.
                                try {
                                    AccountData.getInstance().setConsigner(map.getConsigner());
                                    AccountData.getInstance().setQuestionnaire(map.getQuestionnaire());
                                    AccountData.getInstance().setKnowledgeOpenState(map.getKnowledge_center());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //查询权限
                            qryStaffRoles(userId, niStatusDataUp);
                        } else {
                            // A null model or a non-"0" status ends the login here with a failure
                            // toast.
                            toastToMessage(getResources().getString(R.string.fail));
                        }
                    }
                });


    }

    /**
     * Toast信息
     *
     * @param msg
     */
    public void toastToMessage(String msg) {
        // Shows a centred long toast through InfoToast.
        InfoToast.makeText(SingleLoginActivity.this
                , msg, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
    }

    /**
     * 显示进度对话框
     *
     */
    public void showProgressDialog(int msgId, boolean cancelable) {
        // Does nothing while the dialog is already showing, so a second call keeps the first
        // message and cancelable setting.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(msgId);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if(progressDialog!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Masks text by wrapping it in a sequence whose characters all read as '*' while its length
     * stays the source's.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new PasswordCharSequence(source);
        }
        private class PasswordCharSequence implements CharSequence
        {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source)
            {
                mSource = source; // Store char sequence
            }
            /**
             * Every index returns '*', so a five-character password displays as "*****".
             */
            public char charAt(int index)
            {
                return '*'; // This is the important part
            }
            public int length() 
            {
                return mSource.length(); // Return default
            }
            /**
             * Returns the source's own characters, not asterisks.
             */
            public CharSequence subSequence(int start, int end)
            {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    /**
     * The body is empty, so this callback has no effect on this screen.
     */
    @Override
    public void onCheckContactsed(String staff_id, String result_code, String new_mobile, String
            new_real_phone_no) {

    }
}
