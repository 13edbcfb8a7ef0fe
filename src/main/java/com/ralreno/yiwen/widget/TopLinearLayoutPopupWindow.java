/*
 * Shows one question's details in a full-width pop-up that animates in from the top: the creator's
 * avatar, name, department, description and date, plus up to five image or video tiles, five voice
 * clips and five scan results, grouped under three tabs. The constructor inflates the layout,
 * wires the tiles and tab headers to the single onClick, and then calls init. init queues a
 * message, and UIHandler uses it to fill the views and queue the starting tab. Image, video and
 * image-scan tiles load asynchronously and are entered in the per-tile maps only once loaded.
 * Clicks find a tile in those maps by its name string, so a tile that has not finished loading
 * does nothing.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.HashMap;

/**
 * One onClick serves every clickable child and dispatches on the view id, so a new tile needs a
 * case there as well as a listener registration in the constructor.
 */
public class TopLinearLayoutPopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * Stored as a Context but set from the Activity passed to the constructor. It starts the
     * preview and video activities, builds the copy dialog and reads string resources.
     */
    private Context mContext;
    /**
     * Root of the inflated layout. It becomes the window's content view, and its touch and key
     * listeners handle dismissal.
     */
    private View mMenuView;
    private LinearLayout pop_layout;
    private MsgRoundAngleImageView headpic;
    /**
     * The five play_tv labels are hidden during construction. A label is shown only on a tile
     * whose item turned out to be a video, once its thumbnail has been posted.
     */
    private TextView pop_time_tv,name_tv,demname_tv,question_des_tv,raise_func_title,
                     play_tv1,play_tv2,play_tv3,play_tv4,play_tv5;
    /**
     * The three *list_ll containers are the tab panels. The three *_ll_* containers are the tab
     * headers whose clicks switch panels.
     */
    private LinearLayout y_imageorvoicelist_ll,y_imagelist_ll,y_voicelist_ll,y_scanlist_ll,
                         y_imagetext_ll_video,y_imagetext_ll_voice,y_imagetext_ll_scan;
    private ImageView image_btn1,image_btn2,image_btn3,image_btn4,image_btn5;
    /**
     * Each audio tile plays at most one clip. Its message stays null when the attachment URL is
     * empty, and onClick treats that as "nothing to play".
     */
    private Y_MiniIlbcPlayerView audio_btn1,audio_btn2,audio_btn3,audio_btn4,audio_btn5;
    private TextView scan_btn1,scan_btn2,scan_btn3,scan_btn4,scan_btn5;
    /**
     * Of these separators, only line3 is changed here: it is made visible when the question has
     * audio.
     */
    private View line1,line2,line3,line4;
    private QueryQuestionData queryQuestionData;
    private TextView btn_question_camera_tv,btn_question_voice_tv,btn_question_scan_tv;
    /**
     * Keyed by the tile names "image_btn1" to "image_btn5". An entry is added only after that
     * tile's image or video thumbnail has loaded. For images, the entry's value has already been
     * rewritten to the local cache path.
     */
    private HashMap<String, QueryImagesAndAudiosData> localImageMap = new HashMap<String, QueryImagesAndAudiosData>();
    private HashMap<String, String> localAudioMaoHashMap = new HashMap<String,String>();
    /**
     * Keyed by "scan_btn1" to "scan_btn5". Text scans are added as soon as they are shown. Image
     * scans are added only after their picture loads.
     */
    private HashMap<String, QueryImagesAndAudiosData> localScanHashMap = new HashMap<String, QueryImagesAndAudiosData>();

    /**
     * What codes mean: 0 fills the whole panel from the question data, and 1 to 3 each switch the
     * visible tab. The values only need to be distinct.
     */
    private static final int RECEIVE_MESSAGE_HEAD = 0;
    private static final int MESSAGE_IMAGEVIDEO_UI = 1;
    private static final int MESSAGE_VOICE_UI = 2;
    private static final int MESSAGE_SCAN_UI = 3;

    /**
     * May be null. It is notified only on the outside-tap and Back paths, not when dismiss() is
     * called from elsewhere.
     */
    private OnRelashTitleListener onRelashTitleListener = null;

    /**
     * Must run on a thread with a Looper, normally the main thread, because the mHandler field
     * initialiser creates a Handler bound to the constructing thread. questionData may be null, in
     * which case init queues nothing and the layout stays as inflated.
     */
    public TopLinearLayoutPopupWindow(Activity context, QueryQuestionData questionData, final OnRelashTitleListener onRelashTitleListener) {
        super(context);
        this.mContext = context;
        this.onRelashTitleListener = onRelashTitleListener;
        queryQuestionData = questionData;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. The popup's own width and height, set below, decide its size.
        mMenuView = inflater.inflate(R.layout.y_toplinear_popwindow, null);
        pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        headpic = (MsgRoundAngleImageView) mMenuView.findViewById(R.id.headpic);
        pop_time_tv = (TextView) mMenuView.findViewById(R.id.pop_time_tv);
        name_tv = (TextView) mMenuView.findViewById(R.id.name_tv);
        demname_tv= (TextView) mMenuView.findViewById(R.id.demname_tv);
        question_des_tv = (TextView) mMenuView.findViewById(R.id.question_des_tv);
        raise_func_title = (TextView) mMenuView.findViewById(R.id.raise_func_title);
        y_imageorvoicelist_ll = (LinearLayout) mMenuView.findViewById(R.id.y_imageorvoicelist_ll);
        y_imagelist_ll = (LinearLayout) mMenuView.findViewById(R.id.y_imagelist_ll);
        image_btn1 = (ImageView)mMenuView.findViewById(R.id.image_btn1);
        image_btn2 = (ImageView)mMenuView.findViewById(R.id.image_btn2);
        image_btn3 = (ImageView)mMenuView.findViewById(R.id.image_btn3);
        image_btn4 = (ImageView)mMenuView.findViewById(R.id.image_btn4);
        image_btn5 = (ImageView)mMenuView.findViewById(R.id.image_btn5);
        play_tv1= (TextView) mMenuView.findViewById(R.id.play_tv1);
        play_tv2= (TextView) mMenuView.findViewById(R.id.play_tv2);
        play_tv3= (TextView) mMenuView.findViewById(R.id.play_tv3);
        play_tv4= (TextView) mMenuView.findViewById(R.id.play_tv4);
        play_tv5= (TextView) mMenuView.findViewById(R.id.play_tv5);
        // Hidden until a video thumbnail arrives for the matching tile, so image tiles never show
        // the play label.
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
        y_voicelist_ll = (LinearLayout) mMenuView.findViewById(R.id.y_voicelist_ll);
        audio_btn1 = (Y_MiniIlbcPlayerView)mMenuView.findViewById(R.id.audio_btn1);
        audio_btn2 = (Y_MiniIlbcPlayerView)mMenuView.findViewById(R.id.audio_btn2);
        audio_btn3 = (Y_MiniIlbcPlayerView)mMenuView.findViewById(R.id.audio_btn3);
        audio_btn4 = (Y_MiniIlbcPlayerView)mMenuView.findViewById(R.id.audio_btn4);
        audio_btn5 = (Y_MiniIlbcPlayerView)mMenuView.findViewById(R.id.audio_btn5);
        // Each of the five player buttons gets the same background drawable before any clip is
        // attached.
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
        y_scanlist_ll = (LinearLayout) mMenuView.findViewById(R.id.y_scanlist_ll);
        scan_btn1 = (TextView) mMenuView.findViewById(R.id.scan_btn1);
        scan_btn2 = (TextView) mMenuView.findViewById(R.id.scan_btn2);
        scan_btn3 = (TextView) mMenuView.findViewById(R.id.scan_btn3);
        scan_btn4 = (TextView) mMenuView.findViewById(R.id.scan_btn4);
        scan_btn5 = (TextView) mMenuView.findViewById(R.id.scan_btn5);
        scan_btn1.setOnClickListener(this);
        scan_btn2.setOnClickListener(this);
        scan_btn3.setOnClickListener(this);
        scan_btn4.setOnClickListener(this);
        scan_btn5.setOnClickListener(this);
        line1 = mMenuView.findViewById(R.id.line1);
        line2 = mMenuView.findViewById(R.id.line2);
        line3 = mMenuView.findViewById(R.id.line3);
        line4 = mMenuView.findViewById(R.id.line4);
        btn_question_camera_tv = (TextView) mMenuView.findViewById(R.id.btn_question_camera_tv);
        btn_question_voice_tv = (TextView) mMenuView.findViewById(R.id.btn_question_voice_tv);
        btn_question_scan_tv = (TextView) mMenuView.findViewById(R.id.btn_question_scan_tv);
        // The tab headers' clicks post tab messages rather than switching directly. Tab changes
        // and the initial fill therefore run in queue order on the handler's thread.
        y_imagetext_ll_video = (LinearLayout) mMenuView.findViewById(R.id.y_imagetext_ll_video);
        y_imagetext_ll_voice = (LinearLayout) mMenuView.findViewById(R.id.y_imagetext_ll_voice);
        y_imagetext_ll_scan = (LinearLayout) mMenuView.findViewById(R.id.y_imagetext_ll_scan);
        y_imagetext_ll_video.setOnClickListener(this);
        y_imagetext_ll_voice.setOnClickListener(this);
        y_imagetext_ll_scan.setOnClickListener(this);
        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // The root must be focusable, and focusable in touch mode, for its key listener to receive
        // the Back key while the window has focus.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTop);
        // Dismissal on outside taps and on Back is handled by the two listeners below. Each
        // notifies onRelashTitleListener before calling dismiss.
        this.setBackgroundDrawable(null);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Coordinates are relative to mMenuView. Example: pop_layout spans y 0 to 600, so an
            // ACTION_UP at y 650 notifies and dismisses, and one at y 300 does nothing. Children
            // with their own click listeners take their touches first, so only touches that reach
            // the root arrive here.
            public boolean onTouch(View v, MotionEvent event) {
                // Despite its name, height holds the panel's bottom edge, not its height.
                int height = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only the release of a touch is tested, so dragging out of the panel and
                // releasing outside also dismisses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > height) {
                        if(onRelashTitleListener!=null) {
                            onRelashTitleListener.onRelashTitle();
                        }
                        dismiss();
                    }
                }
                // Consuming every event, including ACTION_DOWN, is what makes the later ACTION_UP
                // of the same gesture arrive at this listener.
                return true;
            }
        });
        //设置整个控件的监听事件，主要用来响应点击返回键时取消弹出窗口
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not tested, so this branch runs for any Back key event
                // delivered to the root.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(onRelashTitleListener!=null) {
                        onRelashTitleListener.onRelashTitle();
                    }
                    dismiss();
                }
                // Returning false leaves the event unconsumed, so other key handlers may still see
                // it.
                return false;
            }
        });
        // Runs last, because the handler work it queues touches every view found above.
        init();
    }

    /**
     * Fills one image tile by keyValue.type. "image" downloads through AsyncImageLoader into the
     * friend-circle cache. "video" extracts a frame on a worker thread. Any other type, including
     * null, leaves the tile blank and unrecorded, so it cannot be clicked. The caller makes the
     * tile visible whether or not loading succeeds.
     */
    private void loadImageVideo(final QueryImagesAndAudiosData qiaaData, final ImageView imgaeBtn,final String fromName){
        final String type = qiaaData.keyValue.type;
        final String imagePathString = qiaaData.keyValue.value;
        // With the constant first, a null type matches neither branch instead of throwing.
        if("image".equals(type)){
            String fileName = "";
            // Takes the last path segment as the cache file name. For example, "dir/sub/pic.jpg"
            // gives "pic.jpg" and a cache path of Constants.FRIENDCIRCLE_IMGPATH + "pic.jpg". With
            // no slash, or only a leading one, fileName stays empty and the check below skips the
            // load.
            if (imagePathString.lastIndexOf("/") > 0) {
                fileName = imagePathString.substring(imagePathString.lastIndexOf("/") + 1);
            }
            final String imagePath = Constants.FRIENDCIRCLE_IMGPATH + fileName;
            try {
                AsyncImageLoader instance = AsyncImageLoader.getInstance();
                if (!StringUtils2.isNull(imagePathString) && !StringUtils2.isNull(fileName)) {
                    // The first argument is where the image comes from and the second is the local
                    // file path for it. The callback gets a null drawable when loading fails.
                    instance.loadDrawable(imagePathString, imagePath,
                            new AsyncImageLoader.ImageCallback() {
                                @Override
                                public void imageLoaded(Drawable drawable, String imageUrl) {
                                    // On failure nothing is recorded, so the tile stays blank and
                                    // clicks on it do nothing.
                                    if (drawable != null) {
                                        // Mutates the shared data object in place. From now on,
                                        // this item in queryQuestionData holds the local cache
                                        // path, and the preview opened on click reads that path.
                                        qiaaData.keyValue.value = imagePath;
                                        localImageMap.put(fromName,qiaaData);
                                        // Assumes the loader delivers a BitmapDrawable. Any other
                                        // Drawable subclass would throw a ClassCastException here,
                                        // and the callback does not catch it.
                                        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                                        imgaeBtn.setImageBitmap(bitmap);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
            }
        }else if("video".equals(type)){
            // The thumbnail is extracted on a worker thread, since frame retrieval blocks while
            // it reads the video. The result is then posted to the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null path skips extraction entirely. The tile gets no thumbnail,
                    // no play label and no map entry.
                    if(!StringUtils2.isNull(imagePathString)) {
                        //android自带的缩略图实现方法
                        final Bitmap bitmap = createVideoThumbnail(imagePathString, 200, 200);
                        // Posts back to mHandler's thread, the one that built the popup, because
                        // views may only be changed there.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                        // The bitmap is null when extraction failed. The tile then shows no image,
                        // but it still gets its play label and map entry, so a click still tries
                        // to play the video.
                        imgaeBtn.setImageBitmap(bitmap);
                        // Maps the tile name to its play label. Names outside "image_btn1" to
                        // "image_btn5" show no label but are still recorded below.
                        if(fromName.equals("image_btn1")){
                            play_tv1.setVisibility(View.VISIBLE);
                        }else if(fromName.equals("image_btn2")){
                            play_tv2.setVisibility(View.VISIBLE);
                        }else if(fromName.equals("image_btn3")){
                            play_tv3.setVisibility(View.VISIBLE);
                        }else if(fromName.equals("image_btn4")){
                            play_tv4.setVisibility(View.VISIBLE);
                        }else if(fromName.equals("image_btn5")){
                            play_tv5.setVisibility(View.VISIBLE);
                        }
                        // Unlike images, a video entry keeps its original path, which is what
                        // playVideo later receives.
                        localImageMap.put(fromName,qiaaData);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Returns one frame chosen by MediaMetadataRetriever, or null if the source cannot be opened
     * or decoded. The retriever is released in every case.
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The headers overload of setDataSource exists only from API 14 and accepts network
            // URIs. Older versions use the path-only overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time argument, the retriever picks the frame itself. The result may be null
            // even without an exception.
            bitmap = retriever.getFrameAtTime();
        }
        catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // Runs after both success and failure, so the native retriever is always freed.
                // Exceptions from release are ignored so that the frame, if any, is still
                // returned.
                retriever.release();
            }
            catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    /**
     * Builds the MIME type from the file extension, ignoring case. For example, "clip.MOV" gives
     * "video/mov". An extension not listed leaves the subtype empty, and the chosen player must
     * cope with that.
     */
    private void playVideo(String videoPath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String fileType = "";
        if(videoPath.toLowerCase().endsWith(".mp4")){
            fileType = "mp4";
        }else if(videoPath.toLowerCase().endsWith(".3gp")){
            fileType = "3gp";
        }else if(videoPath.toLowerCase().endsWith(".mov")){
            fileType = "mov";
        }else if(videoPath.toLowerCase().endsWith(".wmv")){
            fileType = "wmv";
        }
        // Uri.parse accepts both remote URLs and plain paths. The intent carries the string
        // exactly as stored.
        intent.setDataAndType(Uri.parse(videoPath), "video/" + fileType);
        // mContext is the Activity from the constructor, so the intent needs no
        // FLAG_ACTIVITY_NEW_TASK.
        mContext.startActivity(intent);
    }

    /**
     * Like the image branch of loadImageVideo, but the picture becomes the TextView's background.
     * No type check is done; callers use this only for scan entries whose type is not "text".
     */
    private void loadScanImage(final QueryImagesAndAudiosData queryBean,final TextView textview,final String fromName){
        final String imagePathString = queryBean.keyValue.value;
        String fileName = "";
        if (imagePathString.lastIndexOf("/") > 0) {
            fileName = imagePathString.substring(imagePathString.lastIndexOf("/") + 1);
        }
        final String imagePath = Constants.FRIENDCIRCLE_IMGPATH + fileName;
        try {
            AsyncImageLoader instance = AsyncImageLoader.getInstance();
            if (!StringUtils2.isNull(imagePathString) && !StringUtils2.isNull(fileName)) {
                instance.loadDrawable(imagePathString, imagePath,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable drawable, String imageUrl) {
                                // A null drawable means the load failed. The scan tile then keeps
                                // its layout background and is not clickable.
                                if (drawable != null) {
                                    textview.setBackgroundDrawable(drawable);
                                    // Rewrites the shared data object's value to the local cache
                                    // path before recording it, which is the path the preview gets
                                    // on click.
                                    queryBean.keyValue.value = imagePath;
                                    localScanHashMap.put(fromName,queryBean);
                                }
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Defers filling to the handler instead of doing it inline, so the work runs after the
     * constructor returns, on the handler's thread. With null question data nothing is queued, and
     * the tabs and tiles keep their inflated state.
     */
    private void init(){
        if(queryQuestionData!=null)
        mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
    }

    /**
     * Created during field initialisation, which runs before the constructor body, so init can
     * already use it. Handler() binds to the current thread's Looper and throws if that thread has
     * none.
     */
    public UIHandler mHandler = new UIHandler();
    /**
     * An inner class, so each message can reach the popup's views and maps directly.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The header fields are set only when their source string is non-empty, otherwise
                // the layout's text remains. The three attachment lists must be non-null, because
                // size() is called on each.
                case RECEIVE_MESSAGE_HEAD:
                    if(!StringUtils2.isNull(queryQuestionData.create_phone_no)) {
                       // The display name comes from a cached "userinfo" map keyed by phone
                       // number. A number missing from the map, or no map yet, gives a null name.
                       HashMap userMap = (HashMap) FriendCircleCacheUtil.readObject("userinfo", MyApplication.getInstance());
                       String username = userMap == null ? null : (String) userMap.get(queryQuestionData.create_phone_no);
                        // setInfo receives the phone number even when no name was found. A null
                        // name also leaves name_tv showing no text.
                        headpic.setInfo(queryQuestionData.create_phone_no,username);
                        name_tv.setText(username);
                    }else{
                        // Without a creator phone number, the avatar falls back to a built-in
                        // drawable and name_tv is left as inflated.
                        headpic.setImageResource(R.drawable.qmen);
                    }
                    if(!StringUtils2.isNull(queryQuestionData.creater_dept)){
                        demname_tv.setText(queryQuestionData.creater_dept);
                    }
                    if(!StringUtils2.isNull(queryQuestionData.question_desc)){
                        question_des_tv.setText(queryQuestionData.question_desc);
                    }
                    if(!StringUtils2.isNull(queryQuestionData.create_date)){
                        pop_time_tv.setText(queryQuestionData.create_date);
                    }

                    // sendEmptyMessage from inside handleMessage only queues the tab switch. It
                    // runs after this whole fill has finished.
                    if(queryQuestionData.queryImageCameraList.size()>0){
                        y_imagelist_ll.setVisibility(View.VISIBLE);
                        // Which tab opens first depends on queue order. The image tab is queued
                        // whenever images exist. The voice tab is queued only when there are no
                        // images. The scan tab is queued only when there are neither images nor
                        // audio, so at most one tab message is queued here.
                        mHandler.sendEmptyMessage(MESSAGE_IMAGEVIDEO_UI);
                        // The index advances for every entry, null ones included, so an entry's
                        // list position picks its tile. Example: if the third entry is null,
                        // image_btn3 is left unchanged and the fourth entry still goes to
                        // image_btn4. Entries after the fifth match no branch and are ignored.
                        int i = 0;
                        for(QueryImagesAndAudiosData qiaaData : queryQuestionData.queryImageCameraList){
                            if(qiaaData!=null && qiaaData.keyValue!=null){
                                String type = qiaaData.keyValue.type;
                                String value = qiaaData.keyValue.value;
                                if(i==0){
                                    // An entry with an empty value leaves its tile's visibility as
                                    // inflated and loads nothing.
                                    if(!StringUtils2.isNull(value)) {
                                        // Loading is asynchronous, so the tile is made visible
                                        // before its picture arrives.
                                        loadImageVideo(qiaaData,image_btn1,"image_btn1");
                                        image_btn1.setVisibility(View.VISIBLE);
                                    }
                                }else if(i==1){
                                    if(!StringUtils2.isNull(value)) {
                                        loadImageVideo(qiaaData,image_btn2,"image_btn2");
                                        image_btn2.setVisibility(View.VISIBLE);
                                    }
                                }else if(i==2){
                                    if(!StringUtils2.isNull(value)) {
                                        loadImageVideo(qiaaData,image_btn3,"image_btn3");
                                        image_btn3.setVisibility(View.VISIBLE);
                                    }
                                }else if(i==3){
                                    if(!StringUtils2.isNull(value)) {
                                        loadImageVideo(qiaaData,image_btn4,"image_btn4");
                                        image_btn4.setVisibility(View.VISIBLE);
                                    }
                                }else if(i==4){
                                    if(!StringUtils2.isNull(value)) {
                                        loadImageVideo(qiaaData,image_btn5,"image_btn5");
                                        image_btn5.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            i++;
                        }
                    }

                    // Audio tiles are filled in list order in the same way: position i goes to
                    // audio_btn(i+1), and entries after the fifth are ignored.
                    if(queryQuestionData.queryAudioList.size()>0){
                        y_voicelist_ll.setVisibility(View.VISIBLE);
                        if(queryQuestionData.queryImageCameraList.size()==0){
                            // Sent only when there are no images, so voice never replaces the
                            // image tab.
                            mHandler.sendEmptyMessage(MESSAGE_VOICE_UI);
                        }
                        // The separator is shown whenever audio exists, independent of which tab
                        // is selected.
                        line3.setVisibility(View.VISIBLE);
                        int i = 0;
                        for(QueryImagesAndAudiosData qiaaData : queryQuestionData.queryAudioList){
                            // Turns the attachment URL into a storage-relative path. Example:
                            // Api.DOWNLOAD_URL + "ab/cd/v.amr" becomes "group1/M00/ab/cd/v.amr",
                            // and audioMDHost becomes "v.amr". A URL that does not contain
                            // Api.DOWNLOAD_URL is used unchanged.
                            String type = qiaaData.ATTACHMENT_URL;
                            String audioMDHost = "";
                            if(!StringUtils2.isNull(type)){
                                if(type.indexOf(Api.DOWNLOAD_URL)!=-1){
                                    type = "group1/M00/"+type.substring(type.indexOf(Api.DOWNLOAD_URL)+Api.DOWNLOAD_URL.length());
                                    if(type.lastIndexOf("/")!=-1){
                                        audioMDHost = type.substring(type.lastIndexOf("/")+1);
                                    }
                                }
                            }
                            // The tile is shown even when the URL is empty. Its message then stays
                            // null, and the onClick checks make clicks on it do nothing.
                            if(i==0){
                                audio_btn1.setVisibility(View.VISIBLE);
                                if(!StringUtils2.isNull(type)){
                                    // The message pairs the relative path with a local file under
                                    // IMDataDB.FILE_TEMP_DIC built from that same path. The player
                                    // uses that pairing when the tile is clicked.
                                    SIXmppMessage audioAddMsg = audio_btn1.parserYiwenToXmppMsg(type, IMDataDB.FILE_TEMP_DIC + type);
                                    audio_btn1.setMessage(audioAddMsg);
                                }
                            }else if(i==1){
                                audio_btn2.setVisibility(View.VISIBLE);
                                if(!StringUtils2.isNull(type)){
                                    SIXmppMessage audioAddMsg = audio_btn2.parserYiwenToXmppMsg(type, IMDataDB.FILE_TEMP_DIC + type);
                                    audio_btn2.setMessage(audioAddMsg);
                                }
                            }else if(i==2){
                                audio_btn3.setVisibility(View.VISIBLE);
                                if(!StringUtils2.isNull(type)){
                                    SIXmppMessage audioAddMsg = audio_btn3.parserYiwenToXmppMsg(type, IMDataDB.FILE_TEMP_DIC + type);
                                    audio_btn3.setMessage(audioAddMsg);
                                }
                            }else if(i==3){
                                audio_btn4.setVisibility(View.VISIBLE);
                                if(!StringUtils2.isNull(type)){
                                    SIXmppMessage audioAddMsg = audio_btn4.parserYiwenToXmppMsg(type, IMDataDB.FILE_TEMP_DIC + type);
                                    audio_btn4.setMessage(audioAddMsg);
                                }
                            }else if(i==4){
                                audio_btn5.setVisibility(View.VISIBLE);
                                if(!StringUtils2.isNull(type)){
                                    SIXmppMessage audioAddMsg = audio_btn5.parserYiwenToXmppMsg(type, IMDataDB.FILE_TEMP_DIC + type);
                                    audio_btn5.setMessage(audioAddMsg);
                                }
                            }
                            i++;
                        }
                    }

                    // Scan tiles follow the same position-to-tile rule as images. Null entries are
                    // skipped but still advance the index, and entries after the fifth are
                    // ignored.
                    if(queryQuestionData.queryScanList.size()>0){
                        y_scanlist_ll.setVisibility(View.GONE);
                        if(queryQuestionData.queryAudioList.size()==0 && queryQuestionData.queryImageCameraList.size()==0){
                            // Sent only when there are neither images nor audio, so scans never
                            // replace the image or voice tab.
                            mHandler.sendEmptyMessage(MESSAGE_SCAN_UI);
                        }
                        int i = 0;
                        for(QueryImagesAndAudiosData qiaaData : queryQuestionData.queryScanList){
                            if(qiaaData!=null){
                                // keyValue is read without a null check. When value is non-empty,
                                // type must be non-null as well, because type.equals is called on
                                // it.
                                String type = qiaaData.keyValue.type;
                                String value = qiaaData.keyValue.value;
                                if(!StringUtils2.isNull(value)) {
                                    if (i == 0) {
                                        // Text scans display their text directly and are recorded
                                        // immediately. Any other type is loaded as a picture and
                                        // recorded only after the load succeeds.
                                        if(type.equals("text")) {
                                            scan_btn1.setText(value);
                                            scan_btn1.setBackgroundResource(R.drawable.raise_icon_question_addblank);
                                            localScanHashMap.put("scan_btn1", qiaaData);
                                        }else{
                                            loadScanImage(qiaaData,scan_btn1,"scan_btn1");
                                        }
                                    } else if (i == 1) {
                                        if(type.equals("text")) {
                                            scan_btn2.setText(value);
                                            scan_btn2.setBackgroundResource(R.drawable.raise_icon_question_addblank);
                                            localScanHashMap.put("scan_btn2", qiaaData);
                                        }else{
                                            loadScanImage(qiaaData,scan_btn2,"scan_btn2");
                                        }
                                    } else if (i == 2) {
                                        if(type.equals("text")) {
                                            scan_btn3.setText(value);
                                            scan_btn3.setBackgroundResource(R.drawable.raise_icon_question_addblank);
                                        localScanHashMap.put("scan_btn3", qiaaData);
                                        }else{
                                            loadScanImage(qiaaData,scan_btn3,"scan_btn3");
                                        }
                                    } else if (i == 3) {
                                        if(type.equals("text")) {
                                            scan_btn4.setText(value);
                                            scan_btn4.setBackgroundResource(R.drawable.raise_icon_question_addblank);
                                            localScanHashMap.put("scan_btn4", qiaaData);
                                        }else{
                                            loadScanImage(qiaaData,scan_btn4,"scan_btn4");
                                        }
                                    } else if (i == 4) {
                                        if(type.equals("text")) {
                                            scan_btn5.setText(value);
                                            scan_btn5.setBackgroundResource(R.drawable.raise_icon_question_addblank);
                                            localScanHashMap.put("scan_btn5", qiaaData);
                                        }else{
                                            loadScanImage(qiaaData,scan_btn5,"scan_btn5");
                                        }
                                    }
                                }
                            }
                            i++;
                        }
                    }
                    break;
                // Each tab case sets all three panels and all three header backgrounds. The result
                // therefore depends only on the last tab message handled, never on the previous
                // tab.
                case MESSAGE_IMAGEVIDEO_UI:
                    raise_func_title.setText(mContext.getResources().getString(R.string.video_image));
                    y_imagelist_ll.setVisibility(View.VISIBLE);
                    y_voicelist_ll.setVisibility(View.GONE);
                    y_scanlist_ll.setVisibility(View.GONE);
                    btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage_press);
                    btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice);
                    btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code);
                    break;
                // Same pattern with the voice panel shown and the voice header pressed.
                case MESSAGE_VOICE_UI:
                    raise_func_title.setText(mContext.getResources().getString(R.string.voice));
                    y_imagelist_ll.setVisibility(View.GONE);
                    y_voicelist_ll.setVisibility(View.VISIBLE);
                    y_scanlist_ll.setVisibility(View.GONE);
                    btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage);
                    btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice_press);
                    btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code);
                    break;
                // Same pattern with the scan panel shown and the scan header pressed.
                case MESSAGE_SCAN_UI:
                    raise_func_title.setText(mContext.getResources().getString(R.string.im_scan_code));
                    y_imagelist_ll.setVisibility(View.GONE);
                    y_voicelist_ll.setVisibility(View.GONE);
                    y_scanlist_ll.setVisibility(View.VISIBLE);
                    btn_question_camera_tv.setBackgroundResource(R.drawable.btn_question_cameraimage);
                    btn_question_voice_tv.setBackgroundResource(R.drawable.btn_question_voice);
                    btn_question_scan_tv.setBackgroundResource(R.drawable.btn_questionscan_code_press);
                    break;
            }
        }
    }

    /**
     * Callback run just before the popup dismisses itself after an outside tap or a Back key
     * event.
     */
    public interface OnRelashTitleListener{
        void onRelashTitle();
    }

    /**
     * Image and scan tiles all go through parseImageMapArrayList with their tile name. Audio tiles
     * enforce single playback. Tab headers post tab-switch messages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_btn1://点击查看图片、视频
                parseImageMapArrayList("image_btn1");
                break;
            case R.id.image_btn2://点击查看图片、视频
                parseImageMapArrayList("image_btn2");
                break;
            case R.id.image_btn3://点击查看图片、视频
                parseImageMapArrayList("image_btn3");
                break;
            case R.id.image_btn4://点击查看图片、视频
                parseImageMapArrayList("image_btn4");
                break;
            case R.id.image_btn5://点击查看图片、视频
                parseImageMapArrayList("image_btn5");
                break;
            // Every other tile that has a clip and is playing is stopped first, so at most one
            // clip plays. This tile starts only if it has a clip and is not already playing, so
            // clicking a tile that is playing does nothing.
            case R.id.audio_btn1:
                if(audio_btn2!=null && audio_btn2.getMessage()!=null && audio_btn2.isPlaying()){
                    audio_btn2.stop();
                }
                if(audio_btn3!=null && audio_btn3.getMessage()!=null && audio_btn3.isPlaying()){
                    audio_btn3.stop();
                }
                if(audio_btn4!=null && audio_btn4.getMessage()!=null && audio_btn4.isPlaying()){
                    audio_btn4.stop();
                }
                if(audio_btn5!=null && audio_btn5.getMessage()!=null && audio_btn5.isPlaying()){
                    audio_btn5.stop();
                }
                if(audio_btn1!=null && audio_btn1.getMessage()!=null && !audio_btn1.isPlaying()){
                    audio_btn1.playAudio();
                }
                break;
            case R.id.audio_btn2:
                if(audio_btn1!=null && audio_btn1.getMessage()!=null && audio_btn1.isPlaying()){
                    audio_btn1.stop();
                }
                if(audio_btn3!=null && audio_btn3.getMessage()!=null && audio_btn3.isPlaying()){
                    audio_btn3.stop();
                }
                if(audio_btn4!=null && audio_btn4.getMessage()!=null && audio_btn4.isPlaying()){
                    audio_btn4.stop();
                }
                if(audio_btn5!=null && audio_btn5.getMessage()!=null && audio_btn5.isPlaying()){
                    audio_btn5.stop();
                }
                if(audio_btn2!=null && audio_btn2.getMessage()!=null && !audio_btn2.isPlaying()){
                    audio_btn2.playAudio();
                }
                break;
            case R.id.audio_btn3:
                if(audio_btn1!=null && audio_btn1.getMessage()!=null && audio_btn1.isPlaying()){
                    audio_btn1.stop();
                }
                if(audio_btn2!=null && audio_btn2.getMessage()!=null && audio_btn2.isPlaying()){
                    audio_btn2.stop();
                }
                if(audio_btn4!=null && audio_btn4.getMessage()!=null && audio_btn4.isPlaying()){
                    audio_btn4.stop();
                }
                if(audio_btn5!=null && audio_btn5.getMessage()!=null && audio_btn5.isPlaying()){
                    audio_btn5.stop();
                }
                if(audio_btn3!=null && audio_btn3.getMessage()!=null && !audio_btn3.isPlaying()){
                    audio_btn3.playAudio();
                }
                break;
            case R.id.audio_btn4:
                if(audio_btn1!=null && audio_btn1.getMessage()!=null && audio_btn1.isPlaying()){
                    audio_btn1.stop();
                }
                if(audio_btn2!=null && audio_btn2.getMessage()!=null && audio_btn2.isPlaying()){
                    audio_btn2.stop();
                }
                if(audio_btn3!=null && audio_btn3.getMessage()!=null && audio_btn3.isPlaying()){
                    audio_btn3.stop();
                }
                if(audio_btn5!=null && audio_btn5.getMessage()!=null && audio_btn5.isPlaying()){
                    audio_btn5.stop();
                }
                if(audio_btn4!=null && audio_btn4.getMessage()!=null && !audio_btn4.isPlaying()){
                    audio_btn4.playAudio();
                }
                break;
            case R.id.audio_btn5:
                if(audio_btn1!=null && audio_btn1.getMessage()!=null && audio_btn1.isPlaying()){
                    audio_btn1.stop();
                }
                if(audio_btn2!=null && audio_btn2.getMessage()!=null && audio_btn2.isPlaying()){
                    audio_btn2.stop();
                }
                if(audio_btn3!=null && audio_btn3.getMessage()!=null && audio_btn3.isPlaying()){
                    audio_btn3.stop();
                }
                if(audio_btn4!=null && audio_btn4.getMessage()!=null && audio_btn4.isPlaying()){
                    audio_btn4.stop();
                }
                if(audio_btn5!=null && audio_btn5.getMessage()!=null && !audio_btn5.isPlaying()){
                    audio_btn5.playAudio();
                }
                break;
            // Posted rather than applied directly, so a switch made during the initial fill runs
            // after the tab message that fill queued.
            case R.id.y_imagetext_ll_video:
                mHandler.sendEmptyMessage(MESSAGE_IMAGEVIDEO_UI);
                break;
            case R.id.y_imagetext_ll_voice:
                mHandler.sendEmptyMessage(MESSAGE_VOICE_UI);
                break;
            case R.id.y_imagetext_ll_scan:
                mHandler.sendEmptyMessage(MESSAGE_SCAN_UI);
                break;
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
            default:break;
        }
    }

    /**
     * Opens the preview only when the shared static Fc_PicConstants.selectlist has items. Callers
     * clear it and add exactly one item first, so the preview starts at position 0 with delete
     * hidden. fromName is not read.
     */
    private void dealImageJump(String fromName){
        Intent intent =new Intent(mContext, Fc_PicPreviewOrDeleteActivity.class);
        if(Fc_PicConstants.selectlist.size()>0) {
            intent.putExtra("position", 0);
            intent.putExtra("imagelist", Fc_PicConstants.selectlist);
            intent.putExtra("channel", "preview");
            intent.putExtra("isShowDelete", "no");
            mContext.startActivity(intent);
        }
    }

    /**
     * Shows the scanned text inside a formatted string resource. Confirm copies the text to the
     * clipboard and closes the dialog. Cancel only closes it.
     */
    private void copyText(final String msg){
        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.memo)).
                setMessage(String.format(mContext.getString(R.string.barcode_one_dimen_success2), msg)).setPositiveButton(mContext.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The service object returned here is an android.content.ClipboardManager,
                        // a subclass of the android.text one since API 11, so this cast and
                        // setText work.
                        ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setText(msg);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel),new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        }).show();
    }

    /**
     * Looks the tile up by name, first in localImageMap and then in localScanHashMap. For image
     * tiles, an "image" entry opens the preview and a "video" entry plays it. For scan tiles, an
     * "image" entry opens the preview and a "text" entry offers to copy it. A tile with no entry
     * yet, because it is still loading or failed, does nothing.
     */
    private void parseImageMapArrayList(String fromName){
        // Cleared on every call, even when nothing is opened, so the preview never sees items from
        // an earlier click.
        Fc_PicConstants.selectlist.clear();
        if(localImageMap!=null && localImageMap.size()>0) {
            if (fromName.equals("image_btn1") && localImageMap.get("image_btn1") != null) {
                QueryImagesAndAudiosData qiaadata = localImageMap.get("image_btn1");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    // For an image entry, value is already the local cache path written by the
                    // load callback.
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if(!StringUtils2.isNull(value) && type.equals("video")){
                        playVideo(value);
                    }
                }
                // Returning after a match stops the scan map from being checked. The two maps use
                // different tile names, so at most one lookup can match anyway.
                return;
            }else if (fromName.equals("image_btn2") && localImageMap.get("image_btn2") != null) {
                QueryImagesAndAudiosData qiaadata = localImageMap.get("image_btn2");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if(!StringUtils2.isNull(value) && type.equals("video")){
                        playVideo(value);
                    }
                }
                return;
            }else if (fromName.equals("image_btn3") && localImageMap.get("image_btn3") != null) {
                QueryImagesAndAudiosData qiaadata = localImageMap.get("image_btn3");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if(!StringUtils2.isNull(value) && type.equals("video")){
                        playVideo(value);
                    }
                }
                return;
            }else if (fromName.equals("image_btn4") && localImageMap.get("image_btn4") != null) {
                QueryImagesAndAudiosData qiaadata = localImageMap.get("image_btn4");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if(!StringUtils2.isNull(value) && type.equals("video")){
                        playVideo(value);
                    }
                }
                return;
            }else if (fromName.equals("image_btn5") && localImageMap.get("image_btn5") != null) {
                QueryImagesAndAudiosData qiaadata = localImageMap.get("image_btn5");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if(!StringUtils2.isNull(value) && type.equals("video")){
                        playVideo(value);
                    }
                }
                return;
            }
        }
        // Reached only when the name matched no loaded image tile, in practice for a scan tile.
        if(localScanHashMap!=null && localScanHashMap.size()>0) {
            if (fromName.equals("scan_btn1") && localScanHashMap.get("scan_btn1") != null) {
                QueryImagesAndAudiosData qiaadata = localScanHashMap.get("scan_btn1");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if (!StringUtils2.isNull(value) && type.equals("text")) {
                        copyText(value);
                    }
                }
                return;
            }else if (fromName.equals("scan_btn2") && localScanHashMap.get("scan_btn2") != null) {
                QueryImagesAndAudiosData qiaadata = localScanHashMap.get("scan_btn2");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if (!StringUtils2.isNull(value) && type.equals("text")) {
                        copyText(value);
                    }
                }
                return;
            }else if (fromName.equals("scan_btn3") && localScanHashMap.get("scan_btn3") != null) {
                QueryImagesAndAudiosData qiaadata = localScanHashMap.get("scan_btn3");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if (!StringUtils2.isNull(value) && type.equals("text")) {
                        copyText(value);
                    }
                }
                return;
            }else if (fromName.equals("scan_btn4") && localScanHashMap.get("scan_btn4") != null) {
                QueryImagesAndAudiosData qiaadata = localScanHashMap.get("scan_btn4");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if (!StringUtils2.isNull(value) && type.equals("text")) {
                        copyText(value);
                    }
                }
                return;
            }else if (fromName.equals("scan_btn5") && localScanHashMap.get("scan_btn5") != null) {
                QueryImagesAndAudiosData qiaadata = localScanHashMap.get("scan_btn5");
                if (qiaadata != null) {
                    String type = qiaadata.keyValue.type;
                    String value = qiaadata.keyValue.value;
                    if (!StringUtils2.isNull(value) && type.equals("image")) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imagePath = value;
                        Fc_PicConstants.selectlist.add(imageItem);
                        dealImageJump(fromName);
                    }else if (!StringUtils2.isNull(value) && type.equals("text")) {
                        copyText(value);
                    }
                }
            }
        }
    }
}
