/*
 * Shared tags, preference keys and fixed values used by the IM code.
 */
package com.ralreno.imsdk.data;

public class Constants {


    /**
     * Both tags start with the same string, but because they are not final, each can be changed
     * separately at run time.
     */
    public static String LOG_TAG = "com.ralreno.rhtx";
    public static String PACKAGENAME = "com.ralreno.rhtx";

    //存储通讯录的标识 1 存,其他不存在
    public static final String SAVE_TO_CONTACT = "1";
    // 存单个会话上次查询状态的key
    public static final String ONCON_IM_GETMSGSTATUS_QRYTIME = "oncon_im_getmsgstatus_qrytime";
    // 存单个会话会话是否冲突
    public static final String ONCON_IM_ISCONFLICT_TAG = "oncon_im_isconflict";

    public static final String ONCON_IM_TAG = "oncon_im";
    //国家代码 86
    public static final String COUNTRY_CODE_CHINA = "+86";
    //默认轮询时间
    public static final int HEARTBEAT_INTERVAL = 1000 * 15;


}
