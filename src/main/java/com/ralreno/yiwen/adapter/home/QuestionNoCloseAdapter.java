/*
 * Binds question summaries to Android's two-line list item: the question text above, and the asker
 * and question time joined by two spaces below. The list is held as given, and a null list shows
 * as empty. There is no setter, so rows change only through the list passed in. Each shown value
 * passes through repNull.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.home.QuestionNoCloseBean;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 我的问题 (open or closed): one row a question, its text over its asker and time.
 */
public class QuestionNoCloseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<QuestionNoCloseBean.SpInfoListBean> mList;
    private String listType;
    private String nickName;
    private String roleType;

    public QuestionNoCloseAdapter(Context context, ArrayList<QuestionNoCloseBean.SpInfoListBean> list,
                                  String listType, String nickName, String roleType) {
        this.mContext = context;
        this.mList = list;
        this.listType = listType;
        this.nickName = nickName;
        this.roleType = roleType;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps getView and getItem from indexing it.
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
            // A recycled row keeps its layout; both lines are overwritten below, so nothing stale
            // remains.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        QuestionNoCloseBean.SpInfoListBean bean = mList.get(position);
        // Prefers question_desc and uses content only when StringUtils2.isNull reports the
        // description empty. For example, an empty description with content "x" shows "x", and a
        // description "d" shows "d" whatever the content.
        String text = StringUtils2.isNull(bean.getQuestion_desc()) ? bean.getContent() : bean.getQuestion_desc();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(text));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(bean.getAsker()) + "  " + StringUtils2.repNull(bean.getQuestion_time()));
        return convertView;
    }
}
