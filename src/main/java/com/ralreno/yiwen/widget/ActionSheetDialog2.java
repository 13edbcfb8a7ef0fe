/*
 * Wraps an ActionSheetDialog and passes each setup call to it, returning itself so that calls can
 * be chained. addSheetItemForList adds each string as a blue item, and every item sends its click
 * to the one listener held here. The listener field is read only when a click happens, so it can
 * be set before or after the items are added.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;

import java.util.List;

/**
 * An ActionSheetDialog built from a titled list of strings, all told to one listener.
 */
public class ActionSheetDialog2 {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final ActionSheetDialog sheet;
	private OnSheetItemClickListener listener;

	public ActionSheetDialog2(Context context) {
		sheet = new ActionSheetDialog(context);
	}

	public ActionSheetDialog2 builder() {
		sheet.builder();
		return this;
	}

	public ActionSheetDialog2 setCancelable(boolean cancel) {
		sheet.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog2 setCanceledOnTouchOutside(boolean cancel) {
		sheet.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog2 setOnSheetItemClickListener(OnSheetItemClickListener l) {
		this.listener = l;
		return this;
	}

	/**
	 * Each call appends the strings in list order, so calling it twice with the same list shows
	 * every entry twice.
	 */
	public ActionSheetDialog2 addSheetItemForList(List<String> items) {
		for (String s : items) {
			sheet.addSheetItem(s, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// If no listener was ever set, the click is dropped. The which value is passed
					// on exactly as the wrapped sheet gives it.
					if (listener != null) {
						listener.onClick(which);
					}
				}
			});
		}
		return this;
	}

	public ActionSheetDialog2 setTitle(String title) {
		sheet.setTitle(title);
		return this;
	}

	public void show() {
		sheet.show();
	}
}
