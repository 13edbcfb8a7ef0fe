/*
 * Collects shared app values as public static members of one class: activity request and result
 * codes, server result and request-type strings, organization change and role codes, listener and
 * broadcast names, and preference keys. Most are compile-time constants, which Java copies into
 * the code that uses them, so reading them does not initialize this class. The non-final static
 * fields are process-wide state that any code can read and reassign. Reading one of them, or
 * either key field, triggers class initialization, which constructs AESLibLoad to fill AESPassword
 * and publicKey.
 */
package com.ralreno.core.util;

import com.ralreno.yiwen.AESLibLoad;

public class Constants2 {

	/**
	 * These int codes are compared against incoming codes. Several come in request and result
	 * pairs one apart, such as 2014 and 2015, so values compared in the same handler must stay
	 * distinct.
	 */
	public static final int SQUARE_COMMENT_REQUEST = 2014;
	public static final int SQUARE_COMMENT_RESULT = 2015;
	public static final int SERVICE_TYPE_REQUEST = 2016;
	public static final int SERVICE_TYPE_RESULT = 2017;
	public static final int SELECT_ERPERT_REQUEST = 2018;
	public static final int CHUANLIST_TO_DETAIL_REQUEST = 2019;
	public static final int REWARD_REQUEST = 2020;
	public static final int REWARD_RESULT = 2021;
	public static final int HANGUPLIST_TO_DETAIL_REQUEST = 2009;
	public static final int QUESTION_EXPERT_RESULT = 2004;
	public static final int QUESTION_BANJIE_RESULT = 2005;
	public static final int QUESTION_RAISE_RESULT = 2007;
	public static final int EVALUATION_REQUEST = 2010;
	public static final int EVALUATION_RESULT = 2011;
	public static final int CIRCLE_GROUP_REQUEST = 2012;
	public static final int CIRCLE_GROUP_RESULT = 2013;
	
	/**
	 * Tab and result codes in the 2001 to 2008 range are split between this block and the one
	 * above: 2004, 2005 and 2007 are declared there, the rest here.
	 */
	public static final int QUESTION_NOCLOSE_TAB = 2001;
	public static final int QUESTION_NOCLOSE_RESULT = 2002;
	public static final int QUESTION_EXPERT_TAB_FENPEI = 2003;
	public static final int QUESTION_RAISE_TAB = 2006;
	public static final int QUESTION_EXPERT_TAB_OTHER = 2008;
	/**
	 * Has the same value, 2002, as QUESTION_NOCLOSE_RESULT, so a check on the number alone matches
	 * both.
	 */
	public static final int CORP_PHOTO_CODE = 2002;
	/**
	 * From here on the codes use wider ranges, such as 9001xx, 2001xx and 100xxx, that do not
	 * overlap the 20xx block.
	 */
	public static final int PicAlbum2PicChoose = 900100;
	public static final int PicChoose2PicPreview = 900200;
	public static final int ActivitytoSCANActivity = 200101;
	public static final int ActivityToAddMemberActivity = 200109;
	public static final int ActivitytoMessageAtMemberActivity = 200108;
	public static final int ActivitytoShortflowCirculationActivity = 200107;
	public static final int ActivitytoQuestionReadedActivity = 200110;
	public static final int ActivitytoQuestionIMActivity = 200111;
	public static final int ActivitytoQuestionForwardActivity = 200106;
	public static final int ActivitytoQuestionCirculationActivity = 200105;
	public static final int ActivitytoFindExpertCirculationActivity = 200104;
	public static final int ActivitytoShortFlowActivity = 200103;
	public static final int ActivitytoCameraActivity = 200102;
	public static final int ActivitytoMorePicActivity = 200100;
	//开始说话 ActivitytoSpeakActivity
	public static final int ActivitytoSpeakActivity = 10000;
	//选点歌 ActivitytoChooseSongActivity
	public static final int ActivitytoChooseSongActivity = 100900;
	//选择文件 ActivitytoFileSelectActivity
	public static final int ActivitytoFileSelectActivity = 100200;
	//卡拍录完成 SnapFinshState
	public static final int SnapFinshState = 101000;
	//抓拍 ActivitytoSSnapPicActivity
	public static final int ActivitytoSSnapPicActivity = 100100;
	
