/*
 * Holds a user's profile as public strings, all set at once through the only constructor.
 */
package com.ralreno.yiwen.bean;

public class UserBaseInfoData {
	public String name;// 姓名
	public String sex;// 性别
	public String direction;// 研究方向
	public String company; // 公司
	public String jobtitle; // 职务
	public String workaddress; // 工作地点
	public String email; // 邮件地址
	public String wechat; // 微信号
	public String qq;// QQ

	/**
	 * Arguments are stored as given, with no null or empty checks; all nine share one type, so
	 * keep the argument order matching the fields because a swap still compiles.
	 */
	public UserBaseInfoData(String name, String sex, String direction, String company, String jobtitle,
			String workaddress, String email, String wechat, String qq) {
		this.name = name;
		this.sex = sex;
		this.direction = direction;
		this.company = company;
		this.jobtitle = jobtitle;
		this.workaddress = workaddress;
		this.email = email;
		this.wechat = wechat;
		this.qq = qq;
	}

}
