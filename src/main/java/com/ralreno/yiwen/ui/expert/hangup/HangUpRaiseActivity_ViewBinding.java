/*
 * Connects HangUpRaiseActivity to its layout by finding each required view by id, casting it, and
 * assigning it to the activity's fields. Clicks on the back, submit, reviewer and time views go to
 * onViewClicked through debouncing listeners. Those four clickable views are kept so unbind can
 * detach their listeners. unbind then clears every bound field and may run only once. The view
 * with id tv_left is cast to ImageView for the field iv_left.
 */
package com.ralreno.yiwen.ui.expert.hangup;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

public class HangUpRaiseActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set to null by unbind, which serves as the guard against a second
   * unbind.
   */
  private HangUpRaiseActivity target;

  /**
   * Clickable views are held here only so unbind can remove their click listeners.
   */
  private View view2131232987;

  private View view2131232965;

  private View view2131232960;

  private View view2131233065;

  public HangUpRaiseActivity_ViewBinding(HangUpRaiseActivity target) {
    // Uses the window's decor view as the root from which all ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public HangUpRaiseActivity_ViewBinding(final HangUpRaiseActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'iv_left' and method 'onViewClicked'");
    target.iv_left = Utils.castView(view, R.id.tv_left, "field 'iv_left'", ImageView.class);
    view2131232987 = view;
    // The debouncing listener suppresses repeated clicks in quick succession before calling the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.support_title = Utils.findRequiredViewAsType(source, R.id.support_title, "field 'support_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onViewClicked'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    view2131233065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hangup_people, "field 'tv_hangup_people' and method 'onViewClicked'");
    target.tv_hangup_people = Utils.castView(view, R.id.tv_hangup_people, "field 'tv_hangup_people'", TextView.class);
    view2131232960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hangup_time, "field 'tv_hangup_time' and method 'onViewClicked'");
    target.tv_hangup_time = Utils.castView(view, R.id.tv_hangup_time, "field 'tv_hangup_time'", TextView.class);
    view2131232965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.et_hangup_reson = Utils.findRequiredViewAsType(source, R.id.et_hangup_reson, "field 'et_hangup_reson'", EditText.class);
    target.hangup_time = Utils.findRequiredViewAsType(source, R.id.hangup_time, "field 'hangup_time'", TextView.class);
  }

  @Override
  public void unbind() {
    HangUpRaiseActivity target = this.target;
    // A second call to unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_left = null;
    target.support_title = null;
    target.tv_submit = null;
    target.tv_hangup_people = null;
    target.tv_hangup_time = null;
    target.et_hangup_reson = null;
    target.hangup_time = null;

    // Detaching the listeners stops the views from keeping a reference to the activity.
    view2131232987.setOnClickListener(null);
    view2131232987 = null;
    view2131233065.setOnClickListener(null);
    view2131233065 = null;
    view2131232960.setOnClickListener(null);
    view2131232960 = null;
    view2131232965.setOnClickListener(null);
    view2131232965 = null;
  }
}
