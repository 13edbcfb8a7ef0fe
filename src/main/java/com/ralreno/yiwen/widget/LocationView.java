package com.ralreno.yiwen.widget;

import android.content.Context;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.IMMessageFormat;

/**
 * A location message: "[位置]" and the address; a tap (the chat's click listener) opens the map.
 */
public class LocationView extends TextView {

	public LocationView(Context context) {
		super(context);
	}

	public void setMessage(SIXmppMessage message) {
		String[] loc = IMMessageFormat.getLocString(message.getTextContent());
		String address = loc[0] == null ? "" : loc[0];
		setText("[" + getContext().getString(R.string.location) + "] " + address);
	}
}
