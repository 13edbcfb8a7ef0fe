package com.ralreno.yiwen.bean;

/**
 * Version strings for each synced data set.
 */
public class PrivateConfigInfo {
	public String dp; // 通讯录版本号
	public String friend; // 好友列表版本号
	public String message; // 消息版本号
	public String pinfo; // 个人资料版本号

}
