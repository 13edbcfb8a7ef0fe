/*
 * Binds expert-search conversation records to Android's two-line list item: the title above, and
 * the creator name and creation time joined by two spaces below. A null list, whether passed in or
 * given to setmList, is replaced by an empty one, so getCount can call size directly. Rows are
 * recycled, and both lines are rewritten on every bind.
 */
package com.ralreno.yiwen.adapter.expert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 找专家会话列表: one row a question group, its title over its creator and time.
 */
public class ImlistFindExpertTabAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImlistFindExpertTabListData> mList;
    private int type;

    public ImlistFindExpertTabAdapter(Context context, ArrayList<ImlistFindExpertTabListData> list, int type) {
        this.mContext = context;
        // Substituting an empty list here and in setmList keeps getCount from ever calling size on
        // null.
        this.mList = list != null ? list : new ArrayList<ImlistFindExpertTabListData>();
        this.type = type;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the new rows to appear.
     */
    public void setmList(ArrayList<ImlistFindExpertTabListData> mList) {
        this.mList = mList != null ? mList : new ArrayList<ImlistFindExpertTabListData>();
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
        // Fields are read directly, and each passes through repNull. A row with title "T", creator
        // "Wang" and time "9:00" shows "T" over "Wang  9:00".
        ImlistFindExpertTabListData data = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(data.title));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(data.creator_name) + "  " + StringUtils2.repNull(data.create_time));
        return convertView;
    }
}
