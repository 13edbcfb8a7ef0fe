/*
 * Wraps the process-wide OnconIMCore singleton as the app's connection handle: every call forwards
 * to the core, so all instances see the same login state, listeners and conference list.
 * Construction gives the core its context and registers a listener that copies each reported login
 * status into the core. Only the two chat managers belong to the instance itself.
 */
package com.ralreno.imsdk.api;

import android.content.Context;

import com.ralreno.imsdk.core.OnconIMCore;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's handle on the IM connection: a facade over the OnconIMCore singleton. Creating it
 * hands the context to the core and keeps the core's connection status in step with the
 * listeners' reports.
 */
public class SIXmppConnection {
	private SIXmppChatManager mChatManager = new SIXmppChatManager();
	private SIXmppGroupChatManager mGroupChatManager = new SIXmppGroupChatManager();

	public SIXmppConnection(Context context) {
		OnconIMCore.getInstance().setContext(context);
		// Each new instance adds one more such listener to the shared core.
		OnconIMCore.getInstance().addConnectionListener(new SIXmppConnectionListener() {
			@Override
			public void loginStatusChanged(int status) {
				OnconIMCore.getInstance().setmConnectionStatus(status);
			}
		});
	}

	public void login(SIXmppAccout accout) {
		// Hands the account fields straight to the core with no checks here, so a null account
		// fails at once.
		OnconIMCore.getInstance().login(accout.getUsername(), accout.getPassword(), accout.getResouce(), accout.auth,
				accout.getProid(), accout.getGlobal());
	}

	public void logout(boolean isActive) {
		OnconIMCore.getInstance().logout(isActive);
	}

	public void wakeupHeartBeat(SIXmppAccout accout) {
		// Uses only the account's user name, password and resource, unlike login.
		OnconIMCore.getInstance().wakeupHeartBeat(accout.getUsername(), accout.getPassword(), accout.getResouce());
	}

	public int getLoginErrorCode() {
		return OnconIMCore.getInstance().getLoginErrorCode();
	}

	public void addConnectionListener(SIXmppConnectionListener listener) {
		OnconIMCore.getInstance().addConnectionListener(listener);
	}

	public void addReceivedMessageListener(SIXmppReceiveMessageListener listener) {
		OnconIMCore.getInstance().addReceiverMessageListener(listener);
	}

	public void removeReceivedMessageListener(SIXmppReceiveMessageListener listener) {
		OnconIMCore.getInstance().removeReceiverMessageListener(listener);
	}

	public List<SIXmppReceiveMessageListener> getReceiveMessageListener() {
		return OnconIMCore.getInstance().getmReceiveMessageListeners();
	}

	public void addSendMessageListener(SIXmppSendMessageListener listener) {
		OnconIMCore.getInstance().addSendMessageListener(listener);
	}

	public void removeSendMessageListener(SIXmppSendMessageListener listener) {
		OnconIMCore.getInstance().removeSendMessageListener(listener);
	}

	public void addRosterHeadUpdateListener(SIXmppRosterHeadUpdateListener listener) {
		OnconIMCore.getInstance().addRosterHeadUpdateListener(listener);
	}

	public void addVideoConfListener(SIXmppVideoConfListener listener) {
		OnconIMCore.getInstance().addVideoConfListener(listener);
	}

	public void removeVideoConfListener(SIXmppVideoConfListener listener) {
		OnconIMCore.getInstance().removeVideoConfListener(listener);
	}

	public void removeIntercomManageListener(SIXmppIntercomManageListener listener) {
		OnconIMCore.getInstance().removeIntercomManageListener(listener);
	}

	public ArrayList<SIXmppVideoConfInfo> getVideoConfs() {
		// Returns the core's own list object rather than a copy, so changes made through it reach
		// the core.
		return OnconIMCore.getInstance().videoConfInfos;
	}

	public SIXmppChatManager getChatManager() {
		// Each instance builds its own chat managers when it is constructed; they are not taken
		// from the core.
		return mChatManager;
	}

	public SIXmppGroupChatManager getGroupChatManager() {
		return mGroupChatManager;
	}
}
