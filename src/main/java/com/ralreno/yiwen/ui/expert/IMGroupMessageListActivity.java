/*
 * Runs a group chat screen for the thread named by the "data" extra. When a "questionId" extra is
 * present, the screen is also tied to a question whose state decides whether the input bar is
 * shown and how it is set up. getDatas copies the extras into fields, and onCreate then builds the
 * input bar, the knowledge-search panel and the message list. onCreate also registers IM core
 * listeners and broadcast receivers, and starts two background threads for the member,
 * QiangDangquestion and authority queries; onDestroy removes those registrations. Sent and
 * received messages go into the single msgs list shared with the list view, adapter and input bar,
 * and changes are followed by a UIHandler message that refreshes the list and, for state changes,
 * rebuilds the bar through initInputBar. Drafts are written to IMDataDB on pause or exit, then
 * read back and deleted on resume.
 */
package com.ralreno.yiwen.ui.expert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.UserSecret;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppGroupChat;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.MessageForTxtFile;
import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.GridViewFaceAdapter;
import com.ralreno.yiwen.adapter.IMMessageCommonListViewAdapter;
import com.ralreno.yiwen.adapter.home.HomeKnowledgeSearchAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DataBase;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMMemberListData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.PicConstants;
import com.ralreno.yiwen.bean.QiangDangData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.SimpleBean;
import com.ralreno.yiwen.bean.Y_ImageTextViewData;
import com.ralreno.yiwen.bean.home.HomeK_S_bean;
import com.ralreno.yiwen.bean.home.KnowledgeBean;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.callback.IMMessageListViewOnTouchListener;
import com.ralreno.yiwen.callback.KnowledgeShowListener;
import com.ralreno.yiwen.callback.UpdateListviewAfterSyncMessageListener;
import com.ralreno.yiwen.camera.ResultSet;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.controller.SyncMsgController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterface;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpCycleContext;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.expert.hangup.HangUpRaiseActivity;
import com.ralreno.yiwen.ui.expert.hangup.QHangUpAuditActivity;
import com.ralreno.yiwen.ui.home.EvaluationActivity;
import com.ralreno.yiwen.ui.home.HomeKnowledgeSearchActivity;
import com.ralreno.yiwen.ui.home.ProgressLogActivity;
import com.ralreno.yiwen.ui.main.ImageFilterActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.DialogUtils;
import com.ralreno.yiwen.utils.Encoding;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.RestInterfaceUilts;
import com.ralreno.yiwen.utils.StringUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.utils.Watermark;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.HorizontalProgressBarWithNumber;
import com.ralreno.yiwen.widget.IMMessageListView;
import com.ralreno.yiwen.widget.IMMessageVideoConfStatusBar;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.TopAtMessagePopupWindow;
import com.ralreno.yiwen.widget.TopLinearLayoutPopupWindow;
import com.ralreno.yiwen.widget.TopListPopupWindow;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;
import com.ralreno.yiwen.widget.input.IMThreadData;
import com.ralreno.yiwen.widget.input.ImInputBean;
import com.ralreno.yiwen.widget.input.ImInputClickCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Implements the IM core send, receive, intercom and group-manager callbacks, the head bitmap
 * callback, the post-sync list callback, popup dismissal and file download progress. Callbacks
 * that may arrive off the UI thread mostly leave view work to mHandler rather than touching views
 * themselves.
 */
