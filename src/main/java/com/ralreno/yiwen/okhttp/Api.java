/*
 * Collects the server URLs the app uses, as static strings. Most are built when the class
 * initializes, by joining a base prefix with a service path. The prefix is made from the scheme,
 * host and port fields of the AccoutData singleton, using whatever values it holds at that moment.
 * A second set of fixed network-test URLs, one per environment and per internal or external host,
 * does not depend on that prefix. changeUrl later swaps the prefix but rebuilds only a few derived
 * fields, and the rest keep their load-time values. The class also holds mutable shared strings
 * such as order-type codes, an upload token and AES keys.
 */
package com.ralreno.yiwen.okhttp;

import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.yiwen.AESLibLoad;

/**
 *
 * 接口地址类
 *
 */
public class Api {

    /**
     * 请求地址
     */
    public static final String Test_Internal_Home = "203.0.113.10";
    public static final String Debug_Internal_Home = "debug.example";//调试环境
    public static final String HeWen_Internal_Home = "partner.example"; //合作方环境域名
    public static final String Release_Internal_Home = "release-internal.example";//这是现网内部
    public static final String ShangHai_Internal_Home = "regional.example";//这是上海现网内部
    //非内部环境域名地址
    public static final String Test_External_Home = "203.0.113.10";
    public static final String Debug_External_Home = "debug.example";//调试环境
    public static final String HeWen_External_Home = "partner.example"; //合作方环境域名
    public static final String Release_External_Home = "release-external.example";//这是现网外网地址
    public static final String ShangHai_External_Home = "regional.example";//这是上海现网外网地址

    /**
     * Network-test endpoints, one per environment, all with the same path. The Release pair uses
     * https on port 9061, the ShangHai pair uses http on 9062, and the others use http on 9060.
     */
    public static final String Test_Internal_Net = "http://" + Test_Internal_Home + ":9060/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String Debug_Internal_Net = "http://" + Debug_Internal_Home + ":9060/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String HeWen_Internal_Net = "http://" + HeWen_Internal_Home + ":9060/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String Release_Internal_Net = "https://" + Release_Internal_Home + ":9061/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String ShangHai_Internal_Net = "http://" + ShangHai_Internal_Home + ":9062/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String Test_External_Net = "http://" + Test_External_Home + ":9060/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String Debug_External_Net = "http://" + Debug_External_Home + ":9060/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String HeWen_External_Net = "http://" + HeWen_External_Home + ":9060/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String Release_External_Net = "https://" + Release_External_Home + ":9061/jt/auth/rest/nationalService/showNetWorkTest";
    public static final String ShangHai_External_Net = "http://" + ShangHai_External_Home + ":9062/jt/auth/rest/nationalService/showNetWorkTest";

    /**
     * Read once at class load and joined with no separator. None of the suffixes below starts with
     * a slash, so the joined prefix has to end with one for the paths to be well formed.
     */
    public static String comm_address_prefix = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url + AccoutData.getInstance().port;// 外网前缀
    /**
     * Non-final so changeUrl can rebuild it. Final URLs below that start from address_throwbill
     * copied its value at load, and changeUrl does not rebuild them.
     */
    public static String address_throwbill = comm_address_prefix + "throwbill/CXF/rest/";// 烦恼
    public static String address_square = comm_address_prefix + "knowledge/CXF/rest/";// 方法广场
    public static String new_address = comm_address_prefix + "addressbook/fileurl/contact/";

    public static String contact_url = comm_address_prefix
            + "addressbook/fileurl/contactsyn/contact!fileurl";

    public static String newcontact_url = comm_address_prefix
            + "addressbook/fileurl/contact/contact!showAddress";

    /**
     * Built from the singleton separately from comm_address_prefix, so changeUrl changes neither
     * it nor the login URLs derived from it.
     */
    public static String comm_address_prefix_uniform = AccoutData.getInstance().head_http
            + AccoutData.getInstance().net_url + AccoutData.getInstance().port
            + "jt/";

    /**
     * The caller appends a file name or id after the trailing fileNameOrId= parameter. Although it
     * is non-final, changeUrl does not refresh it, nor DOWNLOAD_URL or DELETE_URL.
     */
    public static String UPLOAD_URL = comm_address_prefix
            + "throwbill/CXF/rest/orderService/uploadCrawlerNew?type=upload&fileNameOrId=";// 烦恼上传
    /**
     * Callers append the remaining file path after M00/.
     */
    public static String DOWNLOAD_URL = comm_address_prefix
            + "dfs/download/M00/";// 文件下载
    public static String DELETE_URL =  comm_address_prefix
            + "dfs/upload/plugins/fileproxy/fileproxy?type=delete&fileNameOrId="; //删除服务器上的文件

