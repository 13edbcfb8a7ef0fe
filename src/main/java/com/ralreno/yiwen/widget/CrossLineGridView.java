/*
 * Grid view that, after normal child drawing, strokes a horizontal line along the bottom edge of
 * each attached cell, in a color read from resources. setmList separately stores a list and works
 * out how many rows it fills at COLUMN cells per row.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ralreno.yiwen.R;

import java.util.List;

/**
 * @TODO gridview下方分割线工具
 */

public class CrossLineGridView extends GridView {
	public int count;
	private int COLUMN = 2;
	private List<Object> mList;
	private int total_num;

	public CrossLineGridView(Context context) {
		super(context);
	}

	public CrossLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CrossLineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<Object> getmList() {
		return mList;
	}

	/**
	 * Row count is the ceiling of size over COLUMN: 5 items give 5/2 = 2 plus 1 = 3 rows, 4 items
	 * give 2, and a null list gives 0.
	 */
	public void setmList(List<Object> mList) {
		this.mList = mList;
		if (mList == null) {
			total_num = 0;
		} else if (mList.size() % COLUMN == 0) {
			total_num = mList.size() / COLUMN;
		} else {
			total_num = mList.size() / COLUMN + 1;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the divider lines land on top of the cells.
		super.dispatchDraw(canvas);
		View localView = getChildAt(0);
		// nothing to divide when the grid has no cells
		if (localView == null) {
			return;
		}
		int column = getWidth() / localView.getWidth();
		int childCount = getChildCount();
		Paint localPaint;
		localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor(getContext().getResources().getColor(R.color.list_gridview_division));
		// Only children currently attached are visited, so cells scrolled out of view get no line.
		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(),
					localPaint);
		}
	}
}
