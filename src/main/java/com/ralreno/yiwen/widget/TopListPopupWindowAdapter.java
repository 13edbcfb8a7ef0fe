/*
 * Adapts TitleTopCenterData items to text buttons for a grid, highlighting the item whose
 * dempGroupId matches depgroupid. Views are recycled through a one-field ViewHolder, and the text
 * and colour are rebound on every call.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.TitleTopCenterData;

import java.util.ArrayList;

public class TopListPopupWindowAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TitleTopCenterData> mTopTitleData;
	RelativeLayout.LayoutParams lp;
	RelativeLayout.LayoutParams wwlp;
	/**
	 * Set by the caller after construction and before the grid binds its rows.
	 */
	public String depgroupid="";

	public TopListPopupWindowAdapter(Context context,
			ArrayList<TitleTopCenterData> mTopTitleData) {
		this.mContext = context;
		this.mTopTitleData = mTopTitleData;
	}

	@Override
	public int getCount() {
		return null == mTopTitleData ? 0 : mTopTitleData.size();
	}

	@Override
	public Object getItem(int position) {
		return null == mTopTitleData ? null : mTopTitleData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.widget_top_popwindow_btn, null);
			holder.btn = (TextView) convertView
					.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (mTopTitleData.get(position) != null) {
				TitleTopCenterData tempDate;
				tempDate= mTopTitleData.get(position);
				// With depgroupid "12", an item whose dempGroupId is "12" turns blue_in and one
				// with "7" turns grey. Both branches set a colour because a recycled view keeps
				// the old one.
				if(tempDate!=null&&depgroupid.equals(tempDate.dempGroupId)){
					holder.btn.setTextColor(mContext.getResources().getColor(R.color.blue_in));
				}
				else holder.btn.setTextColor(mContext.getResources().getColor(R.color.findexpert_text_grey));
				holder.btn.setText(mTopTitleData.get(position).dempGroupName);
			}
		} catch (Exception e) {
			// Any exception while binding is logged and the row is still returned, keeping
			// whatever it last showed.
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView btn;
	}

}
