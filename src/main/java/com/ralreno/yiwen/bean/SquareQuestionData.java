/*
 * One square question with its text, counts, tags, reward and read state, plus media lists.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class SquareQuestionData {

	public String label;
	public String content;
	public String crtime;
	public String readcount;
	public String answercount;
	public String score;
	public String creater;
	public String type;//1、纯文字    2、多媒体
	/**
	 * The camera, scan-code and voice lists start empty.
	 */
	public ArrayList<QueryImagesAndAudiosData> cameraList = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> scanCodesList = new ArrayList<QueryImagesAndAudiosData>();
	public ArrayList<QueryImagesAndAudiosData> voicesList = new ArrayList<QueryImagesAndAudiosData>();
	/**
	 * Unlike the other media lists, videosList starts null.
	 */
	public ArrayList<QueryImagesAndAudiosData> videosList;
	
	public String question_id;
	public String answerman;
	public String title;
	public String special_tags;// 特殊标签 0-普通问题  1-置顶问题
	public String ques_desc;
	public String editor;
	public String yibi_count;//积分悬赏
	public String read_recode;//1:已读/0:未读	

	
	/**
	 * Lists every field in declaration order; fields that are null print as "null", including
	 * videosList when it is unset.
	 */
	@Override
	public String toString() {
		return "SquareQuestionData{label='" + label + "', content='" + content
				+ "', crtime='" + crtime + "', readcount='" + readcount
				+ "', answercount='" + answercount + "', score='" + score
				+ "', creater='" + creater + "', type='" + type + "', cameraList="
				+ cameraList + ", scanCodesList=" + scanCodesList
				+ ", voicesList=" + voicesList + ", videosList=" + videosList
				+ ", question_id='" + question_id + "', answerman='" + answerman
				+ "', title='" + title + "', special_tags='" + special_tags
				+ "', ques_desc='" + ques_desc + "', editor='" + editor
				+ "', yibi_count='" + yibi_count + "', read_recode='" + read_recode
				+ "'}";
	}
	
}
