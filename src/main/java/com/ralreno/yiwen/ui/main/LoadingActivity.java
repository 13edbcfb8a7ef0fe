/*
 * Runs the app's startup screen: it asks for runtime permissions, probes which network the device
 * can reach, and then either sends the user to the guide or login screen or restores the last
 * account and logs it in silently before opening the main screen. Control moves as a chain of
 * asynchronous steps: network callbacks and worker threads post codes to mUIHandler, and each
 * handler case starts the next request. The chain runs as update check, token, function
 * configuration with FAQ groups, staff roles, service status and IM login, then account login,
 * then local data. The steps share state through the AccountData and AccoutData singletons, the
 * personalData and acc fields, and static flags on MyApplication. The shared HTTP client is
 * switched to a 5 second timeout while this screen lives and set back to 30 seconds when it is
 * destroyed.
 */
package com.ralreno.yiwen.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.minolio.init.InitInfoGatherSDK;
import com.ralreno.imsdk.data.AccoutData;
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
import com.ralreno.yiwen.bean.Updatebean;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.controller.BaseController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.Constants;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.OkHttpFinal;
import com.ralreno.yiwen.okhttp.http.OkHttpFinalConfiguration;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.service.MyService;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.DialogUtil;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogMontioring;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.MD5Security;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the controller's sync and database listeners, so login results arrive in onLogined
 * and local-data completion arrives in dataBaseFinish, and both are turned into handler messages.
 */
public class LoadingActivity extends BaseActivity implements AccountController.SyncListener, AccountController.UserDataToDataBaseListener {
    /**
     * Declared as BaseController but always created as an AccountController in onCreate, which is
     * why every use below casts it.
     */
    public BaseController mController;
    private ImageView mLoadingImage;
    /**
     * Starts empty and is replaced by the staff-role result in qryStaffRoles before
     * SUCCESS_PERSIONAL reads it.
     */
    private PersonalData personalData;
    /**
     * Message codes for mUIHandler. They are matched only in its switch, so the one rule is that
     * no two share a value.
     */
    private static final int SUCCESS_PERSIONAL = 8;
    private static final int INIT_USER_LOCALDATA_SUCCESS = 19;
    private static final int INIT_USER_LOCALDATA_FAIL = 20;
    private static final int FAIL_PERSIONAL = 9;
    private static final int MESSAGE_LOGIN_FAIL = 1;
    private static final int MESSAGE_LOGIN_SUCCESS = 3;
    private static final int MESSAGE_LOGIN_NETERROR = 5;
    private static final int SIGNIN_MAIN_SUCCESS = 10011;//主态签入成功
    private static final int SIGNIN_MAIN_FAIL = 10012;// 主态签入失败
    private static final int SIGNOUT_MAIN_SUCCESS = 10013;// 主态签出成功
    private static final int SIGNOUT_MAIN_FAIL = 10014;// 主态签出失败

    private static final int SIGNIN_TYPE_SUCCESS = 17;
    private static final int SIGNIN_TYPE_FAIL = 18;

    private static final int SERVICE_STATUS_SUCCESS = 1000117;//获取供应商类型成功
    private static final int SERVICE_STATUS_FAIL = 1000118;//获取供应商类型失败

    private static final int USER_NEEDUPDAT_SUCCESS = 211110;//检测是否有更新成功
    private static final int USER_NEEDUPDAT_FAIL = 31111;//检测是否有更新失败
    private static final int SUCCESS_TOKEN = 21;//获取token成功
    private static final int NET_WRONG_DIALOG = 22;//获取token失败，弹出重试对话框

    private InitInfoGatherSDK infoGatherSDK;

    /**
     * Set only when a recent login exists. It then points at the AccountData singleton after the
     * stored account is copied into it, and it gates the silent login and is passed to
     * setUserInfo.
     */
    private AccountData acc;
    /**
     * Status string from the last onLogined call, kept so commitRecData can pass it along with the
     * login payload.
     */
    private String lo_status = "";
    /**
     * Holds the last update-check result. The handler forwards it in the message, but both
     * outcomes lead to getToken.
     */
    Updatebean updatebean;
    /**
     * A single builder is kept so onDestroy can rebuild the client config. Options set here, such
     * as the retry flag, carry over into the restored config.
     */
    OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();

