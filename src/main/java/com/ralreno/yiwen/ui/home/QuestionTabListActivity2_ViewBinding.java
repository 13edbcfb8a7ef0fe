/*
 * Binds the activity's header, count, pager and icon views by id, and sends debounced clicks on
 * the sort and search icons to ViewOnClick. unbind clears those fields and both click listeners,
 * and it may run only once.
 */
package com.ralreno.yiwen.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

public class QuestionTabListActivity2_ViewBinding implements Unbinder {
  private QuestionTabListActivity2 target;

  /**
   * The sort and search views are kept here so that unbind can detach their click listeners.
   */
  private View view2131231804;

  private View view2131231795;

  public QuestionTabListActivity2_ViewBinding(QuestionTabListActivity2 target) {
    // Uses the window's decor view as the search root, so every bound id must be present in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionTabListActivity2_ViewBinding(final QuestionTabListActivity2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when its view is missing or has another type. The id vPager fills
    // mPager.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", LinearLayout.class);
    target.im_thread_list_not_close = Utils.findRequiredViewAsType(source, R.id.im_thread_list_not_close, "field 'im_thread_list_not_close'", TextView.class);
    target.im_thread_list_close = Utils.findRequiredViewAsType(source, R.id.im_thread_list_close, "field 'im_thread_list_close'", TextView.class);
    target.tv_question_count = Utils.findRequiredViewAsType(source, R.id.tv_question_count, "field 'tv_question_count'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'iv_sort' and method 'ViewOnClick'");
    target.iv_sort = Utils.castView(view, R.id.iv_sort, "field 'iv_sort'", ImageView.class);
    view2131231804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'ViewOnClick'");
    target.iv_search = Utils.castView(view, R.id.iv_search, "field 'iv_search'", ImageView.class);
    view2131231795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionTabListActivity2 target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.im_thread_list_not_close = null;
    target.im_thread_list_close = null;
    target.tv_question_count = null;
    target.mPager = null;
    target.iv_sort = null;
    target.iv_search = null;

    // Detaches both click listeners so they no longer call into the cleared activity.
    view2131231804.setOnClickListener(null);
    view2131231804 = null;
    view2131231795.setOnClickListener(null);
    view2131231795 = null;
  }
}