    /**
     * Each key is fetched from a new AESLibLoad instance once, when this class initializes, and
     * stays until it is reassigned.
     */
    public static String AESContactPassword= new AESLibLoad().getAESContactPassword();//通讯录AES密钥

    public static String AESOrderPassword= new AESLibLoad().getAESOrderPassword();//订单AES密钥

    public static String currentVersion="1.0";

    /**
     * Final and evaluated at load, so it keeps the initial prefix even after changeUrl runs; the
     * same holds for every final URL here.
     */
    public static final String
            // 群聊失效
            home_m1_chatroom_invalid = comm_address_prefix + "jk/oncon-service/sys_credential/m1_chatroom_invalid/v1.0";

    public final static String
            // 首页公告
            Home_Gonggao = address_throwbill + "noticeService/pageHomeShowNoticeList";

    // 未关闭烦恼类型
    public static String NoCloseFragment_OrderType = "1";
    // 被指派烦恼
    public static String Assign_OrderType = "0";

    //待处理
    public static String Pending_OrderType = "0";

    //已处理
    public static String Handle_OrderType = "0";

    //未关闭烦恼
    public static String ExpertNoClose_OrderType = "0";

    //传阅及热门
    public static String ChuanYue_OrderType = "0";

    /**
     * Built under the throwbill path; the similarly named qryQuestionCount further down targets
     * the supportView API instead.
     */
    public static final String
            // 查询未关闭数量
            Expert_qryQuestionCount = address_throwbill
            + "questionservice/qryQuestionCount";

    // 烦恼容错率
    public static String Error_info = "0";
    // 查询挂起时间
    public static final String Expert_HangUpTime = address_throwbill
            + "pauseService/getSuspendDate";
    // 申请挂起
    public static final String Expert_applyFor = address_throwbill
            + "pauseService/applyFor";
    // 刷新挂起申请
    public static final String Expert_audit = address_throwbill
            + "pauseService/audit";
    // 删除已恢复/驳回/申请挂起
    public static final String Expert_removeHandup = address_throwbill
            + "pauseService/removeHandup";
    // 撤销恢复
    public static final String Expert_pauseWaitDeal = address_throwbill
            + "pauseService/pauseWaitDeal";
    // 历史问题查询
    public static final String Question_History = address_throwbill
            + "questionservice/qryHistory";

    // 查询已关闭/已删除——传阅爆料联系的讨论组接口
    public static final String My_Circles = address_throwbill
            + "businessService/myTalkCircles";
    // 根据关闭状态关闭某一讨论组（单个）
    public static final String Close_Circle = address_throwbill
            + "businessService/closeCircle";
    // 讨论组回复
    public static final String Circle_Response = address_throwbill
            + "businessService/circleResponse";

    // 查询重启原因参考值列表
    public static final String Evaluation_Cause_Options = address_throwbill
            + "questionservice/restartGradeCauseOptions";
    // 重启评价
    public static final String Evaluation_Cause = address_throwbill
            + "questionservice/restartGradeCause";

    //地区服务分类查询
    public static final String Service_Type_List = address_throwbill
            + "regionservice/qryServiceTypeList";

    //地区服务分类设置
    public static final String Service_Type_Order = address_throwbill
            + "regionservice/setServiceTypeOrder";

    //是否已委派
    public static final String Is_Consigning = address_throwbill
            + "consignService/isConsigning";

    //专家寻呼号码段查询
    public static final String ALL_NUM_SCALES = address_throwbill
            + "numberScale/qryAllNumScales";

    //支撑寻呼号码段查询
    public static final String ALL_SUP_NUM_SCALES = comm_address_prefix
            + "api/supportView/rest/support/qryAllNumScales";

    //专家双组-全部值班获取查询
    public static final String ALL_SCALES_BY_GROUP= address_throwbill
            + "numberScale/qryAllScaleByGroup";

    //支撑双组-全部值班获取查询
    public static final String ALL_SCALES_BY_SUPGROUP= comm_address_prefix
            + "api/supportView/rest/support/qryAllScaleByGroup";

