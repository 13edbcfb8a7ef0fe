package com.ralreno.yiwen.net;
import android.util.Log;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ChatList;
import com.ralreno.yiwen.bean.CommentListData;
import com.ralreno.yiwen.bean.KeyValue;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.bean.TopicDetailData;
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
 * Client calls for the knowledge-community endpoints. Each method wraps its request JSON in an AES
 * envelope, posts it with a 30000 ms timeout and maps the reply into a
 * NetInterfaceStatusDataStruct whose status is "1" on any local failure.
 */
public   class NetInterface_YiWen extends NetIF
{
   
	/**
	 * Loads one topic by theme_id. The server reply is read as plain JSON here, not as an
	 * easkEncryptType envelope.
	 */
	public  NetInterfaceStatusDataStruct  showTalkMoreMessage(String theme_id  ) {
		JSONObject params = new JSONObject();
		NetInterfaceStatusDataStruct nisds=new NetInterfaceStatusDataStruct();
		 
			try {
				
				params.put("theme_id", theme_id); // 话题编号
				params.put("staff_id", AccountData.getInstance() .getStaffId()); // 员工编号
				// The session id is sent as the token.
				params.put("token", AccountData.getInstance() .getSessionId()); // 会话编号 

				// The request body is the AES-encrypted JSON of params under easkEncryptData, with
				// easkEncryptType "2" naming the scheme.
				String appJson = params.toString();
				JSONObject param = new JSONObject();
				param.put("easkEncryptType", "2");
				param.put("easkEncryptData", AESEncrypt.encrypt(appJson, Api.AESContactPassword));
				String _param = param.toString();

				String resultString = callService_yiwen(Api.address_square+"knowledgeCommunity/showTalkMoreMessage",
						_param, 30000, true);
				 
				// Each early return reports status "1" with the localized failure text and leaves
				// obj unset.
				if (StringUtils2.isNull(resultString)) {
					nisds.setStatus("1");
					nisds.setMessage(MyApplication.getInstance().getString(
							R.string.fail));
					return nisds;
				}
				JSONObject res = ResJSONUtils.getJsonObjectBystr(resultString);
				if (res == null) {
					nisds.setStatus("1");
					nisds.setMessage(MyApplication.getInstance().getString(
							R.string.fail));
					return nisds;
				}
				if(res.isNull("status"))
				{
					nisds.setStatus("1");
					nisds.setMessage(MyApplication.getInstance().getString(
							R.string.fail));
					return nisds;
				}
				nisds.setStatus(res.getString("status"));
				nisds.setMessage(res.has("desc") ? res.getString("desc") : "");
				TopicDetailData topicDetailData = new TopicDetailData();
				// The object array is attached before the body is parsed, so a JSONException part
				// way through still returns status and message with a partly filled
				// TopicDetailData.
				nisds.setObj(new Object[] { topicDetailData });
				// getJSONObject throws when showTalkMoreMessage is absent; the catch then returns
				// the status with every field of topicDetailData left at its default.
				JSONObject show_array = res.getJSONObject("showTalkMoreMessage");
			 
				 	topicDetailData.COMMENT_COUNT = (show_array.has("COMMENT_COUNT") ? show_array.getString("COMMENT_COUNT") : "");
				 	topicDetailData.CREATE_DATE = (show_array.has("CREATE_DATE") ? show_array.getString("CREATE_DATE") : "");
				 	topicDetailData.ISSUER_DEPT = (show_array.has("ISSUER_DEPT") ? show_array.getString("ISSUER_DEPT") : "");
				 	topicDetailData.ISSUER_NAME = (show_array.has("ISSUER_NAME") ? show_array.getString("ISSUER_NAME") : "");
				 	topicDetailData.PRAISE_COUNT = (show_array.has("PRAISE_COUNT") ? show_array.getString("PRAISE_COUNT") : "");
				 	topicDetailData.TALK_DESC = (UnicodeUtil.decodeUnicode(show_array.has("TALK_DESC") ? show_array.getString("TALK_DESC") : ""));
				 	topicDetailData.THEME_ID = (show_array.has("THEME_ID") ? show_array.getString("THEME_ID") : "");
				 	topicDetailData.TYPE = (show_array.has("TYPE") ? show_array.getString("TYPE") : "");
				 	// The server's STAFF_ID is stored in PHONE_NO; the list call does the same
				 	// with phone_no.
				 	topicDetailData.PHONE_NO =  (show_array.has("STAFF_ID") ? show_array.getString("STAFF_ID") : "");
				 	topicDetailData.IS_ANONYMITY = (show_array.has("IS_ANONYMITY") ? show_array.getString("IS_ANONYMITY") : "");
				 	
				 	// picList is assigned only when PIC_URL is non-empty; otherwise it keeps
				 	// whatever TopicDetailData initialises it to. Thumbnails are used here, while
				 	// the list call uses the original images.
				 	JSONArray picUrlList=show_array.has("PIC_URL") ? show_array.getJSONArray("PIC_URL") : null;
				 	if(null!=picUrlList&&picUrlList.length()>0){
				 		ArrayList<String> list = new ArrayList<String>();
				 		for(int i=0;i<picUrlList.length();i++){
				 			JSONObject json= picUrlList.getJSONObject(i);
				 			String pic = json.has("thumbnail") ? json.getString("thumbnail") : "";
				 			pic=StringUtils.replaceUrl(pic);
				 			list.add(pic);
				 		}
				 		topicDetailData.picList = list;
				 	}
				 	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return  nisds;
		
	
   }
	
	 
	/**
	 * Pages through topics. staff_id and start are accepted but not sent; the request uses the
	 * logged-in account's staff id with page and row as page_size.
	 */
	public NetInterfaceStatusDataStruct qryZssqChatList(
			String staff_id,String start,String page ,
			String row) {
		
		JSONObject params = new JSONObject();
		NetInterfaceStatusDataStruct nisds=new NetInterfaceStatusDataStruct();
		 
			try {
				
				params.put("token", AccountData.getInstance() .getSessionId()); // 会话编号
				params.put("staff_id", AccountData.getInstance().getStaffId()); // 员工号
				params.put("page", page);
				params.put("page_size", row);

				String appJson = params.toString();
				JSONObject param = new JSONObject();
				param.put("easkEncryptType", "2");
				param.put("easkEncryptData", AESEncrypt.encrypt(appJson, Api.AESContactPassword));
				String _param = param.toString();

				String resultString = callService_yiwen(Api.address_square+"knowledgeCommunity/showTalkList",
						_param, 30000, true);
				 
				if (StringUtils2.isNull(resultString)) {
					nisds.setStatus("1");
					nisds.setMessage(MyApplication.getInstance().getString(
							R.string.fail));
				} else {
					JSONObject res = ResJSONUtils.getJsonObjectBystr(resultString);
					if (res == null) {
						nisds.setStatus("1");
						nisds.setMessage(MyApplication.getInstance().getString(
								R.string.fail));
					} else if(res.isNull("status"))
					{
						nisds.setStatus("1");
						nisds.setMessage(MyApplication.getInstance().getString(
								R.string.fail));
					} else {
						nisds.setStatus(res.getString("status"));
						nisds.setMessage(res.has("desc") ? res.getString("desc") : "");
						JSONArray arrays =res.has("showTalkList") ? res.getJSONArray("showTalkList") :null;
						ArrayList<ChatList> chatList=new ArrayList<ChatList>();
						// The list is set before it is filled, so a JSONException mid-loop returns
						// the rows parsed so far with the server status.
						nisds.setObj(chatList);
						if(null!=arrays&&arrays.length()>0){
							for(int i=0;i<arrays.length();i++){
								ChatList chat=new ChatList();
								JSONObject valule= arrays.getJSONObject(i);
								chat.theme_id = (valule.has("THEME_ID") ? valule.getString("THEME_ID") : "");
								chat.phone_no = (valule.has("STAFF_ID") ? valule.getString("STAFF_ID") : "");
								chat.issure_name = (valule.has("ISSUER_NAME") ? valule.getString("ISSUER_NAME") : "");
								chat.issurer_dept = (valule.has("ISSUER_DEPT") ? valule.getString("ISSUER_DEPT") : "");
								chat.talk_desc = UnicodeUtil.decodeUnicode(valule.has("TALK_DESC") ? valule.getString("TALK_DESC") : "");
								// Guards against decodeUnicode producing null, so talk_desc is
								// never null for the adapter.
								if(com.ralreno.yiwen.barcode.core.StringUtils.isNull(chat.talk_desc)){
									chat.talk_desc = "";
								}
								chat.create_time = (valule.has("CREATE_DATE") ? valule.getString("CREATE_DATE") : "");
								chat.is_anonymity = (valule.has("IS_ANONYMITY") ? valule.getString("IS_ANONYMITY") : "");
								chat.comment_count = (valule.has("COMMENT_COUNT") ? valule.getString("COMMENT_COUNT") : "");
								chat.praise_count = (valule.has("PRAISE_COUNT") ? valule.getString("PRAISE_COUNT") : "");
								JSONArray commentArray = valule.has("COMMENT") ? valule.getJSONArray("COMMENT") : null;
								// mlist is always a non-null list, empty when COMMENT is missing
								// or empty.
								ArrayList<CommentListData> mlist=new ArrayList<CommentListData>();
								if(null!=commentArray&&commentArray.length()>0){
									for(int j=0;j< commentArray.length();j++){
										JSONObject values= commentArray.getJSONObject(j);
										CommentListData commentlistData=new CommentListData();
										commentlistData.n = (values.has("N") ? values.getString("N") : "");
										commentlistData.comment_desc = (UnicodeUtil.decodeUnicode(values.has("COMMENT_DESC") ? values.getString("COMMENT_DESC") : ""));
										commentlistData.comment_name = (values.has("COMMENT_NAME") ?values.getString("COMMENT_NAME") : "");
										mlist.add(commentlistData);
										
									}
								}
								chat.mlist=mlist;
								chat.type = valule.has("TYPE") ? valule.getString("TYPE") : "";
								JSONArray arrayPicUrl = valule.has("PIC_URL") ? valule.getJSONArray("PIC_URL") : null;
								if(null!=arrayPicUrl&&arrayPicUrl.length()>0){
									for(int j=0;j<arrayPicUrl.length();j++ ) {
										JSONObject value=new JSONObject();
										value=arrayPicUrl.getJSONObject(j);
										String original  = (value.has("original") ? value.getString("original") : "");
										original=StringUtils.replaceUrl(original);
										// Adds to chat.pic_url without creating it, so ChatList
										// must initialise that list.
										chat.pic_url.add(original);
									}
								}
								chatList.add(chat);
							}
						}
					}
				}
				
			} catch (JSONException e) {
			}
			// Logs the whole result on every call.
			Log.i("showTalkList得到的数据：",""+nisds.toString());
			return  nisds;
			
	}


	/**
	 * 知识广场问题
	 * 
	 * @param start
	 *            页码
	 * @param row
	 *            每页长度
	 * @param type
	 *            类型
	 * @param searchField
	 *            搜索字段，不上传
	 * @param ques_desc
	 *            问题描述
	 */
	public NetInterfaceStatusDataStruct qrySquareQuestionList(String start,
			String row,
			String type, 
			String searchField,String ques_desc) {

		// searchField is not sent.
		JSONObject params = new JSONObject();
		NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();

		try {

			params.put("staff_id", AccountData.getInstance().getStaffId());
			params.put("start", start);
			params.put("type", type);
			params.put("row", row);
			params.put("token", AccountData.getInstance().getSessionId());
			params.put("ques_desc", ques_desc);

			String appJson = params.toString();
			JSONObject param = new JSONObject();
			param.put("easkEncryptType", "2");
			param.put("easkEncryptData", AESEncrypt.encrypt(appJson, Api.AESContactPassword));
			String _param = param.toString();

			String resultString = callService_yiwen(Api.address_square+"knowledgeCommunity/qrySquareQuestionList",
					_param, 30000, true);
			 
			if (StringUtils2.isNull(resultString)) {
				nisds.setStatus("1");
				nisds.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				JSONObject res = ResJSONUtils.getJsonObjectBystr(resultString);
				if (res == null) {
					nisds.setStatus("1");
					nisds.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {

					// Only this method checks for an encrypted reply. When easkEncryptType is "2"
					// the decrypted easkEncryptData replaces res, and if that text does not parse,
					// res becomes null and the isNull call below throws.
					String encrypt = res.has("easkEncryptType") ? res.getString("easkEncryptType") : "";
					if (encrypt.equals("2")) {
						String s = AESEncrypt.decrypt(res.has("easkEncryptData") ? res.getString("easkEncryptData") : "", Api.AESContactPassword);
						res = ResJSONUtils.getJsonObjectBystr(s);
					}
					if(res.isNull("status"))
					{
						nisds.setStatus("1");
						nisds.setMessage(MyApplication.getInstance().getString(R.string.fail));
					} else {
						// getString throws JSONException when desc is missing, before the status
						// is set, which leaves nisds without status or obj.
						nisds.setMessage(res.getString("desc"));
						nisds.setStatus(res.getString("status"));

						ArrayList<SquareQuestionData> chatList = new ArrayList<SquareQuestionData>();
						nisds.setObj(chatList);

						// getJSONArray throws JSONException when que_list is absent. The catch
						// then leaves the empty list already set on nisds, so the caller sees the
						// server status with no rows.
						JSONArray arrays = res.getJSONArray("que_list");

						if (arrays.length() > 0) {
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject value = arrays.getJSONObject(i);
								SquareQuestionData data = new SquareQuestionData();
								data.answerman = value.has("ANSWER_MAN") ? value.getString("ANSWER_MAN") : "";
								data.answercount = value.has("ANSWER_COUNT") ? value.getString("ANSWER_COUNT") : "";
								data.content = value.has("QUES_DESC") ? value.getString("QUES_DESC") : "";
								data.creater = value.has("CREATER") ? value.getString("CREATER") : "";
								data.crtime = value.has("EDIT_DATE") ? value.getString("EDIT_DATE") : "";
								data.question_id = value.has("QUESTION_ID") ? value.getString("QUESTION_ID") : "";
								data.readcount = value.has("READ_COUNT") ? value.getString("READ_COUNT") : "";
								// A missing READ_COST defaults to "0", not "", unlike the other
								// fields.
								data.score = value.has("READ_COST") ? value.getString("READ_COST") : "0";
								data.type = value.has("TYPE") ? value.getString("TYPE") : "";
								data.title = value.has("TITLE") ? value.getString("TITLE") : "";
								data.read_recode= value.has("READ_RECODE") ? value.getString("READ_RECODE") : "";
								
								//添加照片数据
								JSONArray cameras = value.has("camera") ? value.getJSONArray("camera") : null;
								if (cameras != null && cameras.length() > 0) {
									for (int b = 0; b < cameras.length(); b++) {
										JSONObject camera = cameras.getJSONObject(b);
										// getJSONObject throws rather than returning null, so this
										// null check never skips an entry; a non-object element
										// ends parsing through the catch.
										if (camera == null)
											continue;
										String ATTACHMENT_ID = camera.has("ATTACHMENT_ID") ? camera.getString("ATTACHMENT_ID") : "";
										String ATTACHMENT_TYPE = camera.has("ATTACHMENT_TYPE") ? camera.getString("ATTACHMENT_TYPE") : "";
										String ATTACHMENT_URL = camera.has("ATTACHMENT_URL") ? camera.getString("ATTACHMENT_URL") : "";
										String camera_type = camera.has("TYPE") ? camera.getString("TYPE") : ""; 
										// Only the VALUE URL passes through replaceUrl for photos;
										// for voices it is ATTACHMENT_URL that is rewritten.
										String camera_value = StringUtils.replaceUrl(
												camera.has("VALUE") ? camera.getString("VALUE") : "");
										// Photo entries take QUESTION_ID from the enclosing
										// question, while voice and scan-code entries read it from
										// their own object and fall back to "".
										String QUESTION_ID = value.has("QUESTION_ID") ? value.getString("QUESTION_ID") : "";

										QueryImagesAndAudiosData imagesAndAudios = new QueryImagesAndAudiosData();
										imagesAndAudios.ATTACHMENT_ID = ATTACHMENT_ID;
										imagesAndAudios.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
										imagesAndAudios.keyValue =new KeyValue();
										imagesAndAudios.keyValue.type=camera_type;
										imagesAndAudios.keyValue.value=camera_value;
										imagesAndAudios.QUESTION_ID = QUESTION_ID;
										imagesAndAudios.ATTACHMENT_URL=ATTACHMENT_URL;
										// cameraList, voicesList and scanCodesList are appended to
										// directly, so SquareQuestionData must create them.
										data.cameraList.add(imagesAndAudios);
									}
								}
								
								//添加音频数据
								JSONArray voices = value.has("voices") ? value.getJSONArray("voices") : null;
								if (voices != null && voices.length() > 0) {
									for (int b = 0; b < voices.length(); b++) {
										JSONObject value1 = voices.getJSONObject(b);
										if (value1 == null)
											continue;
										String ATTACHMENT_ID = value1.has("ATTACHMENT_ID") ? value1.getString("ATTACHMENT_ID") : "";
										String ATTACHMENT_TYPE = value1.has("ATTACHMENT_TYPE") ? value1.getString("ATTACHMENT_TYPE") : "";
										String ATTACHMENT_URL = StringUtils.replaceUrl(value1.has("ATTACHMENT_URL") ? value1.getString("ATTACHMENT_URL") : "");

										String QUESTION_ID = value1.has("QUESTION_ID") ? value1.getString("QUESTION_ID") : "";
										//音频的数据
										QueryImagesAndAudiosData imagesAndAudios = new QueryImagesAndAudiosData();
										imagesAndAudios.ATTACHMENT_ID = ATTACHMENT_ID;
										imagesAndAudios.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
										imagesAndAudios.ATTACHMENT_URL = ATTACHMENT_URL;
										imagesAndAudios.QUESTION_ID = QUESTION_ID;
										data.voicesList.add(imagesAndAudios);

									}
								}

								// 添加二维码数据
								JSONArray scanCodes = value.has("scanCodes") ? value.getJSONArray("scanCodes") : null;
								if (scanCodes != null && scanCodes.length() > 0) {
									for (int b = 0; b < scanCodes.length(); b++) {
										JSONObject value1 = scanCodes.getJSONObject(b);
										if (value1 == null)
											continue;
										String ATTACHMENT_ID = value1.has("ATTACHMENT_ID") ? value1.getString("ATTACHMENT_ID") : "";
										String ATTACHMENT_TYPE = value1.has("ATTACHMENT_TYPE") ? value1.getString("ATTACHMENT_TYPE") : "";
										String ATTACHMENT_URL = value1.has("ATTACHMENT_URL") ? value1.getString("ATTACHMENT_URL") : "";
										String scanCode_type = value1.has("TYPE") ? value1.getString("TYPE") : ""; 
										String scanCode_value = StringUtils.replaceUrl(
												value1.has("VALUE") ? value1.getString("VALUE") : "");
										String QUESTION_ID = value1.has("QUESTION_ID") ? value1.getString("QUESTION_ID") : "";

										QueryImagesAndAudiosData imagesAndAudios = new QueryImagesAndAudiosData();
										imagesAndAudios.ATTACHMENT_ID = ATTACHMENT_ID;
										imagesAndAudios.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
										imagesAndAudios.keyValue =new KeyValue();
										imagesAndAudios.keyValue.type=scanCode_type;
										imagesAndAudios.keyValue.value=scanCode_value;
										imagesAndAudios.QUESTION_ID = QUESTION_ID;
										data.scanCodesList.add(imagesAndAudios);

									}
								}

								chatList.add(data);
							}

						}
					}
				}
			}

		} catch (JSONException e) {

		}

		// nisds.getObj() is only set after a non-null status arrives, so on an empty reply,
		// unparsable reply, missing status or an earlier JSONException this line throws
		// NullPointerException rather than logging.
		Log.i("得到的数据广场列表：", "" + nisds.getObj().toString());

		return nisds;

	}

	
	
}
