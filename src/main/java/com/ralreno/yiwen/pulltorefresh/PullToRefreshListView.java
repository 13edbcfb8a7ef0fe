/*
 * Supplies a plain ListView as the refreshable view of PullToRefreshBase. It tells the base when
 * the list sits at its top or bottom edge, which decides whether a vertical drag becomes a pull or
 * a scroll. The other methods pass adapter, click, scroll and empty-view setup straight to the
 * inner ListView.
 */
package com.ralreno.yiwen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled. The list gets no header of its own, so the positions
 * that item clicks report are the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		// An empty adapter, or a list with no laid-out children yet, counts as ready at both ends,
		// so an empty list can still be pulled either way.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// Ready only when position 0 is shown and its top is not above the top padding. For
		// example, with padding 0 a first row at top -3 means the list is scrolled, so the drag
		// scrolls it instead.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// Same test at the bottom: the last adapter item is visible and its bottom edge lies
		// inside the bottom padding.
		return lv.getLastVisiblePosition() == lv.getCount() - 1 && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}
}
