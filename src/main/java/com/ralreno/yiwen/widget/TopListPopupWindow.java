/*
 * A full-width popup holding either a grid of department groups or a capped-height list of group
 * members, chosen by whichever setter the caller used last. The constructor inflates the layout,
 * caps the list height, and wires three close paths: the cancel button, a tap outside pop_layout,
 * and the back key. Each path calls the DismissListener and then dismiss; the first two also
 * notify the optional title listener. Callers then install data through setFindExpertAdapter or
 * setGroupMemberAdapter, each of which builds a fresh adapter.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TopListPopupWindow extends PopupWindow {
	private Context mContext;
	private Activity mActivity;
	private View mMenuView;
	/**
	 * These are public so callers can reach the grid and the list directly after construction.
	 */
	public CrossLineGridView pop_btn_gridview;
	public MaxHeightListView pop_btn_listview;
	private TopLinearLayoutPopupWindow.OnRelashTitleListener onRelashTitleListener = null;
	private TextView btn_cancel;
	
	private DismissListener dismissListener;
 
	public TopListPopupWindow(Activity context,
			TopLinearLayoutPopupWindow.OnRelashTitleListener onRelashTitleListener,DismissListener listener) {
		super(context);
		this.mActivity = context;
		this.mContext = context;
		this.onRelashTitleListener = onRelashTitleListener;
		// This must not be null, because every close path calls it without a check.
		this.dismissListener=listener;
		mMenuView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.y_toplist_popwindow, null);
		pop_btn_gridview = (CrossLineGridView) mMenuView.findViewById(R.id.pop_btn_gridview);
		pop_btn_listview = (MaxHeightListView) mMenuView.findViewById(R.id.pop_btn_listview);
		// The list never grows past 320 dp, converted to pixels for this device by DensityUtil.
		pop_btn_listview.setListViewHeight(DensityUtil.Dp2Px(context,320.0F));
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRelashTitleListener != null) {
					onRelashTitleListener.onRelashTitle();
				}
				dismissListener.getDismissStatus();
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		mMenuView.setFocusable(true);
		mMenuView.setFocusableInTouchMode(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimTop);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(null);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With pop_layout spanning 0 to 400, a release at y=450 notifies both listeners
				// and closes the popup. Presses inside are consumed without effect because the
				// handler returns true.
				int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						if (onRelashTitleListener != null) {
							onRelashTitleListener.onRelashTitle();
						}
						dismissListener.getDismissStatus();
						dismiss();
					}
				}
				return true;
			}
		});
		mMenuView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismissListener.getDismissStatus();
						dismiss();
						break;
				}
				// The back key closes the popup but leaves the event unconsumed.
				return false;
			}
		});
	}
 
	/**
	 * Shows the grid and hides the list; depgroupid marks which group the adapter highlights.
	 */
	public void setFindExpertAdapter(ArrayList<TitleTopCenterData> data,String depgroupid) {
		pop_btn_gridview.setVisibility(View.VISIBLE);
		pop_btn_listview.setVisibility(View.GONE);
		TopListPopupWindowAdapter titleadapter = new TopListPopupWindowAdapter(
				mContext, data);
		titleadapter.depgroupid=depgroupid;
		pop_btn_gridview.setAdapter(titleadapter);
	}
 
	/**
	 * Shows the list and hides the grid; the member adapter needs the activity for placing calls.
	 */
	public void setGroupMemberAdapter(List<MemberListData> data) {
		pop_btn_gridview.setVisibility(View.GONE);
		pop_btn_listview.setVisibility(View.VISIBLE);
      	  TopListGroupMemberPopupWindowAdapter titleadapter = new TopListGroupMemberPopupWindowAdapter(
      			  mContext, data,mActivity);
      	pop_btn_listview.setAdapter(titleadapter);
	}
 
	 /**
	  * Called just before each dismissal triggered from inside this class.
	  */
	 public interface DismissListener {
	       public void getDismissStatus();
	      
	    } 
}
