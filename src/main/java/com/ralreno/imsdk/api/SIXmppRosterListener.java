/*
 * Single-method callback receiving one SIXmppPresence object per change.
 */
package com.ralreno.imsdk.api;

public interface SIXmppRosterListener {
	public void presenceChanged(SIXmppPresence presence);
}
