package com.ralreno.yiwen.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.QuestionLabelData;

import java.util.ArrayList;

public class QuestionJieAnLabelAdapter extends BaseAdapter {
	private ArrayList<QuestionLabelData> dataList = new ArrayList<QuestionLabelData>();
	private Context context;
	private ItemBgClickListener itemBgClickListener;

	private String labelId = "";

	public QuestionJieAnLabelAdapter(ArrayList<QuestionLabelData> list,
			Context context, ItemBgClickListener itemBgClickListener ,String labelId ) {
		dataList = list;
		this.context = context;
		this.itemBgClickListener = itemBgClickListener;
		this.labelId = labelId;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeAllDate (){
		dataList.clear();
	}
	public void addAllData (ArrayList<QuestionLabelData> list){
		dataList.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View rowView = convertView;
		if (null == rowView) {
			holder = new ViewHolder();
			rowView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.question_advise_grid_item, null);
			holder.tv_item = (TextView) rowView.findViewById(R.id.tv_item);
			holder.iv_bg_on = (ImageView) rowView.findViewById(R.id.iv_bg_on);
			holder.rl_item_bg = (RelativeLayout) rowView
					.findViewById(R.id.rl_item_bg);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		QuestionLabelData data =  dataList.get(position);
		holder.tv_item.setText(data.name);
		holder.rl_item_bg.setTag(data.id);
		if (labelId.equals(data.id)) {
			holder.iv_bg_on.setVisibility(View.VISIBLE);
			holder.rl_item_bg.setBackground(context.getResources().getDrawable(R.drawable.dotted_line_on));
		} else {
			holder.iv_bg_on.setVisibility(View.GONE);
			holder.rl_item_bg.setBackground(context.getResources().getDrawable(R.drawable.dotted_line));
		}
		holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  labelIds =(String) v.getTag();
				itemBgClickListener.setViewBg(v, labelIds, holder.iv_bg_on);
			}
		});
		return rowView;
	}

	private class ViewHolder {
		private RelativeLayout rl_item_bg;
		private TextView tv_item;
		private ImageView iv_bg_on;

	}

	public interface ItemBgClickListener {
		public void setViewBg(View view, String labelId, ImageView iv_bg_on);
	}
}
