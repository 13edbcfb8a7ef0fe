package com.ralreno.yiwen.bean;

/**
 * Every field is kept as a string; none has a default.
 */
public class VideoConfData {
	public String title; // 所发布会议的标题
	public String roomid; // roomId
	public String content; // 会议内容
	public String image; // 会议内容关联的图片
}
