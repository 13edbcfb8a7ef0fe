package com.ralreno.yiwen.widget.input;

import com.ralreno.imsdk.api.SIXmppMessage;

import java.util.ArrayList;

/**
 * One chat thread as the lists and the chat screens hold it: who, its messages, its kind and
 * the question it belongs to.
 */
public class IMThreadData {

	public enum Type {
		P2P, GROUP, BATCH
	}

	private final String id;
	private String nickName;
	private final ArrayList<SIXmppMessage> msgs;
	private Type type;
	private String state;
	private String mQuestionId;
	private String mQNo;

	public IMThreadData(String id, String nickName, ArrayList<SIXmppMessage> msgs, Type type) {
		this.id = id;
		this.nickName = nickName;
		this.msgs = msgs;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public ArrayList<SIXmppMessage> getMsgs() {
		return msgs;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getmQuestionId() {
		return mQuestionId;
	}

	public void setmQuestionId(String mQuestionId) {
		this.mQuestionId = mQuestionId;
	}

	public void setmQNo(String mQNo) {
		this.mQNo = mQNo;
	}

	/** The time of the newest message, 0 without messages. */
	public long getLastMessageTime() {
		if (msgs == null || msgs.isEmpty()) {
			return 0;
		}
		return msgs.get(msgs.size() - 1).getTime();
	}
}
