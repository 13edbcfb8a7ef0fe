package com.ralreno.yiwen.selectimage;

/**
 * 一个图片文件夹: its path, its name, its first picture and how many pictures it holds.
 */
public class FileTraversal {
	public String dir;
	public String filename;
	public String firstImagePath;
	public int count;
}
