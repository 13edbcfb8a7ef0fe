/*
 * Binds five views of the close-suggestion screen into the activity's fields, checking that each
 * is present and of the right type, and sets them back to null in unbind. The target is held until
 * unbind, which may run only once.
 */
package com.ralreno.yiwen.ui.expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.expert.dropview.DropDownMenu;

/**
 * Wires the activity's @BindView fields to their layout ids (its clicks reach onViewClick through
 * the layout's android:onClick), and clears them again in unbind.
 */
public class QuestionCloseSuggestionActivity_ViewBinding implements Unbinder {
    private QuestionCloseSuggestionActivity target;

    public QuestionCloseSuggestionActivity_ViewBinding(QuestionCloseSuggestionActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public QuestionCloseSuggestionActivity_ViewBinding(QuestionCloseSuggestionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has a different type.
        target.submit_advise_rl = Utils.findRequiredViewAsType(source, R.id.submit_advise_rl, "field 'submit_advise_rl'", RelativeLayout.class);
        target.submit_advise = Utils.findRequiredViewAsType(source, R.id.submit_advise, "field 'submit_advise'", EditText.class);
        target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'dropDownMenu'", DropDownMenu.class);
        target.classify_recyclerview = Utils.findRequiredViewAsType(source, R.id.classify_recyclerview, "field 'classify_recyclerview'", RecyclerView.class);
        target.tv_select_type = Utils.findRequiredViewAsType(source, R.id.tv_select_type, "field 'tv_select_type'", TextView.class);
    }

    @Override
    public void unbind() {
        QuestionCloseSuggestionActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.submit_advise_rl = null;
        target.submit_advise = null;
        target.dropDownMenu = null;
        target.classify_recyclerview = null;
        target.tv_select_type = null;
    }
}
