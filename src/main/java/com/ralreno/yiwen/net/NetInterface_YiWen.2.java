package com.ralreno.yiwen.net;

import com.google.gson.Gson;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImagesAndCameralist;
import com.ralreno.yiwen.bean.QuestionReqAudioListData;
import com.ralreno.yiwen.bean.QuestionReqImageListData;
import com.ralreno.yiwen.bean.QuestionReqScanListData;
import com.ralreno.yiwen.bean.ScanBean;
import com.ralreno.yiwen.bean.ShortFlowReqData;
import com.ralreno.yiwen.bean.ShortFolwResData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a JSON request and encrypts it with AES under easkEncryptType "2". It posts
 * the request with a 30-second timeout and puts the outcome into a NetInterfaceStatusDataStruct.
 * Status "1" marks a local failure: an empty reply, a reply that does not parse, or one with no
 * status.
 */
public class NetInterface_YiWen extends NetIF {

	/**
	 * 注册sp
	 * 
	 * @param spInstallPwd
	 */
	public NetInterfaceStatusDataStruct sendSpInfo(String spInstallPwd,
			String spContent, String Date,
			ArrayList<ImagesAndCameralist> listImagesAndCameralist,
			ArrayList<String> listVoiceFileRomotePath,
			ArrayList<ScanBean> listScanData) {
		// If a JSONException is thrown, the struct comes back with nothing set. Callers cannot
		// tell this apart from a reply with no fields, so they must treat an unset status as a
		// failure.
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		ShortFlowReqData shortFlowReqData = new ShortFlowReqData();
		try {
			shortFlowReqData.setToken(AccountData.getInstance()
					.getSessionId());
			// repNull is applied to the caller-supplied strings so the serialized request holds a
			// value in place of null. The token and phone number are taken from AccountData
			// without that step.
			shortFlowReqData.setSp_id(StringUtils2.repNull(spInstallPwd));
			shortFlowReqData.setPhone_no(AccountData.getInstance()
					.getBindphonenumber());
			shortFlowReqData.setSp_note(StringUtils2.repNull(spContent));
			shortFlowReqData.setNeed_done_date(StringUtils2.repNull(Date));

			// 设置图片和视频信息
			if (listImagesAndCameralist != null
					&& listImagesAndCameralist.size() > 0) {
				ArrayList<QuestionReqImageListData> CameraList = new ArrayList<QuestionReqImageListData>();
				for (int i = 0; i < listImagesAndCameralist.size(); i++) {
					ImagesAndCameralist mImagesAndCameralist = listImagesAndCameralist
							.get(i);
					if (mImagesAndCameralist != null) {
						QuestionReqImageListData questionReqImageListData = new QuestionReqImageListData();
						if (!StringUtils2
								.isNull(mImagesAndCameralist.imageRemoteUrl)) {
							questionReqImageListData.setType("image");
							// Remote paths are relative, so the download base URL is put in front.
							// An image URL is used before a video URL when an item has both.
							questionReqImageListData.setValue(Api.DOWNLOAD_URL
									+ listImagesAndCameralist.get(i).imageRemoteUrl);
						} else if (!StringUtils2
								.isNull(mImagesAndCameralist.cameraRemoteUrl)) {
							questionReqImageListData.setType("video");
							questionReqImageListData.setValue(Api.DOWNLOAD_URL
									+ listImagesAndCameralist
											.get(i).cameraRemoteUrl);
						}
						// The entry is added even when both URLs are empty. In that case it goes
						// out with no type and no value, so the output list keeps one entry for
						// each non-null input item.
						CameraList.add(questionReqImageListData);

					}
				}
				shortFlowReqData.setCamera_list(CameraList);

			}

			// 设置语音信息
			if (listVoiceFileRomotePath != null
					&& listVoiceFileRomotePath.size() > 0) {
				ArrayList<QuestionReqAudioListData> VoiceList = new ArrayList<QuestionReqAudioListData>();
				for (int i = 0; i < listVoiceFileRomotePath.size(); i++) {
					if (!StringUtils2.isNull(listVoiceFileRomotePath.get(i))) {
						QuestionReqAudioListData questionReqAudioListData = new QuestionReqAudioListData();
						questionReqAudioListData
								.setAttachmentUrl(Api.DOWNLOAD_URL
										+ listVoiceFileRomotePath.get(i));
						// The voice index comes from the position in the input list, not in the
						// output list. Blank paths are skipped, so indexes can have gaps: paths
						// [a, "", b] give voice0 and voice2.
						int index = i;
						questionReqAudioListData.setVoice_index("voice"
								+ index);
						VoiceList.add(questionReqAudioListData);
					}
				}

				shortFlowReqData.setVoice_list(VoiceList);
			}

			// 设置扫一扫相关信息
			if (listScanData != null && listScanData.size() > 0) {
				ArrayList<QuestionReqScanListData> ScanList = new ArrayList<QuestionReqScanListData>();
				for (int i = 0; i < listScanData.size(); i++) {
					ScanBean mScanBean = listScanData.get(i);
					if (mScanBean != null) {
						QuestionReqScanListData questionReqScanListData = new QuestionReqScanListData();
						if (!StringUtils2.isNull(mScanBean.scan_remotepath)) {
							questionReqScanListData.setType("image");
							questionReqScanListData
									.setValue(Api.DOWNLOAD_URL
											+ listScanData
													.get(i).scan_remotepath);
						} else if (!StringUtils2
								.isNull(mScanBean.scan_text)) {
							// Scanned text is sent as it is, with no prefix. Only remote paths get
							// Api.DOWNLOAD_URL in front of them.
							questionReqScanListData.setType("text");
							questionReqScanListData
									.setValue(mScanBean.scan_text);
						}
						// As with images, an item that has neither a path nor text still adds an
						// empty entry. A remote path wins over text when both are set.
						ScanList.add(questionReqScanListData);
					}
				}

				shortFlowReqData.setScancode_list(ScanList);

			}
			// 转化完成

			// 对转化好的字符串进行加密
			Gson gson = new Gson();
			// The whole request is serialized first and then encrypted as one string. Only the
			// wrapper with the encryption type and data goes to the server.
			String ltestJson = gson.toJson(shortFlowReqData);

			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");

			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			// 加密完成
			resp = callService_yiwen(Api.address_throwbill
					+ "spservice/addSpInfo", addquestionJSON, 30000, true);
			// An empty reply, a reply that does not parse, and a missing status all give the same
			// generic failure message, so the server's desc is lost in these cases.
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			if (jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			// getString can throw when a status is present but cannot be read as a string. That
			// exception reaches the catch, and the partly filled struct is returned.
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");

			ShortFolwResData mShortFolwResData = new ShortFolwResData();
			// The sid and im_group_id fields fall back to "" when missing, so the result object is
			// always set once a status has been read.
			mShortFolwResData.sid = jsonObjectBystr.has("sid") ? jsonObjectBystr
					.getString("sid") : "";
			mShortFolwResData.im_group_id = jsonObjectBystr.has("im_group_id") ? jsonObjectBystr
					.getString("im_group_id") : "";

			netInterfaceDataStruct.setObj(mShortFolwResData);
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}

	/**
	 * Here the current staff id is sent as staff, dispatcher and owner together. The overloads
	 * below take the owner as a parameter.
	 */
	public NetInterfaceStatusDataStruct handlequestion(String question_id,
			String question_operation, String reason) {
		JSONObject msgentity = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		try {
			msgentity.put("token", AccountData.getInstance().getSessionId());
			msgentity.put("staff_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_id", question_id);
			msgentity.put("question_operation", question_operation);
			msgentity.put("question_dispather_id", AccountData.getInstance()
					.getStaffId());
			msgentity.put("question_owner_id", AccountData.getInstance()
					.getStaffId());
			// The reason is left out entirely when it is null or empty, rather than being sent
			// blank.
			if (reason != null && !"".equals(reason)) {
				msgentity.put("reason", reason);
			}
			String ltestJson = msgentity.toString();
			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");
			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			resp = callService_yiwen(Api.address_throwbill
					+ "questionservice/handlequestion", addquestionJSON, 30000,
					true);
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			if (jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");
			String question_status = jsonObjectBystr
					.has("question_status") ? jsonObjectBystr
					.getString("question_status") : "";
			// Status "21" means a hasten request. In that case the result object holds
			// hasten_remaining_time instead of question_status, so callers must check the status
			// before they read the object. Either value falls back to "" when the field is absent.
			if ("21".equals(jsonObjectBystr.getString("status"))) {// 催办
				String hasten_remaining_time = jsonObjectBystr
						.has("hasten_remaining_time") ? jsonObjectBystr
						.getString("hasten_remaining_time") : "";
				netInterfaceDataStruct.setObj(hasten_remaining_time);
			} else {
				netInterfaceDataStruct.setObj(question_status);
			}
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}

	/**
	 * 退单接口
	 * 
	 * @param question_id
	 * @param question_operation
	 * @param reason
	 * @param question_owner_id
	 */
	public NetInterfaceStatusDataStruct handlequestionTuiDan(
			String question_id, String question_operation, String reason, String question_owner_id) {
		JSONObject msgentity = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		try {
			msgentity.put("token", AccountData.getInstance().getSessionId());
			msgentity.put("staff_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_id", question_id);
			msgentity.put("question_operation", question_operation);
			msgentity.put("question_dispather_id", AccountData.getInstance()
					.getStaffId());
			msgentity.put("question_owner_id", question_owner_id);
			// A blank reason is left out of the request, the same as in handlequestion.
			if (reason != null && !"".equals(reason)) {
				msgentity.put("reason", reason);
			}
			String ltestJson = msgentity.toString();
			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");
			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			resp = callService_yiwen(Api.address_throwbill
					+ "questionservice/handlequestion", addquestionJSON, 30000,
					true);
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			if (jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");
			String question_status = jsonObjectBystr
					.has("question_status") ? jsonObjectBystr
					.getString("question_status") : "";
			netInterfaceDataStruct.setObj(question_status);
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}
	
	/**
	 * 退回给专家接口
	 * 
	 * @param question_id
	 * @param question_operation
	 * @param reason
	 * @param question_owner_id
	 * @param to_expert
	 */
	public NetInterfaceStatusDataStruct handlequestionReBack(String question_id, String question_operation, String reason, String question_owner_id,
			String to_expert) {
		JSONObject msgentity = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		try {
			msgentity.put("token", AccountData.getInstance().getSessionId());
			msgentity.put("staff_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_id", question_id);
			
			//添加是否转他人标识
			msgentity.put("to_expert", to_expert);
			
			msgentity.put("question_operation", question_operation);
			msgentity.put("question_dispather_id", AccountData.getInstance()
					.getStaffId());
			msgentity.put("question_owner_id", question_owner_id);
			if (reason != null && !"".equals(reason)) {
				msgentity.put("reason", reason);
			}
			String ltestJson = msgentity.toString();
			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");
			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			resp = callService_yiwen(Api.address_throwbill
					+ "questionservice/handlequestion", addquestionJSON, 30000,
					true);
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}

			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			if (jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");
			String question_status = jsonObjectBystr
					.has("question_status") ? jsonObjectBystr
					.getString("question_status") : "";
			netInterfaceDataStruct.setObj(question_status);
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}
	
	
	/**
	 * 审核时提交单子的类别（按业务属性--二级业务项）
	 * 
	 * @param question_id
	 * @param question_operation
	 * @param question_owner_id
	 * @param reason
	 * @param classify
	 */
	public NetInterfaceStatusDataStruct handleQuestionForClose(String question_id, String question_operation,
			String question_owner_id,String reason,String classify) {
		JSONObject msgentity = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		try {
			msgentity.put("token", AccountData.getInstance().getSessionId());
			msgentity.put("staff_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_id", question_id);
			msgentity.put("question_operation", question_operation);
			msgentity.put("question_dispather_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_owner_id", question_owner_id);
			// Here reason and classify are always put in, unlike the methods above. A null value
			// makes JSONObject.put drop the key rather than send it.
			msgentity.put("reason", reason);
			msgentity.put("classify", classify);
			
			String ltestJson = msgentity.toString();
			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");
			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			resp = callService_yiwen(Api.address_throwbill
					+ "questionservice/handlequestion", addquestionJSON, 30000,
					true);
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			if (jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");
			String question_status = jsonObjectBystr
					.has("question_status") ? jsonObjectBystr
					.getString("question_status") : "";
			netInterfaceDataStruct.setObj(question_status);
			
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}

	/**
	 * 审核时提交单子的类别（按业务属性--二级业务项）是否合理
	 * 
	 * @param question_id
	 * @param question_operation
	 * @param question_owner_id
	 * @param reason
	 * @param classify
	 * @param is_rational
	 */
	public NetInterfaceStatusDataStruct handlequestion(String question_id,
			String question_operation, String question_owner_id,
			String reason, String is_rational, String classify) {
		JSONObject msgentity = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		try {
			msgentity.put("token", AccountData.getInstance().getSessionId());
			msgentity.put("staff_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_id", question_id);
			msgentity.put("question_operation", question_operation);
			msgentity.put("question_dispather_id", AccountData.getInstance().getStaffId());
			msgentity.put("question_owner_id", question_owner_id);
			// The parameter order differs from handleQuestionForClose: the owner comes before the
			// reason here, and is_rational comes before classify. Keep call sites in step with
			// this order.
			msgentity.put("reason", reason);
			msgentity.put("is_rational", is_rational);
			msgentity.put("classify", classify);
			
			
			String ltestJson = msgentity.toString();
			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");
			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			resp = callService_yiwen(Api.address_throwbill
					+ "questionservice/handlequestion", addquestionJSON, 30000,
					true);
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			if (jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");
			String question_status = jsonObjectBystr
					.has("question_status") ? jsonObjectBystr
					.getString("question_status") : "";
			netInterfaceDataStruct.setObj(question_status);
			
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}
	
	/**
	 * The staff_id parameter is not used. The request always carries the staff id of the current
	 * account.
	 */
	public NetInterfaceStatusDataStruct handleEstimate(String staff_id, String type,
			String estimate_level, String question_id, String group_id,
			String score) {
		JSONObject msgentity = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceDataStruct = new NetInterfaceStatusDataStruct();
		String resp = "";
		try {
			msgentity.put("token", AccountData.getInstance().getSessionId());
			msgentity.put("staff_id", AccountData.getInstance().getStaffId());
			msgentity.put("type", type);
			msgentity.put("estimate_level", estimate_level);
			msgentity.put("question_id", question_id);
			msgentity.put("group_id", group_id);
			// Only score goes through repNull. The other fields are sent as given, and a null
			// value drops its key.
			msgentity.put("score", StringUtils2.repNull(score));
			String ltestJson = msgentity.toString();
			JSONObject mobject = new JSONObject();
			mobject.put("easkEncryptType", "2");
			mobject.put("easkEncryptData",
					AESEncrypt.encrypt(ltestJson, Api.AESContactPassword));
			String addquestionJSON = mobject.toString();
			resp = callService_yiwen(Api.address_throwbill
					+ "staffservice/estimate", addquestionJSON, 30000, true);
			if (StringUtils2.isNull(resp)) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(resp);
			if (jsonObjectBystr == null) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			String encryptType = jsonObjectBystr.has("easkEncryptType") ? jsonObjectBystr
					.getString("easkEncryptType") : "";
			// The reply is decrypted only when easkEncryptType is "2". Any other value, or a
			// missing one, is read as plain JSON. If the decrypted text does not parse, the object
			// becomes null, and the check below turns that into status "1".
			if (encryptType.equals("2")) {// 表示需要解密
				String easkEncryptData = jsonObjectBystr
						.has("easkEncryptData") ? jsonObjectBystr
						.getString("easkEncryptData") : "";
				jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(AESEncrypt
						.decrypt(easkEncryptData, Api.AESContactPassword));
			}
			// This null check also covers a failed decryption, which the check just above happens
			// before and so cannot catch.
			if (jsonObjectBystr == null || jsonObjectBystr.isNull("status")) {
				netInterfaceDataStruct.setStatus("1");
				netInterfaceDataStruct.setMessage(MyApplication.getInstance()
						.getString(R.string.fail));
				return netInterfaceDataStruct;
			}
			netInterfaceDataStruct.setStatus(jsonObjectBystr
					.getString("status"));
			netInterfaceDataStruct
					.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr
							.getString("desc") : "");
			return netInterfaceDataStruct;
		} catch (JSONException e) {
		}
		return netInterfaceDataStruct;
	}

}
