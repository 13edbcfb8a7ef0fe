package com.ralreno.yiwen.utils;

import android.content.Context;

import java.io.File;

/**
 * Opens a file named by its path (the work-order page's downloads).
 */
public class OpenFileUtils {

	public static void newOpenFile(Context context, String path) {
		OpenFileUtil.openFile(context, new File(path));
	}
}
