/*
 * Connects EvaluationActivity to its layout with ButterKnife. The constructor fills the activity's
 * fields with four rating bars and their state labels, the resolved and unresolved icons, labels
 * and containers, the comment box and two buttons. It makes the two containers, both buttons and
 * the title's left view call the single onViewClick. unbind clears every field and detaches each
 * listener, so it must follow binding and may be called only once.
 */
package com.ralreno.yiwen.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ratingstar.RatingStarView;

public class EvaluationActivity_ViewBinding implements Unbinder {
  private EvaluationActivity target;

  /**
   * Click sources kept only so unbind can remove their listeners: the two containers, the two
   * buttons and the title's left view.
   */
  private View view2131231903;

  private View view2131231918;

  private View view2131230971;

  private View view2131230965;

  private View view2131231079;

  /**
   * Binds against the window's decor view, so ids are looked up in the activity's whole content.
   */
  public EvaluationActivity_ViewBinding(EvaluationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EvaluationActivity_ViewBinding(final EvaluationActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing from the
    // layout or the view has another type.
    target.rsv_rating = Utils.findRequiredViewAsType(source, R.id.rsv_rating, "field 'rsv_rating'", RatingStarView.class);
    target.evaluate_state = Utils.findRequiredViewAsType(source, R.id.evaluate_state, "field 'evaluate_state'", TextView.class);
    target.iv_resolver = Utils.findRequiredViewAsType(source, R.id.iv_resolver, "field 'iv_resolver'", ImageView.class);
    target.iv_unresolver = Utils.findRequiredViewAsType(source, R.id.iv_unresolver, "field 'iv_unresolver'", ImageView.class);
    target.tv_unresolver = Utils.findRequiredViewAsType(source, R.id.tv_unresolver, "field 'tv_unresolver'", TextView.class);
    target.tv_resolver = Utils.findRequiredViewAsType(source, R.id.tv_resolver, "field 'tv_resolver'", TextView.class);
    // Each clickable view is found once, stored in its field and given a listener; the cast is
    // checked against the field's type.
    view = Utils.findRequiredView(source, R.id.ll_reslover, "field 'll_reslover' and method 'onViewClick'");
    target.ll_reslover = Utils.castView(view, R.id.ll_reslover, "field 'll_reslover'", LinearLayout.class);
    view2131231903 = view;
    // The debouncing listener drops rapid repeated clicks. onViewClick receives the clicked view,
    // which is the only thing that tells the five sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unresolver, "field 'll_unresolver' and method 'onViewClick'");
    target.ll_unresolver = Utils.castView(view, R.id.ll_unresolver, "field 'll_unresolver'", LinearLayout.class);
    view2131231918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.service_rating = Utils.findRequiredViewAsType(source, R.id.service_rating, "field 'service_rating'", RatingStarView.class);
    target.service_state = Utils.findRequiredViewAsType(source, R.id.service_state, "field 'service_state'", TextView.class);
    target.response_rating = Utils.findRequiredViewAsType(source, R.id.response_rating, "field 'response_rating'", RatingStarView.class);
    target.response_state = Utils.findRequiredViewAsType(source, R.id.response_state, "field 'response_state'", TextView.class);
    target.professional_rating = Utils.findRequiredViewAsType(source, R.id.professional_rating, "field 'professional_rating'", RatingStarView.class);
    target.professional_state = Utils.findRequiredViewAsType(source, R.id.professional_state, "field 'professional_state'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_tijiao, "field 'button_tijiao' and method 'onViewClick'");
    target.button_tijiao = Utils.castView(view, R.id.button_tijiao, "field 'button_tijiao'", TextView.class);
    view2131230971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_dashang, "field 'button_dashang' and method 'onViewClick'");
    target.button_dashang = Utils.castView(view, R.id.button_dashang, "field 'button_dashang'", TextView.class);
    view2131230965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The title's left view only gets a click handler; it has no field in the activity.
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
    EvaluationActivity target = this.target;
    // A second unbind fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are set to null so the activity stops holding the views after unbind.
    target.rsv_rating = null;
    target.evaluate_state = null;
    target.iv_resolver = null;
    target.iv_unresolver = null;
    target.tv_unresolver = null;
    target.tv_resolver = null;
    target.ll_reslover = null;
    target.ll_unresolver = null;
    target.service_rating = null;
    target.service_state = null;
    target.response_rating = null;
    target.response_state = null;
    target.professional_rating = null;
    target.professional_state = null;
    target.et_content = null;
    target.button_tijiao = null;
    target.button_dashang = null;

    // Each stored view loses its listener, so later clicks no longer reach the activity.
    view2131231903.setOnClickListener(null);
    view2131231903 = null;
    view2131231918.setOnClickListener(null);
    view2131231918 = null;
    view2131230971.setOnClickListener(null);
    view2131230971 = null;
    view2131230965.setOnClickListener(null);
    view2131230965 = null;
    view2131231079.setOnClickListener(null);
    view2131231079 = null;
  }
}
