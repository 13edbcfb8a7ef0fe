/*
 * Describes one input item whose type is one of the four TYPE constants, defaulting to image, with
 * both local paths starting empty rather than null.
 */
package com.ralreno.yiwen.bean;

public class Y_ImageTextViewData {


	public static final int TYPE_IMAGE = 0;

	public static final int TYPE_CAMERA = 1;

	public static final int TYPE_AUDIO = 2;

	public static final int TYPE_SCAN = 3;

	public int type = TYPE_IMAGE;

	public String audio_localpath = "";

	public String image_localpath = "";

	public String fromViewName;

}
