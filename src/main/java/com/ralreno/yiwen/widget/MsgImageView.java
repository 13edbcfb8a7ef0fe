/*
 * Shows a picture message through Universal Image Loader. imageUri picks the source, the view
 * keeps its aspect ratio within a 140dp square, and the message is stored as the view's tag.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.okhttp.Api;

import java.io.File;

/**
 * A picture message in the chat: the local thumbnail or picture when it is there, else the
 * server's thumbnail.
 */
public class MsgImageView extends ImageView {

	public MsgImageView(Context context) {
		super(context);
		setAdjustViewBounds(true);
		// 140dp becomes pixels by density; a density of 3 gives 420. The max sizes take effect
		// because adjustViewBounds is on.
		int max = (int) (140 * context.getResources().getDisplayMetrics().density);
		setMaxWidth(max);
		setMaxHeight(max);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setMessage(SIXmppMessage message, ImageLoader loader, DisplayImageOptions options) {
		// Tagging the view with its message lets code that holds only the view reach that message.
		setTag(message);
		loader.displayImage(imageUri(message), this, options);
	}

	static String imageUri(SIXmppMessage message) {
		for (String path : new String[] { message.getThumbnailPath(), message.getImagePath() }) {
			if (path != null && path.length() > 0 && new File(path).exists()) {
				return "file://" + path;
			}
		}
		String id = message.getThumbnailFileId();
		if (id == null || id.length() == 0) {
			id = message.getImageFileId();
		}
		if (id == null || id.length() == 0) {
			return null;
		}
		return id.startsWith("http") ? id : Api.DOWNLOAD_URL + id;
	}
}
