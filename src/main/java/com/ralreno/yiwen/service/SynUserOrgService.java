/*
 * Periodically rebuilds the cached department trees for the logged-in account. onStart stores a
 * last-run time in SharedPreferences and starts one worker thread running run(). Every 30 minutes
 * that thread stores the current time and rebuilds every department tree through
 * CreateOrUpdateUserOrgTree; on a later pass it may also send a one-time broadcast. Each tree is
 * read from the database, sorted by TreeHelper, put into MyApplication.userOrgTreeMap and written
 * to a file cache under the same key. onDestroy clears flag and interrupts the thread to stop the
 * loop.
 */
package com.ralreno.yiwen.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.bean.UserOrgDepCacheListData;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.bean.db.MemberHelper;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
  * <p>文件描述：个人通讯录--部门通讯录生成本地树形结构缓存文件</p>
  */
public class SynUserOrgService extends Service implements Runnable {
	/**
	 * Pass counter: run() adds one after each refresh and onStart resets it to zero. It decides
	 * when the one-time broadcast check fires.
	 */
	public int count = 0;

	// 是否还需要发送一次提示广播
	private boolean isTip = true;

	/**
	 * Preference key under which the last refresh time is stored in the "heartBeat" preferences
	 * file.
	 */
	private static String KEY_REST_MSG = "KEY_REST_MSG_DEP";

	public static String memberkey = "memberList";
	/**
	 * Prefix of each department cache key; CreateOrUpdateUserOrgTree appends "_" and the
	 * department id.
	 */
	public static String Orgkey = "userdep";
	public static String der_name = "der_name";
	public static String qusetion_count = "qusetion_count";//新问题数
	public static String questiondetail = "questiondetail";//问题详情
	public static String personal = "personalList";//个人通讯录缓存
	public static String mypersonal = "mypersonal";//我的常用联系人缓存
	public static String noclose="nocloselist";// 未结束问答的list，标识key


	/**
	 * Last refresh time as a "yyyy-MM-dd HH:mm:ss" string, shared by onStart and the worker loop.
	 */
	private static String mRestMsg = "";

	private Thread mThread;
	/**
	 * Volatile because onDestroy writes it on the main thread while run() reads it on the worker
	 * thread.
	 */
	private volatile boolean flag = true;

