/*
 * Binds CHuanYueListActivity's package-visible view fields to views found in a root view, and
 * sends clicks on the sort icon and on the left title view to onViewClick through debouncing
 * listeners. unbind reverses this by clearing the fields and detaching both listeners, and it
 * works only once.
 */
package com.ralreno.yiwen.ui.expert.chuanyue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

public class CHuanYueListActivity_ViewBinding implements Unbinder {
    private CHuanYueListActivity target;

    private View view2131231804;
    private View view2131231079;

    public CHuanYueListActivity_ViewBinding(CHuanYueListActivity target) {
        // The one-argument form uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public CHuanYueListActivity_ViewBinding(final CHuanYueListActivity target, View source) {
        this.target = target;

        View view;
        // These required lookups fail with an exception when the id is missing or has the wrong
        // type.
        target.plv_content = Utils.findRequiredViewAsType(source, R.id.plv_content, "field 'plv_content'", PullToRefreshListView.class);
        target.tv_chuanyue_count = Utils.findRequiredViewAsType(source, R.id.tv_chuanyue_count, "field 'tv_chuanyue_count'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_sort, "field 'iv_sort' and method 'onViewClick'");
        target.iv_sort = Utils.castView(view, R.id.iv_sort, "field 'iv_sort'", ImageView.class);
        // The view is kept so that unbind can detach its listener later.
        view2131231804 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.common_title_TV_left, "method 'onViewClick'");
        view2131231079 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CHuanYueListActivity target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.plv_content = null;
        target.tv_chuanyue_count = null;
        target.iv_sort = null;

        view2131231804.setOnClickListener(null);
        view2131231804 = null;
        view2131231079.setOnClickListener(null);
        view2131231079 = null;
    }
}
