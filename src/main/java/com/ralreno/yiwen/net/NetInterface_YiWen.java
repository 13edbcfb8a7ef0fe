package com.ralreno.yiwen.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.BulletinData;
import com.ralreno.yiwen.bean.ImagesAndCameralist;
import com.ralreno.yiwen.bean.NoticeList;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.bean.QuestionReqAudioListData;
import com.ralreno.yiwen.bean.QuestionReqData;
import com.ralreno.yiwen.bean.QuestionReqImageListData;
import com.ralreno.yiwen.bean.QuestionReqScanListData;
import com.ralreno.yiwen.bean.ScanBean;
import com.ralreno.yiwen.bean.home.UnReadNoticeBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.StringUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.tencent.bugly.crashreport.BuglyLog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_YiWen extends NetIF {
	private Context mContext;
	public NetInterface_YiWen(Context context, HttpPostNew.ExceptionInterface taskExceptionListener) {
		super(context,taskExceptionListener);
		mContext = context;
	}

	public NetInterface_YiWen(Context context) {
		super(context);
		mContext = context;
	}
	private static final String TAG = "NetInterface_YiWen";


	/**
	 * 获取token值
	 */
	public NetInterfaceStatusDataStruct getToken(String staffID, String encryptPwd) {
		// Every request follows the same steps. The plain JSON body is AES-encrypted with
		// Api.AESContactPassword and wrapped as
		// {"easkEncryptType":"2","easkEncryptData":<ciphertext>}. The server is called with a 30 s
		// timeout.
		JSONObject _objs = new JSONObject();
		NetInterfaceStatusDataStruct ndata = new NetInterfaceStatusDataStruct();
		try {
			_objs.put("version", Api.currentVersion);
			_objs.put("staff_id", staffID);
			_objs.put("type", "4");
			_objs.put("resource_no", IMUtil.genIMResource());//获取当前登录人的resource_no
			_objs.put("password", encryptPwd);
			String bodys = _objs.toString();
			JSONObject _objscr = new JSONObject();
			_objscr.put("easkEncryptType", "2");
			String bodyssr = AESEncrypt.encrypt(bodys, Api.AESContactPassword);
			_objscr.put("easkEncryptData", bodyssr);
			String bodysc = _objscr.toString();


			String result = callService_yiwen(Api.address_throwbill + "tokenservice/qrytoken", bodysc, 30 * 1000, true);
			if(StringUtils2.isNull(result)){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(com.ralreno.yiwen.R.string.fail));
				return ndata;
			}
			JSONObject jo = ResJSONUtils.getJsonObjectBystr(result);
			if(jo==null){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(com.ralreno.yiwen.R.string.fail));
				return ndata;
			}
			// Only a reply whose easkEncryptType is "2" is decrypted. Any other value, or a
			// missing field, leaves jo as the plain parsed reply, so an unencrypted reply is read
			// as-is.
			String encrypttype = jo.has("easkEncryptType") ? jo.getString("easkEncryptType") : "";
			if (encrypttype.equals("2")){
				String easkEncryptData = jo.has("easkEncryptData") ? jo.getString("easkEncryptData") : "";
				// Replies are decrypted with the same key used to encrypt the request.
				String dstr = AESEncrypt.decrypt(easkEncryptData,Api.AESContactPassword);
				// If the decrypted text does not parse, jo becomes null and the isNull call below
				// throws a NullPointerException. The JSONException catch does not handle that, so
				// it reaches the caller.
				jo =  ResJSONUtils.getJsonObjectBystr(dstr);
			}
			// isNull is true both when "status" is absent and when it is JSON null. Either case is
			// reported as the generic failure, with status "1".
			if(jo.isNull("status")){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(com.ralreno.yiwen.R.string.fail));
				return ndata;
			}
			if (jo.getString("status").equals("0")) {
				BuglyLog.i("token", "TOKEN请求  " + "成功");
			}
			ndata.setStatus(jo.getString("status"));
			ndata.setMessage(jo.has("desc") ? jo.getString("desc") : "");
			ndata.setObj(jo.has("token") ? jo.getString("token") : "");
			// The session id is overwritten on every reply that carries a status, including
			// non-zero ones. If the reply has no "token", the stored session id is replaced with
			// an empty string, and later calls send that empty token.
			AccountData.getInstance().setSessionId(jo.has("token") ? jo.getString("token") : "");
			// The encrypted password is cached only after the reply has been parsed. Empty,
			// unparsable or status-less replies return earlier and leave the cached password
			// unchanged.
			AccountData.getInstance().setEncryptPwd(encryptPwd);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ndata;
	}

	/**
	 * 查询公告列表
	 */
	public NetInterfaceStatusDataStruct qryNoticeList(String token, String read_stastaus) {
		JSONObject _objs = new JSONObject();
		NetInterfaceStatusDataStruct ndata2 = new NetInterfaceStatusDataStruct();
		try {
			_objs.put("token", AccountData.getInstance().getSessionId());
			_objs.put("staff_id", AccountData.getInstance().getStaffId());
			_objs.put("read_status", read_stastaus);

			String bodys = _objs.toString();
			JSONObject _objscr = new JSONObject();
			_objscr.put("easkEncryptType", "2");
			String bodyssr = AESEncrypt.encrypt(bodys, Api.AESContactPassword);
			_objscr.put("easkEncryptData", bodyssr);
			String bodysc = _objscr.toString();



			String re = callService_yiwen(Api.address_throwbill+"questionservice/shownoticeandrole", bodysc, 30000, true);
			if(StringUtils2.isNull(re)){
				ndata2.setStatus("1");
				ndata2.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata2;
			}
			JSONObject jo =  ResJSONUtils.getJsonObjectBystr(re);
			if(jo==null){
				ndata2.setStatus("1");
				ndata2.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata2;
			}
			if(jo.isNull("status")){
				ndata2.setStatus("1");
				ndata2.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata2;
			}
			ndata2.setStatus(jo.getString("status"));
			ndata2.setMessage(jo.has("desc") ? jo.getString("desc") : "");
			// getJSONArray throws if "list" is missing or is not an array. The catch then returns
			// ndata2 with its status and message already set but no obj. Callers must therefore
			// handle a null obj even when the status is "0".
			JSONArray jsonArrays = jo.getJSONArray("list");
			ArrayList<NoticeList> list = new ArrayList<>();
			// An empty list also leaves obj unset, not set to an empty ArrayList.
			if(jsonArrays.length() > 0){
				for (int i = 0;i<jsonArrays.length();i++){
					NoticeList data = new NoticeList();
					JSONObject jsonObject = jsonArrays.getJSONObject(i);
					data.id = jsonObject.has("ID") ? jsonObject.getString("ID") : "";
					data.title = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
					data.content = jsonObject.has("NOTICE_CONTENT") ? jsonObject.getString("NOTICE_CONTENT") : "";
					data.status = jsonObject.has("READ_STATUS") ? jsonObject.getString("READ_STATUS") : "";
					data.publish_time = jsonObject.has("PUBLISH_TIME") ? jsonObject.getString("PUBLISH_TIME") : "";
					list.add(data);
				}
				ndata2.setObj(list);
			}
		} catch (JSONException e) {
		}

		return ndata2;
	}


	/**
	 *查询未读公告列表
	 */
	public NetInterfaceStatusDataStruct qryUnReadNoticeList() {
		JSONObject _objs = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceData = new NetInterfaceStatusDataStruct();
		try {
			_objs.put("token", AccountData.getInstance().getSessionId());
			_objs.put("staff_id", AccountData.getInstance().getStaffId());
			String bodys = _objs.toString();
			JSONObject _objscr = new JSONObject();
			_objscr.put("easkEncryptType", "2");
			String bodyssr = AESEncrypt.encrypt(bodys, Api.AESContactPassword);
			_objscr.put("easkEncryptData", bodyssr);
			String bodysc = _objscr.toString();
			String re = callService_yiwen(Api.address_throwbill+"noticeService/showUnReadNotice", bodysc, 30000, true);
			if(StringUtils2.isNull(re)){
				netInterfaceData.setStatus("1");
				netInterfaceData.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return netInterfaceData;
			}
			JSONObject jo =  ResJSONUtils.getJsonObjectBystr(re);
			if(jo==null){
				netInterfaceData.setStatus("1");
				netInterfaceData.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return netInterfaceData;
			}
			// This service uses upper-case keys (STATUS, DESC, NOTICE_LIST), unlike the lower-case
			// status/desc of the other calls.
			if(jo.isNull("STATUS")){
				netInterfaceData.setStatus("1");
				netInterfaceData.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return netInterfaceData;
			}
			netInterfaceData.setStatus(jo.getString("STATUS"));
			netInterfaceData.setMessage(jo.has("DESC") ? jo.getString("DESC") : "");
			// A missing NOTICE_LIST throws here, and an empty one skips setObj. In both cases obj
			// stays unset.
			JSONArray jsonArrays = jo.getJSONArray("NOTICE_LIST");
			ArrayList<UnReadNoticeBean.NOTICELISTBean> list = new ArrayList<>();
			if(jsonArrays.length() > 0){
				for (int i = 0;i<jsonArrays.length();i++){
					UnReadNoticeBean.NOTICELISTBean data = new UnReadNoticeBean.NOTICELISTBean();
					JSONObject jsonObject = jsonArrays.getJSONObject(i);
					data.setID(jsonObject.has("ID") ? jsonObject.getString("ID") : "");
					data.setTITLE(jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "");
					data.setIFREAD(jsonObject.has("IFREAD") ? jsonObject.getString("IFREAD") : "");
					data.setNOTICE_CONTENT(jsonObject.has("NOTICE_CONTENT") ? jsonObject.getString("NOTICE_CONTENT") : "");
					list.add(data);
				}
				netInterfaceData.setObj(list);
			}
		} catch (JSONException e) {
		}
		return netInterfaceData;
	}

	/**
	 *修改公告阅读状态
	 */
	public NetInterfaceStatusDataStruct readNotice(String noticeID) {
		// The "noticeopera" value "1" is sent as a fixed value for every notice.
		JSONObject _objs = new JSONObject();
		NetInterfaceStatusDataStruct netInterfaceData = new NetInterfaceStatusDataStruct();
		try {
			_objs.put("token", AccountData.getInstance().getSessionId());
			_objs.put("staff_id", AccountData.getInstance().getStaffId());
			_objs.put("noticeid", noticeID);
			_objs.put("noticeopera", "1");
			String bodys = _objs.toString();
			JSONObject _objscr = new JSONObject();
			_objscr.put("easkEncryptType", "2");
			String bodyssr = AESEncrypt.encrypt(bodys, Api.AESContactPassword);
			_objscr.put("easkEncryptData", bodyssr);
			String bodysc = _objscr.toString();
			String re = callService_yiwen(Api.address_throwbill+"noticeService/readNotice", bodysc, 30000, true);
			if(StringUtils2.isNull(re)){
				netInterfaceData.setStatus("1");
				netInterfaceData.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return netInterfaceData;
			}
			JSONObject jo =  ResJSONUtils.getJsonObjectBystr(re);
			if(jo==null){
				netInterfaceData.setStatus("1");
				netInterfaceData.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return netInterfaceData;
			}
			if(jo.isNull("status")){
				netInterfaceData.setStatus("1");
				netInterfaceData.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return netInterfaceData;
			}
			netInterfaceData.setStatus(jo.getString("status"));
			netInterfaceData.setMessage(jo.has("desc") ? jo.getString("desc") : "");
			// The obj is the server status string itself, so callers read the same value from
			// getStatus and getObj.
			netInterfaceData.setObj(jo.getString("status"));

		} catch (JSONException e) {
		}
		return netInterfaceData;
	}




	/**
	 * 获取公告详情内容
	 */
	public NetInterfaceStatusDataStruct qryAnnouncementDetail(String id) {
		JSONObject _objs = new JSONObject();
		NetInterfaceStatusDataStruct ndata = new NetInterfaceStatusDataStruct();
		try {
			_objs.put("id", id);
			_objs.put("token", AccountData.getInstance().getSessionId());
			_objs.put("staff_id", AccountData.getInstance().getStaffId());
			String bodys = _objs.toString();
			JSONObject _objscr = new JSONObject();
			_objscr.put("easkEncryptType", "2");
			String bodyssr = AESEncrypt.encrypt(bodys, Api.AESContactPassword);
			_objscr.put("easkEncryptData", bodyssr);
			String bodysc = _objscr.toString();

			String re = callService_yiwen(Api.address_throwbill+"questionservice/shownoticemessage", bodysc, 30000, true);
			if(StringUtils2.isNull(re)){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata;
			}
			JSONObject json =  ResJSONUtils.getJsonObjectBystr(re);
			if(json==null){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata;
			}
			if(json.isNull("status")){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata;
			}
			ndata.setStatus(json.getString("status"));
			ndata.setMessage(json.has("desc") ? json.getString("desc") : "");
			BulletinData data = new BulletinData();
			data.id = json.has("ID") ? json.getString("ID") : "";
			data.title = json.has("TITLE") ? json.getString("TITLE") : "";
			data.content = json.has("CONTENT") ? json.getString("CONTENT") : "";
			data.g_name = json.has("G_NAME") ? json.getString("G_NAME") : "";
			data.p_name = json.has("P_NAME") ? json.getString("P_NAME") :"";
			data.pic_thumbnail_url = json.has("PIC_THUMBNAIL_URL") ? json.getString("PIC_THUMBNAIL_URL") : "";
			// PIC_URL is optional. When it is present but not an array, getJSONArray throws, and
			// the method returns with status and message set but no BulletinData.
			JSONArray resarr = null;
			if(json.has("PIC_URL")){
				resarr = json.getJSONArray("PIC_URL");
			}
			
			if(resarr != null && resarr.length()>0){
				for (int i = 0; i < resarr.length(); i++) {
					JSONObject res = new JSONObject();
					// Each element must be a JSON object. A different element type throws
					// ClassCastException, which is not caught here.
					res = (JSONObject)resarr.get(i);
					// An entry without "original" still adds one URL built from an empty string,
					// so pic_url keeps one entry per array element.
					String url =  StringUtils.replaceUrl(res.has("original") ? res.getString("original") : "");
					data.pic_url.add(url);
				}
			}
			
			// These fields are read after the picture loop. An exception in the loop therefore
			// leaves them, and obj, unset.
			data.publish_time = json.has("PUBLISH_TIME") ? json.getString("PUBLISH_TIME") : "";
			data.read_count = json.has("READ_COUNT") ? json.getString("READ_COUNT") : "";
			data.read_status = json.has("READ_STATUS") ? json.getString("READ_STATUS") : "";
			data.total = json.has("total") ? json.getString("total") : "";
			ndata.setObj(data);

		}catch(
				JSONException e
				){
		}
		return ndata;
	}


	/**
	 * 提交问题
	 */
	public NetInterfaceStatusDataStruct newquestion(String question_title, String question_content,
													String is_urgent, ArrayList<ImagesAndCameralist> images_remotepath, ArrayList<String> voices_remotepath,
													ArrayList<com.ralreno.yiwen.bean.ScanBean> scan_remotepath, String target_province,
													String target_staff_id, String type, String parent_name,
													String parentType, String question_province_code,
													String service_type_id) {
		QuestionReqData question = new QuestionReqData();
		NetInterfaceStatusDataStruct ndata = new NetInterfaceStatusDataStruct();
		try {
			question.setToken(AccountData.getInstance().getSessionId());
			question.setStaff_id(AccountData.getInstance().getStaffId());
			question.setTarget_staff_id(target_staff_id);
			question.setType(type);
			// The parent_name argument is sent as the parent id.
			question.setParentId(parent_name);
			question.setParentType(parentType);
			// The target province sent is question_province_code. The target_province argument is
			// not used.
			question.setTarget_province(question_province_code);
			question.setQuestion_title(StringUtils2.repNull(question_title));
			question.setQuestion_content(StringUtils2.repNull(question_content));
			question.setService_type_id(StringUtils2.repNull(service_type_id));
			// is_urgent is set only when it is non-empty, so an empty value keeps the
			// QuestionReqData default.
			if(!TextUtils.isEmpty(is_urgent))question.setIs_urgent(is_urgent);
			if (images_remotepath != null && images_remotepath.size() > 0) {
				ArrayList<QuestionReqImageListData> ImageList = new ArrayList<QuestionReqImageListData>();
				for (int i = 0; i < images_remotepath.size(); i++) {
					// Null entries are skipped. A non-null entry with neither URL is still added,
					// with no type or value set.
					if(images_remotepath.get(i) != null) {
						QuestionReqImageListData data = new QuestionReqImageListData();
						// The image URL takes precedence. The camera URL is sent as type "video"
						// only when the image URL is empty.
						if (!StringUtils2.isNull(images_remotepath.get(i).imageRemoteUrl)) {
							data.setType("image");
							data.setValue(images_remotepath.get(i).imageRemoteUrl);
						} else if (!StringUtils2.isNull(images_remotepath.get(i).cameraRemoteUrl)) {
							data.setType("video");
							data.setValue(images_remotepath.get(i).cameraRemoteUrl);
						}
						ImageList.add(data);
					}
				}
				question.setCamera(ImageList);
			}
			if(voices_remotepath != null && voices_remotepath.size()>0){
				ArrayList<QuestionReqAudioListData> AudioList = new ArrayList<QuestionReqAudioListData>();
				for (int i = 0; i < voices_remotepath.size(); i++) {
					if(!StringUtils2.isNull(voices_remotepath.get(i))){
						QuestionReqAudioListData data = new QuestionReqAudioListData();
						data.setAttachmentUrl(voices_remotepath.get(i));
						// The index comes from the position in the input list, not the output
						// list. For example, with inputs ["a", "", "c"] the indices are "voice0"
						// and "voice2", and "voice1" is left out.
						data.setVoice_index("voice"+i);
						AudioList.add(data);
					}
				}
				question.setVoices(AudioList);
			}
			if( scan_remotepath != null &&  scan_remotepath.size()>0){
				ArrayList<QuestionReqScanListData> ScanList = new ArrayList<QuestionReqScanListData>();
				for (int i = 0; i < scan_remotepath.size(); i++) {
					ScanBean mScanBean = scan_remotepath.get(i);
					if(mScanBean!=null) {
						QuestionReqScanListData data = new QuestionReqScanListData();
						// A scan with both a remote path and text is sent as "image" only. A scan
						// with neither is added empty.
						if (!StringUtils2.isNull(mScanBean.scan_remotepath)) {
							data.setType("image");
							data.setValue(mScanBean.scan_remotepath);
						} else if (!StringUtils2.isNull(mScanBean.scan_text)) {
							data.setType("text");
							data.setValue(mScanBean.scan_text);
						}
						ScanList.add(data);
					}
				}
				question.setScan_code(ScanList);
			}

			// The body is built by serializing QuestionReqData with Gson, not by hand-built
			// JSONObject keys. Field names in QuestionReqData therefore become the request keys.
			Gson gson = new Gson();
			String questionString = gson.toJson(question);

			JSONObject _objscr = new JSONObject();
			_objscr.put("easkEncryptType", "2");
			String bodyssr = AESEncrypt.encrypt(questionString, Api.AESContactPassword);
			_objscr.put("easkEncryptData", bodyssr);
			String bodysc = _objscr.toString();



			String re = callService_yiwen(Api.address_throwbill+"questionservice/newquestion", bodysc,	30 * 1000, true);
			if(StringUtils2.isNull(re)){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata;
			}
			JSONObject jo =  ResJSONUtils.getJsonObjectBystr(re);
			if(jo==null){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata;
			}
			if(jo.isNull("status")){
				ndata.setStatus("1");
				ndata.setMessage(MyApplication.getInstance().getString(R.string.fail));
				return ndata;
			}
			ndata.setStatus(jo.getString("status"));
			ndata.setMessage(jo.has("desc") ? jo.getString("desc") : "");
			// A QuestionData object is attached whenever a status is present, even a failing one.
			// Missing ids become empty strings.
			QuestionData data = new QuestionData();
			data.question_busi_id = jo.has("question_busi_id") ? jo.getString("question_busi_id") : "";
			data.question_id = jo.has("question_id") ? jo.getString("question_id") : "";
			data.eq_groupid = jo.has("eq_groupid") ? jo.getString("eq_groupid") : "";
			data.eq_dispatcher = jo.has("eq_dispatcher") ? jo.getString("eq_dispatcher") : "";
			data.eq_qno = jo.has("eq_qno") ? jo.getString("eq_qno") : "";
			ndata.setObj(data);
		} catch (JSONException e) {
		}
		
		return ndata;
	}

}
