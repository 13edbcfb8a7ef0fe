/*
 * Converts whole dp to pixels through ImageUtil.convertDipToPx.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DisplayUtil {

	public static int dip2px(Context context, int dip) {
		return ImageUtil.convertDipToPx(context, dip);
	}
}
