/*
 * Shows one row per bill period with the period's name. A tap on a row opens BillDetailActivity
 * and passes the whole item as the "BillListBean" extra, which requires AnnualBill.BillListBean to
 * be Serializable or Parcelable.
 */
package com.ralreno.yiwen.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.mine.AnnualBill;
import com.ralreno.yiwen.ui.mine.BillDetailActivity;

import java.util.List;

/**
 * 年度账单期数的adapter
 */

public class AnnualBillAdapter extends BaseAdapter {
    Context mContext;
    List<AnnualBill.BillListBean> mList;

    public AnnualBillAdapter(Context context, List<AnnualBill.BillListBean> billListBean) {
        mContext = context;
        mList = billListBean;
    }

    /**
     * This replaces the list reference only; notifyDataSetChanged must follow for the rows to
     * refresh.
     */
    public void setList(List<AnnualBill.BillListBean> billList) {
        mList = billList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.annualbill_item_layout, null);
            holder.billname = (TextView) convertView.findViewById(R.id.billname);
            holder.bill_check = (TextView) convertView.findViewById(R.id.bill_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture the item for this position.
        final AnnualBill.BillListBean annualbillbean = mList.get(position);

        holder.billname.setText(annualbillbean.getBillName());

        // The listener is set on every bind, not just on inflate, so a recycled row opens the item
        // it now shows rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BillDetailActivity.class);
                intent.putExtra("BillListBean", annualbillbean);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder{
        public TextView billname;
        public TextView bill_check;
    }
}
