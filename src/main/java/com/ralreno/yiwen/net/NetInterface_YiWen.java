package com.ralreno.yiwen.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.MessageForTxtFile;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AfficheAnnexData;
import com.ralreno.yiwen.bean.AfficheData;
import com.ralreno.yiwen.bean.BulletinData;
import com.ralreno.yiwen.bean.CarouselPicUrData;
import com.ralreno.yiwen.bean.ChatList;
import com.ralreno.yiwen.bean.CollectionData;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.bean.CommentListData;
import com.ralreno.yiwen.bean.EaskIndexTypeData;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.bean.FindExpertData;
import com.ralreno.yiwen.bean.HongBaoData;
import com.ralreno.yiwen.bean.HongBaoDataList;
import com.ralreno.yiwen.bean.IctGroupMember;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImagesAndCameralist;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.bean.ImlistQuestionTabCacheListData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.KeyValue;
import com.ralreno.yiwen.bean.ListAndCountData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.NoticeList;
import com.ralreno.yiwen.bean.ObserverModelIndexData;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.PersonalRankingsData;
import com.ralreno.yiwen.bean.PersonalRankingsDataList;
import com.ralreno.yiwen.bean.PicurlData;
import com.ralreno.yiwen.bean.ProgressLogData;
import com.ralreno.yiwen.bean.QiangDangData;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.bean.QueryMemberData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.bean.QuestionBanjieAdviseResult;
import com.ralreno.yiwen.bean.QuestionChartDataList;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.bean.QuestionListAndCountData;
import com.ralreno.yiwen.bean.QuestionReqAudioListData;
import com.ralreno.yiwen.bean.QuestionReqData;
import com.ralreno.yiwen.bean.QuestionReqImageListData;
import com.ralreno.yiwen.bean.QuestionReqScanListData;
import com.ralreno.yiwen.bean.QuestionResData;
import com.ralreno.yiwen.bean.QuestionUpgradeTypeData;
import com.ralreno.yiwen.bean.QuestionyurgentinfoData;
import com.ralreno.yiwen.bean.ScanBean;
import com.ralreno.yiwen.bean.ServiceInfo;
import com.ralreno.yiwen.bean.ShortFlowConfigData;
import com.ralreno.yiwen.bean.ShortFlowNodeDataUtil;
import com.ralreno.yiwen.bean.ShortFlowNodeListData;
import com.ralreno.yiwen.bean.ShortFlowReqData;
import com.ralreno.yiwen.bean.ShortFlowSpInfoData;
import com.ralreno.yiwen.bean.ShortFlowTabCacheListData;
import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.bean.ShortFolwResData;
import com.ralreno.yiwen.bean.SqUserInfo;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.bean.StatisticsChartData;
import com.ralreno.yiwen.bean.StatisticsChartList;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.bean.TogerRakingData;
import com.ralreno.yiwen.bean.TogerRakingDataList;
import com.ralreno.yiwen.bean.TopicDetailData;
import com.ralreno.yiwen.bean.Updatebean;
import com.ralreno.yiwen.bean.UserPowerData;
import com.ralreno.yiwen.bean.XunZhangData;
import com.ralreno.yiwen.bean.XunZhangDataList;
import com.ralreno.yiwen.bean.ZssqprofessionData;
import com.ralreno.yiwen.bean.communication.CommentListAndCountData;
import com.ralreno.yiwen.bean.expert.CommonClassifyBean;
import com.ralreno.yiwen.bean.expert.CommonSuggestionBean;
import com.ralreno.yiwen.bean.home.RewardAmountBean;
import com.ralreno.yiwen.bean.home.UnReadNoticeBean;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.expert.FindQuestionListActivity;
import com.ralreno.yiwen.ui.expert.ShortFlowListActivity;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ResultBean;
import com.ralreno.yiwen.update.VersionInfo;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.AppInfoUtil;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.UnicodeUtil;
import com.ralreno.yiwen.widget.input.IMThreadData;
import com.tencent.bugly.crashreport.BuglyLog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_YiWen extends NetIF {
	/**
	 * Used by findExpertGroupForOrd to read string resources and to build a ContactController.
	 */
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



	/*
	 * Each method builds a JSON request and encrypts it with AES under easkEncryptType "2". It posts
	 * the request with a 30-second timeout and puts the outcome into a NetInterfaceStatusDataStruct.
	 * Status "1" marks a local failure: an empty reply, a reply that does not parse, or one with no
	 * status.
	 */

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
						questionReqAudioListData.setVoice_index("voice"
								+ i);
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

    /*
     * Client calls for the question service. Every call builds the same envelope: session token and
     * staff id plus call-specific fields, AES-encrypted with Api.AESContactPassword and sent as
     * easkEncryptData. Failure always comes back as status "1" with the shared fail string, never as a
     * thrown exception.
     */

    /**
     * 查询一问详情
     */
    public NetInterfaceStatusDataStruct qryquestion(String questionId) {
        JSONObject jsonObject = new JSONObject();

        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("question_id", questionId);
            // The payload must be complete before this point. Fields put into jsonObject after
            // encryption are not sent.
            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            // Encryption type "2" labels the envelope. Only easkEncryptType and easkEncryptData
            // travel in plain form.
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "questionservice/qryquestion",
                    inStrTrue, 30000,true);
            // An empty or null reply returns at once with status "1" and the generic fail text.
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            // A reply that cannot be parsed as a JSON object is treated the same as an empty one.
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));

            } else {
                // isNull is true both when "status" is absent and when it is JSON null. Either way
                // the call reports failure.
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // The server's status is passed on as a string without interpretation.
                    // Deciding success is left to the caller.
                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    // An absent desc yields an empty message, not the fail string.
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                    QueryQuestionData queryquestionData = new QueryQuestionData();
                    JSONObject jo = null;
                    // getJSONObject throws when "question" is absent or not an object, so the jo
                    // null check never fails. A missing question jumps to the catch block: status
                    // and desc are already set from the server, but no data object is attached.
                    jo = json_data.getJSONObject("question");
                    if (jo != null) {
                        String question_id = "";
                        String question_busi_id = "";
                        String question_desc = "";
                        String create_no = "";
                        String create_phone_no = "";
                        String creater_dept = "";
                        String create_date = "";
                        String status = "";
                        String position = "";
                        String is_upgrade = "";
                        String is_urgent = "";
                        String current_no = "";
                        String current_phone = "";
                        String reason = "";
                        String hasRcpj = "";
                        String data_type = "";

                        String hangup_name = "";
                        String hangup_status = "";
                        String hangup_time = "";
                        String hangup_staff_id = "";
                        String reson = "";
                        String apply_staff_id = "";
                        String reward_tag = "";
                        if (jo.has("question_id")) {
                            question_id = jo.getString("question_id");
                        }
                        if (jo.has("question_busi_id")) {
                            question_busi_id = jo.getString("question_busi_id");
                        }
                        if (jo.has("question_desc")) {
                            question_desc = jo.getString("question_desc");
                        }
                        if (jo.has("create_no")) {
                            create_no = jo.getString("create_no");
                        }
                        if (jo.has("creator_staff_id")) {
                            // The server key creator_staff_id fills create_phone_no. The name of
                            // the field does not match the key it is read from.
                            create_phone_no = jo.getString("creator_staff_id");
                        }
                        if (jo.has("creater_dept")) {
                            creater_dept = jo.getString("creater_dept");
                        }
                        if (jo.has("create_date")) {
                            create_date = jo.getString("create_date");
                        }
                        if (jo.has("status")) {//待处理2--》待查看6；待查看6--》待处理2
                            status = jo.getString("status");
                        }
                        if (jo.has("position")) {
                            position = jo.getString("position");
                        }
                        if (jo.has("is_upgrade")) {
                            is_upgrade = jo.getString("is_upgrade");
                        }
                        // This swap runs after status is read and before it is stored, so callers
                        // only ever see the mapped value. Server "2" becomes "6" and "6" becomes
                        // "2". Other codes pass through unchanged. Removing it would show the two
                        // states to callers the other way round.
                        if ("2".equals(status)) {//待处理
                            status = "6";
                        } else if ("6".equals(status)) {//待查看
                            status = "2";
                        }
                        if (jo.has("is_urgent")) {
                            is_urgent = jo.getString("is_urgent");
                        }
                        if (jo.has("current_no")) {
                            current_no = jo.getString("current_no");
                        }
                        // Likewise, current_staff_id fills current_phone.
                        if (jo.has("current_staff_id")) {
                            current_phone = jo.getString("current_staff_id");
                        }
                        if (jo.has("reason")) {
                            reason = jo.getString("reason");
                        }
                        if (jo.has("hasRcpj")) {
                            hasRcpj = jo.getString("hasRcpj");
                        }
                        if (jo.has("data_type")) {
                            data_type = jo.getString("data_type");
                        }
                        if (jo.has("hangup_name")) {
                            hangup_name = jo.getString("hangup_name");
                        }
                        if (jo.has("hangup_status")) {
                            hangup_status = jo.getString("hangup_status");
                        } else {
                            // hangup_status is the only question field with a non-empty default.
                            // An absent key reads as "0", not "".
                            hangup_status = "0";

                        }
                        if (jo.has("hangup_time")) {
                            hangup_time = jo.getString("hangup_time");
                        }
                        if (jo.has("hangup_staff_id")) {
                            hangup_staff_id = jo.getString("hangup_staff_id");
                        }
                        if (jo.has("reson")) {
                            reson = jo.getString("reson");
                        }
                        if (jo.has("apply_staff_id")) {
                            apply_staff_id = jo.getString("apply_staff_id");
                        }
                        if (jo.has("reward_tag")) {
                            reward_tag = jo.getString("reward_tag");
                        }
                        queryquestionData.question_id = question_id;
                        queryquestionData.question_desc = question_desc;
                        queryquestionData.question_busi_id = question_busi_id;
                        queryquestionData.create_no = create_no;
                        queryquestionData.create_phone_no = create_phone_no;
                        queryquestionData.creater_dept = creater_dept;
                        queryquestionData.create_date = create_date;
                        queryquestionData.status = status;
                        queryquestionData.position = position;
                        queryquestionData.is_upgrade = is_upgrade;
                        queryquestionData.is_urgent = is_urgent;
                        queryquestionData.current_no = current_no;
                        queryquestionData.current_phone = current_phone;
                        queryquestionData.reason = reason;
                        queryquestionData.hasRcpj = hasRcpj;
                        queryquestionData.data_type = data_type;

                        queryquestionData.hangup_name = hangup_name;
                        queryquestionData.hangup_status = hangup_status;
                        queryquestionData.hangup_time = hangup_time;
                        queryquestionData.hangup_staff_id = hangup_staff_id;
                        queryquestionData.reson = reson;
                        queryquestionData.apply_staff_id = apply_staff_id;
                        queryquestionData.reward_tag = reward_tag;

                    }

                    JSONArray camera = null;
                    if (json_data.has("camera")) {
                        camera = json_data.getJSONArray("camera");
                    }
                    // A missing or empty array adds nothing, and the list stays as
                    // QueryQuestionData created it.
                    if (camera != null && camera.length() > 0) {
                        for (int i = 0; i < camera.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";
                            String TYPE = "";
                            String VALUE = "";
                            String QUESTION_ID = "";
                            // getJSONObject(i) throws on a non-object element instead of returning
                            // null. One bad entry aborts the rest of the parse, including the
                            // later lists and setObj.
                            JSONObject j = camera.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                if (j.has("TYPE")) {
                                    TYPE = j.getString("TYPE");
                                }
                                if (j.has("VALUE")) {
                                    VALUE = j.getString("VALUE");
                                }
                                // replaceUrl is applied even when VALUE was absent, so it also
                                // receives the empty default.
                                VALUE = StringUtils.replaceUrl(VALUE);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }
                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.keyValue = new KeyValue();
                                queryImagesAndAudiosData.keyValue.type = TYPE;
                                queryImagesAndAudiosData.keyValue.value = VALUE;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                // Camera entries go to queryImageCameraList, files to
                                // queryfileList, voices to queryAudioList and scanCodes to
                                // queryScanList. Each list keeps the server's order.
                                queryquestionData.queryImageCameraList.add(queryImagesAndAudiosData);
                            }

                        }
                    }

                    JSONArray files = null;
                    if (json_data.has("files")) {
                        files = json_data.getJSONArray("files");
                    }
                    if (files != null && files.length() > 0) {
                        for (int i = 0; i < files.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";
                            String TYPE = "";
                            String VALUE = "";
                            String QUESTION_ID = "";
                            JSONObject j = files.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                if (j.has("TYPE")) {
                                    TYPE = j.getString("TYPE");
                                }
                                if (j.has("VALUE")) {
                                    VALUE = j.getString("VALUE");
                                }
                                VALUE = StringUtils.replaceUrl(VALUE);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }
                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.keyValue = new KeyValue();
                                queryImagesAndAudiosData.keyValue.type = TYPE;
                                queryImagesAndAudiosData.keyValue.value = VALUE;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                queryquestionData.queryfileList.add(queryImagesAndAudiosData);
                            }

                        }
                    }
                    JSONArray voices = null;
                    if (json_data.has("voices")) {
                        voices = json_data.getJSONArray("voices");
                    }
                    // Voice entries skip TYPE and VALUE.
                    if (voices != null && voices.length() > 0) {
                        for (int i = 0; i < voices.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";

                            String QUESTION_ID = "";
                            JSONObject j = voices.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                // Voice entries differ from camera, files and scanCodes. Here the
                                // URL goes through replaceUrl and is stored in ATTACHMENT_URL, and
                                // no keyValue is created. Code reading voices must use
                                // ATTACHMENT_URL, not keyValue.
                                ATTACHMENT_URL = StringUtils.replaceUrl(ATTACHMENT_URL);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }

                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.ATTACHMENT_URL = ATTACHMENT_URL;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                queryquestionData.queryAudioList.add(queryImagesAndAudiosData);
                            }

                        }
                    }

                    JSONArray scanCodes = null;
                    if (json_data.has("scanCodes")) {
                        scanCodes = json_data.getJSONArray("scanCodes");
                    }
                    if (scanCodes != null && scanCodes.length() > 0) {
                        for (int i = 0; i < scanCodes.length(); i++) {
                            String ATTACHMENT_ID = "";
                            String ATTACHMENT_TYPE = "";
                            String ATTACHMENT_URL = "";
                            String TYPE = "";
                            String VALUE = "";
                            String QUESTION_ID = "";
                            JSONObject j = scanCodes.getJSONObject(i);
                            if (j != null) {
                                if (j.has("ATTACHMENT_ID")) {
                                    ATTACHMENT_ID = j.getString("ATTACHMENT_ID");
                                }
                                if (j.has("ATTACHMENT_TYPE")) {
                                    ATTACHMENT_TYPE = j.getString("ATTACHMENT_TYPE");
                                }
                                if (j.has("ATTACHMENT_URL")) {
                                    ATTACHMENT_URL = j.getString("ATTACHMENT_URL");
                                }
                                if (j.has("TYPE")) {
                                    TYPE = j.getString("TYPE");
                                }
                                if (j.has("VALUE")) {
                                    VALUE = j.getString("VALUE");
                                }
                                VALUE = StringUtils.replaceUrl(VALUE);
                                if (j.has("QUESTION_ID")) {
                                    QUESTION_ID = j.getString("QUESTION_ID");
                                }
                                QueryImagesAndAudiosData queryImagesAndAudiosData = new QueryImagesAndAudiosData();
                                queryImagesAndAudiosData.ATTACHMENT_ID = ATTACHMENT_ID;
                                queryImagesAndAudiosData.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
                                queryImagesAndAudiosData.keyValue = new KeyValue();
                                queryImagesAndAudiosData.keyValue.type = TYPE;
                                queryImagesAndAudiosData.keyValue.value = VALUE;
                                queryImagesAndAudiosData.QUESTION_ID = QUESTION_ID;
                                queryquestionData.queryScanList.add(queryImagesAndAudiosData);
                            }

                        }
                    }
                    // The data object is attached only after every list parses. A failure in any
                    // list leaves obj unset even when the question itself was read.
                    qd.setObj(queryquestionData);

                }
            }
        } catch (JSONException e) {
            // Any JSONException lands here. qd keeps whatever was set before the failure, so a
            // caller can see the server's status with a null obj. It must check obj as well as
            // status.
            e.printStackTrace();
        }

        return qd;
    }

    /**
     * 紧急呼人列表
     */
    public NetInterfaceStatusDataStruct qryurgentinfo() {
        // The request carries only token and staff_id.
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "questionservice/qryurgentinfo",
                    inStrTrue, 30000,true);
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));

            } else {
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                    // All top-level fields default to "" when absent, so QuestionData never holds
                    // nulls from this reply.
                    QuestionData questionData = new QuestionData();
                    String is_urgent = "";
                    if (json_data.has("is_urgent")) {
                        is_urgent = json_data.getString("is_urgent");
                    }
                    questionData.is_urgent = is_urgent;
                    String nextOprTime = "";
                    if (json_data.has("nextOprTime")) {
                        nextOprTime = json_data.getString("nextOprTime");
                    }
                    questionData.nextOprTime = nextOprTime;
                    String time_left = "";
                    if (json_data.has("time_left")) {
                        time_left = json_data.getString("time_left");
                    }
                    questionData.time_left = time_left;

                    String urgent_rule = "";
                    if (json_data.has("urgent_rule")) {
                        urgent_rule = json_data.getString("urgent_rule");
                    }
                    questionData.urgent_rule = urgent_rule;

                    String serialNo = "";
                    if (json_data.has("serialNo")) {
                        serialNo = json_data.getString("serialNo");
                    }
                    questionData.serialNo = serialNo;

                    JSONArray urgent_persons = null;
                    if (json_data.has("urgent_persons")) {
                        urgent_persons = json_data.getJSONArray("urgent_persons");
                    }
                    // Each person entry becomes one QuestionyurgentinfoData in server order.
                    // Missing keys become "".
                    if (urgent_persons != null && urgent_persons.length() > 0) {
                        for (int i = 0; i < urgent_persons.length(); i++) {
                            String STAFF_ID = "";
                            String PHONE_NO = "";
                            String OPR_TIME = "";
                            String LOGIN_NAME = "";

                            // A non-object entry throws, and the silent catch below then leaves
                            // obj unset.
                            JSONObject j = urgent_persons.getJSONObject(i);
                            if (j != null) {
                                if (j.has("STAFF_ID")) {
                                    STAFF_ID = j.getString("STAFF_ID");
                                }
                                if (j.has("PHONE_NO")) {
                                    PHONE_NO = j.getString("PHONE_NO");
                                }
                                if (j.has("OPR_TIME")) {
                                    OPR_TIME = j.getString("OPR_TIME");
                                }
                                if (j.has("LOGIN_NAME")) {
                                    LOGIN_NAME = j.getString("LOGIN_NAME");
                                }
                                QuestionyurgentinfoData questionyurgentinfoData = new QuestionyurgentinfoData();
                                questionyurgentinfoData.OPR_TIME = OPR_TIME;
                                questionyurgentinfoData.PHONE_NO = PHONE_NO;
                                questionyurgentinfoData.STAFF_ID = STAFF_ID;
                                questionyurgentinfoData.LOGIN_NAME = LOGIN_NAME;
                                questionData.questionyurgentinfoList.add(questionyurgentinfoData);
                            }
                        }
                    }
                    // obj is set only after the whole person list parses.
                    qd.setObj(questionData);
                }
            }
        } catch (JSONException e) {
        }

        return qd;
    }

    /**
     * 常用流程目录
     */
    public NetInterfaceStatusDataStruct getQueryNodeList(String node_id) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            // node_id goes through repNull before it is put in the request.
            jsonObject.put("node_id", StringUtils2.repNull(node_id));

            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "spservice/queryNodeList",
                    inStrTrue, 30000,true);
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                    // node_list is required. Unlike the other optional keys, it is read without a
                    // has() check, so a reply lacking it goes to the catch block with no obj set.
                    JSONArray node_list = json_data.getJSONArray("node_list");
                    ArrayList<ShortFlowNodeListData> mList = new ArrayList<>();
                    // 结果列表包装在单元素数组中返回
                    qd.setObj(new Object[]{mList});

                    // An empty node_list still yields a non-null, empty list inside the array.
                    if (node_list.length() > 0) {
                        for (int i = 0; i < node_list.length(); i++) {
                            ShortFlowNodeListData mData = new ShortFlowNodeListData();
                            // Entries are read without a null check, so a non-object entry throws
                            // and ends the loop.
                            JSONObject jo = node_list.getJSONObject(i);

                            String node_id_t = "";
                            String node_name = "";
                            String node_type = "";
                            // is_fav defaults to "0" when the entry omits it, while the other node
                            // fields default to empty.
                            String is_fav = "0";

                            if (jo.has("node_id")) {
                                node_id_t = jo.getString("node_id");
                            }
                            if (jo.has("node_name")) {
                                node_name = jo.getString("node_name");
                            }

                            if (jo.has("node_type")) {
                                node_type = jo.getString("node_type");
                            }
                            if (jo.has("is_fav")) {
                                is_fav = jo.getString("is_fav");
                            }

                            mData.node_id = node_id_t;
                            mData.node_name = node_name;
                            mData.node_type = node_type;
                            mData.is_fav = is_fav;
                            mList.add(mData);
                        }
                    }
                }

            }

        } catch (JSONException e) {

        }

        return qd;
    }

    /**
     * 对常用流程收藏或删除
     */
    public NetInterfaceStatusDataStruct getfavOper(String sp_id, String fav_oper) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct qd = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("sp_id", StringUtils2.repNull(sp_id));
            jsonObject.put("fav_oper", StringUtils2.repNull(fav_oper));
            String inStrTrue = jsonObject.toString();
            //请求包加密封装
            JSONObject obj = new JSONObject();
            obj.put("easkEncryptType","2");
            obj.put("easkEncryptData", AESEncrypt.encrypt(inStrTrue, Api.AESContactPassword));
            inStrTrue = obj.toString();

            String outStrTrue = callService_yiwen(Api.address_throwbill + "spservice/favOper",
                    inStrTrue, 30000,true);
            if(StringUtils2.isNull(outStrTrue)){
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return qd;
            }
            JSONObject json_data = ResJSONUtils.getJsonObjectBystr(outStrTrue);
            if (json_data == null) {
                qd.setStatus("1");
                qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                if (json_data.isNull("status")) {
                    qd.setStatus("1");
                    qd.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // Only status and desc are read. No obj is ever set for this call.
                    qd.setStatus(json_data.getString("status"));

                    String desc = "";
                    if (json_data.has("desc")) {
                        desc = json_data.getString("desc");
                    }
                    qd.setMessage(desc);
                }
            }
        } catch (JSONException e) {
        }
        return qd;
    }

	/*
	 * Client for the spservice, staffservice, expertService and questionservice endpoints. Each call
	 * returns a NetInterfaceStatusDataStruct, and status "1" with the fail string means no reply, an
	 * unparsable reply or a reply without "status".
	 */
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
								ArrayList<String> temp = new ArrayList<String>();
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
				 				IMThreadData threaddata = ImData.getInstance().getDatas().get(group_id);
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

	/*
	 * Every call here is synchronous and blocks for up to the timeout, so it must run off the main
	 * thread. Each call returns a NetInterfaceStatusDataStruct that is never null.
	 */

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

    /**
     * 给群组增加成员
     */
    public NetInterfaceStatusDataStruct addGroupMember(String questionId,
                                                       String groupId) {
        // Every method here follows the same contract: it never throws JSONException and always
        // returns a struct. Status "1" means a local failure, and otherwise the server's status is
        // copied verbatim.
        String url, param;

        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("question_id", questionId);
            jsonO.put("group_id", groupId);

            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            // The plain request JSON is AES-encrypted under Api.AESContactPassword and wrapped in
            // an envelope. Type "2" marks the encryption scheme the server expects.
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "questionservice/addGroupMember";
            // A null or empty reply maps to status "1" with the generic failure text, the same
            // result as an unparsable body or a missing status.
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    // isNull is true both when status is absent and when it is JSON null. Either
                    // case is reported as failure "1".
                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        // desc is optional, and an absent desc gives an empty message rather than
                        // the failure text.
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nisds;
    }

    /**
     * 查询群组描述信息
     */
    public NetInterfaceStatusDataStruct qryDescByGroupId(String groupId) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("group_id", groupId);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "addrbookservice/qryDescByGroupId";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO.getString("desc") : "");
                        nisds.setMessage(desc);
                        // d_desc is returned through obj as a String; it is "" when absent.
                        String d_desc = (newjsonO.has("d_desc") ? newjsonO.getString("d_desc") : "");
                        nisds.setObj(d_desc);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nisds;
    }

    /**
     * 根据上级查询机构
     */
    public NetInterfaceStatusDataStruct qryspecifiedorg(String localgroup) {
        String url, param;
        String defaultgrpid = localgroup;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("local_group", localgroup);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "addrbookservice/qrySpecifiedOrgByLocalgroup";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);
                        // A local_group of "-1" asks the server to pick the default group, so
                        // defaultgrpid is taken from the reply instead of the caller's value; any
                        // other value is compared as passed in.
                        if ("-1".equals(localgroup)) {
                            defaultgrpid = newjsonO.getString("defaultgrpid");
                        }
                        // getJSONArray throws when org_list is missing. The catch below then
                        // returns nisds with the status and desc already set, and with no list
                        // object attached.
                        JSONArray org_list = newjsonO.getJSONArray("org_list");
                        // One timestamp is taken per call, so every row built from this reply
                        // carries the same upd_time.
                        String upd_time = DateUtil.getFullDateTimeString(
                                "-", ":");
                        ArrayList<FindExpertData> list = new ArrayList<FindExpertData>();
                        // The list is attached before it is filled. If a later getJSONArray or
                        // getJSONObject throws, the caller still receives the rows added up to
                        // that point.
                        nisds.setObj(list);
                        if (org_list.length() > 0) {
                            // This flag is carried between iterations. Each org row is stamped
                            // with the value left from the previous org, starting at "0", before
                            // it is recomputed for the current org.
                            String defaultislocal = "0";
                            for (int i = 0; i < org_list.length(); i++) {
                                JSONObject tmpJson = org_list
                                        .getJSONObject(i);
                                String depgroupid = "";
                                if (tmpJson.has("local_group")) {
                                    depgroupid = tmpJson
                                            .getString("local_group");
                                }

                                FindExpertData org = new FindExpertData();
                                org.setDefaultislocal(defaultislocal);
                                org.setUpd_time(upd_time);
                                org.setDepgroupid(depgroupid);
                                // sort holds the org's index in org_list. The org row and all of
                                // its experts, subjects and depts share that index, so rows can be
                                // grouped back by org.
                                org.setSort(i);
                                list.add(org);

                                // The flag is "1" only when both ids are non-empty and equal. The
                                // expert, subject and dept rows that follow for this org take this
                                // freshly computed value.
                                if (!StringUtils2.isNull(defaultgrpid)
                                        && !StringUtils2.isNull(depgroupid)
                                        && defaultgrpid.equals(depgroupid)) {
                                    defaultislocal = "1";
                                } else {
                                    defaultislocal = "0";
                                }

                                // All three arrays are required in every org entry. A missing one
                                // throws JSONException and ends parsing for the whole reply.
                                JSONArray experts = tmpJson
                                        .getJSONArray("experts");
                                JSONArray depts = tmpJson
                                        .getJSONArray("depts");
                                JSONArray subjects = tmpJson
                                        .getJSONArray("subjects");

                                // Rows are appended in a fixed order: first the org row, then its
                                // experts, then subjects, then depts. Consumers that read the flat
                                // list rely on that sequence.
                                if (experts.length() > 0) {
                                    for (int j = 0; j < experts.length(); j++) {
                                        JSONObject experts_Json = experts
                                                .getJSONObject(j);

                                        // Absent fields fall back to "" so that setters never
                                        // receive null. ICR and IS_DEPT_INTERFACE fall back to "0"
                                        // instead.
                                        String expertsId = "";
                                        if (experts_Json.has("PHONE_NO")) {
                                            expertsId = experts_Json
                                                    .getString("PHONE_NO");
                                        }
                                        String parentid = "";
                                        if (experts_Json.has("ORG_GROUP")) {
                                            parentid = experts_Json
                                                    .getString("ORG_GROUP");
                                        }
                                        String experts_desc = "";
                                        if (experts_Json.has("EXPERT_DESC")) {
                                            experts_desc = experts_Json
                                                    .getString("EXPERT_DESC");
                                        }
                                        String icr = "0";
                                        if (experts_Json.has("ICR")) {
                                            icr = experts_Json.getString("ICR");
                                        }
                                        String isDeptInterface = "0";
                                        if (experts_Json.has("IS_DEPT_INTERFACE")) {
                                            isDeptInterface = experts_Json.getString("IS_DEPT_INTERFACE");
                                        }

                                        FindExpertData expert = new FindExpertData();
                                        expert.setDefaultislocal(defaultislocal);
                                        expert.setUpd_time(upd_time);
                                        expert.setExpertsId(expertsId);
                                        expert.setDepgroupid(depgroupid);
                                        expert.setSort(i);
                                        expert.setParentid(parentid);
                                        expert.setDesc(experts_desc);
                                        expert.setIcr(icr);
                                        expert.setIsDeptInterface(isDeptInterface);
                                        list.add(expert);

                                    }
                                }
                                if (subjects.length() > 0) {
                                    for (int j = 0; j < subjects.length(); j++) {
                                        JSONObject subjects_Json = subjects
                                                .getJSONObject(j);

                                        // Subjects and depts both read GROUP_ID, but it goes into
                                        // different fields: professionalId for subjects and dempid
                                        // for depts. That field is how the two kinds of row are
                                        // told apart in the list.
                                        String professionalId = "";
                                        if (subjects_Json.has("GROUP_ID")) {
                                            professionalId = subjects_Json
                                                    .getString("GROUP_ID");
                                        }
                                        String parentid = "";
                                        if (subjects_Json.has("PARENT_ID")) {
                                            parentid = subjects_Json
                                                    .getString("PARENT_ID");
                                        }

                                        String subject_desc = "";
                                        if (subjects_Json.has("DESCRIBE")) {
                                            subject_desc = subjects_Json
                                                    .getString("DESCRIBE");
                                        }

                                        FindExpertData subject = new FindExpertData();
                                        subject.setDefaultislocal(defaultislocal);
                                        subject.setUpd_time(upd_time);
                                        subject.setProfessionalId(professionalId);
                                        subject.setDepgroupid(depgroupid);
                                        subject.setSort(i);
                                        subject.setParentid(parentid);
                                        subject.setDesc(subject_desc);
                                        list.add(subject);

                                    }
                                }
                                if (depts.length() > 0) {
                                    for (int j = 0; j < depts.length(); j++) {
                                        JSONObject depts_Json = depts
                                                .getJSONObject(j);

                                        String dempid = "";
                                        if (depts_Json.has("GROUP_ID")) {
                                            dempid = depts_Json
                                                    .getString("GROUP_ID");
                                        }

                                        String parentid = "";
                                        if (depts_Json.has("PARENT_ID")) {
                                            parentid = depts_Json
                                                    .getString("PARENT_ID");
                                        }

                                        String depts_desc = "";
                                        if (depts_Json.has("DESCRIBE")) {
                                            depts_desc = depts_Json
                                                    .getString("DESCRIBE");
                                        }

                                        FindExpertData dept = new FindExpertData();
                                        dept.setDefaultislocal(defaultislocal);
                                        dept.setUpd_time(upd_time);
                                        dept.setDempid(dempid);
                                        dept.setDepgroupid(depgroupid);
                                        dept.setSort(i);
                                        dept.setParentid(parentid);
                                        dept.setDesc(depts_desc);
                                        list.add(dept);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        return nisds;
    }

    /**
     * 把联系人转换为置顶人
     */
    public NetInterfaceStatusDataStruct addTopContact(String userId,
                                                      String contecterId) {
        String url, param;

        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("contecterId", contecterId);

            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/addTopContact";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    // The reply is decrypted only when it declares easkEncryptType "2". Any other
                    // type is read as plain JSON, so both encrypted and plain replies are
                    // accepted.
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        // The decrypted payload replaces the outer envelope, and status and desc
                        // are read from the inner object.
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }

                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nisds;
    }

    /**
     * 取消置顶
     */
    public NetInterfaceStatusDataStruct delTopContact(String userId,
                                                      String contecterId) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("contecterId", contecterId);

            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/delTopContact";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }

                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nisds;
    }

    /**
     * 查找置顶人
     */
    public NetInterfaceStatusDataStruct qryTopContact(String userId) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            jsonO.put("user_id", userId);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/qryTopContact";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }

                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);
                        // contacts must be present and hold strings. A non-string element raises
                        // ClassCastException, which the JSONException catch does not handle.
                        JSONArray users = newjsonO.getJSONArray("contacts");
                        List<String> nlist = new ArrayList<String>();
                        if (users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                nlist.add((String) users.get(i));
                            }
                        }
                        // obj is a List<String> of contact ids. It is set only on the success
                        // path, so callers must check for null obj on failure.
                        nisds.setObj(nlist);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nisds;
    }

    /**
     * 专家程序退群群公告
     */
    public NetInterfaceStatusDataStruct expertIntoQuitGroup(String expertNum,
                                                            String groupId, String type) {
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            // expert_num is filled with the logged-in staff id, not with the expertNum argument.
            jsonO.put("expert_num", AccountData.getInstance().getStaffId());
            jsonO.put("group_id", groupId);
            // type is passed through unchanged and tells the server which group action to
            // announce.
            jsonO.put("type", type);
            param = jsonO.toString();
            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "expertService/expertgroupnotice";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nisds;
    }

    /**
     * 查询在线人员
     */
    public NetInterfaceStatusDataStruct qryonlinestaff() {
        // Start and end are logged so the request's duration can be seen. The end entry is written
        // only when a status is present and result was read.
        LogUtils.e("NetInterface_YiWen", "start Net qryonlinestaff");
        String url, param;
        JSONObject jsonO = new JSONObject();
        NetInterfaceStatusDataStruct nisds = new NetInterfaceStatusDataStruct();
        try {
            jsonO.put("token", AccountData.getInstance().getSessionId());
            jsonO.put("staff_id", AccountData.getInstance().getStaffId());
            param = jsonO.toString();

            // 添加易问加密字段
            JSONObject json = new JSONObject();
            json.put("easkEncryptType", "2");
            json.put("easkEncryptData", AESEncrypt.encrypt(param, Api.AESContactPassword));
            param = json.toString();
            url = Api.address_throwbill
                    + "staffservice/qryonlinestaff";
            String jsl = callService_yiwen(url, param, 30000, true);
            if (StringUtils2.isNull(jsl)) {
                nisds.setStatus("1");
                nisds.setMessage(MyApplication.getInstance().getString(
                        R.string.fail));
            } else {
                JSONObject newjsonO = ResJSONUtils.getJsonObjectBystr(jsl);
                if (newjsonO == null) {
                    nisds.setStatus("1");
                    nisds.setMessage(MyApplication.getInstance().getString(
                            R.string.fail));
                } else {
                    String easkEncryptType = (newjsonO.has("easkEncryptType") ? newjsonO.getString("easkEncryptType") : "");
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = (newjsonO.has("easkEncryptData") ? newjsonO.getString("easkEncryptData") : "");
                        easkEncryptData = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        newjsonO = ResJSONUtils.getJsonObjectBystr(easkEncryptData);
                    }


                    if (newjsonO.isNull("status")) {
                        nisds.setStatus("1");
                        nisds.setMessage(MyApplication.getInstance().getString(
                                R.string.fail));
                    } else {
                        nisds.setStatus(newjsonO.getString("status"));
                        String desc = (newjsonO.has("desc") ? newjsonO
                                .getString("desc") : "");
                        nisds.setMessage(desc);

                        // The online staff ids arrive under "result" rather than "contacts".
                        // Elements must be strings, as in qryTopContact.
                        JSONArray users = newjsonO.getJSONArray("result");
                        List<String> nlist = new ArrayList<String>();
                        LogUtils.e("NetInterface_YiWen",
                                "end Net qryonlinestaff");
                        if (users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                nlist.add((String) users.get(i));
                            }
                        }
                        nisds.setObj(nlist);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nisds;
    }

	/*
	 * Client calls for the YiWen service. Each method builds a JSON body, encrypts it, posts it and
	 * maps the reply into a NetInterfaceStatusDataStruct, using status "1" with the shared fail text
	 * when no usable reply comes back.
	 */
	/**
	 * 查询评价信息
	 */
	public NetInterfaceStatusDataStruct queryEvaluationInfo(String evaluationType,
													String question_id, String sp_code, String group_id, String create_date) {
		NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();

		JSONObject result = new JSONObject();
		try {
			// The session id goes in as "token" and the staff id as "staff_id". Both come from the
			// AccountData singleton, so they reflect whoever is logged in at the moment of the
			// call.
			result.put("token", AccountData.getInstance().getSessionId());
			result.put("staff_id", AccountData.getInstance().getStaffId());
			result.put("evaluationType", evaluationType);
			result.put("question_id", question_id);
			result.put("sp_code", sp_code);
			result.put("group_id", group_id);
			result.put("create_date", create_date);

			// The plain request JSON is never sent. Only its AES-encrypted string travels, wrapped
			// in an outer object.
			String dataString = result.toString();

			JSONObject resultD = new JSONObject();
			// The outer object carries "easkEncryptType" = "2" beside the cipher text, so the wire
			// format is this two-field envelope rather than the bare parameters.
			resultD.put("easkEncryptType", "2");
			resultD.put("easkEncryptData", AESEncrypt.encrypt(dataString, Api.AESContactPassword));

			String postData1 = resultD.toString();

			String serviceName = Api.address_throwbill + "evaluation/queryEvaluationInfo";
			// http请求
			String callHttpResult = callService_yiwen(serviceName, postData1, 30 * 1000, true);

			// An empty or null reply is reported as status "1" with the fail text, the same as a
			// reply that cannot be parsed.
			if (StringUtils2.isNull(callHttpResult)) {
				info.setStatus("1");
				info.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				org.json.JSONObject callHttpReturnJson = ResJSONUtils
						.getJsonObjectBystr(callHttpResult);

				if (callHttpReturnJson == null) {
					info.setStatus("1");
					info.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					// A missing or JSON-null "status" is treated as a failure too. Otherwise the
					// server's status string is passed through as-is, so callers decide what
					// counts as success.
					if (callHttpReturnJson.isNull("status")) {
						info.setStatus("1");
						info.setMessage(MyApplication.getInstance().getString(R.string.fail));
					} else {
						String in_status = callHttpReturnJson.getString("status");

						info.setStatus(in_status);

						// "desc" is optional. When it is absent the message is the empty string,
						// not the fail text.
						String in_desc = "";
						if (callHttpReturnJson.has("desc")) {
							in_desc = callHttpReturnJson.getString("desc");
						}
						info.setMessage(in_desc);

						// "rule_score" sits once at the top level of the reply but is copied into
						// every EvaluationInfoData. It is empty when absent.
						String rule_score = "";
						if (callHttpReturnJson.has("rule_score")) {
							rule_score = callHttpReturnJson.getString("rule_score");
						}

						// "evaluations" has no presence check, unlike "desc" and "rule_score".
						// Every element must also carry all five upper-case keys read below.
						JSONArray evaluations = callHttpReturnJson.getJSONArray("evaluations");
						List<EvaluationInfoData> objList = new ArrayList<EvaluationInfoData>();
						for (int m = 0; m < evaluations.length(); m++) {
							JSONObject evaluation = evaluations.getJSONObject(m);
							EvaluationInfoData data = new EvaluationInfoData();
							data.setMaxscore(evaluation.getString("MAXSCORE"));
							data.setIscanclick(evaluation.getString("ISCANCLICK"));
							data.setMinscore(evaluation.getString("MINSCORE"));
							data.setEstimate_level(evaluation.getString("ESTIMATE_LEVEL"));
							data.setEvaluation_msg(evaluation.getString("EVALUATION_MSG"));
							data.setRule_score(rule_score);
							objList.add(data);
						}
						info.setObj(objList);
					}
				}
			}
		} catch (JSONException e2) {
		}

		return info;
	}

	/**
	 * 查询所有公告
	 * @param start
	 * @param rows
	 * @return
	 */
	public NetInterfaceStatusDataStruct qryAllAffiche(String start, String rows) {
		NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();

		JSONObject result = new JSONObject();
		try {
			result.put("token", AccountData.getInstance().getSessionId());
			result.put("staff_id", AccountData.getInstance().getStaffId());
			result.put("start", start);
			result.put("rows", rows);

			String dataString = result.toString();

			JSONObject resultD = new JSONObject();
			resultD.put("easkEncryptType", "2");
			resultD.put("easkEncryptData", AESEncrypt.encrypt(dataString, Api.AESContactPassword));

			String postData1 = resultD.toString();

			String serviceName = Api.address_throwbill + "afficheService/qryAllAffiche";
			// http请求
			String callHttpResult = callService_yiwen(serviceName, postData1, 30 * 1000, true);

			if (StringUtils2.isNull(callHttpResult)) {
				info.setStatus("1");
				info.setMessage(MyApplication.getInstance().getString(R.string.fail));
			} else {
				org.json.JSONObject callHttpReturnJson = ResJSONUtils
						.getJsonObjectBystr(callHttpResult);

				if (callHttpReturnJson == null) {
					info.setStatus("1");
					info.setMessage(MyApplication.getInstance().getString(R.string.fail));
				} else {
					if (callHttpReturnJson.isNull("status")) {
						info.setStatus("1");
						info.setMessage(MyApplication.getInstance().getString(R.string.fail));
					} else {
						String in_status = callHttpReturnJson.getString("status");

						info.setStatus(in_status);

						String in_desc = "";
						if (callHttpReturnJson.has("desc")) {
							in_desc = callHttpReturnJson.getString("desc");
						}
						info.setMessage(in_desc);

						// in_affiche stays null when the key is missing. The loop below then adds
						// nothing, but obj is still set to an empty list.
						JSONArray in_affiche = null;
						if (callHttpReturnJson.has("affiche")) {
							in_affiche = callHttpReturnJson.getJSONArray("affiche");
						}

						// clean_time and last_read_time are read once per reply and copied into
						// every AfficheData. An empty or null value is stored as "".
						String clean_time = "";
						if (!StringUtils2.isNull(callHttpReturnJson.getString("clean_time"))) {
							clean_time = callHttpReturnJson.getString("clean_time");
						}

						String last_read_time = "";
						if (!StringUtils2.isNull(callHttpReturnJson.getString("last_read_time"))) {
							last_read_time = callHttpReturnJson.getString("last_read_time");
						}

						List<AfficheData> objList = new ArrayList<AfficheData>();
						if(in_affiche != null){
							for(int i=0; i<in_affiche.length(); i++){
								JSONObject one = in_affiche.getJSONObject(i);

								AfficheData data = new AfficheData();
								// Each text field falls back to "" when the value is empty, so the
								// setters never receive null from here.
								data.setAffiche_title(StringUtils2.isNull(one.getString("AFFICHE_TITLE")) ? "" : one.getString("AFFICHE_TITLE"));
								data.setAffiche_content(StringUtils2.isNull(one.getString("AFFICHE_CONTENT")) ? "" : one.getString("AFFICHE_CONTENT"));
								data.setClean_time(clean_time);
								data.setLast_read_time(last_read_time);
								data.setPublish_date(StringUtils2.isNull(one.getString("PUBLISH_DATE")) ? "" : one.getString("PUBLISH_DATE"));

								// Every announcement has at most five fixed attachment slots,
								// ATTACHEMENT1 to ATTACHEMENT5. A slot is skipped when its value
								// is empty, and the remaining entries keep slot order.
								ArrayList<AfficheAnnexData> fileList = new ArrayList<AfficheAnnexData>();
								//附件
								//1
								if(!StringUtils2.isNull(one.getString("ATTACHEMENT1"))){
									AfficheAnnexData temp = new AfficheAnnexData();

									temp.setAnnexRemoteUrl((one.has("ATTACHEMENT1")) ? one.getString("ATTACHEMENT1") : "");

									String url = one.getString("ATTACHEMENT1");
									String name = "";
									String type = "";
									int iconId;
									// The check is > 0, not >= 0. A URL with no "/" or with only a
									// leading "/" leaves name empty, so the local path becomes the
									// save directory itself.
									if(url.lastIndexOf("/") > 0){
										name = url.substring(url.lastIndexOf("/") + 1);
									}
									// A name such as ".doc", whose only dot is at index 0, yields
									// an empty type. No type or icon is then set for that
									// attachment.
									if(name.lastIndexOf(".") > 0){
										type = name.substring(name.lastIndexOf(".") + 1);
									}

									temp.setAnnexName(name);
									// The local path is the fixed save directory plus the bare
									// file name. Two attachments with the same name map to the
									// same local file.
									temp.setAnnexLocalUrl(IMConstants.AFFICHE_ANNEX_SAVEPATH + name);
									// The comparison is case-insensitive, so "JPG" and "jpg" pick
									// the same icon. The type is stored in its original case.
									if(!StringUtils2.isNull(type)){
										if("DOC".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_doc;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("XLS".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_xls;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PPT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_ppt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("TXT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_txt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("RAR".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("ZIP".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PNG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("GIF".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPEG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}
									}
									fileList.add(temp);
								}

								//2
								if(!StringUtils2.isNull(one.getString("ATTACHEMENT2"))){
									AfficheAnnexData temp = new AfficheAnnexData();

									temp.setAnnexRemoteUrl((one.has("ATTACHEMENT2")) ? one.getString("ATTACHEMENT2") : "");

									String url = one.getString("ATTACHEMENT2");
									String name = "";
									String type = "";
									int iconId;
									if(url.lastIndexOf("/") > 0){
										name = url.substring(url.lastIndexOf("/") + 1);
									}
									if(name.lastIndexOf(".") > 0){
										type = name.substring(name.lastIndexOf(".") + 1);
									}

									temp.setAnnexName(name);
									temp.setAnnexLocalUrl(IMConstants.AFFICHE_ANNEX_SAVEPATH + name);
									if(!StringUtils2.isNull(type)){
										if("DOC".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_doc;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("XLS".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_xls;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PPT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_ppt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("TXT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_txt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("RAR".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("ZIP".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PNG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("GIF".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPEG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}
									}
									fileList.add(temp);
								}

								//3
								if(!StringUtils2.isNull(one.getString("ATTACHEMENT3"))){
									AfficheAnnexData temp = new AfficheAnnexData();

									temp.setAnnexRemoteUrl((one.has("ATTACHEMENT3")) ? one.getString("ATTACHEMENT3") : "");

									String url = one.getString("ATTACHEMENT3");
									String name = "";
									String type = "";
									int iconId;
									if(url.lastIndexOf("/") > 0){
										name = url.substring(url.lastIndexOf("/") + 1);
									}
									if(name.lastIndexOf(".") > 0){
										type = name.substring(name.lastIndexOf(".") + 1);
									}

									temp.setAnnexName(name);
									temp.setAnnexLocalUrl(IMConstants.AFFICHE_ANNEX_SAVEPATH + name);
									if(!StringUtils2.isNull(type)){
										if("DOC".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_doc;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("XLS".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_xls;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PPT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_ppt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("TXT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_txt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("RAR".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("ZIP".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PNG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("GIF".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPEG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else{
											iconId = R.drawable.ic_file_type_txt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}
									}
									fileList.add(temp);
								}

								//4
								if(!StringUtils2.isNull(one.getString("ATTACHEMENT4"))){
									AfficheAnnexData temp = new AfficheAnnexData();

									temp.setAnnexRemoteUrl((one.has("ATTACHEMENT4")) ? one.getString("ATTACHEMENT4") : "");

									String url = one.getString("ATTACHEMENT4");
									String name = "";
									String type = "";
									int iconId;
									if(url.lastIndexOf("/") > 0){
										name = url.substring(url.lastIndexOf("/") + 1);
									}
									if(name.lastIndexOf(".") > 0){
										type = name.substring(name.lastIndexOf(".") + 1);
									}

									temp.setAnnexName(name);
									temp.setAnnexLocalUrl(IMConstants.AFFICHE_ANNEX_SAVEPATH + name);
									if(!StringUtils2.isNull(type)){
										if("DOC".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_doc;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("XLS".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_xls;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PPT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_ppt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("TXT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_txt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("RAR".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("ZIP".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PNG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("GIF".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPEG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}
									}
									fileList.add(temp);
								}

								//5
								if(!StringUtils2.isNull(one.getString("ATTACHEMENT5"))){
									AfficheAnnexData temp = new AfficheAnnexData();

									temp.setAnnexRemoteUrl((one.has("ATTACHEMENT5")) ? one.getString("ATTACHEMENT5") : "");

									String url = one.getString("ATTACHEMENT5");
									String name = "";
									String type = "";
									int iconId;
									if(url.lastIndexOf("/") > 0){
										name = url.substring(url.lastIndexOf("/") + 1);
									}
									if(name.lastIndexOf(".") > 0){
										type = name.substring(name.lastIndexOf(".") + 1);
									}

									temp.setAnnexName(name);
									temp.setAnnexLocalUrl(IMConstants.AFFICHE_ANNEX_SAVEPATH + name);
									if(!StringUtils2.isNull(type)){
										if("DOC".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_doc;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("XLS".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_xls;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PPT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_ppt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("TXT".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_txt;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("RAR".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("ZIP".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_zip;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("PNG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("GIF".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}else if("JPEG".equals(type.toUpperCase())){
											iconId = R.drawable.ic_file_type_img;
											temp.setAnnexType(type);
											temp.setAnnexTypeImg(iconId);
						        		}
									}
									fileList.add(temp);
								}

								// fileList is always set, even when every slot is empty. Callers
								// can therefore iterate it without a null check.
								data.setFilelist(fileList);
								objList.add(data);
							}
						}
						info.setObj(objList);
					}
				}
			}
		} catch (JSONException e2) {
		}

		return info;
	}

    /*
     * Request methods that build JSON bodies, encrypt them, post them to the throwbill services
     * and map the reply onto a status structure.
     */

    /**
     * 登陆日志
     */
    public NetInterfaceStatusDataStruct loginLog() {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            // Every request carries the current session id and staff id from the account
            // singleton.
            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            // Role and property are sent as empty strings so the keys are always present.
            requestJSON.put("staff_prop", "");
            requestJSON.put("staff_role", "");
            requestJSON.put("terminal_type", "1");
            // Sent as manufacturer and device joined by a colon, for example "samsung:a51".
            requestJSON.put("phone_type", Build.MANUFACTURER + ":" + Build.DEVICE);
            // Prefixed with "android:", so release 11 is sent as "android:11".
            requestJSON.put("phone_os", "android:" + Build.VERSION.RELEASE);
            requestJSON.put("version", AppInfoUtil.getVersionName(MyApplication.getInstance().getApplicationContext()));

            // The parameters are serialized before encryption, so any field put after this line
            // would not reach the server.
            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            // Every request is sent as an envelope: type "2" plus the AES-encrypted JSON text of
            // the real parameters, using the shared contact password.
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "staffservice/loginlog";


            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            // A null or empty reply from the call is treated as failure, status "1".
            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                // A reply that does not parse as a JSON object is also reported as status "1".
                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // A reply may come back wrapped in the same envelope as the request. When
                    // easkEncryptType is "2", the payload is decrypted and parsed before the
                    // status is read. Any other or missing type is read as plain JSON.
                    String easkEncryptType = jsonObject.has("easkEncryptType") ? jsonObject.getString("easkEncryptType") : "";
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = jsonObject.has("easkEncryptData") ? jsonObject.getString("easkEncryptData") : "";
                        jsonObject = ResJSONUtils.getJsonObjectBystr(AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword));
                    }

                    // isNull is true both when "status" is absent and when it is JSON null. Either
                    // case is reported as status "1" with the generic failure text.
                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        // A missing "desc" yields an empty message rather than null.
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        // On a JSONException, the struct is returned with whatever was set before the throw. If
        // that happens while building the request, status and message stay at their defaults.
        return netInterfaceStatusDataStruct;
    }

    public NetInterfaceStatusDataStruct urgeSpInfo(String sid, String done_content) {
        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("sid", sid);
            requestJSON.put("done_content", done_content);
            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));
            String newURL = Api.address_throwbill + "spservice/urgeSpInfo";
            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // This reply is read as plain JSON; no decryption step is applied, unlike in
                    // loginLog.
                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }
        // As in the other methods, a JSONException leaves the struct only partly filled, with no
        // status if it was thrown before the reply was read.
        return netInterfaceStatusDataStruct;
    }

    /**
     * @Description 查询全部类目及SP，结果放入 ShortFlowNodeDataUtil
     */
    public NetInterfaceStatusDataStruct getQueryAllNodeList() {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            // The bound phone number is sent along with the token and staff id for the category
            // and SP query.
            requestJSON.put("phone", AccountData.getInstance()
                    .getBindphonenumber());
            requestJSON.put("token", AccountData.getInstance()
                    .getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData",
                    AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "spservice/findAllCatAndSp";

            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication
                        .getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils
                        .getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication
                            .getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct
                                .setMessage(MyApplication.getInstance()
                                        .getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject
                                .getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject
                                .has("desc") ? jsonObject.getString("desc")
                                : "");

                        // getJSONArray throws when "results" is missing or not an array. The
                        // exception is caught below, so the struct is returned with the server's
                        // status and desc already set but no object attached.
                        JSONArray retJsonArray = jsonObject
                                .getJSONArray("results");
                        // The parsed category and SP tree travels to the caller through setObj. It
                        // is only set when the reply carries a status.
                        ShortFlowNodeDataUtil shortFlowNodeDataUtil = new ShortFlowNodeDataUtil();
                        shortFlowNodeDataUtil.getShortFlowList(retJsonArray);
                        netInterfaceStatusDataStruct
                                .setObj(shortFlowNodeDataUtil);
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
            jsonException.printStackTrace();
        }

        return netInterfaceStatusDataStruct;
    }

    /**
     * @Description 保存阅读时间和清除时间
     */
    public NetInterfaceStatusDataStruct saveReadTime(String readTime, String cleanTime) {
        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {
            requestJSON.put("token", AccountData.getInstance()
                    .getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            // read_time and clean_time are passed through as given. A null value leaves the key
            // out of the request.
            requestJSON.put("read_time", readTime);
            requestJSON.put("clean_time", cleanTime);


            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData",
                    AESEncrypt.encrypt(params, Api.AESContactPassword));
            String newURL = Api.address_throwbill + "afficheService/saveReadTime";
            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication
                        .getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils
                        .getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication
                            .getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct
                                .setMessage(MyApplication.getInstance()
                                        .getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject
                                .getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject
                                .has("desc") ? jsonObject.getString("desc")
                                : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }


    public NetInterfaceStatusDataStruct handlequestion(String question_operation, ArrayList<String> question_to_ids,String assign_type, String question_to_dept) {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("question_operation", question_operation);
            // The dispatcher is always the logged-in staff member, the same id as staff_id.
            requestJSON.put("question_dispather_id", AccountData.getInstance().getStaffId());
            requestJSON.put("assign_type", assign_type);
            // Only assign_type "1" sends a department; every other value, including null, builds
            // the user list. That list must then be non-null.
            if ("1".equals(assign_type)) {
                requestJSON.put("question_to_dept", question_to_dept);
            }  else {
                JSONArray jsonarray = new JSONArray();
                for (String userId : question_to_ids) {
                    JSONObject userIdObj = new JSONObject();
                    userIdObj.put("to_user_id", userId);
                    jsonarray.put(userIdObj);
                }
                requestJSON.put("question_to_ids", jsonarray);
            }

            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "questionservice/handlequestion";

            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);



            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                        // setObj carries question_status as a string, or "" when the reply has
                        // none.
                        netInterfaceStatusDataStruct.setObj(jsonObject.has("question_status") ? jsonObject.getString("question_status") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }


    /**
     * @Description 处理问题：assign_type 为 1~4 时按部门分配，否则按 question_to_ids 中的用户分配
     */

    public NetInterfaceStatusDataStruct handlequestion(String questionId, String ownerId, String question_operation, ArrayList<String> question_to_ids, String assign_type, String question_to_dept, String reason, String is_default,
                                                       String to_dept_type,String to_sub_city,String to_sub_dept,String classify, String is_distribute, String target_province, String parentId, String parentType) {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("question_operation", question_operation);//问题状态
            requestJSON.put("question_id", questionId);//问题id
            requestJSON.put("question_owner_id", ownerId);
            requestJSON.put("classify",classify);
            // The dispatcher is always the logged-in staff member, matching staff_id.
            requestJSON.put("question_dispather_id", AccountData.getInstance().getStaffId());//分发人ID(当前登录人)
            requestJSON.put("target_province", target_province);
            requestJSON.put("parentId", parentId);
            requestJSON.put("parentType", parentType);
            // question_operation must not be null here, or equals throws before any request is
            // built. is_distribute is sent only for operation "1".
            if (question_operation.equals("1")) {
                requestJSON.put("is_distribute", is_distribute);
            }

            // Assign types 1 to 4 send a department, and anything else, including null, sends the
            // user list. The server only sees assign_type "1" (for 1 and 2) or "2" (for 3 and 4).
            // The caller's original value still travels in to_dept_type below.
            if ("1".equals(assign_type) || "2".equals(assign_type) || "3".equals(assign_type) || "4".equals(assign_type)) {

                if ("3".equals(assign_type) || "4".equals(assign_type)) {
                    requestJSON.put("assign_type", "2");
                } else {
                    requestJSON.put("assign_type", "1");
                }

                // Every "d" in the department id is removed, not just a leading one.
                if (question_to_dept.indexOf("d") != -1) {
                    question_to_dept = question_to_dept.replace("d", "");//如果是d则去掉
                }
                if (question_to_dept.indexOf("p") != -1) {
                    // Only the part before the first "p" is kept, so "d12p3" becomes "12p3" after
                    // the step above and then "12"; a value with no "p" passes through unchanged.
                    question_to_dept = question_to_dept.substring(0, question_to_dept.indexOf("p"));//截取p之前的部分
                }
                requestJSON.put("question_to_dept", question_to_dept);
                // assign_type is known to be non-null in this branch, because it matched one of
                // "1" to "4" above.
                if (assign_type.equals("1")) {
                    requestJSON.put("to_dept_type","1");

                }else if (assign_type.equals("2")) {
                    requestJSON.put("to_dept_type","2");
                    // In branch 2, to_sub_dept must be non-null. Its "d" characters are stripped
                    // the same way as the department id.
                    String answer_group_id = to_sub_dept.replace("d","");
                    // When to_dept_type is null or empty, neither to_sub_dept nor to_sub_city is
                    // sent. Any value other than "1" or "2" also sends neither.
                    if(!TextUtils.isEmpty(to_dept_type)){
                        if(to_dept_type.equals("1")){
                            requestJSON.put("to_sub_dept",answer_group_id);
                        }else if(to_dept_type.equals("2")){
                            requestJSON.put("to_sub_city",to_sub_city);
                        }
                    }

                    }else if (assign_type.equals("3")) {
                    // Type 3 sends only to_sub_city alongside the department; no to_sub_dept is
                    // added.
                    requestJSON.put("to_dept_type","3");
                    to_sub_dept.replace("d","");
                    requestJSON.put("to_sub_city",to_sub_city);

                    }else if (assign_type.equals("4")) {
                    requestJSON.put("to_dept_type","4");
                    requestJSON.put("to_sub_city",to_sub_city);
                }

            } else {
                // The user branch needs a non-null question_to_ids. An empty list sends an empty
                // question_to_ids array rather than omitting the key.
                requestJSON.put("assign_type", "0");

                JSONArray jsonarray = new JSONArray();
                for (String userId : question_to_ids) {
                    JSONObject userIdObj = new JSONObject();
                    userIdObj.put("to_user_id", userId);
                    jsonarray.put(userIdObj);
                }
                requestJSON.put("question_to_ids", jsonarray);
            }

            // reason and is_default are sent for both department and user assignment. With
            // org.json, putting a null value removes the key, so a null argument leaves the field
            // out.
            requestJSON.put("reason", reason);
            requestJSON.put("is_default", is_default);


            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData", AESEncrypt.encrypt(params, Api.AESContactPassword));
            // Both handlequestion overloads post to the same endpoint and differ only in the body
            // they build.
            String newURL = Api.address_throwbill + "questionservice/handlequestion";
            String retString =callService_yiwen(newURL, encryptJSON.toString(), 30000, true);


            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject.getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                        // The returned object is the question_status string, or "" when the reply
                        // has none. Callers cast it from Object.
                        netInterfaceStatusDataStruct.setObj(jsonObject.has("question_status") ? jsonObject.getString("question_status") : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }

    /**
     * @Description 向群组添加专家
     */
    public NetInterfaceStatusDataStruct addExpertToGroup(String group_id, String expertList) {

        JSONObject requestJSON = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        try {

            requestJSON.put("token", AccountData.getInstance().getSessionId());
            requestJSON.put("staff_id", AccountData.getInstance().getStaffId());
            requestJSON.put("group_id", group_id);
            // expertList is sent as a single string field, not as a JSON array, so the caller
            // supplies it already formatted.
            requestJSON.put("expertList", expertList);

            String params = requestJSON.toString();
            JSONObject encryptJSON = new JSONObject();
            encryptJSON.put("easkEncryptType", "2");
            encryptJSON.put("easkEncryptData",
                    AESEncrypt.encrypt(params, Api.AESContactPassword));

            String newURL = Api.address_throwbill + "expertService/addExpertsToGroup";
            String retString = callService_yiwen(newURL, encryptJSON.toString(), 30000, true);

            if (StringUtils2.isNull(retString)) {
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication
                        .getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObject = ResJSONUtils
                        .getJsonObjectBystr(retString);

                if (jsonObject == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication
                            .getInstance().getString(R.string.fail));
                } else {

                    if (jsonObject.isNull("status")) {
                        netInterfaceStatusDataStruct.setStatus("1");
                        netInterfaceStatusDataStruct
                                .setMessage(MyApplication.getInstance()
                                        .getString(R.string.fail));
                    } else {
                        netInterfaceStatusDataStruct.setStatus(jsonObject
                                .getString("status"));
                        netInterfaceStatusDataStruct.setMessage(jsonObject
                                .has("desc") ? jsonObject.getString("desc")
                                : "");
                    }
                }
            }

        } catch (JSONException jsonException) {
            // Nothing To Do
        }

        return netInterfaceStatusDataStruct;
    }

    /*
    * 答疑列表接口
    * @param type
    * type=1  待处理
    * type=3  处理专家未关闭
    * type=4  结果取自 "result"，其余取自 "questions"
    */
    public NetInterfaceStatusDataStruct queryquestionIndexTypeCount(int type, String start_record_index, String end_record_index) {
        JSONObject json = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        IMNotification notification = IMNotification.getInstance();
        try {

            // Every request has the same shape. The parameters are serialized, AES-encrypted with
            // Api.AESContactPassword, and sent as easkEncryptData with easkEncryptType "2".
            String json_str = "";
            // Types 2 and 3 hit different endpoints but send the same fields. Only sp_tag ("1" or
            // "2") and the stored sort order differ.
            if (2 == type) {
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("page_no", StringUtils2.repNull(start_record_index));
                json.put("page_size", StringUtils2.repNull(end_record_index));
                json.put("sp_tag", StringUtils2.repNull("1"));
                //排序
                json.put("order_type", AccountData.getInstance().getHandleOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                // Each call waits up to 30 000 ms (30 s).
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryquestionlistwithtag4pc", json_str, 30 * 1000, true);

            } else if (3 == type) {
                // 处理专家(未关闭)
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("page_no", StringUtils2.repNull(start_record_index));
                json.put("page_size", StringUtils2.repNull(end_record_index));
                json.put("sp_tag", StringUtils2.repNull("2"));
                json.put("order_type", AccountData.getInstance().getExpertNoCloseOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryWaitCloseList", json_str, 30 * 1000, true);

            } else if (4 == type) {
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("type", "1");
                json.put("status", "1");
                // Type 4 pages with start and row, passed without repNull, and fixes type and
                // status to "1".
                json.put("start", start_record_index);
                json.put("row", end_record_index);
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryHistory", json_str, 30 * 1000, true);

            } else if (0 == type) {
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                // Types 0 and 1 share the qryquestionlist endpoint. They differ only in qry_type,
                // question_status and which stored sort order is sent.
                json.put("start_record_index", StringUtils2.repNull(start_record_index));
                json.put("end_record_index", StringUtils2.repNull(end_record_index));
                json.put("qry_type", StringUtils2.repNull("1"));
                json.put("question_status", StringUtils2.repNull("0"));
                json.put("order_type", AccountData.getInstance().getAssignOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryquestionlist", json_str, 30 * 1000, true);

            } else if (1 == type) {
                // 待处理
                json.put("token", AccountData.getInstance().getSessionId());
                json.put("staff_id", AccountData.getInstance().getStaffId());
                json.put("start_record_index", StringUtils2.repNull(start_record_index));
                json.put("end_record_index", StringUtils2.repNull(end_record_index));
                json.put("qry_type", StringUtils2.repNull("0"));
                json.put("question_status", StringUtils2.repNull("1"));
                json.put("order_type", AccountData.getInstance().getPendingOrderType());
                json_str = json.toString();
                JSONObject json1 = new JSONObject();
                json1.put("easkEncryptType", "2");
                json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
                json_str = json1.toString();
                json_str = callService_yiwen(Api.address_throwbill + "questionservice/qryquestionlist", json_str, 30 * 1000, true);

            } else {
                // Any type other than 0 to 4 makes no request and falls through to the failure
                // result.
                json_str = "";
            }

            // An empty response covers both a failed call and an unknown type, and is reported as
            // status "1" with the localized fail text.
            if (StringUtils2.isNull(json_str)) {
                // 没有返回数据
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resultJson = ResJSONUtils.getJsonObjectBystr(json_str);
                if (resultJson == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else if (resultJson.isNull("status")) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // A status present in the response is passed on unchanged. Callers decide
                    // success from it, and desc becomes the message, or an empty string when it is
                    // absent.
                    netInterfaceStatusDataStruct.setStatus(resultJson.getString("status"));
                    netInterfaceStatusDataStruct.setMessage(resultJson.has("desc") ? resultJson.getString("desc") : "");
                    QuestionListAndCountData questionslistArraydata = new QuestionListAndCountData();
                    ArrayList<ImlistQuestionTabListData> QuestionidArray = new ArrayList<ImlistQuestionTabListData>();
                    questionslistArraydata.questionsTabListDatas = QuestionidArray;
                    // "count" is read as a string and parsed. A non-numeric value throws
                    // NumberFormatException, which the JSONException handler below does not catch,
                    // so it reaches the caller.
                    questionslistArraydata.totalCount = resultJson.has("count") ? Integer.parseInt(resultJson.getString("count")) : 0;
                    netInterfaceStatusDataStruct.setObj(questionslistArraydata);
                    JSONArray jsonArray = null;

                    // Type 4 rows live under "result" and every other type under "questions". If
                    // the key is missing, the list stays empty but the status and message are
                    // still returned.
                    if (type == 4) {
                        jsonArray = resultJson.has("result") ? resultJson.getJSONArray("result") : null;
                    } else {
                        jsonArray = resultJson.has("questions") ? resultJson.getJSONArray("questions") : null;
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        int allCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject throws if an element is not an object. The handler
                            // then returns the rows collected so far, with the status already
                            // taken from the response.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String question_time = "";
                            String group_id = "";
                            String handler_phone = "";
                            String question_id = "";
                            String asker = "";
                            String question_status = "";
                            String handler = "";
                            String serial_no = "";
                            String ROB_STATE = "";
                            String data_type = "";
                            String hangup_status = "";
                            // Fields absent from a row are stored as empty strings, never null.
                            ImlistQuestionTabListData obj = new ImlistQuestionTabListData();
                            if (2 == type) {
                                question_time = jsonObject.has("CREATE_TIME") ? jsonObject.getString("CREATE_TIME") : "";
                                group_id = jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "";
                                handler_phone = jsonObject.has("CURRENT_HANDLER_ID") ? jsonObject.getString("CURRENT_HANDLER_ID") : "";
                                question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                asker = jsonObject.has("SP_NAME") ? jsonObject.getString("SP_NAME") : "";
                                question_status = jsonObject.has("QUESTION_STATUS") ? jsonObject.getString("QUESTION_STATUS") : "";
                                handler = jsonObject.has("CURRENT_HANDLER_NAME") ? jsonObject.getString("CURRENT_HANDLER_NAME") : "";
                                serial_no = jsonObject.has("SERIAL_NO") ? jsonObject.getString("SERIAL_NO") : "";
                                ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                data_type = jsonObject.has("DATA_TYPE") ? jsonObject.getString("DATA_TYPE") : "";
                                hangup_status = jsonObject.has("HANGUP_STATUS") ? jsonObject.getString("HANGUP_STATUS") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                // Each row adds the unread notification count for its IM group to
                                // the list total.
                                allCount += notification.getNewMessageNoticationCount(jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "");
                                obj.hangup_status = hangup_status;
                                obj.question_time = question_time;
                                obj.group_id = group_id;
                                obj.handler_phone = handler_phone;
                                obj.ROB_STATE = ROB_STATE;
                                obj.data_type = data_type;
                                obj.question_id = question_id;
                                obj.asker = asker;
                                // Status codes "2" and "6" are swapped in both directions before
                                // they are stored, and every other code passes through unchanged.
                                // Type 4 stores STATUS as received, so code that reads
                                // question_status must know which list the row came from.
                                if ("2".equals(question_status)) {
                                    question_status = "6";
                                } else if ("6".equals(question_status)) {
                                    question_status = "2";
                                }
                                obj.question_status = question_status;
                                obj.handler = handler;
                                obj.serial_no = serial_no;
                                obj.content = jsonObject.has("CONTENT") ? jsonObject.getString("CONTENT") : "";
                            } else if (3 == type) {
                                question_time = jsonObject.has("CREATE_TIME") ? jsonObject.getString("CREATE_TIME") : "";
                                group_id = jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "";
                                handler_phone = jsonObject.has("CURRENT_HANDLER_ID") ? jsonObject.getString("CURRENT_HANDLER_ID") : "";
                                question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                asker = jsonObject.has("SP_NAME") ? jsonObject.getString("SP_NAME") : "";
                                question_status = jsonObject.has("QUESTION_STATUS") ? jsonObject.getString("QUESTION_STATUS") : "";
                                handler = jsonObject.has("CURRENT_HANDLER_NAME") ? jsonObject.getString("CURRENT_HANDLER_NAME") : "";
                                serial_no = jsonObject.has("SERIAL_NO") ? jsonObject.getString("SERIAL_NO") : "";
                                ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                hangup_status = jsonObject.has("HANGUP_STATUS") ? jsonObject.getString("HANGUP_STATUS") : "";
                                allCount += notification.getNewMessageNoticationCount(jsonObject.has("IM_GROUP_ID") ? jsonObject.getString("IM_GROUP_ID") : "");
                                obj.hangup_status = hangup_status;
                                obj.content = jsonObject.has("CONTENT") ? jsonObject.getString("CONTENT") : "";
                                obj.question_time = question_time;
                                obj.group_id = group_id;
                                obj.ROB_STATE = ROB_STATE;
                                obj.handler_phone = handler_phone;
                                obj.question_id = question_id;
                                obj.asker = asker;
                                if ("2".equals(question_status)) {
                                    question_status = "6";
                                } else if ("6".equals(question_status)) {
                                    question_status = "2";
                                }
                                obj.question_status = question_status;
                                obj.handler = handler;
                                obj.serial_no = serial_no;
                            } else if (4 == type) {
                                // Type 4 rows name the group GROUP_ID rather than IM_GROUP_ID. The
                                // local group_id is still set here because the unread-cache
                                // cleanup below uses it.
                                group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                obj.group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                obj.question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                obj.question_status = jsonObject.has("STATUS") ? jsonObject.getString("STATUS") : "";
                                obj.creater_phone = jsonObject.has("CREATOR_STAFF_ID") ? jsonObject.getString("CREATOR_STAFF_ID") : "";
                                obj.question_time = jsonObject.has("CRTIME") ? jsonObject.getString("CRTIME") : "";
                                // For type 4 the asker field carries TITLE, and the description
                                // goes to question_desc as well as content taking CONTENT.
                                obj.asker = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
                                obj.data_type = jsonObject.has("DATA_TYPE") ? jsonObject.getString("DATA_TYPE") : "";
                                obj.ROB_STATE = ROB_STATE;
                                obj.content = jsonObject.has("CONTENT") ? jsonObject.getString("CONTENT") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                obj.question_desc = jsonObject.has("QUESTION_DESC") ? jsonObject.getString("QUESTION_DESC") : "";
                                allCount += notification.getNewMessageNoticationCount(jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "");
                            } else {
                                // Types 0 and 1 take the date from CREATE_DATE, the content from
                                // QUESTION_DESC and the asker from QUESTION_BUSI_ID. Handler
                                // fields are set to empty strings.
                                group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                obj.question_time = jsonObject.has("CREATE_DATE") ? jsonObject.getString("CREATE_DATE") : "";
                                obj.group_id = jsonObject.has("GROUP_ID") ? jsonObject.getString("GROUP_ID") : "";
                                obj.question_id = jsonObject.has("QUESTION_ID") ? jsonObject.getString("QUESTION_ID") : "";
                                obj.creater_phone = jsonObject.has("CREATOR_STAFF_ID") ? jsonObject.getString("CREATOR_STAFF_ID") : "";
                                question_status = jsonObject.has("STATUS") ? jsonObject.getString("STATUS") : "";
                                obj.is_urgent = jsonObject.has("IS_URGENT") ? jsonObject.getString("IS_URGENT") : "";
                                obj.ROB_STATE = jsonObject.has("ROB_STATE") ? jsonObject.getString("ROB_STATE") : "";
                                if ("2".equals(question_status)) {
                                    question_status = "6";
                                } else if ("6".equals(question_status)) {
                                    question_status = "2";
                                }
                                obj.content = jsonObject.has("QUESTION_DESC") ? jsonObject.getString("QUESTION_DESC") : "";
                                obj.asker = jsonObject.has("QUESTION_BUSI_ID") ? jsonObject.getString("QUESTION_BUSI_ID") : "";
                                obj.question_status = question_status;
                                obj.handler_phone = "";
                                obj.handler = "";
                                obj.serial_no = "";
                                // For types 0 and 1 the unread total is reset on every row, so the
                                // count stored for these lists is always 0.
                                allCount = 0;
                            }

                            // 已读的群组从未读缓存中移除
                            String cacheKey = FindQuestionListActivity.CACHEFILE + "_" + "0" + "_" + "needRead" + "_" + AccountData.getInstance().getBindphonenumber();
                            // readObject yields null when nothing has been cached yet. An empty
                            // cache object stands in so the lookup below needs no null check.
                            ImlistQuestionTabCacheListData imQuestionListCacheBiz = (ImlistQuestionTabCacheListData) FriendCircleCacheUtil.readObject(cacheKey, MyApplication.getInstance());
                            if (null == imQuestionListCacheBiz) {
                                imQuestionListCacheBiz = new ImlistQuestionTabCacheListData();
                            }
                            if (imQuestionListCacheBiz.isExistsConnectionsList(group_id)) {
                                // The stored file is deleted before the updated object is saved,
                                // so the cache holds only the version without this group. This
                                // read, remove and save runs once per row that is still cached.
                                FriendCircleCacheUtil.removeDataCache(cacheKey, MyApplication.getInstance());
                                imQuestionListCacheBiz.removeConnectionsList(group_id);
                                FriendCircleCacheUtil.saveObject(imQuestionListCacheBiz, cacheKey, MyApplication.getInstance());
                            }
                            QuestionidArray.add(obj);
                            // The count is rewritten after every row, so after the loop it holds
                            // the running total of unread IM notifications across all rows. If the
                            // array is missing or empty, count keeps the default from
                            // QuestionListAndCountData.
                            questionslistArraydata.count = allCount;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return netInterfaceStatusDataStruct;
    }

    // 专家详情
    public NetInterfaceStatusDataStruct queryFindExpertDetail(String group_id) {
        JSONObject json = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        String json_str = "";
        try {
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("im_group_id", group_id);
            json_str = json.toString();
            JSONObject json1 = new JSONObject();
            json1.put("easkEncryptType", "2");
            json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
            json_str = json1.toString();
            json_str = callService_yiwen(Api.address_throwbill + "expertService/detail", json_str, 30 * 1000, true);

            if (StringUtils2.isNull(json_str)) {
                // 没有返回数据
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resultJson = ResJSONUtils.getJsonObjectBystr(json_str);

                if (resultJson == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else if (resultJson.isNull("status")) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    netInterfaceStatusDataStruct.setStatus(resultJson.getString("status"));
                    netInterfaceStatusDataStruct.setMessage(resultJson.has("desc") ? resultJson.getString("desc") : "");
                    // getJSONObject throws when "result" is missing or not an object. The status
                    // and message are already set at that point, but no object is attached to the
                    // result.
                    JSONObject jsonObject = resultJson.getJSONObject("result");
                    String create_time = "";
                    String creator = "";
                    String creator_name = "";
                    String title = "";
                    String status = "";
                    String chiefExpert = "";

                    ImlistFindExpertTabListData obj = new ImlistFindExpertTabListData();
                    // The object is attached before it is filled, so a response with a "result"
                    // whose fields are all missing still yields an object with empty strings.
                    netInterfaceStatusDataStruct.setObj(obj);

                    if (jsonObject != null) {
                        create_time = jsonObject.has("CREATE_TIME") ? jsonObject.getString("CREATE_TIME") : "";
                        // The key is read as "CREATEOR", exactly as spelled.
                        creator = jsonObject.has("CREATEOR") ? jsonObject.getString("CREATEOR") : "";
                        creator_name = jsonObject.has("LOGIN_NAME") ? jsonObject.getString("LOGIN_NAME") : "";
                        title = jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "";
                        status = jsonObject.has("STATUS") ? jsonObject.getString("STATUS") : "";
                        chiefExpert = jsonObject.has("CHIEF") ? jsonObject.getString("CHIEF") : "";

                        obj.create_time = create_time;
                        obj.creator = creator;
                        obj.creator_name = creator_name;
                        obj.title = title;
                        obj.status = status;
                        obj.chiefExpert = chiefExpert;
                        obj.group_id = group_id;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return netInterfaceStatusDataStruct;
    }

    // 专家操作
    public NetInterfaceStatusDataStruct handleExpert(String group_id, String opr_type, String umobile, String uname, String state, String sname, String copyto, String reason) {
        JSONObject json = new JSONObject();
        NetInterfaceStatusDataStruct netInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
        String json_str = "";
        try {
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("group_id", group_id);
            json.put("opr_type", opr_type);
            json.put("umobile", umobile);
            json.put("uname", uname);
            json.put("state", state);
            json.put("sname", sname);
            // The operator is always the signed-in staff id, the same value as staff_id.
            json.put("operator", AccountData.getInstance().getStaffId());
            json.put("copyto", copyto);
            // The reason is sent only when it is non-empty. For the other fields, org.json put
            // with a null value drops the key, so null arguments are simply absent from the
            // request.
            if (reason != null && !"".equals(reason)) {
                json.put("reason", reason);
            }
            json_str = json.toString();
            JSONObject json1 = new JSONObject();
            json1.put("easkEncryptType", "2");
            json1.put("easkEncryptData", AESEncrypt.encrypt(json_str, Api.AESContactPassword));
            json_str = json1.toString();
            json_str = callService_yiwen(Api.address_throwbill + "expertService/handleExpert", json_str, 30 * 1000, true);

            if (StringUtils2.isNull(json_str)) {
                // 没有返回数据
                netInterfaceStatusDataStruct.setStatus("1");
                netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resultJson = ResJSONUtils.getJsonObjectBystr(json_str);
                if (resultJson == null) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else if (resultJson.isNull("status")) {
                    netInterfaceStatusDataStruct.setStatus("1");
                    netInterfaceStatusDataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    netInterfaceStatusDataStruct.setStatus(resultJson.getString("status"));
                    netInterfaceStatusDataStruct.setMessage(resultJson.has("desc") ? resultJson.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return netInterfaceStatusDataStruct;
    }

	/*
	 * Client for the short-flow and question endpoints. Every call wraps its JSON body as
	 * {"easkEncryptType":"2","easkEncryptData":<AES of the plain JSON>} and posts it with a 30000 ms
	 * timeout. Every call returns a status struct and never throws: an empty reply, an unparsable
	 * reply, or a missing "status" all give status "1" with the localized fail text.
	 */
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

    /*
     * 亿问客户端接口交互类
     */

    /**
     * 签入签出
     *
     * @param behavior 签入|签出
     * @param resource 资源类型
     * @param bindNum  绑定号码，为空时取账号绑定号码
     */
    public NetInterfaceStatusDataStruct signInOrOut(String behavior, String resource, String bindNum) {
        JSONObject jo = new JSONObject();
        NetInterfaceStatusDataStruct status = new NetInterfaceStatusDataStruct();
        try {
            // 获取参数
            String staffId = bindNum;
            if (bindNum == null || "".equals(bindNum)) {
                staffId = AccountData.getInstance().getBindphonenumber();
            }

            jo.put("token", AccountData.getInstance().getSessionId());
            jo.put("staff_id", staffId);
            jo.put("behavior", behavior);
            jo.put("resource", resource);

            // 获取抛单系统调用接口返回结果
            String resultStr = jo.toString();
            // Every request uses the same envelope: the plain JSON parameters are AES-encrypted
            // with Api.AESContactPassword, and type "2" is sent alongside. The server reads only
            // these two fields.
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            // The call has a 30 second timeout, 30 * 1000 milliseconds. A null or empty reply is
            // reported as status "1" with the generic failure text.
            String resultObj = callService_yiwen(Api.address_throwbill + "workservice/signinorout", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObj)) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObj);
            // An unparseable body and a missing or JSON-null "status" are both reported the same
            // way as a network failure, with status "1".
            if (resPonseJo == null) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            if (resPonseJo.isNull("status")) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            // From here on the server's own status code is passed through unchanged, and "desc"
            // falls back to an empty message when absent.
            status.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            status.setMessage(desc);
        } catch (JSONException e) {
        }

        // If a JSONException is caught, the struct is returned with whatever status and message
        // had been set before it was thrown.
        return status;
    }

    /**
     * 调度查找
     *
     * @param local_group cityID
     */
    public NetInterfaceStatusDataStruct qryDepartmentDispatcher(String local_group) {
        JSONObject jo = new JSONObject();
        NetInterfaceStatusDataStruct status = new NetInterfaceStatusDataStruct();
        try {
            jo.put("token", AccountData.getInstance().getSessionId());
            jo.put("staff_id", AccountData.getInstance().getStaffId());
            jo.put("local_group", local_group);
            // The question status sent is fixed at "0".
            jo.put("question_status", "0");

            // 获取抛单系统调用接口返回结果
            String resultStr = jo.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/qrySpecifiedOrgByLocalgroup", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            if (resPonseJo.isNull("status")) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            status.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            status.setMessage(desc);

            //截取 org_list
            JSONArray org_list_array = resPonseJo.getJSONArray("org_list");
            ArrayList<String> dispathList = new ArrayList<String>();
            // The list is attached before it is filled, so it is never null on a successful status
            // parse, even when no experts come back.
            status.setObj(dispathList);
            if (org_list_array.length() > 0) {
                for (int oldex = 0; oldex < org_list_array.length(); oldex++) {
                    JSONObject org_list_obj = org_list_array.getJSONObject(oldex);
                    if (org_list_obj.has("local_group")) {
                        // The value read here is discarded and has no effect on the result.
                        org_list_obj.getString("local_group");
                    }

                    // 截取 组织下的专家列表
                    JSONArray expert_array = org_list_obj.getJSONArray("experts");
                    if (expert_array.length() > 0) {

                        for (int ex = 0; ex < expert_array.length(); ex++) {

                            JSONObject expert_obj = expert_array.getJSONObject(ex);
                            // An expert without "PHONE_NO" still adds an empty string, so the list
                            // length equals the total expert count across all orgs.
                            String PHONE_NO = "";
                            if (expert_obj.has("PHONE_NO")) {
                                PHONE_NO = expert_obj.getString("PHONE_NO");
                            }

                            dispathList.add(PHONE_NO);
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }

        return status;
    }


    /**
     * 观察者模式，查询首页接口数据
     */
    public NetInterfaceStatusDataStruct queryObseverMainPageData() {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            // The main page always requests an offset of "0" days. The chart queries take the
            // offset from the caller instead.
            json.put("offsetday", "0");

            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherfq", sendjo.toString(), 30 * 1000, true);
            // This branch, unlike the later failure branches, sets status "1" without a message,
            // so the message stays at the struct's default.
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            ObserverModelIndexData index = new ObserverModelIndexData();
            statusStruct.setObj(index);

            // "result" must be an object. Each indicator is copied only when it is present and not
            // JSON null, so absent fields keep the defaults of ObserverModelIndexData.
            JSONObject resultJO = resPonseJo.getJSONObject("result");

            if (!resultJO.isNull("FE_SOLUTION")) {
                index.fe_solution = resultJO.getString("FE_SOLUTION");
            }

            if (!resultJO.isNull("FE_TOTAL")) {
                index.fe_total = resultJO.getString("FE_TOTAL");
            }

            if (!resultJO.isNull("Q_2H_SOLUTION")) {
                index.q_2h_solution = resultJO.getString("Q_2H_SOLUTION");
            }

            if (!resultJO.isNull("Q_5M_RES")) {
                index.q_5m_res = resultJO.getString("Q_5M_RES");
            }

            if (!resultJO.isNull("Q_SAT")) {
                index.q_sat = resultJO.getString("Q_SAT");
            }

            if (!resultJO.isNull("Q_SOLUTION")) {
                index.q_solution = resultJO.getString("Q_SOLUTION");
            }

            if (!resultJO.isNull("Q_TOTAL")) {
                index.q_total = resultJO.getString("Q_TOTAL");
            }

            if (!resultJO.isNull("SP_SOLUTION")) {
                index.sp_solution = resultJO.getString("SP_SOLUTION");
            }

            if (!resultJO.isNull("SP_TOTAL")) {
                index.sp_total = resultJO.getString("SP_TOTAL");
            }
        } catch (JSONException e) {
            // Only this method logs the caught exception. The others return silently with the
            // partially filled struct.
            e.printStackTrace();
        }
        return statusStruct;
    }

    /**
     * 获取满意率、满意率排行榜、满意率单位排行榜
     *
     * @param day         偏移天数
     * @param local_group 选中的单位，为空时不传
     */
    public NetInterfaceStatusDataStruct querySatisfactionData(String day, String local_group) {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("offsetday", day);
            // An empty local_group omits "selectedUnit" entirely. A null value is not equal to "",
            // so it reaches put, where org.json removes the key rather than sending null.
            if (!"".equals(local_group)) {
                json.put("selectedUnit", local_group);
            }

            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsat", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            QuestionChartDataList data = new QuestionChartDataList();


            ArrayList<QuestionResData> qres_list = new ArrayList<QuestionResData>();
            data.list = qres_list;

            // The chart data is wrapped in a one-element Object array here and in the five-minute
            // query. The solve-rate query stores the QuestionChartDataList directly, so callers
            // must unpack each result differently.
            Object[] obj = new Object[1];
            obj[0] = data;
            // The object is attached before "result" is parsed. If a later JSONException is
            // caught, the caller still receives the list filled up to the failing entry, with
            // count, rate and time left at their defaults.
            statusStruct.setObj(obj);

            // 截取result
            JSONArray all_sat_result_array = resPonseJo.getJSONArray("result");
            // An empty "result" array leaves the list empty but still goes on to read the totals
            // below.
            if (all_sat_result_array.length() > 0) {

                for (int alex = 0; alex < all_sat_result_array.length(); alex++) {

                    JSONObject all_sat_obj = all_sat_result_array.getJSONObject(alex);
                    QuestionResData result1 = new QuestionResData();
                    // 满意率编号
                    String q_num = "";
                    if (all_sat_obj.has("q_num")) {
                        q_num = all_sat_obj.getString("q_num");
                    }
                    result1.q_num = q_num;

                    // 满意率
                    String q_sat = "";
                    // The response key is "q_stat", but it is stored into q_sat. Keep both
                    // spellings in step with the server when changing this.
                    if (all_sat_obj.has("q_stat")) {
                        q_sat = all_sat_obj.getString("q_stat");
                    }
                    result1.q_sat = q_sat;

                    // 满意率
                    String q_sat_str = "";
                    if (all_sat_obj.has("q_sat_str")) {
                        q_sat_str = all_sat_obj.getString("q_sat_str");
                    }
                    result1.q_sat_str = q_sat_str;

                    // 排名
                    String ranking = "";
                    if (all_sat_obj.has("ranking")) {
                        ranking = all_sat_obj.getString("ranking");
                    }
                    result1.ranking = ranking;

                    // 问题个数
                    String sat_num = "";
                    if (all_sat_obj.has("sat_num")) {
                        sat_num = all_sat_obj.getString("sat_num");
                    }
                    result1.sat_num = sat_num;

                    // 问题单位ID
                    String unit_id = "";
                    if (all_sat_obj.has("unitID")) {
                        unit_id = all_sat_obj.getString("unitID");
                    }
                    result1.unitID = unit_id;

                    // 问题单位
                    String org_name = "";
                    if (all_sat_obj.has("unitName")) {
                        org_name = all_sat_obj.getString("unitName");
                    }
                    result1.unitName = org_name;

                    // 是否是专题单位
                    String is_subject = "";
                    if (all_sat_obj.has("is_subject")) {
                        is_subject = all_sat_obj.getString("is_subject");
                    }
                    result1.is_subject = is_subject;

                    qres_list.add(result1);
                } // for all_sat_result_array
            } // if all_sat_result_array

            // 解析 满意率
            double subject_total_rate = 0.0;
            if (resPonseJo.has("sat")) {
                subject_total_rate = resPonseJo.getDouble("sat");
            }
            // The server sends the rate as a fraction, and it is turned into a percentage by plain
            // double concatenation. For example, 0.875 becomes "87.5%", and a missing "sat" gives
            // "0.0%". No rounding is applied, so some fractions can show long binary tails.
            String sat_str = (subject_total_rate * 100) + "%";
            // Unlike "sat", the fields "total" and "end" are required. If either is absent, a
            // JSONException is thrown and caught, leaving count and time unset while the list and
            // status stay filled.
            data.count = resPonseJo.getInt("total");
            data.rate = sat_str;
            data.time = resPonseJo.getString("end");

        } catch (JSONException e) {
        }
        return statusStruct;
    }

    /**
     * 获取5分钟响应率、5分钟响应率排行榜、5分钟响应率排行榜单位排行榜
     * @param day         偏移天数
     * @param local_group 选中的单位，为空时不传
     */
    public NetInterfaceStatusDataStruct queryFiveMinuteResponseRateData(String day,String local_group) {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("offsetday", day);
            if (!"".equals(local_group)){
                json.put("selectedUnit",local_group);
            }


            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqres", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            QuestionChartDataList data = new QuestionChartDataList();

            ArrayList<QuestionResData> qres_list = new ArrayList<QuestionResData>();
            data.list = qres_list;
            Object[] obj = new Object[1];
            obj[0] = data;
            statusStruct.setObj(obj);

            // 截取result
            JSONArray all_res_result_array = resPonseJo.getJSONArray("result");
            if (all_res_result_array.length() > 0) {
                for (int alex = 0; alex < all_res_result_array.length(); alex++) {

                    JSONObject all_res_obj = all_res_result_array.getJSONObject(alex);
                    QuestionResData result1 = new QuestionResData();
                    // 响应率编号
                    String q_num = "";
                    if (all_res_obj.has("q_num")) {
                        q_num = all_res_obj.getString("q_num");
                    }
                    result1.q_num = q_num;

                    // 响应率
                    String q_res = "";
                    if (all_res_obj.has("q_res")) {
                        q_res = all_res_obj.getString("q_res");
                    }
                    result1.q_res = q_res;

                    // 响应率
                    String q_res_str = "";
                    if (all_res_obj.has("q_res_str")) {
                        q_res_str = all_res_obj.getString("q_res_str");
                    }
                    result1.q_res_str = q_res_str;

                    // 排名
                    String ranking = "";
                    if (all_res_obj.has("ranking")) {
                        ranking = all_res_obj.getString("ranking");
                    }
                    result1.ranking = ranking;

                    // 问题个数
                    String res_num = "";
                    if (all_res_obj.has("res_num")) {
                        res_num = all_res_obj.getString("res_num");
                    }
                    result1.res_num = res_num;

                    // 问题单位ID
                    String unit_id = "";
                    if (all_res_obj.has("unitID")) {
                        unit_id = all_res_obj.getString("unitID");
                    }
                    result1.unitID = unit_id;

                    // 问题单位
                    String unitName = "";
                    if (all_res_obj.has("unitName")) {
                        unitName = all_res_obj.getString("unitName");
                    }
                    result1.unitName = unitName;

                    // 是否是专题单位
                    String is_subject = "";
                    if (all_res_obj.has("is_subject")) {
                        is_subject = all_res_obj.getString("is_subject");
                    }
                    result1.is_subject = is_subject;

                    qres_list.add(result1);

                }// for all_res_result_array
            } // if all_res_result_array

            // 解析 响应率
            double subject_total_rate = 0.0;
            if (resPonseJo.has("response")) {
                subject_total_rate = resPonseJo.getDouble("response");
            }
            // This uses the same fraction-to-percent rule as the satisfaction query. For example,
            // a "response" of 0.5 becomes "50.0%", and an absent one becomes "0.0%".
            String response = (subject_total_rate * 100) + "%";
            // "total" and "end" must be present, or the catch below ends parsing with count and
            // time unset.
            data.count = resPonseJo.getInt("total");
            data.rate = response;
            data.time = resPonseJo.getString("end");


        } catch (JSONException e) {
        }
        return statusStruct;
    }

    /**
     * 获取解决率、解决率排行榜
     * @param day         偏移天数
     * @param local_group 选中的单位，为空时不传
     */
    public NetInterfaceStatusDataStruct querySolveQuestionData(String day,String local_group) {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("offsetday", day);
            if (!"".equals(local_group)){
                json.put("selectedUnit",local_group);
            }

            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsol", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            QuestionChartDataList data = new QuestionChartDataList();

            ArrayList<QuestionResData> qsol_list = new ArrayList<QuestionResData>();
            data.list = qsol_list;
            // The solve-rate result is set directly, without an array wrapper, and it is attached
            // before parsing. A caught JSONException still leaves whatever rows were already
            // added.
            statusStruct.setObj(data);

            // 截取result
            JSONObject all_sol_result_array = resPonseJo.getJSONObject("result");
            JSONArray array = all_sol_result_array.getJSONArray("rankRecord");
            if (array.length() > 0) {
                for (int alex = 0; alex < array.length(); alex++) {

                    JSONObject all_sol_obj = array.getJSONObject(alex);
                    QuestionResData result1 = new QuestionResData();
                    // 解决率编号
                    String q_num = "";
                    if (all_sol_obj.has("q_num")) {
                        q_num = all_sol_obj.getString("q_num");
                    }
                    result1.q_num = q_num;

                    // 解决率
                    String q_sol = "";
                    if (all_sol_obj.has("q_sol")) {
                        q_sol = all_sol_obj.getString("q_sol");
                    }
                    result1.q_sol = q_sol;

                    // 解决率
                    String q_sol_str = "";
                    if (all_sol_obj.has("q_sol_str")) {
                        q_sol_str = all_sol_obj.getString("q_sol_str");
                    }
                    result1.q_sol_str = q_sol_str;

                    // 排名
                    String ranking = "";
                    if (all_sol_obj.has("ranking")) {
                        ranking = all_sol_obj.getString("ranking");
                    }
                    result1.ranking = ranking;

                    // 问题个数
                    String sol_num = "";
                    if (all_sol_obj.has("sol_num")) {
                        sol_num = all_sol_obj.getString("sol_num");
                    }
                    result1.sol_num = sol_num;

                    // 问题单位ID
                    String unit_id = "";
                    if (all_sol_obj.has("unitID")) {
                        unit_id = all_sol_obj.getString("unitID");
                    }
                    result1.unitID = unit_id;

                    // 问题单位
                    String unitName = "";
                    if (all_sol_obj.has("unitName")) {
                        unitName = all_sol_obj.getString("unitName");
                    }
                    result1.unitName = unitName;

                    // 是否是专题单位
                    String is_subject = "";
                    if (all_sol_obj.has("is_subject")) {
                        is_subject = all_sol_obj.getString("is_subject");
                    }
                    result1.is_subject = is_subject;

                    double old_rq_sol = 0.0;
                    if (all_sol_obj.has("q_all_sol")) {
                        old_rq_sol = all_sol_obj.getDouble("q_all_sol");
                    }
                    // Each row's overall solve rate goes through the same percent formatting. For
                    // example, a "q_all_sol" of 0.25 becomes "25.0%", and an absent value becomes
                    // "0.0%".
                    String rq_sol = (old_rq_sol * 100) + "%";
                    result1.rq_sol_str = rq_sol;

                    qsol_list.add(result1);
                }

            } // if result 的 rankRecord 字段

            // 解析解决率
            double subject_total_rate = 0.0;
            if (all_sol_result_array.has("all_sol")) {
                subject_total_rate = all_sol_result_array.getDouble("all_sol");
            }
            String sat_str = (subject_total_rate * 100) + "%";

            // "all_num" defaults to 0 when absent, but "endtime" below is required. A missing
            // "endtime" throws, so time and rate stay unset while count is already filled.
            int all_num = 0;
            if (all_sol_result_array.has("all_num")) {
                all_num = all_sol_result_array.getInt("all_num");
            }
            data.count = all_num;
            data.time = all_sol_result_array.getString("endtime");
            data.rate = sat_str;
        } catch (JSONException e) {
        }
        return statusStruct;
    }

    /*
     * 非核心业务的接口类
     *
     * 该接口类是专门用于处理一些非核心业务
     *
     */
    /**
     * 查询全省满意度的统计图表
     *
     * 接口地址：/addrbookservice/watcherqsat
     */
    public NetInterfaceStatusDataStruct querySatisfactionChart(String unit_id,String offsetday)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            // offsetday and selectedUnit are passed through unchecked. The three chart requests
            // share the same header layout.
            jsonIn_header.put("offsetday", offsetday);
            jsonIn_header.put("selectedUnit", unit_id);

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            // The request body carries only the AES-encrypted header JSON, tagged with
            // easkEncryptType "2". The plain fields never appear in the outer JSON.
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            // Callers rely on status "1" for failure. An empty reply sets it without a message in
            // the three chart methods, while the medal and ranking methods also set the generic
            // failure text.
            String sResult =callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsat", sDataIn
                    , 30000, true);
            // An empty or null reply counts as failure and leaves obj unset.
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    // A reply with no status, or a JSON null status, is reported as failure even
                    // when other fields are present.
                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        StatisticsChartList data = new StatisticsChartList();
                        // obj is attached before parsing, so if a JSONException interrupts the
                        // loop, callers still get the list filled up to that point.
                        resultObj.setObj(data);

                        // Each missing numeric field falls back to 0 and each missing string to
                        // "", so partial replies still produce a chart.
                        Long totalValue = jsonResult.has("total") ?jsonResult.getLong("total") : 0;
                        Long countValue = jsonResult.has("sat_total") ?jsonResult.getLong("sat_total") : 0;
                        String queryTime = jsonResult.has("end") ?jsonResult.getString("end") : "";
                        double rate = jsonResult.has("sat") ?jsonResult.getDouble("sat") : 0;
                        // The fraction is scaled to a percent with plain double concatenation. For
                        // example, sat 0.85 gives "85.0%", and a missing sat gives "0.0%".
                        String rateString = (100 * rate) + "%";

                        data.setParentTotal(totalValue);
                        data.setParentCount(countValue);
                        data.setParentRate(rate);
                        data.setParentRateString(rateString);
                        data.setQueryTime(queryTime);
                        ////////////////////////////////////////////////////////////////////////////////////

                        //result字段
                        JSONArray arrayObj = jsonResult.has("result") ? jsonResult.getJSONArray("result") : null;
                        if(arrayObj != null)
                        {
                            ArrayList<StatisticsChartData> dataList = data.getDataList();

                            for(int i=0;i<arrayObj.length();i++)
                            {
                                StatisticsChartData dataNew = new StatisticsChartData();

                                JSONObject objTemp = arrayObj.getJSONObject(i);

                                String sName = objTemp.has("unitName") ?objTemp.getString("unitName") : "";
                                // Unit names are cut to at most 8 characters and then broken after
                                // the 4th, giving at most two chart lines of 4. For example,
                                // "ABCDEFGHIJ" becomes "ABCD\nEFGH", "ABCDEF" becomes "ABCD\nEF",
                                // and a name of 4 or fewer characters is left unchanged.
                                if(!"".equals(sName) && sName.length() > 8) {
                                    sName = sName.substring(0, 8);
                                }
                                if(!"".equals(sName) && sName.length() > 4){
                                    sName = sName.substring(0,4)+"\n"+ sName.substring(4, sName.length());
                                }

                                //单位id
                                dataNew.setUnitID(objTemp.has("unitID") ? objTemp.getString("unitID") : "");
                                //单位名
                                dataNew.setUnitName(sName);
                                //满意度
                                dataNew.setCount(objTemp.has("stat_num") ? objTemp.getLong("stat_num") : 0);
                                //接单量
                                dataNew.setTotal(objTemp.has("q_num") ?objTemp.getLong("q_num") : 0);
                                //平均满意度
                                dataNew.setRate(objTemp.has("q_stat") ?objTemp.getDouble("q_stat") : 0);
                                //平均满意度（字符串百分比）
                                dataNew.setRateString(objTemp.has("q_sat_str") ?objTemp.getString("q_sat_str") : "");
                                //排名
                                dataNew.setRankings(objTemp.has("ranking") ?objTemp.getLong("ranking") : 0);

                                // An item without is_subject is treated as "N".
                                dataNew.setIs_subject(objTemp.has("is_subject") ?objTemp.getString("is_subject") : "N");

                                //加入到链表
                                dataList.add(dataNew);
                            }
                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 查询全省的响应率统计图表
     */
    public NetInterfaceStatusDataStruct queryResponseChart(String unit_id ,String offsetday)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            jsonIn_header.put("offsetday", offsetday);
            jsonIn_header.put("selectedUnit", unit_id);


            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqres", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        StatisticsChartList data = new StatisticsChartList();
                        // obj is attached before the loop, so a parse failure mid-loop still
                        // returns the rows read so far.
                        resultObj.setObj(data);

                        Long totalValue = jsonResult.has("total") ?jsonResult.getLong("total") : 0;
                        Long countValue = jsonResult.has("responseTotal") ?jsonResult.getLong("responseTotal") : 0;
                        String queryTime = jsonResult.has("end") ?jsonResult.getString("end") : "";
                        double rate = jsonResult.has("response") ?jsonResult.getDouble("response") : 0;
                        // The response fraction is scaled to a percent the same way as the
                        // satisfaction chart. For example, 0.5 gives "50.0%".
                        String rateString = (100 * rate) + "%";

                        data.setParentTotal(totalValue);
                        data.setParentCount(countValue);
                        data.setParentRate(rate);
                        data.setParentRateString(rateString);
                        data.setQueryTime(queryTime);
                        ////////////////////////////////////////////////////////////////////////////////////

                        //result字段
                        JSONArray arrayObj = jsonResult.has("result") ? jsonResult.getJSONArray("result") : null;
                        if(arrayObj != null)
                        {
                            ArrayList<StatisticsChartData> dataList = data.getDataList();
                            for(int i=0;i<arrayObj.length();i++)
                            {
                                StatisticsChartData dataNew = new StatisticsChartData();

                                JSONObject objTemp = arrayObj.getJSONObject(i);
                                String sName = objTemp.has("unitName") ?objTemp.getString("unitName") : "";
                                // Same label rule as the satisfaction chart: keep at most 8
                                // characters and break the line after 4.
                                if(!"".equals(sName) && sName.length() > 8) {
                                    sName = sName.substring(0, 8);
                                }
                                if(!"".equals(sName) && sName.length() > 4){
                                    sName = sName.substring(0,4)+"\n"+ sName.substring(4, sName.length());
                                }

                                dataNew.setUnitID(objTemp.has("unitID") ? objTemp.getString("unitID") : "");
                                dataNew.setUnitName(sName);
                                dataNew.setCount(objTemp.has("res_num") ? objTemp.getLong("res_num") : 0);
                                dataNew.setTotal(objTemp.has("q_num") ?objTemp.getLong("q_num") : 0);
                                dataNew.setRate(objTemp.has("q_res") ?objTemp.getDouble("q_res") : 0);
                                dataNew.setRateString(objTemp.has("q_res_str") ?objTemp.getString("q_res_str") : "");
                                dataNew.setRankings(objTemp.has("ranking") ?objTemp.getLong("ranking") : 0);
                                // An item without is_subject is treated as "N".
                                dataNew.setIs_subject(objTemp.has("is_subject") ?objTemp.getString("is_subject") : "N");
                                //加入到链表
                                dataList.add(dataNew);
                            }
                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return resultObj;
    }


    /**
     * 查询全省的解决率统计图表
     */
    public NetInterfaceStatusDataStruct querySolveChart(String unit_id,String offsetday)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            jsonIn_header.put("offsetday", offsetday);
            jsonIn_header.put("selectedUnit", unit_id);

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsol", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");

                        //result字段
                        JSONObject objResult = jsonResult.has("result") ? jsonResult.getJSONObject("result") : null;
                        if(objResult != null)
                        {
                            ////////////////////////////////////////////////////////////////////////////////////
                            //最外层
                            StatisticsChartList data = new StatisticsChartList();
                            resultObj.setObj(data);

                            Long totalValue = objResult.has("q_num_total") ?objResult.getLong("q_num_total") : 0;
                            Long countValue = objResult.has("sol_num_total") ?objResult.getLong("sol_num_total") : 0;
                            String queryTime = objResult.has("endtime") ?objResult.getString("endtime") : "";
                            double rate = objResult.has("q_sol_avg") ?objResult.getDouble("q_sol_avg") : 0;
                            // The rate string is taken from the server as-is, unlike the other two
                            // charts, which build it from the rate.
                            String rateString = objResult.has("q_sol_str_avg") ?objResult.getString("q_sol_str_avg") : "";

                            data.setParentTotal(totalValue);
                            data.setParentCount(countValue);
                            data.setParentRate(rate);
                            data.setParentRateString(rateString);
                            data.setQueryTime(queryTime);
                            ////////////////////////////////////////////////////////////////////////////////////

                            //rankRecord字段
                            JSONArray arrayObj = objResult.has("rankRecord") ? objResult.getJSONArray("rankRecord") : null;
                            if(arrayObj != null)
                            {
                                ArrayList<StatisticsChartData> dataList = data.getDataList();
                                for(int i=0;i<arrayObj.length();i++)
                                {
                                    StatisticsChartData dataNew = new StatisticsChartData();

                                    JSONObject objTemp = arrayObj.getJSONObject(i);
                                    String sName = objTemp.has("unitName") ?objTemp.getString("unitName") : "";
                                    // Same label rule: keep at most 8 characters and break the
                                    // line after 4.
                                    if(!"".equals(sName) && sName.length() > 8) {
                                        sName = sName.substring(0, 8);
                                    }
                                    if(!"".equals(sName) && sName.length() > 4){
                                        sName = sName.substring(0,4)+"\n"+ sName.substring(4, sName.length());
                                    }

                                    dataNew.setUnitID(objTemp.has("unitID") ? objTemp.getString("unitID") : "");
                                    dataNew.setUnitName(sName);
                                    dataNew.setCount(objTemp.has("sol_num") ? objTemp.getLong("sol_num") : 0);
                                    dataNew.setTotal(objTemp.has("q_num") ?objTemp.getLong("q_num") : 0);
                                    dataNew.setRate(objTemp.has("q_all_sol") ?objTemp.getDouble("q_all_sol") : 0);
                                    dataNew.setRateString(objTemp.has("q_all_str") ?objTemp.getString("q_all_str") : "");
                                    dataNew.setRankings(objTemp.has("ranking") ?objTemp.getLong("ranking") : 0);
                                    // An item without is_subject is treated as "N".
                                    dataNew.setIs_subject(objTemp.has("is_subject") ?objTemp.getString("is_subject") : "N");

                                    //加入到链表
                                    dataList.add(dataNew);
                                }
                            }
                            ////////////////////////////////////////////////////////////////////////////////////
                        }
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return resultObj;
    }


    /**
     * 勋章查询
     */
    public NetInterfaceStatusDataStruct queryXunZhangData(String target_staff_id)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            // This request targets another staff member by ID, while staff_id identifies the
            // caller.
            jsonIn_header.put("target_staff_id", target_staff_id);

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "staffservice/msErJfQExpert_info", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
                resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    String encryptType = "";
                    String responseStr = "";
                    if(jsonResult.has("easkEncryptType")) {
                        encryptType = jsonResult.getString("easkEncryptType");
                    }
                    //返回的是加密数据时需要先解密
                    if(encryptType.equals("2"))
                    {
                        if(jsonResult.has("easkEncryptData")) {
                            responseStr = jsonResult.getString("easkEncryptData");
                        }
                        String outString = AESEncrypt.decrypt(responseStr, Api.AESContactPassword);

                        jsonResult = ResJSONUtils.getJsonObjectBystr(outString);
                    }

                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        // Status and message are set before the body is parsed, so a later
                        // JSONException still returns the server's status.
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        XunZhangDataList data = new XunZhangDataList();
                        // The list is created here, so callers get an empty list rather than null
                        // when there are no medals.
                        data.list = new ArrayList<>();
                        // Here obj is wrapped in a one-element Object[], unlike the chart methods,
                        // which store the list directly. Callers must take element 0.
                        resultObj.setObj(new Object[]{data});

                        // "data" and its "XZ_ORDER" array are required. If either is missing,
                        // JSONException is caught below, and the result keeps the status already
                        // set and a list that may be empty or only partly filled.
                        JSONObject objResult= jsonResult.getJSONObject("data");
                        // Counts are read as int and stored as strings. A missing count gives "0",
                        // while a missing medal NUM below gives "".
                        data.JF_CUR_MONT = objResult.has("JF_CUR_MONTH")? String.valueOf(objResult.getInt("JF_CUR_MONTH")):"0";
                        data.JF_TOTAL = objResult.has("JF_TOTAL")? String.valueOf(objResult.getInt("JF_TOTAL")):"0";
                        //XZ_ORDER字段
                        JSONArray arrayObj = objResult.getJSONArray("XZ_ORDER");
                        // Empty or absent entries simply leave data.list empty.
                        if(arrayObj!=null && arrayObj.length()>0)
                        {
                            for(int i=0;i<arrayObj.length();i++)
                            {
                                XunZhangData xunzhang_data = new XunZhangData();
                                JSONObject objTemp1 = new JSONObject();

                                objTemp1 = arrayObj.getJSONObject(i);
                                xunzhang_data.desc = objTemp1.has("DESC")?objTemp1.getString("DESC"):"" ;
                                xunzhang_data.name =objTemp1.has("TYPE")?objTemp1.getString("TYPE"):""  ;
                                xunzhang_data.number = objTemp1.has("NUM")? String.valueOf(objTemp1.getInt("NUM")):"" ;
                                data.list.add(xunzhang_data);
                            }
                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
            // The exception is also logged under this tag, in addition to the stack trace.
            Log.e("错误", String.valueOf(ex));
        }
        return resultObj;
    }


    /**
     * 前三甲排名接口
     *
     */
    public NetInterfaceStatusDataStruct queryTigerResData()
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "staffservice/mSerDeptRank", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
                resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    String encryptType = "";
                    String responseStr = "";
                    if(jsonResult.has("easkEncryptType")) {
                        encryptType = jsonResult.getString("easkEncryptType");
                    }
                    //返回的是加密数据时需要先解密
                    if(encryptType.equals("2"))
                    {
                        if(jsonResult.has("easkEncryptData")) {
                            responseStr = jsonResult.getString("easkEncryptData");
                        }
                        String outString = AESEncrypt.decrypt(responseStr, Api.AESContactPassword);

                        jsonResult = ResJSONUtils.getJsonObjectBystr(outString);
                    }

                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        TogerRakingDataList data = new TogerRakingDataList();
                        // obj is attached before the arrays are read, so callers receive the
                        // partly filled lists on a later failure.
                        resultObj.setObj(data);

                        // Unlike the "data" object above, "result" and both of its "res" and "sat"
                        // arrays are required, so a missing one throws JSONException. The method
                        // then returns with the status and message already set and an empty
                        // TogerRakingDataList as obj.
                        JSONObject objResult = jsonResult.getJSONObject("result");


                        //res 和 sat 字段
                        JSONArray arrayObjRes = objResult.getJSONArray("res");
                        JSONArray arrayObjsat = objResult.getJSONArray("sat");
                        if(arrayObjRes.length()>0)
                        {
                            for(int i=0;i<arrayObjRes.length();i++)
                            {
                                JSONObject objTemp2= arrayObjRes.getJSONObject(i);
                                TogerRakingData togerRakingData =new TogerRakingData();

                                togerRakingData.DEPT_ID_C4 = objTemp2.has("DEPT_ID_C4")?objTemp2.getString("DEPT_ID_C4"):"" ;
                                togerRakingData.DEPT_NAME_C4 = objTemp2.has("DEPT_NAME_C4")?objTemp2.getString("DEPT_NAME_C4"):"";
                                // A missing order gives "0". RES_TIME is read as a double, so a
                                // fractional value keeps its decimals.
                                togerRakingData.order = objTemp2.has("order")? String.valueOf(objTemp2.getInt("order")):"0";
                                togerRakingData.RES_TIME = objTemp2.has("RES_TIME")? String.valueOf(objTemp2.getDouble("RES_TIME")):"0";
                                togerRakingData.SAT = objTemp2.has("SAT")? String.valueOf(objTemp2.getInt("SAT")):"";
                                // An entry is routed by which field it carries, not by which array
                                // it came from. An entry with RES_TIME always goes to resList,
                                // even from the "sat" array. One with only SAT goes to satList,
                                // and one with neither is dropped.
                                if(objTemp2.has("RES_TIME")){
                                    data.resList.add(togerRakingData);
                                }
                                else if(objTemp2.has("SAT"))
                                {
                                    data.satList.add(togerRakingData);
                                }
                            }

                        }
                        if(arrayObjsat.length()>0)
                        {
                            for(int i=0;i<arrayObjsat.length();i++)
                            {
                                JSONObject objTemp2= arrayObjsat.getJSONObject(i);
                                TogerRakingData togerRakingData =new TogerRakingData();

                                togerRakingData.DEPT_ID_C4 = objTemp2.has("DEPT_ID_C4")?objTemp2.getString("DEPT_ID_C4"):"" ;
                                togerRakingData.DEPT_NAME_C4 = objTemp2.has("DEPT_NAME_C4")?objTemp2.getString("DEPT_NAME_C4"):"";
                                togerRakingData.order = objTemp2.has("order")? String.valueOf(objTemp2.getInt("order")):"0";
                                // This uses getLong, where the "res" loop above uses getDouble, so
                                // a fractional RES_TIME loses its fraction here. For example, 12.5
                                // becomes "12" here but "12.5" in the "res" loop. Defaults also
                                // differ between the loops: RES_TIME defaults to "" here and "0"
                                // above, and SAT to "0" here and "" above.
                                togerRakingData.RES_TIME = objTemp2.has("RES_TIME")? String.valueOf(objTemp2.getLong("RES_TIME")):"";
                                togerRakingData.SAT = objTemp2.has("SAT")? String.valueOf(objTemp2.getInt("SAT")):"0";
                                // This is the same routing rule as in the "res" loop, so an entry
                                // with RES_TIME in the "sat" array still lands in resList.
                                if(objTemp2.has("RES_TIME")){
                                    data.resList.add(togerRakingData);
                                }
                                else if(objTemp2.has("SAT"))
                                {
                                    data.satList.add(togerRakingData);
                                }
                            }

                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
            // The exception is also logged under this tag, in addition to the stack trace.
            Log.e("异常", String.valueOf(ex));
        }
        return resultObj;
    }

    //专家处理量+专家接单量图表数据
    public NetInterfaceStatusDataStruct queryFindExpertChart(String selectedUnit, String offsetDay){
        // Status "1" is the default result. It is returned unchanged on every early exit, and also
        // when a JSONException is caught before the server status has been read.
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            // The request fields are serialized first and then encrypted as a whole. The server
            // receives only the ciphertext inside the outer envelope.
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            // Encrypt type "2" tells the server that easkEncryptData holds text encrypted with
            // Api.AESContactPassword.
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcheresol", requestsondata, 30000, true);
            // An empty or null response gives status "1" and no message. An unparseable response
            // also gets the localized failure text.
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            // A response without a status is treated as a failure here instead of letting
            // getString throw.
            if (jsonres_root.isNull("status")) {
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            StatisticsChartList statisticsChartList = new StatisticsChartList();
            // The chart list is attached before the fields are parsed. If a later field throws,
            // the caller still gets a partly filled list with the server status already set.
            info.setObj(statisticsChartList);

            // Missing numeric fields fall back to zero and missing strings to "". Only a field
            // that is present but has the wrong type reaches the catch block.
            Long total = jsonres_root.has("total")?jsonres_root.getLong("total"):0L;
            Long closeTotal = jsonres_root.has("closeTotal")?jsonres_root.getLong("closeTotal"):0L;
            String endTime = jsonres_root.has("end")?jsonres_root.getString("end"):"";
            double solve = jsonres_root.has("solve")?jsonres_root.getDouble("solve"):0d;
            // The server sends the rate as a fraction. For example, 0.85 becomes "85.0%". Because
            // of double arithmetic, some values print long tails, such as 0.123 giving
            // "12.299999999999999%".
            String solveString = solve * 100 + "%";

            statisticsChartList.setParentTotal(total); //父总量
            statisticsChartList.setParentCount(closeTotal); //父处理量
            statisticsChartList.setParentRate(solve); //父比率
            statisticsChartList.setParentRateString(solveString); //父比率（带百分号的String类型）
            statisticsChartList.setQueryTime(endTime); //接口返回的时间

            JSONArray chartList = jsonres_root.has("result")?jsonres_root.getJSONArray("result"):null;
            if(chartList!=null){
                ArrayList<StatisticsChartData> chartDataList = statisticsChartList.getDataList();
                for(int i=0;i<chartList.length();i++){
                    StatisticsChartData info1 = new StatisticsChartData();
                    JSONObject info_json = chartList.getJSONObject(i);
                    // Unit names are cut to at most 8 characters and then split after the fourth,
                    // so the chart label takes two lines. For example, "ABCDEFGHIJ" becomes
                    // "ABCD\nEFGH". A 6-character name becomes 4 + "\n" + 2, and names of 4
                    // characters or fewer are left as they are.
                    String name = info_json.has("unitName")?info_json.getString("unitName"):"";
                    if(!"".equals(name) && name.length() > 8)
                        name = name.substring(0,8);
                    if(!"".equals(name) && name.length() > 4)
                        name = name.substring(0,4) + "\n" + name.substring(4,name.length());
                    info1.setUnitID(info_json.has("unitID") ? info_json.getString("unitID") : ""); //单位ID
                    info1.setUnitName(name); //名称
                    info1.setCount(info_json.has("sol_num")?info_json.getLong("sol_num"):0l);           //处理量
                    info1.setTotal(info_json.has("e_num")?info_json.getLong("e_num"):0l);            //接单量
                    info1.setRate(info_json.has("e_sol")?info_json.getDouble("e_sol"):0d);            //解决率
                    info1.setRankings(info_json.has("ranking")?info_json.getLong("ranking"):0L);         //排名
                    info1.setRateString(info_json.has("e_sol_str") ? info_json.getString("e_sol_str") : ""); //解决率带%号字符串
                    info1.setRankings(info_json.has("ranking")?info_json.getLong("ranking"):0L);        //排名
                    // is_subject defaults to "N" in the chart methods but to "" in the
                    // ranking-list methods. Code that compares against "N" must allow for both.
                    info1.setIs_subject(info_json.has("is_subject") ? info_json.getString("is_subject") : "N");
                    chartDataList.add(info1);
                }
            }
        }catch(JSONException e){
            // Only JSONException is caught. The returned info then holds whatever status, message
            // and obj were set before the failure.
            e.printStackTrace();
        }
        return info;
    }

    //工单解决量+首次响应图表数据
    public NetInterfaceStatusDataStruct queryShortFlowChart(String selectedUnit, String offsetDay){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherfq", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            // Unlike queryFindExpertChart, there is no missing-status check here. A response
            // without "status" throws, and the method returns status "1" with no message.
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            // The obj is set only when "result" is an object. If it is absent, the caller gets the
            // server status with a null obj.
            JSONObject resultObj = jsonres_root.has("result")?jsonres_root.getJSONObject("result"):null;
            if(resultObj!=null){
                StatisticsChartList statisticsChartList = new StatisticsChartList();
                info.setObj(statisticsChartList);

                // This endpoint supplies the rate text already formatted as q_sol_str_avg, so
                // nothing is multiplied here.
                Long total = resultObj.has("q_num_total")?resultObj.getLong("q_num_total"):0L;
                Long closeTotal = resultObj.has("sol_num_total")?resultObj.getLong("sol_num_total"):0L;
                String endTime = resultObj.has("endtime")?resultObj.getString("endtime"):"";
                double solve = resultObj.has("q_sol_avg")?resultObj.getDouble("q_sol_avg"):0d;
                String solveString = resultObj.has("q_sol_str_avg")?resultObj.getString("q_sol_str_avg"):"";

                statisticsChartList.setParentTotal(total); //父总量
                statisticsChartList.setParentCount(closeTotal); //父处理量
                statisticsChartList.setParentRate(solve); //父比率
                statisticsChartList.setParentRateString(solveString); //父比率（带百分号的String类型）
                statisticsChartList.setQueryTime(endTime); //接口返回的时间

                JSONArray rankRecord = resultObj.has("rankRecord")?resultObj.getJSONArray("rankRecord"):null;
                if(rankRecord!=null){
                    ArrayList<StatisticsChartData> chartDataList = statisticsChartList.getDataList();
                    for(int i=0;i<rankRecord.length();i++){
                        StatisticsChartData info1 = new StatisticsChartData();
                        JSONObject info_obj = rankRecord.getJSONObject(i);
                        String name = info_obj.has("unitName")?info_obj.getString("unitName"):"";
                        if(!"".equals(name) && name.length() > 8)
                            name = name.substring(0,8);
                        if(!"".equals(name) && name.length() > 4)
                            name = name.substring(0,4) + "\n" + name.substring(4,name.length());

                        info1.setUnitID(info_obj.has("unitID") ? info_obj.getString("unitID") : ""); //单位ID
                        info1.setUnitName(name); //名称
                        info1.setCount(info_obj.has("sol_num")?info_obj.getLong("sol_num"):0l);        //解决量
                        info1.setTotal(info_obj.has("q_num")?info_obj.getLong("q_num"):0l);
                        info1.setRate(info_obj.has("q_sol")?info_obj.getDouble("q_sol"):0d);
                        info1.setRateString(info_obj.has("q_sol_str") ? info_obj.getString("q_sol_str") : "");//比率带%号字符串
                        info1.setRankings(info_obj.has("ranking")?info_obj.getLong("ranking"):0L);        //排名
                        info1.setIs_subject(info_obj.has("is_subject") ? info_obj.getString("is_subject") : "N");
                        chartDataList.add(info1);
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }

    //专家处理量排行列表
    public NetInterfaceStatusDataStruct queryFindExpertData(String offsetDay, String selectedUnit){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcheresol", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            // The list is attached to the result before "result" is read. A missing or empty array
            // still leaves the caller an empty, non-null list.
            QuestionChartDataList questionChartDataList = new QuestionChartDataList();
            ArrayList<QuestionResData> list = new ArrayList<>();
            questionChartDataList.list = list;
            info.setObj(questionChartDataList);
            // getJSONArray throws when "result" is missing. In that case count, rate and time keep
            // their defaults while status and message are already set.
            JSONArray jsonArr = jsonres_root.getJSONArray("result");
            if(jsonArr.length()>0){
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonValues = jsonArr.getJSONObject(i);
                    QuestionResData data = new QuestionResData();
                    data.fe_num = jsonValues.has("e_num")?jsonValues.getString("e_num"):"";
                    data.fe_sol = jsonValues.has("e_sol")?jsonValues.getString("e_sol"):"";
                    data.fe_sol_num = jsonValues.has("sol_num")?jsonValues.getString("sol_num"):"";
                    data.fe_sol_str = jsonValues.has("e_sol_str")?jsonValues.getString("e_sol_str"):"";
                    data.ranking = jsonValues.has("ranking")?jsonValues.getString("ranking"):"";
                    data.unitID = jsonValues.has("unitID")?jsonValues.getString("unitID"):"";
                    data.unitName = jsonValues.has("unitName")?jsonValues.getString("unitName"):"";
                    data.is_subject = jsonValues.has("is_subject")?jsonValues.getString("is_subject"):"";
                    list.add(data);
                }
            }
            // The rate is a fraction scaled to percent as in the chart method. For example, 0.5
            // gives "50.0%".
            Double tempDouble = jsonres_root.has("solve")?jsonres_root.getDouble("solve"):0.0;
            tempDouble = tempDouble*100;
            String RateStr = tempDouble +"%";
            // "total" and "end" are required. Because they are read after the list loop, their
            // absence does not discard the rows that were already parsed.
            questionChartDataList.count = jsonres_root.getInt("total");
            questionChartDataList.rate = RateStr;
            questionChartDataList.time = jsonres_root.getString("end");
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }

    //工单解决量排行列表
    public NetInterfaceStatusDataStruct queryShortFlowData(String offsetDay, String selectedUnit){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherfq", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            // Unlike the other methods, obj here is an Object[] whose element 0 is the row list.
            // Callers must unwrap it before casting.
            ArrayList<QuestionResData> list = new ArrayList<>();
            //结果列表包装在单元素数组中返回
            Object[] os = new Object[]{list};
            info.setObj(os);
            JSONArray jsonArr = jsonres_root.getJSONArray("result");
            if(jsonArr.length()>0){
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonValues = jsonArr.getJSONObject(i);
                    QuestionResData data = new QuestionResData();
                    // Every field is kept as the raw string from the server, with "" when it is
                    // missing. No numeric conversion happens here, so formatting is left to the
                    // view.
                    data.sf_num = jsonValues.has("sf_num")?jsonValues.getString("sf_num"):"";
                    data.sf_sol_num = jsonValues.has("sol_num")?jsonValues.getString("sol_num"):"";
                    data.sf_sol = jsonValues.has("sf_sol")?jsonValues.getString("sf_sol"):"";
                    data.sf_sol_str = jsonValues.has("sf_sol_str")?jsonValues.getString("sf_sol_str"):"";
                    data.ranking = jsonValues.has("ranking")?jsonValues.getString("ranking"):"";
                    data.unitID = jsonValues.has("unitID")?jsonValues.getString("unitID"):"";
                    data.unitName = jsonValues.has("unitName")?jsonValues.getString("unitName"):"";
                    data.is_subject = jsonValues.has("is_subject")?jsonValues.getString("is_subject"):"";
                    list.add(data);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }


    //个人排行榜
    public NetInterfaceStatusDataStruct queryPersonalRankings(){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();

        // The rankings holder is created outside the try block. It is attached to info only after
        // the status has been read, so early failures return it with a null obj.
        PersonalRankingsDataList personalRankingsList = new PersonalRankingsDataList();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "staffservice/msErMedalRank10", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }

            // This endpoint may answer with an encrypted envelope. When easkEncryptType is "2",
            // the payload is decrypted with the same key used for the request and parsed again
            // before any fields are read.
            String easkEncryptType = jsonres_root.has("easkEncryptType") ? jsonres_root.getString("easkEncryptType") : "";
            if(easkEncryptType.equals("2")) {
                String easkEncryptData = jsonres_root.has("easkEncryptData") ? jsonres_root.getString("easkEncryptData") : "";
                String decrypt = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                jsonres_root = ResJSONUtils.getJsonObjectBystr(decrypt);
            }
            // The status is read from the decrypted object when the response was encrypted, and
            // from the plain root otherwise.
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            info.setObj(personalRankingsList);
            JSONArray jsonArr = null;
            JSONObject jsonRes = jsonres_root.getJSONObject("result");
            if(jsonRes != null){

                // The four arrays are read in the order zg, gs, hd, ya, and each is required. If
                // one is missing, getJSONArray throws, and the arrays after it stay empty while
                // the earlier ones keep their rows.
                jsonArr = jsonRes.getJSONArray("zg");

                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        String c4 = jsonValues.has("C4")?jsonValues.getString("C4"):"";
                        data.setC4DepName(c4); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        // ROWNUM falls back to -1 rather than 0, so a row without a rank can be
                        // told apart from any real position.
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.achievementList.add(data);
                    }
                }

                // The gs rows fill speedList, using the same field mapping as the zg rows.
                jsonArr = jsonRes.getJSONArray("gs");
                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        String c4 = jsonValues.has("C4")?jsonValues.getString("C4"):"";
                        data.setC4DepName(c4); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.speedList.add(data);
                    }
                }

                // The hd rows fill professionalList.
                jsonArr = jsonRes.getJSONArray("hd");
                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        String c4 = jsonValues.has("C4")?jsonValues.getString("C4"):"";
                        data.setC4DepName(c4); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.professionalList.add(data);
                    }
                }

                // The ya rows fill warmList.
                jsonArr = jsonRes.getJSONArray("ya");
                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        data.setC4DepName(jsonValues.has("C4")?jsonValues.getString("C4"):""); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.warmList.add(data);
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }

    /*
     * <p>Title:enjoyESKAPP</p>
     * <p>Description: 接口</p>
     */


    /**
     * Description :获取红包列表数据
     */
    public NetInterfaceStatusDataStruct getHongbaoListData(String pno, String psize,String isExpert) {

        String info = "";
        String status = "1";
        String desc = "";

        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject jData;
        JSONObject response_jo;

        try {
            jData = new JSONObject();

            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("pno", pno);
            // Only "0" means non-expert; any other value, including null, is sent as "Y".
            if("0".equals(isExpert)){
                jData.put("is_expert", "N");
            }else{
                jData.put("is_expert", "Y");
            }
            jData.put("psize", psize);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            // The request body is always this AES envelope: type "2" plus the encrypted JSON of
            // jData, keyed with Api.AESContactPassword; the server must decrypt with the same key.
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "staffservice/msErGiftMy", info, 30000, true);
            // An empty reply gives status "1" with no message, unlike the methods below that also
            // set the fail text.
            if (StringUtils2.isNull(info)) {
                status = "1";
                sds.setStatus(status);
                return sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return sds;
            }
            //返回字符串 是个json，进行解密
            String easkEncryptType = response_jo.has("easkEncryptType") ? response_jo.getString("easkEncryptType") : "";
            // Only an envelope marked "2" is decrypted; any other or missing type is read as plain
            // JSON. If decryption yields text that does not parse, response_jo becomes null and
            // the next line throws a NullPointerException, which the JSONException catch does not
            // handle.
            if (easkEncryptType.equals("2")) {
                String decrypt_info = response_jo.has("easkEncryptData") ? response_jo.getString("easkEncryptData") : "";
                decrypt_info = AESEncrypt.decrypt(decrypt_info, Api.AESContactPassword);
                response_jo = ResJSONUtils.getJsonObjectBystr(decrypt_info);
            }
            // getString throws when "status" is absent; the catch then returns sds with no status
            // set, so callers cannot tell this case from an unset result.
            status = response_jo.getString("status"); //判断 返回状态值
            desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
            sds.setStatus(status); //设置 状态值
            sds.setMessage(desc); //设置 提示信息

            HongBaoDataList hongBaoDataList = new HongBaoDataList();
            ArrayList<HongBaoData> dataLists = new ArrayList<>();

            hongBaoDataList.list = dataLists;
            // The list holder is attached before parsing, so a parse failure part way through
            // still returns the rows added so far, with TOTAL_* fields left unset.
            sds.setObj(new Object[]{hongBaoDataList});
            JSONObject data = response_jo.getJSONObject("data");

            // "data" and "GIFT_LIST" are required; without either the method stops here and
            // returns with the status already set from the response.
            JSONArray dataArray = data.getJSONArray("GIFT_LIST");
            HongBaoData hongBaoData;
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject factoryjo = dataArray.getJSONObject(i);
                    hongBaoData = new HongBaoData();
                    // MONEY is read as a double, so a value of 5 becomes "5.0"; a missing MONEY
                    // gives "0", not "0.0".
                    hongBaoData.MONEY = factoryjo.has("MONEY") ? String.valueOf(factoryjo.getDouble("MONEY")) : "0";
                    hongBaoData.QUESTION_TITLE = factoryjo.has("QUESTION_TITLE") ? factoryjo.getString("QUESTION_TITLE") : "";
                    hongBaoData.GIFT_TIME = factoryjo.has("GIFT_TIME") ? factoryjo.getString("GIFT_TIME") : "";
                    // These ids and flags are read with getInt; a non-numeric value throws and
                    // drops every later row.
                    hongBaoData.IS_GETED = factoryjo.has("IS_GETED") ? String.valueOf(factoryjo.getInt("IS_GETED")) : "";
                    hongBaoData.QUESTION_ID = factoryjo.has("QUESTION_ID") ? String.valueOf(factoryjo.getInt("QUESTION_ID")) : "";
                    hongBaoData.TYPE = factoryjo.has("TYPE") ? String.valueOf(factoryjo.getInt("TYPE")) : "";
                    dataLists.add(hongBaoData);
                }
            }

            // Totals default to "0" when absent; TOTAL_GIFT is integer text, the money totals are
            // double text such as "12.5".
            hongBaoDataList.TOTAL_GIFT = data.has("TOTAL_GIFT") ? String.valueOf(data.getInt("TOTAL_GIFT")) : "0";
            hongBaoDataList.TOTAL_MONEY = data.has("TOTAL_MONEY") ? String.valueOf(data.getDouble("TOTAL_MONEY")) : "0";
            hongBaoDataList.TOTAL_PAYMONEY = data.has("TOTAL_PAYMONEY") ? String.valueOf(data.getDouble("TOTAL_PAYMONEY")) : "0";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }



    /**
     * Description :领取红包服务 数据
     */
    public NetInterfaceStatusDataStruct updateHongbaoStateData(String questions,String type,String isExpert) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            // Same rule as the list call: only "0" maps to "N".
            if("0".equals(isExpert)){
                jData.put("is_expert", "N");
            }else{
                jData.put("is_expert", "Y");
            }
            jData.put("questions", questions);
            jData.put("type", type);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "staffservice/msErGiftGet", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                sds.setStatus(status);
                return sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return sds;
            }
            //返回字符串 是个json，进行解密
            String easkEncryptType = response_jo.has("easkEncryptType") ? response_jo.getString("easkEncryptType") : "";
            // Same envelope rule as the list call; an undecodable reply leads to a
            // NullPointerException below.
            if (easkEncryptType.equals("2")) {
                String decrypt_info = response_jo.has("easkEncryptData") ? response_jo.getString("easkEncryptData") : "";
                decrypt_info = AESEncrypt.decrypt(decrypt_info, Api.AESContactPassword);
                response_jo = ResJSONUtils.getJsonObjectBystr(decrypt_info);
            }
            status = response_jo.getString("status"); //判断 返回状态值
            desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
            sds.setStatus(status); //设置 状态值
            sds.setMessage(desc); //设置 提示信息

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     * Description :主动转派
     */
    public NetInterfaceStatusDataStruct dispatcherRT(String type, String qsg) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        JSONObject response_jo;
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("type", type);
            jData.put("qsg", qsg);
            // Repeats the token put; the key is simply overwritten with the same value.
            jData.put("token", AccountData.getInstance().getSessionId());
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "questionservice/dispatcherRT", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                sds.setStatus(status);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            //返回字符串 是个json，进行解析
            status = response_jo.getString("status"); //判断 返回状态值
            desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
            sds.setStatus(status); //设置 状态值
            sds.setMessage(desc); //设置 提示信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     *Description :问题对应的分类
     */
    public NetInterfaceStatusDataStruct queryquestionClassify(String question_id) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("question_id", question_id);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "questionservice/questionclassify", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            //返回字符串 是个json，进行解析
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
                sds.setStatus(status); //设置 状态值
                sds.setMessage(desc); //设置 提示信息

                // "result" is required; without it no object is set even though status is already
                // filled in.
                JSONArray result_jsonArray = response_jo.getJSONArray("result");//领域 数据数组

                //解析 领域 数据
                QuestionBanjieAdviseResult questionBanjieAdviseResult = new QuestionBanjieAdviseResult();
                Gson gson = new Gson();
                questionBanjieAdviseResult.data = gson.fromJson(result_jsonArray.toString(), new TypeToken<ArrayList<ResultBean>>() {
                }.getType());

                //保存  分类详情 实体数据
                JSONArray classifyArray = null;
                if (response_jo.has("classify_detail")) {
                    classifyArray = response_jo.getJSONArray("classify_detail");
                }
                // An absent or empty list leaves detailDatas unset rather than an empty list; the
                // same holds for commonDatas below.
                if(classifyArray!=null && classifyArray.length()>0) {
                    List<CommonClassifyBean> tempDatas = new ArrayList<>();
                    for (int i = 0; i < classifyArray.length(); i++) {
                        JSONObject jo = classifyArray.getJSONObject(i);
                        CommonClassifyBean bean = new CommonClassifyBean();
                        bean.setId(jo.has("ID")?jo.getString("ID"):"");
                        // Missing NODE_LEVEL and ORDERS become -1, so -1 marks "not sent".
                        bean.setNode_level(jo.has("NODE_LEVEL")?jo.getInt("NODE_LEVEL"):-1);
                        bean.setNode_path(jo.has("NODE_PATH")?jo.getString("NODE_PATH"):"");
                        bean.setNode_id_path(jo.has("NODE_ID_PATH")?jo.getString("NODE_ID_PATH"):"");
                        bean.setParentid(jo.has("PARENTID")?jo.getString("PARENTID"):"");
                        bean.setNode_name(jo.has("NODE_NAME")?jo.getString("NODE_NAME"):"");
                        bean.setOrders(jo.has("ORDERS")?jo.getInt("ORDERS"):-1);
                        tempDatas.add(bean);
                    }
                    questionBanjieAdviseResult.detailDatas = tempDatas;
                }

                //保存常用分类  实体数据
                JSONArray classifyArray2 = null;
                if (response_jo.has("classify_common")) {
                    classifyArray2 = response_jo.getJSONArray("classify_common");
                }
                if(classifyArray2!=null && classifyArray2.length()>0) {
                    List<CommonClassifyBean> tempDatas2 = new ArrayList<>();
                    for (int i = 0; i < classifyArray2.length(); i++) {
                        JSONObject jo = classifyArray2.getJSONObject(i);
                        CommonClassifyBean bean = new CommonClassifyBean();
                        bean.setId(jo.has("ID")?jo.getString("ID"):"");
                        bean.setNode_level(jo.has("NODE_LEVEL")?jo.getInt("NODE_LEVEL"):-1);
                        bean.setNode_path(jo.has("NODE_PATH")?jo.getString("NODE_PATH"):"");
                        bean.setNode_id_path(jo.has("NODE_ID_PATH")?jo.getString("NODE_ID_PATH"):"");
                        bean.setParentid(jo.has("PARENTID")?jo.getString("PARENTID"):"");
                        bean.setNode_name(jo.has("NODE_NAME")?jo.getString("NODE_NAME"):"");
                        bean.setOrders(jo.has("ORDERS")?jo.getInt("ORDERS"):-1);
                        tempDatas2.add(bean);
                    }
                    questionBanjieAdviseResult.commonDatas = tempDatas2;
                }
                // The object is set only after every list parses; any parse error leaves getObj
                // unset.
                sds.setObj(questionBanjieAdviseResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     * Description :获取标准用语列表
     */
    public NetInterfaceStatusDataStruct qryHandleSentence() {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        JSONObject response_jo;
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "standardLangService/qryHandleSentence", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
                sds.setStatus(status); //设置 状态值
                sds.setMessage(desc); //设置 提示信息

                //保存标准用语
                ArrayList list = new ArrayList<CommonSuggestionBean>();
                JSONArray array = response_jo.getJSONArray("data");
                // An empty array still yields an empty list as the result object.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        CommonSuggestionBean bean = new CommonSuggestionBean();
                        String id = jo.has("ID") ? jo.getString("ID") : "";
                        String content = jo.has("CONTENT") ? jo.getString("CONTENT") : "";
                        bean.setID(id);
                        bean.setCONTENT(content);
                        list.add(bean);
                    }
                }
                sds.setObj(list);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     * Description :调用 signInReject 服务，只提交 resource
     */
    public NetInterfaceStatusDataStruct signInReject(String start_date, String end_date, String value) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("resource", value);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "workservice/signInReject", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                sds.setStatus(status); //设置 状态值
            }
        } catch (JSONException e) {
        }
        return sds;
    }
    /**
     * Description :获取客户端更新信息
     */
    public NetInterfaceStatusDataStruct checkUserUpdate() {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "outsysservice/getclientupdate", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
                sds.setStatus(status); //设置 状态值
                sds.setMessage(desc); //设置 提示信息

                Updatebean bean = new Updatebean();
                // Missing isupdate defaults to "1" and missing isrelease to "0", so an absent flag
                // means update but not released.
                bean.setIsupdate(response_jo.has("isupdate")?response_jo.getString("isupdate"):"1");
                bean.setIsrelease(response_jo.has("isrelease")?response_jo.getString("isrelease"):"0");
                bean.setProvince(response_jo.has("province")?response_jo.getString("province"):"");
                bean.setCity(response_jo.has("city")?response_jo.getString("city"):"");

                // These repeat the reads above so the URL switch uses the same defaults as the
                // bean.
                String isrelease = response_jo.has("isrelease")?response_jo.getString("isrelease"):"0";
                String province = response_jo.has("province")?response_jo.getString("province"):"";
                String city = response_jo.has("city")?response_jo.getString("city"):"";

                //根据 isrelease、省、市 切换 Api 地址
                if("1".equals(isrelease)) {
                    if (TextUtils.isEmpty(city)) {
                        //没有市，地址只拼接省
                        String changeUrl = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url
                                + AccoutData.getInstance().port + province + "/";
                        Api.changeUrl(changeUrl);
                    } else {
                        //有市，地址拼接省和市
                        String changeUrl = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url
                                + AccoutData.getInstance().port + province + "/" + city + "/";
                        Api.changeUrl(changeUrl);
                    }
                }else{
                    //未发布，使用基础地址
                    String changeUrl = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url
                            + AccoutData.getInstance().port ;
                    Api.changeUrl(changeUrl);
                }
                // Api.changeUrl has already run before the bean is attached, so later requests use
                // the new base even if the caller ignores the result.
                sds.setObj(bean);
            }
        } catch (JSONException e) {
        }
        return  sds;
    }

    /*
     * Network requests for question options, question updates, comments,
     * praise and trash-talk posts, each building an encrypted JSON request and
     * parsing the JSON response into a status data structure.
     */


    //备注 查询质量期待等级
    public NetInterfaceStatusDataStruct questionupdateoptions() {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            // The token and staff_id are read from AccountData on every call, so a request made
            // before login sends whatever values the account singleton holds at that moment.
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            // The plain payload is serialized first and then AES-encrypted with
            // Api.AESContactPassword. Only the wrapper containing easkEncryptType "2" and the
            // cipher text is sent, so every field must be added to send_obj before this step.
            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // An empty or null reply, unparsable JSON, and a missing "status" all collapse into
            // status "1" with the localized fail text. Callers cannot tell these cases apart.
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/questionupdateoptions", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                        // A missing "desc" becomes an empty message here, whereas the next three
                        // methods call getString and fail on it.
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");
                        ArrayList<QuestionUpgradeTypeData> dataList = new ArrayList<>();
                        // The list is attached to the result before any entries are parsed. If a
                        // later entry throws a JSONException, the result still carries the server
                        // status together with a partly filled list, so callers can get status
                        // from the server and fewer options than were sent.
                        result.setObj(dataList);
                        // getJSONArray throws when "option" is absent or not an array. The catch
                        // below then returns the server status with an empty list, not the failure
                        // status "1".
                        JSONArray array = jsonObjectBystr.getJSONArray("option");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                String name="";
                                String value="";
                                QuestionUpgradeTypeData questionUpgradeType = new QuestionUpgradeTypeData();
                                // Options missing OPTION_VALUE or OPTION_NAME are still added to
                                // the list, with empty strings for the missing fields.
                                value = json_data.has("OPTION_VALUE") ? json_data.getString("OPTION_VALUE") : "";
                                name = json_data.has("OPTION_NAME") ? json_data.getString("OPTION_NAME") : "";
                                questionUpgradeType.setName(name);
                                questionUpgradeType.setValue(value);
                                dataList.add(questionUpgradeType);
                            }
                        }


                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is returned even after a caught JSONException, so callers must rely on the
        // status field and not assume obj is set.
        return result;

    }


    //备注 询问是否创建或者是修改质量期待
    public NetInterfaceStatusDataStruct questionUpgradeUpdate(String update_type, String update_action, String question_id,String update_reason) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("update_type", update_type);
            send_obj.put("update_action", update_action);
            send_obj.put("question_id", question_id);
            send_obj.put("update_reason", update_reason);
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // This posts the update; the response carries no payload beyond status and desc.
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/questionupdate", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // The message is read before the status. A response that has "status" but
                        // no "desc" throws here, so the status is never copied from the response,
                        // even though the server sent one.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

    //备注 询问是否弹出抢单提示
    public NetInterfaceStatusDataStruct QiangDangquestion() {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/getQuestionRobWarning", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // Same order as elsewhere: desc is read first. A missing "desc" skips the
                        // status and the list entirely, so the result holds no obj at all.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                        ArrayList<QiangDangData> dataList = new ArrayList<>();
                        result.setObj(new Object[]{dataList});
                        // A missing "list" throws after status and message are set. The caller
                        // then sees the server status with an empty list.
                        JSONArray array = jsonObjectBystr.getJSONArray("list");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                String group_id="";
                                String group_name="";
                                QiangDangData qiangdang = new QiangDangData();
                                // Groups missing GROUP_ID or GROUP_NAME are kept, with empty
                                // strings in place of the missing fields.
                                group_id = json_data.has("GROUP_ID") ? json_data.getString("GROUP_ID") : "";
                                group_name = json_data.has("GROUP_NAME") ? json_data.getString("GROUP_NAME") : "";
                                qiangdang.setGROUP_ID(group_id);
                                qiangdang.setGROUP_NAME(group_name);
                                dataList.add(qiangdang);
                            }
                        }


                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

    //备注 询问是否有重新编辑或者设为热点的权限
    public NetInterfaceStatusDataStruct queryCityAuthority(String function_name) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("function_name",function_name);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_throwbill + "questionservice/queryCityAuthority", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // A missing "desc" throws here before the status and authority are copied.
                        // An absent "authority" alone is tolerated and yields an empty string.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                        String authority="";
                        authority = jsonObjectBystr.has("authority") ? jsonObjectBystr.getString("authority") : "";

                        // Unlike the list calls, obj here is a plain String, not an Object[]
                        // wrapping a list, so callers must cast accordingly.
                        result.setObj(authority);

                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

    //备注 发语音说
    public NetInterfaceStatusDataStruct newTrashTalk(String content, ArrayList<String> pic_url_list, String is_anonymity) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {

                // Content is converted with UnicodeUtil.gbEncoding before it goes into the
                // payload. Comment text read back in qryCommentList is passed through
                // UnicodeUtil.decodeUnicode, so both sides must stay paired.
                String Encryptcontent=   UnicodeUtil.gbEncoding(content);
                // This logs the encoded content, not the raw text the user entered.
                LogUtils.e("app","content:"+Encryptcontent);
            send_obj.put("content",Encryptcontent);
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            JSONArray pic_array =new JSONArray();
            // A null or empty picture list is allowed and results in an empty array.
            if (pic_url_list!=null&&pic_url_list.size()>0){
                for (int i=0;i<pic_url_list.size();i++) {
                    String pic_url=    pic_url_list.get(i);
                    JSONObject json_data = new JSONObject();
                    json_data.put("thumbnail",pic_url );
                    json_data.put("original",pic_url );
                    pic_array.put(json_data);
                }

            }

            // 用户存入的图片地址,每项含 original 与 thumbnail
            send_obj.put("pic_url", pic_array.toString());
            send_obj.put("is_anonymity", is_anonymity);

                /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // Trash-talk and comment calls go to Api.address_square, while the question calls use
            // Api.address_throwbill.
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/newTrashTalk", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                    result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    //备注  评论说说及回复评论
    public NetInterfaceStatusDataStruct addComments(String comment_desc, String is_anonymity, String target_id, String talk_id,String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            // The comment text gets the same gbEncoding as trash-talk content, matching the
            // decodeUnicode applied when comments are listed.
            send_obj.put("content", UnicodeUtil.gbEncoding(comment_desc));
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            // target_id is sent as target_staff_id, so this field name differs from the parameter
            // name.
            send_obj.put("target_staff_id", target_id);
            send_obj.put("is_anonymity", is_anonymity);
            send_obj.put("talk_id", talk_id);
            send_obj.put("type", type);



            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/addComments", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");

            }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 删除说说评论
     * @param comment_id
     * @param type
     */

    public NetInterfaceStatusDataStruct delComment(String comment_id, String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("comment_id",comment_id);
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("type", type);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // The response of the delete carries only status and desc. No obj is set.
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/delComment", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                    result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");
            }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * @param theme_id 如果是说说 是trash_id,如果是问题,是question_id
     * @param status
     * @param type     0是问题点赞，1是语音说点赞
     * @return
     */
    public NetInterfaceStatusDataStruct setAndCancelPraise(String theme_id, String status, String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("theme_id", theme_id);
            send_obj.put("token", AccountData.getInstance().getSessionId());
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("status", status);
            send_obj.put("type", type);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            // status and type are forwarded unchanged. Per the parameter doc, type 0 is a question
            // praise and 1 a trash-talk praise.
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/setAndCancelPraise", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        // Unlike the other calls, a response without "status" reports the server's
                        // desc, or an empty string, instead of the localized fail text. The caller
                        // may therefore get status "1" with an empty message.
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");
                    } else {
                        result.setStatus(jsonObjectBystr.getString("status"));
                        result.setMessage(jsonObjectBystr.has("desc") ? jsonObjectBystr.getString("desc") : "");

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }


    //查询评论列表
    public NetInterfaceStatusDataStruct qryCommentList(String trash_id, String start, String row, String type) {

        JSONObject send_obj = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            send_obj.put("trash_id",trash_id);
            send_obj.put("start", start);
            send_obj.put("row", row);
            send_obj.put("staff_id", AccountData.getInstance().getStaffId());
            send_obj.put("token",  AccountData.getInstance().getSessionId());
            send_obj.put("type",  type);
            /**
             * 加密开始
             */
            String str = send_obj.toString();

            JSONObject Encryptjson = new JSONObject();
            Encryptjson.put("easkEncryptType", "2");
            String ecstr;
            ecstr = AESEncrypt.encrypt(str, Api.AESContactPassword);
            Encryptjson.put("easkEncryptData", ecstr);
            /**
             * 加密结束
             */
            String jsonstr = Encryptjson.toString();
            String srt_json = callService_yiwen(Api.address_square + "knowledgeCommunity/qryCommentList", jsonstr, 30000, true);
            if (StringUtils2.isNull(srt_json)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject jsonObjectBystr = ResJSONUtils.getJsonObjectBystr(srt_json);
                if (jsonObjectBystr == null) {
                    result.setStatus("1");
                    result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (jsonObjectBystr.isNull("status")) {
                        result.setStatus("1");
                        result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // Desc is read before status here as well. Because obj is only set after
                        // the whole loop, any JSONException in the list leaves obj unset rather
                        // than partly filled.
                        result.setMessage(jsonObjectBystr.getString("desc"));
                        result.setStatus(jsonObjectBystr.getString("status"));
                        ArrayList<CommentData> dataList = new ArrayList<>();
                        JSONArray array = jsonObjectBystr.getJSONArray("comment_list");
                        if (array.length()>0){
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json_data = array.getJSONObject(i);
                                CommentData comentdata = new CommentData();
                                // A missing COMMENT_DESC is decoded from an empty string.
                                comentdata.comment_desc = UnicodeUtil.decodeUnicode(json_data.has("COMMENT_DESC") ? json_data.getString("COMMENT_DESC") : "");
                                comentdata.commentator_name = json_data.has("COMMENTATOR_NAME") ? json_data.getString("COMMENTATOR_NAME") : "";
                                comentdata.create_date = json_data.has("CREATE_DATE") ? json_data.getString("CREATE_DATE") : "";
                                comentdata.dept = json_data.has("DEPT") ? json_data.getString("DEPT") : "";
                                comentdata.Is_anonymity = json_data.has("IS_ANONYMITY") ? json_data.getString("IS_ANONYMITY") : "";
                                // phone_no is filled from STAFF_ID, not from any phone field.
                                comentdata.phone_no = json_data.has("STAFF_ID") ? json_data.getString("STAFF_ID") : "";
                                comentdata.comment_id=json_data.has("COMMENT_ID")? json_data.getString("COMMENT_ID") : "";
                                // Count-like fields default to "0" when absent, while flag fields
                                // such as IS_PRAISED and IS_SELECTED default to an empty string.
                                comentdata.raise_count=json_data.has("PRAISE_COUNT")? json_data.getString("PRAISE_COUNT") : "0";
                                comentdata.raise_type=json_data.has("IS_PRAISED")? json_data.getString("IS_PRAISED") : "";
                                comentdata.is_select=json_data.has("IS_SELECTED")? json_data.getString("IS_SELECTED") : "";
                                comentdata.comment_count=json_data.has("COMMENT_COUNT")? json_data.getString("COMMENT_COUNT") : "0";
                                // role_type defaults to "0" when the server omits ROLE_TYPE.
                                comentdata.role_type=json_data.has("ROLE_TYPE")? json_data.getString("ROLE_TYPE") : "0";

                                dataList.add(comentdata);
                            }
                        }
                        // all_count is the server's total and defaults to "0". It can differ from
                        // the number of entries parsed on this page, which is bounded by start and
                        // row.
                        CommentListAndCountData commentListAndCountData= new CommentListAndCountData();
                        commentListAndCountData.totalCount=jsonObjectBystr.has("all_count") ? jsonObjectBystr.getString("all_count") : "0";
                        commentListAndCountData.commentsListDatas=dataList;

                        result.setObj(commentListAndCountData);




                    }
                }
            }
        } catch (JSONException e) {
        }
        return result;

    }

	/*
	 * Client calls for the knowledge-community endpoints. Each method wraps its request JSON in an AES
	 * envelope, posts it with a 30000 ms timeout and maps the reply into a
	 * NetInterfaceStatusDataStruct whose status is "1" on any local failure.
	 */
   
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
					// res becomes null and the reply counts as failed.
					String encrypt = res.has("easkEncryptType") ? res.getString("easkEncryptType") : "";
					if (encrypt.equals("2")) {
						String s = AESEncrypt.decrypt(res.has("easkEncryptData") ? res.getString("easkEncryptData") : "", Api.AESContactPassword);
						res = ResJSONUtils.getJsonObjectBystr(s);
					}
					if(res == null || res.isNull("status"))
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
		// unparsable reply, missing status or an earlier JSONException this logs "null".
		Log.i("得到的数据广场列表：", "" + nisds.getObj());

		return nisds;

	}

	/*
	 * Each request follows the same pattern: plain JSON with the session token and staff id is
	 * AES-encrypted and wrapped as easkEncryptData with easkEncryptType "2", then posted with a 30000
	 * timeout. Status "1" with the generic fail string is used for an empty response, unparseable JSON
	 * or a missing or null "status"; otherwise status and desc come from the server as given.
	 */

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

    /*
     * Each call here wraps a JSON request, with the current token and staff_id, in an envelope whose
     * easkEncryptData is the AES-encrypted request and whose easkEncryptType is "2". It posts this
     * with a 30 second timeout. Status "1" with the fail string is set locally for an empty,
     * unparsable or status-less response.
     */

    /**
     * 扣减的接口(1:提问、2:追问)
     * @param id 会话ID或追问题目ID
     * @param orderNum 订单号
     * @param questionType 来源（1:会话、2:追问）
     */
    public NetInterfaceStatusDataStruct ECoinUpdate(String id, String orderNum, String questionType) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("num", orderNum);
            jsonObject.put("type", questionType);
            jsonObject.put("theme_id", id);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/ECoinUpdate";
            // The response is read as plain JSON here; any easkEncryptType field in it is not
            // decrypted.
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj;
    }

    /**
     * 获取易币情况概览
     */
    public NetInterfaceStatusDataStruct selectYiBiCount() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/selectYiBiCount";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    // A response with easkEncryptType "2" carries its real fields in
                    // easkEncryptData and is replaced by its decrypted form. Any other type is
                    // read as is.
                    String ENCRYPT_TYPE = obj.has("easkEncryptType") ? obj
                            .getString("easkEncryptType") : "";
                    if (ENCRYPT_TYPE.equals("2")) {// 做解密
                        String data = obj.has("easkEncryptData") ? obj.getString("easkEncryptData") : "";
                        String decryptData = AESEncrypt.decrypt(data, Api.AESContactPassword);
                        obj = ResJSONUtils.getJsonObjectBystr(decryptData);
                    }

                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        // The count is returned as a string, "0" when absent.
                        String yibi_count = obj.has("yibi_count") ? obj.getString("yibi_count") : "0";
                        mObj.setObj(yibi_count);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mObj;
    }

    /**
     * 获取所选领域
     */
    public NetInterfaceStatusDataStruct professionalsOption() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/professionalsOption";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);
            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        JSONArray jsonArray = null;
                        if(obj.has("profess_list")){
                            jsonArray = obj.getJSONArray("profess_list");
                        }
                        // CHOOSE_PRO_ID is a comma-separated list of chosen profession ids, put in
                        // a map used as a set. An absent value splits into one empty id, so only
                        // an entry with an empty PROFESS_ID would then be checked.
                        String pros = obj.has("CHOOSE_PRO_ID") ? obj.getString("CHOOSE_PRO_ID") : "";
                        String[] pross = pros.split(",");
                        Map<String,String> stringStringMap = new HashMap<>();
                        for(int i=0;i<pross.length;i++){
                            stringStringMap.put(pross[i],"a");
                        }

                        List<ZssqprofessionData> zssqprofessionDataList = new ArrayList<>();
                        // The list is attached before it is filled; a JSONException in the loop
                        // leaves the caller with a partial list.
                        mObj.setObj(zssqprofessionDataList);

                        if(jsonArray != null&&jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject user = jsonArray.getJSONObject(i);

                                ZssqprofessionData mUser = new ZssqprofessionData();
                                mUser.profess_id = user.has("PROFESS_ID") ? user.getString("PROFESS_ID") : "";
                                mUser.profess_name = user.has("PROFESS_NAME") ? user.getString("PROFESS_NAME") : "";
                                if(stringStringMap.containsKey(mUser.profess_id)){
                                    mUser.checked = true;
                                }
                                zssqprofessionDataList.add(mUser);
                            }

                        }

                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj;
    }

    /**
     * 保存领域
     */
    public NetInterfaceStatusDataStruct settledProfession( String profession_id) {

        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            // opr_type is always sent as "2" from this method.
            jsonObject.put("opr_type", "2");
            jsonObject.put("profession_id", profession_id);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_square + "knowledgeCommunity/settledProfession";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mObj;
    }


    /**
     * 查询专家群列表
     */
    public NetInterfaceStatusDataStruct findExpertGroupForOrd(String page, String size, String tag) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            // repNull is applied to the paging and tag arguments before they are put in the
            // request.
            jsonObject.put("page", StringUtils2.repNull(page));
            jsonObject.put("size", StringUtils2.repNull(size));
            jsonObject.put("tag", StringUtils2.repNull(tag));
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();

            String url = Api.address_throwbill + "staffservice/findExpertGroup";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // In this method status is read from the outer response before decrypting, so
                    // the outer envelope must itself carry status; after decryption, status and
                    // result are read from the decrypted object.
                    if (!obj.isNull("status")) {

                        String ENCRYPT_TYPE = obj.has("easkEncryptType") ? obj
                                .getString("easkEncryptType") : "";
                        if (ENCRYPT_TYPE.equals("2")) {// 做解密
                            String data = obj.has("easkEncryptData") ? obj.getString("easkEncryptData") : "";
                            String decryptData = AESEncrypt.decrypt(data, Api.AESContactPassword);
                            obj = ResJSONUtils.getJsonObjectBystr(decryptData);
                        }

                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        // getJSONArray throws when result is missing, which ends the whole call
                        // through the catch with the status and message already set.
                        JSONArray jsonArray = obj.getJSONArray("result");
                        ArrayList<ImlistFindExpertTabListData> mList = new ArrayList<>();
                        // The list is attached before it is filled, so the caller gets the same
                        // instance. If parsing stops midway, the caller sees the entries added so
                        // far.
                        mObj.setObj(mList);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject ajsonObject = jsonArray.getJSONObject(i);
                                String group_id = ajsonObject.has("GROUP_ID") ? ajsonObject
                                        .getString("GROUP_ID") : "";
                                String creator = ajsonObject.has("CREATEOR") ? ajsonObject
                                        .getString("CREATEOR") : "";
                                String title = ajsonObject.has("TITLE") ? ajsonObject.getString("TITLE")
                                        : "";
                                String create_time = ajsonObject.has("CREATE_TIME") ? ajsonObject
                                        .getString("CREATE_TIME") : "";

                                ImlistFindExpertTabListData mUser = new ImlistFindExpertTabListData();
                                mUser.group_id = group_id;
                                mUser.creator = creator;
                                mUser.title = title;
                                mUser.create_time = create_time;

                                MySIXmppGroupInfo groupInfo = ImData.getInstance().getGroupInfoByGroupId(group_id);
                                // 最多取前4个成员
                                ArrayList<String> mList2 = new ArrayList<>();
                                if (groupInfo != null
                                        && groupInfo.getAllMembers() != null) {
                                    for (int j = 0; j < groupInfo.getAllMembers().size(); j++) {
                                        if (j < 4) {
                                            mList2.add(groupInfo.getAllMembers()
                                                    .get(j));
                                        }
                                    }
                                }

                                // 消息相关
                                SIXmppMessage tempMsg = null;

                                IMThreadData thread = ImData.getInstance().getDatas().get(group_id);


                                SIXmppMessage proMsg = null;
                                // The first message of the in-memory thread is taken as the one to
                                // show.
                                if (thread != null) {
                                    if (thread.getMsgs().size() > 0)
                                        proMsg = thread.getMsgs().get(0);
                                }

                                if (proMsg != null) {
                                    tempMsg = proMsg;
                                } else {
                                    // 内存中没有消息时，从本地取最后一页的最后一条
                                    int query_Count = ImData
                                            .getInstance().getAllQuertionMsgCount(group_id, "-999");

                                    // When no message is in memory, this reads the last page of
                                    // the locally stored messages, pages being 10 long. For 23
                                    // stored messages, num is 2 and yuShu is 3, so the offset is 3
                                    // + (2 - 1) * 10 = 13 and rows 13 to 22 are read; the last row
                                    // read is the 23rd message.
                                    int num = query_Count
                                            / 10;
                                    int yuShu = query_Count % 10;
                                    ArrayList<SIXmppMessage> msgs = ImData.getInstance()
                                            .getMsgByLimit(group_id,
                                                    (yuShu + (num - 1) * 10),
                                                    10, "asc", "-999");

                                    if (msgs != null) {
                                        if (msgs.size() > 0) {
                                            SIXmppMessage msg = msgs.get(msgs.size() - 1);
                                            tempMsg = msg;
                                        }
                                    }

                                }
                                if (tempMsg != null) {
                                    String lastString = IMUtil
                                            .getMessageBrief(
                                                    tempMsg,
                                                    new ContactController(mContext),
                                                    thread == null || thread.getType() == IMThreadData.Type.GROUP);

                                    mUser.messageBrief = lastString;

                                    // A brief equal to the request_end string wrapped in square
                                    // brackets marks the row red; any other brief marks it normal.
                                    if (("[" + mContext.getResources().getString(
                                            R.string.request_end) + "]").equals(lastString)) {
                                        mUser.lastStrStatus = "red";
                                    } else {
                                        mUser.lastStrStatus = "normal";
                                    }

                                    // Enum values are compared by ordinal. Only sent messages get
                                    // STATUS_DRAFT or STATUS_ERROR; received messages always get
                                    // ELSE.
                                    if (SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() == tempMsg.getSourceType().ordinal()) {
                                        if (SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal() == tempMsg.getStatus().ordinal()) {
                                            mUser.statusSend = "STATUS_DRAFT";
                                        } else if (SIXmppMessage.SendStatus.STATUS_ERROR.ordinal() == tempMsg.getStatus().ordinal()) {
                                            mUser.statusSend = "STATUS_ERROR";
                                        } else {
                                            mUser.statusSend = "ELSE";
                                        }
                                    } else {
                                        mUser.statusSend = "ELSE";
                                    }

                                }

                                mUser.members = mList2;
                                mList.add(mUser);
                            }
                        }
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }

    public NetInterfaceStatusDataStruct saveExpertGroup(String id, String ids, String name,
                                            String strtime, String pid, String list) {
        LogUtils.e("saveExpertGroup", "saveExpertGroup  mlist");
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("creator", id);
            jsonObject.put("title", name);
            jsonObject.put("create_time", strtime);
            jsonObject.put("mlist", list);
            jsonObject.put("chief", pid);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();


            String url = Api.address_throwbill + "staffservice/saveExpertGroup";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {

                    String ENCRYPT_TYPE = obj.has("easkEncryptType") ? obj
                            .getString("easkEncryptType") : "";
                    if (ENCRYPT_TYPE.equals("2")) {// 做解密
                        String data = obj.has("easkEncryptData") ? obj.getString("easkEncryptData") : "";
                        String decryptData = AESEncrypt.decrypt(data, Api.AESContactPassword);
                        obj = ResJSONUtils.getJsonObjectBystr(decryptData);
                    }

                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        // The new group id is returned as obj, an empty string when absent.
                        String group_id=obj.has("group_id") ? obj.getString("group_id") : "";
                        mObj.setObj(group_id);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }
    /**
     * 获取人员工号
     */
    public NetInterfaceStatusDataStruct querystaffid(ArrayList<String> phones) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();

        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());

            JSONArray jsonArray = new JSONArray();
            // Each phone becomes one element of im_phones, in order; an empty list sends an empty
            // array.
            for(String phone: phones) {
                jsonArray.put(phone);
            }

            jsonObject.put("im_phones", jsonArray);
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();
            String url = Api.address_throwbill + "outsysservice/querystaffid";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);
                        //staff_ids
                        JSONArray staff_ids = obj.getJSONArray("staff_ids");
                        List<String> staffIdList = new ArrayList<>();
                        if(staff_ids != null && staff_ids.length() > 0) {
                            for (int i = 0; i < staff_ids.length(); i++) {
                                // Each element is converted with toString, so numeric ids come
                                // back as strings.
                                staffIdList.add(staff_ids.get(i).toString());
                            }
                            LogUtils.e("app", "staffIdList:" + staffIdList.toString());
                        }
                        mObj.setObj(staffIdList);
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }

    /**
     * 是否本周第一次提问
     */
    public NetInterfaceStatusDataStruct isWeekFirstQuestion() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct mObj = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            String result = jsonObject.toString();
            JSONObject easkEncryptData = new JSONObject();
            easkEncryptData.put("easkEncryptType", "2");
            easkEncryptData.put("easkEncryptData", AESEncrypt.encrypt(result, Api.AESContactPassword));
            String strResult = easkEncryptData.toString();
            String url = Api.address_throwbill + "questionservice/isWeekFirstQuestion";
            String response = callService_yiwen(url, strResult, 30 * 1000, true);

            if (StringUtils2.isNull(response)) {
                mObj.setStatus("1");
                mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject obj = ResJSONUtils.getJsonObjectBystr(response);
                if (obj == null) {
                    mObj.setStatus("1");
                    mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (!obj.isNull("status")) {
                        //返回
                        String status = obj.getString("status");
                        String message = obj.has("desc") ? obj.getString("desc") : "";
                        mObj.setStatus(status);
                        mObj.setMessage(message);

                        // Only flag "0" keeps the server status and returns tips as obj. Any other
                        // or missing flag forces status "1" while keeping the server desc.
                        if("0".equals(obj.has("flag") ? obj.getString("flag") : "")){
                            mObj.setObj(obj.has("tips") ? obj.getString("tips") : "");
                        }else{
                            mObj.setStatus("1");
                        }
                    } else {
                        mObj.setStatus("1");
                        mObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                }
            }

        } catch (JSONException e) {
        }

        return mObj;
    }

    /*
     * Each call wraps its JSON request in an envelope with easkEncryptType "2" and the AES-encrypted
     * payload in easkEncryptData, then maps the reply onto a NetInterfaceStatusDataStruct. Status "1"
     * marks a local failure: an empty reply, a reply that is not JSON, or a reply with no status
     * field.
     */

    /**
     * 易问评价星级
     * @param evaluationType 评价标签
     * @param questionId 问题的id
     * @param  spCode sp编码
     * @param groupId 需要评价的属组
     * @param createDate 创建时间
     *
     */
    public NetInterfaceStatusDataStruct easkqueryEvaluationInfo(String evaluationType, String questionId,String spCode,String groupId,String createDate){
        // Fills the per-item values of each star level for one question. obj ends up as a List of
        // EvaluationInfoData, which may be empty if "evaluations" is an empty array.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("evaluationType", evaluationType);
            obj.put("question_id",questionId);
            obj.put("sp_code",spCode);
            obj.put("group_id",groupId);
            obj.put("create_date",createDate);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            // The plain request JSON is encrypted whole with Api.AESContactPassword. Only the
            // envelope fields stay readable, so the server reads easkEncryptType to know it must
            // decrypt.
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"evaluation/queryEvaluationInfo",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        // The server's status string is passed through unchanged, so callers must
                        // compare it against the server's own codes, not only "1".
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        // rule_score sits at the top level of the reply, not inside each
                        // evaluation. It is read once here and copied into every item below, or
                        // set to "" when absent.
                        String ruleScore =  jobj.has("rule_score")? jobj.getString("rule_score") :"";
                        // "evaluations" and the five upper-case keys on each element are required
                        // once status is present. If any is missing, a JSONException ends parsing
                        // and the status and message already set are returned without obj.
                        JSONArray eskToken      = jobj.getJSONArray("evaluations");
                        List<EvaluationInfoData> arrayList  = new ArrayList<EvaluationInfoData>();
                        for (int i = 0; i < eskToken.length(); i++) {
                            JSONObject ele    = eskToken.getJSONObject(i);
                            EvaluationInfoData vo = new EvaluationInfoData();
                            vo.setMaxscore(ele.getString("MAXSCORE"));
                            vo.setIscanclick(ele.getString("ISCANCLICK"));
                            vo.setMinscore(ele.getString("MINSCORE"));
                            vo.setEstimate_level(ele.getString("ESTIMATE_LEVEL"));
                            vo.setEvaluation_msg(ele.getString("EVALUATION_MSG"));
                            vo.setRule_score(ruleScore);
                            arrayList.add(vo);
                        }
                        statusVo.setObj(arrayList);
                    }
                }
            }

        }catch (JSONException e){

        }
       return statusVo ;
    }


    /**
     *  重启流程的原因查询
     * @param  sel_level 评价的星级
     *
     */
    public NetInterfaceStatusDataStruct restartGradeCauseOptions(String sel_level){
        // Lists the restart reasons offered for the chosen star level. The reply is mapped onto
        // the same EvaluationInfoData type as the star levels.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("sel_level", sel_level);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/restartGradeCauseOptions",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        JSONArray eskToken      = jobj.getJSONArray("cause_option");
                        List<EvaluationInfoData> arrayList  = new ArrayList<EvaluationInfoData>();
                        for (int i = 0; i < eskToken.length(); i++) {
                            JSONObject ele    = eskToken.getJSONObject(i);
                            EvaluationInfoData vo = new EvaluationInfoData();
                            // OPTION_VALUE is stored in estimate_level and OPTION_NAME in
                            // evaluation_msg, so views built for star levels can show these
                            // options without changes. Readers must look up those fields, not the
                            // option names.
                            vo.setEstimate_level(ele.getString("OPTION_VALUE"));
                            vo.setEvaluation_msg(ele.getString("OPTION_NAME"));
                            arrayList.add(vo);
                        }
                        statusVo.setObj(arrayList);
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo ;
    }


    /**
     *  重启流程
     *
     */
    public NetInterfaceStatusDataStruct easkrestartGradeCause(String optype, String qid,String cause_content,String point,String cause_option,String solve_type){
        // Sends a restart of the grading flow with the given reason. No list is returned, only
        // status and message.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("optype", optype);
            obj.put("qid", qid);
            obj.put("cause_content", cause_content);
            obj.put("point", point);
            obj.put("cause_option", cause_option);
            obj.put("solve_type", solve_type);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/restartGradeCause",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                // Unlike the other methods, an empty reply here sets only the status. The message
                // stays at whatever default the struct holds.
                statusVo.setStatus("1");
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    // This method has no isNull("status") branch. A reply without "status" raises
                    // a JSONException and leaves the status unset.
                    statusVo.setStatus(jobj.getString("status"));
                    statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusVo ;
    }


    /**
     * 流程处理
     * @param question_owner_id 流程ID
     * @param question_operation 处理动作
     *
     */
    public NetInterfaceStatusDataStruct easkhandlequestion(String question_owner_id, String question_operation,String reason,String to_expert){
        // Both overloads post to the same handlequestion endpoint. This one carries a reason and
        // an expert transfer, and the next one carries evaluation fields.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            // The request's question_id is filled from the question_owner_id parameter. The
            // question_owner_id field itself is always the logged-in staff id.
            obj.put("question_id", question_owner_id);
            obj.put("question_operation", question_operation);
            // Dispatcher and owner are both set to the current staff id, so the action is always
            // recorded as done by the logged-in user.
            obj.put("question_dispather_id",AccountData.getInstance().getStaffId());
            obj.put("question_owner_id",AccountData.getInstance().getStaffId());
            obj.put("reason", reason);
            obj.put("to_expert", to_expert);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/handlequestion",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        // obj is a String holding the new question state, or "" when the reply
                        // omits question_status.
                        statusVo.setObj(jobj.has("question_status") ? jobj.getString("question_status") : "");
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }

    /**
     * 流程处理
     * @param question_owner_id 流程ID
     * @param question_operation 处理动作
     * @param  estimate_level 评价星级
     * @param  score 评分
     * @param cause_content 原因内容
     * @param cause_option 原因对应选项，"-1" 时不传
     * @param solve_type 解决方案
     *
     */
    public NetInterfaceStatusDataStruct easkhandlequestion(String question_owner_id, String question_operation,String expert,String type,String estimate_level,String score,String cause_content,String cause_option,String solve_type){
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("question_id", question_owner_id);
            obj.put("question_operation", question_operation);
            obj.put("question_dispather_id",AccountData.getInstance().getStaffId());
            obj.put("question_owner_id",AccountData.getInstance().getStaffId());

            // The estimator is always the logged-in staff member, not a parameter.
            obj.put("estimator", AccountData.getInstance().getStaffId());
            obj.put("expert", expert);
            obj.put("type", type);
            obj.put("estimate_level", estimate_level);
            obj.put("score", score);
            obj.put("cause_content", cause_content);
            // "-1" is the caller's marker for no option selected. It is sent as an empty string,
            // and any other value is sent as given.
            obj.put("cause_option", "-1".equals(cause_option)?"":cause_option);
            obj.put("solve_type", solve_type);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/handlequestion",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        statusVo.setObj(jobj.has("question_status") ? jobj.getString("question_status") : "");
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }


    /**
     * 查询问题列表的数目
     */
    public NetInterfaceStatusDataStruct queryquestionListForCount(String isclosed, String needReload, String spTag){
        // Returns the total count reported by the server as a String in obj, or "" when "count" is
        // absent. It is not parsed into a number.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("token", AccountData.getInstance().getSessionId());
            // The isclosed argument is sent as page_no. needReload is not used in the request.
            obj.put("page_no", StringUtils2.repNull(isclosed));
            // A page size of 10000 asks for everything in one page, because only the count matters
            // here. repNull on a literal only keeps the call form used by the other fields.
            obj.put("page_size", StringUtils2.repNull("10000"));
            obj.put("sp_tag", StringUtils2.repNull(spTag));

            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/qryquestionlistwithtag",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        if(jobj.has("count")==false)
                        {
                            statusVo.setObj("");
                        }
                        else
                        {
                            statusVo.setObj(jobj.getString("count"));
                        }
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }

    /**
     * 查询专家组的数目
     */
    public NetInterfaceStatusDataStruct findExpertGroupForCount(String isclosed, String needReload, String tag){
        // Counts expert groups by the length of the "result" array, so the count is capped by the
        // page size of 10000. isclosed is sent as "page", and needReload is not used.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("page", StringUtils2.repNull(isclosed));
            obj.put("size", StringUtils2.repNull("10000"));
            obj.put("tag", StringUtils2.repNull(tag));

            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"staffservice/findExpertGroup",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    // This endpoint may answer with the same encrypted envelope used for requests.
                    // Only type "2" is decrypted, and any other reply is read as plain JSON.
                    String easkEncryptType       = jobj.has("easkEncryptType") ? jobj.getString("easkEncryptType") :"";// 加密类型，2：AES加密
                    if (easkEncryptType.equals("2"))//如果是2 进行解密
                    {
                        String easkEncryptData       = jobj.has("easkEncryptData") ? jobj.getString("easkEncryptData") :"";

                        String jsonperson = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        // jobj is replaced by the decrypted content, so the status checks below
                        // apply to the inner JSON, not to the envelope.
                        jobj = ResJSONUtils.getJsonObjectBystr(jsonperson);
                    }
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        JSONArray groupjson = jobj.getJSONArray("result");
                        // Both branches store the array length as an Integer, so an empty list
                        // yields 0 in obj.
                        if (groupjson.length()>0)
                        {
                            statusVo.setObj(groupjson.length());
                        }
                        else
                        {
                            statusVo.setObj(0);
                        }
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }


    /**
     * 查询我的SP信息列表的数目
     */
    public NetInterfaceStatusDataStruct queryMySpInfoListForCount(String pageNo, String needReload, String spTag){
        // Same counting rule as findExpertGroupForCount, applied to "sp_info_list". The reply is
        // read as plain JSON here and is never decrypted.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("page_no", StringUtils2.repNull(pageNo));
            obj.put("page_size", StringUtils2.repNull("10000"));
            obj.put("sp_tag", StringUtils2.repNull(spTag));

            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"spservice/queryMySpInfoList",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        JSONArray groupjson = jobj.getJSONArray("sp_info_list");
                        if (groupjson.length()>0)
                        {
                            statusVo.setObj(groupjson.length());
                        }
                        else
                        {
                            statusVo.setObj(0);
                        }
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }

    /**
     * 查询各类型的数目
     */
    public NetInterfaceStatusDataStruct queryAllCountForEverytype(){
        // Fetches all the index badge counters in one call. Each counter is a String that is ""
        // when its key is missing, so "" must be told apart from "0".
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/qryCountOfSpAskAndExpert",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        EaskIndexTypeData vo = new EaskIndexTypeData();
                        // The value object is attached before its fields are filled. If a later
                        // getString throws, the caller still gets this object with some fields
                        // left at their defaults.
                        statusVo.setObj(vo);
                        vo.bo_closed = jobj.has("bo_closed") ? jobj.getString("bo_closed") : "";
                        vo.bo_unclosed = jobj.has("bo_unclosed") ? jobj.getString("bo_unclosed") : "";
                        vo.exp_evaluated = jobj.has("exp_evaluated") ? jobj.getString("exp_evaluated") : "";
                        vo.exp_unevaluated = jobj.has("exp_unevaluated") ? jobj.getString("exp_unevaluated") : "";
                        vo.q_closed = jobj.has("q_closed") ? jobj.getString("q_closed") : "";
                        vo.q_unclosed = jobj.has("q_unclosed") ? jobj.getString("q_unclosed") : "";
                        vo.sp_evaluated = jobj.has("sp_evaluated") ? jobj.getString("sp_evaluated") : "";
                        vo.sp_unevaluated = jobj.has("sp_unevaluated") ? jobj.getString("sp_unevaluated") : "";
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }



    /**
     * 问题处理操作
     *
     * @param question_id        问题 id
     * @param question_operation 问题 操作
     * @param expert             专家 id
     * @param type               类型
     * @param estimateLevel      评价 等级
     * @param score              分数
     * @param content            原因 内容
     * @param causeOption        原因 选项，"-1" 时传空
     * @param solveType          问题 解决 方法
     * @return 状态结果，obj 为问题状态
     */
    public NetInterfaceStatusDataStruct handlequestion(String question_id, String question_operation, String expert, String type,
                                                       String estimateLevel, String score, String content, String causeOption, String solveType) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {

            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("question_id", question_id);
            jsonObject.put("question_operation", question_operation);
            // The logged-in staff id is sent in four roles: requester, dispatcher, owner and
            // estimator.
            jsonObject.put("question_dispather_id", AccountData.getInstance().getStaffId());
            jsonObject.put("question_owner_id", AccountData.getInstance().getStaffId());
            jsonObject.put("estimator", AccountData.getInstance().getStaffId());
            jsonObject.put("expert", expert);
            jsonObject.put("type", type);
            jsonObject.put("estimate_level", estimateLevel);//评价等级
            jsonObject.put("score", score);//评论分数
            jsonObject.put("cause_content", content);//填写原因
            // The option value "-1" is sent as an empty string, and every other value is sent as
            // given.
            jsonObject.put("cause_option", "-1".equals(causeOption) ? "" : causeOption);//原因选项
            jsonObject.put("solve_type", solveType);//问题解决方法
            String jsonstr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = jsonstr;
            // Request envelope: the real parameters are AES-encrypted with Api.AESContactPassword
            // and sent as easkEncryptData, with easkEncryptType "2". The plain jsonstr assigned to
            // encriptStr is always overwritten before use.
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(jsonstr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);
            String url = Api.address_throwbill + "questionservice/handlequestion";
            // Timeout is 30000 ms, which is 30 s.
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);
            // Any failure path (no reply, unparsable reply, missing status) yields status "1" with
            // the localized fail text.
            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject job = ResJSONUtils.getJsonObjectBystr(serverback);
                if (job == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (job.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setStatus(job.getString("status"));
                        // desc and question_status default to empty strings, so obj is a String
                        // whenever a status was returned.
                        dataStruct.setMessage(job.has("desc") ? job.getString("desc") : "");
                        dataStruct.setObj(job.has("question_status") ? job.getString("question_status") : "");
                    }

                }
            }

        } catch (JSONException e) {
        }
        return dataStruct;
    }


    /**
     * 查询App版本更新信息
     */
    public NetInterfaceStatusDataStruct qryAppVersion(String task_id, String uptype, String dtype, String dversion, String provinces) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("id", task_id);
            jsonObject.put("uptype", uptype);
            // The user id sent is the bound phone number, not the staff id.
            jsonObject.put("userid", AccountData.getInstance().getBindphonenumber());
            jsonObject.put("dtype", dtype);
            jsonObject.put("dversion", dversion);
            jsonObject.put("provinces", provinces);
            String jsonstr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = jsonstr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(jsonstr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);


            String url = Api.address_throwbill + "outsysservice/checkTheVersionUpdate";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);
            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject job = ResJSONUtils.getJsonObjectBystr(serverback);
                if (job == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // This service answers with upper-case keys (STATUS, DESC, CONTENT, ...),
                    // unlike the lower-case ones used by the other calls here.
                    if (job.isNull("STATUS")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        // The message is set before the status. If "DESC" is missing, getString
                        // throws before the status is stored, and the struct comes back with
                        // neither.
                        dataStruct.setMessage(job.getString("DESC"));
                        dataStruct.setStatus(job.getString("STATUS"));
                        VersionInfo version = new VersionInfo();
                        version.setDescription(job.has("CONTENT") ? job.getString("CONTENT") : "");
                        String url1 = "";
                        if (job.has("URL")) {
                            url1 = job.getString("URL");
                        }
                        // The update URL arrives with the host token "update.service.example",
                        // which is swapped for AccoutData's net_url so the download points at the
                        // configured server. If "URL" is absent, url1 stays empty and the replace
                        // does nothing.
                        url1 = url1.replace("update.service.example", AccoutData.getInstance().net_url);
                        version.setUpdateUrl(url1);
                        version.setVersion(job.has("VERSION") ? job.getString("VERSION") : "");
                        version.setForceVerson(job.has("FORCE_VERSION") ? job.getString("FORCE_VERSION") : "");
                        version.setAction(job.has("IS_ROLLBACK") ? job.getString("IS_ROLLBACK") : "");
                        version.setVersionDate(job.has("DATE") ? job.getString("DATE"): "");
                        dataStruct.setObj(version);
                    }
                }
            }
        } catch (JSONException e) {
            // Only qryAppVersion logs the exception. The struct is still returned, possibly
            // without a status.
            Log.e("调用接口qryAppVersion出错", e.getMessage());
        }
        return dataStruct;
    }





    /**
     * 查询轮播图片
     */
    public NetInterfaceStatusDataStruct qryCarouselPicUrl() {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            // The client type is fixed to "android".
            jsonObject.put("clientType", "android");
            String jsonstr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = jsonstr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(jsonstr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);


            String url = Api.address_throwbill + "businessService/qryCarouselPicUrl";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);
            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject job = ResJSONUtils.getJsonObjectBystr(serverback);
                if (job == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    if (job.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setMessage(job.getString("desc"));
                        dataStruct.setStatus(job.getString("status"));
                        CarouselPicUrData data = new CarouselPicUrData();
                        // The data object is stored in obj before its list is filled. The caller
                        // gets this same instance, so the pictures added below are visible through
                        // obj.
                        dataStruct.setObj(new Object[]{data});
                        data.provinceCode = job.has("provinceCode") ? job.getString("provinceCode") : "";
                        JSONArray jsonArray = null;
                        if (job.has("picurl")) {
                            jsonArray = job.getJSONArray("picurl");
                        }
                        // A missing or empty "picurl" leaves picurlList as it was created, and the
                        // stored data still has provinceCode.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject communityObj = jsonArray.getJSONObject(i);
                                PicurlData picurlDat = new PicurlData();
                                picurlDat.openType = communityObj.has("OPENTYPE") ? communityObj.getString("OPENTYPE") : "";
                                picurlDat.openUrl = communityObj.has("OPENURL") ? communityObj.getString("OPENURL") : "";
                                data.picurlList.add(picurlDat);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataStruct;
    }



    /**
     * 查询地市列表，专家入口且角色为 4 时附带中心列表
     */
    public NetInterfaceStatusDataStruct qryCityList(String fromWhere, String roleType) {
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            // This call goes out as a GET with plain form parameters rather than the encrypted
            // JSON body.
            String url = Api.new_address + "contact!showCityList";
            Map<String, String> para = new HashMap<String, String>();
            para.put("staff_id", AccountData.getInstance().getStaffId());
            para.put("province", AccountData.getInstance().getProShortName());
            para.put("token", AccountData.getInstance().getSessionId());
            String serverBack = callService(url, para, 30 * 1000, "get");
            // An empty reply here sets only status "1", with no message, unlike the other calls.
            if (StringUtils2.isNull(serverBack)) {
                dataStruct.setStatus("1");
            } else {
                JSONObject resp = ResJSONUtils.getJsonObjectBystr(serverBack);
                if (resp == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // getJSONObject throws if "result" is missing. The catch then returns the
                    // struct with no status set.
                    JSONObject result = resp.getJSONObject("result");
                    if (result.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setStatus(result.getString("status"));
                        dataStruct.setMessage(result.has("desc") ? result.getString("desc") : "");
                        JSONArray cities = null;
                        JSONArray centres = null;
                        List<TitleTopCenterData> list = new ArrayList<TitleTopCenterData>();
                        // The list is attached to obj before parsing, so a successful status
                        // always carries a non-null list, possibly empty. Entries added later show
                        // up in the caller's list.
                        dataStruct.setObj(list);
                        // Unlike the other calls, this response is not an envelope. Only the
                        // "cities" field is AES-encrypted, and getString throws if it is missing.
                        String citysJson = AESEncrypt.decrypt(result.getString("cities"), Api.AESContactPassword);
                        cities = new JSONArray(citysJson);
                        if (cities.length() > 0) {
                            for (int i = 0; i < cities.length(); i++) {
                                JSONObject cityObj = cities.getJSONObject(i);
                                TitleTopCenterData data = new TitleTopCenterData();
                                data.dempGroupId = cityObj.has("GROUP_ID") ? cityObj.getString("GROUP_ID") : "";
                                data.dempGroupName = cityObj.has("GROUP_NAME") ? cityObj.getString("GROUP_NAME") : "";
                                data.regionShort = cityObj.has("REGION_SHORT") ? cityObj.getString("REGION_SHORT") : "";
                                list.add(data);
                            }
                        }

                        // fromWhere must not be null, since equals is called on it. The "home"
                        // entry adds nothing beyond the cities.
                        if (fromWhere.equals("home")) {

                        } else if (fromWhere.equals("expert")) {
                            // Centres are appended after the cities in the same list, and only for
                            // the expert entry with role "4". Centre items take their id and name
                            // from CORE_ID/CORE_NAME and set dempProvince. City items set
                            // regionShort instead.
                            if ("4".equals(roleType)) {
                                if (result.has("centre")) {
                                    String citysJson2 = AESEncrypt.decrypt(result.getString("centre"), Api.AESContactPassword);
                                    centres = new JSONArray(citysJson2);
                                    if (centres.length() > 0) {
                                        for (int i = 0; i < centres.length(); i++) {
                                            JSONObject cityObj = centres.getJSONObject(i);
                                            TitleTopCenterData data = new TitleTopCenterData();
                                            data.dempGroupId = cityObj.has("CORE_ID") ? cityObj.getString("CORE_ID") : "";
                                            data.dempGroupName = cityObj.has("CORE_NAME") ? cityObj.getString("CORE_NAME") : "";
                                            data.dempProvince = cityObj.has("PROVINCE") ? cityObj.getString("PROVINCE") : "";
                                            list.add(data);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed. The caller sees whatever status was set before the
            // throw.
            e.printStackTrace();
        }

        return dataStruct;
    }


    /**
     * 获取IM群成员信息
     */
    public NetInterfaceStatusDataStruct qryMemberListsInfo(String groupId) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            // The group id is sent under the key roomJID.
            jsonObject.put("roomJID", groupId);
            String reqStr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = reqStr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(reqStr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);
            String url = Api.address_throwbill + "staffservice/qryMemberListsInfo";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);

            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resp = ResJSONUtils.getJsonObjectBystr(serverback);
                if (resp == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {
                    // The response may come either wrapped in the encrypted envelope or as plain
                    // JSON. Only type "2" is decrypted and re-parsed. Any other value, or a
                    // missing key, uses the outer object directly.
                    String easkEncryptType = resp.has("easkEncryptType") ? resp.getString("easkEncryptType") : "";
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = resp.has("easkEncryptData") ? resp.getString("easkEncryptData") : "";
                        String data1 = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        resp = ResJSONUtils.getJsonObjectBystr(data1);
                    }

                    // Decryption or re-parsing can yield null, so the check is repeated after
                    // unwrapping.
                    if (resp == null) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));

                    } else {
                        if (resp.isNull("STATUS")) {
                            dataStruct.setStatus("1");
                            dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                        } else {
                            dataStruct.setStatus(resp.getString("STATUS"));
                            dataStruct.setMessage(resp.has("DESC") ? resp.getString("DESC") : "");
                            // getJSONArray throws if "MEMBERLISTS" is missing. Status and message
                            // are already set by then, and obj stays unset because the catch
                            // returns the struct as is.
                            JSONArray communityObjArray = resp.getJSONArray("MEMBERLISTS");
                            List<MemberListData> list = new ArrayList<MemberListData>();
                            if (communityObjArray != null && communityObjArray.length() > 0) {
                                for (int i = 0; i < communityObjArray.length(); i++) {
                                    MemberListData data = new MemberListData();
                                    JSONObject obj = communityObjArray.getJSONObject(i);
                                    data.DEPT = obj.has("DEPT") ? obj.getString("DEPT") : "";
                                    data.LOGIN_NAME = obj.has("LOGIN_NAME") ? obj.getString("LOGIN_NAME") : "";
                                    data.PHONE = obj.has("IM_PHONE_NO") ? obj.getString("IM_PHONE_NO") : "";
                                    data.REAL_PHONE_NO = obj.has("REAL_PHONE_NO") ? obj.getString("REAL_PHONE_NO") : "";
                                    data.POSITION = obj.has("POSITION") ? obj.getString("POSITION") : "";
                                    data.ROLE = obj.has("ROLE") ? obj.getString("ROLE") : "";
                                    data.SPECIAL = obj.has("SPECIAL") ? obj.getString("SPECIAL") : "";
                                    data.STAFF_ID = obj.has("STAFF_ID") ? obj.getString("STAFF_ID") : "";
                                    data.IS_ONLINE = obj.has("IS_ONLINE") ? obj.getString("IS_ONLINE") : "";
                                    list.add(data);

                                    // Each pass removes the "userinfo" cache and saves a one-entry
                                    // map of phone to login name. After the loop, the cache holds
                                    // only the last member. depNameMap, in contrast, keeps every
                                    // member as "DEPT_LOGIN_NAME", keyed by IM phone.
                                    Map<String, String> resultMap = new HashMap<String, String>();
                                    resultMap.put(data.PHONE, data.LOGIN_NAME);
                                    FriendCircleCacheUtil.removeDataCache("userinfo", MyApplication.getInstance());
                                    FriendCircleCacheUtil.saveObject((Map) resultMap, "userinfo", MyApplication.getInstance());
                                    MyApplication.depNameMap.put(data.PHONE, data.DEPT + "_" + data.LOGIN_NAME);
                                }
                                // obj is set only when at least one member came back. With an
                                // empty or missing list, obj stays unset rather than holding an
                                // empty list.
                                dataStruct.setObj(list);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataStruct;
    }

    /**
     * 获取IM群历史消息
     */
    public NetInterfaceStatusDataStruct qryPutCharRoom(String groupId, String startTime, String endTime) {
        JSONObject jsonObject = new JSONObject();
        NetInterfaceStatusDataStruct dataStruct = new NetInterfaceStatusDataStruct();
        try {
            jsonObject.put("token", AccountData.getInstance().getSessionId());
            // The bound user name is sent along with the staff id and token.
            jsonObject.put("username", AccountData.getInstance().getBindUsername());
            jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
            jsonObject.put("groupId", groupId);
            // startTime and endTime are forwarded unchanged, with no format check here.
            jsonObject.put("startTime", startTime);//起始时间
            jsonObject.put("endTime", endTime);//结束时间
            String reqStr = jsonObject.toString();
            JSONObject objectRequest = new JSONObject();
            String encriptStr = reqStr;
            objectRequest.put("easkEncryptType", "2");
            encriptStr = AESEncrypt.encrypt(reqStr, Api.AESContactPassword);
            objectRequest.put("easkEncryptData", encriptStr);
            String url = Api.address_throwbill + "staffservice/qryPutCharRoom";
            String serverback = callService_yiwen(url, objectRequest.toString(), 30000,true);

            if (StringUtils2.isNull(serverback)) {
                dataStruct.setStatus("1");
                dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
            } else {
                JSONObject resp = ResJSONUtils.getJsonObjectBystr(serverback);
                if (resp == null) {
                    dataStruct.setStatus("1");
                    dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                } else {


                    // The same envelope unwrapping as in qryMemberListsInfo. A type other than "2"
                    // is read as plain JSON.
                    String easkEncryptType = resp.has("easkEncryptType") ? resp.getString("easkEncryptType") : "";
                    if (easkEncryptType.equals("2")) {
                        String easkEncryptData = resp.has("easkEncryptData") ? resp.getString("easkEncryptData") : "";
                        String data1 = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        resp = ResJSONUtils.getJsonObjectBystr(data1);
                    }

                    // This one check covers both a failed decrypt/parse and a missing "status".
                    if (resp == null || resp.isNull("status")) {
                        dataStruct.setStatus("1");
                        dataStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    } else {
                        dataStruct.setStatus(resp.getString("status"));
                        dataStruct.setMessage(resp.has("desc") ? resp.getString("desc") : "");
                        // getJSONArray throws if "msgs" is absent. The struct then keeps the
                        // status and desc set just above, but no obj.
                        JSONArray jsonArray = resp.getJSONArray("msgs");
                        List<MessageForTxtFile> list = new ArrayList<MessageForTxtFile>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MessageForTxtFile message = new MessageForTxtFile();
                                JSONObject jsb = jsonArray.getJSONObject(i);
                                message.setBody(jsb.has("body") ? jsb.getString("body") : "");
                                message.setMessageId(jsb.has("msgId") ? jsb.getString("msgId") : "");
                                message.setTime(jsb.has("sendTime") ? jsb.getString("sendTime") : "");
                                message.setFrom(jsb.has("sender") ? jsb.getString("sender") : "");
                                message.setTo(jsb.has("groupId") ? jsb.getString("groupId") : "");
                                list.add(message);
                            }
                            // obj is set only when the server returned at least one message. An
                            // empty "msgs" array leaves obj unset.
                            dataStruct.setObj(list);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dataStruct;
    }

    /*
     * Each call sends its fields as a JSON string encrypted with Api.AESContactPassword, wrapped as
     * easkEncryptType "2" plus easkEncryptData, and reports failure as status "1" with the fail
     * string.
     */
    /**
     * 获取常用联系人
     *
     * @param localGroup value sent as "local_group"
     * @param unused     not sent with the request
     * @return status, message and the list of CollectionData
     */
    public NetInterfaceStatusDataStruct qryCollectionContact(String localGroup, String unused) {
        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("local_group", localGroup);
            String passwd = out.toString();
            // The plain request is serialized before out is replaced, so the wrapper carries only
            // the encrypted copy and never the token in clear.
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "addrbookservice/qrySpecifiedOrgByLocalgroup";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(outstring);
            if (jsonObject == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            if (jsonObject.isNull("status")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            } else {
                result.setStatus(jsonObject.getString("status"));
            }
            result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
            // getJSONArray throws when "constacts" is missing; the status and message already set
            // are kept, and the object stays unset.
            JSONArray array = jsonObject.getJSONArray("constacts");
            List<CollectionData> collectionDataList = new ArrayList<>();
            // An empty array leaves the object unset rather than setting an empty list, so callers
            // must handle a null object when the status is "0".
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    CollectionData collectionData = new CollectionData();
                    JSONObject jsonObj = array.getJSONObject(i);
                    // Absent fields become "" instead of null, so the list never holds null
                    // strings from missing keys.
                    collectionData.dept_id = jsonObj.has("dept_id") ? jsonObj.getString("dept_id") : "";
                    collectionData.dept_interface = jsonObj.has("dept_interface") ? jsonObj.getString("dept_interface") : "";
                    collectionData.dept_name = jsonObj.has("dept_name") ? jsonObj.getString("dept_name") : "";
                    collectionData.id = jsonObj.has("id") ? jsonObj.getString("id") : "";
                    collectionData.name = jsonObj.has("name") ? jsonObj.getString("name") : "";
                    collectionData.phone = jsonObj.has("phone") ? jsonObj.getString("phone") : "";
                    collectionData.root = jsonObj.has("root") ? jsonObj.getString("root") : "";
                    collectionData.star = jsonObj.has("star") ? jsonObj.getString("star") : "";
                    collectionData.type = jsonObj.has("type") ? jsonObj.getString("type") : "";
                    collectionDataList.add(collectionData);
                }
                result.setObj(collectionDataList);
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Looks up one staff member; the phone value is sent as expert_staff_id.
     */
    public NetInterfaceStatusDataStruct qryStaffInfo(String staff_phone) {

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("expert_staff_id", staff_phone);
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "staffservice/qryStaffInfo";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            JSONObject object = ResJSONUtils.getJsonObjectBystr(outstring);
            if (object == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            // The reply may come back wrapped the same way as the request; only type "2" is
            // unwrapped, and any other reply is read as plain JSON with upper-case keys.
            String easkEncryptType = object.has("easkEncryptType") ? object.getString("easkEncryptType") : "";
            if (easkEncryptType.equals("2")) {
                String easkEncryptData = object.has("easkEncryptData") ? object.getString("easkEncryptData") : "";
                String decryptStr = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);

                object = ResJSONUtils.getJsonObjectBystr(decryptStr);
            }
            // When decryption yields text that is not JSON, object is null here, and the
            // NullPointerException is not a JSONException, so it propagates to the caller.
            if (object.isNull("STATUS")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            } else {
                result.setStatus(object.getString("STATUS"));
            }
            result.setMessage(object.has("DESC") ? object.getString("DESC") : "");
            // Company and department come from the DEPT2 and DEPT3 keys respectively.
            QueryMemberData data = new QueryMemberData();
            data.STAFF_NAME = object.has("STAFF_NAME") ? object.getString("STAFF_NAME") : "";
            data.COMPANY = object.has("DEPT2") ? object.getString("DEPT2") : "";
            data.DEPT = object.has("DEPT3") ? object.getString("DEPT3") : "";
            data.POSITION = object.has("POSITION") ? object.getString("POSITION") : "";
            data.SPECIAL = object.has("SPECIAL") ? object.getString("SPECIAL") : "";
            data.IM_USER_ID = object.has("IM_USER_ID") ? object.getString("IM_USER_ID") : "";
            data.IS_TEAM_INFO = object.has("IS_TEAM_INFO") ? object.getString("IS_TEAM_INFO") : "";
            data.TYPENAMES = object.has("TYPENAMES") ? object.getString("TYPENAMES") : "";
            data.TEAMNAMES = object.has("TEAMNAMES") ? object.getString("TEAMNAMES") : "";
            result.setObj(data);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Sends the read action only; the caller gets the status and desc and no object.
     */
    public NetInterfaceStatusDataStruct readQuestion(String question_id) {

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("question_id", question_id);
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "questionservice/readQuestion";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            // An empty reply sets only status "1", with no message, unlike the other calls.
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                return result;
            }
            JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(outstring);
            if (jsonObject == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            if (jsonObject.isNull("status")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            } else {
                result.setStatus(jsonObject.getString("status"));
            }
            result.setMessage(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns a RewardAmountBean whose DATA is always set; its fields stay unset when the reply
     * has no DATA object.
     */
    public NetInterfaceStatusDataStruct getRewardPermission(String question_id){

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("question_id", question_id);
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            // Unlike the other calls, the full URL comes from Api rather than from
            // address_throwbill plus a path.
            String serviceUrl = Api.Reward_Permission;
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(outstring)) {
                result.setStatus("1");
                return result;
            }
            JSONObject object = ResJSONUtils.getJsonObjectBystr(outstring);
            if (object == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            String easkEncryptType = object.has("easkEncryptType") ? object.getString("easkEncryptType") : "";
            if (easkEncryptType.equals("2")) {
                String easkEncryptData = object.has("easkEncryptData") ? object.getString("easkEncryptData") : "";
                String decryptStr = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);

                object = ResJSONUtils.getJsonObjectBystr(decryptStr);
            }
            if (object.isNull("STATUS")) {
                // Once the reply has been decrypted, an unreadable decrypted body leaves object
                // null, and isNull throws; the catch below swallows that too.
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            RewardAmountBean rewardAmountBean = new RewardAmountBean();
            rewardAmountBean.setSTATUS(object.getString("STATUS"));
            // getString throws when DESC is absent; the broad catch then returns a result with no
            // status and no object.
            rewardAmountBean.setDESC(object.getString("DESC"));
            RewardAmountBean.DATABean dataBean = new RewardAmountBean.DATABean();

            JSONObject dataJson = object.optJSONObject("DATA");
            if (dataJson!=null){
                dataBean.setREWARD_MODE(dataJson.has("REWARD_MODE") ?dataJson.getString("REWARD_MODE"):"");
                dataBean.setREWARD_TYPE(dataJson.has("REWARD_TYPE") ?dataJson.getString("REWARD_TYPE"):"");
                dataBean.setBALANCE(dataJson.has("BALANCE") ?dataJson.getString("BALANCE"):"");
                dataBean.setAMOUNT_LIMIT(dataJson.has("AMOUNT_LIMIT") ?dataJson.getString("AMOUNT_LIMIT"):"");
                JSONArray arrayList = dataJson.optJSONArray("LIST");
                List<RewardAmountBean.AmountBean> amountBeans = new ArrayList<>();
                // LIST is set only when it is non-empty; each entry is read as a string amount.
                if (arrayList!=null && arrayList.length()>0){
                    for (int i=0;i<arrayList.length();i++){
                        RewardAmountBean.AmountBean amountBean = new RewardAmountBean.AmountBean();
                        amountBean.setAMOUNT(arrayList.getString(i));
                        amountBeans.add(amountBean);
                    }
                    dataBean.setLIST(amountBeans);
                }
            }
            rewardAmountBean.setDATA(dataBean);
            result.setObj(rewardAmountBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取群组成员
     */
    public NetInterfaceStatusDataStruct qryProjectCircleMemberList(String circle_id) {

        JSONObject out = new JSONObject();
        NetInterfaceStatusDataStruct result = new NetInterfaceStatusDataStruct();
        try {
            out.put("staff_id", AccountData.getInstance().getStaffId());
            out.put("token", AccountData.getInstance().getSessionId());
            out.put("circle_id", circle_id);
            out.put("circle_type", "3");
            String passwd = out.toString();
            out = new JSONObject();
            out.put("easkEncryptType", "2");
            out.put("easkEncryptData", AESEncrypt.encrypt(passwd, Api.AESContactPassword));
            String serviceUrl = Api.address_throwbill + "businessService/qryCircleMember";
            String outstring = callService_yiwen(serviceUrl, out.toString(), 30 * 1000, true);
            // A different isNull helper than the other calls use; it is given the same raw reply.
            if (com.ralreno.yiwen.barcode.core.StringUtils.isNull(outstring)) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(outstring);
            if (jsonObject == null) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            if (jsonObject.isNull("STATUS")) {
                result.setStatus("1");
                result.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return result;
            }
            // DESC is read before STATUS, so a reply with STATUS but no DESC throws here and
            // leaves both fields unset on the result.
            result.setMessage(jsonObject.getString("DESC"));
            result.setStatus(jsonObject.getString("STATUS"));

            List<IctGroupMember> members = new ArrayList<>();
            // the member list is handed over wrapped in a one-element array
            Object[] os = new Object[]{members};
            // The array is set before parsing, so a JSONException partway through MEMBER_LIST
            // still leaves the members read so far in the result.
            result.setObj(os);
            JSONArray array = jsonObject.getJSONArray("MEMBER_LIST");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject cist = array.getJSONObject(i);
                    IctGroupMember member = new IctGroupMember();
                    member.STAFF_ID = cist.has("STAFF_ID") ? cist.getString("STAFF_ID") : "";
                    member.ROLE = cist.has("ROLE") ? cist.getString("ROLE") : "";
                    member.SPECIAL = cist.has("SPECIAL") ? cist.getString("SPECIAL") : "";
                    member.IM_PHONE_NO = cist.has("IM_PHONE_NO") ? cist.getString("IM_PHONE_NO") : "";
                    member.REAL_PHONE_NO = cist.has("REAL_PHONE_NO") ? cist.getString("REAL_PHONE_NO") : "";
                    member.LOGIN_NAME = cist.has("LOGIN_NAME") ? cist.getString("LOGIN_NAME") : "";
                    member.POSITION = cist.has("POSITION") ? cist.getString("POSITION") : "";
                    member.DEPT = cist.has("DEPT") ? cist.getString("DEPT") : "";
                    member.IS_ONLINE = cist.has("IS_ONLINE") ? cist.getString("IS_ONLINE") : "";
                    members.add(member);
                    // Keys the shared department map by IM_PHONE_NO, so a later member with the
                    // same number overwrites an earlier entry, and a member without one is stored
                    // under the empty string; the value joins DEPT and LOGIN_NAME with "_", e.g.
                    // "Sales_li".
                    MyApplication.depNameMap.put(member.IM_PHONE_NO, member.DEPT + "_" + member.LOGIN_NAME);
                }

            }
        } catch (JSONException e) {
        }
        return result;
    }}
