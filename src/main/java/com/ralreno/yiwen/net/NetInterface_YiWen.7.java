package com.ralreno.yiwen.net;

import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AfficheAnnexData;
import com.ralreno.yiwen.bean.AfficheData;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client calls for the YiWen service. Each method builds a JSON body, encrypts it, posts it and
 * maps the reply into a NetInterfaceStatusDataStruct, using status "1" with the shared fail text
 * when no usable reply comes back.
 */
public class NetInterface_YiWen extends NetIF {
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
								List<AfficheAnnexData> fileList = new ArrayList<AfficheAnnexData>();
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
}
