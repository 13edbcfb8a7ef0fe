/*
 * Pairs a username with a status. The no-argument constructor gives an empty name and OFFLINE; the
 * other constructor stores whatever it is given, null included.
 */
package com.ralreno.imsdk.api;

public class SIXmppPresence {
	public static enum Status { ONLINE, OFFLINE,AWAY };
	
	private String mUsername;
	private Status mStatus;
	
	public SIXmppPresence() {
		mUsername = "";
		mStatus = Status.OFFLINE;
	}
	
	public SIXmppPresence(String username, Status status) {
		mUsername = username;
		mStatus = status;
	}
	
	public void setUsername(String username) {
		mUsername = username;
	}
	
	public String getUsername() {
		return mUsername;
	}
	
	public void setStatus(Status status) {
		mStatus = status;
	}
	
	public Status getStatus() {
		return mStatus;
	}
}
