/*
 * Builds a bottom menu in code. It is a light-grey vertical column holding a title line, a
 * container for buttons added later, and a cancel line that dismisses the popup. The column sits
 * in a focusable PopupWindow that fills the width and wraps its height. showAtLocation, isShowing
 * and dismiss pass straight through to that window.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.yiwen.utils.ImageUtil;

/**
 * A menu that rises from the bottom: an optional title, the added buttons and "取消".
 * An emphasised button is drawn in bold blue. It holds its PopupWindow rather than being one, so
 * showAtLocation takes only a View.
 */
public class BottomPopupWindow {

	private final Context mContext;
	private final PopupWindow window;
	private final LinearLayout buttons;
	private final TextView title;

	public BottomPopupWindow(Context context) {
		mContext = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The grey background shows through the 1-pixel gaps between the white buttons and the 6dp
		// gap above cancel, so those gaps act as divider lines.
		root.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));

		// The title starts visible with empty text, so its 14dp padding still takes up room until
		// setTitleGone hides it.
		title = newText("");
		title.setTextColor(Color.GRAY);
		root.addView(title);

		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.VERTICAL);
		root.addView(buttons);

		TextView cancel = newText("取消");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ImageUtil.convertDipToPx(context, 6);
		cancel.setLayoutParams(lp);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);

		// The last argument makes the window focusable. Setting a background drawable, even a
		// transparent one, lets a touch outside the popup dismiss it.
		window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}

	private TextView newText(String text) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(Color.WHITE);
		int pad = ImageUtil.convertDipToPx(mContext, 14);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/**
	 * This also makes the title visible again after setTitleGone.
	 */
	public void setTitle(int resId) {
		title.setText(resId);
		title.setVisibility(View.VISIBLE);
	}

	public void setTitleGone() {
		title.setVisibility(View.GONE);
	}

	public void addButton(int resId, View.OnClickListener listener, boolean emphasised) {
		addButton(mContext.getString(resId), listener, emphasised);
	}

	public void addButton(String text, View.OnClickListener listener, boolean emphasised) {
		TextView tv = newText(text);
		if (emphasised) {
			tv.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		}
		tv.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The gap is 1 raw pixel, not 1dp, so it stays a hairline on every screen density.
		lp.topMargin = 1;
		buttons.addView(tv, lp);
	}
}
