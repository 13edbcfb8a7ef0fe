package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ListAndCountData;
import com.ralreno.yiwen.bean.ProgressLogData;
import com.ralreno.yiwen.bean.ShortFlowTabCacheListData;
import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.expert.ShortFlowListActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the short-flow and question endpoints. Every call wraps its JSON body as
 * {"easkEncryptType":"2","easkEncryptData":<AES of the plain JSON>} and posts it with a 30000 ms
 * timeout. Every call returns a status struct and never throws: an empty reply, an unparsable
 * reply, or a missing "status" all give status "1" with the localized fail text.
 */
public class NetInterface_YiWen extends NetIF {
	/**
	 * Fetches the handling trail of one question and puts a list of ProgressLogData on the result.
	 * Each FLOWLOCUS entry becomes one row, in server order. If FLOWLOCUS is absent, the list is
	 * empty but still set.
	 */
	public NetInterfaceStatusDataStruct queryFlowLocus_Question(
			String question_id) {
		JSONObject json = new JSONObject();
		NetInterfaceStatusDataStruct netStatusData = new NetInterfaceStatusDataStruct();
		try {
			json.put("token", AccountData.getInstance().getSessionId());
			json.put("staff_id", AccountData.getInstance().getStaffId());
			json.put("question_id", question_id);
			// The plain JSON is encrypted as a whole and sent inside the envelope, so the server
			// sees only easkEncryptType and easkEncryptData at the top level.
			String send_data = json.toString(); 

        	//加密
        	JSONObject send_data_json = new JSONObject();
	        send_data_json.put("easkEncryptType","2");
	        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
	        
	        send_data = send_data_json.toString();

			String ret_str = callService_yiwen(
					Api.address_throwbill + "questionservice/queryFlowLocus",
					send_data, 30000, true);
			if (StringUtils2.isNull(ret_str)) {
				netStatusData.setStatus("1");
				netStatusData.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
			} else {
				JSONObject res_json = null;
				res_json = ResJSONUtils.getJsonObjectBystr(ret_str);
				if (res_json == null) {
					netStatusData.setStatus("1");
					netStatusData.setMessage(MyApplication.getInstance()
							.getString(R.string.fail));

				} else {
					if (res_json.isNull("status")) {
						netStatusData.setStatus("1");
						netStatusData.setMessage(MyApplication.getInstance()
								.getString(R.string.fail));
					} else {
						netStatusData.setStatus(res_json.getString("status"));
						netStatusData
								.setMessage(res_json.has("desc") ? res_json
										.getString("desc") : "");

						// Only SWITCH_DATA, TARGET_CITY and the top-level FLOWLOCUS are checked
						// with has(). The other keys are read with getString, which throws
						// JSONException when a key is absent. That exception lands in the empty
						// catch, so the result keeps the status already set and has no list at
						// all.
						JSONArray flowlocus = null;
						if (res_json.has("FLOWLOCUS")) {
							flowlocus = res_json.getJSONArray("FLOWLOCUS");
						}
						ArrayList<ProgressLogData> list = new ArrayList<ProgressLogData>();
						if (flowlocus != null) {
							for (int i = 0; i < flowlocus.length(); i++) {
								JSONObject subJson = flowlocus.getJSONObject(i);
								ProgressLogData data = new ProgressLogData();
								// When SWITCH_DATA is missing, date stays null and is still passed
								// to the day and time formatters.
								Date date = null;
								if (subJson.has("SWITCH_DATA")) {
									date = DateUtil.getFullDateString(subJson
											.getString("SWITCH_DATA"));
								}
								data.setTarget_city(subJson.has("TARGET_CITY") ? subJson.getString("TARGET_CITY"):"");
								data.setHandler(StringUtils2.isNull(subJson
										.getString("QUESTION_DISPATHER_NAME")) ? ""
										: subJson
												.getString("QUESTION_DISPATHER_NAME"));
								data.setDeal_day(DateUtil
										.getDateTimeYYYYMMDDString(date));
								data.setDeal_time(DateUtil
										.getDateTimeHHMMSSString(date));
								data.setDeptname(StringUtils2.isNull(subJson
										.getString("QUESTION_OWNER_DEPT")) ? ""
										: subJson
												.getString("QUESTION_OWNER_DEPT"));
								// The handler is assigned in stages and the order matters. It
								// starts as the dispatcher name. It is replaced by the owner name
								// when OPR_TYPE is "0". For OPR_TYPE "12", further below, the
								// handler becomes the QUESTION_TO name and the dispatcher moves to
								// next handler.
								String opr_type1 = StringUtils2.isNull(subJson
										.getString("OPR_TYPE")) ? "" : subJson
										.getString("OPR_TYPE");
								if (opr_type1 != null && "0".equals(opr_type1)) {
									data.setHandler(StringUtils2
											.isNull(subJson
													.getString("QUESTION_OWNER_NAME")) ? ""
											: subJson
													.getString("QUESTION_OWNER_NAME"));
								}
								data.setFlag(StringUtils2.isNull(subJson
										.getString("FLAG")) ? "" : subJson
										.getString("FLAG"));
								data.setHandle_action(StringUtils2.isNull(subJson
										.getString("OPR_TYPE")) ? "" : subJson
										.getString("OPR_TYPE"));
								data.setHandle_reason(StringUtils2.isNull(subJson
										.getString("REASON")) ? "" : subJson
										.getString("REASON"));
								
								String to_name = StringUtils2.isNull(subJson
										.getString("QUESTION_TO_NAME")) ? "" : subJson
										.getString("QUESTION_TO_NAME");
								String to_dept = StringUtils2.isNull(subJson
										.getString("QUESTION_TO_DEPT")) ? "" : subJson
										.getString("QUESTION_TO_DEPT");
								String to_group_name = StringUtils2.isNull(subJson
										.getString("QUESTION_TO_GROUP_NAME")) ? "" : subJson
										.getString("QUESTION_TO_GROUP_NAME");
								String dept_name2 = StringUtils2.isNull(subJson
										.getString("QUESTION_TO_DEPT_NAME")) ? "" : subJson
										.getString("QUESTION_TO_DEPT_NAME");
								// The next handler comes from the first non-empty value in this
								// order: a named person with their dept, then a group with its
								// dept name, then a dept name alone with an empty dept. If all are
								// empty, both fields end up empty.
								if(!StringUtils2.isNull(to_name)){
									data.setNext_handler_dep(to_dept);
									data.setNext_handler(to_name);
								}else if(!StringUtils2.isNull(to_group_name)){
									data.setNext_handler(to_group_name);
									data.setNext_handler_dep(dept_name2);
								}else if(!StringUtils2.isNull(dept_name2)){
									data.setNext_handler(dept_name2);
									data.setNext_handler_dep("");
								}else{
									data.setNext_handler(to_name);
									data.setNext_handler_dep(dept_name2);
								}
								
								// This runs after the next-handler choice on purpose, so for type
								// "12" it overrides that choice.
								if (opr_type1 != null && "12".equals(opr_type1)) {
									data.setHandler(to_name);
									data.setNext_handler(StringUtils2
											.isNull(subJson
													.getString("QUESTION_DISPATHER_NAME")) ? ""
											: subJson
													.getString("QUESTION_DISPATHER_NAME"));
								}

								list.add(data);
							}

						}
						netStatusData.setObj(list);

					}
				}
			}

		} catch (JSONException e) {
			
		}
		// If a JSONException is thrown partway through, the status may already be set from the
		// reply while obj is never assigned.
		return netStatusData;

	}

