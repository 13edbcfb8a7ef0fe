/*
 * Persists messages, conversations, groups, peer settings, room list types and drafts of the
 * signed-in IM user in one SQLite file per user. A singleton holds the open SQLiteDatabase; init
 * switches files, and db() opens the current account's file lazily, returning null when no user is
 * known, which callers turn into an empty result or a no-op. Messages, groups and peer settings
 * are stored as Gson JSON and rebuilt from that column alone; the other columns serve filtering
 * and sorting. A single message is changed by reading it, mutating it and writing it back whole.
 */
package com.ralreno.imsdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.SendStatus;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.api.SIXmppP2PInfo;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The IM message store: one SQLite database per IM user ("im_" + user) holding the messages of
 * every conversation, the conversations themselves, groups, per-peer settings, the app's list
 * types of rooms and input drafts. A message, a group and a peer setting are kept whole as JSON
 * beside the columns that are searched. A received message counts as unread while its
 * newmsgflag is "1".
 */
public class IMDataDB {
	/**
	 * Handed on to SIXmppMessage.FILE_TEMP_DIC each time init opens a database, so it must be set
	 * before init for messages to see it.
	 */
	public static String FILE_TEMP_DIC = "";

	private static IMDataDB instance;
	private final Gson gson = new Gson();
	/**
	 * Null until init runs or db() opens a file lazily, and null again after close.
	 */
	private SQLiteDatabase db;

	public static synchronized IMDataDB getInstance() {
		if (instance == null) {
			instance = new IMDataDB();
		}
		return instance;
	}

	private IMDataDB() {
	}

