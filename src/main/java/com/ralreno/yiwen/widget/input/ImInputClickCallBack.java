/*
 * Callback that receives a clicked item's position, a tag string and its ImInputBean.
 */
package com.ralreno.yiwen.widget.input;

public interface ImInputClickCallBack {
	public void onImItemClick(int position, String tag, ImInputBean obj);
}
