/*
 * Serializable holder for a user's district in three forms plus sex; the fixed serialVersionUID
 * keeps stored copies readable across compatible field changes.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * 用户位置信息data
 */
public class UserInfoData implements Serializable {


	private static final long serialVersionUID = 6971418942909139362L;

	/**
	 * 省份（英文）
	 */
	public String district_en;

	/**
	 * 省份（简体中文）
	 */
	public String district_zh_cn;

	/**
	 * 省份代码
	 */
	public String district;

	/**
	 * 性别(M/F/U)
	 */
	public String sex;
}
