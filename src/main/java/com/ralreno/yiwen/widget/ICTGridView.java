/*
 * Grid view that measures itself with an unbounded height, so it reports the full height of its
 * content.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ICTGridView extends GridView {

	public ICTGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ICTGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ICTGridView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest AT_MOST height so all rows are laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// leave room for the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
