package com.ralreno.yiwen.selectimage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup showing a list of T: the subclass finds its views, wires them and finishes set-up, in
 * that order, when it is built. A touch outside closes it.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

	protected View mContentView;
	protected Context context;
	protected List<T> mDatas;

	public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable,
			List<T> mDatas, Object... params) {
		super(contentView, width, height, focusable);
		this.mContentView = contentView;
		this.context = contentView.getContext();
		this.mDatas = mDatas;
		if (params != null && params.length > 0) {
			beforeInitWeNeedSomeParams(params);
		}
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		setOutsideTouchable(true);
		initViews();
		initEvents();
		init();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
