/*
 * Lists suggestion texts in single-line rows and grays the row whose bean is flagged as selected.
 * The selection lives in the beans themselves. A tap therefore rewrites the flag of every bean in
 * the list, redraws all rows, and then hands the tapped bean and its position to the listener set
 * with setOnItemClickListener.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.yiwen.bean.expert.CommonSuggestionBean;

import java.util.List;

/**
 * 常用意见列表: a tap toggles the row's choice (clearing the others) and reports the row.
 */
public class CommonSuggestionAdapter extends RecyclerView.Adapter<CommonSuggestionAdapter.ViewHolder> {

    private Context mContext;
    private List<CommonSuggestionBean> mList;
    private OnItemClickListener mListener;

    public CommonSuggestionAdapter(Context context, List<CommonSuggestionBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setList(List<CommonSuggestionBean> list) {
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommonSuggestionBean bean = mList.get(position);
        holder.text.setText(bean.getCONTENT());
        // The background is set from the bean's flag on every bind, so a recycled row never keeps
        // an old highlight.
        holder.text.setBackgroundColor(bean.isSelect() ? Color.LTGRAY : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read before the loop because the loop also clears this bean.
                // For example, tapping the grayed row gives select false and leaves no row chosen,
                // while tapping any other row chooses only that one.
                boolean select = !bean.isSelect();
                for (CommonSuggestionBean other : mList) {
                    other.setSelect(false);
                }
                bean.setSelect(select);
                notifyDataSetChanged();
                // The listener is called even when the tap unselects the row, so it has to read
                // bean.isSelect() to know which case it got.
                if (mListener != null) {
                    mListener.onItemClick(v, bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CommonSuggestionBean bean, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
