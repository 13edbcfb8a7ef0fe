package com.ralreno.core.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader settings for lists.
 */
public class Options {

	/** Pictures in lists: kept in memory and on disk. */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Users' pictures in lists: as getListOptions, reset while loading. */
	public static DisplayImageOptions getUserListOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
