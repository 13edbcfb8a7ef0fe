package com.ralreno.yiwen.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * The same pager of views as {@link ImPagerAdapter}, under the name some callers use.
 */
public class MyPagerAdapter extends ImPagerAdapter {
	public MyPagerAdapter(ArrayList<View> mListViews) {
		super(mListViews);
	}
}
