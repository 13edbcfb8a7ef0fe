package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ChatList;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.bean.CommentListData;
import com.ralreno.yiwen.bean.KeyValue;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.SqUserInfo;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.UnicodeUtil;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request follows the same pattern: plain JSON with the session token and staff id is
 * AES-encrypted and wrapped as easkEncryptData with easkEncryptType "2", then posted with a 30000
 * timeout. Status "1" with the generic fail string is used for an empty response, unparseable JSON
 * or a missing or null "status"; otherwise status and desc come from the server as given.
 */
public class NetInterface_YiWen extends NetIF {

	/**
	 * 查询具体问题
	 */
	public NetInterfaceStatusDataStruct qryQuestionOfSquare(String question_id) {


		JSONObject req = new JSONObject();
		NetInterfaceStatusDataStruct outStruct = new NetInterfaceStatusDataStruct();
		try {
			req.put("question_id", question_id);
			req.put("staff_id", AccountData.getInstance().getStaffId());
			req.put("token",AccountData.getInstance().getSessionId());
			String requset = req.toString();
			JSONObject json=new JSONObject();
			json.put("easkEncryptType","2");
			json.put("easkEncryptData", AESEncrypt.encrypt(requset, Api.AESContactPassword));
			String reqjsonstr=json.toString();
			// A null or empty response is treated the same as a transport failure.
			String response = callService_yiwen(
					Api.address_square+"knowledgeCommunity/qryQuestionOfSquare",reqjsonstr, 30000, true);
			if (StringUtils2.isNull(response)) {
				outStruct.setStatus("1");
				outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject obj = ResJSONUtils
						.getJsonObjectBystr(response);
				if (obj == null) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else if (obj.isNull("status")) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					outStruct.setStatus(obj.getString("status"));
					// desc falls back to "" when absent, so the message is never null on this
					// path.
					outStruct.setMessage(obj.has("desc")?obj.getString("desc"):"");
					SquareQuestionData squareQuestionData = new SquareQuestionData();
					// The result bean is attached before parsing, so a JSONException partway
					// through still returns whatever fields and attachments were filled in so far.
					outStruct.setObj(squareQuestionData);
					// Only the first element of "question" is read; an empty or missing array
					// throws JSONException, which is caught below, leaving status and desc already
					// set but obj holding an empty SquareQuestionData.
					JSONObject question=obj.getJSONArray("question").getJSONObject(0);
					//ANSWER_COUNT, QUES_DESC, CREATER, EDIT_DATE, SPECIAL_TAGS, READ_COUNT, QUESTION_ID, READ_COST, TYPE, CAMERA[{ATTACHMENT_ID, ATTACHMENT_TYPE, ATTACHMENT_URL, QUESTION_ID, TYPE, VALUE}], VOICES[{ATTACHMENT_ID, ATTACHMENT_TYPE, ATTACHMENT_URL, QUESTION_ID}], SCANCODES[{ATTACHMENT_ID, ATTACHMENT_TYPE, ATTACHMENT_URL, QUESTION_ID, TYPE, VALUE
					squareQuestionData.answercount = question.has("ANSWER_COUNT") ? question.getString("ANSWER_COUNT") : "";//回答个数
					squareQuestionData.content = question.has("QUES_DESC") ? question.getString("QUES_DESC") : "";//问题描述
					squareQuestionData.creater = question.has("CREATER") ? question.getString("CREATER") : "";//发起人
					squareQuestionData.crtime = question.has("EDIT_DATE") ? question.getString("EDIT_DATE") : "";//编辑时间
					squareQuestionData.label = question.has("SPECIAL_TAGS") ? question.getString("SPECIAL_TAGS") : "";//发起人标签
					squareQuestionData.question_id = question.has("QUESTION_ID") ? question.getString("QUESTION_ID") : "";//问题ID
					squareQuestionData.readcount = question.has("READ_COUNT") ? question.getString("READ_COUNT") : "";
					squareQuestionData.score = question.has("READ_COST") ? question.getString("READ_COST") : "";

					squareQuestionData.type = question.has("TYPE") ? question.getString("TYPE") : "";
					// Attachment arrays use lowercase keys ("camera", "voices", "scanCodes") while
					// the other question fields are uppercase; a missing array leaves the matching
					// list as it was, with nothing added.
					JSONArray cameraList=question.has("camera")?question.getJSONArray("camera"):null;
					if(cameraList!=null&&cameraList.length()>0) {
						for (int i = 0; i < cameraList.length(); i++) {
							QueryImagesAndAudiosData cameraData = null;
							JSONObject camemraObj = cameraList.getJSONObject(i);
							if(camemraObj!=null) {
								String ATTACHMENT_ID = camemraObj.has("ATTACHMENT_ID") ? camemraObj.getString("ATTACHMENT_ID") : "";
								String ATTACHMENT_TYPE = camemraObj.has("ATTACHMENT_TYPE") ? camemraObj.getString("ATTACHMENT_TYPE") : "";
								String ATTACHMENT_URL = camemraObj.has("ATTACHMENT_URL") ? camemraObj.getString("ATTACHMENT_URL") : "";
								String TYPE = camemraObj.has("TYPE") ? camemraObj.getString("TYPE") : "";
								String VALUE = camemraObj.has("VALUE") ? camemraObj.getString("VALUE") : "";
								// For camera and scan-code entries only VALUE passes through
								// replaceUrl; ATTACHMENT_URL is stored unchanged.
								VALUE= StringUtils.replaceUrl(VALUE);
								String QUESTION_ID = camemraObj.has("QUESTION_ID") ? camemraObj.getString("QUESTION_ID") : "";//问题ID
								cameraData=new QueryImagesAndAudiosData();
								cameraData.ATTACHMENT_ID=ATTACHMENT_ID;
								cameraData.ATTACHMENT_TYPE=ATTACHMENT_TYPE;
								cameraData.keyValue=new KeyValue();
								cameraData.keyValue.type=TYPE;
								cameraData.keyValue.value=VALUE;
								cameraData.QUESTION_ID=QUESTION_ID;
								cameraData.ATTACHMENT_URL=ATTACHMENT_URL;
								squareQuestionData.cameraList.add(cameraData);
							}
						}
					}

					JSONArray voicesList=question.has("voices")?question.getJSONArray("voices"):null;
					if(voicesList!=null&&voicesList.length()>0) {
						for (int i = 0; i < voicesList.length(); i++) {
							QueryImagesAndAudiosData voicesData=null;
							JSONObject voicesObj =voicesList.getJSONObject(i);
							if(voicesObj!=null) {
								String ATTACHMENT_ID = voicesObj.has("ATTACHMENT_ID") ? voicesObj.getString("ATTACHMENT_ID") : "";
								String ATTACHMENT_TYPE = voicesObj.has("ATTACHMENT_TYPE") ? voicesObj.getString("ATTACHMENT_TYPE") : "";
								String ATTACHMENT_URL = voicesObj.has("ATTACHMENT_URL") ? voicesObj.getString("ATTACHMENT_URL") : "";
								// For voice entries the URL itself passes through replaceUrl, and
								// no KeyValue is created, so keyValue stays as the bean
								// initialises it.
								ATTACHMENT_URL=StringUtils.replaceUrl(ATTACHMENT_URL);
								String QUESTION_ID = voicesObj.has("QUESTION_ID") ? voicesObj.getString("QUESTION_ID") : "";//问题ID
								voicesData=new QueryImagesAndAudiosData();
								voicesData.ATTACHMENT_ID=ATTACHMENT_ID;
								voicesData.ATTACHMENT_TYPE=ATTACHMENT_TYPE;
								voicesData.ATTACHMENT_URL=ATTACHMENT_URL;
								voicesData.QUESTION_ID=QUESTION_ID;
								squareQuestionData.voicesList.add(voicesData);
							}
						}
					}

					JSONArray scanCodes=question.has("scanCodes")?question.getJSONArray("scanCodes"):null;
					if(scanCodes!=null&&scanCodes.length()>0) {
						for (int i = 0; i < scanCodes.length(); i++) {
							QueryImagesAndAudiosData scanCodesObj=null;
							JSONObject scanCodesLivst =scanCodes.getJSONObject(i);
							if(scanCodesLivst!=null) {
								String ATTACHMENT_ID = scanCodesLivst.has("ATTACHMENT_ID") ? scanCodesLivst.getString("ATTACHMENT_ID") : "";
								String ATTACHMENT_TYPE = scanCodesLivst.has("ATTACHMENT_TYPE") ? scanCodesLivst.getString("ATTACHMENT_TYPE") : "";
								String ATTACHMENT_URL = scanCodesLivst.has("ATTACHMENT_URL") ? scanCodesLivst.getString("ATTACHMENT_URL") : "";
								String TYPE = scanCodesLivst.has("TYPE") ? scanCodesLivst.getString("TYPE") : "";
								String VALUE = scanCodesLivst.has("VALUE") ? scanCodesLivst.getString("VALUE") : "";
								VALUE=StringUtils.replaceUrl(VALUE);
								String QUESTION_ID = scanCodesLivst.has("QUESTION_ID") ? scanCodesLivst.getString("QUESTION_ID") : "";//问题ID
								scanCodesObj=new QueryImagesAndAudiosData();
								scanCodesObj.ATTACHMENT_ID=ATTACHMENT_ID;
								scanCodesObj.ATTACHMENT_TYPE=ATTACHMENT_TYPE;
								scanCodesObj.keyValue=new KeyValue();
								scanCodesObj.keyValue.type=TYPE;
								scanCodesObj.keyValue.value=VALUE;
								scanCodesObj.QUESTION_ID=QUESTION_ID;
								// Scan-code entries never copy ATTACHMENT_URL into the bean, even
								// though it is read above.
								squareQuestionData.scanCodesList.add(scanCodesObj);

							}
						}
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return outStruct;
	}


	/**
	 * 查询评论数、点赞数
	 * @param comment_id
	 */
	public NetInterfaceStatusDataStruct comcountPraisecount(String comment_id) {
		JSONObject req = new JSONObject();
		NetInterfaceStatusDataStruct outStruct = new NetInterfaceStatusDataStruct();
		try {
			req.put("comment_id", comment_id);
			req.put("staff_id", AccountData.getInstance().getStaffId());
			req.put("token",AccountData.getInstance().getSessionId());
			String requset = req.toString();
			JSONObject json=new JSONObject();
			json.put("easkEncryptType","2");
			json.put("easkEncryptData", AESEncrypt.encrypt(requset, Api.AESContactPassword));
			String reqjsonstr=json.toString();
			String response = callService_yiwen(
					Api.address_square+"knowledgeCommunity/comcountPraisecount", reqjsonstr,30000, true);
			if (StringUtils2.isNull(response)) {
				outStruct.setStatus("1");
				outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject obj = ResJSONUtils
						.getJsonObjectBystr(response);
				if (obj == null) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else if (obj.isNull("status")) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					outStruct.setStatus(obj.getString("status"));
					outStruct.setMessage(obj.has("desc")?obj.getString("desc"):"");
					CommentData data = new CommentData();
					outStruct.setObj(data);
					// A missing "comcountPraisecount" object throws JSONException after status is
					// set, returning an empty CommentData with the server status.
					JSONObject JSONData = obj.getJSONObject("comcountPraisecount");
					data.comment_count = JSONData.has("COMCOUNT") ? JSONData.getString("COMCOUNT") : "";
					data.raise_count = JSONData.has("PRAISECOUNT") ? JSONData.getString("PRAISECOUNT") : "";
					data.raise_type = JSONData.has("ISPRAISE") ? JSONData.getString("ISPRAISE") : "";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outStruct;
	}

	/**
	 * 每日签到
	 */
	public NetInterfaceStatusDataStruct dailySignIn() {


		JSONObject req = new JSONObject();
		NetInterfaceStatusDataStruct outStruct = new NetInterfaceStatusDataStruct();
		try {
			req.put("token", AccountData.getInstance().getSessionId());
			req.put("staff_id", AccountData.getInstance().getStaffId());
			req.put("opr_type","1");
			String requset = req.toString();
			JSONObject json=new JSONObject();
			json.put("easkEncryptType","2");
			json.put("easkEncryptData", AESEncrypt.encrypt(requset, Api.AESContactPassword));
			String reqjsonstr=json.toString();
			String response = callService_yiwen(
					Api.address_square+"knowledgeCommunity/dailySignIn",reqjsonstr, 30000, true);
			if (StringUtils2.isNull(response)) {
				outStruct.setStatus("1");
				outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject obj = ResJSONUtils
						.getJsonObjectBystr(response);
				if (obj == null) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else if (obj.isNull("status")) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					outStruct.setStatus(obj.getString("status"));
					outStruct.setMessage(obj.has("desc")?obj.getString("desc"):"");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outStruct;
	}


	/**
	 * 获取签到状态
	 */
	public NetInterfaceStatusDataStruct qrySignInStatus() {


		JSONObject req = new JSONObject();
		NetInterfaceStatusDataStruct outStruct = new NetInterfaceStatusDataStruct();
		try {
			req.put("staff_id", AccountData.getInstance().getStaffId());
			req.put("token",AccountData.getInstance().getSessionId());
			String requset = req.toString();
			JSONObject json=new JSONObject();
			json.put("easkEncryptType","2");
			json.put("easkEncryptData", AESEncrypt.encrypt(requset, Api.AESContactPassword));
			String reqjsonstr=json.toString();
			String response = callService_yiwen(
					Api.address_square+"knowledgeCommunity/qryMyMessOfKnowledge",reqjsonstr, 30000, true);
			if (StringUtils2.isNull(response)) {
				outStruct.setStatus("1");
				outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject obj = ResJSONUtils
						.getJsonObjectBystr(response);
				if (obj == null) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else if (obj.isNull("status")) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					outStruct.setStatus(obj.getString("status"));
					outStruct.setMessage(obj.has("desc")?obj.getString("desc"):"");
					//is_signed, login_name, role_type, yibi_count, signScore
					SqUserInfo info=new SqUserInfo();
					outStruct.setObj(info);
					info.is_signed= obj.has("is_signed")?obj.getString("is_signed"):"";
					info.login_name=obj.has("login_name")?obj.getString("login_name"):"";
					info.role_type=obj.has("role_type")?obj.getString("role_type"):"";
					info.yibi_count=obj.has("yibi_count")?obj.getString("yibi_count"):"";
					info.signScore=obj.has("signScore")?obj.getString("signScore"):"";
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return outStruct;
	}

	/**
	 * 我的说说列表
	 */
	public NetInterfaceStatusDataStruct myGossipList(String account_id,String theme_status,String page,String page_size) {


		JSONObject req = new JSONObject();
		NetInterfaceStatusDataStruct outStruct = new NetInterfaceStatusDataStruct();
		try {
			req.put("token",AccountData.getInstance().getSessionId());
			req.put("staff_id",AccountData.getInstance().getStaffId());
			req.put("page", page);
			req.put("page_size", page_size);
			String requset = req.toString();
			JSONObject json=new JSONObject();
			json.put("easkEncryptType","2");
			json.put("easkEncryptData", AESEncrypt.encrypt(requset, Api.AESContactPassword));
			String reqjsonstr=json.toString();
			String response = callService_yiwen(
					Api.address_square+"knowledgeCommunity/myGossipList",reqjsonstr, 30000, true);
			if (StringUtils2.isNull(response)) {
				outStruct.setStatus("1");
				outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject obj = ResJSONUtils
						.getJsonObjectBystr(response);
				if (obj == null) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else if (obj.isNull("status")) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					outStruct.setStatus(obj.getString("status"));
					outStruct.setMessage(obj.has("desc")?obj.getString("desc"):"");
					// The list is read from "showMyTalkList"; if it is absent, the JSONException
					// is swallowed and obj is never set, so callers get a null obj with the server
					// status.
					JSONArray showMyBookkeepingList=obj.getJSONArray("showMyTalkList");
					ArrayList<ChatList> datelist =  new ArrayList<ChatList>();
					// The list is attached before filling, so a parse error part way returns the
					// entries added up to that point.
					outStruct.setObj(datelist);
					if (showMyBookkeepingList.length() > 0) {
						//THEME_ID, PHONE_NO, ISSUER_NAME, ISSUER_DEPT, TALK_DESC, CREATE_DATE, IS_ANONYMITY, COMMENT_COUNT, PRAISE_COUNT
						for (int i = 0; i < showMyBookkeepingList.length(); i++) {
							ChatList data = new ChatList();
							JSONObject showMyBookkeepingobj = showMyBookkeepingList.getJSONObject(i);
							data.theme_id = showMyBookkeepingobj.has("THEME_ID") ? showMyBookkeepingobj.getString("THEME_ID") : "";
							data.phone_no = showMyBookkeepingobj.has("PHONE_NO") ? showMyBookkeepingobj.getString("PHONE_NO") : "";
							data.issure_name=showMyBookkeepingobj.has("ISSUER_NAME") ? showMyBookkeepingobj.getString("ISSUER_NAME") : "";
							data.issurer_dept=showMyBookkeepingobj.has("ISSUER_DEPT") ? showMyBookkeepingobj.getString("ISSUER_DEPT") : "";
							// TALK_DESC is Unicode-decoded first, and a null or empty result is
							// then normalised to "".
							data.talk_desc=com.ralreno.yiwen.utils.UnicodeUtil.decodeUnicode(showMyBookkeepingobj.has("TALK_DESC") ? showMyBookkeepingobj.getString("TALK_DESC") : "");
							if(com.ralreno.yiwen.barcode.core.StringUtils.isNull(data.talk_desc)){
								data.talk_desc="";
							}
							data.create_time = showMyBookkeepingobj.has("CREATE_DATE") ? showMyBookkeepingobj.getString("CREATE_DATE") : "";
							data.is_anonymity = showMyBookkeepingobj.has("IS_ANONYMITY") ? showMyBookkeepingobj.getString("IS_ANONYMITY") : "";
							data.comment_count = showMyBookkeepingobj.has("COMMENT_COUNT") ? showMyBookkeepingobj.getString("COMMENT_COUNT") : "";
							data.praise_count = showMyBookkeepingobj.has("PRAISE_COUNT") ? showMyBookkeepingobj.getString("PRAISE_COUNT") : "";

							//评论
							JSONArray commentArray=showMyBookkeepingobj.has("COMMENT")?showMyBookkeepingobj.getJSONArray("COMMENT"):null;
							// Every entry gets a non-null comment list, empty when COMMENT is
							// absent or empty.
							ArrayList<CommentListData> CommentListData = new ArrayList<CommentListData>();
							if(commentArray!=null&&commentArray.length()>0) {
								for (int x = 0; x < commentArray.length(); x++) {
									JSONObject commentobj = commentArray.getJSONObject(x);
									CommentListData comment=new CommentListData();
									comment.n=commentobj.has("N") ? commentobj.getString("N") : "";
									comment.comment_desc=commentobj.has("COMMENT_DESC") ? commentobj.getString("COMMENT_DESC") : "";
									comment.comment_name=commentobj.has("COMMENT_NAME") ? commentobj.getString("COMMENT_NAME") : "";
									CommentListData.add(comment);
								}
							}
							data.mlist=CommentListData;

							data.type=showMyBookkeepingobj.has("TYPE")?showMyBookkeepingobj.getString("TYPE"):"";
							//说说图片url（原图）
							JSONArray mPicUrl=showMyBookkeepingobj.has("PIC_URL")?showMyBookkeepingobj.getJSONArray("PIC_URL"):null;
							if(mPicUrl!=null&&mPicUrl.length()>0){
								for (int j = 0; j < mPicUrl.length(); j++) {
									// Only the "original" URL of each picture is kept; an entry
									// without it still adds "", so pic_url keeps the same count as
									// PIC_URL.
									String picUrlLiet="";
									JSONObject picObj=new JSONObject();
									picObj=mPicUrl.getJSONObject(j);
									picUrlLiet=picObj.has("original")?picObj.getString("original"):"";
									data.pic_url.add(picUrlLiet);
								}
							}
							datelist.add(data);
						}
					}

				}

			}
		} catch (JSONException e) {}
		return outStruct;
	}
	/**
	 * 删除说说
	 * @param trash_id
	 */
	public NetInterfaceStatusDataStruct delTrashTalk(String trash_id ) {


		JSONObject req = new JSONObject();
		NetInterfaceStatusDataStruct outStruct = new NetInterfaceStatusDataStruct();
		try {
			req.put("trash_id", trash_id);
			req.put("staff_id", AccountData.getInstance().getStaffId());
			req.put("token",AccountData.getInstance().getSessionId());
			String requset = req.toString();
			JSONObject json=new JSONObject();
			json.put("easkEncryptType","2");
			json.put("easkEncryptData", AESEncrypt.encrypt(requset, Api.AESContactPassword));
			String reqjsonstr=json.toString();
			String response = callService_yiwen(
					Api.address_square + "knowledgeCommunity/delTrashTalk", reqjsonstr, 30000, true);
			if (StringUtils2.isNull(response)) {
				outStruct.setStatus("1");
				outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject obj = ResJSONUtils
						.getJsonObjectBystr(response);
				if (obj == null) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else if (obj.isNull("status")) {
					outStruct.setStatus("1");
					outStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					outStruct.setStatus(obj.getString("status"));
					outStruct.setMessage(obj.has("desc")?obj.getString("desc"):"");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outStruct;
	}
}
