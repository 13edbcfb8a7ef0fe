/*
 * Binds a list of HongBaoData records to rows of the hongbao_item layout for an Android list view.
 * The constructor fixes a mode in type and a bar selection in selectRewardBar. setmList and
 * setBarType replace these later, but neither refreshes the view, so the caller must. getView
 * reuses recycled rows through a ViewHolder tag, then chooses each row's texts from type,
 * selectRewardBar and the record's TYPE and IS_GETED fields.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.HongBaoData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class HongBaoListAdapter extends BaseAdapter {

    private ArrayList<HongBaoData> mList;
    private Context context;
    /**
     * Mode code compared against "0", "1" and "2" in getView; any other value never sets
     * tv_type_re, so a recycled row keeps its old text.
     */
    private String type;
    /**
     * Only "0" matters here: together with type "2" it picks the outgoing wording and the expert
     * status texts, while null or any other value picks the other branch.
     */
    private String selectRewardBar = "0";

    public HongBaoListAdapter(Context context, ArrayList<HongBaoData> mList,
                              String type, String selectRewardBar) {
        super();
        this.mList = mList;
        this.context = context;
        this.type = type;
        this.selectRewardBar = selectRewardBar;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged.
     */
    public void setmList(ArrayList<HongBaoData> mList) {
        this.mList = mList;
    }

    public void setBarType(String selectRewardBar) {
        this.selectRewardBar = selectRewardBar;
    }

    @Override
    public int getCount() {
        // getCount and getItem read the list directly, so mList must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list replacement.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free to recycle, so a new row is inflated and its
        // views are cached in a tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hongbao_item, null);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_type_re = (TextView) convertView.findViewById(R.id.tv_type_re);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HongBaoData m = mList.get(position);
        holder.tv_money.setText(m.MONEY + "元");
        holder.tv_time.setText(m.GIFT_TIME);

        // Example: type "1" with m.TYPE "2" takes the inner else branch.
        if ("0".equals(type)) {
            holder.tv_type_re.setText("收到提问红包");
        } else if ("1".equals(type)) {
            if ("1".equals(m.TYPE)) {
                holder.tv_type_re.setText("收到易问日红包");
            } else {
                holder.tv_type_re.setText("收到回答的红包");
            }
        } else if ("2".equals(type)) {
            if (!StringUtils2.isNull(selectRewardBar) && selectRewardBar.equals("0")) {
                holder.tv_type_re.setText("发出打赏红包");
            } else {
                holder.tv_type_re.setText("收到打赏红包");
            }
        }

        // With type "2" and bar "0" the amount is shown in both cases. Otherwise an IS_GETED of
        // "0" hides tv_money and colours tv_type with hongbao_red.
        if ("2".equals(type) && !StringUtils2.isNull(selectRewardBar) && selectRewardBar.equals("0")) {
            if (m.IS_GETED.equals("0")) {
                // Visibility and colour are set in every branch because recycled rows keep the
                // previous row's state.
                holder.tv_money.setVisibility(View.VISIBLE);
                holder.tv_type.setText("专家未领取");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.hongbao_red));
            } else {
                holder.tv_money.setVisibility(View.VISIBLE);
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.im_send));
                holder.tv_type.setText("专家已领取");
            }
        } else {
            if (m.IS_GETED.equals("0")) {
                holder.tv_money.setVisibility(View.GONE);
                holder.tv_type.setText("未领取");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.hongbao_red));
            } else {
                holder.tv_money.setVisibility(View.VISIBLE);
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.im_send));
                holder.tv_type.setText("已领取");
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_type, tv_money, tv_time, tv_type_re;
    }
}
