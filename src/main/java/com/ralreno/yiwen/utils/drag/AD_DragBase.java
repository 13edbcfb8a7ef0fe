package com.ralreno.yiwen.utils.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DragListView: holds the rows in ts (the caller's list itself, so a drag reorders
 * it) and builds each row with initItemView.
 */
public abstract class AD_DragBase<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> ts = new ArrayList<T>();

	public AD_DragBase(Context context) {
		this.mContext = context;
	}

	public void setDatas(List<T> datas) {
		this.ts = datas;
		notifyDataSetChanged();
	}

	/** Moves the row at from to to. */
	public void move(int from, int to) {
		T t = ts.remove(from);
		ts.add(to, t);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ts == null ? 0 : ts.size();
	}

	@Override
	public T getItem(int position) {
		return ts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initItemView(position, convertView, parent);
	}

	public abstract View initItemView(int position, View convertView, ViewGroup parent);
}
