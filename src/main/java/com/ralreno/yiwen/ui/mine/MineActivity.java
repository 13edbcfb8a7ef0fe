/*
 * Shows the signed-in user's profile screen: name, role label, star level, phone number, coin
 * balance, a row of medal cells with monthly and total scores, and two grids of shortcut entries
 * that open other screens or start a contact sync. onCreate binds the views, fills the grid lists
 * and wraps them in adapters once. Each onResume re-runs the coin, medal and profile queries.
 * These run off the main thread or through network callbacks and report back only by posting what
 * codes to mUIHandler, which updates views on the main thread. personalData is the shared state:
 * the cache read and the profile query both replace it, and the handler and setRedPackgetCount
 * read it to decide whether to add the red-packet and annual-bill entries. onDestroy unregisters
 * the IM listener and the broadcast receiver and shuts down the executor.
 */
package com.ralreno.yiwen.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.BaseViewHolder;
import com.ralreno.yiwen.adapter.OrdGridItem;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MineGridViewData;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.SqUserInfo;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.bean.XunZhangData;
import com.ralreno.yiwen.bean.XunZhangDataList;
import com.ralreno.yiwen.callback.AccHeadPicUploadListener;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.expert.GetHongBaoListActivity;
import com.ralreno.yiwen.ui.expert.OrdHongBaoListActivity;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.GridItemView;
import com.ralreno.yiwen.widget.RoundAngleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the head-picture upload callback and as an IM data-change listener. Both callbacks end
 * by posting a message to mUIHandler, so the view changes they cause happen on the handler's
 * thread.
 */
public class MineActivity extends BaseActivity implements AccHeadPicUploadListener, ImData.OnDataChangeListener {

    /**
     * These are the what codes of messages sent to mUIHandler. Each network query posts one of a
     * success/fail pair. FAIL_PERSIONAL, QUERY_SCORE_FAIL and QUERY_SIGNIN_FAIL have no case in
     * handleMessage, so posting them changes nothing on screen.
     */
    private static final int SUCCESS_XUNZHANG = 0;
    private static final int FAIL_XUNZHANG = 1;
    private static final int QUERY_SCORE_SUCCESS = 2;
    private static final int QUERY_SCORE_FAIL = 3;
    private static final int SUCCESS_PERSIONAL = 4;
    private static final int FAIL_PERSIONAL = 5;
    private static final int LOAD_HEADPIC = 6;
    private static final int QUERY_SIGNIN_SUCCESS = 7;
    private static final int QUERY_SIGNIN_FAIL = 8;
    private static final int DATA_RED_PACKAGE = 9;

    /**
     * Holds the coin count for experts. tiwenban_yiwen_score shows it for everyone else;
     * QUERY_SCORE_SUCCESS picks the view with StringUtils2.isExpert().
     */
    private TextView yiwen_score_expert;
    private TextView tiwenban_yiwen_score_tv, tiwenban_yiwen_score;
    private ImageView tiwenban_yiwen_score_iv; //问答易币图标
    //易币
    private SquareQuestionData yiwenbi_data;

    /**********易问幸运章*********/
    private ArrayList<XunZhangData> datalist;
    /**
     * Row that the medal cells are added to. initXunZhangView empties it before each rebuild, so
     * repeated onResume queries replace the cells instead of stacking them.
     */
    private LinearLayout ll_h_view;
    private TextView curr_score;
    private TextView total_score;

    private RoundAngleImageView iv_header;
    private TextView tv_username;
    private ImageView mine_ic_icr;
    private TextView tv_phone_score;
    private TextView tv_role;
    private LinearLayout mine_jifen_RL;
    private LinearLayout yiwen_score_ll;
    /**
     * Created in onCreate and used in the shown code only to run qryHeaderPicThread. onDestroy
     * shuts it down, so nothing may be submitted after that.
     */
    private ExecutorService executorService;

