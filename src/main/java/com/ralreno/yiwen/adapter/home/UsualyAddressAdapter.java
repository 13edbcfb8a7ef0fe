/*
 * Lists address entries by identification name, each with a check image that shows whether it is
 * selected. Selected rows get the checked image and blue text; other rows get the unchecked image
 * and black text. Entries whose address_use_flag is "1" then override both with gray text and an
 * in-use image. Rows reuse the convertView and the ViewHolder stored in its tag.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.home.UsualyAddressBean;
import com.ralreno.yiwen.utils.ImageUtil;

import java.util.ArrayList;

public class UsualyAddressAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<UsualyAddressBean.SpInfoListBean> mList;
    /**
     * lp is a 20dp square and wwlp is 30dp wide by 20dp tall; both are pinned to the parent's
     * top-right corner.
     */
    RelativeLayout.LayoutParams lp;
    RelativeLayout.LayoutParams wwlp;
	public UsualyAddressAdapter(Context c,
			ArrayList<UsualyAddressBean.SpInfoListBean> list) {
		this.mContext = c;
		this.mList = list;
        int width;
        // The dp values are converted to pixels with ImageUtil.convertDipToPx, so the sizes are
        // computed once, for the density of the constructing context.
        width=ImageUtil.convertDipToPx(mContext, 20);
        int w1=ImageUtil.convertDipToPx(mContext,30);
        wwlp=new RelativeLayout.LayoutParams(w1, width);
        lp=new RelativeLayout.LayoutParams(width, width);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem likewise returns null for it.
		if (mList != null)
			return mList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int arg0) {
		if (mList != null)
			return mList.get(arg0);
		else
			return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public class ViewHolder {
		public TextView title_text;
		public ImageView chooser;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// 声明一个ViewHolder
		ViewHolder holder = null;
		// Only a fresh inflation builds a ViewHolder. A recycled view is expected to carry one in
		// its tag, as every view made here does.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_question_usually, null);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.chooser = (ImageView)convertView.findViewById(R.id.chooser);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.title_text.setText(mList.get(position).getIdentification_name());
		// Both branches set both the color and the image, so a recycled row never keeps the
		// previous entry's look.
		if (mList.get(position).isSelected()) {
			holder.chooser.setImageResource(R.drawable.btn_check_on_normal);
			holder.title_text.setTextColor(Color.parseColor("#0097e0"));
		}else{
			holder.title_text.setTextColor(Color.parseColor("#000000"));
			holder.chooser.setImageResource(R.drawable.btn_check_off_normal);
		}
		//地址正在使用中
		if ("1".equals(mList.get(position).getAddress_use_flag())) {
            // This check comes after the selection check, so the in-use state wins: a selected
            // entry with flag "1" shows gray text and the no-use image, not the checked one.
            holder.title_text.setTextColor(Color.parseColor("#333333"));
            holder.chooser.setImageResource(R.drawable.btn_check_nouse_normal);
        }
		return convertView;
	}

}
