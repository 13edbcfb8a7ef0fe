/*
 * Binds short-flow records to Android's two-line list item, with a title on the first line and the
 * flow name and a time on the second. A null list, whether passed in or given to setmList, is
 * replaced by an empty one, so getCount never meets null. The type field decides which time is
 * shown.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 短流程列表: one row a short flow, its title over its name and time
 * ("closed" rows show the time it was done).
 */
public class ShortFlowTabAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShortFlowTabListData> mList;
    /**
     * Only the exact value "closed" changes behaviour, switching the time shown from create_time
     * to done_time.
     */
    private String type;
    private String roleType;
    private String nickName;

    public ShortFlowTabAdapter(Context context, ArrayList<ShortFlowTabListData> list, String type,
                               String roleType, String nickName) {
        this.mContext = context;
        this.mList = list != null ? list : new ArrayList<ShortFlowTabListData>();
        this.type = type;
        this.roleType = roleType;
        this.nickName = nickName;
    }

    /**
     * Does not notify the list view; call notifyDataSetChanged after replacing the data.
     */
    public void setmList(ArrayList<ShortFlowTabListData> mList) {
        this.mList = mList != null ? mList : new ArrayList<ShortFlowTabListData>();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The title falls back to sp_content when StringUtils2.isNull reports it empty, and every
        // shown value passes through repNull first.
        ShortFlowTabListData data = mList.get(position);
        // Example: with create_time "a" and done_time "b", type "closed" shows "b", while any
        // other type, including null, shows "a", since equals is called on the literal.
        String time = "closed".equals(type) ? data.done_time : data.create_time;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(StringUtils2.isNull(data.title) ? data.sp_content : data.title));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(data.sp_name) + "  " + StringUtils2.repNull(time));
        return convertView;
    }
}
