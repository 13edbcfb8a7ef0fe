/*
 * Turns a press-and-hold on the record button into a group voice message. ACTION_DOWN starts an
 * IlbcRecorder writing to a new .mp3 in the temp directory, and posts SHOW to yHandler.
 * ACTION_MOVE compares the finger's raw position with the mic view's on-screen rect to switch
 * between the recording and cancel visuals. ACTION_UP and ACTION_CANCEL stop the recorder, and
 * RecordComplete then deletes the file if it is too short or cancelled, or otherwise sends it
 * through the group chat and passes the message to the hosting activity. The touch handler and
 * RecordComplete share isStartButtonDown, noTouch, cancelSend and audioFilePath.
 */
package com.ralreno.yiwen.widget.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppChat;
import com.ralreno.imsdk.api.SIXmppGroupChat;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.ui.expert.IMSupportGroupMessageListActivity;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.widget.CancelSendAudioView;
import com.ralreno.yiwen.widget.IlbcAmplitudeView;
import com.ralreno.yiwen.widget.InfoToast;

import java.io.File;

public class IMRecordOnTouchListener implements View.OnTouchListener {
    private Context mContext;
    private IlbcRecorder mRecorder;
    private IlbcAmplitudeView mMicView;
    private CancelSendAudioView mCancelView;
    /**
     * Set when an ACTION_DOWN arrives while a recording is already running; that gesture's UP or
     * CANCEL then skips stopRecord.
     */
    private boolean noTouch;
    /**
     * True from the start of a recording until RecordComplete finishes or a start or stop throws;
     * it blocks a second start.
     */
    private boolean isStartButtonDown;
    /**
     * Path of the recording in progress; RecordComplete nulls it once the file is deleted or
     * handed to the chat.
     */
    private String audioFilePath;
    private RecordComplete mRecordComplete = new RecordComplete();

    private Button mRecordView;
    private IMThreadData.Type type;
    public String role_type = "";
    private String mOnconId;
    private IMMessageInputBar mInputBar;
    private SIXmppChat mChat;
    private SIXmppGroupChat mGroupChat;

    /**
     * The context must be an Activity whose layout holds the mic view, the cancel view and the
     * record button, or the casts and setIlbcRecorder fail. A one-to-one chat and a group chat are
     * both created for onconId, but only the group chat sends here.
     */
    public IMRecordOnTouchListener(Context context, IMMessageInputBar inputBar, String onconId, IMThreadData.Type type, String role_type) {
        super();
        mRecorder = null;
        audioFilePath = null;
        noTouch = false;
        isStartButtonDown = false;

        this.mContext = context;
        this.type = type;
        this.role_type = role_type;

        mRecorder = new IlbcRecorder();
        mMicView = (IlbcAmplitudeView) ((Activity) context).findViewById(R.id.im_message__mic);
        mCancelView = (CancelSendAudioView) ((Activity) context).findViewById(R.id.cancel_send_mic);
        mRecordView = (Button) ((Activity) context).findViewById(R.id.im_message__button_record);
        mOnconId = onconId;
        mInputBar = inputBar;
        mMicView.setIlbcRecorder(mRecorder);
        mChat = ImCore.getInstance().getChatManager().createChat(mOnconId);
        mGroupChat = ImCore.getInstance().getGroupChatManager().createChat(mOnconId);
    }

    /**
     * Chosen on ACTION_UP by where the finger is released and forced true on ACTION_CANCEL;
     * RecordComplete reads it to choose between discarding and sending.
     */
    boolean cancelSend;
    float x;
    float y;
    int mx;
    int my;
    private ImageView thumbnail;
    /**
     * Reused buffer for the mic view's global visible rect; it is refreshed only while a recording
     * is active.
     */
    private Rect rect = new Rect();
    /**
     * RecordComplete compares this with "-999" to choose between a plain group audio message and a
     * question audio message.
     */
    public String questionId = "";

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.im_message__button_record:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelSend = false;
                        x = event.getX();
                        y = event.getY();
                        mInputBar.setTextWhenEnd();

