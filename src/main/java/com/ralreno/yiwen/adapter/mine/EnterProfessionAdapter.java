/*
 * Lists professions as rows, each with a name and a check image that reflects the item's checked
 * flag. A tap on the image reports the row position through CheckedClickListener. The adapter
 * never changes checked itself, so the listener's owner must update the data and call
 * notifyDataSetChanged for the image to change.
 */
package com.ralreno.yiwen.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ZssqprofessionData;

import java.util.ArrayList;

public class EnterProfessionAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ZssqprofessionData> enterProfession;

    private CheckedClickListener clickListener;



    /**
     * Implemented by the screen that owns the data; it receives the position of the tapped row.
     */
    public interface CheckedClickListener{
        void click(int position);
    }


    public EnterProfessionAdapter(Context context,ArrayList<ZssqprofessionData> enterProfession,CheckedClickListener listener){
        this.context = context;
        this.enterProfession = enterProfession;
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return enterProfession == null ? 0 : enterProfession.size();
    }

    @Override
    public Object getItem(int position) {
        return enterProfession == null ? null : enterProfession.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is final so the click listener can capture it. The listener is replaced on each
     * bind, so a recycled row reports its current position.
     */
    @Override
    public View getView(final int t_position, View convertView, ViewGroup parent) {
        ZssqprofessionData professionData = enterProfession.get(t_position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zssq_enterprofession_item,null);
            holder.tv_enterprofession = (TextView) convertView.findViewById(R.id.tv_enterprofession);
            holder.item_cb = (ImageView) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This tag is on the image view, separate from the ViewHolder tag on convertView, so the
        // two do not overwrite each other.
        holder.item_cb.setTag(professionData.choose_pro_id);
        holder.item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // With a null listener, taps on the image do nothing.
                    if(clickListener != null){
                        clickListener.click(t_position);
                    }
            }
        });
        holder.tv_enterprofession.setText(professionData.profess_name);
        // Both branches set the image so a recycled row never keeps the previous item's state.
        if(professionData.checked){
            holder.item_cb.setImageDrawable(context.getResources().getDrawable(R.drawable.volidate_pass));
        }else {
            holder.item_cb.setImageDrawable(context.getResources().getDrawable(R.drawable.volidate_not));
        }
        return convertView;
    }


    class ViewHolder{

        TextView tv_enterprofession;
        ImageView item_cb;
    }
}
