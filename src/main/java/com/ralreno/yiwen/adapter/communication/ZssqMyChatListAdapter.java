/*
 * Adapter for a list of the current user's own posts, built on the same row layout and binding
 * steps as ZssqChatListAdapter. getView fills author or anonymous placeholder, text, time, praise
 * icon and count, comment count and image grid, with a ViewHolder cached in the row's tag. Every
 * row shows the delete control, which reports the row position to deleteItem, and comment previews
 * are always hidden. Praise taps, "look more" taps and touches on empty grid space reach the
 * PraiseListener with the theme id and position.
 */
package com.ralreno.yiwen.adapter.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ChatList;
import com.ralreno.yiwen.widget.GridViewInScrollView;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class ZssqMyChatListAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller by reference; deleteItem gives only a position, so the
	 * listener uses this same list to find the post.
	 */
	private ArrayList<ChatList> chatlist;
	private Context context;
	private ImageAddRectAdapter imageAddAdapter;
	private ImageAddRectAdapter.OnItemClickClassList onItemClickClass;
	private PraiseListener praiseListener;

	public ZssqMyChatListAdapter(Context context, ArrayList<ChatList> chatlist,
			ImageAddRectAdapter.OnItemClickClassList onItemClickClass,
			ImageAddRectAdapter imageAddAdapter, PraiseListener praiseListener) {
		this.chatlist = chatlist;
		this.context = context;
		this.onItemClickClass = onItemClickClass;
		this.imageAddAdapter = imageAddAdapter;
		this.praiseListener = praiseListener;
	}

	@Override
	public int getCount() {
		return chatlist.size();
	}

	/**
	 * Only swaps the reference; the ListView redraws only after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void setChat(ArrayList<ChatList> chatlist) {
		this.chatlist = chatlist;
	}

	/**
	 * Returns the live list, so a removal made through it after deleteItem changes the rows once
	 * the adapter is notified.
	 */
	public List<ChatList> getNoticeList() {
		return chatlist;
	}

	@Override
	public Object getItem(int position) {
		return chatlist.get(position);
	}

	/**
	 * Ids are positions, so they shift after a delete.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Listeners are rebuilt on every bind and capture fina_position, so after a delete and refresh
	 * each row reports its new index.
	 */
	@Override
	public View getView(final int fina_position, View convertView,
			ViewGroup parent) {

		ChatList chatList = chatlist.get(fina_position);
		final String theme_id = chatList.getTheme_id();

		ViewHolder viewHolder = null;
		// Inflate and look up the children only when no recycled row is given; otherwise reuse the
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zssq_list_item, null);
			viewHolder.publish_name = (TextView) convertView
					.findViewById(R.id.publish_name);
			viewHolder.publish_department = (TextView) convertView
					.findViewById(R.id.publish_department);
			viewHolder.publish_content = (TextView) convertView
					.findViewById(R.id.publish_content);
			viewHolder.publish_time = (TextView) convertView
					.findViewById(R.id.publish_time);
			viewHolder.praise_num = (TextView) convertView
					.findViewById(R.id.praise_num);
			viewHolder.publish_comment_num = (TextView) convertView
					.findViewById(R.id.publish_comment_num);
			viewHolder.zssq_list_head = (HeadImageView) convertView
					.findViewById(R.id.zssq_list_head);
			viewHolder.rl_delete = (RelativeLayout) convertView
					.findViewById(R.id.rl_delete);
			viewHolder.comment1 = (LinearLayout) convertView.findViewById(R.id.comment1);
			viewHolder.comment2 = (LinearLayout) convertView.findViewById(R.id.comment2);
			viewHolder.comment3 = (RelativeLayout) convertView.findViewById(R.id.comment3);
			viewHolder.comment_name1 = (TextView) convertView.findViewById(R.id.comment_name1);
			viewHolder.comment_name2 = (TextView) convertView.findViewById(R.id.comment_name2);
			viewHolder.comment_name3 = (TextView) convertView.findViewById(R.id.comment_name3);
			viewHolder.comment_content1 = (TextView) convertView.findViewById(R.id.comment_content1);
			viewHolder.comment_content2 = (TextView) convertView.findViewById(R.id.comment_content2);
			viewHolder.comment_content3 = (TextView) convertView.findViewById(R.id.comment_content3);
			viewHolder.rl_gridview_other = (RelativeLayout) convertView
					.findViewById(R.id.rl_gridview_other);
			viewHolder.gv_zssq_list = (GridViewInScrollView) convertView
					.findViewById(R.id.gv_zssq_list);
			viewHolder.look_more = (TextView) convertView.findViewById(R.id.look_more);
			viewHolder.Split_line = convertView.findViewById(R.id.Split_line);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getIs_anonymity must not be null. "0" shows the real name and avatar, while "1" shows
		// the name with the "(已匿名)" suffix only when the post's phone matches the current account.
		if (chatList.getIs_anonymity().equals("0")) {
			viewHolder.publish_name.setText(chatList.getIssure_name());
			viewHolder.publish_department.setText(chatList.getIssurer_dept());
			viewHolder.zssq_list_head.setMobile(chatList.phone_no);
		} else if (chatList.getIs_anonymity().equals("1")) {
			// the author still sees their own anonymous post with their name
			if (chatList.getPhone_no().equals(
					AccountData.getInstance().getBindphonenumber())) {
				viewHolder.publish_name.setText(chatList.getIssure_name());
				viewHolder.publish_department.setText(chatList
						.getIssurer_dept() + "(已匿名)");
				viewHolder.zssq_list_head.setMobile("");
			} else {
				viewHolder.publish_name.setText("匿名");
				viewHolder.publish_department.setText("...");
				viewHolder.zssq_list_head.setMobile("");
			}
		}

		// Visibility is set on every bind, so every row here, recycled or new, shows the delete
		// control.
		viewHolder.rl_delete.setVisibility(View.VISIBLE);

		viewHolder.rl_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (praiseListener != null) {
					praiseListener.deleteItem(fina_position);
				}
			}
		});
		// Touches on grid space outside any image open the full comment list, guarded against a
		// null listener.
		viewHolder.gv_zssq_list
				.setOnTouchInvalidPositionListener(new GridViewInScrollView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						if (praiseListener != null) {
							praiseListener.clickMoreComment(theme_id, fina_position);
						}
						return true;
					}
				});
		
		// The theme id is kept in the tag and read back from the clicked view.
		viewHolder.look_more.setTag(chatList.getTheme_id());
		viewHolder.look_more.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String theme_id = (String) arg0.getTag();
				if(praiseListener!=null){
					praiseListener.clickMoreComment(theme_id, fina_position);
				}
			}
		});

		// A null or empty description hides the text view.
		if (chatList.getTalk_desc() != null&&!"".equals(chatList.getTalk_desc())) {
			viewHolder.publish_content.setVisibility(View.VISIBLE);
			viewHolder.publish_content.setText(chatList.getTalk_desc());
		} else {
			viewHolder.publish_content.setVisibility(View.GONE);
		}
		viewHolder.publish_time.setText(chatList.getCreate_time());

		Drawable drawable =null;
		// type must not be null: "1" selects the red icon, and anything else selects the plain
		// one.
		if(chatList.type.equals("0")){
			drawable= context.getResources().getDrawable(
					R.drawable.icon_raise);
		}else if(chatList.type.equals("1")){
			drawable= context.getResources().getDrawable(
					R.drawable.icon_raise_red);
		}else{
			drawable= context.getResources().getDrawable(
					R.drawable.icon_raise);
		}
		

		// setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
		// size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		viewHolder.praise_num.setCompoundDrawables(drawable, null, null, null);
		viewHolder.praise_num.setText(chatList.getPraise_count());
		// The click handler reads the theme id back from this tag.
		viewHolder.praise_num.setTag(chatList.getTheme_id());
		viewHolder.praise_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String theme_id = (String) view.getTag();
				praiseListener.OnClick(theme_id, view, fina_position);
			}
		});
		viewHolder.publish_comment_num.setText(chatList
				.getComment_count());
		
		// comment previews are never shown in the own-posts list
		viewHolder.comment1.setVisibility(View.GONE);
		// All three rows and the split line are hidden on every bind, so a recycled row never
		// keeps an old preview.
		viewHolder.comment2.setVisibility(View.GONE);
		viewHolder.comment3.setVisibility(View.GONE);
		viewHolder.Split_line.setVisibility(View.GONE);
		
		

		// A non-empty pic_url gets a new image adapter for this post, and rows without pictures
		// hide the grid.
		if (chatList.pic_url != null&&chatList.pic_url.size() > 0) {
			viewHolder.gv_zssq_list.setVisibility(View.VISIBLE);
			imageAddAdapter = new ImageAddRectAdapter(
					context, null, chatList.pic_url,
					"", false,onItemClickClass);
			viewHolder.gv_zssq_list.setAdapter(imageAddAdapter);
		} else {
			viewHolder.gv_zssq_list.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * deleteItem receives only the row index, OnClick the praise view and theme id, and
	 * clickMoreComment the theme id and index.
	 */
	public interface PraiseListener {

		void deleteItem(int position);

		void OnClick(String theme_id, View view, int position);

		void clickMoreComment(String theme_id,  int fina_position);
	}

	/**
	 * Child view cache kept in each row's tag; it has the same fields as the holder in
	 * ZssqChatListAdapter because both inflate the same layout.
	 */
	class ViewHolder {
		private TextView publish_name;
		private TextView publish_department;
		private TextView publish_content;
		private TextView publish_time;
		private TextView praise_num;
		private TextView look_more;
		private View Split_line;
		private LinearLayout comment1;
		private LinearLayout comment2;
		private RelativeLayout comment3;
		private TextView comment_name1;
		private TextView comment_name2;
		private TextView comment_name3;
		private TextView comment_content1;
		private TextView comment_content2;
		private TextView comment_content3;
		private TextView publish_comment_num;
		private HeadImageView zssq_list_head;
		private RelativeLayout rl_delete;
		private RelativeLayout rl_gridview_other;
		private GridViewInScrollView gv_zssq_list;
	}

}
