/*
 * Builds the chat input bar in code: a top row holds the voice toggle, the text field or record
 * button, faces, "+" and send, and the face panel and "+" panel sit below it, both hidden at
 * first. Opening the face panel or "+" panel hides the keyboard and closes the other panel, and
 * showKeyboard and isMoreShow close both. sendText does nothing until setInfo has supplied the
 * thread id, thread kind and question id, and setInfo also installs the record button's touch
 * listener. After a send, the message goes to the hosting chat activity, whose class is chosen by
 * isSupport, and then the after-send listener runs.
 */
package com.ralreno.yiwen.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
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
import com.ralreno.yiwen.callback.KnowledgeShowListener;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.ui.expert.IMSupportGroupMessageListActivity;

import java.util.ArrayList;

/**
 * The chat's input bar: text field or hold-to-talk button, faces, the "+" panel (moreBtnBar)
 * and send. A sent text goes to the thread (as a question message unless the question id is
 * "-999") and then to the chat screen's sendMsg.
 */
public class IMMessageInputBar extends LinearLayout {

	public interface AfterSendMessageListener {
		void afterAction();
	}

	public IMMessageMoreBtnBar moreBtnBar;
	public IMMessageFaceBar faceBar;
	public EditText mEditText;
	public boolean isFirstShowMoreBtn = true;
	/**
	 * Stays empty until setInfo. In a group thread, "-999" sends a plain group text and any other
	 * value sends a question text.
	 */
	public String questionId = "";

	private final Button recordButton;
	private final Button voiceButton;
	private final Button sendButton;
	private IMThreadData.Type mType;
	/**
	 * Null until setInfo, and sendText returns early while it is null.
	 */
	private String mOnconId;
	/**
	 * Selects which activity class getContext() is cast to after a send, so the bar must be hosted
	 * by that activity.
	 */
	private boolean isSupport;
	private KnowledgeShowListener knowledgeShowListener;
	private AfterSendMessageListener afterSendMessageListener;

	public IMMessageInputBar(Context context) {
		this(context, null);
	}

