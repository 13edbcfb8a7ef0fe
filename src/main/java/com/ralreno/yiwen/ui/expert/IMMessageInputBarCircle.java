/*
 * A chat input bar that inflates its own layout and then waits for setInfo to bind it to a chat;
 * setInfo passes the chat data to the "+" panel and the face bar and installs the hold-to-record
 * listener. The voice, face and "+" buttons switch between typing, recording and the two panels,
 * with at most one panel open and the keyboard hidden whenever a panel or recording is shown. Send
 * trims the text, sends it through the IM core's group chat and hands the resulting message to the
 * hosting list screen.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.GridViewFaceAdapter;
import com.ralreno.yiwen.widget.input.IMMessageFaceBar;

import java.util.ArrayList;

/**
 * 意问圈的输入栏: text with a send button, hold-to-talk voice, faces and the "+" panel
 * ({@link IMCircleMessageMoreBtnBar}). Text goes to the group of {@link IMInitData#mOnconId}, as a
 * question message while a question ({@link IMInitData#questionId} other than "-999") is open.
 */
public class IMMessageInputBarCircle extends LinearLayout implements View.OnClickListener {

    public EditText mEditText;
    public IMMessageFaceBar faceBar;
    /**
     * Set by setInfo; until then send does nothing and the record button has no touch listener.
     */
    public IMInitData data;
    private IMCircleMessageMoreBtnBar moreBar;
    private Button voiceButton;
    private Button recordButton;

    public IMMessageInputBarCircle(Context context) {
        super(context);
        init();
    }

    public IMMessageInputBarCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.im_message_input_bar_circle, this);
        mEditText = (EditText) findViewById(R.id.im_message_input_edit);
        faceBar = (IMMessageFaceBar) findViewById(R.id.im_message_facebar);
        moreBar = (IMCircleMessageMoreBtnBar) findViewById(R.id.im_message_morebar);
        voiceButton = (Button) findViewById(R.id.im_message_input_voice);
        recordButton = (Button) findViewById(R.id.im_message__button_record);
        voiceButton.setOnClickListener(this);
        findViewById(R.id.im_message_input_face).setOnClickListener(this);
        findViewById(R.id.im_message_input_more).setOnClickListener(this);
        findViewById(R.id.im_message_input_send).setOnClickListener(this);
    }

    /**
     * Must run before the bar is used; msgs is passed on to the face bar together with the edit
     * text.
     */
    public void setInfo(IMInitData data, ArrayList<SIXmppMessage> msgs) {
        this.data = data;
        moreBar.setInputBar(this);
        moreBar.setInputView(mEditText);
        moreBar.setThread(data);
        faceBar.setQuestionId(data.questionId);
        faceBar.setThread(data.type, data.mOnconId, msgs, mEditText);
        recordButton.setOnTouchListener(new IMCircleRecordOnTouchListener(getContext(), this, data.mOnconId, data.type));
    }

    public void setFaceGroupLister(GridViewFaceAdapter.FaceGroupLister lister) {
        faceBar.setFaceGroupLister(lister);
    }

    public void setText(String text) {
        // Null clears the field; the cursor is then placed after the last character, so typing
        // continues at the end.
        mEditText.setText(text == null ? "" : text);
        mEditText.setSelection(mEditText.getText().length());
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /** Closes the face or "+" panel if one is open; tells whether one was. */
    public boolean isMoreShow() {
        // Visibility is read before hiding, because both panels are set to GONE either way.
        boolean shown = faceBar.getVisibility() == VISIBLE || moreBar.getVisibility() == VISIBLE;
        faceBar.setVisibility(GONE);
        moreBar.setVisibility(GONE);
        return shown;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void showKeyboard() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    public void setTextWhenUp() {
        recordButton.setText(R.string.input_bar_record);
    }

    public void setTextWhenEnd() {
        recordButton.setText(R.string.input_bar_record_end);
    }

    public void setTextWhenCancel() {
        recordButton.setText(R.string.input_bar_record_cancel);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_message_input_voice) {
            // The record button's visibility is the voice-mode state: switching to voice shows it,
            // hides the edit text and relabels this button as keyboard, and switching back
            // reverses all three.
            boolean toVoice = recordButton.getVisibility() != VISIBLE;
            recordButton.setVisibility(toVoice ? VISIBLE : GONE);
            mEditText.setVisibility(toVoice ? GONE : VISIBLE);
            voiceButton.setText(toVoice ? R.string.input_bar_keyboard : R.string.input_bar_voice);
            if (toVoice) {
                // The keyboard is hidden only when entering voice mode; returning to text does not
                // reopen it.
                hideKeyboard();
            }
        } else if (id == R.id.im_message_input_face) {
            boolean show = faceBar.getVisibility() != VISIBLE;
            // Opening faces closes the "+" panel first so that only one panel shows; tapping again
            // closes faces.
            moreBar.setVisibility(GONE);
            faceBar.setVisibility(show ? VISIBLE : GONE);
            hideKeyboard();
        } else if (id == R.id.im_message_input_more) {
            boolean show = moreBar.getVisibility() != VISIBLE;
            faceBar.setVisibility(GONE);
            moreBar.setVisibility(show ? VISIBLE : GONE);
            hideKeyboard();
        } else if (id == R.id.im_message_input_send) {
            sendText();
        }
    }

    private void sendText() {
        // The text is trimmed, so text made only of spaces sends nothing.
        String text = getText().trim();
        if (text.length() == 0 || data == null) {
            return;
        }
        // "-999" means no open question and sends a plain group text; any other id tags the text
        // with that question id and "1". The chat is created from the group id on each send.
        SIXmppMessage msg = "-999".equals(data.questionId)
                ? ImCore.getInstance().getGroupChatManager().createChat(data.mOnconId).sendTextMessage(text, SIXmppThreadInfo.Type.GROUP)
                : ImCore.getInstance().getGroupChatManager().createChat(data.mOnconId).sendQuestionTextMessage(data.questionId, "1", text, SIXmppThreadInfo.Type.GROUP);
        // Only the two known host screens receive the message; in any other host it is sent but no
        // screen is told.
        if (getContext() instanceof IMGroupCircleMessageListActivity) {
            ((IMGroupCircleMessageListActivity) getContext()).sendMsg(msg);
        } else if (getContext() instanceof IMGroupMessageListActivity) {
            ((IMGroupMessageListActivity) getContext()).sendMsg(msg);
        }
        // The field is cleared only after a send; an empty or unbound send leaves it as it was.
        mEditText.setText("");
    }
}
