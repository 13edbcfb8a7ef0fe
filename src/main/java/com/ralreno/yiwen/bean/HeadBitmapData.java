/*
 * Caches and loads user head images keyed by phone number or id, through one shared instance that
 * holds a bounded map of soft references. A plain load reads that cache, then a bundled drawable
 * for three fixed ids, then a PNG under the app's pic/head folder. A load that checks for updates
 * queues one HeadBitmapUpdateThread per key on a five-thread pool instead. That thread asks the
 * server through NetInterface whether a newer image exists, downloads and saves it, records its
 * timestamp through PerInfoHelper, and reports to the callbacks registered so far. The map of
 * pending update threads is guarded by the instance's lock.
 */
package com.ralreno.yiwen.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.db.PerInfoHelper;
import com.ralreno.yiwen.net.NetInterface;
import com.ralreno.yiwen.utils.Base64;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 添加、管理、更新用户头像图片
 */
public class HeadBitmapData {

	/***头像Map容量**/
	private static final int MAP_CAPACITY = 50;
	/***
	 * 线程池容量
	 */
	private static final int POOL_CAPACITY = 5;

	/**
	 * Created by getInstance on its first call and never reset in this class.
	 */
	private static HeadBitmapData instance;
	
	/***
	 * 更新图片的线程Map
	 */
	private HashMap<String, HeadBitmapUpdateThread> mThreads = null;
	
	/*** 线程池类对象 **/
	private ExecutorService pool;

	public ExecutorService pool2;

	/**
	 * Every caller after the first call shares the same cache, pending-thread map and pools.
	 */
	public static HeadBitmapData getInstance() {
		if (instance == null) {
			instance = new HeadBitmapData();
		}
		return instance;
	}


	/**
	 * Sets up the empty cache, its key-order list, the pending-thread map and two fixed pools of
	 * POOL_CAPACITY (five) worker threads each.
	 */
	private HeadBitmapData () {
		super();
		keys = new ArrayList<String>();
		mBitmapMap = new HashMap<String, SoftReference<Bitmap>>();
		mThreads = new HashMap<String, HeadBitmapUpdateThread>();
		pool = Executors.newFixedThreadPool(POOL_CAPACITY);
		pool2 = Executors.newFixedThreadPool(POOL_CAPACITY);
	}


	/*** 用户头像Map **/
	private HashMap<String, SoftReference<Bitmap>> mBitmapMap = null;
	/**
	 * Cache keys in insertion order, which putBitmapIntoMap uses to choose the entry to evict.
	 */
	private ArrayList<String> keys;
	/*** from cache  **/
	public Bitmap loadHeadBitmapFromCache(String url){
		// Never touches disk or network. A cached key returns its soft-referenced bitmap, which is
		// null once the collector has cleared it. A missing key is resolved only for three fixed
		// ids, whose bundled drawables are cached here; any other key yields null.
		Bitmap bitmap = null;
		if (mBitmapMap.containsKey(url)) {
			bitmap = mBitmapMap.get(url).get();
		} else {
			// "800" and the gz_ id share one team drawable, but only "800" and "901" are stored
			// through putBitmapIntoMap and so count toward eviction.
			if(url.equals("800")){
				Drawable memberListIconDraw = MyApplication.getInstance().getResources().getDrawable(R.drawable.oncon_team);
				if(null != memberListIconDraw){
					bitmap = ((BitmapDrawable) memberListIconDraw).getBitmap();
					putBitmapIntoMap(url, bitmap);
				} 
			} else if(url.equals("gz_e6dfe079df62786d")){
				Drawable memberListIconDraw = MyApplication.getInstance().getResources().getDrawable(R.drawable.oncon_team);
				if(null != memberListIconDraw){
					bitmap = ((BitmapDrawable) memberListIconDraw).getBitmap();
					mBitmapMap.put(url, new SoftReference<Bitmap>(bitmap));
				}
			} else if(url.equals("901")){
				Drawable memberListIconDraw = MyApplication.getInstance().getResources().getDrawable(R.drawable.head_901);
				if(null != memberListIconDraw){
					bitmap = ((BitmapDrawable) memberListIconDraw).getBitmap();
					putBitmapIntoMap(url, bitmap);
				} 
			}
		}
		return bitmap;
	}

