/*
 * Lets a user reset a forgotten password. It fills the account from the launching intent or the
 * stored account, then loads an image verification code from the server. Once the account and
 * image code are entered, it sends an SMS code, and it hands the four form values to
 * AccountController for the update. Text watchers keep the submit button active only while all
 * four text fields hold text. SMS-code results and a one-minute countdown reach the views as
 * messages on mUIHandler; the countdown runs on its own thread and stops once onDestroy sets
 * mDestroyed, which also drops queued messages.
 */
package com.ralreno.yiwen.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.mine.DymCodeBean;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.controller.BaseController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_New;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoToast;

import java.lang.ref.WeakReference;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {

    //手机号
     EditText et_phone;
    //验证码
     EditText et_number;
    //密码
     EditText et_newpassword;
    //验证密码
     EditText et_verifypassword;
    //提交
     Button btn_submit;
    //获取验证码
    RelativeLayout rl_random;
    //倒计时
    TextView tv_second;
    //图片验证码
    ImageView iv_image_code;
    //图片验证码输入框
    EditText et_image_code;

    /**
     * Set from the launching intent's "tag" extra, which must be present. The value
     * "LoginActivity" selects prefilling from the "phone" extra, and the tag is also passed on to
     * updPassword.
     */
    String tag="";
    String phone="";
    /**
     * Message codes read by UIHandler. The two SMS-code results carry the server message in obj,
     * and the countdown tick carries the seconds left in arg1.
     */
    private static final int SUCCESS_DYNAMIC_PWD = 10000;
    private static final int FAIL_DYNAMIC_PWD = 10001;
    private static final int MSG_UPD_RESEND_SECOND = 11;

    /**
     * Created along with the activity, so it delivers on the main thread. It holds the activity
     * only weakly, so queued messages do not keep a finished activity alive.
     */
    UIHandler mUIHandler = new UIHandler(this);

    /**
     * Set in onDestroy so a running countdown thread stops.
     */
    private volatile boolean mDestroyed = false;

    /**
     * 账号相关逻辑控制类
     */
    public BaseController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forget_password);
        // Fills the view fields through ForgetPasswordActivity_ViewBinding. Every later step reads
        // those fields, so this must follow setContentView and come before anything else.
        ButterKnife.bind(this);
        tag=getIntent().getStringExtra("tag");
        phone=getIntent().getStringExtra("phone");
        // With "LoginActivity", the phone field takes the "phone" extra only when it has text;
        // from any other caller it takes the stored username.
        if(tag.equals("LoginActivity")){
            if(!TextUtils.isEmpty(phone)){
                et_phone.setText(phone);
            }
        }else{
            et_phone.setText(AccountData.getInstance().getUsername());
        }
        // The phone watcher only reacts to later edits, so a prefilled phone needs this check to
        // make the SMS-code button tappable right away.
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            rl_random.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
            rl_random.setClickable(true);
        }
        initController();
        setListeners();
        getDymImg();
    }

    /**
     * 以逗号分隔的 Base64 字符串转成Bitmap 对象
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Only the part after the first comma is decoded, as in "header,payload". Any failure,
            // such as a null string, a string with no comma or bytes that are not an image, ends
            // with null, which leaves the ImageView empty.
            String[] split = string.split(",");
            bitmapArray = Base64.decode(split[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 请求图片验证码。
     */
    private void getDymImg() {
        RequestParams params = new RequestParams(this); //首先必须构造这个对象并传入上下文
        JSONObject param = new JSONObject();
        // The request body is a JSON object with a single resource_no field, taken from
        // IMUtil.genIMResource.
        param.put("resource_no", IMUtil.genIMResource());
        params.applicationJson(param);
        Log.i("图片验证码", params + "");
        HttpRequest.post(Api.Dym_Img, params, new BaseHttpRequestCallback<DymCodeBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(DymCodeBean dymCodeBean) {
                super.onSuccess(dymCodeBean);
                // Status "0" means the image came back. Any other status shows the server's desc
                // and the load-fail picture, the same fallback used when the request itself fails.
                if (dymCodeBean.getStatus().equals("0")) {
                    String base64img = dymCodeBean.getBase64img();
                    iv_image_code.setImageBitmap(stringToBitmap(base64img));
                } else {
                    toastToMessage(dymCodeBean.getDesc());
                    iv_image_code.setImageDrawable(getResources().getDrawable(R.drawable.loadfail));
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                super.onFailure(statusCode, errorMsg);
                toastToMessage(errorMsg);
                iv_image_code.setImageDrawable(getResources().getDrawable(R.drawable.loadfail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Declared as BaseController but cast to AccountController in onClick, so it must stay an
     * AccountController.
     */
    public void initController() {
        mController = new AccountController(this);
    }

    @Override
    protected void onDestroy() {
        // Set first so the countdown thread stops at its next check. Removing callbacks and
        // messages then drops ticks and SMS results still queued for this activity.
        mDestroyed = true;
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置各种监听
     */
    public void setListeners() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is active only when phone, SMS code, new password and confirmation all
                // hold text; the image code is not part of this test. The same test is repeated in
                // all four watchers, so any change to the rule must be made in each of them.
                if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_number.getText().toString()) && !TextUtils.isEmpty(et_newpassword.getText().toString()) && !TextUtils.isEmpty(et_verifypassword.getText().toString())) {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    btn_submit.setClickable(true);
                } else {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    btn_submit.setClickable(false);
                }
                // The SMS-code button depends only on the phone field, so only this watcher
                // updates it.
                if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                    rl_random.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    rl_random.setClickable(true);
                } else {
                    rl_random.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    rl_random.setClickable(false);
                }

            }
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_number.getText().toString()) && !TextUtils.isEmpty(et_newpassword.getText().toString()) && !TextUtils.isEmpty(et_verifypassword.getText().toString())) {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    btn_submit.setClickable(true);
                } else {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    btn_submit.setClickable(false);
                }
            }
        });
        et_newpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_number.getText().toString()) && !TextUtils.isEmpty(et_newpassword.getText().toString()) && !TextUtils.isEmpty(et_verifypassword.getText().toString())) {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    btn_submit.setClickable(true);
                } else {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    btn_submit.setClickable(false);
                }
            }
        });
        // Blocks copying the password: long press and selection are off, and onCreateActionMode
        // returns false, so the text menu never opens. IME_FLAG_NO_EXTRACT_UI keeps the keyboard's
        // full-screen edit view from appearing.
        et_newpassword.setLongClickable(false);
        et_newpassword.setTextIsSelectable(false);
        et_newpassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_newpassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });
        et_verifypassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_number.getText().toString()) && !TextUtils.isEmpty(et_newpassword.getText().toString()) && !TextUtils.isEmpty(et_verifypassword.getText().toString())) {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
                    btn_submit.setClickable(true);
                } else {
                    btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_default));
                    btn_submit.setClickable(false);
                }
            }
        });
        // Same copy block as on the new password field.
        et_verifypassword.setLongClickable(false);
        et_verifypassword.setTextIsSelectable(false);
        et_verifypassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_verifypassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            // Sends the raw text of the four fields, with tag, to AccountController.updPassword;
            // no checks are done here.
            case R.id.btn_submit:
                ((AccountController) mController).updPassword(tag, et_phone.getText().toString(), et_number.getText().toString(), et_newpassword.getText().toString(),
                        et_verifypassword.getText().toString());
                break;
            case R.id.rl_random:
                // Both the account and the image code are required before an SMS code is
                // requested. The first missing one is reported in a toast, and nothing is sent.
                if (StringUtils2.isNull(et_phone.getText().toString())) {
                    toastToMessage("请输入账号");
                    return;
                } else if (StringUtils2.isNull(et_image_code.getText().toString())) {
                    toastToMessage("请输入图片验证码");
                    return;
                }
                getVerifyCode(et_phone.getText().toString(), et_image_code.getText().toString());
                break;
            case R.id.iv_image_code://图片验证码view
                // Tapping the picture loads a new image code.
                getDymImg();
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNumber 账号
     * @param imageCode 图片验证码
     */
    private void getVerifyCode(String phoneNumber, String imageCode) {
        // The listener turns the outcome into a message for mUIHandler. Status "0" gives
        // SUCCESS_DYNAMIC_PWD, which starts the countdown, and any other status gives
        // FAIL_DYNAMIC_PWD; both carry the server message for a toast. An exception while setting
        // up the request is caught and dropped.
        try {

            // 网络请求需要进入的界面
            NetInterfaceWithUI_New netInterfaceWithUI = new NetInterfaceWithUI_New(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
                        Message msg_call_success = Message.obtain();
                        msg_call_success.obj = netInterfaceStatusDataStruct.getMessage();
                        msg_call_success.what = SUCCESS_DYNAMIC_PWD;
                        mUIHandler.sendMessage(msg_call_success);
                    } else {
                        Message msg_call_fail = Message.obtain();
                        msg_call_fail.obj = netInterfaceStatusDataStruct.getMessage();
                        msg_call_fail.what = FAIL_DYNAMIC_PWD;
                        mUIHandler.sendMessage(msg_call_fail);
                    }
                    // A fresh image code is loaded after every attempt, whether it succeeded or
                    // failed, so the next request uses a new image.
                    getDymImg();
                }
            });
            netInterfaceWithUI.m1_send_dynamic_pwd(phoneNumber, imageCode);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Counts down on a background thread, posting one tick per second from 60 down to 0, which
     * makes 61 ticks over about a minute.
     */
    class ResendThread implements Runnable {
        @Override
        public void run() {

            // Stops once the activity is destroyed, so it does not hold the activity for the
            // rest of the minute.
            for (int i = 60; i >= 0; i--) {
                if (mDestroyed) {
                    return;
                }
                mUIHandler.obtainMessage(MSG_UPD_RESEND_SECOND, i, 0).sendToTarget();
                // SystemClock.sleep ignores interrupts, so checking mDestroyed is the only way
                // this loop ends early.
                SystemClock.sleep(1 * 1000);
            }
        }
    }

    private static class UIHandler extends Handler {
        WeakReference<ForgetPasswordActivity> mActivity;

        UIHandler(ForgetPasswordActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final ForgetPasswordActivity activity = mActivity.get();

            switch (msg.what) {
                case MSG_UPD_RESEND_SECOND:
                    // arg1 is the number of seconds left. Above 0, the button is disabled and
                    // shows the count through R.string.resend_smscode; at 0, it is enabled again
                    // with its original label.
                    if (msg.arg1 > 0) {
                        if (activity.rl_random != null) {
                            activity.rl_random.setEnabled(false);
                            activity.rl_random.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_btn_default));
                            activity.tv_second.setTextColor(activity.getResources().getColor(R.color.white));
                            activity.tv_second.setText(activity.getString(R.string.resend_smscode, msg.arg1 + ""));
                        }
                    } else {
                        if (activity.rl_random != null) {
                            activity.rl_random.setEnabled(true);
                            activity.rl_random.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.login_btn_sel));
                            activity.tv_second.setTextColor(activity.getResources().getColor(R.color.white));
                            activity.tv_second.setText("获取验证码");
                        }
                    }
                    break;

                case SUCCESS_DYNAMIC_PWD:
                    // Each success starts a new countdown thread. The button is disabled only when
                    // the first tick arrives, not by the request itself.
                    new Thread(activity.new ResendThread()).start();
                    String str = (String) msg.obj;
                    InfoToast.getInstance();
                    InfoToast.makeText(activity, str, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                    break;
                case FAIL_DYNAMIC_PWD:
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
