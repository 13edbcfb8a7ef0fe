/*
 * Shows one question's details to the current staff member and offers the actions its state
 * allows: accepting, forwarding, closing, reopening, taking back, marking read, auditing and
 * cancelling a hang-up. onCreate finds the views, starts two server lookups and reads the intent
 * extras. onResume then sends MESSAGE_INIT, which shows a cached copy if nothing is loaded yet and
 * asks the server for fresh detail each time. Network callbacks and worker threads report back
 * only through UIHandler messages, and the state they share is queryQuestionData:
 * RECEIVE_MESSAGE_HEAD draws it, processMethod picks the bottom buttons, and the attachment
 * messages fill the pager. After an action succeeds, needClose is set, so the next SUCCESS reload
 * returns QUESTION_EXPERT_RESULT to the caller and finishes.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.GridViewAdapter;
import com.ralreno.yiwen.adapter.home.MyViewPagerAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.JieAnOptionView;
import com.ralreno.yiwen.bean.NoClosedData;
import com.ralreno.yiwen.bean.QiangDangData;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.SimpleBean;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.expert.hangup.QHangUpAuditActivity;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.TopQuestionCreatorPopupWindow;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: ImlistQuestionTabDetailActivity.java
 * @Description: 问题详情
 */
public class ImlistQuestionTabDetailActivity extends BaseActivity implements
        ImData.OnDataChangeListener, PopupWindow.OnDismissListener {

    private static final String TAG = "ImlistQuestionTabDetail";
    public NetInterface mNetInterface = null;

    /**
     * Filled by the queryCityAuthority callback when the server reports status "0", and passed to
     * the forward picker by sendListener. The picker returns it as the "authStr" extra, and
     * onActivityResult uses that value to choose between the close-suggestion page and the forward
     * confirmation dialog. It stays empty until that response arrives.
     */
    private String authStr = "";

    /**
     * Handler message that draws queryQuestionData into the views. It is sent after a cached copy
     * is taken in MESSAGE_INIT and after every network SUCCESS, so it can run twice for one load.
     */
    private static final int RECEIVE_MESSAGE_HEAD = 0;
    /**
     * Read from the "questionType" extra, which defaults to 0 when absent, so the -1 here never
     * survives setValue. processMethod switches on it (cases 1 to 6). MSG_NOREAD shows the unread
     * badge only for 2, 3 and 6, and setValue calls dispatcherRT only for 2.
     */
    private int questionType = -1;
    /**
     * Identifies the question in every request, is part of the detail cache key together with
     * role_type, and is returned to the caller as "changeId".
     */
    private String question_id = "";
    /**
     * IM thread id of the question's group chat. MSG_NOREAD counts unread messages with it,
     * onDataChanged reacts only to events for this id, and handlequestionTuiDan updates this
     * thread's record.
     */
    private String group_id = "";
    /**
     * Question number shown in the three title views and copied on long press. For role_type
     * "ordinary" the serial number is appended in brackets.
     */
    private String title_string = "";
    /**
     * Working copy of the server status, set in processMethod. Some branches then replace it with
     * "1000", "1001" or CLOSED_QUESTION_OPERATION. That replaced value is what the chat page
     * receives as "states"; queryQuestionData.status is not changed.
     */
    private String status = "";
    private String handler = "";
    /**
     * Passed to the chat page as "dealpeople". The evaluation popup sets it to "0" when empty, and
     * the 9-argument handlequestion then sends it as the handle value.
     */
    private String handler_phone = "";
    private String serial_no = "";
    private String status_read = "";

    ArrayList<String> rolelist = null;
    private String is_upgrade = ""; // 升级标志（1升级，0没有升级)

    /**
     * "expert" turns on the full rendering in RECEIVE_MESSAGE_HEAD and the creator popup on the
     * title. "ordinary" adds the serial number to the title. It is also part of the cache key, so
     * the two roles keep separate cached details. When extras exist, the caller must supply this
     * key, because setValue calls equals on it directly.
     */
    private String role_type = "";
    /**
     * Part of the key of the not-yet-closed cache that TIWENBAN_HANDLE_QUESTION_SUCCESS edits.
     */
    private String sp_tag = "";

    private HashMap<String, QueryImagesAndAudiosData> localImageMap = new HashMap<String, QueryImagesAndAudiosData>();
    private HashMap<String, String> localAudioMaoHashMap = new HashMap<String, String>();
    private HashMap<String, QueryImagesAndAudiosData> localScanHashMap = new HashMap<String, QueryImagesAndAudiosData>();// 精彩晒现场,终端问题
    private SharedPreferences dis_sp;
    private SharedPreferences.Editor qdis_editor;

    /**
     * Set to "1" when the chosen estimate level is 3, 4 or 5 and to "0" for 1 or 2 when the
     * evaluation dialog opens. Any other level leaves the previous value. It is sent as
     * satisfaction_level on submit.
     */
    private String solve_type = ""; //是否解决问题
    /**
     * Set in initContentView and used by questionFallBack and questionReopen to inflate their
     * dialogs, so those dialogs need initContentView to have run first.
     */
    private LayoutInflater inflater;
    /**
     * Holds the option row most recently inflated by questionForward(ArrayList). Each loop pass
     * overwrites it before the row is added to the dialog.
     */
    private View view;
    /**
     * True while the creator popup is open and the title arrow is turned. onClick sets it and
     * onDismiss clears it, so the next tap turns the arrow again.
     */
    private boolean isShow = false;
    private LinearLayout pop_layout;
    private LinearLayout pop_layout_tiwenban;

    /**
     * Rebuilt on each QUERY_EVALUATIONINFO_SUCCESS, one button per evaluation entry. Every button
     * dismisses it before requesting the cause options.
     */
    private BottomPopupWindow bottomPopupWindow;
    /**
     * Stays -1 until an option icon is tapped, then holds that icon's level parsed from its tag.
     * Submit sends String.valueOf(option), which is "-1" when nothing was tapped.
     */
    private int option = -1; // 评价对应的数字关系
    /**
     * Set with rule_score when the user picks an entry in bottomPopupWindow. It decides which
     * cause options are requested and which resolved or unresolved mark the evaluation dialog
     * shows first.
     */
    private String estimate_level;
    private String rule_score;
    /**
     * Shared by questionFallBack and questionReopen. Each one wires its buttons first and then
     * assigns a new dialog here; the click handlers read this field at click time, so they dismiss
     * the dialog that was just shown. The forward and evaluation dialogs use local CusDialog
     * instances instead.
     */
    private CusDialog cusDialog;
    /************ 初始化 *************/

    // 页面左侧头像
    private ImageView headpic_state ;
    private LinearLayout common_title_TV_left;
    private RelativeLayout common_title_TV_right;
    private LinearLayout common_title_ll_center;
    // 页面顶部的问题编号；
    private TextView common_title_TV_center,tv_question_code;
    // 页面顶部只有问题号码页面；
    private TextView tv_question_code_expert;
    // 页面问题状态；
    private TextView common_title_TV_accept,shortflow_state_tv;
    // 问题带出的短流程名称；
    private TextView shortflow_name_tv, demand_content_tv_tiwenban;
    // 问题原始内容;
    private TextView demand_content_tv, tv_im_btn;
    private ImageView common_title_IV_center, iv_taidu;
    // 底部按钮性布局
    private LinearLayout ll_first_btn, ll_second_btn;
    // 底部按钮性布局的button的显示内容；
    private TextView button, button_left, button_right, tv_taidu;
    // 处理意见与意见附件的父布局；
    private LinearLayout handle_ll, y_imageorvoicelist_ll;
    // 处理意见
    private TextView handling_opinion_tv;

    private LinearLayout ll_reslover, ll_unresolver; // 已解决 未解决
    private TextView submit, tv_resolver, tv_unresolver;
    private ImageView iv_resolver, iv_unresolver;
    private EditText et_reason, et_content;
    private LinearLayout content_ll;
    private TextView tv_upgrade;

    /**
     * Built in setValue for the unread badge, both pinned to the top right. lp is a 20dp square
     * for counts up to 99, and wwlp is 30dp wide and 20dp high so that "99+" fits.
     */
    private RelativeLayout.LayoutParams wwlp, lp;
    private EvaluationInfoData data;

    private Set<String> tempRoleSet;
    /**
     * Pager adapter that receives the grid pages built by initDatas. It is attached before any
     * data exists, so the pager starts empty.
     */
    private MyViewPagerAdapter mAdapter;
    /**
     * Attachments per pager page and grid columns per page. Both are public and static, so a
     * change here affects every instance. With 5 per page, 12 attachments make 3 pages of 5, 5 and
     * 2.
     */
    public static int item_grid_num = 5;
    public static int number_columns = 5;
    /**
     * Audio, camera and file attachments in that order. initDatas clears and refills it on each
     * run, and every page's GridViewAdapter receives the whole list plus its own page index.
     */
    private ArrayList<QueryImagesAndAudiosData> dataList;
    private ArrayList<GridView> gridList = new ArrayList<GridView>();
    LinearLayout vPager_pointer;
    private ViewPager view_pager;
    private TopQuestionCreatorPopupWindow topPopupWindow;
    private TextView noti,raise_func_title;
    private View dialogView;
    /**
     * Entry i pairs the icon in option row i with that row's estimate level. An icon's click
     * handler uses its tag position to find which entry turns green.
     */
    private ArrayList<JieAnOptionView> imsgelist; //解答评价的图片集合
    /**
     * Filled directly by the QiangDangquestion callback and null until then. The forward
     * confirmation dialog looks in it for a GROUP_ID equal to the chosen city id to pick its tip
     * text, and it checks for null first.
     */
    private ArrayList<QiangDangData> listdata;
    View file_line;
    private TextView cancellation_reason_tv;
    private LinearLayout cancellation_reason_ll;
    LinearLayout ll_ban_li_parent;
    TextView tv_ban_li_name;
    LinearLayout expert_hangup_ll;
    TextView expert_hangup_tv;
    TextView tv_hangup_reason_endtime;
    TextView tv_hangup_reason;

    /*********** UI控件初始化结束 ************/

    /******** 功能处理 **********/
    /**
     * 转派
     */
    private static final String FORWARD_QUESTION_OPERATION = "1";
    /**
     * 现场接单
     */
    private static final String RECEIVE_QUESTION_OPERATION = "3";
    /**
     * 办结
     */
    private static final String CLOSED_QUESTION_OPERATION = "6";
    /**
     * 处理结果办结
     */
    private static final String END_QUESTION_OPERATION = "7";
    /**
     * 重开问题
     */
    private static final String REOPEN_QUESTION_OPERATION = "8";
    /**
     * 重开问题提醒
     */
    private static final String GETBACK_QUESTION_REMIND = "5";
    /**
     * 问题取回
     */
    private static final String GETBACK_QUESTION_OPERATION = "14";

    /**
     * 退单
     */
    private static final String FALLBACK_QUESTION_OPERATION = "10";
    /**
     * Time of the last accepted tap on the right title button, used to ignore repeat taps.
     */
    private long lastClickTime = 0L;
    /**
     * A tap at 10,000 ms followed by one at 11,200 ms gives 1,200 < 1,500, so the second tap is
     * dropped. A dropped tap does not update lastClickTime, so the window still counts from the
     * first tap.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500; // 快速点击间隔
    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper.
     * Callbacks and worker threads post here to change views safely.
     */
    public UIHandler mHandler = new UIHandler();

    /******** 消息 **********/
    public static final int MESSAGE_INIT = 1007;
    /**
     * Sent by the right title button; it either accepts the question for the current user or opens
     * the chat page.
     */
    private static final int MSG_SUBMIT_RES = 1011;
    /**
     * Refreshes the unread badge from the IM database; sent on resume, after each render and on
     * chat events for this group.
     */
    private static final int MSG_NOREAD = 1013;
    public static final int MESSAGE_IMAGE_LOADING = 1008;
    public static final int MESSAGE_VOICE_LOADING = 1009;
    public static final int MESSAGE_SCAN_LOADING = 1010;
    public static final int MESSAGE_ALL_LOADING = 1012;
    private static final int MESSAGE_IMAGEVIDEO_UI = 1;
    private static final int MESSAGE_VOICE_UI = 2;
    private static final int MESSAGE_SCAN_UI = 3;

    private static final int USERAUTH_FAIL = 1304;
    private static final int USERAUTH_SUCCESS = 1305;
    /**
     * Request code used by questionClosed. onActivityResult branches only on the result code, so
     * this value is not checked there.
     */
    public static final int QUESTION_DETAIL_CLOSE = 2000;

    /**
     * 问题处理成功 失败
     */
    public static final int HANDLE_QUESTION_SUCCESS = 1014;
    public static final int HANDLE_QUESTION_FORWARD_SUCCESS = 1020;

    public static final int HANDLE_QUESTION_FORWARD_FAIL = 1021;
    public static final int HANDLE_QUESTION_FAIL = 1015;
    public static final int HANDLE_QUESTION_BANJIE_FAIL = 1019;

    /**
     * 现场接单成功 失败
     */
    private static final int RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS = 7;
    /**
     * The 15-argument handlequestion sends this pair instead of HANDLE_QUESTION_SUCCESS/FAIL
     * whenever its type argument is not empty, as on the MSG_SUBMIT_RES accept path, which passes
     * "1".
     */
    private static final int RECEIVE_QUESTION_OPERATION_FIRST_FAIL = 8;

    /**
     * 数据交互成功 失败
     */
    public static final int SUCCESS = 1001;
    /**
     * Generic failure message that shows the shared fail string. Requests send it when the status
     * is not "0" or the returned object is null.
     */
    public static final int FAIL = 1002;

    public static final int ENDSPINFO_FAIL = 1006;
    public static final int RETREATSPINFO_FAIL = 1004; // 退单失败

    /** 问题转派请求状态 */
    public static final int QUESTION_DISPATCHER_SUCCESS = 1022;
    public static final int QUESTION_DISPATCHER_FAIL = 1023;

    /** 问题评价 */
    public static final int QUERY_EVALUATIONINFO_FAIL = 1017;
    public static final int QUERY_EVALUATIONINFO_SUCCESS = 1016;

    /** 终端问题评价 */
    public static final int QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS = 1030;
    public static final int QUERY_RESTARTGRADECAUSEOPTIONS_FAIL = 1031;
    /**
     * The success message closes the page with finish() directly, without setting a result for the
     * caller.
     */
    public static final int REEVALUATE_SUCCESS = 1032;
    public static final int REEVALUATE_FAIL = 1033;

    /**
     * 问题已阅
     */
    public static final int READ_QUESTION_FAIL = 10011;
    public static final int READ_QUESTION_SUCCESS = 10012;
    /** 解答评价 */
    public static final int TIWENBAN_HANDLE_QUESTION_SUCCESS = 1034;
    public static final int TIWENBAN_HANDLE_QUESTION_FAIL = 1035;

    public static final int TIWENBAN_MESSAGE_REFRESH = 1036;
    public static final int TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS = 1037;
    public static final int TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL = 1038;
    /**
     * Sent by handlequestionTuiDan. On success msg.obj is the view to hide; on failure it is the
     * server message, which the handler does not show.
     */
    private static final int MESSAGE_QRYURGENTINFO_SUCESS = 1302;
    private static final int MESSAGE_QRYURGENTINFO_FAIL = 1303;
    /**
     * These values equal USERAUTH_FAIL and USERAUTH_SUCCESS (1304 and 1305), so QiangDangquestion
     * results reach those handler cases, which do nothing. listdata is read directly instead.
     */
    private static final int QIANGDANG_FAIL = 1304;
    private static final int QIANGDAN_SUCCESS = 1305;

    /**
     * Replaced with queryQuestionData.current_phone on each SUCCESS, and returned to the caller in
     * every QUESTION_EXPERT_RESULT intent.
     */
    String changeCurrentPhone = ""; //判断是不是需要改为现场接单
    /**
     * Only ever set to true; it is never cleared, so once an action succeeds, every later SUCCESS
     * finishes the page.
     */
    boolean needClose = false;
    /**
     * Starts at "0", is copied from the server in processMethod, and is returned to the caller
     * with the result.
     */
    String hangUpStatus = "0";
    /**
     * Becomes "1" after a successful read, either here or reported back by the chat page, and "0"
     * after a failed read. It is returned with the result.
     */
    String yueState = "0";
    /**
     * Null until the cache read or the first SUCCESS sets it. The button listeners, the copy
     * handlers and RECEIVE_MESSAGE_HEAD use it without null checks, which holds because they are
     * only wired or sent after it is set.
     */
    private QueryQuestionData queryQuestionData;

    /**
     * initContentView must run before setValue, because setValue writes into the title views it
     * finds. The two lookups start here so that listdata and authStr are filled independently of
     * the detail reload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        QiangDangquestion();
        queryCityAuthority("question_classify");
        setValue();
    }

    /**
     * Each return to the foreground registers for chat events and reloads the detail, so changes
     * made on the chat, audit or close pages appear without extra code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG ,"onResume");
        ImData.getInstance().addOnDataChangeListener(this);
        mHandler.sendEmptyMessage(MESSAGE_INIT);
        mHandler.sendEmptyMessage(MSG_NOREAD);
    }

    /**
     * isInstanciated avoids creating the ImData singleton only to remove a listener from it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }



    /**
     * Finds every view and adds the long-press copy handlers. Only the right title area and the
     * single bottom button are given this activity as click listener here; processMethod later
     * replaces the bottom button's listener.
     */
    public void initContentView() {
        setContentView(R.layout.activity_question_tab_detail);
        inflater = getLayoutInflater();
        view_pager = (ViewPager) findViewById(R.id.vPager);
        vPager_pointer = (LinearLayout) findViewById(R.id.vPager_pointer);
        file_line = findViewById(R.id.line2);

        // The adapter is attached with no pages; initDatas adds them once attachments are known.
        mAdapter = new MyViewPagerAdapter();
        view_pager.setAdapter(mAdapter);
        dataList = new ArrayList<QueryImagesAndAudiosData>();

        common_title_ll_center = (LinearLayout) findViewById(R.id.common_title_TV_center_linear);
        common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);

        common_title_IV_center = (ImageView) findViewById(R.id.common_title_IV_center);
        noti = (TextView) findViewById(R.id.noti);
        headpic_state = (ImageView) findViewById(R.id.headpic_state);
        common_title_TV_accept = (TextView) findViewById(R.id.common_title_TV_accept);
        shortflow_state_tv = (TextView) findViewById(R.id.shortflow_state_tv);
        tv_question_code = (TextView) findViewById(R.id.tv_question_code);
        tv_question_code_expert = (TextView) findViewById(R.id.tv_question_code_expert);
        pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
        pop_layout_tiwenban = (LinearLayout) findViewById(R.id.pop_layout_tiwenban);
        shortflow_name_tv = (TextView) findViewById(R.id.shortflow_name_tv);
        demand_content_tv_tiwenban = (TextView) findViewById(R.id.demand_content_tv_tiwenban);

        ll_second_btn = (LinearLayout) findViewById(R.id.ll_second_btn);
        ll_first_btn = (LinearLayout) findViewById(R.id.ll_first_btn);
        button_left =  (TextView) findViewById(R.id.button_left);
        button_right =  (TextView) findViewById(R.id.button_right);


        handle_ll =  (LinearLayout) findViewById(R.id.handle_ll);
        tv_upgrade= (TextView) findViewById(R.id.tv_upgrade);
        handling_opinion_tv = (TextView) findViewById(R.id.handling_opinion_tv);
        common_title_TV_right = (RelativeLayout) findViewById(R.id.common_title_TV_right);

        common_title_TV_right.setOnClickListener(this);

        cancellation_reason_ll = (LinearLayout) findViewById(R.id.cancellation_reason_ll);
        cancellation_reason_tv = (TextView) findViewById(R.id.cancellation_reason_tv);

        content_ll =  (LinearLayout) findViewById(R.id.content_ll);
        demand_content_tv =  (TextView) findViewById(R.id.demand_content_tv);
        tv_im_btn = (TextView) findViewById(R.id.tv_im_btn);
        common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);

        raise_func_title = (TextView) findViewById(R.id.raise_func_title);
        y_imageorvoicelist_ll =  (LinearLayout) findViewById(R.id.y_imageorvoicelist_ll);
        button =  (TextView) findViewById(R.id.button);
        // Placeholder listener; processMethod sets the real action listener for the current state.
        button.setOnClickListener(this);

        handling_opinion_tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Copies the handling opinion in half-width form. This view is only shown after a
                // render, so queryQuestionData is loaded by the time it can be long-pressed.
                Clipboard.setText(ImlistQuestionTabDetailActivity.this, StringUtils2.repNull(StringUtils2.ToDBC(queryQuestionData.reason)));
                InfoToast.getInstance();
                InfoToast.makeText(ImlistQuestionTabDetailActivity.this, "处理意见复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });

        common_title_ll_center.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The title, expert title and code views all copy title_string, which includes the
                // serial suffix for ordinary users.
                Clipboard.setText(ImlistQuestionTabDetailActivity.this, title_string);
                InfoToast.getInstance();
                InfoToast.makeText(ImlistQuestionTabDetailActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });

        demand_content_tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Copies the raw description in half-width form; repNull turns a null description
                // into text that can be copied.
                Clipboard.setText(ImlistQuestionTabDetailActivity.this, StringUtils2.repNull(StringUtils2.ToDBC(queryQuestionData.question_desc)));
                InfoToast.getInstance();
                InfoToast.makeText(ImlistQuestionTabDetailActivity.this, "问题详情复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });

        tv_question_code_expert.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Clipboard.setText(ImlistQuestionTabDetailActivity.this, title_string);
                InfoToast.getInstance();
                InfoToast.makeText(ImlistQuestionTabDetailActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });

        tv_question_code.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Clipboard.setText(ImlistQuestionTabDetailActivity.this, title_string);
                InfoToast.getInstance();
                InfoToast.makeText(ImlistQuestionTabDetailActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });
        ll_ban_li_parent = (LinearLayout) findViewById(R.id.ll_ban_li_parent);
        tv_ban_li_name = (TextView) findViewById(R.id.tv_ban_li_name);
        expert_hangup_ll = (LinearLayout) findViewById(R.id.expert_hangup_ll);
        expert_hangup_tv = (TextView) findViewById(R.id.expert_hangup_tv);
        tv_hangup_reason_endtime = (TextView) findViewById(R.id.tv_hangup_reason_endtime);
        tv_hangup_reason = (TextView) findViewById(R.id.tv_hangup_reason);

    }
    /***
     * 初始化所有的图片 视频 语音
     */
    private void initDatas() {
        // Rebuilds the attachment pager from the current detail. RECEIVE_MESSAGE_HEAD sends
        // MESSAGE_ALL_LOADING twice for experts, so this can run twice per render. queryAudioList
        // and queryImageCameraList are read without null checks and must be non-null;
        // queryfileList may be null.
        int count = 0;

        // Clearing first keeps repeated runs from adding the same attachments and pages twice.
        if(dataList.size() > 0){
            dataList.clear();
        }
        if(gridList.size() > 0){
            gridList.clear();
        }

        if(queryQuestionData != null) {
            if(queryQuestionData.queryAudioList.size() > 0){
                dataList.addAll(queryQuestionData.queryAudioList);
            }

            // 拍照 视频
            if(queryQuestionData.queryImageCameraList.size() > 0){
                dataList.addAll(queryQuestionData.queryImageCameraList);
            }
            if(queryQuestionData.queryfileList != null && queryQuestionData.queryfileList.size() >0){
                dataList.addAll(queryQuestionData.queryfileList);
            }
        }

        // The attachment header and divider are shown only when at least one attachment exists.
        if(dataList.size() > 0){
            raise_func_title.setVisibility(View.VISIBLE);
            file_line.setVisibility(View.VISIBLE);
        }else{
            raise_func_title.setVisibility(View.GONE);
            file_line.setVisibility(View.GONE);
        }

        // Ceiling division: 10 items give 10/5 = 2 pages; 7 items give 7/5 + 1 = 2 pages; 0 items
        // give 0 pages.
        if(dataList.size() % item_grid_num == 0){
            count =  dataList.size() / item_grid_num;
        }else{
            count =  dataList.size() / item_grid_num + 1;
        }
        for(int i =0; i < count;i++){
            GridView gridView = new GridView(this);
            // Each page gets the full list and its index, so the adapter decides which slice it
            // shows.
            GridViewAdapter gridAdapter = new GridViewAdapter(this, dataList, i);
            gridView.setNumColumns(number_columns);
            gridView.setAdapter(gridAdapter);
            gridList.add(gridView);
        }
        mAdapter.add(gridList);
    }

    public void setValue() {
        // When the intent has no extras, each string here becomes "". status_read comes from
        // getStringExtra instead and can be null, and questionType falls back to 0.
        question_id = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("question_id");
        group_id = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("group_id");
        title_string = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("title_string");
        questionType = getIntent().getIntExtra("questionType", 0);
        serial_no = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("serial_no");
        role_type = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("role_type");
        // A title "A1" with serial "7" becomes "A1[7]"; a null serial adds nothing.
        if (role_type.equals("ordinary")) {
            title_string += (serial_no != null ? "[" + serial_no + "]" : "");
        }
        sp_tag = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("sp_tag");
        status_read = getIntent().getStringExtra("statusRead");
        handler = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("handler");
        handler_phone = null == getIntent().getExtras() ? "" : getIntent().getExtras().getString("handler_phone");
        // Controls whether the current-handler row is shown in RECEIVE_MESSAGE_HEAD; false when
        // the extra is absent.
        show = null == getIntent() ? false : getIntent().getBooleanExtra("show", false);
        mNetInterface = new NetInterface();
        common_title_TV_center.setText(StringUtils2.repNull(title_string));
        tv_question_code_expert.setText(StringUtils2.repNull(title_string));
        tv_question_code.setText(StringUtils2.repNull(title_string));
        // Role snapshot used by processMethod, onActivityResult and the forward dialog. MSG_NOREAD
        // and MSG_SUBMIT_RES read the roles again instead.
        rolelist = AccountData.getInstance().getRoleList();

        int alarmImgWidth = ImageUtil.convertDipToPx(mContext, 20);// 控件上的小红点布局
        int alarmImgWidth_else = ImageUtil.convertDipToPx(mContext, 30);// 控件上的小红点布局
        wwlp = new RelativeLayout.LayoutParams(alarmImgWidth_else, alarmImgWidth);
        lp = new RelativeLayout.LayoutParams(alarmImgWidth, alarmImgWidth);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Only type 2 questions send the dispatch notice to the server when the page opens.
        if(questionType == 2) {
            dispatcherRT();
        }
    }

    /**
     * Branches on the result code only. RESULT_OK carries the forward picker's selection, and the
     * other codes come back from the chat and close pages. With RESULT_OK the returned intent must
     * carry extras, because the bundle is read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 获取专员信息
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                ArrayList<String> expert_ids = bundle.getStringArrayList("expertIds");
                String selectMemberType = bundle.getString("selectMemberType");
                LogUtils.e("app" , "onActivityResult selectMemberType:"+selectMemberType);
                String dep_pro = bundle.getString("dep_pro");
                String city_id = bundle.getString("city_id");
                String authFlag = bundle.getString("authStr");
                String to_sub_dept = bundle.getString("pro_dep");
                String province = bundle.getString("province");
                String pro_zhuanpai_flag = bundle.getString("parentType");
                String pro_code = bundle.getString("parentId");
                // A picker result flagged with authStr "1", for a user with role "1" or "2", goes
                // to the close-suggestion page with the whole selection. Every other result goes
                // through the confirmation dialog.
                if(("1".equals(authFlag) && (rolelist.contains("1") || rolelist.contains("2")))){
                        Intent toCustomer = new Intent(ImlistQuestionTabDetailActivity.this, QuestionCloseSuggestionActivity.class);
                        toCustomer.putExtra("selectMemberType", selectMemberType);
                        toCustomer.putExtra("dep_pro", dep_pro);
                        toCustomer.putExtra("city_id", city_id);
                        toCustomer.putExtra("cr_no", queryQuestionData.create_phone_no);
                        toCustomer.putExtra("question_id", queryQuestionData.question_id);
                        toCustomer.putExtra("pro_dep", to_sub_dept);
                        toCustomer.putExtra("province", province);
                        toCustomer.putExtra("parentId", pro_code);
                        toCustomer.putExtra("parentType", pro_zhuanpai_flag);
                        toCustomer.putStringArrayListExtra("expertIds", expert_ids);
                        startActivity(toCustomer);

                    }else{
                        // 弹窗确认后发起转派
                        questionForward(expert_ids, selectMemberType, dep_pro,city_id,to_sub_dept,province,pro_code,pro_zhuanpai_flag);
                    }
            }
        } else if(resultCode == Constants2.ActivitytoQuestionReadedActivity){
            // Result ActivitytoQuestionReadedActivity from the chat page means the question was read there. It marks the
            // page read and closes it after the next reload.
            needClose = true;
            yueState = "1";
            mHandler.sendEmptyMessage(MESSAGE_INIT);
        } else if(resultCode == Constants2.QUESTION_BANJIE_RESULT){
            // Result QUESTION_BANJIE_RESULT closes the page after the next reload only when result data is present.
            if(intent != null){
                needClose = true ;
                mHandler.sendEmptyMessage(MESSAGE_INIT);
            }
        }
        // Checked separately from the chain above, and the intent is read without a null check, so
        // result code 3 must come with data. Even when "update" is true the upgrade label stays
        // GONE; only its text and clickability change.
        if(resultCode == 3){
            boolean is_update=intent.getBooleanExtra("update",false);
            if(is_update){
                tv_upgrade.setVisibility(View.GONE);
                tv_upgrade.setText("此问题已升级");
                tv_upgrade.setClickable(false);
            }
        }
    }
    /**
     * 转派请求
     */
    private void questionForward(final ArrayList<String> expert_ids, final String selectMemberType, final String dep_pro,
                                 final String cityid,
                                 final String sub_dept,final String province,
                                 final String parentId,final String parentType){
        // Confirmation dialog for a forward. The typed reason is sent, or the hint when the field
        // is left empty. The member type chooses which expert and sub-department values reach the
        // 15-argument handlequestion.
        final View view = LayoutInflater.from(ImlistQuestionTabDetailActivity.this).inflate(R.layout.question_action_dialog_view, null);
        final TextView sureView = (TextView) view.findViewById(R.id.tv_sure);
        final TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        final EditText et_reason = (EditText) view.findViewById(R.id.et_question_input);
        et_reason.setHint("请麻烦尽快处理！");
        // The chosen city id must not be null, because equals is called on it for each entry; the
        // loop does not stop at the first match.
        boolean hasContainedQRD = false;
        if(listdata != null && listdata.size() > 0){
            for (int i = 0; i< listdata.size(); i++ ){
                if(cityid.equals(listdata.get(i).getGROUP_ID())){
                    hasContainedQRD = true;
                }
            }
        }

        String tipStr = getResources().getString(R.string.smssdk_make_sure_input_advice);
        // The alternative tip is shown only when member type is "2", sub-department is "0", the
        // city appears in listdata, and the user has role "1" or "2".
        if("2".equals(selectMemberType) && "0".equals(sub_dept)
                && hasContainedQRD && (rolelist.contains("1") || rolelist.contains("2"))){
            tipStr = getResources().getString(R.string.smssdk_make_sure_qiangdan_advice);
        }
        tipsView.setText(Html.fromHtml(tipStr));
        final CusDialog cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = et_reason.getText().toString().trim();
                if (StringUtils2.isNull(inputText)) {
                    inputText = et_reason.getHint().toString().trim();
                }
                // The parsed number is not used; a non-numeric member type is only logged and the
                // forward continues.
                try{
                    Integer.parseInt(selectMemberType);

                }catch (Exception e){
                    LogUtils.e("数据采集异常："+ e.toString());
                }
                // With no experts selected, nothing is sent but the dialog still closes.
                if(expert_ids!= null && expert_ids.size() > 0){
                    // Type "1" sends the first expert and an empty sub-department; types "2" to
                    // "4" also send sub_dept; any other type sends no single expert id. The empty
                    // type argument means success arrives as HANDLE_QUESTION_SUCCESS with
                    // operation "1", so the forward toast shows and the page closes after the
                    // reload.
                    if("1".equals(selectMemberType)){
                        handlequestion(queryQuestionData.question_id,
                                queryQuestionData.create_phone_no,
                                "1",
                                expert_ids, selectMemberType,
                                expert_ids.get(0),
                                "",
                                inputText,
                                "0",dep_pro,cityid,"",province,parentId,parentType);
                    } else if("2".equals(selectMemberType) || "3".equals(selectMemberType) || "4".equals(selectMemberType) ){
                        handlequestion(queryQuestionData.question_id,
                                queryQuestionData.create_phone_no,
                                "1",
                                expert_ids, selectMemberType,
                                expert_ids.get(0),
                                "",
                                inputText,
                                "0",dep_pro,cityid,sub_dept,province,parentId,parentType);
                    }else{
                        handlequestion(queryQuestionData.question_id,
                                queryQuestionData.create_phone_no,
                                "1",
                                expert_ids, selectMemberType,
                                "",
                                "",
                                inputText,
                                "0",dep_pro,cityid,"",province,parentId,parentType);
                    }

                }
                try{
                    if(cusDialog != null && cusDialog.isShowing()){
                        cusDialog.dismiss();
                    }
                }catch (Exception e){ }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });
    }

    /**
     *  加载图片 视频 展示在底部
     */
    public void loadImageVideo(QueryImagesAndAudiosData qigData, final ImageView imgaeBtn, final String key) {
        // Only items typed "video" get a thumbnail. Others keep the default background set here.
        // The frame is fetched on a worker thread from the download URL and posted back to
        // mHandler, because the view must be changed on the main thread.
        String url_large = qigData.keyValue.type;
        final String value = qigData.keyValue.value;
        final String imagePathString = FileDownLoadUtils.getDownLoadUrl(Api.File_Token, value);//图片地址
        Log.i("详情页视频", imagePathString);
        imgaeBtn.setBackgroundResource(R.drawable.yiwen_default);
        if ("video".equals(url_large)) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (!StringUtils2.isNull(imagePathString)) {

                        final Bitmap saveBitmap = createVideoThumbnail(imagePathString, 200, 200);
                        // A null bitmap, from a failed or unreadable source, leaves the default
                        // background in place.
                        if (saveBitmap != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imgaeBtn.setImageBitmap(saveBitmap);
                                }
                            });

                        }
                    }
                }
            }).start();
        }

    }

    /**
     * 创建视频缩略图
     */
    private Bitmap createVideoThumbnail(String filePath, int width,
                                        int height) {
        // Returns the frame chosen by getFrameAtTime(), or null when the source cannot be read.
        // The retriever is released in every case so its native resources are freed.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14 the overload with a header map is used, which lets the retriever open
            // network URLs; before that only the path overload exists.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(filePath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            bitmap = retriever.getFrameAtTime();

        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }

    /**
     * Opens the attachment's download URL with any installed video player. The MIME type comes
     * from the extension, ignoring case: "clip.MOV" gives "video/mov", and an unlisted extension
     * gives just "video/". If no app can open it, startActivity throws ActivityNotFoundException.
     */
    private void playVideo(String path) {
        String fileToken = Api.File_Token;
        String downLoadUrl = FileDownLoadUtils.getDownLoadUrl(fileToken, path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String extension = "";
        if (path.toLowerCase().endsWith(".mp4")) {
            extension = "mp4";
        } else if (path.toLowerCase().endsWith(".3gp")) {
            extension = "3gp";
        } else if (path.toLowerCase().endsWith(".mov")) {
            extension = "mov";
        } else if (path.toLowerCase().endsWith(".wmv")) {
            extension = "wmv";
        }
        intent.setDataAndType(Uri.parse(downLoadUrl), "video/" + extension);
        startActivity(intent);
    }

    // 精彩晒现场
    private void loadScanImage(final QueryImagesAndAudiosData qigData, final TextView textview, final String key) {
        // A value "a/b/c.jpg" gives the local path FRIENDCIRCLE_IMGPATH + "c.jpg". A value with no
        // slash, or only a leading one, leaves the path empty and nothing is loaded.
        final String value = qigData.keyValue.value;
        String imgePath = "";
        if (value.lastIndexOf("/") > 0) {
            String substring = value.substring(value.lastIndexOf("/") + 1);
            imgePath = Constants.FRIENDCIRCLE_IMGPATH + substring;
        }
        try {
            AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
            if (!StringUtils2.isNull(value) && !StringUtils2.isNull(imgePath)) {
                final String finalImgePath = imgePath;
                asyncImageLoader.loadDrawable(value,
                        finalImgePath, new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                // Once the image loads, it becomes the background and the shared
                                // data object is changed to point at the local file before being
                                // recorded under key. Exceptions from the loader are ignored.
                                if (imageDrawable != null) {
                                    textview.setBackgroundDrawable(imageDrawable);
                                    qigData.keyValue.value = finalImgePath;
                                    localScanHashMap.put(key, qigData);
                                }
                            }
                        });
            }
        } catch (Exception e) {

        }

    }

    private void loadHandleImage() {

        if(queryQuestionData.queryImageCameraList.size() >0){
            for(int i=0;i <queryQuestionData.queryImageCameraList.size();i++){
                QueryImagesAndAudiosData qigData = queryQuestionData.queryImageCameraList.get(i);

                if (qigData == null || qigData.keyValue ==null) {
                    continue;
                }
                final String url_large = qigData.keyValue.type;
                final String value = qigData.keyValue.value;
            }
        }
    }

    private void loadHandleVoice() {
        if (queryQuestionData.queryAudioList.size() > 0) {
            for (int i = 0; i < queryQuestionData.queryAudioList.size(); i++) {
                QueryImagesAndAudiosData qigData = queryQuestionData.queryAudioList.get(i);
                final String value = qigData.ATTACHMENT_URL;
                if (!StringUtils2.isNull(value) && value.indexOf(Api.DOWNLOAD_URL) != -1) {
                    String sdcard_audio_dir = "group1/M00/" + value.substring(value.indexOf(Api.DOWNLOAD_URL) + Api.DOWNLOAD_URL.length());
                    if (sdcard_audio_dir.lastIndexOf("/") != -1) {
                        String string = sdcard_audio_dir.substring(sdcard_audio_dir.lastIndexOf("/") + 1);
                    }
                }

            }
        }
    }

    private void loadHandleScan() {

        if (queryQuestionData.queryScanList.size() > 0) {
            for (int i = 0; i < queryQuestionData.queryScanList.size(); i++) {
                QueryImagesAndAudiosData qigData = queryQuestionData.queryScanList.get(i);
                if (qigData != null) {
                    final String url_large = qigData.keyValue.type;
                    StringUtils2.isNull(qigData.keyValue.value);
                }
            }

        }
    }
    /**
     * 问题状态处理
     * */
    public void processMethod(){
        // Chooses the bottom buttons and their listeners. A hang-up by the current staff member
        // takes priority over questionType and shows only a cancel button. A questionType without
        // a case leaves the buttons as the previous render set them. In cases 2 and 3,
        // current_phone must be non-null, because equals is called on it.
        String current_phone  = queryQuestionData.current_phone;// 现场接单帐号
        status = queryQuestionData.status;
        hangUpStatus = queryQuestionData.hangup_status;
        // hangup_staff_id must be present whenever the hang-up status is "1" or "2".
        if(("1".equals(hangUpStatus) || "2".equals(hangUpStatus)) && queryQuestionData.hangup_staff_id.equals(AccountData.getInstance().getStaffId())){
            ll_first_btn.setVisibility(View.VISIBLE);
            ll_second_btn.setVisibility(View.GONE);
            button.setText("取消挂起");
            button.setOnClickListener(cancleHangupListener);
        }else {
            switch (questionType){
                case 1:
            // No current handler, either empty or the literal text "null", offers "接单"; the chat
            // entry, badge and right title are hidden because the question is not yet taken.
            if(TextUtils.isEmpty(current_phone) || "null".equals(queryQuestionData.current_phone)){
                ll_first_btn.setVisibility(View.VISIBLE);
                ll_second_btn.setVisibility(View.GONE);
                tv_im_btn.setVisibility(View.GONE);
                noti.setVisibility(View.GONE);
                common_title_TV_right.setVisibility(View.GONE);
                button.setText("接单");
                button.setOnClickListener(receiveListener);
            }else{
                common_title_TV_right.setVisibility(View.GONE);
                ll_first_btn.setVisibility(View.GONE);
                ll_second_btn.setVisibility(View.GONE);
            }
            break;
            case 2:
            // Status "1" or "4" held by this staff id: roles "1" to "3" get 办结 and 转派 side by
            // side, other roles only 办结. Otherwise, for data_type "1" the page offers 已阅.
            if((("1".equals(status)) ||("4".equals(status))) && current_phone.equals(AccountData.getInstance().getStaffId())){
                if(rolelist.contains("1")||rolelist.contains("2")||rolelist.contains("3")){
                    ll_first_btn.setVisibility(View.GONE);
                    ll_second_btn.setVisibility(View.VISIBLE);
                    button_left.setText("办结");
                    button_right.setText("转派");
                    button_left.setOnClickListener(closeListener);
                    button_right.setOnClickListener(sendListener);
                }else{
                    ll_first_btn.setVisibility(View.VISIBLE);
                    ll_second_btn.setVisibility(View.GONE);
                    button.setText("办结");
                    button.setOnClickListener(closeListener);
                }
            }else if("1".equals(queryQuestionData.data_type)){
                if("2".equals(status)){
                    common_title_TV_right.setVisibility(View.GONE);
                }else{
                    common_title_TV_right.setVisibility(View.VISIBLE);
                }
                // "1000" replaces the local status only; it is what the chat page later receives
                // as "states".
                status="1000";
                ll_first_btn.setVisibility(View.VISIBLE);
                ll_second_btn.setVisibility(View.GONE);
                button.setText("已阅");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(readedListener);
            }else{
                ll_first_btn.setVisibility(View.GONE);
                ll_second_btn.setVisibility(View.GONE);
            }

            break;
            case 3:
            String userStaffID = AccountData.getInstance().getStaffId();
            // Held by someone else with status "1": 取回 is offered, visible only to roles "1" and
            // "2". The local status becomes "6", which the chat page then receives.
            if(!current_phone.equals(userStaffID) && "1".equals(status)){
                status = CLOSED_QUESTION_OPERATION;//"6"
                button.setText("取回");
                if(rolelist.contains("1")||rolelist.contains("2")){
                    ll_first_btn.setVisibility(View.VISIBLE);
                }else{
                    ll_first_btn.setVisibility(View.GONE);
                }
                button.setOnClickListener(getbackListener);
            }else if("2".equals(status)||CLOSED_QUESTION_OPERATION.equals(status)){
                ll_first_btn.setVisibility(View.VISIBLE);
                ll_second_btn.setVisibility(View.GONE);
                button.setText("重开");
                button.setOnClickListener(reopenListener);
            }else{
                ll_first_btn.setVisibility(View.GONE);
                ll_second_btn.setVisibility(View.GONE);
            }
            break;
            case 4:
            ll_first_btn.setVisibility(View.GONE);
            ll_second_btn.setVisibility(View.GONE);

            break;
            case 5:
            //审核挂起问题
            if("1".equals(hangUpStatus)){
                ll_first_btn.setVisibility(View.VISIBLE);
                ll_second_btn.setVisibility(View.GONE);
                button.setText("审核");
                button.setOnClickListener(auditListener);
            }else{
                ll_first_btn.setVisibility(View.GONE);
                ll_second_btn.setVisibility(View.GONE);
            }
            break;

            case 6:
            if("1".equals(queryQuestionData.data_type)){
                common_title_TV_right.setVisibility(View.VISIBLE);
                // For data_type "1", statuses "2", "6", "3" and "5" are passed on as "1001" and
                // every other status as "1000".
                if("2".equals(status) || CLOSED_QUESTION_OPERATION.equals(status) ||
                        RECEIVE_QUESTION_OPERATION.equals(status) ||
                        GETBACK_QUESTION_REMIND.equals(status)){
                    status="1001";
                }else{
                    status="1000";
                }
                ll_first_btn.setVisibility(View.VISIBLE);
                ll_second_btn.setVisibility(View.GONE);
                button.setText("已阅");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(readedListener);
                break;
            }else{
                ll_first_btn.setVisibility(View.GONE);
                ll_second_btn.setVisibility(View.GONE);
                break;
            }
            }
    }
    }
    /**
     * Uses the same key that MESSAGE_INIT reads, prefix + question_id + role_type, so the next
     * visit can show this copy before the network answers.
     */
    public void saveQuestionDetail(QueryQuestionData respInfo){
        String cacheKey = SynUserOrgService.questiondetail + question_id + role_type;
        FriendCircleCacheUtil.removeDataCache(cacheKey,MyApplication.getInstance());
        FriendCircleCacheUtil.saveObject(respInfo, cacheKey, MyApplication.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_TV_center_linear:
                // Only experts get the creator popup. The arrow turns from 0 to 180 degrees on the
                // first open. While isShow is still true it is given a 0-to-0 turn, so it stays
                // still until onDismiss turns it back.
                if (role_type.equals("expert")) {
                    if(queryQuestionData!= null && queryQuestionData.create_date != null){
                        topPopupWindow = new TopQuestionCreatorPopupWindow(this, queryQuestionData.position,queryQuestionData.creater_dept, queryQuestionData.create_date, common_title_IV_center);
                        topPopupWindow.setOnDismissListener(this);
                        if(topPopupWindow != null && !topPopupWindow.isShowing()){
                            LayoutInflater inflater = LayoutInflater.from(this);
                            View view1 = inflater.inflate(R.layout.questioncreatorinfo,null);
                            int convertDipToPx = ImageUtil.convertDipToPx(this, 74);
                            // The popup is placed at the top of the screen, 74dp down from the
                            // top.
                            topPopupWindow.showAtLocation(view1, Gravity.TOP, 0, convertDipToPx);
                        }
                    }else{
                        toastToMessage(R.string.fail);
                    }
                    float centerX = common_title_IV_center.getWidth() / 2f;
                    float centerY = common_title_IV_center.getHeight() / 2f;

                    RotateAnimation rotateAnimation = null;
                    if (!isShow) {//顺时针
                        rotateAnimation = new RotateAnimation(0, 180, centerX, centerY);
                        isShow = true;
                    } else {
                        rotateAnimation = new RotateAnimation(0, 0, centerX, centerY);
                    }
                    rotateAnimation.setDuration(400);
                    rotateAnimation.setFillAfter(true);
                    common_title_IV_center.startAnimation(rotateAnimation);

                }
                break;
            case R.id.common_title_TV_left:
                // Sends the same four extras as the back key and the SUCCESS close path, so the
                // list page updates the same way on every exit.
                Intent mIntent = new Intent();
                mIntent.putExtra("changeCurrentPhone", changeCurrentPhone);
                mIntent.putExtra("changeId", question_id);
                mIntent.putExtra("hangUpStatus", hangUpStatus);
                mIntent.putExtra("yueState", yueState);
                // Result QUESTION_EXPERT_RESULT tells the list page which question changed and how. Both the back
                // key and the SUCCESS branch send the same four extras.
                setResult(Constants2.QUESTION_EXPERT_RESULT, mIntent);
                finish();
                break;
            case R.id.common_title_TV_right:
                // Repeat taps inside FAST_CLICK_DELAY_TIME are ignored, so only one accept request
                // or chat page is started.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Message msgRQ = new Message();
                msgRQ.what = MSG_SUBMIT_RES;
                mHandler.sendMessage(msgRQ);

                break;
        }

    }

    //图片跳转
    public void dealImageJump(String picurl) {
        // When Fc_PicConstants.selectlist has entries, the whole list is previewed from position
        // 0; otherwise only picurl is. parseImageMapArrayList clears that list first, so calls
        // from there always preview a single image.
        Intent intent = new Intent(ImlistQuestionTabDetailActivity.this, Fc_PicPreviewOrDeleteActivity.class);
        if (Fc_PicConstants.selectlist.size() > 0) {
            int selectlistsize = Fc_PicConstants.selectlist.size();
            int position = 0;
            intent.putExtra("position", position);
            intent.putExtra("imagelist", Fc_PicConstants.selectlist);
            intent.putExtra("channel", "preview");
            intent.putExtra("isShowDelete", "no");
            startActivity(intent);
        } else {
            intent.putExtra("imageurl", picurl);
            intent.putExtra("channel", "preview");
            intent.putExtra("isShowDelete", "no");
            startActivity(intent);
        }
    }

    private void copyText(final String msg) {
        // Asks before copying. Only the positive button writes msg to the clipboard, through the
        // older text ClipboardManager.
        new AlertDialog.Builder(ImlistQuestionTabDetailActivity.this).setTitle(getString(R.string.memo))
                .setMessage(String.format(getString(R.string.barcode_one_dimen_success2), msg))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(msg);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    public void parseImageMapArrayList(String picurl, String type, String value) {
        // type must be non-null, because equals is called on it. "image" opens the preview,
        // "video" opens a player, and any other type does nothing.
        Fc_PicConstants.selectlist.clear();
        if (!StringUtils2.isNull(value) && type.equals("image")) {
            dealImageJump(value);

        } else if (!StringUtils2.isNull(value) && type.equals("video")) {// 视频播放
            playVideo(value);
        }
    }
    /**
     * 已阅请求
     */
    private void readQuestion(){
        // Marks the question read. Success leads through READ_QUESTION_SUCCESS to a reload that
        // closes the page; failure only shows a toast. An exception while starting the request is
        // caught and produces no message.
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this
                    , new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    if ("0".equals(status)) {//状态为0没有出错
                        mHandler.obtainMessage(READ_QUESTION_SUCCESS).sendToTarget();
                    } else {
                        mHandler.obtainMessage(READ_QUESTION_FAIL).sendToTarget();
                    }
                }
            }).readQuestion(question_id);
        } catch (Exception e) {e.getStackTrace();
        }
    }
    /**
     * 问题详情请求
     */
    private void queryQuestionInfo(String queryquery_id){
        // Requests fresh detail. Status "0" with an object posts SUCCESS carrying it; anything
        // else posts FAIL. An exception while starting the request is caught and produces no
        // message.
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this
                    , new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    if ("0".equals(status)) {//状态为0没有出错
                        QueryQuestionData obj = (QueryQuestionData) _resultData.getObj();
                        if(obj == null){
                            mHandler.obtainMessage(FAIL).sendToTarget();
                            return;
                        }
                        if (obj != null) {
                            Message msg = Message.obtain();
                            msg.what = SUCCESS;
                            msg.obj = obj;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(FAIL).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(FAIL).sendToTarget();
                    }
                }
            }).qryquestion(queryquery_id);
        } catch (Exception e) {e.getStackTrace();
        }
    }
    /**
     * Stores the returned list directly into listdata from the callback. Only a null list posts a
     * message; a non-"0" status posts nothing and leaves listdata unchanged.
     */
    private void QiangDangquestion(){
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this
                    , new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    if ("0".equals(status)) {//状态为0没有出错
                        listdata = (ArrayList<QiangDangData>) _resultData.getObj();
                        if(listdata == null){
                            mHandler.obtainMessage(QIANGDANG_FAIL).sendToTarget();
                            return;
                        }
                        if (listdata != null) {
                            Message msg = Message.obtain();
                            msg.what = QIANGDAN_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(QIANGDANG_FAIL).sendToTarget();
                        }
                    }
                }
            }).QiangDangquestion();
        } catch (Exception e) {e.getStackTrace();
        }
    }
    /**
     * Posts the visibility change to the main thread so that a network callback can bring back a
     * button hidden before its request.
     */
    private void showViewAgain(final View v) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the tapped button at once so that the action cannot be sent twice. A non-"0" status or
     * a null result shows it again and posts FAIL. Success posts HANDLE_QUESTION_SUCCESS with the
     * action code, and the button stays hidden while the reload closes the page.
     */
    private void queryQuestionHandlerInfo(String questionId,final String action_type,String createPhoneNo,String reason,String reson,final View view) {
        view.setVisibility(View.GONE);
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    if ("0".equals(status)) {//状态为0没有出错
                        String msg = (String) _resultData.getObj();
                        if(msg == null){
                            showViewAgain(view);
                            mHandler.obtainMessage(FAIL).sendToTarget();
                            return;
                        }
                        if("0".equals(status)){
                            Message msg1 = Message.obtain();
                            msg1.obj = action_type;
                            msg1.what = HANDLE_QUESTION_SUCCESS;
                            mHandler.sendMessage(msg1);
                        }else{
                            Message msg1 = Message.obtain();
                            msg1.obj = action_type;
                            msg1.what = HANDLE_QUESTION_FAIL;
                            mHandler.sendMessage(msg1);
                        }
                    } else {
                        showViewAgain(view);
                        mHandler.obtainMessage(FAIL).sendToTarget();
                    }
                }
            }).handlequestion(questionId,action_type,createPhoneNo,reason,reson,"");
        } catch (Exception e) {e.getStackTrace();
        }
    }
    /**
     * Same reporting as queryQuestionHandlerInfo, but it goes through handleQuestionForClose and
     * neither hides nor restores a view.
     */
    private void queryQuestionHandlerInfoForInitClose(String questionId,final String action_type,String createPhoneNo,String reason) {
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    if ("0".equals(status)) {//状态为0没有出错
                        String msg = (String) _resultData.getObj();
                        if(msg == null){
                            mHandler.obtainMessage(FAIL).sendToTarget();
                            return;
                        }
                        if("0".equals(status)){
                            Message msg1 = Message.obtain();
                            msg1.obj = action_type;
                            msg1.what = HANDLE_QUESTION_SUCCESS;
                            mHandler.sendMessage(msg1);
                        }else{
                            Message msg1 = Message.obtain();
                            msg1.obj = action_type;
                            msg1.what = HANDLE_QUESTION_FAIL;
                            mHandler.sendMessage(msg1);
                        }
                    } else {
                        mHandler.obtainMessage(FAIL).sendToTarget();
                    }
                }
            }).handleQuestionForClose(questionId,action_type, createPhoneNo, reason,"");
        } catch (Exception e) {e.getStackTrace();
        }
    }

    /**
     * The type argument is not sent to the server; it only chooses the message pair. Non-empty
     * type posts RECEIVE_QUESTION_OPERATION_FIRST_*, empty posts HANDLE_QUESTION_*, with
     * question_operation as msg.obj. The network call adds "" and "1" between sub_dept and
     * province.
     */
    private void handlequestion(String questionId, String createPhoneNo,
                                final String question_operation,ArrayList<String> expert_ids,
                                String memberType,String expert_id, final String type, String reason, String readFlag,String dep_pro,
                                String region_id,String sub_dept,String province,String parentId,String parentType) {
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    if ("0".equals(status)) {//状态为0没有出错
                        Message msg = new Message();
                        msg.obj = question_operation;
                        if (!"".equals(type)) {
                            msg.what = RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS;
                        } else {
                            msg.what = HANDLE_QUESTION_SUCCESS;
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = question_operation;
                        if (!"".equals(type)) {// 现场接单专员
                            msg.what = RECEIVE_QUESTION_OPERATION_FIRST_FAIL;
                        } else {
                            msg.what = HANDLE_QUESTION_FAIL;
                        }
                        mHandler.sendMessage(msg);
                    }
                }
            }).handlequestion(questionId, createPhoneNo,
                    question_operation,expert_ids, memberType,expert_id, reason, readFlag,dep_pro, region_id, sub_dept, "","1",province,parentId, parentType);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Runs on the main thread, so every view update and every change to needClose, yueState and
     * queryQuestionData happens in order here, whichever thread sent the message.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Flags the page to close once the reload confirms the new state, and returns "1"
                // as yueState.
                case READ_QUESTION_SUCCESS:
                    toastToMessage("已阅成功");
                    yueState = "1";
                    needClose = true;
                    mHandler.sendEmptyMessage(MESSAGE_INIT);
                    break;
                case READ_QUESTION_FAIL:
                    yueState = "0";
                    toastToMessage("已阅失败");
                    break;
                case MESSAGE_INIT:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the cache on a worker thread, so disk access stays off the
                            // main thread.
                            final QueryQuestionData Qcache = (QueryQuestionData) FriendCircleCacheUtil.readObject(SynUserOrgService.questiondetail+question_id+role_type
                                     , MyApplication.getInstance());
                            if(Qcache != null){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (queryQuestionData == null) {
                                            queryQuestionData = Qcache;//加载缓存数据
                                            mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
                                        }
                                    }
                                });
                            }
                        }}).start();
                    // This runs right after the cache thread starts, not after it ends. The cached
                    // render and the network SUCCESS can therefore arrive in either order.
                    // The cached copy is applied on the main thread only while no detail is loaded,
                    // so it never replaces data already set.
                    queryQuestionInfo(question_id);
                    break;
                case MESSAGE_ALL_LOADING:
                    // Only sent from RECEIVE_MESSAGE_HEAD after queryQuestionData is checked, so
                    // its lists can be read directly here.
                    if (queryQuestionData.queryImageCameraList.size() > 0) {
                        mHandler.sendEmptyMessage(MESSAGE_IMAGEVIDEO_UI);//图片视频
                    }
                    // Voice UI is posted only when there are no images or videos. Scan UI is
                    // posted only when there are neither, so scans never replace those tabs.
                    if (queryQuestionData.queryAudioList.size() > 0 && queryQuestionData.queryImageCameraList.size() == 0) {
                        mHandler.sendEmptyMessage(MESSAGE_VOICE_UI);//语音
                    }
                    if (queryQuestionData.queryScanList.size() > 0 && queryQuestionData.queryAudioList.size() == 0 && queryQuestionData.queryImageCameraList.size() == 0) {
                        mHandler.sendEmptyMessage(MESSAGE_SCAN_UI);
                    }
                    initDatas();
                    break;
                case MESSAGE_IMAGE_LOADING:
                    loadHandleImage();
                    break;
                case MESSAGE_VOICE_LOADING:
                    loadHandleVoice();
                    break;
                case MESSAGE_SCAN_LOADING:
                    loadHandleScan();
                    break;
                // 刷新无读消息
                case MSG_NOREAD:
                    // A count of 5 shows "5" in the 20dp square; 120 shows "99+" in the wider 30dp
                    // frame. Counts show only for questionType 2, 3 or 6; otherwise the badge
                    // hides.
                    int cnt = IMDataDB.getInstance().qryMessageCount(group_id);
                    if (cnt != 0&&(questionType == 2 || questionType == 3 || questionType == 6)) {
                        noti.setVisibility(View.VISIBLE);
                        if (cnt <= 99) {
                            noti.setText(cnt + "");
                            noti.setLayoutParams(lp);
                        } else {
                            noti.setText("99+");
                            noti.setLayoutParams(wwlp);
                        }
                    }else{
                        noti.setVisibility(View.GONE);
                    }
                    ArrayList<String> list = AccountData.getInstance().getRoleList();
                    // An unaccepted question with status "0", seen by a role "1" user, shows the
                    // accept label and right title instead of the chat entry. The badge set just
                    // above is hidden again.
                    if(queryQuestionData != null && queryQuestionData.status != null && "0".equals(queryQuestionData.status) && list.contains("1")){
                        common_title_TV_accept.setVisibility(View.VISIBLE);
                        common_title_TV_right.setVisibility(View.VISIBLE);
                        tv_im_btn.setVisibility(View.GONE);
                        noti.setVisibility(View.GONE);
                    }

                    break;

                case MSG_SUBMIT_RES:
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgressDialog();
                            ArrayList<String> list1 = AccountData.getInstance().getRoleList();
                            // For that same status "0", role "1" case, the right title button
                            // accepts the question by forwarding it to the user's own staff id
                            // with member type "0". Type "1" makes success arrive as
                            // RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS. Any other state opens the
                            // chat page instead.
                            if(queryQuestionData != null && !StringUtils2.isNull(queryQuestionData.status) && "0".equals(queryQuestionData.status) && list1.contains("1")){
                                final ArrayList<String> memberNames = new ArrayList<String>();
                                memberNames.add(AccountData.getInstance().getBindphonenumber()); //绑定号码
                                final boolean isSuccess = true;
                                if (memberNames != null && memberNames.size() > 0) {
                                    ArrayList<String> types = new ArrayList<String>();
                                    for (int i = 0; i < memberNames.size(); i++) {
                                        types.add("member");
                                    }
                                    // The request is started from the main thread through
                                    // runOnUiThread, since this code runs on a worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            try {
                                                if (isSuccess) {
                                                    ArrayList<String> expert_ids = new ArrayList<String>();
                                                    expert_ids.add(AccountData.getInstance()
                                                            .getStaffId());
                                                    handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no,
                                                            FORWARD_QUESTION_OPERATION,expert_ids, "0",  "", "1", "", "","1","","","","","");

                                                } else {
                                                    toastToMessage(getString(R.string.add_contact) + getString(R.string.fail));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            }else{
                                Intent intent6 = new Intent(ImlistQuestionTabDetailActivity.this, IMGroupMessageListActivity.class);
                                // "states" is the local status, which processMethod may have
                                // replaced with "1000", "1001" or "6", not the raw server value.
                                intent6.putExtra("states",status);
                                intent6.putExtra("questionId", question_id);
                                intent6.putExtra("data", group_id);
                                intent6.putExtra("is_upgrade",  is_upgrade);
                                intent6.putExtra("mNickNameString", title_string);
                                intent6.putExtra("channel", "question");
                                intent6.putExtra("dealpeople", handler_phone);
                                intent6.putExtra("questionType", questionType);
                                intent6.putExtra("questionData",queryQuestionData);
                                intent6.putExtra("role_type",role_type);
                                intent6.putExtra("hangUpStatus",hangUpStatus);
                                // The chat page is opened with request code ActivitytoQuestionIMActivity. Its result
                                // codes ActivitytoQuestionReadedActivity and QUESTION_BANJIE_RESULT are handled in onActivityResult and cause
                                // a reload.
                                startActivityForResult(intent6, Constants2.ActivitytoQuestionIMActivity);
                            }
                        }
                    }).start();
                    break;
                case USERAUTH_SUCCESS:
                    break;
                case RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS:
                    // The accepted question is reloaded and the page then closes with a result.
                    toastToMessage("接单成功");
                    needClose = true;
                    mHandler.sendEmptyMessage(MESSAGE_INIT);
                    break;
                case USERAUTH_FAIL:
                    break;
                case RECEIVE_QUESTION_OPERATION_FIRST_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case MESSAGE_QRYURGENTINFO_SUCESS:
                    ((View) msg.obj).setVisibility(View.GONE);
                    InfoToast.getInstance();
                    InfoToast.makeText(ImlistQuestionTabDetailActivity.this, ImlistQuestionTabDetailActivity.this.getString(R.string.fallback_question_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    needClose = true;
                    mHandler.sendEmptyMessage(MESSAGE_INIT);
                    break;
                case TIWENBAN_MESSAGE_REFRESH:

                    ((View) msg.obj).setClickable(true);

                    break;
                case TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS:
                    ((View) msg.obj).setVisibility(View.GONE);//点击按钮隐藏
                    InfoToast.getInstance();
                    InfoToast.makeText(ImlistQuestionTabDetailActivity.this, ImlistQuestionTabDetailActivity.this.getString(R.string.reopen_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case MESSAGE_QRYURGENTINFO_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case HANDLE_QUESTION_SUCCESS:
                {
                // Maps the action code in msg.obj to its toast; an unknown code gets a generic
                // success text.
                String nextOperation = (String) msg.obj;
                if (FORWARD_QUESTION_OPERATION.equals(nextOperation)) {
                    toastToMessage(R.string.forward_question_success);

                } else if (RECEIVE_QUESTION_OPERATION.equals(nextOperation)) {
                    toastToMessage(R.string.receive_question_success);

                } else if (FALLBACK_QUESTION_OPERATION.equals(nextOperation)) {
                    toastToMessage(R.string.fallback_question_success);

                } else if (CLOSED_QUESTION_OPERATION.equals(nextOperation)) {
                    toastToMessage(R.string.closed_question_success);

                } else if (REOPEN_QUESTION_OPERATION.equals(nextOperation)) {
                    toastToMessage(R.string.reopen_question_success);

                } else if (GETBACK_QUESTION_OPERATION.equals(nextOperation)) {
                    toastToMessage(R.string.getback_question_success);

                } else if (GETBACK_QUESTION_REMIND.equals(nextOperation)) {
                    toastToMessage(R.string.reminder_question_success);
                } else {
                    toastToMessage("操作成功。");
                }
                // Every action except the reminder ("5") closes the page after the reload. The
                // reminder leaves the page open with its button hidden by the 4-argument
                // handlequestion.
                if(!GETBACK_QUESTION_REMIND.equals(nextOperation)){
                    needClose = true;

                    mHandler.sendEmptyMessage(MESSAGE_INIT);
                }
                }
                    break;
                case HANDLE_QUESTION_FAIL:
                    // Every action code shows the same failure text.
                    String nextOperationFail = (String) msg.obj;
                    if (FORWARD_QUESTION_OPERATION.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);

                    } else if (RECEIVE_QUESTION_OPERATION.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);

                    } else if (FALLBACK_QUESTION_OPERATION.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);

                    } else if (CLOSED_QUESTION_OPERATION.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);

                    } else if (REOPEN_QUESTION_OPERATION.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);
                    } else if (GETBACK_QUESTION_OPERATION.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);
                    } else if (GETBACK_QUESTION_REMIND.equals(nextOperationFail)) {
                        toastToMessage(R.string.fail);
                    } else {
                        toastToMessage(R.string.fail);
                    }
                    break;

                case ENDSPINFO_FAIL:
                {
                    // Shows the server's message, or "提交失败" when it is null or empty.
                    String errorMsg = (String)msg.obj;
                    String endFailText = StringUtils2.isNull(errorMsg)?"提交失败":errorMsg;
                    toastToMessage(endFailText);
                }
                    break;
                case RETREATSPINFO_FAIL:
                {
                    String errorMsg1 = (String)msg.obj;
                    String retreatFailText = StringUtils2.isNull(errorMsg1)?"提交失败":errorMsg1;
                    toastToMessage(retreatFailText);
                }
                    break;
                case HANDLE_QUESTION_BANJIE_FAIL:
                {
                    String banjieErrorMsg = (String)msg.obj;
                    String banjieFailText = StringUtils2.isNull(banjieErrorMsg)?"提交失败":banjieErrorMsg;
                    toastToMessage(banjieFailText);
                }
                    break;
                case QUERY_EVALUATIONINFO_SUCCESS:
                {
                    // Adds one button per entry, enabled only when iscanclick is "1". Tapping one
                    // stores the level and score, sets handler_phone to "0" when empty, and asks
                    // for the matching cause options.
                    ArrayList<EvaluationInfoData> infolist = (ArrayList<EvaluationInfoData>) msg.obj;
                    bottomPopupWindow = new BottomPopupWindow(ImlistQuestionTabDetailActivity.this);
                    bottomPopupWindow.setTitleGone();

                    for(final EvaluationInfoData dataInfo : infolist){
                        bottomPopupWindow.addButton(dataInfo.getEvaluation_msg(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomPopupWindow.dismiss();
                                        if (StringUtils2.isNull(handler_phone)) {
                                            handler_phone = "0";
                                        }
                                        estimate_level = dataInfo.getEstimate_level();
                                        rule_score = dataInfo.getRule_score();
                                        /**解答评价*/
                                        restartGradeCauseOptions(estimate_level);
                                    }
                                }, "1".equals(dataInfo.getIscanclick()));

                    }

                    if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                        // Shown at the bottom of the root view only if it is not already open.
                        bottomPopupWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                    break;
                case QUERY_EVALUATIONINFO_FAIL:
                    // A successful but empty list arrives with no obj, so the default evaluation
                    // failure text is shown.
                    String errorMsg = (String)msg.obj;
                    String failText = StringUtils2.isNull(errorMsg)?getString(R.string.evaluationinfo_fail):errorMsg;
                    toastToMessage(failText);
                    break;
                case QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS:
                    // Generic casts are unchecked, so the list must actually hold
                    // EvaluationInfoData items for the dialog to read their levels and texts.
                    questionForward((ArrayList<EvaluationInfoData>) msg.obj);
                    break;
                case QUERY_RESTARTGRADECAUSEOPTIONS_FAIL:
                {
                    String optionsErrorMsg = (String)msg.obj;
                    String optionsFailText = StringUtils2.isNull(optionsErrorMsg)?getString(R.string.evaluationinfo_fail):optionsErrorMsg;
                    toastToMessage(optionsFailText);
                }
                    break;
                case REEVALUATE_SUCCESS:
                    InfoToast.getInstance();
                    InfoToast.makeText(ImlistQuestionTabDetailActivity.this, "评价成功！", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    finish();
                    break;
                case REEVALUATE_FAIL:
                {
                    String reevaluateErrorMsg = (String)msg.obj;
                    String reevaluateFailText = StringUtils2.isNull(reevaluateErrorMsg)?"评价失败！":reevaluateErrorMsg;
                    toastToMessage(reevaluateFailText);
                }
                    break;
                case TIWENBAN_HANDLE_QUESTION_SUCCESS:
                {
                    InfoToast.getInstance();
                    // After a successful close, the question is removed from the cached
                    // not-yet-closed list so the list page stops showing it. The key is noclose +
                    // "_" + sp_tag + username, and a missing cache starts from an empty
                    // NoClosedData.
                    InfoToast.makeText(ImlistQuestionTabDetailActivity.this, getString(R.string.closed_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    // 从未办结缓存中移除当前问题
                    String noCloseKey = SynUserOrgService.noclose + "_" + sp_tag + AccountData.getInstance().getUsername();
                    NoClosedData noClosedData = (NoClosedData) FriendCircleCacheUtil.readObject(noCloseKey, MyApplication.getInstance());
                    if (noClosedData == null) {
                        noClosedData = new NoClosedData();
                    }
                    for (int i = 0; i < noClosedData.getImlistQuestionTabListData().size(); i++) {
                        if (noClosedData.getImlistQuestionTabListData().get(i).question_id.equals(question_id)) {
                            noClosedData.removeNoClosedList(question_id);
                        }
                    }
                    // The old entry is removed before the edited object is saved under the same
                    // key.
                    FriendCircleCacheUtil.removeDataCache(noCloseKey, MyApplication.getInstance());
                    noClosedData.setCacheKey(noCloseKey);
                    noClosedData.setImlistQuestionTabListData(noClosedData.getImlistQuestionTabListData());
                    FriendCircleCacheUtil.saveObject(noClosedData, noCloseKey, MyApplication.getInstance());
                    needClose = true;
                    mHandler.sendEmptyMessage(MESSAGE_INIT);
                }
                    break;
                case TIWENBAN_HANDLE_QUESTION_FAIL:
                {
                    String endErrorMsg = (String)msg.obj;
                    String endQuestionFailText = StringUtils2.isNull(endErrorMsg)?getString(R.string.end_question_fail):endErrorMsg;
                    toastToMessage(endQuestionFailText);
                }
                    break;

                case SUCCESS:
                    // The rest of this case still runs when needClose finishes the page, so the
                    // fresh detail is cached and rendered once more before the activity goes away.
                    hideProgressDialog();
                    queryQuestionData = (QueryQuestionData) msg.obj;
                    changeCurrentPhone = queryQuestionData.current_phone;/** 现场接单专员的电话*/
                    // needClose is set only after an action succeeds (read, accept, hang-up
                    // change, close, and so on). The reload it triggers then returns result QUESTION_EXPERT_RESULT
                    // to the caller and finishes. A plain reload from onResume leaves needClose
                    // false and keeps the page open.
                    if(needClose){
                        Intent mIntent2 = new Intent();
                        mIntent2.putExtra("changeCurrentPhone", changeCurrentPhone);
                        mIntent2.putExtra("changeId", question_id);
                        mIntent2.putExtra("hangUpStatus", hangUpStatus);
                        mIntent2.putExtra("yueState", yueState);
                        setResult(Constants2.QUESTION_EXPERT_RESULT,mIntent2);
                        finish();
                    }
                    /** 是否升级 */
                    is_upgrade = queryQuestionData.is_upgrade;
                    // Both branches keep the label hidden; a value other than "0" also sets the
                    // upgraded text and makes the label not clickable.
                    if("0".equals(is_upgrade)){
                        tv_upgrade.setVisibility(View.GONE);
                    }else{
                        tv_upgrade.setVisibility(View.GONE);
                        tv_upgrade.setText("此问题已升级");
                        tv_upgrade.setClickable(false);
                    }
                    if (queryQuestionData != null) {
                        saveQuestionDetail(queryQuestionData);
                        mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
                    } else {
                        toastToMessage(R.string.fail);
                    }
                    break;

                case RECEIVE_MESSAGE_HEAD:
                    // Experts get title, buttons, description, handler row, opinion and hang-up
                    // details. The lines after this block run for every role. queryQuestionData is
                    // used without checks because this message is only sent once it is set.
                    if (role_type.equals("expert")) {
                        if (!StringUtils2.isNull(title_string)) {
                            common_title_TV_center.setText(title_string);
                        }
                        if (queryQuestionData != null) {
                            tv_im_btn.setVisibility(View.VISIBLE);
                            common_title_TV_accept.setVisibility(View.GONE);
                            processMethod();//问题状态处理
                        }
                        // 1.问题描述
                        demand_content_tv.setText(StringUtils2.repNull(StringUtils2.ToDBC(queryQuestionData.question_desc)));

                        // The current handler row needs both a handler value and the "show" extra.
                        if(!StringUtils2.isNull(queryQuestionData.current_no) && show){
                                ll_ban_li_parent.setVisibility(View.VISIBLE);
                                tv_ban_li_name.setText(queryQuestionData.current_no);
                        }else {
                            ll_ban_li_parent.setVisibility(View.GONE);
                        }
                        // 1.1 处理意见
                        if (!StringUtils2.isNull(queryQuestionData.reason)) {
                            handle_ll.setVisibility(View.VISIBLE);
                            handling_opinion_tv.setText(StringUtils2.ToDBC(queryQuestionData.reason));
                        } else {
                            handle_ll.setVisibility(View.GONE);
                        }
                        if(("1".equals(queryQuestionData.hangup_status) || "2".equals(queryQuestionData.hangup_status))){
                            expert_hangup_ll.setVisibility(View.VISIBLE);
                            // The end time goes into a string resource format; an empty time hides
                            // that line.
                            if(TextUtils.isEmpty(queryQuestionData.hangup_time)){
                                tv_hangup_reason_endtime.setVisibility(View.GONE);
                            }else {
                                tv_hangup_reason_endtime.setVisibility(View.VISIBLE);
                                tv_hangup_reason_endtime.setText(String.format(getResources().getString(R.string.hangup_reason_endtime),queryQuestionData.hangup_time));
                            }
                            if(TextUtils.isEmpty(queryQuestionData.reson)){
                                tv_hangup_reason.setVisibility(View.GONE);
                            }else {
                                tv_hangup_reason.setVisibility(View.VISIBLE);
                                tv_hangup_reason.setText(queryQuestionData.reson);
                            }
                        }else{
                            expert_hangup_ll.setVisibility(View.GONE);
                            tv_hangup_reason.setVisibility(View.GONE);
                        }
                        // 1.2 附件加载
                        if (queryQuestionData != null) {
                            mHandler.sendEmptyMessage(MESSAGE_ALL_LOADING);
                            mHandler.sendEmptyMessage(MESSAGE_IMAGE_LOADING);
                            mHandler.sendEmptyMessage(MESSAGE_VOICE_LOADING);
                            mHandler.sendEmptyMessage(MESSAGE_SCAN_LOADING);
                        }
                    }
                    // An empty or null current_no shows "无".
                    shortflow_name_tv.setText(StringUtils2.isNull(StringUtils2.repNull(queryQuestionData.current_no))?"无":queryQuestionData.current_no);
                    demand_content_tv_tiwenban.setText(StringUtils2.repNull(StringUtils2.ToDBC(queryQuestionData.question_desc)));
                    if (!StringUtils2.isNull(queryQuestionData.reason)) {
                        handle_ll.setVisibility(View.VISIBLE);
                        handling_opinion_tv.setText(StringUtils2.ToDBC(queryQuestionData.reason));
                    } else {
                        handle_ll.setVisibility(View.GONE);
                    }
                        // For experts these loaders were already sent above, so each attachment
                        // message runs twice per render.
                        if (queryQuestionData != null) {
                            mHandler.sendEmptyMessage(MSG_NOREAD);
                            mHandler.sendEmptyMessage(MESSAGE_ALL_LOADING);
                            mHandler.sendEmptyMessage(MESSAGE_IMAGE_LOADING);
                            mHandler.sendEmptyMessage(MESSAGE_VOICE_LOADING);
                            mHandler.sendEmptyMessage(MESSAGE_SCAN_LOADING);
                        }
                    break;
            }
        }

    }
    /**
     * Stores the returned authority text in authStr for the forward picker. Both result messages
     * reach empty handler cases.
     */
    private void queryCityAuthority(String classify){
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    Message msg = Message.obtain();
                    if ("0".equals(_resultData.getStatus())) {//状态为0没有出错
                        String objectstring = (String) _resultData.getObj();
                        authStr = objectstring;
                        msg.what = USERAUTH_SUCCESS;
                    } else {
                        msg.what = USERAUTH_FAIL;
                    }
                    mHandler.sendMessage(msg);
                }
            }).queryCityAuthority(classify);
        } catch (Exception e) {e.getStackTrace();
        }
    }

    /**
     * 解答评价
     */
    private void queryEvaluationInfo(String serviceName,String questionId,String memberType,String expert_id,String dep_pro) {
        // A null list posts FAIL; an empty list posts QUERY_EVALUATIONINFO_FAIL without text; a
        // non-empty list opens the evaluation popup.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct resultData) {
                    if ("0".equals(resultData.getStatus())) {//状态为0没有出错
                        ArrayList<EvaluationInfoData> evaluationInfos = (ArrayList<EvaluationInfoData>) resultData.getObj();
                        if(evaluationInfos == null){
                            mHandler.obtainMessage(FAIL).sendToTarget();
                            return;
                        }
                        if(evaluationInfos.size() > 0){
                            Message msg = Message.obtain();
                            msg.what = QUERY_EVALUATIONINFO_SUCCESS;
                            msg.obj = evaluationInfos;
                            mHandler.sendMessage(msg);
                        }else{
                            Message msg = Message.obtain();
                            msg.what = QUERY_EVALUATIONINFO_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        mHandler.obtainMessage(FAIL).sendToTarget();
                    }
                }
            }).easkqueryEvaluationInfo(serviceName, questionId, memberType, expert_id, dep_pro);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * 终端问题解答评价列表
     */
    private void restartGradeCauseOptions(String estimate_level) {
        // Same result rules as queryEvaluationInfo: null posts FAIL, empty posts the options
        // failure without text, and a non-empty list opens the evaluation dialog.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    if ("0".equals(_resultData.getStatus())) {//状态为0没有出错
                        ArrayList<String> obj = (ArrayList<String>) _resultData.getObj();
                        if (obj == null) {
                            mHandler.obtainMessage(FAIL).sendToTarget();
                            return;
                        }
                        if (obj.size() > 0) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS;
                            msg.obj = obj;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = QUERY_RESTARTGRADECAUSEOPTIONS_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        mHandler.obtainMessage(FAIL).sendToTarget();
                    }
                }
            }).restartGradeCauseOptions(estimate_level);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * 解答评价
     */
    private void questionForward(ArrayList<EvaluationInfoData> dataArr) {
        // Builds the evaluation dialog: a resolved or unresolved mark preset from estimate_level,
        // one icon and label per option, a comment field and a submit button. The dialog stays
        // open after submit; the success handlers finish or reload the page.
        View view = LayoutInflater.from(this).inflate(R.layout.eask_activity_dialog_jiean, null);
        LinearLayout evaluate_three = (LinearLayout) view.findViewById(R.id.evaluate_three);
        ll_reslover = (LinearLayout) view.findViewById(R.id.ll_reslover);
        ll_unresolver = (LinearLayout) view.findViewById(R.id.ll_unresolver);

        submit = (TextView) view.findViewById(R.id.button_tijiao);
        iv_resolver = (ImageView) view.findViewById(R.id.iv_resolver);
        tv_resolver = (TextView) view.findViewById(R.id.tv_resolver);
        iv_unresolver = (ImageView) view.findViewById(R.id.iv_unresolver);
        tv_unresolver = (TextView) view.findViewById(R.id.tv_unresolver);
        // estimate_level must be non-null here; it is set when an entry in bottomPopupWindow is
        // tapped, before this dialog can open.
        if(estimate_level.equals("5")||estimate_level.equals("4")||estimate_level.equals("3")){
            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
            tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
            tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
            solve_type="1";
        }else if(estimate_level.equals("2")||estimate_level.equals("1")) {
            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
            tv_resolver.setTextColor(getResources().getColor(R.color.grey));
            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
            tv_unresolver.setTextColor(getResources().getColor(R.color.green_in));
            solve_type="0";
        }


        et_content = (EditText) view.findViewById(R.id.et_content);
        imsgelist = new ArrayList<JieAnOptionView>();
        for(int i =0;i<dataArr.size();i++){
            //是否选择
            data = dataArr.get(i);
            this.view = LayoutInflater.from(ImlistQuestionTabDetailActivity.this)
                    .inflate(R.layout.eask_dialog_evaluate_option,null);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,1
            );
            this.view.setLayoutParams(linearParams);
            iv_taidu = (ImageView) this.view.findViewById(R.id.iv_taidu);
            tv_taidu = (TextView) this.view.findViewById(R.id.tv_taidu);
            // Each level group gets its own grey icon; a level outside these groups keeps the
            // layout's default icon.
            if(data.getEstimate_level().equals("20") || data.getEstimate_level().equals("19") ||
                    data.getEstimate_level().equals("18")){
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_expert_grey));
            }else if(data.getEstimate_level().equals("15") || data.getEstimate_level().equals("9") ||data.getEstimate_level().equals("12")){
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_fast_grey));
            }else if(data.getEstimate_level().equals("8") || data.getEstimate_level().equals("11") ||data.getEstimate_level().equals("14") ){
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_good_grey));
            }else if(data.getEstimate_level().equals("16") || data.getEstimate_level().equals("17")  ){
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_weak_grey));
            }else if(data.getEstimate_level().equals("3") || data.getEstimate_level().equals("6")   ){
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_slow_grey));
            }else if(data.getEstimate_level().equals("2") || data.getEstimate_level().equals("5")   ){
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_bad_grey));
            }
            // Tag format "row_level": row 2 with level 15 is tagged "2_15".
            iv_taidu.setTag(i+"_"+data.getEstimate_level());

            iv_taidu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For tag "2_15", position is 2 and option becomes 15; row 2 turns green with
                    // the eask_fast icon, and every other row is set back to its grey icon.
                    String tag = (String) v.getTag();
                    String position = tag.split("_")[0];
                    String level = tag.split("_")[1];
                    option = Integer.valueOf(level);
                    for(int j = 0;j < imsgelist.size();j++){
                        JieAnOptionView optionView = imsgelist.get(j);
                        ImageView iv = (ImageView)optionView.view;
                        String imgeViewLevel = optionView.level;
                        if(j == Integer.valueOf(position)){
                            // 选中项显示绿色图标
                            if(level.equals("20") || level.equals("19") ||
                                    level.equals("18")){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_expert_green));
                            }else if(level.equals("15") || level.equals("9") ||level.equals("12")){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_fast_green));
                            }else if(level.equals("8") || level.equals("11") ||level.equals("14") ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_good_green));
                            }else if(level.equals("16") || level.equals("17")  ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_weak_green));
                            }else if(level.equals("3") || level.equals("6")   ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_slow_green));
                            }else if(level.equals("2") || level.equals("5")   ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_bad_green));
                            }

                        }else{

                            if(imgeViewLevel.equals("20") || imgeViewLevel.equals("19") ||
                                    imgeViewLevel.equals("18")){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_expert_grey));
                            }else if(imgeViewLevel.equals("15") || imgeViewLevel.equals("9") ||imgeViewLevel.equals("12")){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_fast_grey));
                            }else if(imgeViewLevel.equals("8") || imgeViewLevel.equals("11") ||imgeViewLevel.equals("14") ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_good_grey));
                            }else if(imgeViewLevel.equals("16") || imgeViewLevel.equals("17")  ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_weak_grey));
                            }else if(imgeViewLevel.equals("3") || imgeViewLevel.equals("6")   ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_slow_grey));
                            }else if(imgeViewLevel.equals("2") || imgeViewLevel.equals("5")   ){
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.eask_bad_grey));
                            }
                        }
                    }
                }
            });
            tv_taidu.setText(data.getEvaluation_msg());
            JieAnOptionView jieOption = new JieAnOptionView();
            jieOption.view = iv_taidu;
            jieOption.level = data.getEstimate_level();
            imsgelist.add(jieOption);
            evaluate_three.addView(this.view);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                String level = String.valueOf(option);


                // Status "3" sends the answer through restartGradeCause; any other status closes
                // the question with END_QUESTION_OPERATION. Both send the comment, the chosen
                // option and solve_type.
                if("3".equals(queryQuestionData.status)){
                    restartGradeCause("1",queryQuestionData.question_id,content,estimate_level,level,solve_type);

                }else{
                    handlequestion(queryQuestionData.question_id,
                            END_QUESTION_OPERATION,
                            handler_phone,
                            "1",
                            estimate_level,rule_score, content, level,solve_type);
                }
            }
        });

        // A local dialog, so it is not replaced when the fall-back or reopen dialogs assign
        // cusDialog.
        final CusDialog cusDialog = new CusDialog(ImlistQuestionTabDetailActivity.this, R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
    }

    /**
     * 终端问题评价
     */
   public void restartGradeCause(final String evaluationType,final String question_id,final String suggestion,final String estimate_level,final String auto_option,final String satisfaction_level){
        // Both outcomes carry the server message; the handler finishes on success and shows the
        // message or a default text on failure.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
            @Override
            public void finish(NetInterfaceStatusDataStruct _resultData) {
                String status = _resultData.getStatus();
                Message msg = Message.obtain();
                if ("0".equals(status)) {//状态为0没有出错
                    msg.what = REEVALUATE_SUCCESS;
                    msg.obj = _resultData.getMessage();
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = REEVALUATE_FAIL;
                    msg.obj = _resultData.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
             }).easkrestartGradeCause(evaluationType, question_id,suggestion,estimate_level,auto_option,satisfaction_level);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Sends the evaluation together with the close. Success carries the returned object and
     * failure the server message, which the handler shows, falling back to end_question_fail.
     */
    private void handlequestion(String questionId, String operation,String handle, String evaluationType, String estimate_level,String rule_score, String reason, String auto_option, String satisfaction_level) {
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    String msg = (String) _resultData.getObj();
                    if ("0".equals(status)) {//状态为0没有出错
                        Message msg1 = Message.obtain();
                        msg1.what = TIWENBAN_HANDLE_QUESTION_SUCCESS;
                        msg1.obj = _resultData.getObj();
                        mHandler.sendMessage(msg1);
                    } else {
                        Message msg1 = Message.obtain();
                        msg1.what = TIWENBAN_HANDLE_QUESTION_FAIL;
                        msg1.obj = _resultData.getMessage();
                        mHandler.sendMessage(msg1);
                    }
                }
            }).easkhandlequestion(questionId,operation, handle, evaluationType, estimate_level, rule_score, reason, auto_option, satisfaction_level);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Read from the "show" extra in setValue; only the current-handler row depends on it.
     */
    private boolean show;

    @Override
    public void onDataChanged(String threadId, SIXmppMessage msg) {
        // Only events for this question's group refresh the badge and reload. The reload closes
        // the page if an earlier action has already set needClose.
        if (!"".equals(threadId) && threadId.equals(group_id)) {
            mHandler.sendEmptyMessage(MSG_NOREAD);
            mHandler.sendEmptyMessage(MESSAGE_INIT);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String threadId, String id,
                                          SIXmppMessage msg) {


    }

    /**
     * 问题处理请求（重开问题提醒）
     */
    private void handlequestion(String questionId, final String question_operation, String reason, View view) {
        // Hides the tapped button before the request and does not show it again on either outcome.
        // Results arrive as HANDLE_QUESTION_SUCCESS or HANDLE_QUESTION_FAIL with the operation
        // code.
        view.setVisibility(View.GONE);
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    if ("0".equals(_resultData.getStatus())) {//状态为0没有出错
                        Message msg = Message.obtain();
                        msg.what = HANDLE_QUESTION_SUCCESS;
                        msg.obj = question_operation;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = HANDLE_QUESTION_FAIL;
                        msg.obj = question_operation;
                        mHandler.sendMessage(msg);
                    }
                }
            }).handlequestion(questionId, question_operation, reason);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 问题办结弹窗
     */
    public void questionClosed(String reason){
        // Opens the close-suggestion page with operation "6" and tag "banjie". When it returns
        // QUESTION_BANJIE_RESULT with data, onActivityResult reloads and closes this page.
        Intent intent = new Intent(this, QuestionCloseSuggestionActivity.class);
        intent.putExtra("is_rational",reason);
        intent.putExtra("question_id",queryQuestionData.question_id);
        intent.putExtra("oprate_type",CLOSED_QUESTION_OPERATION);
        intent.putExtra("cr_no",queryQuestionData.create_phone_no);
        intent.putExtra("tag","banjie");
        startActivityForResult(intent, QUESTION_DETAIL_CLOSE);
    }
    /**
     * 退单弹窗
     */
    public void questionFallBack(){
        // An empty reason shows a toast and keeps the dialog open. Otherwise the fall-back is sent
        // with operation "10", and the view passed along is the dialog's confirm button, which
        // handlequestionTuiDan hides.
        dialogView = inflater.inflate(R.layout.question_action_dialog_view,null);
        final TextView sureView = (TextView) dialogView.findViewById(R.id.tv_sure);
        final TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView tipsView = (TextView) dialogView.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) dialogView.findViewById(R.id.et_question_input);
        et_reason.setHint("退单理由不能为空");
        tipsView.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String reason = et_reason.getText().toString().trim();
                if("".equals(reason)){
                    toastToMessage("退单理由不能为空");
                }else{
                    handlequestionTuiDan(queryQuestionData.question_id,FALLBACK_QUESTION_OPERATION, reason, view,queryQuestionData.create_phone_no);
                    cusDialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cusDialog.dismiss();
            }
        });

        // Assigned after the listeners are wired; they read the field at click time, so they
        // dismiss this dialog.
        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(dialogView, 0, 0, 0, false);
    }

    /**
     * 重开问题
     */
    public void questionReopen(final View view){
        // view is the page's 重开 button from reopenListener, not the dialog's button, so
        // queryQuestionHandlerInfo hides that button and shows it again if the request fails.
        dialogView = inflater.inflate(R.layout.question_action_dialog_view,null);
        final TextView sureView = (TextView) dialogView.findViewById(R.id.tv_sure);
        final TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView tipsView = (TextView) dialogView.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) dialogView.findViewById(R.id.et_question_input);
        et_reason.setHint("请输入重开理由");
        tipsView.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String reason = et_reason.getText().toString().trim();
                if("".equals(reason)){
                    toastToMessage("重开理由不能为空");
                }else{
                    ArrayList<String> roles = AccountData.getInstance().getRoleList();
                    if(roles.contains("1")||roles.contains("2")){

                    }
                    if(roles.contains("3")||roles.contains("4")){

                    }

                    // Sends operation "8" with the typed reason; success reloads and closes the
                    // page.
                    queryQuestionHandlerInfo(queryQuestionData.question_id, REOPEN_QUESTION_OPERATION, queryQuestionData.create_phone_no, reason,"",view);
                    cusDialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cusDialog.dismiss();
            }
        });

        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(dialogView, 0, 0, 0, false);
    }
    /**
     * 问题接单
     * */
    View.OnClickListener receiveListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Sends operation "3" and hides the 接单 button until the result arrives.
            queryQuestionHandlerInfo(queryQuestionData.question_id, RECEIVE_QUESTION_OPERATION, queryQuestionData.create_phone_no,
                    "","",view);
        }
    };

    /**
     * 问题退单
     * */
    View.OnClickListener retreatListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            questionFallBack();
        }
    };

    /**
     * 问题转派
     * */
    View.OnClickListener sendListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Opens the expert picker for one selection. It returns RESULT_OK to onActivityResult,
            // which uses the returned authStr to choose the close-suggestion page or the forward
            // dialog.
            Intent intent = new Intent(ImlistQuestionTabDetailActivity.this, SelectExpertOrgTreeActivity.class);
            intent.putExtra("TitleName", "问题转派");
            intent.putExtra("SelectMode", 2);
            intent.putExtra("DataType", 2);
            intent.putExtra("SelectNum", Integer.valueOf(1));
            intent.putExtra("getpro", true);// 用于判断转派
            intent.putExtra("authStr", authStr);
            intent.putExtra("previewPage","ZhuanPai");
            intent.putExtra("cr_user",queryQuestionData.create_phone_no);//创建号码
            intent.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
            ImlistQuestionTabDetailActivity.this.startActivityForResult(intent, Constants2.ActivitytoQuestionForwardActivity);
        }
    };

    /**
     * 问题办结
     * */
    View.OnClickListener closeListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            questionClosed("");
        }
    };

    /**
     * 问题重开
     * */
    View.OnClickListener reopenListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            questionReopen(view);
        }
    };

    /**
     * 问题取回
     * */
    View.OnClickListener getbackListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Sends operation "14"; the 取回 button is hidden until the result and shown again on
            // failure.
            queryQuestionHandlerInfo(queryQuestionData.question_id, GETBACK_QUESTION_OPERATION, queryQuestionData.create_phone_no,
                    "","",view);
        }
    };

    /**
     * 重开问题提醒
     * */
    View.OnClickListener reminderListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Sends the reminder, operation "5"; on success the page stays open.
            handlequestion(queryQuestionData.question_id,GETBACK_QUESTION_REMIND,"",view);
        }
    };

    /**
     * 问题已阅
     * */
    View.OnClickListener readedListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            readQuestion();
        }
    };

    /**
     * 挂起审核
     * */
    View.OnClickListener auditListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            // Started without a result; the reload in onResume shows any audit change.
            Intent intent = new Intent(ImlistQuestionTabDetailActivity.this, QHangUpAuditActivity.class);
            intent.putExtra("questionData", queryQuestionData);
            startActivity(intent);
        }
    };

    /**
     * 问题取消挂起
     * */
    View.OnClickListener cancleHangupListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Only the right button ("确定") sends the cancel request; the left one just closes the
            // dialog.
            DialogUtils.showTwoTipDialog(mContext, "是否取消挂起？", "取消", "确定", false, new AlertDialogListener() {
                @Override
                public void rightClick() {
                    loadremoveHandupData(queryQuestionData.question_id);
                }

                @Override
                public void leftClick() {

                }
            });

        }
    };

    /**
     * Sent for questionType 2 when the page opens. A failure with no server message gets a default
     * error text.
     */
    public void dispatcherRT(){
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    Message msg = Message.obtain();
                    if ("0".equals(status)) {//状态为0没有出错
                        msg.what = QUESTION_DISPATCHER_SUCCESS;
                        msg.obj = _resultData.getMessage();
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = QUESTION_DISPATCHER_FAIL;
                        String errorMsg = _resultData.getMessage();
                        msg.obj = StringUtils2.isNull(errorMsg)? "操作失败，请稍候再试" : _resultData.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }).dispatcherRT("1", question_id);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /************ 处理信息 *****************/

    /**
     * 退单 重开
     * */
    private void handlequestionTuiDan(final String question_id,final String question_operation, final String reason, final View view, final String createPhoneNo) {
        // Only reopen ("8") and fall-back ("10") hide the given view first. The callback updates
        // the IM thread record with the returned text and refreshes the thread state before
        // checking the status. The operation code goes into arg1, so "10" becomes 10.
        if(REOPEN_QUESTION_OPERATION.equals(question_operation) || FALLBACK_QUESTION_OPERATION.equals(question_operation)){
            view.setVisibility(View.GONE);

        }
        try {
            new NetInterfaceWithUI_YiWen(ImlistQuestionTabDetailActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct _resultData) {
                    String status = _resultData.getStatus();
                    String msg = (String) _resultData.getObj();
                    IMDataDB.getInstance().updateThread(group_id, "",
                            SIXmppThreadInfo.Type.GROUP, msg, question_id);
                    Map<String, IMThreadData> threadDatas = ImData.getInstance().getDatas();
                    if (threadDatas.size() > 0) {
                        // When the map is not empty it must contain group_id; otherwise get
                        // returns null and setState cannot be called.
                        threadDatas.get(group_id).setState(IMDataDB.getInstance().queryThreadState(group_id, question_id));
                    }
                    if ("0".equals(status)) {//状态为0没有出错
                        Message msg1 = Message.obtain();
                        msg1.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        msg1.arg1 = Integer.parseInt(question_operation);
                        msg1.obj = view;
                        mHandler.sendMessage(msg1);

                    } else {
                        Message msg1 = Message.obtain();
                        msg1.what = MESSAGE_QRYURGENTINFO_FAIL;
                        msg1.arg1 = Integer.parseInt(question_operation);
                        msg1.obj = _resultData.getMessage();
                        mHandler.sendMessage(msg1);
                    }
                }
            }).handlequestionTuiDan(question_id, question_operation, reason, createPhoneNo);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Posts token, staff id and question id as JSON encrypted with AES under
     * Api.AESContactPassword, wrapped with easkEncryptType "2". STATUS "0" toasts and reloads
     * without setting needClose, so the page stays open and shows the question without the
     * hang-up. Another status shows the server's DESC; a transport failure is only logged.
     */
    private void loadremoveHandupData(String questionId){
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        object.put("token", AccountData.getInstance().getSessionId());
        object.put("staff_id", AccountData.getInstance().getStaffId());
        object.put("question_id", questionId);
        String data = object.toString();

        JSONObject jsonWx = new JSONObject();
        jsonWx.put("easkEncryptType", "2");
        //加密
        jsonWx.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
        params.applicationJson(jsonWx);
        HttpRequest.post(Api.Expert_removeHandup, params, new BaseHttpRequestCallback<SimpleBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden in onFinish, which runs after success
                // or failure.
                showProgressDialog("正在加载",true);
            }

            @Override
            public void onSuccess(SimpleBean simpleBean) {
                super.onSuccess(simpleBean);
                if(simpleBean != null){
                    if("0".equals(simpleBean.getSTATUS())){
                        toastToMessage("取消挂起成功");
                        mHandler.sendEmptyMessage(MESSAGE_INIT);
                    }else{
                        toastToMessage(simpleBean.getDESC());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                LogUtils.e("loadPauseServiceAduit", errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same removal as in onPause; the guard again avoids creating ImData here.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDismiss() {
        // Turns the arrow from 180 to 360 degrees, which looks the same as its starting position,
        // and clears isShow so the next title tap turns it open again.
        isShow = false;
        float centerX = common_title_IV_center.getWidth() / 2f;
        float centerY = common_title_IV_center.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(180, 360, centerX, centerY);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        common_title_IV_center.startAnimation(rotateAnimation);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the left title button. The page is then closed by the default
        // back handling in super, not by finish() here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent2 = new Intent();
            mIntent2.putExtra("changeCurrentPhone", changeCurrentPhone);
            mIntent2.putExtra("changeId", question_id);
            mIntent2.putExtra("hangUpStatus", hangUpStatus);
            mIntent2.putExtra("yueState", yueState);
            setResult(Constants2.QUESTION_EXPERT_RESULT,mIntent2);
        }
        return super.onKeyDown(keyCode, event);
    }
}
