package com.ralreno.yiwen.bean;

// 红包问题相应的红包信息
public class HongBaoData {
	public String QUESTION_TITLE;  // 问题标题
	public String QUESTION_ID;  // 问题id
	public String MONEY;  // 红包金额
	/**
	 * Values are kept as strings, not numbers.
	 */
	public String TYPE;  // 0：点赞红包，1：提问红包
	public String IS_GETED;  // 0：未抽取，1：已抽取
	public String GIFT_TIME;  // 领取时间
	public String RN; // 序号
}
