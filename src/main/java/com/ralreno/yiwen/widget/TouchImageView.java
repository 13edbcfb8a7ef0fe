package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that zooms with two fingers (1x to 4x) and pans when zoomed. While it is not zoomed
 * the pager around it may turn pages; when zoomed, onLeftSide / onRightSide tell that the picture
 * is panned to its left or right edge, so a further swipe that way turns the page.
 */
public class TouchImageView extends ImageView {

	public boolean onLeftSide;
	public boolean onRightSide;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;
	private final PointF last = new PointF();
	private float scale = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				if (scale == 1f && next > 1f) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
				scale = next;
				apply();
				return true;
			}
		});
	}

	/** True while the picture is not zoomed, so swipes belong to the pager. */
	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (scale > 1f && !detector.isInProgress()) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					apply();
				}
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				last.set(event.getX(stay), event.getY(stay));
				break;
			default:
				break;
		}
		return true;
	}

	/** Keeps the zoomed picture over the view and updates the edge flags. */
	private void apply() {
		if (scale <= 1f) {
			scale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
			onLeftSide = onRightSide = false;
			return;
		}
		if (getDrawable() != null) {
			RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matrix.mapRect(r);
			float dx = 0, dy = 0;
			if (r.width() <= getWidth()) {
				dx = (getWidth() - r.width()) / 2 - r.left;
			} else if (r.left > 0) {
				dx = -r.left;
			} else if (r.right < getWidth()) {
				dx = getWidth() - r.right;
			}
			if (r.height() <= getHeight()) {
				dy = (getHeight() - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < getHeight()) {
				dy = getHeight() - r.bottom;
			}
			matrix.postTranslate(dx, dy);
			onLeftSide = r.left + dx >= -1;
			onRightSide = r.right + dx <= getWidth() + 1;
		}
		setImageMatrix(matrix);
	}
}
