/*
 * Holds one shared map from JID string to presence status, created lazily by a synchronized
 * accessor, and tells registered roster listeners about status writes. Unknown JIDs read as
 * offline.
 */
package com.ralreno.imsdk.data;

import com.ralreno.imsdk.api.SIXmppPresence;
import com.ralreno.imsdk.api.SIXmppRosterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RosterData {
	private static RosterData instance;
	private HashMap<String, SIXmppPresence.Status> mDatas = null;
	/**
	 * Listeners are notified in the order they were added. The same listener may be added twice,
	 * and removal drops only one copy.
	 */
	private ArrayList<SIXmppRosterListener> mRosterListeners = new ArrayList<SIXmppRosterListener>();

	public static synchronized RosterData getInstance() {
		if (instance == null) {
			instance = new RosterData();
		}
		return instance;
	}

	private RosterData() {
		mDatas = new HashMap<String, SIXmppPresence.Status>();
	}

	public Iterator<Map.Entry<String, SIXmppPresence.Status>> getDatasIterator() {
		return mDatas.entrySet().iterator();
	}

	private SIXmppPresence.Status getSingleStatus(String jid) {
		if (mDatas.containsKey(jid)) {
			return mDatas.get(jid);
		} else {
			return SIXmppPresence.Status.OFFLINE;
		}
	}

	/**
	 * Splits on semicolons and returns ONLINE if any single JID is ONLINE. For example, "a;b" with
	 * only b ONLINE gives ONLINE.
	 */
	public SIXmppPresence.Status getStatus(String jids) {
		if (jids == null) {
			return SIXmppPresence.Status.OFFLINE;
		}
		for (String jid : jids.split(";")) {
			if (SIXmppPresence.Status.ONLINE == getSingleStatus(jid)) {
				return SIXmppPresence.Status.ONLINE;
			}
		}

		return SIXmppPresence.Status.OFFLINE;
	}

	public void setStatus(String jid, SIXmppPresence.Status status) {
		// The map is updated before listeners run, so they read the new value. Listeners are
		// notified even when the status did not change.
		mDatas.put(jid, status);
		for (SIXmppRosterListener listener : mRosterListeners) {
			listener.presenceChanged(new SIXmppPresence(jid, status));
		}

	}

	public void clearAllStatus() {
		for(Map.Entry<String, SIXmppPresence.Status> entry : mDatas.entrySet()){
			if (entry.getValue() != SIXmppPresence.Status.OFFLINE) {
				// Replacing the value of an existing key does not change the map's structure, so
				// this loop can keep iterating.
				mDatas.put(entry.getKey(), SIXmppPresence.Status.OFFLINE);
				for (SIXmppRosterListener listener : mRosterListeners) {
					listener.presenceChanged(new SIXmppPresence(entry.getKey(), SIXmppPresence.Status.OFFLINE));
				}
			}
		}
	}
	
	public void addRosterListener(SIXmppRosterListener listener) {
		mRosterListeners.add(listener);
	}

	public void removeRosterListener(SIXmppRosterListener listener) {
		mRosterListeners.remove(listener);
	}

	public Iterator<SIXmppRosterListener> getRosterListenerIterator() {
		return mRosterListeners.iterator();
	}
}
