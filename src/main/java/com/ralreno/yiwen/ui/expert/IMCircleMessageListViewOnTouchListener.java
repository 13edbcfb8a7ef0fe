/*
 * On every touch of the attached view, hides the input bar's keyboard and face bar, returning
 * false so the view still handles the event.
 */
package com.ralreno.yiwen.ui.expert;

import android.view.MotionEvent;
import android.view.View;

public class IMCircleMessageListViewOnTouchListener implements View.OnTouchListener {

	IMMessageInputBarCircle mInputBar;

	public IMCircleMessageListViewOnTouchListener(IMMessageInputBarCircle mInputBar) {
		this.mInputBar = mInputBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mInputBar.hideKeyboard();
		mInputBar.faceBar.setVisibility(View.GONE);
		return false;
	}

}
