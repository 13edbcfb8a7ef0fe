/*
 * Serializable profile of a user, holding identity, contact, region, department, role and
 * permission data. Every field is public and the class has no logic. Strings and lists stay null
 * and current_date stays 0 until other code fills them.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalData implements Serializable {
	private static final long serialVersionUID = 1601398978257905544L;
	public String name;
	public String phoneNo;
	public String real_phone_no;
	public long current_date;
	public String busiNo;
	public String marketNo;
	public String region_id;
	public String city_id;
	public String icr; // 1是专家，0是员工
	public String departmentId;
	public String department;
	public String parentDept;
	public String region_short;
	public String position;
	public String subject;
	public String staff_desc;
	public String expert_desc;
	public String subject_desc;
	public String turnScope;
	public String turn_scope;
	public ArrayList<String> rolesList;
	public String monitor;
	public String default_service;
	public String isAdmin;
	public String leaderview_target_group_id;
	public String isContact;
	public String hasGift;
	public ArrayList<String> shortFlow;
	public ArrayList<UserPowerData> userpower;
	public String userProvince;
}
