/*
 * Shows a paged, pull-to-refresh list of suspended questions for the signed-in staff member, and
 * keeps that list in step with incoming IM messages and with changes made on the detail screen.
 * loadData posts an AES-encrypted JSON request for page page_no. On success, page one replaces
 * questionDataList and later pages are appended to it; the adapter holds this same list. Pull-down
 * resets page_no to 1, pull-up advances it, and incoming IM data triggers a reload from page one
 * through mHandler. Tapping a row saves it in questionsBean and hangupState before the detail
 * screen opens, so onActivityResult can later drop or update that same row.
 */
package com.ralreno.yiwen.ui.expert.hangup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.expert.HangUpAdapter;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.expert.HangUpListBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.ImlistQuestionTabDetailActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.Log;

import java.util.ArrayList;

/**
 * 专家服务中心挂起待处理列表
 **/

public class HangUpTabListActivity extends FragmentBaseActivity implements ImData.OnDataChangeListener {
    private final static String TAG = HangUpTabListActivity.class.getSimpleName();

    /**
     * Message code for a plain adapter redraw. It is kept apart from 0X001, which reloads page
     * one.
     */
    private final static int HANGUP_MESSAGE_UPDATE_UI = 1001;
    private HangUpAdapter mHangUpAdapter;
    private HangUpListBean mHangUpListBean;
    /**
     * Backing list handed to HangUpAdapter in initData. It is changed in place, so
     * notifyDataSetChanged is enough to show additions and removals.
     */
    private ArrayList<HangUpListBean.QUESTIONSBean> questionDataList = new ArrayList<>();
    /**
     * 1-based page index sent with each request. Pull-up increments it, and an empty or failed
     * later page decrements it again.
     */
    private int page_no = 1;
    private int page_size = 10;
    private int sp_tag;//标志是哪个服务
    PullToRefreshListView plv_content;
    String hangupState;
    /**
     * Row last tapped. onActivityResult removes or updates this object, and hangupState holds its
     * status at tap time for comparison.
     */
    HangUpListBean.QUESTIONSBean questionsBean;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * onDataChanged posts here so that reloads and adapter redraws run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onDataChanged: a new IM message rebuilds the list from page one
                // instead of appending to it.
                case 0X001:
                    page_no = 1;
                    loadData();
                    break;
                case HANGUP_MESSAGE_UPDATE_UI:
                    if (mHangUpAdapter != null) {
                        mHangUpAdapter.notifyDataSetChanged();
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_hangup_tab);
        ButterKnife.bind(this);
        // initData must run before loadData so the adapter exists when the first response calls
        // notifyDataSetChanged. plv_content is filled in by the bind call above.
        initData();
        loadData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the activity is in the foreground; onPause removes
        // it again.
        ImData.getInstance().addOnDataChangeListener(this);
        //刷新列表显示
        mHandler.sendEmptyMessage(HANGUP_MESSAGE_UPDATE_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isInstanciated check means getInstance is only called when ImData already has an
        // instance.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    public void onViewClick(View view) {
        if (view.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }


    private void initListener() {

        plv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page one, so onSuccess clears the list before adding the
                // results.
                page_no = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; a failed request rolls page_no
                // back.
                page_no++;
                loadData();
            }
        });

        plv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is kept in a field rather than a local because onActivityResult
                // needs it after the detail screen closes.
                questionsBean = questionDataList.get(position);
                if (questionsBean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ImlistQuestionTabDetailActivity.class);
                intent.putExtra("question_id", questionsBean.getQUESTION_ID());
                intent.putExtra("group_id", questionsBean.getIM_GROUP_ID());
                intent.putExtra("title_string", questionsBean.getSP_NAME());
                intent.putExtra("status", questionsBean.getQUESTION_STATUS());
                if ("91".equals(questionsBean.getQUESTION_STATUS())) {
                    //待一次对话，需要这个值置为91
                    intent.putExtra("statusRead", "91");
                }
                intent.putExtra("role_type", "expert");
                intent.putExtra("handler", questionsBean.getCURRENT_HANDLER_NAME());
                intent.putExtra("handler_phone", questionsBean.getCURRENT_HANDLER_ID());
                intent.putExtra("serial_no", questionsBean.getSERIAL_NO());
                intent.putExtra("questionType", 5);
                // Captured now so onActivityResult can tell whether the detail screen changed the
                // hang-up status.
                hangupState = questionsBean.getHANGUP_STATUS();
                // Request code HANGUPLIST_TO_DETAIL_REQUEST is matched again in onActivityResult.
                startActivityForResult(intent, Constants2.HANGUPLIST_TO_DETAIL_REQUEST);
            }
        });

    }

    private void initData() {
        // Mode BOTH turns on both pull-down refresh and pull-up paging, which initListener
        // handles.
        plv_content.setMode(PullToRefreshBase.Mode.BOTH);
        mHangUpAdapter = new HangUpAdapter(mContext, questionDataList);
        plv_content.setAdapter(mHangUpAdapter);
        // The empty view replaces the list whenever the adapter has no rows, for example after
        // page one returns no questions.
        plv_content.setEmptyView(mViewEmpty);
    }


    /**
     * 查询挂起咨询列表
     **/
    private void loadData() {
        Log.e("xieyd", "接口调用开始");
        RequestParams params = new RequestParams(this);
        // The plain parameters are serialised to JSON, AES-encrypted with Api.AESContactPassword,
        // and sent as easkEncryptData with easkEncryptType "2". Numbers are sent as strings, so
        // page_no 3 becomes "3".
        JSONObject parameter = new JSONObject();
        parameter.put("token", AccountData.getInstance().getSessionId());
        parameter.put("staff_id", AccountData.getInstance().getStaffId());
        parameter.put("page_no", "" + page_no);
        parameter.put("page_size", "" + page_size);
        parameter.put("sp_tag", "" + sp_tag);
        String data = parameter.toString();
        JSONObject parameterData = new JSONObject();
        parameterData.put("easkEncryptType", "2");
        parameterData.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
        params.applicationJson(parameterData);

        String path = Api.Expert_pauseWaitDeal;

        HttpRequest.post(path, params, new BaseHttpRequestCallback<HangUpListBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first page shows the blocking progress dialog; later pages rely on the
                // pull-to-refresh indicator.
                if (page_no == 1) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(HangUpListBean response) {
                super.onSuccess(response);
                Log.e("xieyd", "成功返回");
                if (response != null) {
                    mHangUpListBean = response;
                    // STATUS "0" is success. Any other status shows DESC in a dialog and leaves
                    // both the list and page_no unchanged.
                    if ("0".equals(mHangUpListBean.getSTATUS())) {

                        // A null QUESTIONS list leaves the list and page_no as they are.
                        if (mHangUpListBean.getQUESTIONS() != null) {

                            // Page one is always applied so an empty result clears the list; an
                            // empty later page rolls page_no back and shows "暂无更多".
                            if (mHangUpListBean.getQUESTIONS().size() > 0 || page_no == 1) {
                                if (page_no == 1) {
                                    questionDataList.clear();
                                }
                                questionDataList.addAll(mHangUpListBean.getQUESTIONS());
                                mHangUpAdapter.notifyDataSetChanged();
                            } else {
                                if (page_no > 1) {
                                    page_no--;
                                    toastToMessage("暂无更多");
                                }
                            }
                        }
                    } else {
                        showDialog(mHangUpListBean.getDESC());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (page_no > 1) {
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again. Page one is never decremented, so page_no stays at least 1.
                    page_no--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh animation and closes the progress dialog.
                // hideProgressDialog is also called on later pages, where no dialog was opened.
                plv_content.onRefreshComplete();
                hideProgressDialog();
                Log.e("xieyd", "完成调用");
            }

        });
    }

    @Override
    public void onDataChanged(String toId, SIXmppMessage message) {
        // Any message with a non-empty toId schedules a full reload; the message content itself is
        // not inspected.
        if (!TextUtils.isEmpty(toId)) {
            mHandler.sendEmptyMessage(0X001);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String groupId, String online, SIXmppMessage message) {

    }

    public void showDialog(String msg) {
        showDialogForToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen that carry an Intent are handled; a result without
        // data leaves the list as it is.
        if (requestCode == Constants2.HANGUPLIST_TO_DETAIL_REQUEST && data != null) {
            String hangUpStatus = data.getStringExtra("hangUpStatus");
            //状态为0或3时从列表中移除，否则更新挂起状态
            if ((hangUpStatus.equals("0") || hangUpStatus.equals("3"))) {
                // remove finds the tapped row through the bean's equals. The adapter is then given
                // the list again and redrawn.
                questionDataList.remove(questionsBean);
                mHangUpAdapter.setmList(questionDataList);
                mHangUpAdapter.notifyDataSetChanged();
            } else {
                // Compared with the status captured at tap time. For example, a row tapped with
                // "1" that comes back as "2" is updated in place, while one that comes back as "1"
                // is left alone.
                if (!hangupState.equals(hangUpStatus)) {
                    questionsBean.setHANGUP_STATUS(hangUpStatus);
                    mHangUpAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
