/*
 * Checks a stored server version record against the installed version name and broadcasts what the
 * UI should show: an update prompt, a no-update toast or a connection-failure toast. It can also
 * download the new APK on a worker thread, report progress in a status-bar notification and launch
 * the package installer. One process-wide instance holds the VersionInfo given to setVersion, and
 * every check method reads it. The download thread never touches the UI itself; it posts Message
 * objects to a Handler that updates the notification, shows errors and calls openFile once the
 * file is complete. Static flags on MyApplication (app_updateing, update_pause,
 * local_alert_dialog, rollback) are shared across these steps.
 */
package com.ralreno.yiwen.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralreno.core.network.HttpCoreApache;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.utils.AppInfoUtil;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoToast;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;

import org.apache.http.message.BasicNameValuePair;

public class UpdateServiceOper {
	public static final String TAG = UpdateServiceOper.class.getSimpleName();
	/**
	 * Action used by every broadcast here and by the notification's pending intent, so receivers
	 * must filter on it.
	 */
	public static final String ACTION_APPUPDATE = "com.ralreno.rhtx.action.APPUPDATE";

	/**
	 * These values select the branch in the check methods. AUTOUPDATE and ERROR_INFO are also
	 * reused as Handler message codes, and progress messages use what 0, the same value as
	 * DOUPDATE.
	 */
	public static final int DOUPDATE = 0;
	public static final int AUTOUPDATE = 1;
	public static final int ERROR_INFO = 2;
	public static final int AUTOUPDATESETTING = 3;

	/** 下载完成 **/
	static final int AUTO_DOWNLOAD_FINISH = 100;
	/**
	 * Handler code posted when the download throws IOException; it swaps the progress notification
	 * for a failure text.
	 */
	static final int DOWNLOAD_FAIL = 105;

	/** 版本文件缓冲大小 **/
	static final int UPDATE_BUFFER_SIZE = 50 * 1024;
	/**
	 * Created lazily; the first caller's Context is kept for every later call.
	 */
	private static UpdateServiceOper instance;
	private Context mContext;
	/**
	 * Time of the last progress message; the download loop sends at most one message every 2000
	 * ms.
	 */
	long update_preTime = 0;

	/**
	 * Latest server version record; null means no check result has been stored, and most methods
	 * then send a failure message or do nothing.
	 */
	private VersionInfo versioninfo;

	private UpdateServiceOper(Context context) {
		mContext = context;
	}

