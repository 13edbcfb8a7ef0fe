/*
 * Draws a progress ring: a full light-grey circle with a blue arc over it. The arc starts at the
 * top and sweeps clockwise in proportion to value over max. Both setters store the number and
 * invalidate, so the ring redraws on the next frame.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with value out of the max step number (the wait time of a search).
 */
public class CircleBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int value;

	public CircleBar(Context context) {
		this(context, null);
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMaxstepnumber(int max) {
		this.max = max;
		invalidate();
	}

	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the arc's box is inset by one stroke on
		// every side so the thick line stays inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		RectF r = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(r, 0, 360, false, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		// For value 30 and max 120 the sweep is 90 degrees. A value above max is clamped to a full
		// circle, and a max of zero or less draws no arc instead of dividing by zero.
		canvas.drawArc(r, -90, max <= 0 ? 0 : 360f * Math.min(value, max) / max, false, paint);
	}
}
