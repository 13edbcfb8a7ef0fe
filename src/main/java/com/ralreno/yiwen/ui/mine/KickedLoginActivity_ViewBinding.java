/*
 * ButterKnife binding for KickedLoginActivity. The constructor looks up the required llPositive
 * view, stores it in the activity field and forwards its debounced clicks to the activity's
 * onClick; unbind undoes both.
 */
package com.ralreno.yiwen.ui.mine;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

public class KickedLoginActivity_ViewBinding implements Unbinder {
  private KickedLoginActivity target;

  private View llPositiveView;

  public KickedLoginActivity_ViewBinding(KickedLoginActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public KickedLoginActivity_ViewBinding(final KickedLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llPositive, "field 'llPositive' and method 'onClick'");
    target.llPositive = Utils.castView(view, R.id.llPositive, "field 'llPositive'", LinearLayout.class);
    llPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    KickedLoginActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPositive = null;

    llPositiveView.setOnClickListener(null);
    llPositiveView = null;
  }
}
