/*
 * Shows question upgrade types as grid cells. The cell whose value equals the labelId given at
 * construction is marked with a highlight image and the dotted_line_on background. Taps are not
 * handled here: each cell passes its view, the value stored in its tag and its highlight image to
 * the ItemBgClickListener. removeAllDate and addAllData change the backing list in place without
 * notifying the view, so the grid reflects them only when it redraws.
 */
package com.ralreno.yiwen.adapter.expert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.QuestionUpgradeTypeData;

import java.util.ArrayList;

public class QuestionUpgradeLabelAdapter extends BaseAdapter {
    private Context context;
    private ItemBgClickListener itemBgClickListener;
    /**
     * Compared against each item's value in getView. Nothing reassigns it after construction, so
     * the marked cell follows this value and not later taps.
     */
    private String labelId = "";

    private ArrayList<QuestionUpgradeTypeData> dataList = new ArrayList<QuestionUpgradeTypeData>();

    public QuestionUpgradeLabelAdapter(ArrayList<QuestionUpgradeTypeData> dataList, Context context, ItemBgClickListener itemBgClickListener,String labelId) {
        this.dataList = dataList;
        this.context = context;
        this.itemBgClickListener = itemBgClickListener;
        this.labelId = labelId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Empties the very list passed to the constructor, since the adapter keeps it by reference.
     */
    public void removeAllDate(){
        dataList.clear();
    }

    /**
     * Appends the given types to the adapter's data.
     */
    public void addAllData(ArrayList<QuestionUpgradeTypeData> list){
        dataList.addAll(list);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        View view;
        if (convertView == null) {
            vh = new ViewHolder();
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.question_advise_grid_item, null);
            vh.tv_item = (TextView) view.findViewById(R.id.tv_item);
            vh.iv_bg_on = (ImageView) view.findViewById(R.id.iv_bg_on);
            vh.rl_item_bg = (RelativeLayout)view.findViewById(R.id.rl_item_bg);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        QuestionUpgradeTypeData item = dataList.get(position);
        vh.tv_item.setText(item.getName());
        // The value is stored in the tag so that onClick can read it back as a String and hand it
        // to the listener.
        vh.rl_item_bg.setTag(item.getValue());

        // Both branches set the visibility and the background, because a recycled view still
        // carries the previous item's marking.
        if(labelId.equals(item.getValue())){
            vh.iv_bg_on.setVisibility(View.VISIBLE);
            vh.rl_item_bg.setBackground(context.getResources().getDrawable(R.drawable.dotted_line_on));
        }else{
            vh.iv_bg_on.setVisibility(View.GONE);
            vh.rl_item_bg.setBackground(context.getResources().getDrawable(R.drawable.dotted_line));
        }
        // Sets the text size on every bind, so it always overrides whatever size the layout
        // declares.
        vh.tv_item.setTextSize(14);
        vh.rl_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemId = (String)v.getTag();
                // vh belongs to the view being bound, so the listener receives this cell's own
                // highlight image and can show or hide it.
                itemBgClickListener.setViewBg(v,itemId,vh.iv_bg_on);
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView tv_item;
        private ImageView iv_bg_on;
        private RelativeLayout rl_item_bg;
    }

    /**
     * The screen hosting the grid implements this to react to a tap. It receives the tapped
     * background, the item's value and that cell's highlight image.
     */
    public interface  ItemBgClickListener{
        void setViewBg(View view, String itemId ,ImageView iv_Bg);
    }
}
