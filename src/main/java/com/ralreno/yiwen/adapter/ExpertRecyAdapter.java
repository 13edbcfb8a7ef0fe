/*
 * Builds a single item whose seven tiles each take a visibility, a label and a click target from
 * one ExpertRecyBean. bind does this for each tile: it shows or hides the tile and writes
 * "name(count)" into it. It appends the unread count in brackets when one is present. It also
 * wires the tile to the context when the context is a click listener, so the hosting screen tells
 * the tiles apart by their view ids.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.expert.ExpertRecyBean;
import com.ralreno.yiwen.utils.StringUtils2;

/**
 * 专家问答的工作台: one item holding a tile per question list (wait forward, wait get, wait deal,
 * wait over, over, hang up, pass round) with its count and unread count. Shown tiles hand their
 * clicks to the hosting screen's onClick.
 */
public class ExpertRecyAdapter extends RecyclerView.Adapter<ExpertRecyAdapter.MyViewHolder> {

    private Context mContext;
    private ExpertRecyBean mDatas;

    public ExpertRecyAdapter(Context context, ExpertRecyBean datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setList(ExpertRecyBean datas) {
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.expert_recy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // mDatas has to be set before any bind, because nothing here checks it for null.
        View v = holder.itemView;
        bind(v, R.id.rl_action_wait_forward, mDatas.isWait_forward_show(), "待转发", mDatas.getWait_forward_num(), mDatas.getWait_forward_noti());
        bind(v, R.id.rl_action_wait_get, mDatas.isWait_get_show(), "待接单", mDatas.getWait_get_num(), mDatas.getWait_get_noti());
        bind(v, R.id.rl_action_wait_deal, mDatas.isWait_deal_show(), "待处理", mDatas.getWait_deal_num(), mDatas.getWait_deal_noti());
        bind(v, R.id.rl_action_wait_over, mDatas.isWait_over_show(), "待结案", mDatas.getWait_over_num(), mDatas.getWait_over_noti());
        // The closed list passes null as its unread count, so it never shows a bracketed number.
        bind(v, R.id.rl_action_over, mDatas.isAction_over_show(), "已结案", mDatas.getAction_over_num(), null);
        bind(v, R.id.rl_hangup, mDatas.isHangup_show(), "悬挂", mDatas.getHangup_num(), mDatas.getHangup_noti() + "");
        bind(v, R.id.rl_chuanyue, mDatas.isChuanyue_show(), "传阅", mDatas.getChuanyue_num(), mDatas.getChuanyue_noti() + "");
    }

    private void bind(View item, int id, boolean show, String name, String num, String noti) {
        ViewGroup tile = (ViewGroup) item.findViewById(id);
        tile.setVisibility(show ? View.VISIBLE : View.GONE);
        // For example, name "待处理", num "3" and noti "2" give "待处理(3) [2]". With noti "0" the text
        // stays "待处理(3)".
        String text = name + "(" + StringUtils2.repNull(num) + ")";
        if (!StringUtils2.isNull(noti) && !"0".equals(noti)) {
            text += " [" + noti + "]";
        }
        ((TextView) tile.getChildAt(0)).setText(text);
        if (mContext instanceof View.OnClickListener) {
            tile.setOnClickListener((View.OnClickListener) mContext);
        }
    }

    @Override
    public int getItemCount() {
        // The whole dashboard is one row, whatever the bean holds.
        return 1;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View view) {
            super(view);
        }
    }
}
