/*
 * Binds circle beans to Android's two-line list item: the circle name on the first line, and the
 * description followed by the member count in parentheses on the second. setmList swaps the list
 * without notifying, and a null list shows as empty. Every shown value is passed through repNull.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.home.CircleBean;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.List;

/**
 * 我的圈子: one row a circle, its name over its description and member count.
 */
public class EaskUserCircleAdapter extends BaseAdapter {

    private Context mContext;
    private List<CircleBean.CIRCLELISTBean> mList;

    public EaskUserCircleAdapter(Context context, List<CircleBean.CIRCLELISTBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Takes the list as given, null included, and leaves redrawing to the caller's
     * notifyDataSetChanged.
     */
    public void setmList(List<CircleBean.CIRCLELISTBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never asked for a position in
        // it.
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
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Example: name "Run", description "Weekly" and member count "12" give "Run" over "Weekly
        // (12)".
        CircleBean.CIRCLELISTBean bean = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(bean.getCIRCLE_NAME()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(bean.getCIRCLE_DESC()) + "  (" + StringUtils2.repNull(bean.getMEMBER_NUM()) + ")");
        return convertView;
    }
}