                        // A repeated press during a recording does not restart it; it only marks
                        // noTouch.
                        if (!isStartButtonDown) {
                            noTouch = false;
                            isStartButtonDown = true;

                            yHandler.sendEmptyMessage(SHOW);
                            // The current time in milliseconds names the file, so each press gets
                            // a fresh path unless two presses fall in the same millisecond.
                            audioFilePath = IMMessageFormat.FILE_TEMP_DIC + System.currentTimeMillis() + ".mp3";

                            File fileReturn = new File(audioFilePath);
                            File fileParent = fileReturn.getParentFile();
                            if (!fileParent.exists()) fileParent.mkdirs();
                            try {
                                mRecorder.setSavePath(audioFilePath);
                                mRecorder.setOnRecordCompleteListener(mRecordComplete);
                                mRecorder.startRecord();
                            } catch (Exception e) {
                                isStartButtonDown = false;
                                yHandler.sendEmptyMessage(HIDE);
                                InfoToast.getInstance();
                                InfoToast.makeText(mContext, mContext.getResources().getString(R.string.im_mic_inuse), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                                Log.e("com.ralreno.yiwen", e.getMessage(), e);
                            }
                        } else {
                            noTouch = true;
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // mx and my are the finger's screen coordinates, compared against the mic
                        // view's global rect.
                        mx = (int) event.getRawX();
                        my = (int) event.getRawY();
                        if (isStartButtonDown) {
                            // When no recording is active, rect keeps its last value and the check
                            // below uses that.
                            mMicView.getGlobalVisibleRect(rect);
                        }
                        // Releasing over the mic view area cancels sending
                        if (my <= rect.bottom && my >= rect.top) {
                            cancelSend = true;
                        } else {
                            cancelSend = false;
                        }

                        mCancelView.setVisibility(View.GONE);

                        // Whether the file is sent or discarded is decided later in
                        // RecordComplete, using the cancelSend value set above.
                        if (isStartButtonDown && !noTouch) {
                            try {
                                mRecorder.stopRecord();
                            } catch (Exception e) {
                                e.printStackTrace();
                                isStartButtonDown = false;
                                yHandler.sendEmptyMessage(HIDE);
                            }

                        }
                        mInputBar.setTextWhenUp();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture cancelled by the system always discards the recording.
                        cancelSend = true;

                        mCancelView.setVisibility(View.GONE);
                        if (isStartButtonDown && !noTouch) {
                            try {
                                mRecorder.stopRecord();
                            } catch (Exception e) {
                                e.printStackTrace();
                                isStartButtonDown = false;
                                yHandler.sendEmptyMessage(HIDE);
                            }

                        }
                        mInputBar.setTextWhenUp();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (isStartButtonDown) {
                            mMicView.getGlobalVisibleRect(rect);
                        }
                        mx = (int) event.getRawX();
                        my = (int) event.getRawY();


                        if (isStartButtonDown) {
                            // Updates the drag feedback as the finger moves, but only while
                            // recording.
                            refershThumbnailOfPhoto(mx, my);
                        }

                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * Message codes for yHandler: SHOW highlights the button and shows the mic view; HIDE reverses
     * both.
     */
    public static final int SHOW = 0;
    public static final int HIDE = 1;

    /**
     * View changes are posted through this handler so that they run on the looper of the thread
     * that built the listener, whichever thread calls complete().
     */
    public Handler yHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW:
                    mMicView.show();
                    mRecordView.setBackgroundResource(R.drawable.bg_im_speaker_h);
                    break;
                case HIDE:
                    mMicView.hide();
                    mRecordView.setBackgroundResource(R.drawable.bg_im_speaker_n);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Reads the fields my and rect rather than its arguments. The first call only creates the
     * thumbnail, so cancel-zone feedback starts with the second move event.
     */
    private void refershThumbnailOfPhoto(float x, float y) {

        if (thumbnail == null) {
            thumbnail = new ImageView(mContext);
            thumbnail.setImageResource(R.drawable.record_drag_bg);
        } else {
            // Inside the mic rect's vertical span, the cancel view replaces the mic view; outside
            // it, the normal view comes back.
            if (my <= rect.bottom && my >= rect.top) {
                thumbnail.setImageResource(R.drawable.record_drag_delbg);
                mMicView.setVisibility(View.GONE);
                mCancelView.setVisibility(View.VISIBLE);
                mInputBar.setTextWhenCancel();
            } else {
                thumbnail.setImageResource(R.drawable.record_drag_bg);
                mMicView.setVisibility(View.VISIBLE);
                mCancelView.setVisibility(View.GONE);
                mInputBar.setTextWhenEnd();
            }
        }


    }

    private class RecordComplete implements IlbcRecorder.OnRecordCompleteListener {
        @Override
        public void complete() {
            String path = null;
            // The duration is divided in whole seconds, so 999 ms gives 0 and is dropped as too
            // short, while 1500 ms gives 1 and goes on. The too-short toast is skipped when the
            // user cancelled.
            if (mRecorder != null && mRecorder.getRecordDuration() / 1000L < 1L) {
                if (null != audioFilePath) {
                    new File(audioFilePath).delete();
                    audioFilePath = null;
                }
                yHandler.sendEmptyMessage(HIDE);
                isStartButtonDown = false;
                if (!cancelSend) {
                    InfoToast.getInstance();
                    InfoToast.makeText(mContext, mContext.getResources().getString(R.string.record_time_short), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                }
            } else if (isStartButtonDown) {
                yHandler.sendEmptyMessage(HIDE);
                if (cancelSend) {
                    if (null != audioFilePath) {
                        path = audioFilePath;
                        audioFilePath = null;
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        } else {
                            path = null;
                        }
                    }
                    isStartButtonDown = false;

                } else {
                    if (null != audioFilePath) {
                        path = audioFilePath;
                        audioFilePath = null;

                        // A missing file leaves path null, so nothing is sent.
                        if (!new File(path).exists()) {
                            path = null;
                        }
                        if (null != path && mOnconId != null && !mOnconId.equals("")) {
                            SIXmppMessage msg = null;
                            // Thread types are compared by ordinal with
                            // SIXmppThreadInfo.Type.GROUP; for any other type nothing is sent.
                            if (SIXmppThreadInfo.Type.GROUP.ordinal() == type.ordinal()) {
                                if ("-999".equals(questionId))
                                    msg = mGroupChat.sendAudioMessage(path, SIXmppThreadInfo.Type.GROUP);
                                else
                                    msg = mGroupChat.sendQuestionAudioMessage(mInputBar.questionId, "4", path, SIXmppThreadInfo.Type.GROUP);
                                // The "support" role expects the context to be an
                                // IMSupportGroupMessageListActivity and any other role expects an
                                // IMGroupMessageListActivity; a mismatched context throws
                                // ClassCastException.
                                if (role_type.equals("support")) {
                                    ((IMSupportGroupMessageListActivity) mContext).sendMsg(msg);
                                } else {
                                    ((IMGroupMessageListActivity) mContext).sendMsg(msg);
                                }
                            }
                        }

                    }
                    // The pressed state clears whether or not a message went out.
                    isStartButtonDown = false;
                }
            }
        }
    }

}
