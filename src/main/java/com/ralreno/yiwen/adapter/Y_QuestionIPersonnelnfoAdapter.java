/*
 * Lists QuestionyurgentinfoData entries, one row each showing LOGIN_NAME and OPR_TIME, and reuses
 * row views through a ViewHolder kept in the view's tag.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.QuestionyurgentinfoData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class Y_QuestionIPersonnelnfoAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
	 */
	private ArrayList<QuestionyurgentinfoData> mList;
	private Context mContext;//上下文
	public Y_QuestionIPersonnelnfoAdapter(Context context,ArrayList<QuestionyurgentinfoData> list){
		this.mContext=context;
		this.mList = list;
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

		// A row is inflated only when the list has no view to reuse; the holder caches both text
		// views so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.y_questionpersion_item,null);
			vh = new ViewHolder();
			vh.username= (TextView) convertView.findViewById(R.id.y_question_userid_item_tv);
			vh.oper_item = (TextView)convertView.findViewById(R.id.y_question_oper_item_tv);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();


		}
		QuestionyurgentinfoData data = mList.get(position);
		// A null entry binds nothing, so a reused row keeps the texts of its previous entry.
		if(data!=null){
			vh.username.setText(StringUtils2.repNull(data.LOGIN_NAME));
			// When OPR_TIME is empty the time view is cleared, so a reused row does not keep the time from
			// its previous entry.
			if(!StringUtils2.isNull(data.OPR_TIME)){
				try {

					vh.oper_item.setText(data.OPR_TIME);

				}catch(Exception e){

				}
			}else{
				vh.oper_item.setText("");
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView username;
        TextView  oper_item;
	}

}
