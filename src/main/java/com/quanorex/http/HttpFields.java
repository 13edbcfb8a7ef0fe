/*
 * Holds the string constants the HTTP layer shares: the map keys and status codes that
 * JsonAnalysisUtils writes into every parsed result map, plus keys for stored settings. A parsed
 * status goes under NET_RESULT and is compared with the "0" success code here.
 */
package com.quanorex.http;

/**
 * 参数
 */
public class HttpFields {
    // 网络请求结果
    public static final String NET_RESULT = "result";
    public static final String NET_REQUEST_SUCESS = "success";
    public static final String NET_REQUEST_FAIL = "failure";
    public static final String NET_RESULT_FAIL = "-1";//网络异常
    public static final String NET_RESULT_SUCCESS = "0";//请求成功

    public static final String NOT_FIRST_RUNNING = "not_first_running";
    public static final String NET_ABNORMAL = "服务器返回数据异常";

    // sdk的sp名称
    public static final String MSA_SP_NAME = "msa_auth_server";
    // 认证server地址
    public static final String MSA_AUTH_SERVER_ADRESS = "serverAddress";
    // app编码
    public static final String MSA_APP_CODE = "appCode";

    public static final String SEQUENCE_ID = "sequenceId"; //请求流水号

    public static final String APP_LEVEL = "appLevel";//获取的app等级
    /**
     * Serves as both a map key and a server errorCode value: reqSMSInside compares errorCode with
     * this string and stores a Boolean under the same key.
     */
    public static final String if_Certificate_max = "ERROR_CODE_CERT_COUNT_LIMIT";//超证判断验证码

    //客户端在线
    public static final String ONLINE = "1";
    //客户端不在线
    public static final String OFFLINE = "0";

    //是否在线
    public static final String IS_ONLINE = "isOnline";
    //app等级
    public static final String APP_SECURITY_LEVEL = "appSecurityLevel";

}
