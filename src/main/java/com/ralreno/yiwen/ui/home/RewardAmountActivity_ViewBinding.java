/*
 * Binds RewardAmountActivity's views and click handlers for ButterKnife, and clears them again on
 * unbind. The constructor finds each required view in the source view, casts it to the field's
 * type, and sends both dialog buttons' clicks through DebouncingOnClickListener to target.onClick.
 * The two button views are kept in fields so unbind can detach their listeners.
 */
package com.ralreno.yiwen.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

public class RewardAmountActivity_ViewBinding implements Unbinder {
    private RewardAmountActivity target;

    private View view2131231224;
    private View view2131231221;

    public RewardAmountActivity_ViewBinding(RewardAmountActivity target) {
        // The one-argument form binds against the activity's decor view, which holds all of its
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    public RewardAmountActivity_ViewBinding(final RewardAmountActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming this field and method, if the id is missing, so a layout
        // without the view fails at bind time.
        view = Utils.findRequiredView(source, R.id.dialog_positive, "field 'dialog_positive' and method 'onClick'");
        target.dialog_positive = Utils.castView(view, R.id.dialog_positive, "field 'dialog_positive'", TextView.class);
        view2131231224 = view;
        // Debouncing ignores rapid repeat taps, so one press does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_negative, "field 'dialog_negative' and method 'onClick'");
        target.dialog_negative = Utils.castView(view, R.id.dialog_negative, "field 'dialog_negative'", TextView.class);
        view2131231221 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.freedom_amount = Utils.findRequiredViewAsType(source, R.id.freedom_amount, "field 'freedom_amount'", LinearLayout.class);
        target.reward_amount = Utils.findRequiredViewAsType(source, R.id.reward_amount, "field 'reward_amount'", EditText.class);
        target.amount_limit_tip = Utils.findRequiredViewAsType(source, R.id.amount_limit_tip, "field 'amount_limit_tip'", TextView.class);
        target.reward_amount_list = Utils.findRequiredViewAsType(source, R.id.reward_amount_list, "field 'reward_amount_list'", GridView.class);
    }

    @Override
    public void unbind() {
        RewardAmountActivity target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.dialog_positive = null;
        target.dialog_negative = null;
        target.freedom_amount = null;
        target.reward_amount = null;
        target.amount_limit_tip = null;
        target.reward_amount_list = null;

        // Removing the listeners stops the buttons from calling into the activity after unbind.
        view2131231224.setOnClickListener(null);
        view2131231224 = null;
        view2131231221.setOnClickListener(null);
        view2131231221 = null;

        this.target = null;
    }
}