	/** Opens user's database; the one already open stays open (methods that use db() hold this lock). */
	public synchronized void init(Context context, String user) {
		// Asking for the user whose file is already open does nothing, so init may be called
		// repeatedly without reopening.
		if (db != null && db.getPath().equals(context.getApplicationContext().getDatabasePath("im_" + user).getPath())) return;
		// The previous user's database is closed before another is opened, so at most one file is
		// held at a time.
		close();
		SIXmppMessage.FILE_TEMP_DIC = FILE_TEMP_DIC;
		// Version 1 with no upgrade steps: onCreate runs only when a file is first created, so
		// changing a CREATE statement affects only databases created afterwards.
		db = new SQLiteOpenHelper(context.getApplicationContext(), "im_" + user, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				// A message is keyed by conversation and packet id, so saving the same id in the
				// same thread replaces the row; sourcetype, status and contenttype hold enum
				// ordinals, so reordering those enum constants would change the meaning of rows
				// already stored.
				d.execSQL("CREATE TABLE oncon_im_message (thread TEXT, packetid TEXT, bizid TEXT, time INTEGER,"
						+ " sourcetype INTEGER, status INTEGER, contenttype INTEGER, newmsgflag TEXT, json TEXT,"
						+ " PRIMARY KEY (thread, packetid))");
				// One row per peer and question: the same onconid appears once per bizid, with ''
				// for messages outside any question.
				d.execSQL("CREATE TABLE oncon_im_thread (onconid TEXT, bizid TEXT, nickname TEXT, threadtype INTEGER,"
						+ " state TEXT, time INTEGER, PRIMARY KEY (onconid, bizid))");
				d.execSQL("CREATE TABLE oncon_im_group (id TEXT PRIMARY KEY, bizid TEXT, json TEXT)");
				d.execSQL("CREATE TABLE oncon_im_p2p (onconid TEXT PRIMARY KEY, json TEXT)");
				// Neither of these tables has a key; drafts are kept unique by deleting before
				// insert, while message_type rows may repeat.
				d.execSQL("CREATE TABLE message_type (group_id TEXT, question_id TEXT, list_type TEXT)");
				d.execSQL("CREATE TABLE message_draft (group_id TEXT, question_id TEXT, staff_id TEXT, draft TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** The open database; before the IM login it opens the logged-in account's own. */
	private synchronized SQLiteDatabase db() {
		// Before the IM login no file is open; the account's IM username picks the file, and with
		// no username or no application instance the result stays null.
		if (db == null) {
			String user = AccountData.getInstance().getIMUsername();
			if (!TextUtils.isEmpty(user) && MyApplication.getInstance() != null) {
				init(MyApplication.getInstance(), user);
			}
		}
		return db;
	}

	/**
	 * Null becomes '' so bound arguments are never null and a missing bizid is both stored and
	 * matched as '', the value for "no question".
	 */
	private static String nn(String s) {
		return s == null ? "" : s;
	}

	private static String bizidOf(SIXmppMessage msg) {
		// A message's question is read from the bizid entry of its yiwen map; a message without
		// one is filed under ''.
		return nn(msg.getYiwenMap().get("bizid"));
	}

	// ---------------------------------------------------------------- messages

	private synchronized void saveMessage(String thread, SIXmppMessage msg, String bizid) {
		// With no open database the save is silently skipped; nothing is thrown.
		SQLiteDatabase d = db();
		if (d == null || msg == null) return;
		ContentValues v = new ContentValues();
		v.put("thread", thread);
		v.put("packetid", msg.getId());
		v.put("bizid", nn(bizid));
		v.put("time", msg.getTime());
		v.put("sourcetype", msg.getSourceType().ordinal());
		v.put("status", msg.getStatus().ordinal());
		v.put("contenttype", msg.getContentType().ordinal());
		v.put("newmsgflag", nn(msg.getNewMsgFlag()));
		// The whole message goes into json; the other columns copy some of its fields only for
		// WHERE and ORDER BY, so they stay in step only if the message is saved again after each
		// change.
		v.put("json", gson.toJson(msg));
		// CONFLICT_REPLACE makes this both insert and update: a second save with the same thread
		// and packetid overwrites the earlier row in full.
		d.insertWithOnConflict("oncon_im_message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * where and order are raw SQL text and args are bound; each row is rebuilt from json, and an
	 * absent database gives an empty list.
	 */
	private synchronized ArrayList<SIXmppMessage> queryMessages(String where, String[] args, String order, String limit) {
		ArrayList<SIXmppMessage> list = new ArrayList<SIXmppMessage>();
		SQLiteDatabase d = db();
		if (d == null) return list;
		Cursor c = d.query("oncon_im_message", new String[] { "json" }, where, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				list.add(gson.fromJson(c.getString(0), SIXmppMessage.class));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private SIXmppMessage first(ArrayList<SIXmppMessage> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Reads the first column of the first row as an int, or gives 0 when the database is absent or
	 * the query returns no row.
	 */
	private synchronized int count(String sql, String[] args) {
		SQLiteDatabase d = db();
		if (d == null) return 0;
		Cursor c = d.rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void insertMessage(String thread, String nickname, SIXmppMessage msg, SIXmppThreadInfo.Type type) {
		// The message is saved first, then its conversation row is created or updated with the
		// message time so the conversation list sorts by latest message; state is passed as null
		// so a stored state is kept.
		saveMessage(thread, msg, bizidOf(msg));
		upsertThread(thread, nickname, type, null, bizidOf(msg), msg.getTime());
	}

	public void updateMessage(String thread, SIXmppMessage msg) {
		saveMessage(thread, msg, bizidOf(msg));
	}

	public void updateMessage(String thread, SIXmppMessage msg, String bizid) {
		saveMessage(thread, msg, bizid);
	}

	public SIXmppMessage queryMessageOfThreadById(String thread, String id) {
		return first(queryMessages("thread=? AND packetid=?", new String[] { nn(thread), nn(id) }, null, null));
	}

	/** The oldest stored message of a conversation. */
	public SIXmppMessage getFirstMsgById(String thread) {
		return first(queryMessages("thread=?", new String[] { nn(thread) }, "time ASC", "1"));
	}

	public SIXmppMessage getFirstMsgById(String thread, String bizid) {
		// A null bizid becomes '' here, so this picks among messages with no question, unlike
		// getMsgByLimit where null means every message.
		return first(queryMessages("thread=? AND bizid=?", new String[] { nn(thread), nn(bizid) }, "time ASC", "1"));
	}

	public SIXmppMessage getLatestMsgById(String thread) {
		return first(queryMessages("thread=?", new String[] { nn(thread) }, "time DESC", "1"));
	}

	public SIXmppMessage getLatestMsgById(String thread, String bizid) {
		return first(queryMessages("thread=? AND bizid=?", new String[] { nn(thread), nn(bizid) }, "time DESC", "1"));
	}

	/** One page of a conversation in time order; order is "asc" or "desc". */
	public ArrayList<SIXmppMessage> getMsgByLimit(String thread, int first, int max, String order, String bizid) {
		// Any order other than "asc", in any case, sorts newest first.
		String dir = "asc".equalsIgnoreCase(order) ? "ASC" : "DESC";
		// SQLite's "offset,count" form: first 20 and max 10 give the 21st to 30th rows in the
		// chosen order; a negative first is treated as 0.
		String limit = Math.max(first, 0) + "," + max;
		if (bizid == null) {
			return queryMessages("thread=?", new String[] { nn(thread) }, "time " + dir, limit);
		}
		return queryMessages("thread=? AND bizid=?", new String[] { nn(thread), bizid }, "time " + dir, limit);
	}

	public ArrayList<SIXmppMessage> queryAllNewMsgByQuestionId(String thread, String bizid, int max) {
		// Still-unread messages of one question, oldest first; a max of 0 or less returns them
		// all.
		return queryMessages("thread=? AND bizid=? AND newmsgflag='1'", new String[] { nn(thread), nn(bizid) },
				"time ASC", max > 0 ? String.valueOf(max) : null);
	}

	public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String thread, String bizid) {
		// The image type is matched by the ordinal stored at save time; with a null bizid the
		// images of every question are returned.
		String where = "thread=? AND contenttype=?" + (bizid == null ? "" : " AND bizid=?");
		String type = String.valueOf(SIXmppMessage.ContentType.TYPE_IMAGE.ordinal());
		return queryMessages(where, bizid == null ? new String[] { nn(thread), type } : new String[] { nn(thread), type, bizid },
				"time ASC", null);
	}

	/** Number of messages of a conversation; with a bizid only that question's, else all. */
	public int getMsgCount(String thread, String bizid) {
		if (bizid == null) {
			return count("SELECT COUNT(*) FROM oncon_im_message WHERE thread=?", new String[] { nn(thread) });
		}
		return count("SELECT COUNT(*) FROM oncon_im_message WHERE thread=? AND bizid=?", new String[] { nn(thread), bizid });
	}

	/** Number of messages of a conversation that belong to some question. */
	public int getQuestionMsgCount(String thread) {
		// Relies on saveMessage storing '' rather than NULL for messages without a question, so
		// only messages with a non-empty bizid are counted.
		return count("SELECT COUNT(*) FROM oncon_im_message WHERE thread=? AND bizid<>''", new String[] { nn(thread) });
	}

	public synchronized void deleteMessageById(String thread, String id) {
		SQLiteDatabase d = db();
		if (d == null) return;
		d.delete("oncon_im_message", "thread=? AND packetid=?", new String[] { nn(thread), nn(id) });
	}

	/** Deletes a conversation's messages (all of them, or one question's) and its thread rows. */
	public synchronized void deleteAllMessageByUsername(String thread, String bizid) {
		SQLiteDatabase d = db();
		if (d == null) return;
		// A null bizid clears the whole peer, its messages and its conversation rows for every
		// question; otherwise only that question's messages and row go.
		if (bizid == null) {
			d.delete("oncon_im_message", "thread=?", new String[] { nn(thread) });
			d.delete("oncon_im_thread", "onconid=?", new String[] { nn(thread) });
		} else {
			d.delete("oncon_im_message", "thread=? AND bizid=?", new String[] { nn(thread), bizid });
			d.delete("oncon_im_thread", "onconid=? AND bizid=?", new String[] { nn(thread), bizid });
		}
	}

	public synchronized void deleteAllMessage() {
		SQLiteDatabase d = db();
		if (d == null) return;
		d.delete("oncon_im_message", null, null);
		d.delete("oncon_im_thread", null, null);
	}

	public synchronized void deleteAllThreads() {
		SQLiteDatabase d = db();
		if (d == null) return;
		d.delete("oncon_im_thread", null, null);
	}

	/**
	 * Read, change and write all happen while this instance's lock is held, so no other
	 * synchronized method of the store writes the same message in between; a message that is not
	 * found is not created.
	 */
	private synchronized void changeMessage(String thread, String id, MessageChange change) {
		SIXmppMessage msg = queryMessageOfThreadById(thread, id);
		if (msg != null) {
			change.apply(msg);
			// Saving rewrites every filter column from the changed object, so the status and time
			// columns follow the change.
			saveMessage(thread, msg, bizidOf(msg));
		}
	}

	private interface MessageChange {
		void apply(SIXmppMessage msg);
	}

	public void updateMessageStatus(String thread, String id, final SendStatus status) {
		changeMessage(thread, id, new MessageChange() {
			public void apply(SIXmppMessage msg) {
				msg.setStatus(status);
			}
		});
	}

	public void updateMessageStatusSended(String thread, String id) {
		updateMessageStatus(thread, id, SendStatus.STATUS_SENT);
	}

	public void updateMessageStatusArrived(String thread, String id) {
		updateMessageStatus(thread, id, SendStatus.STATUS_ARRIVED);
	}

	public void updateMessageStatusReaded(String thread, String id) {
		updateMessageStatus(thread, id, SendStatus.STATUS_READED);
	}

	public void updateMessageSendTime(String thread, String id, final long time) {
		changeMessage(thread, id, new MessageChange() {
			public void apply(SIXmppMessage msg) {
				msg.setTime(time);
			}
		});
	}

	public void updateMessageReadids(String thread, String id, final String readIds) {
		changeMessage(thread, id, new MessageChange() {
			public void apply(SIXmppMessage msg) {
				msg.read_ids = readIds;
			}
		});
	}

	public void updateMessageThumbnailPath(String thread, String id, final String path) {
		changeMessage(thread, id, new MessageChange() {
			public void apply(SIXmppMessage msg) {
				msg.setThumbnailPath(path);
			}
		});
	}

	/** Messages still being sent when the app stopped can no longer go out: mark them failed. */
	public void clearSendingMsg() {
		// Selects by the status column, that is, the STATUS_DRAFT ordinal stored at save time.
		for (SIXmppMessage msg : queryMessages("status=?", new String[] { String.valueOf(SendStatus.STATUS_DRAFT.ordinal()) }, null, null)) {
			// Only the JSON is read back, so the conversation each message belongs to is looked up
			// again by packet id before saving.
			String thread = threadOf(msg.getId());
			msg.setStatus(SendStatus.STATUS_ERROR);
			saveMessage(thread, msg, bizidOf(msg));
		}
	}

	private synchronized String threadOf(String id) {
		SQLiteDatabase d = db();
		// If the same packet id is stored in more than one conversation, the row SQLite returns
		// first decides the thread.
		Cursor c = d.query("oncon_im_message", new String[] { "thread" }, "packetid=?", new String[] { id }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Digits are read as epoch milliseconds, so "12345" gives 12345; otherwise the "yyyy-MM-dd
	 * HH:mm:ss" form is read in the default time zone. Anything else gives Long.MAX_VALUE, which
	 * makes a "time<=?" filter match every message.
	 */
	private static long parseTime(String optime) {
		try {
			return Long.parseLong(optime);
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(optime).getTime();
			} catch (Exception e2) {
				return Long.MAX_VALUE;
			}
		}
	}

	/**
	 * The user has seen, on another device, the messages from user up to optime: they are no
	 * longer unread. Returns the messages changed.
	 */
	public ArrayList<SIXmppMessage> updateRecvMsgView(String user, String optime) {
		// Only received messages still flagged unread in the peer's conversation are touched, up
		// to the parsed time.
		ArrayList<SIXmppMessage> list = queryMessages("thread=? AND sourcetype=? AND newmsgflag='1' AND time<=?",
				new String[] { nn(user), String.valueOf(SourceType.RECEIVE_MESSAGE.ordinal()), String.valueOf(parseTime(optime)) },
				"time ASC", null);
		for (SIXmppMessage msg : list) {
			// Setting the flag to "0" and saving removes these from the unread counts, which all
			// filter on newmsgflag='1'.
			msg.setNewMsgFlag("0");
			saveMessage(user, msg, bizidOf(msg));
		}
		return list;
	}

	/** operator has read the messages sent to them up to optime. Returns the messages changed. */
	public ArrayList<SIXmppMessage> updateSendMsgReaded(String operator, String optime) {
		// Messages already STATUS_READED are left out, so the returned list holds only those whose
		// status actually changes.
		ArrayList<SIXmppMessage> list = queryMessages("thread=? AND sourcetype=? AND status<>? AND time<=?",
				new String[] { nn(operator), String.valueOf(SourceType.SEND_MESSAGE.ordinal()),
						String.valueOf(SendStatus.STATUS_READED.ordinal()), String.valueOf(parseTime(optime)) },
				"time ASC", null);
		for (SIXmppMessage msg : list) {
			msg.setStatus(SendStatus.STATUS_READED);
			saveMessage(operator, msg, bizidOf(msg));
		}
		return list;
	}

	public int qryNewMsgCount(String thread) {
		return qryMessageCount(thread);
	}

	/** Unread received messages of a conversation. */
	public int qryMessageCount(String thread) {
		// The flag alone decides: any message saved with newmsgflag "1" is counted, whatever its
		// sourcetype.
		return count("SELECT COUNT(*) FROM oncon_im_message WHERE thread=? AND newmsgflag='1'", new String[] { nn(thread) });
	}

	/** Marks every message of a conversation read. */
	public synchronized void deleteMessageCount(String thread) {
		SQLiteDatabase d = db();
		if (d == null) return;
		// Unlike updateRecvMsgView there is no time bound and no sourcetype filter; afterwards
		// qryMessageCount for this thread is 0.
		for (SIXmppMessage msg : queryMessages("thread=? AND newmsgflag='1'", new String[] { nn(thread) }, null, null)) {
			msg.setNewMsgFlag("0");
			saveMessage(thread, msg, bizidOf(msg));
		}
	}

	// ---------------------------------------------------------------- threads

	private synchronized void upsertThread(String id, String nickname, SIXmppThreadInfo.Type type, String state, String bizid, long time) {
		// Keyed by id and bizid, each turned to '' when null. Only arguments that carry a value
		// are written: an empty nickname, a null type or state and a time of 0 or less leave those
		// stored fields as they are.
		SQLiteDatabase d = db();
		if (d == null) return;
		String[] key = { nn(id), nn(bizid) };
		ContentValues v = new ContentValues();
		if (!TextUtils.isEmpty(nickname)) v.put("nickname", nickname);
		if (type != null) v.put("threadtype", type.ordinal());
		if (state != null) v.put("state", state);
		if (time > 0) v.put("time", time);
		// The update is tried first and, when it changes a row, the insert is skipped; when
		// nothing was given to set, the update is skipped and the insert below can only add a
		// missing row.
		if (v.size() > 0 && d.update("oncon_im_thread", v, "onconid=? AND bizid=?", key) > 0) return;
		v.put("onconid", key[0]);
		v.put("bizid", key[1]);
		// A new row gets defaults: the id as nickname, P2P and the current time. Example:
		// updateThread("a", null, null, "1", "q") with no row inserts onconid a, bizid q, nickname
		// a, P2P, state 1 and now.
		if (!v.containsKey("nickname")) v.put("nickname", key[0]);
		if (!v.containsKey("threadtype")) v.put("threadtype", SIXmppThreadInfo.Type.P2P.ordinal());
		if (!v.containsKey("time")) v.put("time", System.currentTimeMillis());
		// CONFLICT_IGNORE leaves an existing row untouched, the case where no field was given
		// above.
		d.insertWithOnConflict("oncon_im_thread", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void updateThread(String id, String nickname, SIXmppThreadInfo.Type type, String state, String bizid) {
		// Time 0 keeps the sort time of an existing row and sets now on a new one.
		upsertThread(id, nickname, type, state, bizid, 0);
	}

	public synchronized String queryThreadState(String id, String bizid) {
		SQLiteDatabase d = db();
		if (d == null) return null;
		Cursor c = d.query("oncon_im_thread", new String[] { "state" }, "onconid=? AND bizid=?",
				new String[] { nn(id), nn(bizid) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** A question's conversation takes no more input once it is closed (state "1"). */
	public boolean queryThreadStateCanChat(String id, String bizid) {
		// A missing row or a null state counts as open; only the exact string "1" blocks input.
		return !"1".equals(queryThreadState(id, bizid));
	}

	public boolean queryThreadIsExist(String id, String bizid) {
		return count("SELECT COUNT(*) FROM oncon_im_thread WHERE onconid=? AND bizid=?", new String[] { nn(id), nn(bizid) }) > 0;
	}

	/** Conversations, the most recent first; max -1 means all. */
	public synchronized ArrayList<SIXmppThreadInfo> queryThreads(int first, int max) {
		ArrayList<SIXmppThreadInfo> list = new ArrayList<SIXmppThreadInfo>();
		SQLiteDatabase d = db();
		if (d == null) return list;
		Cursor c = d.query("oncon_im_thread", new String[] { "onconid", "bizid", "nickname", "threadtype", "state" },
				null, null, null, null, "time DESC", max < 0 ? null : first + "," + max);
		try {
			while (c.moveToNext()) {
				SIXmppThreadInfo t = new SIXmppThreadInfo();
				t.setUsername(c.getString(0));
				t.setQuestionId(c.getString(1));
				t.setNickname(c.getString(2));
				// threadtype holds the Type ordinal written by upsertThread.
				t.setType(SIXmppThreadInfo.Type.values()[c.getInt(3)]);
				t.setState(c.getString(4));
				list.add(t);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public ArrayList<SIXmppThreadInfo> queryAllThreads() {
		return queryThreads(0, -1);
	}

	// ---------------------------------------------------------------- groups

	public synchronized SIXmppGroupInfo getGroupById(String id) {
		SQLiteDatabase d = db();
		if (d == null) return null;
		Cursor c = d.query("oncon_im_group", new String[] { "json" }, "id=?", new String[] { nn(id) }, null, null, null);
		try {
			return c.moveToFirst() ? gson.fromJson(c.getString(0), SIXmppGroupInfo.class) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void group_insertGroup(SIXmppGroupInfo group) {
		SQLiteDatabase d = db();
		if (d == null || group == null) return;
		ContentValues v = new ContentValues();
		// id is the primary key, so saving a group with the same id replaces the stored one.
		v.put("id", group.getGroupid());
		// The question id is kept in its own column so groupOfQuestion can find the group by
		// bizid.
		v.put("bizid", nn(group.group_question_id));
		v.put("json", gson.toJson(group));
		d.insertWithOnConflict("oncon_im_group", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void group_deleteGroup(String id) {
		SQLiteDatabase d = db();
		if (d == null) return;
		d.delete("oncon_im_group", "id=?", new String[] { nn(id) });
	}

	public void group_kickMember(String id, String member) {
		// The whole JSON is read, changed and written back; a group that is not stored is not
		// created.
		SIXmppGroupInfo group = getGroupById(id);
		if (group != null) {
			group.removeMember(member);
			group_insertGroup(group);
		}
	}

	public void group_setNickname(String id, String name) {
		SIXmppGroupInfo group = getGroupById(id);
		if (group != null) {
			group.setName(name);
			group_insertGroup(group);
		}
	}

	public synchronized ArrayList<SIXmppGroupInfo> group_queryAll() {
		ArrayList<SIXmppGroupInfo> list = new ArrayList<SIXmppGroupInfo>();
		SQLiteDatabase d = db();
		if (d == null) return list;
		Cursor c = d.query("oncon_im_group", new String[] { "json" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(gson.fromJson(c.getString(0), SIXmppGroupInfo.class));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Records the question a group room serves, with its chief expert and question number. */
	public void updateGroupInfo(String id, String chiefexpert, String qno, String bizid) {
		SIXmppGroupInfo group = getGroupById(id);
		// Unlike the other group updates, an unknown id creates a new group holding just these
		// fields.
		if (group == null) {
			group = new SIXmppGroupInfo();
			group.setGroupid(id);
		}
		group.group_chiefexpert = chiefexpert;
		group.group_qNo = qno;
		group.group_question_id = bizid;
		group_insertGroup(group);
	}

	private synchronized SIXmppGroupInfo groupOfQuestion(String bizid) {
		SQLiteDatabase d = db();
		if (d == null) return null;
		// If several groups carry the same question id, the first row returned is used; a null
		// bizid matches groups stored with no question.
		Cursor c = d.query("oncon_im_group", new String[] { "json" }, "bizid=?", new String[] { nn(bizid) }, null, null, null);
		try {
			return c.moveToFirst() ? gson.fromJson(c.getString(0), SIXmppGroupInfo.class) : null;
		} finally {
			c.close();
		}
	}

	public String group_queryGroupChiefExpertById(String bizid) {
		SIXmppGroupInfo group = groupOfQuestion(bizid);
		// Gives '' rather than null, whether the group or the field is missing.
		return group == null ? "" : nn(group.group_chiefexpert);
	}

	public String group_queryGroupqNoById(String bizid) {
		SIXmppGroupInfo group = groupOfQuestion(bizid);
		return group == null ? "" : nn(group.group_qNo);
	}

	// ---------------------------------------------------------------- peers

	public synchronized SIXmppP2PInfo p2p_query(String onconid) {
		SQLiteDatabase d = db();
		SIXmppP2PInfo info = null;
		if (d != null) {
			Cursor c = d.query("oncon_im_p2p", new String[] { "json" }, "onconid=?", new String[] { nn(onconid) }, null, null, null);
			try {
				if (c.moveToFirst()) info = gson.fromJson(c.getString(0), SIXmppP2PInfo.class);
			} finally {
				c.close();
			}
		}
		// Never returns null: an unknown peer gets a fresh SIXmppP2PInfo with only its onconid
		// set, which is not stored until p2p_save is called.
		if (info == null) {
			info = new SIXmppP2PInfo();
			info.setOnconid(onconid);
		}
		return info;
	}

	public synchronized void p2p_save(SIXmppP2PInfo info) {
		SQLiteDatabase d = db();
		if (d == null) return;
		ContentValues v = new ContentValues();
		v.put("onconid", info.getOnconid());
		v.put("json", gson.toJson(info));
		// onconid is the key, so saving replaces the peer's earlier settings.
		d.insertWithOnConflict("oncon_im_p2p", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ---------------------------------------------------------------- list types of rooms

	public synchronized void insertMessageType(String groupId, String questionId, String listType) {
		SQLiteDatabase d = db();
		if (d == null) return;
		ContentValues v = new ContentValues();
		v.put("group_id", groupId);
		v.put("question_id", questionId);
		v.put("list_type", listType);
		// No check for an existing row: inserting the same room twice stores two rows.
		d.insert("message_type", null, v);
	}

	public synchronized void deleteMessageType(String groupId) {
		SQLiteDatabase d = db();
		if (d == null) return;
		// Removes every list-type row of the room, for all questions.
		d.delete("message_type", "group_id=?", new String[] { nn(groupId) });
	}

	/** Clears the list types of all rooms, before the server's list is stored again. */
	public synchronized void deleteTable() {
		SQLiteDatabase d = db();
		if (d == null) return;
		d.delete("message_type", null, null);
	}

	/** Unread messages in the rooms of one list type. */
	public int qryListTypeNoReadNUm(String listType) {
		// Rooms are found through message_type; since IN only tests membership, a room listed
		// twice is still counted once. The flag alone decides unread, as in qryMessageCount.
		return count("SELECT COUNT(*) FROM oncon_im_message WHERE newmsgflag='1' AND thread IN"
				+ " (SELECT group_id FROM message_type WHERE list_type=?)", new String[] { nn(listType) });
	}

	// ---------------------------------------------------------------- drafts

	public synchronized void insertMessageDraft(String groupId, String questionId, String staffId, String draft) {
		SQLiteDatabase d = db();
		if (d == null) return;
		// Delete then insert keeps at most one draft per room, question and staff id.
		d.delete("message_draft", "group_id=? AND question_id=? AND staff_id=?", new String[] { nn(groupId), nn(questionId), nn(staffId) });
		ContentValues v = new ContentValues();
		v.put("group_id", nn(groupId));
		v.put("question_id", nn(questionId));
		v.put("staff_id", nn(staffId));
		v.put("draft", draft);
		d.insert("message_draft", null, v);
	}

	public synchronized void updateMessageDraft(String groupId, String questionId, String staffId, String draft) {
		SQLiteDatabase d = db();
		if (d == null) return;
		ContentValues v = new ContentValues();
		v.put("draft", draft);
		// Changes an existing draft only; with no row for the three ids nothing is stored, so
		// insertMessageDraft is the call that creates one.
		d.update("message_draft", v, "group_id=? AND question_id=? AND staff_id=?", new String[] { nn(groupId), nn(questionId), nn(staffId) });
	}

	public synchronized String qryMessageDraft(String groupId, String questionId, String staffId) {
		SQLiteDatabase d = db();
		// Null both when no database is open and when no draft exists.
		if (d == null) return null;
		Cursor c = d.query("message_draft", new String[] { "draft" }, "group_id=? AND question_id=? AND staff_id=?",
				new String[] { nn(groupId), nn(questionId), nn(staffId) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void deleteMessageDraft(String groupId) {
		SQLiteDatabase d = db();
		if (d == null) return;
		// Removes the room's drafts for every question and staff id.
		d.delete("message_draft", "group_id=?", new String[] { nn(groupId) });
	}
}
