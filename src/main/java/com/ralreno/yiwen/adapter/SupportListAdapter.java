package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.expert.SupportListBean;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;

public class SupportListAdapter extends RecyclerView.Adapter<SupportListAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;
    private SupportListBean mDatas;
    RelativeLayout.LayoutParams wwlp, lp;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;
    private String support_staff_role;

    public SupportListAdapter(Context context, SupportListBean datas, String support_staff_role) {
        mContext = context;
        mDatas = datas;
        this.support_staff_role = support_staff_role;
        //数标
        int dim_16 = ImageUtil.convertDipToPx(mContext, 16);
        int dim_30 = ImageUtil.convertDipToPx(mContext, 30);

        wwlp = new RelativeLayout.LayoutParams(dim_30, dim_16);
        lp = new RelativeLayout.LayoutParams(dim_16, dim_16);

        wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        inflater = LayoutInflater.from(mContext);
    }

    public void setList(SupportListBean datas) {
        mDatas = datas;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.itemView.setTag(position);

        //待主管分配，为 true 显示，否则不显示
        if (mDatas.isLeaderWaitDisp_show()) {
            holder.rl_action_wait_forward.setVisibility(View.VISIBLE);
            Log.i("待分配数标", mDatas.getLeaderWaitDisp_2());
            holder.tv_wait_go.setText("待分配" + "(" + mDatas.getLeaderWaitDisp_2() + ")");
        } else {
            holder.rl_action_wait_forward.setVisibility(View.GONE);
        }


        if (mDatas.isWaitDealSer_show()) {
            holder.rl_action_wait_ser_deal.setVisibility(View.VISIBLE);
            holder.tv_wait_ser_deal.setText("待处理" + "(" + mDatas.getWaitDealSerTotal() + ")");

            int schedule_count = IMDataDB.getInstance().qryListTypeNoReadNUm("11");

            if (schedule_count > 0) {
                holder.notice_wait_ser_deal.setVisibility(View.VISIBLE);
                if (schedule_count <= 99) {
                    holder.notice_wait_ser_deal.setText(schedule_count + "");
                    holder.notice_wait_ser_deal.setGravity(Gravity.CENTER);
                    holder.notice_wait_ser_deal.setLayoutParams(lp);
                } else {
                    holder.notice_wait_ser_deal.setText("99+");
                    holder.notice_wait_ser_deal.setLayoutParams(wwlp);
                }
            } else {
                holder.notice_wait_ser_deal.setVisibility(View.GONE);
            }
        } else {
            holder.rl_action_wait_ser_deal.setVisibility(View.GONE);
        }


        if (mDatas.isWaitDeal_show()) {
            holder.rl_action_wait_deal.setVisibility(View.VISIBLE);
            holder.tv_wait_deal.setText("任务单" + "(" + mDatas.getWaitDealTotal_2() + ")");
            int schedule_count = IMDataDB.getInstance().qryListTypeNoReadNUm("12");


            if (schedule_count > 0) {
                holder.notice_wait_deal.setVisibility(View.VISIBLE);
                if (schedule_count <= 99) {
                    holder.notice_wait_deal.setText(schedule_count + "");
                    holder.notice_wait_deal.setGravity(Gravity.CENTER);
                    holder.notice_wait_deal.setLayoutParams(lp);
                } else {
                    holder.notice_wait_deal.setText("99+");
                    holder.notice_wait_deal.setLayoutParams(wwlp);
                }
            } else {
                holder.notice_wait_deal.setVisibility(View.GONE);
            }
        } else {
            holder.rl_action_wait_deal.setVisibility(View.GONE);
        }


        if (mDatas.isWaitDoneTotal_show()) {
            holder.rl_action_wait_over.setVisibility(View.VISIBLE);
            holder.tv_wait_over.setText("待结案" + "(" + mDatas.getWaitDoneTotal_2() + ")");
            int schedule_count = IMDataDB.getInstance().qryListTypeNoReadNUm("13");

            if (schedule_count > 0) {
                holder.notice_wait_over.setVisibility(View.VISIBLE);
                if (schedule_count <= 99) {
                    holder.notice_wait_over.setGravity(Gravity.CENTER);
                    holder.notice_wait_over.setLayoutParams(lp);
                    holder.notice_wait_over.setText(schedule_count + "");
                } else {
                    holder.notice_wait_over.setLayoutParams(wwlp);
                    holder.notice_wait_over.setText("99+");
                }
            } else {
                holder.notice_wait_over.setVisibility(View.GONE);
            }
        }

        if (mDatas.isDoneTotal_show()) {
            holder.rl_action_over.setVisibility(View.VISIBLE);
            holder.tv_action_over.setText("已结案" + "(" + mDatas.getDoneTotal_2() + ")");
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = null;
        MyViewHolder h = null;
        itemView = inflater.inflate(R.layout.gridview_support_item, null, false);
        h = new MyViewHolder(itemView);

        itemView.setOnClickListener(this);
        return h;
    }


    @Override
    public void onClick(View v) {

        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, mDatas, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, SupportListBean data, int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_wait_go, tv_wait_deal, tv_wait_over, tv_wait_ser_deal, tv_action_over;
        TextView notice_wait_deal, notice_wait_over, notice_wait_ser_deal;
        RelativeLayout rl_action_wait_forward, rl_action_wait_deal, rl_action_wait_over, rl_action_wait_ser_deal, rl_action_over;

        public MyViewHolder(View view) {
            super(view);

            tv_wait_go = (TextView) view.findViewById(R.id.tv_wait_go);
            tv_wait_deal = (TextView) view.findViewById(R.id.tv_wait_deal);
            tv_wait_over = (TextView) view.findViewById(R.id.tv_wait_over);
            tv_wait_ser_deal = (TextView) view.findViewById(R.id.tv_wait_ser_deal);
            tv_action_over = (TextView) view.findViewById(R.id.tv_action_over);


            rl_action_wait_forward = (RelativeLayout) view.findViewById(R.id.rl_action_wait_support_forward);
            rl_action_wait_deal = (RelativeLayout) view.findViewById(R.id.rl_action_wait_support_deal);
            rl_action_wait_over = (RelativeLayout) view.findViewById(R.id.rl_action_support_wait_over);
            rl_action_wait_ser_deal = (RelativeLayout) view.findViewById(R.id.rl_action_wait_support_ser_deal);
            rl_action_over = (RelativeLayout) view.findViewById(R.id.rl_action_support_over);


            //数标
            notice_wait_deal = (TextView) view.findViewById(R.id.notice_wait_deal);
            notice_wait_over = (TextView) view.findViewById(R.id.notice_wait_over);
            notice_wait_ser_deal = (TextView) view.findViewById(R.id.notice_wait_ser_deal);

        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

}
