/*
 * Shows a paged, pull-to-refresh list whose rows come from an AES-encrypted JSON POST, along with
 * a total count from the server. page_no is state shared by the pull gestures, the sort toggle, IM
 * data-change events and the HTTP callbacks. Page 1 replaces the list, later pages append to it,
 * and a failure or an empty later page steps the number back. The sort order is stored in
 * AccountData as "0" or "1" and drives both the icon and the order_type parameter. Tapping a row
 * opens a detail screen for a result, which can change the tapped row's status.
 */
package com.ralreno.yiwen.ui.expert.chuanyue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.expert.ChuanYueAdapter;
import com.ralreno.yiwen.barcode.core.StringUtils;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.expert.ChuanYueListBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.ImlistQuestionTabDetailActivity;
import com.ralreno.yiwen.utils.AESEncrypt;

import java.util.ArrayList;

public class CHuanYueListActivity  extends FragmentBaseActivity implements ImData.OnDataChangeListener {

    /**
     * Assigned by ButterKnife.bind in onCreate, so these views are null before binding and after
     * unbind.
     */
    PullToRefreshListView plv_content;
    TextView tv_chuanyue_count;

    ImageView iv_sort;

    private ChuanYueAdapter mChuanYueAdapter;
    private ChuanYueListBean mChuanYueListBean;

    ChuanYueListBean.QuestionsBean questionsBean;

    /**
     * The adapter holds this same list, so onSuccess changes it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private ArrayList<ChuanYueListBean.QuestionsBean> questionDataList = new ArrayList<ChuanYueListBean.QuestionsBean>();

    /**
     * Page numbers start at 1 and are sent as strings; pull-down and the sort toggle reset to 1,
     * and pull-up advances.
     */
    private int page_no = 1;
    private int page_size = 10;
    /**
     * Holds the server's count field rather than the size of the list, so it can exceed the number
     * of rows loaded.
     */
    int totalCount = 0;

    private static final int HANGUP_MESSAGE_UPDATE_UI = 1001;

