package com.ralreno.yiwen.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture decoding for the picture screens.
 */
public class Fc_ThumbnailUtils {

    /** Decodes the file, sampled down so that it is not much larger than height x width. */
    public static Bitmap getimage(String path, int height, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (width > 0 && height > 0
                && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
