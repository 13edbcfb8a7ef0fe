/*
 * A LinearLayout that inflates a head-image and name layout into itself and exposes the image and
 * name views for callers to fill.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;

/**
 * 头像和名称
 * 
 */
public class HeadImageAndNameView extends LinearLayout {
	private Context mContext;
	public HeadImageView head_image;
	private TextView select_btn;
	public TextView name_tv;

	/**
	 * 类构造函数
	 * 
	 * @param context
	 */
	public HeadImageAndNameView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public HeadImageAndNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout's views as children, so the lookups
		// below search this view's own tree.
		inflater.inflate(R.layout.head_name_textview, this);
		head_image = (HeadImageView) findViewById(R.id.headimage);
		// The select button is looked up, but nothing else in this class uses it.
		select_btn = (TextView) findViewById(R.id.select_btn);
		name_tv = (TextView) findViewById(R.id.name_tv);
	}
}
