/*
 * Draws up to three items of a WheelAdapter: the current one in black at the vertical centre, and
 * its neighbours in grey one row above and below. A vertical drag is turned into whole row steps
 * and applied through setCurrentItem. That method clamps the index and notifies changing listeners
 * only when the item really changes. Scrolling listeners hear ACTION_DOWN as the start of a drag
 * and ACTION_UP or ACTION_CANCEL as its end.
 */
package com.ralreno.yiwen.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows its adapter's current item between its neighbours; a vertical drag turns
 * it an item per row height. Listeners hear the change of item and the start and end of a drag.
 */
public class WheelView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelAdapter adapter;
	/**
	 * Starts at 0 and is only changed through setCurrentItem, which keeps it in range. setAdapter
	 * does not reset it.
	 */
	private int currentItem;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 5 items, index 7 becomes 4 and -2 becomes 0, so a long drag stops at either end
		// instead of wrapping.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Row height is twice the text size. The text size is 18 sp times scaledDensity, so at
	 * scaledDensity 2 it is 36 px and each row is 72 px.
	 */
	private float rowHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// With 72 px rows, a 150 px drag upward gives (int)(150 / 72) = 2 steps forward,
				// and a downward drag gives negative steps. lastY moves only when a step is taken,
				// so small moves add up. The 6 px left over here is dropped when lastY resets.
				int steps = (int) ((lastY - event.getY()) / rowHeight());
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float cy = getHeight() / 2f;
		for (int d = -1; d <= 1; d++) {
			int i = currentItem + d;
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(d == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent shifts the baseline, so each line of text is
			// centred on its row's centre rather than sitting above it.
			canvas.drawText(adapter.getItem(i), getWidth() / 2f, cy + d * rowHeight() - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
