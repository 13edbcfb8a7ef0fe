/*
 * Shows a paged list of question records fetched from a remote service, and keeps the first page
 * cached on disk per user so the list fills before the network answers. onCreateView wires the
 * list and adapter, shows the cached page, then requests page 1. Pull-down reloads page 1 and
 * pull-up asks for the next page, both through loadListData, whose callback fills the shared
 * noclosedconnectionsList that the adapter displays. mPageNum is the page cursor shared by the
 * listeners and the callbacks, and it is stepped back when a later page fails or comes back empty.
 * Tapping a row opens a detail screen for a result, and its reply removes or updates that same row
 * in place.
 */
package com.ralreno.yiwen.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.QuestionNoCloseAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.home.QuestionNoCloseBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.home.QuestionTabDetailActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class QuestionNoCloseFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * 1-based number of the last page requested; page 1 replaces the list and the cache, while
     * higher pages append.
     */
    protected int mPageNum = 1;
    @BindView(R.id.question_pull_to_refresh_list_view)
    PullToRefreshListView question_pull_to_refresh_list_view;
    private String mParam1;
    private String mParam2;
    private int mPosition;
    /**
     * Page size sent as page_size with every request.
     */
    private int row_no = 10;
    private Intent mIntent;
    /**
     * Every change to the rows is made on this one list and is followed by notifyDataSetChanged on
     * the adapter built from it in initData.
     */
    private ArrayList<QuestionNoCloseBean.SpInfoListBean> noclosedconnectionsList = new ArrayList<>();
    private QuestionNoCloseAdapter mQuestionNoCloseAdapter = null;

    private String cacheKey = "";
    /**
     * Set true when the view is created and false when any request finishes, whether it succeeded
     * or failed.
     */
    private boolean firstLoad = false;
    /**
     * Row last tapped; onActivityResult edits or removes this exact object, so it must still be
     * the tapped row when the detail screen replies.
     */
    QuestionNoCloseBean.SpInfoListBean questionData;
    private String orderType;

    /**
     * Puts both strings into the arguments bundle so they survive re-creation of the fragment, and
     * onCreate reads them back under the same keys.
     */
    public static QuestionNoCloseFragment newInstance(String param1, String param2) {
        QuestionNoCloseFragment fragment = new QuestionNoCloseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_question_no_close, container, false);
        ButterKnife.bind(this, view);
        // The order matters: initData builds cacheKey and the adapter that loadListDataFromCache
        // needs, and the cached rows are shown before the page 1 response replaces them.
        firstLoad = true;
        initData();
        onListener();
        loadListDataFromCache();
        loadListData(mPageNum);
        LogUtils.e("app","questionNoCloseFragment   oncreateview ");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("app","questionNoCloseFragment   onResume mPageNum:"+mPageNum);
    }

    private void initData() {
        // The key joins the noclose constant, "0" and the logged-in username with underscores, so
        // each account reads and writes its own cached first page.
        cacheKey = SynUserOrgService.noclose + "_" + "0" + "_" + AccountData.getInstance().getUsername();
        question_pull_to_refresh_list_view.setEmptyView(mViewEmpty);
        // Pauses Universal Image Loader while the list is scrolled and while it is flung, which
        // keeps row images from loading during fast scrolling.
        question_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        registerForContextMenu(question_pull_to_refresh_list_view.getRefreshableView());
        mQuestionNoCloseAdapter = new QuestionNoCloseAdapter(mContext, noclosedconnectionsList, "noClosed", "", "1");
        question_pull_to_refresh_list_view.setAdapter(mQuestionNoCloseAdapter);
    }

    private void onListener() {
        question_pull_to_refresh_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the response clear the list and rewrite the cache rather
                // than append.
                mPageNum = 1;
                loadListData(mPageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced before the call and is rolled back if the request
                // fails.
                mPageNum++;
                loadListData(mPageNum);

            }
        });

        question_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into the backing list.
                questionData=noclosedconnectionsList.get(position);
                if(questionData!=null){
                    Intent in = new Intent(mContext, QuestionTabDetailActivity.class);
                    in.putExtra("question_id", StringUtils2.repNull(questionData.getQuestion_id()));
                    in.putExtra("group_id", StringUtils2.repNull(questionData.getGroup_id()));
                    in.putExtra("title_string", StringUtils2.repNull(questionData.getAsker()));
                    in.putExtra("status", StringUtils2.repNull(questionData.getQuestion_status()));
                    in.putExtra("handler", StringUtils2.repNull(questionData.getHandler()));
                    in.putExtra("handler_phone", StringUtils2.repNull(questionData.getHandler_phone()));
                    in.putExtra("serial_no", StringUtils2.repNull(questionData.getSerial_no()));
                    in.putExtra("role_type", "ordinary");
                    in.putExtra("sp_tag", "0");
                    // QUESTION_NOCLOSE_TAB is the request code matched in onActivityResult; a change here must be
                    // made there too.
                    startActivityForResult(in, Constants2.QUESTION_NOCLOSE_TAB);
                }

            }
        });

    }

    /**
     * 初始化缓存数据
     */
    private void loadListDataFromCache() {
        // A null result means nothing is cached for this key, and the list is then left empty
        // until the network responds.
        QuestionNoCloseBean cachedata = (QuestionNoCloseBean) FriendCircleCacheUtil.readObject(cacheKey, MyApplication.getInstance());
        if (cachedata != null) {
            if (cachedata.getSp_info_list().size() >= 0) {
                noclosedconnectionsList.clear();
                noclosedconnectionsList.addAll(cachedata.getSp_info_list());
                // The cache holds the server's status values, so the same 2/6 swap done for fresh
                // rows must be applied here once.
                swapCachedStatus();
                mQuestionNoCloseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exchanges status "2" and "6" on every non-null row of the whole list; any other value is
     * left alone. Running it twice on the same rows would undo the swap.
     */
    private void swapCachedStatus() {
        for (QuestionNoCloseBean.SpInfoListBean bean : noclosedconnectionsList) {
            if (null != bean && "2".equals(bean.getQuestion_status())) {
                bean.setQuestion_status("6");
            } else if (null != bean && "6".equals(bean.getQuestion_status())) {
                bean.setQuestion_status("2");
            }
        }
    }

    /**
     * 请求数据
     */
    public void loadListData(final int pageNum) {
        // The plain JSON of session, staff, page and sort order is AES-encrypted with the shared
        // key, and only the cipher text is sent, wrapped with easkEncryptType "2".
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        // Numbers are sent as strings: page 2 with row_no 10 sends page_no "2" and page_size "10".
        jsonObject.put("page_no", "" + pageNum);
        jsonObject.put("page_size", "" + row_no);
        jsonObject.put("sp_tag", "0");
        jsonObject.put("order_type", AccountData.getInstance().getNoCloseOrderType());

        String secondJsonString = jsonObject.toString();
        JSONObject subData = new JSONObject();
        subData.put("easkEncryptType", "2");
        subData.put("easkEncryptData", AESEncrypt.encrypt(secondJsonString, Api.AESContactPassword));
        requestParams.applicationJson(subData);

        // The callbacks read the captured pageNum, not the field, so each response knows which
        // page it was for even if mPageNum has moved since.
        HttpRequest.post(Api.address_throwbill + "questionservice/qryquestionlistwithtag", requestParams, new BaseHttpRequestCallback<QuestionNoCloseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在加载", false);
            }

            @Override
            public void onSuccess(QuestionNoCloseBean result) {
                super.onSuccess(result);
                // The view field can be null here once ButterKnife has unbound it, so the refresh
                // spinner is stopped only while the view is still bound.
                if (null != question_pull_to_refresh_list_view) {
                    question_pull_to_refresh_list_view.onRefreshComplete();
                }
                // Only status "0" is handled as success; any other status shows the server's desc
                // text.
                if (result.getStatus().equals("0")) {
                    // Page 1 is always applied even when empty, so an empty first page clears both
                    // list and cache; an empty later page falls to the else branch.
                    if (result.getSp_info_list().size() > 0 || pageNum == 1) {
                        if (pageNum == 1) {
                            noclosedconnectionsList.clear();
                        }
                        // Marks where the new rows begin so that the status swap below touches
                        // only them and never re-swaps rows already shown.
                        int start = noclosedconnectionsList.size();
                        noclosedconnectionsList.addAll(result.getSp_info_list());
                        if (pageNum == 1) {
                            //先删除再缓存
                            FriendCircleCacheUtil.removeDataCache(cacheKey, MyApplication.getInstance());
                            //缓存下请求的第一页的数据
                            FriendCircleCacheUtil.saveObject(result, cacheKey, MyApplication.getInstance());
                        }
                        // Status codes "2" and "6" are swapped on the newly added rows only; this
                        // runs after the cache is saved, so cached rows keep the server's values
                        // and are swapped when read back.
                        for (int i = start; i < noclosedconnectionsList.size(); i++) {
                            QuestionNoCloseBean.SpInfoListBean bean = noclosedconnectionsList.get(i);
                            if (null != bean) {
                                if (!TextUtils.isEmpty(bean.getQuestion_status())) {
                                    if ("2".equals(bean.getQuestion_status())) {
                                        bean.setQuestion_status("6");
                                    } else if ("6".equals(bean.getQuestion_status())) {
                                        bean.setQuestion_status("2");
                                    }
                                }
                            }
                        }
                        if (null != mQuestionNoCloseAdapter) {
                            mQuestionNoCloseAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Example: mPageNum 3 and page 3 comes back empty, so mPageNum drops to 2
                        // and the next pull-up asks for page 3 again. The equality check skips the
                        // rollback if a newer pull-down or pull-up has already moved the counter.
                        if (mPageNum > 1) {
                            if (mPageNum == pageNum) {
                                mPageNum--;
                            }
                            toastToMessage("暂无更多");
                        }
                    }
                } else {
                    toastToMessage(result.getDesc());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Same rollback rule as for an empty page; a failed page 1 leaves the counter at
                // 1.
                if (pageNum > 1 && mPageNum == pageNum) {
                    mPageNum--;
                }
                question_pull_to_refresh_list_view.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
                // onFinish follows both success and failure, so the progress dialog shown in
                // onStart is always hidden here.
                firstLoad = false;
            }
        });
    }

    /**
     * Redraws the current rows without any request, for callers that have changed row data from
     * outside.
     */
    public void refreshNoti() {
        if (mQuestionNoCloseAdapter != null) {
            mQuestionNoCloseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the reply from the detail screen opened with QUESTION_NOCLOSE_TAB that comes back with
        // result QUESTION_NOCLOSE_RESULT and data.
        if(requestCode==Constants2.QUESTION_NOCLOSE_TAB&&resultCode==Constants2.QUESTION_NOCLOSE_RESULT&&data!=null){
            // If nothing was tapped in this instance, for example after the fragment was
            // re-created, the reply is ignored.
            if(null!=questionData){
                String changeState = data.getStringExtra("changeState");
                String changeId = data.getStringExtra("changeId");
                String hangUpStatus = data.getStringExtra("hangUpStatus");
                String apply_staff_id = data.getStringExtra("apply_staff_id");
                LogUtils.e("app", "noclose onActivityResult changeId:"+changeId+"   changeState:"+changeState);
                // changeState "3" or "5" drops the row from the list; any other value keeps it and
                // updates its hang-up status and audit staff id from the reply.
                if(changeState.equals("3")||changeState.equals("5")){
                    noclosedconnectionsList.remove(questionData);
                    mQuestionNoCloseAdapter.notifyDataSetChanged();
                }else{
                    questionData.setHangup_status(hangUpStatus);
                    questionData.setAudit_staff_id(apply_staff_id);
                    mQuestionNoCloseAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
