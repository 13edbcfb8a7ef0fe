/*
 * Shows a rich-text message. It reads the extension fields of the message text, takes "mobilehtml"
 * or else "mhtml", Base64-decodes that value and renders it as HTML. LinkMovementMethod makes the
 * rendered links clickable.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.utils.IMMessageFormat;

import java.util.HashMap;

/**
 * A rich-text message: the HTML carried Base64-encoded in "mobilehtml" (type 16) or "mhtml"
 * (type 26), shown with working links.
 */
public class MsgHtmlTextView extends TextView {

	public MsgHtmlTextView(Context context) {
		super(context);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setMessage(SIXmppMessage message) {
		HashMap<String, String> ext = IMMessageFormat.parseExtMsg(message.getTextContent());
		String html = ext.containsKey("mobilehtml") ? ext.get("mobilehtml") : ext.get("mhtml");
		// Any failure falls back to showing the raw text content. This includes neither key being
		// present, which leaves html null, and undecodable Base64.
		try {
			setText(Html.fromHtml(new String(Base64.decode(html.getBytes(), Base64.DEFAULT))));
		} catch (Exception e) {
			setText(message.getTextContent());
		}
	}
}
