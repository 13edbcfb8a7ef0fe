/*
 * Shows one circle's group chat and keeps its message list in step with the local store and the IM
 * connection. getDatas reads a page from ImData on a worker thread, and UIHandler prepends that
 * page to msgs and binds or refreshes the adapter. When the first page is empty, the screen
 * fetches the group history from the server, stores it through SyncMsgController, then clears msgs
 * and reloads page 1. IM callbacks, deletions and picker results change msgs and post handler
 * codes, so sorting and redrawing happen on the UI thread. Listeners registered in onCreate and
 * setFilters are removed again in onDestroy.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.api.SIXmppGroupChat;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.imsdk.api.SIXmppIntercomManageListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppReceiveMessageListener;
import com.ralreno.imsdk.api.SIXmppSendMessageListener;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.MessageForTxtFile;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.GridViewFaceAdapter;
import com.ralreno.yiwen.adapter.IMCircleMessageCommonListViewAdapter;
import com.ralreno.yiwen.adapter.IMMessageCommonListViewAdapter;
import com.ralreno.yiwen.barcode.core.StringUtils;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMMessageWriteData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.PicConstants;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.Y_ImageTextViewData;
import com.ralreno.yiwen.callback.UpdateListviewAfterSyncMessageListener;
import com.ralreno.yiwen.camera.ResultSet;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.controller.SyncMsgController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterface;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.main.ImageFilterActivity;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.widget.HorizontalProgressBarWithNumber;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.TopAtMessagePopupWindow;
import com.ralreno.yiwen.widget.TopListPopupWindow;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The activity registers itself as the listener for the IM connection, the group chat manager,
 * ImData deletions and the two download broadcast receivers, so most of its public methods are
 * callbacks that arrive from those sources.
 */
