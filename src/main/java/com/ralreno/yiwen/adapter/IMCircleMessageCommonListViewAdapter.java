/*
 * Binds a list of chat messages to list rows and lays out each row by message kind: system
 * messages, circle messages and messages whose parsed extension has subtype "6" are centered with
 * no head image. Received messages are left-aligned with the sender's head, and sent messages are
 * right-aligned with the local account's head and a sending or failed indicator. The message body
 * view comes from IMCircleMessageFormat.parseMsgView; getView then styles its background, tags it
 * with its position and attaches the shared click and long-click listeners. Those listeners, and
 * the resend listener, are built around the current message list, so setmDatas rebuilds all three,
 * and setAudioMap rebuilds the click listener. Long-pressing a received head image writes an "@
 * name" mention into the input bar, so setInputBar must be called before such a press can happen.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.callback.MsgOnClickListener;
import com.ralreno.yiwen.callback.MsgOnLongClickListener;
import com.ralreno.yiwen.callback.ReSendOnClickListener;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.ui.expert.IMMessageInputBarCircle;
import com.ralreno.yiwen.utils.IMCircleMessageFormat;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.MsgRoundAngleImageView;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class IMCircleMessageCommonListViewAdapter extends BaseAdapter {
    /**
     * The constructor writes this adapter's context into this field.
     */
    private Context mContext;
    /**
     * Message list shared by reference with the three listeners; getCount and getItem treat null
     * as empty, while getView indexes it directly.
     */
    private ArrayList<SIXmppMessage> mDatas;
    /**
     * Local account's head picture, loaded by readHeadpic and passed to parseMsgView; it keeps its
     * previous value (initially null) when the file is missing or loading throws.
     */
    Bitmap rightHeadBitmap;
    private LayoutInflater mInflater;
    private String mNickName;
    /**
     * Conversation id handed to every listener and used as the left head's identity in non-group
     * threads.
     */
    private String mOnconId = "";
    /**
     * Audio body views keyed by audio path, the same map handed to the click listener. The
     * WeakHashMap holds its keys weakly, so an entry can vanish once its path string is no longer
     * strongly referenced elsewhere; the synchronized wrapper serializes single calls only.
     */
    private Map<String, MiniIlbcPlayerView> audioMap = Collections
            .synchronizedMap(new WeakHashMap<String, MiniIlbcPlayerView>());
    View.OnLongClickListener mOnLongClickListener;
    View.OnClickListener mOnClickListener;
    View.OnClickListener resendOnClickListener;
    /**
     * The four paddings are pixel sizes read once in the constructor; the head side of a bubble
     * row gets paddingShort and the opposite side paddingLong.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingShort;
    private int paddingLong;
    private ContactController mContactController;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public static String audioPath = "";
    /**
     * Compared by ordinal to choose the group, batch or point-to-point behaviour in both the
     * resend listener and the left head image.
     */
    private IMThreadData.Type threadType;
    private IMMessageCommonListViewAdapter.FileDownLoadedListener fileDownLoadedListener;


    /**
     * The listeners built here share this exact list; setmDatas rebuilds them for a new list.
     */
    public IMCircleMessageCommonListViewAdapter(Context mContext, String onconid, String newname, ArrayList<SIXmppMessage> mDatas, IMThreadData.Type threadType, IMMessageCommonListViewAdapter.FileDownLoadedListener fileDownLoadedListener) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mOnconId = onconid;
        this.threadType = threadType;
        this.fileDownLoadedListener = fileDownLoadedListener;
        readHeadpic();
        this.mNickName = newname;
        this.mDatas = mDatas;
        this.mContactController = new ContactController(mContext);
        this.mOnLongClickListener = new MsgOnLongClickListener(mContext,
                this.mDatas, mOnconId);
        // GROUP maps to a GROUP resend type, BATCH to BATCH, and every other thread type falls
        // back to P2P; setmDatas repeats this same mapping.
        if (threadType.ordinal() == IMThreadData.Type.GROUP.ordinal()) {
            this.resendOnClickListener = new ReSendOnClickListener(mContext,
                    this.mDatas, mOnconId, SIXmppThreadInfo.Type.GROUP);
        } else if (threadType.ordinal() == IMThreadData.Type.BATCH.ordinal()) {
            this.resendOnClickListener = new ReSendOnClickListener(mContext,
                    this.mDatas, mOnconId, SIXmppThreadInfo.Type.BATCH);
        } else {
            this.resendOnClickListener = new ReSendOnClickListener(mContext,
                    this.mDatas, mOnconId, SIXmppThreadInfo.Type.P2P);
        }
        this.mOnClickListener = new MsgOnClickListener(mContext, this.mDatas,
                this.audioMap, mNickName, mOnconId, fileDownLoadedListener);
        // The listeners above were given the constructor parameter, but the resource reads below
        // go through this field, so the assignment must stay ahead of them.
        this.mContext = mContext;

        paddingTop = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.app_im_msgbg_padding_top);
        paddingBottom = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.app_im_msgbg_padding_bottom);
        paddingShort = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.app_im_msgbg_padding_short);
        paddingLong = this.mContext.getResources().getDimensionPixelSize(
                R.dimen.app_im_msgbg_padding_long);

        imageLoader = ImageLoader.getInstance();
        // Stub, empty-URI and failure cases all show the same cracked-image drawable; RGB_565 uses
        // 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_image_crack)
                .showImageForEmptyUri(R.drawable.default_image_crack)
                .showImageOnFail(R.drawable.default_image_crack)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public Map<String, MiniIlbcPlayerView> getAudioMap() {
        return audioMap;
    }

    /**
     * The click listener is rebuilt because the old one was given the previous map.
     */
    public void setAudioMap(Map<String, MiniIlbcPlayerView> audioMap) {
        this.audioMap = audioMap;
        this.mOnClickListener = new MsgOnClickListener(mContext, this.mDatas,
                this.audioMap, mNickName, mOnconId, fileDownLoadedListener);
    }

    public IMMessageInputBarCircle getInputBar() {
        return inputBar;
    }

    public void setInputBar(IMMessageInputBarCircle inputBar) {
        this.inputBar = inputBar;
    }

    /**
     * Null until setInputBar is called; MyOnLongCLick dereferences it without a check.
     */
    private IMMessageInputBarCircle inputBar;

    @Override
    public int getCount() {
        return this.mDatas == null ? 0 : this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas == null ? null : this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row layout is inflated only once per recycled view, with its children cached in the
        // tag. Every visibility, padding and listener below is therefore set on each call, so that
        // nothing from the message previously shown in this row remains.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.app_im_message_listitem,
                    null);
            viewHolder.messageBg = (LinearLayout) convertView
                    .findViewById(R.id.im_message_listitem_Layout_messagebg);
            viewHolder.message = (LinearLayout) convertView
                    .findViewById(R.id.im_message_listitem_msg);
            viewHolder.errorStatus = (ImageView) convertView
                    .findViewById(R.id.im_message_listitem_status);
            viewHolder.loadingStatus = (ProgressBar) convertView
                    .findViewById(R.id.im_message_listitem_loadingstatus);
            viewHolder.leftHeadImage = (MsgRoundAngleImageView) convertView
                    .findViewById(R.id.im_message_listitem_lefthead);
            viewHolder.rightHeadImage = (MsgRoundAngleImageView) convertView
                    .findViewById(R.id.im_message_listitem_righthead);
            viewHolder.timeTextView = (TextView) convertView
                    .findViewById(R.id.im_message_listitem_TextView_time);
            viewHolder.im_message_depname = (TextView) convertView.findViewById(R.id.im_message_depname);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // extmap stays null for messages without text content, and every later lookup guards
        // against that.
        HashMap<String, String> extmap = null;
        SIXmppMessage xmppMessage = this.mDatas.get(position);
        if (xmppMessage.getTextContent() != null
                && !"".equals(xmppMessage.getTextContent())) {
            extmap = OnconIMMessage.parseExtMsg(xmppMessage.getTextContent());
        }
        String strTime = IMUtil
                .getStringByTime2(mContext, xmppMessage.getTime());
        if (StringUtils2.isNull(strTime)) {
            viewHolder.timeTextView.setVisibility(View.GONE);
        } else {
            // For rows after the first, the time header is hidden when the previous message has
            // the same sender and IMUtil.getTimeInterval5Min holds for the two times. For example,
            // two consecutive messages from one sender that pass that check show a single header
            // above the first. The first row shows its time whenever the formatted time is not
            // empty.
            if ((position - 1) >= 0) {
                SIXmppMessage xmppMessagepre = this.mDatas.get(position - 1);
                if (xmppMessagepre != null
                        && xmppMessagepre.getFrom() != null
                        && xmppMessagepre.getFrom().equals(
                        xmppMessage.getFrom())
                        && IMUtil.getTimeInterval5Min(xmppMessage.getTime(),
                        xmppMessagepre.getTime())) {
                    viewHolder.timeTextView.setText(strTime);
                    viewHolder.timeTextView.setVisibility(View.GONE);
                } else {
                    viewHolder.timeTextView.setText(strTime);
                    viewHolder.timeTextView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.timeTextView.setText(strTime);
                viewHolder.timeTextView.setVisibility(View.VISIBLE);
            }
        }

        // Both indicators start hidden; only the sent-message branch below may show one again.
        viewHolder.errorStatus.setVisibility(View.GONE);
        viewHolder.loadingStatus.setVisibility(View.GONE);

        if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_SYSTEM || (extmap != null && extmap.get("subtype") != null && extmap.get("subtype").equals("6")) || (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YIWEN_CIRCLE)) {
            viewHolder.leftHeadImage.setVisibility(View.GONE);
            viewHolder.rightHeadImage.setVisibility(View.GONE);
            viewHolder.messageBg.setGravity(Gravity.CENTER);
            viewHolder.messageBg.setPadding(0, paddingTop, 0, paddingBottom);
        } else {
            if (xmppMessage.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                viewHolder.leftHeadImage.setVisibility(View.VISIBLE);
                viewHolder.rightHeadImage.setVisibility(View.GONE);

                // In a group, each received message shows its own sender's id and user name; in
                // other threads every received message shows the peer id and the adapter's
                // nickname.
                if (threadType.ordinal() == IMThreadData.Type.GROUP
                        .ordinal()) {
                    viewHolder.leftHeadImage.setInfo(xmppMessage.getFrom(),
                            xmppMessage.userName);
                    viewHolder.leftHeadImage.setOnLongClickListener(new MyOnLongCLick(xmppMessage.getFrom(),
                            xmppMessage.userName));
                } else {
                    viewHolder.leftHeadImage.setInfo(mOnconId, mNickName);
                    viewHolder.leftHeadImage.setOnLongClickListener(new MyOnLongCLick(mOnconId, mNickName));
                }
                viewHolder.messageBg.setGravity(Gravity.LEFT);
                // A duty-room message with state "3" gets short padding on both sides instead of
                // the long right padding.
                if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YIWEN_DUTYROOM && extmap != null && extmap.get("state") != null && extmap.get("state").equals("3")) {
                    viewHolder.messageBg.setPadding(paddingShort, paddingTop,
                            paddingShort, paddingBottom);
                } else {
                    viewHolder.messageBg.setPadding(paddingShort, paddingTop,
                            paddingLong, paddingBottom);
                }
            } else if (xmppMessage.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {
                viewHolder.leftHeadImage.setVisibility(View.GONE);
                viewHolder.rightHeadImage.setVisibility(View.VISIBLE);

                viewHolder.rightHeadImage.setInfo(AccountData.getInstance()
                        .getBindphonenumber(), AccountData.getInstance().getUsername());
                viewHolder.messageBg.setGravity(Gravity.RIGHT);
                // A draft shows the spinner. An error shows the icon, tagged with the row position
                // so the shared resend listener can tell which message to resend.
                switch (xmppMessage.getStatus()) {
                    case STATUS_DRAFT:
                        viewHolder.loadingStatus.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_ERROR:
                        viewHolder.errorStatus.setVisibility(View.VISIBLE);
                        viewHolder.errorStatus.setTag(R.id.tag_position, position);
                        viewHolder.errorStatus
                                .setOnClickListener(resendOnClickListener);
                        break;
                    default:
                        break;
                }
                viewHolder.messageBg.setPadding(paddingLong, paddingTop,
                        paddingShort, paddingBottom);
            }
        }
        // The body container is emptied before the new body is added, otherwise a recycled row
        // would stack the previous message's body under this one.
        viewHolder.message.removeAllViews();
        View msgView = null;
        msgView = IMCircleMessageFormat.parseMsgView(mContext, xmppMessage,
                position, mContactController, false, false,
                rightHeadBitmap, imageLoader, options, mOnconId, inputBar, StringUtils2.repNull(mNickName));

        if (msgView != null) {
            // Centered kinds get a transparent background, except circle messages, which get the
            // title background color; other messages get an incoming or outgoing bubble by source
            // type.
            if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_SYSTEM || xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YIWEN_CIRCLE || (extmap != null && extmap.get("subtype") != null && extmap.get("subtype").equals("6"))) {
                msgView.setBackgroundColor(Color.TRANSPARENT);
                if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YIWEN_CIRCLE) {
                    msgView.setBackgroundColor(mContext.getResources().getColor(R.color.title_black_bg));
                }
            } else {
                if (xmppMessage.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                    if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YIWEN_CIRCLE) {
                        msgView.setBackgroundResource(R.drawable.p_bg_msg_incoming_white_n);
                    } else {
                        msgView.setBackgroundResource(R.drawable.bg_msg_incoming);
                    }
                } else if (xmppMessage.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {
                    if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YIWEN_CIRCLE) {
                        msgView.setBackgroundResource(R.drawable.p_bg_msg_outgoing_n);
                    } else {
                        msgView.setBackgroundResource(R.drawable.bg_msg_outgoing);
                    }
                }
            }
            // Forces the background drawable to full opacity (255 of 255) after it is assigned.
            msgView.getBackground().setAlpha(255);
            // The position stored under R.id.tag_position is what the single shared click and
            // long-click listeners receive from the clicked view.
            msgView.setTag(R.id.tag_position, position);
            msgView.setOnLongClickListener(mOnLongClickListener);
            msgView.setOnClickListener(mOnClickListener);
            viewHolder.message.addView(msgView);
            if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_AUDIO) {
                // The cast relies on parseMsgView returning a MiniIlbcPlayerView for audio
                // messages; any other view type here would throw ClassCastException.
                audioMap.put(xmppMessage.getAudioPath(), (MiniIlbcPlayerView) msgView);
            } else if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_DYN_EXP) {
                msgView.setBackgroundColor(Color.TRANSPARENT);
            } else if (xmppMessage.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG) {
                // For these messages, subtype "2" drops the bubble background and subtype "4" is
                // registered as an audio player, like TYPE_AUDIO above.
                String subtype = xmppMessage.getYiwenMap().get("subtype");
                if ("2".equals(subtype)) {
                    msgView.setBackgroundColor(Color.TRANSPARENT);
                } else if ("4".equals(subtype)) { // 音频
                    audioMap.put(xmppMessage.getAudioPath(), (MiniIlbcPlayerView) msgView);
                }
            }
            // The department label starts hidden and is shown only for a received message whose
            // sender has a non-empty entry in MyApplication.depNameMap.
            viewHolder.im_message_depname.setVisibility(View.GONE);

            // department name label for ordinary messages and for states 9, 7 and 3
            if ((xmppMessage.getContentType() != SIXmppMessage.ContentType.TYPE_SYSTEM && xmppMessage.getContentType() != SIXmppMessage.ContentType.TYPE_YIWEN_CIRCLE)
                    || (extmap != null && extmap.get("state") != null && extmap.get("state").equals("9"))
                    || (extmap != null && extmap.get("state") != null && extmap.get("state").equals("7"))
                    || (extmap != null && extmap.get("state") != null && extmap.get("state").equals("3"))) {
                if (xmppMessage.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                    String depname = "";
                    if (MyApplication.depNameMap.containsKey(xmppMessage.getFrom())) {
                        depname = MyApplication.depNameMap.get(xmppMessage.getFrom());
                    }
                    if (!StringUtils2.isNull(depname)) {
                        viewHolder.im_message_depname.setVisibility(View.VISIBLE);
                        viewHolder.im_message_depname.setText(depname);
                    } else {
                        viewHolder.im_message_depname.setVisibility(View.GONE);
                    }
                } else if (xmppMessage.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {
                    viewHolder.im_message_depname.setVisibility(View.GONE);
                    viewHolder.im_message_depname.setText("");
                }
            }

        }
        return convertView;
    }

    /**
     * Reads the local account's head picture from its PNG file; an exception from loading is
     * swallowed and leaves the previous bitmap in place.
     */
    private void readHeadpic() {
        File oldfile = AccountController.getLocalHeadPicFile(AccountData.getInstance().getUsername(), ".png");
        if (oldfile.exists()) {
            try {
                this.rightHeadBitmap = ImageThumbUtil.getInstance()
                        .loadImageFromFile(oldfile.getAbsolutePath());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        readHeadpic();
        super.notifyDataSetChanged();
    }

    public ArrayList<SIXmppMessage> getmDatas() {
        return mDatas;
    }

    /**
     * All three listeners are rebuilt because each was given the old list; the list itself is not
     * redrawn here, so callers still need notifyDataSetChanged.
     */
    public void setmDatas(ArrayList<SIXmppMessage> mDatas) {
        this.mDatas = mDatas;
        this.mOnLongClickListener = new MsgOnLongClickListener(mContext,
                this.mDatas, mOnconId);
        SIXmppThreadInfo.Type resendType = threadType.ordinal() == IMThreadData.Type.GROUP.ordinal()
                ? SIXmppThreadInfo.Type.GROUP
                : threadType.ordinal() == IMThreadData.Type.BATCH.ordinal()
                ? SIXmppThreadInfo.Type.BATCH : SIXmppThreadInfo.Type.P2P;
        this.resendOnClickListener = new ReSendOnClickListener(mContext,
                this.mDatas, mOnconId, resendType);
        this.mOnClickListener = new MsgOnClickListener(mContext, this.mDatas,
                this.audioMap, mNickName, mOnconId, fileDownLoadedListener);
    }


    /**
     * Cached child views of one inflated row, stored as that row's tag.
     */
    static class ViewHolder {
        TextView timeTextView;
        LinearLayout messageBg;
        LinearLayout message;
        ImageView errorStatus;
        ProgressBar loadingStatus;
        MsgRoundAngleImageView leftHeadImage;
        MsgRoundAngleImageView rightHeadImage;
        TextView im_message_depname;
    }

    /**
     * Long-press handler for a received head image that turns the sender's name into a mention.
     */
    class MyOnLongCLick implements View.OnLongClickListener {
        private String mobile;
        private String leftname;

        public MyOnLongCLick(String mobile, String leftname) {
            this.mobile = mobile;
            this.leftname = leftname;
        }


        @Override
        public boolean onLongClick(View v) {
            // Replaces the whole input text instead of appending: for a name "X" the text becomes
            // "@ X " and the cursor moves to index 4, its end. Returning true consumes the press.
            inputBar.mEditText.setText("@ " + leftname + " ");
            inputBar.mEditText.requestFocus();
            inputBar.showKeyboard();
            inputBar.mEditText.setSelection(inputBar.mEditText.getText().length());
            return true;
        }
    }
}
