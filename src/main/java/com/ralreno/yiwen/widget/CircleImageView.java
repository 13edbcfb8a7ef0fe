/*
 * Clips HeadImageView's drawing to a circle centred in the view, with a radius of half the shorter
 * side, so a non-square view shows a centred circle.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A contact's head image (HeadImageView) drawn round.
 */
public class CircleImageView extends HeadImageView {

	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows size changes. save and restore keep the
		// clip from reaching anything drawn after this view.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
