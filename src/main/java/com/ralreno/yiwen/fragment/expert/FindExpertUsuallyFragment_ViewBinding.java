/*
 * Connects the two view fields of FindExpertUsuallyFragment to views in the inflated layout, and
 * clears them again on unbind.
 */
package com.ralreno.yiwen.fragment.expert;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class FindExpertUsuallyFragment_ViewBinding implements Unbinder {
    private FindExpertUsuallyFragment target;

    public FindExpertUsuallyFragment_ViewBinding(FindExpertUsuallyFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.question_pull_to_refresh_list_view = Utils.findRequiredViewAsType(source, R.id.question_pull_to_refresh_list_view, "field 'question_pull_to_refresh_list_view'", PullToRefreshListView.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        FindExpertUsuallyFragment target = this.target;
        // Unbinding a second time throws, because the target is dropped on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.question_pull_to_refresh_list_view = null;
        target.emptyText = null;
    }
}
