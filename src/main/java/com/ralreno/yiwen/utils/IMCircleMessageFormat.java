/*
 * Turns instant-messaging records of a circle chat into preview strings and Android views.
 * parseMessageForDisplay reduces a message to a SpannableString according to its content type. For
 * workflow messages it reads subtype and state codes from a "|||"-separated key=value payload and
 * builds sentences with contact, department or chief-expert names. parseMsgView picks a widget for
 * each content type; for status and plain-text messages it wraps the string from
 * parseMessageForDisplay in a configured TextView, passing it through parseFaceByText (bracketed
 * face tokens become inline images via imageGetter) or linkifyHtml. The static fields read
 * resources, a contact cache and a department helper when the class loads, so the application
 * instance and the logged-in account must exist before first use.
 */
package com.ralreno.yiwen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.GifFaceData;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.bean.db.FaceHelper;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI;
import com.ralreno.yiwen.net.NetInterfaceWithUI.NetInterfaceListener;
import com.ralreno.yiwen.ui.expert.IMMessageInputBarCircle;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.MsgFileView;
import com.ralreno.yiwen.widget.MsgGifStaticImageView;
import com.ralreno.yiwen.widget.MsgHtmlTextView;
import com.ralreno.yiwen.widget.MsgImageTextView;
import com.ralreno.yiwen.widget.MsgImageView;
import com.ralreno.yiwen.widget.MsgIntercomView;
import com.ralreno.yiwen.widget.MsgLinkView;
import com.ralreno.yiwen.widget.MsgLocationView;
import com.ralreno.yiwen.widget.MsgNewsView;
import com.ralreno.yiwen.widget.MsgSIPView;
import com.ralreno.yiwen.widget.MsgShakeView;
import com.ralreno.yiwen.widget.MsgSnapPicView;
import com.ralreno.yiwen.widget.MsgSystemView;
import com.ralreno.yiwen.widget.MsgVideoView;
import com.ralreno.yiwen.widget.TalkPicView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一问圈子聊天信息的格式化
 */
