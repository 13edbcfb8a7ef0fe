/*
 * Contract through which a drop-down menu gets its entries by index, builds each entry's view
 * inside a supplied container, and reports which title was selected.
 */
package com.ralreno.yiwen.ui.expert.dropview;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    
    void OnSelectedTitle(int position);
    
    int getMenuCount();

    String getMenuId(int position);
    
    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
