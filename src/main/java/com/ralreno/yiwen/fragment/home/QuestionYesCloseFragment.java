/*
 * Shows a paged list of question records for the signed-in user. It first fills the list from this
 * user's cached first page and then requests page 1 from the question service, sending `sp_tag`
 * "1". The pull-to-refresh listeners and the HTTP callbacks share `mPageNum` and the list that
 * backs the adapter. A pull-down reloads page 1, which replaces the list and the cache; a pull-up
 * appends the next page. Status codes "2" and "6" are exchanged on both the cached rows and the
 * fetched rows. Tapping a row opens the detail screen with that row's fields.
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

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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

/**
 * 类描述：首页-已结案问题列表
 */
public class QuestionYesCloseFragment extends BaseFragment {

    /**
     * Set by the view binding during `ButterKnife.bind` in `onCreateView`, and set back to null on
     * unbind, so it is null outside that span.
     */
    PullToRefreshListView question_pull_to_refresh_list_view;
    /**
     * Bundle keys written by `newInstance` and read back in `onCreate`.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Page most recently requested. Pull-up raises it before the request, and the callbacks lower
     * it again when that page comes back empty or fails.
     */
    protected int mPageNum = 1; //初始页码
    private Intent mIntent; //意图
    private int mPosition; //位置
    /**
     * Sent as `page_size`, so a full page holds 15 rows.
     */
    private int row_no = 15;
    /**
     * 问题单列表数据
     */
    private ArrayList<QuestionNoCloseBean.SpInfoListBean> noclosedconnectionsList = new ArrayList<>();
    /**
     * Built in `initData` over the same list instance, so changing the list and calling
     * `notifyDataSetChanged` is enough to redraw it.
     */
    private QuestionNoCloseAdapter mQuestionNoCloseAdapter = null;
    /**
     * Filled in by `initData`, which puts the user name in the key, so each account reads and
     * writes its own cached first page.
     */
    private String cacheKey = "";
    /**
     * True from `onCreateView` until the first page-1 request finishes; only while it is true does
     * the progress dialog appear.
     */
    private boolean firstLoad = false; //是否第一次加载本页面


    /**
     * Fragments are recreated through a public no-argument constructor, so arguments must go
     * through `newInstance` rather than through constructor parameters.
     */
    public QuestionYesCloseFragment() {

    }

    public static QuestionYesCloseFragment newInstance(String param1, String param2) {
        QuestionYesCloseFragment fragment = new QuestionYesCloseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the constructor directly.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: binding sets the list field that `initData` uses, and the cache is
        // shown before the network request so stored rows appear at once.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_question_no_close, container, false);
        ButterKnife.bind(this, view);
        // Set before `loadListData`, so that request's `onStart` shows the progress dialog.
        firstLoad = true;
        initData();
        onListener();
        loadListDataFromCache();
        loadListData(mPageNum);
        return view;
    }

