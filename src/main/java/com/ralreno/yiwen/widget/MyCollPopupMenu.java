/*
 * Builds a full-width popup sheet from mycoll_popupmenu with four menu items and a cancel button.
 * All four items share the caller's click listener, which receives the clicked view for each of
 * them. The cancel button and any tap above the popmenu block dismiss the window. The constructor
 * only configures the popup; the caller still has to show it.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralreno.yiwen.R;

public class MyCollPopupMenu extends PopupWindow      {
	private Context mContext;
	private View mMenuView;
	private ImageViewTextView mycoll_textmenu;
	private ImageViewTextView mycoll_picmenu;
	private ImageViewTextView mycoll_voicemenu;
	private ImageViewTextView mycoll_locmenu;
	private Button cancel;

	public MyCollPopupMenu(Activity context, View.OnClickListener itemOnClickListener) {
		super(context);
		this.mContext = context;
	
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout params are not applied; the popup's
		// setWidth and setHeight size it instead.
		mMenuView = inflater.inflate(R.layout.mycoll_popupmenu, null);
        
		mycoll_textmenu = (ImageViewTextView) mMenuView.findViewById(R.id.mycoll_textmenu);
		mycoll_picmenu = (ImageViewTextView) mMenuView.findViewById(R.id.mycoll_picmenu);
		mycoll_voicemenu = (ImageViewTextView) mMenuView.findViewById(R.id.mycoll_voicemenu);
		mycoll_locmenu = (ImageViewTextView) mMenuView.findViewById(R.id.mycoll_locmenu);
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		
		mycoll_textmenu.setBackgroundResource(R.drawable.popupmenu_btn);
		mycoll_picmenu.setBackgroundResource(R.drawable.popupmenu_btn);
		mycoll_voicemenu.setBackgroundResource(R.drawable.popupmenu_btn);
		mycoll_locmenu.setBackgroundResource(R.drawable.popupmenu_btn);
		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		mycoll_textmenu.setOnClickListener(itemOnClickListener);
		mycoll_picmenu.setOnClickListener(itemOnClickListener);
		mycoll_voicemenu.setOnClickListener(itemOnClickListener);
		mycoll_locmenu.setOnClickListener(itemOnClickListener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true); 
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The touch y is compared with the top of popmenu, so an up event landing above it
				// dismisses the popup.
				int height = mMenuView.findViewById(R.id.popmenu).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes each touch that reaches the root, whether or not it
				// dismisses.
				return true;
			}
		});

	}
}
