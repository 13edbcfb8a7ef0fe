/*
 * Builds a path through the point list from quadratic segments and strokes it, restoring the
 * paint's previous style afterwards.
 */
package com.ralreno.yiwen.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws a smooth curve through points given as x0,y0,x1,y1,...
 */
public class GraphicsUtil {

	public static void drawCurve(Canvas canvas, Paint paint, float[] points) {
		if (points == null || points.length < 4) {
			return;
		}
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		// Each step uses the previous point as control and the midpoint to the current point as
		// end. For example, (0,0),(10,10),(20,0) curve to (5,5), then to (15,5), and finish with a
		// line to (20,0).
		for (int i = 2; i + 1 < points.length; i += 2) {
			float midX = (points[i - 2] + points[i]) / 2;
			float midY = (points[i - 1] + points[i + 1]) / 2;
			path.quadTo(points[i - 2], points[i - 1], midX, midY);
		}
		path.lineTo(points[points.length - 2], points[points.length - 1]);
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		paint.setStyle(old);
	}
}
