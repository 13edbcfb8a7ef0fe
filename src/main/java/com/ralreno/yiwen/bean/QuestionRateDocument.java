/*
 * Holds one ranking row of department, count and on-time rate as private strings behind plain
 * getters and setters. The no-argument constructor leaves all four fields null until a setter
 * fills them.
 */
package com.ralreno.yiwen.bean;

public class QuestionRateDocument {
	private String tv_line_ranking;//排名
	private String tv_depart;//部门
	private String tv_count;//次数
	private String tv_rate;//及时完成率

	public QuestionRateDocument() {

	}

	public String getTv_line_ranking() {
		return tv_line_ranking;
	}

	public void setTv_line_ranking(String tv_line_ranking) {
		this.tv_line_ranking = tv_line_ranking;
	}

	public String getTv_depart() {
		return tv_depart;
	}

	public void setTv_depart(String tv_depart) {
		this.tv_depart = tv_depart;
	}

	public String getTv_count() {
		return tv_count;
	}

	public void setTv_count(String tv_count) {
		this.tv_count = tv_count;
	}

	public String getTv_rate() {
		return tv_rate;
	}

	public void setTv_rate(String tv_rate) {
		this.tv_rate = tv_rate;
	}
}
