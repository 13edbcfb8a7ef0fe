/*
 * Manages the signed-in account on the device. It wraps AccountHelper for stored accounts and
 * recent logins, and starts login calls whose results go to the SyncListener. setUserInfo then
 * writes an online or offline login result into the database and the AccountData singleton.
 * Password change and head picture upload run network calls whose callbacks post to mUIHandler,
 * which opens screens, shows toasts or shows dialogs. Worker threads download the head picture,
 * stamp the app refresh time and query which contacts are registered. Static helpers flatten JSON
 * department trees, fetch and cache the address book, and wipe per-user org tables; dbHelper is
 * only set in initDatabase, which must run before any method that uses it.
 */
package com.ralreno.yiwen.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralreno.core.util.BaiduLocation;
import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrTreeHelper;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AccountDataStruct;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.FriendData;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.UserOrgDepCacheListData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.UserOrgProCacheListData;
import com.ralreno.yiwen.bean.db.AccountHelper;
import com.ralreno.yiwen.bean.db.ContactManager;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.bean.db.ExpertsHelper;
import com.ralreno.yiwen.bean.db.MemberHelper;
import com.ralreno.yiwen.bean.db.MemberVirtualGroupHelper;
import com.ralreno.yiwen.bean.db.NickNameHelper;
import com.ralreno.yiwen.bean.db.OrgHelper;
import com.ralreno.yiwen.bean.db.VirtualGroupHelper;
import com.ralreno.yiwen.callback.AccHeadPicUploadListener;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterface;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI;
import com.ralreno.yiwen.net.NetInterfaceWithUI_New;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.service.SynUserOrgProService;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.ui.home.SetPasswordSuccessActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.Base64;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.retrofitutils.ItheimaHttp;
import com.ralreno.yiwen.utils.retrofitutils.listener.HttpResponseListener;
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 归户控制模块
 */
public class AccountController extends BaseController implements DialogInterface.OnCancelListener {

    private static final String TAG = "AccountController";
    /**
     * Message codes that mUIHandler switches on; they only need to differ from one another.
     */
    private static final int MESSAGE_UPDPWD_SUCCESS = 9;
    private static final int MESSAGE_UPDPWD_FAIL = 10;
    private static final int MESSAGE_UPLOADPHOTO_SUCCESS = 13;
    private static final int MESSAGE_UPLOADPHOTO_FAIL = 14;
    /**
     * Assigned only in initDatabase, so every method that reads or writes accounts depends on that
     * call having happened first.
     */
    private AccountHelper dbHelper;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public InfoProgressDialog dialog;
    private static String lasttime;

    /**
     * Receives login results from login and assistantLogin; when it is null those results are
     * dropped silently.
     */
    private SyncListener syncListener;
    /**
     * The last bitmap handed to uploadPhoto, kept so the success callback can write it to disk and
     * the failure dialog can resend it.
     */
    private Bitmap headBM;
    /**
     * Told through dataBaseFinish once setUserInfo has finished, whatever the login status was.
     */
    private UserDataToDataBaseListener userDataToDataBaseListener;
    private NetworkStatusCheck netCheck;
    private ContactManager contactManager;
    /**
     * Contacts loaded by getIMRegRunnable and later filtered by regStatus; both run on that worker
     * thread and share this list.
     */
    private ArrayList<FriendData> list = new ArrayList<FriendData>();
    /**
     * Scratch list that regStatus fills with registered contacts, saves to the cache and clears
     * again.
     */
    private ArrayList<FriendData> regList = new ArrayList<FriendData>();
    /**
     * Used for network dialogs, resources and starting screens; the password-success branch of
     * mUIHandler casts it to Activity, so that path needs an Activity here.
     */
    private Context mContext;

