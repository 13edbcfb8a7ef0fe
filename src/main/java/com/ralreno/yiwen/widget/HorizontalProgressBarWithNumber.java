/*
 * A progress bar in the platform's horizontal style. After the bar draws itself, the whole-number
 * percentage is written in blue 12sp text, vertically centred, ending at the inner edge of the
 * right padding.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with the percentage written at its end.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A max of zero or less is treated as 100, so the division below cannot be by zero.
		int max = getMax() <= 0 ? 100 : getMax();
		// Integer division truncates: a progress of 1 out of a max of 3 shows "33%".
		String text = (getProgress() * 100 / max) + "%";
		// The ascent is negative, so subtracting descent and ascent and halving puts the text's
		// baseline where the glyphs sit centred in the height.
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(text, getWidth() - getPaddingRight() - paint.measureText(text), y, paint);
	}
}
