/*
 * Draws five stars in a row, filled for indices below the rating and grey otherwise. Each star
 * fits a square whose side is the smaller of the view's height and a fifth of its width. Touches
 * are always consumed. On release, the star under the finger becomes the rating, the view redraws
 * and performClick notifies the click listener.
 */
package com.ralreno.yiwen.ratingstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; a touch on a star sets the rating to it (1 to 5) and then clicks the view, so the
 * click listener reads the new rating. The rating starts at 5.
 */
public class RatingStarView extends View {

	private static final int STARS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int rating = STARS;

	public RatingStarView(Context context) {
		this(context, null);
	}

	public RatingStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getRating() {
		return rating;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 32dp high and five times that wide, which resolveSize trims to the parent's
		// limits.
		int h = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(h * STARS, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float size = starSize();
			// Takes the touched column index plus one, clamped to 1..5. For example, 40px stars
			// and x = 95 give 95/40 = 2, so rating 3. A release left of the view or past the last
			// star clamps to 1 or 5.
			rating = Math.max(1, Math.min(STARS, (int) (event.getX() / size) + 1));
			invalidate();
			performClick();
		}
		return true;
	}

	private float starSize() {
		return Math.min(getHeight(), getWidth() / (float) STARS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = starSize();
		for (int i = 0; i < STARS; i++) {
			paint.setColor(i < rating ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
			// Star i is centred in the i-th square, with an outer radius of 45% of its side, which
			// leaves a small gap between stars.
			float cx = size * i + size / 2, cy = size / 2, r = size * 0.45f;
			star.reset();
			// Places ten vertices, alternating between the outer radius r and the inner radius
			// 0.4r, 36 degrees apart and starting straight up. y is subtracted because screen y
			// grows downward.
			for (int p = 0; p < 10; p++) {
				double a = Math.PI / 2 + p * Math.PI / 5;
				float rr = p % 2 == 0 ? r : r * 0.4f;
				float x = cx + (float) (rr * Math.cos(a)), y = cy - (float) (rr * Math.sin(a));
				if (p == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			canvas.drawPath(star, paint);
		}
	}
}
