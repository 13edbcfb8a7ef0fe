package com.ralreno.yiwen.drawimage;

import android.graphics.Paint;

/**
 * Shared settings of the doodle screen: the drawing area's size, a helper paint and the brush
 * kinds.
 */
public class DrawAttribute {

    public static int screenWidth;
    public static int screenHeight;
    public static Paint paint = new Paint();

    public enum DrawStatus {
        /** 彩笔: draws in a colour */
        CASUAL_WATER,
        /** 橡皮擦: brings the picture back */
        ERASER
    }
}
