package com.renvoria.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds a video player in the video screen's layout.
 */
public class VideoPlayerContainer extends FrameLayout {

	public VideoPlayerContainer(Context context) {
		super(context);
	}

	public VideoPlayerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
