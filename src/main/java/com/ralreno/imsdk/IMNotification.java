/*
 * Keeps the IM's status-bar notices and a per-conversation unread tally in one process-wide
 * instance. Chat messages and question hand-offs share one notice id, while system and app notices
 * each have their own, so a new chat notice replaces the previous one rather than stacking. The
 * tally map is guarded by the instance lock. Removing a conversation drops its keys, clears its
 * stored count through IMDataDB and withdraws the shared chat notice.
 */
package com.ralreno.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.utils.IMUtil;

import java.util.HashMap;

/**
 * Status-bar notices of the IM: one notice for new chat messages (with the unread count per
 * conversation), one for system notices and one for app notices. Opening a conversation removes
 * its count and marks its stored messages read.
 */
public class IMNotification {
	private static final String CHANNEL_ID = "im";
	private static final int ID_MESSAGE = 1;
	private static final int ID_SYSTEM = 2;
	private static final int ID_APP = 3;
	private static IMNotification instance;

	/** Unread count per conversation id + "_" + question id. */
	private final HashMap<String, Integer> newMsgCounts = new HashMap<String, Integer>();

	public static synchronized IMNotification getInstance() {
		if (instance == null) {
			instance = new IMNotification();
		}
		return instance;
	}

	/**
	 * Created lazily by getInstance, so the channel exists before any show call needs it on
	 * Android 8 and later.
	 */
	private IMNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	private static Context context() {
		return MyApplication.getInstance();
	}

	private static NotificationManager manager() {
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void show(int id, String title, String text) {
		Context ctx = context();
		// Tapping a notice opens the app's launcher activity; if the package has none, an empty
		// intent is used instead.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (intent == null) {
			intent = new Intent();
		}
		// The notice id doubles as the request code, so each of the three kinds keeps its own
		// pending intent; immutability is required for pending intents on Android 12 and later.
		PendingIntent pi = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(ctx, CHANNEL_ID) : new Notification.Builder(ctx);
		b.setSmallIcon(ctx.getApplicationInfo().icon).setContentTitle(title).setContentText(text)
				.setContentIntent(pi).setAutoCancel(true);
		manager().notify(id, b.build());
	}

	private static String key(String id, String qid) {
		return id + "_" + qid;
	}

	/**
	 * Bumps the tally for this conversation and question, then reposts the chat notice titled by
	 * the nickname, or by the sender when the nickname is null or empty. For example, two calls
	 * for id "7" and qid "3" leave key "7_3" at 2.
	 */
	public synchronized void addNewMessageNotifaction(String id, String qid, SIXmppMessage msg, boolean isGroup) {
		String k = key(id, qid);
		Integer n = newMsgCounts.get(k);
		newMsgCounts.put(k, n == null ? 1 : n + 1);
		String title = msg.getNickname() == null || msg.getNickname().length() == 0 ? msg.getFrom() : msg.getNickname();
		show(ID_MESSAGE, title, IMUtil.getMsgText(msg));
	}

	public synchronized void updNewMsgCount(String id, String qid, int count) {
		newMsgCounts.put(key(id, qid), count);
	}

	public synchronized int getNewMessageNoticationCount(String id) {
		int total = 0;
		// Sums every key that begins with id plus the underscore, so id "7" counts "7_3" and
		// "7_null" but not "70_3".
		for (String k : newMsgCounts.keySet()) {
			if (k.startsWith(id + "_")) {
				total += newMsgCounts.get(k);
			}
		}
		return total;
	}

	public synchronized void removeNewMessageNotication(String id, String qid) {
		newMsgCounts.remove(key(id, qid));
		IMDataDB.getInstance().deleteMessageCount(id);
		// Cancels the single shared chat notice, which also covers other conversations.
		manager().cancel(ID_MESSAGE);
	}

	public synchronized void removeNewMessageNotication(String id) {
		newMsgCounts.keySet().removeIf(k -> k.startsWith(id + "_"));
		IMDataDB.getInstance().deleteMessageCount(id);
		manager().cancel(ID_MESSAGE);
	}

	public void addSystemNotification(String text) {
		show(ID_SYSTEM, context().getApplicationInfo().loadLabel(context().getPackageManager()).toString(), text);
	}

	public void addAppNotiNotivication(String text, String voice) {
		show(ID_APP, context().getApplicationInfo().loadLabel(context().getPackageManager()).toString(), text);
	}

	/** A question was handed to the user (a "bang"): tell them at once. */
	public void showNotificationGetBang(SIXmppMessage msg, String questionType, String subtype) {
		show(ID_MESSAGE, context().getApplicationInfo().loadLabel(context().getPackageManager()).toString(), IMUtil.getMsgText(msg));
	}

	public void cancelNotification() {
		manager().cancel(ID_MESSAGE);
	}

	public synchronized void clear() {
		newMsgCounts.clear();
		manager().cancelAll();
	}
}
