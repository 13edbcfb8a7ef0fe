package com.ralreno.yiwen.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable picture of the image screens: a com.bm.library.PhotoView with zoom on.
 */
public class PhotoView extends com.bm.library.PhotoView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enable();
	}
}
