/*
 * Turns the JSON bodies returned by the authentication endpoints into result maps. json2Obj picks
 * a parser by mode code; each parser logs the raw body, reads "status" and stores it under
 * NET_RESULT. In most parsers, a status other than "0" adds a NetReqErrorBean under
 * NET_REQUEST_FAIL, while success adds a bean or plain strings under mode-specific keys. The login
 * parsers decrypt an encrypted field with TripleDESUtil, using two values read from MsaSecStore,
 * and split the plaintext on "&". A JSONException, or an EncoderException from decryption,
 * replaces the map's contents with status "-1" and an error bean holding the exception text.
 */
package com.quanorex.http;

import com.quanorex.bean.NetReqErrorBean;
import com.quanorex.bean.RandomBean;
import com.quanorex.bean.SmsVerifyAndApplyCertBean;
import com.quanorex.bean.SsoTicketVerifyBean;
import com.quanorex.bean.UserVerifyBean;
import com.quanorex.msasdk.MsaSecStore;
import com.quanorex.utils.EncoderException;
import com.quanorex.utils.LogUtil;
import com.quanorex.utils.StaticParameter;
import com.quanorex.utils.TripleDESUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回数据并封装到javabean
 */
public class JsonAnalysisUtils {
	/**
	 * Created on first use; volatile so that the double-checked locking in getInstance hands other
	 * threads a fully constructed object.
	 */
	private static volatile JsonAnalysisUtils instance;
	/**
	 * Prefix passed to every LogUtil.d call below; each parser logs the whole raw reply with it.
	 */
	String TAG = "JsonAnalysisUtils:";

