/*
 * Public-field record for one question type; click starts as true.
 */
package com.ralreno.yiwen.bean;

public class AskQuestionTypeData {
	public boolean click = true;
	/** 图片*/
	public int image;
	/** 类型*/
	public String type;
	/** 类型名*/
	public String name;
	/** 消息内总数*/
	public int notice_count;
	/**
	 * Kept as a String, unlike the int notice_count.
	 */
	public String total_count;

}
