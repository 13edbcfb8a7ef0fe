package com.ralreno.yiwen.net;

import android.util.Log;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.KeyValue;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.ServiceInfo;
import com.ralreno.yiwen.bean.ShortFlowSpInfoData;
import com.ralreno.yiwen.bean.UserPowerData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call here is synchronous and blocks for up to the timeout, so it must run off the main
 * thread. Each call returns a NetInterfaceStatusDataStruct that is never null.
 */
public class NetInterface_YiWen extends NetIF {

	/**
	 * 短信流查询
	 *
	 * @param sid 短信流sid
	 */
	public NetInterfaceStatusDataStruct querySpInfo(String sid) {
		// Requests wrap the plain JSON {token, staff_id, sid} in an outer object carrying
		// easkEncryptType "2" and the AES-encrypted text in easkEncryptData.
		JSONObject jsonReq = new JSONObject();
		NetInterfaceStatusDataStruct ds = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("token",
					AccountData.getInstance().getSessionId());
			jsonReq.put("staff_id", AccountData.getInstance().getStaffId());

			jsonReq.put("sid", StringUtils2.repNull(sid));

			String json = jsonReq.toString();
			JSONObject jsonReqEa = new JSONObject();
			jsonReqEa.put("easkEncryptType", "2");
			jsonReqEa.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
			json = jsonReqEa.toString();

			// The third argument is 30000, which is 30 seconds at the millisecond scale used by
			// callService_yiwen.
			String response = callService_yiwen(
					Api.address_throwbill+"spservice/querySpInfo", json, 30000,true);

			// An empty or null reply, an unparsable reply and a reply with no status all collapse
			// to status "1" with the shared fail string, so callers cannot tell these cases apart.
			if (StringUtils2.isNull(response)) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(response);
			if (jsonObjectBystr == null) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}
			if (jsonObjectBystr.isNull("status")) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			// The server's status string is passed through unchanged. desc falls back to "" so the
			// message is never null on this path.
			ds.setStatus(jsonObjectBystr.getString("status"));
			ds.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
					.getString("desc") : "");

			ShortFlowSpInfoData spInfoData = new ShortFlowSpInfoData();
			// The holder is attached before its fields are read, so a JSONException part way
			// through still returns this object with whatever was set so far.
			ds.setObj(new Object[]{spInfoData});

			{
				spInfoData.sid = jsonObjectBystr.has("sid") ? jsonObjectBystr
						.getString("sid") : "";

				spInfoData.serial_no =  jsonObjectBystr.has("serial_no") ? jsonObjectBystr
						.getString("serial_no") : "";

				spInfoData.sp_id =  jsonObjectBystr.has("sp_id") ? jsonObjectBystr
						.getString("sp_id") : "";

				spInfoData.sp_name =  jsonObjectBystr.has("sp_name") ? jsonObjectBystr
						.getString("sp_name") : "";
				spInfoData.sp_desc =  jsonObjectBystr.has("sp_desc") ? jsonObjectBystr
						.getString("sp_desc") : "";
				spInfoData.sp_status =  jsonObjectBystr.has("sp_status") ? jsonObjectBystr
						.getString("sp_status") : "";
				spInfoData.sp_content =  jsonObjectBystr.has("sp_content") ? jsonObjectBystr
						.getString("sp_content") : "";
				spInfoData.done_content =  jsonObjectBystr.has("done_content") ? jsonObjectBystr
						.getString("done_content") : "";
				spInfoData.im_group_id = jsonObjectBystr.has("im_group_id") ? jsonObjectBystr
						.getString("im_group_id") : "";
				spInfoData.current_handler_id =  jsonObjectBystr.has("current_handler_id") ? jsonObjectBystr
						.getString("current_handler_id") : "";
				spInfoData.current_handler_name =  jsonObjectBystr.has("current_handler_name") ? jsonObjectBystr
						.getString("current_handler_name") : "";
				spInfoData.retreat_flag =  jsonObjectBystr.has("retreat_flag") ? jsonObjectBystr
						.getString("retreat_flag") : "";
				spInfoData.retreat_content =  jsonObjectBystr.has("retreat_content") ? jsonObjectBystr
						.getString("retreat_content") : "";
				spInfoData.create_time =  jsonObjectBystr.has("create_time") ? jsonObjectBystr
						.getString("create_time") : "";
				spInfoData.done_time =  jsonObjectBystr.has("done_time") ? jsonObjectBystr
						.getString("done_time") : "";
				spInfoData.end_time =  jsonObjectBystr.has("end_time") ? jsonObjectBystr
						.getString("end_time") : "";
				spInfoData.creator_id =  jsonObjectBystr.has("creator_id") ? jsonObjectBystr
						.getString("creator_id") : "";
				spInfoData.creator_name =  jsonObjectBystr.has("creator_name") ? jsonObjectBystr
						.getString("creator_name") : "";
				spInfoData.need_done_date =  jsonObjectBystr.has("need_done_date") ? jsonObjectBystr
						.getString("need_done_date") : "";
				// getJSONArray throws when a key is absent. The empty catch then returns ds with
				// the status, message and partly filled spInfoData already set, so all three lists
				// must be present for any of them to be filled.
				JSONArray voice_list_jsg = jsonObjectBystr.getJSONArray("voice_list");
				JSONArray camera_list_jsg = jsonObjectBystr.getJSONArray("camera_list");
				JSONArray scancode_list_jsg = jsonObjectBystr.getJSONArray("scancode_list");
				// Each voice entry keeps only ATTACHMENT_URL. Camera and scancode entries instead
				// keep a TYPE/VALUE pair in keyValue, with each missing key turned into "".
				if(voice_list_jsg.length() > 0) {
					for(int i = 0; i< voice_list_jsg.length(); i++) {
						JSONObject myJsonObject = voice_list_jsg.getJSONObject(i);
						QueryImagesAndAudiosData data = new QueryImagesAndAudiosData();
						data.ATTACHMENT_URL = myJsonObject.has("ATTACHMENT_URL") ? myJsonObject.getString("ATTACHMENT_URL") : "";
						spInfoData.voice_list.add(data);
					}
				}

				if(camera_list_jsg.length() > 0) {
					for(int i = 0; i< camera_list_jsg.length(); i++) {
						JSONObject myJsonObject = camera_list_jsg.getJSONObject(i);
						QueryImagesAndAudiosData data = new QueryImagesAndAudiosData();
						String type = myJsonObject.has("TYPE") ? myJsonObject.getString("TYPE") : "";
						String value = myJsonObject.has("VALUE") ? myJsonObject.getString("VALUE") : "";
						data.keyValue = new KeyValue();
						data.keyValue.type = type;
						data.keyValue.value = value;
						spInfoData.camera_list.add(data);
					}
				}

				if(scancode_list_jsg.length() > 0) {
					for(int i = 0; i< scancode_list_jsg.length(); i++) {
						JSONObject myJsonObject = scancode_list_jsg.getJSONObject(i);
						QueryImagesAndAudiosData data = new QueryImagesAndAudiosData();
						String type = myJsonObject.has("TYPE") ? myJsonObject.getString("TYPE") : "";
						String value = myJsonObject.has("VALUE") ? myJsonObject.getString("VALUE") : "";
						data.keyValue = new KeyValue();
						data.keyValue.type = type;
						data.keyValue.value = value;
						spInfoData.scancode_list.add(data);
					}
				}

			}

		} catch (JSONException e) {
		}
		return ds;
	}

	/**
	 * 短信流返单
	 *
	 * @param sid 短信流sid,retreatContent 返单理由
	 */
	public NetInterfaceStatusDataStruct retreatSpInfo(String sid, String retreatContent) {
		JSONObject jsonReq = new JSONObject();
		NetInterfaceStatusDataStruct ds = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("token",
					AccountData.getInstance().getSessionId());
			jsonReq.put("staff_id", AccountData.getInstance().getStaffId());

			// repNull is applied to sid and retreat_content so that a null argument does not leave
			// the key out of the request.
			jsonReq.put("sid", StringUtils2.repNull(sid));
			jsonReq.put("retreat_content", StringUtils2.repNull(retreatContent));

			String json = jsonReq.toString();
			JSONObject jsonReqEa = new JSONObject();
			jsonReqEa.put("easkEncryptType", "2");
			jsonReqEa.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
			json = jsonReqEa.toString();

			String response = callService_yiwen(
					Api.address_throwbill+"spservice/retreatSpInfo", json, 30000,true);

			if (StringUtils2.isNull(response)) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(response);
			if (jsonObjectBystr == null) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}
			if (jsonObjectBystr.isNull("status")) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			ds.setStatus(jsonObjectBystr.getString("status"));
			ds.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
					.getString("desc") : "");

		} catch (JSONException e) {
		}
		return ds;
	}

	/**
	 * 短信流结单
	 *
	 * @param sid 短信流sid,estimateLevel 评价等级,score 评分
	 */
	public NetInterfaceStatusDataStruct endSpInfo(String sid, String estimateLevel, String score) {
		JSONObject jsonReq = new JSONObject();
		NetInterfaceStatusDataStruct ds = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("token",
					AccountData.getInstance().getSessionId());
			jsonReq.put("staff_id", AccountData.getInstance().getStaffId());

			// sid, estimate_level and score are all sent as strings, even though score is a
			// number.
			jsonReq.put("sid", StringUtils2.repNull(sid));
			jsonReq.put("estimate_level", StringUtils2.repNull(estimateLevel));
			jsonReq.put("score", StringUtils2.repNull(score));

			String json = jsonReq.toString();
			JSONObject jsonReqEa = new JSONObject();
			jsonReqEa.put("easkEncryptType", "2");
			jsonReqEa.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
			json = jsonReqEa.toString();

			String response = callService_yiwen(
					Api.address_throwbill+"spservice/endSpInfo", json, 30000,true);

			if (StringUtils2.isNull(response)) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(response);
			if (jsonObjectBystr == null) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}
			if (jsonObjectBystr.isNull("status")) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			ds.setStatus(jsonObjectBystr.getString("status"));
			ds.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
					.getString("desc") : "");

		} catch (JSONException e) {
		}
		return ds;
	}

	/**
	 * 查询指定员工角色接口
	 */
	public NetInterfaceStatusDataStruct qryStaffRoles(String staffid) {
		JSONObject jsonReq = new JSONObject();
		NetInterfaceStatusDataStruct ds = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("token", AccountData.getInstance().getSessionId());
			jsonReq.put("staff_id", AccountData.getInstance().getStaffId());
			// target_staff_id is put without repNull. A null staffid leaves the key out of the
			// request.
			jsonReq.put("target_staff_id", staffid);

			String json = jsonReq.toString();
			JSONObject jsonReqEa = new JSONObject();
			jsonReqEa.put("easkEncryptType", "2");
			jsonReqEa.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
			json = jsonReqEa.toString();

			String response = callService_yiwen(
					Api.address_throwbill+"staffservice/qrystaffroles", json, 30000,true);

			if (StringUtils2.isNull(response)) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			// Unlike the other calls, this reply may itself be encrypted, so the null check here
			// applies to the outer envelope only.
			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(response);
			if (jsonObjectBystr == null) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			String easkEncryptType =  jsonObjectBystr.has("easkEncryptType") ? jsonObjectBystr
					.getString("easkEncryptType") : "";

			// Encrypted replies carry the real payload in easkEncryptData
			if(easkEncryptType.equals("2")) {
				String easkEncryptData =  jsonObjectBystr.has("easkEncryptData") ? jsonObjectBystr
						.getString("easkEncryptData") : "";
				jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(AESEncrypt.decrypt(easkEncryptData,Api.AESContactPassword));
			}

			if (jsonObjectBystr.isNull("status")) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			ds.setStatus(jsonObjectBystr.getString("status"));
			ds.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
					.getString("desc") : "");

			PersonalData myInfo = new PersonalData();
			myInfo.name = jsonObjectBystr.has("name") ? jsonObjectBystr
					.getString("name") : "";
			myInfo.phoneNo = jsonObjectBystr.has("virtual_id") ? jsonObjectBystr
					.getString("virtual_id") : "";
			myInfo.department = jsonObjectBystr.has("department") ? jsonObjectBystr
					.getString("department") : "";
			myInfo.parentDept = jsonObjectBystr.has("parentDept") ? jsonObjectBystr
					.getString("parentDept") : "";
			myInfo.marketNo = jsonObjectBystr.has("marketNo") ? jsonObjectBystr
					.getString("marketNo") : "";
			myInfo.busiNo = jsonObjectBystr.has("busiNo") ? jsonObjectBystr
					.getString("busiNo") : "";
			myInfo.subject = jsonObjectBystr.has("subject") ? jsonObjectBystr
					.getString("subject") : "";
			// staff_desc is the only text field that defaults to null rather than "", so callers
			// must null-check it.
			myInfo.staff_desc = jsonObjectBystr.has("staff_desc") ? jsonObjectBystr
					.getString("staff_desc") : null;
			myInfo.subject_desc = jsonObjectBystr.has("subject_desc") ? jsonObjectBystr
					.getString("subject_desc") : "";
			myInfo.expert_desc = jsonObjectBystr.has("expert_desc") ? jsonObjectBystr
					.getString("expert_desc") : "";
			myInfo.isContact = jsonObjectBystr.has("isContact") ? jsonObjectBystr
					.getString("isContact") : "";
			myInfo.turnScope = jsonObjectBystr.has("turn_scope") ? jsonObjectBystr
					.getString("turn_scope") : "";
			myInfo.icr = jsonObjectBystr.has("icr") ? jsonObjectBystr
					.getString("icr") : "";
			myInfo.departmentId = jsonObjectBystr.has("departmentId") ? jsonObjectBystr
					.getString("departmentId") : "";
			myInfo.isAdmin = jsonObjectBystr.has("isAdmin") ? jsonObjectBystr
					.getString("isAdmin") : "";
			myInfo.leaderview_target_group_id = jsonObjectBystr.has("leaderview_target_group_id") ? jsonObjectBystr
					.getString("leaderview_target_group_id") : "";
			myInfo.city_id = jsonObjectBystr.has("city_id") ? jsonObjectBystr
					.getString("city_id") : "";
			myInfo.region_id = jsonObjectBystr.has("region_id") ? jsonObjectBystr
					.getString("region_id") : "";
			// hasGift and default_service default to "0" rather than "", so a missing key reads as
			// an explicit zero flag.
			myInfo.hasGift = jsonObjectBystr.has("hasGift") ? jsonObjectBystr
					.getString("hasGift") : "0";
			myInfo.default_service = jsonObjectBystr.has("default_service") ? jsonObjectBystr
					.getString("default_service") : "0";
			// turn_scope is read twice, into turnScope and into turn_scope, so both fields always
			// hold the same value.
			myInfo.turn_scope = jsonObjectBystr.has("turn_scope") ? jsonObjectBystr
					.getString("turn_scope") : "";
			myInfo.userProvince = jsonObjectBystr.has("province") ? jsonObjectBystr
					.getString("province"):"";
			myInfo.real_phone_no = jsonObjectBystr.has("real_phone_no") ? jsonObjectBystr
					.getString("real_phone_no"):"";
			// "0" is the fallback when current_date is missing. It never matches the pattern
			// below, so the parse fails and current_date keeps its default.
			String time = jsonObjectBystr.has("current_date") ? jsonObjectBystr
					.getString("current_date"):"0";
			myInfo.position = jsonObjectBystr.has("position") ? jsonObjectBystr.getString("position"):"";
			myInfo.region_short = jsonObjectBystr.has("region_short") ? jsonObjectBystr.getString("region_short"):"";
			myInfo.monitor = jsonObjectBystr.has("monitor") ? jsonObjectBystr.getString("monitor"):"";
			// monitor is logged under the tag "工单监控" each time the roles are queried.
			Log.i("工单监控","" + myInfo.monitor);
			// The server time must be "yyyy-MM-dd HH:mm:ss". It is stored as epoch milliseconds in
			// the device's default time zone, and any parse failure is only logged.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d = sf.parse(time);
				long l = d.getTime();
				myInfo.current_date = l;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Each role entry contributes its role_id, or "" when the key is missing, so the list
			// may contain empty ids.
			JSONArray roles =jsonObjectBystr.has("roles") ?jsonObjectBystr.getJSONArray("roles")
					: null;
			// rolesList, userpower and shortFlow are assigned only when their array is non-empty.
			// A missing or empty array leaves the field as PersonalData initialises it, not as an
			// empty list.
			ArrayList<String> roles_list = null;
			if(roles != null && roles.length() > 0) {
				roles_list = new ArrayList<String>();
				for(int i = 0;i<roles.length();i++) {
					JSONObject jsonobject = roles.getJSONObject(i);
					String role_id = jsonobject.has("role_id") ? jsonobject.getString("role_id") : "";
					roles_list.add(role_id);
				}
				myInfo.rolesList = roles_list;
			}


			// Each role_power entry becomes one UserPowerData, with missing data_id, power_id or
			// power_name stored as "".
			JSONArray jso = jsonObjectBystr.has("role_power") ? jsonObjectBystr.getJSONArray("role_power"):null;
			ArrayList<UserPowerData> role_power = null;
			if(jso != null && jso.length() > 0) {
				role_power = new ArrayList<UserPowerData>();
				for(int i = 0;i<jso.length();i++) {
					JSONObject roleJso = jso.getJSONObject(i);
					UserPowerData powerData = new UserPowerData();
					String data_id = roleJso.has("data_id") ? roleJso.getString("data_id") : "";
					powerData.setData_id(data_id);
					String power_id = roleJso.has("power_id") ? roleJso.getString("power_id") : "";
					powerData.setPower_id(power_id);
					String power_name = roleJso.has("power_name") ? roleJso.getString("power_name") : "";
					powerData.setPower_name(power_name);
					role_power.add(powerData);
				}
				myInfo.userpower = role_power;
			}

			// Only flowname is taken from each shortFlow entry, and "" is stored when it is
			// missing.
			JSONArray Flow =jsonObjectBystr.has("shortFlow") ? jsonObjectBystr.getJSONArray("shortFlow")
					: null;
			ArrayList<String> Flow_list = null;
			if(Flow != null && Flow.length() > 0) {
				Flow_list = new ArrayList<String>();
				for(int i = 0;i<Flow.length();i++) {
					JSONObject jsonobject = Flow.getJSONObject(i);
					String flowname = jsonobject.has("flowname") ? jsonobject.getString("flowname") : "";
					Flow_list.add(flowname);
				}
				myInfo.shortFlow = Flow_list;
			}
			// myInfo is attached only after every field is parsed, so a JSONException anywhere
			// above leaves obj unset while status and message may already be filled.
			ds.setObj(myInfo);

		} catch (JSONException e) {

		}
		return ds;
	}

	/**
	 * 查询服务当前状态
	 */
	public NetInterfaceStatusDataStruct getServiceStatus() {
		JSONObject jsonReq = new JSONObject();
		NetInterfaceStatusDataStruct ds = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("token",
					AccountData.getInstance().getSessionId());
			jsonReq.put("staff_id", AccountData.getInstance().getStaffId());

			String json = jsonReq.toString();
			JSONObject jsonReqEa = new JSONObject();
			jsonReqEa.put("easkEncryptType", "2");
			jsonReqEa.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
			json = jsonReqEa.toString();

			String response = callService_yiwen(
					Api.address_throwbill+"workservice/getServiceStatus", json, 30000,true);

			if (StringUtils2.isNull(response)) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(response);
			if (jsonObjectBystr == null) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}
			if (jsonObjectBystr.isNull("status")) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			ds.setStatus(jsonObjectBystr.getString("status"));
			ds.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
					.getString("desc") : "");

			// info is attached before its fields are read. Any missing status field is "", never
			// null.
			ServiceInfo info = new ServiceInfo();
			ds.setObj(info);

			info.default_status = jsonObjectBystr.has("default_status") ? jsonObjectBystr.getString("default_status"):"";
			info.current_status = jsonObjectBystr.has("current_status") ? jsonObjectBystr.getString("current_status"):"";
			info.status_type = jsonObjectBystr.has("status_type") ? jsonObjectBystr.getString("status_type"):"";
		} catch (JSONException e) {
			// In this method and exitSystem a JSONException is printed rather than silently
			// swallowed, but the caller still receives ds as it stood.
			e.printStackTrace();
		}
		return ds;
	}

	/**
	 * 退出签入
	 */
	public NetInterfaceStatusDataStruct exitSystem() {
		JSONObject jsonReq = new JSONObject();
		NetInterfaceStatusDataStruct ds = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("token",
					AccountData.getInstance().getSessionId());
			jsonReq.put("staff_id", AccountData.getInstance().getStaffId());
			// resource_no identifies this client's IM resource, so sign-out is tied to the current
			// device's session as IMUtil generates it.
			jsonReq.put("resource_no", IMUtil.genIMResource());

			String json = jsonReq.toString();
			JSONObject jsonReqEa = new JSONObject();
			jsonReqEa.put("easkEncryptType", "2");
			jsonReqEa.put("easkEncryptData", AESEncrypt.encrypt(json, Api.AESContactPassword));
			json = jsonReqEa.toString();

			String response = callService_yiwen(
					Api.address_throwbill+"workservice/exitSystem", json, 30000,true);

			if (StringUtils2.isNull(response)) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(response);
			if (jsonObjectBystr == null) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}
			if (jsonObjectBystr.isNull("status")) {
				ds.setStatus("1");
				ds.setMessage(MyApplication.getInstance().getString(
						R.string.fail));
				return ds;
			}

			ds.setStatus(jsonObjectBystr.getString("status"));
			ds.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
					.getString("desc") : "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ds;
	}

}
