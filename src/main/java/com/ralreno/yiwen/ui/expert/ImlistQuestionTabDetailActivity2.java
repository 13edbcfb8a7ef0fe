/*
 * Shows one question's details and lets the current user act on it: return it with a reason,
 * forward it to chosen experts, close it with an evaluation, or open its group chat. setValue
 * reads the question id and labels from the launching Intent. Each MESSAGE_INIT on UIHandler shows
 * a cached QueryQuestionData copy while queryQuestionInfo fetches a fresh one, and SUCCESS
 * re-saves that copy and redraws through RECEIVE_MESSAGE_HEAD. Every network request is built on
 * NetInterfaceWithUI_YiWen, and its callback reports back by sending a result code to mHandler.
 * Operations that change the question set needClose, so the next successful reload returns
 * QUESTION_EXPERT_RESULT with the new handler phone and status, then finishes the screen.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.AlertDialog;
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

import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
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
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageUtil;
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
 * Implements ImData.OnDataChangeListener so that new messages in this question's group refresh the
 * unread badge and the detail. Implements PopupWindow.OnDismissListener so that the title arrow
 * rotates back when the creator popup closes.
 */
public class ImlistQuestionTabDetailActivity2 extends BaseActivity implements
		ImData.OnDataChangeListener, PopupWindow.OnDismissListener {
	/**
	 * Set from the response of queryCityAuthority and handed to the expert picker in sendListener.
	 * onActivityResult reads a separate authStr value returned by the picker, not this field.
	 */
	private String authStr = "";
	
	/**
	 * Read from the Intent in setValue with a default of 0. When it is 0, setValue also calls
	 * dispatcherRT. The value is passed on to the group chat screen.
	 */
	private int questionType = -1;
	/**
	 * 通知显示文本
	 */
	private TextView noti;
	private ImageView headpic_state;

	public NetInterface mNetInterface = null;
	private LinearLayout common_title_ll_center;
	private TextView common_title_TV_center;
	private TextView common_title_TV_accept;
	private ImageView common_title_IV_center;
	/**
	 * Key for every server request about this question, and part of the detail cache key together
	 * with role_type.
	 */
	private String question_id = "";
	/**
	 * IM group thread id. onDataChanged compares incoming thread ids against it, MSG_NOREAD counts
	 * unread notifications for it, and handlequestionTuiDan updates that thread's state.
	 */
	private String group_id = "";
	/**
	 * Shown in the title and both code labels, and copied on long press. For role_type "ordinary"
	 * the serial number is appended in brackets, so "Q1" with serial_no "7" becomes "Q1[7]".
	 */
	private String title_string = "";
	/**
	 * Copied from queryQuestionData.status in RECEIVE_MESSAGE_HEAD, replaced by "91" when
	 * status_read is "91", and passed to the chat screen as "states".
	 */
	private String status = "";
	private String handler = "";
	/**
	 * Phone of the current handler from the Intent. It is passed as "dealpeople" to the chat
	 * screen and used in the closing request; an evaluation button click replaces an empty value
	 * with "0".
	 */
	private String handler_phone = "";
	private String serial_no = "";
	/**
	 * Read from the "statusRead" extra. The value "91" hides both action rows and overrides status
	 * in RECEIVE_MESSAGE_HEAD.
	 */
	private String status_read = "";
	/**
	 * Role codes of the signed-in account, loaded in setValue. Roles "1" and "2" decide between
	 * the close-suggestion screen and the forward dialog, and which tip the forward dialog shows.
	 */
	ArrayList<String> rolelist = null;
	/**
	 * Copied from each fresh detail in SUCCESS and passed to the chat screen as "is_upgrade".
	 */
	private String is_upgrade = "";
	/**
	 * "expert" enables the creator popup on the title, and "ordinary" adds the serial number to
	 * the title. It is also part of the detail cache key, so the same question opened under two
	 * role types is cached twice.
	 */
	private String role_type = "";
	private TextView tv_question_code;
	private TextView tv_question_code_expert;
	// 提交
	private TextView submit;
	// 评价是否满意
	private ImageView iv_taidu, iv_resolver, iv_unresolver;
	// 评价是否满意
	private TextView tv_taidu, tv_resolver, tv_unresolver;
	// 满意
	private LinearLayout ll_reslover;
	// 不满意
	private LinearLayout ll_unresolver;
	private TextView cancellation_reason_tv;
	private LinearLayout ll_first_btn;
	private LinearLayout ll_second_btn;
	private TextView button_left;
	private TextView button_right;
	private TextView button;
	private LinearLayout pop_layout;
	private LinearLayout pop_layout_tiwenban;
	private TextView handling_opinion_tv;
	/**
	 * Part of the key of the not-closed question cache that TIWENBAN_HANDLE_QUESTION_SUCCESS
	 * edits.
	 */
	private String sp_tag = "";
	private LinearLayout common_title_TV_left;
	LinearLayout ll_ban_li_parent;
	TextView tv_ban_li_name;

	/**
	 * Filled by QiangDangquestion. questionForward checks whether the chosen city_id matches any
	 * entry's GROUP_ID to pick the tip text.
	 */
	private ArrayList<QiangDangData> listdata;

	/**
	 * Layout params for the unread badge, built in setValue. Both are 20dp square, aligned top
	 * right with a 2dp top margin; lp has a 15dp right margin for counts up to 99, and wwlp has a
	 * 10dp margin for "99+".
	 */
	private RelativeLayout.LayoutParams wwlp, lp;

	private SharedPreferences dis_sp = null;
	private SharedPreferences.Editor qdis_editor = null;

	// 消息列表无更新
	private static final int MSG_NOREAD = 1013;
	// 消息
	private static final int RECEIVE_MESSAGE_HEAD = 0;
	// /立即接单消息
	private final static String RECEIVE_QUESTION_OPERATION = "3";
	// /退单消息
	private final static String FALLBACK_QUESTION_OPERATION = "10";
	// / 结案
	private final static String CLOSED_QUESTION_OPERATION = "6";
	// / 转派
	private final static String FORWARD_QUESTION_OPERATION = "1";

	/**
	 * Close operation code sent as closeflag when the evaluation dialog is submitted for a
	 * question whose status is not "3".
	 */
	private final static String END_QUESTION_OPERATION = "7";

	/**
	 * Reopen operation code used by reopenListener. handlequestionTuiDan also hides the tapped
	 * view for this code.
	 */
	private final static String REOPEN_QUESTION_OPERATION = "8";

	/**
	 * Operation code sent by getbackListener; its success toast is chosen in
	 * HANDLE_QUESTION_SUCCESS.
	 */
	private final static String GETBACK_QUESTION_OPERATION = "14";
	// / 催办
	private final static String GETBACK_QUESTION_REMIND = "5";

	/**
	 * Sent when a query fails or returns no object. The handler only shows a generic failure toast
	 * for it.
	 */
	public final static int FAIL = 1002;

	/**
	 * Carries a fresh QueryQuestionData from queryQuestionInfo, after the status normalisation
	 * done there.
	 */
	public final static int SUCCESS = 1001;

	/**
	 * These fail codes share one handler case that shows msg.obj, or a default text when it is
	 * null or empty.
	 */
	public final static int RETREATSPINFO_FAIL = 1004;
	public final static int ENDSPINFO_FAIL = 1006;

	/**
	 * Result codes of dispatcherRT. handleMessage has no case for them, so they end in its default
	 * branch.
	 */
	public final static int QUESTION_DISPATCHER_SUCCESS = 1022;
	public final static int QUESTION_DISPATCHER_FAIL = 1023;
	// /提交
	private static final int MSG_SUBMIT_RES = 1011;
	/**
	 * Internal message codes posted to mHandler; MESSAGE_INIT starts a reload and the *_LOADING
	 * codes walk the attachment lists.
	 */
	public final static int MESSAGE_INIT = 1007;
	public final static int MESSAGE_IMAGE_LOADING = 1008;
	public final static int MESSAGE_VOICE_LOADING = 1009;
	public final static int MESSAGE_SCAN_LOADING = 1010;
	public final static int MESSAGE_ALL_LOADING = 1012;
	public final static int HANDLE_QUESTION_SUCCESS = 1014;
	public final static int HANDLE_QUESTION_FAIL = 1015;
	public final static int HANDLE_QUESTION_BANJIE_FAIL = 1019;
	public final static int HANDLE_QUESTION_FORWARD_SUCCESS = 1020;
	public final static int HANDLE_QUESTION_FORWARD_FAIL = 1021;
	public final static int QUERY_EVALUATIONINFO_SUCCESS = 1016;
	public final static int QUERY_EVALUATIONINFO_FAIL = 1017;
	public final static int QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS = 1030;
	public final static int QUERY_RESTARTGRADECAUSEOPTIONS_FAIL = 1031;
	public final static int REEVALUATE_SUCCESS = 1032;
	public final static int REEVALUATE_FAIL = 1033;
	public final static int TIWENBAN_HANDLE_QUESTION_SUCCESS = 1034;
	public final static int TIWENBAN_HANDLE_QUESTION_FAIL = 1035;
	public final static int TIWENBAN_MESSAGE_REFRESH = 1036;
	public final static int TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS = 1037;
	public final static int TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL = 1038;

	/**
	 * Result codes of handlequestionTuiDan; on success msg.obj is the tapped view, on failure it
	 * is the server message.
	 */
	private final static int MESSAGE_QRYURGENTINFO_SUCESS = 1302;
	private final static int MESSAGE_QRYURGENTINFO_FAIL = 1303;

	/**
	 * Result codes of QiangDangquestion. Their handler cases do nothing; the list itself is stored
	 * in listdata.
	 */
	private final static int QIANGDANG_FAIL = 1304;
	private final static int QIANGDAN_SUCCESS = 1305;

	private final static int USERAUTH_SUCCESS = 1305;
	private final static int USERAUTH_FAIL = 1304;

	/**
	 * Result codes of the 15-argument handlequestion when its type argument is non-empty, as it is
	 * for the accept action sent from MSG_SUBMIT_RES.
	 */
	private static final int RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS = 7;
	private static final int RECEIVE_QUESTION_OPERATION_FIRST_FAIL = 8;

	// /////////////
	private static final int MESSAGE_IMAGEVIDEO_UI = 1;
	/**
	 * The handler cases for these attachment UI codes do nothing.
	 */
	private static final int MESSAGE_VOICE_UI = 2;
	private static final int MESSAGE_SCAN_UI = 3;
	/** 评价选项 */
	private EvaluationInfoData data;
	/**
	 * Set when an evaluation level is chosen. solve_type starts empty and becomes "1" for levels
	 * 5, 4 or 3 and "0" for levels 2 or 1; other levels keep its earlier value.
	 */
	private String estimate_level, solve_type = "", rule_score;
	private Set<String> tempRoleSet;
	private TextView shortflow_state_tv, shortflow_name_tv;
	private TextView demand_content_tv;
	private TextView demand_content_tv_tiwenban;
	private LinearLayout handle_ll;
	private BottomPopupWindow bottomPopupWindow;
	/**
	 * Set by every operation that changes the question. The next SUCCESS then returns the result
	 * and finishes the screen.
	 */
	boolean needClose = false;

	private ViewPager view_pager;
	private MyViewPagerAdapter mAdapter;
	View file_line;
	private View view;
	private EditText et_content;
	private View dialogView;
	private EditText et_reason;
	private LayoutInflater inflater;
	private LinearLayout cancellation_reason_ll;

	private TopQuestionCreatorPopupWindow topPopupWindow;

	private TextView tv_im_btn;
	private LinearLayout y_imageorvoicelist_ll;
	private TextView raise_func_title;
	/**
	 * Attachments of the question (audio, then camera items, then files) that initDatas splits
	 * into grid pages.
	 */
	private ArrayList<QueryImagesAndAudiosData> dataList;

	private QueryQuestionData queryQuestionData;

	LinearLayout vPager_pointer;
	private LinearLayout content_ll;
	/**
	 * Attachments per grid page and grid columns; with both at 5, each page is one row of five.
	 */
	public static int item_grid_num = 5;
	public static int number_columns = 5;

	/**
	 * Caches of loaded attachments. loadScanImage stores each loaded scan here, keyed by the
	 * caller's fromName.
	 */
	private HashMap<String, QueryImagesAndAudiosData> localImageMap = new HashMap<String, QueryImagesAndAudiosData>();
	private HashMap<String, String> localAudioMaoHashMap = new HashMap<String, String>();
	private HashMap<String, QueryImagesAndAudiosData> localScanHashMap = new HashMap<String, QueryImagesAndAudiosData>();

	private RelativeLayout common_title_TV_right;

	/** 是否展开编号上下箭头 */
	private boolean isShow = false;
	/**
	 * Estimate level of the last tapped evaluation option. It stays -1 until one is tapped, so the
	 * submit then sends "-1" as fkvalue.
	 */
	private int option = -1;
	private CusDialog cusDialog;

	/**
	 * Binds the layout's views and attaches click and long-press listeners. It must run before
	 * setValue, which writes into the title and code views found here.
	 */
	public void initContentView() {
		setContentView(R.layout.activity_question_tab_detail);
		inflater = getLayoutInflater();
		view_pager = (ViewPager) findViewById(R.id.vPager);
		vPager_pointer = (LinearLayout) findViewById(R.id.vPager_pointer);
		file_line = findViewById(R.id.line2);

		// The adapter is attached at once; initDatas later adds grid pages to it.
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
		pop_layout = (LinearLayout) findViewById(R.id.pop_layout);// 正常问题详情
		pop_layout_tiwenban = (LinearLayout) findViewById(R.id.pop_layout_tiwenban);// 提问板详情
		shortflow_name_tv = (TextView) findViewById(R.id.shortflow_name_tv);

		demand_content_tv_tiwenban = (TextView) findViewById(R.id.demand_content_tv_tiwenban);

		ll_second_btn = (LinearLayout) findViewById(R.id.ll_second_btn);
		ll_first_btn = (LinearLayout) findViewById(R.id.ll_first_btn);
		button_left = (TextView) findViewById(R.id.button_left);
		button_right = (TextView) findViewById(R.id.button_right);
		handle_ll = (LinearLayout) findViewById(R.id.handle_ll);
		tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);

		handling_opinion_tv = (TextView) findViewById(R.id.handling_opinion_tv);

		common_title_TV_right = (RelativeLayout) findViewById(R.id.common_title_TV_right);
		common_title_TV_right.setOnClickListener(this);

		cancellation_reason_ll = (LinearLayout) findViewById(R.id.cancellation_reason_ll);
		cancellation_reason_tv = (TextView) findViewById(R.id.cancellation_reason_tv);
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		demand_content_tv = (TextView) findViewById(R.id.demand_content_tv); // 问题详情
		tv_im_btn = (TextView) findViewById(R.id.tv_im_btn);
		common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);

		raise_func_title = (TextView) findViewById(R.id.raise_func_title);

		y_imageorvoicelist_ll = (LinearLayout) findViewById(R.id.y_imageorvoicelist_ll);

		button = (TextView) findViewById(R.id.button);
		button.setOnClickListener(this);

		// Long press on the title copies title_string, including any serial number suffix, and
		// shows a centered toast.
		common_title_ll_center.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//调用android 剪贴板
				Clipboard.setText(ImlistQuestionTabDetailActivity2.this, title_string);
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, "问题编号复制完成", Gravity.CENTER, 0,
						0, Toast.LENGTH_SHORT);
				return true;
			}
		});

		// Reads queryQuestionData, which is set only after the cached or network detail has
		// arrived.
		demand_content_tv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Clipboard.setText(
						ImlistQuestionTabDetailActivity2.this,
						StringUtils2.repNull(StringUtils2
								.ToDBC(queryQuestionData.question_desc)));
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, "问题详情复制完成", Gravity.CENTER, 0,
						0, Toast.LENGTH_SHORT);
				return true;
			}
		});

		// Both question code labels copy the same title_string as the title.
		tv_question_code_expert.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
                Clipboard.setText(ImlistQuestionTabDetailActivity2.this, title_string);
                InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, "问题编号复制完成", Gravity.CENTER, 0,
						0, Toast.LENGTH_SHORT);
				return true;
			}
		});

		tv_question_code.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
                Clipboard.setText(ImlistQuestionTabDetailActivity2.this, title_string);
                InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, "问题编号复制完成", Gravity.CENTER, 0,
						0, Toast.LENGTH_SHORT);
				return true;
			}
		});
		handling_opinion_tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				Clipboard.setText(
						ImlistQuestionTabDetailActivity2.this,
						StringUtils2.repNull(StringUtils2
								.ToDBC(queryQuestionData.reason)));
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, "处理意见复制完成", Gravity.CENTER, 0,
						0, Toast.LENGTH_SHORT);
				return true;
			}
		});
		
		ll_ban_li_parent = (LinearLayout) findViewById(R.id.ll_ban_li_parent);
		tv_ban_li_name = (TextView) findViewById(R.id.tv_ban_li_name);

	}

	/**
	 * Rebuilds the attachment pager from queryQuestionData. The page count is the ceiling of items
	 * divided by item_grid_num: 12 items give 12 / 5 + 1 = 3 pages, 10 items give exactly 2, and 0
	 * items give none with the section title and divider hidden.
	 */
	private void initDatas() {
		// Both lists are emptied first so that every MESSAGE_ALL_LOADING rebuilds from scratch.
		if (dataList.size() > 0) {
			dataList.clear();
		}
		if (gridList.size() > 0) {
			gridList.clear();
		}
		// The add order (audio, camera, files) fixes which items fall on which page.
		if (queryQuestionData != null) {
			if (queryQuestionData.queryAudioList != null) {
				if (queryQuestionData.queryAudioList.size() > 0)
					dataList.addAll(queryQuestionData.queryAudioList);
			}
			if (queryQuestionData.queryImageCameraList != null) {
				if (queryQuestionData.queryImageCameraList.size() > 0)
					dataList.addAll(queryQuestionData.queryImageCameraList);
			}
			if(queryQuestionData.queryfileList != null){
				if(queryQuestionData.queryfileList.size() >0)
					dataList.addAll(queryQuestionData.queryfileList);
			}
		}
		if (dataList.size() > 0) {
			raise_func_title.setVisibility(View.VISIBLE);
			file_line.setVisibility(View.VISIBLE);
		}else {
			raise_func_title.setVisibility(View.GONE);
			file_line.setVisibility(View.GONE);
		}
		// With 7 items, 7 % 5 = 2, so titleCount = 7 / 5 + 1 = 2 pages.
		int titleCount = dataList.size() % item_grid_num == 0 ? dataList.size()
				/ item_grid_num : dataList.size() / item_grid_num + 1;
		GridViewAdapter gridViewAdapter = null;
		GridView gridView = null;
		for (int i = 0; i < titleCount; i++) {
			gridView = new GridView(this);
			// Each adapter gets the whole list plus its page index i.
			gridViewAdapter = new GridViewAdapter(this, dataList, i);
			gridView.setNumColumns(number_columns);
			gridView.setAdapter(gridViewAdapter);
			gridList.add(gridView);
		}
		// All pages built in this pass are handed to the pager adapter together.
		mAdapter.add(gridList);
	}

	private ArrayList<GridView> gridList = new ArrayList<GridView>();
	private ArrayList<JieAnOptionView> imsgelist;

	/**
	 * Views are bound first. The grab-order list and city authority requests then start in the
	 * background and fill listdata and authStr for later forwarding. setValue comes last because
	 * it needs the bound views.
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
	 * Registers for IM changes and reloads the detail and badge on every resume, so returning from
	 * another screen shows the current state.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		LogUtils.e(TAG, "onResume");
		ImData.getInstance().addOnDataChangeListener(this);
		mHandler.sendEmptyMessage(MESSAGE_INIT);
		mHandler.sendEmptyMessage(MSG_NOREAD);
	}

	/**
	 * Removing the listener here means onDataChanged only refreshes while the screen is in the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 取消消息监听
		if (ImData.isInstanciated()) {
			ImData.getInstance().removeOnDataChangeListener(this);
		}
	}

	/** 读取界面传入的问题信息 */
	public void setValue() {
		// Only question_id reuses the checked extras; the other reads call getIntent().getExtras()
		// again, each with its own null check.
		Bundle extras = getIntent().getExtras();
		question_id = extras != null ? getIntent().getExtras().getString("question_id") : "";
		group_id = getIntent().getExtras() != null ? getIntent().getExtras().getString("group_id") : "";
		title_string = getIntent().getExtras() != null ? getIntent().getExtras().getString("title_string") : "";
		// questionType is read even without extras and defaults to 0, which triggers dispatcherRT
		// below.
		questionType = getIntent().getIntExtra("questionType", 0);
		serial_no = getIntent().getExtras() != null ? getIntent().getExtras().getString("serial_no") : "";
		role_type = getIntent().getExtras() != null ? getIntent().getExtras().getString("role_type") : "";
		// For "ordinary" users the serial number is added, e.g. "Q1" and "7" give "Q1[7]"; a null
		// serial_no adds nothing.
		if (role_type.equals("ordinary")) {
			title_string = title_string + (serial_no != null ? "[" + serial_no + "]" : "");
		}
		sp_tag = getIntent().getExtras() != null ? getIntent().getExtras().getString("sp_tag") : "";
		status_read = getIntent().getStringExtra("statusRead");
		handler = getIntent().getExtras() != null ? getIntent().getExtras().getString("handler") : "";
		handler_phone = getIntent().getExtras() != null ? getIntent().getExtras().getString("handler_phone") : "";
		// Controls whether RECEIVE_MESSAGE_HEAD may show the current handler row.
		show = getIntent() != null && getIntent().getBooleanExtra("show", false);
		mNetInterface = new NetInterface();
		common_title_TV_center.setText(StringUtils2.repNull(title_string));
		tv_question_code_expert.setText(StringUtils2.repNull(title_string));
		tv_question_code.setText(StringUtils2.repNull(title_string));
		rolelist = AccountData.getInstance().getRoleList();
		// Both badge sizes are 20dp; the rules and margins below differ only in the right margin.
		int height = ImageUtil.convertDipToPx(this, 20);
		int width = ImageUtil.convertDipToPx(this, 20);
		wwlp = new RelativeLayout.LayoutParams(width, height);
		lp = new RelativeLayout.LayoutParams(height, height);
		wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		wwlp.topMargin = ImageUtil.convertDipToPx(this, 2);
		wwlp.rightMargin = ImageUtil.convertDipToPx(this, 10);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = ImageUtil.convertDipToPx(this, 2);
		lp.rightMargin = ImageUtil.convertDipToPx(this, 15);
		// The dispatch request goes out only for the default question type 0.
		if (questionType == 0) {
			dispatcherRT();
		}
	}

	/**
	 * The right title button submits through mHandler; the left one returns the current change
	 * data and closes; the center one toggles the creator popup for experts.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_TV_right:
			// 提交修改
			Message msg_submit = new Message();
			// Routed through mHandler so the submit logic runs in handleMessage like every other
			// action.
			msg_submit.what = MSG_SUBMIT_RES;
			mHandler.sendMessage(msg_submit);

			break;
		// Sends the same QUESTION_EXPERT_RESULT result as onKeyDown, so the caller receives the
		// latest handler phone and status even when nothing changed.
		case R.id.common_title_TV_left:
			Intent intent = new Intent();
			intent.putExtra("changeCurrentPhone", changeCurrentPhone);
			intent.putExtra("changeId", question_id);
			intent.putExtra("changeState", changeState);
			// Result code QUESTION_EXPERT_RESULT carries the latest handler phone, the question id and the status.
			// These fields are filled from each SUCCESS.
			setResult(Constants2.QUESTION_EXPERT_RESULT, intent);
			finish();
			break;

		case R.id.common_title_TV_center_linear:
			/** 开启问题创建者信息 */
			if (role_type.equals("expert")) {
				// The popup needs create_date; without it only a toast explains that the details
				// are not loaded.
				if (queryQuestionData != null
						&& queryQuestionData.create_date != null) {
					topPopupWindow = new TopQuestionCreatorPopupWindow(
							ImlistQuestionTabDetailActivity2.this,
							queryQuestionData.position,
							queryQuestionData.creater_dept,
							queryQuestionData.create_date,
							common_title_IV_center);

					topPopupWindow.setOnDismissListener(this);
					// The popup was just created, so this check only guards against it already
					// showing.
					if (topPopupWindow != null && !topPopupWindow.isShowing()) {

						// 显示窗口
						View creatorView = LayoutInflater.from(this).inflate(
								R.layout.questioncreatorinfo, null);
						topPopupWindow.showAtLocation(creatorView, Gravity.TOP, 0,
								ImageUtil.convertDipToPx(this, 74));
					}
				} else {
					toastToMessage(R.string.question_details);
				}

				// The arrow pivots on its own center. The first tap rotates 0 to 180 degrees and
				// sets isShow. While isShow stays true, start and end are both 0 and the arrow
				// snaps back to 0. onDismiss rotates 180 to 360 and clears isShow.
				final float cx = common_title_IV_center.getWidth() / 2.0f;
				final float cy = common_title_IV_center.getHeight() / 2.0f;
				float start = 0.00f;
				float end = 0.00f;
				if (isShow == false) {
					isShow = true;
					end = 180;
				}
				RotateAnimation ra = new RotateAnimation(start, end, cx, cy);
				ra.setDuration(400);
				ra.setFillAfter(true);
				common_title_IV_center.startAnimation(ra);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * RESULT_OK comes back from the expert picker opened by sendListener. QUESTION_BANJIE_RESULT
	 * forces a reload that closes the screen. A result code of 3 with "update" true marks the
	 * question as upgraded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 选择转派对象后返回
			if (data != null) {
				Bundle extras = data.getExtras();
				// 接收选择的用户信息
				ArrayList<String> expertIds = extras
						.getStringArrayList("expertIds");
				final String selectMemberType = extras
						.getString("selectMemberType");

				final String dep_pro = extras.getString("dep_pro");
				final String city_id = extras.getString("city_id");
				// This local value shadows the field; the branch below uses what the picker
				// returned.
				String authStr = extras.getString("authStr");
				final String proDep = extras.getString("pro_dep");
				final String province = extras.getString("province");
				String parentType = extras.getString("parentType");
				String parentId = extras.getString("parentId");

				// Authority "1" combined with role "1" or "2" hands the forward to the
				// close-suggestion screen with all picker data; every other case asks for a reason
				// in questionForward.
				if ("1".equals(authStr)
						&& (rolelist.contains("1") || rolelist.contains("2"))) {
					Intent intent = new Intent(ImlistQuestionTabDetailActivity2.this,
							QuestionCloseSuggestionActivity.class);
					intent.putExtra("selectMemberType", selectMemberType);
					intent.putExtra("dep_pro", dep_pro);
					intent.putExtra("city_id", city_id);
					intent.putExtra("cr_no", queryQuestionData.create_phone_no);
					intent.putExtra("question_id", queryQuestionData.question_id);
					intent.putExtra("pro_dep", proDep);
					intent.putExtra("province", province);
					intent.putStringArrayListExtra("expertIds", expertIds);
					startActivity(intent);
				} else {
					questionForward(expertIds, selectMemberType, dep_pro,
							city_id, proDep, province, parentId, parentType);
				}

			}

		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled picker only produces a toast; nothing is sent.
			toastToMessage("获取用户信息失败");
		} else if (resultCode == Constants2.QUESTION_BANJIE_RESULT
				&& data != null) {
			// 刷新数据
			needClose = true;
			mHandler.sendEmptyMessage(MESSAGE_INIT);
		}
		// Checked on its own after the branches above, so it also applies when an earlier branch
		// already ran.
		if (resultCode == 3
				&& data.getBooleanExtra("update", false)) {
			tv_upgrade.setVisibility(View.GONE);
			tv_upgrade.setText("此问题已升级");
			tv_upgrade.setClickable(false);
		}
	}

	/**
	 * mHandler belongs to the main thread, so the refresh runs there whatever thread delivers this
	 * callback. Only messages of this question's group thread count.
	 */
	@Override
	public void onDataChanged(String threadId, SIXmppMessage message) {
		// 收到本群新消息时刷新未读数和问题详情
		if (!"".equals(threadId) && threadId.equals(group_id)) {
			mHandler.sendEmptyMessage(MSG_NOREAD);
			mHandler.sendEmptyMessage(MESSAGE_INIT);
		}
	}

	/**
	 * Online-status changes need no reaction here.
	 */
	@Override
	public void onDataChangedRefeshOnline(String threadId, String userName,
			SIXmppMessage message) {
	}

	/**
	 * 加载图片
	 */
	public void loadImageVideo(QueryImagesAndAudiosData data,
			final ImageView imageButton, String tag) {
		// The default drawable is set for every type. Only "video" entries then get a thumbnail,
		// which is built on a worker thread and posted back to mHandler for the view update.
		String type = data.keyValue.type;
		final String imagePathString = data.keyValue.value;
		// 设置图片按钮背景
		imageButton.setBackgroundResource(R.drawable.yiwen_default);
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
									imageButton.setImageBitmap(bitmap);
								}
							});
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Returns the first frame that MediaMetadataRetriever can extract from the URL, or null when
	 * it throws a RuntimeException. The retriever is released in every case.
	 */
	private Bitmap createVideoThumbnail(String url, int width, int height) {
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			// The overload that takes a header map exists from API level 14; older versions use
			// the path-only form.
			if (Build.VERSION.SDK_INT >= 14)
				retriever.setDataSource(url, new HashMap<String, String>());
			else
				retriever.setDataSource(url);
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				// Failures while releasing are ignored so that the already chosen return value
				// stands.
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
	}

	/**
	 * Shows the forward reason dialog and, on confirm, sends forward operation "1" through the
	 * 15-argument handlequestion. The picker values are passed on unchanged, except that
	 * to_sub_dept is sent only for member types 2, 3 and 4.
	 */
	private void questionForward(final ArrayList<String> expertIds,
			final String selectMemberType, final String dep_pro,
			final String city_id, final String to_sub_dept,
			final String province, final String parentId, final String parentType) {

		View forwardView = LayoutInflater.from(this).inflate(
				R.layout.question_action_dialog_view, null);
		TextView tv_sure = (TextView) forwardView.findViewById(R.id.tv_sure);
		TextView tv_cancel = (TextView) forwardView.findViewById(R.id.tv_cancel);
		final TextView question_banjie_tips = (TextView) forwardView
				.findViewById(R.id.question_banjie_tips);
		final EditText et_reason = (EditText) forwardView
				.findViewById(R.id.et_question_input);
		et_reason.setHint("请麻烦尽快处理！");

		// Becomes -1 when the chosen city_id equals the GROUP_ID of any grab-order entry; e.g.
		// city_id "12" with an entry whose GROUP_ID is "12" gives -1.
		int noQiangdang = 0;

		if (listdata != null && listdata.size() > 0) {
			for (int i = 0; i < listdata.size(); i++) {
				if (city_id.equals(listdata.get(i).getGROUP_ID())) {
					noQiangdang = -1;
				}
			}
		}
		// The grab-order tip is shown only for member type "2", sub department "0", a matching
		// grab-order group and role "1" or "2"; every other case gets the generic input tip.
		if ("2".equals(selectMemberType) && "0".equals(to_sub_dept)
				&& (noQiangdang == -1)
				&& (rolelist.contains("1") || rolelist.contains("2"))) {

			question_banjie_tips.setText(Html
					.fromHtml(getResources().getString(
							R.string.smssdk_make_sure_qiangdan_advice)));
		} else {
			question_banjie_tips.setText(Html.fromHtml(getResources()
					.getString(R.string.smssdk_make_sure_input_advice)));
		}

		final CusDialog cusdialog = new CusDialog(
				ImlistQuestionTabDetailActivity2.this, R.style.CustomProgressDialog);
		cusdialog.showDialog(forwardView, 0, 0, 0, false);
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty reason falls back to the hint text, so the request never carries an
				// empty reason.
				String replyString = et_reason.getText().toString().trim();
				if (StringUtils2.isNull(replyString)) {
					replyString = et_reason.getHint().toString().trim();
				}
				// 执行转派逻辑
				if (expertIds != null && expertIds.size() > 0) {
					// Type "1" sends the first expert as handler without a sub department; types
					// "2" to "4" add to_sub_dept; other types send no handler. An empty expertIds
					// list sends nothing, but the dialog still closes.
					if ("1".equals(selectMemberType)) {
						handlequestion(queryQuestionData.question_id,
								queryQuestionData.create_phone_no, "1",
								expertIds, selectMemberType, expertIds.get(0),
								"", replyString, "0", dep_pro, city_id, "",
								province, parentId, parentType);
					} else if ("2".equals(selectMemberType)
							|| "3".equals(selectMemberType)
							|| "4".equals(selectMemberType)) {
						handlequestion(queryQuestionData.question_id,
								queryQuestionData.create_phone_no, "1",
								expertIds, selectMemberType, expertIds.get(0),
								"", replyString, "0", dep_pro, city_id,
								to_sub_dept, province, parentId, parentType);
					} else {
						handlequestion(queryQuestionData.question_id,
								queryQuestionData.create_phone_no, "1",
								expertIds, selectMemberType, "", "",
								replyString, "0", dep_pro, city_id, "",
								province, parentId, parentType);
					}
				}
				// Dismissing a dialog after the activity is destroyed or finishing is avoided.
				if (ImlistQuestionTabDetailActivity2.this != null
						&& !ImlistQuestionTabDetailActivity2.this.isDestroyed()
						&& !ImlistQuestionTabDetailActivity2.this.isFinishing()) {
					cusdialog.dismiss();
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ImlistQuestionTabDetailActivity2.this != null
						&& !ImlistQuestionTabDetailActivity2.this.isDestroyed()
						&& !ImlistQuestionTabDetailActivity2.this.isFinishing()) {
					cusdialog.dismiss();
				}
			}
		});
	}

	/**
	 * Opens the URL with the system viewer using a MIME type taken from the extension, compared
	 * case-insensitively: "clip.MP4" gives "video/mp4".
	 */
	private void playVideo(final String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if (url.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (url.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (url.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (url.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "video/" + type);
		startActivity(intent);
	}

	/**
	 * Downloads a scan image into the local picture folder and uses it as the TextView background.
	 * On success it rewrites the entry's value to the local path and stores the entry in
	 * localScanHashMap under fromName.
	 */
	private void loadScanImage(final QueryImagesAndAudiosData queryBean,
			final TextView textView, final String fromName) {
		String imagePathString = queryBean.keyValue.value;
		String filename = "";
		if (imagePathString.lastIndexOf("/") > 0) {
			filename = imagePathString.substring(imagePathString
					.lastIndexOf("/") + 1);
		}
		final String imagePath = Constants.FRIENDCIRCLE_IMGPATH + filename;

		try {
			final AsyncImageLoader instance = AsyncImageLoader.getInstance();
			if (!StringUtils2.isNull(imagePathString)
					&& !StringUtils2.isNull(filename)) {
				instance.loadDrawable(imagePathString, imagePath,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable drawable,
									String imageUrl) {
								if (drawable != null) {
									textView.setBackgroundDrawable(drawable);
									// Changing keyValue.value edits the shared entry, so later
									// readers see the local path.
									queryBean.keyValue.value = imagePath;
									localScanHashMap.put(fromName, queryBean);
								}
							}
						});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Walks queryImageCameraList, skipping null entries and entries without keyValue, and reads
	 * each type and path. queryImageCameraList must not be null here.
	 */
	private void loadHandleImage() {

		QueryImagesAndAudiosData data;
		String type = "";
		String imagePathString = "";
		if (queryQuestionData.queryImageCameraList.size() > 0) {
			for (int i = 0; i < queryQuestionData.queryImageCameraList.size(); i++) {
				data = queryQuestionData.queryImageCameraList.get(i);
				if (data != null) {
					if (data.keyValue != null) {
						type = data.keyValue.type;
						imagePathString = data.keyValue.value;
					}
				}
			}
		}
	}

	/**
	 * Rewrites each audio URL that contains Api.DOWNLOAD_URL: the text after it gets the
	 * "group1/M00/" prefix, so DOWNLOAD_URL + "ab/c.amr" becomes "group1/M00/ab/c.amr" with
	 * voice_name "c.amr". URLs without it are left as they are.
	 */
	private void loadHandleVoice() {

		String attachment_url = "";
		String voice_name = "";
		if (queryQuestionData.queryAudioList.size() > 0) {
			for (int i = 0; i < queryQuestionData.queryAudioList.size(); i++) {
				attachment_url = queryQuestionData.queryAudioList.get(i).ATTACHMENT_URL;
				if (!StringUtils2.isNull(attachment_url)
						&& attachment_url.indexOf(Api.DOWNLOAD_URL) != -1) {
					attachment_url = attachment_url.substring(attachment_url
							.indexOf(Api.DOWNLOAD_URL)
							+ Api.DOWNLOAD_URL.length());
					attachment_url = "group1/M00/" + attachment_url;
					if (attachment_url.lastIndexOf("/") != -1) {
						voice_name = attachment_url.substring(attachment_url
								.lastIndexOf("/") + 1);
					}
				}
			}
		}
	}

	/**
	 * Unlike loadHandleImage this walk assumes every non-null scan entry has a keyValue.
	 */
	private void loadHandleScan() {
		QueryImagesAndAudiosData data;
		String type = "";
		String imagePathString = "";
		if (queryQuestionData.queryScanList.size() > 0) {
			for (int i = 0; i < queryQuestionData.queryScanList.size(); i++) {
				data = queryQuestionData.queryScanList.get(i);
				if (data != null) {
					type = data.keyValue.type;
					imagePathString = data.keyValue.value;
					StringUtils2.isNull(imagePathString);
				}
			}
		}
	}

	// 开始创建群聊
	private void createGroupChat() {
		// Registers the question's group locally on a worker thread, named after title_string,
		// using the first entry of both group kind arrays and the bound phone as creator. Nothing
		// is created when group_id is empty.
		showProgressDialog(R.string.createing, true);
		new Thread(new Runnable() {
			public void run() {
				if (!StringUtils2.isNull(group_id)) {
					StringBuffer nickName = new StringBuffer();
					nickName.append(title_string);
					String[] group_kinds = MyApplication.getInstance()
							.getResources().getStringArray(R.array.group_kinds);
					String[] group_kindsid = MyApplication.getInstance()
							.getResources()
							.getStringArray(R.array.group_kindsid);
					String category = group_kinds[0];
					String sys_target = group_kindsid[0];
					SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
					groupInfo.setName(title_string);
					groupInfo.size = 0;
					groupInfo.category = category;
					groupInfo.sys_target = sys_target;
					groupInfo.place = "";
					groupInfo.creator = AccountData.getInstance()
							.getBindphonenumber();
					groupInfo.group_add_native(group_id);
				}
			}
		}).start();
	}

	/** 存储问题详情信息 */
	public void saveQuestionDetail(QueryQuestionData data) {
		// Same key that MESSAGE_INIT reads, e.g. question_id "123" with role_type "expert" gives
		// questiondetail + "123expert". The old entry is removed before the new one is saved.
		String key = SynUserOrgService.questiondetail + question_id + role_type;
		FriendCircleCacheUtil.removeDataCache(key, MyApplication.getInstance());
		FriendCircleCacheUtil.saveObject(data, key, MyApplication.getInstance());
	}

	/** 创建者信息弹窗关闭时把箭头转回 */
	@Override
	public void onDismiss() {
		// Counterpart of the center title click: clears isShow and turns the arrow from 180 to 360
		// degrees, which looks the same as its starting position.
		isShow = false;
		final float cx = common_title_IV_center.getWidth() / 2.0f;
		final float cy = common_title_IV_center.getHeight() / 2.0f;
		float start = 180.00f;
		float end = 360.00f;

		RotateAnimation rotate = new RotateAnimation(start, end, cx, cy);
		rotate.setDuration(500);
		rotate.setFillAfter(true);
		common_title_IV_center.startAnimation(rotate);

	}

	/**
	 * Opens the picture preview without a delete option. With a non-empty
	 * Fc_PicConstants.selectlist the whole list is shown from position 0; otherwise only the given
	 * path.
	 */
	public void dealImageJump(String path) {
		Intent intent = new Intent(ImlistQuestionTabDetailActivity2.this,
				Fc_PicPreviewOrDeleteActivity.class);
		// parseImageMapArrayList clears selectlist before calling here, so calls from there always
		// take the single-image branch.
		if (Fc_PicConstants.selectlist.size() > 0) {
			int position = 0;

			intent.putExtra("position", position);
			intent.putExtra("imagelist", Fc_PicConstants.selectlist);
			intent.putExtra("channel", "preview");
			intent.putExtra("isShowDelete", "no");
			startActivity(intent);
		} else {
			intent.putExtra("imageurl", path);
			intent.putExtra("channel", "preview");
			intent.putExtra("isShowDelete", "no");
			startActivity(intent);
		}
	}

	/**
	 * Removes the listener again in case the screen is destroyed without a matching onPause;
	 * isInstanciated avoids creating ImData just to unregister.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消消息监听
		if (ImData.isInstanciated()) {
			ImData.getInstance().removeOnDataChangeListener(this);
		}
	}

	/**
	 * Runs all screen updates on the main thread, since mHandler is created during activity
	 * construction. Network callbacks and the actions on this screen report here with the codes
	 * declared above.
	 */
	public class UIHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Redraws the whole detail from queryQuestionData: action buttons by status and role,
			// text fields, handler row and handling opinion, then queues the attachment passes.
			case RECEIVE_MESSAGE_HEAD:
				if (!StringUtils2.isNull(title_string)) {
					common_title_TV_center.setText(title_string);
				}

				if (queryQuestionData != null) {
					// The shared status field is refreshed before any button logic so the chat
					// screen later gets the same value.
					status = queryQuestionData.status;
					ArrayList<String> roleList = AccountData.getInstance()
							.getRoleList();
					tv_im_btn.setVisibility(View.VISIBLE);
					common_title_TV_accept.setVisibility(View.GONE);
					if (!StringUtils2.isNull(queryQuestionData.status)) {
						// 状态为 待接单
						if ("0".equals(queryQuestionData.status)) {
							// For status "0", role "1" replaces the chat button and badge with the
							// accept controls in the title bar.
							if (roleList.contains("1")) {
								tv_im_btn.setVisibility(View.GONE);
								noti.setVisibility(View.GONE);
								common_title_TV_accept
										.setVisibility(View.VISIBLE);
								common_title_TV_right
										.setVisibility(View.VISIBLE);
							}

							// Roles "1", "2" or "3" get both return and forward buttons; other
							// users only get a return button.
							if (roleList.contains("1")
									|| roleList.contains("2")
									|| roleList.contains("3")) {

								ll_first_btn.setVisibility(View.GONE);
								ll_second_btn.setVisibility(View.VISIBLE);
								button_left.setVisibility(View.VISIBLE);
								button_left.setText("退单");
								button_right.setVisibility(View.VISIBLE);
								button_right.setText("转派");

								button_left
										.setOnClickListener(retreatListener);
								button_right.setOnClickListener(sendListener);
							} else {
								ll_first_btn.setVisibility(View.VISIBLE);
								ll_second_btn.setVisibility(View.GONE);
								button
										.setText("退单");
								button
										.setOnClickListener(retreatListener);
							}

						}
						else {
							// Any status other than "0" offers no return or forward.
							ll_first_btn.setVisibility(View.GONE);
							ll_second_btn.setVisibility(View.GONE);
							
						}
						// A "91" read state hides both rows even for status "0" and overrides
						// status for the chat screen.
						if (!"".equals(status_read) && "91".equals(status_read)) {

							status = "91";
							ll_first_btn.setVisibility(View.GONE);
							ll_second_btn.setVisibility(View.GONE);

						}

					} else {
						// With an empty status both rows stay hidden, though their listeners are
						// still attached.
						ll_first_btn.setVisibility(View.GONE);
						ll_second_btn.setVisibility(View.GONE);
						button_left.setText("退单");
						button_right.setText("转派");

						button_left.setOnClickListener(retreatListener);
						button_right.setOnClickListener(sendListener);
					}

				}
				demand_content_tv.setText(StringUtils2.repNull(StringUtils2
						.ToDBC(queryQuestionData.question_desc)));

				// The current handler row appears only when the Intent asked for it with "show"
				// and current_no is not empty.
				if (!StringUtils2
						.isNull(queryQuestionData.current_no) && show) {
					ll_ban_li_parent.setVisibility(View.VISIBLE);
					tv_ban_li_name.setText(queryQuestionData.current_no);
				}else{
					ll_ban_li_parent.setVisibility(View.GONE);
				}
				
				if (!StringUtils2.isNull(queryQuestionData.reason)) {
					handle_ll.setVisibility(View.VISIBLE);
					handling_opinion_tv.setText(StringUtils2
							.ToDBC(queryQuestionData.reason));
				} else {
					handle_ll.setVisibility(View.GONE);
				}

				// MESSAGE_ALL_LOADING rebuilds the attachment pager; the other three codes walk
				// the image, audio and scan lists.
				if (queryQuestionData != null) {
					mHandler.sendEmptyMessage(MESSAGE_ALL_LOADING);
					mHandler.sendEmptyMessage(MESSAGE_IMAGE_LOADING);
					mHandler.sendEmptyMessage(MESSAGE_VOICE_LOADING);
					mHandler.sendEmptyMessage(MESSAGE_SCAN_LOADING);
				}

				// An empty current handler is shown as "无".
				shortflow_name_tv.setText(StringUtils2
						.isNull(StringUtils2
								.repNull(queryQuestionData.current_no)) ? "无"
						: queryQuestionData.current_no);

				demand_content_tv_tiwenban.setText(StringUtils2
						.repNull(StringUtils2
								.ToDBC(queryQuestionData.question_desc)));

				if (!StringUtils2.isNull(queryQuestionData.reason)) {
					handle_ll.setVisibility(View.VISIBLE);
					handling_opinion_tv.setText(StringUtils2
							.ToDBC(queryQuestionData.reason));
				} else {
					handle_ll.setVisibility(View.GONE);
				}

				if (queryQuestionData != null) {
					mHandler.sendEmptyMessage(MSG_NOREAD);
					mHandler.sendEmptyMessage(MESSAGE_ALL_LOADING);
					mHandler.sendEmptyMessage(MESSAGE_IMAGE_LOADING);
					mHandler.sendEmptyMessage(MESSAGE_VOICE_LOADING);
					mHandler.sendEmptyMessage(MESSAGE_SCAN_LOADING);
				}

				break;
			// Receives each fresh detail. The change fields are updated first, so the result
			// returned below and on any later back press carries the new handler phone and status.
			case SUCCESS:
				hideProgressDialog();
				queryQuestionData = (QueryQuestionData) msg.obj;
				// Source of changeCurrentPhone and changeState for the results returned on back or
				// close.
				changeCurrentPhone = queryQuestionData.current_phone;
				changeState = queryQuestionData.status;
				// needClose is set by every operation that changes the question. The first fresh
				// detail that arrives afterwards sends result QUESTION_EXPERT_RESULT with the new handler phone and
				// status, then finishes the screen.
				if (needClose) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("changeCurrentPhone", changeCurrentPhone);
					resultIntent.putExtra("changeId", question_id);
					resultIntent.putExtra("changeState", changeState);
					setResult(Constants2.QUESTION_EXPERT_RESULT, resultIntent);
					finish();
				}
				// Both branches keep the upgrade label hidden; a value other than "0" also sets
				// its text and makes it unclickable.
				is_upgrade = queryQuestionData.is_upgrade;
				if ("0".equals(is_upgrade)) {
					tv_upgrade.setVisibility(View.GONE);
				} else {
					tv_upgrade.setVisibility(View.GONE);
					tv_upgrade.setText("此问题已升级");
					tv_upgrade.setClickable(false);
				}
				// Saving precedes the redraw, so the next MESSAGE_INIT reads this copy from the
				// cache.
				if (queryQuestionData != null) {
					saveQuestionDetail(queryQuestionData);
					mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
				} else {
					toastToMessage(R.string.question_detail_fail);
				}
				break;
			case FAIL:
				toastToMessage(R.string.fail);
				break;
			// These fail codes share one toast with a default text when msg.obj is null or empty.
			case RETREATSPINFO_FAIL:
			case ENDSPINFO_FAIL:
			case HANDLE_QUESTION_BANJIE_FAIL:
				String error = (String) msg.obj;
				boolean isOK = StringUtils2.isNull(error);
				if (isOK) {
					error = "提交失败";
				}
				toastToMessage(error);
				break;

			// msg.obj is the operation code, e.g. "3" shows the accept toast and "10" the return
			// toast; unknown codes get a generic success text.
			case HANDLE_QUESTION_SUCCESS:
				String question_operation = (String) msg.obj;
				if (RECEIVE_QUESTION_OPERATION.equals(question_operation)) {
					toastToMessage(R.string.receive_question_success);
				} else if (FORWARD_QUESTION_OPERATION
						.equals(question_operation)) {
					toastToMessage(R.string.forward_question_success);
				} else if (FALLBACK_QUESTION_OPERATION
						.equals(question_operation)) {
					toastToMessage(R.string.fallback_question_success);
				} else if (CLOSED_QUESTION_OPERATION.equals(question_operation)) {
					toastToMessage(R.string.closed_question_success);
				} else if (REOPEN_QUESTION_OPERATION.equals(question_operation)) {
					toastToMessage(R.string.reopen_question_success);
				} else if (GETBACK_QUESTION_OPERATION
						.equals(question_operation)) {
					toastToMessage(R.string.getback_question_success);
				} else if (GETBACK_QUESTION_REMIND.equals(question_operation)) {
					toastToMessage(R.string.reminder_question_success);
				} else {
					toastToMessage("操作成功。");
				}

				// A reminder ("5") keeps the screen open; every other success reloads and then
				// closes it.
				if (!GETBACK_QUESTION_REMIND.equals(question_operation)) {
					needClose = true;
					mHandler.sendEmptyMessage(MESSAGE_INIT);
				}

				break;
			// A failed operation also reloads and closes the screen once the fresh detail arrives.
			case HANDLE_QUESTION_FAIL:
				String errMessage = (String) msg.obj;
				toastToMessage(errMessage);
				needClose = true;
				mHandler.sendEmptyMessage(MESSAGE_INIT);
				break;
			// Success of the accept request sent from MSG_SUBMIT_RES, which uses the non-empty
			// type path of handlequestion.
			case RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS:
				toastToMessage("接单成功");
				needClose = true;
				mHandler.sendEmptyMessage(MESSAGE_INIT);
				break;
			// A failed accept only shows the server message; the screen stays open.
			case RECEIVE_QUESTION_OPERATION_FIRST_FAIL:
				String failMessage = (String) msg.obj;
				toastToMessage(failMessage);
				break;
			// The cached detail is read on a worker thread and shown through RECEIVE_MESSAGE_HEAD.
			// The network query starts at the same moment, so the cached copy is applied on the UI
			// thread only while no detail is loaded yet. SUCCESS always overwrites it and re-saves the cache.
			case MESSAGE_INIT:
				// 先读取缓存，再请求最新的问题详情
				new Thread(new Runnable() {
					public void run() {
						final QueryQuestionData data = (QueryQuestionData) FriendCircleCacheUtil
								.readObject(SynUserOrgService.questiondetail
										+ question_id + role_type,
										MyApplication.getInstance());
						if (data != null) {
							mHandler.post(new Runnable() {
								public void run() {
									// The network query started below may already have set
									// queryQuestionData by the time this runs.
									if (queryQuestionData == null) {
										queryQuestionData = data;
										mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
									}
								}
							});

						}

					}
				}).start();
				queryQuestionInfo(question_id);

				break;

			// The scan list is only walked here; nothing is drawn from it in this case.
			case MESSAGE_SCAN_LOADING:
				loadHandleScan();
				break;
			case MESSAGE_ALL_LOADING:
				// The image/video message is sent whenever there are camera items. Audio is sent
				// only when there are no camera items, and scan only when there are neither.
				if (queryQuestionData.queryImageCameraList.size() > 0) {
					mHandler.sendEmptyMessage(MESSAGE_IMAGEVIDEO_UI);
				}

				if (queryQuestionData.queryAudioList.size() > 0
						&& queryQuestionData.queryImageCameraList.size() == 0) {
					mHandler.sendEmptyMessage(MESSAGE_VOICE_UI);
				}
				if (queryQuestionData.queryScanList.size() > 0
						&& queryQuestionData.queryAudioList.size() == 0
						&& queryQuestionData.queryImageCameraList.size() == 0) {
					mHandler.sendEmptyMessage(MESSAGE_SCAN_UI);
				}
				// Runs after the UI codes are queued, so the pager is rebuilt before those
				// messages are handled.
				initDatas();
				break;
			case MESSAGE_VOICE_LOADING:
				loadHandleVoice();
				break;
			case MESSAGE_IMAGE_LOADING:
				loadHandleImage();
				break;
			// For status "0", "94" or "4", role "1" accepts the question through the 15-argument
			// handlequestion. Every other user, or any other status, opens the group chat with the
			// question's data. The decision runs on a worker thread.
			case MSG_SUBMIT_RES:
				showProgressDialog(R.string.createing, true);
				new Thread(new Runnable() {
					public void run() {
						hideProgressDialog();
						ArrayList<String> roleList = AccountData.getInstance()
								.getRoleList();
						// queryQuestionInfo rewrites "94" and "4" with no current phone to "0", so
						// the two kept here are those that still have a handler.
						if (queryQuestionData != null
								&& !StringUtils2
										.isNull(queryQuestionData.status)
								&& ("0".equals(queryQuestionData.status)
										|| "94"
												.equals(queryQuestionData.status) || "4"
										.equals(queryQuestionData.status))) {
							if (roleList.contains("1")) {
								final ArrayList<String> memberList = new ArrayList<String>();
								memberList.add(AccountData.getInstance()
										.getBindphonenumber());
								if (memberList.size() > 0) {
									ArrayList<String> imStatus = new ArrayList<String>();
									for (int i = 0; i < memberList.size(); i++) {
										imStatus.add("member");
									}

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												boolean isSucc = true;
												if (isSucc) {
													ArrayList<String> memberList = new ArrayList<String>();
													memberList.add(AccountData.getInstance().getStaffId());

													// Sends operation "1" with the user's staff id as
													// the only member, member type "0" and type "1". The
													// non-empty type makes the result arrive as the
													// first-receive success or fail code.
													handlequestion(queryQuestionData.question_id, //
															queryQuestionData.create_phone_no, //
															"1", //
															memberList, //
															"0", //
															"", //
															"1", //
															"", //
															"", //
															"1", //
															"", //
															"", //
															"", //
															"", "");
												} else {
													toastToMessage(getString(R.string.add_contact)
															+ getString(R.string.fail));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}

							} else {
								// Both chat branches pass the same extras, including the whole
								// QueryQuestionData as "questionData".
								Intent intent = new Intent(
										ImlistQuestionTabDetailActivity2.this,
										IMGroupMessageListActivity.class);
								intent.putExtra("states", status);
								intent.putExtra("questionId", question_id);
								intent.putExtra("data", group_id);
								intent.putExtra("is_upgrade",
										is_upgrade);
								intent.putExtra("mNickNameString",
										title_string);
								intent.putExtra("channel",
										"question");
								intent.putExtra("dealpeople",
										handler_phone);
								intent.putExtra("questionType", questionType);
								intent.putExtra("questionData", queryQuestionData);
								intent.putExtra("role_type", role_type);
								startActivity(intent);
							}

						} else {
							Intent intent = new Intent(
									ImlistQuestionTabDetailActivity2.this,
									IMGroupMessageListActivity.class);
							intent.putExtra("states", status);
							intent.putExtra("questionId", question_id);
							intent.putExtra("data", group_id);
							intent.putExtra("is_upgrade", is_upgrade);
							intent.putExtra("mNickNameString",
									title_string);
							intent.putExtra("channel",
									"question");
							intent.putExtra("dealpeople",
									handler_phone);
							intent.putExtra("questionType", questionType);
							intent.putExtra("questionData", queryQuestionData);
							intent.putExtra("role_type", role_type);
							startActivity(intent);
						}

					}
				}).start();
				break;
			// Updates the unread badge of the question's group. 0 hides it; 1 to 99 show the
			// number with lp, e.g. 42 shows "42"; anything larger shows "99+" with wwlp, so 150
			// shows "99+".
			case MSG_NOREAD:
				int rLast = IMNotification.getInstance()
						.getNewMessageNoticationCount(group_id);
				if (rLast != 0) {
					noti.setVisibility(View.VISIBLE);
					if (rLast <= 99) {
						noti.setText(rLast + "");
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
				// The accept controls win over the badge: for status "0" and role "1" the badge is
				// hidden again whatever the count.
				ArrayList<String> roleListForMsgInfo = AccountData
						.getInstance().getRoleList();
				// 待接单且有接单权限时显示接单按钮
				if (queryQuestionData != null
						&& (queryQuestionData.status != null && "0"
								.equals(queryQuestionData.status))
						&& roleListForMsgInfo.contains("1")) {
					common_title_TV_accept.setVisibility(View.VISIBLE);
					common_title_TV_right.setVisibility(View.VISIBLE);
					tv_im_btn.setVisibility(View.GONE);
					noti.setVisibility(View.GONE);

				}

				break;
			case MESSAGE_IMAGEVIDEO_UI:
				break;
			case MESSAGE_VOICE_UI:
				break;
			case MESSAGE_SCAN_UI:
				break;

			case MESSAGE_QRYURGENTINFO_SUCESS:

				// msg.obj is the tapped view passed to handlequestionTuiDan; it stays hidden
				// because this path closes the screen after reloading.
				View myview = (View) msg.obj;
				myview.setVisibility(View.GONE);
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this,
						getString(R.string.fallback_question_success),
						Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				needClose = true;
				mHandler.sendEmptyMessage(MESSAGE_INIT);
				break;
			case MESSAGE_QRYURGENTINFO_FAIL:
				String error1 = (String) msg.obj;
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, error1,
						Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				break;

			case QIANGDAN_SUCCESS:

				break;
			case QIANGDANG_FAIL:
				break;

			// Builds a bottom popup with one button per evaluation level. A button is enabled only
			// when its iscanclick is "1". A click stores estimate_level and rule_score, then asks
			// for the cause options of that level.
			case QUERY_EVALUATIONINFO_SUCCESS:
				ArrayList<EvaluationInfoData> list = (ArrayList<EvaluationInfoData>) msg.obj;
				bottomPopupWindow = new BottomPopupWindow(
						ImlistQuestionTabDetailActivity2.this);
				bottomPopupWindow.setTitleGone();
				for (final EvaluationInfoData data : list) {
					bottomPopupWindow.addButton(data.getEvaluation_msg(),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (ImlistQuestionTabDetailActivity2.this != null
											&& !ImlistQuestionTabDetailActivity2.this
													.isDestroyed()
											&& !ImlistQuestionTabDetailActivity2.this
													.isFinishing()) {
										bottomPopupWindow.dismiss();
									}
									// An empty handler phone is stored as "0" before the close
									// request can use it.
									if (StringUtils2.isNull(handler_phone)) {
										handler_phone = "0";
									}
									estimate_level = data.getEstimate_level();
									rule_score = data.getRule_score();
									restartGradeCauseOptions(estimate_level);
								}
							}, "1".equals(data.getIscanclick()));
				}

				// The popup is anchored to the bottom center of the root view.
				if (bottomPopupWindow != null
						&& !bottomPopupWindow.isShowing()) {
					bottomPopupWindow.showAtLocation(
							findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case QUERY_EVALUATIONINFO_FAIL:
				String error6 = (String) msg.obj;
				boolean is = StringUtils2.isNull(error6);
				if (is) {
					error6 = getString(R.string.evaluationinfo_fail);
				}
				toastToMessage(error6);
				break;
			// The cause options for the chosen level feed the evaluation dialog.
			case QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS:
				ArrayList<EvaluationInfoData> list11 = (ArrayList<EvaluationInfoData>) msg.obj;
				questionForward(list11);
				break;
			case QUERY_RESTARTGRADECAUSEOPTIONS_FAIL:
				String error7 = (String) msg.obj;
				boolean iss = StringUtils2.isNull(error7);
				if (iss) {
					error7 = getString(R.string.evaluationinfo_fail);
				}
				toastToMessage(error7);
				break;
			// A successful re-evaluation closes the screen directly, without reloading or
			// returning a result.
			case REEVALUATE_SUCCESS:
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this, "评价成功！",
						Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				finish();
				break;
			case REEVALUATE_FAIL:
				String error8 = (String) msg.obj;
				boolean iss1 = StringUtils2.isNull(error8);
				if (iss1) {
					error8 = "评价失败！";
				}
				toastToMessage(error8);
				break;
			// After a successful close, removes the question from the not-closed cache, then
			// reloads and closes the screen.
			case TIWENBAN_HANDLE_QUESTION_SUCCESS:

				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this,
						getString(R.string.closed_success), Gravity.CENTER,
						0, 0, Toast.LENGTH_SHORT);
				// 从未结案缓存中移除该问题
				String noClosedKey = SynUserOrgService.noclose + "_" + sp_tag
						+ AccountData.getInstance().getUsername();
				// The key is noclose + "_" + sp_tag + username, e.g. sp_tag "a" and username "u"
				// give noclose + "_au". A missing cache starts from an empty NoClosedData.
				NoClosedData noClosedData = (NoClosedData) FriendCircleCacheUtil
						.readObject(noClosedKey, MyApplication.getInstance());
				if (noClosedData == null) {
					noClosedData = new NoClosedData();
				}
				// Each entry whose question_id matches triggers removeNoClosedList for this
				// question.
				for (int i = 0; i < noClosedData.getImlistQuestionTabListData().size(); i++) {
					if (noClosedData
							.getImlistQuestionTabListData().get(i).question_id
							.equals(question_id)) {
						noClosedData.removeNoClosedList(question_id);
					}
				}
				// The stored copy is removed and the edited one saved under the same key with
				// setCacheKey, so readers find only the new list.
				FriendCircleCacheUtil.removeDataCache(noClosedKey,
						MyApplication.getInstance());
				noClosedData.setCacheKey(noClosedKey);
				noClosedData.setImlistQuestionTabListData(noClosedData
						.getImlistQuestionTabListData());
				FriendCircleCacheUtil.saveObject(noClosedData, noClosedKey,
						MyApplication.getInstance());

				needClose = true;
				mHandler.sendEmptyMessage(MESSAGE_INIT);

				break;
			case TIWENBAN_HANDLE_QUESTION_FAIL:
				String error9 = (String) msg.obj;
				boolean iss2 = StringUtils2.isNull(error9);
				if (iss2) {
					error9 = getString(R.string.end_question_fail);
				}
				toastToMessage(error9);
				break;

			// Makes a view clickable again, with the view carried in msg.obj.
			case TIWENBAN_MESSAGE_REFRESH:
				((View) msg.obj).setClickable(true);
				break;
			// Reopen success hides the tapped view and shows a toast but neither reloads nor
			// closes the screen.
			case TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS:
				View reopenView = (View) msg.obj;
				reopenView.setVisibility(View.GONE);
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this,
						getString(R.string.reopen_success), Gravity.CENTER,
						0, 0, Toast.LENGTH_SHORT);
				break;
			case TIWENBAN_MESSAGE_QRYURGENTINFO_FAIL:
				InfoToast.getInstance();
				InfoToast.makeText(ImlistQuestionTabDetailActivity2.this,
						getString(R.string.moreapp_operate_fail), Gravity.CENTER,
						0, 0, Toast.LENGTH_SHORT);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Opens an attachment: images go to the preview screen and videos to the external player;
	 * empty values and other types do nothing. selectlist is cleared first so the preview shows
	 * only this image.
	 */
	public void parseImageMapArrayList(String itemTag, String type, String value) {
		Fc_PicConstants.selectlist.clear();
		if (!StringUtils2.isNull(value) && type.equals("image")) {
			dealImageJump(value);
		} else if (!StringUtils2.isNull(value) && type.equals("video")) {
			playVideo(value);
		}
	}

	/** 保存被修改的问题信息 */
	String changeCurrentPhone = "";
	/**
	 * Both stay empty until the first network detail arrives, so a return before that sends empty
	 * strings.
	 */
	String changeState = "";

	/** 点击返回键把修改后的问题状态返回上一界面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same QUESTION_EXPERT_RESULT result as the title back button, so the caller can
		// update its row even when nothing changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/** 把当前受理人手机号码和状态传回上一界面 */
			Intent intent = new Intent();
			intent.putExtra("changeCurrentPhone", changeCurrentPhone);
			intent.putExtra("changeId", question_id);
			intent.putExtra("changeState", changeState);
			setResult(Constants2.QUESTION_EXPERT_RESULT, intent);
		}
		// The result is set before the key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Upgrade label; SUCCESS and onActivityResult keep it hidden and, once upgraded, set its text
	 * and disable clicks.
	 */
	private TextView tv_upgrade;

	/**
	 * Asks for confirmation with the text inserted into a message template and copies it to the
	 * clipboard only when confirmed.
	 */
	private void copyText(final String msg) {
		new AlertDialog.Builder(
				ImlistQuestionTabDetailActivity2.this)
				.setTitle(getString(R.string.memo))
				.setMessage(
						String.format(
								getString(R.string.barcode_one_dimen_success2),
								msg))
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Uses the text-only clipboard service available on all API
								// levels.
								ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cm.setText(msg);
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();

	}

	/**
	 * Copied from the "show" extra and read in RECEIVE_MESSAGE_HEAD.
	 */
	private boolean show;

	/**
	 * Accept action: sends operation "3" through queryQuestionHandlerInfo, which hides the tapped
	 * view until the request fails.
	 */
	View.OnClickListener receiveListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			queryQuestionHandlerInfo(queryQuestionData.question_id,
					RECEIVE_QUESTION_OPERATION,
					queryQuestionData.create_phone_no, "", "", arg0);
		}
	};

	/**
	 * Opens the reason dialog; the return request itself is sent only after a non-empty reason is
	 * entered.
	 */
	View.OnClickListener retreatListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			questionFallBack();
		}
	};

	View.OnClickListener sendListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// 跳转到转派界面
			Intent intent = new Intent();
			// Opens the expert picker for one person in forward mode. Its RESULT_OK comes back to
			// onActivityResult under this request code.
			intent.setClass(ImlistQuestionTabDetailActivity2.this,
					SelectExpertOrgTreeActivity.class);
			intent.putExtra("TitleName", "问题转派");
			intent.putExtra("SelectMode", 2);
			intent.putExtra("DataType", 2);
			intent.putExtra("SelectNum", Integer.valueOf(1));
			intent.putExtra("getpro", true);
			intent.putExtra("authStr", authStr);
			intent.putExtra("previewPage", "ZhuanPai");
			intent.putExtra("cr_user", queryQuestionData.create_phone_no);
			// 添加可转派的专家组
			intent.putExtra("ExpertRange", AccountData.getInstance()
					.getTurnScope());
			// The answer is handled in onActivityResult, which either sends the forward or hands
			// it to the close-suggestion screen.
			startActivityForResult(intent, Constants2.ActivitytoQuestionForwardActivity);
		}
	};
	/**
	 * In region "1" the user first picks whether the close is reasonable ("0") or not ("1");
	 * elsewhere the close screen opens with an empty flag.
	 */
	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if ("1".equals(AccountData.getInstance().getRegion_id())) {
				// 展示合理不合理的选择。
				bottomPopupWindow = new BottomPopupWindow(
						ImlistQuestionTabDetailActivity2.this);
				bottomPopupWindow.setTitleGone();
				bottomPopupWindow.addButton("不合理",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ImlistQuestionTabDetailActivity2.this != null
										&& !ImlistQuestionTabDetailActivity2.this
												.isDestroyed()
										&& !ImlistQuestionTabDetailActivity2.this
												.isFinishing()) {
									bottomPopupWindow.dismiss();
								}
								// The popup is dismissed before the close screen opens so it does
								// not stay behind it.
								questionClosed("1");
							}
						}, true);

				bottomPopupWindow.addButton("合理", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ImlistQuestionTabDetailActivity2.this != null
								&& !ImlistQuestionTabDetailActivity2.this
										.isDestroyed()
								&& !ImlistQuestionTabDetailActivity2.this
										.isFinishing()) {
							bottomPopupWindow.dismiss();
						}
						questionClosed("0");
					}
				}, true);

				if (bottomPopupWindow != null
						&& !bottomPopupWindow.isShowing()) {
					bottomPopupWindow.showAtLocation(
							findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				// 直接结案
				questionClosed("");
			}
		}
	};

	/**
	 * Reopen action with operation "8" through queryQuestionHandlerInfo.
	 */
	View.OnClickListener reopenListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			queryQuestionHandlerInfo(queryQuestionData.question_id,
					REOPEN_QUESTION_OPERATION,
					queryQuestionData.create_phone_no, "", "", arg0);
		}
	};

	/**
	 * Get-back action with operation "14" through queryQuestionHandlerInfo.
	 */
	View.OnClickListener getbackListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			queryQuestionHandlerInfo(queryQuestionData.question_id,
					GETBACK_QUESTION_OPERATION,
					queryQuestionData.create_phone_no, "", "", arg0);
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so every message and post it
	 * receives is handled there.
	 */
	public UIHandler mHandler = new UIHandler();

	/**
	 * Opens the close-suggestion screen with operation "6", the banjie tag and the reasonable flag
	 * ("0", "1" or empty).
	 */
	public void questionClosed(String is_rational) {
		Intent intent = new Intent(ImlistQuestionTabDetailActivity2.this,
				QuestionCloseSuggestionActivity.class);
		intent.putExtra("is_rational", is_rational);
		intent.putExtra("question_id", queryQuestionData.question_id);
		// The close screen receives the creator's phone as "cr_no".
		intent.putExtra("oprate_type", CLOSED_QUESTION_OPERATION);
		intent.putExtra("cr_no", queryQuestionData.create_phone_no);
		intent.putExtra("tag", "banjie");
		startActivity(intent);
	}

	/**
	 * Shows the return dialog. et_reason and cusDialog are stored in fields so the listeners below
	 * can reach them; cusDialog is assigned at the end, before any tap can happen.
	 */
	public void questionFallBack() {

		dialogView = inflater.inflate(R.layout.question_action_dialog_view,
				null);
		TextView tv_sure = (TextView) dialogView.findViewById(R.id.tv_sure);
		TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		TextView question_banjie_tips = (TextView) dialogView
				.findViewById(R.id.question_banjie_tips);
		et_reason = (EditText) dialogView.findViewById(R.id.et_question_input);
		et_reason.setHint("退单理由不能为空");
		question_banjie_tips.setText(Html.fromHtml(getResources().getString(
				R.string.smssdk_make_sure_input_advice)));
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String reason = et_reason.getText().toString().trim();
				// An empty reason only shows a toast and leaves the dialog open.
				if ("".equals(reason)) {
					InfoToast.getInstance();
					InfoToast.makeText(ImlistQuestionTabDetailActivity2.this,
							"退单理由不能为空", Gravity.CENTER, 0,
							0, Toast.LENGTH_LONG);
				} else {
					// arg0 is the dialog's confirm button, which handlequestionTuiDan hides for
					// return operation "10".
					handlequestionTuiDan(queryQuestionData.question_id,
							FALLBACK_QUESTION_OPERATION, reason, arg0,
							queryQuestionData.create_phone_no);
					if (ImlistQuestionTabDetailActivity2.this != null
							&& !ImlistQuestionTabDetailActivity2.this
									.isDestroyed()
							&& !ImlistQuestionTabDetailActivity2.this
									.isFinishing()) {
						cusDialog.dismiss();
					}
				}

			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ImlistQuestionTabDetailActivity2.this != null
						&& !ImlistQuestionTabDetailActivity2.this.isDestroyed()
						&& !ImlistQuestionTabDetailActivity2.this.isFinishing()) {
					cusDialog.dismiss();
				}
			}
		});

		cusDialog = new CusDialog(ImlistQuestionTabDetailActivity2.this,
				R.style.CustomProgressDialog);
		cusDialog.showDialog(dialogView, 0, 0, 0, false);
	}

	/** 问题详情 获取数据 **/
	private  void queryQuestionInfo(String question_id) {
		// Fetches the detail. A "0" status with a non-null object goes to SUCCESS after
		// normalisation; a null object or any other status sends FAIL. Exceptions while starting
		// the request are swallowed, so nothing is reported then.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							if ("0".equals(status.getStatus())) {
								QueryQuestionData data = (QueryQuestionData) status
										.getObj();
								if (data == null) {
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.FAIL)
											.sendToTarget();
									return;
								}
								if (data != null) {
									// Status "94" or "4" without a current phone is treated as
									// "0": a "94" detail with an empty current_phone reaches the
									// handler as status "0" and gets the accept buttons.
									if ("94".equals(data.status)
											&& TextUtils
													.isEmpty(data.current_phone)) {
										data.status = "0";
									} else if ("4".equals(data.status)
											&& TextUtils
													.isEmpty(data.current_phone)) {
										data.status = "0";
									}
									Message msg = Message.obtain();
									msg.what = ImlistQuestionTabDetailActivity2.SUCCESS;
									msg.obj = data;
									mHandler.sendMessage(msg);
								} else {
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.FAIL)
											.sendToTarget();
								}
							} else {
								mHandler.obtainMessage(
										ImlistQuestionTabDetailActivity2.FAIL)
										.sendToTarget();
							}
						}
					});
			task.qryquestion(question_id);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/** 抢单* */
	private  void QiangDangquestion() {
		// Fetches the grab-order groups into listdata. A non-"0" status sends no message, and
		// listdata keeps its earlier value.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							if ("0".equals(status.getStatus())) {
								listdata = (ArrayList<QiangDangData>) status
										.getObj();
								if (listdata == null) {
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.QIANGDANG_FAIL)
											.sendToTarget();
									return;
								}
								if (listdata != null) {
									Message msg = Message.obtain();
									msg.what = ImlistQuestionTabDetailActivity2.QIANGDAN_SUCCESS;
									mHandler.sendMessage(msg);
								} else {
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.QIANGDANG_FAIL)
											.sendToTarget();
								}
							}
						}
					});
			task.QiangDangquestion();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Posts the visibility change to mHandler so it runs on the main thread from a network
	 * callback.
	 */
	private void showViewAgain(final View v) {
		mHandler.post(new Runnable() {
			public void run() {
				v.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 问题处理操作（接单、重开、取回），点击的按钮先隐藏
	 **/
	private  void queryQuestionHandlerInfo(String questionId,
			final String question_operation, String create_Phone,
			String handlerPhone, String replyString, final View arg0) {
		// The tapped button is hidden before the request so it cannot be pressed twice. It is
		// shown again on failure.
		arg0.setVisibility(View.GONE);
		// Status "0" with a non-null object reports HANDLE_QUESTION_SUCCESS carrying the operation
		// code. A null object or any other status shows the view again and sends FAIL.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							String flag = status.getStatus();
							if ("0".equals(flag)) {
								String resultflag = (String) status.getObj();
								if (resultflag == null) {
									showViewAgain(arg0);
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.FAIL)
											.sendToTarget();
									return;
								}
								if ("0".equals(flag)) {
									Message msg = Message.obtain();
									msg.obj = question_operation;
									msg.what = ImlistQuestionTabDetailActivity2.HANDLE_QUESTION_SUCCESS;
									mHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.obj = status.getMessage();
									msg.what = ImlistQuestionTabDetailActivity2.HANDLE_QUESTION_FAIL;
									mHandler.sendMessage(msg);

								}
							} else {
								showViewAgain(arg0);
								mHandler.obtainMessage(
										ImlistQuestionTabDetailActivity2.FAIL)
										.sendToTarget();
							}
						}
					});
			task.handlequestion(questionId, question_operation, create_Phone,
					handlerPhone, replyString, "");
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * 问题转派等处理操作
	 * 
	 * @param type
	 *            非空时按接单结果提示，为空时按普通操作结果提示
	 */
	private  void handlequestion(String questionid,
			String cre_user, final String question_operation,
			ArrayList<String> phonenumber, String selectMemberType,
			String handler, final String type, String reconkey,
			String rule_socre, String console, String role_id,
			String is_sub_dept, String province, String parentId,
			String parentType) {
		// The type argument only picks the result codes; it is not sent to the server.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							if ("0".equals(status.getStatus())) {
								Message msg = new Message();
								msg.obj = question_operation;
								// A non-empty type selects the first-receive result codes. With an
								// empty type, success is reported as HANDLE_QUESTION_SUCCESS,
								// carrying the operation code as its object.
								if (!"".equals(type)) {
									msg.what = ImlistQuestionTabDetailActivity2.RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS;
								} else {
									msg.what = ImlistQuestionTabDetailActivity2.HANDLE_QUESTION_SUCCESS;
								}

								mHandler.sendMessage(msg);
							} else {
								// Both failure codes carry the server message, which the handler
								// shows as a toast.
								Message msg = new Message();
								msg.obj = question_operation;
								if (!"".equals(type)) {
									msg.obj = status.getMessage();
									msg.what = ImlistQuestionTabDetailActivity2.RECEIVE_QUESTION_OPERATION_FIRST_FAIL;
								} else {
									msg.obj = status.getMessage();
									msg.what = ImlistQuestionTabDetailActivity2.HANDLE_QUESTION_FAIL;
								}
								mHandler.sendMessage(msg);
							}
						}
					});
			// The arguments are passed in order, with "" and "0" inserted after is_sub_dept.
			task.handlequestion(questionid, cre_user, question_operation,
					phonenumber, selectMemberType, handler, reconkey,
					rule_socre, console, role_id, is_sub_dept, "", "0",
					province, parentId, parentType);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/** 问题退单 **/
	private  void handlequestionTuiDan(final String questionid,
			final String question_operation, String remark, final View arg,
			String crno) {

		// For reopen ("8") and return ("10") the tapped view is hidden right away; the success
		// handler keeps it hidden.
		if (REOPEN_QUESTION_OPERATION.equals(question_operation)) {
			arg.setVisibility(View.GONE);
		}
		if (FALLBACK_QUESTION_OPERATION.equals(question_operation)) {
			arg.setVisibility(View.GONE);
		}
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							// The IM thread is updated with the returned flag before the status is
							// checked, so it also happens on failure.
							String resultflag = (String) status.getObj();
							IMDataDB.getInstance().updateThread(group_id, "",
									SIXmppThreadInfo.Type.GROUP, resultflag, questionid);
							Map<String, IMThreadData> imThreadDatasmap = ImData
									.getInstance().getDatas();
							// Only runs when ImData holds threads. The entry for group_id may be
							// absent, and the try block then keeps a failed setState from stopping
							// the result message.
							if (imThreadDatasmap.size() > 0) {
								IMThreadData data = imThreadDatasmap
										.get(group_id);
								// 更新会话状态
								String queryThreadState = IMDataDB.getInstance()
										.queryThreadState(group_id, questionid);
								try {
									data.setState(queryThreadState);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							if ("0".equals(status.getStatus())) {
								Message msg = Message.obtain();
								msg.what = ImlistQuestionTabDetailActivity2.MESSAGE_QRYURGENTINFO_SUCESS;
								// The operation code is also put in arg1 as a number, e.g. "10"
								// becomes 10.
								msg.arg1 = Integer.parseInt(question_operation);
								msg.obj = arg;
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = ImlistQuestionTabDetailActivity2.MESSAGE_QRYURGENTINFO_FAIL;
								msg.arg1 = Integer.parseInt(question_operation);
								msg.obj = status.getMessage();
								mHandler.sendMessage(msg);
							}
						}
					});
			task.handlequestionTuiDan(questionid, question_operation, remark,
					crno);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/** 问题派发 */
	public void dispatcherRT() {
		// Sends dispatch type "1" for this question. A failure without a server message gets a
		// default text.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							Message msg = Message.obtain();
							if ("0".equals(status.getStatus())) {
								msg.what = ImlistQuestionTabDetailActivity2.QUESTION_DISPATCHER_SUCCESS;
								msg.obj = status.getMessage();
								mHandler.sendMessage(msg);
							} else {
								msg.what = ImlistQuestionTabDetailActivity2.QUESTION_DISPATCHER_FAIL;
								msg.obj = StringUtils2.isNull(status.getMessage())
										? "操作失败，请稍候再试" : status.getMessage();
								mHandler.sendMessage(msg);
							}
						}
					});
			task.dispatcherRT("1", question_id);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * On status "0" stores the returned authority string in authStr for the forward picker; the
	 * handler shows nothing for either result code.
	 */
	private  void queryCityAuthority(String
			authstring) {
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							Message msg = Message.obtain();
							if ("0".equals(status.getStatus())) {
								authStr = (String) status.getObj();
								msg.what = ImlistQuestionTabDetailActivity2.USERAUTH_SUCCESS;
							} else {
								msg.what = ImlistQuestionTabDetailActivity2.USERAUTH_FAIL;
							}
							mHandler.sendMessage(msg);
						}
					});
			task.queryCityAuthority(authstring);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * 获取评价内容
	 */
	private  void queryEvaluationInfo(
			String estimate_level_type, String question_id, String msg_id,
			String flag, String is_open) {
		// A non-empty list goes to QUERY_EVALUATIONINFO_SUCCESS; an empty list goes to the fail
		// code with no message, so the default text is shown. A null list or non-"0" status sends
		// FAIL.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							if ("0".equals(status.getStatus())) {
								ArrayList<EvaluationInfoData> result = (ArrayList<EvaluationInfoData>) status
										.getObj();
								if (result == null) {
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.FAIL)
											.sendToTarget();
									return;
								}
								if (result.size() > 0) {
									Message msg = Message.obtain();
									msg.what = ImlistQuestionTabDetailActivity2.QUERY_EVALUATIONINFO_SUCCESS;
									msg.obj = result;
									mHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = ImlistQuestionTabDetailActivity2.QUERY_EVALUATIONINFO_FAIL;
									mHandler.sendMessage(msg);
								}
							} else {
								mHandler.obtainMessage(
										ImlistQuestionTabDetailActivity2.FAIL)
										.sendToTarget();
							}
						}
					});
			task.easkqueryEvaluationInfo(estimate_level_type, question_id,
					msg_id, flag, is_open);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * 获取子级原因选择
	 * 
	 * @param estimate_level
	 **/
	private  void restartGradeCauseOptions(String
			estimate_level) {
		// Fetches the cause options for the chosen level. A non-empty list opens the evaluation
		// dialog through the handler; an empty list sends the fail code, and null or failed
		// responses send FAIL.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							if ("0".equals(status.getStatus())) {
								ArrayList<EvaluationInfoData> result = (ArrayList<EvaluationInfoData>) status
										.getObj();
								if (result == null) {
									mHandler.obtainMessage(
											ImlistQuestionTabDetailActivity2.FAIL)
											.sendToTarget();
									return;
								}
								if (result != null && result.size() > 0) {
									Message msg = Message.obtain();
									msg.what = ImlistQuestionTabDetailActivity2.QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS;
									msg.obj = result;
									mHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = ImlistQuestionTabDetailActivity2.QUERY_RESTARTGRADECAUSEOPTIONS_FAIL;
									mHandler.sendMessage(msg);
								}
							} else {
								mHandler.obtainMessage(
										ImlistQuestionTabDetailActivity2.FAIL)
										.sendToTarget();
							}
						}
					});
			task.restartGradeCauseOptions(estimate_level);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Builds the closing evaluation dialog from the cause options: a solved or unsolved choice,
	 * one icon per option and a comment box. The submit sends either a re-evaluation or the close
	 * request.
	 */
	private void questionForward(final ArrayList<EvaluationInfoData> list) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		final View views = layoutInflater.inflate(
				R.layout.eask_activity_dialog_jiean, null);
		final LinearLayout ll = (LinearLayout) views
				.findViewById(R.id.evaluate_three);
		ll_reslover = (LinearLayout) views.findViewById(R.id.ll_reslover);
		ll_unresolver = (LinearLayout) views.findViewById(R.id.ll_unresolver);
		submit = (TextView) views.findViewById(R.id.button_tijiao);
		iv_resolver = (ImageView) views.findViewById(R.id.iv_resolver);
		tv_resolver = (TextView) views.findViewById(R.id.tv_resolver);
		iv_unresolver = (ImageView) views.findViewById(R.id.iv_unresolver);
		tv_unresolver = (TextView) views.findViewById(R.id.tv_unresolver);
		// 判断是否已经解决，给默认值
		if (estimate_level.equals("5") || estimate_level.equals("4")
				|| estimate_level.equals("3")) {
			// Levels 5, 4 and 3 preselect solved ("1"); levels 2 and 1 preselect unsolved ("0").
			// Any other level leaves solve_type and the radio images as they were.
			iv_resolver.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_check_on_normal));
			tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
			iv_unresolver.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_check_off_normal));
			tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
			solve_type = "1";
		} else if (estimate_level.equals("2") || estimate_level.equals("1")) {
			iv_resolver.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_check_off_normal));
			tv_resolver.setTextColor(getResources().getColor(R.color.grey));
			iv_unresolver.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_check_on_normal));
			tv_unresolver.setTextColor(getResources().getColor(
					R.color.green_in));
			solve_type = "0";
		}
		et_content = (EditText) views.findViewById(R.id.et_content);
		/** 存储满意度 */
		imsgelist = new ArrayList<JieAnOptionView>();
		// The loop reuses the data, view, iv_taidu and tv_taidu fields, so after it they refer to
		// the last option.
		for (int i = 0; i < list.size(); i++) {
			data = list.get(i);
			view = LayoutInflater.from(this).inflate(
					R.layout.eask_dialog_evaluate_option, null);
			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			view.setLayoutParams(linearParam);
			iv_taidu = (ImageView) view.findViewById(R.id.iv_taidu);
			tv_taidu = (TextView) view.findViewById(R.id.tv_taidu);
			// The grey icon is chosen by estimate level; levels outside the listed groups keep the
			// layout's default image.
			if (data.getEstimate_level().equals("20")
					|| data.getEstimate_level().equals("19")
					|| data.getEstimate_level().equals("18")) {
				iv_taidu.setImageDrawable(getResources().getDrawable(
						R.drawable.eask_expert_grey));
			} else if (data.getEstimate_level().equals("15")
					|| data.getEstimate_level().equals("9")
					|| data.getEstimate_level().equals("12")) {
				iv_taidu.setImageDrawable(getResources().getDrawable(
						R.drawable.eask_fast_grey));
			} else if (data.getEstimate_level().equals("8")
					|| data.getEstimate_level().equals("11")
					|| data.getEstimate_level().equals("14")) {
				iv_taidu.setImageDrawable(getResources().getDrawable(
						R.drawable.eask_good_grey));
			} else if (data.getEstimate_level().equals("16")
					|| data.getEstimate_level().equals("17")) {
				iv_taidu.setImageDrawable(getResources().getDrawable(
						R.drawable.eask_weak_grey));
			} else if (data.getEstimate_level().equals("3")
					|| data.getEstimate_level().equals("6")) {
				iv_taidu.setImageDrawable(getResources().getDrawable(
						R.drawable.eask_slow_grey));
			} else if (data.getEstimate_level().equals("2")
					|| data.getEstimate_level().equals("5")) {
				iv_taidu.setImageDrawable(getResources().getDrawable(
						R.drawable.eask_bad_grey));
			}
			/* 记录View */
			iv_taidu.setTag(i + "_" + (data.getEstimate_level()));

			// The tag holds "index_level", e.g. "2_15" for the third option with level 15.
			iv_taidu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String index = (String) v.getTag();
					// The part named level is the list index and restart_id the estimate level:
					// "2_15" turns the third icon green, sets option to 15 and returns every other
					// icon to grey.
					String level = index.split("_")[0];
					String restart_id = index.split("_")[1];
					option = Integer.valueOf(restart_id);
					for (int i = 0; i < imsgelist.size(); i++) {
						JieAnOptionView mview = imsgelist.get(i);
						ImageView tempview = (ImageView) mview.view;
						String temlevel = mview.level;
						// Only the tapped index turns green; every other entry is drawn grey using
						// its own stored level.
						if (i == Integer.valueOf(level).intValue()) {
							if (restart_id.equals("20")
									|| restart_id.equals("19")
									|| restart_id.equals("18")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.eask_expert_green));
							} else if (restart_id.equals("15")
									|| restart_id.equals("9")
									|| restart_id.equals("12")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_fast_green));
							} else if (restart_id.equals("8")
									|| restart_id.equals("11")
									|| restart_id.equals("14")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_good_green));
							} else if (restart_id.equals("16")
									|| restart_id.equals("17")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_weak_green));
							} else if (restart_id.equals("3")
									|| restart_id.equals("6")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_slow_green));
							} else if (restart_id.equals("2")
									|| restart_id.equals("5")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_bad_green));
							}
						} else {
							if (temlevel.equals("20") || temlevel.equals("19")
									|| temlevel.equals("18")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.eask_expert_grey));
							} else if (temlevel.equals("15")
									|| temlevel.equals("9")
									|| temlevel.equals("12")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_fast_grey));
							} else if (temlevel.equals("8")
									|| temlevel.equals("11")
									|| temlevel.equals("14")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_good_grey));
							} else if (temlevel.equals("16")
									|| temlevel.equals("17")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_weak_grey));
							} else if (temlevel.equals("3")
									|| temlevel.equals("6")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_slow_grey));
							} else if (temlevel.equals("2")
									|| temlevel.equals("5")) {
								tempview.setImageDrawable(getResources()
										.getDrawable(R.drawable.eask_bad_grey));
							}
						}
					}
				}
			});

			// 点击满意指定逻辑
			ll_reslover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_resolver.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_check_on_normal));
					tv_resolver.setTextColor(getResources().getColor(
							R.color.blue_in));
					iv_unresolver.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_check_off_normal));
					tv_unresolver.setTextColor(getResources().getColor(
							R.color.grey));
					solve_type = "1";
				}
			});
			// 点击不满意指定逻辑
			ll_unresolver.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_resolver.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_check_off_normal));
					tv_resolver.setTextColor(getResources().getColor(
							R.color.grey));
					iv_unresolver.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_check_on_normal));
					tv_unresolver.setTextColor(getResources().getColor(
							R.color.green_in));
					solve_type = "0";
				}
			});
			tv_taidu.setText(data.getEvaluation_msg());
			// Keeps the icon with its level so later taps can redraw each option's grey or green
			// state.
			JieAnOptionView optionview = new JieAnOptionView();
			optionview.view = iv_taidu;
			optionview.level = data.getEstimate_level();
			imsgelist.add(optionview);
			ll.addView(view);
		}

		// Created before the submit listener so the listener can dismiss it.
		final CusDialog cusdialog = new CusDialog(this,
				R.style.CustomProgressDialog);
		// 处理最后的提交
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// option becomes fkvalue, so an untouched dialog sends "-1".
				String content = et_content.getText().toString().trim();
				String fkvalue = String.valueOf(option);
				// Status "3" re-evaluates through restartGradeCause with flag "1"; any other
				// status closes the question with operation "7".
				if ("3".equals(queryQuestionData.status)) {
					restartGradeCause("1", queryQuestionData.question_id,
							content, estimate_level, fkvalue, solve_type);
				} else {
					// The values land in order as closeflag "7", phonenumber handler_phone,
					// content "1", is_question_creater estimate_level, is_problem_sloved
					// rule_score, question_remark the typed text, mark fkvalue and is_sloved
					// solve_type.
					handlequestion(queryQuestionData.question_id,
							ImlistQuestionTabDetailActivity2.END_QUESTION_OPERATION,
							handler_phone, "1", estimate_level, rule_score,
							content, fkvalue, solve_type);
				}
				// The dialog closes right after sending; the result arrives later through
				// mHandler.
				if (ImlistQuestionTabDetailActivity2.this != null
						&& !ImlistQuestionTabDetailActivity2.this.isDestroyed()
						&& !ImlistQuestionTabDetailActivity2.this.isFinishing()) {
					cusdialog.dismiss();
				}
			}
		});

		cusdialog.showDialog(views, 0, 0, 0, false);

	}

	/**
	 * 执行评价
	 */
	public  void restartGradeCause(String
			flag, String question_id, String content, String estimate_level,
			String fkvalue, String solve_type) {
		// Success sends REEVALUATE_SUCCESS, which closes the screen; failure sends the server
		// message with REEVALUATE_FAIL.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {
							if ("0".equals(status.getStatus())) {

								Message msg = Message.obtain();
								msg.what = ImlistQuestionTabDetailActivity2.REEVALUATE_SUCCESS;
								msg.obj = status.getMessage();
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = ImlistQuestionTabDetailActivity2.REEVALUATE_FAIL;
								msg.obj = status.getMessage();
								mHandler.sendMessage(msg);
							}
						}
					});
			task.easkrestartGradeCause(flag, question_id, content,
					estimate_level, fkvalue, solve_type);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	private  void handlequestion(String
			questionid, String closeflag, String phonenumber, String content,
			String is_question_creater, String is_problem_sloved,
			String question_remark, String mark, String is_sloved) {
		// Sends the close request. Success reports TIWENBAN_HANDLE_QUESTION_SUCCESS with the
		// returned object; failure reports the server message.
		try {
			NetInterfaceWithUI_YiWen task = new NetInterfaceWithUI_YiWen(this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct status) {

							String resultflag = (String) status.getObj();

							// Only the status decides the outcome; the returned object is just
							// passed along.
							if ("0".equals(status.getStatus())) {
								Message msg = Message.obtain();
								msg.what = ImlistQuestionTabDetailActivity2.TIWENBAN_HANDLE_QUESTION_SUCCESS;
								msg.obj = status.getObj();
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = ImlistQuestionTabDetailActivity2.TIWENBAN_HANDLE_QUESTION_FAIL;
								msg.obj = status.getMessage();
								mHandler.sendMessage(msg);
							}
						}
					});
			task.easkhandlequestion(questionid, closeflag, phonenumber,
					content, is_question_creater, is_problem_sloved,
					question_remark, mark, is_sloved);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
