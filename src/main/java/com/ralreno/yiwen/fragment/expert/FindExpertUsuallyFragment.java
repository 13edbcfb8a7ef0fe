/*
 * Lists the user's usual addresses from the question service in a pull-to-refresh list and lets
 * the user pick at most one, reporting each pick to a ChooseClickListener. onCreateView binds the
 * views, sets up the adapter over noclosedconnectionsList, wires the listeners and then loads.
 * Each load replaces the list contents and restores the selection kept in
 * SelectExpertOrgTreeActivity.mSpInfoListBean. The selection rule also reads
 * SelectExpertOrgTreeActivity.isUsually, so this fragment shares state with that activity.
 */
package com.ralreno.yiwen.fragment.expert;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.UsualyAddressAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.home.UsualyAddressBean;
import com.ralreno.yiwen.fragment.home.QuestionNoCloseFragment;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.HttpTaskHandler;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.SelectExpertOrgTreeActivity;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.widget.CusDialog;

import java.util.ArrayList;

public class FindExpertUsuallyFragment extends BaseFragment {
    /**
     * Sent as organize_city_id; set from the arguments in onCreate and by refreshData.
     */
    private String city_id = "";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FindExpertDepartmentFra";
    private UsualyAddressAdapter mQuestionNoCloseAdapter = null;
    /**
     * Shared with the adapter, so changes made here need notifyDataSetChanged before they show.
     */
    private ArrayList<UsualyAddressBean.SpInfoListBean> noclosedconnectionsList;

    PullToRefreshListView question_pull_to_refresh_list_view;
    TextView emptyText;

    public static QuestionNoCloseFragment newInstance(String param1, String param2) {
        QuestionNoCloseFragment fragment = new QuestionNoCloseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    ChooseClickListener chooseClickListener;

    public void setChooseClickListencer(ChooseClickListener listener) {
        this.chooseClickListener = listener;
    }

    /**
     * isVisble is true when an address has just been selected and false when it has been
     * deselected.
     */
    public interface ChooseClickListener {
        void chooselick(boolean isVisble, UsualyAddressBean.SpInfoListBean address);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, since getArguments() is read without a null check.
        city_id = getArguments().getString("city_id");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_usually, container, false);
        // Binding has to run before initData, which uses the bound list and empty-text views.
        ButterKnife.bind(this, view);
        initData();
        onListener();
        loadListData();
        LogUtils.e("app", "questionNoCloseFragment   oncreateview ");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        noclosedconnectionsList = new ArrayList<>();
        question_pull_to_refresh_list_view.setEmptyView(emptyText);
        // Image loading pauses while the list scrolls and flings.
        question_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        registerForContextMenu(question_pull_to_refresh_list_view.getRefreshableView());
        mQuestionNoCloseAdapter = new UsualyAddressAdapter(mContext, noclosedconnectionsList);
        question_pull_to_refresh_list_view.setAdapter(mQuestionNoCloseAdapter);
    }


    /**
     * The last clicked address, which is also the entry toggled in the click handler.
     */
    UsualyAddressBean.SpInfoListBean address;

    /**
     * 监听事件
     */
    private void onListener() {
        question_pull_to_refresh_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                loadListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        question_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address = noclosedconnectionsList.get(position);
                // Entries with address_use_flag "1" cannot be picked and open a dialog instead.
                if ("1".equals(address.getAddress_use_flag())){
                    showPupwindow();
                }else {
                    boolean isselect=false;//表示是否有些数据被选中
                    // Looks only for a selected entry other than the clicked one, so clicking the
                    // entry that is already selected can still clear it.
                    for (int i = 0; i < noclosedconnectionsList.size(); i++) {
                        UsualyAddressBean.SpInfoListBean mSpInfoListBean= noclosedconnectionsList.get(i);
                            if (mSpInfoListBean.isSelected()) {
                                if(i!=position)
                                    isselect = true;
                            }

                    }


                    // Toggles only when no other entry is selected and isUsually is not 2. For
                    // example, with A selected, clicking B shows the limit toast, while clicking A
                    // deselects it and reports false. chooseClickListener must be set before any
                    // click reaches here.
                    if(!isselect&&SelectExpertOrgTreeActivity.isUsually!=2) {
                        if (address.isSelected()) {
                            address.setSelected(false);
                            chooseClickListener.chooselick(false,address);
                        } else {
                            chooseClickListener.chooselick(true,address);
                            address.setSelected(true);
                        }
                        mQuestionNoCloseAdapter.notifyDataSetChanged();
                    }else {
                        toastToMessage("人员限制不能超过1个");
                    }


                    }


            }
        });
    }

    private void showPupwindow() {

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.question_zhuanpai_dialog_view, null);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        final CusDialog cusDialog = new CusDialog(getActivity(), R.style.CustomProgressDialog);
        cusDialog.showDialog(inflate, 0, 0, 0, false);
        // The cancel view only dismisses the dialog.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cusDialog.dismiss();
            }
        });

    }

    /**
     * 获取常用地址列表
     */
    public void loadListData() {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        // Session token, staff id and city id are sent together as one JSON body.
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("organize_city_id", "" + city_id);
        params.applicationJson(jsonObject);
        HttpRequest.post(Api.address_throwbill + "questionservice/getUsualyAddress", params, new BaseHttpRequestCallback<UsualyAddressBean>() {


            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在加载", false);
            }


            @Override
            public void onSuccess(UsualyAddressBean usualyAddressBean) {
                super.onSuccess(usualyAddressBean);
                // The refresh indicator is ended on both success and failure; the progress dialog
                // is closed in onFinish.
                question_pull_to_refresh_list_view.onRefreshComplete();

                if (usualyAddressBean.getStatus().equals("0")) {
                    if (usualyAddressBean.getAddress_detail().size() > 0) {
                        noclosedconnectionsList.clear();
                        noclosedconnectionsList.addAll(usualyAddressBean.getAddress_detail());
                          // Marks the entry whose id equals the choice stored in the activity, so
                          // a reload keeps the earlier pick shown.
                          for (int i = 0; i<noclosedconnectionsList.size(); i++) {//是否选中

                        if (SelectExpertOrgTreeActivity.mSpInfoListBean != null) {
                            if (noclosedconnectionsList.get(i).getId().equals(SelectExpertOrgTreeActivity.mSpInfoListBean.getId())) {
                                noclosedconnectionsList.get(i).setSelected(true);
                            }

                        }
                    }




                        mQuestionNoCloseAdapter.notifyDataSetChanged();

                    } else {
                        // An empty result clears any entries left from an earlier load.
                        noclosedconnectionsList.clear();
                        mQuestionNoCloseAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero status leaves the old list in place and shows the server's
                    // description.
                    toastToMessage(usualyAddressBean.getDesc());
                }
            }


            @Override
            public void onFailure(int code, final String message) {
                super.onFailure(code, message);
                question_pull_to_refresh_list_view.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });

    }



    /**
     * Switches to the new city and reloads; the list is replaced when the response arrives.
     */
    public void refreshData(String city_id) {
        showProgressDialog();
        this.city_id = city_id;
        loadListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noclosedconnectionsList.clear();
        // Removes the task stored under HTTP_TASK_KEY from HttpTaskHandler.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
