package com.ralreno.imsdk.api;

import com.ralreno.imsdk.core.OnconIMCore;

/**
 * One-to-one chat facade that forwards each send to the OnconIMCore singleton with this
 * instance's user as the target.
 */
public class SIXmppChat {
	private String user;

	public SIXmppChat(String user) {
		this.user = user;
	}

	public SIXmppMessage sendTextMessage(String text, SIXmppThreadInfo.Type type) {
		return OnconIMCore.getInstance().sendTextMessage(user, text, type, true);
	}
}
