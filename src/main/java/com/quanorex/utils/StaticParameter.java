/*
 * Process-wide settings and codes for app identity, certificate and login state, plus numeric
 * message codes. Every field is public static and not final, so any code can read or reassign it,
 * and every reader sees the change.
 */
package com.quanorex.utils;

public class StaticParameter {
	/**
	 * Null until assigned at run time, since no default is given.
	 */
	public static String appID;
	public static String appKey;
	public static String APPTYPE = "appType";
	public static String sdkTitle = "";
	public static boolean isRequestRandom=false;//是否请求过随机数
	/**
	 * Several string codes share values such as "1" across groups, so a value means something only
	 * when compared within its own group.
	 */
	public static String NO_LOCAL_APPCERT = "1";//本地没有cert
	public static String HAS_LOCAL_APPCERT = "3";//本地有cert
	public static String Cert_Online = "-6";//版本判断在线
	public static String Cert_Offline = "-3";//版本判断离线
	public static String No_Cert_Online = "-4";//无证书在在线方式登录
	public static String No_Cert_Offline = "-2";//无证书在离线方式登录
	public static String ALLOW_PHONE_LOGIN = "2";//允许手机号登录
	public static String NO_PHONE_LOGIN = "1";//不允许手机号登录
	public static String SWITCH_ACCOUNT = "switch_account";//是否通知切换标识
	public static String TRANSMIT_ACCOUNT = "input_name";//手机帐号名
	public static String TRANSMIT_PASSWORD = "input_password";//手机帐号密码
	public static String MACHINE_CODE = "machineCode";//设备编号
	/**
	 * Defaults to 0, which equals neither inside_app (1) nor outside_app (2) until it is assigned.
	 */
	public static int appType;
	public static int inside_app = 1;
	public static int outside_app = 2;
	public static String accountType_pw = "1";//密码登录
	public static String accountType_phone = "2";//手机号登录
	public static String existCert_No_cart = "1";//判断应用的安全级别，判断是否有cert
	public static String existCert_max_limit_cert = "2";//判断安全级别，安全级别过高
	public static String existCert_rev_cart = "3";//cert已过期，需要重新申请
	public static String APP_LEVEL = "APP_LEVEL";//key值
	public static String ERROR_CODE_INVALID_CERT = "ERROR_CODE_INVALID_CERT";//申请口令卡登录
	public static int is_switch_account = 1;
	public static int TEST_ONLINE_HANDLER = 10; // 请求在线方式
	/**
	 * The int codes 10 and 13 through 22 are all distinct, so a code can be told apart by value
	 * alone. Neither 11 nor 12 is defined here.
	 */
	public static int CertificateException_HANDLER = 14;
	public static int NetReqNoTicketSuccess = 15;
	public static int NetReqTicketSuccess = 16;
	public static int GetAPPLevel = 17;
	public static int Certificate_max = 18;
	public static int NetworkException_HANDLER = 13;
	public static int INVALID_CERT = 19;
	public static int RESET_PASSWORD = 21;
	public static int Phone_Certificate_max = 22;
	/**
	 * Starts at -1 until some code assigns it.
	 */
	public static int loginFlag = -1;
	public static int TEST_ONLINE_HANDLER_BUSER = 20;

}
