/*
 * An ImageView whose setinit converts a dp size to pixels and sets LinearLayout params, with a
 * fixed width only for the GIF type.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GifStaticImageView extends ImageView {

	/**
	 * Type flags compared in setinit; any value other than GIF_TYPE gets a wrapped width.
	 */
	public static int IMAGE_TYPE = 0;
	public static int GIF_TYPE = 1;
	private Context context;

	public GifStaticImageView(final Context context) {
		super(context);
		this.context = context;
	}

	// 宽高以dp为单位，GIF类型使用固定宽度，其他类型宽度自适应
	public void setinit(int width, int height, int type) {
		// Example: with density 2, 100 x 50 dp becomes 200 x 100 px.
		float density = context.getResources().getDisplayMetrics().density;
		width = (int) (width * density);
		height = (int) (height * density);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);

		// GIF type replaces the params with a fixed width and lets the image bounds adjust.
		if (type == GIF_TYPE) {
			lp = new android.widget.LinearLayout.LayoutParams(width, height);
			this.setAdjustViewBounds(true);
		}

		this.setLayoutParams(lp);

	}

}
