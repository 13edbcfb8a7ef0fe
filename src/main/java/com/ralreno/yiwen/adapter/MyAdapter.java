/*
 * Lists classifications in single-line rows and grays the rows whose bean is flagged as selected.
 * A tapped row is reported, with its bean and position, to the listener set with
 * setOnItemClickListener.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.yiwen.bean.expert.CommonClassifyBean;

import java.util.List;

/**
 * 问题分类列表: one row a classification; a tap clears the other rows' choice and reports the row.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private Context mContext;
    private List<CommonClassifyBean> mList;
    private OnItemClickListener mListener;

    public MyAdapter(Context context, List<CommonClassifyBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Swaps the list without notifying the view, so callers have to trigger the redraw themselves.
     */
    public void setList(List<CommonClassifyBean> list) {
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
        final CommonClassifyBean bean = mList.get(position);
        holder.text.setText(bean.getNode_name());
        // The highlight is read from the bean on each bind.
        holder.text.setBackgroundColor(bean.isSelect() ? Color.LTGRAY : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared, including the tapped bean's, and nothing is redrawn here.
                // The old highlight therefore stays visible until rows are bound again.
                for (CommonClassifyBean other : mList) {
                    other.setSelect(false);
                }
                if (mListener != null) {
                    // position is the value captured when this row was bound.
                    mListener.onItemClick(v, bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CommonClassifyBean data, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
