/*
 * Screen for applying to suspend a question until a chosen end time, under either the questioner
 * or the service desk as reviewer. On creation it reads the question id from the intent and asks
 * the server for the maximum number of days each reviewer allows, replacing the 7 and 30 day
 * defaults and showing them as a tip. Choosing a reviewer can clear the end time, and the time
 * picker accepts a time only if it lies in the future and within the current reviewer's day limit.
 * Submitting checks the reviewer, end time and reason in that order, then posts the application
 * and closes the screen on success. Both requests send their JSON payload AES-encrypted inside an
 * envelope object.
 */
package com.ralreno.yiwen.ui.expert.hangup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.HangupTimeBean;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.BaseBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.KeyBoardUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.calselect.TimeSelector;
import com.ralreno.yiwen.widget.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HangUpRaiseActivity extends BaseActivity {

    /**
     * These view fields are assigned and cleared by the view binding class, which writes them
     * directly, so they cannot be private.
     */
    ImageView iv_left;
    TextView support_title;
    TextView tv_submit;
    TextView tv_hangup_people;
    TextView tv_hangup_time;
    EditText et_hangup_reson;
    TextView hangup_time;

    /**
     * Question id taken from the intent extra "question_id" and sent with both server requests.
     */
    private String question_id;
    /**
     * Reviewer role: "0" means questioner and "1" means service desk. The default "0" preselects
     * the questioner.
     */
    private String role = "0";
    /**
     * End time as "yyyy-MM-dd HH:mm" from the picker; an empty string means no accepted time.
     */
    private String end_time;
    private String option;
    private TimeSelector timeSelector;
    private String currTime;

    /**
     * Milliseconds in one day (86,400,000), used to turn a millisecond span into days.
     */
    private final long DAY1 = 1 * 24 * 60 * 60 * 1000;//一天的时间
    /**
     * Questioner limit in days, replaced by the server's NORMAL_DATE. isDay7 marks that end_time
     * was accepted under this limit.
     */
    private long DAY7 = 7;//七天的时间
    private boolean isDay7 = false;
    /**
     * Service desk limit in days, replaced by the server's SERVICE_DATE. isDay30 marks that
     * end_time was accepted under this limit.
     */
    private long DAY30 = 30;//30天的时间
    private boolean isDay30 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_hangup_raise);
        ButterKnife.bind(this);
        // Runs after binding because initData writes to the bound title and submit views.
        initData();
    }

    private void initData() {
        question_id = getIntent().getStringExtra("question_id");
        support_title.setText("挂起申请");
        tv_submit.setText("提交");

        getHangUpTime();

    }

    /**
     * Single click handler for the four views wired by the binding class, dispatched by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_hangup_people:
                // Hides the keyboard first so it does not cover the action sheet.
                if (KeyBoardUtils.isShowKeyBoard(HangUpRaiseActivity.this)) {
                    KeyBoardUtils.hideKeyBoard(et_hangup_reson);
                }
                DialogUtils.showActionSheetDialog(mContext,  "提问者", new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        tv_hangup_people.setText("提问者");
                                        role = "0";
                                        tv_hangup_time.setHint("请选择");

                                        // An end time is kept only if it was accepted under the
                                        // questioner limit. For example, a time 20 days ahead
                                        // accepted for the service desk leaves isDay7 false, so
                                        // switching to questioner clears it.
                                        if (!isDay7) {
                                            end_time = "";
                                            tv_hangup_time.setText(end_time);
                                        }
                                    }
                                }, "服务台", new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        tv_hangup_people.setText("服务台");
                                        role = "1";
                                        tv_hangup_time.setHint("请选择");

                                        // Likewise, an end time is kept only if it was accepted
                                        // under the service desk limit.
                                        if (!isDay30) {
                                            end_time = "";
                                            tv_hangup_time.setText(end_time);
                                        }
                                    }
                                }
                );
                break;
            case R.id.tv_hangup_time:
                // The current minute becomes the picker's earliest selectable time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                currTime = sdf.format(new Date());
                timeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(long timpStap, String time) {
                        long now = new Date().getTime();

                        // A time earlier than now is rejected, and both flags reset because no
                        // time is accepted.
                        if (now > timpStap) {
                            end_time = "";
                            showDialogForToast("挂起结束时间不能小于当前时间，请重新选择");
                            isDay7 = false;
                            isDay30 = false;
                        } else {
                           if(role.equals("0")){//提问者
                               isDay30 = false;
                               // Span in fractional days. A pick 7.5 days ahead gives 7.5, which
                               // is over a limit of 7 and is rejected; 6 days 23 hours gives about
                               // 6.96 and is accepted. On rejection end_time keeps its previous
                               // value.
                               double time1 = (timpStap - now) / (DAY1 * 1.0);
                               LogUtils.e("timeSelector","提问者 time :"+time1);
                               if (time1 > DAY7) {
                                   showDialogForToast("挂起时长超过限制");
                                   isDay7 = false;
                               }else{
                                   end_time = time;
                                   isDay7 = true;
                               }
                           }else if(role.equals("1")){//服务台
                               isDay7 = false;
                               double time1 = (timpStap - now) / (DAY1 * 1.0);
                               if (time1 > DAY30) {
                                   showDialogForToast("挂起时长超过限制");
                                   isDay30 = false;
                               }else{
                                   isDay30 = true;
                                   end_time = time;
                               }
                           }
                        }
                        // The field always shows end_time, so it is blank after a past-time
                        // rejection.
                        tv_hangup_time.setText(end_time);
                    }

                    @Override
                    public void handle(String time) {

                    }
                }, currTime, "2030-12-31 23:59:59", "");
                timeSelector.show();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_submit:
                if (KeyBoardUtils.isShowKeyBoard(HangUpRaiseActivity.this)) {
                    KeyBoardUtils.hideKeyBoard(et_hangup_reson);
                }
                // The reason text is read at submit time.
                option = et_hangup_reson.getText().toString();

                // Checks run in order, and only the first missing item is reported.
                if (TextUtils.isEmpty(role)) {
                    showDialogForToast("请选择挂起审核人");
                } else if (TextUtils.isEmpty(end_time)) {
                    showDialogForToast("请选择挂起结束时间");
                } else if (TextUtils.isEmpty(option)) {
                    showDialogForToast("请输入挂起理由");
                } else {
                    loadData();
                }

                break;
        }
    }

    /**
     * Builds the payload from the session token, staff id and question id, serializes it,
     * AES-encrypts it with Api.AESContactPassword and wraps it under type "2". A progress dialog
     * covers the request from onStart to onFinish.
     */
    private void getHangUpTime() {
        RequestParams params = new RequestParams(this);
        JSONObject mData = new JSONObject();
        mData.put("token", AccountData.getInstance().getSessionId());
        mData.put("staff_id", AccountData.getInstance().getStaffId());
        mData.put("question_id", question_id);

        String dataString = mData.toString();
        JSONObject mDataS = new JSONObject();
        mDataS.put("easkEncryptType", "2");
        mDataS.put("easkEncryptData", AESEncrypt.encrypt(dataString, Api.AESContactPassword));
        params.applicationJson(mDataS);
        HttpRequest.post(Api.Expert_HangUpTime, params, new BaseHttpRequestCallback<HangupTimeBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(HangupTimeBean hangupTimeBean) {
                super.onSuccess(hangupTimeBean);
                if (hangupTimeBean != null) {
                    // Status "0" means success; any other status shows the server's description
                    // instead.
                    if ("0".equals(hangupTimeBean.getSTATUS())) {
                        // Long.parseLong throws NumberFormatException if the server sends a
                        // non-numeric day count.
                        DAY7 = Long.parseLong(hangupTimeBean.getNORMAL_DATE());
                        DAY30 = Long.parseLong(hangupTimeBean.getSERVICE_DATE());

                        // Fills the hangup_time_tip resource with the two day limits in
                        // questioner, service desk order.
                        String tip = String.format(getResources().getString(R.string.hangup_time_tip), hangupTimeBean.getNORMAL_DATE(), hangupTimeBean.getSERVICE_DATE());
                        hangup_time.setText(tip);
                    } else {
                        showDialogForToast(hangupTimeBean.getDESC());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                super.onFailure(statusCode, error_msg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    //申请挂起
    private void loadData() {
        // Uses the same encrypted envelope as getHangUpTime, adding role, reason and end time.
        RequestParams params = new RequestParams(this);
        JSONObject mData = new JSONObject();
        mData.put("token", AccountData.getInstance().getSessionId());
        mData.put("staff_id", AccountData.getInstance().getStaffId());
        mData.put("role", role);
        mData.put("question_id", question_id);
        mData.put("option", option);
        // The picker gives minute precision, so ":00" adds seconds, turning "yyyy-MM-dd HH:mm"
        // into "yyyy-MM-dd HH:mm:00".
        mData.put("end_time", end_time+":00");

        String dataString = mData.toString();
        JSONObject mDataS = new JSONObject();
        mDataS.put("easkEncryptType", "2");
        mDataS.put("easkEncryptData", AESEncrypt.encrypt(dataString, Api.AESContactPassword));
        params.applicationJson(mDataS);
        HttpRequest.post(Api.Expert_applyFor, params, new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                super.onSuccess(baseBean);
                if (baseBean != null) {
                    // On status "0" the screen shows a toast and closes; otherwise the server's
                    // description is shown and the form stays open.
                    if ("0".equals(baseBean.getStatus())) {
                        toastToMessage("申请挂起成功");
                        finish();
                    } else {
                        showDialogForToast(baseBean.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                super.onFailure(statusCode, error_msg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }
}
