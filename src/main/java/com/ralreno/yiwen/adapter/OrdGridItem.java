/*
 * Feeds a grid of icon entries with optional badge counts, padding it to whole rows of four with
 * at least one full row. Positions past the data become placeholder cells whose icon and text are
 * hidden, so the grid keeps its shape. getCount decides how many cells exist, and getView tells
 * real entries from placeholders by comparing the position with the list size.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.MineGridViewData;

import java.util.ArrayList;

public class OrdGridItem extends BaseAdapter {
    private Context context;
    private ArrayList<MineGridViewData> t_mList;

    public OrdGridItem(Context context, ArrayList<MineGridViewData> list) {
        this.context = context;
        this.t_mList = list;
    }

    public ArrayList<MineGridViewData> getT_mList() {
        return t_mList;
    }

    public void setT_mList(ArrayList<MineGridViewData> t_mList) {
        this.t_mList = t_mList;
    }

    @Override
    public int getCount() {

        // The count rounds up to a multiple of 4, with 4 as the minimum: 0 items give 4, 4 give 4,
        // 5 give 8 and 8 give 8.
        int num = t_mList.size();
        // 补足为4的整数倍
        if (num % 4 != 0) {
            num += 4 - num % 4;
        }
        if(num<=4){
            return 4;
        }else {
            return num;
        }
    }

    @Override
    public Object getItem(int i) {
        // Placeholder positions lie past the end of the list, and get throws for them; getView
        // checks the index itself instead of calling this.
        return t_mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.main_find_griditem, viewGroup, false);
        }

        RelativeLayout relativeLayout = BaseViewHolder
                .get(view, R.id.mainfind_id_item);
        TextView tv = BaseViewHolder.get(view, R.id.mainfind_tv_item);
        ImageView iv = BaseViewHolder.get(view, R.id.mainfind_iv_item);
        TextView count_style = BaseViewHolder.get(view, R.id.mainfind_notice_item);

        if (i < t_mList.size()) {
            MineGridViewData mData = t_mList.get(i);
            // Visibility is reset here because a recycled cell may have been a placeholder with
            // hidden views.
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            // The badge shows counts from 1 to 99 as numbers and anything larger as "99+". Zero or
            // a negative count hides it.
            if (mData.count > 0) {
                count_style.setVisibility(View.VISIBLE);
                if (mData.count <= 99) {
                    count_style.setText(mData.count + "");
                } else {
                    count_style.setText("99+");
                }
            } else {
                count_style.setVisibility(View.GONE);
            }

            if (!"".equals(t_mList.size())) {
                iv.setImageDrawable(context.getResources().getDrawable(mData.iv));
                tv.setText(mData.name);
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.main_find_griditem_bg2));
            }
        } else {
            // The placeholder still gets a drawable and text, but INVISIBLE keeps them hidden
            // while the cell keeps its size.
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.eask_new_redpackget));
            tv.setText("默认");
            count_style.setVisibility(View.GONE);
            iv.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
        }

        return view;
    }


}
