/*
 * Single-method callback taking a thread id and a message.
 */
package com.ralreno.imsdk.api;

public interface SIXmppReadMessageListener {
	public void readMessage(final String threadId, SIXmppMessage msg);
}
