/*
 * Serves requests from page JavaScript through deal, which parses a JSON request, runs the
 * function named in func and answers by calling YixinJSBridge._handleMessageFromYixin in the
 * WebView. Each reply copies __callback_id, turns a __msg_type of call into callback, and carries
 * the result string under __params.err_msg. Synchronous functions answer at once. The position, ID
 * card, photo, record, scan and contacts functions hand a listener to a helper and answer when it
 * fires, after which the helper's singleton is cleared. WebView loads and TitleView changes are
 * posted to UIHandler rather than run inside deal.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralreno.yiwen.widget.TitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * yixin.js-js扩展调用单独类*
 */
public class JSApi {
    private TitleView mTitleView;

    /**
     * Holds the menu URL taken from showMenu. SET_HOME_PAGE shows the title bar's right image only
     * when this value is non-empty.
     */
    private String    mHomePage;

    public String getHomePage() {
        return mHomePage;
    }

    public void setHomePage(String mHomePage) {
        this.mHomePage = mHomePage;
    }

    public TitleView getmTitleView() {
        return mTitleView;
    }

    public void setmTitleView(TitleView mTitleView) {
        this.mTitleView = mTitleView;
    }

    /**
     * setmTitleView must be called before the page calls setWebTitle or showMenu, because the
     * handler uses mTitleView for both.
     */
    public JSApi(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Reply key under __params that holds each function's result as a string, even when the result
     * is itself JSON text.
     */
    private static final String PARAMS_ERR_MSG = "err_msg";

    private static final String PARAMS_PARAMS = "__params";

    private static final String PARAMS_CALLBACK_ID = "__callback_id";

    private static final String PARAMS_FUNC = "func";

    /**
     * A request __msg_type of call is answered with callback; any other value is echoed back as
     * is.
     */
    private static final String VAL_CALL = "call";

    private static final String PARAMS_MESSAGE_TYPE = "__msg_type";

    private static final String VAL_CALLBACK = "callback";

    /**
     * Function names are matched against func case-insensitively, so GETNETWORKTYPE also selects
     * getNetworkType.
     */
    private static final String FUNC_GET_NETWORK_TYPE = "getNetworkType";

    private static final String FUNC_GET_CURRENT_POSITION = "getCurrentPosition";

    private static final String FUNC_GET_USER_INFO = "getUserInfo";

    private static final String FUNC_OPEN_SCAN = "openScan";

    private static final String FUNC_GET_ID_CARD = "getIdCard";

    private static final String FUNC_SET_WEB_TITLE = "setWebTitle";

    private static final String FUNC_GET_RECORD = "recordSound";

    private static final String FUNC_GET_PHOTO = "getPhoto";

    private static final String FUNC_SET_SHOW_MENU = "showMenu";

    private static final String FUNC_SHARE_TO_FRIEND = "shareToFriend";

    private static final String FUNC_SHARE_TO_QUAN = "shareToQuan";

    private static final String FUNC_SELECT_CONTACTS = "selectContacts";

    private Context mContext;

    private WebView mWebView;

    /**
     * Message codes for mHandler. LOAD_URL sends a reply, and SET_TITLE and SET_HOME_PAGE update
     * the title bar.
     */
    private final int LOAD_URL = 1;

    private final int SET_TITLE = 2;

    private final int SET_HOME_PAGE = 3;

    private final int SHARE = 4;

    /**
     * Created along with the JSApi, so Handler() binds to that thread's Looper. WebView runs
     * JavaScript interface calls such as deal on a background thread, and posting here moves
     * WebView and TitleView work onto the handler's thread.
     */
    private UIHandler mHandler = new UIHandler();

    /**
     * Example: the request {"__msg_type":"call","__callback_id":"7","func":"getNetworkType"} on a
     * disconnected device is answered with __msg_type callback, __callback_id 7 and __params
     * {"err_msg":"network_type:fail"}. An unknown func sends no reply.
     */
    @JavascriptInterface
    public void deal(String params) {
        // Declared final so the listener callbacks below can fill in __params later and send this
        // same object.
        final JSONObject jsonRes = new JSONObject();
        try {
            Log.d("com.ralreno.yiwen", "JSApi.deal.req:" + params);
            JSONObject jsonParam = new JSONObject(params);
            // getString throws when __msg_type or __callback_id is missing, before any callback id
            // is stored, so no reply can follow.
            jsonRes.put(PARAMS_MESSAGE_TYPE, VAL_CALL.equals(jsonParam.getString(PARAMS_MESSAGE_TYPE)) ? VAL_CALLBACK : jsonParam.getString(PARAMS_MESSAGE_TYPE));
            jsonRes.put(PARAMS_CALLBACK_ID, jsonParam.getString(PARAMS_CALLBACK_ID));
            if (FUNC_GET_NETWORK_TYPE.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 获取网络状态
                JSONObject jsonParamsObject = new JSONObject();
                jsonParamsObject.put(PARAMS_ERR_MSG, new GetNetWorkType().getNetWorkType());
                jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                Message msg = Message.obtain();
                msg.what = LOAD_URL;
                msg.obj = jsonRes;
                mHandler.sendMessage(msg);
            } else if (FUNC_GET_CURRENT_POSITION.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 获取当前位置，传入context和位置listener
                new GetPosition(mContext, new GetPosition.PositionListener() {

                    @Override
                    public void getCurrentPosition(String position) {
                        JSONObject jsonParamsObject = new JSONObject();
                        try {
                            // The position is JSON text such as {} or a latitude/lontitude pair,
                            // nested as a string rather than as an object.
                            jsonParamsObject.put(PARAMS_ERR_MSG, position);
                            jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                        } catch (JSONException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        Message msg = Message.obtain();
                        msg.what = LOAD_URL;
                        msg.obj = jsonRes;
                        mHandler.sendMessage(msg);
                    }
                }).getCurrentPosition();

            } else if (FUNC_GET_USER_INFO.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 获取用户信息 电话号
                JSONObject jsonParamsObject = new JSONObject();
                // The user-info JSON is nested as text under err_msg, just like the position
                // result.
                jsonParamsObject.put(PARAMS_ERR_MSG, new GetUserInfo().getUserInfo());
                jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                Message msg = Message.obtain();
                msg.what = LOAD_URL;
                msg.obj = jsonRes;
                mHandler.sendMessage(msg);
            } else if (FUNC_GET_ID_CARD.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 获取身份证信息，传入context和身份证listener
                GetIDCard.getInstance(mContext, new GetIDCard.GetIDCardListener() {

                    @Override
                    public void getIdCard(String idCard) {
                        JSONObject jsonParamsObject = new JSONObject();
                        try {
                            // idCard is an empty string when the recognition data could not be
                            // converted.
                            jsonParamsObject.put(PARAMS_ERR_MSG, idCard);
                            jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                        } catch (JSONException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        Message msg = Message.obtain();
                        msg.what = LOAD_URL;
                        msg.obj = jsonRes;
                        mHandler.sendMessage(msg);
                        // Clearing after the reply lets the next getIdCard request register its
                        // own listener. While an earlier instance is still held, getInstance keeps
                        // the old listener together with its old jsonRes.
                        GetIDCard.clear();
                    }
                }).getIdCardInfo();
            } else if (FUNC_SET_WEB_TITLE.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 设置本地标题
                JSONObject jsonObject = jsonParam.getJSONObject("params");
                // The title is posted before the reply, so the handler applies it before the page
                // receives status 1.
                mHandler.obtainMessage(SET_TITLE, jsonObject.getString("title")).sendToTarget();
                JSONObject jsonParamsObject = new JSONObject();
                jsonParamsObject.put(PARAMS_ERR_MSG, "{\"status\":\"1\"}");
                jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                Message msg = Message.obtain();
                msg.what = LOAD_URL;
                msg.obj = jsonRes;
                mHandler.sendMessage(msg);
            } else if (FUNC_GET_PHOTO.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 获取图片资源
                JSONObject jsonObject = jsonParam.getJSONObject("params");
                // The page's params.source goes to GetPhoto.getPhoto, and the reply is sent later
                // from the listener once the photo result arrives.
                GetPhoto.getInstance(mContext, new GetPhoto.GetPhotoListener() {

                    @Override
                    public void getPhoto(String photo) {
                        JSONObject jsonParamsObject = new JSONObject();
                        try {
                            jsonParamsObject.put(PARAMS_ERR_MSG, photo);
                            jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                        } catch (JSONException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        Message msg = Message.obtain();
                        msg.what = LOAD_URL;
                        msg.obj = jsonRes;
                        mHandler.sendMessage(msg);
                        GetPhoto.clear();
                    }
                }).getPhoto(jsonObject.getString("source"));
            } else if (FUNC_GET_RECORD.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 获取录音文件
                GetRecord.getInstance(mContext, new GetRecord.GetRecordListener() {

                    @Override
                    public void getRecord(String record) {
                        JSONObject jsonParamsObject = new JSONObject();
                        try {
                            // The record was requested with fromJS, so record is JSON text with
                            // Base64 content and fileType rather than a path.
                            jsonParamsObject.put(PARAMS_ERR_MSG, record);
                            jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                        } catch (JSONException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        Message msg = Message.obtain();
                        msg.what = LOAD_URL;
                        msg.obj = jsonRes;
                        mHandler.sendMessage(msg);
                        GetRecord.clear();
                    }
                }).getRecord(GetRecord.fromJS);
            } else if (FUNC_OPEN_SCAN.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 打开扫一扫
                OpenScan.getInstance(mContext, new OpenScan.OpenScanListener() {

                    @Override
                    public void openScan(String result) {
                        JSONObject jsonParamsObject = new JSONObject();
                        try {
                            // result is the scan's type and content as JSON text, built by
                            // OpenScan.returnOpenScan.
                            jsonParamsObject.put(PARAMS_ERR_MSG, result);
                            jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                        } catch (JSONException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        Message msg = Message.obtain();
                        msg.what = LOAD_URL;
                        msg.obj = jsonRes;
                        mHandler.sendMessage(msg);
                        OpenScan.clear();
                    }
                }).openScan();
            } else if (FUNC_SET_SHOW_MENU.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 设置菜单项
                JSONObject jsonObject = jsonParam.getJSONObject("params");
                // Exactly one menu entry sets mHomePage to its url. With zero entries or several,
                // the previous value is kept.
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("menus");
                    if (jsonArray.length() == 1) {
                        mHomePage = jsonArray.getJSONObject(0).getString("url");
                    }
                }
                // Posted even when mHomePage is unchanged, so the right image's visibility is
                // applied again. It is handled before the reply posted below.
                mHandler.obtainMessage(SET_HOME_PAGE, "").sendToTarget();
                JSONObject jsonParamsObject = new JSONObject();
                jsonParamsObject.put(PARAMS_ERR_MSG, "{\"status\":\"1\"}");
                jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                Message msg = Message.obtain();
                msg.what = LOAD_URL;
                msg.obj = jsonRes;
                mHandler.sendMessage(msg);
            } else if (FUNC_SHARE_TO_FRIEND.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 分享给好友
                JSONObject jsonObject = jsonParam.getJSONObject("params");
                Message msg = Message.obtain();
                msg.what = SHARE;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else if (FUNC_SHARE_TO_QUAN.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 分享给朋友圈
                JSONObject jsonObject = jsonParam.getJSONObject("params");
                Message msg = Message.obtain();
                msg.what = SHARE;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            } else if (FUNC_SELECT_CONTACTS.equalsIgnoreCase(jsonParam.getString(PARAMS_FUNC))) {
                // 选择联系人
                SelectContacts.getInstance(mContext, new SelectContacts.SelectContactsListener() {

                    @Override
                    public void selectContacts(String result) {
                        JSONObject jsonParamsObject = new JSONObject();
                        try {
                            jsonParamsObject.put(PARAMS_ERR_MSG, result);
                            jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                        } catch (JSONException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                        Message msg = Message.obtain();
                        msg.what = LOAD_URL;
                        msg.obj = jsonRes;
                        mHandler.sendMessage(msg);
                        SelectContacts.clear();
                    }
                }).selectContacts();
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            // A reply is only possible once __callback_id has been copied. Earlier failures, such
            // as an unparsable request, are only logged.
            if (jsonRes.has(PARAMS_CALLBACK_ID)) {
                try {
                    JSONObject jsonParamsObject = new JSONObject();
                    // String.valueOf turns a null message into the text null, so err_msg is
                    // present even then.
                    jsonParamsObject.put(PARAMS_ERR_MSG, String.valueOf(e.getMessage()));
                    jsonRes.put(PARAMS_PARAMS, jsonParamsObject);
                } catch (JSONException je) {
                    Log.e("com.ralreno.yiwen", je.getMessage(), je);
                }
                // A function that fails after the callback id was stored, for example setWebTitle
                // without params.title, still answers the page with the exception message.
                mHandler.obtainMessage(LOAD_URL, jsonRes).sendToTarget();
            }
        }
    }

    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_URL:
                    JSONObject jsonRes = (JSONObject) msg.obj;
                    Log.d("com.ralreno.yiwen", "JSApi.deal.res:" + jsonRes);
                    // The reply object is spliced in as a JavaScript object literal, as in
                    // javascript:YixinJSBridge._handleMessageFromYixin({...});, and runs in the
                    // page's context.
                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + jsonRes.toString() + ");");
                    break;
                case SET_TITLE:
                    mTitleView.setTitle((String) msg.obj);
                    break;
                case SET_HOME_PAGE:
                    // The right image's visibility follows the mHomePage value last set by
                    // showMenu.
                    if (!TextUtils.isEmpty(mHomePage)) {
                        mTitleView.setRightImgVisible(true);
                    } else {
                        mTitleView.setRightImgVisible(false);
                    }
                    break;
                case SHARE:

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

}
