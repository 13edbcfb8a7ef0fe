/*
 * Displays an image stored at a local path inside a zoomable PhotoView, downloading it over HTTP
 * through Fastdfs when the file is absent or empty. Callers set both paths with setImage and then
 * call loadBM. The local-file branch and a successful download both send a message to the UI
 * handler, which decodes the file in two passes, shows the bitmap and hides the progress layout,
 * while a failed download shows an error toast. The decoded bitmap is held in bm and is recycled
 * before each reload and by recyleBM.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.widget.photoview.PhotoView;

import java.io.File;

/**
 * Shows an image from a local file, downloading it first when the file is missing.
 */
public class NetImageView extends AbsoluteLayout {
    public PhotoView imageV;
    public LinearLayout progressV;

    private int screen_width;
    private int screen_height;

    public String localPath;
    private String remoteUrl;
    private Bitmap bm = null;

    //handler
    private static final int MSG_RESET_IMAGE_URI = 1;
    private static final int MSG_RECEIVE_FILE_ERROR = 2;
    /**
     * Created with the field, so it is bound to the looper of the thread that constructs the view,
     * and the download callback reaches the views through it whatever thread that callback runs
     * on.
     */
    private UIHandler mUIHandler = new UIHandler();

    public NetImageView(Context context) {
        super(context);
        init();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_net_image, this);
        imageV = (PhotoView) findViewById(R.id.image);
        progressV = (LinearLayout) findViewById(R.id.progress);

        // The context is cast to Activity here, so the view must be built with an Activity context
        // or construction throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
    }

    public void setImage(String localPath, String remote) {
        this.localPath = localPath;
        this.remoteUrl = remote;
    }

    public void loadBM() {
        // A live bitmap means the image is already shown, so repeated calls do nothing until
        // recyleBM recycles it.
        if (bm != null && !bm.isRecycled()) return;

        File file = new File(this.localPath);
        // A zero-length file is treated as missing and fetched again.
        if (file.exists() && file.length() > 0) {
            mUIHandler.sendEmptyMessage(MSG_RESET_IMAGE_URI);
        }
        else {
            // With no remote address nothing happens and the progress layout stays visible.
            if (this.remoteUrl != null) {
                File parent = file.getParentFile();
                // Creates the target directory so the downloader can write the file at localPath.
                if (!parent.exists()) parent.mkdirs();
                Fastdfs fd = FastdfsFactory.create(getContext(), FastdfsFactory.NetworkType.HTTP);
                fd.download(this.remoteUrl, this.localPath, new Fastdfs.OnDownloadFinishLisener() {
                    @Override
                    public void onDownloadFinish(boolean isSuccess) {
                        if (isSuccess) {
                            mUIHandler.sendEmptyMessage(MSG_RESET_IMAGE_URI);
                        }
                        else {
                            mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
                        }
                    }
                });
            }
        }
    }

    public void recyleBM() {
        try {
            if (bm != null && !bm.isRecycled()) {
                // Detaches the bitmap from the view before recycling so the view never draws
                // recycled pixels.
                if (imageV != null) imageV.setImageBitmap(null);
                bm.recycle();
                System.gc();
            }
        } catch (Exception e) {

        }
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_IMAGE_URI:
                    if (imageV != null) {
                        // The previous bitmap is recycled first so a reload does not keep two
                        // decoded images in memory.
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                            System.gc();
                        }
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        // The first pass only reads the image dimensions into ops without
                        // allocating pixels; ImageUtil computes the sample size from them, and the
                        // second pass decodes the downsampled bitmap.
                        ops.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(localPath, ops);
                        ops.inSampleSize = ImageUtil.computeSampleSize(ops, -1, 512 * 8192);
                        ops.inJustDecodeBounds = false;
                        bm = BitmapFactory.decodeFile(localPath, ops);
                        imageV.setImageBitmap(bm);
                        showImage();

                        imageV.invalidate();
                    }
                    break;
                // Showing the error toast requires the context to be a BaseActivity.
                case MSG_RECEIVE_FILE_ERROR:
                    ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private void showImage() {
        try {
            progressV.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }
}
