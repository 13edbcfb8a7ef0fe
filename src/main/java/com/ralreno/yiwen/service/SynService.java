/*
 * Runs a contacts sync in the background when the service is started. onStart records the
 * isNeedAlert extra. Unless the static isSyning flag shows a sync already under way, it sets the
 * flag and starts CheckContactsRunnable, which calls AccountController.syncContacts and clears the
 * flag when done. mBaseHandler offers a second route: a MESSAGE_SHOW_SYN_DIALOG message shows a
 * confirmation dialog on the top activity, and confirming posts MESSAGE_SYN_CONTACTS, which runs
 * SynContactsRunnable and then stops the service.
 */
package com.ralreno.yiwen.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.utils.LogUtils;

public class SynService extends Service{
	
	private static final String TAG = "SynService";
	/**
	 * Static, so its value spans service instances; onStart sets it, and each path that ends a
	 * sync or gives up clears it.
	 */
	static boolean isSyning = false;
	NetworkStatusCheck netCheck;
	boolean isNeedAlert = false;
	private static final int MESSAGE_SYN_CONTACTS = 1;
	private static final int MESSAGE_SHOW_SYN_DIALOG = 2;

	/**
	 * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
	 * thread that creates the service.
	 */
	private Handler mBaseHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SYN_CONTACTS:
				// MyApplication.needcontact keeps a second SynContactsRunnable from starting while
				// one is running; that runnable resets it in its finally block.
				if(MyApplication.needcontact == false){
					MyApplication.needcontact = true;
					new Thread(new SynContactsRunnable((String)msg.obj, msg.arg1)).start(); 
				}
				break;
			case MESSAGE_SHOW_SYN_DIALOG:
				// params needs at least three entries: the first two fill the dialog text, and the
				// third becomes the obj of the MESSAGE_SYN_CONTACTS message.
				final String[] params = (String[])msg.obj;
				int count = 0;
				// Try to show the dialog up to three times before giving up
				while(true){
					try {
						showDialog(params);
						break;
					} catch (Exception e) {
						count++;
						// After the third failure the sync is abandoned, and isSyning is cleared
						// so that a later onStart can try again.
						if(count == 3){
							isSyning = false;
							SynService.this.stopSelf();
							break;
						}
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
		private void showDialog(final String[] params){
			new AlertDialog.Builder(MyApplication.getInstance().mActivityManager.getTop())
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						isSyning = false;
						SynService.this.stopSelf();
					}
				})
			.setMessage(getString(R.string.sync_contants_memo, params[0],params[1]))
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only obj is set, so the runnable receives params[2] as urls and the default
					// arg1 of 0 as sum.
					mBaseHandler.obtainMessage(MESSAGE_SYN_CONTACTS,params[2]).sendToTarget();
				}
			})
			.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isSyning = false;
					SynService.this.stopSelf();
				}
			}).show();
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		netCheck = new NetworkStatusCheck(this);
	}
	
	@Override
	public synchronized void onStart(Intent intent, int startId) {
		if(intent != null){
			isNeedAlert = intent.getBooleanExtra("isNeedAlert", false);
		}
		if(isSyning){
			return;
		}
		isSyning = true;
		
		// Each start launches a new check thread unless one is already running.
		new Thread(new CheckContactsRunnable()).start();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    class SynContactsRunnable implements Runnable{
    	String urls;
    	int sum;
    	public SynContactsRunnable(String urls, int sum) {
    		this.urls = urls;
    		this.sum = sum;
		}
		@Override
		public void run() {
			try {
				// A Looper is prepared so that code in syncContacts which needs one on this thread
				// can run; Looper.loop in the finally block then keeps this thread processing
				// messages after the service is stopped.
				Looper.prepare();
				AccountController.syncContacts(SynService.this);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				MyApplication.needcontact = false;
				isSyning = false;
				SynService.this.stopSelf();
				Looper.loop();
			}
		}
    }

	class CheckContactsRunnable implements Runnable{
		@Override
		public void run() {
			try {
				LogUtils.e("SynService 开始通讯录同步啦,时间为： ", String.valueOf(System.currentTimeMillis()));
				AccountController.syncContacts(SynService.this);
			} finally {
				// Cleared in finally so that even an exception from syncContacts lets the next
				// onStart begin a sync.
				isSyning = false;
			}
		}
	}

}
