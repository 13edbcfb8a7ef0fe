package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.home.HomeNoticeBean;

import java.util.ArrayList;

public class NoticeListHomeAdapter extends BaseAdapter {
	private ArrayList<HomeNoticeBean.NoticeBean> noticeList;
	private Context context;

	public NoticeListHomeAdapter() {
		super();
	}
	public NoticeListHomeAdapter(Context context,
							 ArrayList<HomeNoticeBean.NoticeBean> noticeList) {
		super();
		this.context = context;
		this.noticeList = noticeList;
	}

	@Override
	public int getCount() {
		return noticeList == null?0:noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList == null?null:noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeNoticeBean.NoticeBean notice = noticeList.get(position);
		
		ViewHolder holder;
		View rowView = convertView;
		if (null == rowView) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(context).inflate(
					R.layout.home_notice, null);
			holder.notice_id = ((TextView) rowView
					.findViewById(R.id.notice_id));
			holder.notice_title = ((TextView) rowView
					.findViewById(R.id.notice_title));
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		String id=position+1+"";
		holder.notice_id.setText(id);
		holder.notice_title.setText(notice.getNOTICE_TITEL());
		return rowView;
	}

	public ArrayList<HomeNoticeBean.NoticeBean> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(ArrayList<HomeNoticeBean.NoticeBean> noticeList) {
		this.noticeList.clear();
		this.noticeList = noticeList;
	}

	public class ViewHolder {
		TextView notice_id;
		TextView notice_title;
	}
}
