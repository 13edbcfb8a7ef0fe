/*
 * Holds icr, is_dept_interface and phone_no as strings behind getters and setters that store and
 * return values unchanged, with no parsing of the flag.
 */
package com.ralreno.yiwen.bean;

/**
 * 获取用户部门编号时，返回的部分信息
 * */
public class UserOtherInfoData {
	private String icr;
	private String is_dept_interface;
	private String phone_no;
	public String getIcr() {
		return icr;
	}
	public void setIcr(String icr) {
		this.icr = icr;
	}
	public String getIs_dept_interface() {
		return is_dept_interface;
	}
	public void setIs_dept_interface(String is_dept_interface) {
		this.is_dept_interface = is_dept_interface;
	}
	public String getPhone_no() {
		return phone_no;
	}
	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}
	
	
}
