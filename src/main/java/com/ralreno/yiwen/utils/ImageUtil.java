/*
 * Image helpers used across screens: pixel conversion, sampled bitmap decoding, resolving a picked
 * image's Uri to a file path, copying a picture into a folder with a toast, and laying a paint
 * over a drawable. loadBitmap relies on computeSampleSize to pick the decode scale from bounds
 * read in a first pass. getPath uses getDataColumn to query a provider's _data column. Failures
 * are logged and give null, except in saveImage2Local, which reports them with a toast.
 */
package com.ralreno.yiwen.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers: dp to pixels, sampled decoding, picked-image paths, saving a copy.
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/** Where "save picture" puts its copies. */
	public static final String FAVORITE_SAVE_DIC = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yiwen/save/";

	public static int convertDipToPx(Context context, int dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 2.625 gives (int)8.375 =
		// 8.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * The smallest power-of-two sample size that keeps the decoded image within maxNumOfPixels
	 * and its short side at least minSideLength (-1 for no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lower is the smallest scale that meets the pixel limit. A 4000x3000 image with 1280*1280
		// gives ceil(sqrt(12,000,000 / 1,638,400)) = ceil(2.71) = 3.
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upper is the largest scale that keeps both sides at least minSideLength. 128 is used
		// when there is no side limit.
		int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initial;
		// When the two limits conflict, the pixel limit wins.
		if (upper < lower) {
			initial = lower;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initial = 1;
		} else if (minSideLength == -1) {
			initial = lower;
		} else {
			initial = upper;
		}
		int size = 1;
		// initial is rounded up to a power of two, so 3 becomes 4 and the 4000x3000 example
		// decodes at 1000x750.
		while (size < initial) {
			size <<= 1;
		}
		return size;
	}

	/** Decodes a file; with compress, large images are sampled down to about 1280x1280 pixels. */
	public static Bitmap loadBitmap(String path, boolean compress) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (compress) {
			// The first decode fills only outWidth and outHeight, so no pixels are allocated
			// before the sample size is known.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// A file that is not an image leaves both bounds at -1, which gives a sample size of
			// 1, and the second decode then returns null.
			opts.inSampleSize = computeSampleSize(opts, -1, 1280 * 1280);
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The file path of a picked image: file, media-store and document URIs. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids take the form type:rest, such as "primary:DCIM/a.jpg" for external
			// storage, and only the part after the colon is used there.
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				try {
					// Download documents carry a numeric id. A non-numeric id throws
					// NumberFormatException, which is logged and falls through to null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				// For media documents, the part after the colon is the image's _id in the external
				// images table.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		// Any other content Uri is queried directly for its _data column, and any other scheme
		// gives null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only the first row's _data column is read. A query that throws is logged, and null
			// is returned.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Copies the image into dir and tells the user where it went. */
	public static void saveImage2Local(Context context, String srcPath, String dir) {
		// The copy keeps the source file name, so saving a picture with the same name again
		// overwrites the earlier copy.
		File src = new File(srcPath);
		File dest = new File(dir, src.getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			new File(dir).mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// The streams are closed before the success toast, so a failed close is reported as a
			// failure. Closing them again in finally has no effect.
			in.close();
			out.close();
			Toast.makeText(context, "图片已保存到 " + dest.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/** The drawable with paint laid over it (e.g. a grey tint for the pressed state). */
	public static Drawable createDrawable(Drawable d, Paint p) {
		// Drawables without an intrinsic size report -1, so each side is at least one pixel.
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		// The paint covers the whole bitmap, so a translucent colour tints the image and an opaque
		// one hides it.
		canvas.drawRect(0, 0, w, h, p);
		return new BitmapDrawable(null, bm);
	}
}
