/*
 * Gives callers an image either from an in-memory cache right away or from a three-thread pool,
 * delivering the result through the callback on the main looper. A cache hit calls the callback
 * synchronously on the caller's thread and also returns the drawable. A miss returns null and
 * calls back later. Entries are soft references, so the garbage collector may clear them and the
 * next request loads again. Only successful loads are cached, keyed by the exact URL or path
 * string; failures are retried on every request.
 */
package com.ralreno.yiwen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.yiwen.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread from a local file or an http(s) URL, keeps them in a soft
 * cache and hands them to the callback on the main thread (null when loading fails).
 */
public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";
	private static AsyncImageLoader instance;

	/**
	 * Access is synchronized on the map itself because pool threads add entries while callers read
	 * them.
	 */
	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * At most three loads run at once, and further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public Drawable loadDrawable(String imageUrl, ImageCallback callback) {
		return loadDrawable(imageUrl, null, callback);
	}

	/** The int names the caller's request and does not change the loading. */
	public Drawable loadDrawable(String imageUrl, ImageCallback callback, int requestCode) {
		return loadDrawable(imageUrl, null, callback);
	}

	/** A URL that is downloaded is also written to localPath when one is given. */
	public Drawable loadDrawable(final String imageUrl, final String localPath, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				Drawable d = ref.get();
				if (callback != null) {
					callback.imageLoaded(d, imageUrl);
				}
				return d;
			}
		}
		// Concurrent misses for the same URL each start their own load, and the later result
		// replaces the earlier cache entry.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable d = load(imageUrl, localPath);
				if (d != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(d));
					}
				}
				// The callback is posted even when loading failed, with a null drawable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(d, imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	private Drawable load(String imageUrl, String localPath) {
		if (imageUrl == null) {
			return null;
		}
		try {
			Bitmap bm;
			if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
				InputStream in = new URL(imageUrl).openStream();
				try {
					bm = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// The local copy is re-encoded from the decoded bitmap, not from the downloaded
				// bytes. It uses quality 90, PNG when the path ends in .png in any letter case,
				// and JPEG otherwise.
				if (bm != null && localPath != null) {
					File f = new File(localPath);
					if (f.getParentFile() != null) {
						f.getParentFile().mkdirs();
					}
					FileOutputStream out = new FileOutputStream(f);
					try {
						bm.compress(localPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
				}
			} else {
				bm = BitmapFactory.decodeFile(imageUrl);
			}
			// decodeStream and decodeFile return null for data that is not an image, which becomes
			// a null drawable.
			return bm == null ? null : new BitmapDrawable(MyApplication.getInstance().getResources(), bm);
		} catch (Exception e) {
			// Any exception, including a failed write of the local copy, discards the downloaded
			// bitmap as well.
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
	}
}
