/*
 * Runs the home screen: it fills count labels, unread badges, a notice ticker, a banner slideshow
 * and a three-page rate pager from several sources. HTTP requests report back through callbacks,
 * while threads started here and the listener of queryObseerMainPageData post results to
 * mUIHandler, whose switch on the message codes below is the one place most of these views are
 * updated. Unread badge numbers are read from IMDataDB whenever an IM data-change callback or a
 * CLEAR_MSG_UPDATE_UI broadcast asks for it. onResume registers the IM listener and requeries
 * everything; onPause and onDestroy unregister it. The refresh flag keeps online-message events
 * from starting a new count query while one is pending or the screen is paused.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.AAAAAATESTActivity;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CarouselPicUrData;
import com.ralreno.yiwen.bean.EaskIndexTypeData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ObserverModelIndexData;
import com.ralreno.yiwen.bean.PicurlData;
import com.ralreno.yiwen.bean.expert.GetRoleByStaffIdBean;
import com.ralreno.yiwen.bean.expert.SupportListBean;
import com.ralreno.yiwen.bean.home.AddSusRelBean;
import com.ralreno.yiwen.bean.home.UnReadNoticeBean;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.fragment.home.FiveMinutesResponeRatefragment;
import com.ralreno.yiwen.fragment.home.QuestionSatisfiedRateFragment;
import com.ralreno.yiwen.fragment.home.TwoHourSolveRatefragment;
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
import com.ralreno.yiwen.ui.mine.BillDetailActivity;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.ChildViewPager;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.ScrollTopView;
import com.ralreno.yiwen.widget.SlideShufflingImagesView;
import com.ralreno.yiwen.widget.WebViewUI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 首页view
 *
 */
