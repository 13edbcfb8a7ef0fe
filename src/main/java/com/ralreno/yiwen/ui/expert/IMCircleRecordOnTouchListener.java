/*
 * Records a voice clip while the record button is held and sends it to the group chat on release.
 * A DOWN event builds a timestamped temp path, shows the mic through yHandler and starts
 * IlbcRecorder. MOVE compares the finger's screen y with the mic view's bounds to toggle the
 * cancel view, and UP or CANCEL stop the recorder. RecordComplete then deletes clips that are too
 * short or cancelled, and otherwise sends the file and passes the message to the hosting
 * activity's sendMsg. isStartButtonDown, noTouch, cancelSend and audioFilePath are shared between
 * the touch handler and that callback.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppChat;
import com.ralreno.imsdk.api.SIXmppGroupChat;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.widget.CancelSendAudioView;
import com.ralreno.yiwen.widget.IlbcAmplitudeView;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.io.File;

public class IMCircleRecordOnTouchListener implements View.OnTouchListener {

	private Context mContext;
	private IMThreadData.Type type;
	private String mOnconId;

	private Button mRecordView;
	private IlbcAmplitudeView mMicView;
	private CancelSendAudioView mCancelView;

	private IlbcRecorder mRecorder = null;

	private SIXmppChat mChat;
	private SIXmppGroupChat mGroupChat;
	private IMMessageInputBarCircle mInputBar;
	/**
	 * Set true when a DOWN arrives while a recording is already running; UP and CANCEL then skip
	 * stopRecord for that press.
	 */
	private boolean noTouch = false;
	// 开始按钮是否按下
	private boolean isStartButtonDown = false;

	/**
	 * Path of the clip in progress; set on DOWN and cleared to null by the completion callback
	 * before the file is sent or deleted.
	 */
	private String audioFilePath = null;

	private boolean cancelSend;

	/**
	 * Filled from the mic view's on-screen bounds while recording; UP and MOVE compare the
	 * finger's on-screen y my against its top and bottom to decide cancel.
	 */
	private Rect rect = new Rect();

	/**
	 * context must be an Activity because of the cast, and the mic, cancel and record views are
	 * looked up in its layout.
	 */
	public IMCircleRecordOnTouchListener(Context context, IMMessageInputBarCircle inputBar, String onconId, IMThreadData.Type type) {
		mContext = context;
		this.type = type;
		mRecorder = new IlbcRecorder();
		Activity mActivity = (Activity) context;
		mMicView = (IlbcAmplitudeView) mActivity.findViewById(R.id.im_message__mic);
		mCancelView = (CancelSendAudioView) mActivity.findViewById(R.id.cancel_send_mic);
		mRecordView = (Button) mActivity.findViewById(R.id.im_message__button_record);
		mOnconId = onconId;
		mInputBar = inputBar;
		mMicView.setIlbcRecorder(mRecorder);
		mChat = ImCore.getInstance().getChatManager().createChat(mOnconId);
		// Chats for mOnconId are created up front; sending goes through mGroupChat.
		mGroupChat = ImCore.getInstance().getGroupChatManager().createChat(mOnconId);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events from any other view are ignored, and returning false leaves them to other
		// handlers.
		if (v.getId() != R.id.im_message__button_record)
			return false;
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			cancelSend = false;
			// 触屏幕时的坐标
			x = event.getX();
			y = event.getY();
			mInputBar.setTextWhenEnd();
			// Only a DOWN with no active recording starts one.
			if (!isStartButtonDown) {
				noTouch = false;
				// 设置标志为按下
				isStartButtonDown = true;
				yHandler.sendEmptyMessage(SHOW);
				// Example: with FILE_TEMP_DIC as the folder and current millis 12345, the clip is
				// written to that folder as 12345.mp3.
				audioFilePath = IMMessageFormat.FILE_TEMP_DIC + System.currentTimeMillis() + ".mp3";
				File fl = new File(audioFilePath);
				File dir = fl.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				try {
					mRecorder.setSavePath(audioFilePath);
					mRecorder.setOnRecordCompleteListener(mRecordComplete);
					mRecorder.startRecord();

				} catch (Exception e) {
					// On a start failure the flag is reset and the mic hidden so the next press
					// can retry, and a toast reports the mic as in use.
					isStartButtonDown = false;
					yHandler.sendEmptyMessage(HIDE);
					Toast.makeText(mContext, mContext.getResources().getString(R.string.im_mic_inuse), Toast.LENGTH_LONG).show();
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			} else {
				noTouch = true;
			}
			return true;
		} else if (action == MotionEvent.ACTION_UP) {// 向下滑动取消事件
			// 获取当前坐标位置
			mx = (int) event.getRawX();
			my = (int) event.getRawY();
			if (isStartButtonDown) {
				mMicView.getGlobalVisibleRect(rect);
			}
			// my is the finger's screen coordinate, tested against the rectangle's screen bounds.
			if (my <= rect.bottom && my >= rect.top) {
				// Example: with mic bounds top 800 and bottom 1000, lifting the finger at raw y
				// 900 sets cancelSend, so the clip is deleted instead of sent.
				cancelSend = true;
			} else {
				cancelSend = false;
			}
			mCancelView.setVisibility(View.GONE);
			if (isStartButtonDown) {
				// Stops only a recording this press started; the completion listener set on DOWN
				// then decides whether to send or delete.
				if (!noTouch) {
					try {
						mRecorder.stopRecord();
					} catch (Exception e) {
						e.printStackTrace();
						isStartButtonDown = false;
						yHandler.sendEmptyMessage(HIDE);
					}
				}
			}
			mInputBar.setTextWhenUp();
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (isStartButtonDown) {
				mMicView.getGlobalVisibleRect(rect);
			}

			mx = (int) event.getRawX();
			my = (int) event.getRawY();
			// 刷新显示标签
			if (isStartButtonDown) {
				refershThumbnailOfPhoto(mx, my);
			}
			return true;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture is always treated as a cancel, so the clip is discarded.
			cancelSend = true;
			mCancelView.setVisibility(View.GONE);
			if (isStartButtonDown) {
				if (!noTouch) {
					try {
						mRecorder.stopRecord();
					} catch (Exception e) {
						e.printStackTrace();
						isStartButtonDown = false;
						yHandler.sendEmptyMessage(HIDE);
					}
				}
			}
			mInputBar.setTextWhenUp();
			return true;
		}
		return false;
	}

	private class RecordComplete implements IlbcRecorder.OnRecordCompleteListener {

		@Override
		public void complete() {
			// A duration under 1000 (e.g. 999 gives 999 / 1000 below 1) counts as too short,
			// whether or not the user cancelled.
			if (mRecorder != null && mRecorder.getRecordDuration() / 1000 < 1) {
				yHandler.sendEmptyMessage(HIDE);
				String shortPath = audioFilePath;
				// The path is cleared before deleting so later code cannot send this file.
				audioFilePath = null;
				if (shortPath != null) {
					new File(shortPath).delete();
				}
				isStartButtonDown = false;
				// The too-short toast is shown only when the user did not drag to cancel.
				if (!cancelSend) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.record_time_short), Toast.LENGTH_LONG).show();
				}
			} else if (isStartButtonDown) {
				yHandler.sendEmptyMessage(HIDE);
				if (cancelSend) {
					String path = audioFilePath;
					audioFilePath = null;
					if (path != null) {
						File f = new File(path); // 输入要删除的文件位置
						if (f.exists()) {
							f.delete();
						}
					}
					isStartButtonDown = false;
				} else {// 发送语音
					String path = audioFilePath;
					audioFilePath = null;
					if (path != null) {
						File f = new File(path);
						if (!f.exists()) {
							f = null;
						}
						if (f != null) {
							if (mOnconId != null && !mOnconId.equals("")) {
								SIXmppMessage msg = null;
								// The listener's own questionId field, "" by default, is compared
								// with "-999"; any other value sends a question audio message
								// using mInputBar.data.questionId and "4".
								if ("-999".equals(questionId)) {//圈子
									msg = mGroupChat.sendAudioMessage(path, SIXmppThreadInfo.Type.GROUP);
								} else {
									msg = mGroupChat.sendQuestionAudioMessage(mInputBar.data.questionId, "4", path, SIXmppThreadInfo.Type.GROUP);
								}
								// Only these two host activity types receive the sent message; for
								// any other host it is not passed on.
								if (mContext instanceof IMGroupMessageListActivity) {
									((IMGroupMessageListActivity) mContext).sendMsg(msg);
								} else if (mContext instanceof IMGroupCircleMessageListActivity) {
									((IMGroupCircleMessageListActivity) mContext).sendMsg(msg);
								}
							}
						}
					}
					isStartButtonDown = false;
				}
			}
		}

	}

	private RecordComplete mRecordComplete = new RecordComplete();

	public static final int SHOW = 0;
	public static final int HIDE = 1;
	public String questionId = "";
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the listener must be
	 * created on a thread that has one; SHOW and HIDE also swap the record button background.
	 */
	public Handler yHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW:
					mMicView.show();
					mRecordView.setBackgroundResource(R.drawable.bg_im_speaker_h);
					break;
				case HIDE:
					mMicView.hide();
					mRecordView.setBackgroundResource(R.drawable.bg_im_speaker_n);
					break;
			}
		}
	};
	float x, y;
	/**
	 * Last raw screen coordinates from UP or MOVE; refershThumbnailOfPhoto reads the field my, not
	 * its rawY parameter.
	 */
	int mx, my;

	// 刷新可用view的内容
	private void refershThumbnailOfPhoto(float rawX, float rawY) {

		// The first MOVE only creates the thumbnail, so cancel toggling starts from the second
		// MOVE.
		if (thumbnail == null) {
			thumbnail = new ImageView(mContext);
			thumbnail.setImageResource(R.drawable.record_drag_bg);

		} else {
			// 根据拖动位置切换显示
			if (my <= rect.bottom && my >= rect.top) {
				// 显示为浅灰色阴影
				thumbnail.setImageResource(R.drawable.record_drag_delbg);
				// Finger over the mic bounds: swap the mic for the cancel view and set the cancel
				// prompt; moving away restores both.
				mMicView.setVisibility(View.GONE);
				mCancelView.setVisibility(View.VISIBLE);
				mInputBar.setTextWhenCancel();
			} else {
				// 显示为黑色阴影
				thumbnail.setImageResource(R.drawable.record_drag_bg);
				mMicView.setVisibility(View.VISIBLE);
				mCancelView.setVisibility(View.GONE);
				mInputBar.setTextWhenEnd();
			}
		}
	}

	private ImageView thumbnail;

	/**
	 * Drops the thumbnail's drawable and its reference, so the next MOVE creates a fresh one.
	 */
	private void stopRefershThumbnail() {
		if (thumbnail != null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			thumbnail.setImageDrawable(null);
			thumbnail = null;
		}
	}

}
