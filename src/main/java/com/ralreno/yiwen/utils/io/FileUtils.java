package com.ralreno.yiwen.utils.io;

import java.io.File;

/**
 * Folder helpers for downloads.
 */
public class FileUtils {

	/** Makes the folder and its parents; true when it exists afterwards. */
	public static boolean mkdirs(File dir) {
		return dir == null || dir.isDirectory() || dir.mkdirs();
	}
}
