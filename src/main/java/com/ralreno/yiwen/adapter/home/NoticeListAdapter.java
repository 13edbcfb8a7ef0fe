package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.NoticeList;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {
	private ArrayList<NoticeList> noticeList;
	private Context context;

	public NoticeListAdapter(Context context,
			ArrayList<NoticeList> noticeList) {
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
		final NoticeList notice = noticeList.get(position);
		
		ViewHolder holder;
		View rowView = convertView;
		if (null == rowView) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(context).inflate(
					R.layout.item_notice, null);
			holder.tv_notice_title = ((TextView) rowView
					.findViewById(R.id.tv_notice_title));
			holder.tv_notice_time = ((TextView) rowView
					.findViewById(R.id.tv_notice_time));
			holder.iv_notice_content = ((TextView) rowView
					.findViewById(R.id.iv_notice_content));
			holder.iv_notice_list = (ImageView) rowView
					.findViewById(R.id.iv_notice_list);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.tv_notice_title.setText(notice.getTitle());
		holder.tv_notice_time.setText(notice.getPublish_time());
		holder.iv_notice_content.setText(notice.getContent());
		if(notice.getStatus().equals("0")) {//未读
			holder.tv_notice_time.setTextColor(context.getResources().getColor(R.color.affiche_read_context));
			holder.tv_notice_title.setTextColor(context.getResources().getColor(R.color.slide_black));
			holder.iv_notice_list.setImageDrawable(context.getResources().getDrawable(R.drawable.notice_weidu));
		} else {
			holder.iv_notice_list.setImageDrawable(context.getResources().getDrawable(R.drawable.notice_yidu));
			holder.tv_notice_time.setTextColor(context.getResources().getColor(R.color.grey3));
			holder.tv_notice_title.setTextColor(context.getResources().getColor(R.color.grey3));
		}
		return rowView;
	}

	public ArrayList<NoticeList> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(ArrayList<NoticeList> noticeList) {
		this.noticeList.clear();
		this.noticeList = noticeList;
	}

	public class ViewHolder {
		TextView tv_notice_title;
		TextView tv_notice_time;
		TextView iv_notice_content;
		ImageView iv_notice_list;
		LinearLayout ll_notice_item;
	}
}
