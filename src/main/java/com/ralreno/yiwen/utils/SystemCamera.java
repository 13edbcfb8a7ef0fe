package com.ralreno.yiwen.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralreno.core.util.Constants2;

import java.io.File;

/**
 * The system camera, gallery and crop screens, and where their pictures are kept.
 */
public class SystemCamera {

	private static final String CAPTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yiwen/camera/";
	private static final String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yiwen/picture/";

	/** The file the last takePicture asked the camera to write. */
	public static String captureFilePath;

	public static String getCaptureFilePath() {
		return captureFilePath;
	}

	/** Opens the camera; the photo is written to captureFilePath. */
	public static void takePicture(Activity activity, int requestCode) {
		new File(CAPTURE_DIR).mkdirs();
		captureFilePath = CAPTURE_DIR + "IMG_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureFilePath)));
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens the gallery to pick one picture. */
	public static void showPictures(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** Where the sent copy of a picture goes: the picture folder, under the source's file name. */
	public static String getPicturePath(String srcPath) {
		new File(PICTURE_DIR).mkdirs();
		return PICTURE_DIR + new File(srcPath).getName();
	}

	/** Opens the crop screen for a square head image; the result comes back as CORP_PHOTO_CODE, with the bitmap as "data". */
	public static void getCropHeadImageIntent(Activity activity, Bitmap bitmap) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		intent.putExtra("data", bitmap);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Constants2.CORP_PHOTO_CODE);
	}
}
