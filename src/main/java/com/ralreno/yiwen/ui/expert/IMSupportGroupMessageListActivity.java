/*
 * Shows one group chat thread: a question group, or a fan group when questionId falls back to
 * "-999". The code sends text, media, files and knowledge cards, and keeps the bottom input bar in
 * step with the question's workflow state. onCreate reads the launch extras first, then builds the
 * input bar, registers the IM and broadcast listeners and starts async queries whose callbacks
 * post to UIHandler. IM callbacks, network results and broadcasts all become handler messages, so
 * the list view, adapter and input bar are only touched on the main thread. The msgs list is
 * shared by the list view, adapter and input bar. The fields states, handler_phone, hangUpStatus
 * and isevaluation are rewritten by incoming status messages and then read by initInputBar.
 */
package com.ralreno.yiwen.ui.expert;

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
import java.util.regex.Pattern;

/**
 * 群聊消息界面
 */
public class IMSupportGroupMessageListActivity extends BaseActivity implements ImInputClickCallBack,
		ViewTreeObserver.OnGlobalLayoutListener, SIXmppSendMessageListener, SIXmppReceiveMessageListener,
		SIXmppIntercomManageListener, HeadBitmapData.LoadHeadBitmapCallback, SIXmppGroupManagerListener,
		UpdateListviewAfterSyncMessageListener, TopListPopupWindow.DismissListener,
		IMMessageCommonListViewAdapter.FileDownLoadedListener {
	/**
	 * The same list instance is handed to the input bar, to the list view in initListView and to
	 * the adapter in MSG_INIT_ADAPTER. receiveMessage and sendMsg append to it in place, and
	 * REFRESH_MESSAGE_LIST_FOR_SYN clears it in place, so every holder keeps seeing one list.
	 * Replacing the reference would leave those holders reading a stale list.
	 */
	private ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
	private String mNickNameString = "";
	private IMMessageListView mListView;
	/**
	 * Static, so the map outlives a single activity instance and is shared by all of them. Keys
	 * are message ids and values are the rows showing download progress. showFileDownLoadProgress
	 * fills it, finishNoti reads it and removes finished entries, and onDestroy drops any view
	 * whose context is the activity being destroyed.
	 */
	static HashMap<String, View> downloadView = new HashMap<String, View>();
	OnNotiReceiver mOnNotiReceiver; // 文件下载完成广播
	OnNotiReceiver mOnNotiReceiver2; // 文件下载进度广播
	private IMMessageCommonListViewAdapter mAdapter;
	/**
	 * Workflow status code of the question as a string. It starts from the "states" extra and may
	 * be reassigned by receiveMessage. The "2", "3", "5" and "1001" values, or questionType 4,
	 * hide the input bar in a question group. "92" stops RECEIVE_MESSAGE_OR_REFRESH_LIST2 from
	 * rebuilding the bar.
	 */
	private String states = "";
	/**
	 * Defaults to 0 when the extra is missing. Only the value 2 turns on the knowledge search
	 * panel. The value 4 hides the input bar for question groups. receiveMessage sets 3 on status
	 * "4", and on "94" it sets 2 or 3 depending on whether the current user is the handler.
	 */
	private int questionType;
	/**
	 * The default is overwritten by getDatas and may become null. Because the checks use
	 * "1".equals(isevaluation), a null value simply counts as not evaluated. Subtype 52 sets it to
	 * "1" and subtype 54 sets it back to "0".
	 */
	private String isevaluation = "0";
	private String expertID;
	private String expertName;
	private ContactController mContactController;
	private IMMessageInputBar inputBar;
	private IMMessageVideoConfStatusBar videoconfStatusBar;
	private RelativeLayout rootLayout;
	private String handler_phone = "";
	private SIXmppGroupChat mChat;
	private MySIXmppGroupInfo mGroupInfo;
	private String mSid;
	private NetInterface ni;
	private String mChannel = "";
	/**
	 * Height difference seen in the previous onGlobalLayout call. It is compared with the new one,
	 * so the list scrolls to the bottom once per keyboard height change and not on every layout
	 * pass.
	 */
	private int lastHeightDiff = 0;
	private LinearLayout common_title_ll_center;
	private TitleView title;
	private String is_upgrade = "";
	public QueryQuestionData queryQuestionData; // 存储问题信息
	private RelativeLayout im_message_circle; // 朋友圈功能弹出框
	private LinearLayout im_message_circle_post; // 朋友圈-发帖
	private LinearLayout im_message_circle_space; // 朋友圈-我的空间
	private LinearLayout im_message_circle_share; // 朋友圈-分享
	private ImageView common_title_IV_center;
	boolean resreshbtn = false;
	private String questionId = "";// 问题id，无问题时为-999
	private String opr_type = "";
	private String authStr = "";
	private boolean isshow = false;
	private TopLinearLayoutPopupWindow topPopupWindow;
	private TopListPopupWindow topCenterPopupWindow;
	private TopAtMessagePopupWindow topAtMsgPopupWindow;
	/**
	 * Role codes of the logged-in account. Containing "1" or "2" decides the forward tip text and
	 * whether a forward goes through the suggestion screen first.
	 */
	ArrayList<String> rolelist = null;
	/**
	 * Makes the online-message sync and the @ prompt in onWindowFocusChanged run only on the first
	 * focus gain of this instance.
	 */
	private boolean isFirstLoading = true;
	/**
	 * The first store holds one boolean per group id that decides whether online messages are
	 * synced. The second ("MSG_GROUP_AT_INFO") holds the id of the latest @ message per group,
	 * plus flags keyed by questionId and by bound username + questionId, which showAtInfo reads.
	 */
	private SharedPreferences shardPreferences, atShardPreferences;
	private SharedPreferences.Editor atEditor;
	private List<MemberListData> deparLocalGroup;
	private String role_type = "";
	String group_id = "";
	/**
	 * Both hang-up fields are replaced by intent extras in getDatas and are passed to
	 * inputBar.setInfo. Status messages 201 to 205 rewrite them. For example, 201 makes
	 * hangUpStatus "1", 204 makes it "3", and 203 or 205 make it "0".
	 */
	private String apply_staff_id = "0";
	private String hangUpStatus = "0";// 0 未挂起
	private LinearLayout imLinearlayout;
	private PullToRefreshListView pullToRefreshListView;
	private HomeKnowledgeSearchAdapter knowledgeSearchAdapter;
	private List<HomeK_S_bean> list = new ArrayList<HomeK_S_bean>();
	/**
	 * Paging for the knowledge search. A pull-down resets hurryPageNo to 1 and a pull-up
	 * increments it. Page 1 results replace the list, while later pages are appended.
	 */
	private int hurryPageSize = 5;
	private int hurryPageNo = 1;
	/**
	 * Captured once in onCreate and then mutated in place. lp.height sizes the knowledge panel (0
	 * collapses it), and imLp.weight lets the message list fill what remains.
	 */
	private RelativeLayout.LayoutParams rlp;
	private LinearLayout.LayoutParams lp;
    private LinearLayout.LayoutParams imLp;
	private HttpCycleContext httpCycleContext;
	/**
	 * Search id from the last knowledge response that carried a non-empty one. methodRecordKnow
	 * sends it with each click record.
	 */
	private String kn_id = "";

	/**
	 * Debounce for the knowledge search. textNotNull cancels any pending what=0 message and
	 * re-posts it 2000 ms later, so only the last keystroke's timer fires. The text is read when
	 * the timer fires, not when it was scheduled. For example, edits at 0 s, 1 s and 1.5 s give a
	 * single query at 3.5 s with the text as it is then.
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!StringUtils.isEmpty(inputBar.getText())) {
				actionGetKnowledge(inputBar.getText());
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_im_message);
		threadType = IMThreadData.Type.GROUP;
		mContactController = new ContactController(this);
		httpCycleContext = this;

		// getDatas must run first, because group_id, questionId, states and the other launch
		// values it sets are read by every step below. setFilter then registers the download
		// receivers that feed finishNoti.
		getDatas();
		setFilter();
		// Cached thread data keyed by group id. When none exists, a new empty thread is created
		// further down and stored back in ImData under the same key.
		mData = ImData.getInstance().getDatas().get(group_id);
		mGroupInfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
		// A question group launched without a name takes its title from the question number stored
		// in the local DB. Otherwise the bound username is used, followed by that number in
		// brackets. A fan group falls back to the group info name.
		if (!"-999".equals(questionId)) { // 问题单
			if (StringUtils2.isNull(mNickNameString)) {
				String qNo = IMDataDB.getInstance().group_queryGroupqNoById(questionId);
				if (!TextUtils.isEmpty(qNo)) {
					mNickNameString = qNo;
				} else {
					mNickNameString = AccountData.getInstance().getBindUsername() + "[" + qNo + "]";
				}
			}

		} else { // 粉丝群
			if (StringUtils2.isNull(mNickNameString)) {
				if (mGroupInfo != null) {
					mNickNameString = mGroupInfo.getName();
				}
			}
		}

		if (mData == null) {
			mData = new IMThreadData(group_id, mNickNameString, new ArrayList<SIXmppMessage>(), threadType);
			ImData.getInstance().addThreadData(group_id, mData);
		}
		inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);

		// This bean is built once from the launch values and is later updated in place by
		// initInputBar. queryQuestionData is never null here, because getDatas substitutes an
		// empty QueryQuestionData when the extra is absent.
		mImInputBean = new ImInputBean(mChannel, group_id, states, mSid, questionType, is_upgrade, role_type,
				queryQuestionData.current_phone, handler_phone, queryQuestionData.create_phone_no, questionId);
		// initInputBar repeats the same visibility decision with the live values after member
		// lists load and after status messages. Any change to these rules has to be made in both
		// places.
		if (TextUtils.isEmpty(questionId) || questionId.equals("-999")) {// 粉丝群
			if ("1".equals(isevaluation)) {// 已评价
				inputBar.setVisibility(View.GONE);
			} else if ("shortflow".equals(mChannel) && ("3".equals(states) || "4".equals(states))) {// 短信流程时状态为已处理或已关闭禁用底部评论框
				inputBar.setVisibility(View.GONE);
			} else {
				// For a fan group, an opr_type of "7" forces states to "7" before it is copied
				// into the input bean.
				if ("7".equals(opr_type)) {
					states = "7";
				}
				mImInputBean.setStates(states);
				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn, mImInputBean, states, hangUpStatus,
						apply_staff_id, true);
				// Without an expertID extra, the group id is used as the expert id for the
				// more-button bar.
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

		} else {
			// A question group hides the input entirely for states "2", "3", "5" and "1001", and
			// for questionType 4. Otherwise the more-button bar gets the creator number and the
			// handler (or the group id when there is no handler).
			if ("3".equals(states) || "5".equals(states) || questionType == 4 || "2".equals(states)
					|| "1001".equals(states)) {
				inputBar.setVisibility(View.GONE);
			} else {
                inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn, mImInputBean, states, hangUpStatus,
                        apply_staff_id, true);
                inputBar.moreBtnBar.setCreate_no(queryQuestionData.create_phone_no);
                inputBar.moreBtnBar.setExpertID(StringUtils2.isNull(handler_phone) ? group_id : handler_phone);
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
		 mListView = (IMMessageListView) findViewById(R.id.im_message__list);
		setListeners();
		// The member query runs off the main thread and is skipped when no group info or group id
		// is known. Any exception is only logged, so a failure here does not stop the screen from
		// opening.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mGroupInfo == null || mGroupInfo.getGroupid() == null) {
						return;
					}
					LogUtils.e("ImGroup", "getGroupChatManager().chatroom_members_query");
					ImCore.getInstance().getGroupChatManager().chatroom_members_query(mGroupInfo.getGroupid());
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}

			}
		}).start();

		title = (TitleView) findViewById(R.id.im_message__title_layout);
		title.setTitle(mNickNameString);
		title.setSubViewGone();
		TextView right_tv = (TextView) title.findViewById(R.id.common_title_TV_right);
		right_tv.setVisibility(View.INVISIBLE);
		common_title_IV_center = (ImageView) findViewById(R.id.common_title_IV_center);
		common_title_IV_center.setVisibility(View.VISIBLE);
		im_message_circle = (RelativeLayout) findViewById(R.id.im_message_circle);
		im_message_circle_post = (LinearLayout) findViewById(R.id.im_message_circle_post);
		im_message_circle_space = (LinearLayout) findViewById(R.id.im_message_circle_space);
		im_message_circle_share = (LinearLayout) findViewById(R.id.im_message_circle_share);

		// Posted rather than applied directly, so the friend-circle panel is hidden on the first
		// handler pass after onCreate.
		mHandler.sendEmptyMessage(IM_MEAASGE_CIRCLE_CLOSE);

		// mChat is the chat object most media sends in onActivityResult go through. Knowledge and
		// SCAN sends call createChat(group_id) again instead.
		mChat = ImCore.getInstance().getGroupChatManager().createChat(group_id);

		// The activity registers itself as an IM receive, send and group listener. onDestroy
		// removes each registration so the IM core stops calling a finished activity.
		ImCore.getInstance().getConnection().addReceivedMessageListener(this);
		ImCore.getInstance().getConnection().addSendMessageListener(this);
		ImCore.getInstance().getGroupChatManager().addGroupManagerListener(this);
		if (IMThreadData.Type.P2P.ordinal() == threadType.ordinal()) {
			HeadBitmapData.getInstance().loadHeadBitmap(group_id, true, this);
		}
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		// Layout changes of the root drive onGlobalLayout, which uses the height difference to
		// detect the soft keyboard.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		initStatusView();

		initTimeZoneReceiver();
	    // The list view receives msgs and mHandler. UIHandler then handles
	    // IMMessageListView.MSG_INIT_ADAPTER to build the adapter over the same list.
	    initListView();	

		// Both requests are async. listdata is later read by questionForward to choose the tip
		// text, and authStr by the forward result to decide whether a suggestion screen is shown.
		// Until they return, those checks see null or "".
		QiangDangquestion();// 判断弹抢单框所需数据

		queryCityAuthority("question_classify");// 获取问题分类权限

        // The success path caches the member list and the phone-to-name map, then rebuilds the
        // input bar through SaveMemberList.
        qryMemberListsInfo(group_id);// 查询群内人员信息

		imLinearlayout = (LinearLayout) findViewById(R.id.im_ll_list);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.im_lv_knowledge);
		// BOTH allows pull-down refresh and pull-up paging. actionGetKnowledge narrows it to
		// PULL_FROM_START once a short page shows there is nothing more to load.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		knowledgeSearchAdapter = new HomeKnowledgeSearchAdapter(IMSupportGroupMessageListActivity.this, list,"2");
		pullToRefreshListView.setAdapter(knowledgeSearchAdapter);
		// The casts depend on the parent layouts in the XML: the knowledge container sits in a
		// RelativeLayout, and the two lists sit in LinearLayouts. Moving them to another parent
		// type makes these casts fail.
		rlp = (RelativeLayout.LayoutParams) imLinearlayout.getLayoutParams();
		lp = (LinearLayout.LayoutParams) pullToRefreshListView.getLayoutParams();
		imLp = (LinearLayout.LayoutParams) mListView.getLayoutParams();

        // Both callbacks do nothing unless questionType is 2. Clearing the text empties the panel
        // and collapses it to height 0. Typing schedules the debounced query.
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
                    //延迟发送查询请求
                    if (delayHandler.hasMessages(0)) {
                        delayHandler.removeMessages(0);
                    }
                    delayHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });

		// Both directions query with whatever text is in the input bar at that moment, so changing
		// the text and pulling down starts a fresh page 1.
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
			public void shareClick(int pos) {
				// The card text is title, content and URL joined by "#". It goes through sendMsg,
				// so it appears in the list and updates the cache like any sent message.
				HomeK_S_bean bean = list.get(pos);
				String title = bean.getKnowledgeTitle() + "#" + bean.getKnowledgeContent() + "#" + bean.getKnowledgeUrl();
			    SIXmppMessage msg=null;
				msg = ImCore.getInstance().getGroupChatManager().createChat(group_id).sendKnowledgeMessage(SIXmppThreadInfo.Type.GROUP, questionId, title);
				sendMsg(msg);
			}
		});
		knowledgeSearchAdapter.setRecordKnowListener(new HomeKnowledgeSearchAdapter.RecordKnowListener(){
			@Override
			public void recordKnow(String knowledgeId,int index){
				// index is zero-based in the adapter, while the server gets a 1-based location. A
				// click on the first row sends "1".
				methodRecordKnow(AccountData.getInstance().getSessionId(),knowledgeId,(index+1)+"");
			}
		});
        inputBar.setAfterSendMessageListener(new IMMessageInputBar.AfterSendMessageListener() {
            @Override
            public void afterAction() {
                // Knowledge items picked in the panel are reported once a message has been sent.
                // On success the chosen list is cleared, so later sends do not report them again.
                // A failure leaves them to be resent after the next message.
                if (knowledgeSearchAdapter.getChooseList().size() > 0) {
                    actionSubmitKnowledge(AccountData.getInstance().getSessionId(), questionId, knowledgeSearchAdapter.getChooseList());
                }
            }
        });
	}
	/**
	 * Records which knowledge result was clicked and at which position, along with the search id
	 * kn_id. The progress dialog is shown for the request's lifetime. The response is not read.
	 */
	private void methodRecordKnow(String token,String kn_click_id,String kn_click_location){
		RequestParams requestParams = new RequestParams(IMSupportGroupMessageListActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token",token);
		jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
		jsonObject.put("kn_click_id",kn_click_id);
		jsonObject.put("kn_click_location",kn_click_location);
		jsonObject.put("kn_id",kn_id);
		requestParams.applicationJson(jsonObject);
		HttpRequest.post(Api.Home_methodRecordKnow, requestParams, new BaseHttpRequestCallback<DataBase>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressDialog();
			}

			@Override
			public void onSuccess(DataBase response) {
				super.onSuccess(response);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	/**
	 * 将string转换为html格式的text
	 */
	public static Spannable linkifyHtml(String html, int linkifyMask) {
		Spanned text = Html.fromHtml(html);
		// Linkify.addLinks with a non-zero mask strips URLSpans already on the buffer. The anchor
		// spans from the HTML are saved here and re-applied after linkifying, so both explicit
		// links and auto-detected ones survive.
		URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);
		SpannableString buffer = new SpannableString(text);

		Linkify.addLinks(buffer, linkifyMask);
		for (URLSpan span : currentSpans) {
			int end = text.getSpanEnd(span);
			int start = text.getSpanStart(span);
			buffer.setSpan(span, start, end, 0);
		}

		return buffer;
	}

	/**
	 * Matches one bracketed token with no brackets inside it. In "hi[smile]!" it finds "[smile]",
	 * and in "[[a]" it finds "[a]".
	 */
	private static Pattern facePattern = Pattern.compile("\\[[^\\[\\]]*\\]");

    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // The img source must be a numeric drawable resource id. Non-numeric text throws
            // NumberFormatException. Every image is drawn at a fixed 60x60 pixels.
            int id = Integer.parseInt(source);
            drawable = MyApplication.getInstance().getResources().getDrawable(id);
            drawable.setBounds(0, 0, 60, 60);
            return drawable;
        }
    };

	/**
	 * Empties the knowledge results and collapses the panel. Unlike hideKnowledge further down, it
	 * leaves the typed text alone.
	 */
	public void hideknowledge() {
		list.clear();
		knowledgeSearchAdapter.notifyDataSetChanged();
		lp.height = 0;
		pullToRefreshListView.setLayoutParams(lp);
	}

	/**
	 * Searches the knowledge base using the current page number and page size.
	 */
	private void actionGetKnowledge(String keyWord) {
		RestInterfaceUilts.knowledgeSearch(httpCycleContext, null, AccountData.getInstance().getSessionId(), keyWord, String.valueOf(hurryPageSize),
				String.valueOf(hurryPageNo), new RestInterfaceUilts.OnDataChangedListener() {
					@Override
					public void onDataChanged(KnowledgeBean response) {
						pullToRefreshListView.onRefreshComplete();
						if (response != null) {
							if ("0".equals(response.getSTATUS())) {
								// Only page 1 replaces earlier results. kn_id is kept from the
								// previous search if this response carries none.
								if (hurryPageNo == 1) {
									list.clear();
								}
								if (!TextUtils.isEmpty(response.getKn_id())) {
									kn_id = response.getKn_id();
								}
								list.addAll(response.getResult());
								pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								// A page shorter than hurryPageSize means there is nothing further
								// to load, so pull-up is disabled. With a size of 5 and 3 results
								// returned, only pull-down stays active.
								if (response.getResult().size() < hurryPageSize) {
									pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								knowledgeSearchAdapter.notifyDataSetChanged();
								// One result gets a panel of a quarter of the screen minus 80 px;
								// more results get a third. On a 1920 px screen that is 400 px and
								// 640 px. An empty list leaves the previous height in place.
								if (list.size() > 0) {
									if (list.size() == 1) {
                                        imLp.weight = 1;
                                        mListView.setLayoutParams(imLp);
                                        lp.height=DeviceUtils.getScreenHeight(IMSupportGroupMessageListActivity.this) / 4 - 80;
                                        pullToRefreshListView.setLayoutParams(lp);
                                    } else {
                                        imLp.weight = 1;
                                        mListView.setLayoutParams(imLp);
										lp.height = DeviceUtils.getScreenHeight(IMSupportGroupMessageListActivity.this) / 3;
										pullToRefreshListView.setLayoutParams(lp);
									}
								}
							} else {
                                // A non-"0" status shows the server's DESC text. A null response
                                // only ends the refresh animation.
                                toastToMessage(response.getDESC());
                            }
						}
					}
				});
	}

	/**
	 * Sends the knowledge items chosen for this question. The whole list is placed under "message"
	 * and serialized by the JSON library.
	 */
	private void actionSubmitKnowledge(String token, String questionId, List<HomeK_S_bean> bean) {
		RequestParams requestParams = new RequestParams(IMSupportGroupMessageListActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", token);
		jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
		jsonObject.put("question_id", questionId);
		jsonObject.put("message", bean);
		requestParams.applicationJson(jsonObject);
		HttpRequest.post(Api.Home_knowledge_choice, requestParams, new BaseHttpRequestCallback<DataBase>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressDialog();
			}

			@Override
			public void onSuccess(DataBase response) {
				super.onSuccess(response);
				knowledgeSearchAdapter.getChooseList().clear();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}

    /**
     * Keeps the unsent text as a draft per group, question and staff id. An empty box clears the
     * stored draft instead. Both onPause and backToMessageCenter call this, so leaving by back
     * writes the draft twice with the same text.
     */
    public void getMessageDraft() {
        if (!StringUtils2.isNull(inputBar.getText())) {
            LogUtils.e("聊天草稿", "insertMessageDraft  group_id:" + group_id + ",questionId:" + questionId + ",phone:" + AccountData.getInstance().getRealPhone()
                    + ",message:" + inputBar.getText());
            IMDataDB.getInstance().insertMessageDraft(group_id, questionId, AccountData.getInstance().getStaffId(), inputBar.getText());
        } else {
            IMDataDB.getInstance().updateMessageDraft(group_id, questionId, AccountData.getInstance().getStaffId(), null);
        }
    }

	// 注册文件下载完成及下载进度广播
	private void setFilter() {
		// Each receiver listens for a single action and passes this activity as its listener.
		// finishNoti parses the payloads. Both receivers are unregistered in onDestroy.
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
	 * 读取启动参数
	 */
	private void getDatas() {
		// String extras that are missing become null and replace the field defaults. The code
		// below treats a null or empty questionId as the fan-group marker "-999".
		apply_staff_id = getIntent().getStringExtra("apply_staff_id");
		hangUpStatus = getIntent().getStringExtra("hangUpStatus");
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

		// With no question data, an empty object is used so later field reads such as
		// current_phone do not need null checks.
		queryQuestionData = getIntent().getSerializableExtra("questionData") == null ? new QueryQuestionData()
				: (QueryQuestionData) getIntent().getSerializableExtra("questionData");
		questionId = TextUtils.isEmpty(getIntent().getStringExtra("questionId")) ? "-999" : getIntent().getStringExtra(
				"questionId");
		atShardPreferences = getSharedPreferences("MSG_GROUP_AT_INFO", Context.MODE_PRIVATE);
		atEditor = atShardPreferences.edit();
		rolelist = AccountData.getInstance().getRoleList();

		// Clears this question's @ flag when the screen opens. commit writes synchronously, so the
		// value is stored before any later read.
		atEditor.putBoolean(questionId, false);
		atEditor.commit();

	}

	/**
	 * 获取在线消息
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only on the first focus gain. Online messages are synced unless the per-group flag
		// in MSG_SYN_GROUPID_INFO is already true.
		if (hasFocus && isFirstLoading) {
			this.isFirstLoading = false;
			shardPreferences = getSharedPreferences("MSG_SYN_GROUPID_INFO", Context.MODE_PRIVATE);
			if (!shardPreferences.getBoolean(group_id, false)) { // 记录是否同步过离线消息
				// 同步在线消息
				LogUtils.e("ImGroup", "qryPutCharRoom 同步");
				setMsgOnline();
			}
			// Posting the @ prompt once the window has focus gives its popup a window to attach
			// to.
			mHandler.sendEmptyMessage(SHOW_AT_MESSAGE);// 显示@消息提示
		}
	}

	/**
	 * 初始化状态部件
	 */
	private void initStatusView() {
		videoconfStatusBar = (IMMessageVideoConfStatusBar) findViewById(R.id.im_message_videoconf_layout);
		videoconfStatusBar.setContactController(mContactController);
		if (mGroupInfo != null) {
			videoconfStatusBar.setInfo(mGroupInfo);
		}

	}

	/**
	 * 初始化mListView 的位置信息
	 */
	public void initListView() {
		// The list view receives the shared msgs list and the handler it posts to. Nothing happens
		// without a group id.
		if (group_id != null) {
			if (group_id != null) {
				mListView.setInfo(group_id, questionId, msgs, mHandler);
			}
		}

	}

	@SuppressWarnings("deprecation")
	/**
	 * 初始化广播接口，监听事件：
	 * 1、时区 android.intent.action.TIMEZONE_CHANGED 
	 */
	public void initTimeZoneReceiver() {
		// A time zone change only forces a list refresh, so message times are drawn again. The
		// receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(timeZoneReceiver, filter);
	}

	private BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent chatroom_intent) {
			String action = chatroom_intent.getAction();
			if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
			}
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper. Posting to it is how callbacks from other threads reach the UI.
	 */
	public UIHandler mHandler = new UIHandler();

	private IMThreadData mData;// 聊天数据
	private IMThreadData.Type threadType;// 聊天类型（群聊 or 单聊）
	private ImInputBean mImInputBean;// 点击输入项
	private SIXmppGroupManagerListener mGroupManagerListener;

	public void setListeners() {
		// Registers for the sync-finished callback, which arrives as onUpdateListview. onDestroy
		// removes it under the same key.
		MyApplication.getInstance().addListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
		ImCore.getInstance().getGroupChatManager().addGroupManagerListener(mGroupManagerListener);
		// Only question threads let a long press on the title copy the title text (the question
		// number) to the clipboard.
		if ("question".equals(mChannel)) {
			common_title_ll_center.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Clipboard.setText(mContext, mNickNameString);
					InfoToast.getInstance();
					// 居中显示
					InfoToast.makeText(IMSupportGroupMessageListActivity.this, "问题编号复制完成", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
					return true;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// Clears this group's new-message notifications every time the screen is shown again.
		IMNotification.getInstance().removeNewMessageNotication(group_id, "-999");
		IMNotification.getInstance().cancelNotification();
        // When the input bar is visible, the stored draft is loaded with the cursor placed at its
        // end. The stored copy is then deleted and written again by onPause. A hidden bar just
        // discards the draft.
        if (inputBar.getVisibility() == View.VISIBLE) {
            String draft = IMDataDB.getInstance().qryMessageDraft(group_id, questionId, AccountData.getInstance().getStaffId());
            inputBar.setText(draft);
            inputBar.mEditText.setSelection(inputBar.getText().length());
            IMDataDB.getInstance().deleteMessageDraft(group_id);
        } else {
            LogUtils.e("聊天草稿" ,"删除草稿表中记录：" + group_id);
            IMDataDB.getInstance().deleteMessageDraft(group_id);
        }
        super.onResume();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the title-center tap, the left title button, the right title button and the space
		// panel are handled here. Other clicks go only to the base class.
		switch (v.getId()) {
		case R.id.common_title_TV_center_linear:
			// The member cache is read on the UI thread before the check below, so the popup uses
			// the member list cached for this group.
			new Thread(new Runnable() {
				@Override
				public void run() {
					IMMemberListData imMemberListData = (IMMemberListData) FriendCircleCacheUtil.readObject(
							SynUserOrgService.memberkey + "_" + group_id, MyApplication.getInstance());
					if (imMemberListData != null) {
						deparLocalGroup = imMemberListData.getMemberListDatas();

					}
				}
			}).run();
			// With no cached members for this group, the tap does nothing. Otherwise a new member
			// popup is created on each tap and shown 74 dp below the top of the screen.
			if (deparLocalGroup == null || deparLocalGroup.size() <= 0) {
			} else {
				topCenterPopupWindow = new TopListPopupWindow(this, new TopLinearLayoutPopupWindow.OnRelashTitleListener() {

					@Override
					public void onRelashTitle() {
					}
				}, this);

				topCenterPopupWindow.setGroupMemberAdapter(deparLocalGroup);
				topCenterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						// Called after dismissal, so isshow normally becomes false. showAtInfo
						// checks it before closing this popup.
						isshow = topCenterPopupWindow.isShowing();
					}
				});

				if (topCenterPopupWindow != null) {
					if (!topCenterPopupWindow.isShowing()) {
						View item = LayoutInflater.from(this).inflate(R.layout.message_news_top, null);
						topCenterPopupWindow.showAtLocation(item, Gravity.TOP, 0,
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
			final Intent intent = new Intent(mContext, ProgressLogActivity.class);

			// The progress log id depends on the channel: group_id for findexpert, questionId for
			// question and mSid for shortflow. Any other channel only passes the type.
			if (mChannel.equals("findexpert")) {
				intent.putExtra("progressId", group_id);
			} else if (mChannel.equals("question")) {
				intent.putExtra("progressId", questionId);
			} else if (mChannel.equals("shortflow")) {
				intent.putExtra("progressId", mSid);
			}
			intent.putExtra("type", mChannel);
			startActivity(intent);
			break;

		case R.id.im_message_circle_space: { // 加入我的空间
			SIXmppGroupInfo groupInfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
			String wspace_url = groupInfo.wspace_url;
			String mspace_url = groupInfo.mspace_url;
			// Without a mobile space URL, only a failure toast is shown.
			if (!StringUtils2.isNull(mspace_url)) {

				String enterCode = MyApplication.getInstance().mPreferencesMan.getEnterCode();// 集团企业代码
				String serviceCode = StringUtils2.repNull(enterCode);
				String login_name = AccountData.getInstance().getBindphonenumber();
				String password = AccountData.getInstance().getPassword();
				// 加密服务码
				String enInfo = "";
				byte[] infoencrypt = null;
				// A password already prefixed with "{md5}" (any case) is encrypted as it is.
				// Otherwise it is hashed with passwordEncrypt and prefixed with "{MD5}" first. In
				// both cases the RSA output is turned into a string with Encoding.byte2string and
				// appended to the space URL.
				if (password.toLowerCase().startsWith("{md5}")) {
					infoencrypt = UserSecret.infoEncrypt_RSA(serviceCode, login_name, password,
							Constants2.publicKey);
					enInfo = Encoding.byte2string(infoencrypt);
				} else {
					infoencrypt = UserSecret.infoEncrypt_RSA(serviceCode, login_name,
							"{MD5}" + UserSecret.passwordEncrypt(password), Constants2.publicKey);
					enInfo = Encoding.byte2string(infoencrypt);
				}
				final Intent spaceIntent = new Intent(IMSupportGroupMessageListActivity.this, WebViewActivity.class);
				spaceIntent.putExtra("title", getString(R.string.cicle_space));
				spaceIntent.putExtra("url", mspace_url + enInfo);
				startActivity(spaceIntent);

			} else {
				toastToMessage(R.string.cicle_space_open_fail);
			}
			break;
		}
		}
	}

	/**
	 * The draft is saved before finish, so the text is kept even if the activity is destroyed
	 * right after.
	 */
	public void backToMessageCenter() {
        getMessageDraft();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK results are routed by request code. The custom result codes 123456 and 654321
		// are handled only when the result is not OK. The refresh and 8016 results are checked
		// separately at the end.
		if (resultCode == RESULT_OK) {
			String filePiccameraPath = null;
			// Album picks (codes 2 and GALLERY_RESULT_CODE) resolve a file path from the returned URI.
			if (requestCode == 2 || requestCode == Constants2.GALLERY_RESULT_CODE) {// 相册
				if (data != null) {
					// From API 19 on, the URI is resolved by ImageUtil. Older versions parse the
					// raw URI string or look the path up through IMUtil, and give up with a toast
					// if no readable file is found.
					if (Build.VERSION.SDK_INT >= 19) {

						filePiccameraPath = ImageUtil.getPath(this, data.getData());
					} else {
						final Uri rawUri = data.getData();
						String imageuripath;
						if (rawUri.toString().startsWith("file:///")) {
							imageuripath = rawUri.toString().substring(7);
						} else {
							if (rawUri.toString().startsWith("content://com.alensw.PicFolder")) {
								imageuripath = rawUri.toString().substring(43);
							} else {
								imageuripath = IMUtil.getFilePathFromResourceUri(rawUri);
							}
						}
						if (imageuripath == null) {
							toastToMessage(R.string.read_photo_fail);
							return;
						}
						File imageFileSource = new File(imageuripath);
						if (!imageFileSource.exists()) {
							toastToMessage(R.string.read_photo_fail);
							return;
						}

						// The working copy gets a path from SystemCamera, with a ".png" ending
						// swapped for ".jpg". A thumbnail is created from the source, and this
						// path is then sent to the filter step at the end of the method.
						filePiccameraPath = SystemCamera.getPicturePath(imageuripath);
						if (imageFileSource.exists()) {
							if (filePiccameraPath.endsWith(".png")) {// 转换png为jpg
								filePiccameraPath = filePiccameraPath.substring(0, filePiccameraPath.length() - 4)
										+ ".jpg";
							}
							// 保存缩略图
							ThumbnailUtils.createImageThumbnail(filePiccameraPath, imageuripath, 1, false);
						} else {
							filePiccameraPath = imageuripath;
						}
					}
				}
			} else if (requestCode == 1 || requestCode == Constants2.CAMERA_RESULT_CODE) {// 拍照
				filePiccameraPath = SystemCamera.getCaptureFilePath();
				final File imgFile = new File(filePiccameraPath);

				if (imgFile.exists()) {
					// 保存缩略图
					ThumbnailUtils.createImageThumbnail(filePiccameraPath, filePiccameraPath, 1, false);
				} else {
					toastToMessage(getString(R.string.camera) + getString(R.string.fail));
					return;
				}
			} else if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					String sendFilePicPath = data.getStringExtra("imagepath");
					SIXmppMessage msg = null;
					if ("-999".equals(questionId)) {
						msg = mChat.sendImageMessage(sendFilePicPath, SIXmppThreadInfo.Type.GROUP);// 粉丝群
					} else {
						msg = mChat.sendQuestionImageMessage(questionId, "3", sendFilePicPath,
								SIXmppThreadInfo.Type.GROUP);// 咨询
					}
					sendMsg(msg);
				}
			} else if (requestCode == Constants2.ActivitytoSpeakActivity) { // 发送空中对讲图片
				if (data != null) {
					Bundle bundle = data.getExtras();
					String picpath = bundle.getString("imagepath");
					String audiopath = bundle.getString("audiopath");
					SIXmppMessage mess = mChat.sendTalkPicMessage(picpath, audiopath, SIXmppThreadInfo.Type.GROUP);
					sendMsg(mess);

				}
			} else if (requestCode == Constants2.ActivitytoSSnapPicActivity) { // 发送阅后即删图片
				if (data != null) {
					Bundle bundle = data.getExtras();
					String picpath = bundle.getString("imagepath");
					int snaptime = bundle.getInt("snapTime");
					if (picpath != null) {
						SIXmppMessage mess = mChat.sendSnapPicMessage(picpath, snaptime, SIXmppThreadInfo.Type.GROUP);
						sendMsg(mess);
					}
				}
			} else if (requestCode == Constants2.SnapFinshState) { // 改变阅后即删秒数
				if (data != null) {
					Bundle bundle = data.getExtras();
					int time = bundle.getInt("secondtime");
					int position = bundle.getInt("position");
					// position is an index into the adapter. Only received messages get the new
					// snap time, which is saved to the DB before the list refresh.
					SIXmppMessage msg = (SIXmppMessage) mAdapter.getItem(position);
					if (msg.getSourceType().ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
						msg.setSnapTime(time);
						IMDataDB.getInstance().updateMessage(group_id, msg);
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				}
			} else if (Constants2.ActivitytoFileSelectActivity == requestCode) { // 发送文件消息
				if (data != null) {
					Bundle bundle = data.getExtras();
					String path = bundle.getString("path");
					SIXmppMessage msg = mChat.sendFileMessage(path, SIXmppThreadInfo.Type.GROUP);
					sendMsg(msg);
				}
			} else if (Constants2.ActivitytoChooseSongActivity == requestCode) {// 音乐
				if (data != null) {
					Bundle bundle = data.getExtras();
					String songId = bundle.getString("songId");// 歌曲ID
					String songName = bundle.getString("songName");// 歌曲名称
					String singer = bundle.getString("singer");// 歌手
					String songPath = bundle.getString("songPath");// 歌曲地址
					String bigImgPath = bundle.getString("bigImgPath");// 大图地址
					String smallImgPath = bundle.getString("smallImgPath");// 小图地址
					if (StringUtils2.isNull(songId)) {
						return;
					}
					SIXmppMessage msg = null;
					msg = mChat.sendMusicMessage(songId, songName, singer, songPath, bigImgPath, smallImgPath,
							SIXmppThreadInfo.Type.GROUP);
					sendMsg(msg);
				}
			} else if (Constants2.ActivitytoSCANActivity == requestCode) { // 集成发送评论和文件
				if (data != null) {
					Bundle bundle = data.getExtras();
					String y_path_s = bundle.getString("y_localimagepath_s");
					String y_remote_path_s = bundle.getString("y_remotesmallimagepath");
					String y_text = bundle.getString("y_text");
					SIXmppMessage msg = null;
					if (!StringUtils2.isNull(y_text) || !StringUtils2.isNull(y_remote_path_s)) {
						if (!StringUtils2.isNull(y_text)) {
							if ("-999".equals(questionId)) {
								msg = ImCore.getInstance().getGroupChatManager().createChat(group_id)
										.sendTextMessage(y_text, SIXmppThreadInfo.Type.GROUP);// 粉丝群
							} else {
								msg = ImCore.getInstance().getGroupChatManager().createChat(group_id)
										.sendQuestionTextMessage(questionId, "1", y_text, SIXmppThreadInfo.Type.GROUP);// 咨询
							}
						} else {
							if ("-999".equals(questionId)) {
								msg = ImCore.getInstance().getGroupChatManager().createChat(group_id)
										.sendImageMessage(y_path_s, SIXmppThreadInfo.Type.GROUP); // 粉丝群
							} else {
								msg = ImCore.getInstance().getGroupChatManager().createChat(group_id)
										.sendQuestionImageMessage(questionId, "3", y_path_s, SIXmppThreadInfo.Type.GROUP);// 咨询
							}

						}
						sendMsg(msg);
					}
				}
			} else if (Constants2.ActivitytoCameraActivity == requestCode) { // 集成发送视频
				ArrayList<Y_ImageTextViewData> als = new ArrayList<Y_ImageTextViewData>();
				// ResultSet.select_set is a static hand-off from the camera screen. It is set back
				// to null after use, so a later result cannot send the same selection again.
				if (ResultSet.select_set != null && ResultSet.select_set.size() > 0) {
					for (String mString : ResultSet.select_set) {
						Y_ImageTextViewData md = new Y_ImageTextViewData();
						md.image_localpath = mString;
						md.type = 1;
						als.add(md);
					}
					ResultSet.select_set = null;
				}
				if (als.size() > 0) {
					String localpath = als.get(0).image_localpath;
					String videopath = "";
					// The video file is expected beside the thumbnail, with "Thumbnail" swapped
					// for "Video" and ".jpg" for ".mp4". For example, "/x/Thumbnail/a.jpg" becomes
					// "/x/Video/a.mp4". A path without both parts sends an empty video path.
					if (!StringUtils2.isNull(localpath) && localpath.indexOf("Thumbnail") != -1
							&& localpath.indexOf(".jpg") != -1) {
						videopath = localpath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
					}
					SIXmppMessage msg = null;
					if (StringUtils2.isNull(localpath)) {
						return;
					}
					if ("-999".equals(questionId)) {
						msg = mChat.sendVideoMessage(localpath, videopath, SIXmppThreadInfo.Type.GROUP);
					} else {
						msg = mChat.sendQuestionVideoMessage(questionId, "5", localpath, videopath,
								SIXmppThreadInfo.Type.GROUP);
					}
					sendMsg(msg);
				}
			} else if (Constants2.ActivitytoMorePicActivity == requestCode) { // 集成发送图片
				SIXmppMessage msg = null;
				List<ImageItem> imageItemList = Fc_PicConstants.getSelectImageItemList();
				// Each selected image whose file exists is sent as its own message. Missing files
				// are skipped without notice.
				if (imageItemList != null && imageItemList.size() > 0) {
					for (int i = 0; i < imageItemList.size(); i++) {
						ImageItem imageItem = imageItemList.get(i);
						if (imageItem != null && !StringUtils2.isNull(imageItem.imagePath)
								&& new File(imageItem.imagePath).exists()) {
							if ("-999".equals(questionId)) {
								msg = mChat.sendImageMessage(imageItem.imagePath, SIXmppThreadInfo.Type.GROUP);
							} else {
								msg = mChat.sendQuestionImageMessage(questionId, "3", imageItem.imagePath,
										SIXmppThreadInfo.Type.GROUP);
							}
							sendMsg(msg);
						}
					}
					// Both static selection lists are cleared so the picker starts empty next
					// time.
					PicConstants.selected_Pic_List.clear();
					Fc_PicConstants.selectlist.clear();
				}
			} else if (Constants2.ActivitytoFindExpertCirculationActivity == requestCode) {// 专家转发
				if (data != null) {
					Bundle bundle = data.getExtras();
					ArrayList<String> expertIds = bundle.getStringArrayList("expertIds");
					String ExpertIdString = "";
					// Joins the ids with commas. For example, ["a", "b", "c"] gives "a,b,c".
					for (String mdata : expertIds) {
						ExpertIdString = ExpertIdString == "" ? ExpertIdString + mdata : ExpertIdString + "," + mdata;
					}
					handleExpert(group_id, "4", AccountData.getInstance().getBindphonenumber(), AccountData
							.getInstance().getBindUsername(), states, mNickNameString, ExpertIdString, "");
				}

			} else if (Constants2.ActivityToAddMemberActivity == requestCode) {// 拉取信息
                qryMemberListsInfo(group_id);
			} else if (Constants2.ActivitytoQuestionForwardActivity == requestCode) {// 转发问题
				if (resultCode == RESULT_OK) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						ArrayList<String> expertIds = bundle.getStringArrayList("expertIds");
						String selectMemberType = bundle.getString("selectMemberType");
						String dep_pro = bundle.getString("dep_pro");
						String city_id = bundle.getString("city_id");
						String pro_dep = bundle.getString("pro_dep");// 粒度
						String province = bundle.getString("province");
						String parentType = bundle.getString("parentType");
						String parentId = bundle.getString("parentId");
						resreshbtn = bundle.getBoolean("resreshbtn", false);
						// resreshbtn from the picker hides the input bar while the forward is
						// pending. QUESTION_FORWARD_SUCCESS or the dialog's cancel button shows it
						// again.
						if (resreshbtn) {
							inputBar.setVisibility(View.GONE);
						}
						// When city authority is "1" and the user holds role "1" or "2", the
						// forward goes through QuestionCloseSuggestionActivity to collect an
						// opinion. Otherwise the reason dialog in questionForward is used.
						if ("1".equals(authStr) && (rolelist.contains("1") || rolelist.contains("2"))) {
							// 需要弹出转发意见
							Intent intent = new Intent(IMSupportGroupMessageListActivity.this,
									QuestionCloseSuggestionActivity.class);
							intent.putExtra("selectMemberType", selectMemberType);
							intent.putExtra("dep_pro", dep_pro);
							intent.putExtra("city_id", city_id);
							intent.putExtra("cr_no", queryQuestionData.create_phone_no);
							intent.putExtra("question_id", queryQuestionData.question_id);
							intent.putExtra("pro_dep", pro_dep);
							intent.putExtra("province", province);
							intent.putStringArrayListExtra("expertIds", expertIds);
							startActivity(intent);
						} else {
							questionForward(expertIds, selectMemberType, dep_pro, city_id, pro_dep, province,parentId,parentType);
						}
					}

				} else if (resultCode == RESULT_CANCELED) {
					toastToMessage("获取用户信息失败");
				}
			} else if (Constants2.ActivitytoQuestionCirculationActivity == requestCode) {// 问题传阅之后走流转
				if (resultCode == RESULT_OK) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						ArrayList<String> expertIds = bundle.getStringArrayList("expertIds");
						String selectMemberType = bundle.getString("selectMemberType");
						String province = bundle.getString("province");
						if (expertIds != null && expertIds.size() > 0) {
							// Circulation uses operation code "11". That value comes back as
							// msg.obj on success and selects the circulation toast. Member type
							// "1" also sends the first picked id as the selected id.
							if ("1".equals(selectMemberType)) {
								handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "11",
										expertIds, selectMemberType, expertIds.get(0), "", "", "", "", "", province,
										"", "");
							} else {
								handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "11",
										expertIds, selectMemberType, "", "", "", "", "", "", province, "", "");
							}
						}
					}
				} else if (resultCode == RESULT_CANCELED) {
					toastToMessage("获取用户信息失败");
				}
			} else if (Constants2.ActivitytoMessageAtMemberActivity == requestCode) {// 选择的成员名写入草稿
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String expertIds = data.getStringExtra("expertIds");
						// The "userinfo" cache written by SaveInviteMember maps phone number to
						// login name, and it is used here to turn the picked id into a display
						// name.
						HashMap<String, String> num_usernameMap = (HashMap<String, String>) FriendCircleCacheUtil
								.readObject("userinfo", MyApplication.getInstance());
						if (num_usernameMap == null) {
							num_usernameMap = new HashMap<String, String>();
						}
						String username = num_usernameMap.get(expertIds);
						// The name is not typed into the EditText. It is appended to the stored
						// draft, and onResume, which runs after onActivityResult, loads that draft
						// into the input bar.
						inputBar.mEditText.requestFocus();
                        if (!StringUtils2.isNull(inputBar.getText())) {
                            LogUtils.e("聊天草稿", "insertMessageDraft  group_id:" + group_id + ",questionId:" + questionId + ",phone:" + AccountData.getInstance().getRealPhone()
                                    + ",message:" + inputBar.getText());
                            IMDataDB.getInstance().insertMessageDraft(group_id, questionId, AccountData.getInstance().getStaffId(), inputBar.getText() + username + " ");
                        } else {
                            IMDataDB.getInstance().insertMessageDraft(group_id, questionId, AccountData.getInstance().getStaffId(), username + " ");
                        }
					}
				}
			}

			// Only request codes 1 and 2 send the picked or captured path on to
			// ImageFilterActivity. Its result returns as request code 3 and is sent from there.
			if ((requestCode == 1 || requestCode == 2) && filePiccameraPath != null) {
				// 到滤镜
				if (group_id != null && !group_id.equals("")) {
					Intent intentToFilter = new Intent(this, ImageFilterActivity.class);
					intentToFilter.putExtra("image_path", filePiccameraPath);
					intentToFilter.putExtra("data", group_id);
					startActivityForResult(intentToFilter, 3);

				}
			}

		} else if (123456 == resultCode) { // 返回图片路径后发送
			// The path must name an existing file before anything is sent. Fan groups send a plain
			// image, and question groups send a question image of type "3".
			String picPath = data.getStringExtra("path");
			SIXmppMessage msg = null;
			if (picPath != null && !StringUtils2.isNull(picPath) && new File(picPath).exists()) {
				if ("-999".equals(questionId)) {
					msg = mChat.sendImageMessage(picPath, SIXmppThreadInfo.Type.GROUP);
				} else {
					msg = mChat.sendQuestionImageMessage(questionId, "3", picPath, SIXmppThreadInfo.Type.GROUP);
				}
				sendMsg(msg);
			}
		} else if (654321 == resultCode) { // 录制视频
			Y_ImageTextViewData mData = new Y_ImageTextViewData();
			String bitmapPath = data.getStringExtra("bitmapPath");
			String recordPath = data.getStringExtra("videoPath");
			if (bitmapPath != null && !StringUtils2.isNull(bitmapPath) && new File(bitmapPath).exists()) {
				SIXmppMessage msg = null;
				if ("-999".equals(questionId)) {
					msg = mChat.sendVideoMessage(bitmapPath, recordPath, SIXmppThreadInfo.Type.GROUP);
				} else {
					msg = mChat.sendQuestionVideoMessage(questionId, "5", bitmapPath, recordPath,
							SIXmppThreadInfo.Type.GROUP);
				}
				sendMsg(msg);
			}
		}
		// Copies the status and unread count from the returned message onto the first message in
		// msgs with the same id, then redraws the list.
		if (requestCode == REQUEST_CODE_REFRESH && resultCode == RESULT_CODE_REFRESH) { // 刷新消息状态
			SIXmppMessage msg = (SIXmppMessage) data.getSerializableExtra("msg");
			for (SIXmppMessage message : msgs) {
				if (message.getId().equals(msg.getId())) {
					message.setStatus(msg.getStatus());
					message.noread_count = msg.noread_count;
					break;
				}
			}
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		}
		// Checked for every request code, so any screen returning 8016 with a "shareBean" has that
		// knowledge card sent to the group.
		if (resultCode == 8016) {
			HomeK_S_bean bean = (HomeK_S_bean) data.getSerializableExtra("shareBean");
			String title = bean.getKnowledgeTitle() + "#" + bean.getKnowledgeContent() + "#" + bean.getKnowledgeUrl();
			SIXmppMessage msg = ImCore.getInstance().getGroupChatManager().createChat(group_id).sendKnowledgeMessage(SIXmppThreadInfo.Type.GROUP, questionId, title);
			sendMsg(msg);
		}
	}

	/**
	 * These codes share the UIHandler switch with the second block of constants further down and
	 * with IMMessageListView.MSG_INIT_ADAPTER. A new code must not reuse any of those values.
	 */
	private static final int MSG_RESET_FILE_DOWNLOADED = 1;
	private static final int MSG_RECEIVE_FILE_ERROR = 2;
	private static final int MSG_RECEIVE_FILE_DOWNLOADING = 3;
	private static final int FIND_EXPERT_CIRCULATION_SUCCESS = 313;
	private static final int FIND_EXPERT_CIRCULATION_FAIL = 314;
	private static final int QUESTION_FORWARD_SUCCESS = 315;
	private static final int QUESTION_FORWARD_FAIL = 316;
	private static final int IM_MEAASGE_CIRCLE_OPEN = 205;
	private static final int IM_MEAASGE_CIRCLE_CLOSE = 206;
	private static final int REFRESH_NAME = 204;
	private static final int SHOW_AT_MESSAGE = 319;// 显示@消息

	/**
	 * The plain refresh only redraws the list. The "2" variant also rebuilds the input bar,
	 * because the status fields may have changed.
	 */
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST = 300;
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST2 = 301;

	private static final int REFRESH_INTERCOM = 306;
	private static final int HIDE_INTERCOM = 307;
	private static final int INIT_INTERCOM = 308;
	private static final int MESSAGE_RELASH_TITLE = 312;
	private static final int QUERY_GROUP_MSG_SUCCESS = 317;
	private static final int QUERY_GROUP_MSG_FAIL = 318;
	public final static int READ_QUESTION_FAIL = 10011;
	public final static int READ_QUESTION_SUCCESS = 10012;
	public static final int REFRESH_DATA_ONLINE = 2015;

	/**
	 * The refresh screen must be started with this request code and return this result code with a
	 * serialized "msg" extra. Otherwise the status update in onActivityResult is skipped.
	 */
	public static int REQUEST_CODE_REFRESH = 1001; // 刷新请求码
	public static int RESULT_CODE_REFRESH = 2001; // 刷新回应码

	public static final String TIMEZONE_CHANGED = "android.intent.action.TIMEZONE_CHANGED";
	public static final String findexpert_channel = "findexpert";
	public static final String question_channel = "question";
	public static final String shortflow_channel = "shortflow";

	/**
	 * Asks for a forwarding reason in a dialog, then sends the forward with operation code "1".
	 */
	private void questionForward(final ArrayList<String> expertIds, final String selectMemberType,
			final String dep_pro, final String city_id, final String pro_dep, final String province, final String parentId, final String parentType) {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.question_action_dialog_view, null);
		final TextView sure = (TextView) dialogView.findViewById(R.id.tv_sure);
		TextView cacel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		TextView tv_tip = (TextView) dialogView.findViewById(R.id.question_banjie_tips);
		final EditText et_reason = (EditText) dialogView.findViewById(R.id.et_question_input);
		et_reason.setHint("请麻烦尽快处理！");

		String mCityId = AccountData.getInstance().getCity_id();
		// isGroupId becomes 1 when the user's city id matches the GROUP_ID of any entry in
		// listdata. Combined with member type "2", pro_dep "0" and role "1" or "2", the grab-order
		// advice tip is shown instead of the plain input tip.
		int isGroupId = 0;
		if (listdata != null && listdata.size() > 0) {
			for (int i = 0; i < listdata.size(); i++) {
				if (mCityId.equals(listdata.get(i).getGROUP_ID())) {
					isGroupId = 1;
				}
			}
		}
		if ("2".equals(selectMemberType) && "0".equals(pro_dep) && isGroupId != 0
				&& (rolelist.contains("1") || rolelist.contains("2"))) {
			tv_tip.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_qiangdan_advice)));
		} else {
			tv_tip.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
		}
		// 显示dialog
		final CusDialog cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
		cusDialog.showDialog(dialogView, 0, 0, 0, false);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String forminputString = et_reason.getText().toString().trim();
				// An empty reason falls back to the hint text, so the request always carries a
				// reason.
				forminputString = StringUtils2.isNull(forminputString) ? et_reason.getHint().toString().trim()
						: forminputString;
				try {
					Integer.parseInt(selectMemberType);
				} catch (Exception e) {
					LogUtils.e("数据采集异常：" + e.toString());
				}

				// The arguments depend on member type. Type "1" passes the first expert as the
				// selected id with no pro_dep. Types "2" to "4" also pass pro_dep. Other types
				// send no selected id. With no expert ids, nothing is sent but the dialog still
				// closes.
				if (expertIds != null && expertIds.size() > 0) {
					if ("1".equals(selectMemberType)) {
						handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "1",
								expertIds, selectMemberType, expertIds.get(0), forminputString, "0", dep_pro, city_id,
								"", province, parentId, parentType);
					} else if ("2".equals(selectMemberType) || "3".equals(selectMemberType)
							|| "4".equals(selectMemberType)) {
						handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "1",
								expertIds, selectMemberType, expertIds.get(0), forminputString, "0", dep_pro, city_id,
								pro_dep, province,parentId, parentType);
					} else {
						handlequestion(queryQuestionData.question_id, queryQuestionData.create_phone_no, "1",
								expertIds, selectMemberType, "", forminputString, "0", dep_pro, city_id, "",
								province, parentId, parentType);
					}
				}
				cusDialog.dismiss();

			}

		});
		cacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel shows the input bar again, undoing the hide applied when the picker set
				// resreshbtn.
				inputBar.setVisibility(View.VISIBLE);
				cusDialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. The screen is left only when the input bar's more panel is
		// not showing.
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
		// Sets the shared history flag on every pause. sendMsg and the type=42 branch of
		// receiveMessage set it back to false.
		Constants2.isHistory = true;// 返回历史消息为true
        getMessageDraft();
		// Uses the adapter's static path of the audio clip being played to find its player. Any
		// exception from stop is ignored so pausing can go on.
		if (!"".equals(IMMessageCommonListViewAdapter.audioPath)) {// 停止正在播放的音频
			MiniIlbcPlayerView mp = mAdapter.getAudioMap().get(
					IMMessageCommonListViewAdapter.audioPath);
			if (mp != null) {
				try {
					mp.stop();
				} catch (Exception e) {

				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes only entries whose view belongs to this instance, so other live instances keep
		// their download rows. The static map then holds no views of the destroyed screen.
		Iterator<View> views = downloadView.values().iterator();
		while (views.hasNext()) {
			View v = views.next();
			if (v != null && v.getContext() == this) {
				views.remove();
			}
		}
		try {
			// Each registration made in onCreate and setListeners is undone here. All of them sit
			// in one try block, and exceptions are only logged.
			if (mGroupManagerListener != null) {
				ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(mGroupManagerListener);
			}
			unregisterReceiver(mOnNotiReceiver);
			unregisterReceiver(mOnNotiReceiver2);
			IMNotification.getInstance().removeNewMessageNotication(group_id,"-999");
			ImCore.getInstance().getConnection().removeReceivedMessageListener(this);
			ImCore.getInstance().getConnection().removeSendMessageListener(this);
			ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(this);
			ImCore.getInstance().getConnection().removeIntercomManageListener(this);
			ImCore.getInstance().getConnection().removeVideoConfListener(videoconfStatusBar);
			if (mListView != null) {
				mListView.releaseResources();
			}
			if (timeZoneReceiver != null) {
				unregisterReceiver(timeZoneReceiver);
			}
			MyApplication.getInstance().removeListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
			Constants2.timerRun = false;
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	@Override
	public void receiveMessage(String group_id, SIXmppMessage message) {
		LogUtils.e("文件", "IMGroupMessage receiveMessage:" + message.toString());
		// Messages for other groups are ignored. The group id given by the IM core must match this
		// screen's group_id exactly.
		if (message == null || group_id == null)
			return;
		if (!group_id.equals(this.group_id)) {
			return;
		}
		// Callbacks from other threads are re-posted to the main looper, and the same method runs
		// again there. msgs and the views are then only changed on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			final String gid = group_id;
			final SIXmppMessage m = message;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					receiveMessage(gid, m);
				}
			});
			return;
		}
		if (message.getTextContent() != null) {
			// A message whose text contains "@" followed by the bound username shows the @ prompt
			// and clears the stored @ flag for this question.
			if (message.getTextContent().indexOf("@" + AccountData.getInstance().getBindUsername()) != -1) {
				mHandler.sendEmptyMessage(SHOW_AT_MESSAGE);// @自己的消息显示提示标记
				atEditor.putBoolean(questionId, false);
				atEditor.commit();
			}
		}
		IMNotification.getInstance().removeNewMessageNotication(this.group_id, "-999");
		// Missing keys fall back to an empty subtype and type "1001". An empty subtype goes
		// through the text filter below. Any other subtype is appended at once.
		String subtype = "";
		if (message.getYiwenMap().containsKey("subtype")) {
			subtype = message.getYiwenMap().get("subtype");
		}
		String type = "1001";
		if (message.getYiwenMap().containsKey("type")) {
			type = message.getYiwenMap().get("type");
		}
		boolean need_flush = false;
		if ("".equals(subtype)) {
			String message_text = message.getTextContent();

			if (message_text != null) {
				// Splits the text on "|||" and scans the key=value parts after the first for
				// roomJID. Its value up to "@" is kept. For example, "hi|||roomJID=yiwen_1_7@conf"
				// gives "yiwen_1_7".
				String[] message_gname = (message_text.split("\\|\\|\\|"));
				String tempcontent = "";
				if (message_gname == null || message_gname.length <= 1) {
					tempcontent = "";
				} else {
					for (int i = 1; i < message_gname.length; i++) {
						String tempname = message_gname[i];
						String[] temparr = tempname.split("=");
						if (temparr == null || temparr.length != 2) {
						} else {
							if (temparr[0].equals("roomJID")) {
								tempname = temparr[1];
								String[] nname = tempname.split("@");
								tempcontent = nname[0];
							}
						}
					}
				}
				// Messages whose roomJID part contains "yiwen_1_" are left out of the visible
				// list. Messages without that part, or with no text, are kept.
				if (tempcontent.indexOf("yiwen_1_") == -1) {
					msgs.add(message);
				}

			} else {
				msgs.add(message);
			}

		} else {
			msgs.add(message);
		}

		// A system message containing "type=42" updates the message it refers to, found by
		// IMUtil.getMsgId, copying its content type and text. The system message itself is then
		// removed from msgs.
		if (SIXmppMessage.ContentType.TYPE_SYSTEM.equals(message.getContentType())
				&& message.getTextContent().contains("type=42")) {
			Constants2.isHistory=false;
			String msgId = IMUtil.getMsgId(message);
			SIXmppMessage msg = new SIXmppMessage();
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i).getId().equals(msgId)) {
					msg = msgs.get(i);
					msg.setContentType(message.getContentType());
					msg.setTextContent(message.getTextContent());
					msgs.set(i, msg);
				}
			}
			// remove relies on equals to drop the entry just appended. If the filter above did not
			// append it, nothing is removed.
			msgs.remove(message);
		}

		if ("51".equals(subtype)) {
			// 主专家或报名专家消息
			String status = "";
			if (message.getYiwenMap().containsKey("state")) {
				status = message.getYiwenMap().get("state");
			}
			if (message.getYiwenMap().containsKey("chiefexpert")) {
				handler_phone = message.getYiwenMap().get("chiefexpert");
			}
			String chiefHandler = handler_phone;
			// handler_phone keeps the current user's staff id only when the chief expert matches
			// the user's IM username or staff id. Otherwise it is cleared. current_phone takes the
			// same value.
			if (AccountData.getInstance().getIMUsername().equals(handler_phone)
					|| AccountData.getInstance().getStaffId().equals(handler_phone)) {
				handler_phone = AccountData.getInstance().getStaffId();
			} else {
				handler_phone = "";
			}
			queryQuestionData.current_phone = handler_phone;
			// Hang-up status codes map as follows: 201 to "1", 202 to "2", 203 to "0", 204 to "3"
			// and 205 to "0". In each case the applicant becomes the normalized handler.
			if ("201".equals(status)) {
				hangUpStatus = "1";
				apply_staff_id = handler_phone;
			} else if ("202".equals(status)) {
				hangUpStatus = "2";
				apply_staff_id = handler_phone;
			} else if ("203".equals(status)) {
				hangUpStatus = "0";
				apply_staff_id = handler_phone;
			} else if ("204".equals(status)) {
				hangUpStatus = "3";
				apply_staff_id = handler_phone;
			} else if ("205".equals(status)) {
				hangUpStatus = "0";
				apply_staff_id = handler_phone;
			}
			// Status "1" becomes "6" when the chief expert string contains "dept_". It becomes "7"
			// when the current user is not the handler. Status "94" becomes "1", with questionType
			// 2 for the handler and 3 for others, and "98" also becomes "1".
			if ("1".equals(status)) {
				if (chiefHandler != null && chiefHandler.indexOf("dept_") != -1) {
					handler_phone = "";
					status = "6";
				} else if (!handler_phone.equals(AccountData.getInstance().getStaffId())) {
					status = "7";
				}

			} else if ("2".equals(status)) {
				status = "2";
			} else if ("3".equals(status)) {
				status = "3";
			} else if ("4".equals(status)) {
				status = "4";
				questionType = 3;
			} else if ("5".equals(status)) {
				status = "5";
			} else if ("92".equals(status)) {
				status = "92";
			} else if ("94".equals(status)) {
				if (handler_phone.equals(AccountData.getInstance().getStaffId())) {
					questionType = 2;
				} else {
					questionType = 3;
				}
				status = "1";
			} else if ("98".equals(status)) {
				status = "1";
			}
			// Hang-up codes and 101 to 103 refresh the list and rebuild the input bar without
			// touching states. Statuses 95, 91, 100 or a value equal to states only redraw, unless
			// that value is "92". Any other status replaces states. For example, states "1" with
			// status "5" becomes "5", and the rebuild then hides the bar.
			if ("201".equals(status) || "202".equals(status) || "203".equals(status) || "204".equals(status)
					|| "205".equals(status) || "101".equals(status) || "102".equals(status) || "103".equals(status)) {
				mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
			} else if ("95".equals(status) || status.equals("91") || status.equals("100") || status.equals(states)) {
				if ("92".equals(status)) {
					states = status;
					mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
				} else {
					need_flush = true;
				}
			} else {
				states = status;
				mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
			}
		} else if ("52".equals(subtype) || "54".equals(subtype)) {
			// 点击结案或重启
			String status = message.getYiwenMap().containsKey("state") ? message.getYiwenMap().get("state")
					: states;
			// A close message (52) marks the question evaluated and sets states to "1". A restart
			// (54) clears the evaluation and takes the message's state, or keeps the current one.
			// The chief expert is updated in both cases.
			if ("52".equals(subtype)) {
				isevaluation = "1";
				states = "1";
			} else if ("54".equals(subtype)) {
				isevaluation = "0";
				states = status;
			}

			if (message.getYiwenMap().containsKey("chiefexpert")) {
				handler_phone = message.getYiwenMap().get("chiefexpert");
			}
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
			need_flush = true;
		} else if ("1".equals(subtype)) {
			// For a forward (type 1002), status "6" is forced when states is "1" and the bound
			// phone is not the handler. Only a changed status rewrites states and rebuilds the
			// input bar. An unchanged one just redraws.
			if ("1002".equals(type)) {
				// 转发流转
				String status = message.getYiwenMap().containsKey("state") ? message.getYiwenMap().get(
						"state") : states;
				if (states.equals("1") && !AccountData.getInstance().getBindphonenumber().equals(handler_phone)) {
					status = "6";
				}
				if (!status.equals(states)) {
					states = status;
					// handler_phone takes the chief expert carried by the message, if any.
					if (message.getYiwenMap().containsKey("chiefexpert")) {
						handler_phone = message.getYiwenMap().get("chiefexpert");
					}
					mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
				} else {
					need_flush = true;
				}
			} else {
				need_flush = true;
			}
		} else {
			need_flush = true;
		}
		// need_flush marks the paths that changed nothing except the message list, so a plain
		// redraw is enough.
		if (need_flush) {
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST, message).sendToTarget();
		}
	}

	/**
	 * Every message posted by the activity, its callbacks and the list view ends up here on the
	 * main looper. This is the only place the shown code rebuilds the adapter or changes the
	 * download rows.
	 */
	public class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case IM_MEAASGE_CIRCLE_CLOSE:
				im_message_circle.setVisibility(View.GONE);
				break;

			case MSG_RESET_FILE_DOWNLOADED: // 文件下载完成
				View fileDocumentProgress = (View) msg.obj;
				// obj is the row registered in downloadView. A null row is ignored, because the
				// entry may already have been removed.
				if (fileDocumentProgress != null) {
					HorizontalProgressBarWithNumber progress = (HorizontalProgressBarWithNumber) fileDocumentProgress
							.findViewById(R.id.id_progressbar);
					progress.setVisibility(View.GONE);
					TextView textView = (TextView) fileDocumentProgress.findViewById(R.id.tv_degree);
					textView.setText("已下载");
				}
				break;
			case MSG_RECEIVE_FILE_ERROR: // 文件下载出错
				View fileDocumentProgress3 = (View) msg.obj;
				if (fileDocumentProgress3 != null) {
					HorizontalProgressBarWithNumber progress = (HorizontalProgressBarWithNumber) fileDocumentProgress3
							.findViewById(R.id.id_progressbar);
					progress.setVisibility(View.GONE);
					TextView textView = (TextView) fileDocumentProgress3.findViewById(R.id.tv_degree);
					textView.setText("下载失败");
				}
				break;
			case MSG_RECEIVE_FILE_DOWNLOADING:
				View fileDocumentProgress2 = (View) msg.obj;
				// 文件下载中显示进度
				if (fileDocumentProgress2 != null) {
					HorizontalProgressBarWithNumber progress = (HorizontalProgressBarWithNumber) fileDocumentProgress2
							.findViewById(R.id.id_progressbar);
					progress.setVisibility(View.VISIBLE);
					TextView textView = (TextView) fileDocumentProgress2.findViewById(R.id.tv_degree);
					textView.setText("正在下载");
					// arg1 is the percentage computed in finishNoti.
					progress.setProgress(msg.arg1);
				}
				break;
			case REFRESH_DATA_ONLINE: // 群成员变化
				qryMemberListsInfo(group_id);// 查询群内人员信息
				break;
			case IMMessageListView.MSG_INIT_ADAPTER: // 初始化消息列表适配器
				// The adapter gets the shared msgs list and the input bar. The touch listener
				// built from the same input bar is attached to the list view.
				mAdapter = new IMMessageCommonListViewAdapter(mContext, group_id, mNickNameString, msgs, threadType,
						inputBar, IMSupportGroupMessageListActivity.this);
				mAdapter.setInputBar(inputBar);
				mListView.setAdapter(mAdapter);
				mListView.setOnTouchListener(new IMMessageListViewOnTouchListener(inputBar));
				break;
			case READ_QUESTION_FAIL: // 已读问题失败
				InfoToast.getInstance();
				// 居中显示
				InfoToast.makeText(mContext, getString(R.string.readed_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				break;

			case READ_QUESTION_SUCCESS: // 已读问题并退出
				InfoToast.getInstance();
				// 居中显示
				InfoToast.makeText(mContext, getString(R.string.readed_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				// Result ActivitytoQuestionReadedActivity tells the caller the question was marked read.
				setResult(Constants2.ActivitytoQuestionReadedActivity);
				finish();
				break;

			case REFRESH_MESSAGE_LIST_FOR_SYN:
				// The list is cleared in place and handed back to the list view, so the adapter
				// and input bar keep pointing at the same list instance.
				msgs.clear();
				mListView.setInfo(group_id, questionId, msgs, mHandler);
				break;

			case RECEIVE_MESSAGE_OR_REFRESH_LIST:
				mListView.refresh();
				break;

			case RECEIVE_MESSAGE_OR_REFRESH_LIST2:
				// Status "92" redraws the list but keeps the current input bar.
				mListView.refresh();
				if (!"92".equals(states)) {// 无响应状态时不刷新界面
					initInputBar();
					LogUtils.e("app", "Im界面操作退单刷新");
				}
				break;

			case MESSAGE_RELASH_TITLE:
				if (!StringUtils2.isNull(questionId) && !questionId.equals("-999")) {
					title.setRightImg(R.drawable.y_more_down);
				}
				break;
			case FIND_EXPERT_CIRCULATION_SUCCESS:
				toastToMessage(R.string.findexpert_circulation_success);
				break;
			case FIND_EXPERT_CIRCULATION_FAIL:
				toastToMessage(R.string.findexpert_circulation_fail);
				break;
			case QUESTION_FORWARD_SUCCESS:
				inputBar.setVisibility(View.VISIBLE);
				String string = (String) msg.obj;
				// obj is the operation code passed to handlequestion: "11" for circulation and "1"
				// for forward. A null obj would fail on equals.
				if (string.equals("11")) {
					toastToMessage(R.string.circulation_question_success);
				} else {
					toastToMessage(R.string.forward_question_success);
				}
				break;
            case QUESTION_FORWARD_FAIL:
                String obj = (String) msg.obj;
                toastToMessage(obj);
                break;
			case SHOW_AT_MESSAGE:
				showAtInfo();
				break;
			case NEW_QUERY_GROUP_MSG_SUCCESS:// 同步在线消息成功
				// Synced online messages are written through SyncMsgController. Its finish
				// callback posts REFRESH_MESSAGE_LIST_FOR_SYN to reset the list.
				ArrayList<MessageForTxtFile> data = (ArrayList<MessageForTxtFile>) msg.obj;
				insertMsgOnline(data);

				break;
			case QUERY_Member_LIST_SUCCESS:
				// Caches the members under the group key and rebuilds the input bar through
				// SaveMemberList. Then it replaces the global phone-to-name map used for @ names.
				deparLocalGroup = (ArrayList<MemberListData>) msg.obj;
				SaveMemberList(deparLocalGroup, group_id);
				SaveInviteMember(deparLocalGroup);
				break;
			case QUERY_Member_LIST_FAIL:
				Toast.makeText(mContext, msg.obj == null ? "" : msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Updates time and status of the first message with a matching id (case ignored); exceptions
	 * are logged.
	 */
	@Override
	public void statusChanged(SIXmppMessage message) {
		try {
			Iterator<SIXmppMessage> iterator = msgs.iterator();
			while (iterator.hasNext()) {
				SIXmppMessage msg = iterator.next();
				// Ids are compared ignoring case, and only the first match is updated and redrawn.
				if (message.getId().equalsIgnoreCase(msg.getId())) {
					msg.setTime(message.getTime());
					msg.setStatus(message.getStatus());
					mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					break;
				}
			}

		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	@Override
	public void destoryIntercom(SIXmppThreadInfo info) {
		if (info.getUsername().equals(group_id)) {
			mHandler.sendEmptyMessage(HIDE_INTERCOM);
		}
	}

	@Override
	public void initIntercom(List<SIXmppThreadInfo> infos) {
		Message msg = new Message();
        msg.what = INIT_INTERCOM;
		msg.obj = infos;
		mHandler.sendMessage(msg);
	}

	@Override
	public void newIntercom(SIXmppThreadInfo info, SIXmppMessage message) {
		// Intercom events for other groups are ignored. A matching one appends its message and
		// triggers the refresh that also rebuilds the input bar.
		if (info.getUsername().equals(group_id)) {
			mHandler.sendEmptyMessage(REFRESH_INTERCOM);
			msgs.add(message);
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
		}
	}

	@Override
	public void updIntercomMems(SIXmppThreadInfo info) {
		if (info.getUsername().equals(group_id)) {
			mHandler.sendEmptyMessage(REFRESH_INTERCOM);
		}
	}

	@Override
	public void onGlobalLayout() {

		// The gap between the root view and this layout grows when the soft keyboard covers the
		// window.
		int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();

		// A gap above 100 px counts as the keyboard being open. For example, a root of 1920 and a
		// layout of 1100 give 820, so the list scrolls to the bottom. The next pass with the same
		// 820 does not scroll again.
		if (heightDiff > 100) {

			if (lastHeightDiff != heightDiff) {

				mListView.scroll2Bottom();

				inputBar.isMoreShow();

			}

		}
		lastHeightDiff = heightDiff;

	}

	@Override
	public void headBitmapLoaded(String imUserPhone, Bitmap bitmap) {
		if (bitmap != null) {
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		}
	}

	public void sendMsg(SIXmppMessage msg) {
		// Clearing the history flag tells shared code that a live message was just sent.
		Constants2.isHistory=false;
		// 处理消息状态
		if (SIXmppMessage.ContentType.TYPE_SYSTEM.equals(msg.getContentType())
				&& msg.getTextContent().contains("type=42")) {
			String msgId = IMUtil.getMsgId(msg);
			for (int i = 0; i < msgs.size(); i++) {
				if (msgs.get(i).getId().equals(msgId)) {
					SIXmppMessage oldMsg = msgs.get(i);
					oldMsg.setContentType(msg.getContentType());
					oldMsg.setTextContent(msg.getTextContent());
					msgs.set(i, oldMsg);
				}
			}
			ImData.getInstance().updateMessageData(group_id, msg, msgId);
		} else {
			// Ordinary messages are added to both the ImData cache and the on-screen list. A
			// type=42 system message only patches the message it refers to.
			ImData.getInstance().addMessageData(group_id, msg);
			msgs.add(msg);
		}
		// The list jumps to the bottom before the refresh, so the sent message ends up in view.
		mListView.scroll2Bottom();
		mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
	}

	@Override
	public void joinMember(String groupId, ArrayList<String> members) {
		// A join in this group starts a fresh member query through REFRESH_DATA_ONLINE.
		if (groupId != null && groupId.equals(group_id)) {
			mHandler.sendEmptyMessage(REFRESH_DATA_ONLINE);// 更新群成员
		}
	}

	@Override
	public void queryMember(String groupId) {

	}

	@Override
	public void removeMember(String groupId, String membername) {

	}

	@Override
	public void joinNewGroup(SIXmppGroupInfo group) {
		if (group.getGroupid() != null) {
			if (group.getGroupid().equals(group_id)) {
				mHandler.sendEmptyMessage(REFRESH_DATA_ONLINE);
			}
		}
	}

	@Override
	public void leaveGroup(String groupId, String status) {
		if (groupId == null) {
			return;
		}
		// Leaving this group closes the screen. Other groups are ignored.
		if (group_id.equals(groupId)) {
			finish();
		}

	}

	@Override
	public void updRoleType(String groupId, String phoneNo, SIXmppGroupInfo.RoleType roleType) {
	}

	@Override
	public void updGroupName(String groupId, String roomName) {
		if (groupId != null) {
			if (group_id.equals(groupId)) {
			}
		}
	}

	@Override
	public void viewMessage(String jid, ArrayList<SIXmppMessage> message) {
	}

	/*
	 * 同步消息完成后刷新列表
	 */
	@Override
	public void onUpdateListview() {

		// The sync has rewritten stored messages, so the in-memory list is reset instead of
		// patched.
		mHandler.sendEmptyMessage(REFRESH_MESSAGE_LIST_FOR_SYN);
	}

	@Override
	public void statusChanged(ArrayList<SIXmppMessage> message) {
		try {
			// Every pair of current and updated messages is compared, ignoring case. The list is
			// redrawn even when nothing matched.
			for (SIXmppMessage msg : msgs) {
				for (SIXmppMessage m : message) {
					if (m.getId().equalsIgnoreCase(msg.getId())) {
						msg.setTime(m.getTime());
						msg.setStatus(m.getStatus());
					}
				}
			}
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST).sendToTarget();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the friend-circle panel.
		mHandler.sendEmptyMessage(IM_MEAASGE_CIRCLE_CLOSE);
		return super.onTouchEvent(event);
	}

	/**
	 * Second block of UIHandler codes. These values must not clash with the first block or with
	 * IMMessageListView.MSG_INIT_ADAPTER.
	 */
	private static final int REFRESH_MESSAGE_LIST_FOR_SYN = 299;
	private static final int NEW_QUERY_GROUP_MSG_SUCCESS = 3170;
	private static final int QUERY_Member_LIST_SUCCESS = 3171;
	private static final int QUERY_Member_LIST_FAIL = 3172;

	private void handlequestion(String question_id, String phone_no, String question_operation,
			final ArrayList<String> expertIds, final String selectMemberType, String select_id, String end_details,
			String importment_level, String dep_pro, String city_id, String pro_dep, String province,
			String parentId, String parentType) {
		try {
			// Sends the question action to the server and reports the outcome to UIHandler. Two
			// empty strings are passed for the parameters between pro_dep and province. Exceptions
			// thrown while starting the request are swallowed.
			new NetInterfaceWithUI_YiWen(IMSupportGroupMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						Message check_Message = new Message();
						// The operation code travels as obj, so the success handler can tell
						// circulation ("11") from forward.
						check_Message.obj = question_operation;
						check_Message.what = QUESTION_FORWARD_SUCCESS;
						mHandler.sendMessage(check_Message);
					} else {
						Message check_Message = new Message();
						check_Message.obj = netInterfaceStatusDataStruct.getMessage();
						check_Message.what = QUESTION_FORWARD_FAIL;
						mHandler.sendMessage(check_Message);
					}
				}
			}).handlequestion(question_id, phone_no, question_operation, expertIds, selectMemberType, select_id,
					end_details, importment_level, dep_pro, city_id, pro_dep, "", "", province, parentId, parentType);
		} catch (Exception e) {
			e.getStackTrace();

		}
	}

	private void handleExpert(String question_id, String phone_no, String numtype, String nickname, String lan,
			String businessrange, String sel_mobileno_list, String seltypevalue) {
		try {
			// Only success or failure is reported, with no server message. Exceptions thrown while
			// starting the request are swallowed.
			new NetInterfaceWithUI_YiWen(IMSupportGroupMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						Message check_Message = Message.obtain();
						check_Message.what = FIND_EXPERT_CIRCULATION_SUCCESS;
						mHandler.sendMessage(check_Message);
					} else {
						Message check_Message = Message.obtain();
						check_Message.what = FIND_EXPERT_CIRCULATION_FAIL;
						mHandler.sendMessage(check_Message);
					}
				}
			}).handleExpert(question_id, phone_no, numtype, nickname, lan, businessrange, sel_mobileno_list,
					seltypevalue);
		} catch (Exception e) {
			e.getStackTrace();

		}
	}

	public void insertMsgOnline(final ArrayList<MessageForTxtFile> data) {
		// Inserts the synced messages and reports back through the handler: finish resets the
		// list, and error or fails post QUERY_GROUP_MSG_FAIL.
		new SyncMsgController(this, new SyncMsgController.SyncMsgIsOverInterface() {

			@Override
			public void finish(HashMap<String, SIXmppMessage> msgHashMap) {
				Message msg = new Message();
				msg.what = REFRESH_MESSAGE_LIST_FOR_SYN;
				msg.obj = msgHashMap;
				mHandler.sendMessage(msg);
			}

			@Override
			public void error() {
				mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
			}

			@Override
			public void fails() {
				mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
			}
		}).insertUserMsg(data);
	}

	@Override
	public void onImItemClick(int position, String groupName, ImInputBean bean) {

		// Menu actions are matched by their label text, either string resources or literals. A
		// label renamed in the input bar must be renamed here too, or the tap does nothing.
		if (getString(R.string.im_hangup).equals(groupName)) {//
			Intent intent = new Intent(mContext, HangUpRaiseActivity.class);
			intent.putExtra("question_id", queryQuestionData.question_id);
			startActivity(intent);

		} else if (getString(R.string.im_hangup_cancle).equals(groupName)) {
			DialogUtils.showTwoTipDialog(mContext, "是否取消挂起？", "取消", "确定", false, new AlertDialogListener() {
				@Override
				public void rightClick() {
					loadremoveHandupData(queryQuestionData.question_id);
				}

				@Override
				public void leftClick() {
				}
			});

		} else if (getString(R.string.im_hangup_audit).equals(groupName)) {
			Intent intent = new Intent(mContext, QHangUpAuditActivity.class);
			intent.putExtra("questionData", queryQuestionData);
			startActivity(intent);

		} else if ("结案".equals(groupName)) {
			Intent evaluation = new Intent(IMSupportGroupMessageListActivity.this, EvaluationActivity.class);
			evaluation.putExtra("questionData", queryQuestionData);
			startActivityForResult(evaluation, Constants2.EVALUATION_REQUEST);
		} else if ("问题传阅".equals(groupName)) {
			// Circulation is offered only in the question channel. It allows up to 100 selections,
			// and the picker's result is handled by the circulation branch of onActivityResult.
			if ("question".equals(mChannel)) {
				Intent intent = new Intent(this, SelectExpertOrgTreeActivity.class);
				intent.putExtra("previewPage", "ChuanYue");
				intent.putExtra("TitleName", "问题传阅");
				intent.putExtra("SelectNum", Integer.valueOf(100));
				intent.putExtra("SelectMode", 0);
				intent.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
				intent.putExtra("DataType", 2);
				intent.putExtra("cr_user", queryQuestionData.create_phone_no);
				intent.putExtra("GroupId", group_id);
				startActivityForResult(intent, Constants2.ActivitytoQuestionCirculationActivity);
			}
		} else if ("已阅".equals(groupName)) {
			readQuestion();

		} else if ("搜索".equals(groupName)) {
			// The search screen is started with request code 111. A share from it comes back as
			// result code 8016 and is handled at the end of onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this, HomeKnowledgeSearchActivity.class);
			startActivityForResult(intent, 111);
		}
	}

	private void QiangDangquestion() {

		try {
			new NetInterfaceWithUI_YiWen(IMSupportGroupMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					// A "0" status stores the grab-order list for questionForward. A null list
					// posts QIANGDANG_FAIL.
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						listdata = (ArrayList<QiangDangData>) netInterfaceStatusDataStruct.getObj();
						if (listdata == null) {
							mHandler.obtainMessage(QIANGDANG_FAIL).sendToTarget();
							return;
						}
						if (listdata != null) {
							Message check_Message = Message.obtain();
							check_Message.what = QIANGDAN_SUCCESS;
							mHandler.sendMessage(check_Message);
						} else {
							mHandler.obtainMessage(QIANGDANG_FAIL).sendToTarget();
							return;
						}

					}
				}
			}).QiangDangquestion();
		} catch (Exception e) {
			e.getStackTrace();

		}

	}

	private static final int QIANGDAN_SUCCESS = 1305;
	private ArrayList<QiangDangData> listdata;
	private static final int QIANGDANG_FAIL = 1304;

	private void queryCityAuthority(String type) {

		try {
			new NetInterfaceWithUI_YiWen(IMSupportGroupMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					Message check_Message = Message.obtain();
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						// Only a "0" status updates authStr. Otherwise it keeps its old value,
						// which starts as "".
						authStr = (String) netInterfaceStatusDataStruct.getObj();
					}
				}
			}).queryCityAuthority(type);
		} catch (Exception e) {
			e.getStackTrace();

		}

	}

	/**
	 * Fetches this group's room messages from a fixed start stamp up to the current date string.
	 * Success passes them to insertMsgOnline through NEW_QUERY_GROUP_MSG_SUCCESS. A failure posts
	 * the server message, or a generic network text when there is none.
	 */
	public void setMsgOnline() {

		try {
			new NetInterfaceWithUI_YiWen(IMSupportGroupMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						Message check_Message = Message.obtain();
						check_Message.what = NEW_QUERY_GROUP_MSG_SUCCESS;
						check_Message.obj = netInterfaceStatusDataStruct.getObj();
						mHandler.sendMessage(check_Message);
					} else {
						Message check_Message = Message.obtain();
						String errInfo = StringUtils2.isNull(netInterfaceStatusDataStruct.getMessage()) ? "网络异常，请稍后再试"
								: netInterfaceStatusDataStruct.getMessage();
						check_Message.obj = errInfo;
						check_Message.what = QUERY_GROUP_MSG_FAIL;
						mHandler.sendMessage(check_Message);
					}
				}
			}).qryPutCharRoom(group_id, "20150101000000", DateUtil.getDateString());
		} catch (Exception e) {
			e.getStackTrace();

		}

	}

	/**
	 * 获取群成员列表
	 */
	private void qryMemberListsInfo(String sDepId) {
		// Success hands the member list to QUERY_Member_LIST_SUCCESS. A failure posts the server
		// message, or a generic network text, which is shown as a toast.
		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						Message check_Message = Message.obtain();
						check_Message.what = QUERY_Member_LIST_SUCCESS;
						check_Message.obj = netInterfaceStatusDataStruct.getObj();
						mHandler.sendMessage(check_Message);
					} else {
						Message check_Message = Message.obtain();
						String errInfo = StringUtils2.isNull(netInterfaceStatusDataStruct.getMessage()) ? "网络异常，请稍后再试"
								: netInterfaceStatusDataStruct.getMessage();
						check_Message.obj = errInfo;
						check_Message.what = QUERY_Member_LIST_FAIL;
						mHandler.sendMessage(check_Message);
					}
				}
			}).qryMemberListsInfo(sDepId);
		} catch (Exception e) {
			e.getStackTrace();

		}
	}

	private void SaveMemberList(List<MemberListData> local, String depId) {

		// The key is SynUserOrgService.memberkey + "_" + group id. The title member popup and
		// showAtInfo read from the same key, so those three must stay in step.
		String cacheMemberListKey = SynUserOrgService.memberkey + "_" + depId;
		FriendCircleCacheUtil.removeDataCache(cacheMemberListKey, MyApplication.getInstance());
		IMMemberListData member = new IMMemberListData();
		member.setCacheKey(cacheMemberListKey);
		member.setMemberListDatas(local);
		FriendCircleCacheUtil.saveObject(member, cacheMemberListKey, MyApplication.getInstance());
		// Rebuilding here means a member list arriving after onCreate updates the more-button bar.
		initInputBar();
	}

	private void initInputBar() {
		// Copies the live status, handler and current handler into the shared input bean before
		// the bar is rebuilt.
		mImInputBean.setStates(states);
		mImInputBean.setHandler_phone(handler_phone);
		mImInputBean.setCurrent_phone(queryQuestionData.current_phone);
		if (TextUtils.isEmpty(questionId) || questionId.equals("-999")) {// 粉丝群
			if ("1".equals(isevaluation)) {// 已评价
				inputBar.setVisibility(View.GONE);
			} else if ("shortflow".equals(mChannel) && ("3".equals(states) || "4".equals(states))) {// 短信流程时状态为已处理或已关闭禁用底部评论框
				inputBar.setVisibility(View.GONE);
			} else {
				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn, mImInputBean, states, hangUpStatus,
						apply_staff_id, true);
				inputBar.setImInputClickCallBack(this);
				expertID = StringUtils2.isNull(expertID) ? group_id : expertID;
				// In a fan group, the first group member becomes the expert id whenever the group
				// info lists any members. That replaces the extra and the group id fallback.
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

		} else {
			if ("3".equals(states) || "5".equals(states) || questionType == 4 || "2".equals(states)
					|| "1001".equals(states)) {
				inputBar.setVisibility(View.GONE);
			} else {
				inputBar.setInfo(threadType, msgs, inputBar.isFirstShowMoreBtn, mImInputBean, states, hangUpStatus,
						apply_staff_id, true);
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
		}
	}

	private void SaveInviteMember(List<MemberListData> list) {
		// Maps phone number to login name for every member. When a phone appears twice, the last
		// entry wins. The cache entry is replaced whole, so members of other groups drop out of
		// it.
		HashMap<String, String> num_usernameMap = new HashMap<String, String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				MemberListData mData = list.get(i);
				num_usernameMap.put(mData.PHONE, mData.LOGIN_NAME);
			}
		}
		FriendCircleCacheUtil.removeDataCache("userinfo", MyApplication.getInstance());
		FriendCircleCacheUtil.saveObject(num_usernameMap, "userinfo", MyApplication.getInstance());
	}

	private void showAtInfo() {
		// The latest @ message id is stored per group. The prompt is shown only when that message
		// is in msgs and the flag stored under the bound username + questionId is "1".
		String msgid = atShardPreferences.getString(group_id, "");
		String atMySlef = atShardPreferences.getString(AccountData.getInstance().getBindUsername() + questionId, "");
		if (!StringUtils2.isNull(msgid)) {
			for (SIXmppMessage msg : msgs) {
				if (msgid.equals(msg.getId())) {
					if (!TextUtils.isEmpty(atMySlef)) {
						if (atMySlef.equals("1")) {
							String userName = "";
							IMMemberListData imMemberListData = (IMMemberListData) FriendCircleCacheUtil.readObject(
									SynUserOrgService.memberkey + "_" + this.group_id, MyApplication.getInstance());
							if (imMemberListData != null) {
								for (int j = 0; j < imMemberListData.getMemberListDatas().size(); j++) {
									// The sender is looked up by REAL_PHONE_NO in this group's
									// cached members. If no member matches, the popup gets an
									// empty name.
									if (imMemberListData.getMemberListDatas().get(j).REAL_PHONE_NO.equals(msg.getFrom())) {
										userName = imMemberListData.getMemberListDatas().get(j).LOGIN_NAME;
									}
								}
							}
							if (topCenterPopupWindow != null) {
								if (topCenterPopupWindow.isShowing() && isshow) {
									topCenterPopupWindow.dismiss();
								}
							}
							// Any existing @ popup is dismissed and replaced, so only one stays on
							// screen. The member popup is closed first when it is showing.
							if (topAtMsgPopupWindow == null) {
								topAtMsgPopupWindow = new TopAtMessagePopupWindow(this, msg, common_title_IV_center,
										mListView, atEditor, group_id, userName);
								View item = LayoutInflater.from(this).inflate(R.layout.y_top_atmsg_popwindow, null);
								topAtMsgPopupWindow.showAtLocation(item, Gravity.TOP, 0,
										ImageUtil.convertDipToPx(this, 74));
							} else {
								topAtMsgPopupWindow.dismiss();
								topAtMsgPopupWindow = null;
								topAtMsgPopupWindow = new TopAtMessagePopupWindow(this, msg, common_title_IV_center,
										mListView, atEditor, group_id, userName);
								View item = LayoutInflater.from(this).inflate(R.layout.y_top_atmsg_popwindow, null);
								topAtMsgPopupWindow.showAtLocation(item, Gravity.TOP, 0,
										ImageUtil.convertDipToPx(this, 74));
							}

						}
					}
				}
			}

		}

	}

	/**
	 * 监听弹框消失
	 */
	@Override
	public void getDismissStatus() {
		isshow = false;
	}

	@Override
	public void showFileDownLoadProgress(View view, String msgId) {
		// Only the first row registered for a message id is kept, and later rows for the same id
		// are ignored.
		if (!downloadView.containsKey(msgId)) {
			downloadView.put(msgId, view);
		}
	}

	@Override
	public void finishNoti(String data) {
		// Payload fields are separated by "|": action, message id, then two numbers. Payloads for
		// ids not in downloadView are ignored.
		String[] datas = data.split("\\|");
		Message msg = mHandler.obtainMessage();
		if (downloadView.containsKey(datas[1])) {
			if ("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(datas[0])) {
				msg.what = MSG_RESET_FILE_DOWNLOADED;
				msg.obj = downloadView.get(datas[1]);
				mHandler.sendMessage(msg);
				downloadView.remove(datas[1]);
			} else if ("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(datas[0])) {
				msg.what = MSG_RECEIVE_FILE_DOWNLOADING;
				msg.obj = downloadView.get(datas[1]);
				// The percentage is field 3 divided by field 2, times 100. For example,
				// "ONCON_DOWNLOADING_FILE|m1|200|50" gives 25.
				msg.arg1 = (int) (Float.parseFloat(datas[3]) / Float.parseFloat(datas[2]) * 100);
				try {
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// If posting fails, the row is dropped from the map and an error message
					// without a row is posted.
					downloadView.remove(datas[1]);
					mHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
				}
			}
		}

	}

	private void loadremoveHandupData(String question_id) {
		RequestParams requestParams = new RequestParams(IMSupportGroupMessageListActivity.this);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token", AccountData.getInstance().getSessionId());
		jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
		jsonObject.put("question_id", question_id);
		// The request body is encrypted with AES and wrapped in easkEncryptType "2" and
		// easkEncryptData. The other JSON requests in this activity send theirs in plain form.
		String json = jsonObject.toString();
		JSONObject js = new JSONObject();
		js.put("easkEncryptType", "2");
		js.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
		requestParams.applicationJson(js);

		HttpRequest.post(Api.Expert_removeHandup, requestParams, new BaseHttpRequestCallback<SimpleBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在加载", true);
			}

			@Override
			public void onSuccess(SimpleBean response) {
				super.onSuccess(response);
				if (response != null) {
					if ("0".equals(response.getSTATUS())) {
						toastToMessage("取消挂起成功");
					} else {
						toastToMessage(response.getDESC());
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

	private void readQuestion() {
		try {
			new NetInterfaceWithUI_YiWen(IMSupportGroupMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					// Success shows a toast, returns ActivitytoQuestionReadedActivity as the
					// result and closes the screen. A failure only shows a toast.
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						Message check_Message = Message.obtain();
						check_Message.what = READ_QUESTION_SUCCESS;
						mHandler.sendMessage(check_Message);
					} else {
						mHandler.obtainMessage(READ_QUESTION_FAIL).sendToTarget();
					}
				}
			}).readQuestion(questionId);
		} catch (Exception e) {
			e.getStackTrace();

		}
	}

	public void hideKnowledge() {
		// Clears only the typed text in the input bar.
		inputBar.setText("");
	}

}
