/*
 * Serializable pair of an image id and its URL.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class BulletinImgData implements Serializable{
	private static final long serialVersionUID = 1533470902767705913L;

	public String imgId;
	public  String imgUrl;

}
