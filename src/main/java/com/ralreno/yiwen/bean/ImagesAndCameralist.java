/*
 * Describes one media list entry, marked by type as an image or a camera item, with remote and
 * local addresses for the picture and its video.
 */
package com.ralreno.yiwen.bean;

public class ImagesAndCameralist {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_CAMERA = 1;
	
	public int type;
	public String imageRemoteUrl = "";//图片远程地址
	public String cameraRemoteUrl = "";//对应的视频远程地址
	public String imageLocalUrl = "";//图片本地地址
	public String cameraLocalUrl = "";//对应的视频本地地址
}
