/*
 * Pairs a comment list, created empty, with totalCount, which is kept as a string rather than a
 * number.
 */
package com.ralreno.yiwen.bean.communication;

import com.ralreno.yiwen.bean.CommentData;

import java.util.ArrayList;

/**
 * 评论的json返回
 * 
 */
public class CommentListAndCountData {

	public ArrayList<CommentData> commentsListDatas = new ArrayList<CommentData>(); // 评论列表
	public String totalCount; // 评论总数
}
