/*
 * Supplies the cells of a grid of app-store entries. Each cell shows an entry's drawable above its
 * description text and, when tapped, opens a screen chosen by the entry's id. getCount pads the
 * count to whole rows of four, with a minimum of eight, and getView hides the text of any padded
 * cell past the end of the list. The context must be an Activity, because getView casts it to
 * inflate the layout and also uses it to start the chosen screens.
 */
package com.ralreno.yiwen.adapter.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AppStoreInfoData;
import com.ralreno.yiwen.ui.expert.DragonTigerRankingAcitvity;
import com.ralreno.yiwen.ui.expert.GetHongBaoListActivity;
import com.ralreno.yiwen.ui.expert.OrdHongBaoListActivity;
import com.ralreno.yiwen.ui.expert.PersonalRankingsActivity;
import com.ralreno.yiwen.ui.expert.WebViewActivity;
import com.ralreno.yiwen.ui.home.WorkOrderActivity;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class OfficeStoreAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppStoreInfoData> dataList = new ArrayList<AppStoreInfoData>();

    /**
     * Keeps the caller's list by reference, so entries the caller adds or removes appear the next
     * time the grid binds its cells.
     */
    public OfficeStoreAdapter(Context context, ArrayList<AppStoreInfoData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public int getCount() {
        int size = dataList.size();
        // Round up to a full row of 4, showing at least two rows
        if (size % 4 != 0)
            size = size + (4 - size % 4);
        // With 5 entries, size rounds up to 8. With 9 entries it becomes 12. With 0 entries it
        // stays 0, and the minimum lifts it to 8.
        return size > 8 ? size : 8;
    }

    public Object getItem(int arg0) {
        return dataList.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh ;
        View view ;
        if (convertView == null) {
            vh = new ViewHolder();
            // The layout is inflated with no parent, and the holder is stored in the view's tag so
            // that a recycled convertView skips the findViewById lookup.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.eask_office_appstore_grid_item, null);
            vh.item = (TextView) view.findViewById(R.id.tv_item);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // Positions added by the padding in getCount have no entry. Their text is made INVISIBLE
        // rather than GONE, so the cell still takes up its place in the grid.
        if(position < dataList.size()) {
            vh.item.setVisibility(View.VISIBLE);
            AppStoreInfoData officeObject = dataList.get(position);
            Drawable drawable = context.getResources().getDrawable(officeObject.imageId);
            // setCompoundDrawables draws only within the drawable's own bounds, so the bounds are
            // set to its minimum size first; without them the image would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.item.setCompoundDrawables(null, drawable, null, null);
            vh.item.setText(officeObject.desc);
            // The id travels in the view's tag. onClick reads it back as a String and matches it
            // against "1" to "5", so an id outside that set makes the tap do nothing.
            vh.item.setTag(officeObject.id);

            vh.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    if ("1".equals(tag)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        context.startActivity(intent);
                    } else if ("2".equals(tag)) {
                        // Entry "2" leads to one of two screens: GetHongBaoListActivity when
                        // StringUtils2.isExpert() is true, and OrdHongBaoListActivity otherwise.
                        if (StringUtils2.isExpert()) {
                            Intent getAcceptIntent = new Intent(context, GetHongBaoListActivity.class);
                            context.startActivity(getAcceptIntent);
                        }else{
                            Intent ordSubmitIntent = new Intent(context, OrdHongBaoListActivity.class);
                            context.startActivity(ordSubmitIntent);
                        }
                    } else if ("3".equals(tag)) {
                        Intent intent = new Intent(context, PersonalRankingsActivity.class);
                        context.startActivity(intent);
                    } else if ("4".equals(tag)) {
                        Intent intent = new Intent(context, DragonTigerRankingAcitvity.class);
                        context.startActivity(intent);
                    } else if ("5".equals(tag)) {
                        Intent intent = new Intent(context, WorkOrderActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }else
            vh.item.setVisibility(View.INVISIBLE);
        return view;
    }

    public ArrayList<AppStoreInfoData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AppStoreInfoData> dataList) {
        this.dataList = dataList;
    }

    class ViewHolder {
        private TextView item;
    }
}
