/*
 * Wraps the SPSecID client in a static SDK whose public calls, apart from getError, report
 * outcomes as a JSON object with errcode and errmsg. Public login first runs initialize, which
 * reads the saved server and username from SharedPreferences and refreshes the token. Only when
 * that returns RESULT_NEED_LOGIN does it call the server login, which may hand back a step code
 * (SMS, email and others) that the caller answers by calling login again. After success, the
 * shared static state serves request for OTP, auth codes and unbinding, as well as logout.
 * getError maps error codes to messages through a table it fills on first use.
 */
package com.garvira.sportal.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.entry.SPMsgRspEmpty;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.secid.SPSecID;
import com.garvira.sportal.secid.SPSecIDExtAppInfo;
import com.garvira.sportal.secid.SPSecIDUID;
import com.garvira.sportal.secid.SPSecIDUserInfo;
import com.garvira.sportal.secid.SPTOtpTokenInfo;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so one session and one login flow are shared by the whole process.
 */
public class SPSecIDTianjiSDK {
	/**
	 * Status values for Result.errorCode. Server codes are passed through unchanged beside them,
	 * so the errcode in the returned JSON may be either kind.
	 */
	public static final int RESULT_SUCCESS    = 0;   
	public static final int RESULT_ERROR      = -1;  
	public static final int RESULT_NEED_LOGIN = 1; 
	public static final int RESULT_NEED_SMS   = 2; 
	public static final int RESULT_NEED_EMAIL = 3; 
	
	public static final String PROPERTIES_USERNAME = "username";
	public static final String PROPERTIES_USERPASS = "password";
	
	/**
	 * The private login reads these same literal keys when the step code is 3 or 4.
	 */
	public static final String PROPERTIES_SMS_CODE   = "check_code_sms";
	public static final String PROPERTIES_EMAIL_CODE = "check_code_mail";

	/**
	 * Keys in the preferences file that saveData writes and loadData reads; a missing svr_port
	 * reads as 443.
	 */
	private static final String DATA_SVR_HOST = "svr_host";
	private static final String DATA_SVR_PORT = "svr_port";
	private static final String DATA_USERNAME = "username";
	private static final String DATA_OTP_OFFLINE = "otp_offline";
	private static final String DATA_OFFSET_TIME = "offset_time";

	private static final String TAG = "SPSecIDTianjiSDK";
	/**
	 * Empty until the first getError call, which fills it through init.
	 */
	private static SparseArray<String> ErrCode = new SparseArray<String>(); 
	
	/**
	 * Created once, by the first loadData call; the file name is the app's package name plus
	 * ".secid_sdk_db".
	 */
	private static String sharedperferences_name = "";
	private static SharedPreferences sp = null;
	private static SharedPreferences.Editor edit = null;
	
	/**
	 * Sent with every server login request. A successful step replaces it with any non-empty
	 * token, and it is cleared once req_code returns to 0.
	 */
	private static String access_token = "";
	/**
	 * The server's login step code from the last response; 0 means no login is in progress.
	 */
	private static int req_code = 0;
	
	/**
	 * The app list from the last successful refresh or login; searchAppid looks up package names
	 * here.
	 */
	private static List<SPSecIDExtAppInfo> app_portal_list = null;
	/**
	 * The dev_id of the first readable entry in the last bind_dev_list; unbind sends it.
	 */
	private static String devid = "";
	
	/**
	 * Set by initialize once it has a non-null context; request and generateToken treat null as
	 * "not initialized".
	 */
	private static Context mContext = null;
	/**
	 * The current user identity: server host and port, username and OTP settings.
	 */
	private static SPSecIDUID mUID = null;


	/**
	 * errorCode starts as RESULT_ERROR, so any path that never sets it reports failure.
	 */
	public static class Result {
		public int errorCode;
		public String errorMessage;
		public Properties data;
		public Result() {
			errorCode = RESULT_ERROR;
			errorMessage = "";
			data = new Properties();
		}
	};

