/*
 * Builds a fixed-height title bar in code: newText makes four white, padded text views, and
 * RelativeLayout rules place back at the left edge, close just right of back, the title in the
 * middle and the right button at the right edge. Each child gets a fixed id, and close is placed
 * relative to back's id. When the hosting Context implements View.OnClickListener, the constructor
 * gives it clicks from back, close and right, and that listener tells them apart by id. The public
 * setters then change only the title text and the right and close buttons.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.ImageUtil;

/**
 * The screens' title bar: back (common_title_TV_left), close (common_title_TV_left2), the title
 * (common_title_TV_center) and a right button (common_title_TV_right). Clicks on back, close and
 * right go to the screen's onClick when the screen is a View.OnClickListener.
 */
public class TitleView extends RelativeLayout {

	private TextView left;
	private TextView left2;
	private TextView center;
	private TextView right;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		// Padding and height are given in dp and converted to pixels, so the bar keeps its
		// physical size on any screen density. Each child also gets height h, so its click area
		// spans the full bar height.
		int pad = ImageUtil.convertDipToPx(context, 10);
		int h = ImageUtil.convertDipToPx(context, 48);
		setMinimumHeight(h);

		left = newText(context, R.id.common_title_TV_left, "返回", pad);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(left, lp);

		left2 = newText(context, R.id.common_title_TV_left2, "关闭", pad);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		// The RIGHT_OF rule points at back by the id that newText gave it, so changing that id
		// moves close to the left edge.
		lp.addRule(RIGHT_OF, R.id.common_title_TV_left);
		lp.addRule(CENTER_VERTICAL);
		addView(left2, lp);

		center = newText(context, R.id.common_title_TV_center, "", pad);
		center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		center.setSingleLine(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(CENTER_IN_PARENT);
		addView(center, lp);

		right = newText(context, R.id.common_title_TV_right, "", pad);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(right, lp);

		// Only a Context that is itself a listener receives the clicks, and the title is never
		// wired. With any other Context the three buttons have no click handling at all.
		if (context instanceof View.OnClickListener) {
			View.OnClickListener l = (View.OnClickListener) context;
			left.setOnClickListener(l);
			left2.setOnClickListener(l);
			right.setOnClickListener(l);
		}
	}

	private TextView newText(Context context, int id, String text, int pad) {
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, 0, pad, 0);
		return tv;
	}

	public void setTitle(String title) {
		center.setText(title);
	}

	/** Shows the image on the right button. */
	public void setRightImg(int resId) {
		// The text is cleared so the background image is shown alone. The button is made visible
		// again in case setRightImgVisible(false) had hidden it.
		right.setText("");
		right.setBackgroundResource(resId);
		right.setVisibility(View.VISIBLE);
	}

	public void setRightImgVisible(boolean visible) {
		right.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Hides the close button beside back. */
	public void setSubViewGone() {
		left2.setVisibility(View.GONE);
	}
}