public class IMCircleMessageFormat {
	// 临时文件夹路径
	public static final String FILE_TEMP_DIC =Environment.getExternalStorageDirectory()+ "/" +Constants2.PACKAGENAME + "/oncon/temp/";
	// 部门标识
	public final static String dept_sign = "dept_";
	// 图片消息类型文字显示
	public final static String IMAGE_MSG = MyApplication.getInstance().getString(R.string.image);
	// 对讲初始化消息类型文字显示
	public final static String INTERCOM_INIT_MSG = MyApplication.getInstance().getString(R.string.im_intercom_init_msg);
	// 对讲消息类型文字显示
	public final static String INTERCOM_MSG = MyApplication.getInstance().getString(R.string.im_intercom_msg);
	// 文件消息类型文字显示
	public final static String FILE_MSG = MyApplication.getInstance().getString(R.string.file_msg);
	// 未知消息类型文字显示
	public final static String UNKNOWN_MSG = MyApplication.getInstance().getString(R.string.im_unknown_type_msg);
	// SIP消息
	public final static String SIP_MSG = MyApplication.getInstance().getString(R.string.sip_msg_info);
	// 未接来电
	public final static String MISSED_SIP_MSG = MyApplication.getInstance().getString(R.string.missed_sip_msg_info);
	// 阅后即焚
	public final static String SNAP_PIC_MSG = MyApplication.getInstance().getString(R.string.snap_pic);
	// 有帖子需要处理
	public final static String HAVE_CANNOT_ANALYZE_POST_MSG = MyApplication.getInstance().getString(R.string.havepost);
	// 应用消息标签
	private static final String[] param_appmsg_labels = MyApplication.getInstance().getResources().getStringArray(R.array.param_appmsg_label);
	// 应用消息标签值
	private static final String[] param_appmsg_values = MyApplication.getInstance().getResources().getStringArray(R.array.param_appmsg_value);
	// 消息框占用的空间
	public static final int msg_otherwidth = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.app_im_msg_otherwidth);
	// 两边空余较多时
	public static final int msgbg_paddinglong = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_long);
	// 两边空余较少时
	public static final int msgbg_paddingshort = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_short);
    // 联系人缓存
	public static ContactController mContactController = new ContactController(MyApplication.getInstance());
	//时间
	private static long currentTime = 0;
	private static long preTime = 0;
	//部门操作类
	public static DepartmentHelper depHelp = new DepartmentHelper(AccountData.getInstance().getUsername());

	// 匹配表情的正则表达式
	private static Pattern facePattern = Pattern.compile("\\[[^\\[\\]]*\\]");

    /**
     * Resolves the src attribute of the img tags that parseFaceByText writes. That attribute holds
     * a decimal resource id, and the getter returns the drawable sized 60 by 60 pixels. Any
     * failure, such as a non-numeric src or an id with no resource, is caught and yields null.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String sourceId) {
            try {
                // The source text must be the decimal form of an int resource id, as produced by
                // String.valueOf in parseFaceByText; text like "abc" throws NumberFormatException,
                // which the catch below turns into null.
                int imgReaId=Integer.parseInt(sourceId);
                Drawable drawable=MyApplication.getInstance().getResources().getDrawable(imgReaId);
                // Bounds have to be set explicitly because a freshly loaded drawable has empty
                // bounds, and the ImageSpan that Html builds around it would then draw nothing.
                drawable.setBounds(0, 0, 60, 60);
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }
    };

	/**
	 * 格式化消息内容，用于到列表或预览窗口显示<br>
	 */
	public static SpannableString parseMessageForDisplay(Context ctx, SIXmppMessage msgInfo, String name) {
		// Each case builds the preview string from getTextContent(). The name argument appears
		// only in the sentences built for TYPE_YINWEN_MSG, where it stands for the question or the
		// person the workflow event concerns.
		switch (msgInfo.getContentType()) {
			case TYPE_TEXT: {
				// htmlEncode escapes markup characters, so a later Html.fromHtml in parseMsgView
				// shows them literally instead of interpreting them; for example "a<b" becomes
				// "a&lt;b".
				String content = TextUtils.htmlEncode(msgInfo.getTextContent());
				return new SpannableString(content);
			}
			case TYPE_APP_MSG: {
				String content = msgInfo.getTextContent();
				// Removes the type-7 app-message header wherever it occurs. The vertical bars are
				// escaped because replaceAll treats its first argument as a regular expression.
				String msg = content.replaceAll("m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=7\\|\\|\\|", "");
				// Keeps only what follows the first remaining "|||". For example "title=Hi|||body"
				// has indexOf 8, so substring(11) gives "body"; with no "|||" present the start
				// index is 0 and the whole string is kept. The result is then HTML-escaped.
				msg = TextUtils.htmlEncode(msg.substring(msg.indexOf("|||") < 0 ? 0 : msg.indexOf("|||") + 3));

				if (param_appmsg_labels != null && param_appmsg_values != null) {
					// Each label is used as a regex and replaced by the value at the same index,
					// in array order, so text inserted by one pair can still be rewritten by a
					// later label. The values array must be at least as long as the labels array.
					for (int i = 0; i < param_appmsg_labels.length; i++) {
						msg = msg.replaceAll(param_appmsg_labels[i], param_appmsg_values[i]);
					}
				}

				return new SpannableString(msg);
			}
			case TYPE_HTML_TEXT:
				String content2 = msgInfo.getTextContent();
				// Removes the type-14 header together with its "html=" key, leaving only the
				// Base64 payload.
				String html = content2.replaceAll("m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=14\\|\\|\\|html=", "");
				// Base64.DEFAULT tolerates line breaks in the input. The decoded bytes become a
				// String in the platform default charset, and malformed Base64 makes decode throw
				// IllegalArgumentException.
				String contenthtml = new String(Base64.decode(html.getBytes(), Base64.DEFAULT));

				return new SpannableString(contenthtml);
			case TYPE_YIWEN_CIRCLE:
				// Only the "text" entry of the payload is shown; a payload without that key, or an
				// empty one, gives an empty preview.
				HashMap<String, String> circleMap = OnconIMMessage.parseExtMsg(msgInfo.getTextContent());
				String contentCircle = "";
				if (circleMap != null && circleMap.size() > 0 && circleMap.containsKey("text")) {
					contentCircle = circleMap.get("text");
				}
				return new SpannableString(contentCircle);
			case TYPE_YINWEN_MSG:
				// Subtype 1 carries user text, and subtype 51 carries work-order state changes
				// keyed by "state". In every subtype-51 branch, a non-empty "message" entry
				// replaces the composed sentence, so the server can override any wording.
				HashMap<String, String> map = OnconIMMessage.parseExtMsg(msgInfo.getTextContent());

				if (map.get("subtype").equals("1")) {
					String contentCircle1 = map.get("text");
					return new SpannableString(contentCircle1);
				} else if (map.get("subtype").equals("51") && map.get("state").equals("0")) {
					// Looks up the display name of the logged-in user in the contact cache, using
					// the phone number bound to the account.
					String info = mContactController.findNameByMobile(AccountData.getInstance().getBindphonenumber());
					info = info.concat("的问题已提交成功，等待分派处理人");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				} else if ((map.get("subtype").equals("51") && map.get("state").equals("1")) || (map.get("subtype").equals("51") && map.get("state").equals("95")) || (map.get("subtype").equals("51") && map.get("state").equals("96")) || (map.get("subtype").equals("51") && map.get("state").equals("97")) ) {
					String info = "";
					// The literal string "null" counts as absent, because payload values arrive as
					// text and an absent value may be serialised that way.
					if (map.containsKey("chiefexpert") && !TextUtils.isEmpty(map.get("chiefexpert")) && !"null".equals(map.get("chiefexpert"))) {
						if (map.get("chiefexpert").contains(dept_sign)) {
							String partId = map.get("chiefexpert");
							// Takes everything after the first "dept_". For example "dept_1024"
							// gives indexOf 0, plus a length of 5, so the result is "1024".
							partId = partId.substring(partId.indexOf(dept_sign)+dept_sign.length(),partId.length());

							// When the department id is found, its name is used. Otherwise the
							// whole chiefexpert value, prefix included, is looked up as a mobile
							// number in the contact cache.
							DepartmentData depData = depHelp.findDetailById(partId);
							if (depData!=null){
								info =  name.concat("已转至").concat(StringUtils2.repNull(depData.getDeptname())).concat("处理");
								if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
									info = map.get("message");
								}
							}else{
								info = name.concat("已转至").concat(mContactController.findNameByMobile(map.get("chiefexpert")).concat("处理"));
								if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
									info = map.get("message");
								}
							}

						} else {
							info = name.concat("已转至").concat(mContactController.findNameByMobile(map.get("chiefexpert"))).concat("处理");
							if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
								info = map.get("message");
							}
						}

					} else {
						//查询首席专家
						String chief = IMDataDB.getInstance().group_queryGroupChiefExpertById(map.get("bizid"));
						if (!TextUtils.isEmpty(chief) && !"null".equals(chief)) {
							info = name.concat("的问题已受理，由").concat(mContactController.findNameByMobile(chief));
							info +="负责全程跟踪处理";
							if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
								info = map.get("message");
							}
						} else {
							info = name.concat("的问题");
							info +="当前没有处理人";
							if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
								info = map.get("message");
							}
						}
					}
					return new SpannableString(info);
				} else if ((map.get("subtype").equals("51") && map.get("state").equals("93"))) {
					String info = name.concat("重开，已转至").concat(mContactController.findNameByMobile(map.get("chiefexpert"))).concat("处理");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				} else if ((map.get("subtype").equals("51") && map.get("state").equals("94"))) {
					String info = name.concat("催单，请加快处理");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				}else if ((map.get("subtype").equals("51") && map.get("state").equals("98"))) {
					String info = name.concat("催单，请加快处理");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				}else if ((map.get("subtype").equals("51") && map.get("state").equals("92"))) {
					String info = name.concat("催单，请加快处理");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				} else if (map.get("subtype").equals("51") && map.get("state").equals("3")) {

					// State 3 puts the chief expert first as the one who confirmed and closed the
					// question named by name.
					String info = mContactController.findNameByMobile(map.get("chiefexpert")).concat("对问题").concat(name).concat("已作了确认并结案");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				} else if (map.get("subtype").equals("51") && map.get("state").equals("4")) {

					// State 4 resolves the target in the same order as states 1 and 95 to 97:
					// department id, then contact lookup, then the group's chief expert by bizid.
					// It falls back to a bare returned-order text when none of these is found.
					String info = "";
					if (map.containsKey("chiefexpert") && !TextUtils.isEmpty(map.get("chiefexpert"))&& !"null".equals(map.get("chiefexpert"))) {
						if (map.get("chiefexpert").contains(dept_sign)) {
							String partId = map.get("chiefexpert");
							partId = partId.substring(partId.indexOf(dept_sign)+dept_sign.length(),partId.length());

							DepartmentData depData = depHelp.findDetailById(partId);
							if (depData!=null){
								info = name.concat("已退单到").concat(StringUtils2.repNull(depData.getDeptname()));
								if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
									info = map.get("message");
								}
							}else{
								info = name.concat("已退单到").concat(mContactController.findNameByMobile(map.get("chiefexpert")));
								if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
									info = map.get("message");
								}
							}
						}else{
							info = name.concat("已退单到").concat(mContactController.findNameByMobile(map.get("chiefexpert")));
							if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
								info = map.get("message");
							}
						}

					}else{//查询首席专家
						String chief = IMDataDB.getInstance().group_queryGroupChiefExpertById(map.get("bizid"));
						if (!TextUtils.isEmpty(chief) && !"null".equals(chief)) {
							info = name.concat("已退单到").concat(mContactController.findNameByMobile(chief));
							if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
								info = map.get("message");
							}
						} else {
							info = name.concat("已退单");
							if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
								info = map.get("message");
							}
						}
					}
					return new SpannableString(info);
				} else if (map.get("subtype").equals("51") && map.get("state").equals("5")) {
					// State 5 reports a withdrawn question with fixed wording after the name.
					String info = name.concat("已撤单，系统将取消对该问题的跟踪和管控");
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				} else if ((map.get("subtype").equals("51") && map.get("state").equals("20150601")) || (map.get("subtype").equals("51") && map.get("state").equals("20150601_true"))) {
					String info = "您的问题已提交成功，等待分派处理人";
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				}else if (map.get("subtype").equals("51") && map.get("state").equals("100")) {
					//将问题xx提交至省公司
					String info = mContactController.findNameByMobile(map.get("chiefexpert")).concat("已将问题").concat(name).concat("提交省公司");
					// State 100 treats chiefexpert as the actor and name as the question forwarded
					// upward.
					if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))){
						info = map.get("message");
					}
					return new SpannableString(info);
				}
			case TYPE_YINWEN_EXPERT:
				HashMap<String, String> map6 = OnconIMMessage.parseExtMsg(msgInfo.getTextContent());
				// Subtypes 52, 53 and 54 each have their own text. Subtype 53 reads the expert
				// from expertsNo instead of chiefexpert, and subtype 54 quotes the sname value.
				if (map6.get("subtype").equals("52")) {
					String info = StringUtils2.repNull(mContactController.findNameByMobile(map6.get("chiefexpert")));
					info = info.concat("结束了本次交流");
					if (map6.containsKey("message") && !StringUtils2.isNull(map6.get("message"))){
						info = map6.get("message");
					}
					return new SpannableString(info);
				} else if(map6.get("subtype").equals("53")){
					String info = StringUtils2.repNull(mContactController.findNameByMobile(map6.get("expertsNo")));
					info = info.concat("专家已进入讨论组");
					if (map6.containsKey("message") && !StringUtils2.isNull(map6.get("message"))){
						info = map6.get("message");
					}
					return new SpannableString(info);
				}else if(map6.get("subtype").equals("54")){
					String info = "\"".concat(StringUtils2.repNull(map6.get("sname"))).concat("\"");
					info = info.concat("已处理完毕，请确认并结案。");
					if (map6.containsKey("message") && !StringUtils2.isNull(map6.get("message"))){
						info = map6.get("message");
					}
					return new SpannableString(info);
				}
			case TYPE_YINWEN_SHORT:
				HashMap<String, String> map5 = OnconIMMessage.parseExtMsg(msgInfo.getTextContent());
				// Subtype 1 of TYPE_YINWEN_SHORT uses the same ended-session wording as subtype 52
				// of TYPE_YINWEN_EXPERT.
				if (map5.get("subtype").equals("1")) {
					String info = StringUtils2.repNull(mContactController.findNameByMobile(map5.get("chiefexpert")));
					info = info.concat("结束了本次交流");
					if (map5.containsKey("message") && !StringUtils2.isNull(map5.get("message"))){
						info = map5.get("message");
					}
					return new SpannableString(info);
				}
			case TYPE_YIWEN_DUTYROOM:
				HashMap<String, String> map2 = OnconIMMessage.parseExtMsg(msgInfo.getTextContent());
				// Every state test checks for null before equals, and each one tests a different
				// value, so the order of these checks does not change the result.
				if (map2.get("state") != null && map2.get("state").equals("11")) {
					String contentCircle3 = "";
					contentCircle3 = map2.get("message");
					// Only a missing message falls back to the fixed text; a message present but
					// empty is returned as empty text.
					if (null == contentCircle3) contentCircle3 = "项目圈创建完成";
					return new SpannableString(contentCircle3);
				}
				if (map2.get("state") != null && map2.get("state").equals("10")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					// Three outcomes are possible. With the key absent, or present but blank, the
					// text is operator plus the action. With a non-empty message, that message is
					// used. For example, operator "A" with no message in state 10 gives "A接收了任务".
					if (map2.containsKey("message")) {
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "接收了任务") : map2.get("message");
					} else {
						contentCircle2 += "接收了任务";
					}
					return new SpannableString(contentCircle2);
				}
				if (map2.get("state") != null && map2.get("state").equals("8")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "评价了当前项目") : map2.get("message");
					} else {
						contentCircle2 += "评价了当前项目";
					}
					return new SpannableString(contentCircle2);
				}
				if (map2.get("state") != null && map2.get("state").equals("12")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						// States 12, 13, 14, 4 and 15 append the task_code value after the action.
						// For example, operator "A" with task_code "T1" in state 12 gives
						// "A申请办结任务单T1".
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "申请办结任务单" + map2.get("task_code")) : map2.get("message");
					} else {
						contentCircle2 += "申请办结任务单" + map2.get("task_code");
					}
					return new SpannableString(contentCircle2);
				}
				if (map2.get("state") != null && map2.get("state").equals("13")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "驳回了任务单" + map2.get("task_code")) : map2.get("message");
					} else {
						contentCircle2 += "驳回了任务单" + map2.get("task_code");
					}
					return new SpannableString(contentCircle2);
				}
				if (map2.get("state") != null && map2.get("state").equals("14")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "已验收任务单" + map2.get("task_code")) : map2.get("message");
					} else {
						contentCircle2 += "已验收任务单" + map2.get("task_code");
					}
					return new SpannableString(contentCircle2);
				}
				if (map2.get("state") != null && map2.get("state").equals("4")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "创建了" + map2.get("task_code")) : map2.get("message");
					} else {
						contentCircle2 += "创建了" + map2.get("task_code");
					}
					return new SpannableString(contentCircle2);
				}

				if (map2.get("state") != null && map2.get("state").equals("15")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (contentCircle2 + "已取回商机单" + map2.get("task_code")) : map2.get("message");
					} else {
						contentCircle2 += "已取回商机单" + map2.get("task_code");
					}
					return new SpannableString(contentCircle2);
				}

				if (map2.get("state") != null && map2.get("state").equals("16")) {
					String contentCircle2 = "";
					contentCircle2 = map2.get("operator");
					if (map2.containsKey("message")) {
						// State 16 is worded around the task code instead of the operator. The
						// operator value read above is overwritten in both branches.
						contentCircle2 = StringUtils2.isNull(map2.get("message")) ? (map2.get("task_code") + "已被退单") : map2.get("message");
					} else {
						contentCircle2 = map2.get("task_code");
						contentCircle2 += "已被退单";
					}
					return new SpannableString(contentCircle2);
				}


				// The review states 20, 21 and 22 show the message, or the fixed pending-review
				// text when it is missing.
				if (map2.get("state") != null && (map2.get("state").equals("20") || map2.get("state").equals("21") || map2.get("state").equals("22"))) {
					String contentCircle4 = "";
					contentCircle4 = map2.get("message");
					if (null == contentCircle4) contentCircle4 = "审核中";
					return new SpannableString(contentCircle4);
				}
				if (map2.get("state") != null && (map2.get("state").equals("25") || map2.get("state").equals("26"))) {
					String contentCircle5 = "";
					contentCircle5 = map2.get("message");
					if (null == contentCircle5) contentCircle5 = "申请中";
					return new SpannableString(contentCircle5);
				}
				// Reached when state is null or matches none of the handled values.
				return new SpannableString("未知消息");
			// 未处理的类型
			default:
				// Content types without a case of their own get the localized unknown-type text
				// loaded at class initialisation.
				return new SpannableString(UNKNOWN_MSG);
		}
	}

	/**
	 * 解析出音乐的名字、歌手
	 */
	public static String[] getMusicInfo(String extMsg) {
		// Slots are filled in a fixed order: songId, songName, singer, songPath, bigImgPath and
		// smallImgPath. Keys that are missing become "". An empty map leaves all six slots null.
		String[] strings = new String[6];
		HashMap<String, String> map = parseExtMsg(extMsg);
		if (map != null && map.size() > 0) {
			strings[0] = map.containsKey("songId") ? map.get("songId") : "";
			strings[1] = map.containsKey("songName") ? map.get("songName") : "";
			strings[2] = map.containsKey("singer") ? map.get("singer") : "";
			strings[3] = map.containsKey("songPath") ? map.get("songPath") : "";
			strings[4] = map.containsKey("bigImgPath") ? map.get("bigImgPath") : "";
			strings[5] = map.containsKey("smallImgPath") ? map.get("smallImgPath") : "";
		}
		return strings;
	}

	/**
	 * 解析出位置名
	 */
	public static String[] getLocString(String extMsg) {
		// Slots are loc, long and lat, in that order. For example "h|||loc=Park|||lat=3" gives
		// {"Park", "", "3"}; a header-only payload leaves all three null.
		String[] strings = new String[3];
		HashMap<String, String> map = parseExtMsg(extMsg);
		if (map != null && map.size() > 0) {
			strings[0] = map.containsKey("loc") ? map.get("loc") : "";
			strings[1] = map.containsKey("long") ? map.get("long") : "";
			strings[2] = map.containsKey("lat") ? map.get("lat") : "";
		}
		return strings;
	}

	/**
	 * 解析出表情名
	 */
	public static String getFaceName(String extMsg) {
		// Returns the full face file name including its extension, for example "smile.gif". It
		// returns "" when the key or the whole payload is missing.
		HashMap<String, String> map = parseExtMsg(extMsg);
		if (map != null && map.size() > 0) {
			return map.containsKey("name") ? map.get("name") : "";
		}
		return "";
	}

	// 将图像转换成SpannableString，用于编辑框等处显示
	public static SpannableString resourceImageToSapSpannableString(Context ctx, int drawableid, String file, String prxstr) {
		// Without a context no ImageSpan can be built, so the method returns null instead of text.
		if (ctx == null)
			return null;

		ImageSpan imgSpan = new ImageSpan(ctx, drawableid);
		if (file == null) {
			file = "";
		}
		if (prxstr == null) {
			prxstr = "";
		}
		// The placeholder "[图片]" is four characters long, so the span covers exactly that
		// placeholder. For example file "ab" and prxstr "x" give "ab[图片]x" with the span from 2 to
		// 6.
		SpannableString spanString = new SpannableString(file + "[图片]" + prxstr);
		spanString.setSpan(imgSpan, file.length(), file.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	// 将图像转换成SpannableString，用于编辑框等处显示
	public static SpannableString imageToSpannableString(Context ctx, String uri, String file, String prxstr) {
		ExternalStorageUtil.show(ctx);
		if (ctx == null)
			return null;

		Bitmap bm = null;
		if (TextUtils.isEmpty(uri)) {
			// An empty uri uses the bundled default_image. Otherwise the file is decoded from that
			// path, and decodeFile returns null when the file cannot be read or decoded.
			bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.default_image);
		} else {
			bm = BitmapFactory.decodeFile(uri);
		}

		ImageSpan imgSpan = new ImageSpan(ctx, bm);
		if (file == null) {
			file = "";
		}
		if (prxstr == null) {
			prxstr = "";
		}
		SpannableString spanString = new SpannableString(file + "[图片]" + prxstr);
		// The span is attached only when the ImageSpan holds an actual bitmap. If decoding failed,
		// the caller receives the same text with the placeholder shown as plain characters.
		BitmapDrawable bdrawable = (BitmapDrawable) imgSpan.getDrawable();
		if (bdrawable != null && bdrawable.getBitmap() != null) {
			spanString.setSpan(imgSpan, file.length(), file.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * 解析扩展消息内容<br>
	 * 格式：m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1|||id=联系人ID|||name=联系人名称|||memo
	 * =备注|||photo_id=头像ID|||要传输的其他扩展内容1|||要传输的其他扩展内容2|||...|||<br>
	 * 解析后，头信息（如id、name等）和扩展内容放入map对象中
	 */
	public static HashMap<String, String> parseExtMsg(String content) {
		// The result is never null. Callers detect an unusable payload by an empty map or by
		// missing keys.
		HashMap<String, String> map = new HashMap<String, String>();
		// The delimiter is escaped because split takes a regex. String.split also drops trailing
		// empty segments, so a closing "|||" adds no entry.
		String[] sContents = content.split("\\|\\|\\|");
		if (sContents != null && sContents.length > 1) {
			// Index 0 is the header and is skipped. Content with no "|||", or with only a header,
			// therefore yields an empty map.
			for (int i = 1; i < sContents.length; i++) {
				String sContent = sContents[i];
				// A segment is kept only if "=" appears after its first character, so "=x" and a
				// bare "memo" are skipped. The key ends at the first "=", so "url=a=b" maps "url"
				// to "a=b" and "memo=" maps to "". A repeated key keeps its last value.
				if (sContent.indexOf("=") > 0) {
					map.put(sContent.substring(0, sContent.indexOf("=")),
							sContent.indexOf("=") < sContent.length() - 1 ? sContent.substring(sContent.indexOf("=") + 1) : "");
				}
			}
		}
		return map;
	}

	/**
	 * 显示消息<br>
	 */
	@SuppressLint("NewApi")
	public static View parseMsgView(final Context context, SIXmppMessage message, final int position,
									ContactController mContactController, boolean flag, boolean otherFlag,
									Bitmap smallBitmap, ImageLoader imageLoader, DisplayImageOptions options,
									String message_id, IMMessageInputBarCircle mInputBar, final String name) {
		// The widget types each delegate to a view class with the arguments it needs. Callers must
		// handle null, which comes back for music and for any workflow, expert, short or duty-room
		// code that has no branch.
		if (message.getContentType() == ContentType.TYPE_NEWS) {
			MsgNewsView newsview = new MsgNewsView(context);
			newsview.setMessage(message, position, imageLoader, options);
			return newsview;
		} else if (message.getContentType() == ContentType.TYPE_IMAGE) {
			MsgImageView imageview = new MsgImageView(context);
			imageview.setMessage(message, imageLoader, options);
			return imageview;
		} else if (message.getContentType() == ContentType.TYPE_AUDIO) {
			MiniIlbcPlayerView ilbcPlayerView = new MiniIlbcPlayerView(context);
			ilbcPlayerView.setMessage(message);
			return ilbcPlayerView;
		} else if (message.getContentType() == ContentType.TYPE_LOC) {
			MsgLocationView locView = new MsgLocationView(context);
			locView.setMessage(message);
			return locView;
		} else if (message.getContentType() == ContentType.TYPE_DYN_EXP) {
			// "smile.gif" splits into faceName "smile" and suffix "gif". A name without a dot
			// leaves both empty, so the lookup below uses "".
			final String faceFullName = getFaceName(message.getTextContent());
			String faceName = "";
			String suffix = "";
			if (faceFullName.indexOf(".") >= 0) {
				faceName = faceFullName.substring(0, faceFullName.indexOf("."));
				suffix = faceFullName.substring(faceFullName.indexOf(".") + 1);
			}
			// The face table is opened for the current username, so lookups only see faces
			// recorded for that account.
			final GifFaceData pictureData = FaceHelper.getInstance(AccountData.getInstance().getUsername()).findImageByImageName(faceName);

			final MsgGifStaticImageView faceView = new MsgGifStaticImageView(context);
			// The default 100 by 100 image layout applies whenever none of the branches below
			// changes it.
			faceView.setinit(100, 100, MsgGifStaticImageView.IMAGE_TYPE);
			// An isdefault of "0" marks a face bundled in raw resources, looked up by name. A gif
			// gets a 180 by 60 GIF layout on a grey background, and other files a 20 by 20 image.
			// If the resource lookup throws, the stack trace is printed and the view keeps its
			// earlier settings with no image.
			if (pictureData != null && pictureData.getIsdefault() != null && pictureData.getIsdefault().equals("0")) {
				// 使用本地内置的表情资源
				try {
					int id = ResourceUtil.getRawIdx(faceName);
					if(suffix.indexOf("gif") != -1){
						faceView.setinit(180, 60,MsgGifStaticImageView.GIF_TYPE);
						faceView.setBackgroundColor(Color.parseColor("#ececec"));
					}else{
						faceView.setinit(20, 20,MsgGifStaticImageView.IMAGE_TYPE);
					}
					faceView.setImageResource(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (pictureData != null&& pictureData.getIsdefault() != null&& pictureData.getIsdefault().equals("1")) {
				// An isdefault of "1" marks a downloadable face. The file name takes its extension
				// from the stored record, not from the message. The local path and the remote URL
				// (suburl plus that file name) are then handed to loadGifFaceNew.
				String faceFileName = faceName.concat(".").concat(pictureData.getExtension_name());
				final String face_path = IMConstants.PATH_FACE_PICTURE.concat(faceFileName);
				FaceHelper.loadGifFaceNew(context, pictureData.getSuburl().concat(faceFileName),face_path, faceFileName, faceView, pictureData);
			} else {
				// For a face the local table does not know, the placeholder is shown at once. A
				// server lookup is made only when the account has a bound phone number.
				final String mobile = AccountData.getInstance().getBindphonenumber();
				faceView.setImageResource(R.drawable.default_image);
				// 本地没有表情信息时，从服务器获取
				if (!TextUtils.isEmpty(mobile)) {
					// new Handler() binds to the Looper of the calling thread, so parseMsgView
					// must run on a thread that has one. Posting also defers the request until
					// after the view has been returned.
					final Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							NetInterfaceWithUI mNetInterface = new NetInterfaceWithUI(context, new NetInterfaceListener() {
								@Override
								public void finish(NetInterfaceStatusDataStruct status) {
									// The status and its payload are both checked. The local path
									// and the download URL are built from the full face name taken
									// from the message.
									if(null != status){
										final GifFaceData data = (GifFaceData) status.getObj();
										if(null != data){
											final String face_path = IMConstants.PATH_FACE_PICTURE.concat(faceFullName);
											final String suburl = data.getSuburl().concat(faceFullName);
											// The widget update is posted back through the same
											// handler, so it runs on the thread that created the
											// view.
											handler.post(new Runnable() {// 在主线程更新界面
												public void run() {
													FaceHelper.loadGifFaceNew(context, suburl,face_path, faceFullName, faceView, data);
												}
											});
										}else{
											handler.post(new Runnable() {// 在主线程更新界面
												public void run() {
													faceView.setImageResource(R.drawable.default_image);
												}
											});
										}
									}
								}
							});
							// The lookup runs silently, without a progress dialog.
							mNetInterface.setShowDialog(false);
							mNetInterface.getFaceFileFromimage_name(mobile, faceFullName);
						}
					});
				}
			}
			return faceView;
		} else if (message.getContentType() == ContentType.TYPE_TALK_PIC) {
			TalkPicView picView = new TalkPicView(context);
			picView.setMessage(message);
			return picView;
		} else if (message.getContentType() == ContentType.TYPE_SNAP_PIC) {
			MsgSnapPicView snapPicView = new MsgSnapPicView(context);
			snapPicView.setMessage(message);
			return snapPicView;
		} else if (message.getContentType() == ContentType.TYPE_INTERCOM) {
			MsgIntercomView intercomView = new MsgIntercomView(context);
			// The intercom and system views receive the mContactController parameter, which
			// shadows the static field of the same name inside this method.
			intercomView.setMessage(message, mContactController);
			return intercomView;
		} else if (message.getContentType() == ContentType.TYPE_SYSTEM
				|| message.getContentType() == ContentType.TYPE_VIDEO_CONF) {
			MsgSystemView systemview = new MsgSystemView(context, position, null);
			systemview.setMessage(message, mContactController);
			return systemview;
		} else if (message.getContentType() == ContentType.TYPE_FILE) {
			MsgFileView msgFileView = new MsgFileView(context);
			msgFileView.setMessage(message);
			return msgFileView;
			//音乐类型
		} else if (message.getContentType() == ContentType.TYPE_MUSIC) {
			// Music messages produce no view here.
			return null;
			//HTML富媒体
		} else if (message.getContentType() == ContentType.TYPE_HTML_TEXT_2) {
			MsgHtmlTextView view = new MsgHtmlTextView(context);
			view.setMessage(message);

			return view;
			//图文混合消息
		} else if (message.getContentType() == ContentType.TYPE_IMAGE_TEXT) {
			MsgImageTextView view = new MsgImageTextView(context);
			view.setMessage(message, position, imageLoader, options);
			return view;
		} else if (message.getContentType() == ContentType.TYPE_HTML_TEXT_GENERAL) {
			MsgHtmlTextView view = new MsgHtmlTextView(context);
			view.setMessage(message);
			return view;
		} else if(message.getContentType() == ContentType.TYPE_LINK_MSG){//链接类型消息
			MsgLinkView view = new MsgLinkView(context);
			view.setMessage(message, position, imageLoader, options);
			return view;
		} else if(message.getContentType() == ContentType.TYPE_SHAKE){
			MsgShakeView view = new MsgShakeView(context);
			view.setMessage(message, position);
			return view;
		} else if (message.getContentType() == ContentType.TYPE_VIDEO) {
			MsgVideoView msgVideoView = new MsgVideoView(context);
			msgVideoView.setMessage(message, imageLoader, options);
			return msgVideoView;
		} else if (message.getContentType() == ContentType.TYPE_YINWEN_MSG) {
			// Workflow subtypes are read from getYiwenMap() rather than by parsing the text again.
			// Subtype 1 is user text rendered like a plain chat bubble.
			if (message.getYiwenMap().get("subtype").equals("1")) {
				SpannableString contentText = parseMessageForDisplay(context, message, StringUtils2.repNull(name));

				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(15);
				// The width limit is the screen width minus the bubble's own space and both
				// paddings. For example 1080 - 200 - 16 - 48 = 816 pixels.
				textView.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth - msgbg_paddingshort - msgbg_paddinglong);
				// The text is escaped first, so the <br/> tags inserted afterwards stay real tags.
				// "\r\n" is replaced before the single characters, so a CRLF pair becomes one
				// break instead of two.
				String html = TextUtils.htmlEncode(contentText.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				// Text containing a bracketed face token goes through parseFaceByText. Otherwise
				// it is linkified with mask 15, which is web, email, phone and map together, and
				// LinkMovementMethod makes the links respond to taps.
				if (facePattern.matcher(html).find()) {
					CharSequence msg = parseFaceByText(context, html);
					textView.append(msg);
				} else {
					CharSequence cs = linkifyHtml(html,15);
					textView.setText(cs);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				return textView;
			}else if(message.getYiwenMap().get("subtype").equals("2")){
				final String faceFullName = getFaceName(message.getTextContent());
				String faceName = "";
				String suffix = "";
				if (faceFullName.indexOf(".") >= 0) {
					faceName = faceFullName.substring(0, faceFullName.indexOf("."));
					suffix = faceFullName.substring(faceFullName.indexOf(".") + 1);
				}
				final GifFaceData pictureData = FaceHelper.getInstance(AccountData.getInstance().getUsername()).findImageByImageName(faceName);

				final MsgGifStaticImageView faceView = new MsgGifStaticImageView(context);
				faceView.setinit(100, 100, MsgGifStaticImageView.IMAGE_TYPE);
				if (pictureData != null && pictureData.getIsdefault() != null && pictureData.getIsdefault().equals("0")) {
					// 使用本地内置的表情资源
					try {
						int id = ResourceUtil.getRawIdx(faceName);
						if(suffix.indexOf("gif") != -1){
							faceView.setinit(180, 60,MsgGifStaticImageView.GIF_TYPE);
							faceView.setBackgroundColor(Color.parseColor("#ececec"));
						}else{
							// A non-gif bundled face here uses 100 by 100, where the TYPE_DYN_EXP
							// branch uses 20 by 20.
							faceView.setinit(100, 100,MsgGifStaticImageView.IMAGE_TYPE);
						}
						faceView.setImageResource(id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (pictureData != null&& pictureData.getIsdefault() != null&& pictureData.getIsdefault().equals("1")) {
					String faceFileName = faceName.concat(".").concat(pictureData.getExtension_name());
					final String face_path = IMConstants.PATH_FACE_PICTURE.concat(faceFileName);
					FaceHelper.loadGifFaceNew(context, pictureData.getSuburl().concat(faceFileName),face_path, faceFileName, faceView, pictureData);
				} else {
					final String mobile = AccountData.getInstance().getBindphonenumber();
					faceView.setImageResource(R.drawable.default_image);
					// 本地没有表情信息时，从服务器获取
					if (!TextUtils.isEmpty(mobile)) {
						final Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								NetInterfaceWithUI mNetInterface = new NetInterfaceWithUI(context, new NetInterfaceListener() {
									@Override
									public void finish(NetInterfaceStatusDataStruct status) {
										if(null != status){
											final GifFaceData data = (GifFaceData) status.getObj();
											if(null != data){
												final String face_path = IMConstants.PATH_FACE_PICTURE.concat(faceFullName);
												final String suburl = data.getSuburl().concat(faceFullName);
												handler.post(new Runnable() {// 在主线程更新界面
													public void run() {
														FaceHelper.loadGifFaceNew(context, suburl,face_path, faceFullName, faceView, data);
													}
												});
											}else{
												handler.post(new Runnable() {// 在主线程更新界面
													public void run() {
														faceView.setImageResource(R.drawable.default_image);
													}
												});
											}
										}
									}
								});
								mNetInterface.setShowDialog(false);
								mNetInterface.getFaceFileFromimage_name(mobile, faceFullName);
							}
						});
					}
				}
				return faceView;
			}else if (message.getYiwenMap().get("subtype").equals("3")) {
				MsgImageView imageview = new MsgImageView(context);
				imageview.setMessage(message, imageLoader, options);
				return imageview;
			} else if (message.getYiwenMap().get("subtype").equals("4")) {
				MiniIlbcPlayerView ilbcPlayerView = new MiniIlbcPlayerView(context);
				ilbcPlayerView.setMessage(message);
				return ilbcPlayerView;
			} else if (message.getYiwenMap().get("subtype").equals("5")) {
				MsgVideoView msgVideoView = new MsgVideoView(context);
				msgVideoView.setMessage(message, imageLoader, options);
				return msgVideoView;
			} else if (message.getYiwenMap().get("subtype").equals("6")) {
				MsgLocationView locView = new MsgLocationView(context);
				locView.setMessage(message);
				return locView;
			} else if(message.getYiwenMap().get("subtype").equals("7")){
				Vibrator vibrator=(Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
				MsgShakeView view = new MsgShakeView(context);
				view.setMessage(message, position);
				return view;
			} else if(message.getYiwenMap().get("subtype").equals("8")){
				MsgFileView msgFileView = new MsgFileView(context);
				msgFileView.setMessage(message);
				return msgFileView;
			} else if(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("0")){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				// The text is escaped and then passed to Html.fromHtml, so only the inserted <br/>
				// tags are interpreted and any markup in names or messages shows as typed.
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("1"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("92"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("93"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("94"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("95"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("96"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("97"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("98"))
					){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("2"))){
				// 此状态不显示
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("3"))){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("4"))){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("5"))){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("20150601"))
					||(message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("20150601_true"))){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}else if((message.getYiwenMap().get("subtype").equals("51")&&message.getYiwenMap().get("state").equals("100"))){
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = TextUtils.htmlEncode(commandContent.toString()).replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(Html.fromHtml(html));
				return macCmdview;
			}

		} else if (message.getContentType() == ContentType.TYPE_YINWEN_EXPERT) {

			// Only subtypes 52, 53 and 54 get a view; any other subtype ends at the final return
			// null.
			HashMap<String, String> map6 = OnconIMMessage.parseExtMsg(message.getTextContent());
			if (map6.get("subtype").equals("52")||map6.get("subtype").equals("53")||map6.get("subtype").equals("54")) {
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				// Here the text is neither escaped nor parsed as HTML; the string is set on the
				// view directly.
				String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(html);
				return macCmdview;
			}

		} else if (message.getContentType() == ContentType.TYPE_YINWEN_SHORT) {
			HashMap<String, String> map5 = OnconIMMessage.parseExtMsg(message.getTextContent());
			if (map5.get("subtype").equals("1")) {
				SpannableString commandContent = parseMessageForDisplay(context, message,name);
				TextView macCmdview = new TextView(context);
				macCmdview.setGravity(Gravity.CENTER);
				macCmdview.setTextColor(Color.WHITE);
				macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				macCmdview.setPadding(8, 8, 8, 8);
				macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
						- msgbg_paddingshort - msgbg_paddinglong);
				String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
				macCmdview.setText(html);
				return macCmdview;
			}

		}else if (message.getContentType() == ContentType.TYPE_YIWEN_CIRCLE) {

			HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.getTextContent());

			// Circle messages always get a status view showing the "text" value of the payload.
			SpannableString commandContent = parseMessageForDisplay(context, message,name);
			TextView macCmdview = new TextView(context);
			macCmdview.setGravity(Gravity.CENTER);
			macCmdview.setTextColor(Color.WHITE);
			macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			macCmdview.setPadding(8, 8, 8, 8);
			macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
					- msgbg_paddingshort - msgbg_paddinglong);
			String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
			macCmdview.setText(html);
			return macCmdview;

		} else if (message.getContentType() == ContentType.TYPE_YIWEN_DUTYROOM) {
			HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.getTextContent());
			// Subtype 6 and state 7 return no view. States with no branch below also end at the
			// final return null.
			if ("6".equals(map.get("subtype"))) {
				return null;
			} else {
				if ("4".equals(map.get("state")) ||"10".equals(map.get("state")) ||"8".equals(map.get("state"))||"11".equals(map.get("state"))||"12".equals(map.get("state"))||"13".equals(map.get("state"))||"14".equals(map.get("state"))||"15".equals(map.get("state"))||"16".equals(map.get("state"))) {
					SpannableString commandContent = parseMessageForDisplay(context, message,name);
					TextView macCmdview = new TextView(context);
					macCmdview.setGravity(Gravity.CENTER);
					macCmdview.setTextColor(Color.WHITE);
					macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					macCmdview.setPadding(8, 8, 8, 8);
					macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
							- msgbg_paddingshort - msgbg_paddinglong);
					String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
					// An empty result shows as an empty string rather than as whatever the view
					// would do with the raw value.
					macCmdview.setText(TextUtils.isEmpty(html)?"":html);
					return macCmdview;
				}else if("7".equals(map.get("state"))){
					return null;
				}else if("20".equals(map.get("state"))||"21".equals(map.get("state"))||"22".equals(map.get("state"))){
					SpannableString commandContent = parseMessageForDisplay(context, message,name);
					TextView macCmdview = new TextView(context);
					macCmdview.setGravity(Gravity.CENTER);
					macCmdview.setTextColor(Color.WHITE);
					macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					macCmdview.setPadding(8, 8, 8, 8);
					macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
							- msgbg_paddingshort - msgbg_paddinglong);
					String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
					macCmdview.setText(TextUtils.isEmpty(html)?"":html);
					return macCmdview;
				}else if("25".equals(map.get("state"))||"26".equals(map.get("state"))){
					SpannableString commandContent = parseMessageForDisplay(context, message,name);
					TextView macCmdview = new TextView(context);
					macCmdview.setGravity(Gravity.CENTER);
					macCmdview.setTextColor(Color.WHITE);
					macCmdview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					macCmdview.setPadding(8, 8, 8, 8);
					macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
							- msgbg_paddingshort - msgbg_paddinglong);
					String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
					macCmdview.setText(TextUtils.isEmpty(html)?"":html);
					return macCmdview;
				}
			}
		} else if (flag || otherFlag) {
			// This branch is reached only by content types not matched above. For example, a
			// TYPE_TEXT message with flag or otherFlag set is drawn as a SIP view with
			// smallBitmap.
			MsgSIPView msgSipView = new MsgSIPView(context);
			msgSipView.setMessage(message,smallBitmap);
			return msgSipView;
		} else {
			// Plain messages are drawn as black 15-unit text aligned to the vertical center. No
			// escaping happens here because TYPE_TEXT content was already escaped in
			// parseMessageForDisplay.
			SpannableString commandContent = parseMessageForDisplay(context, message,name);
			TextView macCmdview = new TextView(context);
			macCmdview.setGravity(Gravity.CENTER_VERTICAL);
			macCmdview.setTextColor(Color.BLACK);
			macCmdview.setTextSize(15);
			macCmdview.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
					- msgbg_paddingshort - msgbg_paddinglong);
			// 去除换行符，替换成html标签
			String html = commandContent.toString().replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>").replaceAll("\r", "<br/>");
			if (facePattern.matcher(html).find()) {
				CharSequence msg = parseFaceByText(context, html);
				macCmdview.append(msg);
			} else {
				CharSequence cs = linkifyHtml(html, 15);

				macCmdview.setText(cs);
				//  点击之后即可直接跳转到对应页面
				macCmdview.setMovementMethod(LinkMovementMethod.getInstance());
			}
			return macCmdview;
		}

		// Reached by workflow, expert, short and duty-room messages whose codes have no view
		// branch.
		return null;
	}

	public static Spannable linkifyHtml(String html, int linkifyMask) {
		// <a> tags in the input become URLSpans while the text is parsed from HTML.
		Spanned text = Html.fromHtml(html);
		// The existing spans are captured before Linkify runs, because Linkify.addLinks removes
		// URLSpans already present in the buffer. The loop below restores each one at its original
		// range, so explicit links and detected ones coexist.
		URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);
		SpannableString buffer = new SpannableString(text);
		Linkify.addLinks(buffer, linkifyMask);
		for (URLSpan span : currentSpans) {
			int end = text.getSpanEnd(span);
			int start = text.getSpanStart(span);
			// Positions are read from the parsed text and reused unchanged, since the buffer
			// copies that text without shifting any characters.
			buffer.setSpan(span, start, end, 0);
		}
		return buffer;
	}

	/**
	 * @Det 解析字符串,内容中的表情转化为表情图片
	 */
	public static CharSequence parseFaceByText(Context mContext, String sourceStr) {
		// 解析表情
		Matcher m = facePattern.matcher(sourceStr);
		// The matcher walks the original string, so replacing tokens in sourceStr does not disturb
		// the iteration. String.replace swaps every copy of a token at its first match, and later
		// matches of the same token find nothing left to replace.
		while (m.find()) {
			String tempText = m.group();
			if (StringUtils2.isNull(tempText)) {
				continue;
			}

			String faceUnicode = "";
			if (tempText.indexOf("[") != -1) {
				// The pattern forbids inner brackets, so the code is the text between the first
				// "[" and the first "]". For example "[smile]" gives "smile" and "[]" gives "",
				// which is skipped.
				faceUnicode = tempText.substring(tempText.indexOf("[") + 1, tempText.indexOf("]"));
			}
			if (StringUtils2.isNull(faceUnicode)) { continue;}
			// initFace supplies the map from face code to resource name; a null map leaves every
			// token as plain text.
			if (MyApplication.initFace() == null) { continue;}
			String smallImage;
			try {
				smallImage = MyApplication.initFace().get(faceUnicode);
				if (StringUtils2.isNull(smallImage)) {
					continue;
				}
				// The token becomes <img src='ID'/>, where ID is the raw resource index of the
				// mapped image name. imageGetter later parses that ID back into a drawable.
				StringBuffer  mSearch_buf  = new StringBuffer().append("<img src='")
						.append(String.valueOf(ResourceUtil.getRawIdx(smallImage)))
						.append("'/>");
				sourceStr = sourceStr.replace(tempText, mSearch_buf.toString());
			} catch (Exception e) {
			}
		}

		// The string is parsed as HTML with imageGetter, so each inserted img tag renders as a 60
		// by 60 drawable and the <br/> tags become line breaks.
		return Html.fromHtml(sourceStr,imageGetter, null);
	}

	/**
	 * 对象转字符串，null时返回空串
	 */
	public static String toString(Object value) {
		// null becomes ""; any other object is converted with its own toString and passed through
		// the overload below.
		if (value == null) {return "";}

		return toString(value.toString(), "");
	}

	/**
	 * 原样返回字符串
	 */
	public static String toString(String string, String defaultString) {
		// Returns the first argument exactly as given, null included.
		return string;
	}
	
}
