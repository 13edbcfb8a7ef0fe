/*
 * Binds one voice message to a small player row made of a play button, a progress bar and a
 * duration label. setMessage must run first, because it sets the audio path, the lowercase copy
 * that isIlbc reads, and the duration. Files ending in amr, caf or mp3 play through the shared
 * static IlbcPlayer; any other file plays through the shared static MediaPlayer. playAudio toggles
 * between play and stop. play posts one message to UIHandler to start the animation and one to
 * PlayBackHandler to start the audio. Completion callbacks from either player lead to the same
 * stop message, which restores the button.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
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
import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.IMMessageCommonListViewAdapter;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.utils.StringUtils2;

public class Y_MiniIlbcPlayerView extends LinearLayout implements 
	IlbcPlayer.OnPlayCompleteListener, MediaPlayer.OnCompletionListener 
{
	
	/** 播放音频文件 */
    private static IlbcPlayer mPlayer = new IlbcPlayer();
    /**
     * Shared by every instance, and swapped for a new player by createMediaPlayer, so it only ever
     * holds the most recently prepared file.
     */
    private static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The static player this view last started, kept so that the next start or finalize can
     * release it.
     */
    private MediaPlayer mOwnPlayer;
    
    public ImageView mPlayButton;
    
    private TextView mTimeTextView;
    /**
     * Duration in whole seconds, shown through StringUtils2.sTOm.
     */
    private int mAudioLength = 0;
    private String mAudioPath = null;
    /**
     * Set only once PlayBackHandler actually starts playback; stop, onCompletion and playback
     * failures clear it.
     */
    private boolean mIsPlaying = false;
    private String mAudioPathLowerCase;
    public boolean ishasValue = false;
    
    /**
     * Both handlers are bound to the looper of the thread that constructs the view.
     */
    private PlayBackHandler mHandler = new PlayBackHandler();
    private UIHandler mUIHandler = new UIHandler();
    
    private Context mContext;
    
    LayoutInflater in;
    View view;
    
    public Y_MiniIlbcPlayerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    public Y_MiniIlbcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    private AnimationDrawable playAnim;
    
    private void initView() {
        
        in = LayoutInflater.from(mContext);
        // The view is inflated without a parent and then added to this layout, so layout params
        // from the resource's root are not applied.
        view = in.inflate(R.layout.y_message_audio, null);
        mPlayButton = (ImageView) view.findViewById(R.id.message_audio_image);
        progressBar = (ProgressBar) view.findViewById(R.id.message_audio_progressbar);
        mTimeTextView = (TextView)view.findViewById(R.id.message_audio_time);
        mTimeTextView.setText("0\"");
        
        playAnim=(AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_play);
        playAnim.setVisible(false, false);
        addView(view);
        
        // 定义播放完毕处理事件
        if (!mediaPlayer.isPlaying()) {
        // The player is released after its first completion; createMediaPlayer later replaces this
        // listener with the view itself.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
        }
    }
    
    public void playAudio() {
    	// Records the clicked file in the adapter's static field before toggling playback; data
    	// must already be set.
    	IMMessageCommonListViewAdapter.audioPath = data.getAudioPath();
		if (isPlaying()) {
			// 正在播放点击时，停止播放
			stop();
		} else {
			// 没有播放点击时，开始播放
			if (mAudioPath != null || data.getAudioPath() != null) {
				play();
			}
		}
    }
    
    SIXmppMessage data;
    ProgressBar progressBar;
    
    public SIXmppMessage getMessage() {
    	return data;
    }
    
    /**
     * Builds a received-type message from a collected item, which can then be passed to
     * setMessage.
     */
    public SIXmppMessage parserToXmppMsg(MyCollData dataList) {
    	SIXmppMessage info = new SIXmppMessage();
    	info.setSourceType(SIXmppMessage.SourceType.RECEIVE_MESSAGE);
    	info.setAudioFileId(dataList.getVoiceFileId()); 
    	info.setAudioPath(dataList.getVoicePath());
    	return info;
    }
    
    /**
     * The function type goes into the audio file id slot and the content into the audio path slot.
     */
    public SIXmppMessage parserYiwenToXmppMsg(String funtype, String content) {
    	SIXmppMessage info = new SIXmppMessage();
    	info.setSourceType(SIXmppMessage.SourceType.RECEIVE_MESSAGE);
    	info.setAudioFileId(funtype);
     	info.setAudioPath(content);
    	return info;
    }
    
    public void setMessage(SIXmppMessage data) {
    	this.data = data;
    	try {
    		//收到的消息，更换Play按钮及播放动画样式。
    		if (data.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
        		mPlayButton.setBackgroundResource(R.drawable.media_play_l);
        		playAnim=(AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_play_l);
        		playAnim.setVisible(false, false);
        	} 
             
            mAudioPath = data.getAudioPath();
            // Throws if the message has no audio path; the catch below then skips the duration and
            // download steps.
            mAudioPathLowerCase = mAudioPath.toLowerCase();
            if(isIlbc()) {
            	// For the formats handled by IlbcPlayer, the duration comes from IMUtil rather
            	// than from a prepared MediaPlayer.
            	mAudioLength = com.ralreno.yiwen.utils.IMUtil.getAudioSeconds(mAudioPath);
            } else {
            	createMediaPlayer();
            }
            //音频文件不存在时先下载，下载成功之后及时更新声音时长
            if (!FileCore.isExists(data.getAudioPath())) {
            	// A missing file shows the spinner and downloads it; the duration is then sent to
            	// UIHandler as SUCCESS.
            	showProgressbar();
                    data.downloadFile(MyApplication.getInstance(), SIXmppMessage.DownloadType.TYPE_AUDIO, new SIXmppMessage.OnDownloadFileFinishListener() {
    					@Override
    					public void onDownloadFinish(final SIXmppMessage msg, boolean result) {
    						if (result&& FileCore.isExists(msg.getAudioPath())) {
    							// The callback thread gets its own queue so it can create a
    							// Handler there; loop blocks until the runnable quits it.
    							Looper.prepare();
    							new Handler().post(new Runnable() {
    								public void run() {
    									mAudioLength = com.ralreno.yiwen.utils.IMUtil.getAudioSeconds(msg.getAudioPath());
    									Message message = new Message();
									message.what = SUCCESS;
									message.obj = mAudioLength;
									mUIHandler.sendMessage(message);
									Looper.myLooper().quit();
    								}
    							});
    							Looper.loop();
    						}
    						// This runs after the loop ends, so SUCCESS is already queued ahead of
    						// HIDE_PRO, which shows the button and reads the duration again.
    						hideProgressbar();
    					}
    				});
    			}
    			
            if (mTimeTextView != null) {
                // For a file that is still downloading, this shows the value set before the
                // download finishes.
                mTimeTextView.setText((StringUtils2.sTOm(mAudioLength)));
            }
    	} catch (Exception e) {
    		Log.e("com.ralreno.yiwen", e.getMessage(), e);
    	}
        
    }
   
    /** 当前音频是否正在播放 */
    public boolean isPlaying() {
        return mIsPlaying;
    }
    
    /** 开始播放 */
    public void play() {
        mUIHandler.sendEmptyMessage(UI_MESSEAGE_PLAY);
        mHandler.sendEmptyMessage(UI_MESSEAGE_PLAY);
    }
    
    /** 停止播放 */
    public void stop() {
        try {
            // Does nothing unless playback was started, so repeated calls send only one stop
            // message.
            if (mIsPlaying) {
                mUIHandler.sendEmptyMessage(UI_MESSEAGE_STOP);
                mIsPlaying = false;
                
                if (isIlbc()) {
                	mPlayer.stop();
                } else {
                	// The same extension test that chose the player picks which one to stop.
                	mOwnPlayer.stop();
                }
            }
         } catch (Exception e) {
        	 Log.e("com.ralreno.yiwen", e.getMessage(), e);
        } 
    }
    
    public void showProgressbar() {
    	mUIHandler.sendEmptyMessage(UI_MESSAGE_SHOW_PRO);
    }
    
    public void hideProgressbar() {
    	mUIHandler.sendEmptyMessage(UI_MESSAGE_HIDE_PRO);
    }

	@Override
	public void onComplete() {
		stop();
	}

	/**
	 * Runs all view changes, keyed by the what codes declared at the end of the class.
	 */
	class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UI_MESSEAGE_PLAY:
                	mPlayButton.setImageDrawable(playAnim);
                    playAnim.start();
            	// While playing, the animation in the image replaces the static background icon.
            	mPlayButton.setBackgroundDrawable(null);
                break;
            case UI_MESSEAGE_STOP:
                	mPlayButton.setImageDrawable(null);
            	playAnim.stop(); 
                
                // Received messages use a different idle icon than sent ones.
                if (data.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                	mPlayButton.setBackgroundResource(R.drawable.media_play_l);
                } else {
                	mPlayButton.setBackgroundResource(R.drawable.y_media_play);
                }
                break;
            case UI_MESSAGE_SHOW_PRO:
            	mPlayButton.setVisibility(View.GONE);
            	progressBar.setVisibility(View.VISIBLE);
            	break;
            case UI_MESSAGE_HIDE_PRO:
            	mPlayButton.setVisibility(View.VISIBLE);
            	progressBar.setVisibility(View.GONE);
            	if (FileCore.isExists(data.getAudioPath())) {
            		// The duration is re-read on a later pass of the queue, which then sends
            		// SUCCESS.
            		new Handler().post(new Runnable() {
    				public void run() {
						mAudioLength = com.ralreno.yiwen.utils.IMUtil.getAudioSeconds(data.getAudioPath());
						Message message = new Message();
						message.what = SUCCESS;
						message.obj = mAudioLength;
						mUIHandler.sendMessage(message);
					}
            		});
				} else {
					mTimeTextView.setText("0\"");
				}
            	break;
            // msg.obj carries the duration in seconds as an Integer, boxed from mAudioLength.
            case SUCCESS:
				int audioLength = (Integer)msg.obj;
				mTimeTextView.setText((StringUtils2.sTOm(audioLength)));
                mPlayButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                //更新语音UI效果
                mPlayButton.setBackgroundResource(R.drawable.media_play_l);
            	break;
            default:
                return;
            }
        }

    }
    
    /**
     * Ignores the message code; any message starts the current file.
     */
    class PlayBackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (mAudioPath == null) {
                    return;
                }               
                // Set before the start attempt, so a failure in the catch has to clear it again.
                mIsPlaying = true;
                if(isIlbc()){
                	mPlayer.play(mAudioPath,Y_MiniIlbcPlayerView.this,mContext);
                }else{
                	// A fresh player is prepared for this file. The old one this view owned is
                	// released, and the new one is prepared again before start.
                	createMediaPlayer();
                	if (mOwnPlayer != null) {
                		mOwnPlayer.release();
                	}
                	mOwnPlayer = mediaPlayer;
                	mediaPlayer.prepare();
                	mediaPlayer.start();
                }
            
            } catch (Exception e) {
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
                mIsPlaying = false;
                mUIHandler.sendEmptyMessage(UI_MESSEAGE_STOP);
            }
        }

    }
    //创建MediaPlayer对象，并读取音频时长
    private void createMediaPlayer(){
    	try {
			// The player replaced here is released unless it still plays a bubble's voice; that
			// bubble releases it when it plays again.
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.release();
			}
    		mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(mAudioPath);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
			
			// Integer division truncates; a 4500 ms file is shown as 4 seconds.
			mAudioLength = mediaPlayer.getDuration()/1000;
			
			// Playback is stopped right after reading the duration; a stopped player must be
			// prepared again before start, which PlayBackHandler does.
			mediaPlayer.stop();
			// Completion now goes to this view's onCompletion instead of the listener set in
			// initView.
			mediaPlayer.setOnCompletionListener(this);
			
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
    }
    /**是否为amr、caf、mp3音频*/
    private boolean isIlbc(){
    	// Depends on mAudioPathLowerCase, which only setMessage assigns.
    	return mAudioPathLowerCase.endsWith(".amr")||mAudioPathLowerCase.endsWith(".caf")||mAudioPathLowerCase.endsWith(".mp3");
    }
    
    @Override
    protected void finalize() {
    	 try {
    		// A player that is still the shared static one is left alone, because another view may
    		// be using it.
    		if(mOwnPlayer != null && mOwnPlayer != mediaPlayer) {
    			mOwnPlayer.release();
    		}
		} catch (Exception e) {		
		}
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the flag and restores the button exactly as stop does, but stops the finished
		// player itself; errors from stop are ignored.
		mIsPlaying = false;
    	mUIHandler.sendEmptyMessage(UI_MESSEAGE_STOP);
    	try {
    		mp.stop();
	} catch (Exception e2) {
	}
    	
	}
	
	/**
	 * Codes shared by both handlers; PLAY is the only one PlayBackHandler receives.
	 */
	private static final int UI_MESSEAGE_PLAY = 0;
    private static final int UI_MESSEAGE_STOP = 1;
    private static final int UI_MESSAGE_SHOW_PRO = 2;
    private static final int UI_MESSAGE_HIDE_PRO = 3;
    private static final int SUCCESS = 4;

}