	/**
	 * Resumes from saved data when it can; otherwise it runs one step of the server login, using
	 * server_host and server_port from properties. The JSON errcode is either a RESULT_* value or
	 * a server code.
	 */
	public static JSONObject login(Context context, Properties properties){
		JSONObject ret = new JSONObject();
		// initialize resets req_code to 0, so the step code is saved here and restored afterwards,
		// letting an SMS or email step continue.
		int pending_req_code = req_code;
		Result mResult = initialize(context);
		req_code = pending_req_code;
		
		int errcode = mResult.errorCode;
		if(errcode == RESULT_NEED_LOGIN){
			String loginhost = properties.getProperty("server_host", "");
			String server_post = properties.getProperty("server_port", "0");
			// server_port defaults to "0", which the private login rejects as an address error.
			int loginport = Integer.valueOf(server_post);
			mResult = login(loginhost, loginport, properties);
		}
		try {
			ret.put("errcode", mResult.errorCode);
			ret.put("errmsg", mResult.errorMessage);
		} catch (JSONException e) {
		}
		return ret;
	}
	
	/**
	 * Initializes only when no identity is loaded; any initialize result other than success,
	 * including RESULT_NEED_LOGIN, returns early with the error message prefixed.
	 */
	public static JSONObject logout(Context context){
		JSONObject obj =new JSONObject();
		//check initialized
		if(mUID == null){
			Result mResult = initialize(context);
			if(mResult.errorCode != RESULT_SUCCESS){
				try {
					obj.put("errcode", mResult.errorCode);
					obj.put("errmsg", "登出失败:" +mResult.errorMessage);
				} catch (JSONException e) {
				}
				return obj;
			}
		}

		Log.i(TAG, "logout "+mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port);
		GatewayRsp response = SPSecID.logout(context, mUID);
		try {
			if (response != null) {
				obj.put("errcode", response.errcode);
				obj.put("errmsg", response.errmsg);
			} else {
				// errcode is the string "-1" here, while the other branches put ints.
				obj.put("errcode", "-1");
				obj.put("errmsg", "session is null");
			}
		} catch (JSONException e) {
		}
		return obj;
		
	}
	/**
	 * Dispatches on reqid: "get_otp", "get_authcode" or "unbind"; anything else returns
	 * RESULT_ERROR. It initializes first when no context has been set, and returns that error
	 * unless the result is success.
	 */
	public static JSONObject request(Context context, String reqid, Properties properties){
		JSONObject ret = new JSONObject();
		Log.d(TAG, "request "+reqid+" params is "+properties.toString());
		if(mContext == null){
			Log.e(TAG, "request is not initialized");
			Result mResult = initialize(context);
			if(mResult.errorCode != RESULT_SUCCESS){
				try {
					ret.put("errcode", mResult.errorCode);
					ret.put("errmsg", mResult.errorMessage);
				} catch (JSONException e) {
				}
				return ret;
			}
		}
		
		if(reqid.equals("get_otp")){ 
			Result mResult = generateToken();
			try {
				ret.put("errcode", mResult.errorCode);
				ret.put("errmsg", mResult.errorMessage);
				ret.put("otp", mResult.data.getProperty("totp", ""));
				// generateToken always stores left_seconds, so this key is present on every path
				// that reaches here.
				ret.put("left_seconds", ((Integer) mResult.data.get("left_seconds")).intValue());
			} catch (JSONException e) {
			}
		}
		else if(reqid.equals("get_authcode")){
			String authcode = "";
			
			String package_name = properties.getProperty("package_name", "");
			// The auth code is only read from the response when errcode is 0; otherwise authcode
			// stays empty.
			SPMsgRsp response = getAuthCode(context, package_name);
			if(response != null){
				if(response.errcode == 0){
					authcode = (String)response.data();
					Log.d(TAG, "authCode received");
				}
				try {
					ret.put("errcode", response.errcode);
					if(!TextUtils.isEmpty(response.errmsg)){
						ret.put("errmsg", response.errmsg);
					}else{
						// Falls back to the local error table when the server sends no message.
						ret.put("errmsg", getError(response.errcode));
					}
					ret.put("authcode", authcode);
				} catch (JSONException e) {
				} 
			}else{
				try {
					ret.put("errcode", RESULT_ERROR);
					ret.put("errmsg", "获取authcode失败,消息返回空");
					ret.put("authcode", authcode);
				} catch (JSONException e) {
				}
			}
		}
		else if(reqid.equals("unbind")){
			SPMsgRspEmpty response = unbind(context);
			try {
				if(response != null){
					ret.put("errcode", response.errcode);
					if(!TextUtils.isEmpty(response.errmsg)){
						ret.put("errmsg", response.errmsg);
					}else{
						ret.put("errmsg", getError(response.errcode));
					}
				}else{
					ret.put("errcode", RESULT_ERROR);
					ret.put("errmsg", "解绑设备失败,解绑消息返回空");
					ret.put("authcode", "");
				}
			} catch (JSONException e) {
			} 
		}
		else{
			try {
				ret.put("errcode", RESULT_ERROR);
				ret.put("errmsg", "reqid["+reqid+"] is invailed.");
			} catch (JSONException e) {
			}
		}
		Log.d(TAG, "request "+reqid+" end: errcode "+ret.optInt("errcode")+", errmsg "+ret.optString("errmsg"));
		return ret;
	}
	

