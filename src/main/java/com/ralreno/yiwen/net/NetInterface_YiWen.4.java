package com.ralreno.yiwen.net;

import android.content.Context;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.ShortFlowConfigData;
import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.input.IMThreadData;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Client for the spservice, staffservice, expertService and questionservice endpoints. Each call
 * returns a NetInterfaceStatusDataStruct, and status "1" with the fail string means no reply, an
 * unparsable reply or a reply without "status".
 */
public class NetInterface_YiWen extends NetIF {
	private Context mContext;
	/**
	 * 查询业务规则配置
	 * @param sp_id	规程配置id
	 * @return 结果中obj为ShortFlowConfigData
	 */
	public NetInterfaceStatusDataStruct querySpConfig(String sp_id){
		JSONObject obj = new JSONObject();
		NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();
		try {			
			obj.put("token",AccountData.getInstance().getSessionId());
			obj.put("staff_id", AccountData.getInstance().getStaffId());
			obj.put("sp_id", StringUtils2.repNull(sp_id));//规程配置id
			String jsonString = obj.toString();
			JSONObject jsonobj=new JSONObject();
			// Every request body is wrapped the same way: the plain JSON is AES-encrypted with
			// Api.AESContactPassword and sent as easkEncryptData with easkEncryptType "2".
			jsonobj.put("easkEncryptType", "2");
			jsonobj.put("easkEncryptData", AESEncrypt.encrypt(jsonString, Api.AESContactPassword));
			jsonString = jsonobj.toString();
			// The call uses a 30000 timeout and the flag true, the same as every request in this
			// class.
			String getResult=callService_yiwen(Api.address_throwbill+"spservice/querySpConfig", jsonString,30000,true);
			if (StringUtils2.isNull(getResult)) {
				statusStruct.setStatus("1");
				statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			}else {
				JSONObject json = ResJSONUtils.getJsonObjectBystr(getResult);
				if (json==null) {
					statusStruct.setStatus("1");
					statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				}else {
					if(json.isNull("status")){
						statusStruct.setStatus("1");
						statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
					}else {
						ShortFlowConfigData data = new ShortFlowConfigData();
						// The data object is attached before its fields are read. A JSONException
						// after this point still returns the object, with fields left at their
						// defaults.
						statusStruct.setObj(data);
						statusStruct.setStatus(json.getString("status"));
						statusStruct.setMessage(json.has("desc")?json.getString("desc"):"");
						String sp_id1 = json.has("sp_id")?json.getString("sp_id"):"";
						String sp_name = json.has("sp_name")?json.getString("sp_name"):"";
						String sp_desc = json.has("sp_desc")?json.getString("sp_desc"):"";
						String sp_handler = json.has("sp_handler")?json.getString("sp_handler"):"";
						String sp_cat1 = json.has("sp_cat1")?json.getString("sp_cat1"):"";
						String sp_cat2 = json.has("sp_cat2")?json.getString("sp_cat2"):"";
						
						data.sp_id = sp_id1;
						data.sp_name = sp_name;
						data.sp_desc = sp_desc;
						data.sp_handler = sp_handler;
						data.sp_cat1 = sp_cat1;
						data.sp_cat2 = sp_cat2;
					}
				}
			}
		} catch (JSONException e) {
		}
		return statusStruct;
	}
	/**
	 * 查询已订业务列表
	 * @param page_no	页数
	 * @param page_size	页大小
	 * @param sp_tag	工单标签
	 * @return 结果中obj为Object[]，其第一项为ShortFlowTabListData列表
	 */
	public NetInterfaceStatusDataStruct queryMySpInfoList(String page_no,String page_size,String sp_tag){
		JSONObject obj = new JSONObject();
		NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();
		try {			
			obj.put("token",AccountData.getInstance().getSessionId());
			obj.put("staff_id", AccountData.getInstance().getStaffId());
			obj.put("page_no", StringUtils2.repNull(page_no));
			obj.put("page_size", StringUtils2.repNull(page_size));
			obj.put("sp_tag", StringUtils2.repNull(sp_tag));
			String jsonString = obj.toString();
			JSONObject jsonobj=new JSONObject();
			jsonobj.put("easkEncryptType", "2");
			jsonobj.put("easkEncryptData", AESEncrypt.encrypt(jsonString, Api.AESContactPassword));
			jsonString = jsonobj.toString();
			String getResult=callService_yiwen(Api.address_throwbill+"spservice/queryMySpInfoList", jsonString,30000,true);
			if (StringUtils2.isNull(getResult)) {
				statusStruct.setStatus("1");
				statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			}else {
				JSONObject json = ResJSONUtils.getJsonObjectBystr(getResult);
				if (json==null) {
					statusStruct.setStatus("1");
					statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				}else {
					if(json.isNull("status")){
						statusStruct.setStatus("1");
						statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
					}else {
						statusStruct.setStatus(json.getString("status"));
						statusStruct.setMessage(json.has("desc")?json.getString("desc"):"");
						// getJSONArray throws if "sp_info_list" is absent. The caller then gets
						// the status and desc but no obj.
						JSONArray array = json.getJSONArray("sp_info_list");
						List<ShortFlowTabListData> dataList = new ArrayList<>();
						// obj is an Object[] whose single element is the ShortFlowTabListData
						// list. The list is attached before it is filled, so it may be partly
						// filled if parsing stops early.
						Object[] objs = new Object[1];
						objs[0] = dataList;
						statusStruct.setObj(objs);
						if(array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj1 = array.getJSONObject(i);
								ShortFlowTabListData data = new ShortFlowTabListData();
								
								String sid = obj1.has("sid")?obj1.getString("sid"):"";
								String sp_code = obj1.has("sp_code")?obj1.getString("sp_code"):"";
								String sp_name = obj1.has("sp_name")?obj1.getString("sp_name"):"";
								String serial_no = obj1.has("serial_no")?obj1.getString("serial_no"):"";
								String sp_status = obj1.has("sp_status")?obj1.getString("sp_status"):"";
								String sp_content = obj1.has("sp_content")?obj1.getString("sp_content"):"";
								// create_time is passed through as received and stays null when
								// absent. done_time and end_time are parsed as long values and
								// formatted, and they become "" when missing.
								String create_time = null;
								if (obj1.has("create_time")) {
									create_time = obj1.getString("create_time");
								}
								String done_time= null;
								if (obj1.has("done_time")) {
									done_time = obj1.getString("done_time");
								}
								String end_time= null;
								if (obj1.has("end_time")) {
									end_time = obj1.getString("end_time");
								}
								String groupId = obj1.has("im_group_id") ? obj1.getString("im_group_id")
										: "";
								String num = obj1.has("num") ? obj1.getString("num")
										: "";
								// current_handler_id is stored as the handler's phone.
								String phone = obj1.has("current_handler_id") ? obj1.getString("current_handler_id")
        								: "";
								String handlerName = obj1.has("current_handler_name") ? obj1.getString("current_handler_name")
        								: "";
        						String asker = obj1.has("asker") ? obj1.getString("asker")
        								: "";
								
								data.sid = sid;
								data.sp_code = sp_code;
								data.sp_name = sp_name;
								data.serial_no = serial_no;
								data.sp_status = sp_status;
								data.sp_content = sp_content;
								data.create_time = create_time;
								// Long.parseLong throws NumberFormatException on a non-numeric
								// value. This exception is not caught by the JSONException
								// handler.
								data.done_time = StringUtils2.isNull(done_time)?"":DateUtil.getDateTimeStringAndDeliver(Long.parseLong(done_time));
								data.end_time = StringUtils2.isNull(end_time)?"":DateUtil.getDateTimeStringAndDeliver(Long.parseLong(end_time));
								data.im_group_id = groupId;
								data.num = num;
								data.handler_phone = phone;
								data.handler_name = handlerName;
								data.asker = asker;		
								dataList.add(data);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		return statusStruct;
	}
	
	/**
     * 创建专家团
     * @param creator	创建者
     * @param groupId	群组id
     * @param title	标题
     * @param create_time	创建时间
     * @return 请求状态
     */
    public NetInterfaceStatusDataStruct  saveExpertGroup(String creator,String groupId, String title,String create_time) {
    	// The tag and text are logged as they stand on every call.
    	LogUtils.e("saveExpertGroup", "saveExpertGroup  no  mlist");
		JSONObject obj = new JSONObject();
		NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();
		try {			
			obj.put("token",AccountData.getInstance().getSessionId());
			obj.put("staff_id", AccountData.getInstance().getStaffId());
			// Unlike the other requests, these values are put unchanged, without repNull.
			obj.put("creator", creator);
			obj.put("group_id", groupId);
			obj.put("title", title);
			obj.put("create_time", create_time);
			String jsonString = obj.toString();
			JSONObject jsonobj=new JSONObject();
			jsonobj.put("easkEncryptType", "2");
			jsonobj.put("easkEncryptData", AESEncrypt.encrypt(jsonString, Api.AESContactPassword));
			jsonString = jsonobj.toString();
			String getResult=callService_yiwen(Api.address_throwbill+"staffservice/saveExpertGroup", jsonString,30000,true);
			if (StringUtils2.isNull(getResult)) {
				statusStruct.setStatus("1");
				statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			}else {
				JSONObject json = ResJSONUtils.getJsonObjectBystr(getResult);
				if (json==null) {
					statusStruct.setStatus("1");
					statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				}else {
					// Only this reply may come back encrypted. If easkEncryptType is "2", the
					// payload is decrypted and parsed before "status" is read. If that parse
					// yields null, the next line throws a NullPointerException, which the
					// JSONException handler does not catch.
					String easkEncryptType = json.has("easkEncryptType") ? json.getString("easkEncryptType") : "";
					if(easkEncryptType.equals("2")){
						json= ResJSONUtils.getJsonObjectBystr(AESEncrypt.decrypt((json.has("easkEncryptData")?json.getString("easkEncryptData"):""), Api.AESContactPassword));
					}
					if(json.isNull("status")){
						statusStruct.setStatus("1");
						statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
					}else {
						statusStruct.setStatus(json.getString("status"));
						statusStruct.setMessage(json.has("desc")?json.getString("desc"):"");
					}
				}
			}
		} catch (JSONException e) {
		}
		return statusStruct;
    }
    /**
	 * 查询专家团列表或历史记录
	 * @param start	起始位置（仅历史记录）
	 * @param row	条数（仅历史记录）
	 * @param type	0 专家团列表，1 历史记录
	 * @return 结果中obj为ImlistFindExpertTabListData列表
	 */
	public NetInterfaceStatusDataStruct findExpertGroup(String start,String row,String type){
		JSONObject obj = new JSONObject();
		NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();
		try {	
			String getResult = "";
			// Any type other than "0" or "1" sends no request. getResult stays empty, so the call
			// reports the fail status.
			if("0".equals(type)){//group
				obj.put("token",AccountData.getInstance().getSessionId());
				obj.put("staff_id", AccountData.getInstance().getStaffId());
				String jsonString = obj.toString();
				JSONObject jsonobj=new JSONObject();
				jsonobj.put("easkEncryptType", "2");
				jsonobj.put("easkEncryptData", AESEncrypt.encrypt(jsonString, Api.AESContactPassword));
				jsonString = jsonobj.toString();
				getResult=callService_yiwen(Api.address_throwbill+"expertService/queryExpertGroupList", jsonString,30000,true);
			}else if("1".equals(type)){//history
				obj.put("token",AccountData.getInstance().getSessionId());
				obj.put("staff_id", AccountData.getInstance().getStaffId());
				// The history request always asks for type "0" and status "1". Only start and row
				// come from the caller.
				obj.put("type", "0");
				obj.put("status", "1");
				obj.put("start",start);
				obj.put("row", row);
				String jsonString = obj.toString();
				JSONObject jsonobj=new JSONObject();
				jsonobj.put("easkEncryptType", "2");
				jsonobj.put("easkEncryptData", AESEncrypt.encrypt(jsonString, Api.AESContactPassword));
				jsonString = jsonobj.toString();
				getResult=callService_yiwen(Api.address_throwbill+"questionservice/qryHistory", jsonString,30000,true);
			}
			
			if (StringUtils2.isNull(getResult)) {
				statusStruct.setStatus("1");
				statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			}else {
				JSONObject json = ResJSONUtils.getJsonObjectBystr(getResult);
				if (json==null) {
					statusStruct.setStatus("1");
					statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				}else {
					if(json.isNull("status")){
						statusStruct.setStatus("1");
						statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
					}else {
						statusStruct.setStatus(json.getString("status"));
						statusStruct.setMessage(json.has("desc")?json.getString("desc"):"");
						// getJSONArray throws if "result" is absent. The list is attached empty
						// before the rows are read.
						JSONArray array = json.getJSONArray("result");
						List<ImlistFindExpertTabListData> dataList = new ArrayList<>();
						statusStruct.setObj(dataList);
						if(array.length() > 0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj1 = array.getJSONObject(i);
								ImlistFindExpertTabListData data = new ImlistFindExpertTabListData();
								
								String group_id = "";
								if(obj1.has("GROUP_ID")){
									group_id = obj1.getString("GROUP_ID");
								}
								// STATUS is read the same way for both types.
								if("0".equals(type)){//group
									data.status = obj1.has("STATUS") ? obj1.getString("STATUS") : "";
								}else if("1".equals(type)){//history
									data.status = obj1.has("STATUS") ? obj1.getString("STATUS") : "";
								}
								String creator = "";
								// The two endpoints name the creator and time fields differently.
								// The group list uses CREATEOR and CREATE_TIME, while history uses
								// CREATOR_STAFF_ID and CRTIME.
								if("0".equals(type)){//group
									if(obj1.has("CREATEOR")){
										creator = obj1.getString("CREATEOR");
									}
								}else if("1".equals(type)){//history
									if(obj1.has("CREATOR_STAFF_ID")){
										creator = obj1.getString("CREATOR_STAFF_ID");
									}
								}
								String title = obj1.has("TITLE") ? obj1.getString("TITLE") : "";
								String create_time = "";
								if("0".equals(type)){//group
									if(obj1.has("CREATE_TIME")){
										create_time = obj1.getString("CREATE_TIME");
									}
								}else if("1".equals(type)){//history
									if(obj1.has("CRTIME")){
										create_time = obj1.getString("CRTIME");
									}
								}
								
								data.group_id = group_id;
								data.creator = creator;
								data.title = title;
								data.create_time = create_time;
								
								// Member and last-message details come from local IM data keyed by
								// GROUP_ID. A row with no GROUP_ID is looked up with an empty id.
								MySIXmppGroupInfo groupinfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
								// 最多取前4个成员
								List temp = new ArrayList();
								if(groupinfo != null && groupinfo.getAllMembers() != null){
									for (int j = 0; j < groupinfo.getAllMembers().size(); j++) {
										if(j<4){
											temp.add(groupinfo.getAllMembers().get(j));
										}
									}
								}
								SIXmppMessage lastMsg = null;
				 				// A cached thread keeps its newest message at index 0. The
				 				// database lookup below runs only when no cached message was
				 				// found.
				 				IMThreadData threaddata = (IMThreadData) ImData.getInstance().getDatas().get(group_id);
				 				if(threaddata!=null){
				 					List<SIXmppMessage> lastMsgs = threaddata.getMsgs();
				 					if(lastMsgs.size()>0){
				 						lastMsg = lastMsgs.get(0);
				 					}
				 				}
				 				if(lastMsg==null){
				 					int count = ImData.getInstance().getAllQuertionMsgCount(group_id,"-999");
				 					// The last page is read in ascending order, so the newest
				 					// message is the final element of the batch. For example,
				 					// count 23 gives page 2 and skip 3, so the offset is 13 and
				 					// rows 13 to 22 are read. When count is under 10, page is 0
				 					// and the offset (skip-10) is negative.
				 					int page = count/10;
				 					int skip = count%10;
				 					ArrayList<SIXmppMessage> lastMsgs = ImData.getInstance()
				 							.getMsgByLimit(group_id,(page-1)*10+skip,10,"asc","-999");
				 					if(lastMsgs!=null){
				 						if(lastMsgs.size()>0){
				 							lastMsg = lastMsgs.get(lastMsgs.size()-1);
				 						}
				 					}
				 				}
				 				if(lastMsg!=null){
				 					// mContext is never assigned in this class. This step and the
				 					// resource lookup below depend on it being set before a
				 					// message brief is built.
				 					ContactController contactController = new ContactController(mContext);
				 					data.messageBrief = IMUtil.getMessageBrief(lastMsg,contactController,threaddata != null && threaddata.getType()== IMThreadData.Type.GROUP);
				 					// A brief equal to "[" plus the request_end string and "]"
				 					// marks the item red. Any other brief is "normal".
				 					if(("["+mContext.getResources().getString(R.string.request_end)+"]").equals(data.messageBrief)){
				 						data.lastStrStatus = "red";
				 					}else{
				 						data.lastStrStatus = "normal";
				 					}
		               				// Source type and send status are compared by ordinal. Only
		               				// sent messages report a draft or error state, and everything
		               				// else is "ELSE".
		               				if (SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() == lastMsg.getSourceType().ordinal()) {
		       							if(SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal() == lastMsg.getStatus().ordinal()) {
		       								data.statusSend = "STATUS_DRAFT";
		       							}else if(SIXmppMessage.SendStatus.STATUS_ERROR.ordinal() == lastMsg.getStatus().ordinal()) {
		       								data.statusSend = "STATUS_ERROR";
		       							}else {
		       								data.statusSend = "ELSE";
		       							}
		       						}else {
		       							data.statusSend = "ELSE";
		       						}
				 				}
								
								data.members = temp;
								dataList.add(data);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		return statusStruct;
	}
	
}
