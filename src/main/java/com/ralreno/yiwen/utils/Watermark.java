/*
 * Overlays repeated, rotated text lines on an activity's content. A lazily created singleton keeps
 * the text style, which the chained setters change. show copies that style and a list of lines
 * into a new drawable, sets it as the background of a full-size FrameLayout, and adds that layout
 * over the activity's content view. The drawable tiles the lines across a rotated canvas each time
 * it draws. The lines are fixed when show runs, and each call adds another overlay layer.
 */
package com.ralreno.yiwen.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralreno.yiwen.bean.AccountData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 添加水印功能
 */

public class Watermark {

    // 水印线列表
    private List<String> lables = new ArrayList<>();
    private static Watermark sInstance;

    private String mText = "";
    private int mTextColor = 0xA1A0A0;
    private float mTextSize = 16;
    private float mRotation = -30;
    private int alpha = 28;

    private Watermark() {

    }

    /**
     * Creates the instance on first use; later calls return the same object, so setter changes
     * persist across activities.
     */
    public static Watermark getInstance() {
        if (sInstance == null) {
            synchronized (Watermark.class) {
                sInstance = new Watermark();
            }
        }
        return sInstance;
    }

    /**
     * Each setter returns the shared instance so calls chain, as in
     * getInstance().setTextSize(14).show(activity).
     */
    public Watermark setText(String text) {
        mText = text;
        return sInstance;
    }

    public Watermark setTextColor(int textColor) {
        mTextColor = textColor;
        return sInstance;
    }

    public Watermark setTextSize(float textSize) {
        mTextSize = textSize;
        return sInstance;
    }

    public Watermark setRotation(float rotation) {
        mRotation = rotation;
        return sInstance;
    }

    public void show(Activity activity) {
        show(activity, labsleStrs());
    }

    /**
     * 获取需要的各水印线，如用户名，手机号，时间
     * @return
     */
    public static List<String> labsleStrs() {
        // The list holds the bound user name, bound phone number and current time, in that order.
        // draw measures index 1, the phone number, to space the tiles. Entries may be null and are
        // skipped when drawn.
        List<String> list = new ArrayList<>();
        list.add(AccountData.getInstance().getBindUsername());
        list.add(AccountData.getInstance().getBindphonenumber());
        list.add(TimeUtils.getCurrentTimeStr(""));
        return list;
    }

    /**
     * 根据水印线列表在activity中显示水印
     * @param activity
     * @param wamrklines
     */
    public void show(Activity activity, List wamrklines) {
        WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
        watermarkDrawable.lables = wamrklines;
        watermarkDrawable.mTextColor = mTextColor;
        watermarkDrawable.mTextSize = mTextSize;
        watermarkDrawable.mRotation = mRotation;
        watermarkDrawable.alpha = alpha;
        // The new layout becomes the last child of the activity's content container, so it draws
        // over the existing views.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout rootFrameLayout = new FrameLayout(activity);
        rootFrameLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
        );
        rootFrameLayout.setBackground(watermarkDrawable);
        viewGroup.addView(rootFrameLayout);
    }

    private class WatermarkDrawable extends Drawable {
        private String mText;
        private int mTextColor;
        private float mTextSize;
        private float mRotation;
        private int windowWidth;
        private int windowHeight;
        private int alpha;
        private List<String> lables = new ArrayList<>();

        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().right;
            int height = getBounds().bottom;
            // Rows run up to the diagonal so the rotated tiles still cover the screen; for
            // example, 1080x1920 gives max 2202.
            int max = (int) Math.sqrt(width * width + height * height);//矩形对角线长度
            Paint paint = new Paint();
            paint.setColor(mTextColor);
            paint.setTextSize(ConvertUtils.spToPx(mTextSize));
            paint.setAntiAlias(true);
            // Because it is called after setColor, this replaces the color's alpha byte, so text
            // is drawn at alpha 30 of 255.
            paint.setAlpha(30);
            float textWidth = 0f;
            try {
                // Spacing comes from the second line. If the list is null, has fewer than two
                // entries, or that entry is null, the catch measures the widest non-null line
                // instead, or leaves 0 when there is none.
                textWidth = paint.measureText(lables.get(1));
            } catch (Exception e) {
                if (lables != null) {
                    for (String l : lables) {
                        if (l != null) {
                            textWidth = Math.max(textWidth, paint.measureText(l));
                        }
                    }
                }
            }
            canvas.drawColor(Color.TRANSPARENT);
            canvas.save();
            canvas.rotate(mRotation);
            int offsetRow = 0; // 控制行数
            float offsetColumn = 0; // 控制列数
            int offsetX = 0; // 首个文字之后的水平偏移
            try {
                // Rows start at max/4 and step by max/4 plus 240 px, so for max 2202 they fall at
                // 550, 1340 and 2130. Every second row is shifted right by one text width. Columns
                // start at -width so the rotated grid still reaches the screen's left and lower
                // edges, and they step by two text widths.
                for (int indexY = max / 4; indexY <= max; indexY += (max / 4) + 240) {
                    offsetColumn = -width + (offsetRow % 2 * textWidth);
                    ++offsetRow;
                    // 文字宽度为0时无法横向步进，跳过绘制
                    for (float indexX = offsetColumn; textWidth > 0 && indexX < width; indexX += textWidth * 2) {
                        if (lables != null && lables.size() > 0) {
                            int columnRowY = 0;
                            // The lines of one tile are stacked 250 px apart. offsetX becomes 100
                            // after the first drawn line and is never reset, so only that very
                            // first line sits at the tile's own x.
                            for (String labsle : lables) {
                                if (labsle == null) {
                                    continue;
                                }
                                canvas.drawText(labsle, indexX + offsetX, indexY + columnRowY, paint);
                                columnRowY += 250;
                                offsetX = 100;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Drawing errors are caught above, so this restore always undoes the rotation.
            canvas.restore();
        }

        /**
         * Alpha and color filter requests are ignored; the drawable always uses its own paint.
         */
        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT tells the framework that views below remain visible through this
            // drawable.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
