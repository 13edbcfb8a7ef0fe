/*
 * Shows answers as list rows with text, time, author, department, role, avatar, reply count and a
 * praise count with an icon. getView binds each CommentData into a reused ViewHolder. It compares
 * phone_no with AccountData's bound phone number to set the delete button and background, and uses
 * Is_anonymity to pick the real or anonymous identity. Delete and praise taps go to
 * DealItemActionListener, which must be non-null by then.
 */
package com.ralreno.yiwen.adapter.communication;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class SquareAnswerListAdapter extends BaseAdapter {
	private DealItemActionListener dealItemActionListener;

	public interface DealItemActionListener {
		public void deleteComment(String commentId);

		public void raiseComment(String id, View view, int position);
	}

	private ArrayList<CommentData> dataList = new ArrayList<CommentData>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = Options.getUserListOptions();
	private Context context;

	/**
	 * context must be an Activity, because getView casts it to inflate rows.
	 */
	public SquareAnswerListAdapter(Context context, ArrayList<CommentData> dataList, DealItemActionListener dealItemActionListener) {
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
		// Captured as final for the praise handler, while the delete handler reads the id from the
		// tag; both report the current row's comment.
		final String id = data.comment_id;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_question_comment_item, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_delete = (TextView) convertView.findViewById(R.id.iv_delete);
			holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			holder.tv_dep = (TextView) convertView.findViewById(R.id.tv_dep);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_header = (HeadImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.tv_role = (TextView) convertView.findViewById(R.id.tv_role);
			holder.tv_raise_count = (TextView) convertView.findViewById(R.id.tv_raise_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(data.comment_desc);
		holder.iv_delete.setTag(data.comment_id);
		holder.tv_comment_count.setText(data.comment_count);
		Drawable drawable = null;
		// raise_type must be non-null. "1" selects the red icon; "0" and every other value fall
		// back to the plain one.
		if (data.raise_type.equals("0")) {
			drawable = context.getResources().getDrawable(R.drawable.sq_question_praise);
		} else if (data.raise_type.equals("1")) {
			drawable = context.getResources().getDrawable(R.drawable.sq_question_prasie_red);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.sq_question_praise);
		}
		// setCompoundDrawables draws with the bounds already set on the drawable, and a freshly
		// loaded drawable has empty bounds, so without this the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tv_raise_count.setCompoundDrawables(drawable, null, null, null);
		holder.tv_raise_count.setText(data.raise_count);
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				dealItemActionListener.deleteComment(id);
			}
		});
		holder.tv_raise_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the tapped count view and the row position along with the comment id.
				dealItemActionListener.raiseComment(id, v, position);
			}
		});
		// phone_no must not be null. A match shows delete on green; otherwise it is hidden on
		// grey. Both properties are set every time, so recycled rows don't keep the previous
		// owner's state.
		if (data.phone_no.equals(AccountData.getInstance().getBindphonenumber())) {
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.rl_all.setBackgroundColor(context.getResources().getColor(R.color.background_green));
		} else {
			holder.iv_delete.setVisibility(View.GONE);
			holder.rl_all.setBackgroundColor(context.getResources().getColor(R.color.background_grey));
		}
		holder.tv_time.setText(data.create_date);
		if ("0".equals(data.Is_anonymity)) {
			// "1" labels the author "提问者", and both "2" and "3" label "专家"; any other value leaves
			// whatever tv_role held from the row's last use.
			if ("1".equals(data.role_type)) {
				holder.tv_role.setText("提问者");
			} else if ("2".equals(data.role_type)) {
				holder.tv_role.setText("专家");
			} else if ("3".equals(data.role_type)) {
				holder.tv_role.setText("专家");
			}
			holder.tv_username.setText(data.commentator_name);
			holder.tv_dep.setText(data.dept);

			holder.iv_header.setMobile(data.phone_no);
		} else {
			// Anonymous rows show the role as "..." and clear the avatar with an empty mobile
			// number.
			holder.tv_role.setText("...");
			holder.iv_header.setMobile("");

			// The author still sees their own name and department with a "(已匿名)" suffix; others
			// see "匿名" and "...".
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
		private TextView tv_comment_count;
		private TextView tv_raise_count;
		private TextView iv_delete;
		private TextView tv_role;
		private RelativeLayout rl_all;
		private HeadImageView iv_header;
	}
}
