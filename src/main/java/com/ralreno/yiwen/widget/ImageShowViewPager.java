/*
 * A ViewPager that decides, event by event, whether its own paging logic may handle a touch, based
 * on the image view currently shown. Each move or up event is measured as an offset from the last
 * ACTION_DOWN point. The pager handles the event when mCurrentView reports pagerCanScroll, when
 * the view is on its right side and the finger moves left, or when it is on its left side and the
 * finger moves right. Otherwise the event is refused with false. onTouchEvent and
 * onInterceptTouchEvent apply the same rules, and mCurrentView must be set before any touch
 * arrives.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressWarnings("unused")
public class ImageShowViewPager extends ViewPager{
	/**
	 * Point of the latest ACTION_DOWN, so a DOWN must come before any MOVE or UP that is measured
	 * against it.
	 */
	PointF last;
	public TouchImageView mCurrentView;
	public ImageShowViewPager(Context context) {
		super(context);
	}
	public ImageShowViewPager(Context context,AttributeSet attr) {
		super(context,attr);
	}
	
	/**
	 * Returns {dx, dy} from the DOWN point for MOVE and UP; for example, DOWN at x=100 then MOVE
	 * to x=60 gives dx=-40. DOWN records the point and returns null, as does any other action.
	 * Only pointer index 0 is read.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		final int pointerIndex = 0;
		final PointF curr;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			curr = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
			float[] dvalue = new float[2];
			dvalue[0] = curr.x - last.x;
			dvalue[1] = curr.y - last.y;
			
			return dvalue;
		}
		return null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// An ACTION_UP is always passed to the superclass first, whatever the checks below decide.
		if(action == MotionEvent.ACTION_UP)
		{
			super.onTouchEvent(ev);
		}
		float[] dvalue = handleMotionEvent(ev);
		if (mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(ev);
		}
		else if (dvalue != null && mCurrentView.onRightSide
				&& dvalue[0] < 0) {
			return super.onTouchEvent(ev);
		} else if (dvalue != null && mCurrentView.onLeftSide
				&& dvalue[0] > 0) {
			return super.onTouchEvent(ev);
		} else if (dvalue == null
				&& (mCurrentView.onRightSide  || mCurrentView.onLeftSide)) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Same rules as onTouchEvent. Returning the superclass result lets the pager take the
		// gesture from its child, while false leaves the gesture with the child.
		if(action == MotionEvent.ACTION_UP)
		{
			super.onInterceptTouchEvent(ev);
		}
		float[] dvalue = handleMotionEvent(ev);
		if (mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(ev);
		}
		else if (dvalue != null && mCurrentView.onRightSide
				&& dvalue[0] < 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (dvalue != null && mCurrentView.onLeftSide
				&& dvalue[0] > 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (dvalue == null
				&& (mCurrentView.onRightSide  || mCurrentView.onLeftSide)) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
	
}