    /**
     * What 1 does: reload from the first page, sent by onDataChanged. What
     * HANGUP_MESSAGE_UPDATE_UI does: redraw the existing rows without a request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    page_no = 1;
                    loadData();
                    break;

                case HANGUP_MESSAGE_UPDATE_UI:
                    if (mChuanYueAdapter != null) {
                        mChuanYueAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuan_yue_list);
        // Binding has to come before initData, which uses plv_content and would fail on a null
        // field.
        ButterKnife.bind(this);
        initData();
        // onCreate runs on the main thread, so runOnUiThread runs loadData at once, before
        // initListener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        initListener();

        // "0" shows the ascending icon and any other value shows the descending one; onViewClick
        // later reads this icon back to decide which way to toggle.
        if ( AccountData.getInstance().getChuanYueOrderType().equals("0")) {
            iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
        } else {
            iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events are received only while the screen is resumed; onPause unregisters.
        ImData.getInstance().addOnDataChangeListener(this);

        // Redraws the rows on every resume, so status changes made elsewhere appear without a
        // reload.
        mHandler.sendEmptyMessage(HANGUP_MESSAGE_UPDATE_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skips the removal when the ImData singleton has never been created.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.iv_sort:
                // Identifies the current icon by comparing ConstantState. If it matches neither
                // drawable, the order stays as it is, but the reload below still runs.
                if (iv_sort.getDrawable().getCurrent().getConstantState()
                        .equals(getResources().getDrawable(R.drawable.asc_order).getConstantState())) {

                    iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
                    //倒序
                    AccountData.getInstance().setChuanYueOrderType("1");
                }
                else if (iv_sort.getDrawable().getCurrent().getConstantState()
                        .equals(getResources().getDrawable(R.drawable.desc_order).getConstantState())) {

                    iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
                    //正序
                    AccountData.getInstance().setChuanYueOrderType("0");
                }

                showProgressDialog();
                // This reload is started from a worker thread, unlike the others; page_no is reset
                // so the re-sorted list is rebuilt from the first page.
                page_no = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }).start();
                break;
        }
    }

    private void initListener() {
        plv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> hangupRefreshView) {
                page_no = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> hangupRefreshView) {
                // Increments before the request; onFailure rolls it back so a failed pull-up
                // retries the same page next time.
                page_no++;
                loadData();
            }
        });

        plv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field so onActivityResult can update this same row when the detail
                // screen returns.
                questionsBean = questionDataList.get(position);

                if (questionsBean != null) {
                    Intent intent = new Intent(mContext, ImlistQuestionTabDetailActivity.class);

                    intent.putExtra("question_id", questionsBean.getQUESTION_ID());
                    intent.putExtra("group_id", questionsBean.getGROUP_ID());
                    intent.putExtra("title_string", questionsBean.getSP_NAME());
                    intent.putExtra("status", questionsBean.getQUESTION_STATUS());
                    // Only status "91" adds the extra statusRead value.
                    if ("91".equals(questionsBean.getQUESTION_STATUS())) {
                        intent.putExtra("statusRead", "91");
                    }
                    intent.putExtra("role_type", "expert");
                    intent.putExtra("handler", questionsBean.getCURRENT_HANDLER_NAME());
                    intent.putExtra("handler_phone", questionsBean.getCURRENT_HANDLER_ID());
                    intent.putExtra("serial_no", questionsBean.getSERIAL_NO());
                    intent.putExtra("questionType", 6);
                    // CHUANLIST_TO_DETAIL_REQUEST is the request code that onActivityResult checks for.
                    startActivityForResult(intent,Constants2.CHUANLIST_TO_DETAIL_REQUEST);
                }

            }
        });
    }

    private void initData() {
        // BOTH turns on pull-down for the first page and pull-up for the next page.
        plv_content.setMode(PullToRefreshBase.Mode.BOTH);
        mChuanYueAdapter = new ChuanYueAdapter(mContext, questionDataList);
        plv_content.setAdapter(mChuanYueAdapter);
        // When the adapter has no rows, the list shows the base class's mViewEmpty instead.
        plv_content.setEmptyView(mViewEmpty);
    }

    private void loadData() {
        // Builds the plain request, encrypts all of it as one string, and sends only the encrypted
        // envelope as the JSON body.
        RequestParams params = new RequestParams(CHuanYueListActivity.this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("page_no", "" + page_no);
        jsonObject.put("page_size", "" + page_size);
        jsonObject.put("order_type", AccountData.getInstance().getChuanYueOrderType());
        String req_data = jsonObject.toString();

        JSONObject encodeJON = new JSONObject();
        encodeJON.put("easkEncryptType", "2");
        // The envelope has type "2" and the ciphertext of req_data made with
        // Api.AESContactPassword.
        encodeJON.put("easkEncryptData", AESEncrypt.encrypt(req_data, Api.AESContactPassword));
        params.applicationJson(encodeJON);

        HttpRequest.post(Api.ChuanYue_List, params, new BaseHttpRequestCallback<ChuanYueListBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The blocking dialog appears only for first-page loads; pull-up relies on the
                // list's own refresh indicator.
                if (page_no == 1) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(ChuanYueListBean mData) {
                super.onSuccess(mData);
                if (mData != null) {
                    mChuanYueListBean = mData;
                    // "0" means success, and anything else shows the server's desc text in a
                    // dialog.
                    if ("0".equals(mChuanYueListBean.getStatus())) {
                        if (mChuanYueListBean.getQuestions() != null) {

                            // The first page always replaces the list; an empty later page shows
                            // the "no more" toast and steps the page number back.
                            if (page_no == 1 || mChuanYueListBean.getQuestions().size() > 0) {
                                if (page_no == 1) {
                                    questionDataList.clear();
                                }

                                questionDataList.addAll(mChuanYueListBean.getQuestions());
                                mChuanYueAdapter.notifyDataSetChanged();
                            } else {
                                // For example, if page 3 comes back empty, page_no drops to 2 and
                                // the next pull-up asks for 3 again.
                                if (page_no > 1) {
                                    page_no--;
                                    toastToMessage("暂无更多");
                                }
                            }
                        }
                        // The count is refreshed whenever the status is "0", even when questions
                        // is null.
                        totalCount = mData.getCount();
                        refreshCount();
                    } else {
                        showDialog(mChuanYueListBean.getDesc());
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // page_no never falls below 1, so a failed first-page load keeps page 1.
                if (page_no > 1) {
                    page_no--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the refresh animation and dialog always
                // end.
                plv_content.onRefreshComplete();
                hideProgressDialog();
            }
        });
    }

    /**
     * Rebuilds the label from scratch; for example, totalCount 12 gives "当前共有12传阅工单".
     */
    private void refreshCount() {
        tv_chuanyue_count.setText("");
        tv_chuanyue_count.append("当前共有");
        tv_chuanyue_count.append(String.valueOf(totalCount));
        tv_chuanyue_count.append("传阅工单");
    }

    public void showDialog(String string) {
        showDialogForToast(string);
    }


    @Override
    public void onDataChanged(String event_op, SIXmppMessage message) {
        // Any non-empty event reloads from page 1, and the reload goes through mHandler so it runs
        // on that handler's looper.
        if (!TextUtils.isEmpty(event_op)) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String event_op, String onlineType, SIXmppMessage message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // yueState "1" marks the remembered row with STATUS "100". Any other result, or a missing
        // one, only redraws the rows.
        if (requestCode == Constants2.CHUANLIST_TO_DETAIL_REQUEST && data != null) {
            String yueState = data.getStringExtra("yueState");
            if (!StringUtils.isNull(yueState) && yueState.equals("1")) {
                questionsBean.setSTATUS("100");
                mChuanYueAdapter.notifyDataSetChanged();
            }else {
                mChuanYueAdapter.notifyDataSetChanged();
            }

        }

    }


}
