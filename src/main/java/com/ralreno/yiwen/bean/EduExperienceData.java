/*
 * Serializable value for one education-history entry; the only constructor sets all six public
 * fields, which stay writable afterwards.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

// 教育经历
public class EduExperienceData implements Serializable {
	private static final long serialVersionUID = 1205317308740093950L;
	public String expid;
	public String school;
	public String speciality;
	public String record;
	public String time;
	public String description;

	public EduExperienceData(String expid, String school, String speciality, String record,
			String time, String description) {
		super();
		this.expid = expid;
		this.school = school;
		this.speciality = speciality;
		this.record = record;
		this.time = time;
		this.description = description; // 描述
	}
}
