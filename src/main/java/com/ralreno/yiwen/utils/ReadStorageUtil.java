/*
 * Reports the total capacity in bytes of the data partition and of external storage as StatFs
 * block size times block count.
 */
package com.ralreno.yiwen.utils;

import android.os.Environment;
import android.os.StatFs;

public class ReadStorageUtil {
	/**
	 * 获取手机内部空间大小
	 * 
	 * @return 以字节为单位的总容量
	 */
	public static long readFileSystem() {
		// This measures the user data partition (getDataDirectory), not the system partition.
		String path = Environment.getDataDirectory().getPath();
		StatFs statFs = new StatFs(path);

		long blockSize = 0;
		long blockCount = 0;
		blockSize = statFs.getBlockSize();
		blockCount = statFs.getBlockCount();

		// For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes; this is
		// total space, not free space.
		return blockSize * blockCount;
	}

	/**
	 * 获取SDCARD总存储空间
	 * 
	 * @return 以字节为单位的总容量，未挂载时为 -1
	 */
	public static long readSDcard() {
		// Holds the total size; it stays -1 when external storage is not mounted.
		long freeSpace = -1;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(path);

			long blockSize = 0;
			long blockCount = 0;
			blockSize = statFs.getBlockSize();
			blockCount = statFs.getBlockCount();
			freeSpace = blockSize * blockCount;
		} else {
			return freeSpace;
		}

		return freeSpace;
	}
}
