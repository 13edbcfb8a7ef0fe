/*
 * Adapter that fills a ListView with discussion posts, each row built from the zssq_list_item
 * layout. getView reads one ChatList and fills the row: author or anonymous placeholder, text,
 * time, praise icon and count, comment count, up to three comment previews and an image grid. A
 * ViewHolder kept in the row's tag caches the child views so that recycled rows skip findViewById.
 * Taps on the praise count, on "look more" and on empty grid space go to the PraiseListener with
 * the post's theme id and row position.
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
import com.ralreno.yiwen.bean.CommentListData;
import com.ralreno.yiwen.widget.GridViewInScrollView;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class ZssqChatListAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller by reference; getCount, getItem and getView all read it
	 * directly.
	 */
	private ArrayList<ChatList> chatlist;
	private Context context;
	/**
	 * Replaced by a fresh ImageAddRectAdapter each time a row with pictures is bound, so it holds
	 * only the adapter of the row bound last.
	 */
	private ImageAddRectAdapter imageAddAdapter;
	private ImageAddRectAdapter.OnItemClickClassList onItemClickClass;
	/**
	 * Receives the row callbacks; the praise and look-more click handlers check it for null before
	 * calling it.
	 */
	private PraiseListener praiseListener;

	public ZssqChatListAdapter(Context context, ArrayList<ChatList> chatlist,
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
	 * Only swaps the list reference; the ListView redraws only after the caller calls
	 * notifyDataSetChanged on this adapter.
	 */
	public void setChat(ArrayList<ChatList> chatlist) {
		this.chatlist = chatlist;
	}

	/**
	 * Returns the same list object the adapter reads, so edits made through it change what the
	 * rows show.
	 */
	public List<ChatList> getNoticeList() {
		return chatlist;
	}

	@Override
	public Object getItem(int position) {
		return chatlist.get(position);
	}

	/**
	 * The id is just the position, so ids change whenever items are inserted or removed ahead of a
	 * row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * fina_position and theme_id are captured by listeners that are created anew on every bind, so
	 * a recycled row always reports its current item and never the one it showed before.
	 */
	@Override
	public View getView(final int fina_position, View convertView,
			ViewGroup parent) {

		ChatList chatList = chatlist.get(fina_position);
		final String theme_id = chatList.getTheme_id();

		ViewHolder viewHolder = null;
		// With no recycled view, the row is inflated without a parent and each child is looked up
		// once and stored in the holder.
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
			// A recycled row carries its holder in the tag, so no lookups are repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getIs_anonymity must not be null because equals is called on it. "0" shows the real
		// name, department and avatar, the avatar being looked up by phone number; "1" hides them
		// unless the post's phone matches the bound number of the current account.
		if (chatList.getIs_anonymity().equals("0")) {
			viewHolder.publish_name.setText(chatList.getIssure_name());
			viewHolder.publish_department.setText(chatList.getIssurer_dept());
			viewHolder.zssq_list_head.setMobile(chatList.phone_no);
		} else if (chatList.getIs_anonymity().equals("1")) {
			// the author still sees their own anonymous post with their name
			if (chatList.getPhone_no().equals(
					AccountData.getInstance().getBindphonenumber())) {
				// Own anonymous post: the name stays and the department gets the "(已匿名)" suffix,
				// while the avatar is cleared by passing an empty mobile.
				viewHolder.publish_name.setText(chatList.getIssure_name());
				viewHolder.publish_department.setText(chatList.getIssurer_dept()
						+ "(已匿名)");
				viewHolder.zssq_list_head.setMobile("");
			} else {
				// Another user's anonymous post gets the fixed placeholders "匿名" and "...".
				viewHolder.publish_name.setText("匿名");
				viewHolder.publish_department.setText("...");
				viewHolder.zssq_list_head.setMobile("");
			}
		}
		// A touch on the image grid that falls outside every image opens the comments, the same as
		// tapping "look more".
		viewHolder.gv_zssq_list
				.setOnTouchInvalidPositionListener(new GridViewInScrollView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						praiseListener.clickMoreComment(theme_id, fina_position);
						return true;
					}
				});
		
		// The theme id rides in the view's tag, and the click handler reads it back from the
		// clicked view.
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

		// A null or empty description hides the text view so the row leaves no blank gap.
		if (chatList.getTalk_desc() != null&&!"".equals(chatList.getTalk_desc())) {
			viewHolder.publish_content.setVisibility(View.VISIBLE);
			viewHolder.publish_content.setText(chatList.getTalk_desc());
			viewHolder.publish_content.setVisibility(View.VISIBLE);
		} else {
			viewHolder.publish_content.setVisibility(View.GONE);
		}
		viewHolder.publish_time.setText(chatList.getCreate_time());

		Drawable drawable =null;
		// type must not be null. "1" picks icon_raise_red, while "0" and any other value pick
		// icon_raise.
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
		

		// setCompoundDrawables draws with the bounds the drawable already has, so without this
		// call the icon would not be drawn at its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		viewHolder.praise_num.setCompoundDrawables(drawable, null, null, null);
		viewHolder.praise_num.setText(chatList.getPraise_count());
		// The theme id is stored in the tag so the click handler can pass it on together with the
		// view itself.
		viewHolder.praise_num.setTag(chatList.getTheme_id());
		viewHolder.praise_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String theme_id = (String) view.getTag();

				if (praiseListener != null) {
					praiseListener.OnClick(theme_id, view, fina_position);
				}
			}
		});
		viewHolder.publish_comment_num.setText(chatList
				.getComment_count());

		CommentListData data = new CommentListData();
		// preview at most three comments under the post
		if(chatList.getMlist().size()==1){
			CommentListData commentListData = chatList.getMlist().get(0);
			viewHolder.comment1.setVisibility(View.VISIBLE);
			viewHolder.comment2.setVisibility(View.GONE);
			viewHolder.comment3.setVisibility(View.GONE);
			viewHolder.Split_line.setVisibility(View.VISIBLE);
			viewHolder.comment_name1.setText(commentListData.getComment_name()+" : ");
			viewHolder.comment_content1.setText(commentListData.getComment_desc());
		}else if(chatList.getMlist().size()==2){
			viewHolder.comment1.setVisibility(View.VISIBLE);
			viewHolder.comment2.setVisibility(View.VISIBLE);
			viewHolder.comment3.setVisibility(View.GONE);
			viewHolder.Split_line.setVisibility(View.VISIBLE);
			for(int i=0;i<chatList.getMlist().size();i++){
				CommentListData commentListData = chatList.getMlist().get(i);
				if(i==0){
					viewHolder.comment_name1.setText(commentListData.getComment_name()+" : ");
					viewHolder.comment_content1.setText(commentListData.getComment_desc());
				}else if(i==1){
					viewHolder.comment_name2.setText(commentListData.getComment_name()+" : ");
					viewHolder.comment_content2.setText(commentListData.getComment_desc());
				}
			}
		}else if(chatList.getMlist().size()==3){
			viewHolder.comment1.setVisibility(View.VISIBLE);
			viewHolder.comment2.setVisibility(View.VISIBLE);
			viewHolder.comment3.setVisibility(View.VISIBLE);
			viewHolder.Split_line.setVisibility(View.VISIBLE);
			for(int i=0;i<chatList.getMlist().size();i++){
				CommentListData commentListData = chatList.getMlist().get(i);
				if(i==0){
					viewHolder.comment_name1.setText(commentListData.getComment_name()+" : ");
					viewHolder.comment_content1.setText(commentListData.getComment_desc());
				}else if(i==1){
					viewHolder.comment_name2.setText(commentListData.getComment_name()+" : ");
					viewHolder.comment_content2.setText(commentListData.getComment_desc());
				}else if(i==2){
					viewHolder.comment_name3.setText(commentListData.getComment_name()+" : ");
					viewHolder.comment_content3.setText(commentListData.getComment_desc());
				}
			}
		}else{
			viewHolder.comment1.setVisibility(View.GONE);
			viewHolder.comment2.setVisibility(View.GONE);
			viewHolder.comment3.setVisibility(View.GONE);
			viewHolder.Split_line.setVisibility(View.GONE);
		}
		
		// A null or empty pic_url hides the grid. Otherwise a new ImageAddRectAdapter is built for
		// this post's URLs and set on the grid, with image taps going to onItemClickClass.
		if(chatList.pic_url != null&&chatList.pic_url.size()>0){
			viewHolder.gv_zssq_list.setVisibility(View.VISIBLE);
			imageAddAdapter = new ImageAddRectAdapter(
					context, null, chatList.pic_url,
					"", false,onItemClickClass);
			viewHolder.gv_zssq_list.setAdapter(imageAddAdapter);
		}else{
			viewHolder.gv_zssq_list.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Callbacks from a row: OnClick for a tap on the praise count, passing the tapped view;
	 * clickMoreComment for a request to see all comments of a post.
	 */
	public interface PraiseListener {

		void OnClick(String theme_id, View view, int fina_position);

		void clickMoreComment(String theme_id, int fina_position);
	}

	/**
	 * Holds the child views found once per inflated row; it lives in the row's tag for as long as
	 * the row is recycled.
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