	/**
	 * Once the instance exists, the context argument is ignored.
	 */
	public static UpdateServiceOper getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateServiceOper(context);
		}
		return instance;
	}

	/**
	 * True once setVersion has stored a non-null record; this does not say whether that record is
	 * newer than the installed version.
	 */
	public boolean isUpdateEnable() {
		if (versioninfo != null) {
			return true;
		}
		return false;
	}

	public void setVersion(VersionInfo version) {
		versioninfo = version;
	}

	/**
	 * Reads the localFilePath extra. If that file exists and no other local dialog is up, shows a
	 * confirm dialog that leads to install; otherwise it broadcasts the classic update prompt. A
	 * missing extra makes the File constructor throw, and the catch then swallows it, so nothing
	 * is shown.
	 */
	public void showUpdateDialog(Intent intent) {
		try {
			String localfile = intent.getStringExtra("localFilePath");

			final File installApk = new File(localfile);
			if (installApk.exists()) {
				// The static flag stops a second dialog from stacking on the first. Only the
				// confirm button clears it.
				if (!MyApplication.local_alert_dialog) {
					MyApplication.local_alert_dialog = true;
					AlertDialog.Builder ab = new AlertDialog.Builder(
							MyApplication.getInstance().mActivityManager
									.getTop());
					// Non-cancelable, so confirm is the only way to close the dialog, and the flag
					// is always reset.
					ab.setCancelable(false);
					ab.setTitle(MyApplication.getInstance().getString(
							R.string.memo));
					ab.setPositiveButton(MyApplication.getInstance().getString(
							R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MyApplication.local_alert_dialog = false;
									// The record is read at click time; when its action is "1",
									// account constants are cleared before the installer opens.
									if ("1".equals(versioninfo.getAction())) {
										AccountController.clearConstants();
									}
									dialog.dismiss();

									openFile(installApk);
								}
							});
					ab.setMessage(MyApplication.getInstance().getString(
							R.string.app_upd_downfinish));
					ab.show();
				}
			} else {
				sendbUpdateMsg(intent);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Same flow as showUpdateDialog, but when the file is missing it falls back to
	 * sendNewUpdateMsg, which uses the "newalertdialog" alert type.
	 */
	public void showNewUpdateDialog(Intent intent) {
		try {
			String localfile = intent.getStringExtra("localFilePath");

			final File installApk = new File(localfile);
			if (installApk.exists()) {
				if (!MyApplication.local_alert_dialog) {
					MyApplication.local_alert_dialog = true;
					AlertDialog.Builder ab = new AlertDialog.Builder(
							MyApplication.getInstance().mActivityManager
									.getTop());
					ab.setCancelable(false);
					ab.setTitle(MyApplication.getInstance().getString(
							R.string.memo));
					ab.setPositiveButton(MyApplication.getInstance().getString(
							R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MyApplication.local_alert_dialog = false;
									if ("1".equals(versioninfo.getAction())) {
										AccountController.clearConstants();
									}
									dialog.dismiss();

									openFile(installApk);
								}
							});
					ab.setMessage(MyApplication.getInstance().getString(
							R.string.app_upd_downfinish));
					ab.show();
				}
			} else {
				sendNewUpdateMsg(intent);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Older check based on plain version equality. DOUPDATE reports a failure when there is no
	 * record, reports no update when the version names match, and otherwise prompts for a
	 * download. AUTOUPDATE prompts only when compareVersion finds the installed version lower than
	 * the record's version.
	 */
	public void checkUpate(int whichOne) {
		Intent intent = new Intent(
				UpdateServiceOper.ACTION_APPUPDATE);

		String currentVersion = AppInfoUtil.getVersionName(mContext);
		VersionInfo oldversionInfo = this.versioninfo;

		switch (whichOne) {
		case DOUPDATE:
			if (oldversionInfo == null) {
				sendFailConnectMsg(intent);
			} else if (currentVersion.equals(oldversionInfo.getVersion())) {
				sendNoNeedMsg(intent);
			} else {
				// Cached APK path is the save directory plus the version plus the last URL
				// segment; for example, version "2.1.0" with a URL ending "/yiwen.apk" gives
				// SAVEPATH + "2.1.0yiwen.apk".
				String lcoalfile = IMConstants.NEW_VERSIONAPK_SAVEPATH+ oldversionInfo.getVersion()+ oldversionInfo.getUpdateUrl().substring(oldversionInfo.getUpdateUrl().lastIndexOf("/") + 1);
				if ("".equals(lcoalfile)) {
					sendbUpdateMsg(intent);
				} else {
					File localFile = new File(lcoalfile);
					// Any cached copy is deleted first, so the following exists check finds a file
					// only when the delete failed. Usually control reaches sendbUpdateMsg and a
					// fresh download follows.
					if(localFile.exists()){
						localFile.delete();
					}
					if (localFile.exists()) {
						openFile(localFile);
					} else {
						sendbUpdateMsg(intent);
					}
				}
			}
			break;
		case AUTOUPDATE:
			// The strings differ, but the numbers may still be equal: "2.0" against "2.0.0" passes
			// this guard, compareVersion then returns 0, and the no-update message is sent.
			if (oldversionInfo != null && !StringUtils2.isNull(oldversionInfo.getVersion()) && !currentVersion.equals(oldversionInfo.getVersion())) {
				if(compareVersion(currentVersion,oldversionInfo.getVersion())==-1){
					sendbUpdateMsg(intent);
					LogUtils.e("版本更新：", "显示版本更新信息对话框");
				}else{
					sendNoNeedMsg(intent);
				}
			} else if (oldversionInfo != null) {
				// With a record whose version is empty or equal to the installed one, the cached
				// APK for that version is removed so no stale installer stays on disk.
				File autoLocalFile = new File(IMConstants.NEW_VERSIONAPK_SAVEPATH+ oldversionInfo.getVersion()+ oldversionInfo.getUpdateUrl().substring(oldversionInfo.getUpdateUrl().lastIndexOf("/") + 1));
				if (autoLocalFile.isFile() && autoLocalFile.exists()) {
					autoLocalFile.delete();
				}
			}
			break;

		}
	}
	/**
	 * Newer check that also compares against the record's forced minimum version. For example,
	 * installed "1.2" with a minimum of "1.3" gives -1, a forced update. Installed "1.4" with a
	 * minimum of "1.3" and a latest of "1.5" gives 1, and a prompt is sent. Installed "1.3" equal
	 * to the minimum gives 0, and no update is reported even when the latest is higher.
	 */
	public void checkUpateNew(int whichOne) {
		Intent intent = new Intent(
				UpdateServiceOper.ACTION_APPUPDATE);

		String currentVersion = AppInfoUtil.getVersionName(mContext);
		VersionInfo oldversionInfo = this.versioninfo;

		switch (whichOne) {
		case DOUPDATE:
			int doifcompatible = 0;
			if (oldversionInfo == null) {
				sendFailConnectMsg(intent);
				return;
			}
			// 判断是否兼容
			// 升级的话，判断当前版本和强制最低版本
			doifcompatible = compareVersion(currentVersion,oldversionInfo.getForceVerson());
			// Forced branch: same cached-file handling as in checkUpate, ending in the classic
			// alert broadcast.
			if (doifcompatible ==-1) {
				// 强制升级
				String lcoalfile = IMConstants.NEW_VERSIONAPK_SAVEPATH+ oldversionInfo.getVersion()+ oldversionInfo.getUpdateUrl().substring(oldversionInfo.getUpdateUrl().lastIndexOf("/") + 1);
				if ("".equals(lcoalfile)) {
					sendbUpdateMsg(intent);
				} else {
					File localFile = new File(lcoalfile);
					if(localFile.exists()){
						localFile.delete();
					}
					if (localFile.exists()) {
						openFile(localFile);
					} else {
						sendbUpdateMsg(intent);
					}
				}
			} else if (doifcompatible ==1) {
				// 提示升级
				if(compareVersion(currentVersion,oldversionInfo.getVersion())==-1){
					// Sends the newer dialog style; only the forced branch uses the classic one.
					sendNewUpdateMsg(intent);
				}else{
					sendNoNeedMsg(intent);
				}
			} else {
				// 兼容
				sendNoNeedMsg(intent);
			}
			break;
		// Silent background variant: a missing record or a version that needs no update sends
		// nothing. Only the forced and prompt outcomes broadcast.
		case AUTOUPDATE:

			// 升级的话，判断当前版本和强制最低版本
			if (oldversionInfo == null) {
				break;
			}
			int autoifcompatible = compareVersion(currentVersion,oldversionInfo.getForceVerson());
			if (autoifcompatible ==-1) {
				// 强制升级
				String lcoalfile = IMConstants.NEW_VERSIONAPK_SAVEPATH+ oldversionInfo.getVersion()+ oldversionInfo.getUpdateUrl().substring(oldversionInfo.getUpdateUrl().lastIndexOf("/") + 1);
				if ("".equals(lcoalfile)) {
					sendbUpdateMsg(intent);
				} else {
					File localFile = new File(lcoalfile);
					if(localFile.exists()){
						localFile.delete();
					}
					if (localFile.exists()) {
						openFile(localFile);
					} else {
						sendbUpdateMsg(intent);
					}
				}
			} else if (autoifcompatible ==1) {
				// 提示升级
				if(compareVersion(currentVersion,oldversionInfo.getVersion())==-1){
				sendNewUpdateMsg(intent);
				}
			} else {
				// 兼容
			}

			break;
		// Settings-screen variant: like DOUPDATE, but the no-update result is shown directly with
		// InfoToast on mContext instead of being broadcast.
		case AUTOUPDATESETTING:

			// 升级的话，判断当前版本和强制最低版本
			if (oldversionInfo == null) {
				sendFailConnectMsg(intent);
				break;
			}
			int autoSettingifcompatible = compareVersion(currentVersion,oldversionInfo.getForceVerson());
			if (autoSettingifcompatible ==-1) {
				// 强制升级
				String lcoalfile = IMConstants.NEW_VERSIONAPK_SAVEPATH+ oldversionInfo.getVersion()+ oldversionInfo.getUpdateUrl().substring(oldversionInfo.getUpdateUrl().lastIndexOf("/") + 1);
				if ("".equals(lcoalfile)) {
					sendbUpdateMsg(intent);
				} else {
					File localFile = new File(lcoalfile);
					if(localFile.exists()){
						localFile.delete();
					}
					if (localFile.exists()) {
						openFile(localFile);
					} else {
						sendbUpdateMsg(intent);
					}
				}
			} else if (autoSettingifcompatible ==1) {
				// 提示升级
				if(compareVersion(currentVersion,oldversionInfo.getVersion())==-1){
					sendNewUpdateMsg(intent);
				}else{
					InfoToast.getInstance();
					InfoToast.makeText(mContext,
							mContext.getString(R.string.update_noupdate),
							Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				}
			} else {
				// 兼容
				InfoToast.getInstance();
				InfoToast.makeText(mContext,
						mContext.getString(R.string.update_noupdate),
						Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			}

			break;
		}
	}
	/**
	 * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
	 * @param version1
	 * @param version2
	 * @return -1:目标版本高于当前版本 ; 	1:当前版本高于目标版本 ; 	0:两版本一样
	 */
	public int compareVersion(String version1, String version2) {
	    // Splits both strings on dots, treats missing parts as 0 and compares part by part as
	    // integers. For example, "1.10" against "1.9" returns 1 because 10 > 9, and "2.0" against
	    // "2" returns 0. A part that is not an integer makes parseInt throw NumberFormatException.
	    String[] v1 = version1.split("\\.");
	    String[] v2 = version2.split("\\.");
	    // Loops over the longer part count so a trailing extra part still decides the result;
	    // "1.0.1" against "1.0" returns 1.
	    int len = Math.max(v1.length, v2.length);
	    for (int i = 0; i < len; i++) {
	        int num1 = 0;
	        if (i < v1.length) {
	            num1 = Integer.parseInt(v1[i]);
	        }
	        int num2 = 0;
	        if (i < v2.length) {
	            num2 = Integer.parseInt(v2[i]);
	        }
 
	        if (num1 < num2) {
	            return -1;
	        } else if (num1 > num2) {
	            return 1;
	        }
	    }
	    return 0;
	}
	/**
	 * Fills the extras for a cancelable dialog with the record's description, download URL and
	 * action, then broadcasts it. Nothing is sent when there is no record.
	 */
	public void sendbUpdateMsg (Intent intent) {
		if (this.versioninfo != null) {
			intent.putExtra("ALERTTYPE", "alertdialog");
			intent.putExtra("CANCELABLE", "true");
			intent.putExtra("UPDATE_TITLE",
					mContext.getString(R.string.update_dialog_title));
			intent.putExtra("ALERT_INFO", "bUpdateAlert");
			intent.putExtra("UPDATE_CONTENT", this.versioninfo.getDescription());
			intent.putExtra("UPDATE_URL", this.versioninfo.getUpdateUrl());
			intent.putExtra("UPDATE_TYPE", this.versioninfo.getAction());
			this.mContext.sendBroadcast(intent);
			LogUtils.e("版本更新：", "发送广播，在UpdateServiceReceiver中接收");
		}
		
	}
	/**
	 * Differs from sendbUpdateMsg only in ALERTTYPE "newalertdialog", which lets the receiver pick
	 * the newer dialog.
	 */
	public void sendNewUpdateMsg (Intent intent) {
		if (this.versioninfo != null) {
			intent.putExtra("ALERTTYPE", "newalertdialog");
			intent.putExtra("CANCELABLE", "true");
			intent.putExtra("UPDATE_TITLE",
					mContext.getString(R.string.update_dialog_title));
			intent.putExtra("ALERT_INFO", "bUpdateAlert");
			intent.putExtra("UPDATE_CONTENT", this.versioninfo.getDescription());
			intent.putExtra("UPDATE_URL", this.versioninfo.getUpdateUrl());
			intent.putExtra("UPDATE_TYPE", this.versioninfo.getAction());
			this.mContext.sendBroadcast(intent);
			LogUtils.e("版本更新：", "发送广播，在UpdateServiceReceiver中接收");
		}
		
	}
	/**
	 * Toast broadcast with the no-update text; unlike the dialog senders, it is sent even when
	 * there is no record.
	 */
	public void sendNoNeedMsg (Intent intent) {
		intent.putExtra("ALERTTYPE", "toast");
		intent.putExtra("UPDATE_CONTENT",
				mContext.getString(R.string.update_noupdate));
		this.mContext.sendBroadcast(intent);
	}
	/**
	 * Toast broadcast with the network-timeout text, used when no version record is available.
	 */
	private void sendFailConnectMsg (Intent intent) {
		intent.putExtra("ALERTTYPE", "toast");
		intent.putExtra("UPDATE_CONTENT",
				mContext.getString(R.string.update_networktimeout));
		this.mContext.sendBroadcast(intent);
	}

	/******************************************************************************
	 ******************************************************************************
	 * 开始更新
	 ******************************************************************************
	 ******************************************************************************/
	private boolean _bContinueUpdate = false;

	/**
	 * The static flag is checked and set on the caller's thread, so a second call during a
	 * download returns without doing anything. The finally block clears the flag even if updateApp
	 * throws a runtime exception.
	 */
	public void updateApps(final String url) {
		if (!MyApplication.app_updateing) {
			MyApplication.app_updateing = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						updateApp(url);
					} finally {
						MyApplication.app_updateing = false;
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the worker thread. With no mounted external storage, it broadcasts a non-cancelable
	 * alert that includes the record's URL, so a record must be set. A URL that is not http or
	 * https does nothing.
	 */
	private void updateApp(String url) {
		// 检查是否存在SDcard
		if (!android.os.Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			Intent intent = new Intent(
					UpdateServiceOper.ACTION_APPUPDATE);
			intent.putExtra("ALERTTYPE", "alertdialog");
			intent.putExtra("CANCELABLE", "false");
			intent.putExtra("UPDATE_TITLE",
					mContext.getString(R.string.update_dialog_title));
			intent.putExtra("ALERT_INFO", "noSdKardAlert");
			intent.putExtra("UPDATE_CONTENT",
					mContext.getString(R.string.update_nosdcard));
			intent.putExtra("UPDATE_URL", this.versioninfo.getUpdateUrl());
			this.mContext.sendBroadcast(intent);
			return;
		}

		InputStream inputStream_APK = null;
		FileOutputStream fos = null;
		if (URLUtil.isNetworkUrl(url)) {
			try {
				// The GET request is issued before any file work; its body stream is used for a
				// fresh download, and its getFileSize gives the expected total.
				HttpOper downloadFile = new HttpOper();
				downloadFile.httpReq(url, "get");
				String directoryPath = IMConstants.NEW_VERSIONAPK_SAVEPATH;
				// For a URL ending "/yiwen.apk" and version "2.1.0", copyFileType is "apk" and
				// realFileName is "yiwen". That gives the temp file "2.1.0yiwen.apk.tmp" and the
				// final file "2.1.0yiwen.apk".
				String copyFileType = url.substring(
						url.lastIndexOf(".") + 1, url.length()).toLowerCase();
				String realFileName = url.substring(
						url.lastIndexOf("/") + 1, url.lastIndexOf("."));
				downLoadfiFile = new File(directoryPath, this.versioninfo.getVersion()+realFileName + "." + copyFileType+ ".tmp");
				File newfile = new File(directoryPath, this.versioninfo.getVersion()+realFileName+ "." + copyFileType);

				// Both the final and temp files are deleted, so a download normally starts from
				// zero. The resume branch below runs only if the temp delete failed, and then asks
				// HttpCoreApache for the bytes after the current length.
				if (newfile.exists()) {
					newfile.delete();
				}
				if (downLoadfiFile.exists()) {
					downLoadfiFile.delete();
				}
				// 已有临时文件时从断点续传
				if (downLoadfiFile.exists()) {
					completeLength = (int) downLoadfiFile.length();
					inputStream_APK = HttpCoreApache.sendPostInputStream(
							url, completeLength, new BasicNameValuePair("null_key", "null"));

				} else {
					completeLength = 0;
					// Creates the missing directories; when the directory already exists,
					// FileOutputStream below creates the temp file.
					if (!downLoadfiFile.getParentFile().exists()) {
						downLoadfiFile.getParentFile().mkdirs();
						if (!downLoadfiFile.exists()) {
							downLoadfiFile.createNewFile();
						}
					}
					inputStream_APK = downloadFile.getResponseBody();
				}

				// Append mode, so resumed bytes land after what is already in the temp file.
				fos = new FileOutputStream(downLoadfiFile, true);
				update_preTime = System.currentTimeMillis();
				byte[] buffer = new byte[UPDATE_BUFFER_SIZE];
				int temp = -1;

				totalAPKSize = downloadFile.getFileSize();

				// Cleared before the loop; another thread setting it to true stops the loop after
				// the current chunk, and the size check below then fails unless the file is
				// already complete.
				MyApplication.update_pause = false;
				while (true) {
					System.out.println("complete====" + completeLength);
					// Throttled progress report: arg1 is the number of bytes written so far and
					// arg2 is the expected total.
					if (System.currentTimeMillis() - update_preTime >= 2000) {
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = completeLength;// 当前
						msg.arg2 = totalAPKSize;// 总量
						handler.sendMessage(msg);
						update_preTime = System.currentTimeMillis();
					}

					if (MyApplication.update_pause) {
						break;
					}

					// A null stream ends the loop at once, leaving the size check to decide the
					// outcome.
					if (inputStream_APK != null) {
						temp = inputStream_APK.read(buffer);
					} else {
						break;
					}

					if (temp < 0) {
						break;
					}

					// A write failure deletes the temp file, posts the failed text as an error
					// toast and ends the loop.
					try {
						fos.write(buffer, 0, temp);
						fos.flush();
						completeLength = completeLength + temp;
					} catch (Exception ex) {
						if (downLoadfiFile != null && downLoadfiFile.exists()) {
							downLoadfiFile.delete();
						}
						Message msg = Message.obtain();
						msg.what = UpdateServiceOper.ERROR_INFO;
						msg.obj = mContext.getString(R.string.update_failed);
						handler.sendMessage(msg);
						ex.printStackTrace();
						// 发提示信息
						break;
					}
				}
				// Complete only when the expected size equals the temp file length. Stripping the
				// last extension turns "2.1.0yiwen.apk.tmp" into "2.1.0yiwen.apk", and the finish
				// message carries a File for that renamed path. A short file, including one from a
				// pause, is deleted and an integrity error toast is posted.
				if (totalAPKSize == (int) downLoadfiFile.length()) {
					String strPath = downLoadfiFile.getAbsolutePath();
					strPath = strPath.substring(0, strPath.lastIndexOf("."));
					File realfile = new File(strPath);
					downLoadfiFile.renameTo(new File(strPath));
					Message msg = Message.obtain();
					msg.what = UpdateServiceOper.AUTO_DOWNLOAD_FINISH;
					msg.obj = realfile;
					handler.sendMessage(msg);
					completeLength = 0;
				} else {
					if (downLoadfiFile != null && downLoadfiFile.exists()) {
						downLoadfiFile.delete();
					}
					Message msg = Message.obtain();
					msg.what = UpdateServiceOper.ERROR_INFO;
					msg.obj = mContext
							.getString(R.string.apk_file_not_Integrated);
					handler.sendMessage(msg);
				}
				// Posted after either outcome of the size check so the progress notification is
				// cancelled; the finish or error message was queued before it.
				handler.sendEmptyMessage(UpdateServiceOper.AUTOUPDATE);
			} catch (IOException e) {
				// An IOException anywhere above skips the size check and posts DOWNLOAD_FAIL
				// instead.
				handler.sendEmptyMessage(UpdateServiceOper.DOWNLOAD_FAIL);
				Log.e("com.ralreno.yiwen", e.getMessage(), e);
			} finally {
				// Also resets the flag here, so a later updateApps call can start even before the
				// outer finally runs.
				MyApplication.app_updateing = false;
				try {
					if (inputStream_APK != null) {
						inputStream_APK.close();
					}
					if(fos!=null){
						fos.close();
					}
				} catch (IOException e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			}

		}
	}

	/******************************************************************************
	 * 关于版本更新，通知的状态栏显示
	 ******************************************************************************/
	private NotificationManager _NotificationManager;
	/**
	 * Built once and reused, so each progress update replaces the same status-bar entry instead of
	 * adding a new one.
	 */
	Notification notification;
	PendingIntent pendingIntent;

	/**
	 * Lazily gets the manager, builds the notification with its progress layout and binds the
	 * pending intent. It then sets the text and the percent field, rounded onto a 0 to 100 bar,
	 * and posts under id 3023, the same id that stopNotification cancels.
	 */
	private void startNotification(String content) {
		Intent serviceintent = new Intent(
				UpdateServiceOper.ACTION_APPUPDATE);
		serviceintent.putExtra("ALERTTYPE", "notification");
		if (null == _NotificationManager) {
			_NotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (null == notification) {
			notification = new Notification();
			notification.icon = R.drawable.oncon_download_icon;

			notification.contentView = new RemoteViews(
					mContext.getPackageName(), R.layout.notify_progress);
		}
		if (null == pendingIntent) {
			// FLAG_IMMUTABLE on API 23 and above, no flags below.
			pendingIntent = PendingIntent.getService(mContext, 0,
					serviceintent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			notification.contentIntent = pendingIntent;
		}

		notification.contentView.setTextViewText(R.id.content_view_text1,
				content);
		notification.contentView.setProgressBar(R.id.content_view_progress, 100,
				(int) Math.round(percent), false);
		_NotificationManager.notify(3023, notification);
	}

	private void stopNotification() {
		if (_NotificationManager != null) {
			_NotificationManager.cancel(3023);
		}
	}

	/**
	 * Bytes written so far, as reported in progress messages; reset to 0 after a successful
	 * finish.
	 */
	int completeLength;
	int breakPoint;
	File hasDownloadFile, downLoadfiFile;
	/**
	 * Expected size taken from the HTTP response and compared with the temp file length when the
	 * loop ends.
	 */
	int totalAPKSize;
	/**
	 * Last computed percentage, written by the Handler and read by startNotification.
	 */
	double percent;

	/**
	 * Clears the updating flag, and when the rollback flag is set, clears account constants once.
	 * It stores the file path in the APP_INFOS preferences with a synchronous commit, starts the
	 * install, then cancels the notification. Exceptions are reported to CrashReport and logged
	 * rather than thrown.
	 */
	public void openFile(File file) {
		MyApplication.app_updateing = false;

		if (MyApplication.rollback) {// 回滚
			AccountController.clearConstants();/** 清除常量 **/
			MyApplication.rollback = false;
		}
		try {
			if (file != null && file.exists()) {

				mContext.getSharedPreferences("APP_INFOS", Context.MODE_PRIVATE)
				.edit()
				.putString("DOWNLOADFILEPATH", file.getAbsolutePath())
				.commit();
				// Android 8.0 and above gate installs behind a per-app permission. Without it, the
				// settings screen is opened and installApk is still called, so both activities are
				// started.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					boolean b = mContext.getPackageManager()
							.canRequestPackageInstalls();
					if (b) {
						// 有安装未知来源应用的权限
						installApk(file);
					} else {
						// 没有安装未知来源应用的权限，引导用户去设置开启权限
						Intent intent1 = new Intent(
								Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
								Uri.parse("package:"
										+ mContext.getPackageName()));
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent1);
						installApk(file);
					}

				} else {

					installApk(file);
				}

				stopNotification();
			}
		} catch (Exception ex) {
			CrashReport.postCatchedException(ex);
			Log.e("com.ralreno.yiwen", ex.getMessage(), ex);
		}
	}

	/**
	 * Opens the system installer through ACTION_VIEW with the package-archive MIME type. NEW_TASK
	 * is set because mContext need not be an Activity.
	 */
	protected void installApk(File file) {

		if (!file.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Android 7.0 and above need a content URI. The authority must match a FileProvider
		// declared in the manifest; if getUriForFile throws, the intent starts with no data.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//7.0以上
			try{
				String authority = "com.ralreno.yiwen";
				
				Uri apkUri = FileProvider.getUriForFile(mContext, authority, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		}
		mContext.startActivity(intent);
	}

	private String getMIMEType(File f) {
		if (f != null && f.exists()) {
			String type = "";
			String fName = f.getName();

			String end = fName.substring(fName.lastIndexOf(".") + 1,
					fName.length()).toLowerCase();

			if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
					|| end.equals("xmf") || end.equals("ogg")
					|| end.equals("wav")) {
				type = "audio";
			} else if (end.equals("3gp") || end.equals("mp4")) {
				type = "video";
			} else if (end.equals("jpg") || end.equals("gif")
					|| end.equals("png") || end.equals("jpeg")
					|| end.equals("bmp")) {
				type = "image";
			} else if (end.equals("apk")) {
				type = "application/vnd.android.package-archive";
			} else {
				type = "*";
			}
			if (end.equals("apk")) {
			} else {
				type += "/*";
			}

			return type;
		} else {

			return null;
		}
	}

	/**
	 * A Handler made without a Looper binds to the Looper of the thread that builds the singleton,
	 * so the instance must first be created on such a thread. Messages from the download thread
	 * are then handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUTO_DOWNLOAD_FINISH:
				File file =(File)msg.obj ;
				// The record's action is read when the download finishes; "1" clears account
				// constants before the installer opens.
				if ("1".equals(versioninfo.getAction())) {
					AccountController.clearConstants();
				}
				openFile(file);
				break;

			// Example: 1 of 3 bytes gives 0.333 after three-place rounding, then 33.3, shown as
			// "33.3%". 1,234,567 of 2,469,134 gives 0.500, then 50, shown as "50%" because
			// NumberFormat drops trailing zeros. Values above 100 are capped at 99.
			case 0: {
				BigDecimal accuracyper = new BigDecimal((double) msg.arg1
						/ (double) msg.arg2);

				percent = accuracyper.setScale(3, BigDecimal.ROUND_HALF_UP)
						.doubleValue() * 100;
				if (percent > 100) {
					percent = 99;
				}
				// 值为整数时，小数部分是零，不显示
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				numberFormat.setMaximumFractionDigits(2);
				String result = numberFormat.format(percent);
				startNotification(String.format(
						mContext.getString(R.string.update_updating),
						result + "%"));
			}
				break;
			// Shows the carried text as a long toast; empty text is ignored.
			case ERROR_INFO:
				String msgString = (String) msg.obj;
				if (!StringUtils2.isNull(msgString)) {
					InfoToast.getInstance();
					InfoToast.makeText(mContext, msgString, Gravity.CENTER, 0, 0,
							Toast.LENGTH_LONG);
				}
				break;
			// Cancels, then reposts with the failure text, so the failure stays in the status bar
			// with the last percent on the bar.
			case DOWNLOAD_FAIL:
				stopNotification();
				startNotification(mContext.getString(R.string.update_failed));
				break;
			case AUTOUPDATE:// 下载结束后取消通知
				stopNotification();
				break;
			default:
				break;
			}
		}

	};

	public void setbContinueUpdate(boolean bContinueUpdate) {
		this._bContinueUpdate = bContinueUpdate;
	}

	public boolean getbContinueUpdate() {
		return _bContinueUpdate;
	}
}
