/*
 * Keeps one static path list that every caller reads and changes.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class PicConstants {

	public static ArrayList<String> selected_Pic_List = new ArrayList<String>();//用于记录选中取的图片路径的集合

	public PicConstants() {
	}
}
