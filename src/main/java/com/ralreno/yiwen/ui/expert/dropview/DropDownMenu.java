/*
 * Builds a strip of equal-width titles, one per adapter menu, above a panel that holds at most one
 * menu view at a time. setMenuAdapter rebuilds the titles and closes the panel. A title tap goes
 * through openMenu, which notifies the adapter and then either closes the open menu or swaps in a
 * freshly built view for the tapped one. current records which menu the panel last held.
 */
package com.ralreno.yiwen.ui.expert.dropview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of menu titles over a panel. A tap on a title tells the adapter and opens that menu's
 * view in the panel (a second tap closes it); {@link #show(boolean)} opens or closes the panel.
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout titles;
    private final FrameLayout panel;
    private MenuAdapter adapter;
    /**
     * -1 means no menu has been opened since the adapter was set.
     */
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titles = new LinearLayout(context);
        titles.setOrientation(HORIZONTAL);
        // The title row is 44dp high, converted to pixels: at density 2.0 that is 88 px.
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));
        panel = new FrameLayout(context);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuAdapter(MenuAdapter menuAdapter) {
        adapter = menuAdapter;
        titles.removeAllViews();
        panel.removeAllViews();
        panel.setVisibility(GONE);
        // Reset so the first tap after a new adapter always builds a view rather than toggling.
        current = -1;
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.DKGRAY);
            title.setText(adapter.getMenuTitle(i));
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(position);
                }
            });
            titles.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void openMenu(int position) {
        // The adapter hears every tap, including one that only closes the menu.
        adapter.OnSelectedTitle(position);
        // Only a tap on the open menu's own title closes it; if that menu was hidden by
        // show(false), the same tap rebuilds and reopens it.
        if (position == current && panel.getVisibility() == VISIBLE) {
            show(false);
            return;
        }
        current = position;
        panel.removeAllViews();
        // A new view is requested on every open, since the old one was just removed.
        View view = adapter.getView(position, panel);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = adapter.getBottomMargin(position);
        panel.addView(view, params);
        show(true);
    }

    public void show(boolean show) {
        // An empty panel stays hidden even when asked to show, so show(true) before any menu is
        // opened has no visible effect.
        panel.setVisibility(show && panel.getChildCount() > 0 ? VISIBLE : GONE);
    }
}
