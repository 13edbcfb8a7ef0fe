/*
 * Pairs a list of question tab rows with count and totalCount; the list starts empty and count
 * starts at zero.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class QuestionListAndCountData {
	public ArrayList<ImlistQuestionTabListData> questionsTabListDatas = new ArrayList<ImlistQuestionTabListData>();
	public int count = 0;
	public int totalCount;
}
