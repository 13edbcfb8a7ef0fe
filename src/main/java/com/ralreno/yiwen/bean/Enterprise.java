/*
 * Serializable description of one enterprise with its contact details, creator, picture, two
 * status flags and the user's authority string. Fields are package-private with public accessors,
 * so classes in this bean package can also reach them directly. There are two constructors: an
 * empty one and one that sets name, code and validation status.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class Enterprise implements Serializable {

	/**
	 * A fixed serialVersionUID lets previously serialized copies still load after compatible field
	 * changes; change it only when old data must be rejected.
	 */
	private static final long serialVersionUID = -8072503415484875657L;
	
	public Enterprise(){
	}
	/**
	 * Sets only these three fields; every other String stays null until its setter runs.
	 */
	public Enterprise(String name,String code,String validateStatus){
		this.enter_name=name;
		this.enter_code=code;
		this.validateStatus = validateStatus;
	}

	String enter_name;// 企业名称

	String enter_code;// 企业标识

	String validateStatus;// 企业验证状态

	String contact_email;// 企业联系邮箱

	String contact_mobile;// 企业联系电话

	String remark;// 企业备注

	String contact_fax;// 联系传真

	String contact_name;// 联系人

	String create_time;// 创建时间

	String enter_address;// 企业地址

	/**
	 * Both booleans default to false, so a new Enterprise has primary and editable false unless a
	 * setter changes them.
	 */
	boolean primary;// 是否是当前企业

	boolean editable;// 是否可编辑
	
	String creator;// 创建人
	
	String pic;// 企业头像
	
	String postCode;//邮编

	String pwd;//机构密码
	
	/**
	 * The employee count is held as a string, not a number.
	 */
	String empNumber;//企业员工数
	
	String authority;//用户在企业的权限
	
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public String getEmpNumber() {
		return empNumber;
	}
	public void setEmpNumber(String empNumber) {
		this.empNumber = empNumber;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	public String getEnter_name() {
		return enter_name;
	}
	public void setEnter_name(String enter_name) {
		this.enter_name = enter_name;
	}
	public String getEnter_code() {
		return enter_code;
	}
	public void setEnter_code(String enter_code) {
		this.enter_code = enter_code;
	}
	public String getValidateStatus() {
		return validateStatus;
	}
	public void setValidateStatus(String validateStatus) {
		this.validateStatus = validateStatus;
	}
	public String getContact_email() {
		return contact_email;
	}
	public void setContact_email(String contact_email) {
		this.contact_email = contact_email;
	}
	public String getContact_mobile() {
		return contact_mobile;
	}
	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getContact_fax() {
		return contact_fax;
	}
	public void setContact_fax(String contact_fax) {
		this.contact_fax = contact_fax;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getEnter_address() {
		return enter_address;
	}
	public void setEnter_address(String enter_address) {
		this.enter_address = enter_address;
	}
	public boolean isPrimary() {
		return primary;
	}
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	/**
	 * Prints the fields in declaration order and leaves out authority, the last one declared.
	 */
	@Override
	public String toString() {
		return "Enterprise [enter_name=" + enter_name + ", enter_code="
				+ enter_code + ", validateStatus=" + validateStatus
				+ ", contact_email=" + contact_email + ", contact_mobile="
				+ contact_mobile + ", remark=" + remark + ", contact_fax="
				+ contact_fax + ", contact_name=" + contact_name
				+ ", create_time=" + create_time + ", enter_address="
				+ enter_address + ", primary=" + primary + ", editable="
				+ editable + ", creator=" + creator + ", pic=" + pic
				+ ", postCode=" + postCode + ", pwd=" + pwd + ", empNumber="
				+ empNumber + "]";
	}
}