	/**
	 * Builds the identity from the saved preferences rather than from mUID, so it does not depend
	 * on initialize having run.
	 */
	public static JSONObject resetPassword(Context context, String password, String newpswd){
		JSONObject obj = new JSONObject();
		SPSecIDUID userdata = loadData(context);
		SPMsgRspEmpty response = SPSecID.secidResetPassword(context.getApplicationContext(),userdata, password, newpswd, "");
		try {
			obj.put("errcode", response.errcode);
			obj.put("errmsg", response.errmsg);
		} catch (JSONException e) {
		}
		return obj;
	}


	
	/**
	 * Loads the saved identity and refreshes the token. It returns success, RESULT_NEED_LOGIN, or
	 * the raw refresh code, and on success it refreshes the app list and the bound device id.
	 */
	private static Result initialize(Context context) {
		// The login step counter is cleared on every initialize. The public login restores it
		// afterwards, so a multi-step login started earlier can continue.
		req_code = 0;
		Result mResult = new Result();  
		if(context == null){
			Log.e(TAG, "initialize error: context is null");
			mResult.errorMessage = "context is null";
			return mResult;
		}
		// The application context is kept so that no Activity context is held in a static field.
		mContext = context.getApplicationContext();

		//load from sharedperferences
		mUID = loadData(context);
		
		// An empty host or username means no login has ever been saved.
		if(TextUtils.isEmpty(mUID.svr_host) || TextUtils.isEmpty(mUID.username)){
			Log.d(TAG, "userdata is not init, do login first");
			mResult.errorCode = RESULT_NEED_LOGIN;
			mResult.errorMessage = "用户未登录";
			return mResult;
		}
		
		//refresh token
		SPMsgRsp response = SPSecID.refreshToken(context.getApplicationContext(), mUID);
		int flag = response.errcode;
		Log.d(TAG, "refreshToken errcode is "+flag+", errmsg is "+getError(flag));
	
		if(response.data() == null){
			Log.e(TAG, "refreshToken userinfo is null");
		}
		SPSecIDUserInfo userinfo = (SPSecIDUserInfo) response.data();

		// Only the low 24 bits are compared. For example, 0x0fffffff & 0xffffff equals 0xffffff,
		// so a network failure counts as success when offline OTP was saved as enabled.
		if(mUID.otp_offline && ((flag & 0xffffff) == 0xffffff)){
			mResult.errorCode = RESULT_SUCCESS; 
			mResult.errorMessage = "离线功能已开启";
			app_portal_list = userinfo.apps;
			getDeviceID(userinfo.bind_dev_list);
		}
		else{
			if((flag & 0xffffff) == 0xffffff ){
				mResult.errorCode = RESULT_NEED_LOGIN;
				mResult.errorMessage = "网络连接失败";
			}
			else if((flag & 0xffffff)== 0x404){
				mResult.errorCode = RESULT_NEED_LOGIN;
				mResult.errorMessage = getError(flag);
			}
			else if((flag & 0xffffff)== 0x403){
				mResult.errorCode = RESULT_NEED_LOGIN;
				mResult.errorMessage = getError(flag);
			}
			else{
				// Any other code is passed through raw, and only 0 loads the app list and device
				// id.
				mResult.errorCode = response.errcode;
				mResult.errorMessage = getError(flag);
				
				if(flag==0){
					app_portal_list = userinfo.apps;
					getDeviceID(userinfo.bind_dev_list);
				}
			}
		}
		return mResult;
	}
	
