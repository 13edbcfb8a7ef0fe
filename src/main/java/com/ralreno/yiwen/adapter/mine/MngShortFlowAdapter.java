/*
 * Lists short-flow names as plain strings in Android's single-line list item, one name per row,
 * with recycled rows relabelled on each bind.
 */
package com.ralreno.yiwen.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 负责的短流程: one row a short flow name.
 */
public class MngShortFlowAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;

	public MngShortFlowAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; size is called on it directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the item's layout params; text1 is
			// that layout's only text view.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position));
		return convertView;
	}
}
