/*
 * Fills a grid with plain strings, one text cell each, and reports a tapped cell's view and string
 * to an ItemCodeClickListener. The list passed in is used directly, so removeAllDate and
 * addAllData also change the caller's list. Neither method refreshes the grid.
 */
package com.ralreno.yiwen.adapter.communication;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;

import java.util.ArrayList;

public class SqQuestionCodeAdapter extends BaseAdapter {
    
    /**
     * The field initializer runs before this body, so its empty list is replaced by the argument;
     * dataList must therefore not be null.
     */
    public SqQuestionCodeAdapter(ArrayList<String> dataList, Context context,ItemCodeClickListener itemBgClickListener) {
        super();
        this.dataList = dataList;
        this.context = context;
        this.itemBgClickListener=itemBgClickListener;
    }

    public interface ItemCodeClickListener {
        public void alertValue(View v,String value);
    }
    
    private ItemCodeClickListener itemBgClickListener;

    private ArrayList<String> dataList = new ArrayList<String>();

    private Context context;
    
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
	    return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears in place; notifyDataSetChanged must follow for the grid to show the change.
	 */
	public void removeAllDate(){
	    dataList.clear();
	}
	
	
	public void  addAllData(ArrayList<String> list){
	    dataList.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.sq_question_code_grid_item, null);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.rl_item_bg = (RelativeLayout) convertView.findViewById(R.id.rl_item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Captured as final, so the click handler, recreated on every bind, reports the string
        // this cell was last bound to.
        final String value=dataList.get(position);
        
        holder.tv_item.setText(value);
        
        holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemBgClickListener.alertValue(v, value);
            }
        });

		return convertView;
	}
	
	
	private class ViewHolder {
	    private TextView tv_item;
	    private RelativeLayout rl_item_bg;
    }

}
