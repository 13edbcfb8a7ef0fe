/*
 * Pages a ViewPager through prebuilt GridViews. add replaces the whole page set and notifies, and
 * because getItemPosition returns POSITION_NONE, the pager then rebuilds every page. Each page's
 * key is the GridView itself, so isViewFromObject compares by identity and destroyItem removes
 * that view.
 */
package com.ralreno.yiwen.adapter.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<GridView> gridList = new ArrayList<>();

    public MyViewPagerAdapter() {

    }

    public void add(List<GridView> gridlist) {
        if (gridList.size() > 0) {
            gridList.clear();
        }
        // Elements are copied, so later changes to the passed list do not alter the pages.
        gridList.addAll(gridlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(gridList.get(position));
        return gridList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged后页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
