/*
 * Dialog-style screen where the user picks or types a reward amount for a question, then either
 * returns it to the caller or posts it to the server. initData reads a serialized RewardAmountBean
 * plus the pageTag and question_id extras, sizes the amount grid, and shows either the tier grid
 * (mode "1") or the free-entry box (mode "2"). The text watcher trims typed input to two decimals
 * and shows a tip for amounts above the limit or balance, while the grid adapter's callback stores
 * the chosen tier in rewardAmount. onClick checks the amount for the active mode; when pageTag is
 * EvaluationActivity it sets a REWARD_RESULT result and finishes, otherwise reward sends an
 * AES-encrypted request.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.RewardAmountAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.BaseBean;
import com.ralreno.yiwen.bean.home.RewardAmountBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

public class RewardAmountActivity extends BaseActivity {

    private static final String TAG = "RewardAmountActivity";


    /**
     * Filled in by RewardAmountActivity_ViewBinding when ButterKnife.bind runs; both dialog
     * buttons send their clicks to onClick.
     */
    @BindView(R.id.dialog_positive)
    TextView dialog_positive;
    @BindView(R.id.dialog_negative)
    TextView dialog_negative;


    @BindView(R.id.freedom_amount)
    LinearLayout freedom_amount;
    @BindView(R.id.reward_amount)
    EditText reward_amount;
    @BindView(R.id.amount_limit_tip)
    TextView amount_limit_tip;

    @BindView(R.id.reward_amount_list)
    GridView reward_amount_list;
    RewardAmountAdapter adapter;
    RewardAmountBean rewardAmountBean; // 列表数据
    String question_id;//问题id
    /**
     * initData overwrites this from the bean; onClick treats "1" as tier mode and any other value
     * as free entry.
     */
    String rewardMode="0";//默认传0    1 阶梯，2 自定义
    /**
     * Set only when a tier is tapped; 0 means the tier was deselected.
     */
    Float rewardAmount; //最终的打赏金额
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reward_amount_layout);
        // Binding runs before initData and initListener because both use the bound views.
        ButterKnife.bind(this);
        initData();
        initListener();

    }


    private void initListener() {
        reward_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    if(!StringUtils2.isNull(s.toString()))
                    {
                        String temp = s.toString();
                        if(temp.contains("."))
                        {
                            int posDot = temp.indexOf(".");
                            // Cuts digits past the second decimal: "12.345" has its dot at index 2
                            // and length 6, and 6-1-2=3 is more than 2, so the text becomes
                            // "12.34"; setText runs this watcher again with the trimmed text,
                            // which then passes the check.
                            if(temp.length()-1-posDot>2)
                            {
                                s = temp.subSequence(0,posDot+3);
                                reward_amount.setText(s);
                                reward_amount.setSelection(s.length());
                            }
                        }
                        // Only a hint: the tip shows when the value exceeds AMOUNT_LIMIT or
                        // BALANCE, for example 60 against a limit of 50 and a balance of 100;
                        // onClick checks again on submit.
                        if(Float.parseFloat(s.toString())>Float.parseFloat(rewardAmountBean.getDATA().getAMOUNT_LIMIT())||Float.parseFloat(s.toString())>Float.parseFloat(rewardAmountBean.getDATA().getBALANCE()))
                        {
                            amount_limit_tip.setVisibility(View.VISIBLE);
                        }else {
                            amount_limit_tip.setVisibility(View.GONE);
                        }
                    }else {
                        amount_limit_tip.setVisibility(View.GONE);
                    }

                }catch (Exception e)
                {
                    // Any parse or lookup failure, such as a lone ".", lands here; clearing the
                    // field runs the watcher again with empty text, which hides the tip.
                    Toast.makeText(RewardAmountActivity.this,"您输入的金额格式错误，请重新输入",Toast.LENGTH_SHORT).show();
                    reward_amount.setText("");
                }




            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void initData() {
        // The bean extra is required; the grid, the mode and both limits come from it.
        rewardAmountBean = (RewardAmountBean) getIntent().getSerializableExtra("databean");
        pageTag = getIntent().getStringExtra("pageTag");

        // Column count: one item gives 1 column, two or four give 2, and three or five or more
        // give 3, so four tiers form a 2x2 grid.
        if(rewardAmountBean.getDATA().getLIST()!=null && rewardAmountBean.getDATA().getLIST().size()>0)
        {
            if(rewardAmountBean.getDATA().getLIST().size()==1)
            {
                reward_amount_list.setNumColumns(1);
            }else if(rewardAmountBean.getDATA().getLIST().size()==2||rewardAmountBean.getDATA().getLIST().size()==4)
            {
                reward_amount_list.setNumColumns(2);
            }else if(rewardAmountBean.getDATA().getLIST().size()>=3)
            {
                reward_amount_list.setNumColumns(3);
            }
        }
        rewardMode = rewardAmountBean.getDATA().getREWARD_MODE();

        question_id = getIntent().getStringExtra("question_id");
        // Mode "2" shows only the free-entry box and "1" only the grid; any other value keeps the
        // layout's default visibility.
        if (!StringUtils2.isNull(rewardAmountBean.getDATA().getREWARD_MODE()) && rewardAmountBean.getDATA().getREWARD_MODE().equals("2"))
        {
            freedom_amount.setVisibility(View.VISIBLE);
            reward_amount_list.setVisibility(View.GONE);
        }else if (!StringUtils2.isNull(rewardAmountBean.getDATA().getREWARD_MODE()) && rewardAmountBean.getDATA().getREWARD_MODE().equals("1"))
        {
            freedom_amount.setVisibility(View.GONE);
            reward_amount_list.setVisibility(View.VISIBLE);
        }

        adapter = new RewardAmountAdapter(this, rewardAmountBean.getDATA(), new RewardAmountAdapter.ItemClickListener() {
            @Override
            public void itemclick(RewardAmountBean.AmountBean amountBean) {

                // The adapter reports the tapped tier with its select flag; "1" stores its AMOUNT,
                // and anything else resets the amount to 0.
                if(amountBean.getIsSelect().equals("1"))
                {
                    rewardAmount = Float.parseFloat(amountBean.getAMOUNT());
                    LogUtils.e(TAG,"选中的金额:"+rewardAmount);
                }else {
                    //为0代表没选
                    rewardAmount = 0f;
                    LogUtils.e(TAG,"选中的金额:"+rewardAmount);
                }
            }
        });

        reward_amount_list.setAdapter(adapter);


    }


    String pageTag;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_negative:
                //取消退出不回传数据
                finish();
                break;
            case R.id.dialog_positive:
                // Evaluation caller: the amount is checked against both the limit and the balance
                // and returned as the rewardMoney extra instead of being posted.
                if(!StringUtils2.isNull(pageTag) && pageTag.equals("EvaluationActivity"))
                {
                    Intent intent = new Intent();

                    if(rewardMode.equals("1"))
                    {
                        if(StringUtils2.isNull(String.valueOf(rewardAmount)))
                        {
                            toastToMessage("打赏金额无效，请重新输入！");
                            return;
                        }
                        // A deselected tier leaves 0, which is rejected as an invalid amount.
                        if (rewardAmount == 0) {
                            toastToMessage("打赏金额无效，请重新输入！");
                            return;
                        }
                        if (rewardAmount > Float.parseFloat(rewardAmountBean.getDATA().getAMOUNT_LIMIT()) || (rewardAmount > Float.parseFloat(rewardAmountBean.getDATA().getBALANCE()))) {
                            toastToMessage("输入金额超上限或余额不足");
                            return;
                        }
                        intent.putExtra("rewardMoney",String.valueOf(rewardAmount));
                    }else {
                        // Empty input and any amount equal to zero, such as "0.0", are rejected.
                        if(StringUtils2.isNull(reward_amount.getText().toString()) || Float.parseFloat(reward_amount.getText().toString()) == 0)
                        {
                            toastToMessage("打赏金额无效，请重新输入！");
                            return;
                        }
                        if (Float.parseFloat(reward_amount.getText().toString()) > Float.parseFloat(rewardAmountBean.getDATA().getAMOUNT_LIMIT()) || (Float.parseFloat(reward_amount.getText().toString()) > Float.parseFloat(rewardAmountBean.getDATA().getBALANCE()))) {
                            toastToMessage("输入金额超上限或余额不足");
                            return;
                        }
                        intent.putExtra("rewardMoney",reward_amount.getText().toString());
                    }
                    // The caller reads the REWARD_RESULT result code; the amount travels as a
                    // string in both modes.
                    setResult(Constants2.REWARD_RESULT,intent);

                    finish();
                }else {
                    // Any other caller posts the reward to the server directly.
                    if(rewardMode.equals("1"))
                    {
                        // A deselected tier leaves 0, which is rejected as an invalid amount.
                        if(StringUtils2.isNull(String.valueOf(rewardAmount)) || rewardAmount == 0)
                        {
                            toastToMessage("打赏金额无效，请重新输入！");
                            return;
                        }
                        // In this path, tier mode checks only BALANCE, while free entry below
                        // checks AMOUNT_LIMIT as well.
                        if (rewardAmount > Float.parseFloat(rewardAmountBean.getDATA().getBALANCE())) {
                            toastToMessage("输入金额超上限或余额不足");
                            return;
                        }
                        reward(String.valueOf(rewardAmount));
                    }else {
                        if(StringUtils2.isNull(reward_amount.getText().toString()) || Float.parseFloat(reward_amount.getText().toString()) == 0)
                        {
                            toastToMessage("打赏金额无效，请重新输入！");
                            return;
                        }
                        if (Float.parseFloat(reward_amount.getText().toString()) > Float.parseFloat(rewardAmountBean.getDATA().getAMOUNT_LIMIT()) || (Float.parseFloat(reward_amount.getText().toString()) > Float.parseFloat(rewardAmountBean.getDATA().getBALANCE()))) {
                            toastToMessage("输入金额超上限或余额不足");
                            return;
                        }
                        reward(reward_amount.getText().toString());
                    }
                }

                break;
        }
    }


   //打赏
    private void reward(String amount) {
        // Builds a JSON body with token, staff_id, qsg (set from question_id) and money,
        // AES-encrypts it with Api.AESContactPassword, and wraps it as easkEncryptData with
        // easkEncryptType "2".
        LogUtils.e(TAG,"实际打赏的金额："+amount);
        RequestParams params = new RequestParams(RewardAmountActivity.this);
        String jsonStr;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("qsg", question_id);
        jsonObject.put("money", amount);
        jsonStr = jsonObject.toString();
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("easkEncryptType", "2");
        jsonObject1.put("easkEncryptData", AESEncrypt.encrypt(jsonStr, Api.AESContactPassword));
        params.applicationJson(jsonObject1);
        // The progress dialog lasts from onStart to onFinish; status "0" means success and closes
        // the screen, and any other status or a failure shows the returned description and keeps
        // the screen open.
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
            public void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                // Comparing from the literal side means a null status takes the else branch
                // instead of throwing.
                if ("0".equals(bean.getStatus())) {
                    if (bean != null) {

                        toastToMessage("打赏成功");
                        finish();
                    }
                } else {
                    toastToMessage(bean.getDesc());
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                super.onFailure(code, desc);
                toastToMessage(desc);
            }
        });
    }



    public static final int REWARD_AMOUNT_FAIL = 1023;
    private static final int REWARD_AMOUNT_SUCESS = 1302;


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the screen closes only through the dialog buttons or a
        // successful reward; other keys return false without reaching the base handler.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
