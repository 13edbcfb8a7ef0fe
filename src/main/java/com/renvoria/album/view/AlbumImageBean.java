/*
 * Holds one album item's image path, selection flag and video flag.
 */
package com.renvoria.album.view;

public class AlbumImageBean {
    
	//照片路径
	public String imagePath;
	
	//照片是否选中，初始为false
	public boolean isSelected = false;

	public boolean isNowVideo = false;

}