    public AccountController(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Returns every row of the account table, the one afterLogin merges server data into.
     */
    public List<AccountDataStruct> findAll() {
        return dbHelper.findAll();
    }

    /**
     * Returns the recent-login rows, the list recordLogin and offline login match against.
     */
    public List<AccountDataStruct> findRecentLogin() {
        return dbHelper.findRecentLogin();
    }

    public void addAccount(AccountData acc) {
        dbHelper.addAccount(acc);
    }

    /**
     * Stores the IM and SIP credentials of the account row keyed by username.
     */
    public void updateIMandSIP(String im_username, String im_pwd, String sip_username, String sip_pwd, String username) {
        dbHelper.updateIMandSIP(im_username, im_pwd, sip_username, sip_pwd, username);
    }

    /**
     * Updates a recent-login row, including its national number, as recordLogin and offline login
     * do.
     */
    public void modifyLastLogin(String lastLoginTime, String password, String nationalNumber, String username) {
        dbHelper.modifyLastLogin(lastLoginTime, password, nationalNumber, username);
    }

    /**
     * Updates the account-table row, which has no national number argument here, unlike
     * modifyLastLogin.
     */
    public void modifyLastLoginAcc(String lastLoginTime, String password, String username) {
        dbHelper.modifyLastLoginAcc(lastLoginTime, password, username);
    }

    /**
     * 登录后获取定位
     */
    private void saveLoginLocation() {
        // Starts a location lookup on a new thread; BaiduLocation calls back with the coordinates
        // and an address.
        Thread saveLoginLocationThread = new Thread(new Runnable() {

            @Override
            public void run() {
                BaiduLocation.getInstance().startLocationListener(null, new BaiduLocation.BaiduLocationLister() {
                    @Override
                    public void baiduLocFinish(String latitude, String longitude, String address, String radius) {
                        // Both coordinates must be non-null and non-empty before they are joined
                        // as "latitude,longitude", for example "30.5,114.3".
                        if (latitude != null && !"".equals(latitude) && (longitude != null && !"".equals(longitude))) {
                            String location = latitude + "," + longitude;
                        }
                    }
                });
            }

        });
        saveLoginLocationThread.start();
    }

    /**
     * Sends the login request and passes the raw result to SyncListener.onLogined with acc null
     * and isAssistant false; the listener decides what to do with it. isShow controls whether the
     * network layer shows its progress dialog.
     */
    public void login(final String username, final boolean isShow, final int verifyWay, final String password, String verifyCode, final String nationalNumber) {
        NetInterfaceWithUI_New niwui = new NetInterfaceWithUI_New(mContext, new NetIFUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct result) {
                try {
                    // An exception thrown by the listener is caught and logged, so it cannot
                    // escape the network callback.
                    if (getSyncListener() != null) {
                        getSyncListener().onLogined(result.getStatus(), result.getMessage(), null, result, false);
                    }
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                }
            }

        });
        niwui.setShowDialog(isShow);
        // This local value is the per-user timestamp stored by dbHelper, passed through
        // StringUtils2.repNull before the request; it is not the static lasttime field.
        String lasttime = StringUtils2.repNull(dbHelper.findTimestamp(username));
        niwui.login(username, password, lasttime, verifyWay, verifyCode, nationalNumber);
    }

    /**
     * Same flow as login, but for a code and share token rather than a password; the dialog is
     * always shown and the listener gets isAssistant true.
     */
    public void assistantLogin(String code, String appSecret, String shareToken, String nationalNumber) {
        NetInterfaceWithUI_New niwui = new NetInterfaceWithUI_New(mContext, new NetIFUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct result) {
                try {
                    if (getSyncListener() != null) {
                        getSyncListener().onLogined(result.getStatus(), result.getMessage(), null, result, true);
                    }
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                }

            }

        });
        niwui.setShowDialog(true);
        niwui.assistantLogin(code, appSecret, shareToken, nationalNumber);
    }

    /**
     * Matches acc against the recent-login rows ignoring case. On a hit the stored row takes the
     * new time, password and national number, acc is then copied from that row, and the row is
     * updated; otherwise a new row is added. Example: a stored "Alice" and a login as "alice"
     * match, and the update is keyed by the stored "Alice".
     */
    public void recordLogin(AccountData acc) {
        boolean isFound = false;
        List<AccountDataStruct> accs = dbHelper.findRecentLogin();
        if (accs != null && accs.size() > 0) {
            for (AccountDataStruct accTemp : accs) {
                if (acc.getUsername().equalsIgnoreCase(accTemp.getUsername())) {
                    isFound = true;
                    accTemp.setLastLoginTime(acc.getLastLoginTime());
                    accTemp.setPassword(acc.getPassword());
                    accTemp.setNationalNumber(acc.getNationalNumber());
                    acc.copy(accTemp);
                    break;
                }
            }
        }
        if (!isFound) {
            dbHelper.addLogin(acc);
        } else {
            dbHelper.modifyLastLogin(acc.getLastLoginTime(), acc.getPassword(), acc.getNationalNumber(), acc.getUsername());
        }
    }

    /**
     * Merges a successful online login into storage. recordLogin runs first with the name the user
     * typed; only after that is acc's username replaced by the server's im_username, so the
     * recent-login row and the account-table row can be keyed by different names.
     */
    private void afterLogin(NetInterfaceStatusDataStruct result, AccountData acc) {
        // The reply body is expected to be a JSONObject; another type would make this cast throw.
        JSONObject body = (JSONObject) result.getObj();
        acc.setLastLoginTime(DateUtil.getDateTimeString());
        recordLogin(acc);

        try {
            // The username is read from "im_username" and set to "" when the reply carries none.
            if (body.isNull("im_username")) {
                acc.setUsername("");
            } else {
                acc.setUsername(body.getString("im_username"));
            }
            // provinceCode becomes the short province name, which getLocalData later uses as its
            // default province.
            if (body.isNull("provinceCode")) {
                acc.setProShortName("");
            } else {
                acc.setProShortName(body.getString("provinceCode"));
            }
            // Each IM and SIP field is written both to the singleton and to acc; a missing field
            // becomes an empty string in both.
            if (body.isNull("im_username")) {
                AccountData.getInstance().setIMUsername("");
                acc.setIMUsername("");
            } else {
                AccountData.getInstance().setIMUsername(body.getString("im_username"));
                acc.setIMUsername(body.getString("im_username"));
            }
            if (body.isNull("im_pwd")) {
                AccountData.getInstance().setIMPassword("");
                acc.setIMPassword("");
            } else {
                // Passwords arrive AES-encrypted in Base64 and are decrypted with
                // Constants2.AESPassword, once for each target.
                AccountData.getInstance().setIMPassword(AESEncrypt.decrypt_Base64(body.getString("im_pwd"), Constants2.AESPassword));
                acc.setIMPassword(AESEncrypt.decrypt_Base64(body.getString("im_pwd"), Constants2.AESPassword));
            }
            if (body.isNull("sip_username")) {
                AccountData.getInstance().setSIPUsername("");
                acc.setSIPUsername("");
            } else {
                AccountData.getInstance().setSIPUsername(body.getString("sip_username"));
                acc.setSIPUsername(body.getString("sip_username"));
            }
            if (body.isNull("sip_pwd")) {
                AccountData.getInstance().setSIPPassword("");
                acc.setSIPPassword("");
            } else {
                AccountData.getInstance().setSIPPassword(AESEncrypt.decrypt_Base64(body.getString("sip_pwd"), Constants2.AESPassword));
                acc.setSIPPassword(AESEncrypt.decrypt_Base64(body.getString("sip_pwd"), Constants2.AESPassword));
            }
            // The mobile is saved as the bound phone number. A nickname is stored only when a
            // mobile is present, keyed by that mobile, in a NickNameHelper opened for the username
            // the singleton holds at this point, which is before it is copied from acc below.
            if (!body.isNull("mobile")) {
                MyApplication.getInstance().mPreferencesMan.setBindPhoneNumber(body.getString("mobile"));
                if (!body.isNull("nickname")) {
                    NickNameHelper nicknameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
                    nicknameHelper.add(body.getString("mobile"), body.getString("nickname"));
                }

            }

        } catch (JSONException e) {
            // A JSONException here skips the remaining fields of this block, but the rest of
            // afterLogin still runs.
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        // Second match, this time in the account table by the server username. Credentials and
        // time go into the stored row, and acc.copy(accTemp) brings the row's other stored fields
        // back into acc.
        boolean isFound = false;
        List<AccountDataStruct> accs = dbHelper.findAll();
        if (accs != null && accs.size() > 0) {
            for (AccountDataStruct accTemp : accs) {
                if (acc.getUsername().equalsIgnoreCase(accTemp.getUsername())) {
                    isFound = true;
                    accTemp.setLastLoginTime(acc.getLastLoginTime());
                    accTemp.setPassword(acc.getPassword());
                    accTemp.setIMUsername(acc.getIMUsername());
                    accTemp.setIMPassword(acc.getIMPassword());
                    accTemp.setSIPUsername(acc.getSIPUsername());
                    accTemp.setSIPPassword(acc.getSIPPassword());
                    accTemp.setNationalNumber(acc.getNationalNumber());
                    acc.copy(accTemp);
                    break;
                }
            }
        }
        if (!isFound) {
            // No row matched, so acc is added as a new account; otherwise the time, password, IM
            // and SIP fields of the existing row are updated.
            dbHelper.addAccount(acc);
        } else {
            dbHelper.modifyLastLoginAcc(acc.getLastLoginTime(), acc.getPassword(), acc.getUsername());
            dbHelper.updateIMandSIP(acc.getIMUsername(), acc.getIMPassword(), acc.getSIPUsername(), acc.getSIPPassword(), acc.getUsername());
        }
        // From here on the singleton holds the merged account; later steps such as the head
        // picture download and clearConstants read from it.
        AccountData.getInstance().copy(acc);
        try {
            // "1" means the server asks for the head picture to be refreshed; it is fetched with
            // flag "0" on its own thread. A missing isUploadImg throws and is logged, which does
            // not stop the steps below.
            if ("1".equalsIgnoreCase(body.getString("isUploadImg"))) {//更新头像
                Thread syncHeadPicThread = new Thread(new SyncHeadPicRunnable(acc, "0"));
                syncHeadPicThread.start();
            }
        } catch (JSONException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        try {
            // labels is stored as the account tag in acc and in its database row.
            if (!body.isNull("labels")) {
                acc.setTag(body.getString("labels"));
                dbHelper.updateTag(acc.getTag(), acc.getUsername());
            }
        } catch (JSONException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);

        }
        try {
            // The bound phone number is taken from im_username. When that is missing, the case is
            // reported to Bugly, the number is blanked and the org, department and member tables
            // of the current user are cleared.
            if (!body.isNull("im_username")) {
                String bindphonenumber = body.getString("im_username");
                acc.setBindphonenumber(bindphonenumber);
                dbHelper.modifyBindPhoneNumber(bindphonenumber, acc.getUsername());
            } else {
                CrashReport.postCatchedException(new Throwable("afterLogin Bindphonenumber is null"));
                String bindphonenumber = "";
                acc.setBindphonenumber(bindphonenumber);
                dbHelper.modifyBindPhoneNumber(bindphonenumber, acc.getUsername());
                clearConstants();
            }
        } catch (JSONException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        // Runs the daily refresh-time check on a background thread.
        Thread getAppThread = new Thread(new GetAppRunnable());
        getAppThread.start();
    }

    /**
     * Writes a new refresh time to preferences at most once a day. A missing or unparseable stored
     * time always counts as due; otherwise more than 24 hours must have passed since it.
     */
    class GetAppRunnable implements Runnable {

        @Override
        public void run() {
            // Looper.prepare is needed so code on this worker thread can create Handlers.
            // The Looper is quit before Looper.loop, so loop returns and this thread ends after the check.
            Looper.prepare();
            try {
                boolean needGetApp = false;
                // Stored as yyyyMMddHHmmss text. If it was written 25 hours ago, the difference
                // exceeds dayTime and a new time is stored.
                String freshAppTime = MyApplication.getInstance().mPreferencesMan.getFreshAppTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                if (!StringUtils2.isNull(freshAppTime)) {
                    try {
                        Date lastGetAppDate = sdf.parse(freshAppTime);
                        // 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
                        long dayTime = 24 * 60 * 60 * 1000;
                        Calendar cal = Calendar.getInstance();
                        if (cal.getTimeInMillis() - lastGetAppDate.getTime() > dayTime) {
                            needGetApp = true;
                        }
                    } catch (Exception e) {
                        // A value that fails to parse is cleared and then overwritten below, so a
                        // corrupt entry is repaired on the next run.
                        MyApplication.getInstance().mPreferencesMan.setFreshAppTime("");
                        needGetApp = true;
                    }
                } else {
                    needGetApp = true;
                }
                if (needGetApp) {
                    MyApplication.getInstance().mPreferencesMan.setFreshAppTime(sdf.format(Calendar.getInstance().getTime()));
                }
            } catch (Exception e) {
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * Checks the inputs in order and stops at the first failure with a toast: account,
     * verification code (pwd), new password, confirmation, match. Example: "abc12345" passes the
     * 8–16 length check and then depends on StringUtils2.isSuit; "abc1234" fails at 7 characters.
     */
    public void updPassword(final String tag, final String acc, String pwd, final String pwd1, String pwd2) {
        // tag and username are kept in fields because mUIHandler reads them later, when it opens
        // the success screen.
        this.tag = tag;
        this.username = acc;
        if (TextUtils.isEmpty(acc)) {
            toastToMessage("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toastToMessage("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd1)) {
            toastToMessage("请输入新密码");
            return;
        } else if (pwd1.length() < 8 || pwd1.length() > 16 || !StringUtils2.isSuit(pwd1)) {
            toastToMessage("密码由8\u201416位数字、小写字母、大写字母、特殊符号至少三种组成，请按要求重新设置。");
            return;
        }
        if (TextUtils.isEmpty(pwd2)) {
            toastToMessage("请输入确认密码");
            return;
        }

        if (!pwd1.equals(pwd2)) {
            toastToMessage("两次输入的密码不一致，请重新输入。");
            return;
        }
        NetInterfaceWithUI_New niwui = new NetInterfaceWithUI_New(mContext, new NetIFUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct result) {
                // Status "0" saves the new password to the database row and to the singleton;
                // either outcome is sent to mUIHandler, so the screen change or toast happens on
                // the handler's thread.
                if ("0".equals(result.getStatus())) {
                    dbHelper.updatePassword(pwd1, acc, acc);
                    AccountData.getInstance().setPassword(pwd1);
                    Message msg = new Message();
                    msg.what = MESSAGE_UPDPWD_SUCCESS;
                    mUIHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MESSAGE_UPDPWD_FAIL;
                    msg.obj = result.getMessage();
                    mUIHandler.sendMessage(msg);
                }
            }
        });
        niwui.updPassword(acc, pwd, pwd1, "");
    }

    /**
     * Written by updPassword and read by the MESSAGE_UPDPWD_SUCCESS branch of mUIHandler.
     */
    String tag;
    String username;
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * controller, and all message handling runs there.
     */
    private Handler mUIHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDPWD_SUCCESS:
                    // Opens the success screen with the tag and phone saved by updPassword, then
                    // finishes the current screen through the Activity cast.
                    Intent intent = new Intent(mContext, SetPasswordSuccessActivity.class);
                    intent.putExtra("tag", tag);
                    intent.putExtra("phone", username);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                    break;
                case MESSAGE_UPDPWD_FAIL:
                    String message = (String) msg.obj;
                    toastToMessage(message);
                    break;
                case MESSAGE_UPLOADPHOTO_SUCCESS:
                    toastToMessage(mContext.getString(R.string.bindheadpic) + mContext.getString(R.string.success));
                    try {
                        // The listeners are copied into a new list before the loop, and each call
                        // has its own catch, so one failing listener does not stop the rest.
                        ArrayList<Object> lstListener = new ArrayList<Object>();
                        lstListener.addAll(MyApplication.getInstance().getListeners("LISTENER_CONTACT_PHOTO_UPLOAD"));
                        for (int i = 0; i < lstListener.size(); i++) {
                            try {
                                if (lstListener.get(i) != null) {
                                    ((AccHeadPicUploadListener) lstListener.get(i)).accHeadPicUpload();
                                }
                            } catch (Exception e) {
                            }
                        }

                    } catch (Exception e) {

                    }
                    break;
                case MESSAGE_UPLOADPHOTO_FAIL:
                    toastToMessage(mContext.getString(R.string.bindheadpic) + mContext.getString(R.string.fail));
                    try {
                        // Asks whether to retry. Confirm resends headBM through uploadPhoto;
                        // cancel asks MngSelfInfoActivity to reset its values when that is the
                        // current context.
                        new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.bindheadpic) + mContext.getString(R.string.fail))
                                .setMessage(R.string.reupload_or_not)
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                uploadPhoto(headBM);
                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (mContext instanceof MngSelfInfoActivity) {
                                                    ((MngSelfInfoActivity) mContext).setValues();
                                                }
                                            }
                                        }).show();
                    } catch (Exception e) {

                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Carries the account and flag to syncHeadPic so the download runs on a worker thread.
     */
    class SyncHeadPicRunnable implements Runnable {
        private AccountData acc;
        private String flag;

        public SyncHeadPicRunnable(AccountData acc, String flag) {
            this.acc = acc;
            this.flag = flag;
        }

        @Override
        public void run() {
            syncHeadPic(acc, flag);
        }

    }

    /**
     * Fetches the head picture for acc's staff id with the current session id. On status "0" it
     * replaces headpic/<username><photo_type> with the decoded photo_content, stores the new
     * timestamp in the database and the singleton, and notifies the upload listeners.
     */
    public void syncHeadPic(AccountData acc, String flag) {
        JSONObject object = new NetInterface(mContext).downloadPic(acc.getStaffId(), flag, AccountData.getInstance().getSessionId());
        FileOutputStream fos = null;
        try {
            if ("0".equalsIgnoreCase(object.getString("status"))) {
                // Any old file is deleted before the new stream opens; photo_type supplies the
                // extension, with or without its dot.
                File f = getLocalHeadPicFile(acc.getUsername(), object.getString("photo_type"));
                if (f.exists()) {
                    f.delete();
                }
                fos = new FileOutputStream(f);
                fos.write(Base64.decode(object.getString("photo_content")));
                fos.flush();
                // The timestamp is saved only after the bytes have been written and flushed; a
                // write failure jumps to the catch blocks and leaves the old timestamp.
                dbHelper.modifyTimeStamp(object.getString("timestamp"), acc.getUsername());
                AccountData.getInstance().setTimestamp(object.getString("timestamp"));
                try {
                    ArrayList<Object> lstListener = new ArrayList<Object>();
                    lstListener.addAll(MyApplication.getInstance().getListeners("LISTENER_CONTACT_PHOTO_UPLOAD"));
                    for (int i = 0; i < lstListener.size(); i++) {
                        try {
                            if (lstListener.get(i) != null) {
                                ((AccHeadPicUploadListener) lstListener.get(i)).accHeadPicUpload();
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        } catch (FileNotFoundException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        } catch (Exception e) {
            // Also catches runtime failures, such as a null reply from downloadPic.
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        } finally {
            // The stream is closed whether the write succeeded or failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                }
            }
        }
    }


    /**
     * Each service is stopped before it is started, so one that is already running is created
     * again and its startup work is repeated.
     */
    public static void CreateOrUpdateUserOrgTree() {
        Intent intent = new Intent(MyApplication.getInstance(), SynUserOrgService.class);
        Intent intentPro = new Intent(MyApplication.getInstance(), SynUserOrgProService.class);
        MyApplication.getInstance().stopService(intent);
        MyApplication.getInstance().startService(intent);
        MyApplication.getInstance().stopService(intentPro);
        MyApplication.getInstance().startService(intentPro);
    }

    /**
     * Encodes the bitmap as PNG and then as Base64 text, and uploads it under the bound phone
     * number. A null or recycled bitmap is sent as empty content, and on success the local picture
     * file is deleted instead of written.
     */
    public void uploadPhoto(Bitmap bm) {
        headBM = bm;
        String photoContent = "";
        if (bm != null && !bm.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] orc_byte = baos.toByteArray();
            photoContent = Base64.encode(orc_byte);
        }
        NetInterfaceWithUI niwui = new NetInterfaceWithUI(mContext, new NetInterfaceWithUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct result) {
                if ("0".equals(result.getStatus())) {
                    try {
                        // The local copy is always named with ".png" under the singleton's
                        // username, the same path getLocalHeadPicFile builds for readers.
                        File f = getLocalHeadPicFile(AccountData.getInstance().getUsername(), ".png");
                        if (headBM != null && !headBM.isRecycled()) {
                            ImageThumbUtil.getInstance().writeImageToLocal(f.getAbsolutePath(), headBM);
                        } else {
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        if (!StringUtils2.isNull(AccountData.getInstance().getBindphonenumber())) {
                            // Passing true to loadHeadBitmap forces the cached head bitmap to load
                            // again; the empty callback means nothing more is done with the result
                            // here.
                            HeadBitmapData.getInstance().loadHeadBitmap(AccountData.getInstance().getStaffId(), true, new HeadBitmapData.LoadHeadBitmapCallback() {

                                @Override
                                public void headBitmapLoaded(String staff_id, Bitmap headBM) {

                                }
                            });
                        }
                    } catch (IOException e) {
                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                    }
                    Message msg = new Message();
                    msg.what = MESSAGE_UPLOADPHOTO_SUCCESS;
                    mUIHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MESSAGE_UPLOADPHOTO_FAIL;
                    mUIHandler.sendMessage(msg);
                }
            }
        });
        niwui.uploadPhoto(AccountData.getInstance().getBindphonenumber(), "png", photoContent);
    }

    /**
     * 查询通讯录的注册状态
     */
    private void getIMRegMobile(ArrayList<String> list) {

        ArrayList<String> regList = new ArrayList<>();
        JSONObject object = null;
        JSONArray array = null;
        try {
            NetInterface ni = new NetInterface(mContext);
            object = ni.imRegStatus(list);
            array = object.getJSONArray("userlist");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    regList.add((String) array.get(i));// array里面是遍历返回状态是注册状态的这里只拿号码
                }
                regStatus(regList);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the contacts from the shared list whose normalized mobile appears in arrayList, caches
     * them under QUERY_REG_PREFIX_<lastUsername>, then empties regList for the next run.
     */
    public void regStatus(ArrayList<String> arrayList) {
        String SING = Constants2.QUERY_REG_PREFIX + "_" + AccountData.getInstance().getLastUsername();
        for (int i = 0; i < list.size(); i++) {

            // isReg removes each number it matches, so when two contacts share a number only the
            // first is kept. Example: arrayList ["A"] with two contacts numbered "A" gives one
            // registered contact.
            if (isReg(arrayList, StringUtils2.timePhoneNumWithNN(list.get(i).getMobile()))) {

                regList.add(list.get(i));
            }
        }
        FriendCircleCacheUtil.saveObject(
                regList,
                SING,
                MyApplication.getInstance());

        regList.clear();
    }

    /**
     * Linear search that removes the first equal entry on a hit, so it changes the caller's list;
     * it returns false when nothing matches.
     */
    private boolean isReg(ArrayList<String> arrayList, String regStr) {
        int index = -1;
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).equals(regStr)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                arrayList.remove(index);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stamps the query time and user in preferences first, so the next check waits a day even if
     * this query fails. It then loads every contact, normalizes their numbers, queries
     * registration, and caches the full contact list under ALL_CONTACT_PREFIX_<lastUsername>.
     */
    class getIMRegRunnable implements Runnable {

        @Override
        public void run() {
            MyApplication.getInstance().mPreferencesMan.setRegIMUserTime(System.currentTimeMillis() + "," + AccountData.getInstance().getLastUsername());
            contactManager = ContactManager.instance(MyApplication.getInstance());
            list.clear();
            // An empty search string is used here to read the whole contact list.
            list.addAll(contactManager.search(""));

            ArrayList<String> blist = new ArrayList<>();
            blist.clear();
            for (FriendData fd : list) {
                blist.add(StringUtils2.timePhoneNumWithNN(fd.getMobile()));
            }
            getIMRegMobile(blist);

            FriendCircleCacheUtil.saveObject(
                    list,
                    Constants2.ALL_CONTACT_PREFIX + "_" + AccountData.getInstance().getLastUsername(),
                    MyApplication.getInstance());
        }
    }

    /**
     * The stored value has the form "<millis>,<user>". The query runs at once when the value is
     * empty, does not split into exactly two parts, or names a different user. For the same user
     * it runs only after 24 hours and only on Wi-Fi.
     */
    private void getRegUser() {

        netCheck = new NetworkStatusCheck(mContext);
        String regIMUserTime = MyApplication.getInstance().mPreferencesMan.getRegIMUserTime();
        if (!TextUtils.isEmpty(regIMUserTime)) {
            String[] strings = regIMUserTime.split(",");
            // A username that contains a comma splits into more than two parts and is handled like
            // a malformed value, so the query runs at once.
            if (strings.length == 2) {
                if (AccountData.getInstance().getLastUsername().equals(strings[1])) {
                    // Long.parseLong throws out of this method when the first part is not a
                    // number. Example: a stamp from 25 hours ago for the same user passes this
                    // check and runs if Wi-Fi is on.
                    if (System.currentTimeMillis() - Long.parseLong(strings[0]) > 1000 * 60 * 60 * 24) {
                        if (netCheck.checkWifiNetStatus()) {//只检测wifi
                            Thread contactRegThread = new Thread(new getIMRegRunnable());
                            contactRegThread.start();
                        }
                    }
                } else {//换了用户
                    Thread contactRegThread = new Thread(new getIMRegRunnable());
                    contactRegThread.start();
                }
            } else {
                Thread contactRegThread = new Thread(new getIMRegRunnable());
                contactRegThread.start();
            }
        } else {
            Thread contactRegThread = new Thread(new getIMRegRunnable());
            contactRegThread.start();
        }
    }

    /**
     * status "0" is an online success and runs the full afterLogin path. "-1" is treated as an
     * offline login that is accepted only if the username matches a recent-login row
     * case-insensitively and the password matches it exactly. With no recent rows at all, the current account is cleared. The listener
     * is always notified last, whatever the status.
     */
    public void setUserInfo(AccountData acc, String status, NetInterfaceStatusDataStruct result) {
        if ("0".equals(status)) {
            // afterLogin copies the account into the singleton before getRegUser reads its last
            // username.
            saveLoginLocation();
            afterLogin(result, acc);
            getRegUser();
        } else if ("-1".equals(status)) {
            // Registration refresh starts before the offline credentials are checked, so it runs
            // even when that check fails.
            getRegUser();
            List<AccountDataStruct> accs = dbHelper.findRecentLogin();
            boolean isFound = false;
            if (accs != null && accs.size() > 0) {
                for (AccountDataStruct tempAcc : accs) {
                    if (acc.getUsername().equalsIgnoreCase(tempAcc.getUsername())
                            && acc.getPassword().equals(tempAcc.getPassword())) {
                        isFound = true;
                        break;
                    }
                }
                if (isFound) {
                    acc.setLastLoginTime(DateUtil.getDateTimeString());
                    dbHelper.modifyLastLogin(acc.getLastLoginTime(), acc.getPassword(), acc.getNationalNumber(), acc.getUsername());

                    // A stored account matches on username, on bound phone, or on national number
                    // plus username; for example, "86" and "12345" match a bound phone of
                    // "8612345". Only the first match is copied into the singleton and updated.
                    List<AccountDataStruct> list = dbHelper.findAll();
                    if (list != null && list.size() > 0) {
                        for (AccountDataStruct tempAcc : list) {
                            if (acc.getUsername().equalsIgnoreCase(tempAcc.getUsername())
                                    || acc.getUsername().equalsIgnoreCase(tempAcc.getBindphonenumber())
                                    || (acc.getNationalNumber() + acc.getUsername()).equalsIgnoreCase(tempAcc.getBindphonenumber())) {
                                tempAcc.setLastLoginTime(acc.getLastLoginTime());
                                tempAcc.setPassword(acc.getPassword());
                                tempAcc.setNationalNumber(acc.getNationalNumber());
                                AccountData.getInstance().copy(tempAcc);
                                dbHelper.modifyLastLoginAcc(acc.getLastLoginTime(), acc.getPassword(), tempAcc.getUsername());
                                break;
                            }
                        }
                    }
                    Thread getAppThread = new Thread(new GetAppRunnable());
                    getAppThread.start();
                }
            } else {
                AccountData.getInstance().clearCurrAcc();
            }
        }
        if (userDataToDataBaseListener != null) {
            userDataToDataBaseListener.dataBaseFinish();
        }
    }

    public UserDataToDataBaseListener getUserDataToDataBaseListener() {
        return userDataToDataBaseListener;
    }

    public void setUserDataToDataBaseListener(
            UserDataToDataBaseListener userDataToDataBaseListener) {
        this.userDataToDataBaseListener = userDataToDataBaseListener;
    }

    /**
     * Implemented by callers that need to know when setUserInfo has finished writing.
     */
    public interface UserDataToDataBaseListener {
        public void dataBaseFinish();
    }

    /**
     * Flattens a JSON array of special-tree nodes into firstGradeNodes in pre-order, each parent
     * before its children. Types "1" and "2" become node types "0" and "1"; anything else becomes
     * "2". Example: root A whose specialTree holds B yields [A, B], with B's parent id set to A's
     * id.
     */
    public static void setNodeSpecial(DepartmentData parentDepartmentData, String deptTrees, List<DepartmentData> firstGradeNodes) {

        try {
            JSONArray array = new JSONArray(deptTrees);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject departmentJson = array.getJSONObject(i);
                    DepartmentData departmentData = new DepartmentData();


                    String type = departmentJson.has("type") ? departmentJson.getString("type") : "";
                    String nodeType = "2";
                    if ("1".equals(type)) {
                        nodeType = "0";
                    } else if ("2".equals(type)) {
                        nodeType = "1";
                    } else {
                        nodeType = "2";
                    }
                    departmentData.setNodeType(nodeType);//设置类型


                    departmentData.setDeptid(departmentJson.has("id") ? departmentJson.getString("id") : "");//设置id
                    if (parentDepartmentData != null) {
                        departmentData.setParentid(parentDepartmentData.getDeptid());//设置父级id
                    } else {
                        // Root nodes get an empty parent id here, while setNodedep uses "0" for
                        // its roots.
                        departmentData.setParentid("");//设置父级id
                    }
                    departmentData.setDeptname(departmentJson.has("name") ? departmentJson.getString("name") : "");//设置名字

                    if (parentDepartmentData != null) {
                        departmentData.setP_depName(parentDepartmentData.getDeptname());	//设置上级部门名
                    }
                    // Having phone or real_phone_no marks the node as an expert.
                    if (departmentJson.has("phone")) {
                        departmentData.setMobile(departmentJson.has("phone") ? departmentJson.getString("phone") : "");//手机号
                        departmentData.setExpert(true);
                    }
                    if (departmentJson.has("real_phone_no")) {
                        departmentData.setReal(departmentJson.has("real_phone_no") ? departmentJson.getString("real_phone_no") : "");//号码
                        departmentData.setExpert(true);
                    }
                    if (departmentJson.has("dept_interface")) {
                        departmentData.setDept_interface(departmentJson.has("dept_interface") ? departmentJson.getString("dept_interface") : "");//dept_interface
                    }
                    if (departmentJson.has("star")) {
                        departmentData.setStar(departmentJson.has("star") ? departmentJson.getString("star") : "");//star
                    }

                    // dept_name, when present, replaces the parent name set just above.
                    if (departmentJson.has("dept_name")) {
                        departmentData.setP_depName(departmentJson.has("dept_name") ? departmentJson.getString("dept_name") : "");//设置上级部门名
                    }
                    firstGradeNodes.add(departmentData);

                    if (departmentJson.has("specialTree")) {
                        String specialTree = departmentJson.getString("specialTree");
                        JSONArray specialArray = new JSONArray(specialTree);
                        setNodeSpecial(departmentData, specialArray.toString(), firstGradeNodes);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the current level silently; nodes already added stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Flattens the address-book department tree in pre-order, like setNodeSpecial, but builds ids
     * from the type. Type "2" gets "<id>p<parent id>" and type "3" gets "staff<id>". Example: id
     * "7" under parent "3" becomes "7p3" for type "2" and "staff7" for type "3".
     */
    public static void setNodedep(DepartmentData parentDepartmentData, String deptTrees, List<DepartmentData> firstGradeNodes) {

        try {
            JSONArray array = new JSONArray(deptTrees);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject departmentJson = array.getJSONObject(i);
                    DepartmentData departmentData = new DepartmentData();


                    String type = departmentJson.has("type") ? departmentJson.getString("type") : "";
                    if (type.equals("2")) {
                        // This branch reads the parent's id, so a type "2" entry needs a parent
                        // node.
                        departmentData.setDeptid(departmentJson.has("id") ? departmentJson.getString("id") + "p" + parentDepartmentData.getDeptid() : "");//设置id
                    } else if (type.equals("3")) {

                        departmentData.setDeptid(departmentJson.has("id") ? "staff" + departmentJson.getString("id") : "");//设置id
                    } else {
                        departmentData.setDeptid(departmentJson.has("id") ? departmentJson.getString("id") : "");//设置id
                    }
                    // Type "3" and any other type keep node type "2".
                    String nodeType = "2";
                    if ("1".equals(type)) {
                        nodeType = "0";
                    } else if ("2".equals(type)) {
                        nodeType = "1";
                    }
                    if (parentDepartmentData != null) {
                        departmentData.setParentid(parentDepartmentData.getDeptid());//设置父级id
                    } else {

                        departmentData.setParentid("0");//设置父级id
                    }
                    departmentData.setNodeType(nodeType);//设置类型
                    // Root nodes get parent id "0" and parent type "-1".
                    if (parentDepartmentData != null) {
                        departmentData.setParentType(parentDepartmentData.getNodeType());
                    } else {
                        departmentData.setParentType("-1");
                    }

                    departmentData.setDeptname(departmentJson.has("name") ? departmentJson.getString("name") : "");//设置名字
                    // For this tree, im_id is stored as the mobile number and marks the node as an
                    // expert.
                    if (departmentJson.has("im_id")) {
                        departmentData.setMobile(departmentJson.has("im_id") ? departmentJson.getString("im_id") : "");//手机号
                        departmentData.setExpert(true);
                    }
                    if (departmentJson.has("real_phone_no")) {
                        departmentData.setReal(departmentJson.has("real_phone_no") ? departmentJson.getString("real_phone_no") : "");//号码
                        departmentData.setExpert(true);
                    }
                    if (departmentJson.has("dept_interface")) {
                        departmentData.setDept_interface(departmentJson.has("dept_interface") ? departmentJson.getString("dept_interface") : "");//dept_interface
                    }
                    if (departmentJson.has("star")) {
                        departmentData.setStar(departmentJson.has("star") ? departmentJson.getString("star") : "");//star
                    }
                    if (departmentJson.has("dept_show")) {
                        LogUtils.e("dept_show", departmentJson.getString("dept_show"));
                        departmentData.setDept_show(departmentJson.has("dept_show") ? departmentJson.getString("dept_show") : "");//设置部门
                    }
                    if (departmentData.getNodeType().equals("2")) {

                    }
                    firstGradeNodes.add(departmentData);

                    // Children come from deptTree as an array and are added right after their
                    // parent.
                    if (departmentJson.has("deptTree")) {
                        String specialTree = departmentJson.getJSONArray("deptTree").toString();
                        setNodedep(departmentData, specialTree, firstGradeNodes);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Being static and synchronized, calls run one at a time. The begin and over broadcasts
     * surround getLocalData, but that method only starts an asynchronous request, so the over
     * broadcast can go out before the response arrives.
     */
    public static synchronized void syncContacts(final Context mContext) {
        //同步通讯录 发送广播
        MyApplication.needcontact = true;
        mContext.sendBroadcast(new Intent("ONCON_NOTI_INIT_BEGIN"));
        LogUtils.e("AccountController", "发送 开始 同步通讯录的广播");
        getLocalData("", "");//获取本地通讯录
        MyApplication.needcontact = false;
        mContext.sendBroadcast(new Intent("ONCON_NOTI_INIT_OVER"));
        LogUtils.e("AccountController", "发送 结束 同步通讯录的广播");
    }

    /**
     * 获取本地的城市信息 用来改变通讯录
     *
     * @param groupId
     * @param province
     */
    public static void getLocalData(String groupId, String province) {
        LogUtils.e("AccountController", "获取本地数据");
        //如果传来的为空，则取默认
        if ("".equals(groupId))
            groupId = AccountData.getInstance().getCity_id();
        if ("".equals(province))
            province = AccountData.getInstance().getProShortName();
        String lasttime = AccountData.getInstance().getLasttime();
        if (groupId != null && !"".equals(groupId)) {


            // A copy of groupId the listener below can capture, since groupId itself is reassigned
            // above.
            String finalGroupId = groupId;
            ItheimaHttp.getAsync("addressbook/fileurl/contact/contact!showAddress?group_id=" + groupId + "&staff_id=" + AccountData.getInstance().getStaffId() + "&lasttime=" + lasttime + "&province=" + province + "&token=" + AccountData.getInstance().getSessionId(), new HttpResponseListener<String>() {
                @Override
                public void onResponse(String resut, Headers headers) {
                    LogUtils.e("AccountController_ItheimaHttp", resut);
                    if (!TextUtils.isEmpty(resut)){
                        try {
                            JSONObject object = ResJSONUtils.getJsonObjectBystr(resut);
                            List<DepartmentData> firstGradeNodes = new ArrayList<DepartmentData>();
                            // The new lasttime is saved at the end whether or not is_update is
                            // "Y", as long as parsing gets that far.
                            String LASTIIME=object.getJSONObject("result").getString("lasttime");
                            if (object.getJSONObject("result").getString("is_update").equals("Y")) {

                                // The department tree is AES-decrypted with
                                // Api.AESContactPassword, flattened, sorted from level 0, stored
                                // in memory under Orgkey_<groupId>, and written to disk after the
                                // old cache entry is removed.
                                AccountController.setNodedep(null, AESEncrypt.decrypt(object.getJSONObject("result").getString("deptTree"), Api.AESContactPassword), firstGradeNodes);
                                List<Node> data = OrTreeHelper
                                        .getSortedNodes(firstGradeNodes, 0);

                                String SIGN = SynUserOrgService.Orgkey + "_" + finalGroupId;

                                MyApplication.userOrgTreeMap.put(SIGN, data);

                                FriendCircleCacheUtil.removeDataCache(SIGN, MyApplication.getInstance());


                                UserOrgDepCacheListData deptData = new UserOrgDepCacheListData();
                                deptData.setCacheKey(SIGN);
                                deptData.setDepList(data);
                                FriendCircleCacheUtil.saveObject(deptData, SIGN, MyApplication.getInstance());

                                //  保存小秘书树
                                List<DepartmentData> prolist = new ArrayList<DepartmentData>();
                                // The special tree is handled the same way under the pro key, into
                                // cacheProData.
                                AccountController.setNodeSpecial(null, AESEncrypt.decrypt(object.getJSONObject("result").getString("specialTree"), Api.AESContactPassword), prolist);
                                List<Node> prodata = OrTreeHelper
                                        .getSortedNodes(prolist, 0);

                                String SIGNPRO = SynUserOrgProService.Orgkey + "_"
                                        + finalGroupId;
                                MyApplication.cacheProData.put(SIGNPRO, prodata);  //放入内存中

                                FriendCircleCacheUtil.removeDataCache(
                                        SIGNPRO,
                                        MyApplication.getInstance());
                                UserOrgProCacheListData proData = new UserOrgProCacheListData();
                                proData.setCacheKey(SIGNPRO);
                                proData.setProList(prodata);
                                FriendCircleCacheUtil.saveObject(proData, SIGNPRO, MyApplication.getInstance());

                            }
                            AccountData.getInstance().setLasttime(LASTIIME);
                            // A new AccountHelper is opened here because this method is static and
                            // cannot use dbHelper.
                            new AccountHelper().modifyLastTime(LASTIIME, AccountData.getInstance().getUsername());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    super.onFailure(call, e);
                    LogUtils.e("AccountController", e.toString());
                }
            });
        }
    }
    /**
     * Returns "zh" when DeviceUtils.isZh reports a Chinese locale and "en" in every other case.
     */
    public static String getLang() {
        String lang = "";
        if(DeviceUtils.isZh(MyApplication.getInstance())){
            lang="zh";
        }else{
            lang="en";
        }
        return lang;
    }

    public SyncListener getSyncListener() {
        return syncListener;
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    /**
     * Callbacks for the login screen; login and assistantLogin only call onLogined.
     */
    public interface SyncListener {
        public void onLogined(String status, String message, AccountData acc, Object result, boolean isAssistant);

        public void onCheckContactsed(String status, String message, String isNeedRefresh, String updateMD5);
    }

    /**
     * The local copy of a user's head picture: headpic/<user><ext> in the app's files folder;
     * ext is the picture type, with or without its dot (".png", "png").
     */
    public static File getLocalHeadPicFile(String user, String ext) {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "headpic");
        // mkdirs leaves an existing folder as it is, so repeated calls are harmless. Example: ext
        // null gives headpic/<user>, and "png" gives headpic/<user>.png.
        dir.mkdirs();
        if (ext == null) {
            ext = "";
        } else if (ext.length() > 0 && !ext.startsWith(".")) {
            ext = "." + ext;
        }
        return new File(dir, user + ext);
    }

    /**
     * Empties the org, department, member, virtual group and expert tables of the singleton's
     * current user, and resets lasttime to "0" in the database and singleton, so the next
     * address-book request sends lasttime=0.
     */
    public static void clearConstants() {
        //清空组织架构
        OrgHelper orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
        orgHelper.delAll();
        //清空部门
        DepartmentHelper departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
        departmentHelper.delAll();
        //清空员工
        MemberHelper memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        memberHelper.delAll();
        //清空虚拟群组信息
        VirtualGroupHelper virtualGroupHelper = new VirtualGroupHelper(AccountData.getInstance().getUsername());
        virtualGroupHelper.delAll();
        //清空虚拟群组成员信息
        MemberVirtualGroupHelper memberVirtualGroupHelper = new MemberVirtualGroupHelper(AccountData.getInstance().getUsername());
        memberVirtualGroupHelper.delAll();

        ExpertsHelper expertsHelper = new ExpertsHelper(AccountData.getInstance().getUsername());
        expertsHelper.delYiwenExpertTable();
        AccountHelper accountHelper = new AccountHelper();
        accountHelper.modifyLastTime("0", AccountData.getInstance().getUsername());
        AccountData.getInstance().setLasttime("0");
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void initDatabase() {
        dbHelper = new AccountHelper();
    }

    @Override
    public void onDestroy() {

    }
}
