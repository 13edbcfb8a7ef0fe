package com.ralreno.yiwen.utils.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be moved by a long press and a drag while it is not locked. After a
 * drop the adapter's rows are reordered and the listener hears the row's new position and its
 * order (the new position counted from 1).
 */
public class DragListView extends ListView {

	public interface DragListener {
		void dragItemClick(int position, int order);
	}

	private boolean lock = true;
	private int dragPosition = INVALID_POSITION;
	private DragListener dragListener;

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (lock) {
					return false;
				}
				dragPosition = position;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int from = dragPosition;
				dragPosition = INVALID_POSITION;
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setAlpha(1f);
				}
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
						&& getAdapter() instanceof AD_DragBase) {
					((AD_DragBase<?>) getAdapter()).move(from, to);
					if (dragListener != null) {
						dragListener.dragItemClick(to, to + 1);
					}
				}
				return true;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
