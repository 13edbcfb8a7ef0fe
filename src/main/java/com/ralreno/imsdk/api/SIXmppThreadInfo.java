package com.ralreno.imsdk.api;

import java.util.ArrayList;

/**
 * One conversation of the message store: the peer or group id, its display name, its kind and the
 * question it belongs to. Intercom groups also carry their member list.
 */
public class SIXmppThreadInfo {
	public enum Type {
		P2P, GROUP, BATCH
	}

	private String username;
	private String nickname;
	private Type type = Type.P2P;
	private String questionId;
	private String state;
	private int intercomCount;
	private ArrayList<String> intercomMembers = new ArrayList<String>();

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public Type getType() { return type; }
	public void setType(Type type) { this.type = type; }
	public String getQuestionId() { return questionId; }
	public void setQuestionId(String questionId) { this.questionId = questionId; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public int getIntercomCount() { return intercomCount; }
	public void setIntercomCount(int intercomCount) { this.intercomCount = intercomCount; }
	public ArrayList<String> getIntercomMembers() { return intercomMembers; }
	public void setIntercomMembers(ArrayList<String> intercomMembers) { this.intercomMembers = intercomMembers; }
}