public class IMGroupMessageListActivity extends BaseActivity implements
		ImInputClickCallBack, ViewTreeObserver.OnGlobalLayoutListener,
		SIXmppSendMessageListener, SIXmppReceiveMessageListener,
		SIXmppIntercomManageListener,
		HeadBitmapData.LoadHeadBitmapCallback, SIXmppGroupManagerListener,
		UpdateListviewAfterSyncMessageListener, TopListPopupWindow.DismissListener,
		IMMessageCommonListViewAdapter.FileDownLoadedListener {
	private static Activity instance;
	/**
	 * Pair checked together near the end of onActivityResult: only when both the request code and
	 * the result code match is the returned "msg" extra used to copy status and noread_count onto
	 * the message in msgs with the same id.
	 */
	public static int REQUEST_CODE_REFRESH = 1001;
	public static int RESULT_CODE_REFRESH = 2001;
	private NetInterface ni;
	/**
	 * mChannel is compared with these three values: any of them makes the title's right button
	 * visible, they pick which id is sent as "progressId" to ProgressLogActivity, and the
	 * shortflow channel with state 3 or 4 hides the input bar.
	 */
	public static final String question_channel = "question";
	public static final String shortflow_channel = "shortflow";
	public static final String findexpert_channel = "findexpert";
	/**
	 * The first three codes are only posted by finishNoti and its error path, with the row's View
	 * as obj, so that UIHandler changes the progress bar and text of a downloading file row on the
	 * UI thread.
	 */
	private static final int MSG_RESET_FILE_DOWNLOADED = 1;
	private static final int MSG_RECEIVE_FILE_ERROR = 2;
	private static final int MSG_RECEIVE_FILE_DOWNLOADING = 3;
	private static final int MESSAGE_RELASH_TITLE = 312;
	private static final int QIANGDAN_SUCCESS = 1305;
	private static final int QIANGDANG_FAIL = 1304;
	private static final int REFRESH_MESSAGE_LIST_FOR_SYN = 299; // 显示同步过后的消息
	private static final int REFRESH_NAME = 204;
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST = 300; // 接收到消息或者数据发生改变，更新消息列表
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST2 = 301; // 接收到消息或者数据发生改变，更新消息列表和输入条
	private static final int IM_MEAASGE_CIRCLE_OPEN = 205;
	private static final int IM_MEAASGE_CIRCLE_CLOSE = 206;
	/**
	 * Carries the raw list returned by setMsgOnline; UIHandler removes duplicate ids through
	 * messageDeal, then inserts the result through insertMsgOnline.
	 */
	private static final int NEW_QUERY_GROUP_MSG_SUCCESS = 3170;
	private static final int QUERY_Member_LIST_SUCCESS = 3171;
	private static final int QUERY_Member_LIST_FAIL = 3172;
	private static final int HIDE_INTERCOM = 307;
	private static final int INIT_INTERCOM = 308;
	private static final int REFRESH_INTERCOM = 306;
	private static final int QUERY_GROUP_MSG_SUCCESS = 317;
	private static final int FIND_EXPERT_CIRCULATION_SUCCESS = 313;
	private static final int FIND_EXPERT_CIRCULATION_FAIL = 314;
	private static final int QUESTION_FORWARD_SUCCESS = 315;
	private static final int QUESTION_FORWARD_FAIL = 316;
	private static final int QUERY_GROUP_MSG_FAIL = 318;
	/**
	 * Public result codes posted by the readQuestion callback; the success case also sets the
	 * activity result and finishes the screen.
	 */
	public static final int READ_QUESTION_FAIL = 10011;
	public static final int READ_QUESTION_SUCCESS = 10012;
	/**
	 * Posted by joinMember and joinNewGroup for this group; UIHandler answers by calling
	 * qryMemberListsInfo again, which refreshes both member caches.
	 */
	public static final int REFRESH_DATA_ONLINE = 2015;
	public static final String TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED"; // 时区变化
	/**
	 * Posted on the first window focus and whenever a received text contains "@" plus this user's
	 * bound name; UIHandler then runs showAtInfo.
	 */
	private static final int SHOW_AT_MESSAGE = 319;
	/**
	 * This map is static, so it is shared by every instance of this screen and outlives each one.
	 * Entries leave it through finishNoti, or when the screen that registered them is destroyed.
	 */
	static HashMap<String, View> downloadView = new HashMap<String, View>();
	private static Pattern facePattern = Pattern.compile("\\[[^\\[\\]]*\\]");
	/**
	 * Treats each img source as an integer drawable resource id and gives the drawable fixed 60 by
	 * 60 bounds; a non-numeric source makes Integer.parseInt throw NumberFormatException.
	 */
	static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = MyApplication.getInstance().getResources().getDrawable(id);
			drawable.setBounds(0, 0, 60, 60);
			return drawable;
		}
	};
	/**
	 * Thread data kept in ImData under group_id; onCreate creates and registers a new empty one
	 * when ImData has none yet.
	 */
	private IMThreadData mData;
	/**
	 * Chat object from createChat(group_id); most media sends in onActivityResult go through it,
	 * while text, knowledge and some image sends call createChat again.
	 */
	private SIXmppGroupChat mChat;
	/**
	 * Stays null until UIHandler handles IMMessageListView.MSG_INIT_ADAPTER, yet onPause and the
	 * SnapFinshState result read it.
	 */
	private IMMessageCommonListViewAdapter mAdapter;
	/**
	 * Built once in onCreate; initInputBar later writes the current states, handler_phone and
	 * current_phone into this same bean before handing it to the input bar again.
	 */
	private ImInputBean mImInputBean;
	private String mSid;// 与服务端交互的sid
	private IMMessageListView mListView;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout common_title_ll_center;
	private HttpCycleContext httpCycleContext;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams imLp;
	private LinearLayout imLinearlayout;
	private RelativeLayout.LayoutParams rlp;
	private ContactController mContactController;
	private SharedPreferences shardPreferences;
	private SharedPreferences atShardPreferences;
	private SharedPreferences.Editor atEditor;
	/**
	 * Member list for this group, filled from a successful member query or from the cache read
	 * when the title centre is tapped; the member popup is only built when it is non-empty.
	 */
	private List<MemberListData> deparLocalGroup;
	private RelativeLayout im_message_circle;
	private LinearLayout im_message_circle_post;
	private LinearLayout im_message_circle_share;
	private LinearLayout im_message_circle_space;
	private SIXmppGroupManagerListener mGroupManagerListener;
	/**
	 * Role codes of the logged-in account; containing "1" or "2" is one condition for the
	 * QuestionCloseSuggestionActivity route and for the grab-order tip text in questionForward.
	 */
	ArrayList<String> rolelist = null;
	private String role_type = "";
	/**
	 * Read from the question-forward result; true hides the input bar until the forward succeeds
	 * or the confirmation dialog is cancelled.
	 */
	boolean resreshbtn = false;
	
	private boolean isFirstLoading = true; // 第一次加载
	private RelativeLayout rootLayout; // 软键盘变化布局
	String group_id = "";// 群组id，用于获取数据库中的消息和群信息
	/**
	 * Comes from the "questionData" extra, or is a fresh empty instance when the extra is missing;
	 * receiveMessage rewrites its current_phone on subtype 51 messages.
	 */
	public QueryQuestionData queryQuestionData;
	private String expertID; // 首席专家id
	private String expertName; // 首席专家名称
	private String mChannel = ""; // 业务类型 question shortflow findexpert
	private MySIXmppGroupInfo mGroupInfo;
	private IMMessageVideoConfStatusBar videoconfStatusBar;
	/**
	 * The same list instance is handed to mListView.setInfo, the input bar and the adapter, so
	 * REFRESH_MESSAGE_LIST_FOR_SYN clears it in place rather than replacing it, which keeps those
	 * references valid.
	 */
	private ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();// 消息集合
	private int lastHeightDiff = 0; // 键盘布局变化前键盘的高度，初始化为0
	private IMMessageInputBar inputBar;
	private ImageView common_title_IV_center;
	/**
	 * Starts from the "dealpeople" extra and is replaced by the "chiefexpert" value of state
	 * messages; after a subtype 51 message it holds this user's staff id or an empty string.
	 */
	private String handler_phone = "";
	/**
	 * The initial "0" is overwritten by getDatas with the "hangUpStatus" extra, which is null when
	 * that extra is missing; subtype 51 states 201 to 205 later set it to "1", "2", "0", "3" and
	 * "0".
	 */
	private String hangUpStatus="0";
	private String apply_staff_id="0";//挂起操作员ID

	private IMThreadData.Type threadType;
	public UIHandler mHandler = new UIHandler();
	private TitleView title;
	private String mNickNameString = "";
	private String states = "";// 问题状态，随接收到的消息更新
	private String is_upgrade="";//是否云问升级
	/**
	 * Overwritten by getDatas from the extra, so it can be null; it is only compared through
	 * "1".equals, which returns false for null.
	 */
	private String isevaluation = "0";// 是否评价
	/**
	 * Value 2 turns on the knowledge search while typing and value 4 hides the input bar for
	 * questions; received state 4 sets it to 3, and state 94 sets 2 or 3 depending on whether this
	 * user is the handler.
	 */
	private int questionType;// 问题类型
	private TopLinearLayoutPopupWindow topPopupWindow; // 标题头部界面
	private TopListPopupWindow topCenterPopupWindow;
	/**
	 * "-999" is the value getDatas stores when no question id was passed; every send path tests it
	 * to choose between plain group messages and question-tagged messages.
	 */
	private String questionId = "";
	private String opr_type = "";
	/**
	 * Filled by QryQue_classify on the worker thread; "1" together with role "1" or "2" sends
	 * forward results to QuestionCloseSuggestionActivity instead of the forward dialog.
	 */
	private String authStr="";//城市权限(是否有抢单权限)编码
	
	/**
	 * Set in the member popup's dismiss listener and cleared by getDismissStatus; showAtInfo only
	 * dismisses a showing member popup when this is true.
	 */
	private boolean isshow = false;
	/**
	 * Written by the worker thread started in onCreate and read by onDestroy on the UI thread,
	 * hence volatile; quitting it ends that thread's Looper.loop().
	 */
	private volatile Looper workerLooper;

	/**
	 * A timezone change only triggers a plain list refresh; it is registered in
	 * initTimeZoneReceiver and unregistered in onDestroy.
	 */
	private BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TIMEZONE_CHANGED.equals(intent.getAction())) {
				mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
			}
		}
	};
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.app_im_message);
	     threadType = IMThreadData.Type.GROUP;
	     mContactController = new ContactController(this);
	     httpCycleContext = this;
	     // getDatas has to run first, because every step below reads group_id, questionId, states
	     // or the other fields it fills from the intent.
	     getDatas();
		 setFilter();
		mData = ImData.getInstance().getDatas().get(group_id);
		mGroupInfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
		// For a question screen with no nickname extra, the title becomes the question number
		// looked up by questionId; without a question, it falls back to the group name when group
		// info exists.
		if (!"-999".equals(questionId)) {
			if (StringUtils2.isNull(mNickNameString)) {
				String q_no = IMDataDB.getInstance().group_queryGroupqNoById(questionId);
				if (!TextUtils.isEmpty(q_no)) {
					mNickNameString = q_no;
				}else {
					mNickNameString = AccountData.getInstance().getBindUsername() + "[" + q_no + "]";
				}
			}
		}else {
			if (StringUtils2.isNull(mNickNameString)) {
				if (mGroupInfo != null) {
					mNickNameString = mGroupInfo.getName();
				}
			}
		}
		
	     // 如果没有该ID的数据结构，则新建
			if (mData == null) {
				// The new empty thread is handed to ImData on a fresh single-thread executor, so
				// that registration may finish after onCreate returns, while mData itself is
				// usable at once.
				mData = new IMThreadData(group_id, mNickNameString, new ArrayList<SIXmppMessage>(), threadType);
				final ImData imData = ImData.getInstance();
				Executors.newSingleThreadExecutor().execute(new Runnable() {
					@Override
					public void run() {
						imData.addThreadData(group_id, mData);
					}
				});
			}
		inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
		// The bean bundles channel, group, state, sid, question type, role and the phone numbers
		// that the input bar needs to decide which actions to offer.
		mImInputBean = new ImInputBean(mChannel, group_id, states, mSid,questionType,
				is_upgrade,role_type,queryQuestionData.current_phone,
				handler_phone, queryQuestionData.create_phone_no,questionId);
		// Question screens hide the bar for states 3, 5, 2 or 1001 or for question type 4;
		// initInputBar repeats this rule, so both places need the same change.
		if (!TextUtils.isEmpty(questionId)
				&& !questionId.equals("-999")) {
			if ("3".equals(states) || "5".equals(states)
					||questionType == 4
					|| "2".equals(states)
					|| "1001".equals(states)) {
				inputBar.setVisibility(View.GONE);
			} else {
				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn,
						mImInputBean, states,hangUpStatus,apply_staff_id, false);
				inputBar.moreBtnBar.setCreate_no(queryQuestionData.create_phone_no);
				// The more-button bar is given handler_phone as expert id, or group_id when no
				// handler is known.
				inputBar.moreBtnBar.setExpertID(StringUtils2.isNull(handler_phone) ? group_id : handler_phone);
				inputBar.setImInputClickCallBack(this);
				inputBar.setFaceGroupLister(new GridViewFaceAdapter.FaceGroupLister() {
					@Override
					public void faceSendResult() {
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				});
			}
		} else {
			// Screens without a question hide the bar once evaluated or for a shortflow in state 3
			// or 4; otherwise opr_type "7" forces state "7" before the bean is updated and the bar
			// configured.
			if ("1".equals(isevaluation)) {// 1代表已评价
				inputBar.setVisibility(View.GONE);
			} else if (shortflow_channel.equals(mChannel)
					&& ("3".equals(states) || "4".equals(states))) {
				inputBar.setVisibility(View.GONE);
			} else {
				if ("7".equals(opr_type)) {
					states = "7";
				}
				mImInputBean.setStates(states);
				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn,
						mImInputBean, states,hangUpStatus,apply_staff_id, false);
				// 设置输入条内部读取专家ID和群
				expertID = StringUtils2.isNull(expertID) ? group_id : expertID;
				inputBar.moreBtnBar.setExpertID(expertID);
				
				inputBar.setImInputClickCallBack(this);
				inputBar.setFaceGroupLister(new GridViewFaceAdapter.FaceGroupLister() {

					@Override
					public void faceSendResult() {
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				});
			}
		}
		common_title_ll_center = (LinearLayout) findViewById(R.id.common_title_TV_center_linear);
		mListView = (IMMessageListView) this.findViewById(R.id.im_message__list);
		// Runs after common_title_ll_center is looked up, because the long-press copy listener is
		// attached to that view.
		setListeners();
		// The chat room member query runs on its own thread so the IM call stays off the UI
		// thread; any exception is only logged.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mGroupInfo != null && mGroupInfo.getGroupid() != null) {
						LogUtils.e("ImGroup", "getGroupChatManager().chatroom_members_query");
						ImCore.getInstance().getGroupChatManager().chatroom_members_query(mGroupInfo.getGroupid());
					}
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			}
		});
		thread.start();
		
		title = (TitleView) findViewById(R.id.im_message__title_layout);
		title.setTitle(mNickNameString);
		title.setSubViewGone();
		TextView titleRightIV = (TextView) title.findViewById(R.id.common_title_TV_right);
		// The right title button opens ProgressLogActivity in onClick, so it is only shown for the
		// three channels that can supply a progress id.
		if (question_channel.equals(mChannel)
				|| shortflow_channel.equals(mChannel)
				|| findexpert_channel.equals(mChannel)) {
			titleRightIV.setVisibility(View.VISIBLE);
		} else {
			titleRightIV.setVisibility(View.INVISIBLE);
		}
		common_title_IV_center = (ImageView) findViewById(R.id.common_title_IV_center);
		common_title_IV_center.setVisibility(View.VISIBLE);
		
		im_message_circle = (RelativeLayout) findViewById(R.id.im_message_circle);
		im_message_circle_post = (LinearLayout) findViewById(R.id.im_message_circle_post);
		im_message_circle_space = (LinearLayout) findViewById(R.id.im_message_circle_space);
		im_message_circle_share = (LinearLayout) findViewById(R.id.im_message_circle_share);
		
		// The circle panel starts hidden and is hidden again on any touch that reaches
		// onTouchEvent.
		mHandler.sendEmptyMessage(IM_MEAASGE_CIRCLE_CLOSE);
		// All three listeners registered here are removed again in onDestroy; the activity itself
		// is the listener object.
		mChat = ImCore.getInstance().getGroupChatManager().createChat(group_id);
		ImCore.getInstance().getConnection().addReceivedMessageListener(this);
		ImCore.getInstance().getConnection().addSendMessageListener(this);
		ImCore.getInstance().getGroupChatManager().addGroupManagerListener(this);
		if (IMThreadData.Type.P2P.ordinal() == threadType.ordinal()) {
			HeadBitmapData.getInstance().loadHeadBitmap(group_id, true, this);
		}
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		// Every layout pass of the root now calls onGlobalLayout, which compares heights to notice
		// the soft keyboard.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		initStatusView();
		initTimeZoneReceiver();
		initListView();
		// This thread prepares a Looper, publishes it in workerLooper, issues the
		// QiangDangquestion, authority and member queries from that thread, then loops until
		// onDestroy calls quit on it.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					Looper.prepare();
					workerLooper = Looper.myLooper();
					QiangDangquestion();
					QryQue_classify();
					qryMemberListsInfo(group_id);
					Looper.loop();// 进入loop中的循环，查看消息队列
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			}
		}).start();
		
		imLinearlayout  = (LinearLayout) findViewById(R.id.im_ll_list);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.im_lv_knowledge);// 知识点
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		knowledgeSearchAdapter = new HomeKnowledgeSearchAdapter(IMGroupMessageListActivity.this, list, "2");
		pullToRefreshListView.setAdapter(knowledgeSearchAdapter);
		rlp=(RelativeLayout.LayoutParams) imLinearlayout.getLayoutParams();
		// The layout params are kept in fields and changed in place later: setting lp.height to 0
		// collapses the knowledge panel, and actionGetKnowledge enlarges it.
		lp = (LinearLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
		imLp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
		// Knowledge search follows the typed text only for question type 2: empty text clears and
		// collapses the panel, and other text restarts a 2000 ms delayHandler timer, so a search
		// fires 2 s after the last keystroke.
		inputBar.setKnowledgeShowListener(new KnowledgeShowListener() {
			@Override
			public void textIsNull() {
				if (2 == questionType) {
					list.clear();
					knowledgeSearchAdapter.notifyDataSetChanged();
					lp.height = 0;
					pullToRefreshListView.setLayoutParams(lp);
				}
			}

			@Override
			public void textNotNull(String text) {
				if (2 == questionType) {
					if (delayHandler.hasMessages(0)) {
						delayHandler.removeMessages(0);
					}
					delayHandler.sendEmptyMessageDelayed(0, 2000);
				}
			}
		});
		// Pull-down restarts at page 1 and pull-up asks for the next page, both searching the
		// current input text.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hurryPageNo = 1;
				actionGetKnowledge(inputBar.getText());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hurryPageNo++;
				actionGetKnowledge(inputBar.getText());
			}

		});

		knowledgeSearchAdapter.setKnowledgeShareClick(new HomeKnowledgeSearchAdapter.KnowledgeShareClick() {

			@Override
			public void shareClick(int position) {
				HomeK_S_bean bean = list.get(position);
				// Title, content and URL are joined with "#", for example "T#C#U", and sent as a
				// knowledge message tagged with questionId.
				String content = bean.getKnowledgeTitle()+"#"+bean.getKnowledgeContent()+"#"+bean.getKnowledgeUrl();
				SIXmppMessage sendMessage = ImCore.getInstance().getGroupChatManager()
						.createChat(group_id).sendKnowledgeMessage(SIXmppThreadInfo.Type.GROUP, questionId, content);
				sendMsg(sendMessage);
			}
		});
		
		knowledgeSearchAdapter.setRecordKnowListener(new HomeKnowledgeSearchAdapter.RecordKnowListener() {
			
			@Override
			public void recordKnow(String kn_id, int position) {
				// Adapter positions start at 0 while the reported location starts at 1: position 0
				// is sent as "1".
				int location = (position+1);
				methodRecordKnow(AccountData.getInstance().getSessionId(), kn_id, location+"");
			}
		});

		inputBar.setAfterSendMessageListener(new IMMessageInputBar.AfterSendMessageListener() {
			@Override
			public void afterAction() {
				// Knowledge items ticked in the panel are submitted only after a message was sent,
				// and only when at least one is chosen.
				if (knowledgeSearchAdapter.getChooseList().size() > 0)
					actionSubmitKnowledge(AccountData.getInstance().getSessionId(), questionId,
							knowledgeSearchAdapter.getChooseList());
			}
		});
		 
		 // Any exception from the watermark overlay is swallowed so it cannot abort onCreate after
		 // everything above has been set up.
		 try {
			ArrayList<String> arrayList = new ArrayList<String>();
			List<String> labsleStrs = Watermark.labsleStrs();
			Watermark.getInstance().show(IMGroupMessageListActivity.this, labsleStrs);
		} catch (Exception e) {
		}
	}
	
	 
   /**
    * Posts a JSON body with token, staff id, the clicked id, its one-based location and kn_id_all,
    * the id returned by the latest search; a progress dialog covers the request, and the reply
    * only reaches the base callbacks.
    */
   private void methodRecordKnow(String token,String kn_id,String kn_click_location){
	   RequestParams params = new RequestParams(this);
	   JSONObject json = new JSONObject();
		json.put("token", token);
		json.put("staff_id", AccountData.getInstance().getStaffId());
		json.put("kn_click_id", kn_id);
		json.put("kn_click_location", kn_click_location);
		json.put("kn_id", kn_id_all);
		params.applicationJson(json);
		HttpRequest.post(Api.Home_methodRecordKnow, params, new BaseHttpRequestCallback<DataBase>() {
			public void onStart() {
				super.onStart();
				showProgressDialog();

			};

			public void onFinish() {
				super.onFinish();
				hideProgressDialog();
			}

			@Override
			public void onSuccess(DataBase data) {
				super.onSuccess(data);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

		});
   } 
	  
	   /**
	    * Linkify.addLinks removes URLSpans already on the buffer, so the links that came from HTML
	    * anchors are collected first and re-applied at their original offsets; the buffer holds
	    * the same text, so those offsets still match.
	    */
	   public static Spannable linkifyHtml(String html, int linkifyMask)
	    {
	        Spanned text = Html.fromHtml(html);
	        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

	        SpannableString buffer = new SpannableString(text);
	        Linkify.addLinks(buffer, linkifyMask);

	        for (URLSpan span : currentSpans) {
	        	int end = text.getSpanEnd(span);
				int start = text.getSpanStart(span);
	            buffer.setSpan(span,start,end ,0);
	        }
	        return buffer;
	    }

	 
		/**
		 * Created on the UI thread with the activity, so the debounced search runs there; the text
		 * is checked again when the delay ends, because it may have been cleared meanwhile.
		 */
		Handler delayHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (!StringUtils.isEmpty(inputBar.getText())) {
					actionGetKnowledge(inputBar.getText());
				}
			};
		};

		/**
		 * Same collapse as an empty input, but regardless of question type.
		 */
		public void hideknowledge() {
			list.clear();
			knowledgeSearchAdapter.notifyDataSetChanged();
			lp.height = 0;
			pullToRefreshListView.setLayoutParams(lp);

		}

		private HomeKnowledgeSearchAdapter knowledgeSearchAdapter;
		private List<HomeK_S_bean> list = new ArrayList<HomeK_S_bean>();
		/**
		 * Five results per page; a page shorter than this marks the last page in
		 * actionGetKnowledge.
		 */
		private int hurryPageSize = 5;
		private int hurryPageNo = 1;
		private String kn_id_all="";

		/**
		 * Calls the knowledge search with the current page; on status "0", page 1 replaces the
		 * list and later pages append to it, and the panel height depends on how many results are
		 * held.
		 */
		private void actionGetKnowledge(String key) {
			RestInterfaceUilts.knowledgeSearch(httpCycleContext, null, AccountData.getInstance().getSessionId(),
					key, hurryPageSize + "", hurryPageNo + "", new RestInterfaceUilts.OnDataChangedListener() {

						@Override
						public void onDataChanged(KnowledgeBean knowledgeBean) {
							// Completing the pull first stops the refresh indicator even when the
							// bean is null or reports an error.
							pullToRefreshListView.onRefreshComplete();
							if (knowledgeBean != null) {
								if ("0".equals(knowledgeBean.getSTATUS())) {
									if (hurryPageNo == 1)
										list.clear();
									
									if(!TextUtils.isEmpty(knowledgeBean.getKn_id())){
										kn_id_all=knowledgeBean.getKn_id();
									}
									
									list.addAll(knowledgeBean.getResult());

									pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
									// A short page, such as 3 results when 5 were asked for,
									// leaves only pull-down enabled so no further page is
									// requested.
									if (knowledgeBean.getResult().size() < hurryPageSize) {
										pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									knowledgeSearchAdapter.notifyDataSetChanged();
									if (list.size()>0) {
									// With one result the panel is a quarter of the screen minus
									// 80 px, otherwise a third: on a 1920 px screen that gives 400
									// px or 640 px; with no results the previous height is kept.
									if (list.size()==1) {
										imLp.weight=1.0f;
										mListView.setLayoutParams(imLp);
										lp.height = DeviceUtils.getScreenHeight(IMGroupMessageListActivity.this)
												/ 4-80;	
										pullToRefreshListView.setLayoutParams(lp);
									}
									else {
										imLp.weight=1.0f;
										mListView.setLayoutParams(imLp);
										lp.height = DeviceUtils.getScreenHeight(IMGroupMessageListActivity.this)
												/ 3 ;
										pullToRefreshListView.setLayoutParams(lp);
									}
									
									
								}

								} else {
									toastToMessage(knowledgeBean.getDESC());
								}
							}
						}
					});
		}

		/**
		 * Posts the chosen knowledge items under "message" for the question; clearing the chosen
		 * list on success keeps the next send from submitting them again.
		 */
		private void actionSubmitKnowledge(String sessionId, String questionId, List<HomeK_S_bean> messageList) {
			RequestParams params = new RequestParams(this);
			JSONObject json = new JSONObject();
			json.put("token", sessionId);
			json.put("staff_id", AccountData.getInstance().getStaffId());
			json.put("question_id", questionId);
			json.put("message", messageList);
			params.applicationJson(json);
			HttpRequest.post(Api.Home_knowledge_choice, params, new BaseHttpRequestCallback<DataBase>() {
				public void onStart() {
					super.onStart();
					showProgressDialog();

				};

				public void onFinish() {
					super.onFinish();
					hideProgressDialog();
				}

				@Override
				public void onSuccess(DataBase data) {
					super.onSuccess(data);
					knowledgeSearchAdapter.getChooseList().clear();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}

			});
		}
	 
	/**
	 * @Description:保存聊天草稿
	 */
	public void getMessageDraft() {
		if (!StringUtils2.isNull(inputBar.getText())) {
			LogUtils.e("聊天草稿", "insertMessageDraft  group_id:" + group_id + ",questionId:" + questionId + ",phone:"
					+ AccountData.getInstance().getRealPhone() + ",message:" + inputBar.getText());
			IMDataDB.getInstance().insertMessageDraft(group_id, questionId,
					AccountData.getInstance().getStaffId(), inputBar.getText());
		}
		else {
			IMDataDB.getInstance().updateMessageDraft(group_id, questionId, AccountData.getInstance().getStaffId(), null);
		}
	}

	/**
	 * Two receivers, one per download action, each given this activity as listener; both are
	 * unregistered in onDestroy.
	 */
	private void setFilter() {

		IntentFilter filter = new IntentFilter();
			filter.addAction("ONCON_DOWNLOADED_FILE");
			mOnNotiReceiver = new OnNotiReceiver();
			mOnNotiReceiver.addNotiListener("ONCON_DOWNLOADED_FILE", this);
			registerReceiver(mOnNotiReceiver, filter);
	
		IntentFilter filter2 = new IntentFilter();
			filter2.addAction("ONCON_DOWNLOADING_FILE");
			mOnNotiReceiver2 = new OnNotiReceiver();
			mOnNotiReceiver2.addNotiListener("ONCON_DOWNLOADING_FILE", this);
			registerReceiver(mOnNotiReceiver2, filter2);
	
	}
	 
	/**
	 * Absent string extras leave their fields null; an empty or missing question id becomes "-999"
	 * and a missing questionData becomes an empty QueryQuestionData.
	 */
	private void getDatas() {
		apply_staff_id = getIntent().getStringExtra("apply_staff_id");
		hangUpStatus=getIntent().getStringExtra("hangUpStatus");
		group_id = getIntent().getStringExtra("data");
		role_type = getIntent().getStringExtra("role_type");
		mNickNameString = getIntent().getStringExtra("mNickNameString");
		states = getIntent().getStringExtra("states");
		questionType = getIntent().getIntExtra("questionType", 0);
		isevaluation = getIntent().getStringExtra("isevaluation");
		handler_phone = getIntent().getStringExtra("dealpeople");
		expertID = getIntent().getStringExtra("expertID");
		expertName = getIntent().getStringExtra("expertName");
		mSid = getIntent().getStringExtra("sid");
		mChannel = getIntent().getStringExtra("channel");
		opr_type = getIntent().getStringExtra("opr_type");
		is_upgrade = getIntent().getStringExtra("is_upgrade");
		queryQuestionData = getIntent().getSerializableExtra("questionData") == null ? new QueryQuestionData() 
				: (QueryQuestionData)getIntent().getSerializableExtra("questionData");
		questionId =
				TextUtils.isEmpty(getIntent().getStringExtra(
						"questionId")) ? "-999" : getIntent().getStringExtra("questionId");
		atShardPreferences = getSharedPreferences("MSG_GROUP_AT_INFO", Context.MODE_PRIVATE);
		atEditor = atShardPreferences.edit();
		rolelist = AccountData.getInstance().getRoleList();
		// The @ flag stored under this questionId is reset to false, and commit writes it before
		// the screen continues.
		atEditor.putBoolean(questionId, false);
		atEditor.commit();
	}
	
	/**
	 * Runs only on the first focus: history is synced from the server unless MSG_SYN_GROUPID_INFO
	 * holds true for this group, and the @ popup check is scheduled after the window can show
	 * popups.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFirstLoading) {
			isFirstLoading = false;
			shardPreferences = getSharedPreferences(
					"MSG_SYN_GROUPID_INFO", Context.MODE_PRIVATE);
			if (!shardPreferences.getBoolean(group_id, false)) {
				LogUtils.e("ImGroup", "qryPutCharRoom 同步");
				setMsgOnline();
			}
			mHandler.sendEmptyMessage(SHOW_AT_MESSAGE);
		}
	}
	

	/**
	 * The status bar gets the contact controller and, when known, the group info; onDestroy
	 * removes it as a video conference listener.
	 */
	private void initStatusView() {
		videoconfStatusBar = (IMMessageVideoConfStatusBar) findViewById(R.id.im_message_videoconf_layout);
		videoconfStatusBar.setContactController(mContactController);
		if (mGroupInfo != null) {
			videoconfStatusBar.setInfo(mGroupInfo);
		}

	}

	/**
	 * @Description:设置聊天对象
	 */
	public void initListView() {
		if (group_id == null)
			return;
		if (group_id != null)
			mListView.setInfo(group_id,questionId, msgs, mHandler);
	}

	/**
	 * The receiver registered here is unregistered in onDestroy.
	 */
	public void initTimeZoneReceiver() {
		IntentFilter itf = new IntentFilter(TIMEZONE_CHANGED);
		registerReceiver(timeZoneReceiver, itf);
	}

	public void setListeners() {

		// Registered under the sync key so onUpdateListview is called after a sync; onDestroy
		// removes it with the same key.
		MyApplication.getInstance().addListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
		ImCore.getInstance().getGroupChatManager().addGroupManagerListener(mGroupManagerListener);
		// Only question screens copy the nickname, which holds the question number, to the
		// clipboard on a long press of the title centre.
		if (question_channel.equals(mChannel)) {
			common_title_ll_center.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Clipboard.setText(mContext, mNickNameString);
					InfoToast infoToast = InfoToast.getInstance();
					infoToast.makeText(IMGroupMessageListActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
					return true;
				}
			});
		}

	}

	/**
	 * Clears this group's new-message notifications, then loads any saved draft into a visible bar
	 * with the cursor at the end and deletes it, so a draft lives only between pause and resume; a
	 * hidden bar just discards the draft.
	 */
	@Override
	protected void onResume() {
		IMNotification.getInstance().removeNewMessageNotication(group_id,"-999");
		IMNotification.getInstance().cancelNotification();
		if (inputBar.getVisibility()==View.VISIBLE) {
			String draft = IMDataDB.getInstance().qryMessageDraft(group_id,questionId, AccountData.getInstance().getStaffId());
			inputBar.setText(draft);
			inputBar.mEditText.setSelection(inputBar.getText().length());
			IMDataDB.getInstance().deleteMessageDraft(group_id);
		}else {
			LogUtils.e("聊天草稿","删除草稿表中记录："+group_id);
			IMDataDB.getInstance().deleteMessageDraft(group_id);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        switch (v.getId()) {
		case R.id.common_title_TV_center_linear:
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					// The cache is read on the UI thread before the check below, so the popup uses
					// the member list cached for this group.
					IMMemberListData mcd = (IMMemberListData) FriendCircleCacheUtil.readObject(SynUserOrgService.memberkey  + "_" + group_id, MyApplication.getInstance());
									if (mcd == null) {
									} else {
										deparLocalGroup = mcd.getMemberListDatas();
									}
								}
							}).run();
							// The member popup is built only when a non-empty member list is
							// known; it opens 74 dp from the top, and tapping again while it shows
							// closes it.
							if (deparLocalGroup != null && deparLocalGroup.size() > 0) {
								topCenterPopupWindow = new TopListPopupWindow(IMGroupMessageListActivity.this,
										new TopLinearLayoutPopupWindow.OnRelashTitleListener() {

											@Override
											public void onRelashTitle() {

											}
										}, this);
								topCenterPopupWindow.setGroupMemberAdapter(deparLocalGroup);
								topCenterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										isshow = topCenterPopupWindow.isShowing();
									}
								});
								if (topCenterPopupWindow != null) {
									if (!topCenterPopupWindow.isShowing()) {
										View parent = LayoutInflater.from(IMGroupMessageListActivity.this)
												.inflate(R.layout.message_news_top, null);
										topCenterPopupWindow.showAtLocation(parent, Gravity.TOP, 0,
												ImageUtil.convertDipToPx(mContext, 74));

									} else {
										topCenterPopupWindow.dismiss();
									}
								}
							}
			break;
		case R.id.common_title_TV_left:
			inputBar.hideKeyboard();
			backToMessageCenter();
			break;
		case R.id.common_title_TV_right:
			// The progress id is group_id for findexpert, questionId for question and the sid for
			// shortflow; other channels send no id.
			Intent intent = new Intent(mContext, ProgressLogActivity.class);
			if (mChannel.equals(findexpert_channel)) {
				intent.putExtra("progressId", group_id);
			}else if (mChannel.equals(question_channel)) {
				intent.putExtra("progressId", questionId);
			}else if (mChannel.equals(shortflow_channel)) {
				intent.putExtra("progressId", mSid);
			}
			intent.putExtra("type", mChannel);
			startActivity(intent);
			break;
			
		case R.id.im_message_circle_space:
			SIXmppGroupInfo groupInfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
			// A missing space URL only shows a failure toast; otherwise the URL is opened in
			// WebViewActivity with the encoded credential string appended.
			String wspace_url = groupInfo.wspace_url;
			String mspace_url = groupInfo.mspace_url;
			if (StringUtils2.isNull(mspace_url)) {
				toastToMessage(R.string.cicle_space_open_fail);
			}else {
			String enterName = StringUtils2.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode());
			String user_login = AccountData.getInstance().getBindphonenumber();
			String pwd = AccountData.getInstance().getPassword();
			String encodepwd = "";
			// A password already starting with "{md5}" in any case is encrypted as is; any other
			// password is hashed first and prefixed with "{MD5}", then RSA-encrypted together with
			// the enterprise code and login.
			if (pwd.toLowerCase().startsWith("{md5}")) {

				byte[] uepwd = UserSecret.infoEncrypt_RSA(enterName, user_login,
						pwd, Constants2.publicKey);
				encodepwd = Encoding.byte2string(uepwd);
			} else {
				byte[] uepwd = UserSecret.infoEncrypt_RSA(enterName, user_login,
						"{MD5}" + UserSecret.passwordEncrypt(pwd),
						Constants2.publicKey);
				encodepwd = Encoding.byte2string(uepwd);
			}
			Intent newintent = new Intent(this, WebViewActivity.class);
			newintent.putExtra("title", getString(R.string.cicle_space));
			newintent.putExtra("url",  mspace_url + encodepwd );
			startActivity(newintent);
			}
			
			break;
		default:
			break;
		}

	}

	/**
	 * The draft is saved before finish, and the slide transition is set before finish so it
	 * applies to this exit.
	 */
	public void backToMessageCenter() {
		getMessageDraft();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String imgAbsoluteFilePath = null;
		if (resultCode == RESULT_OK) {
			// Request codes 2 and GALLERY_RESULT_CODE are gallery picks, and 1 and CAMERA_RESULT_CODE are camera captures. Only
			// 1 and 2 continue to ImageFilterActivity below; CAMERA_RESULT_CODE and GALLERY_RESULT_CODE only resolve the path.
			if ((requestCode == 2 || requestCode == Constants2.GALLERY_RESULT_CODE) && intent != null) {
				// 相册选图返回
				if (Build.VERSION.SDK_INT >= 19) {
					// From API 19 the picked URI is resolved through ImageUtil.getPath; older
					// versions parse the URI string below.
					imgAbsoluteFilePath = ImageUtil.getPath(this, intent.getData());
				}
				else {
					Uri uri = intent.getData();
					String srcPath;
					if (uri.toString().startsWith("file:///")) {
						srcPath = uri.toString().substring(
								"file://".length());
					} else if (uri.toString().startsWith(
							"content://com.alensw.PicFolder")) {

						srcPath = uri.toString().substring(
								"content://com.alensw.PicFolder".length() + 13);

					} else {
						srcPath = IMUtil
								.getFilePathFromResourceUri(uri);
					}
					if (srcPath == null) {
						toastToMessage(R.string.read_photo_fail);
						return;
					}
					File file = new File(srcPath);
					if (!file.exists()) {
						toastToMessage(R.string.read_photo_fail);
						return;
					}
					// The thumbnail goes to the path SystemCamera derives from the source, with a
					// ".png" ending replaced, so "x.png" becomes "x.jpg".
					String imgPath = SystemCamera.getPicturePath(srcPath);
					if (file.exists()) {
						if (imgPath.endsWith(".png")) {
							imgPath = imgPath.substring(0, imgPath.length() - 4) + ".jpg";
						}
						ThumbnailUtils.createImageThumbnail(imgPath, srcPath, 1, false);
					} else {
						imgPath = srcPath;
					}
					imgAbsoluteFilePath = imgPath;
				}
			} else if (requestCode == 1 || requestCode == Constants2.CAMERA_RESULT_CODE) {
				// 拍照返回
				imgAbsoluteFilePath = SystemCamera.getCaptureFilePath();
				File f = new File(imgAbsoluteFilePath);
				if (f.exists())
					ThumbnailUtils.createImageThumbnail(
							imgAbsoluteFilePath, imgAbsoluteFilePath,
							1, false);
				if (!f.exists()) {
					toastToMessage(getString(R.string.camera)+ getString(R.string.fail));
					return;
				}
			} else if (requestCode == 3) {
				// Request code 3 is the ImageFilterActivity started further down, and its
				// "imagepath" is sent as a plain image or as a question image with code "3".
				if (resultCode == RESULT_OK) {
					SIXmppMessage msg = null;
					if ("-999".equals(questionId)) {
						msg = mChat.sendImageMessage(intent.getStringExtra("imagepath"), SIXmppThreadInfo.Type.GROUP);
					} else {
						msg = mChat.sendQuestionImageMessage(questionId, "3",
								intent.getStringExtra("imagepath"),
								SIXmppThreadInfo.Type.GROUP);
					}
					sendMsg(msg);
				}
			} else if (requestCode == Constants2.ActivitytoSpeakActivity) {// 拍摄讲解发送
				if (intent != null) {
					SIXmppMessage msg = null;
					Bundle bundle = intent.getExtras();
					String imagePath = bundle.getString("imagepath");
					String path = bundle.getString("audiopath");
					msg = mChat.sendTalkPicMessage(imagePath, path, SIXmppThreadInfo.Type.GROUP);
					sendMsg(msg);
				}
			} else if (requestCode == Constants2.ActivitytoSSnapPicActivity) {
				// 阅后即焚
				if (intent != null) {
					Bundle extras = intent.getExtras();
					String snapPath = extras.getString("imagepath");
					int snapTime = extras.getInt("snapTime");
					if (snapPath != null) {
						SIXmppMessage msg = mChat.sendSnapPicMessage(snapPath, snapTime, SIXmppThreadInfo.Type.GROUP);
						sendMsg(msg);
					}
				}

			} else if (requestCode == Constants2.SnapFinshState) {// 阅后即焚过后的阅后时间
				// Only received messages get the new snap time; it is stored in the database
				// before the list is refreshed.
				if (intent != null) {
					Bundle extras = intent.getExtras();
					int snapTime = extras.getInt("secondtime");
					int position = extras.getInt("position");
					SIXmppMessage msg = (SIXmppMessage) mAdapter.getItem(position);
					if (msg.getSourceType().ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
						msg.setSnapTime(snapTime);
						IMDataDB.getInstance().updateMessage(group_id,msg);
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				}
			} else if (Constants2.ActivitytoFileSelectActivity == requestCode) {
				if (intent != null) {
					Bundle extras = intent.getExtras();
					String filePath = extras.getString("path");
					SIXmppMessage msg = mChat.sendFileMessage(filePath, SIXmppThreadInfo.Type.GROUP);
					sendMsg(msg);
				}

			} else if (Constants2.ActivitytoChooseSongActivity == requestCode) {// 选歌发送
				if (intent != null) {
					Bundle extras = intent.getExtras();
					String songId = extras.getString("songId");
					String songName = extras.getString("songName");
					String singer = extras.getString("singer");
					String songPath = extras.getString("songPath");
					String bigImgPath = extras.getString("bigImgPath");
					String smallImgPath = extras.getString("smallImgPath");
					// Without a song id nothing is sent.
					if (StringUtils2.isNull(songId)) {
						return;
					}
					SIXmppMessage msg = mChat.sendMusicMessage(songId, songName, singer, songPath, bigImgPath, smallImgPath, SIXmppThreadInfo.Type.GROUP);
					sendMsg(msg);
				}

			} else if (Constants2.ActivitytoSCANActivity == requestCode) {
				// 文字图片设置
				if (intent != null) {
					Bundle extras = intent.getExtras();
					String lsi = extras.getString("y_localimagepath_s");
					String lbi = extras.getString("y_localimagepath_b");
					String bi = extras.getString("y_remotebigimagepath");
					String si = extras.getString("y_remotesmallimagepath");
					String text = extras.getString("y_text");
					// Text wins over the image when both are returned; when neither text nor
					// remote small image is present, nothing is sent.
					if (StringUtils2.isNull(text) && StringUtils2.isNull(si)) {
						return;
					}
					SIXmppMessage txtMsg;

					if (!StringUtils2.isNull(text)) {// 文字
						if ("-999".equals(questionId)) {
							txtMsg = ImCore.getInstance()
									.getGroupChatManager().createChat(group_id).sendTextMessage(text, SIXmppThreadInfo.Type.GROUP);
						} else {
							txtMsg = ImCore.getInstance()
									.getGroupChatManager().createChat(group_id)
									.sendQuestionTextMessage(questionId, "1",
											text, SIXmppThreadInfo.Type.GROUP);
						}
					} else {// 图片
						if ("-999".equals(questionId)) {
							txtMsg = ImCore.getInstance()
									.getGroupChatManager().createChat(group_id).sendImageMessage(lsi, SIXmppThreadInfo.Type.GROUP);
						} else {
							txtMsg = ImCore.getInstance()
									.getGroupChatManager().createChat(group_id)
									.sendQuestionImageMessage(questionId, "3",
											lsi, SIXmppThreadInfo.Type.GROUP);
						}
					}

					sendMsg(txtMsg);
				}
			} else if (Constants2.ActivitytoCameraActivity == requestCode) {
				// 视频选择
				ArrayList<Y_ImageTextViewData> videosAndPhotos = new ArrayList<Y_ImageTextViewData>();
				if (ResultSet.select_set != null
						&& ResultSet.select_set.size() > 0) {
					for (String strp : ResultSet.select_set) {
						Y_ImageTextViewData mData1 = new Y_ImageTextViewData();
						mData1.image_localpath = strp;
						mData1.type = 1;
						videosAndPhotos.add(mData1);
					}
					ResultSet.select_set = null;
				}
				String strp = "", strv = "";
				if (videosAndPhotos.size() > 0) {
					strp = videosAndPhotos.get(0).image_localpath;
					if (!StringUtils2.isNull(strp)) {
						// The video path is derived from the thumbnail path: ".../Thumbnail/v.jpg"
						// becomes ".../Video/v.mp4"; a path without both markers leaves it empty.
						if (strp.indexOf("Thumbnail") != -1
								&& strp.indexOf(".jpg") != -1) {
							strv = strp.replace("Thumbnail", "Video").replace(
									".jpg", ".mp4");
						}
					}
				}
				if (!StringUtils2.isNull(strp)) {// 单个视频发送
					if ("-999".equals(questionId)) {
						SIXmppMessage msg = mChat.sendVideoMessage(strp, strv,
								SIXmppThreadInfo.Type.GROUP);
						sendMsg(msg);
					} else {
						SIXmppMessage msg = mChat.sendQuestionVideoMessage(
								questionId, "5", strp, strv,
								SIXmppThreadInfo.Type.GROUP);
						sendMsg(msg);

					}

				}
			} else if (Constants2.ActivitytoMorePicActivity == requestCode) {
				// Each selected image whose file still exists is sent as its own message; missing
				// files are skipped, and both selection lists are cleared once afterwards.
				List<ImageItem> selectImageItemList = Fc_PicConstants.getSelectImageItemList();
				if (selectImageItemList != null
						&& selectImageItemList.size() > 0) {
					for (int i = 0; i < selectImageItemList.size(); i++) {
						ImageItem item = selectImageItemList.get(i);
						if (item != null
								&& !StringUtils2.isNull(item.imagePath)) {
							File file = new File(item.imagePath);
							if (file.exists()) {
								if ("-999".equals(questionId)) {
									SIXmppMessage msg = mChat
											.sendImageMessage(
													item.imagePath, SIXmppThreadInfo.Type.GROUP);
									sendMsg(msg);
								} else {
									SIXmppMessage msg = mChat
											.sendQuestionImageMessage(
													questionId, "3",
													item.imagePath, SIXmppThreadInfo.Type.GROUP);
									sendMsg(msg);
								}

							}
						}
					}
					PicConstants.selected_Pic_List.clear();
					Fc_PicConstants.selectlist.clear();
				}
			}
			else if (Constants2.ActivitytoFindExpertCirculationActivity == requestCode) {
				if (intent != null) {
					// Expert ids are joined with commas, so ["a","b","c"] becomes "a,b,c", then
					// sent to handleExpert with type "4".
					String expertIds = "";
					Bundle extras = intent.getExtras();
					ArrayList<String> expIds = extras.getStringArrayList("expertIds");
					for (String expertId : expIds) {
						if (expertIds == "") {
							expertIds = expertIds + expertId;
						} else {
							expertIds = expertIds + "," + expertId;
						}
					}
					handleExpert(group_id, "4", AccountData.getInstance().getBindphonenumber(),
							AccountData.getInstance().getBindUsername(),
							states,
							mNickNameString,
							expertIds, "");
				}

			}
			else if (Constants2.ActivityToAddMemberActivity == requestCode) {
				// After adding members the member list is queried again, which refreshes both
				// caches and the input bar.
				qryMemberListsInfo(group_id);
			} 
			
			else if (Constants2.ActivitytoQuestionForwardActivity == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					if (intent != null) {
						Bundle extras = intent.getExtras();
						ArrayList<String> expIds = extras.getStringArrayList("expertIds");
						String selectMemberType = extras.getString("selectMemberType");
						String dep_pro = extras.getString("dep_pro");
						String city_id = extras.getString("city_id");
						String pro_dep = extras.getString("pro_dep");
						String province = extras.getString("province");
						String parentType = extras.getString("parentType");
						String parentId = extras.getString("parentId");
						resreshbtn = extras.getBoolean("resreshbtn", false);
						if (resreshbtn) {
							inputBar.setVisibility(View.GONE);
						}
						// Authority "1" together with role "1" or "2" passes the selection to
						// QuestionCloseSuggestionActivity; every other case asks for a note in the
						// forward dialog.
						if ("1".equals(authStr)
								&& (rolelist.contains("1") || rolelist.contains("2"))) {
							Intent jumpInent = new Intent(IMGroupMessageListActivity.this, QuestionCloseSuggestionActivity.class);
							jumpInent.putExtra("selectMemberType", selectMemberType);
							jumpInent.putExtra("dep_pro", dep_pro);
							jumpInent.putExtra("city_id", city_id);
							jumpInent.putExtra("cr_no", queryQuestionData.create_phone_no);
							jumpInent.putExtra("question_id", queryQuestionData.question_id);
							jumpInent.putExtra("pro_dep", pro_dep);
							jumpInent.putExtra("province", province);
							jumpInent.putStringArrayListExtra("expertIds", expIds);
							startActivity(jumpInent);
							
							}
						else {
							questionForward(expIds, selectMemberType, dep_pro, city_id, pro_dep, province,
									parentId, parentType);
						}
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					toastToMessage("获取用户信息失败");
				}
			}else if (Constants2.ActivitytoQuestionCirculationActivity == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					if (intent != null) {
						Bundle extras = intent.getExtras();
						ArrayList<String> expIds = extras.getStringArrayList("expertIds");
						String selectMemberType = extras.getString("selectMemberType");
						String province = extras.getString("province");
						// Circulation uses operation "11"; member type "1" passes the first
						// selected id as receiving staff, and an empty or missing list sends
						// nothing.
						if (expIds != null && expIds.size() > 0) {
							if ("1".equals(selectMemberType)) {
								handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "11",
										expIds, selectMemberType, expIds.get(0),
										"", "", "", "",
										"", province,"","");
							}
						else {
							handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "11",
									expIds, selectMemberType, "",
									"", "", "", "",
									"", province,"","");
						}
						}
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					toastToMessage("获取用户信息失败");
				}
			}
			else if (Constants2.ActivitytoMessageAtMemberActivity == requestCode) {
				if (resultCode == Activity.RESULT_OK) {
					if (intent != null) {
						String expertIds = intent.getStringExtra("expertIds");
						// The display name is looked up in the "userinfo" cache that
						// SaveInviteMember keys by phone, first by id and then by the
						// "expertIds_phone" extra.
						HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
								.readObject("userinfo", MyApplication
										.getInstance());
						if (userinfo == null) {
							userinfo = new HashMap<String, String>();
						}
						String value = userinfo.get(expertIds);
						if (value == null || value.equals(""))
							value = userinfo.get(intent
									.getStringExtra("expertIds_phone"));
						inputBar.mEditText.requestFocus();
						if (!StringUtils2.isNull(inputBar.getText())) {
							LogUtils.e(
									"聊天草稿",
									"insertMessageDraft  group_id:" + group_id
											+ ",questionId:" + questionId
											+ ",phone:"
											+ AccountData.getInstance()
													.getRealPhone()
											+ ",message:" + inputBar.getText());
							// The name and a space are appended to the draft rather than the
							// visible text; onResume, which runs after this result, loads the
							// draft back into the bar.
							IMDataDB.getInstance().insertMessageDraft(
									group_id,
									questionId,
									AccountData.getInstance().getStaffId(),
									inputBar.getText() + value + " ");
						} else {

							IMDataDB.getInstance().insertMessageDraft(group_id,
									questionId,
									AccountData.getInstance().getStaffId(),
									value + " ");
						}

					}
				}
			}
			// 拍照或选图后进入图片处理界面
			if ((requestCode == 1 || requestCode == 2) && imgAbsoluteFilePath != null) {
				if (group_id != null && !group_id.equals("")) {
					Intent filterIntent = new Intent(this, ImageFilterActivity.class);
					filterIntent.putExtra("image_path", imgAbsoluteFilePath);
					filterIntent.putExtra("data", group_id);
					// The filtered image comes back with request code 3, which sends it.
					startActivityForResult(filterIntent, 3);
				}
			}

		}
		// 拍摄照片返回
		else if (123456 == resultCode) {
			String imgPath = intent.getStringExtra("path");// 压缩好的图片路径
			// An empty path or a file that no longer exists sends nothing.
			if (imgPath == null || StringUtils2.isNull(imgPath)
					|| !new File(imgPath).exists()) {
				;
			} else {
				SIXmppMessage msg = null;
				if ("-999".equals(questionId)) {
					msg = mChat.sendImageMessage(imgPath, SIXmppThreadInfo.Type.GROUP);
				} else {
					msg = mChat.sendQuestionImageMessage(questionId, "3",
							imgPath, SIXmppThreadInfo.Type.GROUP);
				}
				sendMsg(msg);
			}
		}
		// 拍视频返回
		else if (654321 == resultCode) {
			Y_ImageTextViewData iviewData = new Y_ImageTextViewData();
			String path_bitmap = intent.getStringExtra("bitmapPath");
			String path_video = intent.getStringExtra("videoPath");
			if (path_bitmap == null || StringUtils2.isNull(path_bitmap)
					|| !new File(path_bitmap).exists()) {
				;
			} else {
				SIXmppMessage msg = null;
				if ("-999".equals(questionId)) {
					msg = mChat.sendVideoMessage(path_bitmap, path_video, SIXmppThreadInfo.Type.GROUP);
				} else {
					msg = mChat.sendQuestionVideoMessage(questionId, "5",
							path_bitmap, path_video, SIXmppThreadInfo.Type.GROUP);
				}
				sendMsg(msg);
			}
		}
		// The message with the same id gets the returned status and unread count, and the search
		// stops at the first match.
		if (requestCode == REQUEST_CODE_REFRESH && resultCode == RESULT_CODE_REFRESH) {
			SIXmppMessage msg = (SIXmppMessage) intent.getSerializableExtra("msg");
			for (SIXmppMessage temp : msgs) {
				if (temp.getId().equals(msg.getId())) {
					temp.setStatus(msg.getStatus());
					temp.noread_count = msg.noread_count;
					break;
				}

			}
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		}
		
		// A returned shareBean is sent in the same "title#content#url" form as a share from the
		// knowledge panel.
		if (resultCode==8016) {
			HomeK_S_bean bean = (HomeK_S_bean)intent.getSerializableExtra("shareBean");
			String content = bean.getKnowledgeTitle()+"#"+bean.getKnowledgeContent()+"#"+bean.getKnowledgeUrl();
			SIXmppMessage sendMessage = ImCore.getInstance().getGroupChatManager()
					.createChat(group_id).sendKnowledgeMessage(SIXmppThreadInfo.Type.GROUP, questionId, content);
			sendMsg(sendMessage);
		}
	}

	/**
	 * Shows a note dialog before forwarding; an empty note falls back to the hint text, and
	 * confirming calls handlequestion with operation "1" and is_all_pro "0".
	 */
	private void questionForward(ArrayList<String> expIds,
			String selectMemberType, String dep_pro, String city_id,
			String pro_dep, String province, String parentId, String parentType) {
		View view = LayoutInflater.from(IMGroupMessageListActivity.this)
				.inflate(R.layout.question_action_dialog_view, null);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView question_banjie_tips = (TextView) view
				.findViewById(R.id.question_banjie_tips);// 提示
		final EditText et_input = (EditText) view
				.findViewById(R.id.et_question_input);
		et_input.setHint("请麻烦尽快处理！");
		String cityId = AccountData.getInstance().getCity_id();
		boolean dataIsQD = false;// 当前城市是否在抢单列表中
		// listdata is filled by QiangDangquestion on the worker thread; while it is still null,
		// the city counts as not listed and the plain tip is shown.
		if (listdata != null && listdata.size() > 0) {
			for (int i = 0; i < listdata.size(); i++) {
				if (cityId.equals(listdata.get(i).getGROUP_ID())) {
					dataIsQD = true;
				}
			}
		}
		question_banjie_tips.setText(Html.fromHtml("2".equals(selectMemberType) && "0".equals(pro_dep)
				&& dataIsQD
				&& (rolelist.contains("1") || rolelist.contains("2")) ?
				getResources().getString(R.string.smssdk_make_sure_qiangdan_advice)
				: getResources().getString(R.string.smssdk_make_sure_input_advice)));
		final CusDialog cusDialog = new CusDialog(IMGroupMessageListActivity.this, R.style.CustomProgressDialog);
		cusDialog.showDialog(view, 0, 0, 0, false);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = et_input.getText().toString().trim();
				if (StringUtils2.isNull(str)) {
					str = et_input.getHint().toString().trim();
				}
				int num = 0;
				try {
					num = Integer.parseInt(selectMemberType);
				} catch (Exception e) {
					LogUtils.e("数据采集异常：" + e.toString());
				}
				if (expIds != null && expIds.size() > 0) {
					// Member types "1" to "4" pass the first selected id as receiving staff, and
					// only types "2" to "4" also pass pro_dep; any other type passes an empty
					// receiver.
					if ("1".equals(selectMemberType)) {
						handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "1", expIds,
								selectMemberType, expIds.get(0),
								str, "0", dep_pro, city_id,
								"", province, parentId, parentType);
					} else if ("2".equals(selectMemberType) || "3".equals(selectMemberType)
							|| "4".equals(selectMemberType)
							) {
						handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "1", expIds,
								selectMemberType, expIds.get(0),
								str, "0", dep_pro, city_id,
								pro_dep, province, parentId, parentType);// 转抢单
					} else {
						handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "1", expIds,
								selectMemberType, "",
								str, "0", dep_pro, city_id,
								"", province, parentId, parentType);
					}
				}
				cusDialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling shows the input bar again, because a forward result may have hidden
				// it.
				inputBar.setVisibility(View.VISIBLE);
				cusDialog.dismiss();
			}
		});
	}

	/**
	 * @Description:发送消息并刷新列表
	 * @param msg
	 */
	public void sendMsg(SIXmppMessage msg) {
		// A system message whose text contains "type=42" does not add a row: it replaces content
		// type and text of the earlier message whose id IMUtil.getMsgId extracts, in msgs and in
		// ImData; every other message is appended to both.
		Constants2.isHistory = false;
		if  (SIXmppMessage.ContentType.TYPE_SYSTEM.equals(msg.getContentType()) && msg.getTextContent().contains("type=42")) {
			String parm = IMUtil.getMsgId(msg);
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i).getId().equals(parm)) {
					SIXmppMessage message = msgs.get(i);
					message.setContentType(msg.getContentType());
					message.setTextContent(msg.getTextContent());
					msgs.set(i, message);
				}
			}
			ImData.getInstance().updateMessageData(group_id, msg,parm);
		}else {
			ImData.getInstance().addMessageData(group_id, msg);
			msgs.add(msg);
		}
		mListView.scroll2Bottom();
		
		// REFRESH_LIST2 also rebuilds the input bar unless the state is "92", since a send may
		// change what the bar offers.
		mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; the screen only leaves when isMoreShow returns false, otherwise
		// the key does nothing more here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!inputBar.isMoreShow()) {
				backToMessageCenter();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Saves the draft and stops the audio player registered for the current audioPath; a
		// failure while stopping is ignored.
		Constants2.isHistory = true;
		getMessageDraft();
		if (!"".equals(IMMessageCommonListViewAdapter.audioPath)) {
			MiniIlbcPlayerView player = mAdapter.getAudioMap().get(
					IMMessageCommonListViewAdapter.audioPath);
			if (player != null) {
				try {
					player.stop();
				} catch (Exception e) {

				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mGroupManagerListener != null) {
				ImCore.getInstance().getGroupChatManager()
						.removeGroupManagerListener(mGroupManagerListener);
			}

			unregisterReceiver(mOnNotiReceiver);
			unregisterReceiver(mOnNotiReceiver2);
			IMNotification.getInstance().removeNewMessageNotication(group_id,
					"-999");
			ImCore.getInstance().getConnection()
					.removeReceivedMessageListener(this);
			ImCore.getInstance().getConnection().removeSendMessageListener(this);
			ImCore.getInstance().getGroupChatManager()
					.removeGroupManagerListener(this);
			ImCore.getInstance().getConnection()
					.removeIntercomManageListener(this);
			ImCore.getInstance().getConnection()
					.removeVideoConfListener(videoconfStatusBar);

			if (mListView != null) {
				mListView.releaseResources();
			}
			if (timeZoneReceiver != null) {
				unregisterReceiver(timeZoneReceiver);
			}
			MyApplication.getInstance().removeListener(
					"LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
			Constants2.timerRun=false;
			// Quitting the worker Looper lets the thread started in onCreate leave Looper.loop()
			// and end.
			if (workerLooper != null) {
				workerLooper.quit();
			}
			for (Iterator<View> it = downloadView.values().iterator(); it.hasNext();) {
				View v = it.next();
				if (v != null && v.getContext() == this) {
					it.remove();
				}
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	OnNotiReceiver mOnNotiReceiver;
	OnNotiReceiver mOnNotiReceiver2;

	/**
	 * Messages for other groups are dropped; a call arriving off the main thread is re-posted to
	 * mHandler and handled there, so msgs and the state fields change only on the UI thread.
	 */
	@Override
	public void receiveMessage(String groupid, SIXmppMessage msg) {
		LogUtils.e("文件", "IMGroupMessage receiveMessage:" + msg);
		if (msg == null ||groupid == null)
			return;
		if (!groupid.equals(group_id))
			return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			final String gid = groupid;
			final SIXmppMessage m = msg;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					receiveMessage(gid, m);
				}
			});
			return;
		}
		String textContent = msg.getTextContent();
		if (textContent != null && msg.getTextContent().indexOf(
						"@" + AccountData.getInstance().getBindUsername()) != -1) {
					mHandler.sendEmptyMessage(SHOW_AT_MESSAGE);
					atEditor.putBoolean(questionId, false);
					atEditor.commit();
				}
		IMNotification.getInstance().removeNewMessageNotication(group_id,
				"-999");
		// 处理显示
		String msgsubtype = "";
		// Subtype defaults to "" and type to "1001" when the message map lacks them.
		if (msg.getYiwenMap().containsKey("subtype")) {
			msgsubtype = msg.getYiwenMap().get("subtype");
		}
		String type ="1001";
		if (msg.getYiwenMap().containsKey("type")) {
			type = msg.getYiwenMap().get("type");
		}
		if ("".equals(msgsubtype)) {// 接收文本包含屏幕操作消息，需要处理一次
			String textmsg = msg.getTextContent();
			if (textmsg != null) {
				// Plain messages are split on "|||" into name=value fields; a roomJID whose part
				// before "@" contains "yiwen_1_" keeps the message out of the list, so
				// "hi|||roomJID=yiwen_1_5@x" is not shown.
				String[] textmsgs = textmsg.split("\\|\\|\\|");
				String roomid = "";
				if (textmsgs != null && textmsgs.length > 1) {
					for (int i = 1; i < textmsgs.length; i++) {
						String[] t = textmsgs[i].split("=");
						if (t != null && t.length == 2) {
							if (t[0].equals("roomJID"))
								roomid = t[1].split("@")[0];
						}
					}
				}
				if (roomid.indexOf("yiwen_1_") == -1)
					msgs.add(msg);
			} else {
				msgs.add(msg);
			}
		} else {

			msgs.add(msg);
		}

		// A "type=42" system message edits the earlier message with the extracted id and is then
		// removed again from msgs.
		if (SIXmppMessage.ContentType.TYPE_SYSTEM.equals(msg.getContentType()) && msg.getTextContent().contains("type=42")) {
			Constants2.isHistory = false;
			String parm = IMUtil.getMsgId(msg);
			SIXmppMessage record = new SIXmppMessage();
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i).getId().equals(parm)) {
					SIXmppMessage message = msgs.get(i);
					message.setContentType(msg.getContentType());
					message.setTextContent(msg.getTextContent());
					msgs.set(i, message);
				}
			}
			msgs.remove(msg);
		}
		boolean insert = false;
		
		// Subtype 51 carries a question state: chiefexpert replaces the handler, and the handler
		// is then kept as this user's staff id when it matches the IM username or staff id,
		// otherwise emptied.
		if ("51".equals(msgsubtype)) {
			String st = "";
			if (msg.getYiwenMap().containsKey("state")) {
				st = msg.getYiwenMap().get("state");
			}
			if (msg.getYiwenMap().containsKey("chiefexpert")) {// 有首席专家
				handler_phone = msg.getYiwenMap().get("chiefexpert");
			}
			String chiefHandler = handler_phone;
			// 当前专家是自己时记录工号，否则置空
			if (AccountData.getInstance().getIMUsername().equals(handler_phone) || AccountData.getInstance().getStaffId().equals(handler_phone)) {
				handler_phone = AccountData.getInstance().getStaffId();
			} else {
				handler_phone = "";
			}
			queryQuestionData.current_phone = handler_phone;
			
			if ("201".equals(st)) {
				hangUpStatus="1";
				apply_staff_id=handler_phone;
			}else if ("202".equals(st)) {
				hangUpStatus="2";
				apply_staff_id=handler_phone;
			}else if ("203".equals(st)) {
				hangUpStatus="0";
				apply_staff_id=handler_phone;
			}else if ("204".equals(st)) {
				hangUpStatus="3";
				apply_staff_id=handler_phone;
			}
			else if ("205".equals(st)) {
				hangUpStatus="0";
				apply_staff_id=handler_phone;
			}
			// 处理显示
			String newState = "1";
			if ("1".equals(st)) {
				// A chief expert id containing "dept_" turns state 1 into 6 and clears the handler.
				if (chiefHandler != null && chiefHandler.indexOf("dept_") != -1) {// 退单
					handler_phone = "";
					st = "6";
				}
				newState = st;
				// Otherwise state 1 with a handler other than this user is shown as 7, meaning the
				// question was passed to someone else.
				if (!"6".equals(st) && !handler_phone.equals(AccountData.getInstance().getStaffId())) {// 转单
					newState = "7";
				}
		    }else if ("2".equals(st)) {
		    	newState = "2";// 申请关单
		    }else if ("3".equals(st)) {
		    	newState = "3";// 已处理
		    }else if ("4".equals(st)) {
		    	questionType=3;// 流程
		    	newState = "4";
		    }else if ("5".equals(st)) {
		    	newState = "5";// 已关单
		    }else if ("92".equals(st)) {
		    	newState = "92";// 挂起
		    }else if ("94".equals(st)) {
		    	if (handler_phone.equals(AccountData.getInstance().getStaffId())) {
		    		questionType=2;// 升单
		    	}else {
		    		questionType=3;// 流程
		    	}
			}else if (!"98".equals(st)) {// 已评价(98)时保持默认状态
				newState = st;
			}
			
			// Hang-up states 201 to 205 and 101 to 103 rebuild the bar without changing states; a
			// new state other than 95, 91 or 100 is stored and rebuilds the bar; 92 always does.
			// Example: states "1", incoming "3" becomes states "3", and the bar is then hidden.
			if("201".equals(newState)||"202".equals(newState)||
					"203".equals(newState)||"204".equals(newState)||"205".equals(newState)||
					"101".equals(newState)||"102".equals(newState)||"103".equals(newState)){
				
				mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
			}else if (!"95".equals(newState) && !newState.equals("91") && !newState.equals("100") && !newState.equals(states)
					|| "92".equals(newState)) {
				states = newState;
				mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
			}else {
				insert = true;
			}

		} else if ("52".equals(msgsubtype) || "54".equals(msgsubtype)) {
			
			String st = states;
			if (msg.getYiwenMap().containsKey("state")) {
				st = msg.getYiwenMap().get("state");//结案状态下
			}
			// Subtype 52 marks the question evaluated with state "1", which hides the bar on
			// screens without a question; 54 clears the evaluation and adopts the sent state.
			if ("52".equals(msgsubtype)) {
				isevaluation = "1";
				states = "1";
			}else if ("54".equals(msgsubtype)) {
				isevaluation = "0";
				states = st;
			}
			if (msg.getYiwenMap().containsKey("chiefexpert")) {// 有首席专家
				handler_phone = msg.getYiwenMap().get("chiefexpert");
			}
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
			insert = true;
		}else if ("1".equals(msgsubtype) && "1002".equals(type)) {
			String newSt = states;
			if (msg.getYiwenMap().containsKey("state")) {
				newSt = msg.getYiwenMap().get("state");//结案状态下
			}
			
			// When the current state is "1" and the bound phone is not the handler, the new state
			// is forced to "6" whatever the message says.
			if (states.equals("1") && !AccountData.getInstance().getBindphonenumber().equals(handler_phone)) {
				newSt = "6";
			}
			//如果状态不同，更新状态并刷新输入条
			if (!newSt.equals(states)) {
				states = newSt;
				if (msg.getYiwenMap().containsKey("chiefexpert")) {// 有首席专家
					handler_phone = msg.getYiwenMap().get("chiefexpert");
				}
				mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
			} else {
				insert = true;
			}
		} else {
			insert = true;
		}
		// Messages that changed no state only refresh the list.
		if (insert)
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST, msg)
					.sendToTarget();

	}

	/**
	 * Copies time and status to the first message with the same id, compared ignoring case, then
	 * schedules one refresh.
	 */
	@Override
	public void statusChanged(SIXmppMessage msg) {
		try {
			for (SIXmppMessage gm : msgs) {
				if (msg.getId().equalsIgnoreCase(gm.getId())) {
					gm.setTime(msg.getTime());
					gm.setStatus(msg.getStatus());
					mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					break;
				}
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		
	}

	/**
	 * Every changed message is matched against every shown message, and one refresh follows the
	 * whole batch.
	 */
	@Override
	public void statusChanged(ArrayList<SIXmppMessage> changedMsgs) {
		try {
			for (SIXmppMessage gm : msgs) {
				for (SIXmppMessage msg : changedMsgs) {
					if (msg.getId().equalsIgnoreCase(gm.getId())) {
						gm.setTime(msg.getTime());
						gm.setStatus(msg.getStatus());
					}
				}
			}
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	@Override
	public void destoryIntercom(SIXmppThreadInfo groupInfo) {
		if (groupInfo.getUsername().equals(group_id)) {
			mHandler.sendEmptyMessage(HIDE_INTERCOM);
		}
	}

	@Override
	public void initIntercom(List<SIXmppThreadInfo> groups) {
		Message message = new Message();
		message.what = INIT_INTERCOM;
		message.obj = groups;
		mHandler.sendMessage(message);
	}

	/**
	 * Intercom messages for this group are appended to msgs and trigger a list and input bar
	 * refresh.
	 */
	@Override
	public void newIntercom(SIXmppThreadInfo groupInfo, SIXmppMessage msg) {

		if (groupInfo.getUsername().equals(group_id)) {
			mHandler.sendEmptyMessage(REFRESH_INTERCOM);
			msgs.add(msg);
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
		}
	}

	@Override
	public void updIntercomMems(SIXmppThreadInfo groupInfo) {
		if (groupInfo.getUsername().equals(group_id)) {
			mHandler.sendEmptyMessage(REFRESH_INTERCOM);
		}
	}

	@Override
	public void onGlobalLayout() {

		// The root view's height minus this layout's height is the space taken by the keyboard;
		// for example 1920 minus 1100 gives 820, over 100, so the list scrolls to the bottom.
		int heightDiff = rootLayout.getRootView().getHeight()
				- rootLayout.getHeight();
		if (heightDiff > 100 && lastHeightDiff != heightDiff) { // 如果键盘打开，则进行滚动
			mListView.scroll2Bottom();
			inputBar.isMoreShow();
		}
		// Remembering the last difference keeps the scroll from repeating on layout passes where
		// the keyboard height did not change.
		lastHeightDiff = heightDiff;
	}

	@Override
	public void headBitmapLoaded(String username, Bitmap headBitmap) {
		if (headBitmap != null)
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
	}

	@Override
	public void joinMember(String groupId, ArrayList<String> usernames) {
		if (groupId != null && groupId.equals(group_id))
			mHandler.sendEmptyMessage(REFRESH_DATA_ONLINE);
	}

	@Override
	public void joinNewGroup(SIXmppGroupInfo group) {
		if (group.getGroupid() != null && group.getGroupid().equals(group_id))
			mHandler.sendEmptyMessage(REFRESH_DATA_ONLINE);
	}

	/**
	 * Any leave event for this group closes the screen; memberid is not checked.
	 */
	@Override
	public void leaveGroup(String groupid, String memberid) {
		if (groupid != null && group_id.equals(groupid)) {
			finish();
		}
	}

	@Override
	public void updRoleType(String groupid, String memberid, SIXmppGroupInfo.RoleType role) {

	}

	@Override
	public void updGroupName(String groupid, String name) {
		if (groupid != null && groupid.equals(group_id)) {
		}
	}

	/**
	 * After a sync, REFRESH_MESSAGE_LIST_FOR_SYN clears msgs and reloads it through the list view.
	 */
	@Override
	public void onUpdateListview() {
		mHandler.sendEmptyMessage(REFRESH_MESSAGE_LIST_FOR_SYN);
	}

	/**
	 * Created as a field while the activity is built on the UI thread, so every message posted to
	 * it runs there, including those sent from network callbacks and the worker thread.
	 */
	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_RELASH_TITLE:
				if (!StringUtils2.isNull(questionId) && !questionId.equals("-999")) {
					title.setRightImg(R.drawable.y_more_down);
				}
				break;
			case QIANGDAN_SUCCESS:
				break;
			case NEW_QUERY_GROUP_MSG_SUCCESS:
				ArrayList<MessageForTxtFile> list = (ArrayList<MessageForTxtFile>) msg.obj;
				ArrayList<MessageForTxtFile> del_dup_list = messageDeal(list);
				insertMsgOnline(del_dup_list);
				break;
				
			case QIANGDANG_FAIL:
				break;
			case HIDE_INTERCOM:
				break;
			case INIT_INTERCOM:
				
				break;
			case REFRESH_INTERCOM:
				break;
			case IM_MEAASGE_CIRCLE_CLOSE:
				im_message_circle.setVisibility(View.GONE);
				break;
			case RECEIVE_MESSAGE_OR_REFRESH_LIST2:
				mListView.refresh();
				// State "92" only refreshes the list, leaving the input bar as it is.
				if (!"92".equals(states)) {
					initInputBar();
					LogUtils.e("app", "Im界面操作退单刷新");
				}
				break;
				
			case RECEIVE_MESSAGE_OR_REFRESH_LIST:
				mListView.refresh();
				break;
			case REFRESH_NAME:

				break;
			case QUERY_GROUP_MSG_SUCCESS:
				break;
			case QUERY_GROUP_MSG_FAIL:
				break;
			case REFRESH_MESSAGE_LIST_FOR_SYN:
				// msgs is cleared in place, and setInfo reloads the list for the same group and
				// question into it.
				msgs.clear();
				mListView.setInfo(group_id,questionId, msgs, mHandler);
				break;
			case REFRESH_DATA_ONLINE:
				qryMemberListsInfo(group_id);
				break;
			// MSG_INIT_ADAPTER builds the adapter over the shared msgs list, so sendMsg and
			// receiveMessage change the adapter's data directly. mHandler is passed to mListView in
			// initListView.
			case IMMessageListView.MSG_INIT_ADAPTER:// 初始化消息列表适配器
				mAdapter = new IMMessageCommonListViewAdapter(mContext, group_id, mNickNameString, msgs,
						threadType, inputBar, IMGroupMessageListActivity.this);
				mAdapter.setInputBar(inputBar);
				mListView.setAdapter(mAdapter);
				mListView.setOnTouchListener(new IMMessageListViewOnTouchListener(inputBar));
				break;
			case QUERY_Member_LIST_SUCCESS:
				deparLocalGroup = (ArrayList<MemberListData>) msg.obj;
				// The member list is cached under the group key and as a phone-to-name map;
				// SaveMemberList also rebuilds the input bar.
				SaveMemberList(deparLocalGroup, group_id);
				SaveInviteMember(deparLocalGroup);
				break;
			case QUERY_Member_LIST_FAIL:
				String str = (msg.obj == null) ? "" : msg.obj.toString();
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
				break;
				
			case SHOW_AT_MESSAGE:
				showAtInfo();
				break;
			case FIND_EXPERT_CIRCULATION_SUCCESS:
				toastToMessage(R.string.findexpert_circulation_success);
				break;
			case FIND_EXPERT_CIRCULATION_FAIL:
				toastToMessage(R.string.findexpert_circulation_fail);
				break;
			case QUESTION_FORWARD_SUCCESS://问题转专家
				inputBar.setVisibility(View.VISIBLE);
				String subtype = (String)msg.obj;
				// Operation "11" was a circulation and anything else a forward; either way the
				// input bar is shown again.
				if (subtype.equals("11")) {
					toastToMessage(R.string.circulation_question_success);
				}else {
					toastToMessage(R.string.forward_question_success);
					
				}
				break;
			case QUESTION_FORWARD_FAIL:
				String failMessage = (String)msg.obj;
				toastToMessage(failMessage);
				break;
			case MSG_RESET_FILE_DOWNLOADED:
				View loadedImageView = (View) msg.obj;
				if (loadedImageView != null) {
					HorizontalProgressBarWithNumber mProgressBar = (HorizontalProgressBarWithNumber) loadedImageView
							.findViewById(R.id.id_progressbar);
					// 隐藏进度条
					mProgressBar.setVisibility(View.GONE);
					TextView tv_degree = (TextView) loadedImageView
							.findViewById(R.id.tv_degree);
					tv_degree.setText("已下载");

				}
				break;
			case MSG_RECEIVE_FILE_ERROR:
				View errorImageView = (View) msg.obj;
				if (errorImageView != null) {
					HorizontalProgressBarWithNumber mProgressBar = (HorizontalProgressBarWithNumber) errorImageView
							.findViewById(R.id.id_progressbar);
					// 隐藏进度条
					mProgressBar.setVisibility(View.GONE);
					TextView tv_degree = (TextView) errorImageView
							.findViewById(R.id.tv_degree);
					tv_degree.setText("下载失败");
				}
				break;
			case MSG_RECEIVE_FILE_DOWNLOADING:// 显示进度条
				View mView = (View) msg.obj;
				if (null != mView) {
					HorizontalProgressBarWithNumber mProgressBar = (HorizontalProgressBarWithNumber) mView
							.findViewById(R.id.id_progressbar);
					TextView tv_degree = (TextView) mView
							.findViewById(R.id.tv_degree);
					mProgressBar.setVisibility(View.VISIBLE);
					tv_degree.setText("正在下载");
					mProgressBar.setProgress(msg.arg1);
				}
				break;
			case READ_QUESTION_FAIL: {
				InfoToast infoToast = InfoToast.getInstance();
				infoToast.makeText(mContext,
						getString(R.string.readed_fail), Gravity.CENTER, 0,
						0, Toast.LENGTH_SHORT);
				break;
			}
			case READ_QUESTION_SUCCESS: {
				InfoToast infoToast = InfoToast.getInstance();
				infoToast.makeText(mContext,getString(R.string.readed_success), Gravity.CENTER, 0,0, Toast.LENGTH_SHORT);
				// The result ActivitytoQuestionReadedActivity is returned to the caller after a successful read.
				setResult(Constants2.ActivitytoQuestionReadedActivity);
				finish();
				break;
			}
			}
		}
	}

	@Override
	public void queryMember(String groupid) {
		
	}

	@Override
	public void removeMember(String groupid, String username) {
		
	}

	@Override
	public void viewMessage(String groupid, ArrayList<SIXmppMessage> msgs) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mHandler.sendEmptyMessage(IM_MEAASGE_CIRCLE_CLOSE);
		return super.onTouchEvent(event);
	}

	/**
	 * Wraps handlequestion of NetInterfaceWithUI_YiWen, which also takes two empty strings before
	 * province; status "0" posts QUESTION_FORWARD_SUCCESS with the operation code as obj, and any
	 * other status posts the server message.
	 */
	private void handlequestion(String question_id, String cr_no, String question_operation,
			ArrayList<String> expIds, String selectMemberType, String reciving_staff_id,
			String question_note, String is_all_pro, String dep_pro,
			String city_id, String pro_dep, String province, String parentId,String parentType){
		try {
			new NetInterfaceWithUI_YiWen(IMGroupMessageListActivity.this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message msg = new Message();
						msg.obj = question_operation;
						msg.what = QUESTION_FORWARD_SUCCESS;
						mHandler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.obj = data.getMessage();
						msg.what = QUESTION_FORWARD_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			}).handlequestion(question_id, cr_no, question_operation,
					expIds, selectMemberType, reciving_staff_id,
					question_note, is_all_pro, dep_pro,
					city_id, pro_dep, "", "", province,parentId,parentType);
		} catch (Exception e1) {
			e1.getStackTrace();
		}

	}
	
	/**
	 * Status "0" posts the circulation success toast, and any other status posts the failure
	 * toast.
	 */
	private void handleExpert(String groupId,String type,String phone,String username,String state,String nickname,
			String experts, String rmk) {
		try {
			new NetInterfaceWithUI_YiWen(IMGroupMessageListActivity.this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message message = Message.obtain();
						message.what = FIND_EXPERT_CIRCULATION_SUCCESS;
						mHandler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = FIND_EXPERT_CIRCULATION_FAIL;
						mHandler.sendMessage(message);
					}
				}
			}).handleExpert(groupId, type, phone, username, state, nickname, experts, rmk);
		} catch (Exception e1) {
			e1.getStackTrace();
		}
		
	}
	/**
	 * Applies the current state to the bean and the bar with the same visibility rules as
	 * onCreate; on screens without a question, the first member in group info becomes the expert
	 * id when any exists.
	 */
	private void initInputBar(){
		mImInputBean.setStates(states);
		mImInputBean.setHandler_phone(handler_phone);
		mImInputBean.setCurrent_phone(queryQuestionData.current_phone);
		if (!TextUtils.isEmpty(questionId)
				&& !questionId.equals("-999")) {
			if ("3".equals(states) || "5".equals(states)
					||questionType == 4
					|| "2".equals(states)
					||"1001".equals(states)) {
				inputBar.setVisibility(View.GONE);
			} else {


				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn, mImInputBean,
						states,hangUpStatus,apply_staff_id, false);
				inputBar.setImInputClickCallBack(this);
				inputBar.moreBtnBar.setCreate_no(queryQuestionData.create_phone_no);
				inputBar.moreBtnBar.setCreate_no(queryQuestionData.create_no);
				inputBar.moreBtnBar.setExpertID(StringUtils2.isNull(handler_phone) ? group_id : handler_phone);
				inputBar.setFaceGroupLister(new GridViewFaceAdapter.FaceGroupLister() {
					@Override
					public void faceSendResult() {
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				});
			}
		
		} else{
			if ("1".equals(isevaluation)) {
				inputBar.setVisibility(View.GONE);
			} else if (shortflow_channel.equals(mChannel)
					&& ("3".equals(states) || "4".equals(states))) {
				inputBar.setVisibility(View.GONE);
			}
			else {
				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn, mImInputBean,
						states,hangUpStatus,apply_staff_id, false);
				inputBar.setImInputClickCallBack(this);
				// 设置输入条内部读取专家ID和群
				expertID = StringUtils2.isNull(expertID) ? group_id : expertID;
				if (mGroupInfo != null && mGroupInfo.getMembers().size() > 0) {
					expertID = mGroupInfo.getMembers().get(0);
				}
				inputBar.moreBtnBar.setExpertID(expertID);
				inputBar.setFaceGroupLister(new GridViewFaceAdapter.FaceGroupLister() {
					@Override
					public void faceSendResult() {
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				});
			}
		}
	}
	
	private TopAtMessagePopupWindow topAtMsgPopupWindow; // 标题头部，接收是否有人@你的消息
	/*
	 * 显示@信息
	 */
	private void showAtInfo() {
		String msgId = atShardPreferences.getString(group_id, "");
		String atmsgi = atShardPreferences.getString(AccountData.getInstance().getBindUsername()+questionId, "");
		String nickName = "";
		if (!StringUtils2.isNull(msgId)) {
			for (SIXmppMessage msgt : msgs) {
				if (msgId.equals(msgt.getId())) {
					if (!TextUtils.isEmpty(atmsgi) && atmsgi.equals("1")) {
						IMMemberListData mcd = (IMMemberListData) FriendCircleCacheUtil
								.readObject(SynUserOrgService.memberkey  + "_" + group_id, MyApplication.getInstance());
						if (mcd == null) {
						} else {
							for (int i = 0; i < mcd.getMemberListDatas().size(); i++) {
								if (mcd.getMemberListDatas().get(i).REAL_PHONE_NO.equals(msgt.getFrom())) {
									nickName = mcd.getMemberListDatas().get(i).LOGIN_NAME;
								}
							}
						}
					if (topCenterPopupWindow != null) {
						if (topCenterPopupWindow.isShowing()) {
							if (isshow) {
								topCenterPopupWindow.dismiss();
							}
						}
					}
					// An existing @ popup is dismissed and replaced, so at most one is open, 74 dp
					// from the top.
					if (topAtMsgPopupWindow == null) {
						topAtMsgPopupWindow = new TopAtMessagePopupWindow(IMGroupMessageListActivity.this, 
								msgt, common_title_IV_center, mListView, atEditor, group_id, nickName);
						View parent = LayoutInflater.from(IMGroupMessageListActivity.this)
								.inflate(R.layout.y_top_atmsg_popwindow, null);
						topAtMsgPopupWindow.showAtLocation(parent,
								Gravity.TOP, 0,
								ImageUtil.convertDipToPx(this, 74));
					} else {
						topAtMsgPopupWindow.dismiss();
						topAtMsgPopupWindow = null;
						topAtMsgPopupWindow = new TopAtMessagePopupWindow(IMGroupMessageListActivity.this, 
								msgt, common_title_IV_center, mListView, atEditor, group_id, nickName);
						View parent = LayoutInflater.from(IMGroupMessageListActivity.this)
								.inflate(R.layout.y_top_atmsg_popwindow, null);
						topAtMsgPopupWindow.showAtLocation(parent,
								Gravity.TOP, 0,
								ImageUtil.convertDipToPx(this, 74));
					}
				}
				}
			}
		}
	}
	@Override
	public void getDismissStatus() {
		isshow = false;
	}

	/**
	 * Menu items are told apart by their text, so a change to these strings has to match the texts
	 * the input bar shows.
	 */
	@Override
	public void onImItemClick(int position, String itemText, ImInputBean imInputBean) {
		if (getString(R.string.im_hangup).equals(itemText)) {
			Intent intent = new Intent(mContext, HangUpRaiseActivity.class);
			intent.putExtra("question_id", queryQuestionData.question_id);
			startActivity(intent);
		} else if(getString(R.string.im_hangup_cancle).equals(itemText)){
			DialogUtils.showTwoTipDialog(mContext, "是否取消挂起？", "取消", "确定", false, new AlertDialogListener() {

				@Override
				public void rightClick() {
					loadremoveHandupData(queryQuestionData.question_id);
				}

				@Override
				public void leftClick() {
				}
			});
		} else if(getString(R.string.im_hangup_audit).equals(itemText)){
			Intent intent = new Intent(mContext, QHangUpAuditActivity.class);
			intent.putExtra("questionData", queryQuestionData);
			startActivity(intent);
		}
		else if("结案".equals(itemText)){
			Intent jumpIntent = new Intent(this, EvaluationActivity.class);
			jumpIntent.putExtra("questionData", queryQuestionData);
			startActivityForResult(jumpIntent, Constants2.EVALUATION_REQUEST);
		} else if("问题传阅".equals(itemText)){
			if(question_channel.equals(mChannel)){
				Intent intent = new Intent(IMGroupMessageListActivity.this, SelectExpertOrgTreeActivity.class);
				intent.putExtra("previewPage", "ChuanYue");// 来自哪个界面
				intent.putExtra("TitleName", "问题传阅");
				intent.putExtra("SelectNum", 100);// 是否限制显示选中的专家数量
				intent.putExtra("SelectMode", 0);// 前端选择模式 0为多选
				intent.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
				intent.putExtra("DataType", 2);// 数据源类型=1：组织树；=2：请求接口
				intent.putExtra("cr_user", queryQuestionData.create_phone_no);
				intent.putExtra("GroupId", group_id);
				startActivityForResult(intent, Constants2.ActivitytoQuestionCirculationActivity);
			}
		} else if("已阅".equals(itemText)){
			readQuestion();
		} else if("搜索".equals(itemText)){
			Intent intent = new Intent();
			intent.setClass(IMGroupMessageListActivity.this, HomeKnowledgeSearchActivity.class);
			// Search starts with request code 111; a picked item comes back through the shareBean
			// result handled in onActivityResult.
			startActivityForResult(intent, 111);
		}
	}

	/**
	 * The token, staff id and question id are serialised, AES-encrypted with
	 * Api.AESContactPassword and sent inside an envelope with easkEncryptType "2" and
	 * easkEncryptData.
	 */
	private void loadremoveHandupData(String question_id) {
		RequestParams params = new RequestParams(this);
		JSONObject json = new JSONObject();
		json.put("token", AccountData.getInstance().getSessionId());
		json.put("staff_id", AccountData.getInstance().getStaffId());
		json.put("question_id",question_id);
		String data = json.toString();
		JSONObject jsons = new JSONObject();
		jsons.put("easkEncryptType", "2");
		jsons.put("easkEncryptData", AESEncrypt.encrypt(data,Api.AESContactPassword));
		params.applicationJson(jsons);
		HttpRequest.post(Api.Expert_removeHandup, params, new BaseHttpRequestCallback<SimpleBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载", true);
			}

			@Override
			public void onSuccess(SimpleBean bean) {
				super.onSuccess(bean);
				if(null != bean){
					if ("0".equals(bean.getSTATUS())) {
						toastToMessage("取消挂起成功");
					}else {
						toastToMessage(bean.getDESC());
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				LogUtils.e("loadPauseServiceAduit", strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressDialog();
			}
		});
	}
	/**
	 * A successful read posts READ_QUESTION_SUCCESS, which sets the result and closes the screen;
	 * any other status posts the failure toast.
	 */
	private void readQuestion(){
		try {
			new NetInterfaceWithUI_YiWen(this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message message = Message.obtain();
						message.what = READ_QUESTION_SUCCESS;
						mHandler.sendMessage(message);
					}else {
						mHandler.obtainMessage(READ_QUESTION_FAIL)
						.sendToTarget();
					}
				}
			}).readQuestion(questionId);
		} catch (Exception e1) {
			e1.getStackTrace();
		}
	
	}
	
	public void hideKnowledge(){
		inputBar.setText("");
	}
	
	//聊天记录处理。有重复的去重。
	private ArrayList<MessageForTxtFile> messageDeal(ArrayList<MessageForTxtFile> msgs){
		Map<String,MessageForTxtFile> map = new HashMap<String,MessageForTxtFile>();
		if (msgs != null) {
			for (MessageForTxtFile msg : msgs) {
				map.put(msg.getMessageId(), msg);
			}
			msgs = new ArrayList<MessageForTxtFile>(map.values());
		}
			
		return msgs;
	}
	
	public Activity getInstance() {
		return this;
	}
	
	/**
	 * Reads "ACTION|name|total|current" and ignores names without a registered row. A finished
	 * download marks the row and removes it; in progress, the percentage is current/total*100
	 * truncated, so 512 of 2048 gives 25.
	 */
	@Override
	public void finishNoti(String notiName) {
		String[] notis = notiName.split("\\|");
		Message msg = mHandler.obtainMessage();
		if (downloadView.containsKey(notis[1])) {
			if ("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(notis[0])) {// 数据包下载成功
				msg.what = MSG_RESET_FILE_DOWNLOADED;
				msg.obj = downloadView.get(notis[1]);
				mHandler.sendMessage(msg);
				downloadView.remove(notis[1]);

			} else if ("ONCON_DOWNLOADING_FILE"
					.equalsIgnoreCase(notis[0])) {// 正在下载
				msg.what = MSG_RECEIVE_FILE_DOWNLOADING;
				msg.obj = downloadView.get(notis[1]);
				float cu = Float.parseFloat(notis[3]);
				float total = Float.parseFloat(notis[2]);
				msg.arg1 = (int) (cu / total * 100);
				try {
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					downloadView.remove(notis[1]);
					mHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
				}
			}

		}

	}

	/**
	 * Only the first view registered for a file name is kept, and later views for the same name
	 * are ignored until the entry is removed.
	 */
	@Override
	public void showFileDownLoadProgress(View loadImageView,
			String loadImageName) {
		if (!downloadView.containsKey(loadImageName)) {
			downloadView.put(loadImageName, loadImageView);
		}

	}
	
	//抢单
	private ArrayList<QiangDangData> listdata;
	/**
	 * Runs on the worker thread; the callback stores the list in listdata, which questionForward
	 * reads to pick the tip text.
	 */
	private void QiangDangquestion() {
		try {
			new NetInterfaceWithUI_YiWen(this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						listdata = ((ArrayList<QiangDangData>) data.getObj());
						if (listdata == null) {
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
		} catch (Exception e1) {
			e1.getStackTrace();
		}
	}
	/**
	 * On status "0" the returned authority code is stored in authStr, and any other status leaves
	 * it unchanged.
	 */
	private void QryQue_classify() {
		try {
			new NetInterfaceWithUI_YiWen(this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					Message message = Message.obtain();
					if ("0".equals(data.getStatus())) {
						authStr = (String)(data.getObj());
						
					} 
				}
			}).queryCityAuthority("question_classify");
		} catch (Exception e1) {
			e1.getStackTrace();
		}

	}
	/**
	 * Requests this group's messages from a fixed start timestamp up to DateUtil.getDateString();
	 * success posts the list for dedup and insertion, failure a message text.
	 */
	public void setMsgOnline() {
		try {
			new NetInterfaceWithUI_YiWen(this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message msg = Message.obtain();
						msg.what = NEW_QUERY_GROUP_MSG_SUCCESS;
						msg.obj = data.getObj();
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.obj = StringUtils2.isNull(data.getMessage()) ? "网络异常，请稍后再试" : data.getMessage();
						msg.what = QUERY_GROUP_MSG_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			}).qryPutCharRoom(group_id, "20150101000000", DateUtil.getDateString());
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Inserts the synced messages; completion posts REFRESH_MESSAGE_LIST_FOR_SYN to reload msgs,
	 * and either failure callback posts QUERY_GROUP_MSG_FAIL.
	 */
	public void insertMsgOnline(ArrayList<MessageForTxtFile> msgList) {
		SyncMsgController syncmsgController = new SyncMsgController(
				IMGroupMessageListActivity.this, new SyncMsgController.SyncMsgIsOverInterface() {
					@Override
					public void finish(HashMap<String, SIXmppMessage> hashmap) {
						Message msg = new Message();
						msg.what = REFRESH_MESSAGE_LIST_FOR_SYN;
						msg.obj = hashmap;
						mHandler.sendMessage(msg);
					}

					@Override
					public void fails() {
						mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
					}

					@Override
					public void error() {
						mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
					}
				});
		syncmsgController.insertUserMsg(msgList);
	}
	/**
	 * 查询群成员列表
	 * 
	 * @param groupid 群组id
	 */
	private void qryMemberListsInfo(String groupid) {
		try {
			new NetInterfaceWithUI_YiWen(this, 
					new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message msg = Message.obtain();
						msg.what = QUERY_Member_LIST_SUCCESS;
						msg.obj = data.getObj();
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.obj = StringUtils2.isNull(data.getMessage()) ? "网络异常，请稍后再试" : data.getMessage();
						msg.what = QUERY_Member_LIST_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			}).qryMemberListsInfo(groupid);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	/**
	 * The old cache entry under memberkey_groupId is removed before the new list is saved; the
	 * title member popup and showAtInfo read this entry.
	 */
	private void SaveMemberList(List<MemberListData> deparLocalGroup, String groupId) {
		String memberkey = SynUserOrgService.memberkey  + "_" + groupId;
		FriendCircleCacheUtil.removeDataCache(memberkey,
				MyApplication.getInstance());
		final IMMemberListData mcd = new IMMemberListData();
		mcd.setCacheKey(memberkey);
		mcd.setMemberListDatas(deparLocalGroup);
		FriendCircleCacheUtil.saveObject(mcd, memberkey,
				MyApplication.getInstance());

		initInputBar();
	}

	/**
	 * Maps each member's PHONE to LOGIN_NAME, with a later duplicate phone replacing an earlier
	 * one, and replaces the shared "userinfo" cache read by the @ member result.
	 */
	private void SaveInviteMember(List<MemberListData> deparLocalGroup) {

		HashMap<String, String> selected_names = new HashMap<String, String>();
		if (deparLocalGroup != null) {
			for (int i = 0; i < deparLocalGroup.size(); i++) {
				MemberListData info = deparLocalGroup.get(i);
				selected_names.put(info.PHONE, info.LOGIN_NAME);
			}
		}
		FriendCircleCacheUtil.removeDataCache("userinfo",
				MyApplication.getInstance());
		FriendCircleCacheUtil.saveObject(selected_names, "userinfo",
				MyApplication.getInstance());
	
	}
}
