/*
 * Runs the app's version-update checks as a process-wide singleton. checkUserUpdate,
 * checkUserUpdateSetting and checkUserUpdateThread ask the server whether this user needs an
 * update and post the result to a handler on the main looper. When that result's isupdate is "1",
 * updateApp fetches version info and calls checkUpate. For any other value, updateAppNew fetches
 * it and calls checkUpateNew with AUTOUPDATE, or with AUTOUPDATESETTING on the settings path. A
 * failed user check clears the application's updating and rollback flags.
 */
package com.ralreno.yiwen.update;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Updatebean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.utils.AppInfoUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;

/**
 * 执行安装更新
 * 
 */
public class OnconUpdate {

	private boolean isChecked=false;
	
	/**客户端版本升级*/
    private UpdateServiceOper _updateServiceOper;

    private Handler mHandler = null;
    /**
     * Message codes shared by the worker threads and the handler below; each code picks one branch
     * of handleMessage.
     */
    final static int UPDATE_INTERFACE_OVER = 0x1;
    final static int USER_NEEDUPDAT_SUCCESS = 0x2;
    final static int USER_NEEDUPDAT_FAIL = 0x3;
    final static int UPDATE_INTERFACE_OVER_NEW=0x4;
    final static int USER_NEEDUPDAT_SUCCESS_SETTINGS = 0x5;
    final static int UPDATE_INTERFACE_OVER_NEW_SETTINGS = 0x6;
    private Context mContext;


