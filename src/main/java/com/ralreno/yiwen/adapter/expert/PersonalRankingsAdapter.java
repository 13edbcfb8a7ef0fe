/*
 * Binds a ranking list. Each row shows a rank, name, department and count, plus a medal icon
 * chosen by the adapter-wide type, a level icon chosen by the entry's level, and a head image.
 * Rows reuse their inflated views through a ViewHolder kept in the view's tag. The head image is
 * fetched from the HeadBitmapData singleton, keyed by the entry's phone, and a default drawable is
 * used when none comes back.
 */
package com.ralreno.yiwen.adapter.expert;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.PersonalRankingsData;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;

public class PersonalRankingsAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Fixed at construction. In getView, values 0 through 3 each select one medal drawable, and
     * every row in the list gets the same one.
     */
    private int mType;
    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    private ArrayList<PersonalRankingsData> mList;

    public PersonalRankingsAdapter(Context mContext, ArrayList<PersonalRankingsData> mList,int type){
        this.mContext = mContext;
        this.mList = mList;
        this.mType = type;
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
        ViewHolder vh;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_rankings, null);
            vh = new ViewHolder();
            vh.head_iv = (HeadImageView)convertView.findViewById(R.id.search_head);
            vh.tv_ranknum = (TextView)convertView.findViewById(R.id.tv_ranknum);
            vh.tv_expert_name = (TextView)convertView.findViewById(R.id.tv_expert_name);
            vh.iv_expert_icr = (ImageView)convertView.findViewById(R.id.iv_expert_icr);
            vh.tv_department_name = (TextView)convertView.findViewById(R.id.tv_department_name);
            vh.iv_xunzhang = (ImageView)convertView.findViewById(R.id.iv_xunzhang);
            vh.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        // Visibility is reset on every bind, so a recycled row always shows its head image.
        vh.head_iv.setVisibility(View.VISIBLE);
        PersonalRankingsData data = mList.get(position);
        // Concatenating with an empty string turns the int into text; passing an int to setText
        // directly would be taken as a string resource id.
        vh.tv_ranknum.setText(""+data.getRanks());

        // Ranks of 3 or below use the rank2 color and all others use rank4. For example, rank 3 is
        // shown in rank2 and rank 4 in rank4.
        if(data.getRanks() <= 3){
            vh.tv_ranknum.setTextColor(mContext.getResources().getColor(R.color.personal_rankings_rank2));
        }else{
            vh.tv_ranknum.setTextColor(mContext.getResources().getColor(R.color.personal_rankings_rank4));
        }
        vh.tv_expert_name.setText(data.getName());
        vh.tv_department_name.setText(data.getC4DepName());
        if(mType == 0){
            vh.iv_xunzhang.setImageResource(R.drawable.xunzhang_on_9);
        }else if(mType == 1){
            vh.iv_xunzhang.setImageResource(R.drawable.xunzhang_on_4);
        }else if(mType == 2){
            vh.iv_xunzhang.setImageResource(R.drawable.xunzhang_on_6);
        }else if(mType == 3){
            vh.iv_xunzhang.setImageResource(R.drawable.xunzhang_5_on);
        }
        vh.iv_expert_icr.setVisibility(View.VISIBLE);
        // Levels 0 to 5 map to ic_icr drawables numbered in steps of two. Level 3, for example,
        // becomes ic_icr_6, and level 5 becomes ic_icr_10.
        if(data.getLevel() == 0){
            vh.iv_expert_icr.setImageResource(R.drawable.ic_icr_0);
        }else if(data.getLevel() == 1){
            vh.iv_expert_icr.setImageResource(R.drawable.ic_icr_2);
        }else if(data.getLevel() == 2){
            vh.iv_expert_icr.setImageResource(R.drawable.ic_icr_4);
        }else if(data.getLevel() == 3){
            vh.iv_expert_icr.setImageResource(R.drawable.ic_icr_6);
        }else if(data.getLevel() == 4){
            vh.iv_expert_icr.setImageResource(R.drawable.ic_icr_8);
        }else if(data.getLevel() == 5){
            vh.iv_expert_icr.setImageResource(R.drawable.ic_icr_10);
        }
        vh.tv_num.setText(""+data.getCount());
        Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(data.getPhone());
        // A null bitmap means no head image was returned for this phone, so the qmen drawable is
        // shown instead.
        if(bitmap!=null)
            vh.head_iv.setImageBitmap(bitmap);
        else
            vh.head_iv.setImageResource(R.drawable.qmen);
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter. It caches the row's views after the
     * single findViewById pass done on inflation.
     */
    static class ViewHolder{
        HeadImageView head_iv;
        TextView tv_ranknum;
        TextView tv_expert_name;
        ImageView iv_expert_icr;
        TextView tv_department_name;
        ImageView iv_xunzhang;
        TextView tv_num;

    }
}
