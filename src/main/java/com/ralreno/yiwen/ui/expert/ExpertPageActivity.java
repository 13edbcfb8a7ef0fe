package com.ralreno.yiwen.ui.expert;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ExpertRecyAdapter;
import com.ralreno.yiwen.adapter.SupportListAdapter;
import com.ralreno.yiwen.adapter.expert.OfficeStoreAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AppStoreInfoData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.QuestionListAndCountData;
import com.ralreno.yiwen.bean.ServiceInfo;
import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.bean.expert.ExpertRecyBean;
import com.ralreno.yiwen.bean.expert.GetRoleByStaffIdBean;
import com.ralreno.yiwen.bean.expert.QryQuestionCountBean;
import com.ralreno.yiwen.bean.expert.SupportListBean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.Constants;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.ui.expert.chuanyue.CHuanYueListActivity;
import com.ralreno.yiwen.ui.expert.hangup.HangUpTabListActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.ClassifyGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpertPageActivity extends BaseActivity implements ImData.OnDataChangeListener,
        View.OnClickListener {
    private static final int SUCCESS_PERSIONAL = 10005;
    private static final int FAIL_PERSIONAL = 100006;
    private static final int SIGNIN_MAIN_SUCCESS = 10011;
    private static final int SIGNIN_MAIN_FAIL = 10012;
    private static final int SIGNOUT_MAIN_SUCCESS = 10013;
    private static final int SIGNOUT_MAIN_FAIL = 10014;
    private static final int SUCCESS_HANDLE_QUESTION = 10105;
    private static final int FAIL_HANDLE_QUESTION = 10016;
    private static final int QUERY_LIST_FAIL = 13;
    private static final int REFRESH_DATA_LOCAL = 14;
    private static final int CLEAR_MSG__OFFICE_UPDATE_UI = 1024;
    private static final int GET_DATA_SUCCESS = 10001;
    private static final int GET_INFO_FAIL = 10002;
    private static final int MESSAGE_UPDATE_INDEX_INTERFACE_UI = 10003;
    private static final int QUESTION_SUPPORT_MESSAGE = 10022;
    private static final int QUESTION_MESSAGE = 10023;
    private static final int HANDLE_QUESTION_GET = 100011;
    private static final int HANDLE_QUESTION_POST = 100012;
    private static final int MESSAGE_UPDATE_NORMAL_UI = 10004;
    private static final int UPDATE_MSG_NORMAL_QUES = 100112;
    private static final int UPDATE_SUPMSG_NORMAL_QUES = 100113;
    private static final int UPDATE_MSG_NORMAL_SHFL = 1000114;
    private static final int UPDATE_MSG_NORMAL_FE = 10000113;
    private static final int QUERY_LIST_COUNT_SUCCESS = 211111;
    private static final int SERVICE_STATUS_SUCCESS = 1000117;
    private static final int SERVICE_STATUS_FAIL = 1000118;
    private static final int QUERY_Member_LIST_SUCCESS = 10000115;
    private static final int QUERY_Member_LIST_FAIL = 1000116;
    private static final int QUERY_DUTY_LIST_FAIL = 212;
    private ClassifyGridView gridView;
    RecyclerView expert_recyclerview;
    RecyclerView support_recyclerview;
    private int position = 0;//0专家问答，1专家咨询，2，员工代表，3，短流程
    private String support_staff_role = "";//查询协助角色返回值
    private RelativeLayout rl_flow_header, rl_work_action, rl_expert_header,
            rl_question_header, rl_expert_role;
    RelativeLayout rl_action_weituo;
    private ImageView iv_sign_action;
    private TextView tv_sign_tips, tv_expert_wait_over_num, tv_wait_deal_sf_num, tv_wait_over_sf_num;
    private LinearLayout ll_expert_action, ll_flow_body;
    private boolean onRefresh = false;
    private PersonalData personalData;
    private ArrayList<String> roleList = new ArrayList();
    private HashMap<Integer, ArrayList<ImlistQuestionTabListData>> dataListQues = new HashMap<Integer, ArrayList<ImlistQuestionTabListData>>();
    private HashMap<Integer, ArrayList<ImlistFindExpertTabListData>> findExpertQues = new HashMap<Integer, ArrayList<ImlistFindExpertTabListData>>();
    private HashMap<Integer, ArrayList<ShortFlowTabListData>> shortFlowQues = new HashMap<Integer, ArrayList<ShortFlowTabListData>>();
    ArrayList<AppStoreInfoData> dataList = new ArrayList();
    private OfficeStoreAdapter adapter;
    private int duty_count = 0;//轮值长d点
    private int pro_count = 0;//专业代表d点
    private List<MemberListData> deparLocalGroup;
    private HashMap<String, View> viewList = new HashMap<String, View>();
    private boolean refresh = false;
    ExpertRecyAdapter mAdapter;
    SupportListAdapter supportAdapter;
    ExpertRecyBean expertRecyBean;
    SupportListBean supportListBean;
    List<ExpertRecyBean> mDatas;
    /**
     * Every network and IM callback funnels through this handler, so view and bean updates happen
     * on the main thread. The "what" codes are only local identifiers and must stay distinct from
     * each other.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type;
            switch (msg.what) {
                case QUERY_LIST_FAIL:
                    toastToMessage(msg.obj.toString());
                    break;
                // Only posted when viewList already holds a view for this key, so the looked-up
                // TextView is present. Counts above 99 are capped to "99+".
                case REFRESH_DATA_LOCAL:
                    TextView textView;
                    if (msg.obj != null) {
                        String notificationKey = (String) msg.obj;
                        textView = (TextView) viewList.get(notificationKey);
                        int newMsgNum = notification.getNewMessageNoticationCount(notificationKey);
                        Log.e("个数", newMsgNum + "");
                        if (newMsgNum > 0) {
                            textView.setVisibility(View.VISIBLE);
                            if (newMsgNum <= 99) {
                                textView.setText(newMsgNum + "");
                            } else {
                                textView.setText("99+");
                            }
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case QUERY_DUTY_LIST_FAIL:
                    toastToMessage(msg.obj.toString());
                    break;
                case CLEAR_MSG__OFFICE_UPDATE_UI:
                    updateNormalMsgThread();
                    updateQuestionMsgCount();
                    break;
                case MESSAGE_UPDATE_NORMAL_UI:
                    break;
                // Only arg1 2 (pending) and 3 (awaiting close) change the bean; the other types
                // just clear onRefresh. For example, count 150 is shown as "99+", count 0 as "0".
                case GET_DATA_SUCCESS:
                    onRefresh = false;
                    if (msg.obj != null) {
                        // msg.obj is an Integer that was boxed in getOnlineConnectionsLists; null
                        // means the query was skipped or its status was not "0".
                        int count = (int) msg.obj;
                        if (count > 0) {
                            String countStr = "";
                            if (count <= 99) {
                                countStr = count + "";
                            } else {
                                countStr = "99+";
                            }
                            if (msg.arg1 == 2) {//待办
                                expertRecyBean.setWait_deal_noti(countStr);
                            } else if (msg.arg1 == 3) {
                                expertRecyBean.setWait_over_noti(countStr);
                            }
                        } else {
                            if (msg.arg1 == 2) {//待办
                                expertRecyBean.setWait_deal_noti("0");
                            } else if (msg.arg1 == 3) {
                                expertRecyBean.setWait_over_noti("0");
                            }
                        }
                        mAdapter.setList(expertRecyBean);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case GET_INFO_FAIL:
                    onRefresh = false;
                    break;
                case MESSAGE_UPDATE_INDEX_INTERFACE_UI:
                    getOnlineData();
                    break;
                case QUESTION_SUPPORT_MESSAGE:
                    supportAdapter.notifyDataSetChanged();
                    break;
                case QUESTION_MESSAGE:
                    mAdapter.notifyDataSetChanged();
                    break;
                case HANDLE_QUESTION_GET://交接取单
                case HANDLE_QUESTION_POST://交接转单
                    break;
                case SUCCESS_HANDLE_QUESTION:
                    type = (int) msg.obj;
                    if (type == HANDLE_QUESTION_GET) {
                        toastToMessage("交接取单成功");
                    } else if (type == HANDLE_QUESTION_POST) {
                        toastToMessage("交接转单成功");
                    }
                    break;
                case FAIL_HANDLE_QUESTION:
                    String text = (String) msg.obj;
                    toastToMessage(text);
                    break;
                // personalData was assigned on the network callback before this message was sent.
                // setStoreData reads its monitor field to decide whether to add the work-order
                // monitor tile.
                case SUCCESS_PERSIONAL:

                    AccountData.getInstance().setTurnScope(personalData.turnScope);
                    setStoreData(null);
                    break;
                // MyApplication.work follows the last confirmed sign-in/out result. A failed
                // sign-out restores it to true, and a failed sign-in sets it to false.
                case SIGNIN_MAIN_SUCCESS:
                    MyApplication.work = true;
                    starService();
                    break;
                case SIGNIN_MAIN_FAIL:
                    MyApplication.work = false;
                    toastToMessage("签入失败，请稍后再试");
                    break;
                case SIGNOUT_MAIN_SUCCESS:
                    MyApplication.work = false;
                    stopService();
                    break;
                case SIGNOUT_MAIN_FAIL:
                    MyApplication.work = true;
                    toastToMessage("签出失败，请稍后再试");
                    break;
                case UPDATE_MSG_NORMAL_QUES:
                    loadQryQuestionCount();
                    break;
                case UPDATE_SUPMSG_NORMAL_QUES:
                    qryQuestionCount();
                    break;
                // status_type "0" means the default status is applied: the UI is set and the
                // sign-in/out call is repeated to the server. status_type "1" only mirrors
                // current_status in the UI and the work flag, with no network call.
                case SERVICE_STATUS_SUCCESS:
                    ServiceInfo serviceInfo = (ServiceInfo) msg.obj;
                    if ("0".equals(serviceInfo.status_type)) {
                        if ("0".equals(serviceInfo.default_status)) {
                            tv_sign_tips.setText("服务中");
                            AccountData.getInstance().setServiceType("0");
                            iv_sign_action.setImageResource(R.drawable.eask_sign_out);
                            signInOrOut("0", IMUtil.genIMResource());
                        } else if ("1".equals(serviceInfo.default_status)) {
                            tv_sign_tips.setText("暂停中");
                            AccountData.getInstance().setServiceType("1");
                            iv_sign_action.setImageResource(R.drawable.eask_sign_in);
                            signInOrOut("1", IMUtil.genIMResource());
                        }
                    } else if ("1".equals(serviceInfo.status_type)) {
                        if ("0".equals(serviceInfo.current_status)) {
                            MyApplication.work = true;
                            tv_sign_tips.setText("服务中");
                            AccountData.getInstance().setServiceType("0");
                            iv_sign_action.setImageResource(R.drawable.eask_sign_out);
                        } else if ("1".equals(serviceInfo.current_status)) {
                            MyApplication.work = false;
                            tv_sign_tips.setText("暂停中");
                            AccountData.getInstance().setServiceType("1");
                            iv_sign_action.setImageResource(R.drawable.eask_sign_in);
                        }
                    }
                    break;
                case SERVICE_STATUS_FAIL:
                    String message = (String) msg.obj;
                    toastToMessage(message);
                    break;
                case UPDATE_MSG_NORMAL_SHFL:
                    break;
                case UPDATE_MSG_NORMAL_FE:
                    break;
                case QUERY_LIST_COUNT_SUCCESS:

                    break;
                case QUERY_Member_LIST_SUCCESS:
                    deparLocalGroup = (ArrayList) msg.obj;
                    break;
                case QUERY_Member_LIST_FAIL:
                    break;
            }
        }
    };
    IMNotification notification;
    private boolean isFirstLoad = true;
    private OnNotiReceiver _OnNotiReceiver_updateUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("app", "ExpertPageActivity");
        setContentView(R.layout.eask_office_index_activity);
        // 除了专家信息，其余的都可以从本地读取
        roleList = AccountData.getInstance().getRoleList();
        setViews();//此处需要签入和签出
        setValues();
        getRoleByStaffId();
        setStoreData(null);
        getOnlineData();
        initNotiReciver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("专家", "onResume");
        ImData.getInstance().addOnDataChangeListener(this);
        setViews();
        setValues();
        if (StringUtils2.isExpert()) {
            rl_expert_role.setVisibility(View.VISIBLE);
        } else {
            rl_expert_role.setVisibility(View.GONE);
        }
        if (position == 0) {
            getOnlineData();
        }
        if (position == 1) {
            qryQuestionCount();
        }
        qryStaffRoles(AccountData.getInstance().getStaffId());
        ImData.getInstance().addOnDataChangeListener(this);
        loadQryQuestionCount();

    }

    private void initNotiReciver() {
        _OnNotiReceiver_updateUI = new OnNotiReceiver();
        _OnNotiReceiver_updateUI.addNotiListener("CLEAR_MSG__OFFICE_UPDATE_UI", this);
        IntentFilter itFilter_updateUI = new IntentFilter("CLEAR_MSG__OFFICE_UPDATE_UI");
        registerReceiver(_OnNotiReceiver_updateUI, itFilter_updateUI);
    }

    private void setViews() {
        // New beans are created here, so any counts shown before are dropped until
        // loadQryQuestionCount or getOnlineData fill them again.
        expertRecyBean = new ExpertRecyBean();
        supportListBean = new SupportListBean();
        rl_work_action = (RelativeLayout) findViewById(R.id.rl_work_action);
        tv_sign_tips = (TextView) findViewById(R.id.tv_sign_tips);
        iv_sign_action = (ImageView) findViewById(R.id.iv_sign_action);
        rl_expert_role = (RelativeLayout) findViewById(R.id.rl_expert_role);
        // Roles "1" and "2" see the hang-up entry and the sign-in/out bar; only role "1" sees
        // pending-forward.
        if (roleList.contains("1") || roleList.contains("2")) {// 悬挂
            expertRecyBean.setHangup_show(true);
        } else {
            expertRecyBean.setHangup_show(false);
        }
        if (roleList.contains("1")) {//待转发
            expertRecyBean.setWait_forward_show(true);
        } else {
            expertRecyBean.setWait_forward_show(false);
        }
        expertRecyBean.setWait_deal_show(true);
        expertRecyBean.setWait_get_show(true);
        expertRecyBean.setWait_over_show(true);
        expertRecyBean.setAction_over_show(true);
        expertRecyBean.setChuanyue_show(true);
        expert_recyclerview = (RecyclerView) findViewById(R.id.expert_recyclerview);
        support_recyclerview = (RecyclerView) findViewById(R.id.support_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        expert_recyclerview.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        support_recyclerview.setLayoutManager(linearLayoutManager2);
        mAdapter = new ExpertRecyAdapter(this, expertRecyBean);  //需要判断权限啊
        expert_recyclerview.setAdapter(mAdapter);
        // support_staff_role is read when the adapter is created. If getRoleByStaffId has not
        // finished by then, the adapter gets the empty default until the next setViews.
        supportAdapter = new SupportListAdapter(this, supportListBean, support_staff_role);  //需要判断权限啊
        support_recyclerview.setAdapter(supportAdapter);
        ll_expert_action = (LinearLayout) findViewById(R.id.ll_expert_action);
        ll_flow_body = (LinearLayout) findViewById(R.id.ll_flow_body);
        rl_question_header = (RelativeLayout) findViewById(R.id.rl_question_header);//专家问答
        rl_expert_header = (RelativeLayout) findViewById(R.id.rl_expert_header);//专家咨询
        rl_flow_header = (RelativeLayout) findViewById(R.id.rl_flow_header);//短流程
        tv_expert_wait_over_num = (TextView) findViewById(R.id.tv_expert_wait_over_num);
        tv_wait_deal_sf_num = (TextView) findViewById(R.id.tv_wait_deal_sf_num);
        tv_wait_over_sf_num = (TextView) findViewById(R.id.tv_wait_over_sf_num);
        gridView = (ClassifyGridView) findViewById(R.id.grid_store);
        adapter = new OfficeStoreAdapter(this, dataList);
        gridView.setAdapter(adapter);
        rl_action_weituo = (RelativeLayout) findViewById(R.id.rl_action_weituo);
        if (AccountData.getInstance().getConsignerOpenState()) {// 是否开通委托专家
            rl_action_weituo.setVisibility(View.VISIBLE);
        } else {
            rl_action_weituo.setVisibility(View.GONE);
        }

    }

    /**
     * For roles "1" and "2", the icon is first shown from the cached work flag, then the server
     * status is fetched and may correct it.
     */
    private void setValues() {
        if (roleList.contains("1") || roleList.contains("2")) {// 悬挂
            rl_work_action.setVisibility(View.VISIBLE);
            if (MyApplication.work) {
                iv_sign_action.setImageResource(R.drawable.eask_sign_out);
            } else {
                iv_sign_action.setImageResource(R.drawable.eask_sign_in);
            }
            getServiceStatus();
        } else {
            rl_work_action.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the blocking index-count queries off the main thread. If a previous round is still in
     * flight (onRefresh is true), the thread exits without querying.
     */
    protected void getOnlineData() {
        new Thread(new Runnable() {
            public void run() {
                if (!onRefresh) {
                    getOnlineConnectionsLists();
                }
            }
        }).start();
    }

    private void getOnlineConnectionsLists() {
        int type = 0;
        // Set on the worker thread and cleared on the UI thread when GET_DATA_SUCCESS or
        // GET_INFO_FAIL arrives. It only stops a new round starting while four results are still
        // outstanding.
        onRefresh = true;
        // Loops over index types 0 to 3; each pass posts exactly one GET_DATA_SUCCESS, with arg1
        // carrying the type, even when the query is skipped or fails.
        for (type = 0; type < 4; type++) {//0待转单0，1待取单
            Message msg = Message.obtain();
            msg.arg1 = type;
            NetInterfaceStatusDataStruct data = null;
            // Type 0 is only queried when the role list holds "1". Otherwise msg.obj stays null,
            // and the handler then leaves the badge untouched for that type.
            if (type != 0 || roleList.contains("1")) {// 待转单需要权限1
                data = new NetInterface_YiWen(this).queryquestionIndexTypeCount(type, "1", "10000");

                String status = data.getStatus();

                IMNotification notification = IMNotification.getInstance();
                if ("0".equals(status)) {
                    QuestionListAndCountData questionListAndCountData = (QuestionListAndCountData) data
                            .getObj();
                    int questionCount = questionListAndCountData.questionsTabListDatas != null
                            ? questionListAndCountData.questionsTabListDatas.size() : 0;
                    int count = questionListAndCountData.count;
                    ArrayList<ImlistQuestionTabListData> questionListsData = questionListAndCountData.questionsTabListDatas;
                    // The page is cached per type, so updateQuestionMsgCount can later sum unread
                    // IM messages for each question's group_id without a new request.
                    synchronized (this) {
                        dataListQues.put(type, questionListsData);
                    }
                    if (questionListsData != null) {
                        // msg.obj is the server-side total (count), not the size of the returned
                        // page. With a page size of "10000" these usually match, but the badge
                        // follows count.
                        msg.obj = count;
                    }

                }
            }

            msg.what = GET_DATA_SUCCESS;
            mUIHandler.sendMessage(msg);
        }
    }

    private void getRoleByStaffId() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("token", AccountData.getInstance().getSessionId());
        jsonObj.put("staff_id", AccountData.getInstance().getStaffId());
        RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObj);
        HttpRequest.post(Api.GetRoleByStaffId, params, new BaseHttpRequestCallback<GetRoleByStaffIdBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(GetRoleByStaffIdBean roleBean) {
                super.onSuccess(roleBean);
                hideProgressDialog();
                if (roleBean != null && "0".equals(roleBean.getStatus())) {
                    support_staff_role = roleBean.getStaff_role();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onDataChanged(String notificationKey, SIXmppMessage sixmpp) {//更新数据角标
        if (sixmpp != null) {
            if (sixmpp.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG) {
                Map application = sixmpp.getYiwenMap();
                String ContentName = (String) application.get("subtype");
                // If the message map has no "subtype" entry, ContentName is null and this call
                // throws.
                if (ContentName.equals("51")) {
                    if (notificationKey.indexOf("yiwen_1_") != -1 && position == 0) {
                        mUIHandler.sendEmptyMessage(UPDATE_MSG_NORMAL_QUES);//专家问答
                    }
                    if (notificationKey.indexOf("yiwen_8_") != -1) {
                        if (position == 1) {
                            mUIHandler.sendEmptyMessage(UPDATE_SUPMSG_NORMAL_QUES);//专家咨询
                        }
                        mUIHandler.sendEmptyMessage(QUESTION_SUPPORT_MESSAGE);
                    }
                } else {
                    if (notificationKey.indexOf("yiwen_8_") != -1) {//专家咨询
                        mUIHandler.sendEmptyMessage(QUESTION_SUPPORT_MESSAGE);
                    }
                    if (notificationKey.indexOf("yiwen_1_") != -1) {//专家问答
                        mUIHandler.sendEmptyMessage(QUESTION_MESSAGE);
                    }
                }
            }
        }
        // Per-key badges are only refreshed when the function_switch resource is not "0" and a
        // view is registered for the key.
        if (!getString(R.string.function_switch).equals("0")) {
            if (viewList != null && viewList.size() > 0) {
                if (viewList.get(notificationKey) != null) {
                    Message msg = new Message();
                    msg.obj = notificationKey;
                    msg.what = REFRESH_DATA_LOCAL;
                    mUIHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String notificationKey, String action, SIXmppMessage sixmpp) {//更新在线未回复消息
        if (notificationKey.indexOf("yiwen_1_") != -1 && position == 0) {
            getOnlineData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_chuanyue:
                startActivity(new Intent(ExpertPageActivity.this, CHuanYueListActivity.class));
                break;
            case R.id.rl_hangup://悬挂
                intent = new Intent(ExpertPageActivity.this, HangUpTabListActivity.class);
                intent.putExtra("questionType", 5);
                startActivity(intent);
                break;
            case R.id.rl_work_action://签入或签出
                // A true work flag means the user is currently serving, so a tap pauses ("1");
                // otherwise the tap resumes ("0"). The service type is stored before the server
                // confirms it.
                if (MyApplication.work) {// 0服务中，1暂停中,MyApplication.work为true时，表示可以点击，点击就是暂停
                    signInOrOut("1", IMUtil.genIMResource());
                    AccountData.getInstance().setServiceType("1");
                } else {
                    signInOrOut("0", IMUtil.genIMResource());
                    AccountData.getInstance().setServiceType("0");
                }
                break;
            case R.id.rl_question_header://专家问答
                getOnlineData();
                position = 0;
                rl_question_header.setBackground(getResources().getDrawable(R.drawable.white_background));
                rl_expert_header.setBackground(getResources().getDrawable(R.drawable.eask_list_item_normal));
                rl_flow_header.setBackground(getResources().getDrawable(R.drawable.eask_list_item_normal));
                expert_recyclerview.setVisibility(View.VISIBLE);
                support_recyclerview.setVisibility(View.GONE);
                ll_expert_action.setVisibility(View.GONE);
                ll_flow_body.setVisibility(View.GONE);
                break;
            case R.id.rl_expert_header://专家咨询
                // The tab highlight for this case is switched in qryQuestionCount's success
                // callback, not here, so a failed query leaves the previous tab shown.
                qryQuestionCount();
                position = 1;
                break;
            case R.id.rl_flow_header://短流程
                position = 3;
                rl_question_header.setBackground(getResources().getDrawable(R.drawable.eask_list_item_normal));
                rl_expert_header.setBackground(getResources().getDrawable(R.drawable.eask_list_item_normal));
                rl_flow_header.setBackground(getResources().getDrawable(R.drawable.white_background));
                expert_recyclerview.setVisibility(View.GONE);
                support_recyclerview.setVisibility(View.GONE);
                ll_expert_action.setVisibility(View.GONE);
                ll_flow_body.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_action_wait_forward:
                // The button is always reachable, but forwarding requires role "1"; the toast only
                // appears in debug builds.
                if (!roleList.contains("1")) {
                    if (Constants.DEBUG) {
                        toastToMessage("权限不为1");
                    }
                    return;
                }
                intent = new Intent(ExpertPageActivity.this, FindQuestionListActivity.class);
                intent.putExtra("questionType", 0);
                startActivity(intent);
                break;
            case R.id.rl_action_wait_get:
                intent = new Intent(ExpertPageActivity.this, FindQuestionListActivity.class);
                intent.putExtra("questionType", 1);
                intent.putExtra("show", true);
                startActivity(intent);
                break;
            case R.id.rl_action_wait_deal:
                intent = new Intent(ExpertPageActivity.this, FindQuestionListActivity.class);
                intent.putExtra("questionType", 2);
                startActivity(intent);
                break;
            case R.id.rl_action_wait_over:
                intent = new Intent(ExpertPageActivity.this, FindQuestionListActivity.class);
                intent.putExtra("questionType", 3);
                startActivity(intent);
                break;
            case R.id.rl_action_over:
                intent = new Intent(ExpertPageActivity.this, FindQuestionListActivity.class);
                intent.putExtra("questionType", 4);
                startActivity(intent);
                break;
            case R.id.rl_action_expert_wait_over:
                intent = new Intent(ExpertPageActivity.this, FindExpertListActivity.class);
                intent.putExtra("findExpertType", 0);
                startActivity(intent);
                break;
            case R.id.rl_action_expert_over:
                intent = new Intent(ExpertPageActivity.this, FindExpertListActivity.class);
                intent.putExtra("findExpertType", 1);
                startActivity(intent);
                break;
            case R.id.rl_action_flow_wait_deal:
                intent = new Intent(ExpertPageActivity.this, ShortFlowListActivity.class);
                intent.putExtra("shortflowType", 0);
                startActivity(intent);
                break;
            case R.id.rl_action_flow_wait_over:
                intent = new Intent(ExpertPageActivity.this, ShortFlowListActivity.class);
                intent.putExtra("shortflowType", 1);
                startActivity(intent);
                break;
            case R.id.rl_action_flow_over:
                intent = new Intent(ExpertPageActivity.this, ShortFlowListActivity.class);
                intent.putExtra("shortflowType", 2);
                startActivity(intent);
                break;
            case R.id.rl_action_wait_support_forward://待分发
                intent = new Intent(ExpertPageActivity.this, FindSupportListActivity.class);
                intent.putExtra("findSupportType", "1");
                intent.putExtra("staff_role", support_staff_role);
                startActivity(intent);
                break;
            case R.id.rl_action_wait_support_deal://协助待办
                intent = new Intent(ExpertPageActivity.this, FindSupportListActivity.class);
                intent.putExtra("findSupportType", "3");
                intent.putExtra("staff_role", support_staff_role);
                startActivity(intent);
                break;
            case R.id.rl_action_support_wait_over://待结案
                intent = new Intent(ExpertPageActivity.this, FindSupportListActivity.class);
                intent.putExtra("findSupportType", "4");
                intent.putExtra("staff_role", support_staff_role);
                startActivity(intent);
                break;
            case R.id.rl_action_support_over://已结案
                intent = new Intent(ExpertPageActivity.this, FindSupportListActivity.class);
                intent.putExtra("findSupportType", "5");
                intent.putExtra("staff_role", support_staff_role);
                startActivity(intent);
                break;
            case R.id.rl_action_wait_support_ser_deal://服务专员处理
                intent = new Intent(ExpertPageActivity.this, FindSupportListActivity.class);
                intent.putExtra("findSupportType", "2");
                intent.putExtra("staff_role", support_staff_role);
                startActivity(intent);
                break;
            case R.id.rl_action_weituo://委托
                Intent myintent = new Intent(ExpertPageActivity.this, WeituoWebviewActivity.class);
                startActivity(myintent);
                break;
            case R.id.rl_qudan_action://交接取单
                Intent mIntent = new Intent(ExpertPageActivity.this, SelectExpertOrgTreeActivity.class);
                mIntent.putExtra("TitleName", "交接取单");
                mIntent.putExtra("previewPage",
                        "Handover");
                mIntent.putExtra("SelectNum", 1);
                mIntent.putExtra("ViewType", 1);
                mIntent.putExtra("SelectMode",
                        0);
                mIntent.putExtra("DataType", 0);
                mIntent.putExtra("ExpertRange", "2");
                mIntent.putExtra("cr_user", AccountData.getInstance()
                        .getBindphonenumber());
                // The request code doubles as the handover kind. onActivityResult maps it to
                // server type "12" (take over) or "13" (hand over).
                startActivityForResult(mIntent, HANDLE_QUESTION_GET);
                break;
            case R.id.rl_action_zhuandan://转单
                Intent intent1 = new Intent(ExpertPageActivity.this, SelectExpertOrgTreeActivity.class);
                intent1.putExtra("TitleName", "交接转单");
                intent1.putExtra("previewPage",
                        "Handover");
                intent1.putExtra("SelectNum", 1);
                intent1.putExtra("ViewType", 1);
                intent1.putExtra("SelectMode",
                        0);
                intent1.putExtra("DataType", 0);
                intent1.putExtra("ExpertRange", "2");
                intent1.putExtra("cr_user", AccountData.getInstance()
                        .getBindphonenumber());
                startActivityForResult(intent1, HANDLE_QUESTION_POST);
                break;

        }
    }

    private void qryQuestionCount() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("token", AccountData.getInstance().getSessionId());
        jsonObj.put("staff_id", AccountData.getInstance().getStaffId());
        final RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObj);
        HttpRequest.post(Api.qryQuestionCount, params, new BaseHttpRequestCallback<SupportListBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(SupportListBean supportBean) {
                super.onSuccess(supportBean);
                if (supportBean != null) {
                    if ("0".equals(supportBean.getStatus())) {//0-成功，1-失败
                        rl_question_header.setBackground(getResources().getDrawable(R.drawable.eask_list_item_normal));
                        rl_expert_header.setBackground(getResources().getDrawable(R.drawable.white_background));
                        rl_flow_header.setBackground(getResources().getDrawable(R.drawable.eask_list_item_normal));
                        expert_recyclerview.setVisibility(View.GONE);
                        support_recyclerview.setVisibility(View.VISIBLE);
                        ll_expert_action.setVisibility(View.GONE);
                        ll_flow_body.setVisibility(View.GONE);
                        supportListBean = supportBean;
                        // Which support entries are shown depends on the staff role: "6" hides
                        // pending-dispatch, and "3" only sees pending-deal. The two totals are
                        // always shown.
                        if ("1".equals(support_staff_role)) {//待分发协派显示
                            supportListBean.setWaitDealSer_show(true);
                        } else if ("2".equals(support_staff_role)) {// 服务专员
                            supportListBean.setLeaderWaitDisp_show(true);
                            supportListBean.setWaitDeal_show(true);
                        } else if ("5".equals(support_staff_role)) {// 审核人
                            supportListBean.setLeaderWaitDisp_show(true);
                            supportListBean.setWaitDeal_show(true);
                        } else if ("3".equals(support_staff_role)) {// 协助人
                            supportListBean.setWaitDeal_show(true);
                        } else if ("4".equals(support_staff_role)) {// 问答人
                            supportListBean.setWaitDealSer_show(true);
                            supportListBean.setWaitDeal_show(true);
                            supportListBean.setLeaderWaitDisp_show(true);
                        } else if ("7".equals(support_staff_role)) {// 结案人
                            supportListBean.setWaitDealSer_show(true);
                            supportListBean.setWaitDeal_show(true);
                            supportListBean.setLeaderWaitDisp_show(true);
                        } else if ("6".equals(support_staff_role)) {// 管理人
                            // 待分发不显示
                            supportListBean.setWaitDealSer_show(true);
                            supportListBean.setWaitDeal_show(true);
                        }
                        supportListBean.setWaitDoneTotal_show(true);//共待办
                        supportListBean.setDoneTotal_show(true);//共已办
                        supportAdapter.setList(supportListBean);
                        supportAdapter.notifyDataSetChanged();
                    } else {
                        showDialogForToast(supportBean.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();//直接在BaseActivity中实现即可
            }
        });
    }

    public void starService() {
        tv_sign_tips.setText("服务中");
        iv_sign_action.setImageResource(R.drawable.eask_sign_out);
    }


    public void stopService() {
        tv_sign_tips.setText("暂停中");
        iv_sign_action.setImageResource(R.drawable.eask_sign_in);
    }

    /**
     * Clears and rebuilds the tile list each time. Tiles are added only for experts; non-experts
     * get an empty grid. The monitor tile needs a non-empty personalData.monitor, and the extra
     * data tile is appended last when it is not null.
     */
    public void setStoreData(AppStoreInfoData data) {
        dataList.clear();
        if (StringUtils2.isExpert()) {// 有专家才展示
            AppStoreInfoData pbi = new AppStoreInfoData();
            pbi.desc = "个人龙虎榜";
            pbi.id = "3";
            pbi.imageId = R.drawable.eask_person_bang;
            pbi.opRole = "1";
            pbi.userSetRole = "1";
            dataList.add(pbi);
            AppStoreInfoData dbi = new AppStoreInfoData();
            dbi.desc = "部门龙虎榜";
            dbi.id = "4";
            dbi.imageId = R.drawable.eask_depart_bang;
            dbi.opRole = "1";
            dbi.userSetRole = "1";
            dataList.add(dbi);
            // 是否存在
            isExist = isExist(personalData, "monitor");
            if (isExist) {
                if (personalData.monitor != null
                        && !"".equals(personalData.monitor)) {
                    AppStoreInfoData djkdata = new AppStoreInfoData();
                    djkdata.desc = "工单监控";
                    djkdata.id = "5";
                    djkdata.imageId = R.drawable.eask_depart_gdjk;
                    djkdata.opRole = "1";
                    djkdata.userSetRole = "1";
                    dataList.add(djkdata);
                }
            }

            if (data != null) {
                dataList.add(data);
            }
        }
        adapter.setDataList(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ImData.isInstanciated())
            ImData.getInstance().removeOnDataChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ImData.isInstanciated())
            ImData.getInstance().removeOnDataChangeListener(this);
        // Pairs with the registerReceiver call in initNotiReciver; it must run exactly once per
        // onCreate.
        unregisterReceiver(_OnNotiReceiver_updateUI);
    }

    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        if ("CLEAR_MSG__OFFICE_UPDATE_UI".equals(action)) {

            Message msg = new Message();
            msg.what = CLEAR_MSG__OFFICE_UPDATE_UI;
            mUIHandler.sendMessage(msg);
        }
    }

    public void updateNormalMsgThread() {
        initNewMsgRecvedNoti();
    }

    public synchronized void updateQuestionMsgCount() {
        // The iterator is created before the null check, so the check cannot protect it. Only keys
        // 2 and 3 update the badges, with the same 99+ capping as the handler.
        Iterator<Map.Entry<Integer, ArrayList<ImlistQuestionTabListData>>> entries = dataListQues
                .entrySet().iterator();
        if (dataListQues != null) {
            if (dataListQues.size() > 0) {
                while (entries.hasNext()) {
                    Map.Entry<Integer, ArrayList<ImlistQuestionTabListData>> entry = entries
                            .next();
                    if (entry.getValue() != null) {//key转为整数
                        int disp = entry.getKey();
                        ArrayList<ImlistQuestionTabListData> questionListDatas = dataListQues.get(disp);
                        if (questionListDatas != null) {
                            int countM = 0;
                            for (int i = 0; i < questionListDatas.size(); i++) {
                                ImlistQuestionTabListData data = new ImlistQuestionTabListData();
                                data = questionListDatas.get(i);
                                // The badge counts unread IM messages across every cached
                                // question's group, not the number of questions. For example,
                                // three groups with 2, 0 and 5 unread give a badge of 7.
                                int newNoticationCount = IMNotification.getInstance()
                                        .getNewMessageNoticationCount(data.group_id);
                                countM = countM + newNoticationCount;
                            }
                            if (countM > 0) {
                                String countStr = "";
                                if (countM <= 99) {
                                    countStr = countM + "";
                                } else {
                                    countStr = "99+";
                                }
                                if (disp == 2) {//待办
                                    expertRecyBean.setWait_deal_noti(countStr);
                                } else if (disp == 3) {//待结案
                                    expertRecyBean.setWait_over_noti(countStr);
                                }
                            } else {
                                if (disp == 2) {//待办
                                    expertRecyBean.setWait_deal_noti("0");
                                } else if (disp == 3) {
                                    expertRecyBean.setWait_over_noti("0");
                                }
                            }
                            mAdapter.setList(expertRecyBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    }

    private void signInOrOut(final String behavior, String type) {// 签入签出
        try {
            NetInterfaceWithUI_YiWen netInterface = new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {

                        @Override
                        public void finish(
                                NetInterfaceStatusDataStruct statusData) {
                            String status = statusData.getStatus();
                            if ("0".equals(status)) {
                                if ("0".equals(behavior)) {// 签入
                                    mUIHandler.sendEmptyMessage(SIGNIN_MAIN_SUCCESS);
                                } else {
                                    mUIHandler.sendEmptyMessage(SIGNOUT_MAIN_SUCCESS);
                                }
                            } else {
                                // This extra message carries the server text but has what 0, which
                                // matches none of the handler's cases, so only the fixed failure
                                // toast is shown.
                                Message msg = Message.obtain();
                                msg.obj = statusData.getMessage();
                                if ("0".equals(behavior)) {// 签入
                                    mUIHandler.sendEmptyMessage(SIGNIN_MAIN_FAIL);
                                } else {
                                    mUIHandler.sendEmptyMessage(SIGNOUT_MAIN_FAIL);
                                }
                                mUIHandler.sendMessage(msg);
                            }
                        }
                    });
            netInterface.signInOrOut(behavior, type, AccountData.getInstance()
                    .getStaffId());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int type = 0;
        // RESULT_CANCELED, including when the user simply backs out of the picker, shows a failure
        // toast.
        if (resultCode == Activity.RESULT_OK) { // 如果是成功之后的操作，就返回的是数据了
            if (data != null) {
                Bundle bundle = data.getExtras();
                // The picker returns the selected staff ids under "expertIds"; they are passed on
                // unchanged as the handover target list.
                ArrayList<String> listData = bundle.getStringArrayList("expertIds");//等同于manageStaffId
                switch (requestCode) {
                    case HANDLE_QUESTION_GET://交接取单
                        type = HANDLE_QUESTION_GET;
                        handlequestion(type, "12", listData, "0", "");
                        break;
                    case HANDLE_QUESTION_POST://交接转单
                        type = HANDLE_QUESTION_POST;
                        handlequestion(type, "13", listData, "0", "");
                        break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) { // 返回失败的时候
            toastToMessage("获取用户信息失败");
        }
    }

    private void handlequestion(final int handType, String type,
                                ArrayList<String> staffIds, String reason, String memo) {// 处理接口问题
        try {
            NetInterfaceWithUI_YiWen netInterface = new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {

                        @Override
                        public void finish(
                                NetInterfaceStatusDataStruct statusData) {
                            String status = statusData.getStatus();
                            if ("0".equals(status)) {
                                Message msg = new Message();
                                // The request code is echoed back so SUCCESS_HANDLE_QUESTION can
                                // pick the right success toast.
                                msg.obj = handType;
                                msg.what = SUCCESS_HANDLE_QUESTION;
                                mUIHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.obj = statusData.getMessage();
                                msg.what = FAIL_HANDLE_QUESTION;
                                mUIHandler.sendMessage(msg);
                            }
                        }
                    });
            netInterface.handlequestion(type, staffIds, reason, memo);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void getServiceStatus() {
        try {
            NetInterfaceWithUI_YiWen netInterface = new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {

                        @Override
                        public void finish(
                                NetInterfaceStatusDataStruct statusData) {
                            String status = statusData.getStatus();
                            if ("0".equals(status)) {
                                // obj is expected to be a ServiceInfo; the handler casts it
                                // without checking.
                                Message msg = mUIHandler
                                        .obtainMessage();
                                msg.what = SERVICE_STATUS_SUCCESS;
                                msg.obj = statusData.getObj();
                                mUIHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = statusData.getMessage();
                                msg.what = SERVICE_STATUS_FAIL;
                                mUIHandler.sendMessage(msg);
                            }

                        }
                    });
            netInterface.getServiceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void qryStaffRoles(String id) {
        try {
            NetInterfaceWithUI_YiWen netInterface = new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {

                        @Override
                        public void finish(
                                NetInterfaceStatusDataStruct statusData) {
                            String status = statusData.getStatus();
                            if ("0".equals(status)) {
                                personalData = (PersonalData) statusData.getObj();
                                mUIHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
                            } else {
                                mUIHandler.sendEmptyMessage(FAIL_PERSIONAL);
                            }
                        }
                    });
            netInterface.qryStaffRoles(id);
        } catch (Exception e) {
            e.getStackTrace();
        }


    }


    boolean isExist = false;


    /**
     * Adds up unread counts for list types 4, 5 and 8. The total is only logged; it does not drive
     * any view.
     */
    private void initNewMsgRecvedNoti() {
        int noNumF = IMDataDB.getInstance().qryListTypeNoReadNUm("4");
        int noNumS = IMDataDB.getInstance().qryListTypeNoReadNUm("5");

        int noNumT1 = IMDataDB.getInstance().qryListTypeNoReadNUm("8");
        int expertCount = noNumT1+noNumF+noNumS;
        LogUtils.e(TAG, "initNewMsgRecvedNoti expertCount:" + expertCount);
    }

    /**
     * Matches only fields declared directly on the object's own class; inherited fields are not
     * seen.
     */
    private boolean isExist(Object object, String name) {
        if (object == null) {
            return false;
        } else {
            boolean isHave = false;
            Class cl = object.getClass();
            Field[] fields;
            fields = cl.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                // 得到属性
                Field field = fields[i];
                // 获取属性
                String attName = field.getName();
                if (attName.equals(name)) {
                    isHave = true;
                    break;
                }
            }
            return isHave;
        }
    }

    /**
     * Missing keys show 0, but a key present with a null list leaves the text unchanged. Nothing
     * happens while the map is empty.
     */
    public void setShortFlowNumber() {
        if (shortFlowQues != null) {
            if (shortFlowQues.size() > 0) {
                if (shortFlowQues.containsKey(0)) {
                    ArrayList<ShortFlowTabListData> shortFlowData0 = shortFlowQues
                            .get(0);
                    if (shortFlowData0 != null) {
                        tv_wait_deal_sf_num.setText("待处理(" + shortFlowData0.size() + ")");
                    }
                } else {
                    tv_wait_deal_sf_num.setText("待处理(" + 0 + ")");
                }
                if (shortFlowQues.containsKey(1)) {
                    ArrayList<ShortFlowTabListData> shortFlowData1 = shortFlowQues
                            .get(1);
                    if (shortFlowData1 != null) {
                        tv_wait_over_sf_num.setText("待结案(" + shortFlowData1.size() + ")");
                    }
                } else {
                    tv_wait_over_sf_num.setText("待结案(" + 0 + ")");
                }
            }
        }
    }

    private void loadQryQuestionCount() {
        RequestParams params = new RequestParams(ExpertPageActivity.this);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("token", AccountData.getInstance().getSessionId());
        jsonObj.put("staff_id", AccountData.getInstance().getStaffId());

        String jsonObjStr = jsonObj.toString();
        JSONObject jso = new JSONObject();
        jso.put("easkEncryptType", "2");
        // The token and staff id are sent AES-encrypted, with easkEncryptType "2" telling the
        // server which envelope is used.
        jso.put("easkEncryptData", AESEncrypt.encrypt(jsonObjStr, Api.AESContactPassword));

        params.applicationJson(jso);
        HttpRequest.post(Api.Expert_qryQuestionCount, params, new BaseHttpRequestCallback<QryQuestionCountBean>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(QryQuestionCountBean response) {
                super.onSuccess(response);
                // Assumes a non-null response. Only status "0" updates the six counters in one
                // batch before the adapter is redrawn.
                if ("0".equals(response.getStatus())) {
                    isFirstLoad = false;
                    expertRecyBean.setWait_forward_num(response.getWaitAssignNum());
                    expertRecyBean.setWait_get_num(response.getWaitReceiveNum());
                    expertRecyBean.setWait_deal_num(response.getWaitDealNum());
                    expertRecyBean.setWait_over_num(response.getWaitCloseNum());
                    expertRecyBean.setHangup_num(response.getP_WA_NUM());
                    expertRecyBean.setChuanyue_num(response.getCirculateListNum());

                    mAdapter.setList(expertRecyBean);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

}
