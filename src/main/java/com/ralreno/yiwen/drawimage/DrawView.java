/*
 * Keeps two bitmaps: the untouched background and a mutable ARGB_8888 copy named picture, which a
 * Canvas draws into. Touches on this view are mapped back through the inverse of the ImageView's
 * image matrix into picture coordinates, smoothed into a quadratic path and drawn on the copy,
 * which is pushed to the ImageView after each move and on release. setShowView and
 * setBackgroundBitmap must both run before any touch draws. freeBitmaps recycles the copy and
 * stops drawing until a new background is set.
 */
package com.ralreno.yiwen.drawimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 涂鸦: a transparent layer over the ImageView that shows the picture. Strokes are drawn into a
 * copy of the background picture (the eraser paints the original back) and the copy is shown in
 * that ImageView; {@link #saveBitmap()} writes it to a JPEG file.
 */
public class DrawView extends View {

    private ImageView showView;
    /**
     * background is the bitmap passed in and is never drawn on; picture is the editable copy that
     * is shown and saved.
     */
    private Bitmap background;
    private Bitmap picture;
    private Canvas canvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * While false, onTouchEvent returns false and touches pass through.
     */
    private boolean canDraw = true;
    private float lastX, lastY;

    public DrawView(Context context) {
        super(context);
        init();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Round caps and joins hide the seams between the short curve segments that each move adds.
     */
    private void init() {
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(8);
        brush.setColor(Color.RED);
    }

    public void setShowView(ImageView showView) {
        this.showView = showView;
    }

    /** CASUAL_WATER: value is the colour; ERASER: value is the size step of the eraser. */
    public void setBrushBitmap(DrawAttribute.DrawStatus status, int value) {
        if (status == DrawAttribute.DrawStatus.ERASER) {
            brush.setColor(Color.BLACK);
            // Width grows by 10 pixels of the picture per step, so step 3 gives a 30-pixel eraser.
            brush.setStrokeWidth(value * 10);
            // The shader paints the original background at the same coordinates, so erasing
            // restores the photo; with a shader only the paint's alpha is used, so the opaque
            // black serves as full alpha. Before any background is set, the eraser draws plain
            // black.
            brush.setShader(background == null ? null
                    : new BitmapShader(background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            brush.setShader(null);
            // value is a full ARGB int, so its alpha counts: 0x00FF0000 is transparent and draws
            // nothing visible, while 0xFFFF0000 draws red.
            brush.setColor(value);
            brush.setStrokeWidth(8);
        }
    }

    /**
     * The boolean argument is ignored.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean unused) {
        if (bitmap == null) {
            return;
        }
        background = bitmap;
        // copy gives a mutable ARGB_8888 bitmap, which a Canvas needs, so strokes never touch
        // background.
        picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(picture);
        // The shader is rebuilt only while the eraser is active, so it paints from the new
        // background and not the old one.
        if (brush.getShader() != null) {
            brush.setShader(new BitmapShader(background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        show();
    }

    /** Draws the bitmap in the middle of the picture. */
    public void addStickerBitmap(Bitmap sticker) {
        if (sticker == null || canvas == null) {
            return;
        }
        // Centred by offsets: a 100×100 sticker on a 400×300 picture is drawn at (150, 100); a
        // sticker larger than the picture gets negative offsets and is clipped.
        canvas.drawBitmap(sticker, (picture.getWidth() - sticker.getWidth()) / 2f,
                (picture.getHeight() - sticker.getHeight()) / 2f, null);
        show();
    }

    /** Shapes are not offered; null keeps free drawing. */
    public void setBasicGeometry(Object geometry) {
        // The argument is ignored; only a stroke in progress is cleared.
        path.reset();
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    private void show() {
        if (showView != null) {
            showView.setImageBitmap(picture);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views when drawing is off or when there is no
        // background or ImageView yet.
        if (!canDraw || canvas == null || showView == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // If the image matrix cannot be inverted, invert leaves inverse as the identity, and view
        // coordinates are used unchanged.
        showView.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds a curve with the last touch as control point, ending halfway to
                // the new one: last (10,10) and new (20,30) end the curve at (15,20). The whole
                // path so far is drawn again on each move.
                path.quadTo(lastX, lastY, (point[0] + lastX) / 2, (point[1] + lastY) / 2);
                canvas.drawPath(path, brush);
                show();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release closes the stroke with a straight line to the final point, then resets
                // the path so the next touch starts a new stroke.
                path.lineTo(point[0], point[1]);
                canvas.drawPath(path, brush);
                path.reset();
                show();
                break;
            default:
                break;
        }
        // Stored after every event, DOWN included, so the first MOVE curves out from the
        // touch-down point.
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    /** Writes the picture to a new JPEG file; returns its path, or null when that fails. */
    public String saveBitmap() {
        if (picture == null) {
            return null;
        }
        // Prefers the app's external draw folder and falls back to internal files when external
        // storage is unavailable.
        File dir = getContext().getExternalFilesDir("draw");
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "draw_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The compress result is not checked; the path is returned once the stream closes
            // without an exception.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only picture is recycled; background stays with whoever passed it in. A null canvas makes
     * touches and addStickerBitmap do nothing until setBackgroundBitmap runs again.
     */
    public void freeBitmaps() {
        if (picture != null && !picture.isRecycled()) {
            picture.recycle();
        }
        picture = null;
        canvas = null;
    }
}
