/*
 * Shows a list of group members in the platform's two-line row layout. The first line is the login
 * name; the second is the department and position joined by two spaces. setmList swaps the list
 * reference, and each bind reads from whatever list is current.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.IctGroupMember;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 圈子成员搜索结果: one row a member, name over department and position.
 */
public class CircleMemberAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<IctGroupMember> mList;

    public CircleMemberAdapter(Context context, ArrayList<IctGroupMember> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the list without notifying the view, so the caller has to call notifyDataSetChanged
     * to redraw.
     */
    public void setmList(ArrayList<IctGroupMember> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already hold the inflated layout, so only new rows are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        IctGroupMember member = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(member.LOGIN_NAME));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(member.DEPT) + "  " + StringUtils2.repNull(member.POSITION));
        return convertView;
    }
}
