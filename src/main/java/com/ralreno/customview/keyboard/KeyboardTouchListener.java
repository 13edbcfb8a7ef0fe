/*
 * Opens the app's keyboard for the touched field when the finger lifts, with the keyboard type and
 * scroll target fixed when the listener is built.
 */
package com.ralreno.customview.keyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Opens the app's keyboard of one type when its field is touched.
 */
public class KeyboardTouchListener implements View.OnTouchListener {
	private final KeyboardUtil keyboardUtil;
	private final int keyboardType;
	private final int scrollTo;

	public KeyboardTouchListener(KeyboardUtil keyboardUtil, int keyboardType, int scrollTo) {
		this.keyboardUtil = keyboardUtil;
		this.keyboardType = keyboardType;
		this.scrollTo = scrollTo;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The touched view is cast to EditText, so this listener belongs only on EditText
			// views.
			keyboardUtil.showKeyBoardLayout((EditText) v, keyboardType, scrollTo);
		}
		return false;
	}
}
