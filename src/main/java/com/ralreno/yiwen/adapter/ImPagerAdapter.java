/*
 * Pages through a caller-supplied list of prebuilt views. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, isViewFromObject matches by
 * identity, and destroyItem removes the view again.
 */
package com.ralreno.yiwen.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ImPagerAdapter extends PagerAdapter{

	public ArrayList<View> mListViews;
	public ImPagerAdapter(ArrayList<View> mListViews){
		this.mListViews = mListViews;
	}
	public void setListViews(ArrayList<View> mListViews) {
		this.mListViews = mListViews;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		container.addView(mListViews.get(position));
		return mListViews.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return mListViews.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
