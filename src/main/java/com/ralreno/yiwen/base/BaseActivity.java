/*
 * Base of the app's plain screens; each one must pass through onCreate and onDestroy here.
 * onCreate removes the title bar, creates the progress dialog, registers three receivers, pushes
 * the activity onto the application's ActivityManager stack, caches the screen size once in static
 * fields, and derives TAG and HTTP_TASK_KEY. onDestroy undoes these steps: it unregisters the
 * receivers, pops the stack entry, removes this instance's HTTP tasks and closes a popup it
 * opened. An exit broadcast makes the destroyed activity tear down the whole app. A full-screen
 * popup is opened and closed through startPro and stopPro, which post handler messages 0 and 1.
 */
package com.ralreno.yiwen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.okhttp.http.HttpCycleContext;
import com.ralreno.yiwen.okhttp.http.HttpTaskHandler;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.receiver.ScreenOrHomeReceiver;
import com.ralreno.yiwen.update.UpdateServiceReceiver;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the app's plain screens (no support fragments): the same receivers, activity stack,
 * progress dialog, toasts and HTTP task key as FragmentBaseActivity, on a plain Activity so that
 * request codes above 16 bits (the picture picker's 200100...) pass.
 */
public class BaseActivity extends Activity implements View.OnClickListener, OnNotiReceiver.NotiListener
                ,HttpCycleContext {
    /**
     * Any broadcast with this action finishes every BaseActivity that is still registered.
     */
    public static final String MAIN_ACTIVITY_EXIT_ACTION = "com.exit.app";

    /** 是否退出整个应用 */
    private static boolean exitRequested = false;

    /**
     * Static, so only one popup is tracked across all activities; onDestroy closes it only when
     * its content view belongs to the activity being destroyed.
     */
    private static PopupWindow popupWindow;

    /**
     * Carries the parent view id from message 0 to mThread as text, for example 42 becomes "42"
     * and is parsed back to 42.
     */
    private static String latOutId = null;

    /**
     * Stops a second popup from opening until closePopupwins sets this back to false.
     */
    static boolean bRun = false;

    public static boolean flag = false;

    /**
     * Measured once, by the first activity created, and used as the full-screen size of the popup.
     */
    public static int screenWidth = 0;

    public static int screenHeight = 0;

    // 注册版本更新的广播
    private UpdateServiceReceiver updateServiceReceiver = null;

    public InfoProgressDialog progressDialog;

    //时间转换
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected Context mContext;

    //listview的空view
    protected View mViewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Created before anything is shown; every show and hide method checks it for null first.
        progressDialog = new InfoProgressDialog(this);

        // Each receiver registered here is unregistered in onDestroy. Registering without that
        // pairing would leak a receiver for every screen.
        initReceiver();

        MyApplication.getInstance().mActivityManager.pushActivity(this);

        if (screenWidth == 0 || screenHeight == 0) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // HTTP_TASK_KEY joins the class name with hashCode, so two open instances of one screen
        // get different keys. onDestroy removes only this instance's tasks.
        TAG = getClass().getSimpleName();
        HTTP_TASK_KEY = TAG + "HttpTaskKey_"+hashCode();
        mContext = this;
        mViewEmpty = LayoutInflater.from(this).inflate(R.layout.view_listview_empty,null);
    }

    private BroadcastReceiver broadCastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 结束整个应用
            if (MAIN_ACTIVITY_EXIT_ACTION.equals(intent.getAction())) {
                // The flag is set before finish so that onDestroy starts the app-wide shutdown.
                exitRequested = true;
                finish();
            }
        }
    };

    public void initReceiver() {
        // 添加广播
        IntentFilter filter = new IntentFilter(MAIN_ACTIVITY_EXIT_ACTION);
        registerReceiver(broadCastReceive, filter);

        updateServiceReceiver = new UpdateServiceReceiver(this);
        IntentFilter filter2 = new IntentFilter("com.ralreno.rhtx.action.APPUPDATE");
        registerReceiver(updateServiceReceiver, filter2);

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenReceiver = new ScreenOrHomeReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("app","BaseActivity onResume");
        MyApplication.getInstance().beTopTime = Calendar.getInstance().getTime();
        MyApplication.getInstance().isTopActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isTopActivity is cleared only while ScreenOrHomeReceiver.wasScreenOn is true, so a pause
        // during a screen-off keeps the app counted as on top.
        if (ScreenOrHomeReceiver.wasScreenOn) {
            MyApplication.getInstance().isTopActivity = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadCastReceive != null) {
            unregisterReceiver(broadCastReceive);
        }
        if (updateServiceReceiver != null) {
            unregisterReceiver(updateServiceReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        MyApplication.getInstance().mActivityManager.popActivity(this);
        // exitRequested is static and is never reset, so every later destroy also starts this
        // thread. The thread finishes every stacked activity, then calls AppUtil.killApp.
        if (exitRequested) {
            new Thread() {
                public void run() {
                    MyApplication.getInstance().mActivityManager.popAllActivity();
                    AppUtil.killApp();
                }
            }.start();
        }
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
        // A popup still opened from this activity is closed so its window and the guard are freed.
        if (popupWindow != null && popupWindow.getContentView() != null
                && popupWindow.getContentView().getContext() == this) {
            closePopupwins();
            popupWindow = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * 显示 toast
     */
    public void toastToMessage(int messageId) {
        InfoToast.getInstance();
        InfoToast.makeText(this, getString(messageId), Gravity.CENTER, 0, 0,
                        Toast.LENGTH_LONG);
    }

    /**
     * 显示 toast
     */
    public void toastToMessage(String message) {
        InfoToast.getInstance();
        InfoToast.makeText(this, message,
                        Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Forward navigation slides in from the right; finish reverses the animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finishNoti(String url) {

    }

    @Override
    public void finishNoti(String url, int NotiType, int result) {

    }

    public void initContentView(int layoutResID) {
        setContentView(layoutResID);
    }

    public void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && null != editText) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** 显示正在加载的dialog */
    public void showProgressDialog(int messageId, boolean isCanCancel) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(isCanCancel);
            progressDialog.setMessage(messageId);
            progressDialog.show();
        }
    }

    /** 显示正在加载的dialog */
    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在加载");
            progressDialog.show();
        }
    }

    /** 显示正在加载的dialog */
    public void showProgressDialog(String message, boolean isCanCancel) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(isCanCancel);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /** 显示正在加载的dialog */
    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /** 隐藏正在加载的dialog */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * startPro sends message 0 with the parent id, which is stored and used to post mThread.
     * stopPro sends message 1, which closes the popup.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                latOutId = String.valueOf(msg.obj);
                mHandler.post(mThread);
                break;

            case 1:
                closePopupwins();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Used only as a Runnable posted to mHandler, so run executes on the main thread.
     * removeCallbacks drops any duplicate post still pending.
     */
    private final Thread mThread = new Thread() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mThread);
            if (!bRun) {
                bRun = true;
                openPopupwin(Integer.parseInt(latOutId));
            }

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private void openPopupwin(int parentId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow, null);
        popupWindow = new PopupWindow(menuView, screenWidth, screenHeight);
        try {
            // 全屏弹出框显示在指定控件的中心
            popupWindow.showAtLocation((View) findViewById(parentId), Gravity.CENTER, 0, 0);
            popupWindow.update();
        } catch (Exception e) {
            closePopupwins();
        }

    }

    private final void closePopupwins() {

        if (null != popupWindow && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (NullPointerException ne) {

            } catch (IllegalArgumentException ie) {

            }
        }
        // mThread is a final field and is never null, so this branch always runs and always clears
        // bRun.
        if (mThread != null) {
            mThread.interrupt();
            bRun = false;
        }
    }

    public void startPro(int parentId) {

        flag = true;

        // parentId is boxed to an Integer here; message 0 turns it into text with String.valueOf.
        mHandler.obtainMessage(0, parentId).sendToTarget();
    }

    public void stopPro(long delayMillis) {

        flag = false;
        Message msg = mHandler.obtainMessage(1);
        // For example, stopPro(500) closes the popup half a second later, and stopPro(0) closes it
        // on the handler's next turn.
        mHandler.sendMessageDelayed(msg, delayMillis);

    }

    /**
     * Returns "zh" when DeviceUtils.isZh reports a Chinese locale, otherwise "en".
     */
    public static String getLang() {
        String lan = "en";
        if (DeviceUtils
                        .isZh(MyApplication.getInstance())) {
            lan = "zh";
        }
        return lan;
    }

    protected String TAG = "";
    protected String HTTP_TASK_KEY = "";
    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }

    /**
     * This instance is replaced in initReceiver before it is registered; only the receiver created
     * there is unregistered.
     */
    private BroadcastReceiver screenReceiver = new ScreenOrHomeReceiver();
    /**
     * 显示只有确定按钮的dialog
     *
     * @param msg
     */
    public void showDialogForToast(String msg){
        // Both callbacks are empty, so the dialog only shows msg with a single confirm button.
        DialogUtils.showOneTipDialog(mContext, msg, "确定",
                new AlertDialogListener() {

                    @Override
                    public void rightClick() {

                    }

                    @Override
                    public void leftClick() {

                    }
                });
    }

}
