/*
 * Connects the fragment's three annotated LinearLayout fields to their views by id when
 * constructed with the inflated root, and clears them on unbind. It keeps the target only until
 * unbind is called.
 */
package com.ralreno.yiwen.fragment.mine;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

public class GetUserHongBaoListFragment_ViewBinding implements Unbinder {
	private GetUserHongBaoListFragment target;

	public GetUserHongBaoListFragment_ViewBinding(GetUserHongBaoListFragment target, View source) {
		this.target = target;
		target.reward_bar_ll = Utils.findRequiredViewAsType(source, R.id.reward_bar_ll, "field 'reward_bar_ll'", LinearLayout.class);
		target.ll_bg_head = Utils.findRequiredViewAsType(source, R.id.ll_bg_head, "field 'll_bg_head'", LinearLayout.class);
		target.reward_ll = Utils.findRequiredViewAsType(source, R.id.reward_ll, "field 'reward_ll'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		GetUserHongBaoListFragment target = this.target;
		// A second unbind throws, because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.reward_bar_ll = null;
		target.ll_bg_head = null;
		target.reward_ll = null;
	}
}
