/*
 * Records a voice clip while the record button is held and hands the finished file to GetRecord
 * before closing the screen. A touch-down starts an IlbcRecorder writing to a timestamped file
 * under IMMessageFormat.FILE_TEMP_DIC and posts SHOW to yHandler. Move events compare the vertical
 * drag offset with the mic view's visible rectangle to switch between the record hint and the
 * cancel hint, and an up or cancel event stops the recorder. RecordComplete then reads the shared
 * flags isStartButtonDown and cancelSend, deletes a short or cancelled clip, and otherwise passes
 * the file to showResult, which works on a background thread.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.js.GetRecord;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.widget.CancelSendAudioView;
import com.ralreno.yiwen.widget.IlbcAmplitudeView;

import java.io.File;

public class RecordByJSActivity extends BaseActivity implements View.OnTouchListener {
    
	
	/**
	 * Message codes for yHandler: SHOW shows the mic view and gives the button its pressed look,
	 * and HIDE reverses both.
	 */
	public static final int SHOW = 0x0;
	public static final int HIDE = 0x01;
	
	/**
	 * Created once in initContentView and reused for every press; the mic view is handed this same
	 * instance.
	 */
	private IlbcRecorder mRecorder = null;
	
	
	private IlbcAmplitudeView mMicView;
	private CancelSendAudioView mCancelView;
	private Button mRecordView;
	private TextView mRecordTextView;
	
	/**
	 * Set when an ACTION_DOWN arrives while a recording is already running, so the matching up or
	 * cancel event leaves that recording running.
	 */
	private boolean noTouch = false;
	
	/**
	 * True from a successful start until RecordComplete, or a failed start or stop, clears it;
	 * while it is true, a new press cannot start a second recording.
	 */
	private boolean isStartButtonDown = false;
	
	/**
	 * Path of the clip being recorded; RecordComplete sets it to null once the file has been
	 * deleted or handed on.
	 */
	private String audioFilePath = null;
	
    
    
    
    private RecordComplete mRecordComplete;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        initContentView();
    }



	private void initContentView() {
		initContentView(R.layout.activity_record_byjs);
		mRecordComplete = new RecordComplete();
		mRecorder = new IlbcRecorder();
		mMicView = (IlbcAmplitudeView) findViewById(R.id.im_message__mic);
		mCancelView = (CancelSendAudioView) findViewById(R.id.cancel_send_mic);
		mRecordView = (Button)findViewById(R.id.im_message__button_record);
		mRecordTextView = (TextView)findViewById(R.id.im_message__text_record);
		mRecordView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		mRecordView.setOnTouchListener(this);
		mMicView.setIlbcRecorder(mRecorder);
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Only the left title-bar view closes the screen; every click still reaches the base
		// handler first.
		if(id == R.id.common_title_TV_left){
			finish();
		}
	}


	public void setTextWhenUp() {
		mRecordTextView.setText(R.string.im_press2record);
	}
	
	public void setTextWhenEnd() {
		mRecordTextView.setText(R.string.im_press2record_end);
	}

	public void setTextWhenCancel() {
		mRecordTextView.setText(R.string.im_press2record_cancel);
	}
	/**
	 * Shared with RecordComplete: true when the release fell inside the cancel band or the gesture
	 * was cancelled, which makes completion delete the clip instead of sending it.
	 */
	boolean cancelSend = false;
	/**
	 * Position of the down event in view coordinates; move and up events subtract it from raw
	 * screen coordinates to get mx and my.
	 */
	float x = 0;
	float y = 0;
	int mx = 0;
	int my = 0; 
    /**
     * Global visible bounds of the mic view, refreshed on move and up while recording and used as
     * the vertical cancel band.
     */
    private Rect rect = new Rect();
    
    private ImageView thumbnail;

	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if(id == R.id.im_message__button_record){
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// Reset on each press so a cancel from the previous gesture does not carry over.
				cancelSend = false;
				x = event.getX();
				y = event.getY();

				setTextWhenEnd();
				
		    	if (!isStartButtonDown) {
		    		noTouch = false;
		    		isStartButtonDown = true;
					 yHandler.sendEmptyMessage(SHOW);
					
					// The timestamp gives each press its own file; for example, a
					// System.currentTimeMillis() value of 12345 gives FILE_TEMP_DIC + "12345.mp3".
					audioFilePath = IMMessageFormat.FILE_TEMP_DIC+System.currentTimeMillis()+".mp3";
					// 检查文件夹
					File file = new File(audioFilePath);
					// Creates the temp folder on first use so the recorder has somewhere to write.
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					try{
						mRecorder.setSavePath(audioFilePath);// 设置音频的存放路径
						mRecorder.setOnRecordCompleteListener(mRecordComplete);
						mRecorder.startRecord();// 开始录制
					}
					catch(Exception e){
						// Any failure to start rolls the press back: the flag is cleared, the
						// button look is reset, and a mic-in-use toast appears.
						isStartButtonDown = false;
						 yHandler.sendEmptyMessage(HIDE);
						toastToMessage(R.string.im_mic_inuse);
						Log.e("com.ralreno.yiwen", e.getMessage(), e);
					}
				} else {
					noTouch = true;
				}
				return true;
			} else if (action == MotionEvent.ACTION_UP) {
				// Offset from the press point, taken as the raw screen position minus the
				// view-local down position.
				mx = (int)(event.getRawX() - x);
				my = (int)(event.getRawY() - y);

				if (isStartButtonDown) {
					mMicView.getGlobalVisibleRect(rect);
				}
				
				
				// Compares the vertical offset my with the rectangle's top and bottom; with top
				// 400 and bottom 900, an my of 500 sets cancelSend and 1000 clears it.
				cancelSend = my <= rect.bottom && my >= rect.top;
				
				mCancelView.setVisibility(View.GONE);
				// Stops only when this press started the recording; RecordComplete, registered at
				// start, decides whether the clip is kept, so cancelSend must already be set.
				if (isStartButtonDown && !noTouch)
				{
					try {
						mRecorder.stopRecord();
					} catch (Exception e) {
						e.printStackTrace();
						// If stopping throws, the flag and the button look are reset here
						// directly.
						isStartButtonDown = false;
				        yHandler.sendEmptyMessage(HIDE);
					}
				
				}
				
    			setTextWhenUp();
    			return true;
			} else if (action == MotionEvent.ACTION_MOVE) {
				
			
		       
				if (isStartButtonDown) { 
					mMicView.getGlobalVisibleRect(rect);
				}
		        
				mx = (int)(event.getRawX() - x);
				my = (int)(event.getRawY() - y);
				if (isStartButtonDown) { 
					// The cancel hint follows the drag only while a recording is running.
					refershThumbnailOfPhoto(mx, my);
				}
				
				return true;
			} 
			else if (action == MotionEvent.ACTION_CANCEL) {
				// A cancelled gesture always marks the clip for deletion.
				cancelSend = true;
				mCancelView.setVisibility(View.GONE);
				if (isStartButtonDown && !noTouch)
				{
					try {
						mRecorder.stopRecord();
					} catch (Exception e) {
						e.printStackTrace();
						isStartButtonDown = false;
				        yHandler.sendEmptyMessage(HIDE);
					}
				
				}

				setTextWhenUp();

			
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Created on the thread that builds the activity; every show or hide of the mic view goes
	 * through these two message codes.
	 */
	public Handler yHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW: 
				mMicView.show();
				mRecordView.setBackgroundResource(R.drawable.raise_bg_im_speaker_h);
				break;
			case HIDE: 
				mMicView.hide();
				mRecordView.setBackgroundResource(R.drawable.raise_bg_im_speaker_n);
				break;
			}
		}
	};
	
	 
	 /**
	  * The first call only creates the drag image; each later call picks the image, the mic or
	  * cancel view and the hint text from whether the field my lies between rect.top and
	  * rect.bottom, and onTouch passes that same value as y.
	  */
	 private void refershThumbnailOfPhoto(float x, float y) {
		 
		if (thumbnail == null) {
			ImageView thumbnail = new ImageView(RecordByJSActivity.this);
			thumbnail.setImageResource(R.drawable.record_drag_bg);

			this.thumbnail = thumbnail;
		
		} else {

			boolean ret = my <= rect.bottom && my >= rect.top;

			if (ret) {
				thumbnail.setImageResource(R.drawable.record_drag_delbg);
				mMicView.setVisibility(View.GONE);
				mCancelView.setVisibility(View.VISIBLE);

				setTextWhenCancel();

			} else {
				thumbnail.setImageResource(R.drawable.record_drag_bg);
				mMicView.setVisibility(View.VISIBLE);
				mCancelView.setVisibility(View.GONE);

				setTextWhenEnd();
			}
		}
	} 
	 
	 private void stopRefershThumbnail() {
			if (thumbnail != null) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				thumbnail.setImageDrawable(null);
				thumbnail = null;
			}
		}
     
     /**
      * Completion callback registered with the recorder on each start; it decides what happens to
      * the clip from its duration and the shared flags.
      */
     private class RecordComplete implements IlbcRecorder.OnRecordCompleteListener {

 		@Override
 		public void complete() {

 			// 录音监听到录音事件
 			if (mRecorder != null && mRecorder.getRecordDuration() / 1000 < 1) {// 假如录音时间小于一秒
				
					 yHandler.sendEmptyMessage(HIDE);
				
					// 取消发送语音文件
					if (audioFilePath != null) {
						new File(audioFilePath).delete();
						audioFilePath = null;
					}
					isStartButtonDown = false;
					if(!cancelSend){
						toastToMessage(R.string.record_time_short);
					}
					
			} else if (isStartButtonDown) {
						
						  // Reached only while the press that started this recording still counts
						  // as active.
						  yHandler.sendEmptyMessage(HIDE);
						if (cancelSend) {

							// The path is taken and cleared first so a later press starts fresh; a
							// file that no longer exists is neither deleted nor sent.
							String fileName = audioFilePath;
							audioFilePath = null;
							if (fileName != null) {
								File file = new File(fileName);
								if (!file.exists())
									fileName = null;

								if (fileName != null) {
									file.delete();
								}
							}
							
							
							
							isStartButtonDown = false;
						} else {
							// An existing clip goes to showResult, which closes the screen when
							// done.
							String fileName = audioFilePath;
							audioFilePath = null;
							if (fileName != null) {
								File file = new File(fileName);
								if (!file.exists())
									fileName = null;
								
								if (fileName != null) {
									showResult(fileName);
								}
							}
							isStartButtonDown = false;
						}

			}
			
 		}

 	}



     
 	/**
 	 * Shows a progress dialog, passes the file to GetRecord on a new thread, then hides the dialog
 	 * and finishes on the UI thread.
 	 */
 	private void showResult(final String filePath) {
		showProgressDialog(R.string.dealing_record, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				GetRecord.getInstance(RecordByJSActivity.this, null).returnRecord(filePath);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						finish();
					}
				});
			}
		}).start();
 		
	}
    
}
