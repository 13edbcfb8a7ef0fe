/*
 * Binds three bottom TextViews of a QuestionTabDetailActivity into its fields, sends their clicks
 * to the activity's onViewClick through debouncing listeners, and undoes all of this in unbind.
 * The views array holds the same three views so that unbind can detach the listeners it attached.
 * Unbind may run once only: it nulls target at the end, so a second call throws.
 */
package com.ralreno.yiwen.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

/**
 * ButterKnife binder: it wires the bottom buttons of QuestionTabDetailActivity to their fields
 * and to onViewClick, and releases them in unbind.
 */
public class QuestionTabDetailActivity_ViewBinding implements Unbinder {
    private QuestionTabDetailActivity target;

    private View[] views;

    public QuestionTabDetailActivity_ViewBinding(QuestionTabDetailActivity target) {
        // The window's decor view is the lookup root, so the three ids are found anywhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public QuestionTabDetailActivity_ViewBinding(final QuestionTabDetailActivity target, View source) {
        this.target = target;
        target.button_jiean = Utils.findRequiredViewAsType(source, R.id.button_jiean, "field 'button_jiean'", TextView.class);
        target.button_chongkai = Utils.findRequiredViewAsType(source, R.id.button_chongkai, "field 'button_chongkai'", TextView.class);
        target.button_dashang = Utils.findRequiredViewAsType(source, R.id.button_dashang, "field 'button_dashang'", TextView.class);
        // Kept so that unbind clears exactly the listeners set below.
        views = new View[] {target.button_jiean, target.button_chongkai, target.button_dashang};
        for (View view : views) {
            // One listener per view, all forwarding the clicked view so onViewClick can tell the
            // buttons apart by id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        QuestionTabDetailActivity target = this.target;
        // A null target marks an earlier unbind; this is the only guard against a double call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        for (View view : views) {
            // Listeners are removed first, because each anonymous listener holds a reference to
            // the activity.
            view.setOnClickListener(null);
        }
        views = null;
        target.button_jiean = null;
        target.button_chongkai = null;
        target.button_dashang = null;
        this.target = null;
    }
}
