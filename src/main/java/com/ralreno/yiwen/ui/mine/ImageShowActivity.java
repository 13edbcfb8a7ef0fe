/*
 * Shows one picture full screen in portrait, reading it from a local file or first downloading it
 * by file id. onCreate takes the screen size and the "fileid" and "filepath" extras; a missing
 * path is derived from the IM temp folder plus the id. An existing non-empty file is decoded at
 * once. Otherwise a FastDFS download over HTTP runs, and its callback posts a message to
 * UIHandler, which decodes on success or shows an error toast. showImage sizes and centres the
 * image view, while bm holds the single decoded bitmap, recycled before each replacement and on
 * destroy.
 */
package com.ralreno.yiwen.ui.mine;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.widget.photoview.PhotoView;

import java.io.File;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
    private static final int MSG_RESET_IMAGE_URI = 1;
    private static final int MSG_RECEIVE_FILE_ERROR = 2;

    private String mImageFileId;
    private String mImageFilePath;
    private PhotoView mImageView;
    private ViewGroup mProgressbarLayout;
    private Button mSaveButton;
    private Button mShareButton;
    private Button mBackButton;
    private Bitmap bm = null;
    /**
     * Created with the activity on the main thread, so messages posted from download callbacks are
     * handled on the UI thread.
     */
    private UIHandler mUIHandler = new UIHandler();
    /**
     * Display size in pixels captured in onCreate, used by showImage to fit and centre the
     * picture.
     */
    private int screen_width ;
    private int screen_height ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        // Must run before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle bundle = getIntent().getExtras();
        mImageFileId = bundle.getString("fileid");
        mImageFilePath = bundle.getString("filepath");
        this.setContentView(R.layout.imageshow);

        mProgressbarLayout = (ViewGroup) findViewById(R.id.imageshow__progressbar_layout);
        mImageView = (PhotoView) findViewById(R.id.imageshow_image);
        mBackButton = (Button) findViewById(R.id.imageshow_back);
        mSaveButton = (Button) findViewById(R.id.imageshow_save);
        mShareButton = (Button) findViewById(R.id.imageshow_share);
        initViewEvent();
        if (mImageFilePath == null || mImageFilePath.equals("")) {
            // With no usable path, the file is looked up in, or downloaded to, the temp folder
            // under its id; a null id makes the path end in "null".
            mImageFilePath = SIXmppMessage.FILE_TEMP_DIC + mImageFileId;
        }
        File file = new File(mImageFilePath);
        // A zero-length file is treated like a missing one, so it is downloaded again when an id
        // exists.
        if (file.exists() && file.length() > 0) {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
            bm = decodeSampled();

            mImageView.setImageBitmap(bm);
            showImage();
        } else {
            if (mImageFileId != null) {
                // The parent folder is created so the download has somewhere to write.
                File dic = file.getParentFile();
                if (!dic.exists()) {
                    dic.mkdirs();
                }
                FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP).download(mImageFileId, mImageFilePath, new Fastdfs.OnDownloadFinishLisener() {
                    @Override
                    public void onDownloadFinish(boolean isSuccess) {
                        // Only a message is posted here; decoding and all view changes run in
                        // UIHandler.
                        if (isSuccess)
                            mUIHandler.sendEmptyMessage(MSG_RESET_IMAGE_URI);
                        else
                            mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
                    }
                });
            }
        }
    }

    private void initViewEvent(){
        mBackButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
    }

    private void showImage() {
        try {
            mImageView.setVisibility(View.VISIBLE);
            int w = bm.getWidth();
            int h = bm.getHeight();
            int bmw = 0;
            int bmh = 0;
            int l = 0;
            int t = 0;

            // Scales by the larger of the width and height ratios so both sides fit. A 2000x1000
            // bitmap on a 1080x1920 screen gives rates 1.85 and 0.52, so 1.85 is used, yielding
            // 1080x540 placed at left 0, top 690.
            if (w > screen_width || h > screen_height) {
                // 按较大的缩放比例缩小到屏幕内
                float rateW = 1.0f * w / screen_width;
                float rateH = 1.0f * h / screen_height;
                float rate = rateH >= rateW ? rateH : rateW;
                if (rate <= 0) {
                    rate = 1f;
                }

                bmw = (int) (w / rate);
                bmh = (int) (h / rate);

                l = (screen_width - bmw) / 2;
                t = (screen_height - bmh) / 2;
            } else {
                bmh = h;
                bmw = w;
                l = (screen_width - bmw) / 2;
                t = (screen_height - bmh) / 2;
            }

            // Absolute position params give the view its fitted size and centred offset.
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(bmw, bmh, l, t);
            mImageView.setLayoutParams(lp);
            mProgressbarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            mProgressbarLayout.setVisibility(View.GONE);
            toastToMessage(R.string.im_imageshow_error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageshow_back:
                this.finish();
                break;
            case R.id.imageshow_save:
                if (mImageFilePath != null) {
                    // Copies the file on disk, not the scaled bitmap, into the favorites folder.
                    ImageUtil.saveImage2Local(this,  mImageFilePath, ImageUtil.FAVORITE_SAVE_DIC);
                }
                break;
            case R.id.imageshow_share:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageShowActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages and nulling the view keep a late download result from decoding
        // into a destroyed screen, since UIHandler checks mImageView for null.
        mUIHandler.removeCallbacksAndMessages(null);
        mImageView = null;
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
            System.gc();
        }
        super.onDestroy();
    }

    /** The picture at mImageFilePath, sampled down to about 1024 x 1920 pixels at most. */
    private Bitmap decodeSampled() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image bounds into opts, which computeSampleSize needs; the
        // second pass decodes with the chosen sample size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImageFilePath, opts);
        opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 1024 * 1920);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(mImageFilePath, opts);
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_IMAGE_URI:
                    if (mImageView != null) {
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                            System.gc();
                        }
                        bm = decodeSampled();
                        mImageView.setImageBitmap(bm);

                        showImage();
                        mImageView.invalidate();
                    }
                    break;
                case MSG_RECEIVE_FILE_ERROR:
                    toastToMessage(R.string.im_imageshow_error);
                    break;

            }

            super.handleMessage(msg);
        }
    }
}
