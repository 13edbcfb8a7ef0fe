/*
 * Static factories for Toasts that use a custom view. One factory wraps a view supplied by the
 * caller; the others inflate group_op_result or group_end_result and write the text into
 * group_op_result_text. The gravity variants also show the toast themselves, but only when
 * Constants2.TOAST_SHOW is 0. The three-argument variants only build the toast and leave showing
 * it to the caller. Every factory is static, so the singleton from getInstance is not needed to
 * call them.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;

public class InfoToast {
	private static InfoToast instance;

	private InfoToast() {

	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static InfoToast getInstance() {
		if (instance == null) {
			instance = new InfoToast();
		}
		return instance;
	}

	  /**
	   * Returns the toast without showing it, so the caller must call show.
	   */
	  public static Toast makeText(Context context, View content, int duration) {
	        Toast toast = new Toast(context);
	        toast.setDuration(duration);
	        toast.setView(content);
	        return toast;
	    }

    public static Toast makeText(Context context, String content, int duration) {

		Toast mToast = new Toast(context);

		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.group_op_result, null);

		TextView txtv = (TextView) toastRoot
				.findViewById(R.id.group_op_result_text);
		txtv.setText(content);

		mToast.setDuration(duration);
		mToast.setView(toastRoot);
		return mToast;
	}

    /**
     * Returns nothing, so the caller cannot cancel this toast. When TOAST_SHOW is not 0, it is
     * built and then dropped without being shown.
     */
    public static void makeText(Context context, String content, int gravity,
			int xOffset, int yOffset, int duration) {

		Toast mToast = new Toast(context);
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.group_op_result, null);
		TextView txtv = (TextView) toastRoot
				.findViewById(R.id.group_op_result_text);
		txtv.setText(content);

		mToast.setDuration(duration);
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.setView(toastRoot);
		if (Constants2.TOAST_SHOW == 0) {
			mToast.show();
		}
	}

    /**
     * Works like the six-argument version, but inflates group_end_result, which must also contain
     * group_op_result_text. It returns the toast, which is already showing when TOAST_SHOW is 0.
     */
    public static Toast makeText(Context context, String content, int gravity,
			int xOffset, int yOffset, int duration, String sub) {

		Toast mToast = new Toast(context);
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.group_end_result, null);

		TextView txtv = (TextView) toastRoot
				.findViewById(R.id.group_op_result_text);
		txtv.setText(content);

		mToast.setDuration(duration);
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.setView(toastRoot);
		if (Constants2.TOAST_SHOW == 0) {
			mToast.show();
		}
		return mToast;
	}
}