	/**
	 * Sends one login step to host:port and records the server's next step code in req_code. It
	 * needs initialize to have set mContext and mUID first.
	 */
	private static Result login(String host, int port, Properties config){
	
		if(mContext == null){
			Log.e(TAG, "login:context is null");
			return errorNotInitialized();
		}
		
		Result mResult = new Result();
		// Port 0 also covers the "0" default of the public login.
		if( TextUtils.isEmpty(host) || port == 0){
			mResult.errorCode = RESULT_ERROR;
			mResult.errorMessage = "传入地址或端口错误";
			return mResult;		
		}
		Log.d(TAG, "login "+host+":"+port+", request code is "+req_code);

		// A nonzero req_code comes from the previous loginServer response and is sent back so the
		// server continues the same login flow. Step 3 requires check_code_sms and step 4
		// requires check_code_mail to be non-empty.
		if(req_code > 0 ){
			config.setProperty("req_code", String.valueOf(req_code));
			if(req_code ==3 ||req_code ==4){
				String mobilecode = config.getProperty("check_code_sms", "");
				String mailcode= config.getProperty("check_code_mail", "");
				Log.d(TAG, "check_code_sms given: "+!TextUtils.isEmpty(mobilecode)+", check_code_mail given: "+!TextUtils.isEmpty(mailcode));
				if((req_code == 3 && TextUtils.isEmpty(mobilecode)) || (req_code == 4 && TextUtils.isEmpty(mailcode))){
					mResult.errorCode = RESULT_ERROR;
					mResult.errorMessage = "验证码未传入";
					return mResult;	
				}
			}
		}
		// These two keys are written into the caller's Properties object, so they remain in it
		// after the call.
		config.setProperty("virus", "1");
		config.setProperty("access_token", access_token);
		
		SPMsgRsp resp = SPSecID.loginServer(mContext.getApplicationContext(), host, port, config);
		int errcode = resp.errcode;
		SPSecIDUserInfo userinfo = (SPSecIDUserInfo) resp.data();
		// With no user info there is no step code, so req_code keeps its previous value.
		if(userinfo ==null){
			mResult.errorCode = errcode;
			mResult.errorMessage = getError(errcode);
			Log.e(TAG, "loginServer return null, msg is "+mResult.errorMessage);
			return mResult;
		}
		
		req_code = userinfo.req_code;

		Log.i(TAG, "loginServer response errcode is "+ errcode+", req_code is "+req_code);
		mResult.errorCode = errcode;

		if(errcode == 0){      
			if( userinfo.access_token!=null && !userinfo.access_token.isEmpty()){
				access_token = userinfo.access_token;
			}

			// The identity in memory is updated on every successful step, but it is written to
			// preferences only when the login completes.
			mUID.svr_host = userinfo.host;
			mUID.svr_port = userinfo.port;
			mUID.username = userinfo.username;

			// Step code 0 ends the flow: the token is cleared, and the app list, device id and
			// saved identity are set.
			if(req_code== 0){   
				access_token = "";
				app_portal_list = userinfo.apps;

				getDeviceID(userinfo.bind_dev_list);
				saveData(userinfo);
			}else if(req_code == 2){ 
				mResult.errorMessage = "需要杀毒";
			} else if(userinfo.req_code == 3){ 
				mResult.errorCode = RESULT_NEED_SMS;
				mResult.errorMessage = "手机验证码登录";
			}else if(userinfo.req_code == 4){
				mResult.errorCode = RESULT_NEED_EMAIL;
				mResult.errorMessage = "邮箱验证码登录"; 
			} else if(userinfo.req_code == 5){
				mResult.errorMessage = "需要修改密码";
			}
		}else{
			mResult.errorMessage = getError(errcode);
		}
		return mResult;
	}