	/**
	 * Chart selectors are the strings "0" to "5", so they are compared with equals and not as
	 * numbers.
	 */
	public static final String STATISTICS_CHART_RESPONSE = "0";
	public static final String STATISTICS_CHART_SOLVE = "1";
	public static final String STATISTICS_CHART_SATISFACTION = "2";
	public static final String STATISTICS_CHART_FINDEXPERT = "3";
	public static final String STATISTICS_CHART_QUESTION = "4";
	public static final String STATISTICS_CHART_SHORTFLOW = "5";

	/**
	 * The base address has no trailing slash, so any path joined to it must bring its own leading
	 * slash.
	 */
	public static final String NET_URL = "http://service.example:9060";

	public static final String LOG_TAG = "com.ralreno.yiwen";	
	
	

	/**
	 * Starts false and holds whatever value was last written, for every reader in the process.
	 */
	public static boolean isColl = false;

	/**
	 * Not final, so it can be reassigned at runtime. It starts with the same text as LOG_TAG.
	 */
	public static String PACKAGENAME = "com.ralreno.yiwen";		// 包名

	/**
	 * Result codes are strings, so they are compared with equals. RES_UNKNOWN is the only
	 * non-numeric one, and the two network failures use negative numbers.
	 */
	public static final String RES_SUCCESS = "0";	// 执行成功
	public static final String RES_FAIL = "1";	// 失败
	public static final String RES_UNKNOWN = "unknown";	// 未知
	public static final String RES_BINDED = "2";
	public static final String RES_NO_ORG = "5";
	public static final String RES_NET_ERROR = "-1";
	public static final String RES_NET_SOCKET_EXCEPTION = "-2";

	public static final String NORMAL_TYPE_GET = "get";
	

	public static final String DEVICE_TYPE = "phone";
	public static final String DEVICE_OS_TYPE = "android";
	public static final String TYPE_YIWEN_LOGIN = "m1_contact_easklogin";
	public static final String TYPE_UPLOAD_PHOTO = "m1_contact_photo_upload";
	public static final String TYPE_DOWNLOAD_PHOTO = "m1_contact_photo_query";
	public static final String TYPE_ISUPLOAD_PHOTO = "m1_contact_photo_isUpload";
	public static final String TYPE_IM_FACE = "get_expression_url";
	public static final String TYPE_IMORSIP_STATUS = "m1_contact_presence";
	public static final String TYPE_UPDATE_PASSWORD = "m1_contact_updatePwd";

	public static final String ACTION_REQ = "request";
	/**
	 * Neither prefix is final, so reassigning one changes the prefix seen by every later user.
	 */
	public static String ALL_CONTACT_PREFIX = "all_";

	public static String QUERY_REG_PREFIX = "reg_";
	
	/**
	 * Operation codes are single letters, one each for add, delete and modify.
	 */
	public static final String OP_ADD = "a";
	public static final String OP_DEL = "d";
	public static final String OP_MOD = "m";
	public static final String DIRECT_PER_VR_DEPT = "-999";
	
	/**
	 * The same charset is spelled out again inside HTTP_CONTENT_TYPE_TEXT, so changing one without
	 * the other leaves the two encodings mismatched.
	 */
	public static final String ENCODE = "UTF-8";
	public static final String HTTP_CONTENT_TYPE_TEXT = "text/html;charset=UTF-8";
	/**
	 * Page size is stored as text, so numeric use needs parsing, for example Integer.parseInt
	 * gives 20.
	 */
	public static final String PAGE_SIZE = "20";

	/**
	 * Change-type codes fall in three blocks: ORG uses 1 to 3, DEPT 4 to 6 and MEM 7 to 9, each
	 * block in add, modify, delete order.
	 */
	public static final String MEM_ADD = "7";	// org type
	public static final String MEM_MOD = "8";	// org type
	public static final String MEM_DEL = "9";	// org type
	public static final String DEPT_ADD = "4";	// org type
	public static final String DEPT_MOD = "5";	// org type
	public static final String DEPT_DEL = "6";	// org type
	public static final String ORG_ADD = "1";	// org type
	public static final String ORG_MOD = "2";	// org type
	public static final String ORG_DEL = "3";	// org type

	public static final String SHAREDPREFERENCES_MSG_GROUP_AT_INFO = "MSG_GROUP_AT_INFO";		// 关于哪些人在后台被@ 信息
	public static final String SHAREDPREFERENCES_MSG_SYN_GROUPID_INFO = "MSG_SYN_GROUPID_INFO";	// 暂存同步（后台）消息的GroupId 信息
	public static final String DEFAULT_NATIONAL_CODE = "0086";

	
	// 同步常量通知ID
	public static final int SYN_CONSTANTS_NOTIFY_ID = 1000;
	// 同步应用通知消息ID
	public static final int SYN_APP_NOTI_NOTIFY_ID = 1003;

