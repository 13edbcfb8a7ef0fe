package com.ralreno.yiwen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard: is it shown, hide it.
 */
public class KeyBoardUtils {

	/** True when the visible window is shorter than the screen by more than a fifth (the keyboard). */
	public static boolean isShowKeyBoard(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int screen = root.getRootView().getHeight();
		return screen - r.bottom > screen / 5;
	}

	public static void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