	/**
	 * Loops until onDestroy clears flag. onDestroy also interrupts the thread, so a pending
	 * 30 minute sleep ends and the loop exits.
	 */
	@Override
	public void run() {
		while (flag) {
			try {
				// Trace from count 0: the first pass finds 0 and the second finds 1, so neither
				// checks. The third finds 2, resets it to 1 and checks once. isTip is cleared
				// afterward whether or not a match was found.
				if (count > 1) {
					count = 1;
					if (isTip == true) {
						ActivityManager mActivityManager = (ActivityManager) this
								.getSystemService(Context.ACTIVITY_SERVICE);
						// Only the three most recent tasks are inspected. The broadcast, carrying
						// msg=true, goes out for the first task whose top activity belongs to the
						// checked package.
						List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(3);
						for (ActivityManager.RunningTaskInfo taskrti : rti)	{
							ComponentName cn = taskrti.topActivity;
							if (cn.getPackageName().equals("com.ralreno.yiwen_expert")){
								Intent intent=new Intent("com.ralreno.yiwen_expert");
								intent.putExtra("msg",true);
								sendBroadcast(intent);
								break;
							}

						}
						isTip = false;
					}
				}

				// 发送心跳包
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				// Kept in the static field and passed on, so the time is persisted before the tree
				// rebuild.
				mRestMsg = sdf.format(date);
				sendHeartbeatPackage(mRestMsg);
				count++;

				// 30 * 60000 = 1,800,000 ms, which is 30 minutes. An interrupt ends the loop.
				Thread.sleep(30 * 60000);//毫秒

			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * 发送心跳包
	 *
	 * @param time
	 * 			时间
	 */
	private void sendHeartbeatPackage(String time) {
		Log.e("@qi", "service Dep start aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		// The time is written to preferences before the rebuild starts.
		setRestMsg(time);
		CreateOrUpdateUserOrgTree();
	}

	@Override
	public void onCreate() {
		flag = true;
		super.onCreate();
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
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * A start call launches a thread running run() only when no refresh loop is already alive.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("@qi", "service onStart" + mRestMsg);
		// Reuses the stored time when one exists; otherwise the current time is stored as the
		// starting value.
		mRestMsg = getRestMsg();
		if (mRestMsg == null || mRestMsg == "") {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String str_time = sdf.format(date);
			mRestMsg = str_time;
		}
		setRestMsg(mRestMsg);
		// Repeated start calls reuse a living thread, so a second loop is not started while the
		// first is alive.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(this);
			mThread.start();
		}
		// Reset after the thread starts, so the countdown to the broadcast check begins again on
		// every start call.
		count = 0;
	}

	/* 获取最后一次发送心跳包的时间信息 */
	public String getRestMsg() {
		SharedPreferences preference = getSharedPreferences("heartBeat", Context.MODE_PRIVATE);
		return preference.getString(KEY_REST_MSG, "");
	}

	/* 存储最后一次发送心跳信息的时间 */
	public void setRestMsg(String Msg) {
		SharedPreferences preference = getSharedPreferences("heartBeat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_REST_MSG, Msg);
		// commit writes synchronously before returning, on whichever thread calls it.
		editor.commit();
	}

	/**
	 * 机构树生成本地缓存
	 */
	public void CreateOrUpdateUserOrgTree() {
		// Without a logged-in user name nothing is rebuilt, and existing caches stay as they are.
		if (null != AccountData.getInstance().getUsername()) {
			DepartmentHelper opp = new DepartmentHelper(AccountData.getInstance().getUsername());
			// Departments are looked up by the account's province id. A null or empty result
			// leaves all caches untouched.
			ArrayList<TitleTopCenterData> dataList = opp.findMemberInDep(AccountData.getInstance().getProvince_id());
			if (null != dataList && dataList.size() > 0) {
				for (int i = 0; i <dataList.size(); i++) {

					ArrayList<DepartmentData> allDepMList = new ArrayList<DepartmentData>();
					TitleTopCenterData data = dataList.get(i);
					MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
					// A null result leaves allDepMList empty, and the empty list is still passed
					// to the sort.
					ArrayList<DepartmentData> fetchNodeTreeFromDB = helper.findNodeTreeFromDB("9833000055347492", data.dempGroupId, "",
							AccountData.getInstance().getBindphonenumber());
					if (fetchNodeTreeFromDB != null) {
						allDepMList.addAll(fetchNodeTreeFromDB);
					}
					List<Node> sortStation = null;
					// If sorting throws, this department is skipped and its existing cache is kept.
					try {
						sortStation = TreeHelper.getSortedNodes(allDepMList, 0, "", "");
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					// Example: department id 12 gives the key "userdep_12", used both in memory
					// and as the file-cache key.
					String key =  SynUserOrgService.Orgkey + "_" + data.dempGroupId;//部门key 在内存和本地都不能重复
					MyApplication.userOrgTreeMap.put(key, sortStation);
					Log.e("部门入缓存成功", String.valueOf(data.dempGroupId));
					//存到本地缓存文件
					FriendCircleCacheUtil.removeDataCache(key, MyApplication.getInstance());
					// The key is stored along with the list, so the file records which department
					// it belongs to.
					UserOrgDepCacheListData userdep = new UserOrgDepCacheListData();
					userdep.setCacheKey(key);
					userdep.setDepList(sortStation);
					FriendCircleCacheUtil.saveObject(userdep, key, MyApplication.getInstance());
					Log.e("部门文件生成成功", key);
				}
			}
		}
	}

}
