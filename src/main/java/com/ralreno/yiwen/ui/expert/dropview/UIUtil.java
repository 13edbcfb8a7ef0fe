package com.ralreno.yiwen.ui.expert.dropview;

import android.content.Context;

/**
 * dp to pixels for the drop-down menu.
 */
public class UIUtil {

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
