/*
 * Pairs a phone number with its ImageView and its loaded head bitmap.
 */
package com.ralreno.yiwen.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class HeadPicData {

	/***电话号码**/
	public String mobile;
	/***ImageView**/
	public ImageView iv = null;
	/***头像图片**/
	public Bitmap bm = null;
}