	private OnconUpdate(){
		mContext = MyApplication.getInstance().getApplicationContext();
		
		// Bound to the main looper, so every branch runs on the UI thread whichever thread sends
		// the message.
		mHandler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_INTERFACE_OVER:
						LogUtils.e("版本更新：", "调用接口，获取版本更新信息");
						VersionInfo versionInfo= (VersionInfo) msg.obj;
						// The UpdateServiceOper is fetched again on each message, and the version
						// info is set before isUpdateEnable is asked.
						_updateServiceOper = UpdateServiceOper.getInstance(mContext);
						_updateServiceOper.setVersion(versionInfo);
						if (_updateServiceOper.isUpdateEnable()) {
							_updateServiceOper.checkUpate(UpdateServiceOper.AUTOUPDATE);			
						}
					break;
				case USER_NEEDUPDAT_SUCCESS:
					//成功
					Updatebean updatebean = null;
					if(null != msg.obj){
						updatebean = (Updatebean) msg.obj;
						 // Only the exact string "1" takes the updateApp path; any other value,
						 // null included, goes to updateAppNew(0). A null msg.obj does nothing.
						 if ("1".equals(updatebean.getIsupdate())) {
							 LogUtils.e("版本更新：","可以进行版本更新");
							 updateApp();
						 }else{
							 updateAppNew(0);
						 }
					}
					break;
				case USER_NEEDUPDAT_FAIL:
					//失败

					LogUtils.e("版本更新：","不不不可以进行版本更新");
					// A failed or timed-out user check resets both application-wide flags.
					MyApplication.app_updateing = false;
					MyApplication.rollback = false;
					break;
				case UPDATE_INTERFACE_OVER_NEW:
					LogUtils.e("版本更新：", "调用接口，获取版本更新信息");
					VersionInfo versionInfoNew= (VersionInfo) msg.obj;
					_updateServiceOper = UpdateServiceOper.getInstance(mContext);
					_updateServiceOper.setVersion(versionInfoNew);
					if (_updateServiceOper.isUpdateEnable()) {
						// Same as the first branch, but ends in checkUpateNew instead of
						// checkUpate.
						_updateServiceOper.checkUpateNew(UpdateServiceOper.AUTOUPDATE);
					}
					break;
				case USER_NEEDUPDAT_SUCCESS_SETTINGS:

					Updatebean updatebeanSettings = null;
					if(null != msg.obj){
						updatebeanSettings = (Updatebean) msg.obj;
						if ("1".equals(updatebeanSettings.getIsupdate())) {
							LogUtils.e("版本更新：","可以进行版本更新");
							updateApp();
						}else{
							// Same decision as USER_NEEDUPDAT_SUCCESS, but the non-"1" case takes
							// the settings path through updateAppNew(1).
							updateAppNew(1);
						}
					}
					break;
				case UPDATE_INTERFACE_OVER_NEW_SETTINGS:
					LogUtils.e("版本更新：", "调用接口，获取版本更新信息");
					VersionInfo versionInfoNewSettings= (VersionInfo) msg.obj;
					_updateServiceOper = UpdateServiceOper.getInstance(mContext);
					_updateServiceOper.setVersion(versionInfoNewSettings);
					if (_updateServiceOper.isUpdateEnable()) {
						// Passes AUTOUPDATESETTING, so UpdateServiceOper can tell a
						// settings-triggered check from an automatic one.
						_updateServiceOper.checkUpateNew(UpdateServiceOper.AUTOUPDATESETTING);
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static OnconUpdate instance=null;
	public static OnconUpdate getInstance(){
		if(instance==null){
			instance=new OnconUpdate();
		}
		
		return instance;
	}

	
	/**
	 * Queries the latest version on a worker thread, then hands the VersionInfo to the handler as
	 * UPDATE_INTERFACE_OVER.
	 */
	public void updateApp(){
		new Thread(new Runnable() {
			// The message is obtained when the Runnable is built on the calling thread, not when
			// run starts.
			Message msg = mHandler.obtainMessage();
			@Override
			public void run() {
				/** 接口返回信息 */
				String clientOS = null;
				String ourVersionNew = null;
				String reportURL = null;
				String network = null;
				String appuserid = null;
				clientOS = Build.VERSION.RELEASE;
				ourVersionNew = AppInfoUtil.getVersionName(mContext);
				reportURL = mContext.getString(R.string.url_report_request); 
				network = mContext.getString(R.string.app_dtype);
				appuserid = mContext.getString(R.string.app_userid);
				
				NetInterface_YiWen netif = new NetInterface_YiWen(mContext);
				NetInterfaceStatusDataStruct qryretu;
				// The version argument joins the app version name and the OS release with "@", for
				// example "2.1.0" and "9" give "2.1.0@9".
				qryretu = netif.qryAppVersion(appuserid, "1", network,
						ourVersionNew + "@" + clientOS,
						AccountData.getInstance().getProShortName());
				String status = qryretu.getStatus();

				// Status "0" means success. Any other status sends no message, so the flow stops
				// quietly.
				if ("0".equals(status)) {
					VersionInfo versionInfo = (VersionInfo) qryretu.getObj();
					//最新版本信息
					msg.obj = versionInfo;
					msg.what = UPDATE_INTERFACE_OVER;
					mHandler.sendMessage(msg);
				} else { // 失败不処理
				}
			}
		}).start();
	}

	/**
	 * Runs the same query as updateApp but routes the result through checkUpateNew. A type of 0 is
	 * the normal path; any other value is the settings path.
	 */
	public void updateAppNew(int type){
		if(type == 0){
			new Thread(new Runnable() {
				Message msg = mHandler.obtainMessage();
				@Override
				public void run() {
					/** 接口返回信息 */
					String clientOS = null;
					String ourVersionNew = null;
					String reportURL = null;
					String network = null;
					String appuserid = null;
					clientOS = Build.VERSION.RELEASE;
					ourVersionNew = AppInfoUtil.getVersionName(mContext);
					reportURL = mContext.getString(R.string.url_report_request);
					network = mContext.getString(R.string.app_dtype);
					appuserid = mContext.getString(R.string.app_userid);

					NetInterface_YiWen netif = new NetInterface_YiWen(mContext);
					NetInterfaceStatusDataStruct qryretu;
					qryretu = netif.qryAppVersion(appuserid, "1", network,
							ourVersionNew + "@" + clientOS,
							AccountData.getInstance().getProShortName());
					String status = qryretu.getStatus();

					if ("0".equals(status)) {
						VersionInfo versionInfo = (VersionInfo) qryretu.getObj();
						//最新版本信息
						msg.obj = versionInfo;
						msg.what = UPDATE_INTERFACE_OVER_NEW;
						mHandler.sendMessage(msg);
					} else { // 失败不処理
					}
				}
			}).start();
		}else{
			// Any non-zero type lands here and tags the result UPDATE_INTERFACE_OVER_NEW_SETTINGS.
			new Thread(new Runnable() {
				Message msg = mHandler.obtainMessage();
				@Override
				public void run() {
					/** 接口返回信息 */
					String clientOS = null;
					String ourVersionNew = null;
					String reportURL = null;
					String network = null;
					String appuserid = null;
					clientOS = Build.VERSION.RELEASE;
					ourVersionNew = AppInfoUtil.getVersionName(mContext);
					reportURL = mContext.getString(R.string.url_report_request);
					network = mContext.getString(R.string.app_dtype);
					appuserid = mContext.getString(R.string.app_userid);

					NetInterface_YiWen netif = new NetInterface_YiWen(mContext);
					NetInterfaceStatusDataStruct qryretu;
					qryretu = netif.qryAppVersion(appuserid, "1", network,
							ourVersionNew + "@" + clientOS,
							AccountData.getInstance().getProShortName());
					String status = qryretu.getStatus();

					if ("0".equals(status)) {
						VersionInfo versionInfo = (VersionInfo) qryretu.getObj();
						//最新版本信息
						msg.obj = versionInfo;
						msg.what = UPDATE_INTERFACE_OVER_NEW_SETTINGS;
						mHandler.sendMessage(msg);
					} else { // 失败不処理
					}
				}
			}).start();
		}

	}

	/**
	 * Asks the server through NetInterfaceWithUI_YiWen whether this user needs an update. The
	 * listener's finish turns the result into a handler message.
	 */
	public void checkUserUpdate(){
		try {
			new NetInterfaceWithUI_YiWen(mContext, new NetIFUI.NetInterfaceListener(){
				@Override
				public void finish(NetInterfaceStatusDataStruct retu) {
					String status = retu.getStatus();
					Message msg = mHandler.obtainMessage();
					if("0".equals(status)){
						//成功
						Updatebean updatebean = (Updatebean) retu.getObj();
						msg.what = USER_NEEDUPDAT_SUCCESS;
						msg.obj = updatebean;
					}else{
						//失败或者是超时
						msg.what = USER_NEEDUPDAT_FAIL;
					}
					// One message is sent for every finish call, whether it succeeded or failed.
					mHandler.sendMessage(msg);
				}
			}).checkUserUpdate();
		} catch (Exception e) {
			Log.e("报错", e.getMessage());
		}
	}

	/**
	 * Same as checkUserUpdate except that success is tagged USER_NEEDUPDAT_SUCCESS_SETTINGS.
	 * Failure uses the shared USER_NEEDUPDAT_FAIL code.
	 */
	public void checkUserUpdateSetting(){
		try {
			new NetInterfaceWithUI_YiWen(mContext, new NetIFUI.NetInterfaceListener(){
				@Override
				public void finish(NetInterfaceStatusDataStruct retu) {
					String status = retu.getStatus();
					Message msg = mHandler.obtainMessage();
					if("0".equals(status)){
						//成功
						Updatebean updatebean = (Updatebean) retu.getObj();
						msg.what = USER_NEEDUPDAT_SUCCESS_SETTINGS;
						msg.obj = updatebean;
					}else{
						//失败或者是超时
						msg.what = USER_NEEDUPDAT_FAIL;
					}
					mHandler.sendMessage(msg);
				}
			}).checkUserUpdate();
		} catch (Exception e) {
			Log.e("报错", e.getMessage());
		}
	}

    /**
     * Does the user check directly on a new thread rather than through the UI-bound net interface,
     * and posts the same codes as checkUserUpdate.
     */
    public void checkUserUpdateThread(){
		try {
			new Thread(new Runnable() {
				Message msg = mHandler.obtainMessage();
				@Override
				public void run() {
					// Gives this worker thread its own Looper, which Looper.loop below runs.
					Looper.prepare();
					NetInterface_YiWen netif = new NetInterface_YiWen(MyApplication.getInstance());
					NetInterfaceStatusDataStruct qryretu;
					qryretu = netif.checkUserUpdate();
					String status = qryretu.getStatus();

					if ("0".equals(status)) { //成功

						Updatebean updatebean = (Updatebean) qryretu.getObj();
						msg.what = USER_NEEDUPDAT_SUCCESS;
						msg.obj = updatebean;
					} else { //失败
						msg.what = USER_NEEDUPDAT_FAIL;
					}
					mHandler.sendMessage(msg);
					// Queues a quit on this thread's own looper, so loop() below handles that one
					// task and returns, and the thread can end.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			}).start();
		} catch (Exception e) {
			Log.e("报错", e.getMessage());
		}
	}
}
