/*
 * The whole sheet is built in code. builder() must be called before anything else, because it
 * creates the dialog, the title view and the item container that the other methods use. Items are
 * then added in order and show() displays the sheet. A vertical stack holds the title (hidden by
 * default), the added items and a cancel row set apart by a gap. Tapping an item calls its
 * listener and then dismisses the dialog; cancel only dismisses.
 */
package com.ralreno.yiwen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen with "取消"; a choice tells its listener its
 * position (from 1) and closes the sheet.
 */
public class ActionSheetDialog {

	/**
	 * Item text colours; addSheetItem uses Blue when it is given null.
	 */
	public enum SheetItemColor {
		Blue(Color.rgb(0x03, 0x7B, 0xFF)), Red(Color.rgb(0xFD, 0x4A, 0x2E));

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout items;
	private TextView title;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling setTitle, setCancelable, setCanceledOnTouchOutside, addSheetItem or show before this
	 * throws a NullPointerException, because dialog, title and items are still null. A second call
	 * replaces the dialog, and items added before it are lost.
	 */
	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		// The title row always exists but stays GONE until setTitle, so a sheet without a title
		// shows no empty bar.
		title = item("", Color.GRAY);
		title.setVisibility(View.GONE);
		root.addView(title);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		TextView cancel = item("取消", Color.BLACK);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the sheet; no item listener hears about it.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins and padding here are raw pixels, not dp. The root's grey background shows
		// through this 12-pixel gap above the cancel row.
		lp.topMargin = 12;
		root.addView(cancel, lp);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window w = dialog.getWindow();
		if (w != null) {
			w.setGravity(Gravity.BOTTOM);
			// A transparent window background and a full-width layout let the sheet span the
			// bottom edge without the default dialog frame.
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	private TextView item(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setPadding(20, 30, 20, 30);
		return tv;
	}

	public ActionSheetDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The number is fixed when the item is added: the first item gets 1, the third gets 3.
		// Adding more items later does not change it.
		final int which = items.getChildCount() + 1;
		TextView tv = item(text, (color == null ? SheetItemColor.Blue : color).color);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss. A null listener just closes the sheet.
				if (listener != null) {
					listener.onClick(which);
				}
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This 1-pixel gap lets the root's grey background show as a divider between items.
		lp.topMargin = 1;
		items.addView(tv, lp);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
