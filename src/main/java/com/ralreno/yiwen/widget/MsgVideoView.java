/*
 * Shows a video message as a thumbnail with a size caption, sizing the image view from the
 * thumbnail's dimensions. For sent messages it first tries the local thumbnail and then the local
 * image path, displaying the first file that exists through the passed ImageLoader and returning.
 * Otherwise it trims both file IDs, writes them back into the message, and shows the thumbnail
 * from the temp directory if cached there, or else from its download URL. Any exception in that
 * path clears the image; the size caption is set in a separate try.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.File;

public class MsgVideoView extends FrameLayout {
    public MsgVideoView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.message_video, this);

        message_image_image = (ImageView) findViewById(R.id.message_image_image);

        message_image_text = (TextView) findViewById(R.id.message_image_text);

        res = MyApplication.getInstance().getResources();
        // Kept so setWH can scale raw pixel bounds by screen density.
        this.desity = res.getDisplayMetrics().density;//像素密度
    }

    public ImageView message_image_image;

    public TextView message_image_text;
    private Resources res;
    private float desity;

    public void setMessage(SIXmppMessage m, ImageLoader mImageLoader, DisplayImageOptions mImageLoadOptions) {

        try {
            if (m.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {

                if (!TextUtils.isEmpty(m.getThumbnailPath())) {

                    File aFile = new File(m.getThumbnailPath());
                    if (aFile.exists()) {
                        setWH(aFile.getPath());
                        String imgPath = "";
                        if (!StringUtils2.isNull(m.getThumbnailPath())) {
                            if (m.getThumbnailPath().indexOf("file:///") < 0) {
                                imgPath = "file:///" + m.getThumbnailPath();
                            } else {
                                imgPath = m.getThumbnailPath();
                            }
                        }
                        mImageLoader.displayImage(imgPath, message_image_image, mImageLoadOptions);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(m.getImagePath())) {

                    File aFile = new File(m.getImagePath());
                    if (aFile.exists()) {
                        setWH(aFile.getPath());
                        String imgPath = "";
                        if (!StringUtils2.isNull(m.getImagePath())) {
                            if (m.getImagePath().indexOf("file:///") < 0) {
                                imgPath = "file:///" + m.getImagePath();
                            } else {
                                imgPath = m.getImagePath();
                            }
                        }
                        mImageLoader.displayImage(imgPath, message_image_image, mImageLoadOptions);
                        return;
                    }
                }
            }


            String imageThumbFileId = m.getThumbnailFileId();

            imageThumbFileId = imageThumbFileId.substring(imageThumbFileId.indexOf(":") - 4, imageThumbFileId.length());
            // The trimmed IDs are written back into the message, so the lookups below and any
            // later reader of m see the shortened form.
            m.setThumbnailFileId(imageThumbFileId);

            String imageFileId = m.getVideoFileId();

            imageFileId = imageFileId.substring(imageFileId.indexOf(":") - 4, imageFileId.length());
            m.setVideoFileId(imageFileId);

            Log.i("正确的视频图片路径：", imageThumbFileId);
            Log.i("正确的视频路径：", imageFileId);


            String fileUrl = FileDownLoadUtils.getDownLoadUrl(Api.File_Token, m.getThumbnailFileId());
            // The cache file is named after the part of the thumbnail ID after its last slash,
            // inside FILE_TEMP_DIC.
            String aFile = IMDataDB.FILE_TEMP_DIC
                    + m.getThumbnailFileId().substring(m.getThumbnailFileId().lastIndexOf("/") + 1);
            File dd = new File(aFile);
            if (dd.exists()) {
                setWH(dd.getPath());
            }

            // A cached file wins over the download URL. When there is neither a cached file nor a
            // URL, nothing is displayed and the view keeps its previous image.
            if (!StringUtils2.isNull(aFile)) {
                if (new File(aFile).exists()) {//本地文件存在
                    String imgPath = "";
                    if (!StringUtils2.isNull(aFile)) {
                        if (aFile.indexOf("file:///") < 0) {
                            imgPath = "file:///" + aFile;
                        } else {
                            imgPath = aFile;
                        }
                    }
                    mImageLoader.displayImage(imgPath, message_image_image, mImageLoadOptions);
                } else if (!StringUtils2.isNull(fileUrl)) {
                    mImageLoader.displayImage(fileUrl, message_image_image, mImageLoadOptions);
                }
            } else if (!StringUtils2.isNull(fileUrl)) {
                mImageLoader.displayImage(fileUrl, message_image_image, mImageLoadOptions);
            }

        } catch (Exception e) {
            // Clearing the drawable stops the view from keeping an earlier picture after a
            // failure.
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            message_image_image.setImageDrawable(null);
        }
        try {
            // Shows the size divided by 1024 with a KB suffix. Failures here are swallowed, so
            // they cannot undo the image set above.
            message_image_text.setText(" " + m.getImageFileSize() / 1024 + "KB");
        } catch (Exception e) {
        }
    }

    /**
     * Sizes message_image_image so its longer side is clamped between 80 dp and 220 dp, and the
     * other side follows the aspect ratio.
     */
    private void setWH(String mPath) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // 设置只解码图片的尺寸边界
        op.inJustDecodeBounds = true;
        op.inSampleSize = 3;
        BitmapFactory.decodeFile(mPath, op);//获取尺寸信息
        // The decoded bounds are in image pixels and are scaled by density before clamping.
        int spHeight = (int) (desity * op.outHeight);
        int spWidth = (int) (desity * op.outWidth);
        //按图片宽和高中比较大的值等比缩放显示
        int target = ImageUtil.convertDipToPx(MyApplication.getInstance(), 80);
        int targetMax = ImageUtil.convertDipToPx(MyApplication.getInstance(), 220);
        // Example with target at 160 px and targetMax at 440 px: spHeight 600 and spWidth 200
        // clamp the height to 440 and give a width of 440 / 600 * 200 = 146. spHeight 100 and
        // spWidth 50 raise the height to 160 and give a width of 80. Equal sides take the width
        // branch.
        if (spHeight > spWidth) {
            int imageHeight;
            if (spHeight > targetMax) {
                imageHeight = targetMax;
            } else if (spHeight >= target) {
                imageHeight = spHeight;
            } else {
                imageHeight = target;
            }
            int imageWidth = (int) ((double) imageHeight / (double) spHeight * spWidth);
            LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
            message_image_image.setLayoutParams(lp);
        } else {
            int imageWidth;
            if (spWidth > targetMax) {
                imageWidth = targetMax;
            } else if (spWidth >= target) {
                imageWidth = spWidth;
            } else {
                imageWidth = target;
            }
            int imageHeight = (int) ((double) imageWidth / (double) spWidth * spHeight);
            LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
            message_image_image.setLayoutParams(lp);
        }
    }
}
