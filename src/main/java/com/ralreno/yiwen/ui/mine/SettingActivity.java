/*
 * Runs the settings screen: it opens the password-reset and about screens, checks which server is
 * reachable, logs the user out and checks for app updates. The reachability check posts to an
 * external test endpoint first and falls back to an internal one; whichever answers with status
 * "0" records its host in AccoutData.net_url and re-logs into IM if the host changed. Logout
 * notifies the backend through exitSystem while a background thread clears local account and IM
 * state and then opens the login screen. The update check runs checkUserUpdate, then UIHandler,
 * then ReportDeviceTask, which compares versions and calls showUpdateDialog; network callbacks
 * reach the UI through mUIHandler messages.
 */
package com.ralreno.yiwen.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.BaseBean;
import com.ralreno.yiwen.bean.FindExpertActivityData;
import com.ralreno.yiwen.bean.Updatebean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.Constants;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.ui.home.ForgetPasswordActivity;
import com.ralreno.yiwen.update.OnconUpdate;
import com.ralreno.yiwen.update.UpdateServiceOper;
import com.ralreno.yiwen.update.VersionInfo;
import com.ralreno.yiwen.update.http.HttpApi;
import com.ralreno.yiwen.update.http.HttpConnection;
import com.ralreno.yiwen.update.http.HttpParams;
import com.ralreno.yiwen.update.http.ReportDeviceManager;
import com.ralreno.yiwen.utils.AppInfoUtil;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.DialogUtil;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.LogMontioring;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mUIHandler; each what value selects one branch in UIHandler.handleMessage.
     */
    private static final int EXIT_SYSTEM_SUCCESS = 32226;
    private static final int EXIT_SYSTEM_FAIL = 32225;
    /**
     * Created with the activity on the main thread, so its messages are handled on that thread's
     * looper.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    /**
     * Assigned in ReportDeviceTask.onPostExecute before showUpdateDialog runs, which uses it to
     * download or install the package.
     */
    private UpdateServiceOper _updateServiceOper;
    private static final int NO_NEED_UPDATE = 32224;
    private static final int USER_NEEDUPDAT_SUCCESS = 211110;
    private static final int USER_NEEDUPDAT_FAIL = 31111;
    /**
     * Intent action of the update request that showUpdateDialog passes to the update service.
     */
    public static final String ACTION_APPUPDATE = "com.ralreno.rhtx.action.APPUPDATE";
    private RelativeLayout setting_phone_password, setting_gesture_password, about_yiwen;
    private TextView tv_left_arrow;
    RelativeLayout check_net;
    /**
     * Filled by the checkUserUpdate callback; UIHandler reads this field rather than msg.obj when
     * deciding whether an update is offered.
     */
    Updatebean updatebean;
    private TextView mine_app_version;
    TextView check_net_show;

    /**
     * setContentView must run before initView, because initView looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mine);
        initView();
    }

    private void initView() {
        check_net_show = (TextView) findViewById(R.id.check_net_show);
        tv_left_arrow = (TextView) findViewById(R.id.tv_left_arrow);
        setting_phone_password = (RelativeLayout) findViewById(R.id.setting_phone_password);
        setting_gesture_password = (RelativeLayout) findViewById(R.id.setting_gesture_password);
        about_yiwen = (RelativeLayout) findViewById(R.id.about_yiwen);
        mine_app_version = (TextView) findViewById(R.id.mine_app_version);
        tv_left_arrow.setOnClickListener(this);
        setting_phone_password.setOnClickListener(this);
        setting_gesture_password.setOnClickListener(this);
        about_yiwen.setOnClickListener(this);
        // The build flag only changes the prefix of the version label ("全国版本" marks the debug
        // build); both branches show the installed version name.
        if(Constants.DEBUG) {
            mine_app_version.setText("当前版本为全国版本:" + AppInfoUtil.getVersionName(mContext));
        }else{
            mine_app_version.setText("当前版本:" + AppInfoUtil.getVersionName(mContext));
        }
        // Shows the host recorded by the last successful network check; this label is set only
        // here, so it reflects the value at screen creation.
        check_net_show.setText(AccoutData.getInstance().net_url);
        check_net = (RelativeLayout) findViewById(R.id.check_net);
        check_net.setOnClickListener(this);
        setting_phone_password.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch dispatches on the clicked view
        // id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left_arrow:
                finish();
                break;
            case R.id.setting_phone_password:
                Intent intent = new Intent(SettingActivity.this, ForgetPasswordActivity.class);
                // The "tag" extra tells ForgetPasswordActivity which screen opened it.
                intent.putExtra("tag", "SelfInfoActivity");
                startActivity(intent);
                break;
            case R.id.about_yiwen:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.update_version:
                updateAppManual();
                break;
            case R.id.check_net:
                loadJudgmentExternalNetWork();
                break;
            case R.id.quit:
                try {
                    boolean canQuit = true;
                    // Users holding role "1" or "2" must confirm before logging out; everyone else
                    // is logged out immediately.
                    if (AccountData.getInstance().getRoleList().contains("1") || AccountData.getInstance().getRoleList().contains("2")) {
                        canQuit = false;
                    }

                    if (canQuit) {
                        quitLogin();
                    } else {
                        String serviceType = AccountData.getInstance().getServiceType();
                        String tip = getResources().getString(R.string.quit_stop_tip);
                        String finalTip = "";
                        // serviceType "0" or "1" fills the placeholder in the quit warning; any
                        // other value leaves the dialog message empty.
                        if (serviceType.equals("0")) {//服务
                            finalTip = String.format(tip, "服务");
                        } else if (serviceType.equals("1")) {//非服务
                            finalTip = String.format(tip, "非服务");
                        }
                        // Confirming runs the same quitLogin as the direct path; cancelling only
                        // closes the dialog.
                        DialogUtil.showEaskDialog(this, "", finalTip, "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                quitLogin();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                }
                break;

            default:
                break;
        }
    }

    private void loadJudgmentExternalNetWork() {
        // The test request carries an empty JSON body; only the response status matters.
        JSONObject json = new JSONObject();
        RequestParams params = new RequestParams();
        params.applicationJson(json);
        // Constants.IM_DEBUG selects the test URL. Mode 1 builds it from AccoutData's scheme, the
        // configured "host" setting (with an external default) and the port. Values with no branch
        // here, mode 6 included, use Api.NetWork_Test.
        String url = Constants.IM_DEBUG == 0 ? "http://portal-a.example:9060/jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 1 ? AccoutData.getInstance().head_http + AccoutData.setting("host", "portal-b.example") + AccoutData.getInstance().port + "jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 2 ? "http://203.0.113.10:9060/jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 3 ? "http://portal-d.example:9062/jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 4 ? "http://portal-e.example:9060/jt/auth/rest/nationalService/showNetWorkTest" : Api.NetWork_Test;
        // The 5000L timeout keeps a dead network from holding the progress dialog for long before
        // the fallback check starts.
        HttpRequest.post(url, params, 5000L, new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here stays up through the fallback request and is
                // hidden by whichever check ends the flow.
                showProgressDialog("网络检测中");
            }

            @Override
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);

                // Status "0" means the external host answered. Only this branch hides the dialog;
                // every other outcome hands over to loadJudgmentInternalNetWork, which hides it.
                if (null != bean && "0".equals(bean.getStatus())) {
                    hideProgressDialog();
                    // Each mode compares the recorded net_url with the host that mode targets. On
                    // a mismatch it re-logs into IM and toasts "网络已改变"; otherwise it toasts
                    // "网络连接正常". It then stores that host. For example, in mode 1, if net_url holds
                    // the internal host and the external check succeeds, IM re-logs in and net_url
                    // becomes the external host.
                    if (Constants.IM_DEBUG == 0) {
                        if (!AccoutData.getInstance().net_url.equals("portal-a.example")) {
                            toastToMessage("网络已改变");
                            OnconIMCore.getInstance().reLogin();
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "portal-a.example";
                    } else if (Constants.IM_DEBUG == 1) {
                        if (!AccoutData.getInstance().net_url.equals(AccoutData.setting("host", "portal-b.example"))) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = AccoutData.setting("host", "portal-b.example");
                    } else if (Constants.IM_DEBUG == 2) {
                        if (!AccoutData.getInstance().net_url.equals("203.0.113.10")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "203.0.113.10";
                    } else if (Constants.IM_DEBUG == 3) {
                        if (!AccoutData.getInstance().net_url.equals("portal-d.example")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "portal-d.example";
                    } else if (Constants.IM_DEBUG == 4) {
                        if (!AccoutData.getInstance().net_url.equals("portal-e.example")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "portal-e.example";
                    } else if (Constants.IM_DEBUG == 6) {
                        if (!AccoutData.getInstance().net_url.equals("10.145.209.189")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "10.145.209.189";
                    }
                } else {
                    // A non-"0" or null response counts as unreachable, so the internal endpoint
                    // is tried next.
                    loadJudgmentInternalNetWork();
                }
            }

            @Override
            public void onFailure(int status_code, String error_msg) {
                super.onFailure(status_code, error_msg);
                // Transport failures and timeouts also fall through to the internal check.
                loadJudgmentInternalNetWork();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void loadJudgmentInternalNetWork() {
        JSONObject json = new JSONObject();
        RequestParams params = new RequestParams();
        params.applicationJson(json);
        // Same URL choice as the external check, except that mode 1 defaults the "host" setting to
        // the internal host.
        String url = Constants.IM_DEBUG == 0 ? "http://portal-a.example:9060/jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 1 ? AccoutData.getInstance().head_http + AccoutData.setting("host", "portal-c.example") + AccoutData.getInstance().port + "jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 2 ? "http://203.0.113.10:9060/jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 3 ? "http://portal-d.example:9062/jt/auth/rest/nationalService/showNetWorkTest" : Constants.IM_DEBUG == 4 ? "http://portal-e.example:9060/jt/auth/rest/nationalService/showNetWorkTest" : Api.NetWork_Test;
        HttpRequest.post(url, params, 5000L, new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                // The dialog is hidden before the status is checked, because this request ends the
                // whole check whatever it returns.
                hideProgressDialog();
                if (null != bean && "0".equals(bean.getStatus())) {
                    // Same host comparison as the external check. A change triggers reLogin, and
                    // the host is recorded so that later logout builds Api.comm_address_prefix
                    // from it.
                    if (Constants.IM_DEBUG == 0) {
                        if (!AccoutData.getInstance().net_url.equals("portal-a.example")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "portal-a.example";
                    } else if (Constants.IM_DEBUG == 1) {
                        if (!AccoutData.getInstance().net_url.equals(AccoutData.setting("host", "portal-c.example"))) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = AccoutData.setting("host", "portal-c.example");
                    } else if (Constants.IM_DEBUG == 2) {
                        if (!AccoutData.getInstance().net_url.equals("203.0.113.10")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "203.0.113.10";
                    } else if (Constants.IM_DEBUG == 3) {
                        if (!AccoutData.getInstance().net_url.equals("portal-d.example")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "portal-d.example";
                    } else if (Constants.IM_DEBUG == 4) {
                        if (!AccoutData.getInstance().net_url.equals("portal-e.example")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "portal-e.example";
                    } else if (Constants.IM_DEBUG == 6) {
                        if (!AccoutData.getInstance().net_url.equals("10.145.209.189")) {
                            OnconIMCore.getInstance().reLogin();
                            toastToMessage("网络已改变");
                        } else {
                            toastToMessage("网络连接正常");
                        }
                        AccoutData.getInstance().net_url = "10.145.209.189";
                    }
                } else {
                    // Both endpoints have now failed to give status "0", so only an error toast is
                    // shown and net_url keeps its previous value.
                    toastToMessage(R.string.toast_error);
                }
            }

            @Override
            public void onFailure(int status_code, String error_msg) {
                super.onFailure(status_code, error_msg);
                hideProgressDialog();
                // A transport failure here also ends the check with the error toast.
                toastToMessage(R.string.toast_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 退出IM
     */
    public void quitLogin() {
        // The dialog stays open until the finally block on the background thread hides it.
        showProgressDialog(R.string.exiting, false);
        //退出系统
        exitSystem();
        // Clearing services, IM and account data runs off the UI thread so the progress dialog can
        // show.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    MyApplication.isLogining = false;
                    AppUtil.stopAllServices(); // 停止某些服务
                    // Resetting this stored value to "0" stops the next login from reusing the
                    // previous session's time.
                    MyApplication.getInstance().mPreferencesMan.setPutPCLasttime("0");
                    // 注销IM服务器
                    AppUtil.exitIM();
                    AppUtil.cancelNotis(); // 取消所有通知
                    /**
                     * 清空账号信息
                     */
                    AccountData.getInstance().clearCurrAcc();
                    AccountData.getInstance().clearLastAcc();
                    /**
                     * 退出登陆，重置IMCORE
                     */
                    ImCore.clearImCore();
                    IMNotification.getInstance().cancelNotification();//取消最新的notification
                    FindExpertActivityData.clearData();//清除专家数据
                    // -1 resets the gesture-password state for whoever logs in next.
                    MyApplication.GUSTURE_STATUS = -1;
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                } finally {
                    Api.comm_address_prefix = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url + AccoutData.getInstance().port;
                    hideProgressDialog();
                    Intent intent = AppUtil.getLoginActIntent(SettingActivity.this);
                    startActivity(intent);
                }

            }
        }).start();
        // Runs on the calling thread right after the logout thread starts; it does not wait for
        // that thread to finish.
        LogMontioring.getInstance().unregisterReceiver();
    }

    /**
     * 通知后台退出系统
     */
    private void exitSystem() {
        try {
            // The listener turns the backend reply into a handler message: status "0" posts
            // EXIT_SYSTEM_SUCCESS, anything else posts EXIT_SYSTEM_FAIL with the server's message
            // text.
            NetInterfaceWithUI_YiWen niw = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        Message msg2 = mUIHandler.obtainMessage();
                        msg2.what = EXIT_SYSTEM_SUCCESS;
                        msg2.obj = status.getMessage();
                        mUIHandler.sendMessage(msg2);
                    } else {
                        // Message.obtain has no target yet; sendMessage sets mUIHandler as the
                        // target, so both branches reach the same handler.
                        Message msg = Message.obtain();
                        msg.obj = status.getMessage();
                        msg.what = EXIT_SYSTEM_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
            niw.exitSystem();

        } catch (Exception e) {
            // A failure to build or send the request is only printed; quitLogin carries on
            // clearing local state either way.
            e.printStackTrace();
        }
    }

    public void updateAppManual() {
        // MyApplication.app_updateing guards against starting a second update while one is
        // running; the user only gets a tip toast.
        if (MyApplication.app_updateing) {
            toastToMessage(R.string.app_updateing_tip);
        } else {
            // The flag is cleared before the check so it starts from a known state.
            MyApplication.update_alert_dialog = false;
            OnconUpdate.getInstance().checkUserUpdateSetting();
        }
    }

    public void checkUserUpdate() {
        try {
            // Runs the server query asking whether this user should update and sends exactly one
            // message per reply.
            NetInterfaceWithUI_YiWen nud = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    String statusCode = status.getStatus();
                    Message msg = mUIHandler.obtainMessage();
                    if ("0".equals(statusCode)) {

                        // The bean goes into the field as well as msg.obj, because the
                        // USER_NEEDUPDAT_SUCCESS branch reads the field.
                        updatebean = (Updatebean) status.getObj();
                        msg.what = USER_NEEDUPDAT_SUCCESS;
                        msg.obj = updatebean;

                    } else {

                        // A failed query posts USER_NEEDUPDAT_FAIL with no payload.
                        msg.what = USER_NEEDUPDAT_FAIL;

                    }
                    mUIHandler.sendMessage(msg);

                }
            });
            nud.checkUserUpdate();
        } catch (Exception e) {
            // Exceptions raised while starting the request are logged, and no handler message is
            // sent.
            Log.e("报错", e.getMessage());
        }

    }

    public void checkVersionNow() {
        // The device report and version lookup use blocking network I/O, so they run in an
        // AsyncTask.
        new ReportDeviceTask().execute();
    }

    /**
     * Reports the device to the update server and returns the latest VersionInfo, then decides on
     * the UI thread whether to offer the update.
     */
    class ReportDeviceTask extends AsyncTask<Void, Void, VersionInfo> {

        @Override
        protected VersionInfo doInBackground(Void... params) {
            String version = "";
            String appversion = AppInfoUtil.getVersionName(mContext);
            String url = getString(R.string.url_report_request);
            String dtype = getString(R.string.app_dtype);
            String userid = getString(R.string.app_userid);
            String platform = Build.VERSION.RELEASE;
            // The reported version joins app version and OS release with "@", for example
            // "2.3.1@9".
            version = appversion + "@" + platform;
            HttpParams httpParams = new ReportDeviceManager(userid, dtype, version, "1");
            // 访问网络
            HttpApi httpApi = HttpConnection.getInstance(url);
            httpApi.setTimeOut(5000);
            // The raw response stream is handed to the params object, which parses it into the
            // result read on the next line.
            httpParams.response(httpApi.getInputStream(httpParams.toString()));
            return (VersionInfo) httpParams.getResult();
        }

        @Override
        protected void onPostExecute(VersionInfo info) {
            super.onPostExecute(info);

            // Closes the progress dialog left open by the update flow, whatever the outcome.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result means the report or its parsing failed; the user sees an alert and
            // nothing else happens.
            if (info == null) {
                new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.memo))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setMessage(getString(R.string.one_login_socket_exception)).show();
                return;
            }

            String appversion = AppInfoUtil.getVersionName(mContext);
            // 打开更新service
            _updateServiceOper = UpdateServiceOper.getInstance(SettingActivity.this);
            _updateServiceOper.setVersion(info);
            // When isUpdateEnable is false, the method ends silently with no toast.
            boolean isUpdate = _updateServiceOper.isUpdateEnable();
            if (isUpdate) {
                Intent intent = new Intent(ACTION_APPUPDATE);
                String appversion2 = AppInfoUtil.getVersionName(mContext);
                String url = info.getUpdateUrl();
                // The file name is the last path segment of the update URL; a URL ending in
                // "/app.apk" gives "app.apk".
                String name = url.substring(url.lastIndexOf("/") + 1);
                // The local name is the server version followed by that segment, for example
                // "2.4.0app.apk". A name holding a path separator, or equal to "." or "..", is
                // refused and treated as no update.
                if (!isPlainFileName(info.getVersion() + name)) {
                    mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                    return;
                }
                intent.putExtra("appversion", appversion2);
                intent.putExtra("url", url);
                // Saving under version plus file name keeps packages of different versions apart
                // in the download folder.
                intent.putExtra("localFilePath", IMConstants.NEW_VERSIONAPK_SAVEPATH + info.getVersion() + name);
                if (info != null && !StringUtils2.isNull(info.getVersion())) {
                    // Identical version strings need no comparison and report no update.
                    if (!appversion.equals(info.getVersion())) {
                        String version = info.getVersion();
                        int position = version.indexOf(".");
                        String main_version_server = version.substring(0, position);
                        String other_statr_version_server = version.substring(version.indexOf(".") + 1);
                        int position2 = other_statr_version_server.indexOf(".");
                        String second_version_server = other_statr_version_server.substring(0, position2);
                        String end_version_server = other_statr_version_server.substring(other_statr_version_server.indexOf(".") + 1);

                        int position4 = appversion.indexOf(".");
                        String main_version_local = appversion.substring(0, position4);
                        String other_statr_version_local = appversion.substring(appversion.indexOf(".") + 1);
                        int position3 = other_statr_version_local.indexOf(".");
                        String second_version_local = other_statr_version_local.substring(0, position3);
                        String end_version_local = other_statr_version_local.substring(other_statr_version_local.indexOf(".") + 1);
                        // The parts are compared in order and the update is offered only if the
                        // server is newer at the first differing part. For example, server
                        // "2.10.0" against local "2.9.5" has equal majors, then 10 > 9 on the
                        // minor part, so the dialog shows. An older or equal server version toasts
                        // that there is no update.
                        if (compareVersionPart(main_version_server, main_version_local) > 0) {
                            showUpdateDialog(intent);
                        } else if (compareVersionPart(main_version_server, main_version_local) == 0) {
                            if (compareVersionPart(second_version_server, second_version_local) > 0) {
                                showUpdateDialog(intent);
                            } else if (compareVersionPart(second_version_server, second_version_local) == 0) {
                                if (compareVersionPart(end_version_server, end_version_local) > 0) {
                                    showUpdateDialog(intent);
                                } else {
                                    mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                                }
                            } else {
                                mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                            }
                        } else {
                            mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                        }

                    } else {
                        mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                    }

                } else {
                    mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                }

            }
        }
    }

    /**
     * Accepts a name only if it contains no '/', no '\\' and no platform separator and is not "."
     * or "..", so it cannot leave the save directory.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && fileName.indexOf(File.separatorChar) < 0
                && !".".equals(fileName)
                && !"..".equals(fileName);
    }

    /**
     * Compares two version parts numerically, so "10" ranks above "9". If either part is not an
     * integer, for example "3.4", it falls back to String.compareTo, whose result can be any int;
     * callers use only its sign.
     */
    private static int compareVersionPart(String a, String b) {
        try {
            int x = Integer.parseInt(a.trim());
            int y = Integer.parseInt(b.trim());
            return x < y ? -1 : (x == y ? 0 : 1);
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public void showUpdateDialog(Intent intent) {
        // The target path was set by onPostExecute from the save directory, server version and URL
        // file name.
        String localFilePath = intent.getStringExtra("localFilePath");
        final File installApk = new File(localFilePath);
        // Any existing file at the target path is deleted first.
        if (installApk.exists()) {
            installApk.delete();
        }

        // If the file is still there after the delete, the user is offered to install it;
        // otherwise the intent goes to the update service, which downloads the package to that
        // path.
        if (installApk.exists()) {
            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingActivity.this);
            builder.setTitle(this.getString(R.string.memo))
                    .setPositiveButton(this.getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    _updateServiceOper.openFile(installApk);

                                }
                            }).setMessage(this.getString(R.string.app_upd_downfinish)).show();

        } else {
            _updateServiceOper.sendbUpdateMsg(intent);
        }
    }

    /**
     * Receives messages from the network callbacks and applies their results on the main thread;
     * the activity is held through a WeakReference.
     */
    class UIHandler extends Handler {

        WeakReference<SettingActivity> mActivity;

        UIHandler(SettingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_NEED_UPDATE:

                    // Every path that ends in "no update" funnels through this case, so there is
                    // one place for that toast.
                    mActivity.get().toastToMessage(R.string.update_noupdate);

                    break;
                case USER_NEEDUPDAT_SUCCESS:
                    // A null payload means the server returned status "0" with no bean; the dialog
                    // is closed and this counts as no update.
                    if (msg.obj != null) {
                        // Only an isupdate value of "1" goes on to the device report and version
                        // comparison; any other value closes the dialog and reports no update.
                        if ("1".equals(updatebean.getIsupdate())) {//是否需要更新 是
                            checkVersionNow();
                        } else {//不需要更新
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Posting NO_NEED_UPDATE again, instead of toasting here, reuses the
                            // single no-update branch.
                            mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);

                        }
                    } else {//取消弹框
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        mUIHandler.sendEmptyMessage(NO_NEED_UPDATE);
                    }
                    break;
                // A failed update query is handled with no message to the user.
                case USER_NEEDUPDAT_FAIL:


                    break;
                // A successful backend logout needs no UI work; the logout thread already moves to
                // the login screen.
                case EXIT_SYSTEM_SUCCESS:

                    break;

                case EXIT_SYSTEM_FAIL:
                    // The server's failure message is shown as a long toast; the local logout
                    // still goes ahead.
                    String s = (String) msg.obj;
                    Toast.makeText(SettingActivity.this, s, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
