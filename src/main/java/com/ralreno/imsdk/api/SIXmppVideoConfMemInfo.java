package com.ralreno.imsdk.api;

/**
 * 视屏会议人员信息
 */
public class SIXmppVideoConfMemInfo {

    /**
     * m  用户名
     */
    public String m;
    /**
     * id  id
     */
    public String id;
    /**
     * s 状态 参数 1 在线 2通话中 3挂断
     */
    public int s = 1;
    /**
     * f 权限 0 普通用户  1 发起人 2 参与人
     */
    public int f = 0;

}
