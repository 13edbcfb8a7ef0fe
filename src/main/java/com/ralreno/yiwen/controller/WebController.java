/*
 * Opens a web address chosen by markers in the URL. URLs with either of the first two markers open
 * nothing. A URL with the third marker, or any URL with isOpenInBrowser true, goes to
 * WebViewActivity. Otherwise a VIEW intent hands it to the system. Placeholders are filled from
 * account and device data first, and when t_sign is given each ${e_...} placeholder gets a value
 * AES-encrypted with t_sign as the key.
 */
package com.ralreno.yiwen.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.ui.expert.WebViewActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import org.json.JSONException;

public class WebController extends BaseController {

	public WebController(Context context) {
		super(context);
	}

	/**
	 * Marker substrings tested in this order; the first one found decides the branch.
	 */
	public static final String PARAM_1 = "d1ea3d6dce37eaf0=";
	public static final String PARAM_2 = "ukoow300hgoe5umc=";
	public static final String PARAM_3 = "yixin=1";

	public void loadUrl(String url, String title, boolean isOpenInBrowser,
			String t_sign, String name) throws JSONException {
		// Null or empty URLs are ignored.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (url.indexOf(PARAM_1) >= 0) {
			// 结果未被使用，不打开页面
			StringBuffer sb = new StringBuffer();
			sb.append(url.substring(0, url.indexOf(PARAM_1)));
			sb.append("param=");
			String param3 = url.substring(url.indexOf(PARAM_1) + PARAM_1.length());
		} else if (url.indexOf(PARAM_2) >= 0) {
			// 不打开页面
		} else if (url.indexOf(PARAM_3) >= 0) {
			// Taken regardless of isOpenInBrowser; only ${mobileno} is filled in.
			Intent it = new Intent(mContext, WebViewActivity.class);
			it.putExtra(
					"url",
					url.replace("${mobileno}", StringUtils2
							.repNull(AccountData.getInstance()
									.getBindphonenumber())));
			it.putExtra("title", title);
			mContext.startActivity(it);
		} else {
			// True opens the in-app WebViewActivity; false hands the URL to the system.
			if (isOpenInBrowser) {
				// Without a key only the plain mobile placeholder is filled; ${e_...} placeholders
				// stay as literal text.
				if (TextUtils.isEmpty(t_sign)) {
					Intent it = new Intent(mContext, WebViewActivity.class);
					it.putExtra(
							"url",
							url.replace("${mobileno}", StringUtils2
									.repNull(AccountData.getInstance()
											.getBindphonenumber())));
					it.putExtra("title", title);
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext, WebViewActivity.class);
					String mobile = StringUtils2.repNull(AccountData
							.getInstance().getBindphonenumber());
					url = url.replace("${mobileno}", mobile);
					url = url
							.replace("${e_mobileno}",
									AESEncrypt.encrypt(mobile, t_sign));// 手机号

					// If reading the IMEI throws, the empty string is encrypted instead.
					String imei = "";
					try {
						imei = DeviceUtils.getIMEI(MyApplication.getInstance());
					} catch (Exception e) {
					}
					// String.replace substitutes every occurrence, so a placeholder used twice
					// gets the same value both times.
					url = url.replace("${e_imei}",
							AESEncrypt.encrypt(imei, t_sign));// imei
					url = url.replace("${e_enter_code}", AESEncrypt
							.encrypt(MyApplication.getInstance().mPreferencesMan
									.getEnterCode(), t_sign));// 集团
					url = url.replace("${e_notesid}", AESEncrypt
							.encrypt(MyApplication.getInstance().mPreferencesMan
									.getEmpId(), t_sign));// notesid
					url = url.replace("${e_name}",
							AESEncrypt.encrypt(name, t_sign));// 姓名
					url = url.replace("${e_yyyyMMddHHmmssSSS}", AESEncrypt
							.encrypt(DateUtil.getDateTimeString(), t_sign));// 时间
					url = url.replace("${e_username}", AESEncrypt.encrypt(
							AccountData.getInstance().getUsername(), t_sign));

					it.putExtra("url", url);
					it.putExtra("title", title);
					mContext.startActivity(it);
				}
			} else {
				// Only ${mobileno} is filled here; the resulting URI is opened by whatever app
				// handles it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");

				String url_to = url.replace(
						"${mobileno}",
						StringUtils2.repNull(AccountData.getInstance()
								.getBindphonenumber()));
				intent.setData(Uri.parse(url_to));
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public void initDatabase() {
	}

	@Override
	public void onDestroy() {
	}

}
