/*
 * Shows comments as list rows with text, time, author, department and avatar, and lets the current
 * user delete their own comments. getView binds each CommentData into a reused ViewHolder. It
 * compares the comment's phone_no with AccountData's bound phone number to set the delete button
 * and background, and uses Is_anonymity to pick the real or anonymous identity. Delete taps reach
 * DealItemActionListener with the comment id.
 */
package com.ralreno.yiwen.adapter.communication;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.Options;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private DealItemActionListener dealItemActionListener;

	public interface DealItemActionListener {
		public void deleteComment(String commentId);
	}

	private ArrayList<CommentData> dataList = new ArrayList<CommentData>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getUserListOptions();
	private Context context;

	/**
	 * context must be an Activity, because getView casts it to inflate rows;
	 * dealItemActionListener must be non-null before any delete tap.
	 */
	public CommentListAdapter(Context context, ArrayList<CommentData> dataList, DealItemActionListener dealItemActionListener) {
		super();
		this.dataList = dataList;
		this.context = context;
		this.dealItemActionListener = dealItemActionListener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	public ArrayList<CommentData> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list without notifying; notifyDataSetChanged must follow for the count and rows
	 * to update.
	 */
	public void setDataList(ArrayList<CommentData> dataList) {
		this.dataList = dataList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentData data = dataList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_topic_comment_item, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_delete = (TextView) convertView.findViewById(R.id.iv_delete);
			holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			holder.tv_dep = (TextView) convertView.findViewById(R.id.tv_dep);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_header = (HeadImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.tv_content.setText(data.comment_desc);
		// The id rides on the button's tag and the click handler reads it back, so a recycled row
		// reports the comment it currently shows.
		holder.iv_delete.setTag(data.comment_id);
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				dealItemActionListener.deleteComment(id);
			}
		});
		// phone_no must not be null here. A match shows the delete button on green; any other
		// value hides it on grey. Both branches set both properties, so recycled rows don't keep
		// the previous owner's look.
		if (data.phone_no.equals(AccountData.getInstance().getBindphonenumber())) {
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.rl_all.setBackgroundColor(context.getResources().getColor(R.color.background_green));
		} else {
			holder.iv_delete.setVisibility(View.GONE);
			holder.rl_all.setBackgroundColor(context.getResources().getColor(R.color.background_grey));
		}
		holder.tv_time.setText(data.create_date);
		// Only "0" shows the real name, department and avatar; any other value, including null,
		// takes the anonymous branch.
		if ("0".equals(data.Is_anonymity)) {
			holder.tv_username.setText(data.commentator_name);
			holder.tv_dep.setText(data.dept);

			holder.iv_header.setMobile(data.phone_no);
		} else {
			holder.iv_header.setMobile("");

			// The author still sees their own name and department with a "(已匿名)" suffix, while
			// everyone else sees "匿名" and "...".
			if (data.phone_no.equals(AccountData.getInstance().getBindphonenumber())) {
                holder.tv_username.setText(data.commentator_name + "(已匿名)");
				holder.tv_dep.setText(data.dept + "(已匿名)");
			} else {
				holder.tv_username.setText("匿名");
				holder.tv_dep.setText("...");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_content;
		private TextView tv_username;
		private TextView tv_dep;
		private TextView tv_time;
		private TextView iv_delete;
		private RelativeLayout rl_all;
		private HeadImageView iv_header;
	}
}