	public static final String RESPONSE_OTP = "totp";
	public static final String RESPONSE_OTP_TIME_LEFT = "left_seconds";
	/**
	 * Asks SPSecID for a TOTP for mUID and returns it under RESPONSE_OTP, with the seconds left
	 * under RESPONSE_OTP_TIME_LEFT, which request reads back.
	 */
	private static Result generateToken(){
		
		if(mContext == null){
			Log.e(TAG, "generateToken: context is null");
			return errorNotInitialized();
		}
		
		Log.i(TAG, "generateToken "+mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port);
	
		SPTOtpTokenInfo  response= SPSecID.totpGenerateToken(mUID);
		Result mResult = new Result();
		mResult.errorCode = response.errcode;
		mResult.errorMessage = getError(response.errcode);
		mResult.data.put(RESPONSE_OTP, response.token);
		mResult.data.put(RESPONSE_OTP_TIME_LEFT, response.left);
		Log.i(TAG, "totpGenerateToken errcode is "+getError(response.errcode)+", left is "+response.left);
		return mResult;
	}
	
	/**
	 * An unknown package gives an empty appid, which is still sent to the server.
	 */
	private static SPMsgRsp<String> getAuthCode(Context context, String package_name){
		String appid = searchAppid(package_name);
		return SPSecID.secidRequestAuthCode(context.getApplicationContext(), mUID, appid);
	}
	
	private static SPMsgRspEmpty unbind(Context context){
		Log.d(TAG, "user "+mUID.username+"@"+mUID.svr_host+":"+mUID.svr_port+" unbind devid "+devid);
		// Uses the devid captured by the last initialize or completed login.
		return SPSecID.secidUnbindDevID(context, mUID, devid);
	}

	/**
	 * Reads the saved identity into a new object each time; missing keys give an empty host and
	 * username, port 443, offline OTP off and offset 0.
	 */
	private static SPSecIDUID loadData(Context context){
		SPSecIDUID mUID = new SPSecIDUID();
		// The context is used only on the first call, to create sp.
		if( sp == null ){
			sharedperferences_name = context.getPackageName()+".secid_sdk_db";
			Log.i(TAG, "loadData: init sharedperferences_name is "+sharedperferences_name);
			sp = context.getApplicationContext().getSharedPreferences(sharedperferences_name, Context.MODE_PRIVATE);
		}
		mUID.svr_host = sp.getString(DATA_SVR_HOST, "");
		mUID.svr_port= sp.getInt(DATA_SVR_PORT, 443);
		mUID.username= sp.getString(DATA_USERNAME, "");
		mUID.otp_offline = sp.getBoolean(DATA_OTP_OFFLINE, false);
		mUID.offset_time = sp.getLong(DATA_OFFSET_TIME, 0);
		Log.i(TAG, "loadData: svr_host["+mUID.svr_host+"], svr_port["+mUID.svr_port+"], username["+mUID.username+"], otp_offline["+mUID.otp_offline+"], "+"offset_time["+mUID.offset_time+"]");					
		return mUID;
	}
	/**
	 * Saves the completed login, then reloads mUID from the preferences so memory matches what was
	 * stored.
	 */
	private static void saveData(SPSecIDUserInfo userinfo) {
		if (sp == null ) {
			Log.e(TAG, "saveData sp is null");
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DATA_SVR_HOST, userinfo.host);
		editor.putInt(DATA_SVR_PORT, userinfo.port);
		editor.putString(DATA_USERNAME, userinfo.username);
		editor.putBoolean(DATA_OTP_OFFLINE, userinfo.otp_offline);
		editor.putLong(DATA_OFFSET_TIME, userinfo.otp_offset);
		// commit writes synchronously, so the reload below reads the new values.
		editor.commit();
		// Passing null works because sp is already set here, so loadData never uses the context.
		mUID = loadData(null);					
	}
	
