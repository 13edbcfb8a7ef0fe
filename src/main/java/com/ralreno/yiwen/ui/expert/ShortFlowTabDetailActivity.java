/*
 * Shows one short-flow record and its attachments to either an expert or an ordinary user, and
 * lets them close it, take it back, rate it or open its group chat. Every screen change runs
 * through the inner UIHandler. onResume and IM changes for the record's group post MESSAGE_INIT,
 * which runs querySpInfo. Its network callback posts SUCCESS with the record, which is stored in
 * queryShortFlowData and then fans out into header, unread-badge and per-attachment loading
 * messages. Loaders fill up to five fixed slots per attachment kind and register each ready image,
 * video or scan under the slot's name, which the click handler later reads to preview images, play
 * video or copy text.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.ShortFlowConfigData;
import com.ralreno.yiwen.bean.ShortFlowSpInfoData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.HeadImageView;
import com.ralreno.yiwen.widget.TopLinearLayoutPopupWindow;
import com.ralreno.yiwen.widget.TopLinearLayoutShortFlowPopupWindow;
import com.ralreno.yiwen.widget.Y_MiniIlbcPlayerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问问班- 短流程
 */
public class ShortFlowTabDetailActivity extends BaseActivity implements ImData.OnDataChangeListener {

	/**
	 * Message codes handled by UIHandler; each network call in this class posts one success code
	 * and one failure code from this set back to mHandler.
	 */
	public static final int SUCCESS = 1001;
	public static final int FAIL = 1002;
	public static final int RETREATSPINFO_SUCCESS = 1003;
	public static final int RETREATSPINFO_FAIL = 1004;
	public static final int ENDSPINFO_SUCCESS = 1005;
	public static final int ENDSPINFO_FAIL = 1006;
	/**
	 * Starts a reload of the record from the server through querySpInfo; onResume, IM changes for
	 * the group and a successful take-back all post it.
	 */
	public static final int MESSAGE_INIT = 1007;
	/**
	 * Value 0 stays clear of both the 1001-and-up network codes and the tab-switch codes 1 to 4
	 * declared below, so every code maps to exactly one case.
	 */
	private static final int RECEIVE_MESSAGE_HEAD = 0;
	/**
	 * The four loading codes each read one list or field of queryShortFlowData and fill the
	 * matching panel; RECEIVE_MESSAGE_HEAD queues them after filling the header.
	 */
	public static final int MESSAGE_IMAGE_LOADING = 1008;
	public static final int MESSAGE_VOICE_LOADING = 1009;
	public static final int MESSAGE_SCAN_LOADING = 1010;
	/**
	 * Posted by the title bar's right-hand action; the handler builds the group-chat intent from
	 * the current record and the states value.
	 */
	public static final int MSG_SUBMIT_RES = 1011;
	public static final int MESSAGE_TIME_LOADING = 1012;

	/**
	 * Refreshes the unread badge from the IM notification count for the loaded record's group id.
	 */
	public static final int MSG_NOREAD = 1013;
	/**
	 * These two are posted by doneSpInfo, the closing call, not by the evaluation query; their
	 * cases only show toasts.
	 */
	public static final int QUERY_EVALUATIONINFO_SUCCESS = 1014;
	public static final int QUERY_EVALUATIONINFO_FAIL = 1015;
	/**
	 * Results of handleShortFlow; the success case toasts and posts MESSAGE_INIT so the page
	 * reloads with the new status.
	 */
	public static final int SHORTFLOW_GETBACK_SUCCESS = 1016;
	public static final int SHORTFLOW_GETBACK_FAIL = 1017;
	/**
	 * 试试班查询用户办结评星级信息
	 */
	public static final int TIWENBAN_QUERY_EVALUATIONINFO_SUCCESS = 1031;
	/**
	 * Results of queryEvaluationInfo; the success code carries the non-empty list of rating
	 * options as its message object.
	 */
	public static final int TIWENBAN_QUERY_EVALUATIONINFO_FAIL = 1032;
	/**
	 * 短流程id
	 */
	private String shortFlowsid = "";
	/**
	* 群ID
	*/
	private String im_group_id = "";
	/**
	 * 短流程状态 
	 */
	private String sp_status = "";
	/**
	 * 用于显示在标题上的名称
	 **/
	private String titleName = "";
	/**
	 * 区分我的和下达
	 */
	private String opr_type = "";
	/**
	 * 主要区分 下达 和撤单的状态
	 */
	private String states = "";
	/**
	 * 区分是专家  还是 普通用户
	 */
	private String role_type = "";
	/**
	 * Badge over the title; MSG_NOREAD switches its layout params between lp and wwlp depending on
	 * whether the count fits in two digits.
	 */
	private TextView noti; //添加消息未读数

	//图片类
	private static final int MESSAGE_IMAGEVIDEO_UI = 1;

	//音频类
	private static final int MESSAGE_VOICE_UI = 2;
	//扫描类
	private static final int MESSAGE_SCAN_UI = 3;
	// 剩余时间
	private static final int MESSAGE_TIME_UI = 4;

	/**
	 * Expert-layout views filled by RECEIVE_MESSAGE_HEAD; the tiwenban_ views further down are the
	 * ordinary-user counterparts filled by the other branch.
	 */
	private TextView shortflow_state_tv;
	private TextView shortflow_name_tv;
	private LinearLayout handle_ll;
	private TextView handling_opinion_tv;
	private LinearLayout cancellation_reason_ll;
	private TextView cancellation_reason_tv;
	private TextView demand_content_tv;
	private TextView y_limit_time;
	/**
	 * Rating button shown only in the ordinary branch; it is greyed for status "3" or "4", and
	 * onClick ignores taps for those statuses.
	 */
	private TextView button_jiean;
	/**
	 * Expert action button, hidden until a record loads; its text, visibility and listener depend
	 * on the status and on whether this user is the current handler.
	 */
	private TextView button;

	/**
	 * Rebuilt on each tap of the title to show the record's description.
	 */
	private TopLinearLayoutShortFlowPopupWindow topPopupWindow;
	/**
	 * Rebuilt each time rating options arrive; each option's click dismisses it and calls
	 * endSpInfo.
	 */
	private BottomPopupWindow bottomPopupWindow;
	private TextView common_title_TV_center;
	private ImageView common_title_IV_center;
	/**
	 * Badge layout params built in setValue: lp for counts up to 99, wwlp for the "99+" text. Both
	 * are the same square size and differ only in their right margin.
	 */
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams wwlp;

	/**
	 * The ordinary branch hides pop_layout and shows tiwenban_pop_layout; the expert branch leaves
	 * them as the layout defines them.
	 */
	private LinearLayout pop_layout;
	private LinearLayout tiwenban_pop_layout;
	private LinearLayout content_ll;
	private TextView raise_func_title;

	/**
	 * Attachment panels; each of the four tab messages shows exactly one of the image, voice, scan
	 * and time panels and hides the rest.
	 */
	private LinearLayout y_imagelist_ll;
	private LinearLayout y_voicelist_ll;
	private LinearLayout y_scanlist_ll;
	private LinearLayout y_imageorvoicelist_ll;
	private LinearLayout y_limit_time_ll;

	/**
	 * Tab icons; the tab messages give the visible panel's icon its pressed drawable and reset the
	 * other three.
	 */
	private TextView btn_question_camera_tv;
	private TextView btn_question_voice_tv;
	private TextView btn_question_scan_tv;
	private TextView btn_question_time_tv;

	//布局
	private LinearLayout y_imagetext_ll_video;
	private LinearLayout y_imagetext_ll_voice;
	private LinearLayout y_imagetext_ll_scan;
	private LinearLayout y_imagetext_ll_time;

	//图片类
	private ImageView image_btn1;
	private ImageView image_btn2;
	private ImageView image_btn3;
	private ImageView image_btn4;
	private ImageView image_btn5;

	/**
	 * Play overlays for the image slots; hidden in initContentView and shown by loadImageVideo
	 * only when the slot holds a video.
	 */
	private TextView play_tv1;
	private TextView play_tv2;
	private TextView play_tv3;
	private TextView play_tv4;
	private TextView play_tv5;

	//音频类
	private Y_MiniIlbcPlayerView audio_btn1;
	private Y_MiniIlbcPlayerView audio_btn2;
	private Y_MiniIlbcPlayerView audio_btn3;
	private Y_MiniIlbcPlayerView audio_btn4;
	private Y_MiniIlbcPlayerView audio_btn5;
	//扫描
	private TextView scan_btn1;
	private TextView scan_btn2;
	private TextView scan_btn3;
	private TextView scan_btn4;
	private TextView scan_btn5;

	/**
	 * The last record delivered by SUCCESS; null until the first query returns and replaced on
	 * every reload. Click handlers such as the close, rating and take-back listeners read it
	 * directly.
	 */
	private ShortFlowSpInfoData queryShortFlowData;

	//试试班页面
	private ImageView headpic_state;
	private TextView tiwenban_shortflow_state_tv;
	private TextView tiwenban_shortflow_name_tv;
	private TextView tiwenban_demand_content_tv;
	private TextView tiwenban_handling_opinion_tv;
	private TextView tiwenban_cancellation_reason_tv;
	private LinearLayout tiwenban_handle_ll;
	private LinearLayout tiwenban_cancellation_reason_ll;
	private ImageView tiwenban_headpic_state;

