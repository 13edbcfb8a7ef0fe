/*
 * Runs the screen where a user writes a question, attaches up to five images, videos or voice
 * recordings, picks a service desk or an expert, optionally marks it urgent, and submits it. On
 * start it fires three requests: the urgency check drives a countdown that locks the urgent
 * toggle, the weekly notice may show a dialog, and loadData fills the desk list and screen
 * settings. Typing starts a knowledge search 2 s after the last keystroke, and the results shrink
 * the edit box. Submitting uploads any attachments and then posts the question, all on background
 * threads, and results come back through mUIHandler. A success builds a local group chat and then
 * opens the question list.
 */
package com.ralreno.yiwen.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.js.GetRecord;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.imsdk.util.fastdfs.FastData;
import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.HomeKnowledgeSearchAdapter;
import com.ralreno.yiwen.adapter.home.QuestionRaiseAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.bean.DataBase;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImagesAndCameralist;
import com.ralreno.yiwen.bean.PicConstants;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.bean.QuestionyurgentinfoData;
import com.ralreno.yiwen.bean.ScanBean;
import com.ralreno.yiwen.bean.Y_ImageTextViewData;
import com.ralreno.yiwen.bean.home.HomeK_S_bean;
import com.ralreno.yiwen.bean.home.KnowledgeBean;
import com.ralreno.yiwen.bean.home.QuestionIsShowBean;
import com.ralreno.yiwen.bean.home.ServiceTypeBean;
import com.ralreno.yiwen.camera.CameraActivity;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpCycleContext;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.expert.QuestionSelectExpertOrgTreeActivity;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.RestInterfaceUilts;
import com.ralreno.yiwen.utils.StringUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.InfoToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 提问题界面
 * 
 */
public class QuestionRaiseAcitvity extends BaseActivity {

    /**
     * Codes for mUIHandler. Background threads and network callbacks post these so that every view
     * change runs on the main thread. Code 9999 and the MESSAGE_TIME tick are posted the same way.
     */
    private final static int MESSAGE_SUCCESS = 100;
    private final static int MESSAGE_FAIL = 101;
    /**
     * Carries the local path of a finished voice recording from onClickByAudioBtn; the handler
     * turns it into an audio attachment.
     */
    private final static int MESSAGE_y_voicelist_tv1 = 102;
    private final static int MESSAGE_y_voicelist_tv2 = 103;
    private final static int MESSAGE_y_voicelist_tv3 = 104;
    private final static int MESSAGE_y_voicelist_tv4 = 105;
    private final static int MESSAGE_y_voicelist_tv5 = 106;
    /**
     * Carries the QuestionData from qryurgentinfo; the handler reads the urgency flag, the seconds
     * left and the serial number from it and may start the countdown timer.
     */
    private final static int MESSAGE_YURGENTINFOSUCCESS = 107;
    private final static int MESSAGE_YURGENTINFOSUCCESS_FAIL = 108;
    /**
     * Posted once per second by timerTask while a countdown runs; each message moves minute/second
     * down by one second.
     */
    private final static int MESSAGE_TIME = 109;
    /**
     * Posted by the createGroupChat thread once the local group and its placeholder message exist;
     * the handler then hides the dialog and moves on to inviteMembers.
     */
    private final static int MSG_SUBMIT_RES = 110;
    /**
     * Results of addGroupMember; the handler takes no action for either code.
     */
    private final static int MESSAGE_ADDGROUP_SUCCESS = 111;
    private final static int MESSAGE_ADDGROUP_FAIL= 112;
    /**
     * Results of isWeekFirstQuestion; on success msg.obj is the notice text, which the handler
     * shows in a dialog when it is not empty.
     */
    private final static int MESSAGE_ISWEEKFIRSTQUESTION_SUCCESS = 113;
    private final static int MESSAGE_ISWEEKFIRSTQUESTION_FAIL= 114;
    
    
    
    /**
     * 各个按钮的类型
     */
    public final static String IMAGE_BTN1 = "image_btn1";
    /**
     * onActivityResult maps an imagePostion extra of 0 to 4 onto IMAGE_BTN1 to IMAGE_BTN5 and
     * stores that name as the attachment's fromViewName.
     */
    public final static String IMAGE_BTN2 = "image_btn2";
    public final static String IMAGE_BTN3 = "image_btn3";
    public final static String IMAGE_BTN4 = "image_btn4";
    public final static String IMAGE_BTN5 = "image_btn5";

    /**
     * Keys into localScanMap; parseScanMapArrayList compares the clicked button's key with each of
     * these to find the scan result to show.
     */
    public final static String SCAN_BTN1 = "scan_btn1";
    public final static String SCAN_BTN2 = "scan_btn2";
    public final static String SCAN_BTN3 = "scan_btn3";
    public final static String SCAN_BTN4 = "scan_btn4";
    public final static String SCAN_BTN5 = "scan_btn5";

    /**
     * Label above the attachment grid; initView sets it once.
     */
    private TextView raise_func_title;

    /**
     * question_quick is the urgent toggle, which also shows the countdown text;
     * common_title_TV_right is the submit button.
     */
    private TextView question_quick, common_title_TV_right;

    /**
     * Shows the chosen expert's name, or the prompt text after select_expert_ll clears the choice.
     */
    TextView select_expert_tv;
    TextView select_expert_clear;
    private EditText y_question_et;
    /**
     * Staff id of the chosen expert. "" means none. onActivityResult cuts it at the first "p", and
     * selectedService and select_expert_ll reset it to "".
     */
    private String target_staff_id = "";
    private LinearLayout y_imageorvoicelist_ll;
    /**
     * Group id the server returns with a successful submission. createGroupChat's thread reads it,
     * and MSG_SUBMIT_RES treats null or "" as a failed group creation.
     */
    private String groupId;
    /**
     * Id of the question just created, set on MESSAGE_SUCCESS before createGroupChat, whose thread
     * and saveTempMessage read this field rather than a parameter.
     */
    private String question_id;
    private ScrollView sv_show;
    /**
     * Attachments shown in the grid. initView replaces this list before building the adapter, so
     * the adapter and this field share one list and notifyDataSetChanged redraws whatever is added
     * here. Every add path stops at 5 entries.
     */
    ArrayList<Y_ImageTextViewData> fileLists = new ArrayList<Y_ImageTextViewData>();
    Y_ImageTextViewData fileData;
    private GridView mGridView = null;
    private QuestionRaiseAdapter fileAdapter = null;
    private String status = null;
    private String desc = null;
    RelativeLayout select_expert_RL;
    LinearLayout select_expert_ll;

    /**
     * Per-button local maps. clear() empties all three after a successful submission; localScanMap
     * is the one parseScanMapArrayList reads.
     */
    private HashMap<String, ImagesAndCameralist> localImageCameraMap = new HashMap<String, ImagesAndCameralist>();
    private HashMap<String, String> localAudioMaoHashMap = new HashMap<String, String>();
    private HashMap<String, ScanBean> localScanMap = new HashMap<String, ScanBean>();
    /**
     * Remote URLs collected by the upload thread and read by sendQuestion's callback for the
     * submission. They are fields, so the upload thread and the main thread both touch them;
     * MESSAGE_SUCCESS clears them once the question is accepted.
     */
    private ArrayList<ImagesAndCameralist> list_imgcamera = new ArrayList<ImagesAndCameralist>();
    private ArrayList<String> list_audio = new ArrayList<String>();
    private ArrayList<String> list_scanList = new ArrayList<String>();
    /**
     * Urgency flag sent with the question, "Y" or "N"; question_quick toggles it unless a
     * countdown is still running.
     */
    private String is_urgent = "N";
    /**
     * Serial number from the urgency response, sent with every submission; "" when the response
     * had none.
     */
    private String serialNo;
    private ContactController mContactController;
    private NetworkStatusCheck nsc;
    /**
     * Countdown timer; each path that starts a new timer, the stop paths and onDestroy cancel the
     * old one and set both fields to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds until urgency may be toggled, from the urgency response; an empty value counts as 0.
     */
    private int time_left;
    private String rule_des = "";
    private ArrayList<QuestionyurgentinfoData> questionyurgentinfoList;
    /**
     * True only when loadData gets an empty desk list, which lets a question be submitted without
     * choosing a desk or an expert.
     */
    boolean canSummit = false;
    private LinearLayout layoutEdit;
    /**
     * Layout params of the question box; knowledge search results change its height and clearing
     * the text restores layoutEditHeight.
     */
    private LinearLayout.LayoutParams lp;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Desk types from loadData; a default entry, or a single entry, is selected right away through
     * selectedService.
     */
    private ArrayList<ServiceTypeBean.LISTBean> serviceDataList = new ArrayList<ServiceTypeBean.LISTBean>();

    ImageView no_selected_iv;

    LinearLayout selected_type_ll;
    LinearLayout select_type_ll;
    LinearLayout erpert_selected_ll;
    LinearLayout service_selected_ll;
    ImageView selected_iv;

    TextView select_name;

    /**
     * Routing choice sent by creatThreadForSendText. service_type_id holds a desk; the other three
     * come with an expert choice, and each kind of choice clears the other.
     */
    String service_type_id, selectLabelType, parentId, parentType;
    private String expert_name;
    /**
     * Province of the chosen expert, falling back to the account's short province name when the
     * selector returns none.
     */
    String targetProvince;
    private HttpCycleContext httpCycleContext;
    LinearLayout service_ll, erpert_ll;

