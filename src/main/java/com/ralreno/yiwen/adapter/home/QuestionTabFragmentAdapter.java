/*
 * Feeds a ViewPager a fixed list of fragments, one per page, with page titles taken from a
 * parallel list at the same index.
 */
package com.ralreno.yiwen.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments, with optional page titles.
 */
public class QuestionTabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public QuestionTabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles may be null, which gives no titles. When titles are given, the list must be at
        // least as long as fragments, or get throws for the later pages.
        return titles == null ? null : titles.get(position);
    }
}
