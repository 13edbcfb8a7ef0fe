/*
 * Binds HangUpTabListActivity's views. It finds plv_content and the title's left button inside the
 * given root view and sends debounced clicks on that button to onViewClick. unbind clears those
 * references and the click listener. It throws if called twice, because target is set to null on
 * the first call.
 */
package com.ralreno.yiwen.ui.expert.hangup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class HangUpTabListActivity_ViewBinding implements Unbinder {
  private HangUpTabListActivity target;

  private View view2131231079;

  public HangUpTabListActivity_ViewBinding(HangUpTabListActivity target) {
    // Without an explicit root, the window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public HangUpTabListActivity_ViewBinding(final HangUpTabListActivity target, View source) {
    this.target = target;

    View view;
    target.plv_content = Utils.findRequiredViewAsType(source, R.id.plv_content, "field 'plv_content'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.common_title_TV_left, "method 'onViewClick'");
    view2131231079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HangUpTabListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plv_content = null;

    view2131231079.setOnClickListener(null);
    view2131231079 = null;
  }
}
