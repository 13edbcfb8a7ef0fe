/*
 * Converts dp to pixels by density with rounding: 10 dp at density 1.5 gives (int)15.5 = 15.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtil {

	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
