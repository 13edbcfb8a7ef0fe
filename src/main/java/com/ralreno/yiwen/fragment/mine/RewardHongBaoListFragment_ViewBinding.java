/*
 * The constructor looks up each required view in source and stores it in the matching field of the
 * fragment. It then attaches one shared debouncing listener to the sent and received reward bars,
 * which forwards each click to onViewClick. unbind undoes this once: it nulls the same fields and
 * detaches both listeners, and a second call throws.
 */
package com.ralreno.yiwen.fragment.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

/**
 * Wires the fragment's @BindView fields to their layout ids and the two reward bars to
 * onViewClick, and clears them again in unbind.
 */
public class RewardHongBaoListFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from the constructor until unbind; unbind uses null to detect a repeated call.
	 */
	private RewardHongBaoListFragment target;
	/**
	 * Kept apart from the fragment's fields so unbind can still reach the bars after those fields
	 * are nulled.
	 */
	private View sendedBar;
	private View receptBar;

	public RewardHongBaoListFragment_ViewBinding(final RewardHongBaoListFragment target, View source) {
		this.target = target;
		// findRequiredViewAsType throws when the id is not under source or the view is not of the
		// given class; the quoted text names the field in that error.
		target.reward_ll = Utils.findRequiredViewAsType(source, R.id.reward_ll, "field 'reward_ll'", LinearLayout.class);
		target.time_rl = Utils.findRequiredViewAsType(source, R.id.time_rl, "field 'time_rl'", RelativeLayout.class);
		target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
		target.tv_hongbao_context = Utils.findRequiredViewAsType(source, R.id.tv_hongbao_context, "field 'tv_hongbao_context'", TextView.class);
		target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
		target.sended_num = Utils.findRequiredViewAsType(source, R.id.sended_num, "field 'sended_num'", TextView.class);
		target.allmoney = Utils.findRequiredViewAsType(source, R.id.allmoney, "field 'allmoney'", TextView.class);
		target.all_sended_num = Utils.findRequiredViewAsType(source, R.id.all_sended_num, "field 'all_sended_num'", TextView.class);
		target.vaild_start_time = Utils.findRequiredViewAsType(source, R.id.vaild_start_time, "field 'vaild_start_time'", TextView.class);
		target.vaild_end_time = Utils.findRequiredViewAsType(source, R.id.vaild_end_time, "field 'vaild_end_time'", TextView.class);
		target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", PullToRefreshListView.class);
		target.ll_bg_head = Utils.findRequiredViewAsType(source, R.id.ll_bg_head, "field 'll_bg_head'", LinearLayout.class);
		target.sended_reward_bar = Utils.findRequiredViewAsType(source, R.id.sended_reward_bar, "field 'sended_reward_bar'", TextView.class);
		target.recept_reward_bar = Utils.findRequiredViewAsType(source, R.id.recept_reward_bar, "field 'recept_reward_bar'", TextView.class);
		target.reward_bar_ll = Utils.findRequiredViewAsType(source, R.id.reward_bar_ll, "field 'reward_bar_ll'", LinearLayout.class);
		target.reward_rule = Utils.findRequiredViewAsType(source, R.id.reward_rule, "field 'reward_rule'", TextView.class);
		sendedBar = target.sended_reward_bar;
		receptBar = target.recept_reward_bar;
		// One listener serves both bars, and onViewClick tells them apart by the clicked view;
		// debouncing ignores further clicks until the first has been handled, so a double tap runs
		// once.
		DebouncingOnClickListener click = new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClick(clicked);
			}
		};
		sendedBar.setOnClickListener(click);
		receptBar.setOnClickListener(click);
	}

	@Override
	public void unbind() {
		RewardHongBaoListFragment target = this.target;
		// A second unbind finds target already null and fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.reward_ll = null;
		target.time_rl = null;
		target.balance = null;
		target.tv_hongbao_context = null;
		target.tv_count = null;
		target.sended_num = null;
		target.allmoney = null;
		target.all_sended_num = null;
		target.vaild_start_time = null;
		target.vaild_end_time = null;
		target.lv_list = null;
		target.ll_bg_head = null;
		target.sended_reward_bar = null;
		target.recept_reward_bar = null;
		target.reward_bar_ll = null;
		target.reward_rule = null;
		// Listeners are removed through the kept references because target.sended_reward_bar and
		// target.recept_reward_bar were nulled above.
		sendedBar.setOnClickListener(null);
		sendedBar = null;
		receptBar.setOnClickListener(null);
		receptBar = null;
	}
}
