/*
 * Binds member records to rows of a picker list that show name, department, avatar and an online
 * marker. Tapping the avatar opens a profile screen for that member. Tapping the row item sends
 * the member's two phone values back as the activity result and closes the screen. Row views are
 * inflated once, and their children are cached in a ViewHolder stored as the tag. The Context is
 * used to inflate views and start activities, and by cast as the activity that returns the result.
 */
package com.ralreno.yiwen.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.ui.home.MemberListActivity;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {

    private Context context;
    private List<MemberListData> memberList;

    public MemberListAdapter(Context context, List<MemberListData> memberList) {
        this.context = context;
        this.memberList = memberList;
    }

    @Override
    public int getCount() {
        return memberList == null ? 0 : memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList == null ? null : memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // memberList is read without a null check here. getCount returning 0 for a null list is
        // what keeps this line from running in that case.
        final MemberListData member = memberList.get(position);

        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.member_list_item,null);
            mViewHolder.head_image = (HeadImageView) convertView.findViewById(R.id.head_image);    //头像
            mViewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);                //用户姓名
            mViewHolder.demp_tv = (TextView) convertView.findViewById(R.id.demp_tv);                //用户部门
            mViewHolder.head_online = (ImageView) convertView.findViewById(R.id.head_online);       //用户在线状态
            mViewHolder.member_list_item = (LinearLayout) convertView.findViewById(R.id.member_list_item);

            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.name_tv.setText(member.LOGIN_NAME);
        mViewHolder.demp_tv.setText(member.DEPT);
        mViewHolder.head_image.setMobile(member.PHONE);
        // Listeners are reattached on every bind because a recycled row may now show another
        // member. Each listener captures the final member of this bind.
        mViewHolder.head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MngSelfInfoActivity.class);
                intent.putExtra("source", member.STAFF_ID);
                context.startActivity(intent);
            }
        });
        //判断是否显示在线状态图标
        if(member.IS_ONLINE.equals("1")){
            // Both branches set visibility so a recycled row does not keep the previous member's
            // marker. Only "1" counts as online, and IS_ONLINE must not be null.
            mViewHolder.head_online.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.head_online.setVisibility(View.GONE);
        }
        // The context must be a MemberListActivity, or this cast fails.
        mViewHolder.member_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries REAL_PHONE_NO under "expertIds" and PHONE under
                // "expertIds_phone" for the activity that started this screen for a result.
                Intent intent = new Intent();
                intent.putExtra("expertIds", member.REAL_PHONE_NO);
                intent.putExtra("expertIds_phone", member.PHONE);
                ((MemberListActivity) context).setResult(Activity.RESULT_OK,intent);
                ((MemberListActivity) context).finish();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        HeadImageView head_image;       //图像
        TextView name_tv;               //成员姓名
        TextView demp_tv;               //成员部门
        ImageView head_online;          //成员在线状态
        LinearLayout member_list_item;  //每项

    }

    /**
     * Only swaps the reference. The list is neither copied nor cleared, and no change notification
     * is sent.
     */
    public void setList(List<MemberListData> list) {

        this.memberList = list;
    }
}
