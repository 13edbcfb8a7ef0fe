/*
 * Hands out SIXmppGroupChat objects, keeping one per group id in a map so that repeated createChat
 * calls for the same id return the same instance. It also forwards listener registration and
 * member queries to OnconIMCore.
 */
package com.ralreno.imsdk.api;

import com.ralreno.imsdk.core.OnconIMCore;

import java.util.HashMap;

public class SIXmppGroupChatManager {
	private HashMap<String, SIXmppGroupChat> mChats = new HashMap<String, SIXmppGroupChat>();
	
	protected SIXmppGroupChatManager() {
		
	}
	
	/**
	 * A null id is accepted and cached like any other, because HashMap allows a null key.
	 */
	public SIXmppGroupChat createChat(String id) {
		if(mChats.containsKey(id)) {
			return mChats.get(id);
		}
		
		SIXmppGroupChat chat = new SIXmppGroupChat(id);
		mChats.put(id, chat);
		return chat;
	}
	
	public void addGroupManagerListener(SIXmppGroupManagerListener listener) {
		OnconIMCore.getInstance().addGroupManagerListener(listener);
	}
	
	public void removeGroupManagerListener(SIXmppGroupManagerListener listener) {
		OnconIMCore.getInstance().removeGroupManagerListener(listener);
	}
	
   public synchronized void chatroom_members_query(String group_id){
	   OnconIMCore.getInstance().chatroom_members_query(group_id);
	}
}
