/*
 * Binds a list of chat messages to list rows, one message per row, and builds each row from a
 * shared item layout plus a content view that IMMessageFormat.parseMsgView creates for the
 * message. For each row, getView decides whether to show the time header, picks a centered, left
 * or right layout from the content type, any subtype and state in the message's yiwen map, and the
 * source type, and shows the sending spinner or error icon. The click, long-click and resend
 * listeners are built once in the constructor and shared by all rows, which pass them the row
 * index through a position tag. Audio content views are stored in audioMap under their audio path.
 * The user's own head picture is read from a local file at construction and again on every
 * notifyDataSetChanged.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.callback.MsgOnClickListener;
import com.ralreno.yiwen.callback.MsgOnLongClickListener;
import com.ralreno.yiwen.callback.ReSendOnClickListener;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.MsgRoundAngleImageView;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/***
 * 描述：聊天消息记录的适配器
 */
public class IMMessageCommonListViewAdapter extends BaseAdapter{
	
	/**
	 * Backing list, passed as the same object to the long-click, resend and click listeners in the
	 * constructor; there is no setter, so callers change it in place and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<SIXmppMessage> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Each adapter keeps its own context.
	 */
	private Context mContext;
	/**
	 * Created once per adapter and handed to parseMsgView for every row.
	 */
	private ContactController mContactController;
	/**文件下载监听*/
	private FileDownLoadedListener fileDownLoadedListener;
	public  static String audioPath = "";
	/**档前用户onconId*/
	private String mOnconId = "";
	/** 当前用户昵称*/
	private String mNickName ;
	/**
	 * Shared by reference with MsgOnClickListener at construction. Replacing it later through
	 * setAudioMap builds a new listener that holds the new map.
	 */
	private Map<String, MiniIlbcPlayerView> audioMap=Collections.synchronizedMap(new WeakHashMap<String, MiniIlbcPlayerView>());;
	
