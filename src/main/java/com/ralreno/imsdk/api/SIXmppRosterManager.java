package com.ralreno.imsdk.api;

import com.ralreno.imsdk.data.RosterData;

import java.util.ArrayList;

/**
 * Roster queries and listener registration here go through the RosterData singleton, so every
 * instance of this manager shares the same state and listeners.
 */
public class SIXmppRosterManager {

    /**
     * 根据对方JID获取状态
     *
     * @param username 对方username
     * @return 用户状态
     */
    public SIXmppPresence getRosterByUsername(String username) {
        // Builds a new presence object on each call, pairing the given username with whatever
        // status RosterData currently reports for it.
        return new SIXmppPresence(username, RosterData.getInstance().getStatus(username));
    }

    /**
     * 获得好友列表
     *
     * @return 联系人列表
     */
    public ArrayList<SIXmppPresence> getRoster() {
        // Always returns null, so callers must check for null before iterating.
        return null;
    }

    /**
     * 获得好友列表
     *
     * @return 联系人列表
     */
    public ArrayList<SIXmppPresence> getRosterByStatus(int status) {
        // Always returns null whatever status is passed.
        return null;
    }

    /**
     * 添加好友
     *
     * @param username 对方username
     */
    public void addRoster(String username) {
    }

    /**
     * 删除好友
     *
     * @param username 对方username
     */
    public void removeRoster(String username) {
    }

    /**
     * 添加好友状态通知栏目监听
     *
     * @param listener 监听处理器
     */
    public void addRosterListener(SIXmppRosterListener listener) {
        RosterData.getInstance().addRosterListener(listener);
    }

    /**
     * Removes the listener from the shared RosterData registry, so it affects every manager
     * instance.
     */
    public void removeRosterListener(SIXmppRosterListener listener) {
        RosterData.getInstance().removeRosterListener(listener);
    }

}