	/*** 加载头像图片，不检查更新（默认返回本地图片） **/
	public Bitmap loadHeadBitmapWithoutCheckUpdate(String url) {
		// Passes checkUpdate false and no callback, so the result comes from the cache, a bundled
		// drawable or the saved PNG, and nothing is queued.
		return loadHeadBitmap(url, false , null);
	}
	
	
	/**
	 * Receives the key and a bitmap that may be null when nothing could be loaded. On the direct
	 * paths it runs on the caller's thread before loadHeadBitmap returns; after an update check it
	 * runs on a pool worker thread.
	 */
	public interface LoadHeadBitmapCallback {
		/*** 通知 **/
		public void headBitmapLoaded(String url, Bitmap bitmap);
	}

	/***
	 * 加载头像图片
	 **/
	public Bitmap loadHeadBitmap(String mobile, boolean checkUpdate, LoadHeadBitmapCallback callback) {
		// A null or empty key returns null and never calls the callback.
		if (mobile == null || mobile.equals("")) {
			return null;
		}

		// With checkUpdate a normal key returns null at once, and its bitmap arrives only through
		// the callback after the server check.
		if (checkUpdate) {
			// "800" and the gz_ id skip the server check and are answered synchronously, using the
			// raw key rather than its timePhoneNumWithNN form.
			if("800".equals(mobile)){
				Bitmap bitmap = loadHeadBitmapFromFile(mobile);
				if(callback != null) {
					callback.headBitmapLoaded(mobile, bitmap);
				}
				return bitmap;
			} else if(mobile.equals("gz_e6dfe079df62786d")){
				Bitmap bitmap = loadHeadBitmapFromFile(mobile);
				if(callback != null) {
					callback.headBitmapLoaded(mobile, bitmap);
				}
				return bitmap;
			}
			
			HeadBitmapUpdateThread updateThread;
			boolean isNew = false;
			// Lookup, creation and callback registration happen under the instance lock. So a
			// second request for a key whose update is still pending just adds its callback to the
			// existing thread.
			synchronized (this) {
				updateThread = threadDataOper(
						StringUtils2.timePhoneNumWithNN(mobile), THREAD_DATA_OPER_GET, null);
				if (updateThread == null) {
					updateThread = new HeadBitmapUpdateThread(StringUtils2.timePhoneNumWithNN(mobile));
					threadDataOper(StringUtils2.timePhoneNumWithNN(mobile), THREAD_DATA_OPER_PUT, updateThread);
					isNew = true;
				}
				if (callback != null) {
					updateThread.addCallback(callback);
				}
			}
			// Only the caller that created the thread submits it, so each update runs once.
			if (isNew) {
				threadDataOper(StringUtils2.timePhoneNumWithNN(mobile), THREAD_DATA_OPER_START, null);
			}
			return null;
		} else {
			// The key is converted by StringUtils2.timePhoneNumWithNN before lookup, and the
			// callback receives that converted key.
			Bitmap bitmap = loadHeadBitmapFromFile(StringUtils2.timePhoneNumWithNN(mobile));
			if(callback != null) {
				callback.headBitmapLoaded(StringUtils2.timePhoneNumWithNN(mobile), bitmap);
			}
			return bitmap;
		}
	}
	
