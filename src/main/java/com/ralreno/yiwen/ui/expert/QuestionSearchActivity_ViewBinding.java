/*
 * Binds the views of a question search screen to fields of QuestionSearchActivity, sends clicks on
 * five of them to its onViewClick method, and undoes all of this in unbind. The one-argument
 * constructor searches the window's decor view and hands off to the two-argument one. Each
 * clickable view is also kept in a field of its own so that unbind can detach its listener later.
 * unbind can succeed only once, because a second call throws.
 */
package com.ralreno.yiwen.ui.expert;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class QuestionSearchActivity_ViewBinding implements Unbinder {
  private QuestionSearchActivity target;

  private View view2131231079;

  private View view2131231308;

  private View view2131232586;

  private View view2131231795;

  private View view2131232740;

  public QuestionSearchActivity_ViewBinding(QuestionSearchActivity target) {
    // The decor view contains the activity's layout only after setContentView, so this constructor
    // must run after the layout is set or the lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; target is kept so unbind can clear its fields later.
   */
  public QuestionSearchActivity_ViewBinding(final QuestionSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view has a
    // different type; the quoted string only names the field in that error.
    target.question_search_list_view = Utils.findRequiredViewAsType(source, R.id.question_search_list_view, "field 'question_search_list_view'", PullToRefreshListView.class);
    // For clickable views the description names both the field and onViewClick, so a missing view
    // reports both bindings in its error.
    view = Utils.findRequiredView(source, R.id.common_title_TV_left, "field 'common_title_TV_left' and method 'onViewClick'");
    target.common_title_TV_left = Utils.castView(view, R.id.common_title_TV_left, "field 'common_title_TV_left'", LinearLayout.class);
    view2131231079 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one burst
    // of taps calls onViewClick once with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.search_content = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'search_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_square_cancel, "field 'search_square_cancel' and method 'onViewClick'");
    target.search_square_cancel = Utils.castView(view, R.id.search_square_cancel, "field 'search_square_cancel'", ImageView.class);
    view2131232586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'onViewClick'");
    target.iv_search = Utils.castView(view, R.id.iv_search, "field 'iv_search'", ImageView.class);
    view2131231795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_date, "field 'start_date' and method 'onViewClick'");
    target.start_date = Utils.castView(view, R.id.start_date, "field 'start_date'", TextView.class);
    view2131232740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date, "field 'end_date' and method 'onViewClick'");
    target.end_date = Utils.castView(view, R.id.end_date, "field 'end_date'", TextView.class);
    view2131231308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // These last three views are bound as fields only, with no listener, so unbind just nulls
    // them.
    target.qry_date = Utils.findRequiredViewAsType(source, R.id.qry_date, "field 'qry_date'", TextView.class);
    target.tv_question_count = Utils.findRequiredViewAsType(source, R.id.tv_question_count, "field 'tv_question_count'", TextView.class);
    target.count_RL = Utils.findRequiredViewAsType(source, R.id.count_RL, "field 'count_RL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    QuestionSearchActivity target = this.target;
    // Clearing target below marks the binding as used up, so a second unbind fails here instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question_search_list_view = null;
    target.common_title_TV_left = null;
    target.search_content = null;
    target.search_square_cancel = null;
    target.iv_search = null;
    target.start_date = null;
    target.end_date = null;
    target.qry_date = null;
    target.tv_question_count = null;
    target.count_RL = null;

    // Each listener captures target, so removing it stops the views from keeping the activity
    // reachable after unbind.
    view2131231079.setOnClickListener(null);
    view2131231079 = null;
    view2131232586.setOnClickListener(null);
    view2131232586 = null;
    view2131231795.setOnClickListener(null);
    view2131231795 = null;
    view2131232740.setOnClickListener(null);
    view2131232740 = null;
    view2131231308.setOnClickListener(null);
    view2131231308 = null;
  }
}