	public IMMessageInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		voiceButton = button(context, "语音");
		row.addView(voiceButton);
		mEditText = new EditText(context);
		row.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The record button shares the text field's weighted slot, and the voice toggle shows
		// exactly one of the two at a time.
		recordButton = button(context, "");
		recordButton.setId(R.id.im_message__button_record);
		recordButton.setVisibility(GONE);
		// Called only after recordButton exists, because it writes the resting label into it.
		setTextWhenUp();
		row.addView(recordButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button faceButton = button(context, "表情");
		row.addView(faceButton);
		Button moreButton = button(context, "+");
		row.addView(moreButton);
		sendButton = button(context, "发送");
		row.addView(sendButton);

		faceBar = new IMMessageFaceBar(context);
		faceBar.setVisibility(GONE);
		addView(faceBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		moreBtnBar = new IMMessageMoreBtnBar(context);
		moreBtnBar.setVisibility(GONE);
		addView(moreBtnBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The "+" panel gets this bar and the text field so its buttons can act on them directly.
		moreBtnBar.setInputBar(this);
		moreBtnBar.setInputView(mEditText);

		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record button's visibility is the mode state. While typing it is hidden, so
				// a click switches to voice, shows the keyboard label on the toggle and hides the
				// soft keyboard.
				boolean toVoice = recordButton.getVisibility() != VISIBLE;
				recordButton.setVisibility(toVoice ? VISIBLE : GONE);
				mEditText.setVisibility(toVoice ? GONE : VISIBLE);
				voiceButton.setText(toVoice ? "键盘" : "语音");
				if (toVoice) {
					hideKeyboard();
				}
			}
		});
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				moreBtnBar.setVisibility(GONE);
				faceBar.setVisibility(faceBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				faceBar.setVisibility(GONE);
				moreBtnBar.setVisibility(moreBtnBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (knowledgeShowListener == null) {
					return;
				}
				// Whitespace-only text counts as empty. For example, "  " calls textIsNull, while
				// " ab" calls textNotNull with the untrimmed " ab".
				if (s.toString().trim().length() == 0) {
					knowledgeShowListener.textIsNull();
				} else {
					knowledgeShowListener.textNotNull(s.toString());
				}
			}
		});
	}

	private static Button button(Context context, String text) {
		Button b = new Button(context);
		b.setText(text);
		b.setAllCaps(false);
		return b;
	}

	/**
	 * Binds the bar to a thread: the "+" panel's buttons follow the thread's kind, question,
	 * states and roles, the faces and the voice recording send into the same thread.
	 */
	public void setInfo(IMThreadData.Type type, ArrayList<SIXmppMessage> msgs, boolean isFirstShowMoreBtn, ImInputBean bean,
			String states, String hangUpStatus, String applyStaffId, boolean isSupport) {
		this.mType = type;
		// The group id from the bean becomes the thread id used by every send, by the face panel
		// and by the recorder.
		this.mOnconId = bean.getGroup_id();
		this.questionId = bean.getQuestion_id();
		this.isSupport = isSupport;
		// The states are written into the bean before moreBtnBar reads the bean on the next line.
		bean.setStates(states);
		moreBtnBar.setThread(type, isFirstShowMoreBtn, bean, hangUpStatus, applyStaffId, isSupport);
		faceBar.setQuestionId(questionId);
		faceBar.setThread(type, mOnconId, msgs, mEditText);
		// Each setInfo call builds a new record listener and replaces the previous one. The
		// recorder gets the same thread id, kind and question id as text sends.
		IMRecordOnTouchListener recordListener = new IMRecordOnTouchListener(getContext(), this, mOnconId, type,
				bean.getRole_type());
		recordListener.questionId = questionId;
		recordButton.setOnTouchListener(recordListener);
	}

	private void sendText() {
		String text = getText();
		// Whitespace-only input is dropped without clearing the field, and so is any send before
		// setInfo.
		if (text.trim().length() == 0 || mOnconId == null) {
			return;
		}
		SIXmppMessage msg;
		// Three ways to send: P2P threads use the one-to-one chat manager, a group thread with
		// question id "-999" sends plain text, and every other group thread sends a question text
		// message tied to questionId.
		if (mType == IMThreadData.Type.P2P) {
			msg = ImCore.getInstance().getChatManager().createChat(mOnconId).sendTextMessage(text, SIXmppThreadInfo.Type.P2P);
		} else if ("-999".equals(questionId)) {
			msg = ImCore.getInstance().getGroupChatManager().createChat(mOnconId).sendTextMessage(text, SIXmppThreadInfo.Type.GROUP);
		} else {
			msg = ImCore.getInstance().getGroupChatManager().createChat(mOnconId)
					.sendQuestionTextMessage(questionId, "1", text, SIXmppThreadInfo.Type.GROUP);
		}
		// The field is cleared even when the send returns null, so typed text is not kept for a
		// retry.
		setText("");
		if (msg != null) {
			if (isSupport) {
				((IMSupportGroupMessageListActivity) getContext()).sendMsg(msg);
			} else {
				((IMGroupMessageListActivity) getContext()).sendMsg(msg);
			}
		}
		// Runs after every send that passed the check at the top, including one whose message came
		// back null.
		if (afterSendMessageListener != null) {
			afterSendMessageListener.afterAction();
		}
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	public void showKeyboard() {
		// Both panels are closed first, so the keyboard never opens with a panel still showing
		// below the row. SHOW_IMPLICIT only asks for the keyboard and does not force it.
		faceBar.setVisibility(GONE);
		moreBtnBar.setVisibility(GONE);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Closes an open face or "+" panel; true when one was open. */
	public boolean isMoreShow() {
		// Visibility is read before both panels are hidden. Swapping these steps would make the
		// method always return false.
		boolean shown = faceBar.getVisibility() == VISIBLE || moreBtnBar.getVisibility() == VISIBLE;
		faceBar.setVisibility(GONE);
		moreBtnBar.setVisibility(GONE);
		return shown;
	}

	public void setImInputClickCallBack(ImInputClickCallBack callBack) {
		moreBtnBar.setImInputClickCallBack(callBack);
	}

	public void setFaceGroupLister(GridViewFaceAdapter.FaceGroupLister lister) {
		faceBar.setFaceGroupLister(lister);
	}

	public void setKnowledgeShowListener(KnowledgeShowListener listener) {
		this.knowledgeShowListener = listener;
	}

	public void setAfterSendMessageListener(AfterSendMessageListener listener) {
		this.afterSendMessageListener = listener;
	}

	/** The hold-to-talk button while the finger is down. */
	public void setTextWhenEnd() {
		recordButton.setText("松开 结束");
	}

	/** The hold-to-talk button at rest. */
	public void setTextWhenUp() {
		recordButton.setText("按住 说话");
	}

	/** The hold-to-talk button while releasing would cancel. */
	public void setTextWhenCancel() {
		recordButton.setText("松开手指，取消发送");
	}
}
