/*
 * Lets the user rate a question with an overall star rating and three aspect ratings (service,
 * response speed, professional skill), mark it solved or unsolved, and optionally attach a reward
 * before submitting. onCreate reads the QueryQuestionData extra, defaults to solved with level
 * "5", fetches the cause options and, when reward_tag is "0", asks the server whether a reward is
 * allowed; that answer reaches the reward button through mHandler. The submit click checks the
 * input, builds cause_option from the aspect ratings and the fetched options, then posts either a
 * review evaluation (status "3") or a close request through handlequestion. After a successful
 * submit, a reward amount returned from RewardAmountActivity triggers reward() before the screen
 * closes. Every request encrypts its JSON body with AES and wraps it in
 * easkEncryptType/easkEncryptData.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.BaseBean;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.home.RewardAmountBean;
import com.ralreno.yiwen.bean.main.EvaluationCauseOptionsBean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.ratingstar.RatingStarView;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

public class EvaluationActivity extends BaseActivity {
    /**
     * The three aspect ratings (professional, service, response) only change their own label when
     * tapped; submit reads their values and maps each value 1..5 to entries 0..4 of the matching
     * option list. rsv_rating is the overall rating that drives estimate_level and solve_type.
     */
    RatingStarView professional_rating;
    RatingStarView rsv_rating;
    RatingStarView response_rating;
    RatingStarView service_rating;
    private static final String TAG = "EvaluationActivity";
    EditText et_content;
    QueryQuestionData questionData;
    /**
     * "1" means solved and "0" unsolved. It is set by the overall rating (1–2 give "0", 3–5 give
     * "1") and can then be overridden by the ll_reslover / ll_unresolver rows.
     */
    private String solve_type = "";
    /**
     * Overall rating as a string "1".."5", "5" by default. A value of "1" or "2" makes a written
     * reason mandatory on submit.
     */
    String estimate_level = "";
    /**
     * Built on submit as a comma-joined list in the order service, response, professional, and
     * sent as the request's cause_option.
     */
    String cause_option = "";
    TextView button_dashang;
    TextView button_tijiao;
    /**
     * Message codes posted to mHandler by getRewardPermission; the handler shows or hides
     * button_dashang for each.
     */
    private static final int REWARD_AMOUNT_SUCESS = 1302;
    public static final int REWARD_AMOUNT_FAIL = 1023;
    TextView evaluate_state;
    TextView professional_state;
    TextView response_state;
    TextView service_state;
    /**
     * Amount returned by the reward screen; null until that screen returns REWARD_RESULT with
     * data.
     */
    String rewardMoney;
    /**
     * Result of the reward permission query. It is handed unchanged to RewardAmountActivity as the
     * "databean" extra.
     */
    RewardAmountBean rewardAmountBean;
    /**
     * Balance from a successful permission query; reset to "0" on any failure so the handler hides
     * the reward button.
     */
    String rewardBalance = "0";//打赏金额
    String rule_score;
    /**
     * Server-provided option lists for the three aspects; null until restartGradeCauseOptions
     * succeeds, and submit skips building cause_option while it is null.
     */
    EvaluationCauseOptionsBean evaluationCauseOptionsBean;
    ImageView iv_resolver;
    TextView tv_resolver;
    LinearLayout ll_reslover;
    ImageView iv_unresolver;
    TextView tv_unresolver;
    LinearLayout ll_unresolver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        // Binding must come before setListener, because setListener calls methods on the view
        // fields straight away.
        ButterKnife.bind(this);

        setListener();

        // Required extra: questionData is dereferenced below and on every submit without a null
        // check, so callers must always pass "questionData".
        questionData = (QueryQuestionData) getIntent().getSerializableExtra("questionData");

        // Initial UI state shows "solved" checked, matching solve_type "1" and estimate_level "5"
        // set below, so a user who never touches the stars submits a 5-star solved evaluation.
        iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
        tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
        iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
        tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
        solve_type = "1";

        estimate_level = "5";

        // Asynchronous; a submit before this returns sends an empty cause_option.
        restartGradeCauseOptions();

        // Only reward_tag "0" triggers the server check; a null/empty tag or any other value hides
        // the reward button at once.
        if (!StringUtils2.isNull(questionData.reward_tag) && questionData.reward_tag.equals("0")) {//问题可以被打赏
            //判断是否可打赏
            getRewardPermission();
        } else {
            button_dashang.setVisibility(View.GONE);
        }

    }

    /**
     * Queries whether this question can be rewarded. The listener stores the balance in
     * rewardBalance first and then posts a message, so when UIHandler reads rewardBalance it
     * already holds this query's value.
     */
    private void getRewardPermission() {
        try {
            NetInterfaceWithUI_YiWen mNetInterface = new NetInterfaceWithUI_YiWen(EvaluationActivity.this,
                    new NetIFUI.NetInterfaceListener() {

                        @Override
                        public void finish(NetInterfaceStatusDataStruct nifsds) {

                            rewardAmountBean = (RewardAmountBean) nifsds.getObj();
                            if (rewardAmountBean != null) {
                                if (!StringUtils2.isNull(rewardAmountBean.getSTATUS())
                                        && "0".equals((rewardAmountBean.getSTATUS()))) {
                                    // Only STATUS "0" counts as success; a null bean or any other
                                    // status follows the failure path with balance "0".
                                    rewardBalance = rewardAmountBean.getDATA().getBALANCE();
                                    mHandler.obtainMessage(REWARD_AMOUNT_SUCESS).sendToTarget();
                                } else {
                                    rewardBalance = "0";
                                    mHandler.obtainMessage(REWARD_AMOUNT_FAIL).sendToTarget();
                                }
                            } else {
                                rewardBalance = "0";
                                mHandler.obtainMessage(REWARD_AMOUNT_FAIL).sendToTarget();
                            }
                        }
                    });
            //调用查询问题打赏状态接口
            mNetInterface.getRewardPermission(questionData.question_id, false);
        } catch (Exception e) {
            // Any exception while starting the request is swallowed, so no message is posted and
            // the button keeps its layout visibility.
            e.getStackTrace();
        }
    }

    //设置监听器
    private void setListener() {
        // Overall rating listener: it does nothing when estimate_level already contains the text
        // of the current rating. Otherwise it updates the label, the solved/unsolved rows,
        // solve_type and estimate_level together. For example, tapping 2 stars shows "不满意", checks
        // unsolved, and sets solve_type "0" and estimate_level "2". A rating outside 1..5 changes
        // nothing.
        rsv_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(estimate_level)) {
                    if (!estimate_level.contains(String.valueOf(rsv_rating.getRating()))) {
                        LogUtils.e("rsv_rating=" + rsv_rating.getRating());
                        // Ratings 1 and 2 select unsolved; ratings 3 to 5 select solved.
                        if(rsv_rating.getRating() == 1) {
                            evaluate_state.setText("非常不满意");

                            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                            tv_resolver.setTextColor(getResources().getColor(R.color.grey));
                            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                            tv_unresolver.setTextColor(getResources().getColor(R.color.blue_in));
                            solve_type = "0";
                            estimate_level = "1";
                        } else if(rsv_rating.getRating() == 2) {
                            evaluate_state.setText("不满意");

                            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                            tv_resolver.setTextColor(getResources().getColor(R.color.grey));
                            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                            tv_unresolver.setTextColor(getResources().getColor(R.color.blue_in));
                            solve_type = "0";
                            estimate_level = "2";
                        } else if(rsv_rating.getRating() == 3) {
                            evaluate_state.setText("一般");

                            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                            tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
                            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                            tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
                            solve_type = "1";
                            estimate_level = "3";
                        } else if(rsv_rating.getRating() == 4) {
                            evaluate_state.setText("满意");

                            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                            tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
                            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                            tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
                            solve_type = "1";
                            estimate_level = "4";
                        } else if(rsv_rating.getRating() == 5) {
                            evaluate_state.setText("非常满意");

                            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                            tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
                            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                            tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
                            solve_type = "1";
                            estimate_level = "5";
                        }
                    }
                }
            }
        });

        // Only the label changes here; the rating value itself is read again at submit time to
        // pick a service option.
        service_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(service_rating.getRating() == 1) {
                    service_state.setText("非常差");
                } else if(service_rating.getRating() == 2) {
                    service_state.setText("差");
                } else if(service_rating.getRating() == 3) {
                    service_state.setText("一般");
                } else if(service_rating.getRating() == 4) {
                    service_state.setText("好");
                } else if(service_rating.getRating() == 5) {
                    service_state.setText("非常好");
                }
            }
        });

        // Same pattern for response speed; labels run from very slow at 1 to very fast at 5.
        response_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(response_rating.getRating() == 1) {
                    response_state.setText("非常慢");
                } else if(response_rating.getRating() == 2) {
                    response_state.setText("慢");
                } else if(response_rating.getRating() == 3) {
                    response_state.setText("一般");
                } else if(response_rating.getRating() == 4) {
                    response_state.setText("快");
                } else if(response_rating.getRating() == 5) {
                    response_state.setText("非常快");
                }
            }
        });

        // Same pattern for professional skill; labels run from very poor at 1 to very strong at 5.
        professional_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(professional_rating.getRating() == 1) {
                    professional_state.setText("非常差");
                } else if(professional_rating.getRating() == 2) {
                    professional_state.setText("差");
                } else if(professional_rating.getRating() == 3) {
                    professional_state.setText("一般");
                } else if(professional_rating.getRating() == 4) {
                    professional_state.setText("强");
                } else if(professional_rating.getRating() == 5) {
                    professional_state.setText("非常强");
                }
            }
        });
    }

    /**
     * Click handler dispatched by view id for the back title, reward, submit and the two
     * solved/unsolved rows.
     */
    public void onViewClick(View v) {
        Intent i;

        switch (v.getId()) {
            case R.id.common_title_TV_left:
                // Back closes without setting a result, so the caller sees no EVALUATION_RESULT.
                finish();
                break;
            case R.id.button_dashang://打赏
                i = new Intent(EvaluationActivity.this, RewardAmountActivity.class);
                i.putExtra("question_id", questionData.question_id);
                // The reward button becomes visible only on the success path of the permission
                // query, which has already set rewardAmountBean.
                i.putExtra("databean", rewardAmountBean);
                i.putExtra("pageTag", "EvaluationActivity");
                // The amount comes back through onActivityResult, which checks the result code
                // REWARD_RESULT, not this request code.
                startActivityForResult(i, Constants2.REWARD_REQUEST);
                break;
            case R.id.button_tijiao://提交评价
                // The checks run in order: an overall rating must be chosen (0 blocks), then
                // levels "1" and "2" need non-blank text after trimming. Levels 3 to 5 may be
                // submitted with an empty reason.
                String cause_content = et_content.getText().toString().trim();
                if(rsv_rating.getRating() == 0) {
                    showDialogForToast("请选择满意度");
                    return;
                }

                if (!TextUtils.isEmpty(estimate_level)) {
                    if (estimate_level.equals("2") || estimate_level.equals("1")) {
                        if(TextUtils.isEmpty(cause_content)) {
                            showDialogForToast("请填写不满意理由");
                            return;
                        }
                    }
                }

                // Each aspect rating r in 1..5 picks element r-1 of its list. For example, service
                // 4, response 5 and professional 3 give get(3) + "," + get(4) + "," + get(2). An
                // aspect left at 0 adds nothing, and if service is 0 the string starts with a
                // comma. Each list needs at least five entries for a 5-star pick.
                if(evaluationCauseOptionsBean != null) {
                    if(service_rating.getRating() == 1) {
                        cause_option = evaluationCauseOptionsBean.getService_attitude().get(0).toString();
                    } else if(service_rating.getRating() == 2) {
                        cause_option = evaluationCauseOptionsBean.getService_attitude().get(1).toString();
                    } else if(service_rating.getRating() == 3) {
                        cause_option = evaluationCauseOptionsBean.getService_attitude().get(2).toString();
                    } else if(service_rating.getRating() == 4) {
                        cause_option = evaluationCauseOptionsBean.getService_attitude().get(3).toString();
                    } else if(service_rating.getRating() == 5) {
                        cause_option = evaluationCauseOptionsBean.getService_attitude().get(4).toString();
                    }

                    if(response_rating.getRating() == 1) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getRespond_speed().get(0).toString());
                    } else if(response_rating.getRating() == 2) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getRespond_speed().get(1).toString());
                    } else if(response_rating.getRating() == 3) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getRespond_speed().get(2).toString());
                    } else if(response_rating.getRating() == 4) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getRespond_speed().get(3).toString());
                    } else if(response_rating.getRating() == 5) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getRespond_speed().get(4).toString());
                    }

                    if(professional_rating.getRating() == 1) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getProfessional_ability().get(0).toString());
                    } else if(professional_rating.getRating() == 2) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getProfessional_ability().get(1).toString());
                    } else if(professional_rating.getRating() == 3) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getProfessional_ability().get(2).toString());
                    } else if(professional_rating.getRating() == 4) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getProfessional_ability().get(3).toString());
                    } else if(professional_rating.getRating() == 5) {
                        cause_option = cause_option.concat("," + evaluationCauseOptionsBean.getProfessional_ability().get(4).toString());
                    }
                }

                // Questions with status "3" go through the review endpoint with optype "1". All
                // others are closed via handlequestion with operation "7", empty expert, type "1"
                // and score "100".
                if ("3".equals(questionData.status)) {
                    // 回顾评价
                    restartGradeCause("1", questionData.question_id, cause_content, estimate_level, cause_option, solve_type);
                } else {
                    handlequestion(questionData.question_id, "7", "", "1", estimate_level, "100", cause_content, cause_option, solve_type);
                }
                break;
            // Manual override of solve_type; it leaves the star rating and estimate_level
            // untouched.
            case R.id.ll_reslover:
                iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
                iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
                solve_type = "1";
                break;
            case R.id.ll_unresolver:
                iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_resolver.setTextColor(getResources().getColor(R.color.grey));
                iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_unresolver.setTextColor(getResources().getColor(R.color.blue_in));
                solve_type = "0";
                break;
        }
    }

    /**
     * Runs the reward-button visibility change for getRewardPermission, which posts its outcome
     * here instead of touching the view itself.
     */
    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REWARD_AMOUNT_SUCESS:
                    //打赏金额
                    if (StringUtils2.isNull(rewardBalance) || rewardBalance.equals("0")) {
                        //打赏按钮
                        button_dashang.setVisibility(View.GONE);
                    } else {
                        //打赏按钮
                        button_dashang.setVisibility(View.VISIBLE);
                    }
                    break;
                case REWARD_AMOUNT_FAIL:
                    // 打赏按钮
                    button_dashang.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Target of every message posted by getRewardPermission.
     */
    public UIHandler mHandler = new UIHandler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // rewardMoney is kept only when the reward screen returns result code REWARD_RESULT. A non-empty
        // value later makes a successful submit post the reward before closing.
        switch (resultCode) {
            case Constants2.REWARD_RESULT:
                if (data != null) {
                    rewardMoney = data.getStringExtra("rewardMoney");
                }
                break;

            default:
                break;
        }
    }

    //查询评价选项
    private void restartGradeCauseOptions() {
        // Fetches the option lists for the three aspects, passing sel_level "0".
        RequestParams params = new RequestParams(this);
        JSONObject o = new JSONObject();
        o.put("token", AccountData.getInstance().getSessionId());
        o.put("staff_id", AccountData.getInstance().getStaffId());
        o.put("sel_level", "0");

        // The plain JSON is AES-encrypted with Api.AESContactPassword and sent inside an outer
        // object with easkEncryptType "2". All four requests here use this same envelope.
        String data = o.toString();
        JSONObject js = new JSONObject();
        js.put("easkEncryptType", "2");
        js.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
        params.applicationJson(js);
        HttpRequest.post(Api.Evaluation_Cause_Options, params, new BaseHttpRequestCallback<EvaluationCauseOptionsBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(EvaluationCauseOptionsBean resultBean) {
                super.onSuccess(resultBean);

                // Only status "0" stores the options; otherwise the server's desc is shown and
                // evaluationCauseOptionsBean stays null.
                if ("0".equals(resultBean.getStatus())) {
                    if (resultBean != null) {
                        evaluationCauseOptionsBean = resultBean;
                    }
                } else {
                    toastToMessage(resultBean.getDesc());

                }
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                super.onFailure(errorNo, msg);
                // A transport failure is shown as a toast; submitting still works, but without
                // cause options.
                toastToMessage(msg);

            }
        });
    }

    /**
     * 提交评价或回顾评价
     *
     * @param optype         操作类型:(1:回顾)
     * @param cause_content  不满意原因
     * @param cause_option   不满意原因选项
     * @param solve_type     问题是否解决(1：解决；0:未解决)
     */
    public void restartGradeCause(String optype, String qid, String cause_content, String point, String cause_option, String solve_type) {
        // Posts the review evaluation to Evaluation_Cause; the solved flag and options go in with
        // the point, which is the overall level.
        try {
            RequestParams params = new RequestParams(this);
            JSONObject o = new JSONObject();
            o.put("token", AccountData.getInstance().getSessionId());
            o.put("staff_id", AccountData.getInstance().getStaffId());
            o.put("optype", optype);
            o.put("qid", qid);
            o.put("cause_content", cause_content);
            o.put("point", point);
            o.put("cause_option", cause_option);
            o.put("solve_type", solve_type);

            String data = o.toString();
            JSONObject js = new JSONObject();
            js.put("easkEncryptType", "2");
            js.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
            params.applicationJson(js);

            HttpRequest.post(Api.Evaluation_Cause, params, new BaseHttpRequestCallback<BaseBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog opened in onStart is closed in onFinish, so both the
                    // success and the failure path clear it.
                    showProgressDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(BaseBean resultBean) {
                    super.onSuccess(resultBean);

                    if ("0".equals(resultBean.getStatus())) {
                        toastToMessage("评价成功！");
                        // Unlike handlequestion, this path finishes without setting
                        // EVALUATION_RESULT, either directly or after reward() if an amount is
                        // pending.
                        if (StringUtils2.isNull(rewardMoney)) {
                            finish();
                        } else {
                            reward();
                        }
                    } else {
                        toastToMessage(resultBean.getDesc());

                    }
                }

                @Override
                public void onFailure(int errorNo, String msg) {
                    // A failed request only hides the progress dialog; the screen stays open with
                    // no message.
                    super.onFailure(errorNo, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交评价
     *
     * @param question_id          问题ID
     * @param question_operation   问题操作
     * @param type                 评价类型
     * @param estimate_level       评价级别
     * @param score                分数
     * @param cause_content        不满意原因
     * @param cause_option         不满意原因选项
     * @param solveType            问题是否解决(1：解决；0:未解决)
     */
    private void handlequestion(String question_id, String question_operation, String expert, String type, String estimate_level, String score, String cause_content, String cause_option, String solveType) {

        // Closes the question on the server. Dispatcher, owner and estimator are all filled with
        // the current staff id.
        RequestParams params = new RequestParams(this);
        JSONObject o = new JSONObject();

        try {
            o.put("token", AccountData.getInstance().getSessionId());
            o.put("staff_id", AccountData.getInstance().getStaffId());
            o.put("question_id", question_id);
            o.put("question_operation", question_operation);
            o.put("question_dispather_id", AccountData.getInstance().getStaffId());
            o.put("question_owner_id", AccountData.getInstance().getStaffId());
            o.put("estimator", AccountData.getInstance().getStaffId());
            o.put("expert", expert);
            o.put("type", type);
            o.put("estimate_level", estimate_level);
            o.put("score", score);
            o.put("cause_content", cause_content);
            // "-1" is sent as an empty cause option; any other value goes through unchanged.
            if ("-1".equals(cause_option)) {
                cause_option = "";
            }

            o.put("cause_option", cause_option);
            o.put("solve_type", solveType);

            String data = o.toString();
            JSONObject js = new JSONObject();
            js.put("easkEncryptType", "2");

            js.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
            params.applicationJson(js);

            // The endpoint is built by appending the path to Api.address_throwbill.
            HttpRequest.post(Api.address_throwbill + "questionservice/handlequestion", params, new BaseHttpRequestCallback<BaseBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(BaseBean resultBean) {
                    super.onSuccess(resultBean);

                    if ("0".equals(resultBean.getStatus())) {
                        toastToMessage("结案成功！");
                        // Result EVALUATION_RESULT tells the caller the question was closed; with a pending
                        // reward, the same result is set only after the reward succeeds.
                        if (StringUtils2.isNull(rewardMoney)) {
                            setResult(Constants2.EVALUATION_RESULT);
                            finish();
                        } else {
                            reward();
                        }
                    } else {
                        toastToMessage(resultBean.getDesc());

                    }
                }

                @Override
                public void onFailure(int errorNo, String msg) {
                    // As in restartGradeCause, a transport failure shows no message.
                    super.onFailure(errorNo, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the pending reward (rewardMoney for question_id under the key "qsg") to Reward_Record.
     * It is reached only after a successful submit with a non-empty rewardMoney.
     */
    private void reward() {
        RequestParams params = new RequestParams(this);
        JSONObject o = new JSONObject();
        o.put("token", AccountData.getInstance().getSessionId());
        o.put("staff_id", AccountData.getInstance().getStaffId());
        o.put("qsg", questionData.question_id);
        o.put("money", rewardMoney);

        String data = o.toString();
        JSONObject js = new JSONObject();
        js.put("easkEncryptType", "2");
        js.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
        params.applicationJson(js);
        HttpRequest.post(Api.Reward_Record, params, new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }

            @Override
            public void onSuccess(BaseBean resultBean) {
                super.onSuccess(resultBean);

                // Only status "0" finishes with result EVALUATION_RESULT. On failure the evaluation is already
                // saved but the screen stays open with the error shown.
                if ("0".equals(resultBean.getStatus())) {
                    if (resultBean != null) {
                        toastToMessage("打赏成功");
                        setResult(Constants2.EVALUATION_RESULT);
                        finish();

                    }
                } else {
                    toastToMessage(resultBean.getDesc());

                }
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                super.onFailure(errorNo, msg);
                // A transport failure only shows the message; the evaluation already submitted
                // stays saved and the screen stays open.
                toastToMessage(msg);

            }
        });
    }

}
