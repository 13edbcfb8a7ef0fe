/*
 * Binds the fragment's pull-to-refresh list field to the view with that id in the inflated layout,
 * failing at once if the view is missing or of another type, and sets the field back to null on
 * unbind.
 */
package com.ralreno.yiwen.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class QuestionNoCloseFragment_ViewBinding implements Unbinder {
  private QuestionNoCloseFragment target;

  @UiThread
  public QuestionNoCloseFragment_ViewBinding(QuestionNoCloseFragment target, View source) {
    this.target = target;

    target.question_pull_to_refresh_list_view = Utils.findRequiredViewAsType(source, R.id.question_pull_to_refresh_list_view, "field 'question_pull_to_refresh_list_view'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionNoCloseFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question_pull_to_refresh_list_view = null;
  }
}
