/*
 * Callbacks for intercom threads: an initial thread list, a new thread with a message, member
 * updates, and removal.
 */
package com.ralreno.imsdk.api;

import java.util.List;

public interface SIXmppIntercomManageListener {
	public void initIntercom(List<SIXmppThreadInfo> threads);
	public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message);
	public void updIntercomMems(SIXmppThreadInfo thread);
	public void destoryIntercom(SIXmppThreadInfo thread);
}
