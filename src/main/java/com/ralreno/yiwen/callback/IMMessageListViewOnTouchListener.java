/*
 * On every touch event of the view it is attached to, hides the input bar's keyboard and sets its
 * face and more-button bars to GONE.
 */
package com.ralreno.yiwen.callback;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.yiwen.widget.input.IMMessageInputBar;

public class IMMessageListViewOnTouchListener implements View.OnTouchListener {

    IMMessageInputBar mInputBar;

    public IMMessageListViewOnTouchListener(IMMessageInputBar mInputBar) {
        this.mInputBar = mInputBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mInputBar.hideKeyboard();
        mInputBar.faceBar.setVisibility(View.GONE);
        mInputBar.moreBtnBar.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the touched view still receives and
        // handles it as usual.
        return false;
    }

}
