/*
 * Records a voice clip while the record button is held and saves it as a new item in the user's
 * collection. A press starts the recorder on a new file in the temporary directory. A release
 * stops it, and the recorder's completion callback posts RECORD_COMPLETE to UIHandler. The handler
 * deletes clips shorter than one second or cancelled ones. Otherwise it fills the shared
 * SIXmppMessage, inserts it through MyCollHelper and opens MyCollectionsActivity. The touch code
 * and the handler share isStartButtonDown, noTouch, cancelSend and audioFilePath. A press counts
 * as cancelled when its vertical drag offset falls inside the mic view's on-screen rectangle.
 */
package com.ralreno.yiwen.ui.mine;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.db.MyCollHelper;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.widget.CancelSendAudioView;
import com.ralreno.yiwen.widget.IlbcAmplitudeView;

import java.io.File;
import java.util.UUID;

/** 添加语音创建收藏 */ 
public class MycollAddVoiceActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * Created in onCreate and handed to mMicView, so the amplitude view and the touch code drive
	 * the same recorder.
	 */
	private IlbcRecorder mRecorder = null;// 录音
	/** 语音缩略图 */
	private ImageView thumbnail;
	/** 录音过程中是否再次按下 */
	private boolean noTouch = false;
	/** 是否在麦克风按钮上按下 */
	private boolean isStartButtonDown = false;
	/** 语音文件路径 */
	private String audioFilePath = null;

	LinearLayout bottombarLayout;
	/** 取消发送音频 */
	private CancelSendAudioView cancelView;
	/** 取消发送添加矩形 */
	private Rect rect = new Rect();

	/**
	 * Touch-down position taken from getX/getY; mx and my are later computed as getRawX/getRawY
	 * minus these values.
	 */
	float x;
	float y;
	int mx;
	int my;
	RelativeLayout inputLayout;
	/** 录音结束回调 */
	private RecordComplete mRecordComplete = new RecordComplete();
	/**
	 * Message code posted by RecordComplete and checked by UIHandler.
	 */
	private final static int RECORD_COMPLETE = 0;
	/** 麦克风动态显示区域 */
	private IlbcAmplitudeView mMicView;
	/** 录音按钮 */
	private Button im_message__button_record;
	/**
	 * Built as a field initializer, so it exists before the recorder can report completion.
	 */
	UIHandler mHandler = new UIHandler();
	private SIXmppMessage message;
	private static final int ADDVOICE_SUCCESS = 111111;	
	/**
	 * Collection storage opened for the current account's username.
	 */
	private MyCollHelper mHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.mycoll_add_voice);
		// The recorder must exist before mMicView.setIlbcRecorder below receives it.
		mRecorder = new IlbcRecorder();
		mMicView = (IlbcAmplitudeView) findViewById(R.id.im_message__mic);
		cancelView = (CancelSendAudioView) findViewById(R.id.cancel_send_mic);
		im_message__button_record =(Button) findViewById(R.id.im_message__button_record);
		im_message__button_record.setOnTouchListener(this);
		mMicView.setIlbcRecorder(mRecorder);	
		// One message object is reused for every save; each insert gives it a fresh id, time and
		// path.
		message = new SIXmppMessage();
		mHelper = new MyCollHelper(AccountData.getInstance().getUsername());
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Down, up and move on the record button return true to take the gesture; other views
		// return false.
		final int id = view.getId();
		if (id == R.id.im_message__button_record) {
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// Each new press starts as not cancelled; the release decides again.
				cancelSend = false;
				
				x = event.getX();
				y = event.getY();
				// A second down while a recording runs only sets noTouch, so the later up does not
				// stop the first recording.
				if (!isStartButtonDown) {
					noTouch = false;
					isStartButtonDown = true;
					mMicView.show();
					im_message__button_record.setBackgroundResource(R.drawable.bg_im_speaker_h);
					im_message__button_record
							.setText(getString(R.string.im_press2record_end));
					// Names the file by the current millisecond time, e.g. FILE_TEMP_DIC +
					// "12345.mp3".
					audioFilePath = IMMessageFormat.FILE_TEMP_DIC
							+ System.currentTimeMillis() + ".mp3";
					// The directory is created before the recorder is given a path inside it.
					File dirs = new File(audioFilePath).getParentFile();
					if (!dirs.exists())
						dirs.mkdirs();
					try {						
						mRecorder.setSavePath(audioFilePath);
						mRecorder.setOnRecordCompleteListener(mRecordComplete);
						mRecorder.startRecord();
					} catch (Exception e) {
						// On a start failure the button goes back to idle, so the next press tries
						// again, and the user is told the mic is in use.
						isStartButtonDown = false;
						mMicView.hide();
						im_message__button_record.setBackgroundResource(R.drawable.bg_im_speaker_n);
						im_message__button_record.setText(getString(R.string.im_press2record));
						toastToMessage(R.string.im_mic_inuse);
						Log.e("com.ralreno.yiwen", e.getMessage(), e);
					}

				} else
					noTouch = true;
				return true;
			} else	
				if (action == MotionEvent.ACTION_UP) {
				mx = (int) (event.getRawX() - x);
				my = (int) (event.getRawY() - y);
				// The rectangle is refreshed only while recording; otherwise its last value is
				// used.
				if (isStartButtonDown)
					mMicView.getGlobalVisibleRect(rect);
				// Cancelled when the vertical offset lies between the rectangle's top and bottom,
				// e.g. rect top 300, bottom 600 and my 400 gives true.
				cancelSend = my <= rect.bottom && my >= rect.top;
				cancelView.setVisibility(View.GONE);
				// Stops only a recording this press started; the result arrives later through
				// RecordComplete, not here.
				if (isStartButtonDown && !noTouch) {
					try {
						mRecorder.stopRecord();
					} catch (Exception e) {						
						System.out.println(e.toString());
						isStartButtonDown = false;
						mMicView.hide();
						im_message__button_record
								.setBackgroundResource(R.drawable.bg_im_speaker_n);
						im_message__button_record
								.setText(getString(R.string.im_press2record));

					}
				}
				return true;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// While dragging, the rectangle and offsets are refreshed so the drag state shown
				// matches where the finger is.
				if (isStartButtonDown)
					mMicView.getGlobalVisibleRect(rect);
				mx = (int) (event.getRawX() - x);
				my = (int) (event.getRawY() - y);
				if (isStartButtonDown)
					refershThumbnailOfPhoto(mx, my);
				return true;
			}
		}
		return false;
	}

	/** 移动时显示当前状态 */
	private void refershThumbnailOfPhoto(float x, float y) {

		// The first call only creates the image with the normal drag background; later calls pick
		// between delete hint and mic view, using the field my and rect.
		if (thumbnail == null) {

			thumbnail = new ImageView(this);
			thumbnail
					.setImageResource(R.drawable.record_drag_bg);
		} else {
			if (my <= rect.bottom && my >= rect.top) {
				thumbnail.setImageResource(R.drawable.record_drag_delbg);
				mMicView.setVisibility(View.GONE);
				cancelView.setVisibility(View.VISIBLE);
			} else {
				thumbnail.setImageResource(R.drawable.record_drag_bg);
				mMicView.setVisibility(View.VISIBLE);
				cancelView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 移除缩略图
	 */
	private void stopRefershThumbnail() {
		// Clearing the field lets the next refresh build a new image.
		if (thumbnail != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			thumbnail.setImageDrawable(null);
			thumbnail = null;
		}
	}
	// 用于取消发送语音
	boolean cancelSend = false;
	/** 录音结束 */
	private class RecordComplete implements IlbcRecorder.OnRecordCompleteListener {

		@Override
		public void complete() {
			// Forwards completion to the handler, so the UI work below runs on the handler's
			// thread.
			mHandler.sendEmptyMessage(RECORD_COMPLETE);
		}

	}
	/** 处理录音结束 */
	class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RECORD_COMPLETE) {
				// Durations under 1000 ms are integer-divided to 0, so anything below one second
				// counts as too short, e.g. 999 / 1000 = 0. The file is deleted in this case.
				if (mRecorder != null
						&& mRecorder.getRecordDuration() / 1000 < 1) {
					if (null != audioFilePath) {
						new File(audioFilePath).delete();
						audioFilePath = null;
					}
					mMicView.hide();
					im_message__button_record
							.setBackgroundResource(R.drawable.bg_im_speaker_n);
					im_message__button_record
							.setText(getString(R.string.im_press2record));
					isStartButtonDown = false;
					// A cancelled short press is dropped quietly; only a release that was not
					// cancelled gets the too-short toast.
					if (!cancelSend) {

						toastToMessage(R.string.record_time_short);
					}
				} else if (isStartButtonDown) {
					mMicView.hide();
					im_message__button_record
							.setBackgroundResource(R.drawable.bg_im_speaker_n);
					im_message__button_record
							.setText(getString(R.string.im_press2record));
					if (cancelSend) {

						// The path is taken and the field cleared before deletion, so a later
						// event cannot reuse it.
						String path = audioFilePath;
						audioFilePath = null;
						if (path != null) {
							File file = new File(path);
							path = file.exists() ? path : null;
							if (path != null) {
								file.delete();
							}
						}
						isStartButtonDown = false;
					} else {
						String path = audioFilePath;
						audioFilePath = null;
						if (path != null) {
							File file = new File(path);
							path = file.exists() ? path : null;
							if (path != null) {
								// A new random id for each insert, since the message object is
								// shared.
								message.setId(UUID.randomUUID().toString());
								message.setFrom(AccountData.getInstance().getBindphonenumber());
								message.setTime(System.currentTimeMillis());
								message.setContentType(SIXmppMessage.ContentType.TYPE_AUDIO);
								message.setAudioPath(path);
								// Stores the file name, e.g. the time stamp and ".mp3", so the
								// file id names the recording as FILE_TEMP_DIC + id does.
								message.setAudioFileId(file.getName());
								// Saves the audio message to the collection before the list screen
								// opens.
								mHelper.insertMessage("", false, message);
								Constants2.isColl = true;
								Intent intent = new Intent(MycollAddVoiceActivity.this, MyCollectionsActivity.class);
								startActivity(intent);
							}
						}
						isStartButtonDown = false;
					}
				}
			}
		}
	}
}
