/*
 * A HorizontalScrollView that ignores touch. onTouchEvent returns false without calling the
 * superclass, so the user cannot drag the view. It scrolls only when code scrolls it, for example
 * through arrowScroll.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MarqueeHorizontalScrollView extends HorizontalScrollView {
    /**
     * This four-argument superclass constructor is available only from API 21.
     */
    public MarqueeHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public MarqueeHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}
}
