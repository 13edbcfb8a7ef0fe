/*
 * Keeps the signed-in account's profile as one process-wide object backed by the private "currAcc"
 * SharedPreferences file. The private constructor loads each stored key into the inherited
 * AccountDataStruct fields. Marked values have the "{DES}" prefix removed and go through
 * Encoding.decoding. Most setters do the reverse: they update the field, write the value with the
 * marker prefix through one shared Editor, and commit. Credential and contact setters also mirror
 * each value into a last* key and field, so clearCurrAcc can wipe the current account while the
 * last* values stay until clearLastAcc. Private overloads taking needCommit let copy and
 * clearCurrAcc stage several puts and commit once.
 */
package com.ralreno.yiwen.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.Encoding;
import com.ralreno.yiwen.utils.SharedPreferencesHandler;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends the plain struct and overrides many of its setters so that each write also reaches
 * preferences. Several getters are overridden to read preferences instead of the struct fields.
 */
public class AccountData extends AccountDataStruct {
	/**
	 * Created on the first getInstance call and never reset, so the constructor's load from
	 * preferences happens once per process.
	 */
	private static AccountData instance;
	private SharedPreferences sp = null;
	/**
	 * Every setter reuses this one editor, and puts stay pending in it until some commit. A commit
	 * from any method therefore also writes puts left pending by an earlier needCommit=false call.
	 */
	private SharedPreferences.Editor editor = null;

	private AccountData() {
		sp = MyApplication.getInstance().getSharedPreferences("currAcc", Context.MODE_PRIVATE);
		editor = sp.edit();

		String username = sp.getString("username", "");
		// A value containing the "{DES}" marker has its first five characters, the marker's
		// length, dropped before decoding; an unmarked value is decoded as stored. If the result
		// is null or empty by StringUtils2.isNull, the field gets "" instead, so the struct never
		// receives null here.
		username = username.contains("{DES}") ? Encoding.decoding(username.substring(5)) : Encoding.decoding(username);
		if (StringUtils2.isNull(username)) {
			username = "";
		}
		super.setUsername(username);

		String bindUsername = sp.getString("bindUsername", "");
        bindUsername = bindUsername.contains("{DES}") ? Encoding.decoding(bindUsername.substring(5)) : Encoding.decoding(bindUsername);
		if (StringUtils2.isNull(bindUsername)) {
			bindUsername = "";
		}
		super.setBindUsername(bindUsername);

		String realPhone = sp.getString("realPhone", "");
        realPhone = realPhone.contains("{DES}") ? Encoding.decoding(realPhone.substring(5)) : Encoding.decoding(realPhone);
		if (StringUtils2.isNull(realPhone)) {
			realPhone = "";
		}
		super.setRealPhone(realPhone);

		// This empty set is the default when "roleList" is absent, so a fresh install yields an
		// empty role list rather than null.
		HashSet<String> set = new HashSet<String>();
		Set<String> roleSet = null;
		// getStringSet exists only from API 11 (HONEYCOMB); older devices read the set through
		// SharedPreferencesHandler instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			roleSet = sp.getStringSet("roleList", set);
		} else {
			roleSet = SharedPreferencesHandler.getStringSet(sp, "roleList", set);
		}
		ArrayList<String> roleList = new ArrayList<String>();
		// The list follows the stored set's iteration order, not the order it was saved in,
		// because setRoleList stores a HashSet.
		for (Object ob : roleSet) {
			roleList.add((String) ob);
		}
		super.setRoleList(roleList);

		// These four keys are read raw, with no marker check and no decoding, matching the setters
		// that write them unencoded.
		super.setTurnScope(sp.getString("turnScope", ""));

		super.setIsAdmin(sp.getString("isAdmin", ""));

		super.setLeaderAdmin(sp.getString("leaderAdmin", ""));
		
		super.setDepartmentId(sp.getString("departmentId", ""));

		String password = sp.getString("password", "");
		password = password.contains("{DES}") ? Encoding.decoding(password.substring(5)) : Encoding.decoding(password);
		if (StringUtils2.isNull(password)) {
			password = "";
		}
		super.setPassword(password);

