/*
 * A GridView that measures itself as tall as all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridItemView extends GridView {

	public GridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridItemView(Context context) {
		super(context);
	}

	public GridItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds lets the grid take its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
