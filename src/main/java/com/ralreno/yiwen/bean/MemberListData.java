/*
 * Serializable record of one member, holding staff, phone, position, department, login, role and
 * online fields as strings.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class MemberListData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String STAFF_ID;
	public String PHONE ;
	public String POSITION;
	public String SPECIAL;
	public String DEPT;
	public String REAL_PHONE_NO;
	public String LOGIN_NAME;
	public String ROLE;
	public String IS_ONLINE;
}
