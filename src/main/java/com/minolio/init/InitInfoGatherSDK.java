/*
 * Collects app and device details for user actions, stores each action as a row in the encrypted
 * table, and posts stored rows as JSON to Constants.SERVER_URL. Each action goes initActData, then
 * getMobileIP, which fills static Constants fields and posts a message to fxHandler. handleMessage
 * then calls insertDB, which builds the row from Constants through Utils.getCurrentActData,
 * inserts it and may start an upload. Construction records an app open (plus an install on first
 * use), configures OkHttpUtils, reads the stored row count and registers lifecycle callbacks that
 * record entering and leaving the app. The mUploading flag gates new uploads, and a "0000" reply
 * deletes the uploaded rows.
 */
package com.minolio.init;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minolio.bean.ActData;
import com.minolio.db.DBManager;
import com.minolio.utils.Constants;
import com.minolio.utils.GetAppInfo;
import com.minolio.utils.LogUtil;
import com.minolio.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InitInfoGatherSDK {
	private String TAG = InitInfoGatherSDK.class.getSimpleName();
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile InitInfoGatherSDK mInstance;
	private Context mContext;
	public static long curTime;// 当前时间
	public static String mphoneNum = "";//电话号码
	/**
	 * Set from the table size at construction and raised by one per insert; deletions after an
	 * upload do not lower it.
	 */
	public static int actDatas_num;// 本地数据库中行为数据数量
	public static List<String> musicIDs = new ArrayList<String>();// 记录ID
	public String muid = "";
	public static String mduration = "";
	private SQLiteDatabase userActDB;
	public CookieJarImpl cookieJar;
	/**
	 * Set just before a request is enqueued and cleared in both the failure and response
	 * callbacks.
	 */
	private volatile boolean mUploading = false;

	public InitInfoGatherSDK() {

	}

	/**
	 * initFirst only queues messages. Since fxHandler already exists from its field initializer,
	 * those messages run after this constructor returns, when initdbNum has set userActDB.
	 */
	public InitInfoGatherSDK(Context mContext) {
		this.mContext = mContext;
		initFirst(mContext);
		initOkHttp(mContext);
		initdbNum(mContext);
		lisenter(mContext);//监听应用程序的启动和退出并记录行为数据
	}

	public void setUid(String uid) {
		muid = uid;
	}

	private GetAppInfo getAppInfo = null;

	/**
	 * Resets duration and custom fields so rows of other types do not carry a previous custom
	 * event.
	 */
	private void clearInfo() {
		mduration = "";
		Constants.customEvent = "";
		Constants.customEventBody = "";
	}

	/**
	 * 获取用户行为数据
	 * 
	 * @param context
	 * @param actType
	 * @param userId
	 */
	private void initActData(final Context context, int actType, String userId) {
		getAppInfo = new GetAppInfo();
		// A null or empty userId falls back to muid.
		if (userId != null && !("").equals(userId))
			Constants.userId = userId;
		else
			Constants.userId = muid;
		Constants.netMode = getAppInfo.getNetMode(context);
		Constants.packageName = getAppInfo.getPackageName(context);
		Constants.version = getAppInfo.getVersionCode(context);
		// Without the permission, Constants.deviceId keeps whatever value it held before.
		if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))
			Constants.deviceId = getAppInfo.getIMEI(context);
		Constants.os = Build.VERSION.RELEASE;
		Constants.brand = Build.BRAND;
		Constants.model = Build.MODEL;
		Constants.phoneNum = mphoneNum;
		Constants.duration = mduration;
		Constants.actType = actType;
		// The row is built later from the shared Constants. A second action queued before the
		// handler runs overwrites them, which is why case 6 restores the custom fields from the
		// message.
		getMobileIP(actType);
	}

	private void initdbNum(Context context) {
		// Must run before any handler message reaches insertDB, since insertActData writes through
		// userActDB.
		userActDB = DBManager.getInstanceDbManager(context).getUserActDB();
		actDatas_num = DBManager.getInstanceDbManager(context).queryActDatas(userActDB).size();
	}

	/*********************** 自定义事件上传参数 ***********************************************************/
	/**
	 * 自定义事件上传
	 * 
	 * @param customEvent
	 * @param customEventBody
	 */
	public boolean getCustom(String customEvent, String customEventBody) {
		// Set before initActData so getMobileIP copies them into the message bundle.
		Constants.customEvent = customEvent;
		Constants.customEventBody = customEventBody;
		initActData(mContext, 6, muid);
		return true;
	}

	/*********************** 获取登录用户信息 ***********************************************************/
	/**
	 * 获取登录用户信息
	 * 
	 * @param userId
	 */
	public boolean getLoginInfo(String userId) {
		initActData(mContext, 2, userId);
		return true;
	}

	public void initFirst(Context context) {
		boolean isFirst = Utils.getFirstUse(context);//是否首次打开APP
		// Queued before the install action, so the open row is stored ahead of the install row.
		initActData(context, 1, muid);//打开软件
		LogUtil.e("InitMiguSDK", "" + isFirst);//是否首次打开APP
		if (isFirst) {
			initActData(context, 0, muid);//应用安装
			Utils.setFirstUse(context, false);
		}
	}

	/** 将获取到的信息插入数据库 */
	private void insertDB(Context mContext, int actType, boolean isForceUpload) {
		// The row's values come from the Constants snapshot taken by initActData.
		ActData actData = Utils.getCurrentActData(actType);
		DBManager.getInstanceDbManager(mContext).insertActData(userActDB, actData);
		actDatas_num += 1;
		// Re-fetched so a closed handle is reopened before querying.
		userActDB = DBManager.getInstanceDbManager().getUserActDB();
		List<ActData> actDatas = DBManager.getInstanceDbManager().queryActDatas(userActDB);

		for (int i = 0; i < actDatas.size(); i++) {
			LogUtil.e(TAG, actDatas.get(i).toString());
		}

		// While an upload is in flight no further upload starts. Otherwise type 4 always uploads.
		// Other types upload once 10 or more rows are stored, for example 9 stored plus this one
		// makes 10.
		if (mUploading) {
			return;
		}
		if (actType == 4) {
			actionUploadInfomation(actDatas);
		} else {
			if (actDatas.size() >= 10) {
				actionUploadInfomation(actDatas);
			}
		}
	}

	/*********************** 初始化 注册 ***********************************************************/

	public boolean initSDKIsSuccess(Context context, String appKey) {
		// Creates the singleton with this context on first call and reports whether it exists.
		InitInfoGatherSDK mInstance = getInstance(context);
		if (mInstance != null)
			return true;
		return false;
	}

	public static InitInfoGatherSDK getInstance(Context context) {
		// Double-checked locking: only the first caller builds the instance, and later calls skip
		// the lock.
		if (mInstance == null) {
			synchronized (InitInfoGatherSDK.class) {
				if (mInstance == null) {
					mInstance = new InitInfoGatherSDK(context);
				}
			}
		}
		return mInstance;
	}

	public void initOkHttp(Context context) {
		// Client for OkHttpUtils with 10-second connect and read timeouts and request logging.
		okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder().addInterceptor(new LogInterceptor())
				.connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS);
		OkHttpUtils.initClient(builder.build());
	}

	public class LogInterceptor implements Interceptor {

		public String TAG = LogInterceptor.class.getSimpleName();

		@Override
		public Response intercept(Chain chain) throws IOException {

			Request request = chain.request();
			Long t1 = System.currentTimeMillis();
			Response response = chain.proceed(chain.request());
			Long t2 = System.currentTimeMillis();
			Long tnetwork = t2 - t1;
			MediaType mediaType = response.body().contentType();
			// Reading the body consumes it, so a new body is built from the content before
			// returning.
			String content = response.body().string();
			LogUtil.d(TAG, "\n");
			LogUtil.d(TAG, "| " + request.toString());
			String method = request.method();
			if ("POST".equals(method)) {
				StringBuilder sb = new StringBuilder();
				if (request.body() instanceof FormBody) {
					FormBody body = (FormBody) request.body();
					for (int i = 0; i < body.size(); i++) {
						// Logged as name=value pairs joined by commas; the trailing comma is
						// removed, for example "a=1,b=2".
						sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
					}
					if (sb.length() > 0) {
						sb.delete(sb.length() - 1, sb.length());
					}
					LogUtil.d(TAG, "| RequestParams:{" + sb.toString() + "}");
				}
			}
			LogUtil.d(TAG, "| Response:" + content);
			LogUtil.d(TAG, "----------End:" + tnetwork + "毫秒----------");
			return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
		}
	}

	private String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process name NUL-terminated. trim removes the trailing NUL because
			// it is below U+0020; the method returns null on any read failure.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/** 已启动的Activity数量，用于判断应用进入前台或退出 */
	private int mFinalCount = 0;

	// 监听是否退出应用程序并记录行为数据
	private void lisenter(final Context context) {

		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Reaching zero means no activity is started, so a leave action (5) is recorded.
				mFinalCount--;
				if (mFinalCount == 0) {
					initActData(mContext, 5, muid);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				mFinalCount++;
				// Going from zero to one means the app came to the foreground, recorded as action
				// 3. For example: start A (1, enter), start B (2), stop A (1), stop B (0, leave).
				if (mFinalCount == 1) {
					initActData(mContext, 3, muid);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});

	}

	/**
	 * 获取用户ip
	 * 
	 * @param actType
	 * @return
	 */
	public String getMobileIP(int actType) {
		// The IP is read now, at queue time, not when the handler runs.
		Constants.netIP = Utils.getRealIpAddress(mContext);
		Message msg = new Message();
		Bundle data = new Bundle();
		// The bundle carries actType plus the custom fields as they stand now, for case 6 to
		// restore.
		data.putInt("actType", actType);
		data.putString("customEvent", Constants.customEvent);
		data.putString("customEventBody", Constants.customEventBody);
		msg.setData(data);
		fxHandler.sendMessage(msg);
		return Constants.netIP;
	}

	/**
	 * Bound to the looper of the constructing thread; insertDB and its database writes run there.
	 */
	private Handler fxHandler = new Handler() {
		public void handleMessage(Message msg) {
			int actType = msg.getData().getInt("actType");
			switch (actType) {
			case 0:
				clearInfo();
				insertDB(mContext, 0, false);// 应用安装
				break;
			case 1:
				clearInfo();
				insertDB(mContext, 1, false);// 打开应用
				break;
			case 2:
				clearInfo();
				insertDB(mContext, 2, false);// 登录
				break;
			case 3:
				clearInfo();
				insertDB(mContext, 3, false);// 进入应用
				break;
			case 4:
				clearInfo();
				insertDB(mContext, 4, true);// 上传
				break;
			case 5:
				// Stores the exit row, then queues a type-4 action, which uploads whatever is
				// stored unless an upload is already running.
				insertDB(mContext, 5, false);// 退出
				initActData(mContext, 4, muid);// 触发上传
				clearInfo();
				break;
			case 6:
				// Custom fields are restored from the message and not cleared here, so the row
				// keeps customEvent and customEventBody.
				Constants.customEvent = msg.getData().getString("customEvent");
				Constants.customEventBody = msg.getData().getString("customEventBody");
				insertDB(mContext, 6, true);// 自定义
				break;
			}
		}
	};

	/** 将字节流读取为一个字串 */
	private String readInStream(InputStream inStream) {
		// The "\\A" delimiter makes the whole stream one token; an empty stream gives "".
		Scanner s = new Scanner(inStream).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/** 发送数据 */
	public void actionUploadInfomation(final List<ActData> actDatas) {
		Gson gson = new Gson();
		String jsonData = "";
		// A null list sends an empty string as the body.
		if (actDatas != null) {
			jsonData = gson.toJson(actDatas);
		}
		// 创建一个OkHttpClient对象
		OkHttpClient okHttpClient = new OkHttpClient();
		// jsonData:String类型的json数据
		MediaType mediaType = MediaType.parse("application/json");
		RequestBody requestBody = RequestBody.create(mediaType, jsonData);
		// requestBody:RequestBody类型的json格式数据
		Request request = new Request.Builder().url(Constants.SERVER_URL).post(requestBody).build();
		// Set before enqueue so insertDB calls made meanwhile see it.
		mUploading = true;
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mUploading = false;
				LogUtil.e("fail", e.toString());
			}

			/** 接受并解析数据 */
			@Override
			public void onResponse(Call paramCall, Response paramResponse) throws IOException {
				try {
					// A non-200 reply leaves every row stored for the next upload.
					if (paramResponse.isSuccessful() && paramResponse.code() == 200) {
						// 请求成功，取出服务器返回的数据
						String requestData = paramResponse.body().string();
						LogUtil.e("okhttpResponse", requestData);
						JSONObject jsonResponse;
						String retCode = "";
						try {
							jsonResponse = new JSONObject(requestData);
							if (jsonResponse.has("retCode")) {
								retCode = jsonResponse.getString("retCode");
							}
							// Only on retCode "0000" are the rows sent deleted (the list is the table's
							// first rows by _id); rows stored since stay. Any other reply or a failure
							// keeps them all for the next upload.
							if ("0000".equals(retCode)) {// 发送成功
								// The limit equals the count sent. For example, with ids 1–10 sent
								// and 11–12 stored meanwhile, ids 1–10 go and 11–12 remain; this
								// runs on OkHttp's callback thread.
								userActDB.execSQL("delete from userAct where _id in (select _id from userAct order by _id limit ?)", new Object[] { actDatas.size() });
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} finally {
					// Runs even after a JSON error, so the body is always closed and uploads can
					// start again.
					paramResponse.body().close();
					mUploading = false;
				}
			}
		});

	}
}
