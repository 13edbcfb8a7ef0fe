/*
 * Connects the fragment's pull-to-refresh list field to the view with that id in the inflated
 * layout, and clears the field again on unbind.
 */
package com.ralreno.yiwen.fragment.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class QuestionYesCloseFragment_ViewBinding implements Unbinder {
  private QuestionYesCloseFragment target;

  public QuestionYesCloseFragment_ViewBinding(QuestionYesCloseFragment target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing from the layout or the view has another type.
    target.question_pull_to_refresh_list_view = Utils.findRequiredViewAsType(source, R.id.question_pull_to_refresh_list_view, "field 'question_pull_to_refresh_list_view'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    QuestionYesCloseFragment target = this.target;
    // A second unbind throws, because the first one set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question_pull_to_refresh_list_view = null;
  }
}
