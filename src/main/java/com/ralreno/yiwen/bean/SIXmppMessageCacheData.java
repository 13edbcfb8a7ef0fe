/*
 * Caches a list of SIXmppMessage objects under a key and finds them by sender. Each lookup takes
 * the part of getFrom() before the first @ as the user id, so u1@host/res matches u1. Only the
 * first matching message is ever found or removed.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.imsdk.api.SIXmppMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class SIXmppMessageCacheData implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String cacheKey;
	private ArrayList<SIXmppMessage> connectionsList; // 列表
	
	/**
	 * The list is created up front so addConnectionsList works at once without a null check.
	 */
	public SIXmppMessageCacheData() {
		connectionsList = new ArrayList<SIXmppMessage>();
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public ArrayList<SIXmppMessage> getConnectionsList() {
		return connectionsList;
	}

	public void setConnectionsList(ArrayList<SIXmppMessage> connectionsList) {
		this.connectionsList = connectionsList;
	}
	
	public void addConnectionsList(SIXmppMessage sixmpp) {
		this.connectionsList.add(sixmpp);
	}
	
	/**
	 * Removes only the first message from that sender and then stops; later messages from the same
	 * sender stay in the list.
	 */
	public void removeConnectionsList(String fromuid) {
		for(int i=0; i<connectionsList.size(); i++){
			String uid = connectionsList.get(i).getFrom().split("@")[0];
			if(fromuid.equals(uid)){
				connectionsList.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns the index of the first message from that sender, or -1 if there is none.
	 */
	public int getConnectionsList(String fromuid) {
		int index = -1;
		for(int i=0; i<connectionsList.size(); i++){
			String uid = connectionsList.get(i).getFrom().split("@")[0];
			if(fromuid.equals(uid)){
				index=i;
				break;
			}
		}
		return index;
	}
	
	public boolean isExistsConnectionsList(String fromuid){
		boolean isexists = false;
		for(int i=0; i<connectionsList.size(); i++){
			String uid = connectionsList.get(i).getFrom().split("@")[0];
			if(fromuid.equals(uid)){
				isexists = true;
				break;
			}
		}
		return isexists;
	}
	
	
}
