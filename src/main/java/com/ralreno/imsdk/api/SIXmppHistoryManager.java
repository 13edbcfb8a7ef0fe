/*
 * Gives the app read, count and delete access to stored messages, conversations, groups and peer
 * settings, with each call delegating to the IMDataDB singleton. Methods without a question id
 * pass null to the store, and the overloads that take one narrow the result to that question.
 * Group and peer flag changes load the record, change it through setAttribute and write it back.
 */
package com.ralreno.imsdk.api;

import android.content.Context;

import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;

import java.util.ArrayList;

/**
 * Read and delete access to the stored conversations for the app. It works on the message store
 * of the logged-in IM user (IMDataDB), whatever account it was built with.
 */
public class SIXmppHistoryManager {

	public SIXmppHistoryManager(Context context, String username, String password) {
	}

	private IMDataDB db() {
		// Looked up on every call rather than held in a field.
		return IMDataDB.getInstance();
	}

	public void addMessage(String thread, String nickname, SIXmppMessage msg, SIXmppThreadInfo.Type type) {
		db().insertMessage(thread, nickname, msg, type);
	}

	public SIXmppMessage getMessageById(String thread, String id) {
		return db().queryMessageOfThreadById(thread, id);
	}

	public ArrayList<SIXmppMessage> getMsgByLimit(String thread, int first, int max, String order) {
		// A null question id is passed for the unfiltered form, and order is handed to the store
		// as given.
		return db().getMsgByLimit(thread, first, max, order, null);
	}

	public ArrayList<SIXmppMessage> getMsgByLimit(String thread, int first, int max, String order, String questionid) {
		return db().getMsgByLimit(thread, first, max, order, questionid);
	}

	public ArrayList<SIXmppMessage> getAllMsgByLimit(String thread, int first, int max, String questionid) {
		// Same as the five-argument getMsgByLimit with order fixed to "asc".
		return db().getMsgByLimit(thread, first, max, "asc", questionid);
	}

	public ArrayList<SIXmppMessage> queryAllNewMsgByQuestionId(String thread, String questionid, int max) {
		return db().queryAllNewMsgByQuestionId(thread, questionid, max);
	}

	public SIXmppMessage getLatestMsgById(String thread) {
		return db().getLatestMsgById(thread);
	}

	public SIXmppMessage getLatestMsgById(String thread, String questionid) {
		return db().getLatestMsgById(thread, questionid);
	}

	public SIXmppMessage getFirstMsgById(String thread, String questionid) {
		return db().getFirstMsgById(thread, questionid);
	}

	public int getMsgCount(String thread) {
		return db().getMsgCount(thread, null);
	}

	public int getAllQuertionMsgCount(String thread, String questionid) {
		return db().getMsgCount(thread, questionid);
	}

	public int getAllQuertionMsgCount(String thread) {
		// Unlike the two-argument form, this counts through the store's question count, not
		// getMsgCount.
		return db().getQuestionMsgCount(thread);
	}

	public int getAllNormalMsgCount(String thread) {
		// Goes through the same call as getMsgCount, so both give the same number.
		return db().getMsgCount(thread, null);
	}

	public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String thread) {
		return db().queryAllImageMsgOfThread(thread, null);
	}

	public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String thread, String questionid) {
		return db().queryAllImageMsgOfThread(thread, questionid);
	}

	public ArrayList<SIXmppThreadInfo> getUsernames(int first, int max) {
		return db().queryThreads(first, max);
	}

	public void deleteAllMessage() {
		db().deleteAllMessage();
	}

	public void deleteAllMessageByUsername(String thread) {
		db().deleteAllMessageByUsername(thread, null);
	}

	public void deleteAllMessageByUsername(String thread, String questionid) {
		db().deleteAllMessageByUsername(thread, questionid);
	}

	/** Drops the conversation list; the messages stay. */
	public void deleteAllThreadsExceptMsgs() {
		db().deleteAllThreads();
	}

	public void deleteMessage(String thread) {
		// Same effect as deleteAllMessageByUsername with no question id.
		db().deleteAllMessageByUsername(thread, null);
	}

	public void deleteMessageById(String thread, String id) {
		db().deleteMessageById(thread, id);
	}

	public void updateMessageThumbnailPath(String thread, String id, String path) {
		db().updateMessageThumbnailPath(thread, id, path);
	}

	public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
		return db().group_queryAll();
	}

	/** The groups the user keeps in the contacts. */
	public ArrayList<SIXmppGroupInfo> getContactGroup() {
		ArrayList<SIXmppGroupInfo> list = new ArrayList<SIXmppGroupInfo>();
		// Reads the whole group table on every call and filters it in memory by the save flag.
		for (SIXmppGroupInfo group : db().group_queryAll()) {
			if (Constants.SAVE_TO_CONTACT.equals(group.getSave())) {
				list.add(group);
			}
		}
		return list;
	}

	public SIXmppGroupInfo getGroupById(String id) {
		return db().getGroupById(id);
	}

	public void insertGroupInfo(SIXmppGroupInfo info) {
		// Also used to write back a changed group, as groupSetMoreAttributes does.
		db().group_insertGroup(info);
	}

	/** Sets one of a group's "save", "push", "tone" or "top" flags. */
	public boolean groupSetMoreAttributes(String groupid, String type, String value) {
		SIXmppGroupInfo group = db().getGroupById(groupid);
		// An unknown group or an unsupported flag name returns false before anything is written.
		if (group == null || !setAttribute(type, value, group, null)) {
			return false;
		}
		db().group_insertGroup(group);
		return true;
	}

	public SIXmppP2PInfo p2p_query(String onconid) {
		return db().p2p_query(onconid);
	}

	/** Sets one of a peer's "push", "tone" or "top" flags. */
	public boolean p2p_setAttributes(String onconid, String type, String value) {
		SIXmppP2PInfo info = db().p2p_query(onconid);
		// The peer record is changed in place and saved only when the flag name is accepted.
		if (!setAttribute(type, value, null, info)) {
			return false;
		}
		db().p2p_save(info);
		return true;
	}

	/**
	 * A non-null group takes precedence over p2p, and "save" is accepted only with a group. So
	 * ("save", "1", null, info) returns false, while ("top", "1", g, null) sets g's top flag and
	 * returns true. Values are stored as given, without checks.
	 */
	private static boolean setAttribute(String type, String value, SIXmppGroupInfo group, SIXmppP2PInfo p2p) {
		if ("save".equals(type) && group != null) {
			group.setSave(value);
		} else if ("push".equals(type)) {
			if (group != null) group.setPush(value); else p2p.setPush(value);
		} else if ("tone".equals(type)) {
			if (group != null) group.setTone(value); else p2p.setTone(value);
		} else if ("top".equals(type)) {
			if (group != null) group.setTop(value); else p2p.setTop(value);
		} else {
			return false;
		}
		return true;
	}
}