	/*** 线程同步访问Map操作 **/
	private synchronized HeadBitmapUpdateThread threadDataOper(String url, int opertaion,
			HeadBitmapUpdateThread updateThread) {
		// Takes the same instance lock that callers already hold in synchronized(this), which is
		// allowed because Java locks are reentrant. PUT and REMOVE return the previous entry.
		switch (opertaion) {
		case THREAD_DATA_OPER_GET: {
			return mThreads.get(url);
		}
		case THREAD_DATA_OPER_PUT: {
			return mThreads.put(url, updateThread);
		}
		case THREAD_DATA_OPER_REMOVE: {
			return mThreads.remove(url);
		}
		case THREAD_DATA_OPER_START: {
			// The thread object is used only as a Runnable: the pool calls its run() on a worker
			// and Thread.start is never called. A key removed in the meantime is simply not
			// executed.
			if (mThreads.containsKey(url)) {
				Thread t = mThreads.get(url);
		        pool.execute(t);
			}
			return null;
		}
		default: {
			return null;
		}
		}
	}

	/*** 从本地文件中读取头像图片，不会耗时 **/
	private Bitmap loadHeadBitmapFromFile(String url) {
		// Checks a live cache entry first, then the three bundled drawables, then decodes the PNG
		// at getBitmapLocalPath. A cleared soft reference falls through to reload and re-cache the
		// image.
		if (mBitmapMap.containsKey(url)) {
			Bitmap bitmap = mBitmapMap.get(url).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap bitmap = null;
		if(url.equals("800")){
			Drawable memberListIconDraw = MyApplication.getInstance().getResources().getDrawable(R.drawable.oncon_team);
			if(null != memberListIconDraw){
				bitmap = ((BitmapDrawable) memberListIconDraw).getBitmap();
				putBitmapIntoMap(url, bitmap);
				return bitmap;
			}
		} else if(url.equals("gz_e6dfe079df62786d")){
			Drawable memberListIconDraw = MyApplication.getInstance().getResources().getDrawable(R.drawable.oncon_team);
			if(null != memberListIconDraw){
				bitmap = ((BitmapDrawable) memberListIconDraw).getBitmap();
				putBitmapIntoMap(url, bitmap);
				return bitmap;
			}
		} else if(url.equals("901")){
			Drawable memberListIconDraw = MyApplication.getInstance().getResources().getDrawable(R.drawable.head_901);
			if(null != memberListIconDraw){
				bitmap = ((BitmapDrawable) memberListIconDraw).getBitmap();
				putBitmapIntoMap(url, bitmap);
				return bitmap;
			}
		} else {
			String fPath = getBitmapLocalPath(url);
			File f = new File(fPath);
			// A missing file or one BitmapFactory cannot decode returns null. Errors thrown while
			// decoding, such as OutOfMemoryError, are caught and logged too.
			if (f.exists()) {
				try {
					bitmap = BitmapFactory.decodeFile(fPath);
					if (bitmap != null) {
						putBitmapIntoMap(url, bitmap);
						return bitmap;
					}
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}catch (Error  e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			}
		}
		return null;
	}

	/*** 检查服务端是否需要上传头像图片，如果需要下载头像，并保存在本地
	 * 本方法会耗时
	 *  **/
	private Bitmap checkHeadBitmapUpdate(String mobile) {
		// Called only from HeadBitmapUpdateThread.run on a pool worker, and blocks on up to two
		// network calls. Returns a bitmap only when a new image was downloaded and saved; every
		// other outcome returns null, which run answers by dropping the cached entry.
		Bitmap bitmap = null;
		PerInfoHelper perinfoHelper = new PerInfoHelper(
				MyApplication.getInstance().getApplicationContext(),
				AccountData.getInstance().getUsername());
		PersonInfoData perinfo = perinfoHelper.mobileFindPerson(mobile);

		NetInterface yx = new NetInterface(MyApplication.getInstance().getApplicationContext());
		String localTimeStamp = "";
		// The local timestamp is sent as empty when there is no person record, no stored timestamp
		// or no saved PNG, so a stored timestamp is sent only while its image file exists.
		if(perinfo != null) {
			localTimeStamp = perinfo.getTimestamp();
			if(localTimeStamp != null) {
				String fPath = getBitmapLocalPath(mobile);
				File f = new File(fPath);
				if(!f.exists()) {
					localTimeStamp = "";
				}
			} else {
				localTimeStamp = "";
			}
		}
		JSONObject json = yx.isUploadPic("1", mobile, localTimeStamp);// 判断是否要上传头像
		String status = null;
		String flag = null;
		try {
			if (json != null) {

				status = json.getString("status");
				flag = json.getString("flag");
				// Downloads only when both status and flag are "0". For example, status "0" with
				// flag "1" records the local timestamp and returns null without downloading.
				if ("0".equals(status)) {
					if ("0".equals(flag)) {
						// flag为0时，判断图片是否更新需要下载 
						JSONObject result = yx.downloadPic(mobile, "1", AccountData.getInstance().getSessionId());
						if (result != null) {
							status = result.getString("status");
							if (!"0".equals(status)) {
								// 获取图片数据失败
								return bitmap;
							} else {
								// Records the server's timestamp first, updating the existing
								// person row or adding one for this mobile, and then decodes and
								// saves photo_content.
								String timeStamp = result.getString("timestamp");
								if (perinfo != null) {
									perinfoHelper.updateTime(timeStamp, mobile);
								} else {
									perinfoHelper.add(mobile, "", timeStamp);
								}
								return saveBitmapToLocal(
										mobile,
										result.getString("photo_content"));
							}
						}else{
							// 获取图片数据失败
							return bitmap;
						}
					} else {
						// flag为其他时，更新人员信息时间戳，不需要下载图片
						if (perinfo != null) {
							perinfoHelper.updateTime(localTimeStamp, mobile);
						} else {
							perinfoHelper.add(mobile, "", localTimeStamp);
						}
					}
				}else{
					// 判断更新失败
					return bitmap;
				}
				
			}else{
				// 判断更新失败
				return bitmap;
			}

		} catch (Exception e) {
			// A JSON key that is missing or has the wrong type lands here and returns null.
			return bitmap;
		}
		return bitmap;
	}

	/*** 获取头像图片本地路径 **/
	public String getBitmapLocalPath(String mobile) {
		// Uses external storage when DeviceUtils reports it writeable, otherwise the app's files
		// dir; both paths end in <package>/pic/head/. For example, key "123" gives
		// .../<package>/pic/head/123.png.
		String path = "";
		if (DeviceUtils.isExternalStorageWriteable()) {
			path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ MyApplication.getInstance().getApplicationContext()
							.getPackageName()
					+ File.separator
					+ "pic"
					+ File.separator
					+ "head"
					+ File.separator;
		} else {
			path = MyApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
					+ File.separator
					+ MyApplication.getInstance().getApplicationContext()
							.getPackageName()
					+ File.separator
					+ "pic"
					+ File.separator
					+ "head"
					+ File.separator;
		}
		File directory = new File(path);
		// Creating the folder here lets saveBitmapToLocal write straight to the returned path; the
		// result of mkdirs is not checked.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		path += mobile + ".png";
		return path;
	}
	
	/*** 获取Cstm压缩包中的图片本地路径 **/
	public Bitmap getCSTMBitmapLocalPath(String name) {
		// Returns the decoded bitmap, not a path. It looks for name under
		// <package>/oncon/cstmzip/, choosing storage the same way as getBitmapLocalPath. A missing
		// or undecodable file gives null.
		String path = "";
		if (DeviceUtils.isExternalStorageWriteable()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator
					+ MyApplication.getInstance().getPackageName()
					+ File.separator
					+ "oncon"
					+ File.separator
					+ "cstmzip"
					+ File.separator;
		} else {
			path = MyApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() 
					+ File.separator
					+ MyApplication.getInstance().getApplicationContext().getPackageName()
					+ File.separator
					+ "oncon"
					+ File.separator
					+ "cstmzip"
					+ File.separator;
		}
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		path += name;
		
		File f = new File(path);
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				// Stored straight into the map rather than through putBitmapIntoMap, so this entry
				// is not added to keys.
				mBitmapMap.put(name, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		} 
		return null;
	}

	/*** 保存图片到本地路径 **/
	public Bitmap saveBitmapToLocal(String url, String base64) {
		// Returns the bitmap decoded in memory, not the file read back. An IOException while
		// writing returns null.
		byte[] buffer = Base64.decode(base64);
		String fPath = getBitmapLocalPath(url);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		if (bitmap == null) {
			return null;
		}
		// The old file is not deleted first: writing overwrites it, so bad base64 data or a file
		// that cannot be opened keeps the old image.
		try {
			ImageThumbUtil.getInstance().writeImageToLocal(fPath, bitmap);
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * Static and uncached: decodes the file at fPath as it is. Returns null for a null path or a
	 * file that cannot be decoded.
	 */
	public static Bitmap loadRoundBitmapFromFile(String fPath) {
		if (fPath == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(fPath);
		if (bitmap != null) {
			return bitmap;
		} else {
			return null;
		}
	}

	
	/*******************************线程处理******************************************/
	
	/*** 更新图片 的线程列表获取操作 **/
	private final int THREAD_DATA_OPER_GET = 0;
	/*** 更新图片 的线程列表添加操作 **/
	private final int THREAD_DATA_OPER_PUT = 1;
	/*** 更新图片 的线程列表删除操作 **/
	private final int THREAD_DATA_OPER_REMOVE = 2;
	/*** 更新图片 的线程列表启动此线程操作 **/
	private final int THREAD_DATA_OPER_START = 3;
	
	/**
	 * Holds one pending update per key; mobile is the timePhoneNumWithNN form. mCallbacks is
	 * touched only while the HeadBitmapData lock is held.
	 */
	private class HeadBitmapUpdateThread extends Thread {

		private String mobile = null;
		private ArrayList<LoadHeadBitmapCallback> mCallbacks = null;

		public HeadBitmapUpdateThread(String mobile) {
			super();
			this.mobile = mobile;
			mCallbacks = new ArrayList<LoadHeadBitmapCallback>();
		}

		public void addCallback(LoadHeadBitmapCallback mCallback) {
			mCallbacks.add(mCallback);
		}

		@Override
		public void run() {
			// On success the new image replaces the cached one. On null the entry and its key are
			// dropped, so the next load reads the PNG from disk again.
			Bitmap bitmap = checkHeadBitmapUpdate(mobile);
			if (bitmap != null) {
				putBitmapIntoMap(mobile, bitmap);
			} else {
				synchronized (HeadBitmapData.this) {
					mBitmapMap.remove(mobile);
					keys.remove(mobile);
				}
			}
			// The thread's entry is removed and the callbacks copied under one lock, so every
			// callback added before this point is called and later requests start a new thread.
			ArrayList<LoadHeadBitmapCallback> callbacks;
			synchronized (HeadBitmapData.this) {
				threadDataOper(mobile, THREAD_DATA_OPER_REMOVE, null);
				callbacks = new ArrayList<LoadHeadBitmapCallback>(mCallbacks);
			}
			// A callback that throws is skipped and the callbacks after it still run.
			for (LoadHeadBitmapCallback mCallback : callbacks) {
				try {
					mCallback.headBitmapLoaded(mobile, bitmap);
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Keeps at most MAP_CAPACITY entries, evicting in insertion order. For example, the 51st put
	 * removes keys[0]. Its bitmap is not recycled, as it may still be on screen or be a resource's
	 * shared bitmap; the garbage collector frees it once nothing draws it.
	 */
	private synchronized void putBitmapIntoMap(String url, Bitmap bitmap) {
		try {
			if (mBitmapMap.size() >= MAP_CAPACITY) {
				String key = keys.get(0);
				mBitmapMap.remove(key);
				keys.remove(0);
			}
			keys.add(url);
			mBitmapMap.put(url, new SoftReference<Bitmap>(bitmap));
		} catch (Exception e) {}
	}
	
}
