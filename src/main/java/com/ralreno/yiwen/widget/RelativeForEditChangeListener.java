/*
 * Relative layout that reports each size change, with the new and old width and height, to one
 * optional listener after the normal size handling.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeForEditChangeListener extends RelativeLayout {

    private OnResizeListener mListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    public RelativeForEditChangeListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativeForEditChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeForEditChangeListener(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Nothing is reported until setOnResizeListener is called, and a later call replaces the
        // earlier listener.
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
