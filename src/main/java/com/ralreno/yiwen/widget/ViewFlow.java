/*
 * The overridden setDisplayedChild lets the flipper change child first, then reads back the index
 * and view it actually shows. It reports them to the switch listener and then to the attached
 * FlowIndicator.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;

/**
 * Flips through its adapter's views one at a time and tells a ViewSwitchListener (such as a
 * FlowIndicator) which view is shown.
 */
public class ViewFlow extends AdapterViewFlipper {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.switchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		// The indicator is linked back to this flow, so a null argument throws here rather than
		// detaching the indicator.
		indicator.setViewFlow(this);
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		// Position and view are read after super, so listeners get what is shown, which may differ
		// from the requested whichChild.
		int position = getDisplayedChild();
		View view = getCurrentView();
		if (switchListener != null) {
			switchListener.onSwitched(view, position);
		}
		if (indicator != null) {
			indicator.onSwitched(view, position);
		}
	}
}