public class HomePageActivity extends FragmentBaseActivity implements
        OnNotiReceiver.NotiListener, ImData.OnDataChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Holds the first notice in the latest notice list whose IFREAD field is "1"; the
     * MESSAGE_QUERY_SUCCESS branch resets it to null before each search, so it is null whenever no
     * such notice exists.
     */
    private UnReadNoticeBean.NOTICELISTBean unReadNotice;
    /**
     * Starts as "0" but onCreate overwrites it from AccountData; qrySlideData shows the three
     * fixed slides only when it is "1", "2" or "3".
     */
    private String isAdmin = "0";
    /**
     * The initial "6" is replaced in onCreate by the value from AccountData, so only the account
     * value is ever read after creation.
     */
    private String leaderAdmin = "6";//领导视图权限
    /**
     * Message codes for mUIHandler. Each must stay distinct, because handleMessage dispatches on
     * msg.what alone; a message whose what matches no case, such as 0, falls to default and is
     * ignored.
     */
    private static final int MESSAGE_QUERY_SUCCESS = 100;
    private static final int MESSAGE_QUERY_FAIL = 101;
    private static final int QUERY_CAROUSE_SUCCESS = 102;
    private static final int QUERY_CAROUSE_FAIL = 103;
    private static final int QUESTION_OBSERVER_FAIL = 10003;
    private static final int QUESTION_OBSERVER_SUCCESS = 10004;
    private static final int QUESTION_MESSAGE = 10011;
    private static final int EXPERT_MESSAGE = 10012;
    private static final int FLOW_MESSAGE = 10013;
    private static final int QUESTION_ONLINE_MESSAGE = 10014;
    private static final int EXPERT_ONLINE_MESSAGE = 10015;
    private static final int FLOW_ONLINE_MESSAGE = 10016;
    private static final int INIT_MESSAGE = 10017;
    private static final int QUERY_ALL_DATA_SUCCESS = 10018;
    private static final int QUERY_ALL_DATA_FAIL = 10019;
    private static final int CIRCLE_MESSAGE = 10020;
    private static final int CIRCLE_ONLINE_MESSAGE = 10021;
    private static final int QUESTION_SUPPORT_MESSAGE = 10022;
    private static final int CLEAR_MSG_UPDATE_UI = 1024;
    /**
     * Replaced by each successful observer query; until then it is a fresh ObserverModelIndexData,
     * so onClick and the pager read that object's default fields.
     */
    private ObserverModelIndexData data;
    private SlideShufflingImagesView slideshowView;
    private ScrollTopView atv_gonggao;
    private WebViewUI leader_wv;
    private RelativeLayout rl_leader_view;
    private RelativeLayout rl_flow_list;
    private RelativeLayout rl_short_flow;
    private TextView tv_ques_unja;
    private TextView tv_ques_ja;
    private TextView tv_support_unja;
    private TextView tv_support_ja;
    private TextView tv_flow_unja;
    private TextView tv_flow_ja;
    private ImageView iv_left;
    private TextView notice_distribution_question;
    private TextView notice_distribution_sup_question;
    private TextView notice_myteam;
    private TextView expert_count;
    private TextView expert_rate;
    private TextView question_count;
    private TextView question_rate;
    private TextView shortflow_count;
    private TextView shortflow_rate;
    private ProgressBar wait_data;
    /***
     * 图片点
     **/
    private ImageView point_1, point_2, point_3;
    /**
     * Holds the three rate pages; refreshFragmetData casts list entries by index, so the page
     * order fixed in initObserverData must not change.
     */
    private ViewPager question_vPager;
    private ArrayList<Fragment> list;
    /**
     * Filled in setViews with point_1 to point_3 in order; setImageBackground relies on index i
     * matching pager page i.
     */
    private ArrayList<ImageView> tipsViewList;
    /**
     * True until the first successful observer result builds the pager; after that, results only
     * update the pager's current page.
     */
    private boolean first_init = true;
    /**
     * Index of the page last selected in the pager; reused by initObserverData so a later result
     * refreshes the page the user is looking at.
     */
    private int curPos = 0;
    /**
     * True from setCount until its QUERY_ALL_DATA result is handled, and while the activity is
     * paused; online-message cases in mUIHandler start a count query only when it is false.
     */
    private boolean refresh = false;
    /**
     * Shared by setViews, qrySlideData and the carousel handler cases; qrySlideData clears and
     * refills its picurlList on every resume.
     */
    private CarouselPicUrData carouselPicUrData = new CarouselPicUrData();
    RelativeLayout rl_search;
    ImageView home_logo;//logo
    ImageView default_image;//默认轮播图
    private ImageView iv_gonggao;//公告logo
    RelativeLayout rl_circle_list;
    LinearLayout knowleage, ll_four;//知识库和融合问卷
    RelativeLayout rl_questionnaire, rl_fill;
    String isInnerIP = "0";

    /**
     * Order matters here: the layout must be set before setViews looks up views, and tipsViewList
     * and list must exist before setViews adds the indicator dots. The receiver registered by
     * initNotiReciver is unregistered in onDestroy, which needs it to have been registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eask_main_page_activity);
        tipsViewList = new ArrayList<>();
        list = new ArrayList<>();
        data = new ObserverModelIndexData();
        // Account roles are read once per creation; qrySlideData later branches on isAdmin.
        isAdmin = AccountData.getInstance().getIsAdmin();
        leaderAdmin = AccountData.getInstance().getLeaderAdmin();
        setViews();
        // Starts the first count query with -1, so its success falls to the default arg1 branch
        // and refreshes every badge through InitMsg.
        setCount(-1);
        qryQuestionCount();
        initNotiReciver();
        getRoleByStaffId();

    }


    /**
     * Every resume requeries the slides, support counts, role, unread notices, per-type counts and
     * observer data, so returning from another screen shows fresh values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("home", "onResume");
        long showTime = new Date().getTime();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long start = format.parse("2021-1-1 08:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Rebuilds the banner list on the main thread from account role and showBill, without a
        // network call.
        qrySlideData();
        qryQuestionCount();
        getRoleByStaffId();
        qryUnReadList();
        // Calls the query directly rather than through setCount, so refresh is not set here; -1
        // again routes the result to InitMsg.
        queryAllCountForEverytype(-1);//def 未读数量统计
        queryObseerMainPageData();
        // Posts INIT_MESSAGE so the badges are redrawn from IMDataDB on the handler's turn, after
        // onResume returns.
        mUIHandler.sendEmptyMessage(INIT_MESSAGE);
        // Clears the flag set in onPause so that online IM events can trigger count queries again.
        refresh = false;
        // Paired with the removal in onPause, so IM change callbacks reach this screen only while
        // it is in the foreground.
        ImData.getInstance().addOnDataChangeListener(this);
    }

    /**
     * Setting refresh to true makes the online-message cases skip their count queries while the
     * screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refresh = true;
        // isInstanciated is checked first so getInstance is only reached when an ImData instance
        // already exists.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    /**
     * Removes the IM listener a second time, under the same isInstanciated guard, in case
     * onPause's removal did not take effect, then unregisters the notification receiver and tears
     * down the leader WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("Home", "onDestroy");
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
        // unregisterReceiver needs the receiver registered in onCreate through initNotiReciver;
        // Android throws IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(_OnNotiReceiver_updateUI);
        if (leader_wv != null) {
            ViewParent parent = leader_wv.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(leader_wv); // 如果leader_wv不是顶级，先从父视图移除
            }
            // The WebView is detached, stopped and stripped of its clients before destroy so no
            // callback reaches this activity during teardown; nulling the field keeps the
            // destroyed view from being reused.
            leader_wv.removeAllViews(); // 在leader_wv销毁前调用
            leader_wv.stopLoading();
            leader_wv.setWebChromeClient(null);
            leader_wv.setWebViewClient(null);
            leader_wv.destroy();
            leader_wv = null;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    /**
     * Serves pager pages straight from the list it is given. Only the two-argument constructor
     * sets list, and getItem and getCount both read it, so the one-argument form leaves an adapter
     * that cannot be used.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> list;

        public FragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Creates no fragments; the pager receives the same instances that refreshFragmetData
            // later casts and updates.
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Binds every view field, attaches click handlers for the notice icon, the knowledge base
     * entry and the questionnaire entry, sets entry visibility from account flags and finally
     * starts the upgrade-reminder request.
     */
    private void setViews() {
        home_logo = (ImageView) findViewById(R.id.home_logo);
        iv_gonggao = (ImageView) findViewById(R.id.iv_gonggao);
        home_logo.setImageDrawable(getResources().getDrawable(R.drawable.eask_logo));
        iv_gonggao.setImageDrawable(getResources().getDrawable(R.drawable.eask_notice));
        // 获取本地图片
        slideshowView = (SlideShufflingImagesView) findViewById(R.id.slideshowView);
        // The slideshow receives the shared picurlList and the imageViewClick listener before any
        // slides are loaded; qrySlideData fills the list on resume.
        slideshowView.initImageData(carouselPicUrData.picurlList, imageViewClick);
        atv_gonggao = (ScrollTopView) findViewById(R.id.atv_gonggao);
        rl_leader_view = (RelativeLayout) findViewById(R.id.rl_leader_view);

        tv_ques_unja = (TextView) findViewById(R.id.tv_ques_unja);
        tv_ques_ja = (TextView) findViewById(R.id.tv_ques_ja);
        tv_support_unja = (TextView) findViewById(R.id.tv_support_unja);
        tv_support_ja = (TextView) findViewById(R.id.tv_support_ja);
        tv_flow_unja = (TextView) findViewById(R.id.tv_flow_unja);
        tv_flow_ja = (TextView) findViewById(R.id.tv_flow_ja);


        iv_left = (ImageView) findViewById(R.id.iv_left);
        // Opens the notice web page and passes previous="List" as an extra for that screen to
        // read.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, NoticeWebviewActivity.class);
                intent.putExtra("previous", "List");
                startActivity(intent);
            }
        });
        notice_distribution_question = (TextView) findViewById(R.id.notice_distribution_question);

        notice_distribution_sup_question = (TextView) findViewById(R.id.notice_distribution_sup_question);
        notice_myteam = (TextView) findViewById(R.id.notice_myteam);
        expert_count = (TextView) findViewById(R.id.expert_count);
        expert_rate = (TextView) findViewById(R.id.expert_rate);
        question_count = (TextView) findViewById(R.id.question_count);
        question_rate = (TextView) findViewById(R.id.question_rate);
        shortflow_count = (TextView) findViewById(R.id.shortflow_count);
        shortflow_rate = (TextView) findViewById(R.id.shortflow_rate);
        question_vPager = (ViewPager) findViewById(R.id.question_vPager);
        wait_data = (ProgressBar) findViewById(R.id.wait_data);
        point_1 = (ImageView) findViewById(R.id.point_1);
        point_2 = (ImageView) findViewById(R.id.point_2);
        point_3 = (ImageView) findViewById(R.id.point_3);
        // The add order sets which dot belongs to which pager page: index 0 is point_1, index 2 is
        // point_3.
        tipsViewList.add(point_1);
        tipsViewList.add(point_2);
        tipsViewList.add(point_3);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        default_image = (ImageView) findViewById(R.id.default_image);
        rl_circle_list = (RelativeLayout) findViewById(R.id.rl_circle_list);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);


        //融合问卷入口是否显示
        rl_questionnaire = (RelativeLayout) findViewById(R.id.rl_questionnaire);
        rl_fill = (RelativeLayout) findViewById(R.id.rl_fill);

        // ll_four and rl_questionnaire are shown or hidden together, so the container is hidden
        // whenever the questionnaire entry is off.
        if (AccountData.getInstance().getQuestionnaireOpenState()) {//如果支持状态开放，则呈现出来
            ll_four.setVisibility(View.VISIBLE);
            rl_questionnaire.setVisibility(View.VISIBLE);
        } else {
            rl_questionnaire.setVisibility(View.GONE);
            ll_four.setVisibility(View.GONE);
        }

        //知识库入口是否显示
        knowleage = (LinearLayout) findViewById(R.id.knowleage);
        // The knowledge entry keeps its click listener even when hidden; GONE stops it from
        // receiving taps.
        if (AccountData.getInstance().getKnowledgeOpenState()){//如果支持状态开放，则呈现出来
            knowleage.setVisibility(View.VISIBLE);
        } else {
            knowleage.setVisibility(View.GONE);
        }
        knowleage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, KnowledgeActivity.class);
                startActivity(intent);
            }
        });
        rl_questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, MyQuestionnaireActivity.class);
                startActivity(intent);
            }
        });

        // Runs last so that it reads the device id only after all views are bound.
        showUpgradeReminder();

    }

    /**
     * 获取登录用户信息
     */
    private void getRoleByStaffId() {
        // Posts the session token and staff id as JSON and uses the response only to show or hide
        // the circle list entry. A progress dialog is shown when the request starts and hidden in
        // onFinish, so it closes on both success and failure.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        final RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObject);
        //0  获取本人回掉成功
        HttpRequest.post(Api.GetRoleByStaffId, params, new BaseHttpRequestCallback<GetRoleByStaffIdBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(GetRoleByStaffIdBean response) {
                super.onSuccess(response);
                if (response != null) {
                    // Only status "0" is acted on; any other status, or a null response, leaves
                    // the circle list as it was.
                    if ("0".equals(response.getStatus())) {
                        // "1" uses INVISIBLE rather than GONE, so the entry keeps its space in the
                        // layout; an IsFrontLine value other than "1" or "0" changes nothing.
                        if ("1".equals(response.getIsFrontLine())) {
                            rl_circle_list.setVisibility(View.INVISIBLE);
                        } else if ("0".equals(response.getIsFrontLine())) {
                            rl_circle_list.setVisibility(View.VISIBLE);
                        }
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

    /**
     * 远程升级提示弹窗
     */
    private void showUpgradeReminder() {
        // Sends the device id as resource_no and, when the server answers with is_show "Y", shows
        // a dialog with the returned theme and description. getDeviceId requires the
        // READ_PHONE_STATE permission.
        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        final RequestParams requestParams = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resource_no", deviceId);
        requestParams.applicationJson(jsonObject);
        HttpRequest.post(Api.addSusRel, requestParams, new BaseHttpRequestCallback<AddSusRelBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("正在加载", false);
            }

            @Override
            public void onSuccess(AddSusRelBean response) {
                super.onSuccess(response);
                // A null status or any status other than "0" shows the server's desc as a toast
                // instead of the dialog.
                if (StringUtils2.isNull(response.getStatus()) || !response.getStatus().equals("0")) {
                    toastToMessage(response.getDesc());
                } else {
                    if ("Y".equals(response.getData().getIs_show())) {
                        View upgrade_layout = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.upload_dialog_view, null);
                        TextView tv_cancel = (TextView) upgrade_layout.findViewById(R.id.tv_cancel);
                        TextView tips = (TextView) upgrade_layout.findViewById(R.id.tips);
                        TextView detail = (TextView) upgrade_layout.findViewById(R.id.detail);
                        tips.setText(response.getData().getSuspend_theme());
                        detail.setText(response.getData().getSuspend_desc());
                        tv_cancel.setText("知道了");
                        // cusDialog is final so the cancel button's click listener below can
                        // dismiss this same instance.
                        final CusDialog cusDialog = new CusDialog(HomePageActivity.this,R.style.CustomProgressDialog);
                        cusDialog.showDialog(upgrade_layout, 0, 0, 0, false);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cusDialog.dismiss();
                            }
                        });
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

    /**
     * 查询统计支撑问题列表中各类型数量
     */
    private void qryQuestionCount() {
        // Posts token and staff id and writes the unclosed and closed support totals into the two
        // support labels, e.g. totals 3 and 12 become "未结案3单" and "已结案12单".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        final RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObject);
        HttpRequest.post(Api.qryQuestionCount, params, new BaseHttpRequestCallback<SupportListBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(SupportListBean response) {
                super.onSuccess(response);
                if (response != null) {
                    if ("0".equals(response.getStatus())) {
                        tv_support_unja.setText("未结案" + response.getUndoneTotal_1() + "单");
                        tv_support_ja.setText("已结案" + response.getDoneTotal_1() + "单");
                    } else {
                        // A non-"0" status shows the server desc in a dialog; a null response is
                        // ignored and the labels keep their old text.
                        showDialogForToast(response.getDesc());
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

    /**
     * Keeps curPos in step with the visible page, then pushes the latest data into that page's
     * fragment and moves the red indicator dot to it.
     */
    @Override
    public void onPageSelected(int position) {
        curPos = position;
        refreshFragmetData(curPos);
        setImageBackground(position);
    }

    /**
     * Builds the same three-page pager as the first branch of initObserverData, but with fragments
     * that receive no arguments.
     */
    private void initViewPager() {
        QuestionSatisfiedRateFragment questionSatisfiedRateFragment = new QuestionSatisfiedRateFragment();
        TwoHourSolveRatefragment twoHourSolveRatefragment = new TwoHourSolveRatefragment();
        FiveMinutesResponeRatefragment fiveMinutesResponeRatefragment = new FiveMinutesResponeRatefragment();
        list = new ArrayList<>();
        list.add(questionSatisfiedRateFragment);
        list.add(twoHourSolveRatefragment);
        list.add(fiveMinutesResponeRatefragment);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);
        question_vPager.setAdapter(adapter);
        question_vPager.setCurrentItem(0);
        question_vPager.setOnPageChangeListener(this);
    }

    private void initObserverData() {
        // The first call formats the rates through percentString and builds the pager with
        // arguments. Later calls format the rate labels the same way and only push new
        // values into the fragment on the current page.
        if (first_init) {
            // The progress bar stays up and the pager hidden until the first successful observer
            // result arrives here.
            wait_data.setVisibility(View.GONE);
            question_vPager.setVisibility(View.VISIBLE);
            expert_count.setText(data.fe_total + "单");
            expert_rate.setText(StringUtils2.percentString(data.fe_solution, 1));
            question_count.setText(data.q_total + "单");
            question_rate.setText(StringUtils2.percentString(data.q_solution, 1));
            shortflow_count.setText(data.sp_total + "单");
            shortflow_rate.setText(StringUtils2.percentString(data.sp_solution, 1));

            QuestionSatisfiedRateFragment questionSatisfiedRateFragment = new QuestionSatisfiedRateFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("init", true);
            //第一个百分比
            bundle.putFloat("f_rate", Float.valueOf(data.q_sat == null ? "0.0" : StringUtils2.percentString(data.q_sat, 1).replace("%", "")));
            //第二个百分比
            bundle.putFloat("s_rate", Float.valueOf(data.q_2h_solution == null ? "0.0" : StringUtils2.percentString(data.q_2h_solution, 1).replace("%", "")));
            //第三个百分比
            bundle.putFloat("t_rate", Float.valueOf(data.q_5m_res == null ? "0.0" : StringUtils2.percentString(data.q_5m_res, 1).replace("%", "")));
            //第一个title
            bundle.putString("f_title", "满意率");
            //第二个title
            bundle.putString("s_title", "解决率");
            //第三个title
            bundle.putString("t_title", "5分钟响应率");

            // All three count arguments carry the same question total, q_total.
            bundle.putString("f_count", data.q_total);
            bundle.putString("s_count", data.q_total);
            bundle.putString("t_count", data.q_total);
            questionSatisfiedRateFragment.setArguments(bundle);
            TwoHourSolveRatefragment twoHourSolveRatefragment = new TwoHourSolveRatefragment();
            FiveMinutesResponeRatefragment fiveMinutesResponeRatefragment = new FiveMinutesResponeRatefragment();

            list = new ArrayList<>();
            list.add(questionSatisfiedRateFragment);
            list.add(twoHourSolveRatefragment);
            list.add(fiveMinutesResponeRatefragment);
            FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list);
            question_vPager.setAdapter(adapter);
            question_vPager.setCurrentItem(0);
            question_vPager.setOnPageChangeListener(this);
            // Cleared only after the adapter is in place, so every later result takes the else
            // branch and relies on list already holding the three fragments.
            first_init = false;
        } else {
            expert_count.setText(data.fe_total + "单");
            expert_rate.setText(StringUtils2.percentString(data.fe_solution, 1));
            question_count.setText(data.q_total + "单");
            question_rate.setText(StringUtils2.percentString(data.q_solution, 1));
            shortflow_count.setText(data.sp_total + "单");
            shortflow_rate.setText(StringUtils2.percentString(data.sp_solution, 1));
            refreshFragmetData(curPos);
        }
    }

    /**
     * Each page's fragment receives the three rates (satisfaction, two-hour solution, five-minute
     * response) with the question total and a title per circle. The page's own circle also gets
     * the other two rates as extra arguments: on page 1 the second circle receives q_sat and
     * q_5m_res as well. A position outside 0 to 2 does nothing.
     */
    private void refreshFragmetData(int position) {
        if (position == 0) {
            // The cast matches the order set in initObserverData; reordering that list would make
            // these casts throw ClassCastException.
            QuestionSatisfiedRateFragment questionSatisfiedRateFragment = (QuestionSatisfiedRateFragment) list.get(position);
            questionSatisfiedRateFragment.initCircleFirstData(Float.valueOf(data.q_sat == null ? "0.0" : StringUtils2.percentString(data.q_sat, 1).replace("%", "")), data.q_total, "满意率"
                    , Float.valueOf(data.q_2h_solution == null ? "0.0" : StringUtils2.percentString(data.q_2h_solution, 1).replace("%", ""))
                    , Float.valueOf(data.q_5m_res == null ? "0.0" : StringUtils2.percentString(data.q_5m_res, 1).replace("%", "")));
            questionSatisfiedRateFragment.initCircleSecondData(Float.valueOf(data.q_2h_solution == null ? "0.0" : StringUtils2.percentString(data.q_2h_solution, 1).replace("%", "")), data.q_total, "解决率");
            questionSatisfiedRateFragment.initCircleThirdData(Float.valueOf(data.q_5m_res == null ? "0.0" : StringUtils2.percentString(data.q_5m_res, 1).replace("%", "")), data.q_total, "5分钟响应率");
        } else if (position == 1) {
            TwoHourSolveRatefragment twoHourSolveRatefragment = (TwoHourSolveRatefragment) list.get(position);
            twoHourSolveRatefragment.initCircleFirstData(Float.valueOf(data.q_sat == null ? "0.0" : StringUtils2.percentString(data.q_sat, 1).replace("%", "")), data.q_total, "满意率");
            twoHourSolveRatefragment.initCircleSecondData(Float.valueOf(data.q_2h_solution == null ? "0.0" : StringUtils2.percentString(data.q_2h_solution, 1).replace("%", "")), data.q_total, "解决率"
                    , Float.valueOf(data.q_sat == null ? "0.0" : StringUtils2.percentString(data.q_sat, 1).replace("%", "")), Float.valueOf(data.q_5m_res == null ? "0.0" : StringUtils2.percentString(data.q_5m_res, 1).replace("%", "")));
            twoHourSolveRatefragment.initCircleThirdData(Float.valueOf(data.q_5m_res == null ? "0.0" : StringUtils2.percentString(data.q_5m_res, 1).replace("%", "")), data.q_total, "5分钟响应率");
        } else if (position == 2) {
            FiveMinutesResponeRatefragment fiveMinutesResponeRatefragment = (FiveMinutesResponeRatefragment) list.get(position);
            fiveMinutesResponeRatefragment.initCircleFirstData(Float.valueOf(data.q_sat == null ? "0.0" : StringUtils2.percentString(data.q_sat, 1).replace("%", "")), data.q_total, "满意率");
            fiveMinutesResponeRatefragment.initCircleSecondData(Float.valueOf(data.q_2h_solution == null ? "0.0" : StringUtils2.percentString(data.q_2h_solution, 1).replace("%", "")), data.q_total, "解决率");
            fiveMinutesResponeRatefragment.initCircleThirdData(Float.valueOf(data.q_5m_res == null ? "0.0" : StringUtils2.percentString(data.q_5m_res, 1).replace("%", ""))
                    , data.q_total, "5分钟响应率", Float.valueOf(data.q_sat == null ? "0.0" : StringUtils2.percentString(data.q_sat, 1).replace("%", "")), Float.valueOf(data.q_2h_solution == null ? "0.0" : StringUtils2.percentString(data.q_2h_solution, 1).replace("%", "")));
        }
    }

    /**
     * Dispatches on the clicked view's id; ids not listed do nothing. The three statistics entries
     * open StatisticsChartActivity with a type code ("4" questions, "3" experts, "5" short flows)
     * and the total and solution rate from the latest observer data.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_raise_question:
                startActivity(new Intent(HomePageActivity.this, QuestionRaiseAcitvity.class));
                break;
            //查找专家
            case R.id.rl_find_expert:
                startActivity(new Intent(HomePageActivity.this, FindSupportActivity.class));
                break;
            case R.id.rl_circle_list:
                startActivity(new Intent(HomePageActivity.this, SupportMyTeamListActivity.class));
                break;
            //问题单列表
            case R.id.rl_question_list:
                // The question list is opened for a result with request code 1.
                startActivityForResult(new Intent(HomePageActivity.this, QuestionTabListActivity2.class), 1);
                break;
            //支撑单列表
            case R.id.rl_sup_list:
                startActivity(new Intent(HomePageActivity.this, SupportListActivity.class));
                break;
            case R.id.rl_flow_list:
                startActivity(new Intent(HomePageActivity.this, ShortFlowTabListActivity.class));
                break;
            case R.id.rl_raisequestion:
                intent = new Intent(this, StatisticsChartActivity.class);
                intent.putExtra("count", data.q_total);
                intent.putExtra("th_rate", data.q_solution);
                intent.putExtra("s_rate", data.q_solution);
                intent.putExtra("fm_rate", data.q_solution);
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case R.id.rl_findexpert:
                intent = new Intent(this, StatisticsChartActivity.class);
                intent.putExtra("count", data.fe_total);
                intent.putExtra("th_rate", data.fe_solution);
                intent.putExtra("s_rate", data.fe_solution);
                intent.putExtra("fm_rate", data.fe_solution);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.rl_short_flow:
                intent = new Intent(this, StatisticsChartActivity.class);
                intent.putExtra("count", data.sp_total);
                intent.putExtra("th_rate", data.sp_solution);
                intent.putExtra("s_rate", data.sp_solution);
                intent.putExtra("fm_rate", data.sp_solution);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
            case R.id.rl_search:
                // Constants.DEBUG decides the target: debug builds open AAAAAATESTActivity, other
                // builds open WebViewSearchActivity.
                if (Constants.DEBUG) {
                    startActivity(new Intent(this, AAAAAATESTActivity.class));
                } else {
                    intent = new Intent(this, WebViewSearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.default_image:
                // The extra tells the main activity from AppUtil which state to switch to, here
                // AppCentre.
                intent = AppUtil.getMainActIntent(this);
                intent.putExtra("ActivityWillSwitch", Constants2.ActivityState.AppCentre);
                startActivity(intent);
                break;

        }

    }

    /**
     * Sets refresh before the query starts so that online IM events arriving meanwhile do not
     * start duplicate queries; whichPage travels as arg1 and picks which badges are redrawn when
     * the result arrives.
     */
    public void setCount(final int whichPage) {
        refresh = true;
        queryAllCountForEverytype(whichPage);
    }

    /**
     * Created while the activity is constructed, so messages are handled on the main thread and
     * views may be touched here. Background threads and callbacks send messages to it instead of
     * updating views themselves.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_QUERY_SUCCESS:
                    ArrayList<UnReadNoticeBean.NOTICELISTBean> noticeList = (ArrayList<UnReadNoticeBean.NOTICELISTBean>) msg.obj;
                    // The ticker always receives the full list, even when no notice is flagged for
                    // the pop-up.
                    atv_gonggao.setData(noticeList);
                    unReadNotice = null; // a notice read since the last query pops up no more
                    if (noticeList != null && noticeList.size() > 0) {
                        // Stops at the first notice whose IFREAD is "1", so at most one notice
                        // pops up per query result.
                        for (int i = 0; i < noticeList.size(); i++) {
                            UnReadNoticeBean.NOTICELISTBean data = noticeList.get(i);
                            if ("1".equals(data.getIFREAD())) {
                                unReadNotice = data;
                                break;
                            }
                        }

                        if (unReadNotice != null) {
                            // Captures the notice in a final local, so the read call reports this
                            // notice even if a later query replaces unReadNotice before the button
                            // is pressed.
                            final UnReadNoticeBean.NOTICELISTBean shownNotice = unReadNotice;
                            //弹出未读公告
                            DialogUtils.showOneTipDialog(mContext, unReadNotice.getTITLE(), unReadNotice.getNOTICE_CONTENT(), "我知道了", new AlertDialogListener() {
                                @Override
                                public void rightClick() {
                                    //消息已读
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The read report runs on its own thread because
                                            // NetInterface_YiWen calls block, and the dialog's
                                            // click arrives on the main thread.
                                            NetInterfaceStatusDataStruct dataStruct = new NetInterface_YiWen(HomePageActivity.this).readNotice(shownNotice.getID());
                                            boolean issucess = "0".equals(dataStruct.getStatus());
                                        }
                                    }).start();
                                }

                                @Override
                                public void leftClick() {

                                }
                            });

                        }
                    }
                    break;

                case MESSAGE_QUERY_FAIL:
                    // A failed query clears the ticker by giving it an empty list instead of
                    // leaving old notices.
                    ArrayList<UnReadNoticeBean.NOTICELISTBean> list = new ArrayList();
                    atv_gonggao.setData(list);
                    break;

                case QUERY_CAROUSE_SUCCESS:
                    carouselPicUrData = (CarouselPicUrData) msg.obj;
                    // A non-empty picture list shows the slideshow; an empty or null list falls
                    // back to the single default image.
                    if (carouselPicUrData.picurlList != null && carouselPicUrData.picurlList.size() > 0) {
                        slideshowView.setVisibility(View.VISIBLE);
                        default_image.setVisibility(View.GONE);
                        slideshowView.setImageResIds(carouselPicUrData.picurlList);
                    } else {
                        slideshowView.setVisibility(View.GONE);
                        default_image.setVisibility(View.VISIBLE);
                    }
                    break;

                case QUERY_CAROUSE_FAIL:
                    slideshowView.setVisibility(View.GONE);
                    default_image.setVisibility(View.VISIBLE);
                    break;
                case QUESTION_OBSERVER_SUCCESS:
                    initObserverData();
                    break;
                case QUESTION_ONLINE_MESSAGE:
                    // Each online event starts a count query with its own page number (1
                    // questions, 2 experts, 3 flows, 4 circle) unless one is pending or the screen
                    // is paused.
                    if (!refresh)
                        setCount(1);
                    break;
                case CIRCLE_ONLINE_MESSAGE:
                    if (!refresh)
                        setCount(4);
                    break;
                case EXPERT_ONLINE_MESSAGE:
                    if (!refresh)
                        setCount(2);
                    break;
                case FLOW_ONLINE_MESSAGE:
                    if (!refresh)
                        setCount(3);
                    break;
                case INIT_MESSAGE:
                    InitMsg();
                    break;
                case CLEAR_MSG_UPDATE_UI:
                    InitMsg();
                    break;
                case QUESTION_OBSERVER_FAIL:
                    break;
                case QUESTION_MESSAGE:
                    updateQuestionMsg();
                    break;
                case CIRCLE_MESSAGE:
                    updateCircleMsg();
                    break;
                case QUESTION_SUPPORT_MESSAGE:
                    updateQuestionSupportMsg();
                    break;
                case QUERY_ALL_DATA_SUCCESS:
                    // Clearing refresh here ends the pending-query state set by setCount, so the
                    // next online event can query again.
                    refresh = false;
                    if (msg.obj != null) {
                        EaskIndexTypeData dataModel = (EaskIndexTypeData) msg.obj;
                        tv_ques_unja.setText("未结案" + dataModel.q_unclosed + "单");
                        tv_ques_ja.setText("已结案" + dataModel.q_closed + "单");
                        tv_flow_unja.setText("未评价" + dataModel.sp_unevaluated + "单");
                        tv_flow_ja.setText("已评价" + dataModel.sp_evaluated + "单");
                        // arg1 comes from the which argument of queryAllCountForEverytype: 1
                        // redraws the question badge, 2 or 3 redraw nothing, 4 calls
                        // updateCircleMsg, and anything else (such as -1 from onCreate and
                        // onResume) redraws all badges through InitMsg.
                        if (msg.arg1 == 1) {//问题单数据刷新
                            updateQuestionMsg();
                        } else if (msg.arg1 == 2 || msg.arg1 == 3) {//进阶专家和短流程不刷新角标
                        } else if (msg.arg1 == 4) {
                            updateCircleMsg();
                        } else {
                            InitMsg();
                        }
                    }
                    break;
                case QUERY_ALL_DATA_FAIL:
                    // The failure text placed in msg.obj is not shown; the labels simply fall back
                    // to zero counts.
                    refresh = false;
                    tv_ques_unja.setText("未结案0单");
                    tv_ques_ja.setText("已结案0单");
                    tv_flow_unja.setText("未评价0单");
                    tv_flow_ja.setText("已评价0单");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Redraws the support and team badges, then the question badge from list type "0". A badge
     * shows its exact count up to 99, "99+" above that, and is hidden at zero: 5 shows "5", 120
     * shows "99+".
     */
    public void InitMsg() {
        updateQuestionSupportMsg();

        int noticationCount = IMDataDB.getInstance().qryListTypeNoReadNUm("0");//普通问题单
        if (noticationCount > 0) {
            notice_distribution_question.setVisibility(View.VISIBLE);
            if (noticationCount <= 99)
                notice_distribution_question.setText(String.valueOf(noticationCount));
            else
                notice_distribution_question.setText("99+");
        } else
            notice_distribution_question.setVisibility(View.GONE);
    }

    /**
     * Asks for the observer summary through NetInterfaceWithUI_YiWen; its finish callback stores
     * the result in data and posts QUESTION_OBSERVER_SUCCESS, which builds or refreshes the pager.
     * Any other status posts QUESTION_OBSERVER_FAIL.
     */
    public void queryObseerMainPageData() {
        try {

            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct dataStruct) {
                    String status = dataStruct.getStatus();
                    Message ms = Message.obtain();
                    if ("0".equals(status)) {
                        // data is replaced before the message is posted, so initObserverData reads
                        // the new values through the field rather than from msg.obj.
                        data = (ObserverModelIndexData) dataStruct.getObj();
                        ms.what = QUESTION_OBSERVER_SUCCESS;
                        ms.obj = data;
                        mUIHandler.sendMessage(ms);
                    } else {
                        ms.what = QUESTION_OBSERVER_FAIL;
                        mUIHandler.sendMessage(ms);
                    }

                }
            }).queryObseverMainPageData();
        } catch (Exception e) {
            // An exception thrown while starting the query is caught here; getStackTrace only
            // reads the trace, so nothing is logged.
            e.getStackTrace();
        }
    }

    /**
     * 查询公告
     */
    public void qryAnnouncementList(final String NoticeTitle, final String ifRead) {
        // Runs the notice search off the main thread and reports through the same
        // MESSAGE_QUERY_SUCCESS and MESSAGE_QUERY_FAIL codes as qryUnReadList, so the ticker and
        // pop-up handling are shared.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NetInterfaceStatusDataStruct dataStruct = new NetInterface_YiWen(HomePageActivity.this).qryNoticeList(NoticeTitle, ifRead);
                if ("0".equals(dataStruct.getStatus())) {
                    Message message = new Message();
                    message.what = MESSAGE_QUERY_SUCCESS;
                    message.obj = dataStruct.getObj();
                    mUIHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = MESSAGE_QUERY_FAIL;

                    mUIHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 查询未读公告
     */
    public void qryUnReadList() {
        // Fetches unread notices on a new thread; status "0" sends the list as msg.obj and any
        // other status sends MESSAGE_QUERY_FAIL, which empties the ticker. Called on resume and
        // whenever the "gonggao" table changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetInterfaceStatusDataStruct dataStruct = new NetInterface_YiWen(HomePageActivity.this).qryUnReadNoticeList();
                if ("0".equals(dataStruct.getStatus())) {
                    Message message = new Message();
                    message.what = MESSAGE_QUERY_SUCCESS;
                    message.obj = dataStruct.getObj();
                    mUIHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = MESSAGE_QUERY_FAIL;

                    mUIHandler.sendMessage(message);
                }
            }
        }).start();
    }

    public void updateCircleMsg() {
    }

    /**
     * 根据页面位置设置指示点
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Marks the dot at selectItems with point_red and every other dot with
        // page_indicator_focused; for example page 1 turns point_2 red. An index of 3 or more
        // leaves no dot red.
        for (int i = 0; i < tipsViewList.size(); i++) {
            if (i == selectItems) {
                tipsViewList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.point_red));
            } else {
                tipsViewList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
            }
        }
    }

    /**
     * 查询问题列表各类型单数量
     */
    public void queryAllCountForEverytype(final int which) {
        // Fetches per-type counts on a new thread. Success carries the data and the caller's which
        // value in arg1; failure carries the server message, or a default text when it is empty,
        // and the QUERY_ALL_DATA_FAIL code. Exactly one message is sent per call.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NetInterfaceStatusDataStruct dataStruct = new NetInterface_YiWen(HomePageActivity.this).queryAllCountForEverytype();
                Message message = new Message();
                if ("0".equals(dataStruct.getStatus())) {
                    message.what = QUERY_ALL_DATA_SUCCESS;
                    message.arg1 = which;
                    message.obj = dataStruct.getObj();

                } else {
                    message.obj = StringUtils2.isNull(dataStruct.getMessage()) ? "服务端异常，请稍后再试"
                            : dataStruct.getMessage();
                    message.what = QUERY_ALL_DATA_FAIL;
                }
                mUIHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Only the "CLEAR_MSG_UPDATE_UI" command is acted on; it is turned into a handler message so
     * the badge redraw runs on the main thread.
     */
    @Override
    public void finishNoti(String cmd) {
        super.finishNoti(cmd);
        if ("CLEAR_MSG_UPDATE_UI".equals(cmd)) {
            Message msg = new Message();
            msg.what = CLEAR_MSG_UPDATE_UI;
            mUIHandler.sendMessage(msg);
        }

    }

    /**
     * Created and registered by initNotiReciver and unregistered in onDestroy.
     */
    private OnNotiReceiver _OnNotiReceiver_updateUI;

    /**
     * The same "CLEAR_MSG_UPDATE_UI" string is the listener key, the broadcast action and the
     * value finishNoti compares against; all three must stay equal for broadcasts to reach
     * finishNoti.
     */
    private void initNotiReciver() {
        _OnNotiReceiver_updateUI = new OnNotiReceiver();
        _OnNotiReceiver_updateUI.addNotiListener("CLEAR_MSG_UPDATE_UI", this);
        IntentFilter intentFilter = new IntentFilter("CLEAR_MSG_UPDATE_UI");
        registerReceiver(_OnNotiReceiver_updateUI, intentFilter);

    }

    /**
     * Splits the table name on "_" and reads index 2 as the bound phone number and index 3 as a
     * close flag; "yiwen_1_P_0" gives "P" and "0". Shorter names yield empty strings, so they
     * never match the account's number.
     */
    @Override
    public void onDataChangedRefeshOnline(String table, String nr, SIXmppMessage simsg) {
        // 刷新运行中
        String[] groupInfo = table.split("_");
        String bindPhoneNumber = groupInfo != null && groupInfo.length > 2 ? groupInfo[2].trim() : "";
        String isClose = groupInfo != null && groupInfo.length > 3 ? groupInfo[3].trim() : "";
        if (bindPhoneNumber.equals(AccountData.getInstance().getBindphonenumber()) && isClose.equals("0")) {
            Message message = new Message();
            // Markers are checked in order "yw_2_", "yiwen_1_", "yiwen_0_"; when none matches, the
            // message keeps what 0 and the handler ignores it.
            if (table.indexOf("yw_2_") != -1) {

                message.what = EXPERT_ONLINE_MESSAGE;
            } else if (table.indexOf("yiwen_1_") != -1) {

                message.what = QUESTION_ONLINE_MESSAGE;
            } else if (table.indexOf("yiwen_0_") != -1) {

                message.what = FLOW_ONLINE_MESSAGE;
            }

            mUIHandler.sendMessage(message);
        }
        // Checked apart from the phone and close-flag test, so every "yiwen_6_" table change posts
        // CIRCLE_ONLINE_MESSAGE.
        if (table.indexOf("yiwen_6_") != -1) {
            mUIHandler.sendEmptyMessage(CIRCLE_ONLINE_MESSAGE);
        }
    }

    /**
     * "gonggao" changes requery unread notices. Other tables are parsed like
     * onDataChangedRefeshOnline: a "yiwen_1_" table for the account's bound number with close flag
     * "0" redraws the question badge, while "yiwen_6_" and "yiwen_8_" tables post their badge
     * messages whatever the number.
     */
    @Override
    public void onDataChanged(String table, SIXmppMessage simsg) {
        // 刷新运行中
        if ("gonggao".equals(table)) {
            qryUnReadList();
        } else {
            // The count is only logged; the badges are redrawn from IMDataDB later in the handler.
            int noticationCount = IMDataDB.getInstance().qryMessageCount(table);
            LogUtils.e("noticationCount=" + noticationCount);
            String[] groupInfo = table.split("_");
            String bindPhoneNumber = groupInfo != null && groupInfo.length > 2 ? groupInfo[2].trim() : "";
            String isClose = groupInfo != null && groupInfo.length > 3 ? groupInfo[3].trim() : "";
            if (bindPhoneNumber.equals(AccountData.getInstance().getBindphonenumber()) && isClose.equals("0")) {
                Message message = new Message();
                if (table.indexOf("yiwen_1_") != -1) {

                    message.what = QUESTION_MESSAGE;
                    mUIHandler.sendMessage(message);
                }

            }
            if (table.indexOf("yiwen_6_") != -1) {
                mUIHandler.sendEmptyMessage(CIRCLE_MESSAGE);
            }
            if (table.indexOf("yiwen_8_") != -1) {
                mUIHandler.sendEmptyMessage(QUESTION_SUPPORT_MESSAGE);
            }
        }

    }

    /**
     * Reads unread counts for list types "9" and "10" and drives the support-question and my-team
     * badges with the same rule as the question badge: hidden at 0, the number up to 99, "99+"
     * above.
     */
    public void updateQuestionSupportMsg() {

        int noticationCount = IMDataDB.getInstance().qryListTypeNoReadNUm("9");
        int noticationCount1 = IMDataDB.getInstance().qryListTypeNoReadNUm("10");
        if (noticationCount > 0) {
            notice_distribution_sup_question.setVisibility(View.VISIBLE);
            if (noticationCount <= 99)
                notice_distribution_sup_question.setText(noticationCount + "");
            else
                notice_distribution_sup_question.setText("99+");
        } else
            notice_distribution_sup_question.setVisibility(View.GONE);

        if (noticationCount1 > 0) {
            notice_myteam.setVisibility(View.VISIBLE);
            if (noticationCount1 <= 99)
                notice_myteam.setText(noticationCount1 + "");
            else
                notice_myteam.setText("99+");
        } else
            notice_myteam.setVisibility(View.GONE);

    }

    /**
     * Redraws only the question badge from list type "0"; called from the QUESTION_MESSAGE case
     * and for count results with arg1 1.
     */
    public void updateQuestionMsg() {
        int noticationCount = IMDataDB.getInstance().qryListTypeNoReadNUm("0");
        LogUtils.e(TAG, "Home 未读数标：" + noticationCount);
        if (noticationCount > 0) {
            notice_distribution_question.setVisibility(View.VISIBLE);
            if (noticationCount <= 99)
                notice_distribution_question.setText(noticationCount + "");
            else
                notice_distribution_question.setText("99+");
        } else
            notice_distribution_question.setVisibility(View.GONE);

    }


    /**
     * 查询轮播图
     */
    public void qrySlideData() {
        // Clearing first keeps slides from piling up across resumes, since this runs on every
        // onResume. Accounts with isAdmin "1", "2" or "3" get three fixed slides plus the bill
        // slide when showBill is true; other accounts get only the bill slide, or the default
        // image when showBill is false.
        carouselPicUrData.picurlList.clear();
        //专家账号
        if ("1".equals(isAdmin) || "2".equals(isAdmin) || "3".equals(isAdmin)) {
            slideshowView.setVisibility(View.VISIBLE);
            default_image.setVisibility(View.GONE);

            PicurlData bannerBean = new PicurlData();
            bannerBean.pic = R.drawable.slide_one;
            carouselPicUrData.picurlList.add(bannerBean);

            PicurlData bannerBean1 = new PicurlData();
            bannerBean1.pic = R.drawable.slide_two;
            carouselPicUrData.picurlList.add(bannerBean1);

            PicurlData bannerBean2 = new PicurlData();
            bannerBean2.pic = R.drawable.slide_three;
            carouselPicUrData.picurlList.add(bannerBean2);
            if (showBill) {
                PicurlData bannerBean3 = new PicurlData();
                bannerBean3.pic = R.drawable.slide_bill;
                carouselPicUrData.picurlList.add(bannerBean3);
            }
        } else {
            //非专家
            if (showBill) {
                slideshowView.setVisibility(View.VISIBLE);
                default_image.setVisibility(View.GONE);
                PicurlData bannerBean3 = new PicurlData();
                bannerBean3.pic = R.drawable.slide_bill;
                carouselPicUrData.picurlList.add(bannerBean3);
            } else {
                slideshowView.setVisibility(View.GONE);
                default_image.setVisibility(View.VISIBLE);
            }
        }
        // Called in every branch, so when the list is empty the slideshow receives an empty list
        // even though it is hidden.
        slideshowView.setImageResIds(carouselPicUrData.picurlList);
    }

    /**
     * Read by qrySlideData to decide whether the bill slide is added.
     */
    boolean showBill = false;

    /**
     * 轮播图点击事件类
     */
    ChildViewPager.OnSingleTouchListener imageViewClick = new ChildViewPager.OnSingleTouchListener() {

        @Override
        public void onSingleTouch(View v) {
            // The slide is identified by its drawable id: the bill slide opens BillDetailActivity
            // with openDialog true, and every other slide opens LeaderViewActivity. canclePlay is
            // then called on the slideshow after either activity starts.
            if (slideshowView.getItemData().pic == R.drawable.slide_bill) {

                Intent intent = new Intent(HomePageActivity.this, BillDetailActivity.class);
                intent.putExtra("openDialog", true);
                startActivity(intent);


            } else {
                Intent intent = new Intent(HomePageActivity.this, LeaderViewActivity.class);
                startActivity(intent);
            }
            slideshowView.canclePlay();
        }
    };

}
