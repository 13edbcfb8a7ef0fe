package com.ralreno.yiwen.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.GridViewAdapter;
import com.ralreno.yiwen.adapter.home.MyViewPagerAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.JieAnOptionView;
import com.ralreno.yiwen.bean.QiangDangData;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.home.RewardAmountBean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.ui.expert.hangup.QHangUpAuditActivity;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.utils.ButtonUtil;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class QuestionTabDetailActivity extends BaseActivity implements
        ImData.OnDataChangeListener{
    private static final String TAG = "QuestionTabDetailActivi";
    LinearLayout vPager_pointer;
    private MyViewPagerAdapter mAdapter;
    private LinearLayout common_title_TV_left;
    private TextView common_title_TV_center,
            shortflow_state_tv, shortflow_name_tv, demand_content_tv_tiwenban,
            noti, tv_question_code_expert,tv_im_btn;
    TextView handling_opinion_tv1;
    private RelativeLayout common_title_TV_right;
    private ImageView headpic_state;
    private LinearLayout common_title_ll_center;
    private CusDialog cusDialog = null;
    private View dialogView;
    private View view;
    private BottomPopupWindow bottomPopupWindow;
    private ArrayList<QiangDangData> listdata;
    private RelativeLayout.LayoutParams lp, wwlp;
    private TextView raise_func_title;
    private ViewPager view_pager;
    private ImageView iv_resolver, iv_unresolver, iv_taidu;
    private TextView tv_resolver, tv_unresolver, tv_taidu;
    private LinearLayout ll_reslover, ll_unresolver;
    private EvaluationInfoData data;
    private EditText et_content, et_reason;
    private TextView submit;
    private Set<String> tempRoleSet;
    private String rule_score;
    private String estimate_level;
    private LayoutInflater inflater;
    LinearLayout tiwen_hangup_ll;
    TextView tiwen_hangup_tv,tv_hangup_reason_endtime_tiwen,tv_hangup_reason_tiwen;
    CusDialog evaluateDialog;

    TextView button_jiean,button_chongkai,button_dashang;
    View file_line;
    QueryImagesAndAudiosData queryImagesAndAudiosData;
    RewardAmountBean rewardAmountBean;

    public static int item_grid_num = 5;
    public static int number_columns = 5;


    public NetInterface mNetInterface = null;
    private String authStr = "";
    private int questionType = -1;
    private String question_id = "";
    private String group_id = "";
    private String title_string = "";
    private String status = "";
    private String handler = "";
    private String handler_phone = "";
    private String serial_no = "";
    private String status_read = "";
    ArrayList<String> rolelist = null;

    private String is_upgrade = "";
    private String role_type = "";
    private String sp_tag = "";

    /**消息***/
    private static final int MSG_NOREAD = 1013;// 对方回复消息后刷新标签（如果接到新消息）

    private ArrayList<QueryImagesAndAudiosData> dataList;
    private ArrayList<JieAnOptionView> imsgelist;
    // 九宫格界面的列表
    private ArrayList<GridView> gridList = new ArrayList<GridView>();
    private QueryQuestionData queryQuestionData;
    private HashMap<String, QueryImagesAndAudiosData> localImageMap = new HashMap<String, QueryImagesAndAudiosData>();
    private HashMap<String, String> localAudioMaoHashMap = new HashMap<String, String>();
    private HashMap<String, QueryImagesAndAudiosData> localScanHashMap = new HashMap<String, QueryImagesAndAudiosData>();
    private SharedPreferences dis_sp = null;
    private SharedPreferences.Editor qdis_editor = null;

    private String solve_type = "";
    private boolean isShow = false;
    private int option = -1;

    private static final int RECEIVE_MESSAGE_HEAD = 0;
    private static final int RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS = 7;
    private static final int RECEIVE_QUESTION_OPERATION_FIRST_FAIL = 8;
    public static final int MESSAGE_INIT=1007;
    public static final int MESSAGE_ALL_LOADING=1012;

    private static final int MESSAGE_QRYURGENTINFO_SUCESS = 1302;

    private static final int MSG_SUBMIT_RES = 1011;
    private static final String FORWARD_QUESTION_OPERATION = "1";// 转发问题
    private static final String RECEIVE_QUESTION_OPERATION = "3";// 接收问题
    private static final String END_QUESTION_OPERATION = "7";// 办结
    private static final String FALLBACK_QUESTION_OPERATION = "10";// 工单退回
    private static final String GETBACK_QUESTION_OPERATION = "14";// 收回工单
    private static final String CLOSED_QUESTION_OPERATION = "6";// 问题关闭
    private static final String REOPEN_QUESTION_OPERATION = "8";// 重开问题
    private static final String GETBACK_QUESTION_REMIND = "5";// 收回问题提醒

    public static final int SUCCESS = 1001;
    public static final int FAIL = 1002;
    public static final int RETREATSPINFO_FAIL = 1004;
    public static final int ENDSPINFO_FAIL = 1006;
    public static final int HANDLE_QUESTION_BANJIE_FAIL = 1019;
    public static final int QUESTION_DISPATCHER_SUCCESS=1022;
    public static final int QUESTION_DISPATCHER_FAIL=1023;

    public static final int TIWENBAN_MESSAGE_REFRESH=1036;
    public static final int TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS = 1037;
    public static final int TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL = 1038;

    String changeState = "";
    String hangUpStatus = "0";
    String apply_staff_id = "0";
    String reward_tag = "0";
    boolean needClose=false;
    String to_expert = "0";
    String rewardBalance="0";
    public UIHandler mHandler = new UIHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        this.setValue();
        this.getRewardPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImData.getInstance().addOnDataChangeListener(this);
        mHandler.sendEmptyMessage(MESSAGE_INIT);
        mHandler.sendEmptyMessage(MSG_NOREAD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ImData.isInstanciated())
            ImData.getInstance().removeOnDataChangeListener(this);
    }

    public void initContentView() {
        setContentView(R.layout.activity_tiwen_questiontabdetail);
        ButterKnife.bind(this);
        inflater = this.getLayoutInflater();
        view_pager = (ViewPager) findViewById(R.id.vPager);
        vPager_pointer = (LinearLayout) findViewById(R.id.vPager_pointer);
        file_line=findViewById(R.id.line2);
        mAdapter = new MyViewPagerAdapter();
        view_pager.setAdapter(mAdapter);
        dataList = new ArrayList<QueryImagesAndAudiosData>();

        common_title_ll_center = (LinearLayout) findViewById(R.id.common_title_TV_center_linear);
        common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);

        noti = (TextView) findViewById(R.id.noti);

        headpic_state = (ImageView) findViewById(R.id.headpic_state);
        shortflow_state_tv = (TextView) findViewById(R.id.shortflow_state_tv);
        tv_question_code_expert = (TextView) findViewById(R.id.tv_question_code_expert);

        shortflow_name_tv = (TextView) findViewById(R.id.shortflow_name_tv);
        demand_content_tv_tiwenban = (TextView) findViewById(R.id.demand_content_tv_tiwenban);

        common_title_TV_right = (RelativeLayout) findViewById(R.id.common_title_TV_right);
        common_title_TV_right.setOnClickListener(this);

        tv_im_btn = (TextView) findViewById(R.id.tv_im_btn);

        common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);

        raise_func_title = (TextView) findViewById(R.id.raise_func_title);
        handling_opinion_tv1 = (TextView) findViewById(R.id.handling_opinion_tv1);
        handling_opinion_tv1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Clipboard.setText(QuestionTabDetailActivity.this, queryQuestionData.reason);
                InfoToast.getInstance();
                InfoToast.makeText(QuestionTabDetailActivity.this, "处理意见复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });
        common_title_ll_center.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Clipboard.setText(QuestionTabDetailActivity.this, title_string);
                InfoToast.getInstance();
                InfoToast.makeText(QuestionTabDetailActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });
        tv_question_code_expert.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Clipboard.setText(QuestionTabDetailActivity.this, title_string);
                InfoToast.getInstance();
                InfoToast.makeText(QuestionTabDetailActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });
        demand_content_tv_tiwenban.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Clipboard.setText(QuestionTabDetailActivity.this, StringUtils2.repNull(StringUtils2.ToDBC(queryQuestionData.question_desc)));
                InfoToast.getInstance();
                InfoToast.makeText(QuestionTabDetailActivity.this, "问题详情复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                return true;
            }
        });
        tiwen_hangup_ll = (LinearLayout) findViewById(R.id.tiwen_hangup_ll);
        tiwen_hangup_tv = (TextView) findViewById(R.id.tiwen_hangup_tv);
        tv_hangup_reason_endtime_tiwen = (TextView) findViewById(R.id.tv_hangup_reason_endtime_tiwen);
        tv_hangup_reason_tiwen = (TextView) findViewById(R.id.tv_hangup_reason_tiwen);
    }

    /**
     * 初始化界面，并设置参数
     */
    @SuppressWarnings("deprecation")
    public void setValue() {
        question_id = getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("question_id") : "";
        group_id = getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("group_id") : "";
        title_string = getIntent().getExtras() != null ? getIntent()
                .getExtras().getString("title_string") : "";
        questionType = getIntent().getIntExtra("questionType", 0);
        serial_no = getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("serial_no") : "";
        role_type = getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("role_type") : "";
        if (role_type.equals("ordinary")) {
            title_string += (serial_no != null ? "[" + serial_no + "]" : "");
        }

        sp_tag = getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("sp_tag") : "";
        status_read = getIntent().getStringExtra("statusRead");
        handler = getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("handler") : "";
        handler_phone = getIntent().getExtras() != null ? getIntent()
                .getExtras().getString("handler_phone") : "";

        mNetInterface = new NetInterface();
        common_title_TV_center.setText(StringUtils2.repNull(title_string));
        tv_question_code_expert.setText(StringUtils2.repNull(title_string));
        rolelist = AccountData.getInstance().getRoleList();

        int px = ImageUtil.convertDipToPx(this, 20);
        int wPX = ImageUtil.convertDipToPx(this, 20);
        wwlp = new RelativeLayout.LayoutParams(wPX, px);
        lp = new RelativeLayout.LayoutParams(px, px);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wwlp.topMargin = ImageUtil.convertDipToPx(this, 2);
        wwlp.rightMargin = ImageUtil.convertDipToPx(this, 10);

        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = ImageUtil.convertDipToPx(this, 2);
        lp.rightMargin = ImageUtil.convertDipToPx(this, 15);

    }

    private void initDatas() {
        if (dataList.size() > 0) {
            dataList.clear();
        }
        if (gridList.size() > 0) {
            gridList.clear();
        }

        if(queryQuestionData != null){
            if(queryQuestionData.queryAudioList.size() > 0 ){
                dataList.addAll(queryQuestionData.queryAudioList);
            }
            if(queryQuestionData.queryImageCameraList.size() > 0 ){
                dataList.addAll(queryQuestionData.queryImageCameraList);
            }
            if(queryQuestionData.queryfileList != null && queryQuestionData.queryfileList.size() > 0 ){
                dataList.addAll(queryQuestionData.queryfileList);
            }
        }

        if(dataList.size()>0){
            raise_func_title.setVisibility(View.VISIBLE);
            file_line.setVisibility(View.VISIBLE);
        }else{
            raise_func_title.setVisibility(View.GONE);
            file_line.setVisibility(View.GONE);
        }
        int pagerNum = 0;
        if (dataList.size() % item_grid_num == 0) {
            pagerNum = dataList.size() / item_grid_num;
        } else {
            pagerNum = (dataList.size() / item_grid_num) + 1;
        }
        for (int i = 0; i < pagerNum; i++) {
            GridView grid = new GridView(this);
            GridViewAdapter gridAdapter = new GridViewAdapter(this, dataList, i);
            grid.setNumColumns(number_columns);
            grid.setAdapter(gridAdapter);
            gridList.add(grid);
        }
        mAdapter.add(gridList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Constants2.EVALUATION_RESULT){
            needClose = true;
        }
    }

    public void loadImageVideo(final QueryImagesAndAudiosData qiaaData,
                               final ImageView imgaeBtn, final String fromName) {
        String type = qiaaData.keyValue.type;
        String value = qiaaData.keyValue.value;
        final String imagePathString = FileDownLoadUtils.getDownLoadUrl(
                Api.File_Token, value);

        Log.i("详情页视频", imagePathString);
        imgaeBtn.setBackgroundResource(R.drawable.yiwen_default);
        if ("video".equals(type)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils2.isNull(imagePathString)) {
                        final Bitmap bitmap = createVideoThumbnail(
                                imagePathString, 200, 200);
                        if (bitmap != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imgaeBtn.setImageBitmap(bitmap);
                                    localImageMap.put(fromName, qiaaData);
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                retriever.setDataSource(url,
                        new HashMap<String, String>());
            }else{
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }

    /**
     * 播放视频
     */
    private void playVideo(String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension);
        if (type == null || "".equals(type)) {
            type = "video/*";
        }
        intent.setDataAndType(Uri.parse(videoUrl), type);
        startActivity(intent);
    }

    public void saveQuestionDetail(QueryQuestionData queryQuestionData) {
        String key = SynUserOrgService.questiondetail + question_id + role_type;
        FriendCircleCacheUtil.removeDataCache(key, MyApplication.getInstance());
        FriendCircleCacheUtil.saveObject(queryQuestionData, key, MyApplication.getInstance());
    }

    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_MESSAGE_HEAD:
                    if (role_type.equals("ordinary")) {
                        status = queryQuestionData.status;
                        if (!StringUtils2.isNull(title_string)) {
                            common_title_TV_center.setText(title_string);
                            tv_question_code_expert.setText(StringUtils2.repNull(title_string));
                        }
                        tv_im_btn.setVisibility(View.VISIBLE);
                        button_jiean.setVisibility(View.GONE);
                        button_chongkai.setVisibility(View.GONE);
                        button_jiean.setClickable(true);
                        button_dashang.setVisibility(View.GONE);

                        if("1".equals(hangUpStatus) && queryQuestionData.apply_staff_id.equals(AccountData.getInstance().getStaffId())){
                            button_jiean.setVisibility(View.VISIBLE);
                            button_jiean.setText("审核");
                            button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));
                        }else{
                            button_jiean.setVisibility(View.GONE);
                            button_jiean.setText("结案");
                            if(!StringUtils2.isNull(queryQuestionData.status)){
                                if(!"0".equals(queryQuestionData.status) && !"1".equals(queryQuestionData.status) && !"94".equals(queryQuestionData.status)){
                                    if("2".equals(queryQuestionData.status)){
                                        shortflow_state_tv.setText("待结案");
                                        button_chongkai.setVisibility(View.VISIBLE);
                                        button_jiean.setVisibility(View.VISIBLE);
                                        button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));
                                        headpic_state.setImageResource(R.drawable.y_banjie_icon);
                                    } else if("3".equals(queryQuestionData.status)){
                                        shortflow_state_tv.setText("已结案");
                                        headpic_state.setImageResource(R.drawable.y_closed_icon);
                                        button_jiean.setVisibility(View.VISIBLE);
                                        button_chongkai.setVisibility(View.GONE);
                                        if("1".equals(queryQuestionData.hasRcpj)){
                                            button_jiean.setText("评价");
                                            button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));
                                            button_jiean.setClickable(true);
                                            button_dashang.setVisibility(View.GONE);
                                        }else{
                                            if( !StringUtils2.isNull(reward_tag) && reward_tag.equals("0") && !StringUtils2.isNull(rewardBalance) && !rewardBalance.equals("0") ){
                                                button_dashang.setVisibility(View.VISIBLE);
                                                button_jiean.setVisibility(View.GONE);
                                            }else{
                                                button_dashang.setVisibility(View.GONE);
                                                button_jiean.setVisibility(View.VISIBLE);
                                                button_jiean.setText("结案");
                                                button_jiean.setBackgroundColor(Color.parseColor("#626262"));
                                                button_jiean.setClickable(false);
                                            }
                                        }
                                    }else if("4".equals(queryQuestionData.status)){
                                        if(!StringUtils2.isNull(queryQuestionData.create_no)){
                                            shortflow_state_tv.setText("已退单");
                                            headpic_state.setImageResource(R.drawable.y_closed_icon);
                                            button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));

                                            if(queryQuestionData.current_phone.equals(AccountData.getInstance().getStaffId())){
                                                button_jiean.setVisibility(View.VISIBLE);
                                                button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));
                                                button_jiean.setClickable(true);
                                                button_chongkai.setVisibility(View.VISIBLE);
                                            }else{
                                                button_jiean.setVisibility(View.VISIBLE);
                                                button_jiean.setBackgroundColor(Color.parseColor("#626262"));
                                                button_jiean.setClickable(false);
                                                button_chongkai.setVisibility(View.GONE);
                                            }
                                        }else{
                                            button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));
                                            button_jiean.setVisibility(View.VISIBLE);
                                            button_chongkai.setVisibility(View.VISIBLE);
                                            shortflow_state_tv.setText("退单待撤单");
                                            headpic_state.setImageResource(R.drawable.y_banjie_icon);
                                        }

                                    }else if("5".equals(queryQuestionData.status)){
                                        shortflow_state_tv.setText("已撤单");
                                        headpic_state.setImageResource(R.drawable.y_closed_icon);
                                        button_jiean.setVisibility(View.VISIBLE);
                                        button_chongkai.setVisibility(View.GONE);
                                        button_jiean.setBackgroundColor(Color.parseColor("#626262"));
                                        button_jiean.setClickable(false);
                                    }else{
                                        shortflow_state_tv.setText("");
                                    }
                                }else{
                                    if(!StringUtils2.isNull(queryQuestionData.create_no)){
                                        shortflow_state_tv.setText("处理中");
                                        headpic_state.setImageResource(R.drawable.y_handle_icon);
                                    }else{
                                        shortflow_state_tv.setText("待处理");
                                        headpic_state.setImageResource(R.drawable.y_handle_icon);
                                    }
                                    button_chongkai.setVisibility(View.GONE);

                                    if(queryQuestionData.current_phone.equals(AccountData.getInstance().getStaffId())){
                                        button_jiean.setVisibility(View.VISIBLE);
                                        button_jiean.setBackground(getResources().getDrawable(R.drawable.button_bottom_question_green));
                                    }else{
                                        button_jiean.setVisibility(View.VISIBLE);
                                        button_jiean.setBackgroundColor(Color.parseColor("#626262"));
                                        button_jiean.setClickable(false);
                                    }
                                }

                            }else{
                                shortflow_state_tv.setText("");
                            }
                        }
                        if("3".equals(queryQuestionData.status)){

                        }else if("5".equals(queryQuestionData.status)){
                        }
                    }
                    shortflow_name_tv.setText(StringUtils2.isNull(StringUtils2.repNull(queryQuestionData.current_no)) ? "无" : queryQuestionData.current_no);
                    demand_content_tv_tiwenban.setText(StringUtils2.repNull(StringUtils2.ToDBC(queryQuestionData.question_desc)));
                    // 挂起标签
                    if("1".equals(queryQuestionData.hangup_status) || "2".equals(queryQuestionData.hangup_status)){
                        tiwen_hangup_ll.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(queryQuestionData.hangup_time)){
                            tv_hangup_reason_endtime_tiwen.setVisibility(View.GONE);
                        }else{
                            tv_hangup_reason_endtime_tiwen.setVisibility(View.VISIBLE);
                            tv_hangup_reason_endtime_tiwen.setText(String.format(getResources().getString(R.string.hangup_reason_endtime),queryQuestionData.hangup_time));
                        }
                        if(TextUtils.isEmpty(queryQuestionData.reson)){
                            tv_hangup_reason_tiwen.setVisibility(View.GONE);
                        }else{
                            tv_hangup_reason_tiwen.setVisibility(View.VISIBLE);
                            tv_hangup_reason_tiwen.setText(queryQuestionData.reson);
                        }
                    }else{
                        tiwen_hangup_ll.setVisibility(View.GONE);
                        tv_hangup_reason_tiwen.setVisibility(View.GONE);
                    }

                    if (queryQuestionData != null) {
                        mHandler.sendEmptyMessage(MSG_NOREAD);
                        mHandler.sendEmptyMessage(MESSAGE_ALL_LOADING);
                    }
                    break;

                case RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS:// 接收问题 第一步成功
                    mHandler.sendEmptyMessage(MESSAGE_INIT);// 重新刷新界面
                    break;
                case MESSAGE_ALL_LOADING:
                    initDatas();
                    break;
                case RECEIVE_QUESTION_OPERATION_FIRST_FAIL:// 接收问题 第一步失败
                    String errorMessageString = (String) msg.obj;
                    toastToMessage(errorMessageString);
                    break;
                case MESSAGE_QRYURGENTINFO_SUCESS:
                    ((View)msg.obj).setVisibility(View.GONE);
                    InfoToast.getInstance();
                    InfoToast.makeText(QuestionTabDetailActivity.this, getString(R.string.fallback_question_success),Gravity.CENTER, 0,0, Toast.LENGTH_SHORT);
                    break;
                case MESSAGE_INIT:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final QueryQuestionData questionData=(QueryQuestionData) FriendCircleCacheUtil.readObject(SynUserOrgService.questiondetail + question_id + role_type,MyApplication.getInstance());
                            if(questionData!=null){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (queryQuestionData == null) {
                                            queryQuestionData=questionData;
                                            mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                    queryQuestionInfo(question_id);
                    break;
                case MSG_NOREAD:
                    int count = IMDataDB.getInstance().qryMessageCount(group_id);
                    if (count != 0) {
                        noti.setVisibility(View.VISIBLE);
                        if (count <= 99) {
                            noti.setText(count + "");
                            noti.setBackgroundResource(R.drawable.ic_numbg_0);
                            noti.setLayoutParams(lp);
                        } else {
                            noti.setText("99+");
                            noti.setBackgroundResource(R.drawable.ic_numbg_0);
                            noti.setLayoutParams(wwlp);
                        }

                    } else {
                        noti.setVisibility(View.GONE);
                    }
                    AccountData.getInstance().getRoleList();
                    break;

                case MSG_SUBMIT_RES:// 进入群聊界面
                    showProgressDialog(R.string.createing, true);
                    Thread mSilentTestThread = new Thread(new Runnable() {
                        public void run() {
                            hideProgressDialog();
                            AccountData.getInstance().getRoleList();
                            Intent intent;
                            intent = new Intent(QuestionTabDetailActivity.this,
                                    IMGroupMessageListActivity.class);
                            intent.putExtra("states", status);
                            intent.putExtra("questionId", question_id);
                            intent.putExtra("data", group_id);
                            intent.putExtra("is_upgrade", is_upgrade);
                            intent.putExtra("mNickNameString", title_string);
                            intent.putExtra("channel", "question");
                            intent.putExtra("dealpeople", handler_phone);
                            intent.putExtra("questionType", questionType);
                            intent.putExtra("questionData", queryQuestionData);
                            intent.putExtra("role_type", role_type);
                            intent.putExtra("hangUpStatus", hangUpStatus);
                            intent.putExtra("apply_staff_id", apply_staff_id);
                            startActivity(intent);
                        }
                    });
                    mSilentTestThread.start();
                    break;
                case SUCCESS:
                    queryQuestionData = (QueryQuestionData) msg.obj;
                    changeState = queryQuestionData.status;
                    is_upgrade = queryQuestionData.is_upgrade;
                    hangUpStatus = queryQuestionData.hangup_status;
                    apply_staff_id = queryQuestionData.apply_staff_id;
                    reward_tag = queryQuestionData.reward_tag;
                    if(needClose){
                        Intent intent = new Intent();
                        intent.putExtra("changeState", changeState);
                        intent.putExtra("changeId", question_id);
                        intent.putExtra("hangUpStatus", hangUpStatus);
                        intent.putExtra("apply_staff_id", apply_staff_id);
                        setResult(Constants2.QUESTION_NOCLOSE_RESULT, intent);

                        finish();

                    }
                    if (queryQuestionData != null) {
                        hideProgressDialog();
                        saveQuestionDetail(queryQuestionData);
                        mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
                    } else {
                        toastToMessage(R.string.question_detail_fail);
                    }
                    break;
                case FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case ENDSPINFO_FAIL:
                case HANDLE_QUESTION_BANJIE_FAIL:
                    String endsstring_info = (String) msg.obj;
                    toastToMessage(StringUtils2.isNull(endsstring_info) ? "提交失败" : endsstring_info);
                    break;
                case RETREATSPINFO_FAIL:
                    String retreatspinfo_string = (String) msg.obj;
                    toastToMessage(StringUtils2.isNull(retreatspinfo_string) ? "提交失败" : retreatspinfo_string);
                    break;
                case TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS:
                    ((View)msg.obj).setVisibility(View.GONE);
                    InfoToast.getInstance();
                    InfoToast.makeText(QuestionTabDetailActivity.this, getString(R.string.reopen_success),Gravity.CENTER, 0,0, Toast.LENGTH_SHORT);
                    break;
                case TIWENBAN_MESSAGE_REFRESH:
                    ((View)msg.obj).setClickable(true);
                    break;
                case TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL:
                    InfoToast.getInstance();
                    InfoToast.makeText(QuestionTabDetailActivity.this, getString(R.string.moreapp_operate_fail) ,Gravity.CENTER, 0,0, Toast.LENGTH_SHORT);
                    break;
                case QUESTION_DISPATCHER_SUCCESS:
                case QUESTION_DISPATCHER_FAIL:
                    break;
                default:
                    break;
            }

        }

    }

    public void questionReopen(final View view) {
        dialogView = inflater.inflate(
                R.layout.question_reopen_dialog_view, null);
        RelativeLayout reopenSelectRL = (RelativeLayout) dialogView.findViewById(R.id.reopen_select_rl);
        TextView question_banjie_tips = (TextView) dialogView.findViewById(R.id.question_banjie_tips);
        // 状态为4时隐藏重开选项，显示提示
        if("4".equals(queryQuestionData.status)){
            reopenSelectRL.setVisibility(View.GONE);
            question_banjie_tips.setVisibility(View.VISIBLE);
        }else{
            reopenSelectRL.setVisibility(View.VISIBLE);
            question_banjie_tips.setVisibility(View.GONE);
        }
        final TextView tv_sure = (TextView) dialogView
                .findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) dialogView
                .findViewById(R.id.tv_cancel);

        final LinearLayout ll_reopen_service = (LinearLayout) dialogView.findViewById(R.id.ll_reopen_service);
        final LinearLayout ll_reopen_expert = (LinearLayout) dialogView.findViewById(R.id.ll_reopen_expert);
        final ImageView iv_select_service = (ImageView) dialogView.findViewById(R.id.iv_select_service);
        final ImageView iv_select_expert = (ImageView) dialogView.findViewById(R.id.iv_select_expert);
        final TextView tv_reopen_service = (TextView) dialogView.findViewById(R.id.tv_reopen_service);
        final TextView tv_reopen_expert = (TextView) dialogView.findViewById(R.id.tv_reopen_expert);
        ll_reopen_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select_service.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_reopen_service.setTextColor(getResources().getColor(R.color.blue_in));
                iv_select_expert.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_reopen_expert.setTextColor(getResources().getColor(R.color.grey));
                to_expert = "0";
            }
        });
        ll_reopen_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select_expert.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_reopen_expert.setTextColor(getResources().getColor(R.color.blue_in));
                iv_select_service.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_reopen_service.setTextColor(getResources().getColor(R.color.grey));
                to_expert = "1";
            }
        });
        et_reason = (EditText) dialogView.findViewById(R.id.et_question_input);
        et_reason.setHint("请输入重开理由");
        getResources().getString(
                R.string.smssdk_make_sure_input_advice);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = et_reason.getText().toString().trim();
                if ("".equals(reason)) {
                    toastToMessage("重开理由不能为空");
                    return;
                }
                if ("1".equals(to_expert)) {
                    setDispatcherQuestion();
                }
                handlequestion(queryQuestionData.question_id, REOPEN_QUESTION_OPERATION, view, reason, to_expert);// 重开
                cusDialog.dismiss();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });

        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(dialogView, 0, 0, 0, false);
    }

    public void onViewClick(final View view) {
        switch (view.getId()) {
            case R.id.button_dashang://打赏
                Intent intent = new Intent(this, RewardAmountActivity.class);
                intent.putExtra("question_id", question_id);
                intent.putExtra("databean", rewardAmountBean);
                startActivity(intent);
                break;
            case R.id.button_jiean://结案/评价
                if (ButtonUtil.isFastDoubleClick()) {
                    return;
                }
                if("1".equals(hangUpStatus) && queryQuestionData.apply_staff_id.equals(AccountData.getInstance().getStaffId())){//挂起审核
                    Intent intent1 = new Intent(this, QHangUpAuditActivity.class);
                    intent1.putExtra("questionData", queryQuestionData);
                    startActivity(intent1);
                }else{//评价/结案

                    if(queryQuestionData != null && (!"3".equals(queryQuestionData.status)) && !"5".equals(queryQuestionData.status)){//结案
                        Intent intent1 = new Intent(this, EvaluationActivity.class);
                        intent1.putExtra("questionData", queryQuestionData);
                        startActivityForResult(intent1,Constants2.EVALUATION_REQUEST);
                    }else{//评价
                        if("3".equals(queryQuestionData.status) && "1".equals(queryQuestionData.hasRcpj)){
                            Intent intent1 = new Intent(this, EvaluationActivity.class);
                            intent1.putExtra("questionData", queryQuestionData);
                            startActivityForResult(intent1,Constants2.EVALUATION_REQUEST);
                        }
                    }
                }
                break;
            case R.id.button_chongkai://重开

                questionReopen(view);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left: {
                Intent intent = new Intent();
                intent.putExtra("changeState", changeState);
                intent.putExtra("changeId", question_id);
                intent.putExtra("hangUpStatus", hangUpStatus);
                intent.putExtra("apply_staff_id", apply_staff_id);
                setResult(Constants2.QUESTION_NOCLOSE_RESULT, intent);
                finish();
            }
            break;
            case R.id.common_title_TV_right: {
                Message msg = new Message();
                msg.what = MSG_SUBMIT_RES;
                mHandler.sendMessage(msg);
            }

        }
    }

    /**
     * 进入图片预览界面
     *
     * @param imageurl
     */
    public void dealImageJump(String imageurl) {
        Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);

        if (Fc_PicConstants.selectlist.size() > 0) {
             intent.putExtra("position", 0);
             intent.putExtra("imagelist", Fc_PicConstants.selectlist);
             intent.putExtra("channel", "preview");
             intent.putExtra("isShowDelete", "no");
             startActivity(intent);
        } else {
            intent.putExtra("imageurl", imageurl);
            intent.putExtra("channel", "preview");
            intent.putExtra("isShowDelete", "no");
            startActivity(intent);
        }

    }

    private void copyText(final String msg) {
        new AlertDialog.Builder(QuestionTabDetailActivity.this)
                .setTitle(getString(R.string.memo))
                .setMessage(String.format(getString(R.string.barcode_one_dimen_success2), msg))
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cmb.setText(msg);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // 点击图片进行预览或者进入去播放视频......
    public void parseImageMapArrayList(String fromName, String type, String value) {
        String imageurl = value;
        imageurl = FileDownLoadUtils.getDownLoadUrl(Api.File_Token, imageurl);
        Fc_PicConstants.selectlist.clear();
        if (!StringUtils2.isNull(imageurl)
                && type.equals("image")) {
            dealImageJump(imageurl);
        } else if (!StringUtils2.isNull(imageurl)
                && type.equals("video")) {
            playVideo(imageurl);
        }
    }

    private void queryQuestionInfo(String questionId) {
        try {
            NetInterfaceWithUI_YiWen yiWennet = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct rt) {
                    String status = rt.getStatus();

                    if ("0".equals(status)) {
                        QueryQuestionData qxd = (QueryQuestionData) rt.getObj();
                        if (qxd == null) {
                            mHandler.obtainMessage(FAIL).sendToTarget();
                            return;
                        }
                        if (qxd != null) {
                            Message sendMessage = Message.obtain();
                            sendMessage.what = SUCCESS;
                            sendMessage.obj = qxd;
                            mHandler.sendMessage(sendMessage);
                        } else {
                            mHandler.obtainMessage(FAIL).sendToTarget();
                        }

                    } else {//失败
                        mHandler.obtainMessage(FAIL).sendToTarget();
                    }
                }
            });
            yiWennet.qryquestion(questionId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    
    @Override
    public void onDataChanged(String channel, SIXmppMessage msg) {
        if (!"".equals(channel) && channel.equals(group_id)) {
            mHandler.sendEmptyMessage(MSG_NOREAD);
            mHandler.sendEmptyMessage(MESSAGE_INIT);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String status, String channel, SIXmppMessage msg) {

    }

    public void dispatcherRT() {
        try {
            NetInterfaceWithUI_YiWen yiWennet = new NetInterfaceWithUI_YiWen(
                    this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct rt) {
                    String status = rt.getStatus();
                    Message msg = Message.obtain();
                    if ("0".equals(status)) {
                        msg.what = QUESTION_DISPATCHER_SUCCESS;
                        msg.obj = rt.getMessage();
                        mHandler.sendMessage(msg);
                    } else {
                        msg.what = QUESTION_DISPATCHER_FAIL;
                        msg.obj = StringUtils2.isNull(rt.getMessage()) ? "操作失败，请稍候再试" : rt
                                .getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            });
            yiWennet.dispatcherRT("1",question_id);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    private void handlequestion(String questionId, final String operationType, final View view,String content,String toExpert) {
        try {
            NetInterfaceWithUI_YiWen yiWennet = new NetInterfaceWithUI_YiWen(
                    this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct rt) {
                    String status = rt.getStatus();
                    if ("0".equals(status)) {//成功

                        Message enabledMessage = Message.obtain();
                        enabledMessage.obj = view;
                        enabledMessage.what = TIWENBAN_MESSAGE_REFRESH;
                        mHandler.sendMessage(enabledMessage);
                        Message dateListMessage = Message.obtain();
                        dateListMessage.what = TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS;
                        dateListMessage.arg1 = Integer.parseInt(operationType);
                        dateListMessage.obj = view;
                        mHandler.sendMessage(dateListMessage);
                    } else {//失败
                        Message mesage = Message.obtain();
                        mesage.what = TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL;
                        mesage.arg1 = Integer.parseInt(operationType);
                        mesage.obj = rt.getMessage();
                        mHandler.sendMessage(mesage);
                    }
                }
            });
            yiWennet.easkhandlequestion(questionId, operationType, content, toExpert);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void setDispatcherQuestion() {

    }

    private void getRewardPermission() {
        try {
            NetInterfaceWithUI_YiWen yiWennet = new NetInterfaceWithUI_YiWen(
                    this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct rt) {
                    rewardAmountBean = (RewardAmountBean) rt.getObj();
                    if(rewardAmountBean != null){
                        if(!StringUtils2.isNull(rewardAmountBean.getSTATUS()) && "0".equals(rewardAmountBean.getSTATUS())){
                                rewardBalance = rewardAmountBean.getDATA().getBALANCE();
                        }else{
                            rewardBalance = "0";
                        }
                    }else{
                        rewardBalance = "0";
                    }
                }
            });
            yiWennet.getRewardPermission(question_id,false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(ImData.isInstanciated())
            ImData.getInstance().removeOnDataChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键，回传问题状态
            Intent intent = new Intent();
            intent.putExtra("changeState", changeState);
            intent.putExtra("changeId", question_id);
            intent.putExtra("hangUpStatus", hangUpStatus);
            intent.putExtra("apply_staff_id", apply_staff_id);
            setResult(Constants2.QUESTION_NOCLOSE_RESULT, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    View.OnClickListener auditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(QuestionTabDetailActivity.this, QHangUpAuditActivity.class);
            intent.putExtra("questionData",queryQuestionData);
            QuestionTabDetailActivity.this.startActivity(intent);
        }
    };

}
