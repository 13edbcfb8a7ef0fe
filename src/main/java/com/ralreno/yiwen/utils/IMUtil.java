/*
 * Static helpers used by the chat screens. They turn IM messages into one-line previews and
 * timestamps, normalize phone-number jids against the account's national prefix, map file
 * extensions to icons, and read small facts out of messages, content URIs and audio files. Message
 * bodies are "|||"-separated key=value fields. getMessageBrief switches on the content type and
 * hands system and extended messages to parseChatroomMngMsg, parseExtendMsg and parseGroupSysNoti,
 * which read those fields through IMMessageFormat.parseExtMsg. Display names come from the
 * "userinfo" map cached by FriendCircleCacheUtil, from the shared mContactController and depHelp
 * fields, and, through qryNameByMobile, from a staff-info network request. assembledMsg rebuilds
 * depHelp for the current username, and getMessageBrief reads the same field.
 */
package com.ralreno.yiwen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.soundfile.CheapAMR;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.ExtraNews;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.NewsBean;
import com.ralreno.yiwen.bean.QueryMemberData;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMUtil {

    /**
     * Marker inside a "chiefexpert" value that means the rest of the string is a department id
     * rather than a person, so "dept_42" names department "42".
     */
    public static final String dept_sign = "dept_";
    /**
     * Key in imagemap for the folder icon. Callers pass "." instead of an extension when the entry
     * is a directory.
     */
    public static final String sFolder = ".";
    /**
     * Key in imagemap for the unknown-file icon. getImageId falls back to it for any extension not
     * listed.
     */
    public static final String sEmpty = "";

    /**
     * Lower-case extension, without the dot, mapped to a drawable id. The static block fills it
     * once at class load, and only getImageId reads it.
     */
    private static Map<String, Integer> imagemap = new HashMap<String, Integer>();
    static {
        // Several extensions share one drawable, so the icon reflects a broad file kind rather
        // than the exact format; for example "docx" and "doc" both give file_doc.
        imagemap.put(sFolder, R.drawable.file_folder);
        imagemap.put(sEmpty, R.drawable.file_unknown);
        imagemap.put("doc", R.drawable.file_doc);
        imagemap.put("docx", R.drawable.file_doc);
        imagemap.put("ppt", R.drawable.file_ppt);
        imagemap.put("pptx", R.drawable.file_ppt);
        imagemap.put("pdf", R.drawable.file_pdf);
        imagemap.put("rar", R.drawable.file_rar);
        imagemap.put("zip", R.drawable.file_rar);
        imagemap.put("txt", R.drawable.file_txt);
        imagemap.put("xls", R.drawable.file_xls);
        imagemap.put("xlsx", R.drawable.file_xls);
        imagemap.put("jpg", R.drawable.file_img);
        imagemap.put("jpeg", R.drawable.file_img);
        imagemap.put("gif", R.drawable.file_img);
        imagemap.put("png", R.drawable.file_img);
        imagemap.put("bmp", R.drawable.file_img);
        imagemap.put("webp", R.drawable.file_img);
        imagemap.put("3gp", R.drawable.gg_ic_video_play);
        imagemap.put("mp4", R.drawable.gg_ic_video_play);
        imagemap.put("flv", R.drawable.gg_ic_video_play);
        imagemap.put("rmvb", R.drawable.gg_ic_video_play);
        imagemap.put("m4a", R.drawable.file_music);
        imagemap.put("aac", R.drawable.file_music);
        imagemap.put("ts", R.drawable.file_music);
        imagemap.put("flac", R.drawable.file_music);
        imagemap.put("mp3", R.drawable.file_music);
        imagemap.put("mid", R.drawable.file_music);
        imagemap.put("xmf", R.drawable.file_music);
        imagemap.put("mxmf", R.drawable.file_music);
        imagemap.put("rtttl", R.drawable.file_music);
        imagemap.put("rtx", R.drawable.file_music);
        imagemap.put("ota", R.drawable.file_music);
        imagemap.put("ogg", R.drawable.file_music);
        imagemap.put("mkv", R.drawable.file_music);
        imagemap.put("wav", R.drawable.file_music);
        imagemap.put("wma", R.drawable.file_music);
        imagemap.put("amr", R.drawable.file_music);
        imagemap.put("ogg", R.drawable.file_music);
        imagemap.put("pcm", R.drawable.file_music);
        imagemap.put("webm", R.drawable.file_music);
    }

    /**
     * Reports true only when the platform has Wi-Fi network info in the CONNECTED state. A missing
     * ConnectivityManager, no Wi-Fi info, or any other state (connecting, disconnected) gives
     * false.
     */
    public static boolean isOpenWIFI(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo info = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks the active network of any type rather than Wi-Fi specifically. A null context or no
     * active network gives false; otherwise the result is NetworkInfo.isAvailable.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Strips a China country prefix from a jid, but only when the account's own national number is
     * "+86" or "0086". Example: with account prefix "+86", "0086123" becomes "123" and "+86123"
     * becomes "123". With any other account prefix the jid comes back unchanged.
     */
    public static String removeCCode(String jid) {
        if ("+86".equals(AccountData.getInstance().getNationalNumber())
                || "0086"
                        .equals(AccountData.getInstance().getNationalNumber())) {
            if (jid.startsWith("0086")) {
                return jid.substring(4, jid.length());
            }

            if (jid.startsWith("+86")) {
                return jid.substring(3, jid.length());
            }
        }
        return jid;
    }

    /**
     * Keeps the first three characters and replaces each remaining character with "X", so "12345"
     * becomes "123XX". Empty or null input gives "", and input of three or fewer characters is
     * returned as is.
     */
    public static String getHideMobile(String mobile) {
        String result = "";

        if (TextUtils.isEmpty(mobile)) {
            return result;
        }

        int length = mobile.length();

        if (length <= 3) {
            return mobile;
        }

        result = mobile.substring(0, 3);

        for (int i = 3; i < mobile.length(); i++) {
            result += "X";
        }

        return result;
    }

    /**
     * Removes all spaces, then adds "+86" unless the number already carries an international
     * prefix or the account prefix is "0086". Example: "123 456" with account prefix "+86" gives
     * "+86123456", while "+1 555" gives "+1555".
     */
    public static String getInfosJid(String tel) {
        String result = tel.replaceAll(" ", "");

        // The prefix tests run on the original tel, not on the space-stripped result. A number
        // that starts with a space before its "+" is therefore treated as having no prefix.
        if ("0086".equals(AccountData.getInstance().getNationalNumber())
                || tel.startsWith("00") || tel.startsWith("+")
                || tel.startsWith("+86") || tel.startsWith("0086")) {

        } else {
            result = "+86" + result;
        }

        return result;
    }

    /**
     * Produces the local form used to start a chat. A leading "+86" or "0086" is removed.
     * Otherwise the account's national number is prepended, unless that number is "0086". Example:
     * account "+86" and "123" give "+86123"; "+86123" gives "123".
     */
    public static String getCreateChatJID(String tel) {
        String result = tel.replaceAll(" ", "");
        if (result.startsWith("+86")) {
            result = result.substring(3, result.length());
        } else if (result.startsWith("0086")) {
            result = result.substring(4, result.length());
        } else if (!"0086".equals(AccountData.getInstance()
                .getNationalNumber())) {
            result = AccountData.getInstance().getNationalNumber() + result;
        }
        return result;
    }

    /**
     * Formats an epoch-millisecond time as "yyyy/MM/dd HH:mm:ss" in the default time zone and
     * locale. If formatting throws, the exception is logged and "" is returned.
     */
    public static String getStringByTime(long times) {
        String result = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");

            result = format.format(new Date(times));
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * Shows only hour and minute for today's messages and the full date with hour and minute
     * otherwise. The unit labels come from string resources and are joined straight into the
     * SimpleDateFormat pattern. Any ASCII letters in those resources would be read as pattern
     * letters, and an invalid pattern is caught, logged and turned into "".
     */
    public static String getStringByTime2(Context context, long times) {
        String result = "";
        SimpleDateFormat format;

        try {
            if (getEDate(context, times)) {
                format = new SimpleDateFormat("HH"
                        + context.getResources().getString(
                                R.string.message_hh)
                        + "mm"
                        + context.getResources()
                                .getString(R.string.message_mm));
            } else {
                format = new SimpleDateFormat("yyyy"
                        + context.getResources().getString(
                                R.string.fc_message_year)
                        + "MM"
                        + context
                                .getResources()
                                .getString(R.string.fc_message_month)
                        + "dd"
                        + context.getResources().getString(
                                R.string.fc_message_day)
                        + "HH"
                        + context.getResources().getString(
                                R.string.message_hh)
                        + "mm"
                        + context.getResources()
                                .getString(R.string.message_mm));
            }

            result = format.format(new Date(times));
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * Decides "same day" by formatting both the current time and the given time as yyyyMMdd in the
     * default time zone and comparing the strings. Example: 23:59 and 00:01 of the next day give
     * different strings, so the result is false.
     */
    private static boolean getEDate(Context context, long times) {
        long sysTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String sysDate = sdf.format(sysTime);
        String edate = sdf.format(times);
        if (!StringUtils2.isNull(sysDate) && !StringUtils2.isNull(edate)) {
            if (sysDate.equals(edate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the coarsest format that still identifies the day. Today gives "HH:mm", another day
     * of this year gives "MM/dd", and any other year gives "yyyy/MM/dd". Year, month and day are
     * compared through Calendar fields in the default time zone.
     */
    public static String getArtStringByTime(long times) {
        String result = "";
        SimpleDateFormat format;
        Calendar pre = Calendar.getInstance();
        pre.setTimeInMillis(times);

        Calendar now = Calendar.getInstance();

        if (pre.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && pre.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && pre.get(Calendar.DAY_OF_MONTH) == now
                        .get(Calendar.DAY_OF_MONTH)) {
            format = new SimpleDateFormat("HH:mm");

            result = format.format(pre.getTime());
        } else if (pre.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            format = new SimpleDateFormat("MM/dd");

            result = format.format(pre.getTime());
        } else {
            format = new SimpleDateFormat("yyyy/MM/dd");

            result = format.format(pre.getTime());
        }

        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * Returns everything after the last "/", so "a/b/c.jpg" gives "c.jpg". A string with no "/"
     * comes back whole, because lastIndexOf returns -1 and substring(0) is used.
     */
    public static String getNewsPicName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Splits at the first "=" only, so "a=b=c" has key "a". A segment without "=" gives null,
     * which toNews relies on to skip it.
     */
    public static String getKey(String key) {
        int iSpacesLoc = key.indexOf("=");
        if (iSpacesLoc == -1) {
            return null;
        }
        return key.substring(0, iSpacesLoc);
    }

    /**
     * Returns the text after the first "=", so "a=b=c" gives "b=c". A missing "=" gives null, and
     * the literal text "null" also gives null, which lets the sender express an absent value.
     */
    public static String getValue(String key) {
        int iSpacesLoc = key.indexOf("=");
        if (iSpacesLoc == -1) {
            return null;
        }
        String temp = key.substring(iSpacesLoc + 1);

        if ("null".equals(temp)) {
            return null;
        }

        return temp;
    }

    /**
     * Builds a NewsBean from a "|||"-separated list of key=value fields. Key matching ignores
     * case, and when a key repeats, the later segment overwrites the earlier one. A "newslist"
     * value is split on "**" into items, and each item is split on "#" into url, brief and image
     * url. An item with fewer than three "#" parts, or a newslist whose value is "null", throws
     * out of this method.
     */
    public static NewsBean toNews(String content) {
        String[] temp = null;

        NewsBean news = new NewsBean();

        // The pipes are escaped because split takes a regular expression; unescaped, "|" would
        // match the empty string and split between every character.
        temp = content.split("\\|\\|\\|");

        List<ExtraNews> newslist = new ArrayList<ExtraNews>();

        for (int i = 0, n = temp.length; i < n; i++) {
            String kv = temp[i];
            if ("type".equalsIgnoreCase(getKey(kv))) {
                news.setType(getValue(kv));
                continue;
            }
            if ("id".equalsIgnoreCase(getKey(kv))) {
                news.setId(getValue(kv));
                continue;
            }
            if ("name".equalsIgnoreCase(getKey(kv))) {
                news.setName(getValue(kv));
                continue;
            }
            if ("title".equalsIgnoreCase(getKey(kv))) {
                news.title = getValue(kv);
                continue;
            }
            if ("brief".equalsIgnoreCase(getKey(kv))) {
                news.setBriefBig(getValue(kv));
                continue;
            }
            if ("image".equalsIgnoreCase(getKey(kv))) {
                news.setImageUrlBig(getValue(kv));
                continue;
            }
            if ("url".equalsIgnoreCase(getKey(kv))) {
                news.setWholeUrlBig(getValue(kv));
                continue;
            }
            if ("count".equalsIgnoreCase(getKey(kv))) {
                news.setExtraCount(getValue(kv));
                continue;
            }
            // Every newslist segment appends to the same list object. If two such segments appear,
            // their items are concatenated, and setExtraList receives the combined list each time.
            if ("newslist".equalsIgnoreCase(getKey(kv))) {
                String values = getValue(kv);
                String valuesl[] = values.split("\\*\\*");
                for (String v : valuesl) {
                    ExtraNews extranews = new ExtraNews();
                    String[] values2 = v.split("#");
                    extranews.setExtraUrl(values2[0]);
                    extranews.setExtraBrief(values2[1]);
                    extranews.setExtraImageUrl(values2[2]);
                    newslist.add(extranews);
                }
                news.setExtraList(newslist);
            }
        }

        return news;
    }

    /**
     * Group chats use the group jid directly as the conference number. For one-to-one chats both
     * numbers are ordered by String.compareTo, so both sides build the same key. Example: own
     * "138" and peer "139" give "138&139", and on the peer's phone own "139" and peer "138" also
     * give "138&139".
     */
    public static String genIntercomConfNo(String to, String chatKind) {
        if (SIXmppThreadInfo.Type.GROUP.toString().equals(chatKind)) {
            return to;
        }

        if (AccountData.getInstance().getBindphonenumber().compareTo(to) >= 0) {
            return to + "&" + AccountData.getInstance().getBindphonenumber();
        } else {
            return AccountData.getInstance().getBindphonenumber() + "&" + to;
        }
    }

    /**
     * Builds the one-line preview for a message. Most types become a bracketed localized label
     * such as "[image]". Text and HTML types are reduced to plain text, system and extended types
     * are parsed into sentences, and the expert-consultation types read the message's extra map.
     * When isAddFrom is set, received messages of ordinary types are prefixed with the sender's
     * staff name and a colon. The result is trimmed before it is returned.
     */
    public static String getMessageBrief(SIXmppMessage msg,
            ContactController contactController, boolean isAddFrom) {
        String result = msg.getTextContent();

        switch (msg.getContentType()) {
            case TYPE_TEXT: {
                // Html.fromHtml strips markup and decodes entities, so "a&amp;b<br>" becomes "a&b"
                // followed by a line break; the final trim removes trailing whitespace.
                result = Html.fromHtml(msg.getTextContent()).toString();
            }
                break;
            case TYPE_IMAGE: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.image) + "]";
            }
                break;
            case TYPE_AUDIO: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.record) + "]";
            }
                break;
            case TYPE_NEWS: {
                // A news message with extra list items shows the big brief, and a single news item
                // shows its title. An empty extra list counts as a single item.
                NewsBean news = toNews(msg.getTextContent());

                if (news.getExtraList() != null
                        && news.getExtraList().size() != 0) {
                    result = StringUtils2.repNull(news.getBriefBig());
                } else {
                    result = StringUtils2.repNull(news.title);
                }
            }
                break;
            case TYPE_LOC: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.location) + "]";
            }
                break;
            case TYPE_DYN_EXP: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.dyn_exp) + "]";
            }
                break;
            case TYPE_INTERCOM:
                // For received intercom messages, the sender's cached display name is followed by
                // the intercom suffix, falling back to the raw sender id when the cache or the
                // entry is missing. Sent intercom messages always use the fixed initiation text.
                if (msg.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                    HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                            .readObject("userinfo", MyApplication.getInstance());
                    if (userinfo == null || userinfo.get(msg.getFrom()) == null) {
                        result = msg.getFrom();
                    } else {
                        result = userinfo.get(msg.getFrom())
                                + IMMessageFormat.INTERCOM_MSG;
                    }
                } else {
                    result = MyApplication.getInstance().getString(
                            R.string.im_intercom_init_msg);
                }
                break;
            case TYPE_TALK_PIC: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.talk_pic) + "]";
            }
                break;
            case TYPE_SNAP_PIC: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.snap_pic) + "]";
            }
                break;
            case TYPE_APP_MSG: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.app_msg) + "]";
            }
                break;
            case TYPE_FILE: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.file_msg) + "]";
            }
                break;
            case TYPE_MUSIC: {
                result = "["
                        + MyApplication.getInstance()
                                .getString(R.string.im_music) + "]";
            }
                break;
            case TYPE_SYSTEM: {
                // System messages from the sender id "900" are recognized by a text prefix. Each
                // of the three extend-message subtypes, 1, 2 and 3, goes to parseExtendMsg, and
                // the chatroom-management prefix goes to parseChatroomMngMsg. Any other system
                // message shows its raw text.
                if ("900".equals(msg.getFrom())
                        && msg.getTextContent() != null
                        && msg.getTextContent().startsWith(
                                "m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
                    result = parseChatroomMngMsg(msg, contactController);
                } else if ("900".equals(msg.getFrom())
                        && msg.getTextContent() != null
                        && msg.getTextContent()
                                .startsWith(
                                        "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=15|||subtype=1")) {
                    result = parseExtendMsg(msg, contactController);
                } else if ("900".equals(msg.getFrom())
                        && msg.getTextContent() != null
                        && msg.getTextContent()
                                .startsWith(
                                        "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=15|||subtype=2")) {
                    result = parseExtendMsg(msg, contactController);
                } else if ("900".equals(msg.getFrom())
                        && msg.getTextContent() != null
                        && msg.getTextContent()
                                .startsWith(
                                        "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=15|||subtype=3")) {
                    result = parseExtendMsg(msg, contactController);
                } else {
                    // A null system body becomes "" so that the final result.trim() has a string
                    // to work on.
                    if (msg.getTextContent() == null) {
                        result = "";
                    } else {
                        result = msg.getTextContent();
                    }
                }
            }
                break;
            case TYPE_GROUP_SYS_NOTI: {
                // Group notifications with a subtype other than 1, 2 or 3 make parseGroupSysNoti
                // return "", so the preview is empty.
                result = parseGroupSysNoti(msg);
            }
                break;
            case TYPE_HTML_TEXT: {
                // Removes the type=14 header, decodes the remaining Base64 into bytes, turns them
                // into a String with the platform default charset and strips the HTML. This case
                // has no try, so malformed Base64 throws to the caller.
                String temp = msg.getTextContent().replaceAll(
                        "m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=14\\|\\|\\|html=", "");
                result = Html.fromHtml(
                                new String(Base64.decode(temp.getBytes(),
                                        Base64.DEFAULT))).toString();
            }
                break;
            case TYPE_HTML_TEXT_2:
                try {
                    String brief = msg
                            .getTextContent()
                            .replaceAll(
                                    "m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|",
                                    "");
                    // After the type=16 header is removed, the HTML field is the second "|||"
                    // segment, index 1. A message with fewer segments or bad Base64 lands in the
                    // catch and shows the "[post]" label.
                    String briefDetail = brief.split("\\|\\|\\|")[1];
                    briefDetail = briefDetail.replaceAll("mobilehtml=", "");
                    String[] briefDetaileArrs = briefDetail.split("\\|\\|\\|");
                    String mobileHtml = briefDetaileArrs[0];
                    result = Html.fromHtml(
                                    new String(Base64.decode(
                                            mobileHtml.getBytes(),
                                            Base64.DEFAULT))).toString();
                } catch (Exception e) {
                    result = "["
                            + MyApplication.getInstance().getString(R.string.post) + "]";
                }
                break;
            case TYPE_HTML_TEXT_GENERAL:
                try {
                    String brief = msg
                            .getTextContent()
                            .replaceAll(
                                    "m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|",
                                    "");
                    // Unlike type 16, the type=26 body carries the HTML in its first segment,
                    // under the key "mhtml=". Any parsing or decoding failure again falls back to
                    // "[post]".
                    String briefDetail = brief.split("\\|\\|\\|")[0];
                    briefDetail = briefDetail.replaceAll("mhtml=", "");
                    String[] briefDetaileArrs = briefDetail.split("\\|\\|\\|");
                    String mobileHtml = briefDetaileArrs[0];
                    result = Html.fromHtml(
                            new String(Base64.decode(
                                            mobileHtml.getBytes(),
                                    Base64.DEFAULT))).toString();
                } catch (Exception e) {
                    result = "["
                            + MyApplication.getInstance().getString(R.string.post) + "]";
                }
                break;
            case TYPE_PUBLICACCOUNT_NAMECARD: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.name_card) + "]";
            }
                break;
            case TYPE_IMAGE_TEXT: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.image_text) + "]";
            }
                break;
            case TYPE_VIDEO_CONF: {
                result = parseExtendMsg(msg, contactController);
            }
                break;
            case TYPE_LINK_MSG: {
                // A link message shows the link label followed by its title, or by nothing when
                // the parsed fields have no "title" key.
                HashMap<String, String> map = IMMessageFormat.parseExtMsg(msg
                        .getTextContent());

                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.link_msg)
                        + "]"
                        + (map.containsKey("title") ? map.get("title") : "");
            }
                break;
            case TYPE_SHAKE: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.m_shake) + "]";
            }
                break;
            case TYPE_VIDEO: {
                result = "["
                        + MyApplication.getInstance().getString(
                                R.string.m_video) + "]";
            }
                break;
            case TYPE_YINWEN_MSG: {
                // Every branch calls equals on the map's "subtype" entry, so an entry map without
                // "subtype" throws here. The "state" entry is read only after subtype "51" has
                // matched, through && short-circuit, so only those messages need a state.
                if (msg.getYiwenMap().get("subtype").equals("1")) {
                    result = OnconIMMessage.parseExtMsg(msg.getTextContent())
                            .get("text");
                } else if (msg.getYiwenMap().get("subtype").equals("2")) {
                    result = "["
                    + MyApplication.getInstance().getString(R.string.dyn_exp) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("3")) {
                    result = "["
                    + MyApplication.getInstance().getString(R.string.image) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("4")) {
                    result = "["
                    + MyApplication.getInstance().getString(R.string.voice) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("5")) {
                    result = "["
                    + MyApplication.getInstance().getString(R.string.video) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("6")) {
                    result = "["
                    + MyApplication.getInstance().getString(R.string.location) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("7")) {
                    result = "["
                    + MyApplication.getInstance().getString(R.string.m_shake) + "]";

                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("0")) {
                    result = "["
                            + MyApplication.getInstance().getString(
                                    R.string.is_commit) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("1")
                        || msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("95")
                        || msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("96")
                        || msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("97")
                        || msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("94")) {
                    // For subtype 51 with state 1, 94, 95, 96 or 97, a non-empty chiefexpert other
                    // than the text "null" is shown as the current chief expert. A department
                    // marker resolves through depHelp. Any other id resolves through
                    // qryNameByMobile, which makes a network request.
                    if (msg.getYiwenMap().containsKey("chiefexpert")
                            && !TextUtils.isEmpty(msg.getYiwenMap().get("chiefexpert"))
                            && !"null".equals(msg.getYiwenMap().get(
                                    "chiefexpert"))) {
                        if (msg.getYiwenMap().get("chiefexpert")
                                .contains(dept_sign)) {
                            String temp = msg.getYiwenMap().get(
                                    "chiefexpert");
                            // The department id is everything after the first "dept_" marker.
                            // Example: "x_dept_42" gives "42". When depHelp has no such
                            // department, the cached user name or the raw value is shown instead.
                            String deptid = temp.substring(temp
                                    .indexOf(dept_sign)
                                    + dept_sign.length(), temp
                                    .length());
                            DepartmentData deptinfo = depHelp
                                    .findDetailById(deptid);
                            if (deptinfo != null) {
                                result = "["
                                        + MyApplication.getInstance()
                                                .getString(
                                                        R.string.current_chiefexpert)
                                        + StringUtils2.repNull(deptinfo
                                                .getDeptname()) + "]";
                            } else {
                                HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                        .readObject("userinfo", MyApplication.getInstance());
                                if (userinfo == null || userinfo.get(msg.getYiwenMap().get(
                                                "chiefexpert")) == null) {
                                    result = msg.getYiwenMap().get(
                                            "chiefexpert");
                                } else {
                                    result = "["
                                            + MyApplication.getInstance()
                                                    .getString(
                                                            R.string.current_chiefexpert)
                                            + userinfo.get(msg.getYiwenMap()
                                            .get("chiefexpert"))
                                            + "]";
                                }
                            }
                        } else {
                            // Unlike the state "4" branch below, this path names the expert
                            // through the staff-info request rather than the local userinfo cache.
                            // A failed request yields "", so the label then has an empty name.
                            String name = qryNameByMobile(msg.getYiwenMap()
                                    .get("chiefexpert"));
                            result = "[" + MyApplication.getInstance().getString(R.string.current_chiefexpert)
                                    + name + "]";
                        }
                    } else {
                        // With no chiefexpert in the message, the group's stored chief expert is
                        // read by its "bizid". An empty or "null" result shows the no-expert
                        // label. Otherwise the cached name is shown, or the raw stored id when the
                        // cache has no name for it.
                        result = IMDataDB
                                .getInstance()
                                .group_queryGroupChiefExpertById(
                                        msg.getYiwenMap().get("bizid"));
                        if (TextUtils.isEmpty(result)
                                || "null".equals(result)) {
                            result = "["
                                    + MyApplication.getInstance().getString(R.string.no_chiefexpert)
                                    + "]";
                        } else {
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());
                            if (userinfo != null && userinfo.get(result) != null) {
                                result = "["
                                        + MyApplication.getInstance().getString(
                                                R.string.current_chiefexpert)
                                        + userinfo.get(result) + "]";
                            }
                        }
                    }
                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("2")) {
                    result = "["
                            + MyApplication.getInstance().getString(
                                    R.string.request_end) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("3")) {
                    result = "["
                            + MyApplication.getInstance().getString(
                                    R.string.question_is_end) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("4")) {
                    // State "4" shares the department handling of the branch above, but it names a
                    // plain expert id only from the cached userinfo map, falling back to the raw
                    // id. When no chief expert is stored at all, it shows the "question quit"
                    // label instead of "no expert".
                    if (msg.getYiwenMap().containsKey("chiefexpert")
                            && !TextUtils.isEmpty(msg.getYiwenMap().get("chiefexpert"))
                            && !"null".equals(msg.getYiwenMap().get(
                                    "chiefexpert"))) {
                        if (msg.getYiwenMap().get("chiefexpert")
                                .contains(dept_sign)) {
                            String temp = msg.getYiwenMap().get(
                                    "chiefexpert");
                            String deptid = temp.substring(temp
                                    .indexOf(dept_sign)
                                    + dept_sign.length(), temp
                                    .length());
                            DepartmentData deptinfo = depHelp
                                    .findDetailById(deptid);
                            if (deptinfo != null) {
                                result = "["
                                        + MyApplication.getInstance()
                                                .getString(
                                                        R.string.current_chiefexpert)
                                        + StringUtils2.repNull(deptinfo
                                                .getDeptname()) + "]";
                            } else {
                                HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                        .readObject("userinfo",
                                                MyApplication.getInstance());
                                if (userinfo == null || userinfo.get(msg.getYiwenMap().get(
                                                "chiefexpert")) == null) {
                                    result = msg.getYiwenMap().get(
                                            "chiefexpert");
                                } else {
                                    result = "["
                                            + MyApplication.getInstance()
                                                    .getString(
                                                            R.string.current_chiefexpert)
                                            + userinfo.get(msg.getYiwenMap()
                                            .get("chiefexpert"))
                                            + "]";
                                }
                            }
                        } else {
                            // Cached-name lookup: a missing cache or missing entry shows the raw
                            // chiefexpert id; otherwise the name appears inside the "current chief
                            // expert" label.
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());
                            if (userinfo == null || userinfo.get(msg.getYiwenMap().get(
                                            "chiefexpert")) == null) {
                                result = msg.getYiwenMap().get("chiefexpert");
                            } else {
                                result = "["
                                        + MyApplication.getInstance().getString(
                                                R.string.current_chiefexpert)
                                        + userinfo.get(msg.getYiwenMap().get(
                                        "chiefexpert"))
                                        + "]";
                            }
                        }
                    } else {
                        // Same group-table fallback as the earlier branch, keyed by "bizid". Only
                        // the empty-result label differs.
                        result = IMDataDB
                                .getInstance()
                                .group_queryGroupChiefExpertById(
                                        msg.getYiwenMap().get("bizid"));
                        if (TextUtils.isEmpty(result)
                                || "null".equals(result)) {
                            result = "["
                                    + MyApplication.getInstance().getString(
                                            R.string.question_is_quit) + "]";
                        } else {
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());
                            if (userinfo != null && userinfo.get(result) != null) {
                                result = "["
                                        + MyApplication.getInstance().getString(
                                                R.string.current_chiefexpert)
                                        + userinfo.get(result) + "]";
                            }
                        }
                    }

                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("5")) {
                    result = "["
                            + MyApplication.getInstance().getString(
                                    R.string.question_is_cancel) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("20150601")
                        || msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state")
                                .equals("20150601_true")) {
                    result = "["
                            + MyApplication.getInstance().getString(
                                    R.string.question_commit_success) + "]";
                } else if (msg.getYiwenMap().get("subtype").equals("51")
                        && msg.getYiwenMap().get("state").equals("100")) {
                    result = "["
                            + MyApplication.getInstance().getString(
                                    R.string.question_commit_success) + "]";
                } else {
                    result = "";
                }

                // Whatever the subtype produced, a non-empty "message" field in the message text
                // replaces it. This lets the sender supply the exact preview, and it happens after
                // every subtype branch, including the ones that set "".
                HashMap<String, String> map = new HashMap<>();
                if (msg.getTextContent() != null) {
                    map = OnconIMMessage.parseExtMsg(msg
                            .getTextContent());
                }
                // The map starts empty so that a null text body skips the override instead of
                // failing in parseExtMsg.
                if (map.containsKey("message") && !StringUtils2.isNull(map
                        .get("message"))) {
                    result = map.get("message");
                }
            }
            break;
            case TYPE_YINWEN_EXPERT:
                // The expert subtypes 52, 53 and 54 build a fixed Chinese sentence around a cached
                // name or the "sname" field, and a non-empty "message" field overrides it. Any
                // other subtype yields "". The code calls equals on map.get("subtype"), so the
                // text must contain a subtype.
                HashMap<String, String> map = OnconIMMessage
                        .parseExtMsg(msg.getTextContent());
                // For subtype 52 the cached name is looked up by the "chiefexpert" value. Unlike
                // 53 and 54, the fixed sentence is built first and then replaced when a message
                // field is present.
                if (map.get("subtype").equals("52")) {
                    HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                            .readObject("userinfo", MyApplication.getInstance());
                    result = StringUtils2.repNull(userinfo != null ? userinfo.get(map
                            .get("chiefexpert")) : null)
                            + "结束了本次交流";

                    if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))) {
                        result = map.get("message");
                    }
                } else if (map.get("subtype").equals("53")) {

                    HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                            .readObject("userinfo", MyApplication.getInstance());
                    String sysInfo = null;
                    if (userinfo != null) {
                        sysInfo = StringUtils2.repNull(userinfo.get(map
                                .get("expertsNo")))
                                + "专家已进入讨论组";
                    } else {
                        sysInfo = "专家已进入讨论组";
                    }
                    if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))) {
                        result = map.get("message");
                    } else {
                        result = sysInfo;
                    }
                } else if (map.get("subtype").equals("54")) {

                    String sysInfo = null;
                    // The "sname" value is wrapped in double quotes ahead of the fixed completion
                    // sentence, so sname "A" gives "\"A\"" followed by that sentence.
                    sysInfo = "\"" + StringUtils2.repNull(map.get("sname"))
                            + "\"" + "已处理完毕，请确认并结案。";
                    if (map.containsKey("message") && !StringUtils2.isNull(map.get("message"))) {
                        result = map.get("message");
                    } else {
                        result = sysInfo;
                    }
                } else {
                    result = "";
                }

                break;
            case TYPE_YINWEN_SHORT:
                // This assigns the map variable declared under TYPE_YINWEN_EXPERT. All cases of a
                // switch share one scope, so the name is visible here, and the assignment happens
                // before any read.
                map = OnconIMMessage
                .parseExtMsg(msg.getTextContent());
                if (map.get("subtype").equals("1")) {
                    if (map.containsKey("message") && !StringUtils2.isNull(map
                            .get("message"))) {
                        result = map.get("message");
                    } else {
                        result = "";
                    }
                } else {
                    result = "";
                }
                break;

            // Any content type not handled above shows IMMessageFormat.UNKNOWN_MSG.
            default:
                result = IMMessageFormat.UNKNOWN_MSG;

                break;
        }

        // The staff-name lookup runs for every message, even when the prefix below ends up unused,
        // so each call to getMessageBrief makes one staff-info request through qryNameByMobile.
        String temp = qryNameByMobile(msg.getFrom());

        // The "name:" prefix is added only when isAddFrom is true, the message was received, and
        // its type is not system, intercom, video conference or one of the three
        // expert-consultation types. Those types already name the people involved in their text.
        // Example: a received text "hi" from a sender whose staff name is "A" gives "A:hi".
        return (isAddFrom && msg.getSourceType() == SourceType.RECEIVE_MESSAGE
                && msg.getContentType() != ContentType.TYPE_SYSTEM
                && msg.getContentType() != ContentType.TYPE_INTERCOM
                && msg.getContentType() != ContentType.TYPE_YINWEN_MSG
                && msg.getContentType() != ContentType.TYPE_VIDEO_CONF
                && msg.getContentType() != ContentType.TYPE_YINWEN_EXPERT
                && msg.getContentType() != ContentType.TYPE_YINWEN_SHORT ? temp
                + ":"
                : "") + result.trim();
    }

    /**
     * Returns the drawable for an extension. Matching is case-sensitive, so "JPG" misses and gets
     * the unknown-file icon, and "jpg" gets file_img. The 0 return exists only for a null map.
     */
    public static int getImageId(String filekey) {
        int result;

        if (imagemap == null) {
            return 0;
        }

        if (imagemap.containsKey(filekey)) {
            result = imagemap.get(filekey);
        } else {
            result = imagemap.get(sEmpty);
        }

        return result;
    }

    /**
     * Turns a chatroom-management message into a sentence. It reads roomJID (the group), userJID
     * (the operator), memberJID ("&&"-separated affected members) and opt. For "kick" the sentence
     * depends on whether the operator is this account, whether this account is among those
     * removed, and whether the operator removed only themself. "agree" lists the members who
     * joined, and "invite" or any other opt returns "". Exceptions, such as a missing userinfo
     * cache, are logged and the last assigned result, usually "", is returned.
     */
    public static String parseChatroomMngMsg(SIXmppMessage msg,
            ContactController contactController) {
        HashMap<String, String> map = IMMessageFormat.parseExtMsg(msg
                .getTextContent());

        String roomJID = "";
        String userJID = "";
        String memberJID = "";
        String opt = "";

        String result = "";

        if (map != null && map.size() > 0) {
            roomJID = map.containsKey("roomJID") ? map.get("roomJID") : "";
            userJID = map.containsKey("userJID") ? map.get("userJID") : "";
            memberJID = map.containsKey("memberJID") ? map.get("memberJID")
                    : "";
            opt = map.containsKey("opt") ? map.get("opt") : "";
        }

        try {
            // split never returns null and always returns at least one element, so the temp checks
            // below always pass. An empty memberJID gives a single "" entry.
            String[] temp = memberJID.split("&&");

            StringBuffer nameSb = new StringBuffer();
            if (opt.equals("invite")) {
                if (temp != null && temp.length > 0) {
                }
            } else if (opt.equals("kick")) {
                if (temp != null && temp.length > 0) {
                    boolean isMe = false;
                    // Names are joined with "、". The account's own number is replaced by the
                    // localized "you", and other numbers by their cached display names. After the
                    // fourth name, index 3, the "etc" label is appended whenever the list had more
                    // than three entries. Example: six members give four names and then the etc
                    // label.
                    for (int i = 0; i < temp.length; i++) {
                        if (i > 0) {
                            nameSb.append("、");
                        }

                        if (temp[i].equals(AccountData.getInstance()
                                .getBindphonenumber())) {
                            nameSb.append(MyApplication.getInstance()
                                    .getString(R.string.you));
                            isMe = true;
                        } else {
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());
                            nameSb.append(userinfo.get(temp[i]));
                        }

                        if (i == 3 && temp.length > 3) {
                            nameSb.append(MyApplication.getInstance()
                                    .getString(R.string.etc));
                            break;
                        }
                    }

                    // Four outcomes follow. The operator is this account and removed itself: the
                    // fixed "you left" text with the group name. The operator is this account and
                    // removed others: kick_group_msg2. Another operator removed this account:
                    // kick_group_msg3 with names, operator name and room. Another operator removed
                    // others: kick_group_msg, or destroy_group_msg when memberJID equals the
                    // operator.
                    if(userJID.equals(
                            AccountData.getInstance().getBindphonenumber())){
                        if(isMe==true){
                            SIXmppGroupInfo groupInfo = ImData.getInstance()
                                    .getGroupInfoByGroupId(roomJID);
                            result = "您退出了专家讨论组 "
                                    + (groupInfo != null ? groupInfo.getName() : "专家讨论组");
                        } else {
                            result = MyApplication.getInstance().getString(
                                    R.string.kick_group_msg2,
                                    MyApplication.getInstance().getString(
                                            R.string.you), nameSb);
                        }
                    } else {
                        if (isMe == true) {
                            SIXmppGroupInfo groupInfo = ImData.getInstance()
                                    .getGroupInfoByGroupId(roomJID);
                            String roomName = "专家讨论组";
                            if (groupInfo != null) {
                                roomName = groupInfo.getName();
                            }
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());
                            result = MyApplication.getInstance().getString(
                                    R.string.kick_group_msg3, nameSb,
                                    userinfo.get(userJID), roomName);
                        } else {
                            // memberJID equal to userJID means the operator's own jid is the whole
                            // member list, and the code words that case with destroy_group_msg
                            // rather than as a kick.
                            if (userJID.equals(memberJID)) {
                                result = MyApplication.getInstance().getString(
                                        R.string.destroy_group_msg, nameSb);
                            } else {
                                HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                        .readObject("userinfo",
                                                MyApplication.getInstance());
                                result = MyApplication.getInstance().getString(
                                        R.string.kick_group_msg, nameSb,
                                        userinfo.get(userJID));
                            }
                        }
                    }
                }
            } else if (opt.equalsIgnoreCase("agree")) {
                // Joined members are listed with "," rather than "、", using the same four-name
                // cut-off and the same "you" substitution, and are formatted into join_group_msg2.
                if (temp != null && temp.length > 0) {

                    for (int i = 0; i < temp.length; i++) {
                        if (i > 0) {
                            nameSb.append(",");
                        }

                        if (temp[i].equals(AccountData.getInstance()
                                .getBindphonenumber())) {
                            nameSb.append(MyApplication.getInstance()
                                    .getString(R.string.you));
                        } else {
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());

                            nameSb.append(userinfo.get(temp[i]));
                        }

                        if (i == 3 && temp.length > 3) {
                            nameSb.append(MyApplication.getInstance()
                                    .getString(R.string.etc));
                            break;
                        }
                    }

                    result = MyApplication.getInstance().getString(
                            R.string.join_group_msg2, nameSb);
                }
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return result;
    }

    /**
     * Returns true only for a "kick" message whose "&&"-separated memberJID list contains this
     * account's bound number exactly. "invite", other opts and parse failures give false.
     */
    public static boolean isKickMe(SIXmppMessage msg) {
        HashMap<String, String> map = IMMessageFormat.parseExtMsg(msg
                .getTextContent());

        String memberJID = "";
        String opt = "";

        if (map != null && map.size() > 0) {
            memberJID = map.containsKey("memberJID") ? map.get("memberJID")
                    : "";
            opt = map.containsKey("opt") ? map.get("opt") : "";
        }

        boolean result = false;

        try {
            String[] temp = memberJID.split("&&");

            if (opt.equals("invite")) {
                if (temp != null && temp.length > 0) {
                    result = false;
                }
            } else if (opt.equals("kick")) {
                // The loop does not stop at the first match. It only ever sets true, so the
                // outcome is the same as stopping early.
                if (temp != null && temp.length > 0) {
                    for (int i = 0; i < temp.length; i++) {
                        if (temp[i].equals(AccountData.getInstance()
                                .getBindphonenumber())) {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return result;
    }

    /**
     * Estimates a duration in whole seconds from the file alone. AMR files read their frame count
     * through CheapAMR, and .caf and .mp3 files use a size-based formula. Other extensions, a
     * missing file, an empty path or any error give 0, and results are truncated toward zero.
     */
    public static int getAudioSeconds(String path) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(path) && FileCore.isExists((path))) {
                File fileAudio = new File(path);
                if (fileAudio.exists()) {
                    if (path.endsWith(".amr")) {
                        try {
                            CheapAMR amr = new CheapAMR();
                            amr.ReadFile(fileAudio);
                            // Integer division by 200: a file of 1000 frames gives 5, and 199
                            // frames give 0.
                            result = amr.getNumFrames() / 200;
                        } catch (FileNotFoundException e) {
                            Log.e("com.ralreno.yiwen",
                                    e.getMessage(), e);
                        } catch (IOException e1) {
                            Log.e("com.ralreno.yiwen",
                                    e1.getMessage(), e1);
                        }
                    } else if (path.endsWith(".caf")) {
                        // The byte length minus 68, divided by 1900, truncated. Example: 19068
                        // bytes gives (19068 - 68) / 1900 = 10. Files under 68 bytes give a
                        // negative quotient, which the int cast truncates toward zero.
                        result = (int) ((fileAudio.length() - 68) / 1900);
                    } else if (path.endsWith(".mp3")) {
                        result = (int) ((fileAudio.length() - 68) / 1900);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return result;
    }

    /**
     * Formats a group notification from its parsed fields. Subtype "1" names the joiner and the
     * group, "2" names the approving admin, and "3" names the refusing admin. Missing fields
     * become "" inside the sentence, and any other subtype returns "".
     */
    public static String parseGroupSysNoti(SIXmppMessage msg) {
        HashMap<String, String> map = IMMessageFormat.parseExtMsg(msg
                .getTextContent());

        String groupName = "";
        String subtype = "";
        String joinerName = "";
        String adminName = "";

        String result = "";

        if (map != null && map.size() > 0) {
            groupName = map.containsKey("groupName") ? map.get("groupName")
                    : "";
            joinerName = map.containsKey("joinerName") ? map.get("joinerName")
                    : "";
            subtype = map.containsKey("subtype") ? map.get("subtype") : "";
            adminName = map.containsKey("adminName") ? map.get("adminName")
                    : "";
        }

        try {
            if ("1".equals(subtype)) {
                result = MyApplication.getInstance().getString(
                        R.string.join_group_msg, joinerName, groupName);
            } else if ("2".equals(subtype)) {
                result = MyApplication.getInstance().getString(
                        R.string.audit_ok_msg, adminName);
            } else if ("3".equals(subtype)) {
                result = MyApplication.getInstance().getString(
                        R.string.audit_refuse_msg, adminName);
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return result;
    }

    /**
     * Builds the IM resource string from a fixed base, the last six characters of the device UDID
     * and the app's short name, each added after "_". Example: a UDID ending "abcdef" and short
     * name "yw" give "3_android_e_abcdef_yw". A UDID that is null or shorter than six characters
     * throws inside the try, so that part is skipped. An empty short name is also left out.
     */
    public static String genIMResource() {
        String result = "3_android_e";
        try {
            String did = DeviceUtils.getUDID();
            // substring(length - 6) keeps the last six characters; for a five-character id the
            // start index is negative and substring throws, which the empty catch absorbs.
            did = did.substring(did.length() - 6);
            result = result + "_" + did;
        } catch (Exception e) {
        }

        try {
            String shortName = MyApplication.getInstance().getString(
                    R.string.app_short_name);
            if (!TextUtils.isEmpty(shortName)) {
                result = result + "_" + shortName;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Sorts in place with CompareSIXmppMessage. If the comparator throws, the error is logged and
     * the list keeps whatever order Collections.sort had reached.
     */
    public static void sortMsgs(ArrayList<SIXmppMessage> datas) {
        try {
            Collections.sort(datas, new CompareSIXmppMessage());
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }
    }

    /**
     * Looks up a content URI with a full projection and returns column 1 of the first row. The
     * method therefore depends on the provider placing the file path at index 1. A null URI, a
     * null or empty cursor, or any exception gives null, and the finally block closes the cursor
     * on every path.
     */
    public static String getFilePathFromResourceUri(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }

        String result = null;

        ContentResolver cr = MyApplication.getInstance().getContentResolver();

        Cursor cursor = null;
        try {
            cursor = cr.query(contentUri, null, null, null, null);
            if (cursor == null) {
                return result;
            }
            if (!cursor.moveToFirst()) {
                return result;
            }

            // Column 1 is fetched by position, not by name, because the projection is null and the
            // provider decides the column order.
            result = cursor.getString(1);
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }

        return result;
    }

    public static String parseExtendMsg(SIXmppMessage msg,
            ContactController contactController) {
        // Starts from the unknown-type label, so unmatched types, subtypes and roles, and
        // exceptions raised before a sentence is formed, all show that label.
        String result = MyApplication.getInstance().getString(
                R.string.im_unknown_type_msg);

        HashMap<String, String> map = IMMessageFormat.parseExtMsg(msg
                .getTextContent());

        String type = "";
        String subtype = "";
        String groupId = "";
        String jid = "";
        String optjid = "";
        String userjid = "";
        String role = "";

        if (map != null && map.size() > 0) {
            type = map.containsKey("type") ? map.get("type") : "";
            subtype = map.containsKey("subtype") ? map.get("subtype") : "";
            groupId = map.containsKey("groupId") ? map.get("groupId") : "";
            jid = map.containsKey("jid") ? map.get("jid") : "";
            optjid = map.containsKey("optjid") ? map.get("optjid") : "";
            userjid = map.containsKey("userjid") ? map.get("userjid") : "";
            role = map.containsKey("role") ? map.get("role") : "";
        }

        try {
            // Type "15" covers group lifecycle events. Subtype "1" is creation, "2" is destruction
            // by jid, named with the group's name when ImData still knows the group, and "3" is a
            // role change by optjid on userjid. Jids equal to this account become "you", and other
            // jids are resolved through the cached userinfo map.
            if ("15".equals(type)) {
                if ("1".equals(subtype)) {
                    result = MyApplication.getInstance().getString(
                            R.string.im_create_group_msg);
                } else if ("2".equals(subtype)) {
                    String name = "";

                    if (jid.equalsIgnoreCase(AccountData.getInstance()
                            .getBindphonenumber())) {
                        name = MyApplication.getInstance().getString(
                                R.string.you);
                    } else {
                        HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                .readObject("userinfo",
                                        MyApplication.getInstance());
                        name = userinfo.get(jid);
                    }

                    MySIXmppGroupInfo data = ImData.getInstance()
                            .getGroupInfoByGroupId(groupId);
                    if (data != null) {
                        result = MyApplication.getInstance().getString(
                                R.string.im_destory_group_msg, name,
                                data.getName());
                    } else {
                        result = MyApplication.getInstance().getString(
                                R.string.im_destory_group_msg2, name);

                    }
                } else if ("3".equals(subtype)) {
                    String optName = "";
                    String userName = "";

                    if (optjid.equalsIgnoreCase(AccountData.getInstance()
                            .getBindphonenumber())) {
                        optName = MyApplication.getInstance().getString(
                                R.string.you);
                    } else {
                        HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                .readObject("userinfo",
                                        MyApplication.getInstance());
                        optName = userinfo.get(optjid);
                    }

                    // When the operator and the target are the same jid, the target is worded with
                    // the reflexive "self" string rather than a second name.
                    if (optjid.equals(userjid)) {
                        userName = MyApplication.getInstance().getString(
                                R.string.self);
                    } else {
                        if (userjid
                                .equalsIgnoreCase(AccountData.getInstance()
                                        .getBindphonenumber())) {
                            userName = MyApplication.getInstance().getString(
                                    R.string.you);
                        } else {
                            HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                                    .readObject("userinfo",
                                            MyApplication.getInstance());
                            userName = userinfo.get(userjid);
                        }
                    }

                    // Role "owner" gives the set-owner sentence and "member" gives the
                    // cancel-owner sentence. Any other role leaves the unknown-type label.
                    if ("owner".equalsIgnoreCase(role)) {
                        result = MyApplication.getInstance().getString(
                                R.string.im_set_owner, optName, userName);
                    } else if ("member".equalsIgnoreCase(role)) {
                        result = MyApplication.getInstance().getString(
                                R.string.im_cancel_owner, optName, userName);
                    }
                }
            } else if ("22".equals(type) && "0".equals(map.get("opt"))) {
                // Type "22" with opt "0" becomes the video-start sentence.
                // SIXmppVideoConfInfo.parse fills data from the same field map, and the cached
                // name is looked up with data.ml.get(0).m. An empty list or missing cache throws,
                // is logged, and leaves the unknown-type label.
                SIXmppVideoConfInfo data = new SIXmppVideoConfInfo();
                data.parse(map);
                HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                        .readObject("userinfo", MyApplication.getInstance());
                // The name lookup runs inside the try, so a null userinfo cache ends up in the
                // catch rather than escaping to getMessageBrief.
                result = MyApplication.getInstance().getString(
                        R.string.im_video_start,
                        userinfo.get(data.ml.get(0).m));
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen",
                    e.getMessage(), e);
        }

        return result;
    }

    /**
     * Fills display-name fields on each message in place. Sent messages get the account's own
     * contact name, falling back to the sender id. Received messages get userName from the
     * contacts and departUserName from the department cache or the department table. The dep_names
     * map in ContactController is shared and static, so names resolved here are reused by later
     * calls.
     */
    public static void assembledMsg(ArrayList<SIXmppMessage> data) {
        // Rebuilt on every call with the current username. depHelp is also read by
        // getMessageBrief, so calling this method keeps both in line with the logged-in account.
        depHelp = new DepartmentHelper(AccountData.getInstance().getUsername());
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                SIXmppMessage message = data.get(i);
                // The own name is looked up once per sent message rather than once per call. An
                // empty or null contact name falls back to getFrom, which for sent messages is the
                // account's own id.
                if (message.getSourceType() == SourceType.SEND_MESSAGE) {
                    String name = mContactController
                            .findNameByMobile(AccountData.getInstance()
                                    .getBindphonenumber());
                    if (name == null || "".equals(name)) {
                        message.departUserName = message.getFrom();
                    } else {
                        message.departUserName = name;
                    }
                } else if (message.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                    String username = mContactController
                            .findNameByMobile(message.getFrom());
                    message.userName = username;
                    // A hit in dep_names skips the table query entirely, so a cached department
                    // name stays in use until dep_names is changed elsewhere.
                    if (ContactController.dep_names.containsKey(message
                            .getFrom())) {
                        message.departUserName = ContactController.dep_names
                                .get(message.getFrom());
                    } else {
                        // When the table yields nothing, or yields the sender id itself,
                        // departUserName falls back to the sender id, and nothing is cached for
                        // that sender.
                        String depName = depHelp.selectDepNameByMobile(
                                message.getFrom(), username);
                        if (depName == null || "".equals(depName)
                                || depName.equals(message.getFrom())) {
                            message.departUserName = message.getFrom();
                        } else {
                            message.departUserName = depName;
                            // A department name is cached only when it differs from both the
                            // contact name and the sender id. Results that merely repeat a
                            // person's name or number are therefore looked up again next time.
                            if (!depName.equals(username)
                                    && !message.getFrom().equals(username)) {
                                ContactController.dep_names.put(
                                        message.getFrom(), depName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Performs a staff-info request through NetInterface_YiWen for each call. When a lookup does
     * not return status "0", "" is returned.
     */
    private static String qryNameByMobile(String mobile) {
        // A fresh NetInterface_YiWen is built per lookup. The result object is cast to
        // QueryMemberData only after status "0", so other statuses never touch the payload.
        NetInterface_YiWen netInterface = new NetInterface_YiWen(
                MyApplication.getInstance());
        NetInterfaceStatusDataStruct qryUserInfoList = netInterface
                .qryStaffInfo(mobile);
        if ("0".equals(qryUserInfoList.getStatus())) {
            return ((QueryMemberData) qryUserInfoList.getObj()).STAFF_NAME;
        }
        return "";
    }

    /**
     * Scans the "|||" segments, and the last one containing "msgid" anywhere wins. substring(6)
     * drops the first six characters, which removes a leading "msgid=". Example: "msgid=abc" gives
     * "abc". A null body or no match gives "".
     */
    public static String getMsgId(SIXmppMessage msg) {
        String msgid = "";
        String temp = msg.getTextContent();
        if (temp != null) {
            String[] tempstr = temp.split("\\|\\|\\|");
            for (int j = 0; j < tempstr.length; j++) {
                // Matching uses contains, not startsWith, so a segment such as "x=msgid" also
                // matches and has its first six characters cut off.
                if (tempstr[j].contains("msgid")) {
                    LogUtils.e(tempstr.toString());
                    msgid = tempstr[j].substring(6);
                }
            }
        }

        return msgid;
    }

    /**
     * Same scan as getMsgId, but for segments containing "text". substring(5) removes a leading
     * "text=", so "text=hello" gives "hello". The last matching segment wins, and a null body
     * gives "".
     */
    public static String getMsgText(SIXmppMessage msg) {
        String msgtext = "";
        String temp = msg.getTextContent();
        if (temp != null) {
            String[] tempstr = temp.split("\\|\\|\\|");
            for (int j = 0; j < tempstr.length; j++) {
                if (tempstr[j].contains("text")) {
                    LogUtils.e(tempstr.toString());
                    // A segment shorter than five characters cannot contain "text" and so never
                    // reaches this substring. A matching segment therefore always has at least
                    // four characters, and exactly "text" gives "".
                    msgtext = tempstr[j].substring(5);
                }
            }
        }

        return msgtext;
    }

    /**
     * True when the new timestamp is not earlier than the old one and less than 300 000 ms (five
     * minutes) later. Example: 1 000 000 and 800 000 differ by 200 000, so true. A gap of exactly
     * 300 000 or a negative gap gives false.
     */
    public static boolean getTimeInterval5Min(long newStamp, long oldStamp) {
        long time = newStamp - oldStamp;
        if (time >= 0 && time < 300 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Shared contact lookup used by assembledMsg. It is created during class initialization from
     * the application instance, so MyApplication must exist before IMUtil is first used.
     */
    public static ContactController mContactController = new ContactController(
            MyApplication.getInstance());
    /**
     * Department lookup bound to the username held when the class was initialized. assembledMsg
     * replaces it, and getMessageBrief reads whichever instance is current.
     */
    public static DepartmentHelper depHelp = new DepartmentHelper(AccountData
            .getInstance().getUsername());
}
