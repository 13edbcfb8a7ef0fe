/*
 * Holds the logged-in user's account data in plain fields with getters and setters. Two accessors
 * add defaults: getNationalNumber returns "0086" when the stored value is null by
 * StringUtils2.isNull, and lasttime is normalized to "0" by both its getter and its setter.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/*
保存登入用户的信息
*/

public class AccountDataStruct {

	public String getRealPhone() {
		return realPhone;
	}

	public void setRealPhone(String realPhone) {
		this.realPhone = realPhone;
	}


	public String getProShortName() {
		return proShortName;
	}

	public void setProShortName(String proShortName) {
		this.proShortName = proShortName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public long getCurrent_date() {
		return current_date;
	}

	public void setCurrent_date(long current_date) {
		this.current_date = current_date;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getLeaderAdmin() {
		return leaderAdmin;
	}

	public void setLeaderAdmin(String leaderAdmin) {
		this.leaderAdmin = leaderAdmin;
	}

	/**
	 * Apart from lastLoginTime, the fields are package-private, so classes in this package can
	 * read or change them without the accessors.
	 */
	String city_id;
	String region_id;
	String regionShort;
	String departmentId;
	/**
	 * getRolePowerList and setRolePowerList pass this same list reference in and out; callers that
	 * change the list change this object.
	 */
	ArrayList<UserPowerData> rolePowerList;
	String username;
    String password;
	String IMUsername;
	String IMPassword;
	String SIPUsername;
	String SIPPassword;
	String lasttime;
	String timestamp;
	String bindphonenumber;
	String bindUsername;
	String isautologin;
	String turnScope;
	String nationalNumber;
	String bindemail;
	String tag;
	String sendsms;
	private String lastLoginTime;
	String isGlobal;
	/**
	 * The list is stored and returned by reference, not copied.
	 */
	ArrayList<String> roleList;

	/**
	 * A primitive long, so it reads as 0 until setCurrent_date is called.
	 */
	long current_date;
	String proShortName;
	String position;
	String province_id;
	String isAdmin;
	String leaderAdmin;
	String realPhone;

	/**
	 * regionShort has a setter but no getter.
	 */
	public void setRegionShort(String regionShort) {
		this.regionShort = regionShort;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBindemail() {
		return bindemail;
	}

	public void setBindemail(String bindemail) {
		this.bindemail = bindemail;
	}

	public String getNationalNumber() {
		// For example, a null field returns "0086" and "0044" is returned unchanged; the default
		// is not written back, unlike in getLasttime.
		return StringUtils2.isNull(nationalNumber) ? "0086" : nationalNumber;
	}

	public void setNationalNumber(String nationalNumber) {
		this.nationalNumber = nationalNumber;
	}

	public String getIsautologin() {
		return isautologin;
	}

	public void setIsautologin(String isautologin) {
		this.isautologin = isautologin;
	}

	public String getBindphonenumber() {
		return bindphonenumber;
	}

	public void setBindphonenumber(String bindphonenumber) {
		this.bindphonenumber = bindphonenumber;
	}

	public String getBindUsername() {
        return bindUsername;
    }

    public void setBindUsername(String bindUsername) {
        this.bindUsername = bindUsername;
    }

    public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public ArrayList<String> getRoleList() {
		return roleList;
	}
	
	public void setRoleList(ArrayList<String> roleList){
		this.roleList = roleList;
	}

	public String getTurnScope() {
		return turnScope;
	}

	public void setTurnScope(String turnScope) {
		this.turnScope = turnScope;
	}
	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getIMUsername() {
		return IMUsername;
	}

	public void setIMUsername(String iMUsername) {
		// The parameter differs only in case, so this assignment targets the field without needing
		// this.
		IMUsername = iMUsername;
	}

	public String getIMPassword() {
		return IMPassword;
	}

	public void setIMPassword(String iMPassword) {
		IMPassword = iMPassword;
	}

	public String getSIPUsername() {
		return SIPUsername;
	}

	public void setSIPUsername(String sIPUsername) {
		SIPUsername = sIPUsername;
	}

	public String getSIPPassword() {
		return SIPPassword;
	}

	public void setSIPPassword(String sIPPassword) {
		SIPPassword = sIPPassword;
	}

	public String getLasttime() {
		// Writes "0" back into the field, so the default is kept after the first read.
		if(StringUtils2.isNull(lasttime)) lasttime = "0";
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		// For example, setLasttime(null) stores "0", so once set the field never holds a value
		// StringUtils2.isNull accepts.
		this.lasttime = StringUtils2.isNull(lasttime) ? "0" : lasttime;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

    public ArrayList<UserPowerData> getRolePowerList() {
        return rolePowerList;
    }

    public void setRolePowerList(ArrayList<UserPowerData> rolePowerList) {
        this.rolePowerList = rolePowerList;
    }

	public String getIsGlobal() {
		return isGlobal;
	}

	public void setIsGlobal(String isGlobal) {
		this.isGlobal = isGlobal;
	}

	@Override
	public String toString() {
		// Includes the credential fields and sendsms, which has no accessor, but leaves out the
		// region, role, admin, position and date fields.
		return "AccountDataStruct [username=" + username + ", password="
				+ password + ", IMUsername=" + IMUsername + ", IMPassword="
				+ IMPassword + ", SIPUsername=" + SIPUsername
				+ ", SIPPassword=" + SIPPassword + ", lasttime=" + lasttime
				+ ", timestamp=" + timestamp + ", isautologin=" + isautologin
				+ ", bindphonenumber=" + bindphonenumber + ", nationalNumber="
				+ nationalNumber + ", bindemail=" + bindemail + ", tag=" + tag
				+ ", sendsms=" + sendsms + ", lastLoginTime=" + lastLoginTime
				+ "]";
	}



}