	/*********附件存储***********/
	private HashMap<String, QueryImagesAndAudiosData> localImageMap = new HashMap<String, QueryImagesAndAudiosData>();
	private HashMap<String, String> localAudioMaoHashMap = new HashMap<String, String>();
	/**
	 * Together with localImageMap, maps a slot name such as "image_btn2" or "scan_btn3" to the
	 * attachment shown in that slot. Entries are added only once the content is ready and are
	 * never removed, so a reload overwrites slots by name.
	 */
	private HashMap<String, QueryImagesAndAudiosData> localScanHashMap = new HashMap<String, QueryImagesAndAudiosData>();

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * on the main looper; worker threads and network callbacks reach the views through it.
	 */
	public UIHandler mHandler = new UIHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers for IM changes before the views exist; onDataChanged only posts to mHandler,
		// so early events are queued and handled after onCreate finishes.
		super.onCreate(savedInstanceState);
		//注册消息
		ImData.getInstance().addOnDataChangeListener(this);
		// initContentView must run before setValue, because setValue writes the title into a view
		// that initContentView looks up.
		initContentView();
		setValue();
		setOnListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the record on every resume, so coming back from the chat or preview screens
		// refreshes status and attachments.
		mHandler.sendEmptyMessage(MESSAGE_INIT);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate only when the ImData singleton exists.
		if(ImData.isInstanciated())
			ImData.getInstance().removeOnDataChangeListener(this);
	}

	/**
	 * Looks up every view and wires click listeners to this activity's onClick. It also reads
	 * opr_type and role_type from the intent; later code branches on role_type being "expert" or
	 * "ordinary".
	 */
	public void initContentView() {
		setContentView(R.layout.activity_shortflowtabdetail);

		common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);
		common_title_IV_center = (ImageView) findViewById(R.id.common_title_IV_center);
		
		noti = (TextView)this.findViewById(R.id.noti);
		
		//显示小三角 
		common_title_IV_center.setVisibility(View.VISIBLE);

		//专家页面
		headpic_state = (ImageView) findViewById(R.id.headpic_state);
		shortflow_state_tv = (TextView) findViewById(R.id.shortflow_state_tv);
		shortflow_name_tv = (TextView) findViewById(R.id.shortflow_name_tv);
		handle_ll = (LinearLayout) findViewById(R.id.handle_ll);
		handling_opinion_tv = (TextView) findViewById(R.id.handling_opinion_tv);
		// Read here rather than in setValue; role_type decides which panel RECEIVE_MESSAGE_HEAD
		// fills and which toasts the rating results show.
		opr_type = getIntent().getStringExtra("opr_type");
		role_type = getIntent().getStringExtra("role_type");

		button_jiean = (TextView) findViewById(R.id.button_jiean);
		button_jiean.setOnClickListener(this);

		tiwenban_pop_layout = (LinearLayout) findViewById(R.id.tiwenban_pop_layout);
		pop_layout = (LinearLayout) findViewById(R.id.pop_layout);

		tiwenban_shortflow_state_tv = (TextView) findViewById(R.id.tiwenban_shortflow_state_tv);
		tiwenban_headpic_state = (ImageView) findViewById(R.id.tiwenban_headpic_state);
		tiwenban_shortflow_name_tv = (TextView) findViewById(R.id.tiwenban_shortflow_name_tv);
		tiwenban_demand_content_tv = (TextView) findViewById(R.id.tiwenban_demand_content_tv);
		tiwenban_handling_opinion_tv = (TextView) findViewById(R.id.tiwenban_handling_opinion_tv);
		tiwenban_cancellation_reason_tv = (TextView) findViewById(R.id.tiwenban_cancellation_reason_tv);
		tiwenban_handle_ll = (LinearLayout) findViewById(R.id.tiwenban_handle_ll);
		tiwenban_cancellation_reason_ll = (LinearLayout) findViewById(R.id.tiwenban_cancellation_reason_ll);

		cancellation_reason_ll = (LinearLayout) findViewById(R.id.cancellation_reason_ll);
		cancellation_reason_tv = (TextView) findViewById(R.id.cancellation_reason_tv);

		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		demand_content_tv = (TextView) findViewById(R.id.demand_content_tv);
		raise_func_title = (TextView) findViewById(R.id.raise_func_title);

		//图片布局
		y_imageorvoicelist_ll = (LinearLayout) findViewById(R.id.y_imageorvoicelist_ll);
		y_imagelist_ll = (LinearLayout) findViewById(R.id.y_imagelist_ll);
		// The slots are cast to HeadImageView but stored in ImageView fields; only ImageView
		// methods are used on them.
		image_btn1 = (HeadImageView) findViewById(R.id.image_btn1);
		image_btn2 = (HeadImageView) findViewById(R.id.image_btn2);
		image_btn3 = (HeadImageView) findViewById(R.id.image_btn3);
		image_btn4 = (HeadImageView) findViewById(R.id.image_btn4);
		image_btn5 = (HeadImageView) findViewById(R.id.image_btn5);
		play_tv1 = (TextView) findViewById(R.id.play_tv1);
		play_tv2 = (TextView) findViewById(R.id.play_tv2);
		play_tv3 = (TextView) findViewById(R.id.play_tv3);
		play_tv4 = (TextView) findViewById(R.id.play_tv4);
		play_tv5 = (TextView) findViewById(R.id.play_tv5);
		// Overlays start hidden; loadImageVideo reveals the one that matches a video slot once its
		// thumbnail is set.
		play_tv1.setVisibility(View.GONE);
		play_tv2.setVisibility(View.GONE);
		play_tv3.setVisibility(View.GONE);
		play_tv4.setVisibility(View.GONE);
		play_tv5.setVisibility(View.GONE);
		image_btn1.setOnClickListener(this);
		image_btn2.setOnClickListener(this);
		image_btn3.setOnClickListener(this);
		image_btn4.setOnClickListener(this);
		image_btn5.setOnClickListener(this);

		//音频布局
		y_voicelist_ll = (LinearLayout) findViewById(R.id.y_voicelist_ll);
		audio_btn1 = (Y_MiniIlbcPlayerView) findViewById(R.id.audio_btn1);
		audio_btn2 = (Y_MiniIlbcPlayerView) findViewById(R.id.audio_btn2);
		audio_btn3 = (Y_MiniIlbcPlayerView) findViewById(R.id.audio_btn3);
		audio_btn4 = (Y_MiniIlbcPlayerView) findViewById(R.id.audio_btn4);
		audio_btn5 = (Y_MiniIlbcPlayerView) findViewById(R.id.audio_btn5);
		// Voice slots start with the add icon as their play-button background; their messages are
		// set later in MESSAGE_VOICE_LOADING.
		audio_btn1.mPlayButton.setBackgroundResource(R.drawable.raise_icon_question_add);
		audio_btn2.mPlayButton.setBackgroundResource(R.drawable.raise_icon_question_add);
		audio_btn3.mPlayButton.setBackgroundResource(R.drawable.raise_icon_question_add);
		audio_btn4.mPlayButton.setBackgroundResource(R.drawable.raise_icon_question_add);
		audio_btn5.mPlayButton.setBackgroundResource(R.drawable.raise_icon_question_add);
		audio_btn1.setOnClickListener(this);
		audio_btn2.setOnClickListener(this);
		audio_btn3.setOnClickListener(this);
		audio_btn4.setOnClickListener(this);
		audio_btn5.setOnClickListener(this);

		//扫描布局
		y_scanlist_ll = (LinearLayout) findViewById(R.id.y_scanlist_ll);
		scan_btn1 = (TextView) findViewById(R.id.scan_btn1);
		scan_btn2 = (TextView) findViewById(R.id.scan_btn2);
		scan_btn3 = (TextView) findViewById(R.id.scan_btn3);
		scan_btn4 = (TextView) findViewById(R.id.scan_btn4);
		scan_btn5 = (TextView) findViewById(R.id.scan_btn5);

		scan_btn1.setOnClickListener(this);
		scan_btn2.setOnClickListener(this);
		scan_btn3.setOnClickListener(this);
		scan_btn4.setOnClickListener(this);
		scan_btn5.setOnClickListener(this);

		//剩余时间
		y_limit_time = (TextView) findViewById(R.id.y_limit_time);

		y_imagetext_ll_time = (LinearLayout) findViewById(R.id.y_imagetext_ll_time);
		y_limit_time_ll = (LinearLayout) findViewById(R.id.y_limit_time_ll);

		btn_question_camera_tv = (TextView) findViewById(R.id.btn_question_camera_tv);
		btn_question_voice_tv = (TextView) findViewById(R.id.btn_question_voice_tv);
		btn_question_scan_tv = (TextView) findViewById(R.id.btn_question_scan_tv);
		btn_question_time_tv = (TextView) findViewById(R.id.btn_question_time_tv);

		//布局
		y_imagetext_ll_video = (LinearLayout) findViewById(R.id.y_imagetext_ll_video);
		y_imagetext_ll_voice = (LinearLayout) findViewById(R.id.y_imagetext_ll_voice);
		y_imagetext_ll_scan = (LinearLayout) findViewById(R.id.y_imagetext_ll_scan);
		// The four tab rows post the tab-switch codes 1 to 4 to mHandler instead of changing
		// panels directly, so tab state has one code path.
		y_imagetext_ll_video.setOnClickListener(this);
		y_imagetext_ll_voice.setOnClickListener(this);
		y_imagetext_ll_scan.setOnClickListener(this);
		y_imagetext_ll_time.setOnClickListener(this);

		button = (TextView) findViewById(R.id.button);
		// Stays hidden until RECEIVE_MESSAGE_HEAD decides in the expert branch whether to show it.
		button.setVisibility(View.GONE);
	}

	/**
	 * 初始化所有数据
	 */
	public void setValue() {

		// Each extra falls back to an empty string only when the intent has no extras bundle at
		// all; a bundle without the key makes getString return null.
		shortFlowsid = getIntent().getExtras() != null ? getIntent().getExtras().getString("sid") : "";
		im_group_id = getIntent().getExtras() != null ? getIntent().getExtras().getString("im_group_id") : "";
		sp_status = getIntent().getExtras() != null ? getIntent().getExtras().getString("sp_status") : "";
		titleName = getIntent().getExtras() != null ? getIntent().getExtras().getString("titleName") : "";

		// Initial title from the intent; RECEIVE_MESSAGE_HEAD replaces it with the creator name
		// and serial number once a record with a creator name loads.
		common_title_TV_center.setText(StringUtils2.repNull(titleName));

		// The same converted 20dp value is used for the width and height of both badge params.
		int heightPx = ImageUtil.convertDipToPx(this, 20);
		int widthPx = ImageUtil.convertDipToPx(this, 20);

		wwlp = new RelativeLayout.LayoutParams(widthPx,
				heightPx);
		lp = new RelativeLayout.LayoutParams(heightPx,
				heightPx);
		wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		// wwlp sits 10dp from the right edge and lp 15dp; both sit 2dp below the top.
		wwlp.setMargins(0, ImageUtil.convertDipToPx(this, 2), ImageUtil.convertDipToPx(this, 10), 0);

		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		lp.setMargins(0, ImageUtil.convertDipToPx(this, 2), ImageUtil.convertDipToPx(this, 15), 0);

	}

	public void setOnListener() {

	}

	/**
	 * 加载图片
	 * @param qiaaData
	 * @param imgaeBtn
	 * @param fromName
	 */
	private void loadImageVideo(final QueryImagesAndAudiosData qiaaData, final ImageView imgaeBtn, final String fromName) {

		// Type and value come straight from the record. "image" downloads the file to a local
		// cache and "video" builds a thumbnail from the remote URL; any other type leaves the slot
		// untouched.
		String fileTypeString = qiaaData.keyValue.type;
		final String imagePathString = qiaaData.keyValue.value;

		if ("image".equals(fileTypeString)) {

			String imageName = "";
			if (imagePathString.lastIndexOf("/") > 0) {
				imageName = imagePathString.substring(imagePathString.lastIndexOf("/") + 1);
			}
			// Local cache path passed to the loader as its target; after a successful load the
			// record's value is switched to this path.
			final String imagePath = Constants.FRIENDCIRCLE_IMGPATH + imageName;

			try {
				AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
				// Skips loading when either the URL or the derived file name is empty, so the slot
				// stays blank and never enters localImageMap.
				if (!StringUtils2.isNull(imagePathString) && !StringUtils2.isNull(imageName)) {
					asyncImageLoader.loadDrawable(
							imagePathString, imagePath,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									// Only a delivered drawable registers the slot; after a failed
									// load, parseImageMapArrayList finds no entry and the tap does
									// nothing.
									if (imageDrawable != null) {

										// Rewrites the record's value in place, so later previews
										// open the cached file instead of the remote URL.
										qiaaData.keyValue.value = imagePath;
										localImageMap.put(fromName, qiaaData);

										// The cast assumes the loader hands back a BitmapDrawable.
										Bitmap bitmap = ((BitmapDrawable)imageDrawable).getBitmap();
										imgaeBtn.setImageBitmap(bitmap);
									}
								}
							});
				}
			} catch (Exception e) {
			}

		} else if ("video".equals(fileTypeString)) {

			// The thumbnail, which may read a remote video, is fetched on a worker thread and
			// applied to the views through post() on the main thread.
			new Thread(new Runnable() {
				public void run() {
			// An empty URL produces a null bitmap, and the posted runnable then leaves the slot
			// unchanged.
			final Bitmap bitmap = StringUtils2.isNull(imagePathString) ? null : createVideoThumbnail(imagePathString, 200, 200);
			mHandler.post(new Runnable() {
				public void run() {
					if (!StringUtils2.isNull(imagePathString)) {
						imgaeBtn.setImageBitmap(bitmap);

						// The slot name picks the play overlay to reveal; a name outside
						// image_btn1 to image_btn5 reveals none but is still registered in the
						// map.
						if (fromName.equals("image_btn1")) {
							play_tv1.setVisibility(View.VISIBLE);
						} else if (fromName.equals("image_btn2")) {
							play_tv2.setVisibility(View.VISIBLE);
						} else if (fromName.equals("image_btn3")) {
							play_tv3.setVisibility(View.VISIBLE);
						} else if (fromName.equals("image_btn4")) {
							play_tv4.setVisibility(View.VISIBLE);
						} else if (fromName.equals("image_btn5")) {
							play_tv5.setVisibility(View.VISIBLE);
						}

						// Unlike images, videos keep the remote URL, which playVideo later opens
						// directly; the slot registers even when no thumbnail could be made.
						localImageMap.put(fromName, qiaaData);

					}
				}
			});
				}
			}).start();
		}
	}

	/**
	 * 获取视频缩略图
	 */
	private Bitmap createVideoThumbnail(String url, int width, int height) {
		// Returns the frame chosen by getFrameAtTime, or null when the source cannot be opened or
		// decoded.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// API 14 added the setDataSource overload that takes request headers and accepts a
			// remote URL; older versions use the single-argument form.
			if (Build.VERSION.SDK_INT >= 14)
				retriever.setDataSource(url, new HashMap<String, String>());
			else
				retriever.setDataSource(url);
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				// release runs after a failure too, so the retriever's native resources are freed
				// on every path.
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}

		return bitmap;
	}

	/**
	 * 视频播放
	 * @param videoPath
	 */
	private void playVideo(String videoPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}

		intent.setDataAndType(Uri.parse(videoPath), "video/" + (StringUtils2.isNull(type) ? "*" : type));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			toastToMessage(R.string.fail);
		}

	}

	/**
	 * 加载二维码图片
	 * @param qiaaData
	 * @param imgaeBtn
	 * @param fromName
	 */
	private void loadScanImage(final QueryImagesAndAudiosData qiaaData, final TextView imgaeBtn, final String fromName) {

		// Same download as the image branch of loadImageVideo, but the result becomes the slot's
		// background and the slot registers in localScanHashMap; it is called only for scan
		// entries whose type is not "text".
		final String imagePathString = qiaaData.keyValue.value;

		String imageName = "";
		if (imagePathString.lastIndexOf("/") > 0) {
			imageName = imagePathString.substring(imagePathString.lastIndexOf("/") + 1);
		}
		final String imagePath = Constants.FRIENDCIRCLE_IMGPATH + imageName;

		try {
			AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
			if (!StringUtils2.isNull(imagePathString) && !StringUtils2.isNull(imageName)) {
				asyncImageLoader.loadDrawable(
						imagePathString, imagePath,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									// setBackgroundDrawable is used because scan slots are
									// TextViews, not ImageViews.
									imgaeBtn.setBackgroundDrawable(imageDrawable);

									qiaaData.keyValue.value = imagePath;
									localScanHashMap.put(fromName, qiaaData);
								}
							}
						});
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 创建提问组
	 */
	private void createGroupChat() {
		// Shows a progress dialog, then on a worker thread builds group info named after the
		// creator and serial number, using the first configured category, and registers it under
		// the record's IM group id.
		showProgressDialog(R.string.createing, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads the loaded record; an empty group id skips creation.
				if (!StringUtils2.isNull(queryShortFlowData.im_group_id)) {
					StringBuffer groupNameString = new StringBuffer();
					groupNameString.append(queryShortFlowData.creator_name + "[" + queryShortFlowData.serial_no + "]");
					String[] group_kinds = MyApplication.getInstance().getResources().getStringArray(R.array.group_kinds);
					String[] group_kindsid = MyApplication.getInstance().getResources().getStringArray(R.array.group_kindsid);
					// Index 0 of both resource arrays is used, so the category and its id stay
					// paired.
					String category = group_kinds[0];
					String sys_target = group_kindsid[0];
					String place = "";
					SIXmppGroupInfo siXmppGroupInfo = new SIXmppGroupInfo();
					siXmppGroupInfo.setName(queryShortFlowData.creator_name + "[" + queryShortFlowData.serial_no + "]");
					siXmppGroupInfo.size = 0;
					siXmppGroupInfo.category = category;
					siXmppGroupInfo.sys_target = sys_target;
					siXmppGroupInfo.place = place;
					siXmppGroupInfo.creator = AccountData.getInstance().getBindphonenumber();
					siXmppGroupInfo.group_add_native(queryShortFlowData.im_group_id);
				}

			}
		}).start();
	}

	/**
	 * Central dispatcher for every view wired in initContentView plus the title bar views. Tab
	 * rows and title actions post to mHandler, image and scan slots go through
	 * parseImageMapArrayList, and voice slots play one clip at a time.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//剩余时间
		case R.id.y_imagetext_ll_time:

			mHandler.sendEmptyMessage(MESSAGE_TIME_UI);
			break;
		// 加载视频
		case R.id.y_imagetext_ll_video:

			mHandler.sendEmptyMessage(MESSAGE_IMAGEVIDEO_UI);
			break;
		//播放语音
		case R.id.y_imagetext_ll_voice:

			mHandler.sendEmptyMessage(MESSAGE_VOICE_UI);
			break;
		//扫描
		case R.id.y_imagetext_ll_scan:

			mHandler.sendEmptyMessage(MESSAGE_SCAN_UI);
			break;



		//大图片跳转
		case R.id.image_btn1:

			// Each slot passes its own name; the string must match the key used when the
			// attachment was registered.
			parseImageMapArrayList("image_btn1");

			break;
		case R.id.image_btn2:

			parseImageMapArrayList("image_btn2");

			break;
		case R.id.image_btn3:

			parseImageMapArrayList("image_btn3");

			break;
		case R.id.image_btn4:

			parseImageMapArrayList("image_btn4");

			break;
		case R.id.image_btn5:

			parseImageMapArrayList("image_btn5");

			break;
		//语音播放

		case R.id.audio_btn1:

			// Stops the other four voice slots before starting this one, so only one clip plays at
			// a time; slots without a message are skipped.
			if (audio_btn2 != null && audio_btn2.getMessage() != null) {
				if (audio_btn2.isPlaying()) {
					audio_btn2.stop();
				}
			}

			if (audio_btn3 != null && audio_btn3.getMessage() != null) {
				if (audio_btn3.isPlaying()) {
					audio_btn3.stop();
				}
			}

			if (audio_btn4 != null && audio_btn4.getMessage() != null) {
				if (audio_btn4.isPlaying()) {
					audio_btn4.stop();
				}
			}

			if (audio_btn5 != null && audio_btn5.getMessage() != null) {
				if (audio_btn5.isPlaying()) {
					audio_btn5.stop();
				}
			}

			// Tapping a slot that is already playing leaves it playing; the tap does not toggle
			// playback off.
			if (audio_btn1 != null && audio_btn1.getMessage() != null) {
				if (!audio_btn1.isPlaying()) {
					audio_btn1.playAudio();
				}
			}

			break;
		case R.id.audio_btn2:

			// Same pattern for slot 2: stop slots 1, 3, 4 and 5 if playing, then play slot 2 if it
			// has a message and is idle.
			if (audio_btn1 != null && audio_btn1.getMessage() != null) {
				if (audio_btn1.isPlaying()) {
					audio_btn1.stop();
				}
			}

			if (audio_btn3 != null && audio_btn3.getMessage() != null) {
				if (audio_btn3.isPlaying()) {
					audio_btn3.stop();
				}
			}

			if (audio_btn4 != null && audio_btn4.getMessage() != null) {
				if (audio_btn4.isPlaying()) {
					audio_btn4.stop();
				}
			}

			if (audio_btn5 != null && audio_btn5.getMessage() != null) {
				if (audio_btn5.isPlaying()) {
					audio_btn5.stop();
				}
			}

			if (audio_btn2 != null && audio_btn2.getMessage() != null) {
				if (!audio_btn2.isPlaying()) {
					audio_btn2.playAudio();
				}
			}

			break;
		case R.id.audio_btn3:

			if (audio_btn1 != null && audio_btn1.getMessage() != null) {
				if (audio_btn1.isPlaying()) {
					audio_btn1.stop();
				}
			}

			if (audio_btn2 != null && audio_btn2.getMessage() != null) {
				if (audio_btn2.isPlaying()) {
					audio_btn2.stop();
				}
			}

			if (audio_btn4 != null && audio_btn4.getMessage() != null) {
				if (audio_btn4.isPlaying()) {
					audio_btn4.stop();
				}
			}

			if (audio_btn5 != null && audio_btn5.getMessage() != null) {
				if (audio_btn5.isPlaying()) {
					audio_btn5.stop();
				}
			}

			if (audio_btn3 != null && audio_btn3.getMessage() != null) {
				if (!audio_btn3.isPlaying()) {
					audio_btn3.playAudio();
				}
			}

			break;
		case R.id.audio_btn4:

			if (audio_btn1 != null && audio_btn1.getMessage() != null) {
				if (audio_btn1.isPlaying()) {
					audio_btn1.stop();
				}
			}

			if (audio_btn2 != null && audio_btn2.getMessage() != null) {
				if (audio_btn2.isPlaying()) {
					audio_btn2.stop();
				}
			}

			if (audio_btn3 != null && audio_btn3.getMessage() != null) {
				if (audio_btn3.isPlaying()) {
					audio_btn3.stop();
				}
			}

			if (audio_btn5 != null && audio_btn5.getMessage() != null) {
				if (audio_btn5.isPlaying()) {
					audio_btn5.stop();
				}
			}

			if (audio_btn4 != null && audio_btn4.getMessage() != null) {
				if (!audio_btn4.isPlaying()) {
					audio_btn4.playAudio();
				}
			}

			break;
		case R.id.audio_btn5:
			if (audio_btn1 != null && audio_btn1.getMessage() != null) {
				if (audio_btn1.isPlaying()) {
					audio_btn1.stop();
				}
			}

			if (audio_btn2 != null && audio_btn2.getMessage() != null) {
				if (audio_btn2.isPlaying()) {
					audio_btn2.stop();
				}
			}

			if (audio_btn3 != null && audio_btn3.getMessage() != null) {
				if (audio_btn3.isPlaying()) {
					audio_btn3.stop();
				}
			}

			if (audio_btn4 != null && audio_btn4.getMessage() != null) {
				if (audio_btn4.isPlaying()) {
					audio_btn4.stop();
				}
			}

			if (audio_btn5 != null && audio_btn5.getMessage() != null) {
				if (!audio_btn5.isPlaying()) {
					audio_btn5.playAudio();
				}
			}

			break;

		//扫描跳转
		case R.id.scan_btn1:

			parseImageMapArrayList("scan_btn1");

			break;

		case R.id.scan_btn2:

			parseImageMapArrayList("scan_btn2");

			break;

		case R.id.scan_btn3:

			parseImageMapArrayList("scan_btn3");

			break;

		case R.id.scan_btn4:

			parseImageMapArrayList("scan_btn4");

			break;

		case R.id.scan_btn5:

			parseImageMapArrayList("scan_btn5");

			break;

		case R.id.button: //确认关闭
			// Only status "1" opens the closing dialog; other statuses ignore the tap.
			if ("1".equals(queryShortFlowData.sp_status)) {
				shortflowClosed();
			}
			break;

		case R.id.button_jiean: //结案评星级 
			// Rating is offered for every status except "3" and "4", which the header also greys
			// out; "flow" is the opr_type sent to the evaluation query.
			if (!"3".equals(queryShortFlowData.sp_status) && !"4".equals(queryShortFlowData.sp_status)) {
				queryEvaluationInfo("flow", "", queryShortFlowData.sid, "", "");
			}
			break;
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.common_title_TV_right:
			// Chat opening goes through MSG_SUBMIT_RES, so the intent is built on the handler from
			// the current record and states.
			Message message = new Message();
			message.what = MSG_SUBMIT_RES;
			mHandler.sendMessage(message);
			break;
		//问题的
		case R.id.common_title_TV_center_linear:
			// Without a loaded record or a description, only a toast is shown and no popup opens.
			if (queryShortFlowData == null || StringUtils2.isNull(queryShortFlowData.sp_desc)) {
				toastToMessage(R.string.question_details);
				break;
			}

			ShortFlowConfigData configData = new ShortFlowConfigData();
			configData.sp_desc = queryShortFlowData.sp_desc;
			// A new popup is built on each tap; its refresh callback does nothing.
			topPopupWindow = new TopLinearLayoutShortFlowPopupWindow(this, configData, new TopLinearLayoutPopupWindow.OnRelashTitleListener() {

				@Override
				public void onRelashTitle() {

				}
			});

			if (topPopupWindow != null && !topPopupWindow.isShowing()) {
				// Shows the popup at the top of the screen, shifted 74dp down, with a freshly
				// inflated view as the anchor.
				View view = LayoutInflater.from(this).inflate(R.layout.message_news_top, null);
				topPopupWindow.showAtLocation(view, Gravity.TOP, 0, ImageUtil.convertDipToPx(this, 74));
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Opens the preview screen on the list that parseImageMapArrayList just filled, starting at
	 * position 0 with deletion hidden; an empty list opens nothing.
	 */
	private void dealImageJump(final String fromName) {
		Intent intent = new Intent(this, Fc_PicPreviewOrDeleteActivity.class);
		if (Fc_PicConstants.selectlist.size() > 0) {
			// 进入图片预览/删除界面
			int size = Fc_PicConstants.selectlist.size();
			intent.putExtra("position", 0);
			// The shared static Fc_PicConstants.selectlist is passed, so it must be filled before
			// this call; the next slot tap clears it.
			intent.putExtra("imagelist", Fc_PicConstants.selectlist);
			intent.putExtra("channel", "preview");
			intent.putExtra("isShowDelete", "no");
			startActivity(intent);
		}
	}

	/**
	 * 二维码扫描
	 * @param msg
	 */
	private void copyText(final String msg) {
		// Shows the scanned text in a dialog; confirm copies it to the clipboard and cancel only
		// closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.memo))
				.setMessage(
						String.format(getString(R.string.barcode_one_dimen_success2),
								msg))
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Uses the older android.text.ClipboardManager, whose setText
								// stores plain text.
								ClipboardManager clip = (ClipboardManager)ShortFlowTabDetailActivity.this
										.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
								clip.setText(msg);

							}
						}).setNegativeButton(
								getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();

	}

	/**
	 * 特殊判断处理问题
	 */
	private void parseImageMapArrayList(final String fromName) {
		// Clears the shared preview list first, so a preview never shows images from an earlier
		// tap.
		Fc_PicConstants.selectlist.clear();
		//进行image_btn1的判断, 
		if (localImageMap != null && localImageMap.size() > 0) {

			// Each branch matches one slot name and requires that slot to be registered. An image
			// opens the preview with a one-item list, a video starts playVideo, and any other type
			// does nothing; the return ends the method either way.
			if (fromName.equals("image_btn1") && localImageMap.get("image_btn1") != null) {

				QueryImagesAndAudiosData tempData = localImageMap.get("image_btn1");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					// The value must be non-empty before the stored type is compared, so an empty
					// value does nothing whatever its type.
					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("video")) {
						playVideo(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("image_btn2") && localImageMap.get("image_btn2") != null) {

				QueryImagesAndAudiosData tempData = localImageMap.get("image_btn2");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("video")) {
						playVideo(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("image_btn3") && localImageMap.get("image_btn3") != null) {

				QueryImagesAndAudiosData tempData = localImageMap.get("image_btn3");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);
						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("video")) {
						playVideo(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("image_btn4") && localImageMap.get("image_btn4") != null) {

				QueryImagesAndAudiosData tempData = localImageMap.get("image_btn4");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("video")) {
						playVideo(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("image_btn5") && localImageMap.get("image_btn5") != null) {

				QueryImagesAndAudiosData tempData = localImageMap.get("image_btn5");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("video")) {
						playVideo(tempFileUrlString);
					}
				}
				return;
			}

		}

		// Scan slots follow the same scheme, but "text" entries open copyText instead of a player.
		// A tapped image slot with no registered entry falls through to here and matches nothing.
		if (localScanHashMap != null && localScanHashMap.size() > 0) {

			//进行scan_btn1的判断, 
			if (fromName.equals("scan_btn1") && localScanHashMap.get("scan_btn1") != null) {

				QueryImagesAndAudiosData tempData = localScanHashMap.get("scan_btn1");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("text")) {
						copyText(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("scan_btn2") && localScanHashMap.get("scan_btn2") != null) {

				QueryImagesAndAudiosData tempData = localScanHashMap.get("scan_btn2");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("text")) {
						copyText(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("scan_btn3") && localScanHashMap.get("scan_btn3") != null) {

				QueryImagesAndAudiosData tempData = localScanHashMap.get("scan_btn3");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("text")) {
						copyText(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("scan_btn4") && localScanHashMap.get("scan_btn4") != null) {

				QueryImagesAndAudiosData tempData = localScanHashMap.get("scan_btn4");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("text")) {
						copyText(tempFileUrlString);
					}
				}
				return;
			}

			if (fromName.equals("scan_btn5") && localScanHashMap.get("scan_btn5") != null) {

				QueryImagesAndAudiosData tempData = localScanHashMap.get("scan_btn5");

				if (tempData != null) {

					String tempfileTypeString = tempData.keyValue.type;
					String tempFileUrlString = tempData.keyValue.value;

					if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("image")) {
						ImageItem imageItem = new ImageItem();
						imageItem.imagePath = tempFileUrlString;
						Fc_PicConstants.selectlist.add(imageItem);

						dealImageJump(fromName);
					} else if (!StringUtils2.isNull(tempFileUrlString) && tempfileTypeString.equals("text")) {
						copyText(tempFileUrlString);
					}
				}
				return;
			}

		}

	}

	/**
	 *  短流程办结弹出框
	 */
	public void shortflowClosed() {
		// Builds a dialog with an opinion field. Confirm needs non-blank text after trimming,
		// sends it with doneSpInfo and closes the dialog; empty text only shows a toast and keeps
		// the dialog open.
		View view = LayoutInflater.from(this).inflate(R.layout.question_action_dialog_view, null);
		TextView tv_sure = (TextView)view.findViewById(R.id.tv_sure);
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		final TextView question_banjie_tips = (TextView)view.findViewById(R.id.question_banjie_tips);
		final EditText et_reason = (EditText)view.findViewById(R.id.et_question_input);

		// The hint is an HTML string from resources rendered through Html.fromHtml.
		question_banjie_tips.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
		final CusDialog cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
		cusDialog.showDialog(view, 0, 0, 0, false);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = et_reason.getText().toString().trim();
				if ("".equals(str)) {
					toastToMessage("请输入办结意见");
					return;
				}
				doneSpInfo(queryShortFlowData.sid, str);
				cusDialog.dismiss();
			}
		});
		// Cancel only dismisses the dialog without closing the record.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.dismiss();
			}
		});
	}

	/**
	 * 查询短流程详细消息
	 * @param sid 
	 */
	private void querySpInfo(String sid) {
		// Requests the record by sid. Status "0" with a non-null record posts SUCCESS carrying it,
		// and every other outcome posts FAIL; the listener itself only posts to mHandler and
		// touches no views.
		try {
			NetInterfaceWithUI_YiWen net = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					if ("0".equals(result.getStatus())) {
						// This local shadows the field; the field is assigned only when SUCCESS is
						// handled on the main thread.
						ShortFlowSpInfoData queryShortFlowData = (ShortFlowSpInfoData)result.getObj();
						if (queryShortFlowData == null) {
							mHandler.obtainMessage(FAIL).sendToTarget();
							return;
						}
						if (queryShortFlowData != null) {
							Message message = Message.obtain();
							message.what = SUCCESS;
							message.obj = queryShortFlowData;
							mHandler.sendMessage(message);
						}
						else {
							mHandler.obtainMessage(FAIL).sendToTarget();
						}
					}
					else {
						mHandler.obtainMessage(FAIL).sendToTarget();
					}
				}
			});
			// String.valueOf turns a null sid into the text "null" instead of throwing.
			net.querySpInfo(String.valueOf(sid));
		} catch (Exception e) {
			// An exception while building or sending the request is caught here, and no FAIL
			// message is posted for it.
			e.getStackTrace();
		}
	}

	/**
	 * 短流程-退单
	 * @param sid
	 * @param string
	 */
	private void retreatSpInfo(String sid, String string) {
		// Posts RETREATSPINFO_SUCCESS, whose case toasts and finishes the screen, or
		// RETREATSPINFO_FAIL carrying the server message for the toast.
		try {
			NetInterfaceWithUI_YiWen net = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					if ("0".equals(result.getStatus())) {
						Message message = Message.obtain();
						message.what = RETREATSPINFO_SUCCESS;
						mHandler.sendMessage(message);
					}
					else {
						Message message = Message.obtain();
						message.what = RETREATSPINFO_FAIL;
						message.obj = result.getMessage();
						mHandler.sendMessage(message);
					}
				}
			});
			net.retreatSpInfo(String.valueOf(sid), string);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * 短流程- 办结评分
	 * @param sid
	 * @param grade
	 * @param ruleScore
	 * @param view
	 */
	private void endSpInfo(String sid, String grade, String ruleScore, final View view) {
		// Sends the chosen rating level and rule score. Success shows a role-specific toast and
		// finishes the activity; failure posts the server message.
		try {
			NetInterfaceWithUI_YiWen net = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					if ("0".equals(result.getStatus())) {
						Message message = Message.obtain();
						message.what = ENDSPINFO_SUCCESS;
						mHandler.sendMessage(message);

					}
					else {
						Message message = Message.obtain();
						message.what = ENDSPINFO_FAIL;
						message.obj = result.getMessage();
						mHandler.sendMessage(message);
					}
				}
			});
			net.endSpInfo(String.valueOf(sid), grade, ruleScore);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * 短流程- 办结
	 * @param sid
	 * @param string
	 */
	private void doneSpInfo(String sid, String string) {
		// Sends the closing opinion. The result returns as QUERY_EVALUATIONINFO_SUCCESS or _FAIL,
		// which only show toasts and do not reload the record.
		try {
			NetInterfaceWithUI_YiWen net = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					if ("0".equals(result.getStatus())) {
						Message message = Message.obtain();
						message.what = QUERY_EVALUATIONINFO_SUCCESS;
						mHandler.sendMessage(message);

					}
					else {

						mHandler.obtainMessage(QUERY_EVALUATIONINFO_FAIL).sendToTarget();

					}
				}
			});
			net.doneSpInfo(sid, string);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 *   取回短流程
	 * @param sid
	 * @param apply_state
	 */
	private void handleShortFlow(String sid, String apply_state) {
		// Sends sid with the given apply_state; success toasts and posts MESSAGE_INIT so the
		// header and button reflect the new status.
		try {
			NetInterfaceWithUI_YiWen net = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					if ("0".equals(result.getStatus())) {
						Message message = Message.obtain();
						message.what = SHORTFLOW_GETBACK_SUCCESS;
						mHandler.sendMessage(message);
					}
					else {
						Message message = Message.obtain();
						message.what = SHORTFLOW_GETBACK_FAIL;
						message.obj = result.getMessage();
						mHandler.sendMessage(message);
					}
				}
			});
			net.handleShortFlow(sid, apply_state);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	@Override
	public void onDataChanged(String im_groupid, SIXmppMessage msg) {
		// Reacts only to messages for the group id taken from the intent, and an empty id matches
		// nothing. It posts both a badge refresh and a full reload, and the reload's SUCCESS
		// refreshes the badge once more.
		if (!"".equals(im_groupid) && im_groupid.equals(im_group_id)) {
			mHandler.sendEmptyMessage(MSG_NOREAD);
			mHandler.sendEmptyMessage(MESSAGE_INIT);
		}
	}

	@Override
	public void onDataChangedRefeshOnline(String im_groupid, String id,
			SIXmppMessage msg) {

	}

	/**
	 * Fetches the rating options. A non-empty list is posted with
	 * TIWENBAN_QUERY_EVALUATIONINFO_SUCCESS; a null or empty list, or a status other than "0",
	 * posts the failure code.
	 */
	private void queryEvaluationInfo(String opr_type, String rule_type, String sid, String estimate_type, String estimate_object) {
		try {
			NetInterfaceWithUI_YiWen net = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					if ("0".equals(result.getStatus())) {
						@SuppressWarnings("unchecked")
						ArrayList<EvaluationInfoData> evaluationInfo = (ArrayList<EvaluationInfoData>)result.getObj();
						if (evaluationInfo == null) {
							mHandler.obtainMessage(TIWENBAN_QUERY_EVALUATIONINFO_FAIL).sendToTarget();
							return;
						}
						if (evaluationInfo.size() > 0) {
							Message message = Message.obtain();
							message.what = TIWENBAN_QUERY_EVALUATIONINFO_SUCCESS;
							message.obj = evaluationInfo;
							mHandler.sendMessage(message);
						}
						else {
							Message message = Message.obtain();
							message.what = TIWENBAN_QUERY_EVALUATIONINFO_FAIL;
							mHandler.sendMessage(message);
						}
					}
					else {
						mHandler.obtainMessage(TIWENBAN_QUERY_EVALUATIONINFO_FAIL).sendToTarget();
					}
				}
			});
			net.queryEvaluationInfo(opr_type, rule_type, sid, estimate_type, estimate_object);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Main-thread handler that drives every screen update; network callbacks and the IM listener
	 * post here instead of touching views directly. Several cases dereference queryShortFlowData
	 * without a null check, so RECEIVE_MESSAGE_HEAD and the loading cases must only be sent after
	 * SUCCESS has stored a non-null record; MSG_NOREAD is skipped until then.
	 */
	public class UIHandler extends Handler {

		/**
		 * Runs on the main thread. Several cases post further codes to this same handler, so one
		 * reload is split into header, badge and four loader passes that run in the order they
		 * were queued.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RECEIVE_MESSAGE_HEAD:

				// The title changes only when a creator name exists; otherwise the intent's
				// titleName stays.
				if (!StringUtils2.isNull(queryShortFlowData.creator_name)) {
					common_title_TV_center.setText(queryShortFlowData.creator_name + "[" + queryShortFlowData.serial_no + "]");
				}

				// Expert view: sets the status label and icon, then the action button, handler
				// name, content, opinion and reason, and finally queues the four attachment
				// loaders. Both role branches map status codes "0" to "5" to the same labels and
				// icons.
				if (role_type.equals("expert")) {
					
					if (!StringUtils2.isNull(queryShortFlowData.sp_status)) {

						if ("0".equals(queryShortFlowData.sp_status)) {
							shortflow_state_tv.setText("待处理");
							headpic_state.setImageResource(R.drawable.y_handle_icon);

						} else if ("1".equals(queryShortFlowData.sp_status)) {
							shortflow_state_tv.setText("处理中");
							headpic_state.setImageResource(R.drawable.y_handle_icon);

						} else if ("2".equals(queryShortFlowData.sp_status)) {
							shortflow_state_tv.setText("申请办结");
							headpic_state.setImageResource(R.drawable.y_banjie_icon);

						} else if ("3".equals(queryShortFlowData.sp_status)) {

							shortflow_state_tv.setText("已结案");

							headpic_state.setImageResource(R.drawable.y_closed_icon);
						} else if ("4".equals(queryShortFlowData.sp_status)) {
							shortflow_state_tv.setText("已撤单");
							headpic_state.setImageResource(R.drawable.y_closed_icon);

						} else if ("5".equals(queryShortFlowData.sp_status)) {

							// Status "5" shows the withdrawal-pending label only when no current
							// handler name is set; with a handler it shows the in-progress label.
							if (queryShortFlowData.current_handler_name == null || queryShortFlowData.current_handler_name.length() == 0) {
								shortflow_state_tv.setText("退单待撤单");
								headpic_state.setImageResource(R.drawable.y_banjie_icon);

							} else {
								shortflow_state_tv.setText("处理中");
								headpic_state.setImageResource(R.drawable.y_handle_icon);

							}
						} else {
							// An unknown status clears the label but leaves the previous icon in
							// place.
							shortflow_state_tv.setText("");

						}
					} else {
						shortflow_state_tv.setText("");
					}

					// Made visible first, then hidden again for any status other than "1", and for
					// status "1" when this user is not the handler and opr_type is "7".
					button.setVisibility(View.VISIBLE);

					// states is what MSG_SUBMIT_RES hands to the chat screen: "1" when this user
					// is the handler, otherwise "7" or "6" by opr_type, and the raw status when
					// the status is not "1". For example, status "1" handled by someone else with
					// opr_type "3" gives states "6" and a take-back button.
					if ("1".equals(queryShortFlowData.sp_status)) {
						button.setBackgroundColor(Color.parseColor("#5d9cec"));
						// The logged-in account's bound phone number is compared with
						// current_handler_id to decide whether this user is the handler.
						if (AccountData.getInstance().getBindphonenumber().equals(queryShortFlowData.current_handler_id)) {
							states = "1";
							button.setText("办结");
							// The listener is reassigned on every reload, so the button's action
							// follows the latest status.
							button.setOnClickListener(closeListener);
						}
						else {
							if ("7".equals(opr_type)) {
								states = "7";
								button.setVisibility(View.GONE);
							}
							else {
								states = "6";
								button.setText("取回");
								button.setOnClickListener(getbackListener);
							}
						}
					}
					else {
						states = queryShortFlowData.sp_status;
						button.setVisibility(View.GONE);
					}

					shortflow_name_tv.setText(StringUtils2
							.repNull(queryShortFlowData.current_handler_name));

					demand_content_tv.setText(StringUtils2.repNull(queryShortFlowData.sp_content));

					// The opinion and reason rows appear only when the record carries that text.
					if (!StringUtils2.isNull(queryShortFlowData.done_content)) {
						handle_ll.setVisibility(View.VISIBLE);
						handling_opinion_tv.setText(StringUtils2
								.repNull(queryShortFlowData.done_content));
					} else {
						handle_ll.setVisibility(View.GONE);
					}

					if (!StringUtils2.isNull(queryShortFlowData.retreat_content)) {
						cancellation_reason_ll.setVisibility(View.VISIBLE);
						cancellation_reason_tv.setText(StringUtils2.repNull(queryShortFlowData.retreat_content));
					} else {
						cancellation_reason_ll.setVisibility(View.GONE);
					}

					// The loaders are queued rather than run inline, so they execute after this
					// header pass. This branch does not queue MSG_NOREAD because SUCCESS already
					// did.
					if (queryShortFlowData != null) {
						//视频
						mHandler.sendEmptyMessage(MESSAGE_IMAGE_LOADING);
						//语音
						mHandler.sendEmptyMessage(MESSAGE_VOICE_LOADING);
						//扫一扫
						mHandler.sendEmptyMessage(MESSAGE_SCAN_LOADING);
						//时间
						mHandler.sendEmptyMessage(MESSAGE_TIME_LOADING);
					}
				}
				else if (role_type.equals("ordinary")) {

					// Ordinary view: switches to the tiwenban panel, fills the same fields there
					// and shows the rating button instead of the expert action button.
					pop_layout.setVisibility(View.GONE);
					tiwenban_pop_layout.setVisibility(View.VISIBLE);

					raise_func_title.setTextColor(Color.parseColor("#5D9CEC"));

					if (!StringUtils2.isNull(queryShortFlowData.sp_status)) {

						if ("0".equals(queryShortFlowData.sp_status)) {
							tiwenban_shortflow_state_tv.setText("待处理");
							tiwenban_headpic_state.setImageResource(R.drawable.y_handle_icon);
						} else if ("1".equals(queryShortFlowData.sp_status)) {
							tiwenban_shortflow_state_tv.setText("处理中");
							tiwenban_headpic_state.setImageResource(R.drawable.y_handle_icon);
						} else if ("2".equals(queryShortFlowData.sp_status)) {
							tiwenban_shortflow_state_tv.setText("申请办结");
							tiwenban_headpic_state.setImageResource(R.drawable.y_banjie_icon);
						} else if ("3".equals(queryShortFlowData.sp_status)) {
							tiwenban_shortflow_state_tv.setText("已结案");
							tiwenban_headpic_state.setImageResource(R.drawable.y_closed_icon);
						} else if ("4".equals(queryShortFlowData.sp_status)) {
							tiwenban_shortflow_state_tv.setText("已撤单");
							tiwenban_headpic_state.setImageResource(R.drawable.y_closed_icon);
						} else if ("5".equals(queryShortFlowData.sp_status)) {
							if (queryShortFlowData.current_handler_name == null || queryShortFlowData.current_handler_name.length() == 0) {
								tiwenban_shortflow_state_tv.setText("退单待撤单");
								tiwenban_headpic_state.setImageResource(R.drawable.y_banjie_icon);
							} else {
								tiwenban_shortflow_state_tv.setText("处理中");
								tiwenban_headpic_state.setImageResource(R.drawable.y_handle_icon);
							}
						} else {
							tiwenban_shortflow_state_tv.setText("");
						}
					} else {
						tiwenban_shortflow_state_tv.setText("");
					}

					// Statuses "3" and "4" grey the rating button, matching the onClick check that
					// ignores taps for them.
					if ("3".equals(queryShortFlowData.sp_status) || "4".equals(queryShortFlowData.sp_status)) {
						button_jiean.setBackgroundColor(Color.parseColor("#626262"));
					}
					else {
						button_jiean.setBackgroundColor(Color.parseColor("#5D9CEC"));
					}

					button_jiean.setVisibility(View.VISIBLE);

					tiwenban_shortflow_name_tv.setText(StringUtils2.repNull(queryShortFlowData.current_handler_name));

					tiwenban_demand_content_tv.setText(StringUtils2.repNull(queryShortFlowData.sp_content));

					if (!StringUtils2.isNull(queryShortFlowData.done_content)) {
						tiwenban_handle_ll.setVisibility(View.VISIBLE);
						tiwenban_handling_opinion_tv.setText(StringUtils2
								.repNull(queryShortFlowData.done_content));
					} else {
						tiwenban_handle_ll.setVisibility(View.GONE);
					}

					if (!StringUtils2.isNull(queryShortFlowData.retreat_content)) {
						tiwenban_cancellation_reason_ll.setVisibility(View.VISIBLE);
						tiwenban_cancellation_reason_tv.setText(StringUtils2.repNull(queryShortFlowData.retreat_content));
					} else {
						tiwenban_cancellation_reason_ll.setVisibility(View.GONE);
					}

					if (queryShortFlowData != null) {
						//群信息
						mHandler.sendEmptyMessage(MSG_NOREAD);
						//视频
						mHandler.sendEmptyMessage(MESSAGE_IMAGE_LOADING);
						//语音
						mHandler.sendEmptyMessage(MESSAGE_VOICE_LOADING);
						//扫一扫
						mHandler.sendEmptyMessage(MESSAGE_SCAN_LOADING);
						//时间
						mHandler.sendEmptyMessage(MESSAGE_TIME_LOADING);

					}
				}

				break;

			case SUCCESS:
				//接收到 消息
				queryShortFlowData = (ShortFlowSpInfoData)msg.obj;
				if (queryShortFlowData != null) {
					// The header and badge messages are queued behind this one, so they see the
					// new record.
					mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
					//群信息
					mHandler.sendEmptyMessage(MSG_NOREAD);
				}
				else {

					// Reached only if SUCCESS is posted with a null object; querySpInfo posts FAIL
					// in that case instead.
					toastToMessage("暂无数据");
				}

				break;

			case FAIL:
				toastToMessage(R.string.fail);
				break;

			case RETREATSPINFO_SUCCESS:
				toastToMessage("提交成功");
				finish();
				break;

			case RETREATSPINFO_FAIL:
				// A fixed text is shown when the server gave no message.
				String retreats = (String)msg.obj;

				toastToMessage(StringUtils2.isNull(retreats) ? "提交失败" : retreats);

				break;

			case ENDSPINFO_SUCCESS:

				// An unknown role_type still finishes the screen, just without a toast.
				if (role_type.equals("expert")) {
					toastToMessage("提交成功");
				}
				else if (role_type.equals("ordinary")) {
					toastToMessage("结案成功");
				}
				finish();
				break;

			case ENDSPINFO_FAIL:
				String end = (String)msg.obj;
				if (role_type.equals("expert")) {
					toastToMessage(StringUtils2.isNull(end) ? "提交失败" : end);
				}
				else if (role_type.equals("ordinary")) {
					toastToMessage(StringUtils2.isNull(end) ? getResources().getString(R.string.end_shortflow_fail) : end);
				}
				break;

			case MESSAGE_INIT:
				// Every reload starts here; the result comes back as SUCCESS or FAIL.
				querySpInfo(shortFlowsid);

				break;

			case MESSAGE_IMAGE_LOADING:

				// Camera attachments switch to the image tab, then fill at most five slots;
				// entries past index 4 are ignored. Null entries, entries without a keyValue and
				// empty URLs are not made visible here.
				if (queryShortFlowData.camera_list.size() > 0) {
					//跳转到图片按钮

					mHandler.sendEmptyMessage(MESSAGE_IMAGEVIDEO_UI);
					for (int k = 0; k < queryShortFlowData.camera_list.size(); k++) {
						QueryImagesAndAudiosData tempData = queryShortFlowData.camera_list.get(k);
						if (tempData != null && tempData.keyValue != null) {
							String fileTypeString = tempData.keyValue.type;
							String imageOrVideoURL = tempData.keyValue.value;

							if (k == 0) {
								if (!StringUtils2.isNull(imageOrVideoURL)) {

									// The slot becomes visible at once; its picture and map entry
									// appear only when the asynchronous load completes.
									loadImageVideo(tempData, image_btn1, "image_btn1");

									image_btn1.setVisibility(View.VISIBLE);
								}
							} else if (k == 1) {
								if (!StringUtils2.isNull(imageOrVideoURL)) {

									loadImageVideo(tempData, image_btn2, "image_btn2");

									image_btn2.setVisibility(View.VISIBLE);
								}
							} else if (k == 2) {

								if (!StringUtils2.isNull(imageOrVideoURL)) {

									loadImageVideo(tempData, image_btn3, "image_btn3");

									image_btn3.setVisibility(View.VISIBLE);
								}
							} else if (k == 3) {

								if (!StringUtils2.isNull(imageOrVideoURL)) {

									loadImageVideo(tempData, image_btn4, "image_btn4");

									image_btn4.setVisibility(View.VISIBLE);
								}
							} else if (k == 4) {

								if (!StringUtils2.isNull(imageOrVideoURL)) {

									loadImageVideo(tempData, image_btn5, "image_btn5");

									image_btn5.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}

				break;

			case MESSAGE_VOICE_LOADING:
				// Voice attachments switch to the voice tab only when there are no camera
				// attachments, so the image tab stays the default otherwise.
				if (queryShortFlowData.voice_list.size() > 0) {
					if (queryShortFlowData.camera_list.size() == 0) {
						//进行跳转
						mHandler.sendEmptyMessage(MESSAGE_VOICE_UI);
					}

					for (int k = 0; k < queryShortFlowData.voice_list.size(); k++) {

						// A URL containing Api.DOWNLOAD_URL is cut after its first occurrence and
						// prefixed with "group1/M00/"; other URLs are used unchanged. For example,
						// DOWNLOAD_URL followed by "07/a.amr" becomes "group1/M00/07/a.amr", with
						// voiceName "a.amr".
						String voiceURL = queryShortFlowData.voice_list.get(k).ATTACHMENT_URL;

						String libilcbUrl = voiceURL;
						String voiceName = "";
						if (!StringUtils2.isNull(voiceURL) && voiceURL.indexOf(Api.DOWNLOAD_URL) != -1) {
							libilcbUrl = "group1/M00/"
									+ voiceURL.substring(voiceURL.indexOf(Api.DOWNLOAD_URL) + Api.DOWNLOAD_URL.length());
							if (libilcbUrl.lastIndexOf("/") != -1) {
								voiceName = libilcbUrl.substring(libilcbUrl
										.lastIndexOf("/") + 1);
							}
						}

						if (k == 0) {

							// The slot is shown even when the URL is empty; it then gets no
							// message, and onClick skips it.
							audio_btn1.setVisibility(View.VISIBLE);
							if (!StringUtils2.isNull(libilcbUrl)) {

								// The same relative path, placed under IMDataDB.FILE_TEMP_DIC,
								// serves as the local file location for the clip.
								SIXmppMessage message = audio_btn1.parserYiwenToXmppMsg(libilcbUrl,
										IMDataDB.FILE_TEMP_DIC + libilcbUrl);
								audio_btn1.setMessage(message);
							}

						} else if (k == 1) {

							audio_btn2.setVisibility(View.VISIBLE);
							if (!StringUtils2.isNull(libilcbUrl)) {
								SIXmppMessage message = audio_btn2.parserYiwenToXmppMsg(libilcbUrl,
										IMDataDB.FILE_TEMP_DIC + libilcbUrl);
								audio_btn2.setMessage(message);
							}

						} else if (k == 2) {
							audio_btn3.setVisibility(View.VISIBLE);
							if (!StringUtils2.isNull(libilcbUrl)) {
								SIXmppMessage message = audio_btn3.parserYiwenToXmppMsg(libilcbUrl,
										IMDataDB.FILE_TEMP_DIC + libilcbUrl);
								audio_btn3.setMessage(message);
							}

						} else if (k == 3) {
							audio_btn4.setVisibility(View.VISIBLE);
							if (!StringUtils2.isNull(libilcbUrl)) {
								SIXmppMessage message = audio_btn4.parserYiwenToXmppMsg(libilcbUrl,
										IMDataDB.FILE_TEMP_DIC + libilcbUrl);
								audio_btn4.setMessage(message);
							}

						} else if (k == 4) {

							audio_btn5.setVisibility(View.VISIBLE);
							if (!StringUtils2.isNull(libilcbUrl)) {
								SIXmppMessage message = audio_btn5.parserYiwenToXmppMsg(libilcbUrl,
										IMDataDB.FILE_TEMP_DIC + libilcbUrl);
								audio_btn5.setMessage(message);
							}

						}

					}

				}
				break;

			case MESSAGE_SCAN_LOADING:
				if (queryShortFlowData.scancode_list.size() > 0) {
					// The scan tab is chosen only when there are no camera or voice attachments,
					// so the image or voice tab picked earlier stays the default.
					if (queryShortFlowData.voice_list.size() == 0 && queryShortFlowData.camera_list.size() == 0) {
						//进行跳转
						mHandler.sendEmptyMessage(MESSAGE_SCAN_UI);
					}

					for (int k = 0; k < queryShortFlowData.scancode_list.size(); k++) {
						QueryImagesAndAudiosData qiaaData = queryShortFlowData.scancode_list.get(k);
						if (qiaaData != null) {
							// Non-null entries need a keyValue. Text values are shown directly and
							// registered at once; any other type is downloaded by loadScanImage.
							String fileTypeString = qiaaData.keyValue.type;
							String fileText = qiaaData.keyValue.value;
							// An empty value leaves the slot untouched and unregistered.
							if (!StringUtils2.isNull(fileText)) {

								if (k == 0) {
									if (fileTypeString.equals("text")) {
										//二维码扫描
										scan_btn1.setText(fileText);
										scan_btn1.setBackgroundResource(R.drawable.raise_icon_question_addblank);

										localScanHashMap.put("scan_btn1", qiaaData);
									} else {
										loadScanImage(qiaaData, scan_btn1, "scan_btn1");
									}
								} else if (k == 1) {
									if (fileTypeString.equals("text")) {
										//二维码扫描
										scan_btn2.setText(fileText);
										scan_btn2.setBackgroundResource(R.drawable.raise_icon_question_addblank);

										localScanHashMap.put("scan_btn2", qiaaData);
									} else {
										loadScanImage(qiaaData, scan_btn2, "scan_btn2");
									}
								} else if (k == 2) {
									if (fileTypeString.equals("text")) {
										//二维码扫描
										scan_btn3.setText(fileText);
										scan_btn3.setBackgroundResource(R.drawable.raise_icon_question_addblank);

										localScanHashMap.put("scan_btn3", qiaaData);
									} else {
										loadScanImage(qiaaData, scan_btn3, "scan_btn3");
									}
								} else if (k == 3) {
									if (fileTypeString.equals("text")) {
										//二维码扫描
										scan_btn4.setText(fileText);
										scan_btn4.setBackgroundResource(R.drawable.raise_icon_question_addblank);
										localScanHashMap.put("scan_btn4", qiaaData);
									} else {
										loadScanImage(qiaaData, scan_btn4, "scan_btn4");
									}
								} else if (k == 4) {
									if (fileTypeString.equals("text")) {
										//二维码扫描
										scan_btn5.setText(fileText);

										scan_btn5.setBackgroundResource(R.drawable.raise_icon_question_addblank);
										localScanHashMap.put("scan_btn5", qiaaData);
									} else {
										loadScanImage(qiaaData, scan_btn5, "scan_btn5");
									}
								}
							}
						}

					}

				}

				break;

			case MESSAGE_TIME_LOADING:
				// The due date is shown exactly as received; an empty one leaves the previous text
				// in place.
				if (!StringUtils2.isNull(queryShortFlowData.need_done_date)) {
					y_limit_time.setText(queryShortFlowData.need_done_date);
				}
				break;

			case MESSAGE_IMAGEVIDEO_UI:

				// Each tab message shows one panel, hides the other three and gives its own tab
				// the pressed icon. The panel title comes from resources, except the time tab,
				// which clears it.
				raise_func_title.setText(getResources().getString(
						R.string.video_image));

				y_imagelist_ll.setVisibility(View.VISIBLE);
				y_voicelist_ll.setVisibility(View.GONE);
				y_scanlist_ll.setVisibility(View.GONE);
				y_limit_time_ll.setVisibility(View.GONE);

				btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage_press);
				btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice);
				btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code);
				btn_question_time_tv.setBackgroundResource(R.drawable.btn_time_query);

				break;

			case MESSAGE_VOICE_UI:

				raise_func_title.setText(getResources().getString(
						R.string.voice));

				y_imagelist_ll.setVisibility(View.GONE);
				y_voicelist_ll.setVisibility(View.VISIBLE);
				y_scanlist_ll.setVisibility(View.GONE);
				y_limit_time_ll.setVisibility(View.GONE);

				btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage);
				btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice_press);
				btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code);
				btn_question_time_tv.setBackgroundResource(R.drawable.btn_time_query);

				break;

			case MESSAGE_SCAN_UI:

				raise_func_title.setText(getResources().getString(
						R.string.im_scan_code));

				y_imagelist_ll.setVisibility(View.GONE);
				y_voicelist_ll.setVisibility(View.GONE);
				y_scanlist_ll.setVisibility(View.VISIBLE);
				y_limit_time_ll.setVisibility(View.GONE);

				btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage);
				btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice);
				btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code_press);
				btn_question_time_tv.setBackgroundResource(R.drawable.btn_time_query);

				break;

			case MESSAGE_TIME_UI:

				raise_func_title.setText("");
				y_imagelist_ll.setVisibility(View.GONE);
				y_voicelist_ll.setVisibility(View.GONE);
				y_scanlist_ll.setVisibility(View.GONE);
				y_limit_time_ll.setVisibility(View.VISIBLE);

				btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage);
				btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice);
				btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code);
				btn_question_time_tv.setBackgroundResource(R.drawable.btn_time_query_press);

				break;
			case MSG_SUBMIT_RES:
				// Shows a progress dialog, then on a worker thread hides it and opens the group
				// chat. The chat gets the record's group id, sid, the states value computed in
				// RECEIVE_MESSAGE_HEAD, opr_type and role_type.
				showProgressDialog(R.string.createing, true);
				new Thread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						Intent intent = new Intent(ShortFlowTabDetailActivity.this, IMGroupMessageListActivity.class);
						intent.putExtra("data", queryShortFlowData.im_group_id);
						//指定是那个专家
						intent.putExtra("expertID", queryShortFlowData.sid);
						intent.putExtra("sid", queryShortFlowData.sid);
						intent.putExtra("states", states);
						intent.putExtra("opr_type", opr_type);
						intent.putExtra("channel", "shortflow");
						intent.putExtra("mNickNameString", queryShortFlowData.creator_name + "[" + queryShortFlowData.serial_no + "]");
						intent.putExtra("role_type", role_type);
						startActivity(intent);
					}
				}).start();
				break;

			//消息
			case MSG_NOREAD:
				// Skipped until a record is loaded; the count is read for the record's own IM
				// group id.
				if (queryShortFlowData == null) {
					break;
				}
				//获取未读消息
				int no_read_mg = IMNotification.getInstance().getNewMessageNoticationCount(queryShortFlowData.im_group_id);

				// Zero hides the badge, 1 to 99 show the number with lp, and anything larger shows
				// "99+" with wwlp; for example 120 unread shows "99+".
				if (no_read_mg != 0) {
					noti.setVisibility(View.VISIBLE);
					if (no_read_mg <= 99) {
						noti.setText("" + no_read_mg);
						noti.setBackgroundResource(R.drawable.ic_numbg_0);
						noti.setLayoutParams(lp);
					}
					else {
						noti.setText("99+");
						noti.setBackgroundResource(R.drawable.ic_numbg_0);
						noti.setLayoutParams(wwlp);
					}
				}
				else {
					noti.setVisibility(View.GONE);
				}
				break;

			case QUERY_EVALUATIONINFO_SUCCESS:
				// Posted by doneSpInfo; only a toast is shown, and the page keeps the old record
				// until the next reload.
				toastToMessage("短流程办结成功");
				break;

			case QUERY_EVALUATIONINFO_FAIL:
				toastToMessage("获取评价分数失败");
				break;
			case SHORTFLOW_GETBACK_SUCCESS:
				// After a successful take-back, the record is fetched again so the button and
				// labels change.
				toastToMessage(R.string.getback_shortflow_success);
				//重新请求数据
				mHandler.sendEmptyMessage(MESSAGE_INIT);
				break;

			case SHORTFLOW_GETBACK_FAIL:
				String getback = (String)msg.obj;
				if (!StringUtils2.isNull(getback)) {
					toastToMessage(getback);
				}
				else {
					toastToMessage(R.string.getback_shortflow_fail);
				}
				break;
			case TIWENBAN_QUERY_EVALUATIONINFO_SUCCESS:
				// Builds one popup button per rating option, with a flag that is true only when
				// the option's getIscanclick returns "1". A click dismisses the popup and calls
				// endSpInfo with that option's level and score.
				ArrayList<EvaluationInfoData> evaluationInfo = (ArrayList<EvaluationInfoData>)msg.obj;
				bottomPopupWindow = new BottomPopupWindow(ShortFlowTabDetailActivity.this);
				bottomPopupWindow.setTitleGone();
				for (EvaluationInfoData data : evaluationInfo) {
					bottomPopupWindow.addButton(data.getEvaluation_msg(), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							bottomPopupWindow.dismiss();
							endSpInfo(queryShortFlowData.sid, data.getEstimate_level(), data.getRule_score(), view);
						}
					}, "1".equals(data.getIscanclick()));
				}
				// The popup is freshly built, so the isShowing check passes unless it is already
				// shown; it is anchored at the bottom centre of the root view.
				if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
					bottomPopupWindow.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case TIWENBAN_QUERY_EVALUATIONINFO_FAIL:
				toastToMessage(getString(R.string.evaluationinfo_fail));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set on the expert button when this user is the current handler; it checks for status "1"
	 * again because the record may have reloaded since the button was set.
	 */
	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("1".equals(queryShortFlowData.sp_status)) {
				shortflowClosed();
			}

		}
	};

	/**
	 * Take-back action for status "1" records handled by another user; it sends apply_state "9",
	 * and the SHORTFLOW_GETBACK messages report the result.
	 */
	View.OnClickListener getbackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleShortFlow(queryShortFlowData.sid, "9"); //取回

		}
	};
}
