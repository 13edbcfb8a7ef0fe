package com.ralreno.yiwen.ui.image;

import android.content.Context;

import com.ralreno.yiwen.utils.ImageUtil;

/**
 * Size conversion for the picture screens, as {@link ImageUtil#convertDipToPx} does it.
 */
public class Utils {

    public static int dip2px(Context context, int dp) {
        return ImageUtil.convertDipToPx(context, dp);
    }
}
