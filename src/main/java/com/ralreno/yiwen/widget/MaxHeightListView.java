/*
 * A list whose height is capped at a pixel value set at run time.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list no taller than the height given (pixels); shorter lists wrap their rows.
 */
public class MaxHeightListView extends ListView {

	/**
	 * Any value of zero or less, including this -1 default, means no cap, and the parent's measure
	 * spec is used unchanged.
	 */
	private int listViewHeight = -1;

	public MaxHeightListView(Context context) {
		super(context);
	}

	public MaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViewHeight(int height) {
		this.listViewHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listViewHeight > 0) {
			// The cap replaces the parent's spec. With a cap of 600, rows totalling 400 give a
			// 400-pixel list, and rows totalling 900 give a 600-pixel list that scrolls.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
