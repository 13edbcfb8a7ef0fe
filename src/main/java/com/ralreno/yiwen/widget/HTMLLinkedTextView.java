/*
 * Shows an IM message whose body carries base64-encoded HTML, and makes its links open in
 * WebViewActivity. setMessage strips a fixed prefix, splits the rest on "|||", keeps the value
 * after "=" in the first part as enter_code, decodes the second part and renders it. dealHtml then
 * rebuilds the text with MyURLSpan and a size span on each link. A link tap encrypts the account,
 * password and enter_code, appends the result to the link URL, and starts the activity.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.UserSecret;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.ui.expert.WebViewActivity;
import com.ralreno.yiwen.utils.Encoding;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.Log;

/**
 * 新的html点击文本
 * 
 */
public class HTMLLinkedTextView extends LinearLayout {
	/** 自定义文本 */
	public TextViewFixTouchConsume tv;
	public Context mContext;
	/**
	 * Set by setMessage and read when a link is tapped, so taps use the code from the latest
	 * message.
	 */
	private String enter_code;

	/**
	 * 类构造函数
	 * 
	 * @param context
	 */
	public HTMLLinkedTextView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		tv = (TextViewFixTouchConsume) inflater.inflate(R.layout.html_linked_textview, this).findViewById(R.id.html_address);
		// Caps the text width at the screen width minus the message layout's side widths and
		// paddings.
		tv.setMaxWidth(BaseActivity.screenWidth - IMMessageFormat.msg_otherwidth - IMMessageFormat.msgbg_paddingshort
				- IMMessageFormat.msgbg_paddinglong);
	}
	public void setMessage(SIXmppMessage message) {
		// A missing "|||" or "=", or bad base64, throws here and shows the fallback text instead.
		try {
			String mes = message.getTextContent();
			mes = mes.replaceAll("m1_extend_msg@@@ralreno-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
			// Example: after the prefix is removed, "a=X|||mobilehtml=Y" gives message2 "a=X",
			// enter_code "X", and the decoded form of "Y" as HTML.
			String message2 = mes.split("\\|\\|\\|")[0];
			
			 enter_code = message2.split("=")[1];
			 mes = mes.split("\\|\\|\\|")[1].replaceAll("mobilehtml=", "");
			 mes = new String(Base64.decode(mes.getBytes(), Base64.DEFAULT));
			 tv.setText(Html.fromHtml(mes));
			 dealHtml();
		} catch (Exception e) {
			tv.setText(IMMessageFormat.HAVE_CANNOT_ANALYZE_POST_MSG);
		}
	
		
	}
	// 处理链接
	private void dealHtml() {
		// Without a movement method the link spans would not receive clicks.
		tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		CharSequence text = tv.getText();
		if (text instanceof Spannable ) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// All spans are cleared from the copy, so only the link spans added below remain;
			// other HTML styling is dropped.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();
			
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Link text is sized to 16 dip.
				style.setSpan(new AbsoluteSizeSpan(16, true), sp.getSpanStart(url), sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			tv.setText(style);
		}
	}

	/**
	 * 自定义MyURLSpan 并 复写点击效果;
	 */
	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
		    // Account data is read at tap time, not when the message was set.
		    String account = AccountData.getInstance().getBindphonenumber();

            String password = AccountData.getInstance().getPassword();
            String passWordRSA;
            // 密码可能已带{MD5}前缀，否则先做MD5
            if (password.toLowerCase().startsWith("{md5}")) {
                passWordRSA = Encoding.byte2string(UserSecret.infoEncrypt_RSA(enter_code, account,
                        password, Constants2.publicKey));
            } else {
                passWordRSA = Encoding.byte2string(UserSecret.infoEncrypt_RSA(enter_code, account,
                        "{MD5}"+UserSecret.passwordEncrypt(password), Constants2.publicKey));
            }
            Log.d("com.ralreno.yiwen", mUrl);
			// Makes the tapped widget's background fully transparent.
			widget.setBackgroundColor(Color.parseColor("#00000000"));
			Intent intent = new Intent(mContext, WebViewActivity.class);
			// The encrypted string is appended to the URL with no separator.
			intent.putExtra("url", mUrl+passWordRSA);
			mContext.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws links in the paint's link color with an underline.
			super.updateDrawState(ds);
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(true);
		}
	}
}
