/*
 * Binds CommentData items to rows of R.layout.zssq_square_comment_item, reusing recycled views
 * through a ViewHolder kept as the row's tag. Each row shows the comment text and time. A comment
 * whose phone_no matches the account's bound phone number gets a green background and a visible
 * delete control, whose clicks pass the comment_id to the DealItemActionListener. The name,
 * department, avatar and role label depend on Is_anonymity: "0" shows the real identity; with "1",
 * the author sees their own details marked as anonymous, and everyone else sees a masked
 * placeholder.
 */
package com.ralreno.yiwen.adapter.communication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;

/**
 * 广场界面list adapter
 */
public class ZssqSquarecommentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommentData> squareCommentList;
    /**
     * May be null; the delete click checks it before calling deleteComment.
     */
    private SquareAnswerListAdapter.DealItemActionListener dealItemActionListener;

    public ZssqSquarecommentAdapter(Context context, ArrayList<CommentData> list, SquareAnswerListAdapter.DealItemActionListener dealItemActionListener) {
        this.context = context;
        this.squareCommentList = list;
        this.dealItemActionListener = dealItemActionListener;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return squareCommentList == null ? 0 : squareCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return squareCommentList == null ? null : squareCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setSquareComment(ArrayList<CommentData> list) {
        this.squareCommentList = list;
    }

    public ArrayList<CommentData> getSquareComment() {
        return squareCommentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentData square = null;
        ViewHolder viewHolder = null;
        // position comes from the list view and is below getCount, so a null list never reaches
        // this get.
        square = squareCommentList.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zssq_square_comment_item, null);

            viewHolder.zssq_square_comment_head = (HeadImageView)convertView.findViewById(R.id.zssq_square_comment_head);
            viewHolder.zssq_square_comment_name = (TextView)convertView.findViewById(R.id.zssq_square_comment_name);
            viewHolder.zssq_square_comment_department = (TextView)convertView.findViewById(R.id.zssq_square_comment_department);
            viewHolder.zssq_square_comment_content = (TextView)convertView.findViewById(R.id.zssq_square_comment_content);
            viewHolder.zssq_square_comment_time = (TextView)convertView.findViewById(R.id.zssq_square_comment_time);
            viewHolder.zssq_square_comment_category = (TextView)convertView.findViewById(R.id.zssq_square_comment_category);
            viewHolder.iv_delete = (TextView)convertView.findViewById(R.id.iv_delete);
            viewHolder.rl_all = (RelativeLayout)convertView.findViewById(R.id.rl_all);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.zssq_square_comment_content.setText(square.comment_desc);
        viewHolder.zssq_square_comment_time.setText(square.create_date);

        // phone_no must be non-null here, since equals is called on it; only the author's own
        // comments get the delete control and green background.
        if (square.phone_no.equals(AccountData.getInstance().getBindphonenumber())) {
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            viewHolder.rl_all.setBackgroundColor(context.getResources().getColor(R.color.background_green));
        } else {
            viewHolder.iv_delete.setVisibility(View.GONE);
            viewHolder.rl_all.setBackgroundColor(context.getResources().getColor(R.color.background_grey));
        }

        // The comment_id travels on the view's tag, so the shared click logic reads the id of
        // whatever comment the recycled row currently shows.
        viewHolder.iv_delete.setTag(square.comment_id);
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment_id = (String)v.getTag();
                if (dealItemActionListener != null) {
                    dealItemActionListener.deleteComment(comment_id);
                }

            }
        });

        // Cleared on every bind; only the branch for the author's own anonymous comment sets a
        // role label again, so other rows show no leftover label.
        viewHolder.zssq_square_comment_category.setText("");
        // Is_anonymity must be non-null; for values other than "0" and "1", name, department and
        // avatar keep whatever a previous bind of this recycled view set.
        if (square.Is_anonymity.equals("0")) {
            viewHolder.zssq_square_comment_head.setMobile(square.phone_no);
            viewHolder.zssq_square_comment_name.setText(square.commentator_name);
            viewHolder.zssq_square_comment_department.setText(square.dept);

        } else if (square.Is_anonymity.equals("1")) {
            // The author viewing their own anonymous comment: role_type "1" is labelled as the
            // asker, "2" and "3" both as expert, and any other value leaves the label empty.
            if (square.phone_no.equals(AccountData.getInstance().getBindphonenumber())) {

                if ("1".equals(square.role_type))
                    viewHolder.zssq_square_comment_category.setText("提问者");
                else if ("2".equals(square.role_type))
                    viewHolder.zssq_square_comment_category.setText("专家");
                else if ("3".equals(square.role_type))
                    viewHolder.zssq_square_comment_category.setText("专家");
                // The real name and department are still shown to the author, with a suffix
                // marking them as anonymized.
                viewHolder.zssq_square_comment_name.setText(square.commentator_name + "(已匿名)");
                viewHolder.zssq_square_comment_department.setText(square.dept + "(已匿名)");
                viewHolder.zssq_square_comment_head.setMobile("");
            } else {
                // Other viewers get the fixed placeholder text, and the avatar is given an empty
                // mobile value.
                viewHolder.zssq_square_comment_category.setText("...");
                viewHolder.zssq_square_comment_name.setText("匿名");
                viewHolder.zssq_square_comment_department.setText("...");
                viewHolder.zssq_square_comment_head.setMobile("");
            }

        }

        return convertView;
    }

    /**
     * Caches the row's child views, including the delete control and the background container
     * whose colour marks the author's own comments.
     */
    class ViewHolder {
        // 内容，名字 ，部门 职务
        HeadImageView zssq_square_comment_head;
        TextView zssq_square_comment_name, zssq_square_comment_department, zssq_square_comment_content, zssq_square_comment_time,
                zssq_square_comment_category, iv_delete;
        RelativeLayout rl_all;

    }

}
