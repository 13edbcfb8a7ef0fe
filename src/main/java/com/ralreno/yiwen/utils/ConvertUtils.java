package com.ralreno.yiwen.utils;

import android.content.res.Resources;

/**
 * sp to pixels with the system's scaled density.
 */
public class ConvertUtils {

	public static float spToPx(float sp) {
		return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
	}
}
