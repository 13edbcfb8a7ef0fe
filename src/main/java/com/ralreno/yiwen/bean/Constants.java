/*
 * Shared constants: a version string, the status value "0", and the folder path for friend-circle
 * pictures.
 */
package com.ralreno.yiwen.bean;

import android.os.Environment;

import com.ralreno.yiwen.MyApplication;

import java.io.File;

public class Constants {

	public static final String VERSION = "1.0";
	public static final String RES_SUCCESS = "0";

	/**
	 * Built once when the class loads, from the external storage root, the package name and
	 * pic/friendcircle; MyApplication.getInstance() must already return the app by then, and the
	 * trailing separator lets file names be appended directly.
	 */
	public static final String FRIENDCIRCLE_IMGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
			MyApplication.getInstance().getPackageName() + File.separator + "pic" + File.separator + "friendcircle" + File.separator;
}
