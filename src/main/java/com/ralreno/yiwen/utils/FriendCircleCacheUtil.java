/*
 * Saves, reads and removes Java-serialized objects in files under files/datacache, one file per
 * key. cacheFile creates the directory on first use and turns each '/' in a key into '_', so keys
 * "a/b" and "a_b" share one file. Saving overwrites any earlier file for the key.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Caches serializable objects under a key, one file per key in the app's files directory.
 */
public class FriendCircleCacheUtil {

	private static final String TAG = "FriendCircleCacheUtil";

	private static File cacheFile(String key, Context context) {
		File dir = new File(context.getFilesDir(), "datacache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, key.replace('/', '_'));
	}

	/** Writes the object; false when it is not serializable or cannot be written. */
	public static boolean saveObject(Object obj, String key, Context context) {
		// The instanceof check covers only the top object. A non-serializable field inside it
		// still fails in writeObject, and the method gives false.
		if (!(obj instanceof Serializable) || key == null) {
			return false;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(cacheFile(key, context)));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	/** The object stored under key, or null. */
	public static Object readObject(String key, Context context) {
		if (key == null) {
			return null;
		}
		File f = cacheFile(key, context);
		// A missing file gives null without logging. An unreadable or incompatible file gives null
		// after logging.
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	public static void removeDataCache(String key, Context context) {
		if (key != null) {
			// The result of delete is ignored, so removing an absent key does nothing.
			cacheFile(key, context).delete();
		}
	}
}
