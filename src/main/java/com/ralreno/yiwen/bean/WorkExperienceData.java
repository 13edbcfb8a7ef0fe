/*
 * Serializable record of one work-experience entry, keyed by expid; the fixed serialVersionUID
 * keeps stored copies readable.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class WorkExperienceData implements Serializable {

	private static final long serialVersionUID = -5921002136310491749L;
	public String expid; // 工作经验id
	public String company;// 工作单位
	public String position;// 职位
	public String time; // 工作经验时间
	public String description;// 描述

	/**
	 * Stores all five strings as given, with no checks; since all share one type, argument order
	 * must match the fields.
	 */
	public WorkExperienceData(String expid, String company, String position, String time, String description) {
		this.expid = expid;
		this.company = company;
		this.position = position;
		this.time = time;
		this.description = description;
	}


}
