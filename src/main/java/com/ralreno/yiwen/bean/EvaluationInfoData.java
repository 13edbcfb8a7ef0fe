/*
 * Serializable value for one expert evaluation level: its level text, comment text, a clickable
 * flag, and a score range with a rule score, all kept as strings.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class EvaluationInfoData implements Serializable{

	/**
	 * 专家等级评价
	 */
	private static final long serialVersionUID = 1L;

	private String estimate_level; //等级评价
	private String evaluation_msg; //评语

	/**
	 * A string flag, not a boolean.
	 */
	private String iscanclick;//是否可以点击
	/**
	 * Scores are strings, so comparing a score against minscore and maxscore needs parsing first.
	 */
	private String minscore;//得分下限
	private String maxscore;//得分上限
	private String rule_score; //规则积分
	
	public String getRule_score() {
		return rule_score;
	}
	public void setRule_score(String rule_score) {
		this.rule_score = rule_score;
	}
	public String getMaxscore() {
		return maxscore;
	}
	public void setMaxscore(String maxscore) {
		this.maxscore = maxscore;
	}
	public String getIscanclick() {
		return iscanclick;
	}
	public void setIscanclick(String iscanclick) {
		this.iscanclick = iscanclick;
	}
	public String getMinscore() {
		return minscore;
	}
	public void setMinscore(String minscore) {
		this.minscore = minscore;
	}
	public String getEstimate_level() {
		return estimate_level;
	}
	public void setEstimate_level(String estimate_level) {
		this.estimate_level = estimate_level;
	}
	public String getEvaluation_msg() {
		return evaluation_msg;
	}
	public void setEvaluation_msg(String evaluation_msg) {
		this.evaluation_msg = evaluation_msg;
	}
	
	
}
