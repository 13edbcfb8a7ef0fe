/*
 * Plain, non-serializable record of one enterprise entry: a numeric _id, an enterprise code, names
 * in several forms, an audit status, a role and an isprimary flag. Every field is public but also
 * has a getter and setter, and toString prints them all.
 */
package com.ralreno.yiwen.bean;

public class CompanyData {
	/**
	 * The only numeric field; because of the leading underscore its accessors are named get_id and
	 * set_id.
	 */
	public long _id;
	public String enterCode;
	public String enterName;
	public String enterEnname;
	public String enterAlias;
	/**
	 * Kept as a raw string; no allowed values are checked here.
	 */
	public String auditStatus;
	public String role;
	/**
	 * A String flag rather than a boolean, so callers must compare string values.
	 */
	public String isprimary;
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public String getEnterCode() {
		return enterCode;
	}
	public void setEnterCode(String enterCode) {
		this.enterCode = enterCode;
	}
	public String getEnterName() {
		return enterName;
	}
	public void setEnterName(String enterName) {
		this.enterName = enterName;
	}
	public String getEnterEnname() {
		return enterEnname;
	}
	public void setEnterEnname(String enterEnname) {
		this.enterEnname = enterEnname;
	}
	public String getEnterAlias() {
		return enterAlias;
	}
	public void setEnterAlias(String enterAlias) {
		this.enterAlias = enterAlias;
	}
	public String getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getIsprimary() {
		return isprimary;
	}
	public void setIsprimary(String isprimary) {
		this.isprimary = isprimary;
	}
	/**
	 * Includes every field for logging; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "CompanyData [_id=" + _id + ", enterCode=" + enterCode
				+ ", enterName=" + enterName + ", enterEnname=" + enterEnname
				+ ", enterAlias=" + enterAlias + ", auditStatus=" + auditStatus
				+ ", role=" + role + ", isprimary=" + isprimary + "]";
	}

}
