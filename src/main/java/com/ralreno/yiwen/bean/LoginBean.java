/*
 * Plain holder for account and login fields, with a getter and setter for each. It covers identity
 * values such as the user id, username, staff id and virtual id, phone numbers, IM and SIP names
 * and passwords, status, login mode and binding flag. The setters store values as given, with no
 * checks. Every field starts null except id, which starts at 0.
 */
package com.ralreno.yiwen.bean;

public class LoginBean {
	private String type;
	private String desc;
	private String im_username;
	private String sip_username;
	private String status;
	private String provinceCode;
	private String staff_id;
	private String virtual_id;
	private String real_phone_no;
	private String action;
	private String userID;
	private String username;
	/**
	 * The setter parameter differs in case from the field, so it assigns PWD_MD5 directly without
	 * a this prefix.
	 */
	private String PWD_MD5;
	private String sip_pwd;
	private String loginmodel;
	private String isBinding;
	/**
	 * The only numeric field; it reads 0 until setId is called.
	 */
	private int id;
	private String im_pwd;

	public String getPWD_MD5() {
		return PWD_MD5;
	}

	public void setPWD_MD5(String pWD_MD5) {
		PWD_MD5 = pWD_MD5;
	}

	public String getSip_pwd() {
		return sip_pwd;
	}

	public void setSip_pwd(String sip_pwd) {
		this.sip_pwd = sip_pwd;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIm_username() {
		return im_username;
	}

	public void setIm_username(String im_username) {
		this.im_username = im_username;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getSip_username() {
		return sip_username;
	}

	public void setSip_username(String sip_username) {
		this.sip_username = sip_username;
	}

	public String getStaff_id() {
		return staff_id;
	}

	public void setStaff_id(String staff_id) {
		this.staff_id = staff_id;
	}

	public String getReal_phone_no() {
		return real_phone_no;
	}

	public void setReal_phone_no(String real_phone_no) {
		this.real_phone_no = real_phone_no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVirtual_id() {
		return virtual_id;
	}

	public void setVirtual_id(String virtual_id) {
		this.virtual_id = virtual_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIm_pwd() {
		return im_pwd;
	}

	public void setIm_pwd(String im_pwd) {
		this.im_pwd = im_pwd;
	}

	public String getLoginmodel() {
		return loginmodel;
	}

	public void setLoginmodel(String loginmodel) {
		this.loginmodel = loginmodel;
	}

	public String getIsBinding() {
		return isBinding;
	}

	public void setIsBinding(String isBinding) {
		this.isBinding = isBinding;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Declared after the other accessors but handled the same way: a plain field with a getter and
	 * setter.
	 */
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
