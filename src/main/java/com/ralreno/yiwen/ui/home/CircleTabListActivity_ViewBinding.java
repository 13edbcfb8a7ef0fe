/*
 * Connects CircleTabListActivity to its layout with ButterKnife. The constructor looks up the list
 * view into listView and makes the title's left view call onViewClick, and unbind undoes both.
 */
package com.ralreno.yiwen.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class CircleTabListActivity_ViewBinding implements Unbinder {
  private CircleTabListActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View view2131231079;

  public CircleTabListActivity_ViewBinding(CircleTabListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CircleTabListActivity_ViewBinding(final CircleTabListActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_circle_list, "field 'listView'", PullToRefreshListView.class);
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
    CircleTabListActivity target = this.target;
    // A second unbind fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    view2131231079.setOnClickListener(null);
    view2131231079 = null;
  }
}
