/*
 * A LinearLayout that inflates imagetextview_item into itself and holds an image view, an audio
 * player view and a delete view. Each constructor stores the context and calls init, which finds
 * the three children and registers this view as their click listener. setaudio keeps the caller's
 * audio path list and callback by reference. AudioData and AudioCallBackListener define the record
 * and the callback signature used with that listener.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.Y_ImageTextViewData;

import java.util.ArrayList;

/**
 * 由图片、语音和删除按钮组成的自定义view
 * @ClassName: ImageViewTextView
 * 
 */
public class ImageViewTextView extends LinearLayout implements View.OnClickListener {
    /** 照片 */
    public static int IMAGE_TYPE = 0;
    /** 声音 */
    public static int VOICE_TYPE = 1;
    private Context mContext;
    /** 图片 */
    private ImageView image_btn;
    public Y_MiniIlbcPlayerView audio_btn;
    /** 删除按钮 */
    private TextView delete_btn;
    /** 本地语音路径列表 */
    private ArrayList<String> localSelectAudioList;
    /** 本地图片路径列表 */
    private ArrayList<String> localSelectImageList;
    /** 语音列表回调接口 */
    private AudioCallBackListener audioCallBackListener;
    private static final int MESSAGE_AUDIO_FLASH = 100;
    public ImageViewTextView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageViewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ImageViewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * 加载布局并添加view事件
     * @Title: init
     */
    public void init() {
        // Inflating with this as root attaches the layout's views as children of this view, so the
        // findViewById calls below search them. Because init is public, calling it again inflates
        // a second copy.
        LayoutInflater.from(getContext()).inflate(R.layout.imagetextview_item,
                this);
        // The layout must contain these three ids with these view types, or the casts and listener
        // calls below fail.
        image_btn = (ImageView) findViewById(R.id.image_btn);
        audio_btn = (Y_MiniIlbcPlayerView) findViewById(R.id.audio_btn);
        delete_btn = (TextView) findViewById(R.id.delete_btn);
        // Clicks on all three children go to this view's onClick.
        image_btn.setOnClickListener(this);
        audio_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       
    }

    /**
     * 设置语音列表和回调
     * @Title: setaudio
     * @return void
     */
    public void setaudio(ArrayList<String> localSelectAudioList,
            AudioCallBackListener listener) {
        // The list is stored as given, so later changes made by the caller are seen here.
        this.localSelectAudioList = localSelectAudioList;
        this.audioCallBackListener = listener;
    }

    public Y_ImageTextViewData yyTextViewData;

    /**
     * @ClassName: AudioData
     * @Description: 录音文件信息
     * 
     */
    public class AudioData {
        /**
         * Both fields start as empty strings rather than null.
         */
        public String fromnameString = "";
        public String filePathString = "";
    }

    /**
     * @ClassName:AudioCallBackListener
     * @Description:语音回调
     */
    public interface AudioCallBackListener {
        void audioCallback(AudioData audioData);
    }

}