    /**
     * Starts as an empty PersonalData so handler code and setRedPackgetCount have an object before
     * any data arrives. It is later replaced whole by the cached copy in readPersonal or by the
     * qryStaffRoles result, whichever writes last.
     */
    private PersonalData personalData;
    private Bitmap headBitmap;
    /**
     * Value of the "source" intent extra, read in setValues during onCreate. When it is non-empty,
     * onResume queries the profile by it instead of by the staff id.
     */
    private String phoneSource;
    /**
     * Read once, when the activity object is constructed. differentiateUI and initData both test
     * it for the role code "6" to choose between the expert and asker layouts.
     */
    private ArrayList<String> rolelist = AccountData.getInstance().getRoleList();
    /**
     * 设置
     */
    private ImageView setting;
    /**
     * Registered in initNotiReciver for the "CLEAR_MSG_UPDATE_UI" action and unregistered in
     * onDestroy, so these two calls must stay paired.
     */
    private OnNotiReceiver _OnNotiReceiver_updateUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must bind the views before differentiateUI and setValues
        // touch them. Both grid lists must be filled before initGridView and setSqGridView hand
        // them to adapters. setValues must read phoneSource before the first onResume uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eask_activity_my);
        initView();
        personalData = new PersonalData();
        executorService = Executors.newFixedThreadPool(15);
        yiwenbi_data = new SquareQuestionData();
        datalist = new ArrayList<XunZhangData>();
        MyApplication.getInstance().addListener("LISTENER_CONTACT_PHOTO_UPLOAD", this);
        setValues();
        differentiateUI();
        initGridData();
        initSqGridData();
        initGridView(mList);
        setSqGridView(mSqList);
        initNotiReciver();
    }

    /**
     * 注册广播
     */
    private void initNotiReciver() {
        // Adds this activity as the receiver's listener under the "CLEAR_MSG_UPDATE_UI" key, then
        // registers the receiver for an intent filter with the same action string.
        _OnNotiReceiver_updateUI = new OnNotiReceiver();
        _OnNotiReceiver_updateUI.addNotiListener("CLEAR_MSG_UPDATE_UI", this);//注册广播
        IntentFilter filter_updateUI = new IntentFilter("CLEAR_MSG_UPDATE_UI");
        registerReceiver(_OnNotiReceiver_updateUI, filter_updateUI);

    }

    /**
     * 初始化社区
     */
    private void initSqGridData() {
        // The ids are the switch keys in gridItemSQListener. Every user gets id 1; only experts
        // also get id 6, so the community grid has one or two entries.
        MineGridViewData m = new MineGridViewData();
        m.name = "我的八卦";
        m.iv = R.drawable.eask_new_bagua;
        m.id = 1;
        mSqList.add(m);
        if (StringUtils2.isExpert()) {
            MineGridViewData m1 = new MineGridViewData();
            m1.name = "专业入驻";
            m1.iv = R.drawable.eask_new_pro;
            m1.id = 6;
            mSqList.add(m1);
        }
    }

    /**
     * 初始化网格数据
     */
    private void initGridData() {
        // The three base entries use ids 2, 3 and 4. The gift path clears mList and calls this
        // again before appending ids 7 and 8, so these three always come first.
        MineGridViewData m = new MineGridViewData();
        m.name = "短信分享";
        m.iv = R.drawable.eask_new_message;
        m.id = 2;
        mList.add(m);
        MineGridViewData m1 = new MineGridViewData();
        m1.name = "二维码分享";
        m1.iv = R.drawable.eask_new_code;
        m1.id = 3;
        mList.add(m1);
        MineGridViewData m2 = new MineGridViewData();
        m2.name = "通讯录同步";
        m2.iv = R.drawable.eask_new_syc;
        m2.id = 4;
        mList.add(m2);
    }

    private void differentiateUI() {
        // Experts see the score block, the medal row and the star icon, and the coin block is
        // hidden. A user whose only role is "6" gets the reverse. Any other role mix keeps the
        // layout's default visibility.
        if (StringUtils2.isExpert()) {//界面差异化
            mine_jifen_RL.setVisibility(View.VISIBLE);
            ll_h_view.setVisibility(View.VISIBLE);
            mine_ic_icr.setVisibility(View.VISIBLE);
            yiwen_score_ll.setVisibility(View.GONE);
        } else if (rolelist.size() == 1 && rolelist.contains("6")) {
            yiwen_score_ll.setVisibility(View.VISIBLE);
            mine_jifen_RL.setVisibility(View.GONE);
            ll_h_view.setVisibility(View.GONE);
            mine_ic_icr.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tiwenban_yiwen_score_tv = (TextView) findViewById(R.id.tiwenban_yiwen_score_tv);
        tiwenban_yiwen_score = (TextView) findViewById(R.id.tiwenban_yiwen_score);
        tiwenban_yiwen_score_iv = (ImageView) findViewById(R.id.tiwenban_yiwen_score_iv);
        ll_h_view = (LinearLayout) findViewById(R.id.ll_h_view);
        curr_score = (TextView) findViewById(R.id.curr_score);
        total_score = (TextView) findViewById(R.id.total_score);
        yiwen_score_expert = (TextView) findViewById(R.id.yiwen_score_expert);
        iv_header = (RoundAngleImageView) findViewById(R.id.iv_header);
        // Tapping the avatar opens the profile management screen. The picture itself is refreshed
        // through LOAD_HEADPIC, including after an upload reported to accHeadPicUpload.
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, MngSelfInfoActivity.class);
                startActivity(intent);
            }
        });
        tv_username = (TextView) findViewById(R.id.tv_username);
        mine_ic_icr = (ImageView) findViewById(R.id.mine_ic_icr);
        tv_phone_score = (TextView) findViewById(R.id.tv_phone_score);
        tv_role = (TextView) findViewById(R.id.tv_role);

        mine_jifen_RL = (LinearLayout) findViewById(R.id.mine_jifen_RL); // 专家积分
        yiwen_score_ll = (LinearLayout) findViewById(R.id.yiwen_score_ll);//问答易币
        setting = (ImageView) findViewById(R.id.setting);//设置
        setting.setOnClickListener(settinglListener);
    }

    /**
     * Opens the settings screen; it is attached to the gear icon in initView.
     */
    private View.OnClickListener settinglListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MineActivity.this, SettingActivity.class));
        }
    };

    /**
     * mList is shared: MineGridItem keeps a reference to this same list, and gridItemListener
     * indexes it. Because of that, a tapped position and the cell drawn at that position always
     * refer to the same entry.
     */
    ArrayList<MineGridViewData> mList = new ArrayList<MineGridViewData>();
    ArrayList<MineGridViewData> mSqList = new ArrayList<MineGridViewData>(); //社区

    /**
     * The main grid uses the inner MineGridItem adapter, which pads the grid with blank cells. Its
     * clicks go to gridItemListener.
     */
    private void initGridView(ArrayList<MineGridViewData> list) {
        mineGridItem = new MineGridItem(this, list);
        gridview = (GridItemView) findViewById(R.id.mine_gridview);
        gridview.setAdapter(mineGridItem);
        gridview.setOnItemClickListener(gridItemListener);
    }

    /**
     * 初始化我的社区
     *
     * @param list
     */
    public void setSqGridView(ArrayList<MineGridViewData> list) {
        // The community grid uses the shared OrdGridItem adapter over mSqList. Its clicks go to
        // gridItemSQListener.
        shequ_gridview = (GridItemView) findViewById(R.id.shequ_gridview);
        sqGridItem = new OrdGridItem(this, list);
        shequ_gridview.setAdapter(sqGridItem);
        shequ_gridview.setOnItemClickListener(gridItemSQListener);
    }

    private MineGridItem mineGridItem;
    private OrdGridItem sqGridItem;
    private GridItemView gridview;
    private GridItemView shequ_gridview;

    private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            // The adapter reports at least 8 cells, so positions past the real entries are blank
            // padding cells; a tap there returns without acting.
            if (position >= mList.size()) return;
            int id = mList.get(position).id;
            switch (id) {
                case 1://游戏中心
                    Intent it3 = new Intent(MineActivity.this, MyEntertainmentActivity.class);
                    startActivity(it3);
                    break;
                case 2://短信分享
                    // The share text is built from Api.comm_address_prefix, so the download link
                    // follows whatever server prefix Api is configured with.
                    String msg = "下载地址：" + Api.comm_address_prefix + "AppStoreFrontier/index.html " + "我正在用易问APP，你也下一个试试吧！有易问，No疑问！";
                    Uri uri = Uri.parse("smsto:");
                    // On API 19 and above an ACTION_SEND text intent is used. Older versions use
                    // ACTION_VIEW with the legacy mms-sms MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上
                        String defauleSmsString = Telephony.Sms.getDefaultSmsPackage(mContext);
                        Intent intent1 = new Intent(Intent.ACTION_SEND, uri);
                        intent1.putExtra("sms_body", msg);
                        intent1.setType("text/plain");
                        // getDefaultSmsPackage can return null when no default SMS app is set. In
                        // that case the intent is left unpinned, and any matching app may handle
                        // it.
                        if (defauleSmsString != null) {
                            intent1.setPackage(defauleSmsString);
                        }
                        startActivity(intent1);
                    } else {//4.4以下
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("sms_body", msg);// 短信内容
                        intent.setType("vnd.android-dir/mms-sms");
                        startActivity(intent);
                    }
                    break;
                case 3://二维码分享
                    Intent it4 = new Intent(MineActivity.this, MyQRCodeActivity.class);
                    startActivity(it4);
                    break;
                case 4://通讯录同步
                    // MyApplication.needcontact being true is treated as a sync already in
                    // progress, so the user only gets a toast and no second sync starts.
                    if (MyApplication.needcontact) {
                        toastToMessage("正在努力同步通讯录...");
                    } else {
                        // The button roles are swapped: the positive button is labelled with
                        // R.string.cancel and only dismisses, while the negative button, labelled
                        // with R.string.confirm, runs the sync.
                        new AlertDialog.Builder(MineActivity.this).setTitle(getString(R.string.memo)).setPositiveButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The stored lasttime value is reset to "0" before the sync
                                // service starts. The cached organisation tree map is then
                                // cleared.
                                AccountData.getInstance().setLasttime("0");
                                AppUtil.startSynService();
                                MyApplication.userOrgTreeMap.clear();
                                System.gc();
                            }
                        }).setMessage(getString(R.string.check_my_syn)).show();
                    }
                    break;
                case 6://专业入驻
                    Intent intent = new Intent(MineActivity.this, ZssqEnterprofessionActivity.class);
                    startActivity(intent);
                    break;
                case 7://红包
                    // The red-packet entry is shared by both roles; the list screen it opens
                    // depends on whether the user is an expert.
                    if (StringUtils2.isExpert()) {
                        Intent it = new Intent(MineActivity.this, GetHongBaoListActivity.class);
                        startActivity(it);
                    } else {
                        Intent it = new Intent(MineActivity.this, OrdHongBaoListActivity.class);
                        startActivity(it);
                    }
                    break;
                case 8://年度账单
                    Intent it = new Intent(MineActivity.this, AnnualBillActivity.class);
                    startActivity(it);
                    break;
            }
        }
    };

    /**********
     * 我的社区点击事件
     ***********/
    private AdapterView.OnItemClickListener gridItemSQListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same padding guard as the main grid, applied to mSqList.
            if (position >= mSqList.size()) return;
            int ID = mSqList.get(position).id;
            switch (ID) {
                case 1: //我的八卦
                    Intent it3 = new Intent(MineActivity.this, MyEntertainmentActivity.class);
                    startActivity(it3);
                    break;
                case 6://专业入驻
                    Intent intent = new Intent(MineActivity.this, ZssqEnterprofessionActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The IM listener is added on every resume and removed only in onDestroy.
        ImData.getInstance().addOnDataChangeListener(this);
        selectYiBiCount();
        // Posted before any fresh data arrives, so it uses whatever personalData holds now. On the
        // first resume that is the empty object: hasGift is empty, and setRedPackgetCount returns
        // at once.
        mUIHandler.sendEmptyMessage(DATA_RED_PACKAGE);

        // Medals are queried only for experts, matching differentiateUI, which shows the medal row
        // only to them.
        if (StringUtils2.isExpert()) {
            queryXunZhangData(AccountData.getInstance().getStaffId());//获取幸运章信息
        }
        // The cache read and the network query run together. Each one posts SUCCESS_PERSIONAL, so
        // the header can be drawn twice: first from the cache, then from the server.
        readPersonal();
        if (!TextUtils.isEmpty(phoneSource)) {
            qryStaffRoles(phoneSource);
        } else {
            qryStaffRoles(AccountData.getInstance().getStaffId());//调用接口查询工号详细信息
        }
        // Refreshes the role label from rolelist on every resume.
        initData();
    }

    /**
     * 读取缓存人员信息
     */
    private void readPersonal() {
        // Runs on a plain new thread so the cache read stays off the main thread. The cache key is
        // the same mypersonal-plus-username string that savePersonal writes. personalData is
        // replaced, and SUCCESS_PERSIONAL posted, only when an object was found.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PersonalData dataX = (PersonalData) FriendCircleCacheUtil.readObject(SynUserOrgService.mypersonal + AccountData.getInstance().getUsername(), MyApplication.getInstance());
                if (dataX != null) {
                    personalData = dataX;
                    mUIHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
                }
            }
        }).start();
    }

    /****************
     * 调用接口 查询幸运章bean
     ********************/
    private void queryXunZhangData(String staffId) {
        // The NetInterfaceWithUI_YiWen callback turns status "0" into SUCCESS_XUNZHANG, carrying
        // the result object that the handler casts to XunZhangDataList. Any other status becomes
        // FAIL_XUNZHANG, which shows a failure toast.
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI_yiWen = new NetInterfaceWithUI_YiWen(MineActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {
                    if ("0".equals(result.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = SUCCESS_XUNZHANG;
                        msg.obj = result.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = FAIL_XUNZHANG;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
            netInterfaceWithUI_yiWen.queryXunZhangData(staffId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private void initXunZhangView(XunZhangDataList xunZhangDataInfo) {
        ll_h_view.removeAllViews();
        // The field is replaced with the server list. The cell click handlers read this field when
        // tapped, not a copy made now.
        datalist = xunZhangDataInfo.list;
        String curr_score_str = xunZhangDataInfo.JF_CUR_MONT;
        String total_score_str = xunZhangDataInfo.JF_TOTAL;
        curr_score.setText(curr_score_str);
        total_score.setText(total_score_str);
        // A null or empty server list falls through to the nine placeholder cells in the else
        // branch.
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0; i < datalist.size(); i++) {
                final XunZhangData xdata = datalist.get(i);

                final LinearLayout pageView = new LinearLayout(MineActivity.this);
                // The tag stores the list index; the click handler reads it back to find the medal
                // to show.
                pageView.setTag(i);
                // Width 0 with weight 1 gives every cell an equal share of the row width. For
                // example, nine medals each take one ninth.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
                pageView.setGravity(Gravity.CENTER);
                params.leftMargin = BaseUtil.dipToPx(MineActivity.this, 20);
                params.rightMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                params.topMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                params.bottomMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                pageView.setOrientation(LinearLayout.VERTICAL);

                ImageView iv = new ImageView(MineActivity.this);
                RelativeLayout.LayoutParams params1;
                params1 = new RelativeLayout.LayoutParams(BaseUtil.dipToPx(MineActivity.this, 30), BaseUtil.dipToPx(MineActivity.this, 30));
                // Each of the nine name codes has an earned and an unearned drawable, chosen by
                // whether number parses to more than zero. A non-empty number must be a decimal
                // integer string, because Integer.valueOf parses it. A name that matches none of
                // the codes leaves the ImageView with no drawable.
                if (xdata.name != null && xdata.name.equals("NX")) {
                    // number is the medal's count, or empty when the server sent none; an empty
                    // count shows the medal as not earned.
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5_on));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5));
                    }
                } else if (xdata.name != null && xdata.name.equals("HD")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_6));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_6));
                    }
                } else if (xdata.name != null && xdata.name.equals("SL")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1_on));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1));
                    }
                } else if (xdata.name != null && xdata.name.equals("SM")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_2));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_2));
                    }
                } else if (xdata.name != null && xdata.name.equals("TR")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_3));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_3));
                    }
                } else if (xdata.name != null && xdata.name.equals("GS")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_4));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_4));
                    }
                } else if (xdata.name != null && xdata.name.equals("WRM")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8_on));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8));
                    }
                } else if (xdata.name != null && xdata.name.equals("ZG")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_9));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_9));
                    }
                } else if (xdata.name != null && xdata.name.equals("YY")) {
                    if (!TextUtils.isEmpty(xdata.number) && Integer.valueOf(xdata.number) > 0) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7_on));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7));
                    }
                }

                pageView.addView(iv, params1);

                TextView sup_volume = new TextView(MineActivity.this);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sup_volume.setGravity(Gravity.CENTER);
                sup_volume.setTextColor(getResources().getColor(R.color.grey3));
                // The count text is shown exactly as received, so an empty number shows an empty
                // label under an unearned icon.
                sup_volume.setText(xdata.number);
                sup_volume.setTextSize(12);
                pageView.addView(sup_volume, params2);
                pageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the medal detail screen with the name and description. A null name
                        // or desc is passed as "" so the extras are never null.
                        int position = (Integer) v.getTag();
                        XunZhangData dt = datalist.get(position);
                        Intent it = new Intent(MineActivity.this, XunZhangImageActivity.class);
                        it.putExtra("name", dt.name == null ? "" : dt.name);
                        it.putExtra("desc", dt.desc == null ? "" : dt.desc);
                        startActivity(it);
                    }
                });
                ll_h_view.addView(pageView, params);
            }
        } else {
            // With no server data, nine fixed cells are drawn in the same order as the name codes
            // above, each with the unearned drawable and a count of "0". These cells get no click
            // listener.
            for (int i = 0; i < 9; i++) {
                final LinearLayout pageView = new LinearLayout(MineActivity.this);
                pageView.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
                pageView.setGravity(Gravity.CENTER);
                params.leftMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                params.rightMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                params.topMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                params.bottomMargin = BaseUtil.dipToPx(MineActivity.this, 10);
                pageView.setOrientation(LinearLayout.VERTICAL);

                ImageView iv = new ImageView(MineActivity.this);
                RelativeLayout.LayoutParams params1;
                // Placeholder icons are 60dp and their count text is 14sp, while server-driven
                // cells use 30dp and 12sp.
                params1 = new RelativeLayout.LayoutParams(BaseUtil.dipToPx(MineActivity.this, 60), BaseUtil.dipToPx(MineActivity.this, 60));
                if (i == 0) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5));
                } else if (i == 1) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_6));
                } else if (i == 2) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1));
                } else if (i == 3) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_2));
                } else if (i == 4) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_3));
                } else if (i == 5) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_4));
                } else if (i == 6) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8));
                } else if (i == 7) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_9));
                } else if (i == 8) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7));
                }
                pageView.addView(iv, params1);

                TextView sup_volume = new TextView(MineActivity.this);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sup_volume.setGravity(Gravity.CENTER);
                sup_volume.setTextColor(getResources().getColor(R.color.grey3));
                sup_volume.setText("0");
                sup_volume.setTextSize(14);
                pageView.addView(sup_volume, params2);
                ll_h_view.addView(pageView, params);
            }
        }
    }

    /**
     * Queries the coin count. Status "0" posts QUERY_SCORE_SUCCESS with the result object, which
     * the handler casts to a String and writes into the coin view for the user's role.
     */
    public void selectYiBiCount() {
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI_yiWen = new NetInterfaceWithUI_YiWen(MineActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {
                    if ("0".equals(result.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_SCORE_SUCCESS;
                        msg.obj = result.getObj();
                        mUIHandler.sendMessage(msg);

                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_SCORE_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
            netInterfaceWithUI_yiWen.selectYiBiCount();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * On status "0" the result replaces personalData, is written to the cache for readPersonal to
     * load next time, and then SUCCESS_PERSIONAL is posted. personalData is set before the post so
     * the handler reads the new object.
     */
    private void qryStaffRoles(String staffId) {
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI_yiWen = new NetInterfaceWithUI_YiWen(MineActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {
                    //调用接口获取人员数据
                    if ("0".equals(result.getStatus())) {
                        personalData = (PersonalData) result.getObj();
                        savePersonal(personalData);
                        mUIHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
                    } else {
                        mUIHandler.sendEmptyMessage(FAIL_PERSIONAL);
                    }
                }
            });
            netInterfaceWithUI_yiWen.qryStaffRoles(staffId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 保存个人信息
     *
     * @param dataA
     */
    protected void savePersonal(PersonalData dataA) {
        // The old cache entry is removed before the new object is saved under the same key.
        String cacheFile = SynUserOrgService.mypersonal + AccountData.getInstance().getUsername();
        FriendCircleCacheUtil.removeDataCache(cacheFile, MyApplication.getInstance());
        FriendCircleCacheUtil.saveObject(dataA, cacheFile, MyApplication.getInstance());
    }

    /**
     * Every view update from the network callbacks, the cache thread and the IM listener goes
     * through this handler. It reaches activity members partly through mActivity.get() and partly
     * directly as an inner class.
     */
    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        WeakReference<MineActivity> mActivity;

        UIHandler(MineActivity a) {
            mActivity = new WeakReference<MineActivity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Cases missing from this switch, such as the three failure codes named with the
            // constants, are dropped silently.
            switch (msg.what) {
                case SUCCESS_XUNZHANG:
                    XunZhangDataList xunZhangDataInfo = (XunZhangDataList) msg.obj;
                    mActivity.get().initXunZhangView(xunZhangDataInfo);
                    break;
                case FAIL_XUNZHANG:
                    mActivity.get().toastToMessage(mActivity.get().getString(R.string.fail));
                    break;
                case SUCCESS_PERSIONAL:

                    // The name is set before the null check below, so this line relies on
                    // personalData being non-null.
                    tv_username.setText(personalData.name);
                    // The star icon is shown only when icr is non-empty and the roles list lacks
                    // "6". Values "0" to "5" map to the six star drawables. Any other value makes
                    // the icon visible but keeps its previous image.
                    if (mActivity.get().personalData != null && !StringUtils2.isNull(mActivity.get().personalData.icr) && !personalData.rolesList.contains("6")) {
                        mActivity.get().mine_ic_icr.setVisibility(View.VISIBLE);

                        if ("0".equals(mActivity.get().personalData.icr)) {
                            mActivity.get().mine_ic_icr.setImageResource(R.drawable.eask_star_0);
                        } else if ("1".equals(mActivity.get().personalData.icr)) {
                            mActivity.get().mine_ic_icr.setImageResource(R.drawable.eask_star_1);
                        } else if ("2".equals(mActivity.get().personalData.icr)) {
                            mActivity.get().mine_ic_icr.setImageResource(R.drawable.eask_star_2);
                        } else if ("3".equals(mActivity.get().personalData.icr)) {
                            mActivity.get().mine_ic_icr.setImageResource(R.drawable.eask_star_3);
                        } else if ("4".equals(mActivity.get().personalData.icr)) {
                            mActivity.get().mine_ic_icr.setImageResource(R.drawable.eask_star_4);
                        } else if ("5".equals(mActivity.get().personalData.icr)) {
                            mActivity.get().mine_ic_icr.setImageResource(R.drawable.eask_star_5);
                        }
                    }
                    // With hasGift "1", the list is rebuilt from scratch rather than appended to,
                    // so repeated messages never duplicate entries. For example, it becomes ids
                    // [2, 3, 4, 7, 8], five items.
                    if ("1".equals(mActivity.get().personalData.hasGift)) {//有红包
                        //刷新图片
                        mList.clear();
                        initGridData();

                        MineGridViewData m3 = new MineGridViewData();
                        m3.name = "红包";
                        m3.iv = R.drawable.eask_new_redpackget;
                        m3.id = 7;
                        // The badge count is the unread message count under the "900_10" key. That
                        // is the same key onDataChanged watches to trigger a recount.
                        m3.count = ImData.getInstance().getMsgCount("900_10");
                        mList.add(m3);

                        MineGridViewData m4 = new MineGridViewData();
                        m4.name = "年度账单";
                        m4.iv = R.drawable.bill;
                        m4.id = 8;
                        mList.add(m4);
                        // This guards against a message arriving before initGridView has created
                        // the adapter.
                        if(mineGridItem != null) {
                            mineGridItem.setT_mList(mList);
                            mineGridItem.notifyDataSetChanged();
                        }
                    }
                    break;
                case QUERY_SCORE_SUCCESS:
                    // Only the success code carries a value; the count is kept in yiwenbi_data and
                    // then shown in the view for the user's role.
                    yiwenbi_data.yibi_count = (String) msg.obj;
                    if (StringUtils2.isExpert()) {
                        yiwen_score_expert.setText(yiwenbi_data.yibi_count);
                    } else {
                        tiwenban_yiwen_score.setText(yiwenbi_data.yibi_count);
                    }
                    break;
                case QUERY_SIGNIN_SUCCESS:
                    // A successful sign-in status query only refreshes the role label from
                    // rolelist; the stored data object is not read here.
                    initData();
                    break;
                case LOAD_HEADPIC:
                    mActivity.get().loadHeadPic();
                    break;
                case DATA_RED_PACKAGE:
                    setRedPackgetCount();
                    break;
            }
        }
    }

    /**
     * Submitted to the executor from setValues. It posts LOAD_HEADPIC so loadHeadPic runs on the
     * main thread. The LOAD_HEADPIC path calls the same method on the main thread.
     */
    private class qryHeaderPicThread extends Thread {
        @Override
        public void run() {
            // This is all the thread does. The file check and bitmap load happen in loadHeadPic on
            // the handler's thread.
            mUIHandler.sendEmptyMessage(LOAD_HEADPIC);
        }
    }

    /**
     * Called once from onCreate. It schedules the avatar load, stores the "source" extra for
     * onResume, and writes the phone line; repNull guards a missing phone number.
     */
    public void setValues() {
        executorService.submit(new qryHeaderPicThread());
        phoneSource = getIntent().getStringExtra("source");
        tv_phone_score.setText("手机号码" + ":" + StringUtils2.repNull(AccountData.getInstance().getRealPhone()));
    }

    /**
     * The avatar is read from the per-user local PNG that AccountController locates. A missing
     * file, or a bitmap that fails to decode, shows the default qmen drawable instead.
     */
    private void loadHeadPic() {
        final File path = AccountController.getLocalHeadPicFile(AccountData.getInstance().getUsername(), ".png");
        if (path.exists()) {
            try {
                headBitmap = ImageThumbUtil.getInstance().loadImageFromFile(path.getAbsolutePath());
                if (headBitmap == null) {
                    iv_header.setImageResource(R.drawable.qmen);
                } else {
                    iv_header.setImageBitmap(headBitmap);
                }
            } catch (IOException e) {
                // An IOException is only logged; the avatar keeps whatever image it had before.
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
            }
        } else {
            iv_header.setImageResource(R.drawable.qmen);
        }
    }

    /**
     * On status "0" the SqUserInfo result is stored in data before QUERY_SIGNIN_SUCCESS is posted.
     * Any other status posts QUERY_SIGNIN_FAIL, which the handler ignores.
     */
    public void queryUserSignStatus() {
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithUI_yiWen = new NetInterfaceWithUI_YiWen(MineActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {
                    if ("0".equals(result.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_SIGNIN_SUCCESS;
                        data = (SqUserInfo) result.getObj();
                        mUIHandler.sendMessage(msg);

                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_SIGNIN_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
            netInterfaceWithUI_yiWen.qrySignInStatus();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * activity, which is the main thread. That is why posting to it moves work onto the UI thread.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    private SqUserInfo data;
    RelativeLayout.LayoutParams lp, wwlp;

    @Override
    public void accHeadPicUpload() {
        mUIHandler.sendEmptyMessage(LOAD_HEADPIC);
    }

    /**
     * Adapter for the main grid. It draws a real cell for each entry in its list and fills the
     * remaining positions with invisible placeholder cells, so the grid keeps whole rows.
     */
    private class MineGridItem extends BaseAdapter {
        private ArrayList<MineGridViewData> t_mList;
        private Context context;

        public MineGridItem(Context context, ArrayList<MineGridViewData> mList) {
            this.context = context;
            // The adapter holds the activity's own mList, so clearing and refilling that list in
            // place, then calling notifyDataSetChanged, changes what it draws.
            this.t_mList = MineActivity.this.mList;
        }

        public ArrayList<MineGridViewData> getT_mList() {
            return t_mList;
        }

        public void setT_mList(ArrayList<MineGridViewData> t_mList) {
            this.t_mList = t_mList;
        }

        @Override
        public int getCount() {
            // The count is padded and then raised to at least 8. For example, 3 base entries give
            // 3 % 4 = 3, so dif = 1 and size = 4, then 8. With 5 entries, dif = -1 gives 4, again
            // 8. Positions from the list size up to 7 become placeholders.
            int size = t_mList.size();
            if (size % 4 != 0) {//补齐空item
                int dif = 4 - size;
                size += dif;
            }
            if (size <= 8) size = 8;
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Reads the activity's mList directly, not t_mList.
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are. Every branch below resets visibility, so a
            // reused cell cannot keep a badge or icon from its previous position.
            if (convertView == null) {
                convertView = LayoutInflater.from(MineActivity.this).inflate(R.layout.main_find_griditem, parent, false);
            }

            RelativeLayout ly = BaseViewHolder.get(convertView, R.id.mainfind_id_item);
            TextView tv_item = BaseViewHolder.get(convertView, R.id.mainfind_tv_item);
            ImageView iv_item = BaseViewHolder.get(convertView, R.id.mainfind_iv_item);
            TextView notice_item = BaseViewHolder.get(convertView, R.id.mainfind_notice_item);
            // Positions inside the list draw the entry. Positions past it take the placeholder
            // branch.
            if (position < t_mList.size()) {
                //把数据应用到各项上
                MineGridViewData mineGridViewData = t_mList.get(position);
                iv_item.setVisibility(View.VISIBLE);
                tv_item.setVisibility(View.VISIBLE);
                // The badge shows counts from 1 to 99 as they are, and anything larger as "99+".
                // For example, 120 shows "99+", and 0 hides the badge.
                if (mineGridViewData.count > 0) {
                    notice_item.setVisibility(View.VISIBLE);
                    if (mineGridViewData.count <= 99) {
                        notice_item.setText("" + mineGridViewData.count);
                    } else {
                        notice_item.setText("99+");
                    }
                } else {
                    notice_item.setVisibility(View.GONE);
                }
                if (!"".equals(t_mList.size())) {
                    iv_item.setImageDrawable(getResources().getDrawable(mineGridViewData.iv));
                    tv_item.setText(mineGridViewData.name);
                } else {
                    ly.setBackground(getResources().getDrawable(R.drawable.main_find_griditem_bg2));
                }
            } else {
                // A placeholder still gets an icon and text but hides both with INVISIBLE rather
                // than GONE, so it keeps the same size as a real cell and the grid stays even.
                iv_item.setImageDrawable(getResources().getDrawable(R.drawable.eask_new_redpackget));
                tv_item.setText("默认");
                notice_item.setVisibility(View.GONE);
                iv_item.setVisibility(View.INVISIBLE);
                tv_item.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * 设置角色显示
     **/
    private void initData() {
        // An empty role list hides the label. A list containing "6" shows the asker label, and any
        // other non-empty list shows the expert label.
        if (rolelist.size() > 0) {
            tv_role.setVisibility(View.VISIBLE);
            if (rolelist.contains("6")) {
                tv_role.setText("提问者");
            } else {
                tv_role.setText("专家");
            }
        } else {
            tv_role.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(String dataId, SIXmppMessage msg) {
        // "900_10" is the data id behind the red-packet badge count. Only that id triggers a
        // rebuild; other ids are ignored.
        if ("900_10".equals(dataId)) {
            mUIHandler.sendEmptyMessage(DATA_RED_PACKAGE);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String fromName, String presenceType, SIXmppMessage msg) {
        // Presence updates are filtered on the same "900_10" key as onDataChanged, using the
        // sender name.
        if ("900_10".equals(fromName)) {
            mUIHandler.sendEmptyMessage(DATA_RED_PACKAGE);
        }
    }

    /**
     * Rebuilds the grid as the base entries plus the red packet and the annual-bill entry, as
     * SUCCESS_PERSIONAL does. It does nothing while hasGift is empty or not "1".
     */
    public void setRedPackgetCount() {

        // The early return also covers the empty personalData created in onCreate, whose hasGift
        // is not yet set.
        if (TextUtils.isEmpty(personalData.hasGift)) {
            return;
        }
        if (personalData.hasGift.equals("1")) {
            mList.clear();
            initGridData();
            MineGridViewData m3 = new MineGridViewData();
            m3.name = "红包";
            m3.iv = R.drawable.eask_new_redpackget;
            m3.id = 7;
            m3.count = ImData.getInstance().getMsgCount("900_10");
            mList.add(m3);

            MineGridViewData m4 = new MineGridViewData();
            m4.name = "年度账单";
            m4.iv = R.drawable.bill;
            m4.id = 8;
            mList.add(m4);

            if(mineGridItem != null) {
                mineGridItem.setT_mList(mList);
                mineGridItem.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isInstanciated is checked first so that removing the listener does not go through
        // getInstance when no ImData instance exists.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
        // This must match the registerReceiver call in initNotiReciver. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(_OnNotiReceiver_updateUI);
        executorService.shutdown();
    }

    @Override
    public void finishNoti(String e) {
        // Only the notification string "CLEAR_MSG__MINE_UPDATE_UI" refreshes the red-packet badge
        // here. Every other string is handled only by the superclass.
        super.finishNoti(e);
        if ("CLEAR_MSG__MINE_UPDATE_UI".equals(e)) {//隐藏小红点
            Message msg = new Message();
            msg.what = DATA_RED_PACKAGE;
            mUIHandler.sendMessage(msg);
        }
    }
}
