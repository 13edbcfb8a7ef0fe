/*
 * Makes a grid measure every row at full height, so a scrolling parent scrolls it instead of the
 * grid scrolling itself.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows inside a scrolling screen.
 */
public class ClassifyGridView extends GridView {

	public ClassifyGridView(Context context) {
		super(context);
	}

	public ClassifyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, because the top two
		// bits carry the mode. With AT_MOST, the grid reports the full height of all its rows,
		// whatever height the parent offered.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