		String IMUsername = sp.getString("IMUsername", "");
		// Unlike username, this value is decoded only when marked; an unmarked value is used
		// exactly as stored. An empty result falls back to the username loaded above. For example,
		// an absent "IMUsername" with a stored username "u1" sets IMUsername to "u1".
		IMUsername = IMUsername.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(IMUsername.substring(5))) ? "" : Encoding.decoding(IMUsername.substring(5))) : sp.getString("IMUsername", "");
		if (StringUtils2.isNull(IMUsername)) {
			super.setIMUsername(username);
		} else {
			super.setIMUsername(IMUsername);
		}

		String IMPassword = sp.getString("IMPassword", "");
		// Falls back to the password loaded above, the same way the IM user name falls back to the
		// user name.
		IMPassword = IMPassword.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(IMPassword.substring(5))) ? "" : Encoding.decoding(IMPassword.substring(5))) : sp.getString("IMPassword", "");
		if (StringUtils2.isNull(IMPassword)) {
			super.setIMPassword(password);
		} else {
			super.setIMPassword(IMPassword);
		}

		String SIPUsername = sp.getString("SIPUsername", "");
		// Same scheme as the IM name: decode only when marked, and fall back to username when
		// empty.
		SIPUsername = SIPUsername.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(SIPUsername.substring(5))) ? "" : Encoding.decoding(SIPUsername.substring(5))) : sp.getString("SIPUsername", "");
		if (StringUtils2.isNull(SIPUsername)) {
			super.setSIPUsername(username);
		} else {
			super.setSIPUsername(SIPUsername);
		}

		String SIPPassword = sp.getString("SIPPassword", "");
		// Same scheme as the IM password: decode only when marked, and fall back to password when
		// empty.
		SIPPassword = SIPPassword.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(SIPPassword.substring(5))) ? "" : Encoding.decoding(SIPPassword.substring(5))) : sp.getString("SIPPassword", "");
		if (StringUtils2.isNull(SIPPassword)) {
			super.setSIPPassword(password);
		} else {
			super.setSIPPassword(SIPPassword);
		}

		// The default here is "0" rather than "", and it is passed through Encoding.decoding like
		// any other unmarked value.
		String lasttime = sp.getString("lasttime", "0");
		lasttime = lasttime.contains("{DES}") ? Encoding.decoding(lasttime.substring(5)) : Encoding.decoding(lasttime);

		if (StringUtils2.isNull(lasttime)) {
			lasttime = "";
		}
		super.setLasttime(lasttime);

		String timestamp = sp.getString("timestamp", "");
		timestamp = timestamp.contains("{DES}") ? Encoding.decoding(timestamp.substring(5)) : Encoding.decoding(timestamp);
		if (StringUtils2.isNull(timestamp)) {
			timestamp = "";
		}
		super.setTimestamp(timestamp);

		String isautologin = sp.getString("isautologin", "");
		isautologin = isautologin.contains("{DES}") ? Encoding.decoding(isautologin.substring(5)) : Encoding.decoding(isautologin);
		if (StringUtils2.isNull(isautologin)) {
			isautologin = "";
		}
		super.setIsautologin(isautologin);
		
		String bindphonenumber = sp.getString("bindphonenumber", "");
		bindphonenumber = bindphonenumber.contains("{DES}") ? Encoding.decoding(bindphonenumber.substring(5)) : Encoding.decoding(bindphonenumber);
		if (StringUtils2.isNull(bindphonenumber)) {
			bindphonenumber = "";
		}
		super.setBindphonenumber(bindphonenumber);
		
		// An absent key yields the default "0086", which is passed through Encoding.decoding
		// before the null/empty check.
		String nationalNumber = sp.getString("nationalNumber", "0086");
		nationalNumber = nationalNumber.contains("{DES}") ? Encoding.decoding(nationalNumber.substring(5)) : Encoding.decoding(nationalNumber);
		if (StringUtils2.isNull(nationalNumber)) {
			nationalNumber = "";
		}
		super.setNationalNumber(nationalNumber);
		
		String bindemail = sp.getString("bindemail", "");
		bindemail = bindemail.contains("{DES}") ? Encoding.decoding(bindemail.substring(5)) : Encoding.decoding(bindemail);
		if (StringUtils2.isNull(bindemail)) {
			bindemail = "";
		}
		super.setBindemail(bindemail);
		
		String tag = sp.getString("tag", "");
		tag = tag.contains("{DES}") ? Encoding.decoding(tag.substring(5)) : Encoding.decoding(tag);
		if (StringUtils2.isNull(tag)) {
			tag = "";
		}
		super.setTag(tag);

		String lastLoginTime = sp.getString("lastLoginTime", "");
		lastLoginTime = lastLoginTime.contains("{DES}") ? Encoding.decoding(lastLoginTime.substring(5)) : Encoding.decoding(lastLoginTime);
		if (StringUtils2.isNull(lastLoginTime)) {
			lastLoginTime = "";
		}
		super.setLastLoginTime(lastLoginTime);

		// The last* values live in this class's own fields rather than in the struct. They are
		// filled here the same way as the current fields and outlive clearCurrAcc.
		lastUsername = sp.getString("lastUsername", "");
		lastUsername = lastUsername.contains("{DES}") ? Encoding.decoding(lastUsername.substring(5)) : Encoding.decoding(lastUsername);
		if (StringUtils2.isNull(lastUsername)) {
			lastUsername = "";
		}

		lastBindphonenumber = sp.getString("lastBindphonenumber", "");
		lastBindphonenumber = lastBindphonenumber.contains("{DES}") ? Encoding.decoding(lastBindphonenumber.substring(5)) : Encoding.decoding(lastBindphonenumber);
		if (StringUtils2.isNull(lastBindphonenumber)) {
			lastBindphonenumber = "";
		}

		lastPassword = sp.getString("lastPassword", "");
		lastPassword = lastPassword.contains("{DES}") ? Encoding.decoding(lastPassword.substring(5)) : Encoding.decoding(lastPassword);
		if (StringUtils2.isNull(lastPassword)) {
			lastPassword = "";
		}

		lastBindUsername = sp.getString("lastBindUsername", "");
		lastBindUsername = lastBindUsername.contains("{DES}") ? Encoding.decoding(lastBindUsername.substring(5)) : Encoding.decoding(lastBindUsername);
		if (StringUtils2.isNull(lastBindUsername)) {
			lastBindUsername = "";
		}

		lastIMUsername = sp.getString("lastIMUsername", "");
		// No fallback is applied to the last IM and SIP values here. getLastIMUsername and the
		// related getters apply it each time they are read.
		lastIMUsername = lastIMUsername.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(lastIMUsername.substring(5))) ? "" : Encoding.decoding(lastIMUsername.substring(5))) : sp.getString("lastIMUsername", "");

		lastIMPassword = sp.getString("lastIMPassword", "");
		lastIMPassword = lastIMPassword.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(lastIMPassword.substring(5))) ? "" : Encoding.decoding(lastIMPassword.substring(5))) : sp.getString("lastIMPassword", "");

		lastSIPUsername = sp.getString("lastSIPUsername", "");
		lastSIPUsername = lastSIPUsername.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(lastSIPUsername.substring(5))) ? ""
				: Encoding.decoding(lastSIPUsername.substring(5))) : sp.getString("lastSIPUsername", "");

		lastSIPPassword = sp.getString("lastSIPPassword", "");
		lastSIPPassword = lastSIPPassword.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(lastSIPPassword.substring(5))) ? ""
				: Encoding.decoding(lastSIPPassword.substring(5))) : sp.getString("lastSIPPassword", "");

		lastRealPhone = sp.getString("lastRealPhone", "");
		lastRealPhone = lastRealPhone.contains("{DES}") ? Encoding.decoding(lastRealPhone.substring(5)) : Encoding.decoding(lastRealPhone);
		if (StringUtils2.isNull(lastRealPhone)) {
			lastRealPhone = "";
		}

	}

	/**
	 * The default is true, so this reports true until a false value has been stored with
	 * setIsFirstShowBill.
	 */
	public boolean getIsFirstShowBill() {
		return sp.getBoolean("isFirstShowBill", true);
	}

	public void setIsFirstShowBill(boolean isFirstShowBill) {
		editor.putBoolean("isFirstShowBill", isFirstShowBill);
		editor.commit();
	}

	/**
	 * 获取加密密码
	 */
	public String getEncryptPwd() {
		String EncryptPwd = sp.getString("encryptPwd", "");
		// A marked value is decoded, and an empty decode gives "". An unmarked value is returned
		// as stored, and a missing key gives "".
		EncryptPwd = EncryptPwd.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(EncryptPwd.substring(5))) ? "" : Encoding.decoding(EncryptPwd.substring(5))) : sp.getString("encryptPwd", "");
		return EncryptPwd;
	}

	public void setEncryptPwd(String pwd) {
		// Written with the marker so that getEncryptPwd takes its decode branch on the way back.
		editor.putString("encryptPwd", "{DES}" + Encoding.encodingCanDecode(pwd));
		editor.commit();
	}

	public boolean getIsAssistant() {
		String isAssistant = sp.getString("isAssistant", "");
		// Returns true only for the exact string "workAssistant"; any other value, or a missing
		// key, gives false.
		if (isAssistant.equals("workAssistant")) {
			return true;
		}
		return false;
	}

	public void setIsAssistant(String isAssistant) {
		editor.putString("isAssistant", isAssistant);
		editor.commit();
	}

	public String getTicket() {
		return sp.getString("ticket", "");
	}

	public void setTicket(String ticket) {
		editor.putString("ticket", ticket);
		editor.commit();
	}

	/**
	 * 获取助手标识
	 */
	public String getAssistantPhoneId() {
		String assistantPhoneId = sp.getString("assistantPhoneId", "");
		assistantPhoneId = assistantPhoneId.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(assistantPhoneId.substring(5))) ? "" : Encoding.decoding(assistantPhoneId.substring(5))) : sp.getString("assistantPhoneId", "");
		return assistantPhoneId;
	}

	public void setAssistantPhoneId(String assistantPhoneId) {
		editor.putString("assistantPhoneId", "{DES}" + Encoding.encodingCanDecode(assistantPhoneId));
		editor.commit();
	}

	public boolean getConsignerOpenState(){
		// A stored "0" means open. The default "1" makes an unset key read as closed, so
		// setConsigner("0") makes this return true and any other string makes it false.
		String consignIsOpen=sp.getString("consignerIsOpen", "1");
		if (consignIsOpen.equals("0")){
			return true;
		}else{
			return false;
		}
	}

	public void setConsigner(String state){
		editor.putString("consignerIsOpen",state);
		editor.commit();
	}