public class IMGroupCircleMessageListActivity extends BaseActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, SIXmppSendMessageListener,SIXmppReceiveMessageListener,
		SIXmppConnectionListener, SIXmppIntercomManageListener,
		HeadBitmapData.LoadHeadBitmapCallback, SIXmppGroupManagerListener,UpdateListviewAfterSyncMessageListener,
		PopupWindow.OnDismissListener,TopListPopupWindow.DismissListener,IMMessageCommonListViewAdapter.FileDownLoadedListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ImData.OnMsgDelListener{
	/**
	 * Message codes for UIHandler.handleMessage. Each value differs from the others, so one switch
	 * can tell every posted code apart.
	 */
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST = 300;
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST2 = 301;
	private static final int REFRESH_NAME = 204;
	private static final int TIP_IMAGE_CHANGE = 4160;
	private static final int REFRESH_MESSAGE_LIST_FOR_SYN = 299;
	private static final int REFRESH_INTERCOM = 306;
	private static final int INIT_INTERCOM = 308;
	private static final int HIDE_INTERCOM = 307;
	private static final int QUERY_GROUP_MSG_SUCCESS = 315;
	private static final int QUERY_GROUP_MSG_FAIL = 316;
	private RelativeLayout rootLayout;
	/**
	 * The group's thread record in the ImData cache. setValues creates and registers one when the
	 * cache has no entry for mGroupid.
	 */
	private IMThreadData mData;
	private PullToRefreshListView mListView;
	/**
	 * Settings handed to the input bar in initInputBar. Its questionId is always "-999", even when
	 * the activity's own questionId came from the intent.
	 */
	private IMInitData iMdata;
	/**
	 * Group id from the intent. It is the key for ImData, IMDataDB, notifications, saved drafts
	 * and both preference files.
	 */
	private String mGroupid="";
	private IMThreadData.Type threadType;
	/**
	 * The list the screen shows. The adapter and the input bar receive this same list object, so
	 * code elsewhere adds to or removes from it and then posts a handler code to re-sort and
	 * redraw it.
	 */
	private ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
	private SIXmppGroupManagerListener mGroupManagerListener;
	private SIXmppGroupChat mChat;
	private TopAtMessagePopupWindow topAtMsgPopupWindow;
	private ImageView iv_group_member; 
	/**
	 * Preference file holding @ info per group. The entry keyed by mGroupid is removed in
	 * onDestroy.
	 */
	private SharedPreferences atShardPreferences;
	/**
	 * Sync flags per group. getMessageOnline skips the server when "del"+mGroupid is true, and it
	 * sets mGroupid to true after a download returns messages.
	 */
	private SharedPreferences shardPreferences;
	private SharedPreferences.Editor atEditor;
	private TextView tv_title;
	private String circle_name = "";
	private IMMessageInputBarCircle inputBar;
	/**
	 * "1" means the circle is closed. initInputBar then hides the input bar, a close notice in
	 * receiveMessage sets it, and back navigation returns it to the caller.
	 */
	private String isClose;
	private TextView tv_dan_pingjia;//单次评价
	private String states = "";
	private int lastHeightDiff=0;
	/**
	 * "-999" selects the plain group send methods. Any other value selects the question variants,
	 * which take this id plus a content type code.
	 */
	private String questionId ="";//如果是群聊-999，如果是问题id，就传问题id
	private boolean isshow = false;
	/**
	 * Makes the first window focus post SHOW_AT_MESSAGE once, so the list is scrolled after the
	 * first layout and not on later focus changes.
	 */
	private boolean isFirstLoading = true;
	private String circle_id="";
	private String circle_desc = "";
	private String member_num = "";
	private ProgressBar progressBar;
	private NetInterface ni;
	/**
	 * Pages are 1-based and each read fetches pageSize rows from offset (pageNo-1)*pageSize; for
	 * example, page 3 starts at row 20.
	 */
	private int pageSize = 10;//每次加载10条数据
	private int pageNo = 1;
	/**
	 * Count of normal messages in the database, written by the getDatas worker. When msgs reaches
	 * this size, pull-down is disabled.
	 */
	private int totalCount=0;
	/**
	 * Set after a local delete. getDatas then subtracts del_times from the offset, because deleted
	 * rows shift the following rows up. For example, page 2 after two deletes starts at 8, not 10.
	 */
	public boolean delete_action = false;
	/**
	 * While true, an empty first page triggers a server fetch. A completed sync clears it, so the
	 * reload that follows a sync doesn't call the server again even if the database is still
	 * empty.
	 */
	private boolean isFirst = true;
	private static final int MSG_RECEIVE_FILE_ERROR = 0x02;
	private static final int MSG_RECEIVE_FILE_DOWNLOADING = 0x03;
	private static final int MSG_RESET_FILE_DOWNLOADED = 0x01;
	private static final int RECEIVE_MESSAGE_OR_REFRESH_LIST_DELETE = 1300;
	private static final int QUERY_MESSAGE_FROM_DB = 0x1a0;
	private static final int SHOW_AT_MESSAGE = 319;
	public static final int REFRESH_DATA_ONLINE = 2015;
	public static final String TIMEZONE_CHANGED= "android.intent.action.TIMEZONE_CHANGED"; 
	private IMCircleMessageCommonListViewAdapter mAdapter;
	/**
	 * Request code for a screen that returns an updated message. onActivityResult copies its
	 * status onto the matching entry in msgs when the result code is RESULT_CODE_REFRESH.
	 */
	public static int REQUEST_CODE_REFRESH = 1001;
	public static int RESULT_CODE_REFRESH = 2001;
	/**
	 * Receivers for the downloaded and downloading broadcasts. Both route to finishNoti and are
	 * unregistered in onDestroy.
	 */
	OnNotiReceiver mOnNotiReceiver = null;
	OnNotiReceiver mOnNotiReceiver2 =null;
	/**
	 * This map is static, so it is shared by every instance; a screen drops its own views at destroy. It is keyed
	 * by download URL and holds the row view that shows that download's progress.
	 */
	static HashMap<String, View> downloadView = new HashMap<String, View>();
	private int del_times = 0;
	public final static String question_channel = "question";//单次求助
	public final static String shortflow_channel = "shortflow";//流程类短信
	public final static String findexpert_channel = "findexpert";//通道类型，推荐专家聊天
	public QueryQuestionData queryQuestionData;
	// ############################################################
		protected enum LoadingRefresh {
			LOADING, IDLE
		}

		protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;

		protected enum LoadingMore {
			LOADING, IDLE
		}

		protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

	/**
	 * Built when the activity object is created, so the handler uses that thread's looper (the
	 * main thread for an activity), and every view update posted here runs there.
	 */
	public UIHandler mHandler = new UIHandler();

	/**
	 * Order matters: setValues fills circle_name and iMdata before setViews and initInputBar use
	 * them. mChat exists before any send path can run. getDatas needs progressBar and mListView
	 * from setViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eask_message_list_for_circle);
		setValues();
		setViews();
		initInputBar();
		setFilters();
		mChat = ImCore.getInstance().getGroupChatManager().createChat(mGroupid);
        ImCore.getInstance().getConnection().addReceivedMessageListener(this);
        ImCore.getInstance().getConnection().addSendMessageListener(this);
        ImCore.getInstance().getGroupChatManager().addGroupManagerListener(this);
        ImData.getInstance().addOnMsgDelListener(this);
		getDatas();
		//获取成员时调用
		qryProjectCircleMemberList();
	}

	/**
	 * The list starts hidden behind the progress bar, and a UIHandler case shows it once data or a
	 * failure arrives. Pull-down is the only refresh mode, and it loads older pages.
	 */
	private void setViews() {
		iv_group_member = (ImageView)findViewById(R.id.iv_group_member);
		iv_group_member.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(circle_name==null?"":circle_name);
		rootLayout = (RelativeLayout)findViewById(R.id.root);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		inputBar = (IMMessageInputBarCircle)findViewById(R.id.im_message_input_layout);
		mListView = (PullToRefreshListView)findViewById(R.id.message_list);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 刷新模式设置为下拉刷新
		mListView.setOnRefreshListener(this);// 设置刷新listener
		mListView.setVisibility(View.GONE);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
	}

	/**
	 * Missing string extras become "". A blank questionId becomes "-999", which selects group send
	 * methods elsewhere. isClose and creator_id are kept as given and may be null.
	 */
	private void setValues() {
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
		threadType = IMThreadData.Type.GROUP;
		mGroupid = getIntent().getStringExtra("mGroupid");
		circle_desc = getIntent().getStringExtra("circle_desc")==null?"":getIntent().getStringExtra("circle_desc");
		member_num = getIntent().getStringExtra("member_num")==null?"":getIntent().getStringExtra("member_num");
		circle_name = getIntent().getStringExtra("circle_name")==null?"":getIntent().getStringExtra("circle_name");
		circle_id = getIntent().getStringExtra("circle_id")==null?"":getIntent().getStringExtra("circle_id");
		states = getIntent().getStringExtra("states")==null?"":getIntent().getStringExtra("states");
		questionId = TextUtils.isEmpty(getIntent().getStringExtra("questionId"))? "-999" : getIntent().getStringExtra("questionId");
		isClose = getIntent().getStringExtra("isClose");
		atShardPreferences = this.getSharedPreferences("MSG_GROUP_AT_INFO", Context.MODE_PRIVATE);

		shardPreferences = this.getSharedPreferences("MSG_SYN_GROUPID_INFO", Context.MODE_PRIVATE);
		atEditor = atShardPreferences.edit();
		mData = ImData.getInstance().getDatas().get(mGroupid);
		if(mData==null){
			
			mData = new IMThreadData(mGroupid, circle_name,new ArrayList<SIXmppMessage>(), threadType);
			ImData.getInstance().addThreadData(mGroupid, mData);
		}
		iMdata = new IMInitData();
		iMdata.handler_phone = "";
		iMdata.mChannel ="circle";
		iMdata.mName = circle_name;
		iMdata.mOnconId = mGroupid;
		iMdata.questionId = "-999";
		iMdata.role = "3";
		iMdata.type = threadType;
		iMdata.circle_id = circle_id;
		//获取意问圈创建者id
		iMdata.creator_id = getIntent().getStringExtra("creator_id");
	}

	/**
	 * Each receiver is bound to one action and forwards its text to finishNoti, which tells the
	 * two actions apart by the first field of the text.
	 */
	private void setFilters() {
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
	
	//如果在窗口的第一次获得焦点时
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				if(hasFocus && isFirstLoading){
					isFirstLoading=false;
					mHandler.sendEmptyMessage(SHOW_AT_MESSAGE);
				}
			}
			
			/**
			 * Asks the server for the group's messages up to now. Status "0" posts the payload as
			 * QUERY_GROUP_MSG_SUCCESS, and any other status posts QUERY_GROUP_MSG_FAIL with the
			 * server text or a fixed network error text. Exceptions thrown while starting the
			 * request are caught and dropped.
			 */
			public void setMsgOnline(){
				try{
					new NetInterfaceWithUI_YiWen(IMGroupCircleMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
						@Override
						public void finish(NetInterfaceStatusDataStruct data_struct) {
							if ("0".equals(data_struct.getStatus())) {
								Message msg_group = Message.obtain();
								msg_group.what = QUERY_GROUP_MSG_SUCCESS;
								msg_group.obj = data_struct.getObj();
								mHandler.sendMessage(msg_group);
							}else{
								Message in_msg = Message.obtain();
								if (StringUtils2.isNull(data_struct.getMessage())) {
									in_msg.obj = "网络异常，请稍后再试";
								}else{
									in_msg.obj =data_struct.getMessage();
								}
								in_msg.what = QUERY_GROUP_MSG_FAIL;
								mHandler.sendMessage(in_msg);
							}
						}
					}).qryPutCharRoom(mGroupid, "20150101000000", DateUtil.getDateString());
				}catch (Exception e) {
					e.getStackTrace();
				}
			}

	/**
	 * A closed circle ("1") hides the bar and its keyboard. Otherwise the bar gets iMdata and the
	 * shared msgs list, and sending a face triggers a redraw. TIP_IMAGE_CHANGE calls this again
	 * after a close notice sets isClose.
	 */
	private void initInputBar() {

		if(!TextUtils.isEmpty(isClose)&&"1".equals(isClose)){
			inputBar.setVisibility(View.GONE);
			inputBar.hideKeyboard();
		}else{
			inputBar.setInfo(iMdata, msgs);
			inputBar.setFaceGroupLister(new GridViewFaceAdapter.FaceGroupLister() {
				@Override
				public void faceSendResult() {
					mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
				}
			});
		}

	}
	
	/**
	 * Clears this group's pending notifications and puts back the draft saved in onPause. The
	 * draft may also have been written by the @-member result just before this runs.
	 */
	@Override
	protected void onResume() {
		//去掉消息通知
		IMNotification.getInstance().removeNewMessageNotication(mGroupid, "-999");
		IMNotification.getInstance().cancelNotification();

		inputBar.setText(IMMessageWriteData.getInstance().getMessage(mGroupid)); 
		super.onResume();
	}
	
	
	
	/**
	 * The member button opens the member screen with the circle extras. The back button returns
	 * isClose under CIRCLE_GROUP_RESULT before finishing, so the caller can see that the circle
	 * was closed.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_group_member:
			
			//查看项目成员
			Intent intent = new Intent(IMGroupCircleMessageListActivity.this,IMGroupCircleMessageListGroupMemberActivity.class);
			intent.putExtra("circle_desc", circle_desc);
			intent.putExtra("member_num", member_num);
			intent.putExtra("circle_id", circle_id);
			intent.putExtra("circle_name", circle_name);
			intent.putExtra("mGroupid", mGroupid);
			startActivity(intent);
			break;
		case R.id.rl_back:
			Intent intent2 = new Intent();
			intent2.putExtra("isClose", isClose);
			setResult(Constants2.CIRCLE_GROUP_RESULT, intent2);
			finish();
			break;

		}
	}
	public void backToMessageCenter(){
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	
	/**
	 * Only RESULT_OK results reach the big chain. Gallery and camera codes only set filepath, and
	 * codes 1 and 2 are then forwarded to ImageFilterActivity. Its result returns as request 3 and
	 * is sent. The REQUEST_CODE_REFRESH block at the end runs outside the RESULT_OK check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String filepath = null;
			// Codes GALLERY_RESULT_CODE and 2 come back from a gallery pick. From API 19 the URI is resolved
			// through ImageUtil. Earlier versions strip the prefix of a file URI (7 characters,
			// which keeps the leading slash) or of the PicFolder content URI, or fall back to a
			// resource lookup.
			if ((requestCode == Constants2.GALLERY_RESULT_CODE || requestCode == 2) && data != null) {
				if (Build.VERSION.SDK_INT >= 19) {
					filepath = ImageUtil.getPath(this, data.getData());
				} else {
					Uri result = data.getData();
					if(result.toString().startsWith("file:///")){
						filepath = result.toString().substring(7);
					}else if(result.toString().startsWith("content://com.alensw.PicFolder")){
						filepath = result.toString().substring(43);
					}else{
						filepath = IMUtil.getFilePathFromResourceUri(result);
					}
					if(filepath == null){
						toastToMessage(R.string.read_photo_fail);
						return;
					}
					File f = new File(filepath);
					if(!f.exists()){
						toastToMessage(R.string.read_photo_fail);
			    		 return;
					}
					// Derives the output path from the source path. A ".png" name becomes ".jpg"
					// (for example "a.png" becomes "a.jpg") before the thumbnail is written from
					// the source file.
					String str = SystemCamera.getPicturePath(filepath);
					if (f.exists()) {
						if (str.endsWith(".png")) {
							str = str.substring(0, str.length() - 4) + ".jpg";
						}
						ThumbnailUtils.createImageThumbnail(str, filepath, 1,
								false);
					}else{
						str = filepath;
					}
					filepath=str;
				}
			} else if (requestCode == 1 || requestCode == Constants2.CAMERA_RESULT_CODE) {
				// The capture path comes from SystemCamera. The image is re-encoded in place as a
				// thumbnail, and a missing file ends with a camera failure toast.
				filepath = SystemCamera.getCaptureFilePath();
				File f = new File(filepath);
				if (f.exists()) {
					ThumbnailUtils.createImageThumbnail(filepath, filepath, 1,
							false);
				}

				if(!f.exists()){
					toastToMessage(getString(R.string.camera) + getString(R.string.fail));
		    		return;
				}
			}else if(requestCode == 3){
				//拍照获取相片，返回时候处理
				if(resultCode == Activity.RESULT_OK){
					// Image returned by the filter screen. Group chats use sendImageMessage, and
					// question chats use the question variant with type "3".
					sendMsg("-999".equals(questionId) ? mChat.sendImageMessage(data.getStringExtra("imagepath"), SIXmppThreadInfo.Type.GROUP) : mChat.sendQuestionImageMessage(questionId, "3", data.getStringExtra("imagepath"), SIXmppThreadInfo.Type.GROUP));
				}
			}
			//处理自定义相机返回的结果
			else if(requestCode == Constants2.ActivitytoSpeakActivity){
				if(data != null)
				{
					Bundle b = data.getExtras();
					String imagepath = b.getString("imagepath");
					String audiopath = b.getString("audiopath");
					// Picture with a recorded audio clip from the custom camera, sent as one
					// talk-picture message.
					sendMsg(mChat.sendTalkPicMessage(imagepath, audiopath, SIXmppThreadInfo.Type.GROUP));
				}
			}
			//处理阅后即焚的返回结果
			else if(requestCode == Constants2.ActivitytoSSnapPicActivity){
				if(data != null)
				{
					Bundle b = data.getExtras();
					String imagepath = b.getString("imagepath");
					int snap_time = b.getInt("snapTime");
					if(imagepath != null){
						// Self-destructing picture. Its display time in seconds is passed with it,
						// and nothing is sent without an image path.
						sendMsg(mChat.sendSnapPicMessage(imagepath, snap_time, SIXmppThreadInfo.Type.GROUP));
					}
				}
			}
			//处理阅后即焚修改时间的返回结果
			else if(requestCode == Constants2.SnapFinshState){
				if(data != null)
				{
					Bundle b = data.getExtras();
					int second_time = b.getInt("secondtime");
					int position = b.getInt("position");
					// Changes the display time of the message at the returned adapter position,
					// but only for received messages. The new time is stored through IMDataDB and
					// the list is redrawn.
					SIXmppMessage msg = (SIXmppMessage) mAdapter.getItem(position);
					if(msg.getSourceType().ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()){
						msg.setSnapTime(second_time);
						IMDataDB.getInstance().updateMessage(mGroupid, msg);
						mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					}
				}
			}
			else if(Constants2.ActivitytoFileSelectActivity == requestCode){
				if(data!=null){
					Bundle b = data.getExtras();
					String path = b.getString("path");
					sendMsg(mChat.sendFileMessage(path,SIXmppThreadInfo.Type.GROUP));
			}
			}else if(Constants2.ActivitytoChooseSongActivity == requestCode){//音乐选中之后返回
				if(data!=null){
					Bundle b = data.getExtras();
					String songId = b.getString("songId");
					String songName = b.getString("songName");
					String singer = b.getString("singer");
					String songPath = b.getString("songPath");
					String bigImgPath = b.getString("bigImgPath");
					String smallImgPath = b.getString("smallImgPath");
					// Without a song id, nothing is sent.
					if(StringUtils.isNull(songId)){
						return;
					}
					sendMsg(mChat.sendMusicMessage(songId, songName, singer, songPath, bigImgPath, smallImgPath, SIXmppThreadInfo.Type.GROUP));
				}
			}
			//意聊，往回传数据
			else if(Constants2.ActivitytoSCANActivity == requestCode){
				if(data != null){
					Bundle b = data.getExtras();
					String remotesmallimagepath = b.getString("y_remotesmallimagepath");
					String localimagepath_s = b.getString("y_localimagepath_s");
					String localimagepath_b = b.getString("y_localimagepath_b");
					String remotebigimagepath = b.getString("y_remotebigimagepath");
					String y_text = b.getString("y_text");
					// Text takes priority. When the text is empty but a remote small image exists,
					// the local small image is sent instead. Each send builds its chat with
					// createChat instead of using mChat.
					if(!StringUtils.isNull(y_text) || !StringUtils.isNull(remotesmallimagepath)){
						if(StringUtils.isNull(y_text)){
							sendMsg("-999".equals(questionId) ? ImCore.getInstance().getGroupChatManager().createChat(mGroupid).sendImageMessage(localimagepath_s, SIXmppThreadInfo.Type.GROUP) : ImCore.getInstance().getGroupChatManager().createChat(mGroupid).sendQuestionImageMessage(questionId, "3", localimagepath_s, SIXmppThreadInfo.Type.GROUP));
						}else{
							sendMsg("-999".equals(questionId) ? ImCore.getInstance().getGroupChatManager().createChat(mGroupid).sendTextMessage(y_text, SIXmppThreadInfo.Type.GROUP) : ImCore.getInstance().getGroupChatManager().createChat(mGroupid).sendQuestionTextMessage(questionId, "1", y_text, SIXmppThreadInfo.Type.GROUP));
						}
					}
				}
			}
			//视频发送
			else if(Constants2.ActivitytoCameraActivity == requestCode){
				ArrayList<Y_ImageTextViewData> mAlbum_ImageTextViewDataList = new ArrayList<Y_ImageTextViewData>();
				//选择视频返回的地址
				if(ResultSet.select_set != null && ResultSet.select_set.size() > 0){
					for (String str : ResultSet.select_set) {
						Y_ImageTextViewData y_ImageTextViewData = new Y_ImageTextViewData();
						y_ImageTextViewData.image_localpath = str;
						y_ImageTextViewData.type = 1;
						mAlbum_ImageTextViewDataList.add(y_ImageTextViewData);
					}
					ResultSet.select_set = null;
				}
				if(mAlbum_ImageTextViewDataList.size() > 0){
					
					// Only the first selected item is sent. The video path is derived from the
					// thumbnail path; for example, "x/Thumbnail/a.jpg" becomes "x/Video/a.mp4". A
					// path lacking either marker sends an empty video path.
					String thumb_path = mAlbum_ImageTextViewDataList.get(0).image_localpath;
					String video_path = "";
					if(!StringUtils.isNull(thumb_path) && thumb_path.indexOf("Thumbnail") != -1 && thumb_path.indexOf(".jpg") != -1){
						video_path = thumb_path.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
					}
					if (!StringUtils.isNull(thumb_path)) {
						sendMsg("-999".equals(questionId) ? mChat.sendVideoMessage(thumb_path, video_path, SIXmppThreadInfo.Type.GROUP) : mChat.sendQuestionVideoMessage(questionId, "5", thumb_path, video_path, SIXmppThreadInfo.Type.GROUP));
					}
				}
			}else if(requestCode == Constants2.ActivitytoMorePicActivity){
				List<ImageItem> selectImageItemList = Fc_PicConstants.getSelectImageItemList();
				if(selectImageItemList != null && selectImageItemList.size() > 0){
					// Each selected image whose file exists is sent as its own message. Both
					// selection lists are cleared afterwards so they start empty on the next pick.
					for(int i = 0; i < selectImageItemList.size(); i++){
						ImageItem selectImageItem = selectImageItemList.get(i);
						if(selectImageItem != null && !TextUtils.isEmpty(selectImageItem.imagePath) && new File(selectImageItem.imagePath).exists()){
							sendMsg("-999".equals(questionId) ? mChat.sendImageMessage(selectImageItem.imagePath, SIXmppThreadInfo.Type.GROUP) : mChat.sendQuestionImageMessage(questionId, "3", selectImageItem.imagePath, SIXmppThreadInfo.Type.GROUP));
						}
					}
					//选中后发送的图片路径
					PicConstants.selected_Pic_List.clear();
					//选中的预览之后的图片路径
					Fc_PicConstants.selectlist.clear();
				}
			}else if(Constants2.ActivitytoMessageAtMemberActivity == requestCode && resultCode == Activity.RESULT_OK){
				//发送@消息返回
				if(data!=null){
					Bundle b = data.getExtras();
					ArrayList<String>  ids = b.getStringArrayList("expertIds");
					
					String atText = String.valueOf(inputBar.getText());
					// Each returned id is looked up as a name and appended to the draft text: the
					// first as name+" ", the rest as " @"+name+" ". For example, "@" with Ann and
					// Bob gives "@Ann  @Bob ". The draft is stored, and onResume then puts it into
					// the input bar.
					for (int j = 0; j < ids.size(); j++) {
						ContactController contactController=new ContactController(this);
						String name=contactController.findNameByMobile(ids.get(j));
						if(j==0){
							IMMessageWriteData.getInstance().putMessage(mGroupid, atText = atText+name+" ");
							//限定一下光标
							inputBar.mEditText.requestFocus();
							inputBar.mEditText.setSelection(inputBar.getText().length());
						}else{
							IMMessageWriteData.getInstance().putMessage(mGroupid, atText = atText+" @"+name+" ");
							//限定一下光标
							inputBar.mEditText.requestFocus();
							inputBar.mEditText.setSelection(inputBar.getText().length());
						}
					}
				}
			}
			//相册或拍照得到的图片先进入滤镜页面
			if ((requestCode == 1 || requestCode == 2) && filepath != null) {
				if (mGroupid != null && !mGroupid.equals("")) {
					Intent intent = new Intent(this, ImageFilterActivity.class);
					intent.putExtra("image_path", filepath);
					intent.putExtra("data", mGroupid);
					startActivityForResult(intent, 3);
				}
			}
		}
		//更新返回消息的状态
		if(requestCode==REQUEST_CODE_REFRESH &&resultCode==RESULT_CODE_REFRESH ){
			// Copies status and unread count from the returned message onto the first entry in
			// msgs with the same id, then redraws.
			SIXmppMessage message2=(SIXmppMessage) data.getSerializableExtra("msg");
			for (SIXmppMessage msg : msgs) {
				if(msg.getId().equals(message2.getId())){
					msg.setStatus(message2.getStatus());
					msg.noread_count=message2.noread_count;
					break;
				}
			}
			
			mHandler.sendEmptyMessage( RECEIVE_MESSAGE_OR_REFRESH_LIST);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always sets the result carrying isClose. The screen closes through
		// backToMessageCenter only when inputBar.isMoreShow() returns false, and the key event is
		// still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isClose", isClose);
			setResult(Constants2.CIRCLE_GROUP_RESULT, intent);
			if(!inputBar.isMoreShow()){
				backToMessageCenter();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the current input as this group's draft for onResume, and stops the audio view the
	 * adapter registered under the shared audioPath, so playback does not continue after leaving.
	 */
	@Override
	protected void onPause() {
		//保存意问圈消息输入内容
		IMMessageWriteData.getInstance().putMessage(mGroupid, inputBar.getText());
		if(!"".equals(IMMessageCommonListViewAdapter.audioPath) && mAdapter!=null){
			MiniIlbcPlayerView view = mAdapter.getAudioMap().get(IMMessageCommonListViewAdapter.audioPath);
			if(view!=null){
				try{
				view.stop();	
				}catch (Exception e) {}
				}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// One try block covers every step, so an exception stops the steps after it and is only
		// logged.
		super.onDestroy();
		try{
			if(mGroupManagerListener!=null){
				ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(mGroupManagerListener);
			}
			atEditor.remove(mGroupid).commit();
			unregisterReceiver(mOnNotiReceiver);
			unregisterReceiver(mOnNotiReceiver2);
			IMNotification.getInstance().removeNewMessageNotication(mGroupid, "-999");
			ImCore.getInstance().getConnection().removeReceivedMessageListener(this);
			ImCore.getInstance().getConnection().removeSendMessageListener(this);
			ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(this);
			if(ImData.isInstanciated()) ImData.getInstance().removeOnMsgDelListener(this);
	        ImCore.getInstance().getConnection().removeIntercomManageListener(IMGroupCircleMessageListActivity.this);
	        MyApplication.getInstance().removeListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
			// downloadView is static, so only views whose context is this activity are removed.
			// Entries from other screens stay, and this screen's rows are no longer held after
			// destroy.
			for (Iterator<View> it = downloadView.values().iterator(); it.hasNext();) {
				View v = it.next();
				if (v != null && v.getContext() == this) {
					it.remove();
				}
			}

		}catch (Exception e) {
			LogUtils.e("im",e.getMessage());
		}
	}


	/**
	 * Runs on the main thread, so every list, adapter and view change in this class is funneled
	 * through it.
	 */
	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			View mview;
			switch (msg.what) {
			case QUERY_GROUP_MSG_SUCCESS:
				//下载到消息进行入库，然后查询
				final ArrayList<MessageForTxtFile> arrayList = (ArrayList<MessageForTxtFile>) msg.obj;
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SyncMsgController controller = new SyncMsgController(IMGroupCircleMessageListActivity.this, new SyncMsgController.SyncMsgIsOverInterface() {
							
							@Override
							public void finish(final HashMap<String, SIXmppMessage> allMap) {
								isFirst = false;
								Message msg_sortMsg = new Message();
								msg_sortMsg.what = REFRESH_MESSAGE_LIST_FOR_SYN;
								msg_sortMsg.obj = allMap;
								mHandler.sendMessage(msg_sortMsg);
								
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
						controller.insertUserMsg(arrayList);
					}
				}).start();
				
				break;
				// Hides the spinner and shows the list, even when it is empty, together with a
				// fixed failure toast.
				case QUERY_GROUP_MSG_FAIL:
					progressBar.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					toastToMessage(R.string.query_group_message_fail);
					break;
				case REFRESH_DATA_ONLINE:
					qryProjectCircleMemberList();
					break;
				// Both list codes re-sort msgs, redraw and scroll to the last row.
				case RECEIVE_MESSAGE_OR_REFRESH_LIST:
					mListView.setVisibility(View.VISIBLE);
					refresh();
					break;
				case RECEIVE_MESSAGE_OR_REFRESH_LIST2:
					mListView.setVisibility(View.VISIBLE);
					refresh();
					break;
				// obj carries the index of the deleted row, so the list stays near it instead of
				// jumping to the bottom; an index of 0 scrolls to the bottom instead.
				case RECEIVE_MESSAGE_OR_REFRESH_LIST_DELETE:
					mListView.setVisibility(View.VISIBLE);
					if(msg.obj!=null){
						refreshNoScroll((Integer) msg.obj);
					}else{
						refreshNoScroll(0);
					}
					break;
				case TIP_IMAGE_CHANGE:
					initInputBar();
					break;
				// The three download cases share a pattern: obj is the row view stored in
				// downloadView, and the case updates its id_progressbar and tv_degree. A null view
				// is ignored.
				case MSG_RESET_FILE_DOWNLOADED:
					mview = (View) msg.obj;
					if(mview!=null){
					HorizontalProgressBarWithNumber who = (HorizontalProgressBarWithNumber) mview
							.findViewById(R.id.id_progressbar);
					who.setVisibility(View.GONE);
					TextView tv = (TextView) mview.findViewById(R.id.tv_degree);
					tv.setText("已下载");
					}
					break;
				case MSG_RECEIVE_FILE_ERROR:
					mview = (View) msg.obj;
					if(mview!=null){					
					HorizontalProgressBarWithNumber who2 = (HorizontalProgressBarWithNumber) mview
							.findViewById(R.id.id_progressbar);
					who2.setVisibility(View.GONE);
					TextView tv2 = (TextView) mview.findViewById(R.id.tv_degree);
					tv2.setText("下载失败");
					}
					break;
				case MSG_RECEIVE_FILE_DOWNLOADING:
					mview = (View) msg.obj;
					if(mview!=null){					
					HorizontalProgressBarWithNumber who3 = (HorizontalProgressBarWithNumber) mview
							.findViewById(R.id.id_progressbar);
					who3.setVisibility(View.VISIBLE);
					TextView tv3 = (TextView) mview.findViewById(R.id.tv_degree);
					tv3.setText("正在下载");
					who3.setProgress(msg.arg1);
					}
					break;
				// The page is prepended so older rows sit above. An empty list on page 1 while
				// isFirst is true goes to the server, and the spinner stays up.
				case QUERY_MESSAGE_FROM_DB:
				if(msg.obj!=null){
					msgs.addAll(0, (ArrayList<SIXmppMessage>) msg.obj);
					if(msgs.size()==0&&pageNo==1&&isFirst){
						setMsgOnline();
					}else{
						//显示listview
						mListView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						// The first load builds the adapter over msgs and scrolls to the bottom.
						// Later loads select position pageSize, so the row that was on top stays
						// in view; for example, after page 2 prepends 10 rows, row 10 is selected.
						// Pull-down is disabled once all rows are loaded.
						if (mAdapter == null) {
						mAdapter = new IMCircleMessageCommonListViewAdapter(IMGroupCircleMessageListActivity.this, mGroupid,circle_name,msgs,
									threadType,IMGroupCircleMessageListActivity.this);
						mAdapter.setInputBar(inputBar);
						mListView.setAdapter(mAdapter);			
						mListView.setOnTouchListener(new IMCircleMessageListViewOnTouchListener(
								inputBar));
						if(msgs.size()==totalCount&&totalCount!=0){
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);//已全部加载，禁用下拉
						}
						
						scroll2Bottom(0);
						} else {
								if (msgs != null) {
									mAdapter.setmDatas(msgs);
									notifyAdapter();
									scroll2Bottom(pageSize);
									if(msgs.size()==totalCount){
										mListView.setMode(PullToRefreshBase.Mode.DISABLED);//已全部加载，禁用下拉
									}
								}
						}
					}					
					}	
					break;
				case SHOW_AT_MESSAGE:
					refresh();
					break;
				// After a sync, the list is rebuilt from scratch starting at page 1 of the
				// database.
				case REFRESH_MESSAGE_LIST_FOR_SYN:
					mListView.setVisibility(View.VISIBLE);
					msgs.clear();
					pageNo = 1;
					getDatas();
					break;
			}
		}
	}
	@Override
	public void receiveMessage(String groupID, SIXmppMessage message) {
		LogUtils.e(TAG, "receiveMessage :"+message.getYiwenMap().toString());
	
		// Messages for other groups are ignored.
		if(message == null||groupID==null || !groupID.equals(mGroupid)){
			return;
		}
		// SDK callbacks may arrive on other threads. Re-posting to the handler makes the changes
		// to msgs run on the main thread, the same thread that draws the list.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			final String gid = groupID;
			final SIXmppMessage m = message;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					receiveMessage(gid, m);
				}
			});
			return;
		}
		IMNotification.getInstance().removeNewMessageNotication(mGroupid, "-999");
		String type = message.getYiwenMap().containsKey("type")?message.getYiwenMap().get("type"):"";
		String subtype = message.getYiwenMap().containsKey("subtype")?message.getYiwenMap().get("subtype"):"";
		// Type 1007 with subtype 2 marks the circle as closed. The input bar is rebuilt and hidden
		// through TIP_IMAGE_CHANGE.
		if("1007".equals(type)&&"2".equals(subtype)){
			//说明群关闭(圈子)
			isClose = "1";
			mHandler.sendEmptyMessage(TIP_IMAGE_CHANGE);
			
		}
		msgs.add(message);
		mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST, message).sendToTarget();
		mHandler.sendEmptyMessage(SHOW_AT_MESSAGE);
	}

	@Override
	public void statusChanged(SIXmppMessage message) {
		try {
			judge : for (SIXmppMessage msg : msgs) {
				if (message.getId().equalsIgnoreCase(msg.getId())) {
					//更新时间
					msg.setTime(message.getTime());
					msg.setStatus(message.getStatus());
					mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
					break judge;
				}
			}
		} catch (Exception e) {
		}  
	}
	@Override
	public void loginStatusChanged(int status) {}

	@Override
	public void destoryIntercom(SIXmppThreadInfo thread) {
		if (thread.getUsername().equals(mGroupid)) {
			mHandler.sendEmptyMessage(HIDE_INTERCOM);
		}
	}
	
	@Override
	public void initIntercom(List<SIXmppThreadInfo> threads) {
		Message msg = new Message();
		msg.what = INIT_INTERCOM;
		msg.obj = threads;
		mHandler.sendMessage(msg);
	}
	@Override
	public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage msg) {
		LogUtils.e(TAG,"newIntercom");
		if (thread.getUsername().equals(mGroupid)) {
			mHandler.sendEmptyMessage(REFRESH_INTERCOM);
			msgs.add(msg);
			mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, msg).sendToTarget();
		}
	}
	@Override
	public void updIntercomMems(SIXmppThreadInfo thread) {
		if (thread.getUsername().equals(mGroupid)) {
			mHandler.sendEmptyMessage(REFRESH_INTERCOM);
		}
	}
	
	/**
	 * The gap between the window's root view height and this layout's height is treated as the
	 * keyboard when it exceeds 100 px; for example, 1920 minus 1200 gives 720. isMoreShow is
	 * called only when that gap changes.
	 */
	@Override
	public void onGlobalLayout() {
		int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();

		if (heightDiff > 100 && lastHeightDiff != heightDiff) {
			inputBar.isMoreShow();
		}
		lastHeightDiff=heightDiff;
	}
	/**
	 * A newly loaded avatar triggers a redraw so rows pick it up, and a null bitmap is ignored.
	 */
	@Override
	public void headBitmapLoaded(String username, Bitmap bitmap) {
		if(bitmap!=null){
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		}
	}
	
	@Override
	public void statusChanged(ArrayList<SIXmppMessage> messages) {
		try {
			for (SIXmppMessage msg : msgs) {
				for (SIXmppMessage message : messages) {
					if(message.getId().equalsIgnoreCase(msg.getId())){
						msg.setTime(message.getTime());
						msg.setStatus(message.getStatus());
					}
				}
			}
			mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Callers pass the message returned by a send method on mChat. It is recorded in the ImData
	 * cache and in msgs, then drawn at once. Later status callbacks update it by id.
	 */
	public void sendMsg(SIXmppMessage message){
		ImData.getInstance().addMessageData(mGroupid, message);
		msgs.add(message);
		mHandler.obtainMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST2, message).sendToTarget();
	}
	@Override
	public void joinMember(String groupid, ArrayList<String> changMembers) {
		if (groupid == null) {
			return;
		}
		if (groupid.equals(circle_id)) {
			mHandler.sendEmptyMessage(REFRESH_DATA_ONLINE);
		}
	}
	@Override
	public void leaveGroup(String groupid, String memberIds) {
		if(groupid==null){
			return;
		}
		// Leaving this group closes the screen.
		if (mGroupid.equals(groupid)) {
			finish();
		}
	}
	@Override
	public void updGroupName(String groupid, String groupName) {
		if(groupid==null){
			return;
		}
		if (mGroupid.equals(groupid)) {
		}
	}
	
	/**
	 * A finished sync rebuilds the list from the database, as a server download does.
	 */
	@Override
	public void onUpdateListview() {
		mHandler.sendEmptyMessage(REFRESH_MESSAGE_LIST_FOR_SYN);
	}

	private void showAtInfo() {
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void getDismissStatus() {
		isshow = false;
	}
	
	/**
	 * The first view registered for a URL is kept, and later registrations for the same URL are
	 * ignored until the download finishes and frees the entry.
	 */
	@Override
	public void showFileDownLoadProgress(View who, String downloadingUrl) {
		if(!downloadView.containsKey(downloadingUrl)){
			downloadView.put(downloadingUrl, who);
		}
	}
	/**
	 * Text has the form action|url|total|downloaded. Only URLs registered in downloadView are
	 * handled, and a finished download removes its entry. Progress is downloaded/total*100; for
	 * example, 512 of 2048 gives 25. A total of 0 gives Infinity or NaN, which the int cast turns
	 * into Integer.MAX_VALUE or 0.
	 */
	@Override
	public void finishNoti(String paramText) {
		//文件下载状态回调，格式为 动作|地址|总量|已下载量
		Message resetMsg = mHandler.obtainMessage();
        String[] message =  paramText.split("\\|");
        String descristion = message[0];
		if(downloadView.containsKey(message[1])){
	        if("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(descristion)){
	        	//重置下载图片
	        	resetMsg.what = MSG_RESET_FILE_DOWNLOADED;
	        	resetMsg.obj = downloadView.get(message[1]);
	        	mHandler.sendMessage(resetMsg);
	        	downloadView.remove(message[1]);
	        }else if("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(descristion)){
	        	//显示正在下载
	        	resetMsg.what = MSG_RECEIVE_FILE_DOWNLOADING;
	        	resetMsg.obj = downloadView.get(message[1]);
	        	resetMsg.arg1 = (int) (Float.parseFloat(message[3])/Float.parseFloat(message[2])*100);
	        	try{
	        		mHandler.sendMessage(resetMsg);
	        	}catch (Exception e) {
	        		downloadView.remove(message[1]);
	        		mHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
				}
	        }
	       
		}
	}
	/**
	 * Runs only while msgs is empty and the network is up, and not when this group's delete flag
	 * is set. It downloads on a worker thread. A non-empty result marks the group as synced and
	 * posts success, while an empty or null result posts failure. Status "1" posts failure with
	 * the server text, and other statuses post nothing.
	 */
	public void getMessageOnline() {
		Log.e("网络下载开始", "网络下载开始");
		if(msgs.size()==0){
		ni = new NetInterface(this);
		if (NetworkStatusCheck.isNetworkConnected(IMGroupCircleMessageListActivity.this)&&!shardPreferences.getBoolean("del"+mGroupid, false)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					NetInterfaceStatusDataStruct data_struct = new NetInterfaceStatusDataStruct();
					data_struct = ni.download_group_msg(mGroupid, "20150101000000", DateUtil.getDateString());
					if (data_struct != null) {
						if (data_struct.getStatus().equals("0")) {
							ArrayList<MessageForTxtFile> arrayList = (ArrayList<MessageForTxtFile>) ((Object[]) data_struct.getObj())[0];
							if (arrayList!=null&&arrayList.size()>0) {
								
								SharedPreferences.Editor editor = shardPreferences.edit();
								editor.putBoolean(mGroupid, true);
								editor.commit();
								isFirst = false;
								Message msg = new Message();
								msg.what = QUERY_GROUP_MSG_SUCCESS;
								msg.obj = arrayList;
								mHandler.sendMessage(msg);
							}else{
								mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
							}
							
						} else if(data_struct.getStatus().equals("1")){
							String error = data_struct.getMessage();
							Message msg2 = new Message();
							msg2.what = QUERY_GROUP_MSG_FAIL;
							msg2.obj = error;
							mHandler.sendMessage(msg2);
						}
					}else{
						//返回为空
						mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
					}
				}
			}).start();
		}else{
			mHandler.sendEmptyMessage(QUERY_GROUP_MSG_FAIL);
		}
		}
	}
	//加载数据,如果是第一次加载，则只读取数据库数据
		private void getDatas() {
			mLoadingRefreshState = LoadingRefresh.IDLE;
			mLoadingMoreState = LoadingMore.IDLE;
			
			// The spinner shows only for the first page, and older pages load behind the pull-down
			// indicator.
			if(pageNo<=1){//第一次进入才有loadingdialog
				progressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg_db = new Message();
					msg_db.what = QUERY_MESSAGE_FROM_DB;
					//计算数据库数据总数
					
					
					totalCount = ImData.getInstance().getAllNormalMsgCount(mGroupid);//获取消息总数
					// With deletions, the offset shifts back by del_times; for example, page 2
					// after one delete reads from 9.
					int start = (pageNo-1)*pageSize;
					if(delete_action){
						start = start-del_times;
					}
					// Rows come newest first ("desc"), are re-sorted, then prepended with
					// addAll(0, ...) so older pages sit above the messages already shown. The
					// query runs off the UI thread; the prepend to msgs is done by the handler
					// on the UI thread.
					ArrayList<SIXmppMessage> temp_msg = ImData.getInstance().getMsgByLimit(mGroupid, start, pageSize,  "desc");
					IMUtil.sortMsgs(temp_msg);
					IMUtil.assembledMsg(temp_msg);
					msg_db.obj = temp_msg;
					msg_db.arg1 = pageNo;
					mHandler.sendMessage(msg_db);
				}
			}).start();
		}

		/**
		 * A position of 0 or less selects the last row; for example, with 25 messages it selects
		 * index 24. Any other value is selected as given. An empty list does nothing.
		 */
		public void scroll2Bottom(int ps) {
			if (msgs == null || (msgs != null && msgs.size() <= 0)) {
				return;
			}
			
			// 指定位置小于等于0时滚动到最底部
			int topPost=ps;
			if (ps <= 0) {
				topPost = msgs.size() - 1;
			}
			mListView.getRefreshableView().setSelection(topPost);
		}
		
		public void refresh() {
			if(msgs==null){
				return;
			}
			IMUtil.sortMsgs(msgs);
			notifyAdapter();
			scroll2Bottom(0);
		}
		/**
		 * Like refresh, but keeps the given position, which a delete uses so the list does not
		 * jump to the bottom.
		 */
		public void refreshNoScroll(int postions) {
			if(msgs==null){
				return;
			}
			IMUtil.sortMsgs(msgs);
			notifyAdapter();
			scroll2Bottom(postions);
		}

		/**
		 * Before the first page arrives there is no adapter, so the notice is dropped. The adapter
		 * is later built over the same msgs and shows every change made before then.
		 */
		private void notifyAdapter() {
			if(mAdapter!=null){
				
			mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * The next page is older data, and the handler prepends it above the rows already shown.
		 */
		private void loadMoreData() {
			pageNo = pageNo + 1;
			getDatas();
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			loadMoreData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void delMsgs(String groupID) {
			if(groupID.equals(mGroupid)){
			    msgs.clear();
			    mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
		   }
		  }

		  @Override
		  public void delMsg(String groupID,String msgID) {
			   try
			    {
			if(groupID.equals(mGroupid)){
			    SIXmppMessage delete_msg = null;
			    int position= 0;
			    // The loop doesn't stop at a match, so the last matching index is kept. position
			    // stays 0 when nothing matches. Every call for this group sets delete_action and
			    // increments del_times, which shifts later page offsets.
			    for (int i = 0; i < msgs.size(); i++) {
			     SIXmppMessage msg = msgs.get(i);
			     if(msgID.equals(msg.getId())){
			      delete_msg = msg;
			      position = i;
			     }
			    }
			    if(delete_msg!=null){
			     msgs.remove(delete_msg);
			    }
			  //直接重新刷新
			    Message delete_message = new Message();
			    delete_message.what = RECEIVE_MESSAGE_OR_REFRESH_LIST_DELETE;
			    delete_message.obj = position;
			    mHandler.sendMessage(delete_message);
			    delete_action = true;
			    del_times++;
			}
			}catch (Exception e)
				{
		   android.util.Log.e(Constants.LOG_TAG,e.getMessage(),e);
				}
		  }

		@Override
		public void delMsgs(String groupID, String questionId) {
			if(groupID.equals(mGroupid) && questionId.equals(this.questionId)){
				msgs.clear();
				mHandler.sendEmptyMessage(RECEIVE_MESSAGE_OR_REFRESH_LIST);
			}
		}
		
		@Override
		public void viewMessage(String groupName, ArrayList<SIXmppMessage> changMessages) {}

		@Override
		public void updRoleType(String groupName, String userName,SIXmppGroupInfo.RoleType roleType) {}

		@Override
		public void removeMember(String groupid, String memberIds) {}

		@Override
		public void queryMember(String groupId) {}

		@Override
		public void joinNewGroup(SIXmppGroupInfo info) {}
		
		/**
		 * Requests the member list for circle_id. It is called from onCreate and again when
		 * REFRESH_DATA_ONLINE follows a join.
		 */
		private void qryProjectCircleMemberList(){
			try {
				new NetInterfaceWithUI_YiWen(IMGroupCircleMessageListActivity.this, new NetIFUI.NetInterfaceListener() {
					@Override
					public void finish(NetInterfaceStatusDataStruct data_struct) {
						if ("0".equals(data_struct.getStatus())) {
						}else{
						}
					}
				}).qryProjectCircleMemberList(circle_id);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
}
