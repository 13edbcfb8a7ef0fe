/*
 * Turns instant-messaging messages into display text and Android views for a chat screen.
 * parseMessageForDisplay maps a message's content type to one SpannableString, and for extended
 * work-order, expert and short messages it also uses their subtype and state. It fills in names
 * through the shared ContactController and DepartmentHelper. parseMsgView picks a widget for each
 * content type and, for text-like cases, wraps that string in a TextView whose text passes through
 * linkifyHtml or through parseFaceByText and imageGetter to show clickable links or inline face
 * drawables. Extended fields travel inside the message text as segments separated by "|||", read
 * either by parseExtMsg here or by OnconIMMessage.parseExtMsg. Every member is static, and most
 * constants are read from application resources when the class is first initialized.
 */
package com.ralreno.yiwen.utils;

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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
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
import com.ralreno.yiwen.widget.GifStaticImageView;
import com.ralreno.yiwen.widget.KnowledgeView;
import com.ralreno.yiwen.widget.LocationView;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.MsgFileView;
import com.ralreno.yiwen.widget.MsgHtmlTextView;
import com.ralreno.yiwen.widget.MsgImageTextView;
import com.ralreno.yiwen.widget.MsgImageView;
import com.ralreno.yiwen.widget.MsgIntercomView;
import com.ralreno.yiwen.widget.MsgLinkView;
import com.ralreno.yiwen.widget.MsgNewsView;
import com.ralreno.yiwen.widget.MsgRequestEndTextView;
import com.ralreno.yiwen.widget.MsgSIPView;
import com.ralreno.yiwen.widget.MsgShakeView;
import com.ralreno.yiwen.widget.MsgSnapPicView;
import com.ralreno.yiwen.widget.MsgSystemView;
import com.ralreno.yiwen.widget.MsgVideoView;
import com.ralreno.yiwen.widget.TalkPicView;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * IM消息解析类
 * 
 */
public class IMMessageFormat {
	/**
	 * Built once at class initialization from the external storage root, the package-name constant
	 * and a fixed subpath. It ends with a slash, so a file name can be appended directly, and it
	 * does not change if storage is remounted later.
	 */
	public static final String FILE_TEMP_DIC = Environment
	        .getExternalStorageDirectory()
	        + "/"
	        + Constants2.PACKAGENAME
	        + "/oncon/temp/";
	
	/**
	 * Each of these display strings is read from application resources during class
	 * initialization, so MyApplication.getInstance() must already return a usable application the
	 * first time this class is touched. Because they are static final, they keep the language that
	 * was active at that moment for the rest of the process.
	 */
	public static final String IMAGE_MSG = MyApplication.getInstance().getString(
	        R.string.image);// 图片
	public static final String INTERCOM_INIT_MSG = MyApplication.getInstance()
	        .getString(R.string.im_intercom_init_msg);// 对讲
	public static final String INTERCOM_MSG = MyApplication.getInstance()
	        .getString(R.string.im_intercom_msg);// 对讲
	public static final String FILE_MSG = MyApplication.getInstance().getString(
	        R.string.file_msg);// 文件
	public static final String UNKNOWN_MSG = MyApplication.getInstance()
	        .getString(R.string.im_unknown_type_msg);// 未知消息
	public static final String SIP_MSG = MyApplication.getInstance().getString(
	        R.string.sip_msg_info);// 您有来自XXX的呼叫
	public static final String MISSED_SIP_MSG = MyApplication.getInstance()
	        .getString(R.string.missed_sip_msg_info); // 您有来自XXX的未接来电
	public static final String SNAP_PIC_MSG = MyApplication.getInstance()
	        .getString(R.string.snap_pic);// 图片阅后即焚
	
	public static final String HAVE_CANNOT_ANALYZE_POST_MSG = MyApplication.getInstance().getString(R.string.havepost);
	// 用户自定义消息解析显示--------------------------------
	private static final String[] param_appmsg_labels = MyApplication
	        .getInstance().getResources()
	        .getStringArray(R.array.param_appmsg_label);
	/**
	 * Parallel to the labels array: entry i replaces every match of label i in app messages. The
	 * loop runs over the labels' length, so this array needs at least as many entries. Labels are
	 * used as regular expressions and values as replacement strings, so characters such as '$' and
	 * '\' in either carry regex meaning.
	 */
	private static final String[] param_appmsg_values = MyApplication
	        .getInstance().getResources()
	        .getStringArray(R.array.param_appmsg_value);
	// 用户自定义消息解析显示--------------------------------
	// 消息区域常用尺寸
	public static final int msg_otherwidth = MyApplication.getInstance()
	        .getResources()
	        .getDimensionPixelSize(R.dimen.app_im_msg_otherwidth);
	/**
	 * These three pixel sizes are subtracted from BaseActivity.screenWidth to cap the width of the
	 * text bubbles in parseMsgView. For example, a 1080 px screen with 200, 20 and 40 px gives a
	 * maximum width of 820 px.
	 */
	public static final int msgbg_paddingshort = MyApplication.getInstance()
	        .getResources()
	        .getDimensionPixelSize(R.dimen.app_im_msgbg_padding_short);
	public static final int msgbg_paddinglong = MyApplication.getInstance()
	        .getResources()
	        .getDimensionPixelSize(R.dimen.app_im_msgbg_padding_long);
	
	// 创建联系人操作控制器
	public static ContactController mContactController = new ContactController(
	        MyApplication.getInstance());
	private static long currentTime = 0;
	private static long preTime = 0;
	/**
	 * Marks a chiefexpert value as naming a department rather than a person. The text after the
	 * first occurrence is the department id, so "dept_1001" yields "1001" and "x_dept_7" yields
	 * "7".
	 */
	public static final String dept_sign = "dept_"; // 部门
	/**
	 * Shared department lookup, built with the account username current at class initialization.
	 * Within this class it is rebuilt only when it is null, so a later change of account does not
	 * by itself give it a new username.
	 */
	public static DepartmentHelper depHelp = new DepartmentHelper(
	        AccountData.getInstance().getUsername());

