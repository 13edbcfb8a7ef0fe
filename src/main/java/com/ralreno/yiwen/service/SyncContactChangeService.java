/*
 * Keeps a file copy of the device's contacts in sync. A contact change schedules a sync ten
 * seconds later on a dedicated HandlerThread, replacing any sync still pending, and the service
 * also runs one sync when created. Each sync reads contacts through ContactManager and saves the
 * list under a key built from the bound phone number. onDestroy unregisters both observers, drops
 * pending syncs and stops the thread.
 */
package com.ralreno.yiwen.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.FriendData;
import com.ralreno.yiwen.bean.db.ContactManager;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;

import java.util.ArrayList;

/**
 * <p>
 * 文件描述：系统通讯录数据库内容改变服务
 * </p>
 */
public class SyncContactChangeService extends Service {

	private ContactManager contactManager;

	// 系统通讯录
	private ArrayList<FriendData> list = new ArrayList<FriendData>();

	private static final int ELAPSE_TIME = 10 * 1000;
	private static final int UPDATACONTACT = 1;

	// 通讯录变化后延迟十秒同步，期间的多次变化只同步一次
	public ContentObserver mObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			// Removing before re-posting restarts the ten-second wait, so a burst of changes
			// produces one sync ten seconds after the last change.
			mBaseHandler.removeMessages(UPDATACONTACT);
			mBaseHandler.sendEmptyMessageDelayed(UPDATACONTACT, ELAPSE_TIME);
		}
	};

	/**
	 * A call-log change only cancels a pending contact sync; it never schedules one.
	 */
	private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			mBaseHandler.removeMessages(UPDATACONTACT);
		}
	};

	public void updataContact() {


		// Cleared and refilled on the sync thread, so the saved list holds only the latest search
		// result.
		list.clear();
		list.addAll(contactManager.search(""));
		// 系统通讯录同步到本地
		FriendCircleCacheUtil.saveObject(list, Constants2.ALL_CONTACT_PREFIX + AccountData.getInstance().getBindphonenumber(), MyApplication.getInstance());

	}

	/**
	 * Declared before mBaseHandler so the thread is already started when the handler asks for its
	 * Looper; field initializers run in text order.
	 */
	private HandlerThread mSyncThread = createSyncThread();

	private static HandlerThread createSyncThread() {
		HandlerThread thread = new HandlerThread("SyncContactChange");
		thread.start();
		return thread;
	}

	/**
	 * The Handler is bound to mSyncThread's Looper, so updataContact runs off the main thread.
	 */
	private Handler mBaseHandler = new Handler(mSyncThread.getLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATACONTACT:
					updataContact();
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
		contactManager = ContactManager.instance(MyApplication.getInstance());

		new Thread(new Runnable() {
			@Override
			public void run() {
				// sendEmptyMessage queues the first sync on mSyncThread, whichever thread posts
				// it.
				mBaseHandler.sendEmptyMessage(UPDATACONTACT);
			}
		}).start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		getContentResolver().unregisterContentObserver(mObserver);
		mBaseHandler.removeMessages(UPDATACONTACT);
		// quit stops the looper, so any messages still queued are dropped.
		mSyncThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
