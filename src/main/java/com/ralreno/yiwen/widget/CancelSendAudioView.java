package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown while a voice recording would be cancelled by releasing the finger here.
 */
public class CancelSendAudioView extends TextView {

	public CancelSendAudioView(Context context) {
		this(context, null);
	}

	public CancelSendAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("松开手指，取消发送");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.argb(0xCC, 0xC6, 0x28, 0x28));
	}
}
