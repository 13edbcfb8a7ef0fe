/*
 * Connects ServiceTypeActivity's layout to its fields and click handling through ButterKnife's
 * support classes. The constructor looks up each view by id and casts it to the field's type. For
 * tv_submit, order_setting and common_title_TV_left it installs a DebouncingOnClickListener that
 * forwards to onViewClick. The one-argument constructor searches from the window's decor view.
 * unbind reverses this by clearing the fields and the listeners.
 */
package com.ralreno.yiwen.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.drag.DragListView;

public class ServiceTypeActivity_ViewBinding implements Unbinder {
  private ServiceTypeActivity target;

  /**
   * Clickable views kept only so that unbind can detach their listeners.
   */
  private View tvSubmitView;
  private View orderSettingView;
  private View commonTitleTVLeftView;

  public ServiceTypeActivity_ViewBinding(ServiceTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ServiceTypeActivity_ViewBinding(final ServiceTypeActivity target, View source) {
    this.target = target;

    View view;
    target.draglist_service = Utils.findRequiredViewAsType(source, R.id.draglist_service, "field 'draglist_service'", DragListView.class);
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onViewClick'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_setting, "field 'order_setting' and method 'onViewClick'");
    target.order_setting = Utils.castView(view, R.id.order_setting, "field 'order_setting'", LinearLayout.class);
    orderSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    // The title's left button has no field in the activity; only its clicks are bound.
    view = Utils.findRequiredView(source, R.id.common_title_TV_left, "method 'onViewClick'");
    commonTitleTVLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceTypeActivity target = this.target;
    // A second unbind throws because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draglist_service = null;
    target.tv_submit = null;
    target.order_setting = null;
    target.tv_empty = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    orderSettingView.setOnClickListener(null);
    orderSettingView = null;
    commonTitleTVLeftView.setOnClickListener(null);
    commonTitleTVLeftView = null;
  }
}
