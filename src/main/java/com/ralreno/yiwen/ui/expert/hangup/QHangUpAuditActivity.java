/*
 * Lets an expert approve or reject a request to suspend or cancel a question's service. initData
 * reads a QueryQuestionData from the "questionData" extra and shows its hang-up time and reason.
 * Both buttons require a non-empty opinion and then call loadAuditData, with status "0" to approve
 * or "1" to reject. The request is encrypted the same way as the list request, and the screen
 * closes only when the server returns STATUS "0".
 */
package com.ralreno.yiwen.ui.expert.hangup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.SimpleBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.widget.TitleView;

/**
 * 专家端挂起或取消服务审核
 */
public class QHangUpAuditActivity extends BaseActivity {

    TextView tv_time;
    TextView tv_reason;
    TitleView title;
    EditText et_input_opinion;
    TextView tv_sure;
    TextView tv_cancel;

    private QueryQuestionData queryQuestionData;
    /**
     * Shown as a toast when either button is pressed with an empty opinion.
     */
    private String hint = "请输入审核意见";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_hungup_audit);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    private void initData() {
        // The caller must pass questionData; its question_id is what both buttons submit.
        queryQuestionData = (QueryQuestionData) getIntent().getSerializableExtra("questionData");
        tv_time.setText(queryQuestionData.hangup_time);
        tv_reason.setText(queryQuestionData.reson);
    }

    private void initListener() {
        // Passing this works because the activity is a View.OnClickListener, so both buttons
        // arrive in onClick below.
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sure:
                //0 审核通过，1 驳回
                String option = et_input_opinion.getText().toString();
                // Input made only of spaces counts as non-empty, because TextUtils.isEmpty checks
                // only for null or zero length.
                if (TextUtils.isEmpty(option)) {
                    toastToMessage(hint);
                } else {
                    loadAuditData(queryQuestionData.question_id, "0", option);
                }
                break;
            case R.id.tv_cancel:
                String options = et_input_opinion.getText().toString();
                if (TextUtils.isEmpty(options)) {
                    toastToMessage(hint);
                } else {
                    loadAuditData(queryQuestionData.question_id, "1", options);
                }
                break;
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }

    /**
     * 挂起或者取消服务审核
     * status 0 审核通过 1 驳回
     */
    private void loadAuditData(String id, final String status, String option) {
        // The fields go into a JSON object that is AES-encrypted with Api.AESContactPassword and
        // wrapped as easkEncryptData, with type "2", before being posted to Api.Expert_audit.
        RequestParams params = new RequestParams(this);
        JSONObject parameter = new JSONObject();
        parameter.put("token", AccountData.getInstance().getSessionId());
        parameter.put("staff_id", AccountData.getInstance().getStaffId());
        parameter.put("question_id", id);
        parameter.put("status", status);
        parameter.put("option", option);

        String data = parameter.toString();
        JSONObject parameterData = new JSONObject();
        parameterData.put("easkEncryptType", "2");
        parameterData.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
        params.applicationJson(parameterData);

        String path = Api.Expert_audit;

        HttpRequest.post(path, params, new BaseHttpRequestCallback<SimpleBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在加载", true);
            }

            @Override
            public void onSuccess(SimpleBean response) {
                super.onSuccess(response);
                if (response != null) {
                    if ("0".equals(response.getSTATUS())) {
                        // status is final so this callback can read it, and it chooses the toast;
                        // for example, "1" gives 驳回成功.
                        if ("0".equals(status)) {
                            toastToMessage("审核通过");
                        } else if ("1".equals(status)) {
                            toastToMessage("驳回成功");
                        }
                        finish();
                    } else {
                        // On a non-zero STATUS the server's DESC is shown and the screen stays
                        // open, so the expert can try again.
                        toastToMessage(response.getDESC());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A failed request is only logged here; the screen stays open.
                LogUtils.e("loadPauseServiceAduit", msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }

        });
    }
}
