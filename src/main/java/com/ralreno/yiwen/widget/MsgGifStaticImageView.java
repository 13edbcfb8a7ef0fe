/*
 * Sizes an image view for a message from a width and height given in dp.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 *Gif显示控件
 */
public class MsgGifStaticImageView extends ImageView{
	
	private Context context;
	
	public static int IMAGE_TYPE = 0;
	public static int GIF_TYPE = 1;
	
	public MsgGifStaticImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Scales by screen density: 100 dp at density 2 becomes 200 px. Images keep wrap_content width
	 * with the scaled height. GIFs get both fixed sizes and adjusted view bounds.
	 */
	public void setinit(int w, int h,int type){
		//根据屏幕密度不同矫正长和宽
		float factor = context.getResources().getDisplayMetrics().density;
		w = (int) (w * factor);
		h = (int) (h * factor);
		
		//按原始比率缩放
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h);
		if(type == GIF_TYPE){
			param = new LinearLayout.LayoutParams(w, h);
			setAdjustViewBounds(true);
		}
		setLayoutParams(param);
	}
	
}