    TextView expert_select_name, service_select_name;
    /**
     * Code set by onActivityResult from the kind of target chosen; unmatched label types keep the
     * previous value.
     */
    private String functionCode = "";
    private ImageLoader imageLoader;
    /**
     * Countdown state, static so it outlives the instance. -1 means no countdown, which makes the
     * "minute > 0 || second > 0" test in question_quick false; onDestroy and a failed urgency
     * request reset both to -1.
     */
    static int minute = -1;
    static int second = -1;
    private DisplayImageOptions options;
    private String selectMemberType;
    /**
     * Display settings from loadData; they are also passed to the expert selector.
     */
    private QuestionIsShowBean questionIsShowBean;
    /**
     * Full height of the question container. It is read on each layout pass while hasMeasured is
     * false and is the base for the shrink done by knowledge search.
     */
    private int layoutEditHeight = 0;
    private long changeTime = 0;
    private boolean hasMeasured = false;
    /**
     * Knowledge search results shared with knowledgeSearchAdapter; page 1 replaces the contents,
     * later pages append.
     */
    private List<HomeK_S_bean> list = new ArrayList<HomeK_S_bean>();
    private HomeKnowledgeSearchAdapter knowledgeSearchAdapter;
    /**
     * Results per page. A page shorter than this marks the last page and turns pull-up off.
     */
    private int pageSize = 5;
    private int pageNo = 1;
    /**
     * Id of the latest knowledge search, sent with each click record so the click can be tied to
     * that search.
     */
    private String kn_id = "";
    private BottomPopupWindow bottomPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        // initView comes before the three requests, since their callbacks write into the views it
        // binds and use lp and the adapter.
        initView();
        mContactController = new ContactController(this);
        // creatThreadForSendText uses nsc to check the network before posting a question; without
        // it the submit thread would fail.
        nsc = new NetworkStatusCheck(this);
        // The urgency check and the weekly notice answer independently, each through its own
        // handler message.
        qryurgentinfo();
        isWeekFirstQuestion();
        loadData();
    }

    /**
     * ButterKnife.bind has to follow setContentView so that the views it binds exist.
     */
    public void initContentView() {
        setContentView(R.layout.activity_raise_question);
        ButterKnife.bind(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        y_imageorvoicelist_ll = (LinearLayout) findViewById(R.id.y_imageorvoicelist_ll);
        raise_func_title = (TextView) findViewById(R.id.raise_func_title);
        question_quick = (TextView) findViewById(R.id.question_quick);
        y_question_et = (EditText) findViewById(R.id.y_question_et);
        common_title_TV_right = (TextView) findViewById(R.id.common_title_TV_right);
        // The right title button is the submit action. The confirm dialog makes it INVISIBLE while
        // a submission is in flight, and MESSAGE_FAIL makes it visible again.
        common_title_TV_right.setText("提交");
        raise_func_title.setText("附件栏");

        imageLoader = ImageLoader.getInstance();
        // Images with an empty or failed URI show the add icon. RGB_565 stores 2 bytes per pixel
        // against 4 for ARGB_8888, and images are cached in memory only.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_add).showImageOnFail(R.drawable.icon_add)
                .cacheInMemory(true).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();
        select_expert_tv = (TextView) findViewById(R.id.select_expert_tv);
        select_expert_tv.setOnClickListener(this);
        select_expert_RL = (RelativeLayout) findViewById(R.id.select_expert_RL);
        select_expert_clear = (TextView) findViewById(R.id.select_expert_clear);

        select_expert_ll = (LinearLayout) findViewById(R.id.select_expert_ll);

        mGridView = (GridView) findViewById(R.id.question_file_gridview);
        // A fresh list is made here, before the adapter, so the adapter holds this exact list.
        fileLists = new ArrayList<Y_ImageTextViewData>();

        fileAdapter = new QuestionRaiseAdapter(QuestionRaiseAcitvity.this, fileLists);
        mGridView.setAdapter(fileAdapter);

        // fromViewName on this screen's own intent tells onActivityResult how to tag an
        // attachment. The camera button sets "相机" and the preview sets "", which makes
        // onActivityResult fall back to the imagePostion extra.
        getIntent().putExtra("fromViewName", "fromName");

        service_ll = (LinearLayout) findViewById(R.id.service_ll);
        erpert_ll = (LinearLayout) findViewById(R.id.erpert_ll);
        select_type_ll = (LinearLayout) findViewById(R.id.select_type_ll);
        selected_type_ll = (LinearLayout) findViewById(R.id.selected_type_ll);
        erpert_selected_ll = (LinearLayout) findViewById(R.id.erpert_selected_ll);
        no_selected_iv = (ImageView) findViewById(R.id.no_selected_iv);
        service_selected_ll = (LinearLayout) findViewById(R.id.service_selected_ll);
        selected_iv = (ImageView) findViewById(R.id.selected_iv);
        expert_select_name = (TextView) findViewById(R.id.expert_select_name);
        service_select_name = (TextView) findViewById(R.id.service_select_name);

        // Start state: the chooser row is visible, and the expert row and chosen-type row stay
        // hidden until selectedService or onActivityResult switches them.
        select_type_ll.setVisibility(View.VISIBLE);
        select_expert_RL.setVisibility(View.GONE);
        selected_type_ll.setVisibility(View.GONE);
        // Each edit runs the watcher, which either clears the results or schedules a delayed
        // knowledge search.
        y_question_et.addTextChangedListener(textWatcher);

        layoutEdit = (LinearLayout) findViewById(R.id.y_question_ll);
        // Records the container's full height. Example: a height of 400 gives the edit text 300
        // when exactly one result shows, 100 when more show, and 400 again when the text is
        // cleared.
        layoutEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!hasMeasured) {
                    layoutEditHeight = layoutEdit.getHeight();
                }
            }
        });

        lp = (LinearLayout.LayoutParams) y_question_et.getLayoutParams();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.raise_lv_knowledge);
        // BOTH allows a pull-down refresh of page 1 and a pull-up for the next page;
        // actionGetKnowledge drops to PULL_FROM_START after a short page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setShowIndicator(false);

        knowledgeSearchAdapter = new HomeKnowledgeSearchAdapter(QuestionRaiseAcitvity.this, list, "1");
        pullToRefreshListView.setAdapter(knowledgeSearchAdapter);
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll of the results hides the keyboard so the list is not covered.
                hideKeyboard(mContext, y_question_et);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; the old results stay until page 1 arrives and
                // actionGetKnowledge clears them.
                pageNo = 1;
                actionGetKnowledge(y_question_et.getText().toString(), pageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo moves on to the next page only when it arrives, so a failed page is
                // asked for again.
                actionGetKnowledge(y_question_et.getText().toString(), pageNo + 1);
            }
        });

        knowledgeSearchAdapter.setRecordKnowListener(new HomeKnowledgeSearchAdapter.RecordKnowListener() {
            @Override
            public void recordKnow(String kn_id, int position) {
                // Click positions are sent 1-based: the first row (position 0) is recorded as "1".
                methodRecordKnow(AccountData.getInstance().getSessionId(), kn_id, (position + 1) + "");
            }
        });
    }

    private void actionGetKnowledge(String keyword, final int page) {
        // Requests one page of results for the keyword. Only a "0" status commits page to pageNo,
        // replaces the list on page 1 or appends on later pages, updates the pull mode and resizes
        // the edit box. Any other status shows DESC. A null bean only ends the refresh.
        RestInterfaceUilts.knowledgeSearch(httpCycleContext, null, AccountData.getInstance().getSessionId(), keyword,
                pageSize + "", page + "", new RestInterfaceUilts.OnDataChangedListener() {
                    @Override
                    public void onDataChanged(KnowledgeBean bean) {
                        // The refresh indicator is stopped first so it also ends on a null bean or
                        // an error status.
                        pullToRefreshListView.onRefreshComplete();

                        if (bean != null) {
                            if ("0".equals(bean.getSTATUS())) {
                                pageNo = page;
                                if (pageNo == 1) {
                                    list.clear();
                                }
                                // kn_id changes only when a response carries one, so a page
                                // without it keeps the earlier id for click records.
                                if (!TextUtils.isEmpty(bean.getKn_id())) {
                                    kn_id = bean.getKn_id();
                                }
                                list.addAll(bean.getResult());
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                // Example: pageSize 5 and 3 results ends paging, leaving only
                                // pull-down; exactly 5 keeps pull-up even if the next page turns
                                // out empty.
                                if (bean.getResult().size() < pageSize) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                knowledgeSearchAdapter.notifyDataSetChanged();

                                // The box is resized only when there are results; an empty list
                                // leaves its height as it was.
                                if (list.size()>0) {
                                    if (list.size() == 1) {
                                        lp.height = layoutEditHeight - (layoutEditHeight / 4);
                                        y_question_et.setLayoutParams(lp);
                                    } else {
                                        lp.height = layoutEditHeight / 4;
                                        y_question_et.setLayoutParams(lp);
                                    }
                                }
                            } else {
                                toastToMessage(bean.getDESC());
                            }
                        }
                    }
                });
    }

    private void methodRecordKnow(String token, String kn_click_id, String kn_click_location) {
        // Posts one click record: token, staff id, the clicked result's id, its 1-based position
        // and kn_id from the latest search. The response only drives the progress dialog.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("kn_click_id", kn_click_id);
        jsonObject.put("kn_click_location", kn_click_location);
        jsonObject.put("kn_id", kn_id);
        params.applicationJson(jsonObject);

        HttpRequest.post(Api.Home_methodRecordKnow, params, new BaseHttpRequestCallback<DataBase>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(DataBase response) {
                super.onSuccess(response);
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

    private void actionSubmitKnowledge(String token, String question_id, List<HomeK_S_bean> messageList) {
        // Sends the results the user ticked, tied to the newly created question_id; fastjson
        // writes messageList into the body as a JSON array.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("question_id", question_id);
        jsonObject.put("message", messageList);
        params.applicationJson(jsonObject);

        HttpRequest.post(Api.Home_knowledge_choice, params, new BaseHttpRequestCallback<DataBase>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(DataBase response) {
                super.onSuccess(response);
                // Clearing the adapter's chosen list on success stops the same results being sent
                // again with the next question.
                knowledgeSearchAdapter.getChooseList().clear();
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
    protected void onResume() {
        super.onResume();
        getIntent().getStringExtra("fromViewName");
    }

    /**
     * 提问保存群消息
     */
    private SIXmppMessage saveTempMessage(String groupId, String qNo) {
        // Builds a placeholder group message that looks received and already arrived, from the
        // group to the user's bound phone number. bizid comes from the question_id field, so
        // MESSAGE_SUCCESS has to set that field before this runs.
        SIXmppMessage message = new SIXmppMessage();
        message.setId(UUID.randomUUID().toString());
        String to = AccountData.getInstance().getBindphonenumber();
        message.setFrom(groupId);
        message.setTo(to);
        message.setContentType(SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        message.setSourceType(SIXmppMessage.SourceType.RECEIVE_MESSAGE);
        message.setStatus(SIXmppMessage.SendStatus.STATUS_ARRIVED);
        message.setDevice(SIXmppMessage.Device.DEVICE_UNKNOWN);
        long time = System.currentTimeMillis();
        // Timestamp is set 55,000 ms (55 s) before now.
        message.setTime(time - 1000 * 55);

        // LinkedHashMap keeps the keys in insertion order, matching the order of the text form
        // below.
        Map<String, String> messageMap = new LinkedHashMap<String, String>();
        messageMap.put("type", "1001");
        messageMap.put("subtype", "51");
        messageMap.put("bizid", question_id);
        messageMap.put("qno", qNo);
        messageMap.put("qcname", "");
        messageMap.put("state", "20150601");
        messageMap.put("sid", "");
        messageMap.put("sname", "");
        messageMap.put("stype", "2");
        messageMap.put("operator", "");
        messageMap.put("optime", "");
        message.setYiwenMap(messageMap);
        // The text content holds the same key/value pairs as the map, each joined by "|||" after
        // the fixed header; a change to one form needs the same change in the other.
        message.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=51|||bizid=" + question_id + "|||qno=" + qNo + "|||qcname=" + ""
                + "|||state=20150601" + "|||sid=" + "" + "|||sname=" + "" + "|||stype=2" + "|||operator=" + "" + "|||optime=" + "");
        return message;
    }

    /**
     * 创建群聊
     */
    private void createGroupChat(final String eq_dispatcher, final String qNo) {
        // Shows a blocking progress dialog; the handler hides it on MSG_SUBMIT_RES.
        showProgressDialog(R.string.createing, true);

        new Thread(new Runnable() {

            @Override
            public void run() {

                StringBuffer sb = new StringBuffer();
                String categoryArray[] = MyApplication.getInstance().getResources().getStringArray(R.array.group_kinds);
                String sys_targetArray[] = MyApplication.getInstance().getResources().getStringArray(R.array.group_kindsid);
                // Entry 0 of each resource array is used, pairing the first category name with the
                // first id; the two arrays need the same order.
                String category = categoryArray[0];
                sb.append(AccountData.getInstance().getBindUsername() + "[" + qNo + "]");
                String sys_target = sys_targetArray[0];
                SIXmppGroupInfo info = new SIXmppGroupInfo();
                // The group name is the bound phone number with the question number in brackets,
                // e.g. a qNo of Q1 gives "<phone>[Q1]"; the message thread row below uses the same
                // name.
                info.setName(AccountData.getInstance().getBindphonenumber() + "[" + qNo + "]");
                info.size = 0;
                info.category = category;
                info.sys_target = sys_target;
                info.place = "";
                info.creator = AccountData.getInstance().getBindphonenumber();

                info.group_question_id = question_id;
                info.group_qNo = qNo;
                // 本地创建
                info.group_add_native(groupId);
                SIXmppMessage sm = saveTempMessage(groupId, qNo);

                // 在创建群组聊天，插入的临时一条数据表明是1001的类型
                IMDataDB.getInstance().insertMessage(groupId, AccountData.getInstance().getBindphonenumber() + "[" + qNo + "]", sm,
                        SIXmppThreadInfo.Type.GROUP);
                // The placeholder goes both into the message database and into ImData's in-memory
                // data, so it shows in the group thread at once.
                ImData.getInstance().addMessageData(groupId, sm);

                // 创建群组之后就直接拉人进群组
                if (!TextUtils.isEmpty(eq_dispatcher)) {
                    info.inviteMember(eq_dispatcher);
                }

                // The result goes back through mUIHandler, since this thread cannot touch views or
                // the dialog.
                Message msg = new Message();
                msg.what = MSG_SUBMIT_RES;
                mUIHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer posting MESSAGE_TIME into the handler after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {

            timerTask = null;
        }
        // minute and second are static, so they are reset to make a later instance start without a
        // countdown.
        minute = -1;
        second = -1;
    }

    private void inviteMembers(String groupId, String question_id) {
        ImData.getInstance().getGroupInfoByGroupId(groupId);
        new ContactController(MyApplication.getInstance().getApplicationContext());
        new ArrayList<Object>();
        new ArrayList<Object>();

        // With no network only a toast shows and the screen stays open.
        if (!NetworkStatusCheck.isNetworkConnected(this)) {
            toastToMessage(R.string.im_warning_network_check2);
        } else {
            // The loading dialog is shown only if it exists and is not already up; message 9999
            // dismisses it.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Moves on to the question list and closes this screen, then clears the shared
                    // contact chooser selection.
                    Intent intent = new Intent(QuestionRaiseAcitvity.this, QuestionTabListActivity2.class);
                    startActivity(intent);
                    finish();
                    IMContactChooserData.getInstance().removeAllMembers();
                    mUIHandler.sendEmptyMessage(9999);
                }
            }).start();

        }
    }

    public void parseImageMapArrayList(Y_ImageTextViewData fileLists) {
        // Previews one attachment without a delete button. The shared selectlist is emptied and
        // given this single item, with the video path for a camera item, so position is 0.
        int position = 0;
        Fc_PicConstants.selectlist.clear();

        ImageItem imageItem = new ImageItem();
        if (Y_ImageTextViewData.TYPE_CAMERA == fileLists.type) {
            imageItem.videoLocalPath = fileLists.audio_localpath;
        }
        imageItem.imagePath = fileLists.image_localpath;

        Fc_PicConstants.selectlist.add(imageItem);

        position = Fc_PicConstants.selectlist.size() - 1;

        Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
        if (Fc_PicConstants.selectlist.size() > 0) {

            // 点击图片预览之前应封装好被选中图片的fromViewName字段的值
            this.getIntent().putExtra("fromViewName", "");

            // With one item, size - 1 is 0, and the guard keeps position inside the list.
            intent.putExtra("position", position >= Fc_PicConstants.selectlist.size() ? 0 : position);
            intent.putExtra("imagelist", Fc_PicConstants.selectlist);
            intent.putExtra("channel", "preview_edit");
            // isShowDelete为no时，删除按钮隐藏，不能删除
            intent.putExtra("isShowDelete", "no");
            startActivityForResult(intent, Constants2.ActivitytoMorePicActivity);
        }
    }

    /**
     * Runs every result posted by the background threads and network callbacks on the main thread,
     * keyed by the MESSAGE_ codes and 9999.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Posted by inviteMembers' thread to close the loading dialog.
                case 9999:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                // The notice dialog appears only when the server sent non-empty text.
                case MESSAGE_ISWEEKFIRSTQUESTION_SUCCESS:
                    String meg = (String) msg.obj;
                    // The notice dialog appears only when the server sent non-empty text.
                    if(!StringUtils2.isNull(meg)){
                        AlertDialog alert = new AlertDialog.Builder(QuestionRaiseAcitvity.this,AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle("应知应会")
                                .setMessage(meg)
                                .setPositiveButton("确定",null)
                                .show();
                    }

                    break;
                case MESSAGE_SUCCESS:

                    // 提问成功后真的而清空之前集合以及图片选择的集合以防止再次提问，图片还在发送阶段
                    list_imgcamera.clear();
                    list_audio.clear();
                    list_scanList.clear();
                    // Ends the progress started when the submit was confirmed.
                    stopPro(1);

                    // msg.obj is the QuestionData that newquestion returned on a "0" status.
                    QuestionData questionData = (QuestionData) msg.obj;

                    // 请求成功后必须去创建本地群组，通过群信息活动主要是为了获取QNo
                    String bizid = questionData.question_busi_id;
                    // 提交成功后获得生成的question_id
                    question_id = questionData.question_id;
                    String eq_dispatcher = questionData.eq_dispatcher;
                    // groupId and question_id are fields because createGroupChat's thread and
                    // saveTempMessage read them after this case returns.
                    groupId = questionData.eq_groupid;
                    String qNo = questionData.eq_qno;

                    toastToMessage(getResources().getString(R.string.is_commit));

                    // Empties the question box, which through the watcher also clears the search
                    // results and restores the box height.
                    y_question_et.setText("");
                    clear();
                    // The server-side member call runs alongside the local group build; its result
                    // codes do nothing.
                    addGroupMember(question_id,groupId);
                    // 创建群
                    createGroupChat(eq_dispatcher, qNo);
                    // Chosen knowledge results are sent only when at least one was ticked.
                    if(knowledgeSearchAdapter.getChooseList().size()>0){
                        actionSubmitKnowledge(AccountData.getInstance().getSessionId(),question_id,knowledgeSearchAdapter.getChooseList());
                    }

                    break;
                case MESSAGE_FAIL:
                    // The submit button comes back so the user can retry.
                    common_title_TV_right.setVisibility(View.VISIBLE);
                    stopPro(1);
                    QuestionData questionDatafail = (QuestionData) msg.obj;
                    // msg.obj is null when the network check failed, giving the generic failure
                    // toast. A status of "10002" shows the server's own description; other
                    // statuses show the generic text.
                    if (questionDatafail != null && questionDatafail.status != null) {
                        if ("10002".equals(questionDatafail.status)) {

                            toastToMessage(questionDatafail.desc);
                        } else {
                            toastToMessage(R.string.raise_question_fail);
                        }
                    } else {
                        toastToMessage(R.string.raise_question_fail);
                    }

                    break;
                case MESSAGE_y_voicelist_tv1:
                    String audioPath = (String) msg.obj;
                    // Each recording becomes one audio attachment; the attachment row is made
                    // visible in case it was hidden.
                    Y_ImageTextViewData fileData = new Y_ImageTextViewData();
                    fileData.type = Y_ImageTextViewData.TYPE_AUDIO;
                    fileData.audio_localpath = audioPath;
                    fileLists.add(fileData);

                    fileAdapter.notifyDataSetChanged();
                    y_imageorvoicelist_ll.setVisibility(View.VISIBLE);
                    break;

                case MESSAGE_YURGENTINFOSUCCESS:

                    String yurgent_is_urgent;
                    QuestionData yurgentquestionData = (QuestionData) msg.obj;
                    if (yurgentquestionData != null) {
                        // A missing urgency flag counts as "N"; a null response gives "", which
                        // stops any countdown.
                        if (StringUtils2.isNull(yurgentquestionData.is_urgent)) {
                            yurgent_is_urgent = "N";
                        } else {
                            yurgent_is_urgent = yurgentquestionData.is_urgent;
                        }

                        // time_left is in seconds and an empty value counts as 0.
                        time_left = Integer.parseInt(StringUtils2.isNull(yurgentquestionData.time_left) ? "0" : yurgentquestionData.time_left);
                        questionyurgentinfoList = yurgentquestionData.questionyurgentinfoList;
                        rule_des = yurgentquestionData.urgent_rule;
                        serialNo = TextUtils.isEmpty(yurgentquestionData.serialNo) ? "" : yurgentquestionData.serialNo;
                    } else {
                        yurgent_is_urgent = "";
                    }

                    if ("N".equals(yurgent_is_urgent)) {

                        // Example: time_left 125 gives minute 2 and second 5. time_left 0 gives
                        // 0:00, and no timer starts.
                        if (time_left >= 0) {
                            minute = time_left / 60;
                            second = time_left % 60;

                            if (minute > 0 || second > 0) {

                                // Any running timer is cancelled first, so only one countdown
                                // ticks.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;

                                }
                                if (timerTask != null) {

                                    timerTask = null;
                                }
                                timerTask = new TimerTask() {

                                    @Override
                                    public void run() {
                                        Message m = new Message();
                                        m.what = 0;
                                        mUIHandler.sendEmptyMessage(MESSAGE_TIME);
                                    }

                                };
                                timer = new Timer();
                                // The first tick comes at once and then every 1000 ms. For 2:05
                                // the first MESSAGE_TIME already shows "02:04".
                                timer.schedule(timerTask, 0, 1000);
                            }
                        }

                    } else {
                        // 不等于正常状态时候，应该完全将定时任务取消

                        if (timer != null) {
                            timer.cancel();
                            timer = null;

                        }
                        if (timerTask != null) {

                            timerTask = null;
                        }
                    }

                    break;
                case MESSAGE_YURGENTINFOSUCCESS_FAIL:
                    // A failed urgency request clears the countdown so question_quick is not
                    // blocked.
                    minute = -1;
                    second = -1;

                    break;

                case MSG_SUBMIT_RES:
                    // 提交结果的返回
                    hideProgressDialog();

                    // A null or empty groupId means the server gave no group, so only a failure
                    // toast shows and the screen stays.
                    if ("".equals(groupId) || groupId == null) {
                        InfoToast.getInstance();
                        InfoToast.makeText(QuestionRaiseAcitvity.this, getString(R.string.y_create_group_fail), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, Toast.LENGTH_SHORT);
                    } else {
                        inviteMembers(groupId, question_id);
                    }
                    break;

                case MESSAGE_TIME:

                    // 倒计时任务开始
                    if (minute == 0) {
                        if (second == 0) {
                            // At 0:00 the countdown ends, the text is cleared and the timer stops,
                            // after which question_quick can toggle urgency.
                            question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                            question_quick.setText("");
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {

                                timerTask = null;
                            }

                        } else {
                            second--;

                            if (second < 10) {
                                question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                                question_quick.setText("0" + minute + ":0" + second);
                            } else {
                                question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                                question_quick.setText("0" + minute + ":" + second);
                            }
                        }
                    } else {
                        if (second == 0) {

                            // Borrowing a minute: e.g. minute 2, second 0 becomes minute 1, second
                            // 59 and shows "01:59".
                            second = 59;
                            minute--;
                            if (minute < 10) {
                                question_quick.setText("0" + minute + ":" + second);
                                question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                            } else {
                                question_quick.setText(minute + ":" + second);
                                question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                            }

                        } else {
                            // Example: minute 12, second 5 becomes second 4 and shows "12:04";
                            // minute 3, second 15 shows "03:14".
                            second--;

                            if (second < 10) {
                                if (minute < 10) {
                                    question_quick.setText("0" + minute + ":0" + second);
                                    question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                                } else {
                                    question_quick.setText(minute + ":0" + second);
                                    question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                                }
                            } else {
                                if (minute < 10) {
                                    question_quick.setText("0" + minute + ":" + second);
                                    question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                                } else {
                                    question_quick.setText(minute + ":" + second);
                                    question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                                }
                            }
                        }
                    }

                    break;
                case MESSAGE_ADDGROUP_SUCCESS:

                    break;
                case MESSAGE_ADDGROUP_FAIL:

                    break;
                case MESSAGE_ISWEEKFIRSTQUESTION_FAIL:

                    break;
                default:
                    break;
            }
        }
    };

    private void showScanView(final String text) {
        // Shows the scanned text; confirming also copies it to the clipboard through the older
        // android.text.ClipboardManager.
        new AlertDialog.Builder(this).setTitle(getString(R.string.memo))
                .setMessage(String.format(getString(R.string.barcode_one_dimen_success2), text))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(text);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * 根据对应的按钮解析被点击时对应的集合数据
     * 
     * @param scanType
     *            被点击的按钮
     */
    private void parseScanMapArrayList(HashMap<String, ScanBean> localScanMap, String scanType) {
        // Looks up the clicked button's scan result. Text takes precedence and opens the copy
        // dialog; otherwise a stored image opens in a read-only preview. A missing bean, or one
        // with neither field, does nothing. Within each branch the inner check matches, so
        // position is 0.
        int position = 0;
        Fc_PicConstants.selectlist.clear();
        if (SCAN_BTN1.equals(scanType)) {
            ScanBean scanBeanBtn1 = localScanMap.get(SCAN_BTN1);

            if (scanBeanBtn1 != null && !StringUtils2.isNull(scanBeanBtn1.scan_text)) {
                showScanView(scanBeanBtn1.scan_text);
            } else if (scanBeanBtn1 != null && !StringUtils2.isNull(scanBeanBtn1.scan_imagepath)) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = scanBeanBtn1.scan_imagepath;
                Fc_PicConstants.selectlist.add(imageItem);
                if (scanType.equals(SCAN_BTN1)) {
                    position = Fc_PicConstants.selectlist.size() - 1;
                } else {
                    position = 0;
                }

                Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
                if (Fc_PicConstants.selectlist.size() > 0) {
                    intent.putExtra("position", position >= Fc_PicConstants.selectlist.size() ? 0 : position);
                    intent.putExtra("imagelist", Fc_PicConstants.selectlist);
                    intent.putExtra("channel", "preview");
                    // isShowDelete为no时，删除按钮隐藏，不能删除
                    intent.putExtra("isShowDelete", "no");
                    startActivity(intent);
                }
            }
        } else if (SCAN_BTN2.equals(scanType)) {

            ScanBean scanBeanBtn2 = localScanMap.get(SCAN_BTN2);

            if (scanBeanBtn2 != null && !StringUtils2.isNull(scanBeanBtn2.scan_text)) {
                showScanView(scanBeanBtn2.scan_text);
            } else if (scanBeanBtn2 != null && !StringUtils2.isNull(scanBeanBtn2.scan_imagepath)) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = scanBeanBtn2.scan_imagepath;
                Fc_PicConstants.selectlist.add(imageItem);
                if (scanType.equals(SCAN_BTN2)) {
                    position = Fc_PicConstants.selectlist.size() - 1;
                } else {
                    position = 0;
                }

                Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
                if (Fc_PicConstants.selectlist.size() > 0) {
                    intent.putExtra("position", position >= Fc_PicConstants.selectlist.size() ? 0 : position);
                    intent.putExtra("imagelist", Fc_PicConstants.selectlist);
                    intent.putExtra("channel", "preview");
                    // isShowDelete为no时，删除按钮隐藏，不能删除
                    intent.putExtra("isShowDelete", "no");
                    startActivity(intent);
                }
            }

        } else if (SCAN_BTN3.equals(scanType)) {

            ScanBean scanBeanBtn3 = localScanMap.get(SCAN_BTN3);

            if (scanBeanBtn3 != null && !StringUtils2.isNull(scanBeanBtn3.scan_text)) {
                showScanView(scanBeanBtn3.scan_text);
            } else if (scanBeanBtn3 != null && !StringUtils2.isNull(scanBeanBtn3.scan_imagepath)) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = scanBeanBtn3.scan_imagepath;
                Fc_PicConstants.selectlist.add(imageItem);
                if (scanType.equals(SCAN_BTN3)) {
                    position = Fc_PicConstants.selectlist.size() - 1;
                } else {
                    position = 0;
                }

                Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
                if (Fc_PicConstants.selectlist.size() > 0) {
                    intent.putExtra("position", position >= Fc_PicConstants.selectlist.size() ? 0 : position);
                    intent.putExtra("imagelist", Fc_PicConstants.selectlist);
                    intent.putExtra("channel", "preview");
                    // isShowDelete为no时，删除按钮隐藏，不能删除
                    intent.putExtra("isShowDelete", "no");
                    startActivity(intent);
                }
            }

        } else if (SCAN_BTN4.equals(scanType)) {

            ScanBean scanBeanBtn4 = localScanMap.get(SCAN_BTN4);

            if (scanBeanBtn4 != null && !StringUtils2.isNull(scanBeanBtn4.scan_text)) {
                showScanView(scanBeanBtn4.scan_text);
            } else if (scanBeanBtn4 != null && !StringUtils2.isNull(scanBeanBtn4.scan_imagepath)) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = scanBeanBtn4.scan_imagepath;
                Fc_PicConstants.selectlist.add(imageItem);
                if (scanType.equals(SCAN_BTN4)) {
                    position = Fc_PicConstants.selectlist.size() - 1;
                } else {
                    position = 0;
                }

                Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
                if (Fc_PicConstants.selectlist.size() > 0) {
                    intent.putExtra("position", position >= Fc_PicConstants.selectlist.size() ? 0 : position);
                    intent.putExtra("imagelist", Fc_PicConstants.selectlist);
                    intent.putExtra("channel", "preview");
                    // isShowDelete为no时，删除按钮隐藏，不能删除
                    intent.putExtra("isShowDelete", "no");
                    startActivity(intent);
                }
            }

        } else if (SCAN_BTN5.equals(scanType)) {

            ScanBean scanBeanBtn5 = localScanMap.get(SCAN_BTN5);

            if (scanBeanBtn5 != null && !StringUtils2.isNull(scanBeanBtn5.scan_text)) {
                showScanView(scanBeanBtn5.scan_text);
            } else if (scanBeanBtn5 != null && !StringUtils2.isNull(scanBeanBtn5.scan_imagepath)) {
                ImageItem imageItem = new ImageItem();
                imageItem.imagePath = scanBeanBtn5.scan_imagepath;
                Fc_PicConstants.selectlist.add(imageItem);
                if (scanType.equals(SCAN_BTN5)) {
                    position = Fc_PicConstants.selectlist.size() - 1;
                } else {
                    position = 0;
                }

                Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
                if (Fc_PicConstants.selectlist.size() > 0) {
                    intent.putExtra("position", position >= Fc_PicConstants.selectlist.size() ? 0 : position);
                    intent.putExtra("imagelist", Fc_PicConstants.selectlist);
                    intent.putExtra("channel", "preview");
                    // isShowDelete为no时，删除按钮隐藏，不能删除
                    intent.putExtra("isShowDelete", "no");
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * 语音按钮
     */
    private void onClickByAudioBtn() {
        // Records a voice clip. A non-empty path is posted to mUIHandler so the attachment is
        // added on the main thread, and GetRecord.clear runs after every callback, including one
        // with an empty path.
        GetRecord.getInstance(QuestionRaiseAcitvity.this, new GetRecord.GetRecordListener() {

            @Override
            public void getRecord(String path) {
                if (!StringUtils2.isNull(path) && !StringUtils2.isNull(path)) {
                    // 每个语音作为一条附件加入列表
                    Message message = Message.obtain();
                    message.obj = path;
                    message.what = MESSAGE_y_voicelist_tv1;
                    mUIHandler.sendMessage(message);
                }
                GetRecord.clear();
            }
        }).getRecord(GetRecord.fromYIWEN);

    }

    private void loadImage(final String imageUrl, final TextView textView) {
        int index = imageUrl.lastIndexOf("/");
        String fileName = "";
        if (index > 0) {
            fileName = imageUrl.substring(index + 1);
        }
        final String imgpath = Constants.FRIENDCIRCLE_IMGPATH + fileName;

        try {
            AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();

            if (StringUtils2.isNull(imageUrl) || StringUtils2.isNull(fileName)) {
                return;
            }
            asyncImageLoader.loadDrawable(imageUrl, imgpath, new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // The background changes only when a drawable arrives; an exception from the
                    // loader is ignored and the view keeps its old background.
                    if (imageDrawable != null) {
                        textView.setBackgroundDrawable(imageDrawable);
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewClick(View view) {
        // Both expert entries open the org tree selector for one expert, passing the display
        // settings; the result returns with SELECT_ERPERT_REQUEST. Both desk entries open
        // ServiceTypeActivity and return with SERVICE_TYPE_REQUEST.
        switch (view.getId()) {
            case R.id.erpert_selected_ll:
            case R.id.erpert_ll:

                Intent intent = new Intent(QuestionRaiseAcitvity.this, QuestionSelectExpertOrgTreeActivity.class);
                intent.putExtra("previewPage", "QuestionRaise");

                intent.putExtra("TitleName", "通讯录");
                intent.putExtra("comeFrom", "提问题");
                intent.putExtra("SelectMode", 2);

                intent.putExtra("DataType", 2);
                intent.putExtra("SelectNum", Integer.valueOf(1));
                intent.putExtra("getpro", true);
                intent.putExtra("cr_user", AccountData.getInstance().getStaffId());
                intent.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
                intent.putExtra("questionIsShowBean", questionIsShowBean);
                startActivityForResult(intent, Constants2.SELECT_ERPERT_REQUEST);
                break;
            case R.id.service_ll:
            case R.id.service_selected_ll:

                Intent intent2 = new Intent(QuestionRaiseAcitvity.this, ServiceTypeActivity.class);
                startActivityForResult(intent2, Constants2.SERVICE_TYPE_REQUEST);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.y_imagetext_ll_scan:

                // Five attachments is the limit; at 5 each add button only shows a toast.
                if (fileLists.size() == 5) {
                    toastToMessage("最多只能添加5个附件哦~");
                    return;
                }

                // Tagging the intent "相机" makes onActivityResult handle the CameraActivity result
                // by its photo or video result code.
                getIntent().putExtra("fromViewName", "相机");
                Intent intent = new Intent(QuestionRaiseAcitvity.this, CameraActivity.class);
                startActivityForResult(intent, 123456);
                break;

            case R.id.y_imagetext_ll_video:
                if (fileLists.size() == 5) {
                    toastToMessage("最多只能添加5个附件哦~");
                    return;
                }
                // The picker's static selection state is cleared first so earlier picks are not
                // returned; the picker allows one image or video.
                Fc_PicConstants.fc_selected_Pic_List.clear();
                Fc_PicConstants.selectlist.clear();
                Fc_PicConstants.et_content = "";

                Intent intent2 = new Intent(this, FriendCicleSelectImageActivity.class);
                intent2.putExtra("need_select", 1);
                // 只能选择一张或者一段视频
                intent2.putExtra("show_limit_num", "1");
                intent2.putExtra("channel", "btn_im_image");
                startActivityForResult(intent2, Constants2.ActivitytoMorePicActivity);
                break;

            case R.id.y_imagetext_ll_voice:
                if (fileLists.size() == 5) {
                    toastToMessage("最多只能添加5个附件哦~");
                    return;
                }
                onClickByAudioBtn();
                break;
            case R.id.common_title_TV_left:
                finish();

                break;
            case R.id.common_title_TV_right:// 提交

                String questionTitle = "";
                String questionContent = "";

                // Whitespace is trimmed only for the empty check; the text is sent untrimmed, e.g.
                // "  hi " is sent as "  hi ", and an all-space text is rejected.
                if (!TextUtils.isEmpty(y_question_et.getText().toString().trim())) {
                    questionTitle = y_question_et.getText().toString();
                }

                questionContent = questionTitle;

                if (TextUtils.isEmpty(questionContent)) {
                    toastToMessage(R.string.question_not_empty);
                    return;
                }

                // A desk or an expert is required unless the desk list came back empty
                // (canSummit).
                if (!canSummit && TextUtils.isEmpty(target_staff_id) && TextUtils.isEmpty(service_type_id)) {
                    toastToMessage("请选择服务台类型或指定专家");
                    return;
                }


                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder1.setMessage("确定要提交该问题？");
                builder1.setNegativeButton("取消", null);

                final String questionContentFinal = questionContent;
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        common_title_TV_right.setVisibility(View.INVISIBLE);
                        startPro(R.id.yiwen_sendimagetxt_root);
                        // Attachment lists are built when the user confirms, from fileLists at
                        // that moment. The title is always "" and the box text is the content.
                        sendQuestion("", questionContentFinal, is_urgent, parseLocalImageCameraList(), parseLocalAudioList(), parseScanList(), serialNo, target_staff_id);
                    }
                });

                builder1.show();

                break;

            case R.id.question_quick:

                // While not urgent and a countdown still has time left, the click does nothing.
                // Otherwise it toggles between "Y" and "N". With minute and second at -1 it
                // toggles at once.
                if ("N".equals(is_urgent) && (minute > 0 || second > 0)) {
                    if (minute > 0) {

                    }
                } else {
                    if ("N".equals(is_urgent)) {
                        is_urgent = "Y";
                        question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_urgent);
                    } else {
                        is_urgent = "N";
                        question_quick.setBackgroundResource(R.drawable.raise_btn_im_quick_nor);
                    }
                }

                break;

            case R.id.select_expert_tv:

                // Opens the same selector under QUESTION_RAISE_TAB; onActivityResult then shows
                // the expert row instead of the chosen-type row.
                Intent intent1 = new Intent(QuestionRaiseAcitvity.this, QuestionSelectExpertOrgTreeActivity.class);
                intent1.putExtra("previewPage", "QuestionRaise");
                intent1.putExtra("TitleName", "通讯录");
                intent1.putExtra("SelectMode", 2);
                intent1.putExtra("DataType", 2);
                intent1.putExtra("SelectNum", Integer.valueOf(1));
                intent1.putExtra("getpro", true);
                intent1.putExtra("cr_user", AccountData.getInstance().getStaffId());
                intent1.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
                startActivityForResult(intent1, Constants2.QUESTION_RAISE_TAB);

                break;

            case R.id.select_expert_ll:
                // Clears the expert choice and makes this row unclickable until onActivityResult
                // records a new expert.
                select_expert_tv.setText("选择指定专家");
                target_staff_id = "";
                select_expert_clear.setBackgroundResource(R.drawable.select_expert_jiantou);
                select_expert_ll.setClickable(false);
                break;
        }
    }

    private void clear() {
        // Empties the per-button maps after a successful submission; the upload lists are cleared
        // separately.
        localAudioMaoHashMap.clear();
        localImageCameraMap.clear();
        localScanMap.clear();
    }

    private ArrayList<ImagesAndCameralist> parseLocalImageCameraList() {
        // Collects image and camera attachments in grid order. A camera item keeps its video path,
        // stored in audio_localpath, next to its preview image; an image item has only the image
        // path.
        ArrayList<ImagesAndCameralist> localImageCameraList = new ArrayList<ImagesAndCameralist>();
        if (fileLists != null && fileLists.size() > 0) {
            for (int i = 0; i < fileLists.size(); i++) {
                Y_ImageTextViewData fileData = fileLists.get(i);
                if (fileData.type == Y_ImageTextViewData.TYPE_IMAGE || fileData.type == Y_ImageTextViewData.TYPE_CAMERA) {
                    ImagesAndCameralist imagesAndCameralist = new ImagesAndCameralist();
                    // 如果有视频的情况下
                    if (!TextUtils.isEmpty(fileData.audio_localpath)) {
                        imagesAndCameralist.cameraLocalUrl = fileData.audio_localpath;
                    }

                    imagesAndCameralist.imageLocalUrl = fileData.image_localpath;

                    localImageCameraList.add(imagesAndCameralist);
                }
            }
        }
        return localImageCameraList;
    }

    private ArrayList<String> parseLocalAudioList() {
        // Collects the local paths of voice attachments in grid order.
        ArrayList<String> localAudioMaoList = new ArrayList<String>();
        if (fileLists != null && fileLists.size() > 0) {
            for (int i = 0; i < fileLists.size(); i++) {
                Y_ImageTextViewData fileData = fileLists.get(i);
                if (fileData.type == Y_ImageTextViewData.TYPE_AUDIO) {
                    localAudioMaoList.add(fileData.audio_localpath);
                }
            }
        }
        return localAudioMaoList;
    }

    private ArrayList<ScanBean> parseScanList() {
        // Returns a new, empty list each call, so submissions carry no scan entries.
        return new ArrayList<ScanBean>();
    }

    /**
     * 所有的提问发送
     * 
     * @param question_title
     *            问题的标题
     * @param question_content
     *            问题的内容
     * @param is_urgent
     *            是否会紧急 Y-是 N-否
     * @param imagesCamera
     *            摄影照片通过该参数传进来
     * @param voices
     *            图片语音通过该参数传进来
     * @param scanList
     *            扫描字符图片通过该参数传进来
     * 
     * */
    private void sendQuestion(String question_title, String question_content, String is_urgent, final ArrayList<ImagesAndCameralist> imagesCamera,
            final ArrayList<String> voices, final ArrayList<ScanBean> scanList, String serialNo, String target_staff_id) {
        // With no attachments the text is sent at once with null lists. Otherwise the upload runs
        // first, and on any failed upload the question is still sent as text only, without
        // attachments.
        if (!(imagesCamera.size() > 0) && !(voices.size() > 0) && !(scanList.size() > 0)) {
            // 如果集合都是0,只是提交最底下的文本框
            creatThreadForSendText(question_title, question_content, is_urgent, null, null, null, serialNo, target_staff_id);

        } else {
            final ArrayList<ScanBean> scanList_temp = new ArrayList<ScanBean>();

            // The callback runs on the upload thread; creatThreadForSendText starts yet another
            // thread for the post.
            createThreadForUploadImage(imagesCamera, voices, scanList, new SIXmppMessage.OnSendFileFinishListener() {

                @Override
                public void onSendFileFinish(boolean success) {
                    if (success) {

                        for (int i = 0; i < scanList.size(); i++) {
                            ScanBean scanBean = scanList.get(i);
                            if (scanBean != null && !StringUtils2.isNull(scanBean.scan_imagepath) && list_scanList.size() > 0) {
                                for (int j = 0; j < list_scanList.size(); j++) {
                                    ScanBean scanBeanFinal = new ScanBean();
                                    scanBeanFinal.scan_remotepath = list_scanList.get(j);
                                    scanList_temp.add(scanBeanFinal);
                                }
                            } else if (scanBean != null && !StringUtils2.isNull(scanBean.scan_text)) {
                                // Scan text needs no upload and goes into the submission as text.
                                ScanBean scanBeanFinal = new ScanBean();
                                scanBeanFinal.scan_text = scanBean.scan_text;
                                scanList_temp.add(scanBeanFinal);
                            }
                        }

                        // The remote URL lists are the fields the upload thread just filled.
                        creatThreadForSendText(question_title, question_content, is_urgent, list_imgcamera, list_audio, scanList_temp, serialNo, target_staff_id);
                    } else {
                        // 这个就是文字描述
                        creatThreadForSendText(question_title, question_content, is_urgent, null, null, null, serialNo, target_staff_id);
                    }

                }
            });
        }

    }

    /**
     * 发送文本或者图片语音扫描到服务端
     * 
     * @param new_imagesAndCameralist
     * @param new_audioList
     * @param localScanList
     */
    public void creatThreadForSendText(final String question_title, final String question_content, final String is_urgent,
            final ArrayList<ImagesAndCameralist> new_imagesAndCameralist, final ArrayList<String> new_audioList,
            final ArrayList<ScanBean> localScanList, final String serialNo, final String target_staff_id) {
        // Posts the question on a background thread. It reads selectLabelType, parentId,
        // parentType, targetProvince and service_type_id from the fields when it runs. A "0"
        // status sends MESSAGE_SUCCESS with the server object; any other status sends MESSAGE_FAIL
        // with a QuestionData holding that status and message; no network sends MESSAGE_FAIL with
        // a null obj.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (nsc.checkNetWorkAvliable()) {
                    NetInterfaceStatusDataStruct nisds = (new NetInterface_YiWen(QuestionRaiseAcitvity.this)).newquestion(question_title,
                            question_content, is_urgent, new_imagesAndCameralist, new_audioList, localScanList, serialNo, target_staff_id,
                            selectLabelType, parentId, parentType, targetProvince, service_type_id);

                    if ("0".equals(nisds.getStatus())) {
                        Message msg = new Message();
                        msg.what = MESSAGE_SUCCESS;
                        msg.obj = nisds.getObj();
                        mUIHandler.sendMessage(msg);

                    } else {

                        Message msg = new Message();
                        msg.what = MESSAGE_FAIL;
                        QuestionData questionData = new QuestionData();
                        questionData.status = nisds.getStatus();
                        questionData.desc = nisds.getMessage();

                        msg.obj = questionData;
                        mUIHandler.sendMessage(msg);

                    }

                } else {
                    Message msg = new Message();
                    msg.what = MESSAGE_FAIL;
                    mUIHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    public void qryurgentinfo() {
        // 独立发起紧急信息请求，不用阻塞主请求
        try {
            // Turns the urgency answer into MESSAGE_YURGENTINFOSUCCESS, whose obj the handler
            // casts to QuestionData, or into the fail code on any other status.
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct nisds) {
                    if ("0".equals(nisds.getStatus())) {
                        Message msg = new Message();
                        msg.what = MESSAGE_YURGENTINFOSUCCESS;
                        msg.obj = nisds.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_YURGENTINFOSUCCESS_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).qryurgentinfo();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void isWeekFirstQuestion() {
        try {
            // A "0" status posts the notice text as msg.obj; anything else posts the fail code,
            // which the handler ignores.
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct nisds) {
                    if ("0".equals(nisds.getStatus())) {
                        Message msg = new Message();
                        msg.what = MESSAGE_ISWEEKFIRSTQUESTION_SUCCESS;
                        msg.obj = nisds.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_ISWEEKFIRSTQUESTION_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).isWeekFirstQuestion();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void addGroupMember(String question_id, String eq_groupid) {
        try {
            // Asks the server to add members to the question's group; both result codes are posted
            // but trigger no action.
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct nisds) {
                    if ("0".equals(nisds.getStatus())) {
                        Message msg = new Message();
                        msg.what = MESSAGE_ADDGROUP_SUCCESS;
                        msg.obj = nisds.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_ADDGROUP_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).addGroupMember(question_id, eq_groupid);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 上传所有的文本或者图片或者语音或者图片扫描文件
     * 
     * @param localimagevodioList
     * @param localaudioList
     * @param scanList
     */
    public void createThreadForUploadImage(final ArrayList<ImagesAndCameralist> localimagevodioList, final ArrayList<String> localaudioList,
            final ArrayList<ScanBean> scanList, final SIXmppMessage.OnSendFileFinishListener listener) {
        // Uploads all attachments on its own thread. A camera item uploads its video and not its
        // preview image. Images and scans are uploaded from a compressed copy when one can be
        // made. Each returned URL is rebuilt on Api.comm_address_prefix and sorted into
        // list_imgcamera, list_audio or list_scanList by type. Success means the count of URLs
        // collected equals the count of files asked for.
        new Thread(new Runnable() {

            @Override
            public void run() {
                list_imgcamera.clear();
                list_audio.clear();
                list_scanList.clear();
                ArrayList<FastData> localvodiopathList = new ArrayList<FastData>();
                ArrayList<String> scan_imagepathList = new ArrayList<String>();
                if (localimagevodioList.size() > 0 || localaudioList.size() > 0 || scanList.size() > 0) {

                    FastData fdata;
                    for (int i = 0; i < localimagevodioList.size(); i++) {
                        ImagesAndCameralist imagesAndCameralist = localimagevodioList.get(i);
                        if (imagesAndCameralist != null) {
                            if (!StringUtils2.isNull(imagesAndCameralist.imageLocalUrl)) {
                                // 如果视频的地址存在就上传视频，没有的话，就去上传图片
                                if (!TextUtils.isEmpty(imagesAndCameralist.cameraLocalUrl)) {
                                    fdata = new FastData();
                                    fdata.localfilePath = imagesAndCameralist.cameraLocalUrl;
                                    fdata.fileType = FastData.VODIO_TYPE;
                                } else {
                                    fdata = new FastData();
                                    fdata.localfilePath = imagesAndCameralist.imageLocalUrl;
                                    fdata.fileType = FastData.IMAGE_TYPE;
                                }
                            } else {
                                fdata = null;
                            }
                            if (fdata != null) {
                                localvodiopathList.add(fdata);
                            }
                        }
                    }

                    for (int i = 0; i < localaudioList.size(); i++) {
                        fdata = new FastData();
                        if (!StringUtils2.isNull(localaudioList.get(i))) {
                            fdata.localfilePath = localaudioList.get(i);
                            fdata.fileType = FastData.AUDIO_TYPE;
                            localvodiopathList.add(fdata);
                        }
                    }

                    for (int i = 0; i < scanList.size(); i++) {
                        fdata = new FastData();
                        ScanBean scanBean = scanList.get(i);
                        if (scanBean != null && !StringUtils2.isNull(scanBean.scan_imagepath)) {
                            fdata.localfilePath = scanBean.scan_imagepath;
                            fdata.fileType = FastData.SCAN_TYPE;
                            localvodiopathList.add(fdata);
                            scan_imagepathList.add(scanBean.scan_imagepath);
                        }
                    }
                }
                // 按文件类型将上传后的url放到不同的集合中
                if (localvodiopathList.size() > 0) {
                    for (int i = 0; i < localvodiopathList.size(); i++) {
                        if (!StringUtils2.isNull(localvodiopathList.get(i).localfilePath)) {
                            FastData fastData = localvodiopathList.get(i);
                            Fastdfs fastdfs = FastdfsFactory.create(QuestionRaiseAcitvity.this, FastdfsFactory.NetworkType.HTTP);
                            File file = null;
                            if(fastData.fileType == FastData.IMAGE_TYPE
                                    || fastData.fileType == FastData.SCAN_TYPE){
                                // Thumbnail name example: "/sdcard/a.jpg" becomes
                                // FRIENDCIRCLE_IMGPATH + "mini_@@@sdcard@@@a.jpg". An existing
                                // thumbnail is reused; if none can be made, the original file is
                                // uploaded.
                                String thumbFile = Constants.FRIENDCIRCLE_IMGPATH +"mini_"+ fastData.localfilePath.replace("/", "@@@");
                                file = new File(thumbFile);
                                if(!file.exists()){
                                    if(ThumbnailUtils.createImageThumbnail(thumbFile,fastData.localfilePath,1,false)){
                                        LogUtils.e(TAG,"执行完图片压缩的方法了，到底有没有压缩，不知道");
                                    }
                                }
                                file = new File(thumbFile);
                                if(file.exists()){
                                    fastData.localfilePath = thumbFile;
                                }
                            }
                            String urlPath = fastdfs.uploadFile(fastData.localfilePath);
                            Log.i("文件上传路径",urlPath);
                            if (urlPath != null) {
                                String url = urlPath.split("/dfs/")[1];
                                urlPath = Api.comm_address_prefix + "dfs/" + url;
                            }
                            if (!StringUtils2.isNull(urlPath)) {
                                if (fastData.fileType == FastData.IMAGE_TYPE) {
                                    ImagesAndCameralist imagesAndCameralist = new ImagesAndCameralist();
                                    imagesAndCameralist.imageRemoteUrl = urlPath;
                                    // 图片类型的
                                    imagesAndCameralist.type = ImagesAndCameralist.TYPE_IMAGE;
                                    list_imgcamera.add(imagesAndCameralist);
                                } else if (fastData.fileType == FastData.VODIO_TYPE) {
                                    ImagesAndCameralist imagesAndCameralist = new ImagesAndCameralist();
                                    imagesAndCameralist.cameraRemoteUrl = urlPath;
                                    // 视频类型的
                                    imagesAndCameralist.type = ImagesAndCameralist.TYPE_CAMERA;
                                    list_imgcamera.add(imagesAndCameralist);
                                } else if (fastData.fileType == FastData.AUDIO_TYPE) {
                                    list_audio.add(urlPath);
                                } else if (fastData.fileType == FastData.SCAN_TYPE) {
                                    list_scanList.add(urlPath);
                                }
                                if(file!=null && file.exists()){
                                    LogUtils.e(TAG,"文件删除了，去查看");
                                }

                            }
                        }
                    }
                }
                // Example: 2 images and 1 voice expect 3; if one upload returns no URL, 2 were
                // collected and the listener gets false.
                int sum = localimagevodioList.size() + localaudioList.size() + scan_imagepathList.size();
                // list_imgcamera, list_audio and list_scanList are fields, not locals. They are
                // cleared at the start of each upload run, so they hold only the URLs collected
                // by this run.
                int sum2 = list_imgcamera.size() + list_audio.size() + list_scanList.size();
                android.util.Log.d("com.ralreno.yiwen", "需要上传的文件总个数===" + sum);
                android.util.Log.d("com.ralreno.yiwen", "上传成功的文件总个数===" + sum2);
                if (sum == sum2) {
                    if (listener != null) {
                        listener.onSendFileFinish(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onSendFileFinish(false);
                    }
                }

            }
        }).start();
    }

    public void selectedService(String typeName, String typeId) {
        // A desk choice replaces any expert choice: the expert id and routing fields are cleared
        // so only one target is sent, and the chosen-type row shows the desk name.
        service_select_name.setText(typeName);
        expert_select_name.setText("选专家");
        this.service_type_id = typeId;
        select_type_ll.setVisibility(View.GONE);
        select_expert_RL.setVisibility(View.GONE);
        selected_type_ll.setVisibility(View.VISIBLE);
        this.parentType = "";
        this.parentId = "";
        this.target_staff_id = "";
        this.selectLabelType = "";

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A desk chosen in ServiceTypeActivity; data carries its name and id.
        if (resultCode == Constants2.SERVICE_TYPE_RESULT) {
            String name = data.getStringExtra("select_name");
            String service_type_id = data.getStringExtra("service_type_id");
            selectedService(name, service_type_id);
            functionCode = "1-1-1-1";

        } else if (resultCode == Constants2.QUESTION_RAISE_RESULT) {
            parentType = data.getStringExtra("parentType");
            parentId = data.getStringExtra("parentId");
            target_staff_id = data.getStringExtra("expert_staff_id");
            // Cuts the id at the first "p", e.g. "1234p5" becomes "1234". The expert_staff_id
            // extra has to be present here.
            if (target_staff_id.contains("p")) {
                target_staff_id = target_staff_id.substring(0, target_staff_id.indexOf("p"));
            }
            expert_name = data.getStringExtra("expert_name");
            selectLabelType = data.getStringExtra("selectLabelType");

            // Maps the selector's label type to functionCode; values other than 1 to 6 keep the
            // previous code.
            if ("1".equals(selectLabelType)) {// 二级
                functionCode = "1-1-1-2";
            } else if ("2".equals(selectLabelType)) {// 三级
                functionCode = "1-1-1-3";
            } else if ("3".equals(selectLabelType) || "4".equals(selectLabelType)) {// 四级
                functionCode = "1-1-1-4";
            } else if ("5".equals(selectLabelType)) {// 指定用户
                functionCode = "1-1-1-1";
            } else if ("6".equals(selectLabelType)) {// 省内多级
                functionCode = "1-1-1-5";
            }

            targetProvince = data.getStringExtra("province");
            if (TextUtils.isEmpty(targetProvince)) {
                targetProvince = AccountData.getInstance().getProShortName();
            }

            LogUtils.e(TAG, "提问题选中类型 selectLabelType:" + selectLabelType + ",parentId:" + parentId + ",parentType:" + parentType);
            select_expert_tv.setText(expert_name);
            select_expert_clear.setBackgroundResource(R.drawable.sapi_clear_btn_pressed);
            select_expert_ll.setClickable(true);

            // A result from an expert entry row clears the desk and shows the chosen-type row; a
            // result from select_expert_tv shows the expert row instead.
            if (requestCode == Constants2.SELECT_ERPERT_REQUEST) {
                this.service_type_id = "";
                expert_select_name.setText(expert_name);
                service_select_name.setText("选服务台");
                select_type_ll.setVisibility(View.GONE);
                select_expert_RL.setVisibility(View.GONE);
                selected_type_ll.setVisibility(View.VISIBLE);

            } else {
                select_type_ll.setVisibility(View.GONE);
                select_expert_RL.setVisibility(View.VISIBLE);
                selected_type_ll.setVisibility(View.GONE);
            }


        }else if (requestCode == 1) {
            // 相机拍摄后返回

            String cameraPath = SystemCamera.getCaptureFilePath();
            // Request 1 is a system camera capture. The capture is compressed in place, and a
            // missing file returns before super.onActivityResult.
            File captureFile = new File(cameraPath);
            if (captureFile.exists()){
                ThumbnailUtils.createImageThumbnail(cameraPath, cameraPath, 1, false);
            }
            if (!captureFile.exists())
                return;

            Y_ImageTextViewData fileData = new Y_ImageTextViewData();
            fileData.image_localpath = cameraPath;
            fileData.type = Y_ImageTextViewData.TYPE_IMAGE;

            // The photo is added only while the grid holds fewer than 5 attachments.
            if (fileLists.size() < 5) {
                fileLists.add(fileData);
                fileAdapter.notifyDataSetChanged();
                y_imageorvoicelist_ll.setVisibility(View.VISIBLE);
            }
        }
        String fromName = getIntent().getStringExtra("fromViewName");
        // When this screen's fromViewName is empty, as after a preview, the slot comes from
        // imagePostion, e.g. 2 gives IMAGE_BTN3. Any other position leaves the name empty and
        // skips the block below.
        if (StringUtils2.isNull(fromName)) {
            int imagePosition = -1;
            if (data != null && data.hasExtra("imagePostion")) {
                imagePosition = data.getIntExtra("imagePostion", -1);
            }
            switch (imagePosition) {
                case 0:
                    fromName = IMAGE_BTN1;
                    break;
                case 1:
                    fromName = IMAGE_BTN2;
                    break;
                case 2:
                    fromName = IMAGE_BTN3;
                    break;
                case 3:
                    fromName = IMAGE_BTN4;
                    break;
                case 4:
                    fromName = IMAGE_BTN5;
                    break;

            }
        }
        if (!StringUtils2.isNull(fromName)) {
            try {
                if (Constants2.ActivitytoMorePicActivity == requestCode) {
                    List<ImageItem> list = new ArrayList<ImageItem>();
                    ArrayList<Y_ImageTextViewData> new_fileLists = new ArrayList<Y_ImageTextViewData>();
                    // Only the first picked image becomes an attachment; the static picker lists
                    // are cleared after reading.
                    list = Fc_PicConstants.getSelectImageItemList();
                    if (list != null && list.size() > 0) {

                        for (int i = 0; i < list.size(); i++) {

                            Y_ImageTextViewData fileData = new Y_ImageTextViewData();
                            fileData.image_localpath = list.get(i).imagePath;
                            fileData.type = Y_ImageTextViewData.TYPE_IMAGE;

                            new_fileLists.add(fileData);

                        }
                        PicConstants.selected_Pic_List.clear();
                        Fc_PicConstants.selectlist.clear();
                    }

                    if (new_fileLists.size() > 0
                            && !StringUtils2.isNull(new_fileLists.get(0).image_localpath)) {
                        Y_ImageTextViewData fileData = new_fileLists.get(0);

                        fileData.fromViewName = fromName;
                        fileData.type = Y_ImageTextViewData.TYPE_IMAGE;
                        if (fileLists.size() < 5) {
                            fileLists.add(fileData);
                            fileAdapter.notifyDataSetChanged();
                            y_imageorvoicelist_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (CameraActivity.RESULT_PHOTO == resultCode) {
                    Y_ImageTextViewData fileData = new Y_ImageTextViewData();
                    // A photo from CameraActivity is added only when its "path" extra is not
                    // empty.
                    fileData.image_localpath = data.getStringExtra("path");

                    if (!StringUtils2.isNull(fileData.image_localpath)) {
                        fileData.fromViewName = fromName;
                        fileData.type = Y_ImageTextViewData.TYPE_IMAGE;
                        if (fileLists.size() < 5) {
                            fileLists.add(fileData);
                            fileAdapter.notifyDataSetChanged();
                            y_imageorvoicelist_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (CameraActivity.RESULT_VIDEO == resultCode) {
                    Y_ImageTextViewData fileData = new Y_ImageTextViewData();
                    String videoPath = data.getStringExtra("videoPath");
                    String bitmapPath = data.getStringExtra("bitmapPath");
                    // The video path goes into audio_localpath and the preview bitmap into
                    // image_localpath, the layout parseLocalImageCameraList reads.
                    fileData.audio_localpath = videoPath;
                    fileData.image_localpath = bitmapPath;
                    fileData.type = Y_ImageTextViewData.TYPE_CAMERA;

                    if (!StringUtils2.isNull(videoPath)) {
                        fileData.fromViewName = fromName;
                        if (fileLists.size() < 5) {
                            fileLists.add(fileData);
                            fileAdapter.notifyDataSetChanged();
                            y_imageorvoicelist_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (Constants2.ActivitytoSCANActivity == requestCode) {
                    ArrayList<Y_ImageTextViewData> new_fileLists = new ArrayList<Y_ImageTextViewData>();
                    String y_localimagepath_s = Constants2.y_localimagepath_s;
                    String y_localimagepath_b = Constants2.y_localimagepath_b;
                    String y_remotebigimagepath = Constants2.y_remotebigimagepath;
                    String y_remotesmallimagepath = Constants2.y_remotesmallimagepath;
                    String y_text = Constants2.y_text;
                    String y_fromViewName = Constants2.y_fromViewName;
                    // Scan results come from static Constants2 fields; with neither text nor an
                    // image the method returns before super.onActivityResult.
                    if (StringUtils2.isNull(y_text) && StringUtils2.isNull(y_localimagepath_s)) {
                        return;
                    }
                    Y_ImageTextViewData fileData = new Y_ImageTextViewData();
                    fileData.fromViewName = y_fromViewName;
                    if (!StringUtils2.isNull(y_text)) {
                        fileData.image_localpath = "";
                        fileData.type = Y_ImageTextViewData.TYPE_SCAN;
                    } else {
                        Y_ImageTextViewData fileData2 = new Y_ImageTextViewData();
                        fileData2.image_localpath = y_localimagepath_s;
                        new_fileLists.add(fileData2);
                        if (new_fileLists.size() > 0) {
                            String temImagePath = new_fileLists.get(0).image_localpath;
                            if (!StringUtils2.isNull(temImagePath)) {
                                fileData.image_localpath = temImagePath;
                                fileData.type = Y_ImageTextViewData.TYPE_SCAN;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading a result is logged, and super.onActivityResult still
                // runs.
                android.util.Log.e("com.ralreno.yiwen", e.getMessage(), e);
            }
        }
        if (Constants2.ActivitytoSCANActivity == requestCode) {
            ArrayList<Y_ImageTextViewData> new_fileLists = new ArrayList<Y_ImageTextViewData>();
            String y_localimagepath_s = Constants2.y_localimagepath_s;
            String y_localimagepath_b = Constants2.y_localimagepath_b;
            String y_remotebigimagepath = Constants2.y_remotebigimagepath;
            String y_remotesmallimagepath = Constants2.y_remotesmallimagepath;
            String y_text = Constants2.y_text;
            String y_fromViewName = Constants2.y_fromViewName;
            // Same check as above for a scan request: with neither text nor a small image path,
            // the method returns early.
            if (StringUtils2.isNull(y_text) && StringUtils2.isNull(y_localimagepath_s)) {
                return;
            }
            Y_ImageTextViewData fileData = new Y_ImageTextViewData();
            fileData.fromViewName = y_fromViewName;
            if (!StringUtils2.isNull(y_text)) {
                fileData.image_localpath = "";
                fileData.type = Y_ImageTextViewData.TYPE_SCAN;
            } else {
                Y_ImageTextViewData fileData2 = new Y_ImageTextViewData();
                fileData2.image_localpath = y_localimagepath_s;
                new_fileLists.add(fileData2);
                if (new_fileLists.size() > 0) {
                    String temImagePath = new_fileLists.get(0).image_localpath;
                    if (!StringUtils2.isNull(temImagePath)) {
                        fileData.image_localpath = temImagePath;
                        fileData.type = Y_ImageTextViewData.TYPE_SCAN;
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData() {
        // Sends two requests side by side; each shows the progress dialog at start and hides it
        // when it finishes.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        String data = jsonObject.toString();

        // The desk request body is the token/staff JSON, AES-encrypted with Api.AESContactPassword
        // and wrapped with easkEncryptType "2".
        JSONObject object = new JSONObject();
        object.put("easkEncryptType", "2");
        object.put("easkEncryptData", AESEncrypt.encrypt(data, Api.AESContactPassword));
        params.applicationJson(object);

        HttpRequest.post(Api.Service_Type_List, params, new BaseHttpRequestCallback<ServiceTypeBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ServiceTypeBean response) {
                super.onSuccess(response);
                // The list is emptied before a status check, so an error leaves it empty.
                serviceDataList.clear();
                if (response != null) {
                    if ("0".equals(response.getSTATUS())) {
                        serviceDataList.addAll(response.getLIST());
                        if (serviceDataList != null) {
                            // A non-empty list requires a choice; each default entry is selected
                            // in turn, so the last default wins. A single entry is then selected
                            // whether default or not. Example: 3 entries with the second default
                            // selects the second.
                            if (serviceDataList.size() > 0) {
                                canSummit = false;
                                for (int i = 0; i < serviceDataList.size(); i++) {

                                    if (!com.ralreno.yiwen.barcode.core.StringUtils.isNull(serviceDataList.get(i).getIS_DEFAULT())
                                            && serviceDataList.get(i).getIS_DEFAULT().equals("1")) {
                                        selectedService(serviceDataList.get(i).getTYPE_NAME(), serviceDataList.get(i).getTYPE_ID());
                                    }
                                }

                                if (serviceDataList.size() == 1) {
                                    selectedService(serviceDataList.get(0).getTYPE_NAME(), serviceDataList.get(0).getTYPE_ID());
                                }
                            } else {
                                // An empty desk list allows submitting without a desk or an
                                // expert.
                                canSummit = true;
                            }
                        }
                    } else {
                        showDialogForToast(response.getDESC());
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
                hideProgressDialog();
            }
        });

        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("token", AccountData.getInstance().getSessionId());
        jsonObject1.put("staff_id", AccountData.getInstance().getStaffId());
        // The account's city id is sent as group_id.
        jsonObject1.put("group_id", AccountData.getInstance().getCity_id());

        RequestParams params1 = new RequestParams(this);
        params1.applicationJson(jsonObject1);
        HttpRequest.post(Api.Question_Is_Show, params1, new BaseHttpRequestCallback<QuestionIsShowBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(QuestionIsShowBean response) {
                super.onSuccess(response);
                if (response != null) {
                    // Stored even on an error status, so the expert selector still gets it.
                    questionIsShowBean = response;
                    if ("0".equals(response.getStatus())) {
                        LogUtils.e("onSuccess", response.toString());
                        y_question_et.setHint(response.getData().getContent());


                        // Sel_experts "0" shows the expert entry and "1" hides it; other values
                        // leave it as it is.
                        if ("0".equals(response.getData().getSel_experts())) {
                            erpert_selected_ll.setVisibility(View.VISIBLE);
                        } else if ("1".equals(response.getData().getSel_experts())) {
                            erpert_selected_ll.setVisibility(View.GONE);
                        }
                    } else {
                        showDialogForToast(response.getDesc());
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
                hideProgressDialog();
            }
        });
    }

    /**
     * Schedules the knowledge search. Empty text clears the results and restores the box height.
     * Otherwise a pending search message is replaced by a new one due in 2000 ms, so typing "abc"
     * quickly gives one search for "abc".
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit restarts paging at page 1.
            pageNo = 1;
            if (StringUtils.isEmpty(editable.toString()) ) {
                list.clear();
                knowledgeSearchAdapter.notifyDataSetChanged();
                lp.height = layoutEditHeight;
                y_question_et.setLayoutParams(lp);
            } else {

                if (delayHandler.hasMessages(0)) {
                    delayHandler.removeMessages(0);
                }
                delayHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };
    /**
     * Fires 2 s after the last edit, reads the current text again and searches only if it is not
     * empty.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!StringUtils.isEmpty(y_question_et.getText().toString())) {
                actionGetKnowledge(y_question_et.getText().toString(), pageNo);
            }
        }
    };

    /**
     * Clears the results and gives the question box back its full measured height, the same as
     * clearing the text.
     */
    public void hideknowledge() {
        list.clear();
        knowledgeSearchAdapter.notifyDataSetChanged();
        lp.height = layoutEditHeight;
        y_question_et.setLayoutParams(lp);
    }

}
