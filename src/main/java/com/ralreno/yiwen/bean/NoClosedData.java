/*
 * Serializable holder for a list of question-tab entries stored under a cache key, with lookup and
 * removal by question_id. Each search scans the list in order and compares question_id with
 * equals.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NoClosedData implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String cacheKey;
	/**
	 * Starts empty; add never checks for an existing question_id, so duplicates can be stored.
	 */
	private ArrayList<ImlistQuestionTabListData> ImlistQuestionTabListData = new ArrayList<ImlistQuestionTabListData>();

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public ArrayList<ImlistQuestionTabListData> getImlistQuestionTabListData() {
		return ImlistQuestionTabListData;
	}

	public void setImlistQuestionTabListData(ArrayList<ImlistQuestionTabListData> imlistQuestionTabListData) {
		ImlistQuestionTabListData = imlistQuestionTabListData;
	}
	
	public void addNoClosedList(ImlistQuestionTabListData imlistQuestionTabListData) {
		ImlistQuestionTabListData.add(imlistQuestionTabListData);
	}
	/**
	 * Removes only the first entry whose question_id matches and then stops; with no match the
	 * list is unchanged.
	 */
	public void removeNoClosedList(String question_id) {
		for (int i = 0; i < ImlistQuestionTabListData.size(); i++) {
			if (question_id.equals(ImlistQuestionTabListData.get(i).question_id)) {
				ImlistQuestionTabListData.remove(i);
				break;
			}
		}
	}
	/**
	 * Returns the index of the first match, or -1 when none matches.
	 */
	public int getNoClosedList(String question_id) {
		for (int i = 0; i < ImlistQuestionTabListData.size(); i++) {
			if (question_id.equals(ImlistQuestionTabListData.get(i).question_id)) {
				return i;
			}
		}
		return -1;
	}
	public boolean isExistsNoClosedList(String question_id) {
		for (int i = 0; i < ImlistQuestionTabListData.size(); i++) {
			if (question_id.equals(ImlistQuestionTabListData.get(i).question_id)) {
				return true;
			}
		}
		return false;
	}
}