//是否开启调查问卷
	public boolean getQuestionnaireOpenState(){
		// Uses the same encoding as the consigner flag: "0" is open, and anything else, including
		// the default "1", is closed.
		String questionnaireIsOpen=sp.getString("questionnaireIsOpen", "1");
		if (questionnaireIsOpen.equals("0")){
			return true;
		}else{
			return false;
		}
	}

	public void setQuestionnaire(String state){
		editor.putString("questionnaireIsOpen",state);
		editor.commit();
	}


	//是否开启知识库
	public boolean getKnowledgeOpenState(){
		// Same "0"-means-open rule, with "1" as the default for an unset key.
		String knowledgeIsOpen=sp.getString("knowledgeIsOpen", "1");
		if (knowledgeIsOpen.equals("0")){
			return true;
		}else{
			return false;
		}
	}

	public void setKnowledgeOpenState(String knowledgeOpenState) {
		editor.putString("knowledgeIsOpen", knowledgeOpenState);
		editor.commit();
	}

	/**
	 * 获取员工名称
	 */
	public String getAccountName() {
		String accountName = sp.getString("accountName", "");
		// A marked value is decoded, and an empty decode gives ""; an unmarked value is returned
		// as stored.
		accountName = accountName.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(accountName.substring(5))) ? "" : Encoding.decoding(accountName.substring(5))) : sp.getString("accountName", "");
		return accountName;
	}

	public void setAccountName(String accountName) {
		editor.putString("accountName", "{DES}" + Encoding.encodingCanDecode(accountName));
		editor.commit();
	}

	public String getServiceType() {
		return sp.getString("ServiceType", "");
	}

	public void setServiceType(String serviceType) {
		editor.putString("ServiceType", serviceType);
		editor.commit();
	}

	/**
	 * 获取传阅工单类型
	 */
	public String getChuanYueOrderType() {
		// The key is the current staff id plus a suffix, so each staff member on the device keeps
		// a separate choice. For example, staff id "42" gives the key "42ChuanYue", and with no
		// staff id stored the key is just "ChuanYue". A missing key returns
		// Api.ChuanYue_OrderType.
		return sp.getString(AccountData.getInstance().getStaffId() + "ChuanYue", Api.ChuanYue_OrderType);
	}

	public void setChuanYueOrderType(String chuanYueOrderType) {
		editor.putString(AccountData.getInstance().getStaffId() + "ChuanYue", chuanYueOrderType);
		editor.commit();
	}

	/**
	 * 获取未结工单类型
	 */
	public String getNoCloseOrderType() {
		// Uses the same per-staff key scheme with the "NoClose" suffix and its own Api default.
		return sp.getString(AccountData.getInstance().getStaffId() + "NoClose", Api.NoCloseFragment_OrderType);
	}

	public void setNoCloseOrderType(String noCloseOrderType) {
		editor.putString(AccountData.getInstance().getStaffId() + "NoClose", noCloseOrderType);
		editor.commit();
	}
	//待接单
	public String getAssignOrderType() {
		// Each order-type getter and setter pair from here on uses the per-staff key scheme, with
		// its own suffix and Api default. Getter and setter must use the same suffix, or saved
		// choices won't be found.
		return sp.getString(AccountData.getInstance().getStaffId() + "Assign", Api.Assign_OrderType);
	}

	public void setAssignOrderType(String assignOrderType) {
		editor.putString(AccountData.getInstance().getStaffId() + "Assign", assignOrderType);
		editor.commit();
	}
	//未处理
	public String getPendingOrderType() {
		return sp.getString(AccountData.getInstance().getStaffId() + "Pending", Api.Pending_OrderType);
	}

	public void setPendingOrderType(String pendingOrderType) {
		editor.putString(AccountData.getInstance().getStaffId() + "Pending", pendingOrderType);
		editor.commit();
	}
	//已处理
	public String getHandleOrderType() {
		return sp.getString(AccountData.getInstance().getStaffId() + "Handle", Api.Handle_OrderType);
	}

	public void setHandleOrderType(String handleOrderType) {
		editor.putString(AccountData.getInstance().getStaffId() + "Handle", handleOrderType);
		editor.commit();
	}

	//全部未结
	public String getExpertNoCloseOrderType() {
		return sp.getString(AccountData.getInstance().getStaffId() + "ExpertNoClose", Api.ExpertNoClose_OrderType);
	}

	public void setExpertNoCloseOrderType(String handleOrderType) {
		editor.putString(AccountData.getInstance().getStaffId() + "ExpertNoClose", handleOrderType);
		editor.commit();
	}
	/**
	 * Decoded only when marked. setStaffId always writes the marker, while clearCurrAcc writes a
	 * bare "", which reads back here as "".
	 */
	public String getStaffId() {
		String staffId = sp.getString("staffId", "");
		staffId = staffId.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(staffId.substring(5))) ? "" : Encoding.decoding(staffId.substring(5))) : sp.getString("staffId", "");
		return staffId;
	}

	public void setStaffId(String staffId) {
		editor.putString("staffId", "{DES}" + Encoding.encodingCanDecode(staffId));
		editor.commit();
	}

	public String getRegionShort() {
		return sp.getString("region_short", "");
	}

	@Override
	public void setRegionShort(String regionShort) {
		// Commits at once; the private overload also assigns the inherited field directly.
		setRegionShort(regionShort, true);
	}

	public String getLastRealPhone() {
		return lastRealPhone;
	}

	public void setLastRealPhone(String lastRealPhone) {
		this.lastRealPhone = lastRealPhone;
	}

	@Override
	public String getIsAdmin() {
		// Reads preferences rather than the field, so a value staged with needCommit false isn't
		// visible here until some commit runs.
		return sp.getString("isAdmin", "");
	}

	@Override
	public void setIsAdmin(String isAdmin) {
		setIsAdminIn(isAdmin, true);
	}

	@Override
	public String getLeaderAdmin() {
		return sp.getString("leaderAdmin", "");
	}

	/**
	 * Behaves exactly like setLeaderAdmin and commits immediately.
	 */
	public void setLeaderdmin(String leaderAdmin) {
		setLeaderAdminIn(leaderAdmin, true);
	}

	@Override
	public void setLeaderAdmin(String leaderAdmin) {
		setLeaderAdminIn(leaderAdmin, true);
	}

	@Override
	public String getCity_id() {
		return sp.getString("city_id", "");
	}

	@Override
	public void setCity_id(String city_id) {
		setCity_id(city_id, true);
	}

	/**
	 * The private needCommit overloads for city, region, admin, leader admin and region short
	 * share one pattern. Each updates the struct, assigns the inherited field, stages the put, and
	 * commits only when asked.
	 */
	private void setCity_id(String city_id, boolean needCommit) {
		super.setCity_id(city_id);
		editor.putString("city_id", city_id);
		this.city_id = city_id;
		if (needCommit)
			editor.commit();
	}

	@Override
	public String getProvince_id() {
		return sp.getString("province_id", "");
	}

	@Override
	public void setProvince_id(String province_id) {
		// Always commits; no staged variant exists for province, short name, global flag, position
		// or current date.
		super.setProvince_id(province_id);
		editor.putString("province_id", province_id);
		this.province_id = province_id;
		editor.commit();
	}

	@Override
	public String getProShortName() {
		return sp.getString("proshortname", "");
	}

	@Override
	public void setProShortName(String proShortName) {
		super.setProShortName(proShortName);
		editor.putString("proshortname", proShortName);
		editor.commit();
	}

	@Override
	public String getIsGlobal() {
		return sp.getString("isglobal", "");
	}

	@Override
	public void setIsGlobal(String isGlobal) {
		super.setIsGlobal(isGlobal);
		editor.putString("isglobal", isGlobal);
		editor.commit();
	}

	@Override
	public String getRegion_id() {
		return sp.getString("region_id", "");
	}

	/**
	 * Previous-account values. The current-account setters copy into them, and clearCurrAcc leaves
	 * them untouched, so they are reset only by clearLastAcc or by a new value set through those
	 * setters.
	 */
	private String lastUsername, lastBindphonenumber, lastPassword, lastBindUsername, lastIMUsername, lastIMPassword, lastSIPUsername, lastSIPPassword,
			lastRealPhone;

	@Override
	public void setRegion_id(String region_id) {
		setRegion_id(region_id, true);
	}

	private void setRegion_id(String region_id, boolean needCommit) {
		super.setRegion_id(region_id);
		editor.putString("region_id", region_id);
		this.region_id = region_id;
		if (needCommit)
			editor.commit();
	}

	private void setIsAdminIn(String isAdmin, boolean needCommit) {
		super.setIsAdmin(isAdmin);
		editor.putString("isAdmin", isAdmin);
		this.isAdmin = isAdmin;
		if (needCommit)
			editor.commit();
	}

	private void setLeaderAdminIn(String leaderAdmin, boolean needCommit) {
		super.setLeaderAdmin(leaderAdmin);
		editor.putString("leaderAdmin", leaderAdmin);
		this.leaderAdmin = leaderAdmin;
		if (needCommit)
			editor.commit();
	}

	private void setRegionShort(String regionShort, boolean needCommit) {
		super.setRegionShort(regionShort);
		editor.putString("region_short", regionShort);
		this.regionShort = regionShort;
		if (needCommit)
			editor.commit();
	}

	public String getLastUsername() {
		return lastUsername;
	}

	public String getLastBindUsername() {
		return lastBindUsername;
	}

	public String getLastBindphonenumber() {
		return lastBindphonenumber;
	}

	public String getLastPassword() {
		return lastPassword;
	}

	@Override
	public String getTurnScope() {
		// Returns the in-memory field, unlike the admin and region getters here that read
		// preferences.
		return turnScope;
	}

	public String getLastIMUsername() {
		// An empty stored IM name falls back to the last bound phone number, not to the last user
		// name as the constructor's current-account fallback does.
		if (StringUtils2.isNull(lastIMUsername)) {
			return lastBindphonenumber;
		}
		return lastIMUsername;
	}

	public String getLastIMPassword() {
		// An empty stored IM password falls back to the last password.
		if (StringUtils2.isNull(lastIMPassword)) {
			return lastPassword;
		}
		return lastIMPassword;
	}

	@Override
	public void setCurrent_date(long current_date) {
		super.setCurrent_date(current_date);
		// Stored as a long under "current_date"; the constructor does not load this key into the
		// field.
		editor.putLong("current_date", current_date);
		this.current_date = current_date;
		editor.commit();
	}

	public String getLastSIPUsername() {
		// An empty stored SIP name falls back to the last bound phone number, as getLastIMUsername
		// does.
		if (StringUtils2.isNull(lastSIPUsername)) {
			return lastBindphonenumber;
		}
		return lastSIPUsername;
	}

	public String getLastSIPPassword() {
		if (StringUtils2.isNull(lastSIPPassword)) {
			return lastPassword;
		}
		return lastSIPPassword;
	}

	public String getSessionId() {
		String sessionId = sp.getString("sessionId", "");
		// Unlike most marked readers, this one also passes an unmarked value through
		// Encoding.decoding. A null or empty result becomes "", so callers never get null.
		sessionId = sessionId.contains("{DES}") ? (StringUtils2.isNull(Encoding.decoding(sessionId.substring(5))) ? "" : Encoding.decoding(sessionId.substring(5))) : Encoding.decoding(sessionId);
		return StringUtils2.isNull(sessionId) ? "" : sessionId;
	}

	public void setSessionId(String sessionId) {
		editor.putString("sessionId", "{DES}" + Encoding.encodingCanDecode(sessionId));
		editor.commit();
	}

	public String getCheckTime() {
		return sp.getString("checkTime", "");
	}

	public String getChioceItem() {
		return sp.getString("chioceItem", "");
	}

	public String getCurrVersion() {
		return sp.getString("currVersion", "");
	}

	public static AccountData getInstance() {
		// Creates and loads the instance on the first call; later calls return the same object.
		if (instance == null) {
			instance = new AccountData();
		}
		return instance;
	}

	/**
	 * Clears the in-memory current-account fields and the sharing state held by mPreferencesMan,
	 * then commits the cleared values to preferences.
	 */
	public void clearCurrAcc() {

		MyApplication.getInstance().mPreferencesMan.setSinaAted("");
		MyApplication.getInstance().mPreferencesMan.setTencentAted("");
		MyApplication.getInstance().mPreferencesMan.setTencentRealAted("");

		// Going through super bypasses this class's overrides, which would also rewrite the last*
		// fields and keys, so previous-account values survive. Each key is then overwritten with a
		// bare empty string, without the marker.
		super.setRealPhone("");
		editor.putString("realPhone", "");

		super.setUsername("");
		editor.putString("username", "");

		super.setPassword("");
		editor.putString("password", "");

		super.setIMUsername("");
		editor.putString("IMUsername", "");

		super.setIMPassword("");
		editor.putString("IMPassword", "");

		super.setSIPUsername("");
		editor.putString("SIPUsername", "");

		super.setSIPPassword("");
		editor.putString("SIPPassword", "");

		super.setTurnScope("");
		editor.putString("turnScope", "");

		super.setDepartmentId("");
		editor.putString("departmentId", "");

		super.setIsAdmin("");
		editor.putString("isAdmin", "");

		super.setLeaderAdmin("");
		editor.putString("leaderAdmin", "");

		// The struct fields for region and position are not cleared in this method.
		super.setCity_id("");
		editor.putString("city_id", "");

		super.setProvince_id("");
		editor.putString("province_id", "");

		super.setProShortName("");
		editor.putString("proshortname", "");

		super.setIsGlobal("");
		editor.putString("isglobal", "");

		// lasttime is reset to "0", matching its constructor default rather than "".
		setLasttime("0", false);
		setTimestamp("", false);
		setIsautologin("", false);

		// Only the in-memory bind fields are cleared here. Going through super keeps
		// lastBindphonenumber and lastBindUsername unchanged.
		super.setBindphonenumber("");

		super.setBindUsername("");

		// The staged private overloads write the marked form of "" for these keys, unlike the bare
		// empty strings above.
		setBindemail("", false);

		setTag("", false);

		setLastLoginTime("", false);

		// A bare "" makes getStaffId return "", so the per-staff order-type keys then resolve to
		// their bare suffixes, such as "NoClose".
		editor.putString("staffId", "");

		// Removes the role set using the API-specific path, before the commit below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			editor.putStringSet("roleList", null);
		} else {
			SharedPreferencesHandler.putStringSet(editor, "roleList", null);
		}

		// The empty strings written above are committed, and every other key is kept, including
		// last* values and the per-staff order types.
		editor.commit();

	}
	public void clearLastAcc() {

		// Resets every last* field and its key in one staged batch and commits once. lastRoleList
		// is not among the keys reset.
		lastUsername="";
		editor.putString("lastUsername", "");

		lastPassword="";
		editor.putString("lastPassword", "");

		lastIMUsername="";
		editor.putString("lastIMUsername", "");

		lastIMPassword="";
		editor.putString("lastIMPassword", "");

		lastSIPUsername="";
		editor.putString("lastSIPUsername", "");

		lastSIPPassword="";
		editor.putString("lastSIPPassword", "");

		lastBindphonenumber="";
		editor.putString("lastBindphonenumber", "");

		lastBindUsername="";
		editor.putString("lastBindUsername", "");

		lastRealPhone="";
		editor.putString("lastRealPhone", "");

		editor.commit();

	}
	/**
	 * Copies a subset of the struct's fields, staging each put and committing once at the end.
	 * Fields not listed, such as IM names, bind data, real phone and roles, keep their current
	 * values. Through setUsername and the other credential setters, copying also overwrites the
	 * matching last* fields.
	 */
	public void copy(AccountDataStruct struct) {
		setUsername(struct.getUsername(), false);
		setPassword(struct.getPassword(), false);
		setSIPUsername(struct.getSIPUsername(), false);
		setSIPPassword(struct.getSIPPassword(), false);
		setLasttime(struct.getLasttime(), false);
		setTimestamp(struct.getTimestamp(), false);
		setIsautologin(struct.getIsautologin(), false);
		setNationalNumber(struct.getNationalNumber(), false);
		setBindemail(struct.getBindemail(), false);
		setTag(struct.getTag(), false);
		setLastLoginTime(struct.getLastLoginTime(), false);
		editor.commit();
	}

	@Override
	public void setLastLoginTime(String lastLoginTime) {
		setLastLoginTime(lastLoginTime, true);
	}

	private void setLastLoginTime(String lastLoginTime, boolean needCommit) {
		super.setLastLoginTime(lastLoginTime);
		// Written with the marker so that the constructor decodes it on the next load.
		editor.putString("lastLoginTime", "{DES}" + Encoding.encodingCanDecode(lastLoginTime));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setTag(String tag) {
		setTag(tag, true);
	}

	private void setTag(String tag, boolean needCommit) {
		super.setTag(tag);
		editor.putString("tag", "{DES}" + Encoding.encodingCanDecode(tag));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setBindemail(String bindemail) {
		setBindemail(bindemail, true);
	}

	private void setBindemail(String bindemail, boolean needCommit) {
		super.setBindemail(bindemail);
		editor.putString("bindemail", "{DES}" + Encoding.encodingCanDecode(bindemail));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setNationalNumber(String nationalNumber) {
		setNationalNumber(nationalNumber, true);
	}
	
	private void setNationalNumber(String nationalNumber, boolean needCommit) {
		super.setNationalNumber(nationalNumber);
		editor.putString("nationalNumber", "{DES}" + Encoding.encodingCanDecode(nationalNumber));
		if (needCommit) {
			editor.commit();
		}
	}
	
	@Override
	public void setBindphonenumber(String bindphonenumber) {
		setBindphonenumber(bindphonenumber, true);
	}

	private void setBindphonenumber(String bindphonenumber, boolean needCommit) {
		super.setBindphonenumber(bindphonenumber);
		editor.putString("bindphonenumber", "{DES}" + Encoding.encodingCanDecode(bindphonenumber));
		// Mirrors the number into lastBindphonenumber, which getLastIMUsername and
		// getLastSIPUsername use as their fallback.
		lastBindphonenumber = bindphonenumber;
		editor.putString("lastBindphonenumber", "{DES}" + Encoding.encodingCanDecode(bindphonenumber));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setIsautologin(String isautologin) {
		setIsautologin(isautologin, true);
	}

	private void setIsautologin(String isautologin, boolean needCommit) {
		super.setIsautologin(isautologin);
		editor.putString("isautologin", "{DES}" + Encoding.encodingCanDecode(isautologin));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setTimestamp(String timestamp) {
		setTimestamp(timestamp, true);
	}

	private void setTimestamp(String timestamp, boolean needCommit) {
		super.setTimestamp(timestamp);
		editor.putString("timestamp", "{DES}" + Encoding.encodingCanDecode(timestamp));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setUsername(String username) {
		setUsername(username, true);
	}

	private void setUsername(String username, boolean needCommit) {
		super.setUsername(username);
		editor.putString("username", "{DES}" + Encoding.encodingCanDecode(username));
		// Each call also rewrites lastUsername and its key, so the previous-account value tracks
		// the newest user name set through this class.
		lastUsername = username;
		editor.putString("lastUsername", "{DES}" + Encoding.encodingCanDecode(username));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setBindUsername(String bindUsername) {
		setBindUsername(bindUsername, true);
	}

	public void setBindUsername(String bindUsername, boolean needCommit) {
		super.setBindUsername(bindUsername);
		editor.putString("bindUsername", "{DES}" + Encoding.encodingCanDecode(bindUsername));
		// The bind user name setter is public, unlike the other staged overloads, so callers
		// outside the class can also defer its commit.
		lastBindUsername = bindUsername;
		editor.putString("lastBindUsername", "{DES}" + Encoding.encodingCanDecode(bindUsername));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setRealPhone(String realPhone) {
		setRealPhone(realPhone, true);
	}

	private void setRealPhone(String realPhone, boolean needCommit) {
		super.setRealPhone(realPhone);
		editor.putString("realPhone", "{DES}" + Encoding.encodingCanDecode(realPhone));
		// Mirrors into lastRealPhone in the same staged batch as the current key.
		lastRealPhone = realPhone;
		editor.putString("lastRealPhone", "{DES}" + Encoding.encodingCanDecode(realPhone));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setPassword(String password) {
		setPassword(password, true);
	}

	private void setPassword(String password, boolean needCommit) {
		super.setPassword(password);
		editor.putString("password", "{DES}" + Encoding.encodingCanDecode(password));
		// Current and last password are written in the same staged batch, so one commit persists
		// both.
		lastPassword = password;
		editor.putString("lastPassword", "{DES}" + Encoding.encodingCanDecode(password));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setIMUsername(String IMUsername) {
		setIMUsername(IMUsername, true);
	}

	private void setIMUsername(String IMUsername, boolean needCommit) {
		super.setIMUsername(IMUsername);
		editor.putString("IMUsername", "{DES}" + Encoding.encodingCanDecode(IMUsername));
		// The IM and SIP credential setters follow the same pattern: they write the current and
		// the last* key with the marker and set the last* field.
		lastIMUsername = IMUsername;
		editor.putString("lastIMUsername", "{DES}" + Encoding.encodingCanDecode(IMUsername));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setIMPassword(String IMPassword) {
		setIMPassword(IMPassword, true);
	}

	private void setIMPassword(String IMPassword, boolean needCommit) {
		super.setIMPassword(IMPassword);
		editor.putString("IMPassword", "{DES}" + Encoding.encodingCanDecode(IMPassword));
		lastIMPassword = IMPassword;
		editor.putString("lastIMPassword", "{DES}" + Encoding.encodingCanDecode(IMPassword));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setSIPUsername(String SIPUsername) {
		setSIPUsername(SIPUsername, true);
	}

	private void setSIPUsername(String SIPUsername, boolean needCommit) {
		super.setSIPUsername(SIPUsername);
		editor.putString("SIPUsername", "{DES}" + Encoding.encodingCanDecode(SIPUsername));
		lastSIPUsername = SIPUsername;
		editor.putString("lastSIPUsername", "{DES}" + Encoding.encodingCanDecode(SIPUsername));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setSIPPassword(String SIPPassword) {
		setSIPPassword(SIPPassword, true);
	}

	private void setSIPPassword(String SIPPassword, boolean needCommit) {
		super.setSIPPassword(SIPPassword);
		editor.putString("SIPPassword", "{DES}" + Encoding.encodingCanDecode(SIPPassword));
		lastSIPPassword = SIPPassword;
		editor.putString("lastSIPPassword", "{DES}" + Encoding.encodingCanDecode(SIPPassword));
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public void setLasttime(String lasttime) {
		setLasttime(lasttime, true);
	}

	private void setLasttime(String lasttime, boolean needCommit) {
		super.setLasttime(lasttime);
		// Writes the marked value under "lasttime", which the constructor decodes on load.
		editor.putString("lasttime", "{DES}" + Encoding.encodingCanDecode(lasttime));
		editor.commit();
	}

	public void setCheckTime(String checkTime) {
		// Stored raw, with no marker, and returned unchanged by getCheckTime.
		editor.putString("checkTime", checkTime);
		editor.commit();
	}

	public void setChioceItem(String itemType) {
		editor.putString("chioceItem", itemType);
		editor.commit();
	}

	public void setCurrVersion(String currVersion) {
		editor.putString("currVersion", currVersion);
		editor.commit();
	}

	@Override
	public void setRoleList(ArrayList<String> roleList) {
		setRoleList(roleList, true);
	}

	@Override
	public void setTurnScope(String turnScope) {
		setTurnScope(turnScope, true);
	}

	@Override
	public void setDepartmentId(String departmentId) {
		setDepartmentId(departmentId, true);
	}

	public void setRoleList(ArrayList<String> roleList, boolean needCommit) {
		super.setRoleList(roleList);
		Set<String> set = new HashSet<String>();
		// Copying into a HashSet drops duplicates and order. For example, ["b","a","b"] is stored
		// as two entries and may be read back by the constructor as ["a","b"]. roleList must not
		// be null, because size() is called on it.
		for (int i = 0; i < roleList.size(); i++) {
			set.add(roleList.get(i));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			editor.putStringSet("roleList", set);
			// lastRoleList receives the same set on every call; the constructor loads only
			// "roleList".
			editor.putStringSet("lastRoleList", set);
		} else {
			SharedPreferencesHandler.putStringSet(editor, "roleList", set);
			SharedPreferencesHandler.putStringSet(editor, "lastRoleList", set);
		}
		if (needCommit) {
			editor.commit();
		}
	}

	@Override
	public ArrayList<UserPowerData> getRolePowerList() {
		return rolePowerList;
	}

	@Override
	public void setRolePowerList(ArrayList<UserPowerData> rolePowerList) {
		// Kept only in memory; no preferences key is written for the role power list.
		super.setRolePowerList(rolePowerList);
	}

	public void setTurnScope(String turnScope, boolean needCommit) {
		super.setTurnScope(turnScope);
		// Written raw, matching the constructor, which reads turnScope without decoding.
		editor.putString("turnScope", turnScope);
		if (needCommit)
			editor.commit();
	}

	@Override
	public String getPosition() {
		// Reads the committed preference, because the constructor does not load position into the
		// field.
		return sp.getString("position", "");
	}

	@Override
	public void setPosition(String position) {
		super.setPosition(position);
		editor.putString("position", position);
		this.position = position;
		editor.commit();
	}

	public void setDepartmentId(String departmentId, boolean needCommit) {
		super.setDepartmentId(departmentId);
		// Written raw, matching the constructor's undecoded read of departmentId.
		editor.putString("departmentId", departmentId);
		if (needCommit)
			editor.commit();
	}

	@Override
	public String toString() {
		// Covers only the last* fields and the national number, not the current-account fields.
		return "AccountData [lastUsername=" + lastUsername + ", lastBindphonenumber=" + lastBindphonenumber + ", lastPassword=" + lastPassword + ", lastIMUsername=" + lastIMUsername
				+ ", lastIMPassword=" + lastIMPassword + ", lastSIPUsername=" + lastSIPUsername + ", lastISIPPassword=" + lastSIPPassword + ", nationalNumber=" + nationalNumber +  "]";
	}

	
}
