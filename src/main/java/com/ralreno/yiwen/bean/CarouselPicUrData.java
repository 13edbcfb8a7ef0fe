/*
 * Serializable holder that groups carousel picture entries under a province code; the list starts
 * empty.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarouselPicUrData implements Serializable{

	public static final long serialVersionUID=1L;
	public String provinceCode;
	public ArrayList<PicurlData> picurlList=new ArrayList<PicurlData>();
}