	/**
	 * Order matters here: mContext must be set before the inflater, controller and dimensions are
	 * read, and mDatas and audioMap must be set before the listeners are built because the
	 * listeners receive them. The type must not be null, since its ordinal is read.
	 */
	public IMMessageCommonListViewAdapter(Context aContext,String onconId,String nickName,ArrayList<SIXmppMessage> datas,IMThreadData.Type type,IMMessageInputBar aInputBar, FileDownLoadedListener fileDownLoadedListener) {
		mContext = aContext;
		
		mInflater = LayoutInflater.from(mContext);
		mOnconId = onconId;
		threadType = type;
		readHeadpic();
		mNickName = nickName;
		mDatas = datas;
		this.fileDownLoadedListener = fileDownLoadedListener;
		
		mContactController = new ContactController(mContext);
		mOnLongClickListener = new MsgOnLongClickListener(mContext, mDatas, mOnconId);
		// Compares enum ordinals, which matches plain enum equality. GROUP and BATCH map to the
		// SDK thread types of the same names, and any other type falls back to P2P.
		if (type.ordinal() == IMThreadData.Type.GROUP.ordinal()) {
			resendOnClickListener = new ReSendOnClickListener(mContext, mDatas, mOnconId, SIXmppThreadInfo.Type.GROUP);
		}else if (type.ordinal() == IMThreadData.Type.BATCH.ordinal()) {
			resendOnClickListener = new ReSendOnClickListener(mContext, mDatas, mOnconId, SIXmppThreadInfo.Type.BATCH);
		}else{
			resendOnClickListener = new ReSendOnClickListener(mContext, mDatas, mOnconId, SIXmppThreadInfo.Type.P2P);
		}
		
		 // Receives the current audioMap object, so audio views that getView puts into this map
		 // are visible to the listener.
		 mOnClickListener = new MsgOnClickListener(mContext, mDatas,audioMap,mNickName,mOnconId,fileDownLoadedListener);
		// Pixel sizes that getView uses as row padding: top and bottom for every layout, short on
		// the head side and long on the far side for left and right rows.
		paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_top);
		paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_bottom);;
		paddingShort = mContext.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_short);;
		paddingLong = mContext.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_long);;
		
		
		imageLoader = ImageLoader.getInstance();
		 // Shared by every row through parseMsgView. The crack drawable stands in while loading,
		 // for an empty URI and on failure. Images are cached in memory and on disk, and RGB_565
		 // uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		 options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_image_crack)
			.showImageForEmptyUri(R.drawable.default_image_crack)
			.showImageOnFail(R.drawable.default_image_crack)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
	}
	
	public Map<String, MiniIlbcPlayerView> getAudioMap() {
		return audioMap;
	}

	/**
	 * Swaps the map and builds a new click listener that holds it. Rows already on screen keep the
	 * old listener until getView binds them again, and later audio views go into the new map.
	 */
	public void setAudioMap(Map<String, MiniIlbcPlayerView> audioMap) {
		this.audioMap = audioMap;
		mOnClickListener = new MsgOnClickListener(mContext, mDatas, this.audioMap, mNickName, mOnconId, fileDownLoadedListener);
	}
	/**
	 * Long-press handler that starts an at-mention of a sender in the input bar. setInputBar must
	 * have been called first.
	 */
	class MyOnLongCLick implements View.OnLongClickListener{

		private String mobile;
		private String leftname;
		
		public MyOnLongCLick(String mobile,String leftname) {
			this.mobile = mobile;
			this.leftname = leftname;
		}

		@Override
		public boolean onLongClick(View v) {
			// Example: leftname "Li" gives the text "@ Li ". The selection is then placed at its
			// length of 5, after the trailing space, so typing continues after the mention.
			inputBar.mEditText.setText("@ "+leftname+" ");
			inputBar.mEditText.requestFocus();
			inputBar.showKeyboard();
			inputBar.mEditText.setSelection(inputBar.mEditText.getText().length());
			return true;
		}
	}
	/**
	 * 长按
	 */
	View.OnLongClickListener mOnLongClickListener ;
	
	/**
	 * 重发
	 */
	View.OnClickListener resendOnClickListener;
	/***
	 * 事件
	 */
	View.OnClickListener mOnClickListener;
	private IMMessageInputBar inputBar;

	/**
	 * Stays null until the local head file has been loaded once; it is passed to parseMsgView for
	 * each row.
	 */
	Bitmap rightHeadBitmap;
	
	/**
	 * The file path comes from AccountController using the current username and the ".png" suffix.
	 * The file is read only when it exists. If loading throws, the exception is ignored and
	 * rightHeadBitmap keeps its previous value, which may be null.
	 */
	private void readHeadpic() {
		// 读取本地头像
		File bitmapFile = AccountController.getLocalHeadPicFile(
				AccountData.getInstance().getUsername(), ".png");
		if (bitmapFile.exists()) {
			try {
				rightHeadBitmap = ImageThumbUtil.getInstance().loadImageFromFile(bitmapFile.getAbsolutePath());
			} catch(Exception ex){

			}
		}
	}
	/**
	 * The head picture is reloaded before the refresh, so rows redrawn by this call use the newest
	 * file. The file is read on the calling thread each time.
	 */
	@Override
	public void notifyDataSetChanged() {
		readHeadpic();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return mDatas == null ? 0 : mDatas.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null when there is no list. ArrayList.get throws for a position outside the
		// list.
		return mDatas == null ? null : mDatas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they move when messages are inserted above a row.
		return position;
	}
	/** 允许上下边距*/
	private int paddingTop;
	private int paddingBottom;
	/*** 短边padding*/
	private int paddingShort;
	/** 长边padding*/
	private int paddingLong;
	/**
	 * Chooses the resend thread type, the sender shown on received rows, the flags passed to
	 * parseMsgView and the department lookup.
	 */
	private IMThreadData.Type threadType;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list only asks for positions below getCount, so mDatas is non-null here.
		SIXmppMessage message = mDatas.get(position);
		ViewHolder holder = null;
		// Standard view-holder reuse: the row's children are looked up once and the holder is
		// stored as the row's tag. Every field set below must therefore be set on every call, or
		// the recycled row keeps the previous message's state.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.app_im_message_listitem, null);
			holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			holder.messageBg = (LinearLayout) convertView.findViewById(R.id.im_message_listitem_Layout_messagebg);
			holder.message = (LinearLayout) convertView.findViewById(R.id.im_message_listitem_msg);
			holder.errorStatus = (ImageView) convertView.findViewById(R.id.im_message_listitem_status);
			holder.loadingStatus = (ProgressBar) convertView.findViewById(R.id.im_message_listitem_loadingstatus);
			holder.leftHeadImage = (MsgRoundAngleImageView) convertView.findViewById(R.id.im_message_listitem_lefthead);
			holder.rightHeadImage = (MsgRoundAngleImageView) convertView.findViewById(R.id.im_message_listitem_righthead);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.im_message_listitem_TextView_time);
			holder.im_message_depname = (TextView) convertView.findViewById(R.id.im_message_depname);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//(需要根据消息的发送时间，判定是否显示time这个TextView)
		String timeStr2 = IMUtil.getStringByTime2(mContext,message.getTime());
		// No formatted time hides the header outright.
		if (StringUtils2.isNull(timeStr2)) {
			holder.timeTextView.setVisibility(View.GONE);
		}else {
			// Row 0 always shows the header. Later rows hide it when the previous message has the
			// same non-null sender and IMUtil.getTimeInterval5Min returns true for the two times.
			// Example: rows 4 and 5 come from one sender and the check passes, so only row 4 can
			// show a header. The text is set even when hidden, so the recycled view always carries
			// the current time.
			if (position - 1 >= 0) {
				SIXmppMessage temp = mDatas.get(position - 1);
				if (temp != null && temp.getFrom() !=null && temp.getFrom().equals(message.getFrom())&& IMUtil.getTimeInterval5Min(message.getTime(), temp.getTime())) {
					holder.timeTextView.setText(timeStr2);
					holder.timeTextView.setVisibility(View.GONE);
				}else {
					holder.timeTextView.setText(timeStr2);
					holder.timeTextView.setVisibility(View.VISIBLE);
				}
			}else {
				holder.timeTextView.setText(timeStr2);
				holder.timeTextView.setVisibility(View.VISIBLE);
			}
		}
		//(需要根据消息的状态，设置loadingStatus（发送失败显示感叹号，发送中显示loading，发送成功不显示）)
		holder.errorStatus.setVisibility(View.GONE);
		holder.loadingStatus.setVisibility(View.GONE);
		// Equality is tested on the constant, so a message with null text content gives false
		// instead of throwing.
		boolean isSipMsg = IMMessageFormat.SIP_MSG.equals(message.getTextContent());
		boolean isMissedSipMsg = IMMessageFormat.MISSED_SIP_MSG.equals(message.getTextContent());
		//系统消息等特殊消息，无头像，居中显示。
		if (isSipMsg || isMissedSipMsg||(message.getContentType()==SIXmppMessage.ContentType.TYPE_INTERCOM||message.getContentType()==SIXmppMessage.ContentType.TYPE_SYSTEM||message.getContentType()==SIXmppMessage.ContentType.TYPE_NEWS||message.getContentType()==SIXmppMessage.ContentType.TYPE_VIDEO_CONF || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("0")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("1")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("2"))  || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("3")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("4")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("5")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("6")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("21")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("22")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("23")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("24")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("25")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("26")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("91")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("92")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("93")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("94")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("95"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("96"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("97"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("98"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("100"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("101"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("102"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("103")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("201"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("202")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("203")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("204")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("205")) ||(message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("20150601")) ||(message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("20150601_true")) || message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_EXPERT || message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_SHORT)){
			// Centered rows show no head and have no side padding, only the top and bottom
			// padding.
			holder.leftHeadImage.setVisibility(View.GONE);
			holder.rightHeadImage.setVisibility(View.GONE);
			holder.messageBg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			
			holder.messageBg.setPadding(0, paddingTop, 0, paddingBottom);
			
			//其他消息，左或右。
		}else if(message.getSourceType()==SIXmppMessage.SourceType.RECEIVE_MESSAGE){
			// Only group threads compute a name here. With no department map, or an empty one, the
			// sender id is shown. Otherwise the stored value is cut at the first underscore, so
			// "Sales_3" becomes "Sales", and a missing entry leaves the name empty.
			String depName = "";
			if(threadType.ordinal() == IMThreadData.Type.GROUP.ordinal()){
				if(MyApplication.depNameMap == null||MyApplication.depNameMap.size()<=0){
					depName = message.getFrom();
				}else{
					String temp = MyApplication.depNameMap.get(message.getFrom());
					if(!TextUtils.isEmpty(temp)){
						depName = temp.split("_")[0];
					}
				}
			}
			holder.leftHeadImage.setVisibility(View.VISIBLE);
			holder.rightHeadImage.setVisibility(View.GONE);
			// In group threads the head shows the message's sender. In other threads it shows the
			// adapter's own mOnconId and mNickName for every received message.
			if (threadType.ordinal() == IMThreadData.Type.GROUP.ordinal()) {
				holder.leftHeadImage.setInfo(message.getFrom(), depName);
			}else {
				holder.leftHeadImage.setInfo(mOnconId, mNickName);
			}
			holder.messageBg.setGravity(Gravity.LEFT);
			// Short padding goes on the left, where the head is, and long padding on the right.
			// Sent rows below use the mirror image.
			holder.messageBg.setPadding(paddingShort, paddingTop, paddingLong, paddingBottom);
		}else if(message.getSourceType()==SIXmppMessage.SourceType.SEND_MESSAGE){
			holder.leftHeadImage.setVisibility(View.GONE);
			holder.rightHeadImage.setVisibility(View.VISIBLE);
			// The right head always shows the logged-in account's bound phone number and username.
			holder.rightHeadImage.setInfo(AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getUsername());

			holder.messageBg.setGravity(Gravity.RIGHT);
			// A draft shows the spinner. An error shows the icon, tagged with the row index so the
			// shared resend listener can act on this row. Any other status leaves both hidden from
			// the reset above.
			switch (message.getStatus()) {
				case STATUS_DRAFT:
					holder.loadingStatus.setVisibility(View.VISIBLE);
					break;
				
				case STATUS_ERROR:
					holder.errorStatus.setVisibility(View.VISIBLE);
					holder.errorStatus.setTag(R.id.tag_position, position);
					holder.errorStatus.setOnClickListener(resendOnClickListener);
					break;
					
				default:
					break;
			}
			holder.messageBg.setPadding(paddingLong, paddingTop, paddingShort, paddingBottom);
		}

		// Clears the previous message's content view from the recycled container before adding the
		// new one.
		holder.message.removeAllViews();
		View messageView;
		// Group threads always pass false for the two SIP flags, while the layout above still uses
		// the real flags.
		if (threadType.ordinal() == IMThreadData.Type.GROUP.ordinal()) {
			 messageView = IMMessageFormat.parseMsgView(mContext,message,position,mContactController, false, false,rightHeadBitmap,imageLoader,options,mOnconId,inputBar,StringUtils2.repNull(mNickName));
		}else {
			messageView = IMMessageFormat.parseMsgView(mContext,message,position,mContactController, isSipMsg, isMissedSipMsg,rightHeadBitmap,imageLoader,options,mOnconId,inputBar,StringUtils2.repNull(mNickName));
		}
		
		// When parseMsgView returns null, the content area stays empty and the department label
		// keeps the visibility of the recycled row.
		if (messageView!=null) {
			
			// Types in this list get a transparent background instead of a bubble. Besides the
			// centered cases, the list adds image-text, both HTML types, link messages and subtype
			// "51" state "27".
			if (isSipMsg || isMissedSipMsg||(message.getContentType()==SIXmppMessage.ContentType.TYPE_INTERCOM||message.getContentType()==SIXmppMessage.ContentType.TYPE_SYSTEM||message.getContentType()==SIXmppMessage.ContentType.TYPE_NEWS
					||message.getContentType()==SIXmppMessage.ContentType.TYPE_IMAGE_TEXT||message.getContentType()==SIXmppMessage.ContentType.TYPE_HTML_TEXT_2||message.getContentType()==SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL||message.getContentType()==SIXmppMessage.ContentType.TYPE_LINK_MSG||message.getContentType()==SIXmppMessage.ContentType.TYPE_VIDEO_CONF
					|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("0")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("1"))  || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("2"))  || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("3")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("4")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("5")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("6")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("21")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("22")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("23")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("24")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("25")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("26")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("27")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("91")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("92")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("93")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("94")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("95"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("96"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("97"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("98"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("100"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("101"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("102"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("103"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("201"))|| (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("202")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("203")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("204")) || (message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("205"))||(message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("20150601"))||(message.getContentType()==SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")&& message.getYiwenMap().get("state").equals("20150601_true")) || message.getContentType() ==SIXmppMessage.ContentType.TYPE_YINWEN_EXPERT || message.getContentType() ==SIXmppMessage.ContentType.TYPE_YINWEN_SHORT)){
				messageView.setBackgroundColor(Color.TRANSPARENT);
				// Within that list, the dark title color replaces transparency for expert and
				// short types and for every subtype "51" state listed above except "2". System,
				// news, intercom, video conference, SIP texts, image-text, HTML, link and state
				// "2" therefore stay transparent.
				if ((message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
						&& message.getYiwenMap().get("state").equals("1")) ||
						( message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("0")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("3")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("4")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("5")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("6")) ||
						
						
						
						
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("21")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("22")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("23")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("24")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("25")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("26")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("27")) ||
						
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("91")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("92")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("93")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("94")) ||
						
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("95")) ||
						
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("96")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("97")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("98")) ||
						
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("100")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("101")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("102")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("103"))||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("201"))||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("202")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("203")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("204")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("205")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("20150601")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("20150601_true"))		
					||
					message.getContentType() ==SIXmppMessage.ContentType.TYPE_YINWEN_EXPERT || message.getContentType() ==SIXmppMessage.ContentType.TYPE_YINWEN_SHORT
					){
					messageView.setBackgroundColor(mContext.getResources().getColor(R.color.title_black_bg));
				}
				if ((message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
						&& message.getYiwenMap().get("state").equals("3")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("4")) ||
						(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG && message.getYiwenMap().get("subtype").equals("51")
								&& message.getYiwenMap().get("state").equals("5")) 
						){
					messageView.setBackgroundColor(mContext.getResources().getColor(R.color.title_black_bg));
				}
				
			}else {
				// All other content gets the incoming or outgoing bubble by source type. A message
				// of neither source type keeps whatever background parseMsgView gave it.
				if (message.getSourceType()==SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
					messageView.setBackgroundResource(R.drawable.bg_msg_incoming);// 对方的背景
				}else if(message.getSourceType()==SIXmppMessage.SourceType.SEND_MESSAGE){
					messageView.setBackgroundResource(R.drawable.bg_msg_outgoing);// 我的背景
				}
			}
			// Forces the background to full opacity, 255 of 255. This requires a non-null
			// background, which the calls above provide for every case except a message of neither
			// source type.
			messageView.getBackground().setAlpha(255);
		  
			// The shared listener instances have no per-row state, so the row index travels on the
			// view as this tag.
			messageView.setTag(R.id.tag_position, position);
			messageView.setOnLongClickListener(mOnLongClickListener);
			messageView.setOnClickListener(mOnClickListener);
			holder.message.addView(messageView);
			// Audio rows, and yiwen rows with subtype "4", require parseMsgView to return a
			// MiniIlbcPlayerView, or the cast throws. The entry is keyed by the audio path in a
			// synchronized WeakHashMap, so it is dropped once nothing else holds that key string.
			if (message.getContentType() == SIXmppMessage.ContentType.TYPE_AUDIO) {
				audioMap.put(message.getAudioPath(), (MiniIlbcPlayerView)messageView);
			}else if(message.getContentType() == SIXmppMessage.ContentType.TYPE_DYN_EXP){
				// Runs after the bubble and alpha steps above, so dynamic expressions end up with
				// no bubble.
				messageView.setBackgroundColor(Color.TRANSPARENT);
			}else if(message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG){
				String subtype = message.getYiwenMap().get("subtype");
				if("2".equals(subtype)){
					// Subtype "2" likewise replaces any bubble set above with transparency.
					messageView.setBackgroundColor(Color.TRANSPARENT);
				}else if("4".equals(subtype)){
					audioMap.put(message.getAudioPath(), (MiniIlbcPlayerView)messageView);
				}
			}
			// The department label starts hidden and is shown only for received, non-special
			// messages that have a name.
			holder.im_message_depname.setVisibility(View.GONE);
			if (isSipMsg || isMissedSipMsg||(message.getContentType()==SIXmppMessage.ContentType.TYPE_INTERCOM||message.getContentType()==SIXmppMessage.ContentType.TYPE_SYSTEM||message.getContentType()==SIXmppMessage.ContentType.TYPE_NEWS ||
					( message.getContentType()==SIXmppMessage.ContentType.TYPE_VIDEO_CONF ) || message.getContentType() ==SIXmppMessage.ContentType.TYPE_YINWEN_EXPERT || message.getContentType() ==SIXmppMessage.ContentType.TYPE_YINWEN_SHORT)) {
				//特殊消息不显示部门名
			}else {
				if (message.getSourceType()==SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
					String depName = "";
					// A department is looked up only when the yiwen map has no "state" entry, and
					// any message with a state keeps the label hidden. This path requires
					// MyApplication.depNameMap to be non-null. Unlike the head name, the full
					// stored value is shown, so "Sales_3" stays "Sales_3". Group and other threads
					// look it up the same way.
					if(message.getYiwenMap().get("state")==null){
						if(threadType.ordinal() == IMThreadData.Type.GROUP.ordinal()){
							if(MyApplication.depNameMap.containsKey(message.getFrom())){
								depName = MyApplication.depNameMap.get(message.getFrom());
							}
							
						}else{
							if(MyApplication.depNameMap.containsKey(message.getFrom())){
								depName = MyApplication.depNameMap.get(message.getFrom());
							}
						}
					}
					if (StringUtils2.isNull(depName)||message.getYiwenMap().get("state")!=null) {
						holder.im_message_depname.setVisibility(View.GONE);
					}else {
						holder.im_message_depname.setVisibility(View.VISIBLE);
						holder.im_message_depname.setText(depName);
					}
				}else if(message.getSourceType()==SIXmppMessage.SourceType.SEND_MESSAGE){
					// Sent rows clear the text as well, so a recycled label holds no stale name.
					holder.im_message_depname.setVisibility(View.GONE);
					holder.im_message_depname.setText("");
				}
			}
			
		}
		return convertView;
	}
	
	/**
	 * Holds the child views looked up once per inflated row and reused through the row's tag.
	 */
	static class ViewHolder {
		LinearLayout ll_parent;
		LinearLayout messageBg ;
		LinearLayout message;
		ImageView errorStatus;
		ProgressBar loadingStatus;
		MsgRoundAngleImageView leftHeadImage;
		MsgRoundAngleImageView rightHeadImage;
		TextView timeTextView;
		TextView im_message_depname;
	}
	
	
	public IMMessageInputBar getInputBar() {
		return inputBar;
	}
	/**
	 * Read on every getView call and passed to parseMsgView, so a bar set later affects only rows
	 * bound after that.
	 */
	public void setInputBar(IMMessageInputBar inputBar) {
		this.inputBar = inputBar;
	}
	/**
	 * Passed to MsgOnClickListener in the constructor and in setAudioMap; the adapter itself never
	 * calls it.
	 */
	public interface FileDownLoadedListener {
		void showFileDownLoadProgress(View view, String url);
	}
}
