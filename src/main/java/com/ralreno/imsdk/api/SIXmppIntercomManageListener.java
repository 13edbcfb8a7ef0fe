package com.ralreno.imsdk.api;

import java.util.List;

/**
 * Callbacks for intercom sessions, each given as a SIXmppThreadInfo.
 */
public interface SIXmppIntercomManageListener {
	public void initIntercom(List<SIXmppThreadInfo> threads);
	public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message);
	/**
	 * The parameter is a thread, despite its name.
	 */
	public void updIntercomMems(SIXmppThreadInfo message);
	public void destoryIntercom(SIXmppThreadInfo thread);
}
