package com.ralreno.yiwen.bean;

/**
 * 请求oa token接口时，oa返回的数据
 * */
public class UserOaData {
	/**
	 * 用户的唯一标识
	 */
	public String user_id;
	/**
	 * oa密码
	 */
	public String pwd;
	/**
	 * 到期的行里的認證token
	 */
	public String token;
}
