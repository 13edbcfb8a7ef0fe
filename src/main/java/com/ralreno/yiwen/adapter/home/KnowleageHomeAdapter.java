/*
 * Supplies the rows of a notice list, each showing a one-based sequence number and the notice
 * title from the home_notice layout. A row view is inflated once, and its two TextViews are cached
 * in a ViewHolder kept as the view's tag, so recycled views reuse that holder. The adapter holds
 * the caller's list by reference, so setNoticeList changes the list it replaces.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.home.HomeNoticeBean;

import java.util.ArrayList;

public class KnowleageHomeAdapter extends BaseAdapter{

    private  Context  context;
    private ArrayList<HomeNoticeBean.NoticeBean> noticeList;


    /**
     * This constructor leaves noticeList null until setNoticeList is called.
     */
    public KnowleageHomeAdapter() {
    }

    public KnowleageHomeAdapter(Context context, ArrayList<HomeNoticeBean.NoticeBean> list){
            this.context = context;
            this.noticeList = list;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list view from asking getView for any row, since
        // getView reads noticeList without a null check.
        return noticeList == null ? 0 : noticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeList == null ? null : noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        final HomeNoticeBean.NoticeBean notice = noticeList.get(position);

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_notice,
                    null);

            mViewHolder.notice_id =  (TextView) convertView.findViewById(R.id.notice_id);
            mViewHolder.notice_title =  (TextView) convertView.findViewById(R.id.notice_title);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The shown number comes from the position, not from the notice, so position 0 displays
        // "1".
        String noticeId = String.valueOf(position + 1);
        mViewHolder.notice_id.setText(noticeId);
        mViewHolder.notice_title.setText(notice.getNOTICE_TITEL());

        return convertView;
    }



    public class ViewHolder {
        TextView notice_id; //id
        TextView notice_title; //标题

    }


    public ArrayList<HomeNoticeBean.NoticeBean> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<HomeNoticeBean.NoticeBean> list) {
        // Clearing also empties the previous caller's list. The identity check stops a repeated
        // call with the same list from emptying the new data.
        if (noticeList != null && noticeList != list) {
            noticeList.clear();
        }
        this.noticeList = list;
    }
}