    /**
     * Entry point of the startup chain. It clears other activities, builds the view and
     * controller, shortens the HTTP timeout, and then hands control to the permission request,
     * whose answer drives the rest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("LOAD", "LoadingActivity onCreate ");
        // Finishes every other tracked activity, so this screen is the only one left on the app's
        // stack while startup runs.
        MyApplication.getInstance().mActivityManager.popAllActivityExceptOne(LoadingActivity.class);
        initContentView();
        personalData = new PersonalData();
        mController = new AccountController(this);
        // A 5 second timeout with no connection retry keeps the network probes below from stalling
        // the splash screen; onDestroy restores the 30 second default.
        builder.setTimeout(5000);
        builder.setDebug(Constants.DEBUG);
        builder.setRetryOnConnectionFailure(false);
        OkHttpFinal.getInstance().init(builder.build());
        // Each non-empty stored value (account name, IM user name, IM password) is read and passed
        // back through its own setter; empty values are skipped.
        if (!StringUtils2.isNull(AccountData.getInstance().getAccountName())) {
            AccountData.getInstance().setAccountName(AccountData.getInstance().getAccountName());
        }
        if (!StringUtils2.isNull(AccountData.getInstance().getIMUsername())) {
            AccountData.getInstance().setIMUsername(AccountData.getInstance().getIMUsername());
        }
        if (!StringUtils2.isNull(AccountData.getInstance().getIMPassword())) {
            AccountData.getInstance().setIMPassword(AccountData.getInstance().getIMPassword());
        }
        /**
         * 请求权限
         */
        requestPermission();
        // The service is started right after the permission request is issued, without waiting for
        // the user's answer.
        startService(new Intent(this, MyService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("LoadingActivity", "onResume");
    }

    /**
     * Receives the answer to the request made in requestPermission. A denial does not block
     * startup: the dialog's only button still continues to ifPassedPermissionCheck.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied permission. For example, if camera and contacts are both
        // denied, only the camera dialog is shown.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle(permissions[i] + " 已被拒绝！")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ifPassedPermissionCheck();
                            }
                        })
                        .show();
                // Returning here keeps the all-granted path below from also running, so
                // ifPassedPermissionCheck runs once, from the dialog button.
                return;
            }
        }
        //权限请求成功
        ifPassedPermissionCheck();
    }

    /**
     * 请求授权
     */
    private void requestPermission() {
        // Runtime permissions exist only from API 23. Below that, everything was granted at
        // install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_CONTACTS);
            }
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // Only the missing permissions are requested, with request code 0. When none are
            // missing, no system dialog appears and startup continues at once.
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(LoadingActivity.this, permissionList.toArray(new String[permissionList.size()]),
                        0);
            } else {
                ifPassedPermissionCheck();
            }
        } else {
            ifPassedPermissionCheck();
        }
    }

    /**
     * 通过权限检查
     */
    public void ifPassedPermissionCheck() {
        // Splits startup by the caller's app_type extra. The workAssistant single sign-on entry
        // skips the network probe and goes straight to login; any other value, or none, runs the
        // network probe.
        String appType = getIntent().getStringExtra("app_type");
        // Stored even when the extra is absent, so a null here marks a normal launch for later
        // screens.
        AccountData.getInstance().setIsAssistant(appType);

        // Phone id and ticket are saved only when non-empty, so values left over from an earlier
        // sign-on are kept if the new intent lacks them.
        if (!StringUtils2.isNull(appType) && appType.equals("workAssistant")) {
            //微管家单点登录进入
            String phoneId = getIntent().getStringExtra("phone_id");
            String ticket = getIntent().getStringExtra("ticket");
            if (!StringUtils2.isNull(phoneId)) {
                AccountData.getInstance().setAssistantPhoneId(phoneId);
            }
            if (!StringUtils2.isNull(ticket)) {
                AccountData.getInstance().setTicket(ticket);
            }
            go2LoginActivity();
        } else {
            //非微管家单点登录进入
            loadJudgmentExternalNetWork();
        }
    }

    /**
     * Runs after a network probe succeeds. Listeners are registered after setValues, which is
     * enough because onLogined and dataBaseFinish can only follow handler messages, and those are
     * dispatched later from the looper.
     */
    private void initData() {
        setUrl();
        setValues();
        setListeners();
        AppUtil.startSynService();
    }

    private void initUserMapOrgTree() {
        AccountController.CreateOrUpdateUserOrgTree();
    }

    public void initContentView() {
        setContentView(R.layout.loading);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mLoadingImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_load));
    }

    /**
     * Routes the controller's sync and database callbacks to this activity; without this,
     * onLogined and dataBaseFinish would never fire and the chain would stop after login.
     */
    public void setListeners() {
        ((AccountController) mController).setSyncListener(this);
        ((AccountController) mController).setUserDataToDataBaseListener(this);
    }

    /**
     * Chooses where startup goes: the user guide on first launch, the login screen when there is
     * no usable saved account, or otherwise the silent-login chain, starting with the update
     * check.
     */
    public void setValues() {
        if (SettingInfoData.getInstance().isNewFirstLoad()) {
            try {
                // Blocks the calling thread for one second, so the splash image stays visible
                // before the guide opens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
            }
            Intent intent = new Intent(this, UserGuideActivity.class);
            // The guide is told which login activity to open next, and the same launch extras are
            // copied onto its intent.
            intent.putExtra("nextActivity", AppUtil.getLoginActivityName());
            deliverExtras(intent);
            startActivity(intent);
            Log.i("loading关闭", "111111");
            finish();
        } else {
            // Both the last user name and the bound phone number must be present to try a silent
            // login; if either is missing, the user goes to the login screen.
            if (StringUtils2.isNull(AccountData.getInstance().getLastUsername()) || StringUtils2.isNull(AccountData.getInstance().getBindphonenumber())) {
                // The one-second delay runs on a worker thread, so the splash shows without
                // blocking the UI; go2LoginActivity is then called from that worker thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        go2LoginActivity();
                    }
                }.start();
                // Stops here so no IM or SIP update and no update check happen without a saved
                // account.
                return;
            }
            ((AccountController) mController).updateIMandSIP(AccountData.getInstance().getLastIMUsername(), AccountData.getInstance().getLastIMPassword(), AccountData.getInstance().getLastSIPUsername(), AccountData.getInstance().getLastSIPPassword(), AccountData.getInstance().getLastUsername());
            final List<AccountDataStruct> accountList = ((AccountController) mController).findRecentLogin();
            // A null or empty recent-login list is handled like a missing account: a one-second
            // delay, then the login screen.
            if (accountList == null || accountList.size() == 0) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        go2LoginActivity();
                    }
                }.start();
            } else {
                // The update check is started before acc is set, which is enough because its
                // result arrives later as a handler message.
                checkUserUpdate();
                acc = AccountData.getInstance();
                // Only the first entry of the recent-login list is used; its fields are copied
                // into the AccountData singleton, which acc then refers to.
                acc.copy(accountList.get(0));
            }
        }
    }

    /**
     * Releases the controller and puts the shared HTTP client back to a 30 second timeout, so
     * later screens do not inherit the 5 second startup limit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
        // 恢复默认的请求超时
        builder.setTimeout(30000);
        builder.setDebug(Constants.DEBUG);
        OkHttpFinal.getInstance().init(builder.build());
    }

    /**
     * Swallows the back key so startup cannot be cancelled halfway. Other keys return false
     * without calling super, so they are reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * from worker threads and network callbacks are handled on that thread. Each case either
     * updates shared state or starts the next startup step.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both update-check outcomes go on to fetch the token, so a failed update check
                // does not stop startup.
                case USER_NEEDUPDAT_FAIL:
                    getToken(0);
                    break;
                case USER_NEEDUPDAT_SUCCESS:
                    getToken(0);
                    break;
                // Success and failure both open the main screen; by this point the account is
                // logged in, and the local data result only decides timing.
                case INIT_USER_LOCALDATA_SUCCESS:
                    go2MainActivity();//跳转主页面
                    break;
                case INIT_USER_LOCALDATA_FAIL:
                    go2MainActivity();//跳转主页面
                    break;
                // Marks the app as logged in, reports the staff id to the info-gathering SDK when
                // one is set, and hands the login payload to commitRecData for the local-data
                // step.
                case MESSAGE_LOGIN_SUCCESS:
                    MyApplication.isLogining = true;
                    hideProgressDialog();
                    if (infoGatherSDK != null) {
                        infoGatherSDK.getLoginInfo(AccountData.getInstance().getStaffId());
                    }
                    commitRecData((NetInterfaceStatusDataStruct) msg.obj);
                    break;
                // On a failed login the server text is shown, or a generic "login fail" text built
                // from two string resources when the text is empty, and the user is sent to the
                // login screen.
                case MESSAGE_LOGIN_FAIL:
                    MyApplication.isLogining = false;
                    hideProgressDialog();
                    String rslt = (String) msg.obj;
                    toastToMessage(StringUtils2.isNull(rslt) ? getString(R.string.login) + " " + getString(R.string.fail) : rslt);
                    go2LoginActivity();
                    break;
                // A network error during silent login takes the same path as success, so startup
                // continues with the stored data.
                case MESSAGE_LOGIN_NETERROR:
                    MyApplication.isLogining = true;
                    hideProgressDialog();
                    if (infoGatherSDK != null) {
                        infoGatherSDK.getLoginInfo(AccountData.getInstance().getStaffId());
                    }
                    commitRecData((NetInterfaceStatusDataStruct) msg.obj);
                    break;
                // The sign-in and sign-out results below keep MyApplication.work in step with the
                // server: a failed sign-in leaves it false, and a failed sign-out leaves it true.
                case SIGNIN_MAIN_SUCCESS:
                    MyApplication.work = true;
                    break;
                case SIGNIN_MAIN_FAIL:
                    MyApplication.work = false;
                    String data = (String) msg.obj;
                    toastToMessage(data);
                    break;
                case SIGNIN_TYPE_SUCCESS:
                    break;
                case SIGNIN_TYPE_FAIL:
                    break;
                case SIGNOUT_MAIN_SUCCESS:
                    MyApplication.work = false;
                    break;
                case SIGNOUT_MAIN_FAIL:
                    MyApplication.work = true;
                    toastToMessage("签出失败，请稍后再试");
                    break;
                // With status_type "0" the server's default status is applied and sent back
                // through signInOrOut; with status_type "1" only the current status is stored
                // locally and no request is made. For example, type "0" with default "1" sets
                // service type "1" and sends a sign-out.
                case SERVICE_STATUS_SUCCESS:
                    ServiceInfo serviceInfo = (ServiceInfo) msg.obj;
                    if ("0".equals(serviceInfo.status_type)) {
                        if ("0".equals(serviceInfo.default_status)) {
                            AccountData.getInstance().setServiceType("0");
                            signInOrOut("0", IMUtil.genIMResource());
                        } else if ("1".equals(serviceInfo.default_status)) {
                            AccountData.getInstance().setServiceType("1");
                            signInOrOut("1", IMUtil.genIMResource());
                        }
                    } else if ("1".equals(serviceInfo.status_type)) {
                        if ("0".equals(serviceInfo.current_status)) {
                            AccountData.getInstance().setServiceType("0");
                        } else if ("1".equals(serviceInfo.current_status)) {
                            AccountData.getInstance().setServiceType("1");
                        }
                    }
                    break;
                case SERVICE_STATUS_FAIL:
                    break;
                // Copies the staff-role result into AccountData, derives the app-wide role codes,
                // starts IM login and the service-status check, and then queues the silent account
                // login.
                case SUCCESS_PERSIONAL:
                    AccountData.getInstance().setIsAdmin(personalData.isAdmin);
                    AccountData.getInstance().setCity_id(personalData.city_id);
                    AccountData.getInstance().setRegion_id(personalData.region_id);
                    AccountData.getInstance().setPosition(personalData.position);
                    AccountData.getInstance().setProvince_id(personalData.userProvince);
                    AccountData.getInstance().setRoleList(personalData.rolesList);
                    AccountData.getInstance().setRolePowerList(personalData.userpower);
                    AccountData.getInstance().setBindUsername(personalData.name);
                    AccountData.getInstance().setCurrent_date(personalData.current_date);
                    AccountData.getInstance().setRealPhone(personalData.real_phone_no);

                    // Reads the list back from AccountData, so this role test uses whatever the
                    // setter stored instead of personalData directly.
                    ArrayList<String> roleList = AccountData.getInstance().getRoleList();
                    if (roleList.contains("1") || roleList.contains("2")) {
                        getServiceStatus();
                    }

                    // 接单、转单角色
                    if (personalData.rolesList.contains("1") || personalData.rolesList.contains("2")) {
                        // Branches are tested in order, so earlier roles win. For example, roles
                        // ["3","6"] give "1-3", roles ["6"] give "1-1", and a list with none of 1,
                        // 2, 3, 4 or 6 clears the code to an empty string.
                        MyApplication.roleCode = "1-2";
                    } else if (personalData.rolesList.contains("3") || personalData.rolesList.contains("4")) {
                        MyApplication.roleCode = "1-3";
                    } else if (personalData.rolesList.contains("6")) {
                        MyApplication.roleCode = "1-1";
                    } else {
                        MyApplication.roleCode = "";
                    }

                    // 领导角色
                    if ("1".equals(personalData.isAdmin)) {
                        // Only isAdmin values "1", "2" and "3" set the leader code; any other
                        // value leaves whatever value MyApplication already holds.
                        MyApplication.leaderRoleCode = "1-11";
                    } else if ("2".equals(personalData.isAdmin)) {
                        MyApplication.leaderRoleCode = "1-10";
                    } else if ("3".equals(personalData.isAdmin)) {
                        MyApplication.leaderRoleCode = "1-9";
                    }

                    if (roleList.contains("1") || roleList.contains("2")) {
                        getServiceStatus();
                    }
                    // 融合通信相关
                    AppUtil.loginIM();
                    // acc is null unless setValues found a recent login, so silent login runs only
                    // for a restored account.
                    if (null != acc) {
                        Handler mLoginHandler = new Handler();
                        // Posting the login as a runnable lets it run after this message has
                        // finished being handled, on the same thread.
                        mLoginHandler.post(new LoadRunable());
                    }
                    //收集日志文件
                    LogMontioring.getInstance().CollectionLog(getApplicationContext(), personalData.real_phone_no);
                    break;
                // The role fetch failed. The dialog offers a retry with the same staff id, or exit
                // to the plain login screen.
                case FAIL_PERSIONAL:
                    hideProgressDialog();
                    DialogUtil.showEaskDialog(LoadingActivity.this, "", getResources().getString(R.string.toast_error), getResources().getString(R.string.try_again),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    qryStaffRoles(AccountData.getInstance().getStaffId());
                                }
                            }, getResources().getString(R.string.exitApp),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    toLoginActivity();
                                }
                            });
                    break;
                // Once the token is valid, the function configuration and the FAQ groups are
                // requested side by side. Only the configuration branch continues the chain,
                // through qryStaffRoles.
                case SUCCESS_TOKEN:
                    LogUtils.e("app", "LoadingActivity get token Success");
                    getFunctionConf();
                    getGroupOFType();
                    break;
                // Token failure shows a retry dialog. Retry calls getToken again; the exit button
                // opens the login screen without the launch extras.
                case NET_WRONG_DIALOG:
                    hideProgressDialog();
                    DialogUtil.showEaskDialog(LoadingActivity.this, "", getResources().getString(R.string.toast_error), getResources().getString(R.string.try_again),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getToken(0);
                                }
                            }, getResources().getString(R.string.exitApp),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    toLoginActivity();
                                }
                            });
                    break;
            }
            // Passes the message to the base Handler after this class's own handling.
            super.handleMessage(msg);
        }
    };

    /**
     * Opens whichever login screen AppUtil picks, carrying the launch extras, and closes this
     * screen.
     */
    private void go2LoginActivity() {
        final Intent intent = AppUtil.getLoginActIntent(LoadingActivity.this);
        deliverExtras(intent);
        startActivity(intent);
        Log.i("loading关闭", "222222");
        finish();
    }

    /**
     * Opens LoginActivity directly and tags the intent with this screen's TAG under logInfo.
     * Unlike go2LoginActivity, it does not copy the menu tag or QR data.
     */
    private void toLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("logInfo", TAG);
        startActivity(intent);
        Log.i("loading关闭", "333333");
        finish();
    }

    /**
     * Sends the sign-in-reject and knowledge-base login-log requests without waiting for them,
     * then opens the main screen with the launch extras and a "come" marker. The main screen opens
     * whatever those requests return.
     */
    private void go2MainActivity() {
        signInReject("", AccountData.getInstance().getBindphonenumber(), IMUtil.genIMResource());
        loginLog();

        Intent intent = AppUtil.getMainActIntent(LoadingActivity.this);
        deliverExtras(intent);
        intent.putExtra("come", "come");
        startActivity(intent);
    }

    /**
     * Controller callback for the login started by LoadRunable. Status "0" means success, "-1"
     * means a network error, and anything else means failure, which carries the server text in
     * rslt instead of the payload.
     */
    @Override// 用户登录对象返回
    public void onLogined(String status, String rslt, AccountData data, Object obj, boolean bConnect) {
        lo_status = status;
        Message msg = new Message();
        if ("0".equals(status)) { // 成功
            msg.what = MESSAGE_LOGIN_SUCCESS;
            msg.obj = obj;
        } else if ("-1".equals(status)) { //网络异常
            msg.what = MESSAGE_LOGIN_NETERROR;
            msg.obj = obj;
        } else {
            msg.what = MESSAGE_LOGIN_FAIL;
            msg.obj = rslt;
        }
        mUIHandler.sendMessage(msg);
    }

    /**
     * Runs the controller's silent login with the stored user name and last password; its answer
     * returns through onLogined.
     */
    class LoadRunable implements Runnable {
        @Override
        public void run() {
            ((AccountController) mController).login(AccountData.getInstance().getUsername(), false, 1000, AccountData.getInstance().getLastPassword(), "0", "");
        }
    }

    /**
     * Copies the caller's menu_tag extra and the QRCC query parameter of the launch Uri onto the
     * next intent, so a deep link survives the pass through this screen. An empty QRCC value is
     * not copied.
     */
    private void deliverExtras(Intent intent) {
        if (getIntent().hasExtra("menu_tag")) {
            intent.putExtra("menu_tag", getIntent().getStringExtra("menu_tag"));
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            String encryptInfo = uri.getQueryParameter("QRCC");
            if (!TextUtils.isEmpty(encryptInfo))
                intent.putExtra("encryptInfo", encryptInfo);
        }
    }

    /**
     * 获取供应商类型
     */
    private void getServiceStatus() {
        // Asks the server for the supplier service status. The result is posted as
        // SERVICE_STATUS_SUCCESS with the ServiceInfo object, or SERVICE_STATUS_FAIL, which is
        // ignored.
        try {
            NetInterfaceWithUI_YiWen netinf = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct ifs) {
                    if ("0".equals(ifs.getStatus())) {
                        Message msg = mUIHandler.obtainMessage();
                        msg.what = SERVICE_STATUS_SUCCESS;
                        msg.obj = ifs.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        Message message = Message.obtain();
                        message.obj = ifs.getMessage();
                        message.what = SERVICE_STATUS_FAIL;
                        mUIHandler.sendMessage(message);
                    }
                }
            });
            netinf.getServiceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //签入签出
    private void signInOrOut(final String behavior, String resource) {
        // behavior "0" means sign in, and any other value is treated as sign out when the result
        // is mapped to a handler code. The resource string comes from IMUtil.genIMResource at each
        // call site.
        try {
            NetInterfaceWithUI_YiWen netinf = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct ifs) {
                    if ("0".equals(ifs.getStatus())) {
                        // The behavior is captured as final so the callback can tell which
                        // operation it is answering.
                        if ("0".equals(behavior)) {
                            mUIHandler.sendEmptyMessage(SIGNIN_MAIN_SUCCESS);
                        } else {
                            mUIHandler.sendEmptyMessage(SIGNOUT_MAIN_SUCCESS);
                        }
                    } else {
                        Message message = Message.obtain();
                        message.obj = ifs.getMessage();
                        if ("0".equals(behavior)) {
                            message.what = SIGNIN_MAIN_FAIL;
                        } else {
                            message.what = SIGNOUT_MAIN_FAIL;
                        }
                        mUIHandler.sendMessage(message);
                    }
                }
            });
            netinf.signInOrOut(behavior, resource, AccountData.getInstance().getStaffId());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 获取用户角色
     *
     * @param uuid
     */
    private void qryStaffRoles(String uuid) {
        // Shows the loading dialog and fetches the staff's roles. On success the result replaces
        // personalData before SUCCESS_PERSIONAL is sent, so the handler reads the fresh data.
        try {
            showProgressDialog("正在加载");
            NetInterfaceWithUI_YiWen netinf = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct ifs) {
                    if ("0".equals(ifs.getStatus())) {
                        // Assigned on the callback's thread, then read in the handler. The message
                        // is sent after the assignment, so the handler sees the new object.
                        personalData = (PersonalData) ifs.getObj();
                        mUIHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
                    } else {
                        mUIHandler.sendEmptyMessage(FAIL_PERSIONAL);
                    }
                }
            });
            netinf.qryStaffRoles(uuid);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 提交上传采集的数据
     *
     * @param data
     */
    public void commitRecData(final NetInterfaceStatusDataStruct data) {
        // setUserInfo runs on a new worker thread so the UI thread is not blocked. It uses acc and
        // lo_status as they are when the thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((AccountController) mController).setUserInfo(acc, lo_status, data);
            }
        }).start();
    }

    // 用户返回所有本地数据已经同步完成
    @Override
    public void dataBaseFinish() {
        // The controller reports that the account's local data is stored; this moves startup to
        // the main screen.
        mUIHandler.sendEmptyMessage(INIT_USER_LOCALDATA_SUCCESS);
    }

    // 通讯录同步完成
    @Override
    public void onCheckContactsed(String err, String msg, String xml, String phoneNo) {

    }

    /**
     * 签入拒绝
     */
    private void signInReject(String cause, String mesg, String resource) {
        // Sends a sign-in-reject with an empty cause and the bound phone number; the callback does
        // nothing with the result.
        try {
            NetInterfaceWithUI_YiWen netinf = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct ifs) {
                    if ("0".equals(ifs.getStatus())) {
                    } else {
                    }
                }
            });
            netinf.signInReject(cause, mesg, resource);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 知识库登陆日志
     */
    private void loginLog() {
        // Records a knowledge-base login with the flag false; the callback does nothing with the
        // result.
        try {
            NetInterfaceWithUI_YiWen netinf = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct ifs) {
                    if ("0".equals(ifs.getStatus())) {
                    } else {
                    }
                }
            });
            netinf.loginLog(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 登录验证，获取token
     */
    public void getToken(int flag) {
        // Shows the loading dialog and fetches a token on a worker thread, because the
        // NetInterface_YiWen call here returns its result directly. The outcome is posted as
        // SUCCESS_TOKEN or NET_WRONG_DIALOG.
        showProgressDialog("正在加载");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String passwordMd5 = AccountData.getInstance().getEncryptPwd();
                // The stored encrypted password is used when present. Otherwise one is built as
                // "{MD5}" followed by the MD5-Base64 of the last password.
                if (TextUtils.isEmpty(passwordMd5)) {
                    String pwd = AccountData.getInstance().getLastPassword();
                    try {
                        // If hashing throws, pwd keeps the raw last password, and it is still sent
                        // with the "{MD5}" prefix.
                        pwd = MD5Security.md5Base64(pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    passwordMd5 = "{MD5}" + pwd;
                }

                // Any status other than "0", including a failed request, leads to the retry
                // dialog.
                NetInterfaceStatusDataStruct ifs = new NetInterface_YiWen(LoadingActivity.this).getToken(AccountData.getInstance().getStaffId(), passwordMd5);
                String status = ifs.getStatus();
                if ("0".equals(status)) {
                    mUIHandler.sendEmptyMessage(SUCCESS_TOKEN);
                } else {
                    mUIHandler.sendEmptyMessage(NET_WRONG_DIALOG);
                }
            }
        }).start();
    }

    public void setUrl() {
        // Stores the function_switch string resource as the account's global flag before setValues
        // runs.
        AccountData.getInstance().setIsGlobal(getString(R.string.function_switch));
    }

    /**
     * 外网信息提供服务
     */
    private void loadJudgmentExternalNetWork() {
        // First network probe. It posts an empty JSON body with a 5 second limit; status "0" in
        // the reply counts as reachable, and anything else falls back to the internal probe.
        RequestParams requestParams = new RequestParams(this);
        requestParams.applicationJson(new JSONObject());
        // The address is picked by Constants.IM_DEBUG. Modes 0 to 4 have fixed or configured
        // hosts, mode 1 builds it from AccoutData's scheme, configured host and port, and any
        // other value uses Api.NetWork_Test.
        HttpRequest.post(
                Constants.IM_DEBUG == 0 ? "http://service-one.example:9060/jt/auth/rest/nationalService/showNetWorkTest" :
                        Constants.IM_DEBUG == 1 ? AccoutData.getInstance().head_http + AccoutData.setting("host", "service-two.example") + AccoutData.getInstance().port + "jt/auth/rest/nationalService/showNetWorkTest" :
                                Constants.IM_DEBUG == 2 ? "http://203.0.113.10:9060/jt/auth/rest/nationalService/showNetWorkTest" :
                                        Constants.IM_DEBUG == 3 ? "http://service-three.example:9062/jt/auth/rest/nationalService/showNetWorkTest" :
                                                Constants.IM_DEBUG == 4 ? "http://service-four.example:9060/jt/auth/rest/nationalService/showNetWorkTest" :
                                                        Api.NetWork_Test, requestParams, 5000,
                new BaseHttpRequestCallback<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog("正在加载");
                    }

                    @Override
                    public void onSuccess(BaseBean data) {
                        super.onSuccess(data);
                        // On success the host that answered is saved as net_url for later
                        // requests. For IM_DEBUG values outside 0 to 4, net_url is left as it was.
                        if (data != null && "0".equals(data.getStatus())) {// 状态 0：外网，1：内网
                            if (Constants.IM_DEBUG == 0) {
                                AccoutData.getInstance().net_url = "service-one.example";
                            } else if (Constants.IM_DEBUG == 1) {
                                AccoutData.getInstance().net_url = AccoutData.setting("host", "service-two.example");
                            } else if (Constants.IM_DEBUG == 2) {
                                AccoutData.getInstance().net_url = "203.0.113.10";
                            } else if (Constants.IM_DEBUG == 3) {
                                AccoutData.getInstance().net_url = "service-three.example";
                            } else if (Constants.IM_DEBUG == 4) {
                                AccoutData.getInstance().net_url = "service-four.example";
                            }
                            // Only a reachable network continues to initData and the account flow.
                            initData();
                        } else {
                            loadJudgmentInternalNetWork();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // A transport failure is handled like a non-zero status: try the internal
                        // probe.
                        loadJudgmentInternalNetWork();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void loadJudgmentInternalNetWork() {
        // Second network probe, run after the first one fails. It matches the first except that
        // mode 1 defaults to a different configured host, and that failure here ends startup.
        RequestParams requestParams = new RequestParams(this);
        requestParams.applicationJson(new JSONObject());
        HttpRequest.post(
                Constants.IM_DEBUG == 0 ? "http://service-one.example:9060/jt/auth/rest/nationalService/showNetWorkTest" :
                        Constants.IM_DEBUG == 1 ? AccoutData.getInstance().head_http + AccoutData.setting("host", "service-five.example") + AccoutData.getInstance().port + "jt/auth/rest/nationalService/showNetWorkTest" :
                                Constants.IM_DEBUG == 2 ? "http://203.0.113.10:9060/jt/auth/rest/nationalService/showNetWorkTest" :
                                        Constants.IM_DEBUG == 3 ? "http://service-three.example:9062/jt/auth/rest/nationalService/showNetWorkTest" :
                                                Constants.IM_DEBUG == 4 ? "http://service-four.example:9060/jt/auth/rest/nationalService/showNetWorkTest" :
                                                        Api.NetWork_Test, requestParams, 5000,
                new BaseHttpRequestCallback<BaseBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(BaseBean data) {
                        super.onSuccess(data);
                        if (data != null && "0".equals(data.getStatus())) {// 状态 0：外网，1：内网
                            if (Constants.IM_DEBUG == 0) {
                                AccoutData.getInstance().net_url = "service-one.example";
                            } else if (Constants.IM_DEBUG == 1) {
                                AccoutData.getInstance().net_url = AccoutData.setting("host", "service-five.example");
                            } else if (Constants.IM_DEBUG == 2) {
                                AccoutData.getInstance().net_url = "203.0.113.10";
                            } else if (Constants.IM_DEBUG == 3) {
                                AccoutData.getInstance().net_url = "service-three.example";
                            } else if (Constants.IM_DEBUG == 4) {
                                AccoutData.getInstance().net_url = "service-four.example";
                            }
                            initData();
                        } else {
                            // Neither network answered. The screen closes, Api.Error_info is set
                            // to "1", and the plain login screen is opened.
                            hideProgressDialog();
                            Log.i("loading关闭", "444444");
                            finish();
                            Api.Error_info = "1";
                            toLoginActivity();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        hideProgressDialog();
                        Log.i("loading关闭", "555555");
                        finish();
                        Api.Error_info = "1";
                        toLoginActivity();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * 检测更新
     */
    public void checkUserUpdate() {
        try {
            NetInterfaceWithUI_YiWen netinf = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct ifs) {
                    String status = ifs.getStatus();
                    Message msg = mUIHandler.obtainMessage();
                    if ("0".equals(status)) {
                        updatebean = (Updatebean) ifs.getObj();
                        msg.what = USER_NEEDUPDAT_SUCCESS;
                        msg.obj = updatebean;
                    } else {
                        msg.what = USER_NEEDUPDAT_FAIL;
                    }
                    mUIHandler.sendMessage(msg);
                }
            });
            netinf.checkUserUpdate();
        } catch (Exception e) {
            Log.e("报错", e.getMessage());
        }
    }

    /**
     * 获取线上常用问题接口
     */
    private void getGroupOFType() {
        // Fetches the FAQ group table with an encrypted body. On status "0" it rebuilds the local
        // message-type table and then adds the supplementary groups; any failure is ignored.
        RequestParams requestParams = new RequestParams(this);
        JSONObject obj = new JSONObject();
        obj.put("token", AccountData.getInstance().getSessionId());
        obj.put("staff_id", AccountData.getInstance().getStaffId());
        String valueStr = obj.toString(); //明文JSON


        //加密数据
        JSONObject inParam2 = new JSONObject();
        // The token and staff id JSON is AES-encrypted with Api.AESContactPassword and sent inside
        // an envelope marked with encrypt type "2".
        String s2 = AESEncrypt.encrypt(valueStr, Api.AESContactPassword);
        inParam2.put("easkEncryptType", "2");
        inParam2.put("easkEncryptData", s2);
        requestParams.applicationJson(inParam2);
        HttpRequest.post(Api.ALL_NUM_SCALES, requestParams, 5000,
                new BaseHttpRequestCallback<GroupNumScalesBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(GroupNumScalesBean data) {
                        super.onSuccess(data);
                        if (data != null && "0".equals(data.getSTATUS())) {
                            // The table is cleared only after a successful reply, so a failure
                            // keeps the previous rows.
                            IMDataDB.getInstance().deleteTable();
                            if (data.getRESULT() != null) {
                                for (int i = 0; i < data.getRESULT().size(); i++) {
                                    GroupNumScalesBean.RESULTBean resultBean = data.getRESULT().get(i);
                                    IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(), resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());
                                }
                            }
                            // Called after this response's inserts, so the supplementary rows are
                            // added on top of the fresh table instead of being wiped by the
                            // delete.
                            getSupGroupOFType();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void getSupGroupOFType() {
        // Fetches supplementary FAQ groups and adds each row to the table rebuilt by
        // getGroupOFType. Failures are ignored.
        RequestParams requestParams = new RequestParams(this);
        JSONObject obj = new JSONObject();
        obj.put("token", AccountData.getInstance().getSessionId());
        obj.put("staff_id", AccountData.getInstance().getStaffId());
        // Unlike the other two requests, this body is sent as plain JSON without the encrypted
        // envelope.
        requestParams.applicationJson(obj);
        HttpRequest.post(Api.ALL_SUP_NUM_SCALES, requestParams, 5000,
                new BaseHttpRequestCallback<GroupNumScalesBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(GroupNumScalesBean data) {
                        super.onSuccess(data);
                        if (data != null && "0".equals(data.getSTATUS())) {
                            if (data.getRESULT() != null) {
                                for (int i = 0; i < data.getRESULT().size(); i++) {
                                    GroupNumScalesBean.RESULTBean resultBean = data.getRESULT().get(i);
                                    IMDataDB.getInstance().insertMessageType(resultBean.getGROUP_ID(), resultBean.getQUESTION_ID(), resultBean.getLIST_TYPE());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Fetches feature switches with an encrypted body. Success stores the consigner, questionnaire
     * and knowledge-center flags and continues to qryStaffRoles; any failure offers a retry or
     * exit.
     */
    private void getFunctionConf() {
        RequestParams requestParams = new RequestParams(this);
        JSONObject obj = new JSONObject();
        obj.put("token", AccountData.getInstance().getSessionId());
        obj.put("staff_id", AccountData.getInstance().getStaffId());
        String valueStr = obj.toString(); //明文JSON


        //加密数据
        JSONObject inParam2 = new JSONObject();
        String s2 = AESEncrypt.encrypt(valueStr, Api.AESContactPassword);
        inParam2.put("easkEncryptType", "2");
        inParam2.put("easkEncryptData", s2);

        requestParams.applicationJson(inParam2);
        HttpRequest.post(Api.FUNCTION_CONF, requestParams, 5000,
                new BaseHttpRequestCallback<FunctionConfBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown when the request starts and hidden in
                        // onFinish.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(FunctionConfBean data) {
                        super.onSuccess(data);
                        // A missing FUNCTION_MAP still continues to the role fetch, and errors
                        // from the setters are caught so they cannot stop the chain.
                        if (data != null && "0".equals(data.getSTATUS())) {
                            FunctionConfBean.FUNCTIONMAPBean function_MAP = data.getFUNCTION_MAP();
                            if (function_MAP != null) {
                                try {
                                    AccountData.getInstance().setConsigner(function_MAP.getConsigner());
                                    AccountData.getInstance().setQuestionnaire(function_MAP.getQuestionnaire());
                                    AccountData.getInstance().setKnowledgeOpenState(function_MAP.getKnowledge_center());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            qryStaffRoles(AccountData.getInstance().getStaffId());
                        } else {
                            // A non-zero status and a transport failure show the same dialog.
                            // Retry repeats only this request, and exit opens the login screen.
                            DialogUtil.showEaskDialog(LoadingActivity.this, "", getResources().getString(R.string.toast_error), getResources().getString(R.string.try_again),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getFunctionConf();
                                        }
                                    }, getResources().getString(R.string.exitApp),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            toLoginActivity();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        DialogUtil.showEaskDialog(LoadingActivity.this, "", getResources().getString(R.string.toast_error), getResources().getString(R.string.try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getFunctionConf();
                                    }
                                }, getResources().getString(R.string.exitApp),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        toLoginActivity();
                                    }
                                });
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the loading dialog after success or failure; qryStaffRoles shows
                        // its own dialog for the next step.
                        hideProgressDialog();
                    }
                });
    }
}
