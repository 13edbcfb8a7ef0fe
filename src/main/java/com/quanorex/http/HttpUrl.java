/*
 * Collects the server endpoint addresses as public static strings, each built by appending a fixed
 * path to AUTH_IP. The paths fall under three service prefixes: PortalDemo, MobileService and
 * IdealMobileService. Every field is a mutable static shared by the whole process. Several names
 * match parsing modes in JsonAnalysisUtils, such as GET_RANDOM and RESET_PASSWORD.
 */
package com.quanorex.http;

/**
 * 地址
 */
public class HttpUrl {
	
	/**
	 * Base address placed in front of every endpoint below. Those concatenations run once, during
	 * class initialization, using whatever this field holds at that moment. Assigning AUTH_IP
	 * afterwards leaves the endpoint strings as they were.
	 */
	public static String AUTH_IP;//安全认证
	
	public static String SSO_TICKET;
	
	public static String loginName;//用户名
	
	
	/**
	 * 根据手机号获取短信验证码
	 */
	public static String REQUEST_AUTH_SMS_CODE = AUTH_IP + "/PortalDemo/RequestAuthSMSCode";
	/**
	 * 根据手机号和短信验证码认证用户并申请证书
	 */
	public static String VERIFY_AUTH_SMS_CODE = AUTH_IP + "/PortalDemo/VerifyAuthSMSCode";
	/**
	 * 验证SSO票据是否有效
	 */
	public static String VERIFY_SSO_TICKET = AUTH_IP + "/PortalDemo/VerifySSOTicket";
	/**
	 * 认证用户口令并获得短信验证码
	 */
	public static String AUTH_PWD_AND_REQ_SMS_CODE = AUTH_IP + "/PortalDemo/AuthPwdAndReqSMSCode";
	/**
	 * 认证短信验证码并申请证书
	 */
	public static String AUTH_SMS_CODE_AND_APPLY_CERT = AUTH_IP + "/PortalDemo/AuthSMSCodeAndApplyCert";
	/**
	 * 认证用户口令
	 */
	public static String AUTH_USER_NAME_AND_PWD = AUTH_IP + "/PortalDemo/AuthUserNameAndPwd";
	
	/**
	 * 认证口令和证书 -- 获得vpnKey
	 */
	public static String AUTH_PWD_AND_CERT = AUTH_IP + "/PortalDemo/AuthPwdAndCert";
	
	/**
	 * app是否在线
	 */
	public static String ONLINE_USER_CHECK = AUTH_IP + "/PortalDemo/OnlineUserCheck";
	
	/**
	 * 重新申请证书
	 */
	public static String AUTO_APPLY_CERT = AUTH_IP + "/PortalDemo/AutoApplyCert";
	
	/**
	 * 证书认证
	 */
	public static String AUTO_LOGIN = AUTH_IP + "/PortalDemo/AutoLogin";
	
	/**
	 * 用户认证并获取验证码
	 */
	public static String AUTH_USER_AND_REQ_SMS_CODE = AUTH_IP + "/PortalDemo/AuthUserAndReqSMSCode";
	/**
	 * 认证短信验证码
	 */
	public static String AUTH_SMS_CODE = AUTH_IP + "/PortalDemo/AuthSMSCode";
	/**
	 * 获取APP等级
	 */
	public static String GET_APP_LEVEL = AUTH_IP + "/PortalDemo/GetAppLevel";
	/**
	 * B类PIN码+证书登录
	 */
	public static String PIN_CERT_AUTH = AUTH_IP + "/MobileService/AuthCert";
	/**
	 * B类获取随机数
	 */
	public static String GET_RANDOM = AUTH_IP + "/MobileService/ReqAuthRandom";
	
	/**
	 * B类获取在线状态
	 */
	public static String DETECTION_ONLINE_B = AUTH_IP + "/MobileService/OnlineCheck";
	
	/**
	 * B类自动登录
	 */
	public static String AUTO_LOGIN_BUSER =  AUTH_IP + "/MobileService/OnlineCheck";
	
	/**
	 * B类证书验证
	 */
	public static String AUTH_CERT_ENABLE = AUTH_IP+ "/IdealMobileService/AuthCert";

	/**
	 * 重置口令
	 */
	public static String RESET_PASSWORD = AUTH_IP+"/IdealMobileService/ResetPassword";
}
