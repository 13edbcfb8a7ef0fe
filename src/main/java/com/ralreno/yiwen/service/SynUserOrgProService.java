/*
 * Rebuilds, at intervals, the cached organisation trees for the current user's province
 * departments. onStart saves a timestamp to the "heartBeat" preferences and starts one background
 * loop. Every 30 minutes, the loop stores a fresh timestamp and calls CreateOrUpdateUserOrgTree,
 * which puts each department's sorted tree into MyApplication.cacheProData and into a file cache
 * under the same key. From the third pass on, it also checks once whether to send a broadcast, and
 * onDestroy stops the loop through flag and an interrupt.
 */
package com.ralreno.yiwen.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.bean.UserOrgProCacheListData;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.bean.db.VirtualGroupHelper;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SynUserOrgProService extends Service implements Runnable {

	private static String mRestMsg = "";
	private static String KEY_REST_MSG = "KEY_REST_MSG_PRO";
	/**
	 * Counts the loop's passes since the last onStart, which resets it to 0; once the tip check
	 * begins, it stays at 1 or 2.
	 */
	public int count = 0;
	private Thread mThread;
	/**
	 * Cleared after the first tip check, whether or not a broadcast was sent, so the check runs
	 * once per service instance.
	 */
	private boolean isTip = true;
    public static String Orgkey = "userpro";

	private volatile boolean flag = true;

	@Override
	public void run() {
		// flag is cleared in onDestroy, which also interrupts the thread, so a pending sleep ends
		// and the loop exits.
		while (flag) {
			try {

				 // Starting from count 0, the first two passes only raise count to 1 and then 2.
				 // On the third pass count is 2, so it drops to 1, the tip check runs, and count
				 // rises back to 2; the same happens on each later pass.
				 if(count>1){
					 count=1;
					 if(isTip) {
						 ActivityManager mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
						 // Only the three most recent tasks are examined; a broadcast with
						 // msg=true goes out at most once, when one of them has the given package
						 // on top.
						 List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(3);
						 for(ActivityManager.RunningTaskInfo runningTaskInfo : rti){
							 if (runningTaskInfo.topActivity.getPackageName().equals("com.ralreno.yiwen_expert")){
								 Intent intent = new Intent("com.ralreno.yiwen_expert");
								 intent.putExtra("msg", true);
								 sendBroadcast(intent);
								 break;
							 }
						 }
						 isTip = false;
					 }
				 }

				mRestMsg = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
						.format(new Date());
				sendHeartbeatPackage(mRestMsg);
				count++;
				// 30 * 60 * 1000 = 1,800,000 ms, a 30-minute pause between passes.
				Thread.sleep(30 * 60 * 1000);

			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	private void sendHeartbeatPackage(String msg) {
		Log.i("@orgsync", "service onStartLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL"+mRestMsg);
		setRestMsg(msg);
		CreateOrUpdateUserOrgTree();
	}

	@Override
	public void onCreate() {
		flag = true;
		super.onCreate();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		flag = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("@orgsync", "OrgServiceStart//////////////////////////////////////////////");
		mRestMsg = getRestMsg();
		if (null == mRestMsg || mRestMsg == "") {
			mRestMsg = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date());
		}
		setRestMsg(mRestMsg);
		// Only one loop thread runs; a repeated onStart keeps the one already running.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(this);
			mThread.start();
		}
		// Resetting count here, even while the loop is already running, restarts the pass count
		// that the tip check waits on.
		count = 0;
	}

	public String getRestMsg() {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"heartBeat", Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_REST_MSG, "");
	}

	public void setRestMsg(String msg) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"heartBeat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_REST_MSG, msg);
		// commit writes the value before returning.
		editor.commit();
	}

	public void CreateOrUpdateUserOrgTree() {
		// With no logged-in username nothing is rebuilt, and an empty department list also ends
		// the run early.
		if(AccountData.getInstance().getUsername() != null){
			DepartmentHelper dh = new DepartmentHelper(AccountData
					.getInstance().getUsername());
			ArrayList<TitleTopCenterData> department = dh
					.findMemberInDep(AccountData.getInstance().getProvince_id());
			if (department == null || department.size() <= 0) {
				return;
			}
			for (int i = 0; i < department.size(); i++) {
				TitleTopCenterData cl = department.get(i);
				ArrayList partents = new ArrayList<DepartmentData>();
				VirtualGroupHelper helper = new VirtualGroupHelper(AccountData
						.getInstance().getUsername());
				// Parent nodes are looked up only when the department has a group id; the user's
				// own members in that group are then appended, so both levels go into one tree.
				if (cl.dempGroupId != null && !"".equals(cl.dempGroupId)) {
					partents = helper.findAllCityPro(cl.dempGroupId,"");
				}
				ArrayList<DepartmentData> mymember = helper
						.findAllMemBerInPro(cl.dempGroupId, AccountData
								.getInstance().getBindphonenumber(),"");
				if (mymember != null && partents != null) {
					partents.addAll(mymember);
				}
				List tree = null;
				try {
					// If sorting the nodes fails, this department is skipped and its cached tree
					// is left as it was.
					tree = TreeHelper
							.getSortedNodes(partents, 0, "", "");
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				// Example: dempGroupId "12" gives the key "userpro_12", which is used for both the
				// in-memory map and the file cache.
				String key = Orgkey + "_" + cl.dempGroupId;
				
                MyApplication.cacheProData.put(key, tree);
                Log.e("专业入缓存成功", String.valueOf(cl.dempGroupId));
                // The old file entry is removed before the new one is written under the same key.
                FriendCircleCacheUtil.removeDataCache(key,MyApplication.getInstance());

				UserOrgProCacheListData dd=new UserOrgProCacheListData();
				dd.setCacheKey(key);
				dd.setProList(tree);
				FriendCircleCacheUtil.saveObject(dd, key,
						MyApplication.getInstance());
                Log.e("专业文件创建成功", key);
			}
		}
	}
}
