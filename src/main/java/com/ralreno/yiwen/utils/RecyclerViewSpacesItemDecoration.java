/*
 * Gives every item the same four offsets. They are read from the caller's map each time
 * RecyclerView asks for an item's offsets.
 */
package com.ralreno.yiwen.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Item spacing from a map with the keys top_decoration, bottom_decoration, left_decoration
 * and right_decoration (pixels).
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * This is the caller's own map, not a copy, so later edits to it change the spacing the next
	 * time offsets are measured.
	 */
	private final HashMap<String, Integer> mSpaceValueMap;

	public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValueMap) {
		this.mSpaceValueMap = spaceValueMap;
	}

	/**
	 * A missing key gives 0 instead of failing when the null is unboxed.
	 */
	private int get(String key) {
		Integer v = mSpaceValueMap.get(key);
		return v == null ? 0 : v;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(get("left_decoration"), get("top_decoration"), get("right_decoration"), get("bottom_decoration"));
	}
}