    /**
     * Refetches the first page each time the tab becomes visible. This can run before
     * onCreateView has bound the list view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.e("app", "问题单已结案 setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            mPageNum = 1;
            loadListData(mPageNum);
        }
    }

    private void initData() {
        // For example, user name "abc" gives the noclose value followed by "_1_abc".
        cacheKey = SynUserOrgService.noclose + "_1" + "_" + AccountData.getInstance().getUsername();
        question_pull_to_refresh_list_view.setEmptyView(mViewEmpty);
        // The two `true` flags pause image loading both while the list is dragged and while it
        // flings.
        question_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        // Registers the inner `ListView`, not the pull-to-refresh wrapper, for context menus.
        registerForContextMenu(question_pull_to_refresh_list_view.getRefreshableView());
        // Receives the field's list instance, not a copy; other code must mutate that list and
        // never replace the field.
        mQuestionNoCloseAdapter = new QuestionNoCloseAdapter(mContext, noclosedconnectionsList, "noClosed", "", "1");
        question_pull_to_refresh_list_view.setAdapter(mQuestionNoCloseAdapter);
    }

    private void onListener() {
        //ListView 下拉刷新、上拉加载更多设置
        question_pull_to_refresh_list_view.setOnRefreshListener(new
                                                                        PullToRefreshBase.OnRefreshListener2<ListView>() {
                                                                            @Override
                                                                            public void onPullDownToRefresh(PullToRefreshBase<ListView>
                                                                                                                    refreshView) {
                                                                                // Pull-down always restarts from page 1, which
                                                                                // clears the list on success.
                                                                                mPageNum = 1;
                                                                                loadListData
                                                                                        (mPageNum);
                                                                            }

                                                                            @Override
                                                                            public void onPullUpToRefresh(PullToRefreshBase<ListView>
                                                                                                                  refreshView) {
                                                                                // Raised before the request, so a rapid second
                                                                                // pull-up asks for the page after that.
                                                                                mPageNum++;
                                                                                loadListData
                                                                                        (mPageNum);
                                                                            }
                                                                        });

        question_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by the click position directly in the backing list; null
                // rows open nothing.
                QuestionNoCloseBean.SpInfoListBean spInfoListBean = noclosedconnectionsList.get(position);
                if (spInfoListBean != null) {
                    Intent intent = new Intent(mContext, QuestionTabDetailActivity.class);
                    intent.putExtra("question_id", StringUtils2.repNull(spInfoListBean.getQuestion_id()));
                    intent.putExtra("group_id", StringUtils2.repNull(spInfoListBean.getGroup_id()));
                    intent.putExtra("title_string", StringUtils2.repNull(spInfoListBean.getAsker()));
                    intent.putExtra("status", StringUtils2.repNull(spInfoListBean.getQuestion_status()));
                    intent.putExtra("handler", StringUtils2.repNull(spInfoListBean.getHandler()));
                    intent.putExtra("handler_phone", StringUtils2.repNull(spInfoListBean.getHandler_phone()));
                    intent.putExtra("serial_no", StringUtils2.repNull(spInfoListBean.getSerial_no()));
                    // Two of the extras are fixed values rather than row data.
                    intent.putExtra("role_type", "ordinary");
                    intent.putExtra("sp_tag", "1");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 从本地缓存读取数据
     */
    private void loadListDataFromCache() {
        // Reads the whole response object that `loadListData` saved for page 1; null when nothing
        // is cached for this key.
        QuestionNoCloseBean bean = (QuestionNoCloseBean) FriendCircleCacheUtil.readObject(cacheKey,
                MyApplication.getInstance());
        if (bean != null && bean.getSp_info_list().size() >= 0) {
            // Replaces whatever the list held with the cached rows.
            noclosedconnectionsList.clear();
            noclosedconnectionsList.addAll(bean.getSp_info_list());
            // The cache keeps the server's codes, so "2" and "6" are exchanged here as on a load.
            for (QuestionNoCloseBean.SpInfoListBean spInfoListBean : noclosedconnectionsList) {
                if (spInfoListBean != null && "2".equals(spInfoListBean.getQuestion_status())) {
                    spInfoListBean.setQuestion_status("6");
                } else if (spInfoListBean != null && "6".equals(spInfoListBean.getQuestion_status())) {
                    spInfoListBean.setQuestion_status("2");
                }
            }
            // Redraws only when a cached object was found.
            mQuestionNoCloseAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 从服务器加载数据
     *
     * @param pageNum 页码
     */

    public void loadListData(final int pageNum) {
        RequestParams params = new RequestParams(this);
        // The inner JSON carries the token, the staff id, the page number and size as strings, and
        // `sp_tag`. It is serialized and AES-encrypted with `Api.AESContactPassword`.
        JSONObject token_staff = new JSONObject();
        token_staff.put("token", AccountData.getInstance().getSessionId());
        token_staff.put("staff_id", AccountData.getInstance().getStaffId());
        token_staff.put("page_no", "" + pageNum);
        token_staff.put("page_size", "" + row_no);
        token_staff.put("sp_tag", "1");
        String token_staff_string = token_staff.toString();
        JSONObject token_staff_obj = new JSONObject();
        // The outer body carries only the encryption type and the ciphertext.
        token_staff_obj.put("easkEncryptType", "2");
        token_staff_obj.put("easkEncryptData", AESEncrypt.encrypt(token_staff_string, Api.AESContactPassword));
        params.applicationJson(token_staff_obj);

        // The response is parsed into `QuestionNoCloseBean`; `pageNum` is captured, so each
        // callback knows which page it answers even after `mPageNum` changes.
        HttpRequest.post(Api.address_throwbill + "questionservice/qryquestionlistwithtag", params, new BaseHttpRequestCallback<QuestionNoCloseBean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Only the first page of the first load gets a blocking dialog; later refreshes
                // rely on the pull indicator.
                if (pageNum == 1 && firstLoad) {
                    showProgressDialog("正在加载", false);
                }
            }

            @Override
            public void onSuccess(QuestionNoCloseBean result) {
                super.onSuccess(result);
                // The view may already be unbound when the response arrives.
                if (question_pull_to_refresh_list_view != null) {
                    question_pull_to_refresh_list_view.onRefreshComplete();
                }
                // Status "0" means success; any other status shows the server's `desc` text.
                if (result.getStatus().equals("0")) {
                    // Page 1 is accepted even when empty, so an empty server result clears the
                    // list. An empty later page is treated as the end of the data instead.
                    if (result.getSp_info_list().size() > 0 || pageNum == 1) {
                        if (pageNum == 1) {
                            // Only page 1 replaces the list; later pages append.
                            noclosedconnectionsList.clear();
                        }
                        noclosedconnectionsList.addAll(result.getSp_info_list());
                        /** 缓存 */
                        if (pageNum == 1) {
                            // The old entry is removed and the raw page-1 result is saved before
                            // the status swap below runs.
                            FriendCircleCacheUtil.removeDataCache(cacheKey, MyApplication.getInstance());
                            FriendCircleCacheUtil.saveObject(result, cacheKey, MyApplication.getInstance());
                        }
                        // Exchanges status codes "2" and "6" on the rows just added to the list.
                        // Rows with an empty or null status are left unchanged.
                        for (int i = noclosedconnectionsList.size() - result.getSp_info_list().size(); i < noclosedconnectionsList.size(); i++) {
                            // The start index is the list size before the append, e.g. 15 rows
                            // held plus 15 new gives i from 15 to 29.
                            QuestionNoCloseBean.SpInfoListBean spInfoListBean = noclosedconnectionsList.get(i);
                            if (spInfoListBean != null && !TextUtils.isEmpty(spInfoListBean.getQuestion_status())) {
                                if ("2".equals(spInfoListBean.getQuestion_status())) {
                                    spInfoListBean.setQuestion_status("6");
                                } else if ("6".equals(spInfoListBean.getQuestion_status())) {
                                    spInfoListBean.setQuestion_status("2");
                                }
                            }
                        }
                        // Redraws once, after the append and the swap.
                        mQuestionNoCloseAdapter.notifyDataSetChanged();
                    } else {
                        if (pageNum > 1) {
                            // Lowering the counter makes the next pull-up ask for the same page
                            // again; e.g. an empty page 3 leaves `mPageNum` at 2.
                            mPageNum = pageNum - 1;
                            toastToMessage("暂无更多");
                        }
                    }
                } else {
                    // No list or page change happens on a non-"0" status.
                    toastToMessage(result.getDesc());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A failed later page is asked for again on the next pull-up.
                if (pageNum > 1 && mPageNum == pageNum) {
                    mPageNum--;
                }
                // Stops the pull indicator even though the request failed.
                question_pull_to_refresh_list_view.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the dialog that `onStart` showed under the same condition. Clearing
                // `firstLoad` here means later page-1 loads run without the dialog.
                if (pageNum == 1 && firstLoad) {
                    hideProgressDialog();
                    firstLoad = false;
                }
            }
        });
    }


}