	public static final String KW_MSG = "msg";
	public static final String KW_APPID = "appid";
	public static final String KW_USERNAME = "username";
	public static final String KW_PASSWORD = "password";
	public static final String KW_VIDEO_CONF_ROOMID = "video_conf_roomid";
	public static final String SER_KEY = "memberToDetail";//跳转another 
	//后台有打开的连接，重新连接处理
	public static final String BROAD_ONCON_IM_CONN_ERR = "com.ralreno.rhtx.action.ONCON_IM_CONN_ERR";
	/**
	 * Senders and receivers of these broadcasts must use the same constant. Their prefix differs
	 * from PACKAGENAME.
	 */
	public static final String BROAD_ONCON_APP_MSG = "com.ralreno.rhtx.action.ONCON_APP_MSG";
	public static final String LISTENER_APP_NOTI = "LISTENER_APP_NOTI";
	public static final String LISTENER_FC_NOTI = "LISTENER_FC_NOTI";

	public static final String LISTENER_PUBLIC_ACCOUNT_SYN = "LISTENER_PUBLIC_ACCOUNT_SYN";
	public static final String LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG = "LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG";
	
	// enterpise id.
	public static final String ENTERPRISE_DEMO_CODE = "9999";

	/**
	 * Evaluated once during class initialization, in textual order before publicKey, and each line
	 * constructs its own AESLibLoad. If either constructor or getter throws, initialization fails
	 * with ExceptionInInitializerError, and any later use of Constants2 throws
	 * NoClassDefFoundError.
	 */
	public static  String AESPassword = new  AESLibLoad().getAESPassword();
	public static  String publicKey = new  AESLibLoad().getPublicKey();
	
	//上传到通讯录的照片
	public static final String LISTENER_CONTACT_PHOTO_UPLOAD = "LISTENER_CONTACT_PHOTO_UPLOAD";
	// 回调搜索标志 0 调用方法 1是通过搜索 get set
	public static int search_in_out = 0;
	//意刻本地路径（小）
	public static String y_localimagepath_s="";
	//意刻本地路径（大）
	public static String y_localimagepath_b="";
	//意刻远程大路径
	public static String y_remotebigimagepath="";
	//意刻远程小路径
	public static String y_remotesmallimagepath="";
	//意刻文字内容
	public static String y_text="";
	//意刻来自哪一个界面
	public static String y_fromViewName = "";
	
	// 反馈建议账号
	public static final String FEEDBACK_AND_ADVICE = "gz_e6dfe079df62786d";
	
	
	
	//拍照的requestCode
	public static final int CAMERA_RESULT_CODE = 1001;//拍照系统的requestCode
	//从图库选择照片的resultCode
	public static final int GALLERY_RESULT_CODE = 1002;//图库的requestCode
	
	/**
	 * Joining items with this newline and splitting on it round-trips only if no item itself
	 * contains a newline.
	 */
	public static final String LABEL_SPLIT ="\n";
	//添加收益（contactlable）1分类
	public static final int CLASSIFT_CODE = 1;
  
	/**
	 * Role codes are six distinct strings from "1" to "6" and are compared with equals. A lookup
	 * keyed by role needs an entry for each.
	 */
	public static final String ROLE_USER = "6";//一般用户
	public static final String ROLE_ADMIN = "5";// 地区管理员
	public static final String ROLE_EXPERT = "4"; //专家
	public static final String ROLE_FIRST_DISPATCHER = "1";// 省调度员
	public static final String ROLE_SECOND_DISPATCHER = "2";// 地调度员
	public static final String ROLE_DISPATCHER_EXPERT = "3";// 专家兼调度员
	
	public static int TOAST_SHOW = 0; //0 是显示提示信息   1是不显示提示信息；
	/**
	 * Starts false and keeps the last written value for the life of the process, like the flags
	 * beside it.
	 */
	public static boolean firstLogin = false;
	public static boolean isHistory = true ;//是否查看历史评价
	public static   boolean timerRun= false ;//计时器是否开启
	/**活动当前页面类，用于判断*/
	public static enum ActivityState {
		/**
		 * The constants have ordinals 0 to 4 in this order, so reordering them changes any stored
		 * or compared ordinal.
		 */
		EnterAddressBook, MessageCenter, AppCentre, More,Ycb;
		}
}
