package com.ralreno.imsdk.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * Small copies of pictures for sending and showing.
 */
public class ThumbnailUtils {
	/** Kind 1: a picture of at most 1280 px on its long side; other kinds at most 320 px. */
	private static final int MINI_KIND = 1;

	/**
	 * Writes a JPEG copy of src, scaled down to the kind's size, to dst (dst may be src).
	 * The last argument is not used. Returns false when src is no picture or dst can't be written.
	 */
	public static boolean createImageThumbnail(String dst, String src, int kind, boolean unused) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return false;
		}
		int max = kind == MINI_KIND ? 1280 : 320;
		int sample = 1;
		while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= max) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		Bitmap b = BitmapFactory.decodeFile(src, o);
		if (b == null) {
			return false;
		}
		int longSide = Math.max(b.getWidth(), b.getHeight());
		if (longSide > max) {
			b = Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() * max / longSide),
					Math.max(1, b.getHeight() * max / longSide), true);
		}
		try (FileOutputStream out = new FileOutputStream(dst)) {
			return b.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			return false;
		}
	}

	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
