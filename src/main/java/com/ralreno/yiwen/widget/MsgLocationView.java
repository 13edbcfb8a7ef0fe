package com.ralreno.yiwen.widget;

import android.content.Context;

/**
 * The location message of the circle chat; shown as in the group chat.
 */
public class MsgLocationView extends LocationView {

	public MsgLocationView(Context context) {
		super(context);
	}
}