	/**
	 * Returns the appid of the first app whose pkgname equals packagename, or "" when the name is
	 * empty, the list is missing or empty, or there is no match.
	 */
	private static String searchAppid(String packagename){
		String appid = "";
		if(packagename == null || TextUtils.isEmpty(packagename)){
			Log.e(TAG, "authCode package_name is null");
			return appid;
		}

		Log.d(TAG, "searchAppid by pacage name => " +packagename);
		if(app_portal_list == null){
			Log.e(TAG, "app_portal_list is null");
			return appid;
		}
		if(app_portal_list.size()<=0){
			Log.e(TAG, "app_portal_list size is 0");
			return appid;
		}

		for(int i=0; i<app_portal_list.size(); i++){
	    	SPSecIDExtAppInfo app = app_portal_list.get(i);
	    	if(app.pkgname.equals(packagename)) {
			    appid = app.appid;
			    Log.d(TAG, "find appid is "+appid);
			    break;
		    }
	    }
        return appid;
	}

	/**
	 * Sets devid from bind_dev_list, a JSON array string. Entries that are not objects are
	 * skipped, and the loop stops at the first object; an object without dev_id gives "". Empty or
	 * unparsable input leaves devid unchanged.
	 */
	private static void getDeviceID(String bindinfo){
		Log.e(TAG, "bind_dev_list is " +bindinfo);
		if(!TextUtils.isEmpty(bindinfo)){
			try {
				JSONArray jarry = new JSONArray(bindinfo);
				// take the dev_id of the first readable entry
				for (int i = 0;i < jarry.length();i++){
				    try {
				    	JSONObject jobject = jarry.getJSONObject(i);
					    devid = jobject.optString("dev_id");
					    break;
				    } catch (JSONException e) {
				    	e.printStackTrace();
				    }
				}
			} catch (JSONException e) {
			}
		}
		Log.i(TAG, "get bind deviceID is " +devid);
	}
	
	private static Result errorNotInitialized(){
		Result result = new Result();
		result.errorCode = RESULT_ERROR;
		result.errorMessage = "未初始化";
		return result;
	}
	
	/**
	 * Synchronized so the table is filled only once when called from several threads.
	 */
	public synchronized static String getError(int key){ 
		if(ErrCode.size()<1)init();
		// The mask clears the top four bits. For example, -1 (0xffffffff) becomes 0x0fffffff,
		// which maps to the network failure message.
		key &= 0x0fffffff;  //strip high bits
		
		String msg = ErrCode.get(key);
		if(msg == null){
			// An unknown code returns its hex digits; for example, 0x1234 gives "1234".
			msg = Integer.toHexString(key);
		}
		return msg;
	}
	
