package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.IMLargeClass;

import java.util.ArrayList;

/**
 * One page of the chat's "+" panel: an icon over its name a cell. The item id is the icon's
 * drawable id, which the panel's click listener switches on.
 */
public class GridViewAddMegAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<IMLargeClass> mList;

	public GridViewAddMegAdapter(Context context, ArrayList<IMLargeClass> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setIMLargeClass(ArrayList<IMLargeClass> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList.get(position).getImageResourceId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		IMLargeClass item = mList.get(position);
		cell.setGravity(Gravity.CENTER);
		cell.setText(item.getTextViewResourceId());
		cell.setCompoundDrawablesWithIntrinsicBounds(0, item.getImageResourceId(), 0, 0);
		return cell;
	}
}
