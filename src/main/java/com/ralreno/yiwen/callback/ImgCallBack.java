/*
 * One callback delivering an image view, a bitmap and a file path together.
 */
package com.ralreno.yiwen.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView imageView, Bitmap bitmap, String filePath);
}