	/**
	 * 获取短流程标签数量
	 */
	public NetInterfaceStatusDataStruct queryShortFlowIndexTypeCount(
			int type, String start, String row) {
		JSONObject json = new JSONObject();
		NetInterfaceStatusDataStruct netStatusData = new NetInterfaceStatusDataStruct();//短流程标签数量
		String ret_str = "";
		// The unread count for each IM group is read from IMNotification and summed into
		// data.count.
		IMNotification instance = IMNotification.getInstance();
		try {
			if (type == 0) {
				json.put("token", AccountData.getInstance().getSessionId());
				json.put("staff_id", AccountData.getInstance().getStaffId());
				// This fixed early timestamp is sent as update_time for type 0.
				json.put("update_time", "2015-01-01 00:00:00");
	        	String send_data = json.toString(); 

	        	//加密
	        	JSONObject send_data_json = new JSONObject();
		        send_data_json.put("easkEncryptType","2");
		        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
		        
		        send_data = send_data_json.toString();

				ret_str = callService_yiwen(Api.address_throwbill+ "spservice/spInfoListPc",
						send_data, 30000, true);
			} else if (1 == type) {
				json.put("token", AccountData.getInstance().getSessionId());
				json.put("staff_id", AccountData.getInstance().getStaffId());
	        	String send_data = json.toString(); 

	        	//加密
	        	JSONObject send_data_json = new JSONObject();
		        send_data_json.put("easkEncryptType","2");
		        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
		        
		        send_data = send_data_json.toString();
				ret_str = callService_yiwen(Api.address_throwbill+ "spservice/spInfoListNew",
						send_data, 30000, true);
			} else if (2 == type) {
				json.put("token", AccountData.getInstance().getSessionId());
				json.put("staff_id", AccountData.getInstance().getStaffId());
				json.put("type", "2");
				json.put("status", "1");
				json.put("start", start);
				json.put("row", row);
	        	String send_data = json.toString(); 

	        	//加密
	        	JSONObject send_data_json = new JSONObject();
		        send_data_json.put("easkEncryptType","2");
		        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
		        
		        send_data = send_data_json.toString();

				ret_str = callService_yiwen(Api.address_throwbill + "questionservice/qryHistory", 
						send_data, 30000, true);
			}
			// ret_str starts as "", so an unknown type reaches this branch and reports failure.
			if (StringUtils2.isNull(ret_str)) {
				netStatusData.setStatus("1");
				netStatusData.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
			} else {
				JSONObject res_json = null;
				res_json = ResJSONUtils.getJsonObjectBystr(ret_str);
				if (res_json == null) {
					netStatusData.setStatus("1");
					netStatusData.setMessage(MyApplication.getInstance()
							.getString(R.string.fail));

				} else {
					if (res_json.isNull("status")) {
						netStatusData.setStatus("1");
						netStatusData.setMessage(MyApplication.getInstance()
								.getString(R.string.fail));
					} else {
						netStatusData.setStatus(res_json.getString("status"));
						netStatusData
								.setMessage(res_json.has("desc") ? res_json
										.getString("desc") : "");
						ListAndCountData data = new ListAndCountData();
						// For types 0 and 1, sp_info_list is required. If it is missing,
						// getJSONArray throws, and the result keeps the server status while the
						// already-attached list stays empty.
						if (type == 0 || 1 == type) {
							JSONArray sp_info_list = res_json
									.getJSONArray("sp_info_list");
							int count = 0; // 群组未读消息总数
							ArrayList<ShortFlowTabListData> list = new ArrayList<ShortFlowTabListData>();
							data.shortFlowTabListDatas = list;
							// obj is attached before the loop runs, so a parse failure midway
							// still returns the rows added so far.
							netStatusData.setObj(data);
							if (sp_info_list.length() > 0) {
								for (int i = 0; i < sp_info_list.length(); i++) {
									JSONObject sub_json = null;
									sub_json = sp_info_list.getJSONObject(i);
									ShortFlowTabListData listData = new ShortFlowTabListData();
									String sid = "";
									sid = sub_json.has("sid") ? sub_json
											.getString("sid") : "";
									String sp_code = "";
									sp_code = sub_json.has("sp_code") ? sub_json
											.getString("sp_code") : "";
									String sp_name = "";
									sp_name = sub_json.has("sp_name") ? sub_json
											.getString("sp_name") : "";
									String serial_no = "";
									serial_no = sub_json.has("serial_no") ? sub_json
											.getString("serial_no") : "";
									String sp_status = "";
									sp_status = sub_json.has("sp_status") ? sub_json
											.getString("sp_status") : "";
									String sp_content = "";
									sp_content = sub_json.has("sp_content") ? sub_json
											.getString("sp_content") : "";
									String create_time = "";
									create_time = sub_json
											.has("create_time") ? sub_json
											.getString("create_time") : "";
									String last_modify_time = "";
									last_modify_time = sub_json
											.has("last_modify_time") ? sub_json
											.getString("last_modify_time") : "";
									String im_group_id = "";
									im_group_id = sub_json
											.has("im_group_id") ? sub_json
											.getString("im_group_id") : "";

									String creator_id = "";
									creator_id = sub_json
											.has("creator_id") ? sub_json
											.getString("creator_id") : "";
									String creator_name = "";
									creator_name = sub_json
											.has("creator_name") ? sub_json
											.getString("creator_name") : "";
									String current_handler_id = "";
									current_handler_id = sub_json.has("current_handler_id") ? sub_json
											.getString("current_handler_id")
											: "";
									String current_handler_name = "";
									current_handler_name = sub_json.has("current_handler_name") ? sub_json
											.getString("current_handler_name")
											: "";
									String opr_type = "";
									opr_type = sub_json
											.has("opr_type") ? sub_json
											.getString("opr_type") : "";
									listData.sid = sid;
									listData.sp_code = sp_code;
									listData.opr_type = opr_type;
									listData.sp_name = sp_name;
									listData.serial_no = serial_no;
									listData.sp_status = sp_status;
									listData.sp_content = sp_content;
									listData.create_time = create_time;
									listData.last_modify_time = last_modify_time;
									listData.im_group_id = im_group_id;
									// The phone fields take the *_id values from the reply:
									// current_handler_id goes to handler_phone and creator_id goes
									// to creator_phone.
									listData.handler_phone = current_handler_id;
									listData.handler_name = current_handler_name;
									listData.creator_phone = creator_id;
									listData.creator_name = creator_name;
									int count_temp = instance.getNewMessageNoticationCount(listData.im_group_id);
									// Rows are filtered by opr_type. Type 0 keeps an empty
									// opr_type or "9". Type 1 keeps "1" or "2". Only the kept rows
									// add to count. Example: kept rows with 3 and 2 unread
									// messages give count 5.
									if(type == 0 && ("".equals(opr_type) || "9".equals(opr_type))){
										count += count_temp;
										list.add(listData);
									}else if(1 == type && ("2".equals(opr_type)||"1".equals(opr_type))){
										count += count_temp;
										list.add(listData);
									}
									// 待办和已办标签下回馈功能 更新缓存
									String cacheFileName_0_needRead = ShortFlowListActivity.CACHEFILE
											+ "_" + 0 + "_"
											+ "needRead" + "_"
											+ AccountData.getInstance().getBindphonenumber();
									ShortFlowTabCacheListData connectionsList_0 = (ShortFlowTabCacheListData) FriendCircleCacheUtil.readObject(
													cacheFileName_0_needRead,MyApplication.getInstance());
									// A missing or unreadable cache is treated as empty, so
									// nothing is removed and nothing is saved.
									if (null == connectionsList_0){
										connectionsList_0 = new ShortFlowTabCacheListData();
									}
									if (connectionsList_0.isExistsConnectionsList(listData.im_group_id)) {
										FriendCircleCacheUtil.removeDataCache(cacheFileName_0_needRead, MyApplication.getInstance());
										connectionsList_0.removeConnectionsList(listData.im_group_id);
										FriendCircleCacheUtil.saveObject(connectionsList_0, cacheFileName_0_needRead, MyApplication.getInstance());
									}
								}
								// count is set only when the array is non-empty. An empty array
								// leaves count at its default.
								data.count = count;
							}
						} else if (2 == type) {
							// History rows use upper-case keys. Every field is optional and
							// defaults to "". opr_type is not set here.
							ArrayList<ShortFlowTabListData> list = new ArrayList<ShortFlowTabListData>();
							data.shortFlowTabListDatas = list;
							netStatusData.setObj(data);
							JSONArray array = res_json.getJSONArray("result");
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject sub_json = array.getJSONObject(i);
									ShortFlowTabListData data1 = new ShortFlowTabListData();
									data1.im_group_id = sub_json.has("GROUP_ID") ? sub_json.getString("GROUP_ID") : "";
									data1.sp_name = sub_json.has("SP_NAME") ? sub_json.getString("SP_NAME") : "";
									data1.sp_status = sub_json.has("STATUS") ? sub_json.getString("STATUS") : "";
									data1.creator_phone = sub_json.has("CREATOR_STAFF_ID") ? sub_json.getString("CREATOR_STAFF_ID") : "";
									data1.create_time = sub_json.has("CRTIME") ? sub_json.getString("CRTIME") : "";
									data1.sid = sub_json.has("SID") ? sub_json.getString("SID") : "";
									data1.title = sub_json.has("TITLE") ? sub_json.getString("TITLE") : "";
									data1.sp_content = sub_json.has("SP_CONTENT") ? sub_json.getString("SP_CONTENT") : "";
									list.add(data1);
								}
							}
						}
					}

				}
				
			}
		} catch (JSONException e2) {
			
		}

		return netStatusData;
	}
	
	/**
	 * 短流程处理已办
	 * @param sid 待办列表获取的sid
	 * @param handle_content 处理意见
	 */
	public NetInterfaceStatusDataStruct doneSpInfo(String sid,String handle_content){
		NetInterfaceStatusDataStruct netStatusData = new NetInterfaceStatusDataStruct();
    	JSONObject json = new JSONObject();
        try {
        	json.put("token", AccountData.getInstance().getSessionId());
        	json.put("staff_id", AccountData.getInstance().getStaffId());
        	json.put("sid", sid);
        	json.put("done_content", handle_content);
        	String send_data = json.toString(); 
        	
        	//加密
        	JSONObject send_data_json = new JSONObject();
	        send_data_json.put("easkEncryptType","2");
	        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
	        
	        send_data = send_data_json.toString();
	        String ret_str = callService_yiwen(Api.address_throwbill + "spservice/doneSpInfo", send_data, 30000, true);
        	if(StringUtils2.isNull(ret_str)){
    			netStatusData.setStatus("1");
    			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
    		}else{
    			JSONObject res_json = null;
    			 res_json = ResJSONUtils.getJsonObjectBystr(ret_str);
    			if(res_json == null){
        			netStatusData.setStatus("1");
        			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
        			
        		}else{
        			if(res_json.isNull("status")){
            			netStatusData.setStatus("1");
            			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
            		}else{
            			netStatusData.setStatus(res_json.getString("status"));
            			netStatusData.setMessage(res_json.has("desc") ? res_json
								.getString("desc") : "");
            		}
        		}
    		}
        } catch (JSONException e) {
			
        }
        return netStatusData;
	}
	
	/**
	 * 短流程 转下一环节
	 */
	public NetInterfaceStatusDataStruct spInfoTurnNext(String sid){
		NetInterfaceStatusDataStruct netStatusData = new NetInterfaceStatusDataStruct();
    	JSONObject json = new JSONObject();
        try {
        	json.put("token", AccountData.getInstance().getSessionId());
        	json.put("staff_id", AccountData.getInstance().getStaffId());
        	json.put("sp_ids", sid);
        	String send_data = json.toString(); 
        	
        	//加密
        	JSONObject send_data_json = new JSONObject();
	        send_data_json.put("easkEncryptType","2");
	        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
	        
	        send_data = send_data_json.toString();

	        String ret_str = callService_yiwen(Api.address_throwbill + "spservice/spInfoTurnNext", send_data, 30000, true);
        	if(StringUtils2.isNull(ret_str)){
    			netStatusData.setStatus("1");
    			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
    		}else{
    			JSONObject res_json = null;
    			 res_json = ResJSONUtils.getJsonObjectBystr(ret_str);
    			 
    			if(res_json == null){
        			netStatusData.setStatus("1");
        			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
        			
        		}else{
        			if(res_json.isNull("status")){
            			netStatusData.setStatus("1");
            			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
            		}else{
            			netStatusData.setStatus(res_json.getString("status"));
            			netStatusData.setMessage(res_json.has("desc") ? res_json
								.getString("desc") : "");
            		}
        		}
    		}
        } catch (JSONException e) {
			
        }
        return netStatusData;
	}
	
	/**
	 * 短流程-"待办-接单""终止-驳回"功能
	 * @param sid 短流程sid
	 * @param oprType 操作类型
	 */
	public NetInterfaceStatusDataStruct handleShortFlow(String sid,String oprType){
		NetInterfaceStatusDataStruct netStatusData = new NetInterfaceStatusDataStruct();
    	JSONObject json = new JSONObject();
        try {
        	json.put("token", AccountData.getInstance().getSessionId());
        	json.put("staff_id", AccountData.getInstance().getStaffId());
        	json.put("opr_type", oprType);
        	json.put("userId", AccountData.getInstance().getBindphonenumber());
        	json.put("sid", sid);
        	String send_data = json.toString(); 

        	//加密
        	JSONObject send_data_json = new JSONObject();
	        send_data_json.put("easkEncryptType","2");
	        send_data_json.put("easkEncryptData", AESEncrypt.encrypt(send_data, Api.AESContactPassword));
	        
	        send_data = send_data_json.toString();

	        String ret_str = callService_yiwen(Api.address_throwbill + "spservice/handleShortFlow", send_data, 30000, true);
        	if(StringUtils2.isNull(ret_str)){
    			netStatusData.setStatus("1");
    			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
    		}else{
    			JSONObject res_json = null;
    			 res_json = ResJSONUtils.getJsonObjectBystr(ret_str);
    			 
    			if(res_json == null){
        			netStatusData.setStatus("1");
        			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
        			
        		}else{
        			if(res_json.isNull("status")){
            			netStatusData.setStatus("1");
            			netStatusData.setMessage(MyApplication.getInstance().getString(R.string.fail));
            		}else{
            			netStatusData.setStatus(res_json.getString("status"));
            			netStatusData.setMessage(res_json.has("desc") ? res_json
								.getString("desc") : "");
            		}
        		}
    		}
        } catch (JSONException e) {
			
        }
        return netStatusData;
	}
}
