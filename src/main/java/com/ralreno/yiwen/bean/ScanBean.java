package com.ralreno.yiwen.bean;

/**
 * Holds both the local and remote image path, which may be set independently.
 */
public class ScanBean {
	//二维码
	public String scan_imagepath;//二维码图片本地路径
	public String scan_remotepath;//二维码图片远程路径
	public String scan_text;//二维码文本内容
}
