/*
 * Keeps one SIXmppChat per name, so createChat with a repeated name returns the same cached
 * object; getChats exposes the live map.
 */
package com.ralreno.imsdk.api;

import java.util.HashMap;

public class SIXmppChatManager {
	private HashMap<String, SIXmppChat> mChats;
	
	protected SIXmppChatManager() {
		mChats = new HashMap<String, SIXmppChat>();
	}
	
	public SIXmppChat createChat(String name) {
		if (mChats.containsKey(name))
			return mChats.get(name);
		else {
			SIXmppChat chat = new SIXmppChat(name);
			mChats.put(name, chat);
			return chat;
		}
	}

	public HashMap<String, SIXmppChat> getChats() {
		return mChats;
	}

}
