/*
 * Handles taps on chat message rows by reading the row's list position from the clicked view's
 * tag, fetching that message from the shared list and dispatching on its content type. Images,
 * locations, animated faces, files and web content each open a dedicated activity. Video goes
 * through playVideo, and audio drives the per-message player view. Files already on disk are
 * opened directly; otherwise an optional listener is told to show download progress and a
 * file-detail screen is launched. The web-content types decode Base64 HTML carried in the message
 * text, take its first link and attach session data built from the current account before opening
 * an in-app browser.
 */
package com.ralreno.yiwen.callback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.FileCore;
import com.ralreno.core.util.UserSecret;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppMessage.DownloadType;
import com.ralreno.imsdk.api.SIXmppMessage.OnDownloadFileFinishListener;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.IMMessageCommonListViewAdapter;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.expert.WebViewActivity;
import com.ralreno.yiwen.ui.main.FileShowActivity;
import com.ralreno.yiwen.ui.main.GifSHowActivity;
import com.ralreno.yiwen.ui.main.ImageBatchShowActivity;
import com.ralreno.yiwen.ui.main.LocationQueryActivity;
import com.ralreno.yiwen.utils.Encoding;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.OpenFileUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class MsgOnClickListener implements View.OnClickListener {
    /**
     * Used both to build every Intent and to start the activities, so it must be able to host
     * startActivity calls.
     */
    private Context mContext;
    /**
     * Indexed by the position stored under R.id.tag_position on the clicked view, so the tag and
     * this list must refer to the same adapter data.
     */
    private ArrayList<SIXmppMessage> mDatas;
    /**
     * Player views keyed by each message's audio path; a message whose path has no entry here
     * ignores taps.
     */
    private Map<String, MiniIlbcPlayerView> audioMap;
    /**
     * Only the second constructor sets these, so with the first one mOnconId stays null when it is
     * put into image-viewer intents.
     */
    private String mNickName, mOnconId;
    /**
     * Optional callback that can be null, which is why every use is null-checked; with the first
     * constructor it is never set.
     */
    private IMMessageCommonListViewAdapter.FileDownLoadedListener fileDownLoadedListener;
    /**
     * Chooses how a plain image message opens its viewer; the second constructor leaves it at
     * true.
     */
    private boolean allowClick = true;

    /**
     * Builds a listener that has no conversation id, no file-download callback, and a
     * caller-chosen image-open mode.
     */
    public MsgOnClickListener(Context cxt, ArrayList<SIXmppMessage> datas,
                              Map<String, MiniIlbcPlayerView> audioMap, boolean allowClick) {
        this.mContext = cxt;
        this.mDatas = datas;
        this.audioMap = audioMap;
        this.allowClick = allowClick;
    }

    /**
     * Builds a listener tied to one conversation, with a download-progress callback; image taps
     * always use the message-id mode here.
     */
    public MsgOnClickListener(Context cxt, ArrayList<SIXmppMessage> datas,
                              Map<String, MiniIlbcPlayerView> audioMap, String nickName,
                              String onconId, IMMessageCommonListViewAdapter.FileDownLoadedListener fileDownLoadedListener) {
        this.mContext = cxt;
        this.mDatas = datas;
        this.audioMap = audioMap;
        this.mNickName = nickName;
        this.mOnconId = onconId;
        this.fileDownLoadedListener = fileDownLoadedListener;
    }

    @Override
    public void onClick(View v) {

        // The view must carry an Integer tag that is a valid index into mDatas; a missing tag
        // fails when it is unboxed, and a stale index throws on get.
        int index = (Integer) v.getTag(R.id.tag_position);
        SIXmppMessage msg = mDatas.get(index);

        // With allowClick the viewer gets the conversation and message id to load from storage;
        // otherwise the message object itself is passed, marked with isNewMeg.
        if (msg.getContentType() == ContentType.TYPE_IMAGE) {// 图片
            if (allowClick) {
                Intent it = new Intent(mContext, ImageBatchShowActivity.class);
                it.putExtra("onconId", mOnconId);
                it.putExtra("msgId", msg.getId());
                mContext.startActivity(it);
            } else {
                Intent it = new Intent(mContext, ImageBatchShowActivity.class);
                it.putExtra("isNewMeg", true);
                it.putExtra("msg", msg);
                mContext.startActivity(it);
            }
        } else if (msg.getContentType() == ContentType.TYPE_VIDEO) {// 视频
            if (!TextUtils.isEmpty(msg.getVideoPath())) {
                playVideo(msg.getVideoPath());
            }
        } else if (msg.getContentType() == ContentType.TYPE_AUDIO) {// 语音
            // A tap does nothing unless a player view is registered for this audio path and it is
            // bound to a message.
            final MiniIlbcPlayerView localPlayerView = audioMap.get(msg.getAudioPath());
            if (localPlayerView != null && localPlayerView.getMessage() != null) {
                // If the audio is not on disk yet, the tap only downloads it and shows progress;
                // playback is not started afterwards, so a later tap is what plays it.
                if (!FileCore.isExists(msg.getAudioPath())) {
                    localPlayerView.showProgressbar();
                    // The progress bar is hidden when the download ends whether it succeeded or
                    // not.
                    msg.downloadFile(MyApplication.getInstance(), DownloadType.TYPE_AUDIO, new OnDownloadFileFinishListener() {
                        @Override
                        public void onDownloadFinish(SIXmppMessage msg, boolean success) {
                            localPlayerView.hideProgressbar();
                        }
                    });
                } else {
                    localPlayerView.playAudio();
                }
            }
        } else if (msg.getContentType() == ContentType.TYPE_LOC) {
            // The parsed array holds the address at index 0, longitude at 1 and latitude at 2; all
            // three must be present or the tap is ignored.
            String[] strs = IMMessageFormat.getLocString(msg.getTextContent());
            if (strs != null && strs[0] != null && strs[1] != null && strs[2] != null) {
                Intent it = new Intent(mContext, LocationQueryActivity.class);
                it.putExtra("LONGITUDE", strs[1]);
                it.putExtra("LATITUDE", strs[2]);
                it.putExtra("ADDRESS", strs[0]);
                mContext.startActivity(it);
            }
        } else if (msg.getContentType() == ContentType.TYPE_DYN_EXP) {
            // Any extension is cut from the face name before it is passed as the resource id; for
            // example "smile.gif" becomes "smile".
            String mResName = IMMessageFormat.getFaceName(msg.getTextContent());
            if (mResName.indexOf(".") != -1) {
                mResName = mResName.substring(0, mResName.indexOf("."));
            }
            try {
                Intent it = new Intent(mContext, GifSHowActivity.class);
                it.putExtra("mResID", mResName);
                mContext.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.getContentType() == ContentType.TYPE_FILE) {// 文件
            boolean isExit = false;
            File file = null;
            // The file is looked for first under the IMDataDB temp directory and then, if missing
            // or empty, under the SIXmppMessage temp directory, both named by the file id.
            String file_path = IMDataDB.FILE_TEMP_DIC + msg.getImageFileId();
            String urlfromfie = msg.getImageFileId();
            if (urlfromfie != null && !"".equals(urlfromfie)) {
                if (!StringUtils2.isNull(file_path)) {
                    file = new File(file_path);
                    if (file.exists() && file.length() > 0) {
                        isExit = true;
                    }
                }
                // A zero-length file counts as absent, so a partial or empty download leads to the
                // download screen instead of an open attempt.
                if (!isExit) {
                    file_path = SIXmppMessage.FILE_TEMP_DIC + urlfromfie;
                    file = new File(file_path);
                    if (file.exists() && file.length() > 0) {
                        isExit = true;
                    }
                }
                if (isExit) {
                    try {
                        // Any failure to open, such as no app able to handle the type, is shown as
                        // a toast instead of crashing.
                        OpenFileUtil.openFile(mContext, file);
                    } catch (Exception e) {
                        InfoToast.getInstance().makeText(mContext, mContext.getString(R.string.cant_open_file), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                    }
                } else { // 如果文件不存在或大小为0 （下载文件）
                    // The progress path given to the listener is the SIXmppMessage temp location,
                    // which is where the download screen's file is expected to land.
                    if (null != fileDownLoadedListener) {
                        fileDownLoadedListener.showFileDownLoadProgress(v, SIXmppMessage.FILE_TEMP_DIC + msg.getImageFileId());
                    }
                    try {
                        Intent it = new Intent(mContext, FileShowActivity.class);
                        it.putExtra("path", msg.getImagePath());
                        it.putExtra("url", msg.getImageFileId());
                        it.putExtra("name", msg.getImageName());
                        // The size is shown with at most two decimals: 1,572,864 bytes gives
                        // "1.5MB" and 2048 gives "2KB". Sizes of 1024 or less skip the formatter,
                        // so 512 shows as "512.0B".
                        float size = msg.getImageFileSize();
                        DecimalFormat df = new DecimalFormat("0.##");
                        String fileS;
                        if (size > 1024 * 1024) {
                            fileS = df.format(size / 1024f / 1024f) + "MB";
                        } else if (size > 1024) {
                            fileS = df.format(size / 1024f) + "KB";
                        } else {
                            fileS = size + "B";
                        }
                        it.putExtra("file_size", fileS);

                        mContext.startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty or null file id means there is nothing to open or fetch, so only a
                // failure toast is shown.
                InfoToast.getInstance().makeText(mContext, mContext.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
            }

        } else if (msg.getContentType() == ContentType.TYPE_HTML_TEXT_2) {
            // After the fixed type-16 header is removed, the text is "|||"-separated fields: a
            // key=... field first and, optionally, a mobilehtml= field holding Base64 HTML.
            String text = msg.getTextContent().replaceAll("m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
            String[] textarray = text.split("\\|\\|\\|");
            // Takes the text between the first and second "=" of the first field, so a key
            // containing "=" would be cut short, and a field with no "=" throws.
            String key = textarray[0].split("=")[1];
            String mobilehtml = text;
            if (textarray.length > 1) {
                mobilehtml = textarray[1].replaceAll("mobilehtml=", "");
                String[] tmp = mobilehtml.split("\\|\\|\\|");
                // The decoded bytes become a String in the platform default charset.
                mobilehtml = new String(Base64.decode(tmp[0].getBytes(), Base64.DEFAULT));
            }
            int lenth = mobilehtml.length();
            // Only the first hyperlink found in the decoded HTML is used as the page address.
            URLSpan[] urlSpans = Html.fromHtml(mobilehtml).getSpans(0, lenth, URLSpan.class);
            String url = null;
            if (urlSpans != null && urlSpans.length > 0) {
                url = urlSpans[0].getURL();
            }
            String phonenum = AccountData.getInstance().getBindphonenumber();
            String password = AccountData.getInstance().getPassword();
            byte[] s = null;
            // Passwords already tagged with an {md5} prefix in any case are sent unchanged; others
            // are hashed with passwordEncrypt and tagged "{MD5}" so the encrypted payload always
            // holds the tagged form.
            if (password.toLowerCase().startsWith("{md5}")) {
                s = UserSecret.infoEncrypt_RSA(key, phonenum, password, Constants2.publicKey);
            } else {
                s = UserSecret.infoEncrypt_RSA(key, phonenum, "{MD5}" + UserSecret.passwordEncrypt(password), Constants2.publicKey);
            }
            // The encrypted bytes are turned into text so they can be appended to the page
            // address.
            String sessinfo = Encoding.byte2string(s);
            Intent it_html = new Intent(mContext, WebViewActivity.class);
            // The session string is appended directly to the end of the link, so the link is
            // expected to end where that value belongs.
            it_html.putExtra("url", url + sessinfo);
            mContext.startActivity(it_html);
        } else if (msg.getContentType() == ContentType.TYPE_HTML_TEXT_GENERAL) {
            // After the type-26 header is removed, field 0 holds mhtml= Base64 HTML and field 2,
            // when present, holds key=...; field 1 is not read here.
            String text = msg.getTextContent().replaceAll("m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|", "");
            String[] textarray = text.split("\\|\\|\\|");
            String mHtml = text, mSessInfo = "", mKey = "";
            if (textarray.length > 0) {
                mHtml = textarray[0].replaceAll("mhtml=", "");
                String[] tmp = mHtml.split("\\|\\|\\|");
                // Field 0 is decoded even if it lacks the mhtml= label, so a message without that
                // field fails in Base64.decode.
                mHtml = new String(Base64.decode(tmp[0].getBytes(), Base64.DEFAULT));
            }
            // H5加载时的key
            if (textarray.length > 2) {
                // mKey stays empty when the message has fewer than three fields.
                mKey = textarray[2].replaceAll("key=", "");
            }
            int lenth = mHtml.length();
            URLSpan[] urlSpans = Html.fromHtml(mHtml).getSpans(0, lenth, URLSpan.class);
            String url = null;
            if (urlSpans != null && urlSpans.length > 0) {
                url = urlSpans[0].getURL();

            }
            // Unlike the type-16 path, a message whose HTML has no link opens nothing.
            if (url == null) {
                return;
            }
            String phonenum = AccountData.getInstance().getBindphonenumber();
            String entercode = MyApplication.getInstance().mPreferencesMan.getEnterCode();
            entercode = StringUtils2.repNull(entercode);
            // The phone number and enterprise code, joined by a comma, are encrypted with the key
            // from the message; repNull turns a missing code into a usable string first.
            byte[] s = UserSecret.infoEncrypt_RSA(phonenum + "," + entercode, mKey);
            mSessInfo = Encoding.byte2string(s);
            Intent it_html = new Intent(mContext, WebViewActivity.class);
            // Here the session value fills a ${sessinfo} placeholder inside the link instead of
            // being appended, so the link decides where it goes.
            it_html.putExtra("url", url.replace("${sessinfo}", mSessInfo));
            mContext.startActivity(it_html);
        } else if (msg.getContentType() == ContentType.TYPE_PUBLICACCOUNT_NAMECARD) {// 公众帐号信息交换
            Map map = IMMessageFormat.parseExtMsg(msg.getTextContent());
            String add_id = "", add_name = "";
            if (map.containsKey("pubaccount_id")) {
                add_id = (String) map.get("pubaccount_id");
            }
            if (map.containsKey("pubaccount_name")) {
                add_name = (String) map.get("pubaccount_name");
            }
        } else if (msg.getContentType() == ContentType.TYPE_YINWEN_MSG) {
            // Within this type a string subtype picks the media kind, reusing the same handling as
            // the top-level types for faces, audio and location.
            String subtype = msg.getYiwenMap().get("subtype");
            if ("2".equals(subtype)) {
                String mResName = IMMessageFormat.getFaceName(msg.getTextContent());
                if (mResName.indexOf(".") != -1) {
                    mResName = mResName.substring(0, mResName.indexOf("."));
                }
                try {
                    Intent it = new Intent(mContext, GifSHowActivity.class);
                    it.putExtra("mResID", mResName);
                    mContext.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("3".equals(subtype)) {// 图片
                // Unlike the top-level image case, allowClick is ignored here and the question id
                // from the message map is passed along with the conversation and message id.
                Intent it = new Intent(mContext, ImageBatchShowActivity.class);
                it.putExtra("onconId", mOnconId);
                it.putExtra("questionId", msg.getYiwenMap().get("bizid"));
                it.putExtra("msgId", msg.getId());
                mContext.startActivity(it);
            } else if ("4".equals(subtype)) {// 语音
                // Same download-or-play flow as a top-level audio message, keyed by the audio
                // path.
                final MiniIlbcPlayerView localPlayerView = audioMap.get(msg
                        .getAudioPath());
                if (localPlayerView != null
                        && localPlayerView.getMessage() != null) {
                    if (!FileCore.isExists(msg.getAudioPath())) {
                        localPlayerView.showProgressbar();
                        msg.downloadFile(MyApplication.getInstance(),
                                DownloadType.TYPE_AUDIO,
                                new OnDownloadFileFinishListener() {
                                    @Override
                                    public void onDownloadFinish(SIXmppMessage msg,
                                                                 boolean success) {
                                        localPlayerView.hideProgressbar();
                                    }
                                });
                    } else {
                        localPlayerView.playAudio();
                    }
                }
            } else if ("5".equals(subtype)) {// 视频
                // The local video path is preferred; the server file id is the fallback, and
                // playVideo decides whether it is remote from its form.
                if (!StringUtils2.isNull(msg.getVideoPath())) {
                    playVideo(msg.getVideoPath());
                } else {
                    if (!StringUtils2.isNull(msg.getVideoFileId())) {
                        playVideo(msg.getVideoFileId());
                    }
                }
            } else if ("6".equals(subtype)) {// 位置
                String[] strs = IMMessageFormat.getLocString(msg.getTextContent());
                if (strs != null && strs[0] != null && strs[1] != null && strs[2] != null) {
                    Intent it = new Intent(mContext, LocationQueryActivity.class);
                    it.putExtra("LONGITUDE", strs[1]);
                    it.putExtra("LATITUDE", strs[2]);
                    it.putExtra("ADDRESS", strs[0]);
                    mContext.startActivity(it);
                }
            } else if ("8".equals(subtype)) {// 文件
                String urlfromfie;
                boolean isExit = false;
                File file = null;
                String file_path;
                // A file id containing "group" is cut to start at that word, so "xyz/group1/a.pdf"
                // becomes "group1/a.pdf", and that is the name under the IMDataDB temp directory.
                if (msg.getImageFileId() != null && msg.getImageFileId().contains("group")) {
                    int size = msg.getImageFileId().length();
                    urlfromfie = msg.getImageFileId().substring(msg.getImageFileId().indexOf("group"), size);
                    file_path = IMDataDB.FILE_TEMP_DIC + urlfromfie;
                } else {
                    urlfromfie = msg.getImageFileId();
                    file_path = IMDataDB.FILE_TEMP_DIC + urlfromfie;
                }
                String UrlFromFile = msg.getImageFileId();
                // The check uses the raw file id, so an id that is present but has no "group" part
                // still proceeds with the id itself as the name.
                if (UrlFromFile != null && !"".equals(UrlFromFile)) {
                    if (!StringUtils2.isNull(file_path)) {
                        file = new File(file_path);
                        if (file.exists() && file.length() > 0) {
                            isExit = true;
                        }
                    }
                    if (!isExit) {
                        file = new File(file_path);
                        if (file.exists() && file.length() > 0) {
                            isExit = true;
                        }
                    }
                    if (isExit) {
                        try {
                            OpenFileUtil.openFile(mContext, file);
                        } catch (Exception e) {
                            InfoToast.getInstance().makeText(mContext, mContext.getString(R.string.cant_open_file), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                        }
                    } else { // 如果文件不存在或大小为0 （下载文件）
                        if (null != fileDownLoadedListener) {
                            // Here progress, the download screen's path and the existence check
                            // all use the same IMDataDB path, unlike the top-level file case.
                            fileDownLoadedListener.showFileDownLoadProgress(v, file_path);
                        }
                        try {
                            Intent it = new Intent(mContext, FileShowActivity.class);
                            it.putExtra("path", file_path);
                            it.putExtra("url", msg.getImageFileId());
                            it.putExtra("name", msg.getImageName());
                            float size = msg.getImageFileSize();
                            DecimalFormat df = new DecimalFormat("0.##");
                            String fileS;
                            if (size > 1024 * 1024) {
                                fileS = df.format(size / 1024f / 1024f) + "MB";
                            } else if (size > 1024) {
                                fileS = df.format(size / 1024f) + "KB";
                            } else {
                                fileS = size + "B";
                            }
                            it.putExtra("file_size", fileS);
                            mContext.startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A missing file id shows a fixed message asking the sender to send the file
                    // again.
                    InfoToast.getInstance().makeText(mContext, "文件地址错误，请发送人重新发送", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                }
            }
        }
    }

    private void playVideo(String videoUrl) {
        LogUtils.e("文件下载", "playVideo:" + videoUrl);
        if (videoUrl.indexOf("http://") != -1 || videoUrl.startsWith("group1")) {
            // Remote ids are turned into a downloadable address using the file token, and that
            // address is handed to an external player.
            String playUrl = FileDownLoadUtils.getDownLoadUrl(Api.File_Token, videoUrl);
            Log.i("网络视频链接：", playUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String videoType = "";// mp4、3gp、mov、wmv
            if (videoUrl.toLowerCase().endsWith(".mp4")) {
                videoType = "mp4";
            } else if (videoUrl.toLowerCase().endsWith(".3gp")) {
                videoType = "3gp";
            } else if (videoUrl.toLowerCase().endsWith(".mov")) {
                videoType = "mov";
            } else if (videoUrl.toLowerCase().endsWith(".wmv")) {
                videoType = "wmv";
            }
            intent.setDataAndType(Uri.parse(playUrl), "video/" + (StringUtils2.isNull(videoType) ? "*" : videoType));
            try {
                // A device with no app able to play the video gets a failure toast instead of a
                // crash.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                InfoToast.getInstance().makeText(mContext, mContext.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
            }
        } else {
            // A local path that does not exist is ignored without any message to the user.
            File file = new File(videoUrl);
            if (file.exists()) {
                OpenFileUtil.openFile(mContext, file);
            }
        }
    }
}
