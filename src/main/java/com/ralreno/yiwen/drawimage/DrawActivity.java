/*
 * Hosts a full-screen doodle editor. It takes a background picture path and an image position from
 * the launching intent, shows the picture in a DrawView, and lets the user paint over it with
 * brushes chosen from a floating toolbar. The background is not decoded in onCreate: loadBM posts
 * a Handler message, and the decode runs when that message is handled on the main thread. The
 * toolbar can be dragged. On release it snaps to the nearest corner of a container whose size is
 * measured in a post() callback, and a short tap shows or hides the brush buttons and turns
 * drawing on or off. Saving writes the drawing out, replaces the shared selected-picture map with
 * the saved path, and returns the image position to the caller.
 */
package com.ralreno.yiwen.drawimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.image.Fc_ThumbnailUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Silences the lint warning for UIHandler, a non-static inner Handler that keeps a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class DrawActivity extends BaseActivity implements OnClickListener, View.OnTouchListener {

    /**
     * Message code that makes UIHandler decode localPath into bm and set it as the DrawView
     * background.
     */
    private static final int MSG_RESET_IMAGE_URI = 1;
    private ViewGroup drawroot;// 根布局容器
    private ImageView iv_drawview;//绘图显示
    private LinearLayout topBar;//顶部编辑栏
    private DrawView drawView;
    /**
     * Position of the image in the caller's list. It is read from the intent and sent back with
     * the save result, and stays -1 when no extras arrive.
     */
    private int imagePostion = Integer.valueOf(-1);
    /**
     * Background bitmap decoded by UIHandler. It is recycled before each reload and again in
     * onDestroy.
     */
    private Bitmap bm = null;
    /**
     * Path stored by loadBM, which UIHandler reads later when the message is handled.
     */
    private String localPath = "";
    private UIHandler mUIHandler = new UIHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Seeds DrawAttribute with the full screen size. The post() below overwrites it with the
        // container's measured size once layout has run.
        DrawAttribute.screenWidth = screenWidth;
        DrawAttribute.screenHeight = screenHeight;
       DrawAttribute. paint.setColor(Color.LTGRAY);
        DrawAttribute. paint.setStrokeWidth(2);
        setContentView(R.layout.draw);

        drawroot = (ViewGroup) findViewById(R.id.drawroot);

        edit_img_rl = (RelativeLayout) findViewById(R.id.edit_img_rl);
        edit_img_palette = (ImageView) findViewById(R.id.edit_img_palette);
        edit_img_toolbar = (FrameLayout) findViewById(R.id.edit_img_toolbar);
        edit_img_bg2 = (ImageView) findViewById(R.id.edit_img_bg2);
        edit_img_yellow = (ImageView) findViewById(R.id.edit_img_yellow);
        edit_img_blue = (ImageView) findViewById(R.id.edit_img_blue);
        edit_img_red = (ImageView) findViewById(R.id.edit_img_red);
        edit_img_enrase = (ImageView) findViewById(R.id.edit_img_enrase);

        edit_img_toolbar.setOnTouchListener(this);
        // View sizes are zero until layout, so the read is posted to run after the container is
        // measured. Both values sit in the lower-right half of the container, so this first call
        // snaps the toolbar to the bottom-right corner.
        edit_img_rl.post(new Runnable() {
            @Override
            public void run() {
                widthDelta = edit_img_rl.getWidth();
                heightDelta = edit_img_rl.getHeight();
                DrawAttribute.screenWidth = widthDelta;
                DrawAttribute.screenHeight = heightDelta;
                setEditImgToolBar(widthDelta, heightDelta);
            }
        });
        topBar = (LinearLayout) findViewById(R.id.drawtop);
        // The empty listener makes the bar clickable, so touches that land on it are consumed
        // there.
        topBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        drawView = (DrawView) findViewById(R.id.drawview);
        iv_drawview = (ImageView) findViewById(R.id.iv_drawview);
        drawView.setShowView(iv_drawview);
        // Red water brush is the starting brush.
        drawView.setBrushBitmap(DrawAttribute.DrawStatus.CASUAL_WATER, getResources().getColor(R.color.draw_img_red));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String backgroundImagePath = extras.getString("BackgroundBitmapPath");
            // getInt returns 0 when the key is absent, which replaces the -1 default.
            imagePostion = extras.getInt("imagePostion");
                // Only schedules the decode; the bitmap is loaded later by UIHandler.
                loadBM(backgroundImagePath);

        }
        new DrawUtil(this, drawView).casualWaterPicSetOnClickListener();
    }
    public void setUpAndButtomBarVisible(boolean visible) {
        if (visible) {
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.drawroot));
        // Views are detached first, then the DrawView's bitmaps and the background bitmap are
        // released.
        drawView.freeBitmaps();
        recyleBM();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 3 replace the background, and 2 and 4 add a sticker. Any other code,
        // a non-OK result or a null intent is ignored.
        if (requestCode >= 1 && requestCode <= 4) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                Uri uri = data.getData();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the image dimensions and allocates no pixels.
                opts.inJustDecodeBounds = true;
                AssetFileDescriptor fileDescrip = null;
                try {
                    fileDescrip = getContentResolver().openAssetFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {

                }
                if (fileDescrip == null) {
                    return;
                }
                BitmapFactory.decodeFileDescriptor(fileDescrip.getFileDescriptor(), null, opts);
                // Takes the larger of the two ratios to the drawing area. For example, a 3000x2000
                // image on a 1080x1920 area gives sx 2.78 and sy 1.04. The int cast then yields a
                // sample size of 2, so the decoded 1500x1000 image can still be wider than the
                // area.
                float sx = opts.outWidth * 1.0f / DrawAttribute.screenWidth;
                float sy = opts.outHeight * 1.0f / DrawAttribute.screenHeight;
                float inSampleSize = sx > sy ? sx : sy;
                // Images smaller than the area are not enlarged; the factor stays at 1.
                if (inSampleSize < 1) inSampleSize = 1.0f;
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = (int) inSampleSize;
                Bitmap bmp = BitmapFactory.decodeFileDescriptor(fileDescrip.getFileDescriptor(), null, opts);

                try {
                    fileDescrip.close();
                } catch (IOException e) {

                }
                if (requestCode == 1 || requestCode == 3) {
                    drawView.setBackgroundBitmap(bmp, false);
                } else {
                    drawView.addStickerBitmap(bmp);
                }
            }
        }
    }

    private void flawOperation() {
        drawView.setBasicGeometry(null);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_img_toolbar:
                changeToolBarState();
                break;

            case R.id.back_tv:
                finish();
                break;
            case R.id.save_tv:
               // The drawing is saved and its path returned. A null or empty path is reported as a
               // failed save.
               String imagepath= drawView.saveBitmap();
                // The shared selection is cleared only once the save has returned a path.
                if(!StringUtils2.isNull(imagepath)) {
                    // The map is keyed by path and left holding only the saved image, so the
                    // caller sees a single selection.
                    Fc_PicConstants.fc_selected_Pic_List.clear();
                    ImageItem imageItem = new ImageItem();
                    imageItem.isSelected = true;
                    imageItem.imagePath = imagepath;
                    Fc_PicConstants.fc_selected_Pic_List.put(imagepath, imageItem);
                    Intent i = new Intent();
                    i.putExtra("imagePostion", imagePostion);
                    setResult(RESULT_OK, i);
                    finish();
                }else{
                    toastToMessage("保存失败");
                }
                break;

        }
    }


    /*****************************解决释放内存问题**************************/
    /**
     * 解决跳转内存泄漏
     */
    private void unbindDrawables(View view) {
        // Walks the view tree depth-first. It clears each background drawable's callback so the
        // drawable no longer refers to its view, then empties every ViewGroup once its children
        // are done.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void loadBM(String localPath) {
        // Does nothing while a live background bitmap is held, so a new path is loaded only before
        // the first decode or after recyleBM.
        if (null != bm && !bm.isRecycled()) {
            return;
        }
        this.localPath = localPath;
        File f = new File(localPath);
        // A missing or empty file sends no message and leaves the DrawView without a background.
        if (f.exists() && f.length() > 0) {
            mUIHandler.sendEmptyMessage(MSG_RESET_IMAGE_URI);
        }
    }

    public void recyleBM() {

        try {
            // Exceptions are swallowed so teardown carries on.
            if (null != bm && !bm.isRecycled()) {

                bm.recycle();
                System.gc();
            }
        } catch (Exception e) {
        }

    }

    /*****************************解决释放内存问题**************************/
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_IMAGE_URI && drawView != null) {
                // The previous background is recycled before the new one is decoded, so two full
                // images are not held at once.
                if (null != bm && !bm.isRecycled()) {

                    bm.recycle();
                    System.gc();
                }

                try {
                        // Decodes localPath bounded by the screen size. On failure the exception
                        // is printed, the DrawView keeps its current background and drawing is not
                        // enabled.
                        bm = Fc_ThumbnailUtils.getimage(localPath,
                                screenHeight, screenWidth);

                    drawView.setBackgroundBitmap(bm, false);
                    drawView.setCanDraw(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }

    private ImageView edit_img_palette;
    private FrameLayout edit_img_toolbar;
    private ImageView edit_img_bg2;
    private ImageView edit_img_red;
    private ImageView edit_img_blue;
    private ImageView edit_img_yellow;
    private ImageView edit_img_enrase;
    private RelativeLayout edit_img_rl;

    /**
     * Raw screen position at ACTION_DOWN, used to tell a tap from a drag.
     */
    private int mTouchStartX, mTouchStartY;
    /**
     * _xDelta and _yDelta are the finger's offset from the toolbar's margins, so the grabbed point
     * stays under the finger. widthDelta and heightDelta are the measured container size.
     */
    private int _xDelta, _yDelta, widthDelta, heightDelta;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records the finger's offset from the top-left margin. For example, a finger at x
                // 300 with leftMargin 250 gives _xDelta 50, and a later move to x 400 sets
                // leftMargin to 350.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();

                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                // On release, the toolbar's centre (top-left margin plus half its size) decides
                // which corner it snaps to.
                setEditImgToolBar(X - _xDelta + v.getWidth() / 2, Y - _yDelta + v.getHeight() / 2);
                // Counts as a tap only when both axes moved under 5 px, so a drag does not toggle
                // the toolbar.
                if (Math.abs(X - mTouchStartX) < 5 && Math.abs(Y - mTouchStartY) < 5) {
                    changeToolBarState();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                v.setLayoutParams(layoutParams);
                break;
        }
        // Returning true keeps this listener receiving the rest of the gesture.
        drawroot.invalidate();
        return true;
    }

    private void changeToolBarState() {
        // The visibility of edit_img_bg2 holds the toggle state. Showing the buttons enables
        // drawing and hiding them disables it.
        if (edit_img_bg2.getVisibility() == View.INVISIBLE) {
            edit_img_bg2.setVisibility(View.VISIBLE);
            edit_img_enrase.setVisibility(View.VISIBLE);
            edit_img_red.setVisibility(View.VISIBLE);
            edit_img_blue.setVisibility(View.VISIBLE);
            edit_img_yellow.setVisibility(View.VISIBLE);
            drawView.setCanDraw(true);
        } else {
            edit_img_bg2.setVisibility(View.INVISIBLE);
            edit_img_enrase.setVisibility(View.INVISIBLE);
            edit_img_red.setVisibility(View.INVISIBLE);
            edit_img_blue.setVisibility(View.INVISIBLE);
            edit_img_yellow.setVisibility(View.INVISIBLE);
            drawView.setCanDraw(false);
        }
    }

    /**
     * Picks the quadrant of (x, y) within the container and moves the toolbar flush into that
     * corner. The rotation is 180 for top-left, 270 for top-right, 90 for bottom-left and 0 for
     * bottom-right. For example, in a 1080x1920 container the point (900, 300) falls top-right, so
     * leftMargin becomes 1080 minus the edit_img_bg_2 width.
     */
    private void setEditImgToolBar(int x, int y) {
        if (x < widthDelta / 2 && y < heightDelta / 2) {
            //左上角
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) edit_img_toolbar.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            edit_img_toolbar.setLayoutParams(layoutParams);
            edit_img_toolbar.setRotation(180);
        } else if (x >= widthDelta / 2 && y < heightDelta / 2) {
            //右上角
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) edit_img_toolbar.getLayoutParams();
            // The drawable is decoded only to read its size, which serves as the toolbar's extent
            // for the right and bottom offsets.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.edit_img_bg_2);
            layoutParams.leftMargin = widthDelta - bm.getWidth();
            layoutParams.topMargin = 0;
            edit_img_toolbar.setLayoutParams(layoutParams);
            edit_img_toolbar.setRotation(270);
        } else if (x < widthDelta / 2 && y >= heightDelta / 2) {
            //左下角
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) edit_img_toolbar.getLayoutParams();
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.edit_img_bg_2);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = heightDelta - bm.getHeight();
            edit_img_toolbar.setLayoutParams(layoutParams);
            edit_img_toolbar.setRotation(90);
        } else if (x >= widthDelta / 2 && y >= heightDelta / 2) {
            //右下角
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) edit_img_toolbar.getLayoutParams();
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.edit_img_bg_2);
            layoutParams.leftMargin = widthDelta - bm.getWidth();
            layoutParams.topMargin = heightDelta - bm.getHeight();
            edit_img_toolbar.setLayoutParams(layoutParams);
            edit_img_toolbar.setRotation(0);
        }
    }


}
