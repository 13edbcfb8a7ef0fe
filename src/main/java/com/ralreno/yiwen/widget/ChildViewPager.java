package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pager inside a scrolling parent: it keeps its own swipes and reports a tap (a touch that
 * did not move) as a single touch.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(View v);
	}

	private final PointF down = new PointF();
	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.onSingleTouchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down.set(ev.getX(), ev.getY());
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(ev.getX() - down.x) < 10 && Math.abs(ev.getY() - down.y) < 10 && onSingleTouchListener != null) {
					onSingleTouchListener.onSingleTouch(this);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