    //功能权限查询
    public static final String FUNCTION_CONF= address_throwbill
            + "systemconfigservice/getFunctionConf";

    //助手免密码登录
    public static final String ASSISTANT_LOGIN =comm_address_prefix_uniform
            + "auth/rest/nationalService/assistantLogin";

    //传阅及热门爆料列表
    public static final String ChuanYue_List= address_throwbill
            + "questionservice/qrycirculatelist";

    //获取动态图片地址
    public static final String Dym_Img=comm_address_prefix_uniform+"auth/rest/nationalService/getDymImg";

    //网络测试
    public static final String NetWork_Test=comm_address_prefix+"jt/"+"auth/rest/nationalService/showNetWorkTest";

    // 专家自己是否有发送悬赏、查询他人悬赏金额list权限
    public static final String Reward_Permission = address_throwbill
            + "staffservice/rewardPermission";

    // 专家查询某个问题悬赏记录
    public static final String Reward_Record = address_throwbill
            + "questionservice/rewardRecord";
    // 专家自己发出的悬赏账目
    public static final String Sended_Reward_Data = address_throwbill
            + "staffservice/myQuestionerReward";
    // 专家自己接收到的悬赏账目
    public static final String Recept_Reward_Data = address_throwbill
            + "staffservice/myExpertReward";
    //通讯录判断是否展示
    public static final String Question_Is_Show = address_throwbill
            + "addrbookservice/IsShow";

    //根据staffid获取工号，用来判断角色
    public static final String GetRoleByStaffId = comm_address_prefix
            + "api/supportView/rest/support/getRoleByStaffId";
    //查询年度烦恼总量
    public static final String qryQuestionCount = comm_address_prefix
            + "api/supportView/rest/questionerList/qryQuestionCount";
    //查询协助列表(支撑单的问题)
    public static final String qryQuestionList = comm_address_prefix
            + "api/supportView/rest/questionerList/qryQuestionList";
    //领导视图挂起申请提交
    public static final String addSusRel = comm_address_prefix
            + "api/leaderView/rest/SuspendController/addSusRel";
    // 上传图片返回的标识
    public static String File_Token = "";

    /**
     * With address_throwbill equal to P + "throwbill/CXF/rest/", this resolves to P +
     * "throwbill/CXF/rest/knowledge/evaluate".
     */
    public static final String
            // 方法-推荐广场-领取方法
            Home_knowledge_choice = address_throwbill + "knowledge/evaluate";

    // 方法-搜索
    public static final String Home_knowlegeSearch = address_throwbill
            + "knowledge/search";
    // 方法库获取已记录
    public static final String Home_methodRecordKnow = address_throwbill
            + "knowledge/methodRecordKnow";

    /**
     * Bill list query, also fixed at load from the initial throwbill base.
     */
    public final static String
            Bill_List = address_throwbill
            + "billService/qryBillList";

    /**
     * Login endpoints use comm_address_prefix_uniform, which already ends in "jt/", giving prefix
     * + "jt/auth/rest/nationalService/smsyzm".
     */
    public static final String //短信验证码
            Login_Smsyzm = comm_address_prefix_uniform + "auth/rest/nationalService/smsyzm";

    public static final String  //检验验证码
            Login_Checkyzm = comm_address_prefix_uniform
            + "auth/rest/nationalService/checkyzm";

    /**
     * Replaces the base prefix and rebuilds the five URLs derived from it here. The url should end
     * with a slash, because the appended paths do not start with one. A null url makes the prefix
     * null, and string concatenation makes the other five begin with the text "null". Final URLs,
     * comm_address_prefix_uniform and the upload, download and delete URLs keep their load-time
     * values.
     */
    public static void changeUrl(String url){
        comm_address_prefix = url;// 外网前缀
        // Must run after the assignment above, because each derived URL reads the new
        // comm_address_prefix.
        address_throwbill = comm_address_prefix + "throwbill/CXF/rest/";// 烦恼
        address_square = comm_address_prefix + "knowledge/CXF/rest/";// 方法广场
        new_address = comm_address_prefix + "addressbook/fileurl/contact/";

        contact_url = comm_address_prefix
                + "addressbook/fileurl/contactsyn/contact!fileurl";

        newcontact_url = comm_address_prefix
                + "addressbook/fileurl/contact/contact!showAddress";
    }

}
