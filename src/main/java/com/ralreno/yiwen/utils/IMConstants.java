/*
 * Download folders under yiwen/ in external storage, resolved once when the class loads. Each
 * value ends in "/", so file names are appended directly.
 */
package com.ralreno.yiwen.utils;

import android.os.Environment;

/**
 * Local folders for downloaded files; each ends with "/".
 */
public class IMConstants {

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yiwen/";

	public static final String AFFICHE_ANNEX_SAVEPATH = ROOT + "affiche/";
	public static final String NEW_VERSIONAPK_SAVEPATH = ROOT + "apk/";
	public static final String PATH_NEWS_PICTURE = ROOT + "news/";
	public static final String PATH_FACE_PICTURE = ROOT + "face/";
}
