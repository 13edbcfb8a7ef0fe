/*
 * App-wide switches: a mutable debug flag, a 30-second request timeout in milliseconds, and
 * numeric or string codes that select the IM, SDK, login and build environments.
 */
package com.ralreno.yiwen.okhttp.http;

/**
 * @类名:Constants
 * @描述:常量
 */
public class Constants {
    public static boolean DEBUG = false;
    public static final int REQ_TIMEOUT = 30 * 1000;

    public static int IM_DEBUG = 1;//0-使用sdk中默认的地址，1-联调环境页面地址，3-pre环境
    public static final String SDK_DEBUG = "1";//0-生产环境，1-过度环境（假上线环境），2-pre环境
    public static final int Shanghai_Login = 0;
    public static final int demo_version = 0;  //0-普通登录，1-demo 登录
    public static final int Current_Environment=1;//当前构建环境，0-内网，1-外网
}
