/*
 * Shows reward amounts as centred text cells that are orange when selected and white otherwise.
 * The selection is stored on each bean as the string "1" or "0". A tap clears every bean, sets the
 * tapped one only if it was unselected, redraws, and reports the tapped bean to the listener. At
 * most one amount is selected after any tap.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.bean.home.RewardAmountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏金额: one cell an amount. A tap selects it ("1", clearing the others) or, when it was
 * selected, clears it ("0"), and reports the amount.
 */
public class RewardAmountAdapter extends BaseAdapter {

    private Context mContext;
    private List<RewardAmountBean.AmountBean> mList;
    private ItemClickListener listener;

    public RewardAmountAdapter(Context context, RewardAmountBean.DATABean data, ItemClickListener listener) {
        this.mContext = context;
        // Null data, or data with a null list, gives an empty grid rather than a crash in
        // getCount.
        this.mList = data != null && data.getLIST() != null ? data.getLIST() : new ArrayList<RewardAmountBean.AmountBean>();
        this.listener = listener;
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
        final RewardAmountBean.AmountBean bean = mList.get(position);
        // A recycled view is reused only when it is already a TextView. Colours and text are reset
        // below, so nothing stale remains.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 20, 0, 20);
        cell.setText(bean.getAMOUNT());
        // Only the exact string "1" counts as selected; "0", null or any other value shows
        // unselected.
        boolean selected = "1".equals(bean.getIsSelect());
        cell.setBackgroundColor(selected ? Color.rgb(0xFF, 0x98, 0x00) : Color.WHITE);
        cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before the loop clears every flag, so it still reflects this cell's
                // state before the tap.
                boolean select = !"1".equals(bean.getIsSelect());
                // Example: amounts 10, 20 and 50 with 20 selected. Tapping 50 clears all flags and
                // sets 50 to "1". Tapping 20 instead clears all flags and leaves none selected.
                for (RewardAmountBean.AmountBean other : mList) {
                    other.setIsSelect("0");
                }
                bean.setIsSelect(select ? "1" : "0");
                // Redraws every cell so the one that was cleared loses its highlight.
                notifyDataSetChanged();
                if (listener != null) {
                    // The bean is reported even when it was just unselected, so the listener must
                    // read getIsSelect to tell the two cases apart.
                    listener.itemclick(bean);
                }
            }
        });
        return cell;
    }

    public interface ItemClickListener {
        void itemclick(RewardAmountBean.AmountBean amountBean);
    }
}
