/*
 * Renders each service-type bean as a row showing its type name and description, and tracks at
 * most one selected row, which is drawn as both selected and pressed. Callers toggle the selection
 * with setSelectedPosition and switch the row image's visibility with showChooser. Both calls only
 * change stored state, so the list must be redrawn before the change shows.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.home.ServiceTypeBean;
import com.ralreno.yiwen.utils.drag.AD_DragBase;

public class ServiceTypeAdapter extends AD_DragBase<ServiceTypeBean.LISTBean> {

    /**
     * -1 means no row is selected, because it never equals a list position.
     */
    private int selectedPosition=-1;
    private Context mContext;
    private boolean showChooser=true;
    public ServiceTypeAdapter(Context context) {
        super(context);
        this.mContext=context;
    }

    /**
     * Passing the current selection again clears it. With 3 selected, passing 3 sets -1, while
     * passing 5 moves the selection to 5.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition!=selectedPosition) {
            this.selectedPosition=selectedPosition;
        }else{
            this.selectedPosition=-1;
        }
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void showChooser(boolean show){
        this.showChooser=show;
    }

    @Override
    public View initItemView(int position, View convertView, ViewGroup parent) {

        // The title and description come from the bean at this position through getTYPE_NAME and
        // getTYPE_DESC.
        View view = LayoutInflater.from(mContext).inflate(R.layout.service_type_item_layout, null);
        TextView titleText=(TextView)view.findViewById(R.id.title_text);
        TextView descText=(TextView)view.findViewById(R.id.desc_text);
        ImageView mImageview=(ImageView)view.findViewById(R.id.order_iv);
        titleText.setText(ts.get(position).getTYPE_NAME());
        descText.setText(ts.get(position).getTYPE_DESC());

        // When showChooser is true (the default), the image is hidden; false shows it.
        if (showChooser) {
            mImageview.setVisibility(View.GONE);
        }else{
            mImageview.setVisibility(View.VISIBLE);
        }
        if (selectedPosition==position) {
            view.setSelected(true);
            view.setPressed(true);
        }else{
            view.setSelected(false);
            view.setPressed(false);
        }
        return view;

    }
}
