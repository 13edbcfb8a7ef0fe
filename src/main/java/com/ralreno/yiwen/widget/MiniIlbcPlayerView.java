/*
 * Shows one voice message as a play button, a duration label and a download spinner, and plays the
 * audio with one of two players shared by every instance. The file's extension chooses the player:
 * .amr, .caf and .mp3 go to the static IlbcPlayer, and any other file goes to the static
 * MediaPlayer field. setMessage must run before playAudio, because it sets data, the paths and the
 * duration. play() posts to two Handlers: UIHandler starts the animation and PlayBackHandler
 * starts playback. stop() and the completion callbacks post UI_MESSEAGE_STOP, which resets the
 * button. If the file is missing, setMessage downloads it and posts SUCCESS with the duration in
 * seconds.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidilbc.IlbcPlayer;
import com.googlecode.androidilbc.IlbcPlayer.OnPlayCompleteListener;
import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.DownloadType;
import com.ralreno.imsdk.api.SIXmppMessage.OnDownloadFileFinishListener;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.IMMessageCommonListViewAdapter;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.StringUtils2;

public class MiniIlbcPlayerView extends LinearLayout implements
        OnPlayCompleteListener, MediaPlayer.OnCompletionListener {
    /**
     * Message codes. PlayBackHandler ignores what, so sending UI_MESSEAGE_PLAY to it only triggers
     * playback.
     */
    private final static int UI_MESSEAGE_PLAY = 0;
    private final static int UI_MESSEAGE_STOP = 1;
    private final static int UI_MESSAGE_SHOW_PRO = 2;
    private final static int UI_MESSAGE_HIDE_PRO = 3;
    /**
     * Sent to UIHandler with the duration in seconds as an Integer in obj.
     */
    private final static int SUCCESS = 4;
    /**
     * Both players are static, so every instance of this view shares them. A MediaPlayer row stops
     * only the player it started (mOwnPlayer); a replaced player is released once it does not play.
     */
    private static IlbcPlayer mPlayer = new IlbcPlayer();
    private static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The MediaPlayer this row last started. stop() stops it, and finalize releases it. It stays
     * null until the row plays a non-ilbc file.
     */
    private MediaPlayer mOwnPlayer;
    /**
     * Set in setMessage, and read by isIlbc, so isIlbc needs setMessage to have run.
     */
    private String mAudioPathLowerCase;
    /**
     * Whole seconds shown in the time label.
     */
    private int mAudioLength = 0;
    private String mAudioPath = null;
    /**
     * PlayBackHandler sets this true before playback starts. stop(), a playback error and
     * UI_MESSEAGE_STOP clear it.
     */
    private boolean mIsPlaying = false;
    /**
     * Both Handlers use the no-argument constructor, so they post to the Looper of the thread that
     * builds the view.
     */
    private PlayBackHandler mHandler = new PlayBackHandler();
    private UIHandler mUIHandler = new UIHandler();
    private ImageView mPlayButton;
    private TextView mTimeTextView;
    private AnimationDrawable playAnim;
    private Context mContext;
    View view;
    LayoutInflater in;
    SIXmppMessage data;
    ProgressBar progressBar;

    public MiniIlbcPlayerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MiniIlbcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * The inflated layout becomes this view's only child. playAnim starts as the sent-message
     * animation, and setMessage swaps it for received messages.
     */
    private void initView() {
        in = LayoutInflater.from(mContext);
        view = in.inflate(R.layout.message_audio, null);
        mPlayButton = (ImageView) view.findViewById(R.id.message_audio_image);
        progressBar = (ProgressBar) view
                .findViewById(R.id.message_audio_progressbar);
        mTimeTextView = (TextView) view.findViewById(R.id.message_audio_time);
        mTimeTextView.setText("0\"");
        Resources r = mContext.getResources();
        playAnim = (AnimationDrawable) r.getDrawable(R.drawable.audio_play);// 动画资源文件
        // Keeps the animation hidden until UI_MESSEAGE_PLAY puts it on the button.
        playAnim.setVisible(false, false);
        addView(view);
        
        // The listener set here releases the shared player when it completes. createMediaPlayer
        // replaces the static field with a new player and its own listener, so a released instance
        // is not reused through this field. A playing player keeps its row's listener.
        if (!mediaPlayer.isPlaying()) {
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
            
        });
        }
    }

    /**
     * Toggles playback. It records this message's path in the adapter's static audioPath before
     * deciding, and it throws if setMessage has not set data.
     */
    public void playAudio() {
        IMMessageCommonListViewAdapter.audioPath = data.getAudioPath();
        if (isPlaying()) {
            stop();
        } else {
            if (mAudioPath != null || data.getAudioPath() != null) {
                play();
            }
        }
    }

    public SIXmppMessage getMessage() {
        return data;
    }

    /**
     * 工具方法 将MyCollData 转化为 SIXmppMessage 给语音组件使用
     **/
    public SIXmppMessage parserToXmppMsg(MyCollData collData) {
        SIXmppMessage msg = new SIXmppMessage();
        msg.setSourceType(SourceType.RECEIVE_MESSAGE);
        msg.setAudioFileId(collData.getVoiceFileId());
        msg.setAudioPath(collData.getVoicePath());
        return msg;
    }

    public void setMessage(SIXmppMessage data) {
        this.data = data;
        try {
            // Received messages use the _l button and the audio_play_l animation, while sent
            // messages keep the defaults from initView.
            if (data.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                mPlayButton.setBackgroundResource(R.drawable.media_play_l);
                Resources r = mContext.getResources();
                playAnim = (AnimationDrawable) r
                        .getDrawable(R.drawable.audio_play_l);// 动画资源文件
                playAnim.setVisible(false, false);
            } else if (data.getSourceType() == SourceType.SEND_MESSAGE) {
                mPlayButton.setBackgroundResource(R.drawable.media_play);
            }
            mAudioPath = data.getAudioPath();
            // A null audio path throws here. The catch logs it and skips the download and the
            // label update.
            mAudioPathLowerCase = mAudioPath.toLowerCase();
            // Ilbc files get their length from IMUtil. Other files are prepared by
            // createMediaPlayer to read the duration, and that replaces the shared MediaPlayer.
            if (isIlbc()) {   
                mAudioLength = IMUtil.getAudioSeconds(mAudioPath);
            } else {
                createMediaPlayer();
            }
            // 文件不存在时先下载，然后计算时长
            if(!FileCore.isExists(data.getAudioPath())){
                showProgressbar();
                data.downloadFile(MyApplication.getInstance(),DownloadType.TYPE_AUDIO, new OnDownloadFileFinishListener() {
                    
                    @Override
                    public void onDownloadFinish(final SIXmppMessage msg, boolean isSuccess) {
                        if(isSuccess&&FileCore.isExists(msg.getAudioPath())){
                            // The new Handler needs a Looper on the callback's thread. It
                            // recomputes the length from the downloaded file and posts SUCCESS.
                            new Handler().post(new Runnable() {
                                
                                @Override
                                public void run() {
                                        mAudioLength = IMUtil.getAudioSeconds(msg.getAudioPath());
                                        Message message=new Message();
                                        message.what=SUCCESS;
                                        message.obj=mAudioLength;
                                        mUIHandler.sendMessage(message);
                                }
                            });
                        }
                        // Runs whether or not the download worked. UI_MESSAGE_HIDE_PRO shows 0" if
                        // the file is still absent, and otherwise computes the length again.
                        hideProgressbar();
                    }
                });
                
            }
            if (mTimeTextView != null) {
                mTimeTextView.setText(StringUtils2.sTOm(mAudioLength));
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }

    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * The animation message is queued before playback starts.
     */
    public void play() {
        mUIHandler.sendEmptyMessage(UI_MESSEAGE_PLAY);
        mHandler.sendEmptyMessage(UI_MESSEAGE_PLAY);
    }

    /**
     * Does nothing unless playing. The file type decides which player to stop, and any exception
     * is logged instead of thrown.
     */
    public void stop() {
        try {
            if (mIsPlaying) {
                mUIHandler.sendEmptyMessage(UI_MESSEAGE_STOP);
                mIsPlaying = false;
                if (isIlbc()) {
                    mPlayer.stop();
                } else {
                    mOwnPlayer.stop();
                }
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    /**
     * 显示下载的滚轮
     **/
    public void showProgressbar() {
        mUIHandler.sendEmptyMessage(UI_MESSAGE_SHOW_PRO);
    }

    /**
     * 隐藏加载的滚轮
     **/
    public void hideProgressbar() {
        mUIHandler.sendEmptyMessage(UI_MESSAGE_HIDE_PRO);
    }

    @Override
    public void onComplete() {
        stop();
    }

    /**
     * Releases the previous shared player unless it is playing. It then makes a new one and
     * prepares it only to read the length: 4500 ms becomes 4 s by integer division. Because stop()
     * leaves a MediaPlayer needing prepare() before start(), PlayBackHandler prepares it again.
     */
    private void createMediaPlayer() {
        try {
            // The player replaced here is released unless it still plays a row's voice; that row
            // releases it when it plays again.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mAudioPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mAudioLength = mediaPlayer.getDuration() / 1000;
            mediaPlayer.stop();
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    /**
     * Compares against the lower-cased path, so "VOICE.MP3" matches and a .wav file goes to
     * MediaPlayer.
     */
    private boolean isIlbc() {
        return mAudioPathLowerCase.endsWith(".amr")
                || mAudioPathLowerCase.endsWith(".caf")
                || mAudioPathLowerCase.endsWith(".mp3");
    }

    @Override
    protected void finalize() {
        try {
            if (mOwnPlayer != null && mOwnPlayer != mediaPlayer) {
                mOwnPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mIsPlaying = true;
        mUIHandler.sendEmptyMessage(UI_MESSEAGE_STOP);
        try {
            mp.stop();
        } catch (Exception e) {
        }
    }

    class PlayBackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Without a path nothing plays, although play() has already started the animation.
                if (mAudioPath != null) {
                    mIsPlaying = true;
                    if (isIlbc()) {
                        mPlayer.play(mAudioPath, MiniIlbcPlayerView.this,
                                mContext);
                        mPlayer.startFinishListener(1, mUIHandler);
                    } else {
                        // A fresh shared player is built for each play. The row's previous player
                        // is released, and the new one becomes mOwnPlayer, so stop() and finalize
                        // act on it.
                        createMediaPlayer();
                        if (mOwnPlayer != null) {
                            mOwnPlayer.release();
                        }
                        mOwnPlayer = mediaPlayer;
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                }
            } catch (Exception e) {
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
                mIsPlaying = false;
                mUIHandler.sendEmptyMessage(UI_MESSEAGE_STOP);
            }
        }
    }

    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UI_MESSEAGE_PLAY:
                // While playing, the animation replaces the button's background image.
                mPlayButton.setImageDrawable(playAnim);
                playAnim.start();
                mPlayButton.setBackgroundDrawable(null);
                break;
            case UI_MESSEAGE_STOP:
                mIsPlaying = false;
                mPlayButton.setImageDrawable(null);
                playAnim.stop();
                // Restores the idle icon that matches the message direction, as setMessage chose
                // it.
                if (data.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                    mPlayButton.setBackgroundResource(R.drawable.media_play_l);
                } else {
                    mPlayButton.setBackgroundResource(R.drawable.media_play);
                }
                break;

            case UI_MESSAGE_SHOW_PRO:
                // The spinner takes the button's place during the download.
                mPlayButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case UI_MESSAGE_HIDE_PRO:
                mPlayButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if(FileCore.isExists(data.getAudioPath())){
                    // 计算语音时长
                    new Handler().post(new Runnable() {
                        
                        @Override
                        public void run() {
                                mAudioLength = IMUtil.getAudioSeconds(data.getAudioPath());
                                Message message=new Message();
                                message.what=SUCCESS;
                                message.obj=mAudioLength;
                                mUIHandler.sendMessage(message);
                        }
                    });
                }else{
                    mTimeTextView.setText("0\"");
                }
                break;
            case SUCCESS:
                // Reads the seconds boxed into obj by the code that posted SUCCESS.
                int time=((Integer)msg.obj).intValue();
                mTimeTextView.setText(StringUtils2.sTOm(time));
                break;
            }
        }
    }
	
}