	// 外网手机号获取动态码
	public static final int REQ_SMS_CODE_OUT = 1;
	// 外网手机号验证动态码申请证书
	public static final int VERIFY_SMS_CODE_OUT = 2;
	// 外网 用户密码登录
	public static final int AUTH_USER_OUT = 3;
	// 内网 用户密码登录获得动态码
	public static final int REQ_SMS_CODE_INSIDE = 4;
	// 内网 验证短信码并且申请证书
	public static final int VERIFY_SMS_CODE_INSIDE = 5;
	// 内网 验证用户口令+证书
	public static final int AUTH_USER_INSIDE = 6;
	// 验证手机端ticket值
	public static final int VERIFY_SSO_TICKET = 7;
	// 检测App状态是在线还是离线
	public static final int ONLINE_USER_CHECK = 8;
	// 重新申请证书
	public static final int AUTO_APPLY_CERT = 9;
	// 证书登录
	public static final int AUTO_LOGIN = 10;
	// 用户认证+获取验证码
	public static final int AUTH_USER_AND_REQ_SMS_CODE = 11;
	// 验证短信验证码
	public static final int AUTH_SMS_CODE = 12;
	// 获取app等级
	public static final int GET_APP_LEVEL = 13;
	// 验证用户密码与证书
	public static final int PIN_CER_AUTH = 14;
	// b类获取随机数
	public static final int GET_RANDOM = 15;
	// b类检测在线状态
	public static final int DETECTION_ONLINE_B = 16;
	// b类证书认证
	public static final int AUTO_LOGIN_BUSER = 17;
	// b证书验证
	public static final int AUTH_CERT_ENABLE = 18;
	/**
	 * Mode codes run from 1 to 19 with no gaps and are the case labels in json2Obj, so a new mode
	 * needs both a constant here and a case there.
	 */
	public static final int RESET_PASSWORD = 19;
	
	
	// 单例模式
	public static JsonAnalysisUtils getInstance() {
		// The unlocked check skips the lock once the instance exists. The second check inside the
		// lock stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (JsonAnalysisUtils.class) {
				if (instance == null) {
					instance = new JsonAnalysisUtils();
				}
			}
		}
		return instance;
	}

	// 解析Json
	public synchronized Map<String, Object> json2Obj(String json, int mode) {

		// Stays null when mode matches no case, so an unknown mode gives the caller null rather
		// than an empty map.
		Map<String, Object> map = null;
		// The method is synchronized on the singleton, so only one reply is parsed at a time
		// across threads; each parser builds its own local map.
		switch (mode) {
		case REQ_SMS_CODE_OUT:
			// 手机号获取动态码
			map = reqSMSOut(json);
			break;
		case VERIFY_SMS_CODE_OUT:
			// 验证短信码
			map = verifySMSOut(json);
			break;
		case AUTH_USER_OUT:
			// 外网验证用户口令+证书
			map = authUserOut(json);
			break;
		case REQ_SMS_CODE_INSIDE:
			// 内网获取动态码
			map = reqSMSInside(json);
			break;
		case VERIFY_SMS_CODE_INSIDE:
			// 内网验证短信码
			map = verifySMSInside(json);
			break;
		case AUTH_USER_INSIDE:
			// 内网验证用户口令+证书
			map = authUserInside(json);
			break;
		case VERIFY_SSO_TICKET:
			// 验证ticket
			map = verifyTicket(json);
			break;
		case ONLINE_USER_CHECK:
			// 客户端是否在线
			map = onlineUserCheck(json);
			break;
		case AUTO_APPLY_CERT:
			// 重新申请证书
			map = autoApplyCert(json);
			break;
		case AUTO_LOGIN:
			// 证书登录
			map = autoLogin(json);
			break;
		case AUTH_USER_AND_REQ_SMS_CODE:
			// 认证用户并获取验证码
			map = authUserAndReqSmsCode(json);
			break;
		case AUTH_SMS_CODE:
			// 认证短信码
			map = authSmsCode(json);
			break;
		case GET_APP_LEVEL:
			// 获取app等级
			map = getAPPLevel(json);
			break;
		case PIN_CER_AUTH:
			// pin + 证书登录
			map = pinCerAuth(json);
			break;
		case GET_RANDOM:
			// 获取随机数
			map = getRandom(json);
			break;

		case DETECTION_ONLINE_B:
			// B类检测在线状态
			map = detectionOnlineBuser(json);
			break;
		case AUTH_CERT_ENABLE:
			// B类证书验证
			map = authCertEnable(json);
			break;
		// Reset-password replies go through authCertEnable, so the result carries only the status
		// and, on failure, the error details.
		case RESET_PASSWORD:
			// 重置口令
			map = authCertEnable(json);
			break;
		}

		// Every parser returns a newly created HashMap, so a caller can change the returned map
		// without affecting later parses.
		return map;
	}

	/**
	 * B类检测在线状态
	 * @param json
	 * @return
	 */
	private Map<String, Object> detectionOnlineBuser(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "B类用户在线:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getString throws JSONException when "status" is absent; the catch then turns the
			// result into status "-1".
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			// Any status other than "0" is a failure. errorCode and errorMsg must both be present,
			// or the catch replaces the whole map.
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// On success, isOnline is stored as the raw string (HttpFields names "1" as online
				// and "0" as offline) under IS_ONLINE; no NET_REQUEST_SUCESS entry is added on
				// this path.
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				String isOnline = jsonObject1.getString("isOnline");
				//成功
				maps.put(HttpFields.IS_ONLINE,isOnline);
			}
		} catch (JSONException e) {
			// clear() drops the status and any entries added before the exception, so the server's
			// status never sits beside the parse error. Every parser below ends the same way.
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);  
			maps.put(HttpFields.NET_REQUEST_FAIL,
					new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}
	/**
	 * 请求随机数
	 * @param json
	 * @return
	 */
	private Map<String,Object> getRandom(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "验证用户口令+证书:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				jsonObject.getString("errorCode");
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// data.authRandom is wrapped in a RandomBean under NET_REQUEST_SUCESS; a success
				// reply without it throws and becomes status "-1".
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				// 成功
				RandomBean randomBean = new RandomBean();
				randomBean.setAuthRandom(jsonObject1.getString("authRandom"));
				maps.put(HttpFields.NET_REQUEST_SUCESS, randomBean);
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL,
					new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * pin + 证书登录
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> pinCerAuth(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "验证用户口令+证书:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				String errorCode = jsonObject.getString("errorCode");
				// When errorCode equals StaticParameter.ERROR_CODE_INVALID_CERT, the bean's
				// message is the code itself, so errorMsg need not be present in that reply. For
				// any other code, a missing errorMsg throws.
				maps.put(HttpFields.NET_REQUEST_FAIL,
						StaticParameter.ERROR_CODE_INVALID_CERT.equals(errorCode)
								? new NetReqErrorBean(jsonObject.getString("errorCode"), errorCode)
								: new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// Here vpnKey and authTicket are read from the nested data object, unlike
				// authSmsCode and authUserOut, which read their fields at the top level.
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				// 成功
				String strMsaSecStoreRead0 = MsaSecStore.read(0);
				String strMsaSecStoreRead1 = MsaSecStore.read(1);
				String DecryptData = null;
				DecryptData = TripleDESUtil.getInstance().decrypt(jsonObject1.getString("vpnKey"), strMsaSecStoreRead0,
						strMsaSecStoreRead1);
				// The plaintext is expected as two '&'-separated parts: "abc&xyz" gives split[0]
				// "abc" and split[1] "xyz". A plaintext with no '&' yields one element, and
				// split[1] then throws ArrayIndexOutOfBoundsException, which passes to the caller
				// because only JSONException and EncoderException are caught.
				String[] split = DecryptData.split("&");
				maps.put(HttpFields.NET_REQUEST_SUCESS, new UserVerifyBean(split[0], split[1], jsonObject1.getString("authTicket")));
			}
		} catch (JSONException | EncoderException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 获取APP等级
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> getAPPLevel(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "获取app等级:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!HttpFields.NET_RESULT_SUCCESS.equals(status)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// data.appSecurityLevel is stored under the APP_LEVEL key ("appLevel"), whereas
				// onlineUserCheck stores the same server field under APP_SECURITY_LEVEL.
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				// 成功
				// 获取的app等级
				maps.put(HttpFields.APP_LEVEL, jsonObject1.getString("appSecurityLevel"));
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 验证短信码
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> authSmsCode(String json) {

		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// 成功
				// 解析账号证书
				String strMsaSecStoreRead0 = MsaSecStore.read(0);
				String strMsaSecStoreRead1 = MsaSecStore.read(1);
				
				String DecryptData = null;
				// businessAccount and authTicket are read at the top level of the reply, not
				// inside data. The decrypted text is split on '&' into the first two
				// UserVerifyBean arguments, as in pinCerAuth.
				DecryptData = TripleDESUtil.getInstance().decrypt(jsonObject.getString("businessAccount"), strMsaSecStoreRead0,
						strMsaSecStoreRead1);
				String[] split = DecryptData.split("&");
				maps.put(HttpFields.NET_REQUEST_SUCESS, new UserVerifyBean(split[0], split[1], jsonObject.getString("authTicket")));
			}
		} catch (JSONException | EncoderException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 认证用户并获得短信验证码
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> authUserAndReqSmsCode(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, json);

		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			// On success the map holds only NET_RESULT, because this parser reads no payload from
			// the reply.
			if (!HttpFields.NET_RESULT_SUCCESS.equals(status)) {
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));
		}

		return maps;
	}

	/**
	 * 验证证书
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> autoLogin(String json) {

		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "证书认证:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				String errorCode = jsonObject.getString("errorCode");
				// Failure handling matches pinCerAuth: the invalid-certificate code replaces
				// errorMsg in the bean.
				maps.put(HttpFields.NET_REQUEST_FAIL,
						StaticParameter.ERROR_CODE_INVALID_CERT.equals(errorCode)
								? new NetReqErrorBean(jsonObject.getString("errorCode"), errorCode)
								: new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// Success parsing matches pinCerAuth and authUserInside: vpnKey is decrypted from
				// data and split on '&', and authTicket comes from data too.
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				// 成功
				String strMsaSecStoreRead0 = MsaSecStore.read(0);
				String strMsaSecStoreRead1 = MsaSecStore.read(1);
				String DecryptData = null;
				DecryptData = TripleDESUtil.getInstance().decrypt(jsonObject1.getString("vpnKey"), strMsaSecStoreRead0,
						strMsaSecStoreRead1);
				String[] split = DecryptData.split("&");
				maps.put(HttpFields.NET_REQUEST_SUCESS, new UserVerifyBean(split[0], split[1], jsonObject1.getString("authTicket")));
			}
		} catch (JSONException | EncoderException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/***
	 * 获取证书
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> autoApplyCert(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败

				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {// 成功
				// certData is read from the top level here, whereas verifySMSOut and
				// verifySMSInside read it from the nested data object.
				SmsVerifyAndApplyCertBean verifyAndApplyCertBean = new SmsVerifyAndApplyCertBean();
				verifyAndApplyCertBean.setCertData(jsonObject.getString("certData"));

				maps.put(HttpFields.NET_REQUEST_SUCESS, verifyAndApplyCertBean);
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 检测app是否在线
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> onlineUserCheck(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "检测app是否在线: " + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			// Unlike the other parsers, this tests only for the "-1" code. Any other status takes
			// the success branch and needs data.isOnline and data.appSecurityLevel; for example,
			// {"status":"2"} with no data throws, so the catch leaves status "-1".
			if (HttpFields.NET_RESULT_FAIL.equals(status)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// 成功
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				String isOnline = jsonObject1.getString("isOnline");
				String appSecurityLevel = jsonObject1.getString("appSecurityLevel");
				// Both values are stored as raw strings; the server's status stays under
				// NET_RESULT, and no bean is added.
				maps.put(HttpFields.IS_ONLINE, isOnline);
				maps.put(HttpFields.APP_SECURITY_LEVEL, appSecurityLevel);
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));
		}

		return maps;
	}

	// 外网手机号获取动态码功能
	private Map<String, Object> reqSMSOut(String json) {
		LogUtil.d(TAG, "手机号获取动态码:" + json);
		Map<String, Object> maps = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			// A reply of {"status":"0"} yields just {result=0}; the error bean is added only for
			// other statuses.
			if (!HttpFields.NET_RESULT_SUCCESS.equals(status)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));
		}

		return maps;
	}

	/**
	 * b类返回证书状态
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> authCertEnable(String json) {
		LogUtil.d(TAG, json);
		Map<String, Object> maps = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			// Used for both AUTH_CERT_ENABLE and RESET_PASSWORD; success adds nothing beyond
			// NET_RESULT.
			if (!HttpFields.NET_RESULT_SUCCESS.equals(status)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));
		}

		return maps;
	}

	/**
	 * 手机号申请证书功能
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> verifySMSOut(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "手机号验证动态码申请证书:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {// 请求失败
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {// 请求成功
				// certData is taken from the nested data object and wrapped in a
				// SmsVerifyAndApplyCertBean under NET_REQUEST_SUCESS.
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				SmsVerifyAndApplyCertBean applyCertBean = new SmsVerifyAndApplyCertBean();
				applyCertBean.setCertData(jsonObject1.getString("certData"));
				maps.put(HttpFields.NET_REQUEST_SUCESS, applyCertBean);
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));
		}

		return maps;
	}

	/**
	 * 外网验证用户口令+证书
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> authUserOut(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// 成功
				// 解析账号证书
				String strMsaSecStoreRead0 = MsaSecStore.read(0);
				String strMsaSecStoreRead1 = MsaSecStore.read(1);
				String DecryptData = null;
				// Parses exactly as authSmsCode does: businessAccount and authTicket come from the
				// top level, and the plaintext is split on '&'.
				DecryptData = TripleDESUtil.getInstance().decrypt(jsonObject.getString("businessAccount"), strMsaSecStoreRead0,
						strMsaSecStoreRead1);
				String[] split = DecryptData.split("&");
				maps.put(HttpFields.NET_REQUEST_SUCESS, new UserVerifyBean(split[0], split[1], jsonObject.getString("authTicket")));
			}
		} catch (JSONException | EncoderException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 内网用户密码登录获得动态码
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> reqSMSInside(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "用户和密码登录获得动态码:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			// Defaults the flag to false before the status is examined, so every successfully
			// parsed reply carries this key.
			maps.put(HttpFields.if_Certificate_max, false);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 超出证书数量时按成功处理并标记
				if (HttpFields.if_Certificate_max.equals(jsonObject.getString("errorCode"))) {
					// A certificate-count-limit errorCode is rewritten to success with the flag
					// set true, yet the error bean is still added below. For example,
					// {"status":"1","errorCode":"ERROR_CODE_CERT_COUNT_LIMIT","errorMsg":"m"}
					// gives result "0", a flag of true and a NetReqErrorBean.
					maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_SUCCESS);
					maps.put(HttpFields.if_Certificate_max, true);
				}
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			}
		} catch (JSONException e) {
			// After a parse error the map has no if_Certificate_max entry, because clear() also
			// removes the default false.
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 内网验证短信验证码并且申请证书
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> verifySMSInside(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "验证短信码并申请证书:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// Parses like verifySMSOut: certData is read from data and wrapped in a
				// SmsVerifyAndApplyCertBean.
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				// 成功
				SmsVerifyAndApplyCertBean verifyAndApplyCertBean = new SmsVerifyAndApplyCertBean();
				verifyAndApplyCertBean.setCertData(jsonObject1.getString("certData"));

				maps.put(HttpFields.NET_REQUEST_SUCESS, verifyAndApplyCertBean);
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 内网验证用户口令+证书
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> authUserInside(String json) {
		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, "验证用户口令+证书:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				String errorCode = jsonObject.getString("errorCode");
				// Same invalid-certificate substitution as pinCerAuth and autoLogin.
				maps.put(HttpFields.NET_REQUEST_FAIL,
						StaticParameter.ERROR_CODE_INVALID_CERT.equals(errorCode)
								? new NetReqErrorBean(jsonObject.getString("errorCode"), errorCode)
								: new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				// 成功
				String strMsaSecStoreRead0 = MsaSecStore.read(0);
				String strMsaSecStoreRead1 = MsaSecStore.read(1);
				String DecryptData = null;
				// As in pinCerAuth, the decrypted vpnKey must contain '&' for split[1] to exist.
				DecryptData = TripleDESUtil.getInstance().decrypt(jsonObject1.getString("vpnKey"), strMsaSecStoreRead0,
						strMsaSecStoreRead1);
				String[] split = DecryptData.split("&");
				maps.put(HttpFields.NET_REQUEST_SUCESS, new UserVerifyBean(split[0], split[1], jsonObject1.getString("authTicket")));
			}
		} catch (JSONException | EncoderException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

	/**
	 * 验证ticket
	 * 
	 * @param json
	 * @return
	 */
	private Map<String, Object> verifyTicket(String json) {

		Map<String, Object> maps = new HashMap<>();
		LogUtil.d(TAG, json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			maps.put(HttpFields.NET_RESULT, status);
			if (!status.equals(HttpFields.NET_RESULT_SUCCESS)) {
				// 失败
				maps.put(HttpFields.NET_REQUEST_FAIL,
						new NetReqErrorBean(jsonObject.getString("errorCode"), jsonObject.getString("errorMsg")));

			} else {
				// 成功
				SsoTicketVerifyBean ticketVerifyBean = new SsoTicketVerifyBean();
				// passport is read from the top level and wrapped in a SsoTicketVerifyBean; a
				// success reply without passport throws and ends as status "-1".
				ticketVerifyBean.setPassport(jsonObject.getString("passport"));
				maps.put(HttpFields.NET_REQUEST_SUCESS, ticketVerifyBean);
			}
		} catch (JSONException e) {
			maps.clear();
			maps.put(HttpFields.NET_RESULT, HttpFields.NET_RESULT_FAIL);
			maps.put(HttpFields.NET_REQUEST_FAIL, new NetReqErrorBean(null, e.toString()));

		}

		return maps;
	}

}
