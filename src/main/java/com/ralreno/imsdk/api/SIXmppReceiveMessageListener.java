/*
 * Callbacks for one received message or a list of messages, each with its thread id.
 */
package com.ralreno.imsdk.api;

import java.util.ArrayList;

public interface SIXmppReceiveMessageListener {
	public void receiveMessage(final String threadId, SIXmppMessage msg);
	public void viewMessage(final String threadId, ArrayList<SIXmppMessage> msgs);
}