	/**
	 * 解析为处理状态消息
	 * 
	 * @param context
	 * @param message
	 * @param repName
	 *            谁在处理该工单
	 * @return
	 */
    public static SpannableString parseMessageForDisplay(Context context,
            SIXmppMessage message, String repName) {

        // Switches on the message's content type enum, and every handled case builds a
        // SpannableString with no spans attached. Callers therefore get plain text and apply
        // faces, links or HTML themselves. Content types without a case label get UNKNOWN_MSG.
        switch (message.getContentType()) {
            case TYPE_TEXT:
                // Plain text is HTML-escaped here, so callers that later pass the string to
                // Html.fromHtml show characters such as '<' and '&' literally instead of treating
                // them as markup.
                String msgDescription = TextUtils.htmlEncode(message
                        .getTextContent());
                return new SpannableString(msgDescription);
            case TYPE_HTML_TEXT:
                // Removes the fixed extended-message header for this type wherever it occurs. The
                // '|' characters are escaped because in a regular expression they would mean
                // alternation.
                String htmlString = message.getTextContent().replaceAll(
                        "m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=14\\|\\|\\|html=",
                        "");
                // What remains is treated as Base64 and decoded to HTML source, and new
                // String(bytes) uses the platform default charset. Input that is not valid Base64
                // makes android.util.Base64.decode throw IllegalArgumentException, which nothing
                // in this method catches.
                byte[] resultByte = android.util.Base64.decode(htmlString.getBytes(), android.util.Base64.DEFAULT);
                String result = new String(resultByte);
                return new SpannableString(result);
            case TYPE_APP_MSG:
                // Same header stripping as the HTML case, but with the header for type 7 app
                // messages.
                String result_app_msg = message
                        .getTextContent()
                        .replaceAll(
                                "m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=7\\|\\|\\|",
                                "");
                
                // Keeps only what follows the first remaining "|||", or the whole string when
                // there is none. For "a=1|||Hello" the result is "Hello"; for "Hello" it stays
                // "Hello".
                result_app_msg = result_app_msg.substring(result_app_msg
                        .indexOf("|||") < 0 ? 0 : result_app_msg.indexOf("|||") + 3);
                // The labels are applied in array order to the accumulated text, so a later label
                // can also match text produced by an earlier replacement. The null checks only
                // matter if resource loading returned nothing.
                if (param_appmsg_labels != null && param_appmsg_values != null) {
                    for (int i = 0; i < param_appmsg_labels.length; i++) {
                        result_app_msg = result_app_msg.replaceAll(
                                param_appmsg_labels[i], param_appmsg_values[i]);
                    }
                }
                return new SpannableString(result_app_msg);
            case TYPE_YINWEN_MSG:
                
                String msg = "";
                // The work-order fields come from OnconIMMessage.parseExtMsg. Every branch below
                // reads "subtype", and the subtype 51 branches also read "state", from this map.
                HashMap<String, String> extMsgMap = OnconIMMessage
                        .parseExtMsg(message.getTextContent());
                String state = "";
                // Subtype 1 carries ordinary chat text in the "text" field, which is returned
                // without escaping or a fallback.
                if (extMsgMap.get("subtype").equals("1")) {
                    msg = extMsgMap.get("text");
                    return new SpannableString(msg);
                    
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("0")) {
                    /** 您已提交问题，等待接单（被动受理） **/
                    state = mContactController
                            .findNameByMobile(AccountData.getInstance()
                                    .getBindphonenumber())
                            .concat("的问题已提交成功，等待分派处理人");
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    // In this branch and in most branches below, the sentence built in state is
                    // only a fallback. A "message" field that StringUtils2.isNull does not reject
                    // replaces it. State 0 names the contact found for the account's bound phone
                    // number, not repName.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("100")) {
                    /** 该工单已被客户阅读 **/
                    state = mContactController
                            .findNameByMobile(AccountData.getInstance()
                                    .getBindphonenumber())
                            .concat("已阅").concat(extMsgMap.get("qno"))/* 得到工单名 */;
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    // Read receipt: the bound phone's contact name, a fixed verb and the "qno"
                    // field are joined in that order with no separators between them.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("91")) {
                    // Circulation notice: the current user's contact name, the "qno" value and the
                    // contact name found for chiefexpert, joined with fixed connecting words. Here
                    // chiefexpert is always resolved as a person, even if it carries the
                    // department marker.
                    state = mContactController
                            .findNameByMobile(AccountData.getInstance()
                                    .getBindphonenumber())
                            .concat("传阅工单")
                            .concat(extMsgMap.get("qno")/* 得到工单名 */
                                    .concat("至")
                                    .concat(mContactController.findNameByMobile(extMsgMap
                                            .get("chiefexpert"))/* 传阅给谁 */));
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    // States 1, 95, 96 and 97 share the transfer wording built below, and they
                    // resolve chiefexpert as either a department or a person.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("1")
                        || extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("95")
                        || extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("96")
                        || extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("97")) {
                    // 判断 chiefexpert 属于部门 还是 人
                    if (extMsgMap.containsKey("chiefexpert")
                            && !TextUtils.isEmpty(extMsgMap.get("chiefexpert"))
                            && !"null".equals(extMsgMap.get("chiefexpert"))) {
                        // A chiefexpert containing the department marker is resolved through
                        // depHelp. If no department matches the id, the full chiefexpert string,
                        // marker included, is passed to findNameByMobile instead.
                        if (extMsgMap.get("chiefexpert").contains(dept_sign)) {
                            // 部门 转接
                            String mCompleteUserName = extMsgMap
                                    .get("chiefexpert");
                            // indexOf finds the first marker, so "dept_12" gives idx 0 and the id
                            // "12". Any text before the marker is discarded.
                            int idx = mCompleteUserName.indexOf(dept_sign);
                            mCompleteUserName = mCompleteUserName
                                    .substring(idx + dept_sign.length(),
                                            mCompleteUserName.length());
                            
                            // Rebuilds the shared helper if it has been cleared, using the
                            // username current at this moment.
                            if (depHelp == null) {
                                depHelp = new DepartmentHelper(AccountData
                                        .getInstance().getUsername());
                            }
                            
                            DepartmentData deptd = depHelp
                                    .findDetailById(mCompleteUserName);
                            if (deptd != null) {
                                // repName is the caller's name for whoever handles the order.
                                // StringUtils2.repNull guards a missing department name before it
                                // is joined.
                                state = repName
                                        .concat("已转至")
                                        .concat(StringUtils2.repNull(deptd
                                                .getDeptname())).concat("处理");
                                // 消息内容
                                msg = extMsgMap.containsKey("message")
                                        && !StringUtils2.isNull(extMsgMap
                                                .get("message"))
                                        ? extMsgMap.get("message")
                                        : state;
                            } else {
                                state = repName
                                        .concat("已转至")
                                        .concat(mContactController
                                                .findNameByMobile(extMsgMap
                                                        .get("chiefexpert")))
                                        .concat("处理");
                                // 消息内容
                                msg = extMsgMap.containsKey("message")
                                        && !StringUtils2.isNull(extMsgMap
                                                .get("message"))
                                        ? extMsgMap.get("message")
                                        : state;
                            }
                            
                        } else {
                            // 受理或转接
                            
                            state = repName
                                    .concat("已转至")
                                    .concat(mContactController
                                            .findNameByMobile(extMsgMap
                                                    .get("chiefexpert")))
                                    .concat("处理");
                            // 消息内容
                            msg = extMsgMap.containsKey("message")
                                    && !StringUtils2.isNull(extMsgMap
                                            .get("message"))
                                    ? extMsgMap.get("message")
                                    : state;
                        }
                    } else {
                        // With no usable chiefexpert, the handler is looked up in the local IM
                        // database by the group's "bizid". The string "null" is treated like an
                        // empty value, the same way the field check above treats it.
                        String name = IMDataDB.getInstance()
                                .group_queryGroupChiefExpertById(
                                        extMsgMap.get("bizid"));
                        // A name found here means the order has been accepted and this person
                        // tracks it. Otherwise the sentence says that no handler is assigned yet.
                        if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                            /* 某人的问题已受理，由***负责全程跟踪处理 */
                            /* 受理或转接 */
                            state = repName
                                    .concat("的问题已受理，由")
                                    .concat(mContactController
                                            .findNameByMobile(name))
                                    .concat("负责全程跟踪处理");
                            // 消息内容
                            msg = extMsgMap.containsKey("message")
                                    && !StringUtils2.isNull(extMsgMap
                                            .get("message"))
                                    ? extMsgMap.get("message")
                                    : state;
                        } else {
                            /* 某人的问题目前没有处理人 */
                            /* null 代表没有处理人 */
                            state = repName.concat("的问题").concat("当前没有处理人");
                            // 消息内容
                            msg = extMsgMap.containsKey("message")
                                    && !StringUtils2.isNull(extMsgMap
                                            .get("message"))
                                    ? extMsgMap.get("message")
                                    : state;
                        }
                    }
                    // A single return serves every nested case of these four states, because each
                    // path above has set msg.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("92")) {
                    /** 回复消息的处理 这里只处理 展示消息内容 **/
                    msg = extMsgMap
                            .containsKey("message")
                            && !StringUtils2.isNull(extMsgMap
                                    .get("message")) ? extMsgMap
                            .get("message") : "";
                    // States 92 and 98 have no fallback sentence, so an absent or rejected
                    // "message" field yields an empty string.
                    return new SpannableString(msg);
                    
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("93")) {
                    /* 重开，转接给*** */
                    state = repName
                            .concat("重开，已转至")
                            .concat(mContactController.findNameByMobile(extMsgMap
                                    .get("chiefexpert"))).concat("处理");
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    // States 93 and 94 build the same reopen-and-transfer sentence, and
                    // chiefexpert is always resolved as a person in both.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("94")) {
                    /** 重开，已转至*** **/
                    state = repName
                            .concat("重开，已转至")
                            .concat(mContactController.findNameByMobile(extMsgMap
                                    .get("chiefexpert"))).concat("处理");
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("3")) {
                    /** 某人对问题作了确认并结案 **/
                    state = mContactController
                            .findNameByMobile(extMsgMap.get("chiefexpert"))
                            .concat("对问题")
                            .concat(repName)
                            .concat("已作了确认并结案");
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    // The word order differs from the other states. The chiefexpert's contact name
                    // comes first, and repName is inserted in the middle, before the closing
                    // phrase.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("98")) {
                    msg = extMsgMap
                            .containsKey("message")
                            && !StringUtils2.isNull(extMsgMap
                                    .get("message")) ? extMsgMap
                            .get("message") : "";
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("4")) {
                    /* 您已退单到*** */
                    // 判断 chiefexpert 属于部门 还是 人
                    if (extMsgMap.containsKey("chiefexpert")
                            && !TextUtils.isEmpty(extMsgMap.get("chiefexpert"))
                            && !"null".equals(extMsgMap.get("chiefexpert"))) {
                        // State 4 repeats the department-or-person resolution of states 1 and 95
                        // to 97 with return-order wording. Here a department found by id
                        // contributes only its name, with no trailing word.
                        if (extMsgMap.get("chiefexpert").contains(dept_sign)) {
                            // 部门 转接
                            String mCompleteUserName = extMsgMap
                                    .get("chiefexpert");
                            int idx = mCompleteUserName.indexOf(dept_sign);
                            mCompleteUserName = mCompleteUserName
                                    .substring(idx + dept_sign.length(),
                                            mCompleteUserName.length());
                            
                            if (depHelp == null) {
                                depHelp = new DepartmentHelper(AccountData
                                        .getInstance().getUsername());
                            }
                            
                            DepartmentData deptd = depHelp
                                    .findDetailById(mCompleteUserName);
                            if (deptd != null) {
                                state = repName
                                        .concat("已退单到")
                                        .concat(StringUtils2.repNull(deptd
                                                .getDeptname()));
                                // 消息内容
                                msg = extMsgMap.containsKey("message")
                                        && !StringUtils2.isNull(extMsgMap
                                                .get("message"))
                                        ? extMsgMap.get("message")
                                        : state;
                            } else {
                                state = repName
                                        .concat("已退单到")
                                        .concat(mContactController
                                                .findNameByMobile(extMsgMap
                                                        .get("chiefexpert")));
                                // 消息内容
                                msg = extMsgMap.containsKey("message")
                                        && !StringUtils2.isNull(extMsgMap
                                                .get("message"))
                                        ? extMsgMap.get("message")
                                        : state;
                            }
                            
                        } else {
                            // 受理或转接
                            
                            state = repName
                                    .concat("已退单到")
                                    .concat(mContactController
                                            .findNameByMobile(extMsgMap
                                                    .get("chiefexpert")));
                            // 消息内容
                            msg = extMsgMap.containsKey("message")
                                    && !StringUtils2.isNull(extMsgMap
                                            .get("message"))
                                    ? extMsgMap.get("message")
                                    : state;
                        }
                    } else {
                        // Same group-database fallback as above. If no chief expert is stored for
                        // the bizid, the sentence simply says that repName returned the order.
                        String name = IMDataDB.getInstance()
                                .group_queryGroupChiefExpertById(
                                        extMsgMap.get("bizid"));
                        if (!TextUtils.isEmpty(name)
                                && !name.equals("null")) {
                            /* 受理或转接 */
                            state = repName
                                    .concat("已退单到")
                                    .concat(mContactController
                                            .findNameByMobile(name));
                            // 消息内容
                            msg = extMsgMap.containsKey("message")
                                    && !StringUtils2.isNull(extMsgMap
                                            .get("message"))
                                    ? extMsgMap.get("message")
                                    : state;
                        } else {
                            /* null 代表没有处理人 */
                            /* 解析为处理状态消息 */
                            state = repName.concat("已退单");
                            // 消息内容
                            msg = extMsgMap.containsKey("message")
                                    && !StringUtils2.isNull(extMsgMap
                                            .get("message"))
                                    ? extMsgMap.get("message")
                                    : state;
                        }
                    }
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("5")) {
                    /* 已撤单，系统将取消对该问题的跟踪和管控 */
                    state = repName.concat("已撤单，系统将取消对该问题的跟踪和管控");
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : state;
                    // Withdrawal notice: repName followed by a fixed sentence saying tracking of
                    // the question stops.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("20150601")) {
                    // "您的问题已提交成功，等待分派处理人"
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : "您的问题已提交成功，等待分派处理人";
                    // Both date-like states share one fixed fallback sentence that names no one,
                    // so repName plays no part in them.
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("20150601_true")) {
                    // "您的问题已提交成功，等待分派处理人"
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : "您的问题已提交成功，等待分派处理人";
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("20150601")) {
                    // "您的问题已提交成功，等待分派处理人"
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : "您的问题已提交成功，等待分派处理人";
                    return new SpannableString(msg);
                } else if (extMsgMap.get("subtype").equals("51")
                        && extMsgMap.get("state").equals("20150601_true")) {
                    // "您的问题已提交成功，等待分派处理人"
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : "您的问题已提交成功，等待分派处理人";
                    return new SpannableString(msg);
                } else {
                    // 消息内容
                    msg = extMsgMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgMap.get("message"))
                            ? extMsgMap.get("message")
                            : "";
                    // Any other subtype or state ends here. That includes states such as 21 to 27,
                    // 101 to 103 and 201 to 205, which parseMsgView sends to this method, and it
                    // shows only the "message" field or an empty string.
                    return new SpannableString(msg);
                }
            case TYPE_YINWEN_EXPERT:
                // Expert messages are parsed from the text again, and the state and msg variables
                // declared in the previous case are reused, which Java allows inside one switch
                // block.
                HashMap<String, String> extMsgExpertMap = OnconIMMessage
                        .parseExtMsg(message.getTextContent());
                // Subtype 52 names the contact for "chiefexpert", 53 names the contact for
                // "expertsNo", and 54 quotes the "sname" field. Each text is again only a fallback
                // for "message".
                if (extMsgExpertMap.get("subtype").equals("52")) {
                    /* 某人解答结束会话 */
                    state = StringUtils2
                            .repNull(mContactController
                                    .findNameByMobile(extMsgExpertMap
                                            .get("chiefexpert")))
                            + "结束了本次交流";
                    // 消息内容
                    msg = extMsgExpertMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgExpertMap
                                    .get("message")) ? extMsgExpertMap
                            .get("message") : state;
                    return new SpannableString(msg);
                } else if (extMsgExpertMap.get("subtype").equals("53")) {
                    /* ***专家已进入讨论组 */
                    state = StringUtils2.repNull(mContactController
                            .findNameByMobile(extMsgExpertMap
                                    .get("expertsNo"))) + "专家已进入讨论组";
                    // 消息内容
                    msg = extMsgExpertMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgExpertMap
                                    .get("message")) ? extMsgExpertMap
                            .get("message") : state;
                    return new SpannableString(msg);
                } else if (extMsgExpertMap.get("subtype").equals("54")) {
                    /* "***"已处理完毕，请确认并结案 */
                    state = StringUtils2
                            .repNull("\"".concat(StringUtils2.repNull(extMsgExpertMap.get("sname"))))
                            .concat("\"")
                            .concat("已处理完毕，请确认并结案。");
                    // 消息内容
                    msg = extMsgExpertMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgExpertMap
                                    .get("message")) ? extMsgExpertMap
                            .get("message") : state;
                    return new SpannableString(msg);
                }
            // An expert message whose subtype is not 52, 53 or 54 has no return above, so it
            // continues into this label. Its content is parsed again here and tested for subtype 1
            // before reaching default.
            case TYPE_YINWEN_SHORT:
                HashMap<String, String> extMsgShortMap = OnconIMMessage
                        .parseExtMsg(message.getTextContent());
                // Subtype 1 uses the same end-of-conversation wording as expert subtype 52 and
                // also reads "chiefexpert".
                if (extMsgShortMap.get("subtype").equals("1")) {
                    /* 某人解答结束会话 */
                    state = StringUtils2
                            .repNull(mContactController
                                    .findNameByMobile(extMsgShortMap
                                            .get("chiefexpert")))
                            + "结束了本次交流";
                    // 消息内容
                    msg = extMsgShortMap.containsKey("message")
                            && !StringUtils2.isNull(extMsgShortMap
                                    .get("message")) ? extMsgShortMap
                            .get("message") : state;
                    return new SpannableString(msg);
                }
            // Reached by content types without a label, and by expert or short messages whose
            // subtype matched nothing above.
            default:
                return new SpannableString(UNKNOWN_MSG);
            
        }
    }
	
	/**
	 * Reads six song fields through this class's parseExtMsg, in slot order: id, name, singer,
	 * song path, large image and small image. When nothing parses, all six slots stay null.
	 * Otherwise an absent key becomes an empty string, so callers must handle both null and empty.
	 */
	public static String[] getMusicInfo(String textContent) {
		String[] musicInfo = new String[6];
		HashMap<String, String> extMsg = parseExtMsg(textContent);
		if (extMsg != null && extMsg.size() > 0) {
			musicInfo[0] = extMsg.containsKey("songId") ? extMsg
			        .get("songId") : ""; // songId
			musicInfo[1] = extMsg.containsKey("songName") ? extMsg
			        .get("songName") : ""; // 音乐名称
			musicInfo[2] = extMsg.containsKey("singer") ? extMsg.get("singer")
			        : ""; // 艺术家
			musicInfo[3] = extMsg.containsKey("songPath") ? extMsg
			        .get("songPath") : ""; // url地址
			musicInfo[4] = extMsg.containsKey("bigImgPath") ? extMsg
			        .get("bigImgPath") : ""; // 大图片
			musicInfo[5] = extMsg.containsKey("smallImgPath") ? extMsg
			        .get("smallImgPath") : ""; // 小图片
		}
		return musicInfo;
	}
	
	/**
	 * Three slots: address description, longitude and latitude, kept as raw strings without
	 * numeric parsing. The null-versus-empty rule is the same as in getMusicInfo.
	 */
	public static String[] getLocString(String textContent) {
		String[] locString = new String[3];
		HashMap<String, String> extMsg = parseExtMsg(textContent);
		if (extMsg != null && extMsg.size() > 0) {
			locString[0] = extMsg.containsKey("loc") ? extMsg.get("loc") : ""; // 地址描述
			locString[1] = extMsg.containsKey("long") ? extMsg.get("long") : ""; // 经度
			locString[2] = extMsg.containsKey("lat") ? extMsg.get("lat") : ""; // 纬度
		}
		return locString;
	}
	
	/**
	 * Returns the "name" field, which parseMsgView splits at its first dot into face name and
	 * extension. It returns an empty string when the key is absent or nothing parses.
	 */
	public static String getFaceName(String textContent) {
		HashMap<String, String> extMsg = parseExtMsg(textContent);
		if (extMsg != null && extMsg.size() > 0) {
			return extMsg.containsKey("name") ? extMsg.get("name") : ""; // 文件名
			
		} else {
			return "";
		}
	}
	
	/**
	 * @param context
	 * @param drawableId
	 * @param prefex
	 * @param suffix
	 * @return
	 * 
	 *         消息体中的附件图片转换为SpannableString，并按照指定的前缀、后缀显示在结果字符串上
	 */
	public static SpannableString resourceImageToSapSpannableString(
	        Context context, int drawableId, String prefex, String suffix) {
		// Without a context no ImageSpan can be built, so null is returned instead of text, and
		// callers must check for it.
		if (context == null) {
			return null;
		}
		ImageSpan imageSpan = new ImageSpan(context, drawableId);
		// A null prefix or suffix becomes empty, so the lengths used for the span offsets stay
		// valid.
		prefex = prefex != null ? prefex : "";
		suffix = suffix != null ? suffix : "";
		String displayText = prefex + "[图片]" + suffix;
		SpannableString result = new SpannableString(displayText);
		// The image covers only the four-character placeholder. With prefex "A:", the span runs
		// from offset 2 to 6 and the suffix follows as plain text. SPAN_EXCLUSIVE_EXCLUSIVE stops
		// text inserted at either edge from joining the span.
		result.setSpan(imageSpan, prefex.length(),
		        prefex.length() + "[图片]".length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
	
	/**
	 * @param context
	 * @param filePath
	 *            图片路径，为空时使用默认图片
	 * @param prefex
	 * @param suffix
	 * @return
	 * 
	 *         消息体中的附件图片转换为SpannableString，并按照指定的前缀、后缀显示在结果字符串上
	 */
	public static SpannableString imageToSpannableString(Context context,
	        String filePath, String prefex, String suffix) {
		ExternalStorageUtil.show(context);
		if (context == null) {
			return null;
		}
		
		Bitmap bitmap;
		// A null or empty path, as judged by the barcode StringUtils.isNull, falls back to the
		// bundled default image. A path that BitmapFactory cannot decode leaves bitmap null.
		if (com.ralreno.yiwen.barcode.core.StringUtils.isNull(filePath)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
			        R.drawable.default_image);
		} else {
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		prefex = prefex != null ? prefex : "";
		suffix = suffix != null ? suffix : "";
		String displayText = prefex + "[图片]" + suffix;
		SpannableString result = new SpannableString(displayText);
		
		// The span is attached only when the span's drawable wraps a real bitmap. Otherwise the
		// result is just the prefix, placeholder and suffix as text.
		BitmapDrawable drawable_b = (BitmapDrawable) imageSpan.getDrawable();
		if (drawable_b == null || drawable_b.getBitmap() == null) {
			
		} else {
			result.setSpan(imageSpan, prefex.length(),
			        prefex.length() + "[图片]".length(),
			        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return result;
	}
	
	/**
	 * Splits on the literal "|||" and skips the first segment, which is treated as a header. Each
	 * later segment with '=' after position 0 becomes a key (the text before the first '=') and a
	 * value (the rest). For "hdr|||subtype=51|||state=0|||url=a=b" the map is subtype→51, state→0
	 * and url→a=b. Segments without '=', or starting with '=', are dropped, a repeated key keeps
	 * its last value, and a null input throws inside the try and returns an empty map.
	 */
	public static HashMap<String, String> parseExtMsg(String extMsg) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			String[] args = extMsg.split("\\|\\|\\|");
			if (args != null && args.length > 1) {
				for (int i = 1; i < args.length; i++) {
					String arg = args[i];
					if (arg.indexOf("=") > 0) {
						// Only the first '=' splits the segment, so later '=' characters stay in
						// the value, and a segment such as "key=" stores key with an empty value.
						map.put(arg.substring(0, arg.indexOf("=")), arg
						        .indexOf("=") < arg.length() ? arg.substring(arg
						        .indexOf("=") + 1) : "");
					}
				}
			}
		} catch (Exception e) {
			
		}
		return map;
	}
	
	/**
	 * Builds the bubble content for one message according to its content type. Media and card
	 * types get their own widgets, and work-order, expert and short types become centred white
	 * TextViews built from parseMessageForDisplay. The remaining types become black message text
	 * in one-to-one chats or an MsgSIPView in group and conference chats. chiefexpert is passed on
	 * as repName, and a new view is created on every call.
	 */
	public static View parseMsgView(Context context, SIXmppMessage message,
            int position, ContactController contactController, boolean isGroupChat,
            boolean isConf, Bitmap default_friends_icon_rounded,
            ImageLoader universalImageLoader,
            DisplayImageOptions disply_image_httpphoto_options, String send_name,
            IMMessageInputBar inputBar, String chiefexpert) {
		// The first matching content type wins, and each branch returns at once after calling the
		// widget's setMessage.
		if (message.getContentType() == SIXmppMessage.ContentType.TYPE_NEWS) {
			MsgNewsView msg = new MsgNewsView(context);
			msg.setMessage(message, position, universalImageLoader,
			        disply_image_httpphoto_options);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_IMAGE) {
			MsgImageView msg = new MsgImageView(context);
			msg.setMessage(message, universalImageLoader,
			        disply_image_httpphoto_options);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_AUDIO) {
			MiniIlbcPlayerView msg = new MiniIlbcPlayerView(context);
			msg.setMessage(message);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_LOC) {
			LocationView msg = new LocationView(context);
			msg.setMessage(message);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_DYN_EXP) {
			// The face file name, for example "smile.gif", is split at its first dot into "smile"
			// and "gif". With no dot, both parts stay empty.
			String faceName2 = getFaceName(message.getTextContent());
			String extension_name = "";
			String facename = "";
			if (faceName2.indexOf(".") >= 0) {
				facename = faceName2
				        .substring(0, faceName2.indexOf(".")); // 文件名
				extension_name = faceName2.substring(faceName2
				        .indexOf(".") + 1);
			}
			// The local face table is queried by the bare name. Its isdefault flag chooses a
			// bundled raw resource for "0" or a download from the record's suburl for "1". With no
			// record, or any other flag, a server lookup is made.
			final GifFaceData imageinfo = FaceHelper.getInstance(
			        AccountData.getInstance().getUsername())
			        .findImageByImageName(facename);
			final GifStaticImageView faceView = new GifStaticImageView(
			        context);
			// Default size, set before the branches; the bundled-resource branch resizes the view
			// once it knows the extension.
			faceView.setinit(100, 100, GifStaticImageView.IMAGE_TYPE);
			if (imageinfo != null && imageinfo.getIsdefault() != null
			        && imageinfo.getIsdefault().equals("0")) {
				try {
					// ResourceUtil.getRawIdx maps the face name to a resource id. Any exception
					// while resolving or setting it is printed, and the view is left without the
					// face image.
					int idx = ResourceUtil.getRawIdx(facename);
					// An extension containing "gif" switches to GIF mode at 180 by 60 on a light
					// grey background. Other bundled faces are set up at 20 by 20 in image mode.
					if (extension_name.indexOf("gif") != -1) {
						faceView.setinit(180, 60,
						        GifStaticImageView.GIF_TYPE);
						faceView.setBackgroundColor(Color
						        .parseColor("#ececec"));
					} else {
						faceView.setinit(20, 20,
						        GifStaticImageView.IMAGE_TYPE);
					}
					faceView.setImageResource(idx);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (imageinfo != null && imageinfo.getIsdefault() != null
			        && imageinfo.getIsdefault().equals("1")) {
				// The downloaded file name uses the extension stored in the face record, not the
				// one in the message. The same name is appended to both the local face directory
				// and the record's suburl.
				String faceName = facename.concat(".")
				        .concat(imageinfo.getExtension_name());
				String _fromPath = IMConstants.PATH_FACE_PICTURE
				        .concat(faceName);
				String _url = imageinfo.getSuburl().concat(faceName);
				
				// 加载大图
				FaceHelper.loadGifFaceNew(context, _url, _fromPath,
				        faceName, faceView, imageinfo);
			} else {
				// Unknown faces show the default image at once. A server lookup runs only when a
				// bound phone number is present.
				String mobile = AccountData.getInstance().getBindphonenumber();
				faceView.setImageResource(R.drawable.default_image);
				if (!com.ralreno.yiwen.barcode.core.StringUtils.isNull(mobile)) {
					// new Handler() binds to the Looper of the calling thread, so this method must
					// run on a thread with a Looper, normally the main thread. The posted Runnable
					// and the later posts from the network callback run there, which lets them
					// change faceView.
					Handler handler = new Handler();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							NetInterfaceWithUI net_with_ui = new NetInterfaceWithUI(
							        context,
							        new NetInterfaceWithUI.NetInterfaceListener() {
								        
								        @Override
								        public void finish(
								                NetInterfaceStatusDataStruct _dataStruct) {
									        // A null result leaves the default image in place, and
									        // a result whose object is null resets it to the
									        // default explicitly.
									        if (_dataStruct != null) {
										        Object obj = _dataStruct.getObj();
										        final GifFaceData face_list = (GifFaceData) obj;
										        if (face_list != null) {
											        // Unlike the local-record branch, the message's full
											        // file name, extension included, is appended to both
											        // the path and the URL.
											        final String _fromPath = IMConstants.PATH_FACE_PICTURE
											                .concat(faceName2);
											        final String _url = face_list
											                .getSuburl()
											                .concat(faceName2);
											        handler.post(new Runnable() {
												        
												        @Override
												        public void run() {
													        // 加载大图
													        FaceHelper.loadGifFaceNew(
													                context,
													                _url,
													                _fromPath,
													                faceName2,
													                faceView,
													                face_list);
												        }
											        });
										        } else {
											        handler.post(new Runnable() {
												        
												        @Override
												        public void run() {
													        faceView.setImageResource(R.drawable.default_image);
												        }
											        });
										        }
									        }
								        }
							        });
							// No progress dialog is shown for this background face fetch, so the
							// bubble simply updates when the result arrives.
							net_with_ui.setShowDialog(false);
							net_with_ui.getFaceFileFromimage_name(mobile,
							        faceName2);
						}
					});
					
				}
			}
			return faceView;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_TALK_PIC) {
			TalkPicView msg = new TalkPicView(context);
			msg.setMessage(message);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_SNAP_PIC) {
			MsgSnapPicView msg = new MsgSnapPicView(context);
			msg.setMessage(message);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_INTERCOM) {
			MsgIntercomView msg = new MsgIntercomView(context);
			msg.setMessage(message, contactController);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_SYSTEM 
		        || message.getContentType() == SIXmppMessage.ContentType.TYPE_VIDEO_CONF) {
			// System and video-conference messages share MsgSystemView. It is the only widget here
			// that receives both the list position and the input bar.
			MsgSystemView msg = new MsgSystemView(context, position, inputBar);
			msg.setMessage(message, contactController);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_FILE) {
			MsgFileView msg = new MsgFileView(context);
			msg.setMessage(message);
			return msg;
        } else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_HTML_TEXT_2) {
            // Both HTML variants reuse MsgHtmlTextView, which reads the content from the message
            // itself.
            MsgHtmlTextView msg = new MsgHtmlTextView(context);
            msg.setMessage(message);
            return msg;
        } else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_IMAGE_TEXT) {
			MsgImageTextView msg = new MsgImageTextView(context);
			msg.setMessage(message, position, universalImageLoader,
			        disply_image_httpphoto_options);
			return msg;
        } else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL) {
            MsgHtmlTextView msg = new MsgHtmlTextView(context);
            msg.setMessage(message);
            return msg;
        } else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_LINK_MSG) {
			MsgLinkView msg = new MsgLinkView(context);
			msg.setMessage(message, position, universalImageLoader,
			        disply_image_httpphoto_options);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_SHAKE) {
			MsgShakeView msg = new MsgShakeView(context);
			msg.setMessage(message, position);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_KNOWLEDGE) {
			KnowledgeView msg = new KnowledgeView(context);
			msg.setMessage(message);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_VIDEO) {
			MsgVideoView msg = new MsgVideoView(context);
			msg.setMessage(message, universalImageLoader,
			        disply_image_httpphoto_options);
			return msg;
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG) {
			// Work-order messages read the map the message object already holds through
			// getYiwenMap instead of parsing the text again. Subtypes 1 to 9 and 111 are rendered
			// with the same widgets as the matching plain media types above.
			Map<String, String> extMap2 = message.getYiwenMap();
			if (extMap2.get("subtype").equals("1")) {
				// Subtype 1 is chat text, and repNull keeps the name passed on as repName from
				// being null.
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, StringUtils2.repNull(chiefexpert));
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.BLACK);
				// The single-argument setTextSize is in scaled pixels, so this is 15sp, while the
				// work-order bubbles below use 14dip.
				t.setTextSize(15);
				
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				// The text is HTML-escaped first and only then are line breaks turned into <br/>,
				// so the inserted breaks are the only markup. \r\n is replaced before the single
				// characters so that one break does not become two.
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				// If anything bracketed, such as "[smile]", appears, the face path draws inline
				// images and links are not made clickable. Otherwise linkifyHtml turns web
				// addresses, email addresses and phone numbers into spans, and LinkMovementMethod
				// makes them tappable.
				if (facePattern.matcher(s2).find()) {
					t.append(parseFaceByText(context, s2));
				} else {
					t.setText(linkifyHtml(s2, Linkify.ALL));
					t.setMovementMethod(LinkMovementMethod.getInstance());
				}
				return t;
				
			} else if (extMap2.get("subtype").equals("2")) {
				// Same face lookup as the TYPE_DYN_EXP branch above, except that a bundled non-GIF
				// face is set up at 100 by 100 instead of 20 by 20.
				String textContent = message.getTextContent();
				String faceName2 = getFaceName(textContent);
				String extension_name = "";
				String facename = "";
				if (faceName2.indexOf(".") >= 0) {
					facename = faceName2
					        .substring(0, faceName2.indexOf(".")); // 文件名
					extension_name = faceName2.substring(faceName2
					        .indexOf(".") + 1);
				}
				final GifFaceData imageinfo = FaceHelper.getInstance(
				        AccountData.getInstance().getUsername())
				        .findImageByImageName(facename);
				final GifStaticImageView faceView = new GifStaticImageView(
				        context);
				faceView.setinit(100, 100, GifStaticImageView.IMAGE_TYPE);
				if (imageinfo != null && imageinfo.getIsdefault() != null
				        && imageinfo.getIsdefault().equals("0")) {
					try {
						int idx = ResourceUtil.getRawIdx(facename);
						if (extension_name.indexOf("gif") != -1) {
							faceView.setinit(180, 60,
							        GifStaticImageView.GIF_TYPE);
							faceView.setBackgroundColor(Color
							        .parseColor("#ececec"));
						} else {
							faceView.setinit(100, 100,
							        GifStaticImageView.IMAGE_TYPE);
						}
						faceView.setImageResource(idx);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (imageinfo != null && imageinfo.getIsdefault() != null
				        && imageinfo.getIsdefault().equals("1")) {
					String faceName = facename.concat(".")
					        .concat(imageinfo.getExtension_name());
					String _fromPath = IMConstants.PATH_FACE_PICTURE
					        .concat(faceName);
					String _url = imageinfo.getSuburl().concat(faceName);
					
					// 加载大图
					FaceHelper.loadGifFaceNew(context, _url, _fromPath,
					        faceName, faceView, imageinfo);
				} else {
					String mobile = AccountData.getInstance()
					        .getBindphonenumber();
					faceView.setImageResource(R.drawable.default_image);
					if (!com.ralreno.yiwen.barcode.core.StringUtils.isNull(mobile)) {
						Handler handler = new Handler();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								NetInterfaceWithUI net_with_ui = new NetInterfaceWithUI(
								        context,
								        new NetInterfaceWithUI.NetInterfaceListener() {
									        
									        @Override
									        public void finish(
									                NetInterfaceStatusDataStruct _dataStruct) {
										        if (_dataStruct != null) {
											        Object obj = _dataStruct
											                .getObj();
											        final GifFaceData face_list = (GifFaceData) obj;
											        if (face_list != null) {
												        final String _fromPath = IMConstants.PATH_FACE_PICTURE
												                .concat(faceName2);
												        final String _url = face_list
												                .getSuburl()
												                .concat(faceName2);
												        handler.post(new Runnable() {
													        
													        @Override
													        public void run() {
														        // 加载大图
														        FaceHelper.loadGifFaceNew(
														                context,
														                _url,
														                _fromPath,
														                faceName2,
														                faceView,
														                face_list);
													        }
												        });
												        
											        } else {
												        handler.post(new Runnable() {
													        
													        @Override
													        public void run() {
														        faceView.setImageResource(R.drawable.default_image);
													        }
												        });
											        }
										        }
									        }
								        });
								net_with_ui.setShowDialog(false);
								net_with_ui.getFaceFileFromimage_name(
								        mobile,
								        faceName2);
							}
						});
						
					}
				}
				return faceView;
			} else if (extMap2.get("subtype").equals("3")) {
				MsgImageView msg = new MsgImageView(context);
				msg.setMessage(message, universalImageLoader,
				        disply_image_httpphoto_options);
				return msg;
			} else if (extMap2.get("subtype").equals("4")) {
				MiniIlbcPlayerView msg = new MiniIlbcPlayerView(context);
				msg.setMessage(message);
				return msg;
			} else if (extMap2.get("subtype").equals("5")) {
				MsgVideoView msg = new MsgVideoView(context);
				msg.setMessage(message, universalImageLoader,
				        disply_image_httpphoto_options);
				return msg;
			} else if (extMap2.get("subtype").equals("6")) {
				LocationView msg = new LocationView(context);
				msg.setMessage(message);
				return msg;
			} else if (extMap2.get("subtype").equals("7")) {
				Vibrator vibrator = (Vibrator) MyApplication.getInstance()
				        .getSystemService(MyApplication.VIBRATOR_SERVICE);
				MsgShakeView msg = new MsgShakeView(context);
				msg.setMessage(message, position);
				return msg;
			} else if ("111".equals(extMap2.get("subtype"))) {
				KnowledgeView msg = new KnowledgeView(context);
				msg.setMessage(message);
				return msg;
			} else if (extMap2.get("subtype").equals("8")) {
				MsgFileView msg = new MsgFileView(context);
				msg.setMessage(message);
				return msg;
			} else if (extMap2.get("subtype").equals("9")) {
				MsgFileView msg = new MsgFileView(context);
				msg.setMessage(message);
				return msg;
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("0")) {
				// White 14dip text, fully centred, with 8 px padding on every side. Escaping and
				// break handling match subtype 1, but no faces or links are processed.
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
			} else if ((extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("1"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("21"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("22"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("23"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("24"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("25"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("26"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("27"))
			        || (message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG
			        		&&extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("92"))
			                               
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("91"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("93"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("94"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("95"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("96"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("97"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("98"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("100"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("101"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("102"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("103"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("201"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("202"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("203"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("204"))
			        || (extMap2.get("subtype").equals("51") && extMap2
			                .get("state").equals("205"))) {
				// Every state listed above shares this bubble. parseMessageForDisplay has no
				// branch for states 21 to 27, 101 to 103 and 201 to 205, so for those the text is
				// just the "message" field or empty.
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
				
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("2")) {
				// State 2 gets a dedicated view built from the whole message, the sender name, the
				// input bar and chiefexpert, and parseMessageForDisplay is not called for it here.
				MsgRequestEndTextView msg = new MsgRequestEndTextView(context,
				        message, send_name, inputBar, chiefexpert);
				
				return msg;
				
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("3")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
				
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("4")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
				
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("5")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
				
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("20150601")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
				
			} else if (extMap2.get("subtype").equals("51")
			        && extMap2.get("state").equals("20150601_true")) {
				
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
			} else {
				// Any other work-order subtype or state still gets the same white status bubble,
				// with text from the final fallback of parseMessageForDisplay.
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = TextUtils.htmlEncode(msgSstring.toString());
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(Html.fromHtml(s2));
				return t;
			}
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_EXPERT) {
			// Expert messages are parsed from the text with OnconIMMessage.parseExtMsg, unlike
			// work-order messages above, which use the message's own map.
			HashMap<String, String> extExpertMap = OnconIMMessage.
			        parseExtMsg(message.getTextContent());
			if (extExpertMap.get("subtype").equals("52")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = msgSstring.toString();
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(s2);
				return t;
			}else if (extExpertMap.get("subtype").equals("53")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = msgSstring.toString();
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(s2);
				return t;
			}else if (extExpertMap.get("subtype").equals("54")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = msgSstring.toString();
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(s2);
				return t;
			}
		} else if (message.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_SHORT) {
			HashMap<String, String> extShortMap = OnconIMMessage.
			        parseExtMsg(message.getTextContent());
			// Short messages with a subtype other than 1 skip this block and end at the final null
			// return.
			if (extShortMap.get("subtype").equals("1")) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				t.setPadding(8, 8, 8, 8);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				String s2 = msgSstring.toString();
				s2 = s2.replaceAll("\r\n", "<br/>");
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				t.setText(s2);
				return t;
			}
		} else {
			// For the remaining content types, one-to-one chats render the message as black text,
			// and group and conference chats get an MsgSIPView with the rounded default friend
			// icon.
			if (!isGroupChat && !isConf) {
				SpannableString msgSstring = parseMessageForDisplay(context,
				        message, chiefexpert);
				TextView t = new TextView(context);
				// Only vertically centred, so message text reads left-aligned, unlike the fully
				// centred status bubbles.
				t.setGravity(Gravity.CENTER_VERTICAL);
				t.setTextColor(Color.BLACK);
				t.setTextSize(15);
				t.setMaxWidth(BaseActivity.screenWidth - msg_otherwidth
				        - msgbg_paddingshort - msgbg_paddinglong);
				// No escaping is done here. For TYPE_TEXT, parseMessageForDisplay has already
				// HTML-escaped the content, while TYPE_HTML_TEXT arrives as decoded HTML and is
				// rendered as markup.
				String s2 = msgSstring.toString();
				s2 = s2.replaceAll("\r\n", "<br/>"); /* 文本内容回车替换为换行符 */
				s2 = s2.replaceAll("\n", "<br/>");
				s2 = s2.replaceAll("\r", "<br/>");
				if (facePattern.matcher(s2).find()) {
					t.append(parseFaceByText(context, s2));
				} else {
					t.setText(linkifyHtml(s2, Linkify.ALL));
					t.setMovementMethod(LinkMovementMethod.getInstance());
				}
				return t;
			} else {
				MsgSIPView msg = new MsgSIPView(context);
				msg.setMessage(message, default_friends_icon_rounded);
				return msg;
			}
			
		}
		// Reached only by expert and short messages whose subtype had no branch above.
		return null;
	}

	/**
	 * @param source
	 * @param linkMask
	 *            Linkify.WEB_URLS
	 *            Linkify.EMAIL_ADDRESSES
	 *            Linkify.PHONE_NUMBERS
	 *            Linkify.ALL
	 * @return 保留原有链接并按 linkMask 识别新链接的文本
	 */
	public static Spannable linkifyHtml(String source, int linkMask) {
		// Html.fromHtml turns the HTML into spans, and the link spans it produced are collected
		// before the buffer is changed.
		Spanned text = Html.fromHtml(source);
		URLSpan[] currentSpans = text
		        .getSpans(0, text.length(), URLSpan.class);
		Spannable buffer = new SpannableString(text);
		// With a nonzero mask, Linkify.addLinks removes the URLSpans already in the buffer before
		// adding its own. That is why the links from the HTML are put back afterwards.
		Linkify.addLinks(buffer, linkMask);
		
		for (URLSpan span : currentSpans) {
			int end = text.getSpanEnd(span);
			int start = text.getSpanStart(span);
			// The offsets come from text, and buffer was copied from it, so each restored link
			// lands on the same characters it covered in the HTML.
			buffer.setSpan(span, start, end, 0);
		}
		
		return buffer;
		
	}
	
	/*-----------------------------------HTML转码 下面-----------------------------------*/
	/**
	 * 1. 编译正则表达式
	 * Pattern 的作用:其所对应的正则实例化为一个 Pattern 类的对象
	 * 方法定义为:public static Pattern compile(String regex);
	 * 2. 创建 Matcher 类的实例
	 * Matcher 的作用:对输入的字符串进行解释和匹配操作 ;
	 * 该类提供的构造方法是私有的 ,因此不可直接创建 Matcher 类的实例,
	 * 为了获得 Matcher 类的实例化对象可以利用 Pattern 类提供的 matcher 方法
	 * 方法定义为:
	 * public Matcher matcher(CharSequence input)
	 */
	
	private static final Pattern facePattern = Pattern
	        .compile("\\[[^\\[\\]]*\\]");
	
	/**
	 * 解析
	 * 
	 * @param sourceStr
	 *            待解析转码的字段
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static CharSequence parseFaceByText(Context context, String sourceStr) {
		
		// Walks every bracketed token and swaps each one that maps to a face for an img tag whose
		// src is a resource id, then lets Html.fromHtml with imageGetter draw them. For
		// "hi[smile]" with "smile" mapped, "[smile]" becomes an img tag whose src is the id
		// returned by ResourceUtil.getRawIdx.
		String match = "";
		
		// The matcher keeps scanning the original string while sourceStr is reassigned, so match
		// positions never shift. replace changes every copy of a token at once, so a later match
		// of the same token has nothing left to change.
		Matcher matcher = facePattern.matcher(sourceStr);
		while (matcher.find()) {
			/* 得到匹配的字符串"[**]" */
			match = matcher.group();
			if (StringUtils2.isNull(match)) {
				continue;
			}
			
			/* 去除[]获得标签进行匹配资源 */
			String imgMatch = "";
			// The pattern guarantees a leading '[', so this strips the brackets. "[smile]" gives
			// "smile", and "[]" gives an empty label that is skipped.
			if (match.indexOf("[") != -1) {
				imgMatch = match
				        .substring(match.indexOf("[") + 1, match.indexOf("]"));
			}
			if (StringUtils2.isNull(imgMatch)) {
				continue;
			}
			
			/* 获取到匹配关系的res */
			if (MyApplication.initFace() == null) {
				// Without the face table no token can be resolved, so every token is left as
				// literal text.
				continue;
			}
			
			try {
				String resStr = null;
				// Labels with no entry in the face table stay in the text exactly as typed,
				// brackets included.
				resStr = MyApplication.initFace().get(imgMatch);
				if (StringUtils2.isNull(resStr)) {
					continue;
				}
				
				String html = "<img src='" + ResourceUtil.getRawIdx(resStr)
				        + "'/>";
				sourceStr = sourceStr.replace(match, html);
			} catch (Exception e) {
				// A token whose resource cannot be resolved is left unchanged, and scanning
				// continues with the next token.
				continue;
			}
			
		}
		// The text may still contain the <br/> tags added by parseMsgView. Html.fromHtml turns
		// them into line breaks while imageGetter supplies the face drawables.
		return Html.fromHtml(sourceStr, imageGetter, null);
	}
	
	/**
	 * @see android.text.Html#fromHtml(String source, ImageGetter imageGetter,
	 *      TagHandler tagHandler)
	 *      处理 <\img> 标签，src 为 drawable 资源 id
	 */
	static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		
		// src must be a decimal resource id, as written by parseFaceByText. Each drawable is sized
		// to 60 by 60 pixels whatever its own size, and a non-numeric src or a missing resource
		// returns null.
		public Drawable getDrawable(String source) {
			try {
				int id = Integer.parseInt(source);
				Drawable icon = MyApplication.getInstance().getResources()
				        .getDrawable(id);
				icon.setBounds(0, 0, 60, 60);// 调整大小
				return icon;
			} catch (Exception e) {
				return null;
			}
		}
	};
	

    /**
     * Null becomes an empty string. Anything else goes through its own toString and then through
     * the two-argument overload.
     */
    public static String toString(Object o) {
		if (o == null) {
			return "";
		}
		return toString(o.toString(), "");
	}
	
	/**
	 * Returns str exactly as given, null included.
	 */
	public static String toString(String str, String def) {
		return str;
	}
}
