package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * Callback method to be invoked when a touch event is detected over an
         * empty area of the GridView.
         * 
         * @param motionEvent The masked action of the touch event.
         * @return true if the listener has consumed the event, false otherwise.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.mTouchInvalidPosListener = listener;
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Find position
            int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (motionPosition == INVALID_POSITION) {
                return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
            }
        }

        return super.onTouchEvent(ev);
    }
}