	/**
	 * Keys are stored with the top four bits already clear, matching the mask in getError; codes
	 * below 0x02000000 here all start with 0x01.
	 */
	private static void init() {
		// -----------网络错误------------------------
		ErrCode.put(0x02000402, "认证服务器不可达");
		ErrCode.put(0x02000404, "会话已过期，请重新登录");
	
		// -----------业务错误------------------------
		ErrCode.put(0x01000401, "配置错误，请联系管理员");
		ErrCode.put(0x01000402, "服务未开启，请联系管理员");
		ErrCode.put(0x01000403, "获取用户数据失败，请重新登录");
		ErrCode.put(0x01000404, "会话已过期，请重新登录");
		ErrCode.put(0x01000405, "服务器错误，请稍后重试");

		ErrCode.put(0x01000406, "用户名或密码错误");
	 	ErrCode.put(0x01000407, "Root设备禁止访问");
	 	ErrCode.put(0x01000408, "登录流程错误");
		ErrCode.put(0x01000409, "发现病毒，请杀毒后重新登录");
		ErrCode.put(0x0100040a, "网关发送短信验证码失败，请稍后再试或联系管理员");
		ErrCode.put(0x0100040b, "网关发送邮箱验证码失败，请稍后再试或联系管理员");
		ErrCode.put(0x0100040c, "短信验证码错误或失效");
		ErrCode.put(0x0100040d, "邮箱验证码错误或失效");
		ErrCode.put(0x0100040e, "设备绑定失败");
		ErrCode.put(0x0100040f, "会话已过期，请重新登录");

		ErrCode.put(0x01000410, "认证服务器不可达");
		ErrCode.put(0x01000411, "设备绑定失败");
		ErrCode.put(0x01000412, "当前终端被管理员注销，请重新登录");
		ErrCode.put(0x01000413, "当前终端被管理员禁用，请联系管理员");
		ErrCode.put(0x01000414, "备份服务关闭");
 
		ErrCode.put(0x01000416, "无效应用,请联系管理员");
		ErrCode.put(0x01000418, "无效二维码");
		ErrCode.put(0x01000419, "二维码超时");
		ErrCode.put(0x0100041a, "无效验证码");
		ErrCode.put(0x0100041b, "无效验证码");
		ErrCode.put(0x0100041c, "密码强度太低");
		ErrCode.put(0x0100041d, "密码错误");
		ErrCode.put(0x0100041e, "新旧密码相同");
		ErrCode.put(0x0100041f, "禁止修改密码");

		ErrCode.put(0x01000420, "用户设备绑定数已达上限");
		ErrCode.put(0x01000421, "许可使用数已达上限");

		ErrCode.put(0x01000422, "账号被锁定，请联系管理员");
		ErrCode.put(0x01000423, "账号被禁用，请联系管理员");

		ErrCode.put(0x01000424, "不允许从当前网络登录，请切换接入网络再尝试");

		ErrCode.put(0x01000425, "验证旧密码失败");
		ErrCode.put(0x01000426, "未配置有效手机号码，请联系管理员");
		ErrCode.put(0x01000427, "未配置有效邮箱地址，请联系管理员");

		ErrCode.put(0x01000431, "用户名不存在");
		ErrCode.put(0x01000437, "用户许可使用数已达上限");
		ErrCode.put(0x01000438, "应用的动态口令服务未开启，请联系管理员");
		ErrCode.put(0x01000439, "应用的二维码服务未开启，请联系管理员");
		ErrCode.put(0x0100043a, "应用的安全令牌服务未开启，请联系管理员");
		ErrCode.put(0x0100043b, "未授权访问该应用，请联系管理员");

		ErrCode.put(0x01000441, "许可已过期，请联系管理员");
		ErrCode.put(0x01000444, "非常用设备");
		ErrCode.put(0x01000445, "令牌已过期");
		ErrCode.put(0x01000446, "非常用设备，请去柜台办理");
		
		//Push
		ErrCode.put(0x01000447, "无效的推送请求");
		ErrCode.put(0x01000448, "推送请求已超时");
		ErrCode.put(0x01000450, "推送请求已被处理");
		
		// 解绑设备
		ErrCode.put(0x01000452, "解绑设备失败");

		//---------------- 网络错误 ---------------------
		ErrCode.put(0x0fffffff, "网络连接失败");
	}
}
