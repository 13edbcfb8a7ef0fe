package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.utils.SystemCamera;

/**
 * Asks for a head picture from the camera (0, result 1001), the gallery (1, result 1002) or
 * clears it (2); the listener hears every choice.
 */
public class CameraGalleryWithClearChoiceDialog {

	public interface OnChoiceClickListener {
		void onClicked(int position);
	}

	private final Activity mActivity;
	private OnChoiceClickListener mListener;

	public CameraGalleryWithClearChoiceDialog(Activity activity) {
		mActivity = activity;
	}

	/** The photo file of the last camera choice. */
	public static String getFilePath() {
		return SystemCamera.getCaptureFilePath();
	}

	public void addOnChoiceClickListener(OnChoiceClickListener listener) {
		mListener = listener;
	}

	public void showAgain() {
		new AlertDialog.Builder(mActivity)
				.setItems(new String[] { "拍照", "从相册选择", "清除" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							SystemCamera.takePicture(mActivity, Constants2.CAMERA_RESULT_CODE);
						} else if (which == 1) {
							SystemCamera.showPictures(mActivity, Constants2.GALLERY_RESULT_CODE);
						}
						if (mListener != null) {
							mListener.onClicked(which);
						}
					}
				}).show();
	}
}
