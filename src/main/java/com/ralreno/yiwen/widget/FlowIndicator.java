package com.ralreno.yiwen.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	/**
	 * the scroll position has been changed
	 * 
	 * @param h
	 *            the current x scroll origin
	 * @param v
	 *            the current y scroll origin
	 * @param oldh
	 *            the previous x scroll origin
	 * @param oldv
	 *            the previous y scroll origin
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
