/*
 * Binds circulated question beans to Android's two-line list item: the content above, and the
 * creator's name and creation time joined by two spaces below. There is no setter, so rows change
 * only through the list passed in, followed by a notify. A null list shows as empty.
 */
package com.ralreno.yiwen.adapter.expert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.expert.ChuanYueListBean;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 传阅列表: one row a question, its content over its creator and time.
 */
public class ChuanYueAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ChuanYueListBean.QuestionsBean> mList;

    public ChuanYueAdapter(Context context, ArrayList<ChuanYueListBean.QuestionsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            // Inflating against parent without attaching keeps the item's layout params; text1 and
            // text2 are the two lines that layout provides.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Each value goes through StringUtils2.repNull before display. The second line is built as
        // name, two spaces, then time, so "Li" and "10:00" become "Li  10:00".
        ChuanYueListBean.QuestionsBean bean = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(bean.getCONTENT()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(bean.getCREATE_NAME()) + "  " + StringUtils2.repNull(bean.getCREATE_TIME()));
        return convertView;
    }
}
