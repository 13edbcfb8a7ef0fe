/*
 * Connects the fragment's @BindView fields to views in its inflated layout and sends clicks on the
 * two reward tabs to onViewClick. The constructor looks up each view and throws if a required one
 * is missing. unbind sets every bound field to null, removes the two click listeners and throws if
 * it is called a second time.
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

public class AswHongBaoListFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private AswHongBaoListFragment target;

  /**
   * The two tab views are kept so that unbind can remove their click listeners.
   */
  private View view2131232630;

  private View view2131232384;

  public AswHongBaoListFragment_ViewBinding(final AswHongBaoListFragment target,
      View source) {
    this.target = target;

    View view;
    target.ll_bg_head = Utils.findRequiredViewAsType(source, R.id.ll_bg_head, "field 'll_bg_head'", LinearLayout.class);
    target.reward_ll = Utils.findRequiredViewAsType(source, R.id.reward_ll, "field 'reward_ll'", LinearLayout.class);
    // The description names both the field and the method, and it appears in the exception thrown
    // if the view is absent.
    view = Utils.findRequiredView(source, R.id.sended_reward_bar, "field 'sended_reward_bar' and method 'onViewClick'");
    target.sended_reward_bar = Utils.castView(view, R.id.sended_reward_bar, "field 'sended_reward_bar'", TextView.class);
    view2131232630 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recept_reward_bar, "field 'recept_reward_bar' and method 'onViewClick'");
    target.recept_reward_bar = Utils.castView(view, R.id.recept_reward_bar, "field 'recept_reward_bar'", TextView.class);
    view2131232384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.allmoney = Utils.findRequiredViewAsType(source, R.id.allmoney, "field 'allmoney'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.sended_num = Utils.findRequiredViewAsType(source, R.id.sended_num, "field 'sended_num'", TextView.class);
    target.all_sended_num = Utils.findRequiredViewAsType(source, R.id.all_sended_num, "field 'all_sended_num'", TextView.class);
    target.vaild_start_time = Utils.findRequiredViewAsType(source, R.id.vaild_start_time, "field 'vaild_start_time'", TextView.class);
    target.vaild_end_time = Utils.findRequiredViewAsType(source, R.id.vaild_end_time, "field 'vaild_end_time'", TextView.class);
    target.time_rl = Utils.findRequiredViewAsType(source, R.id.time_rl, "field 'time_rl'", RelativeLayout.class);
    target.reward_bar_ll = Utils.findRequiredViewAsType(source, R.id.reward_bar_ll, "field 'reward_bar_ll'", LinearLayout.class);
    target.reward_rule = Utils.findRequiredViewAsType(source, R.id.reward_rule, "field 'reward_rule'", TextView.class);
  }

  @Override
  public void unbind() {
    AswHongBaoListFragment target = this.target;
    // A second call finds target already null and fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_bg_head = null;
    target.reward_ll = null;
    target.sended_reward_bar = null;
    target.recept_reward_bar = null;
    target.allmoney = null;
    target.balance = null;
    target.sended_num = null;
    target.all_sended_num = null;
    target.vaild_start_time = null;
    target.vaild_end_time = null;
    target.time_rl = null;
    target.reward_bar_ll = null;
    target.reward_rule = null;

    // Removing the listeners drops their references to the fragment along with the views.
    view2131232630.setOnClickListener(null);
    view2131232630 = null;
    view2131232384.setOnClickListener(null);
    view2131232384 = null;
  }
}
