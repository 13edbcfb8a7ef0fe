/*
 * Lists short-flow tree nodes. Entries with node_type "11" are drawn as expand/collapse toggle
 * rows, and all others as indented node rows. The indent is showLevel times a 20dp step, converted
 * to pixels once in the constructor. Search mode changes which expand flag is read and shows a
 * search-level badge. Tapping a node's icon opens ShortFlowInfoActivity with the node's id, name
 * and description. The two holder types share recycled views, so each branch checks the tag's
 * class before reusing a view. A nested Handler refreshes the list and shows a toast for SUCCESS
 * or FAIL messages.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.ShortFlowNodeListData;
import com.ralreno.yiwen.ui.home.ShortFlowInfoActivity;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

//短流程——节点信息adapter
public class ShortFlowNodeAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ShortFlowNodeListData> mList;
	ShortFlowNodeListData depData;
	private int width_px;        //按20dp换算的px，用来计算blank_image
	private final int width_dp = 20;// 根据ui定义每层缩进的距离

	/**
	 * When true, getView reads isSearchExpand and shows the search-level badge. When false, it
	 * reads isExpand and hides the badge.
	 */
	private boolean isSearch = false;

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public ArrayList<ShortFlowNodeListData> getmList() {
		return mList;
	}

	/**
	 * Only the reference is swapped; a BaseAdapter redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setmList(ArrayList<ShortFlowNodeListData> mList) {
		this.mList = mList;
	}

	/**
	 * Density is read once here, so width_px is fixed for the adapter's life. For example, density
	 * 3.0 gives 20*3+0.5 = 60.5, which truncates to 60 px.
	 */
	public ShortFlowNodeAdapter(Context context,
								ArrayList<ShortFlowNodeListData> list) {
		mContext = context;
		mList = list;

		// 按20dp换算出每层缩进的px宽度
		this.width_px = (int) (width_dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		if (mList != null) {
			return mList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		if (mList != null) {
			return mList.get(arg0);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		// The id is simply the position, so the same node gets a different id if its position
		// changes.
		return arg0;
	}

	@Override
	public View getView(final int expandPosition, View convertView, ViewGroup arg2) {
		final ShortFlowNodeListData shortFlowNodeListData=mList.get(expandPosition);
		final int showLevel;
		final boolean isExpand;
			// Toggle rows use their own layout and holder and return early. Their label, color and
			// arrow follow isSearchExpand whether or not search mode is on.
			if ("11".equals(shortFlowNodeListData.node_type)) {
				ExpandHolder expandHolder=null;
				 // A recycled view is reused only when its tag is an ExpandHolder; otherwise the
				 // toggle layout is inflated fresh, so the two layouts never mix.
				 if (convertView!=null&&convertView.getTag() instanceof ExpandHolder) {
					expandHolder=(ExpandHolder)convertView.getTag();
				}else{
					convertView=LayoutInflater.from(mContext).inflate(R.layout.y_activity_department_expand_item, null);
					 expandHolder=new ExpandHolder();
					expandHolder.expand_name=(TextView)convertView.findViewById(R.id.expand_name);
					expandHolder.expand_image=(ImageView)convertView.findViewById(R.id.expand_image);
					convertView.setTag(expandHolder);
				}
				// The holder moves between positions, so the position it currently shows is stored
				// on each bind.
				expandHolder.expandPosition=expandPosition;
				if (shortFlowNodeListData.isSearchExpand) {
					expandHolder.expand_name.setText(R.string.short_flow_search_collapse);
					expandHolder.expand_name.setTextColor(mContext.getResources().getColor(R.color.findexpert_pager));
					expandHolder.expand_image.setImageResource(R.drawable.ic_collapse);
				}else{
					expandHolder.expand_name.setText(R.string.short_flow_search_expand);
					expandHolder.expand_name.setTextColor(mContext.getResources().getColor(R.color.black));
					expandHolder.expand_image.setImageResource(R.drawable.ic_expand);
				}
				return convertView;
			}

		ViewHolder holder = null;

		// Same check as for toggle rows: a view tagged with an ExpandHolder is never rebound as a
		// node row.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_shortflow_item, null);
			holder = new ViewHolder();
			holder.shortflow_icon = convertView.findViewById(R.id.shortflow_icon);
			holder.shortflow_name = convertView.findViewById(R.id.shortflow_name);
			holder.shortflow_collection = convertView.findViewById(R.id.shortflow_collection);
			holder.blank_image=convertView.findViewById(R.id.blank_image);
			holder.shortflow_searchLevel=convertView.findViewById(R.id.shortflow_searchLevel);
			convertView.setTag(holder);
		}

		if (shortFlowNodeListData != null) {
			/**
			 * 搜索模式
			 */
			if (isSearch) {
				holder.shortflow_searchLevel.setVisibility(View.VISIBLE);
				// Badge choice: level 3 uses the collection drawable, level 2 the no-collection
				// drawable, and any other level hides it.
				if (shortFlowNodeListData.searchLevel==3) {
					holder.shortflow_searchLevel.setBackgroundResource(R.drawable.shortflow_collection);
				}else if (shortFlowNodeListData.searchLevel==2) {
					holder.shortflow_searchLevel.setBackgroundResource(R.drawable.shortflow_nocollection);
				}else {
					holder.shortflow_searchLevel.setVisibility(View.GONE);
				}

				isExpand=shortFlowNodeListData.isSearchExpand;
				showLevel=shortFlowNodeListData.showLevel;
			}else {
				holder.shortflow_searchLevel.setVisibility(View.GONE);
				isExpand=shortFlowNodeListData.isExpand;
				showLevel=shortFlowNodeListData.showLevel;
			}

			holder.blank_image.setVisibility(View.VISIBLE);

			/**
			 * @dsc 设置层级栏目宽度
			 */
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.blank_image.getLayoutParams();
			// The indent grows linearly with depth. At 60 px per step, showLevel 2 gives a 120 px
			// spacer, and showLevel 0 gives a zero-width spacer.
			layoutParams.width = width_px * (showLevel);
			holder.blank_image.setLayoutParams(layoutParams);

			/**
			 * @dsc关于按钮图片的判断显示
			 */
			if (isExpand) {
				// Expanded rows get the highlight color. Collapsible node_type1 rows show the
				// collapse arrow and the plain node icon, and node_type9 rows show the invisible
				// drawable instead of an arrow.
				holder.shortflow_name.setTextColor(mContext.getResources().getColor(R.color.findexpert_pager));
				if (ShortFlowNodeListData.node_type1.equals(shortFlowNodeListData.node_type)) {// 可收拢
					holder.shortflow_collection.setBackgroundResource(R.drawable.ic_collapse);
					holder.shortflow_icon.setImageResource(R.drawable.shortflow_icon);
				} else if (ShortFlowNodeListData.node_type9.equals(shortFlowNodeListData.node_type)) {
					holder.shortflow_collection.setBackgroundResource(R.drawable.shortflow_invisible);
				}
			} else {
				// Collapsed node_type1 rows show the expand arrow and pick the icon by userCount:
				// zero or below uses shortflow_icon_0, and positive uses shortflow_icon_un.
				holder.shortflow_name.setTextColor(mContext.getResources().getColor(R.color.black));
				if (ShortFlowNodeListData.node_type1.equals(shortFlowNodeListData.node_type)) {// 可收拢
					holder.shortflow_collection.setBackgroundResource(R.drawable.ic_expand);
					if (shortFlowNodeListData.userCount<=0) {
						holder.shortflow_icon.setImageResource(R.drawable.shortflow_icon_0);
					}else {
						holder.shortflow_icon.setImageResource(R.drawable.shortflow_icon_un);
					}

				} else if (ShortFlowNodeListData.node_type9.equals(shortFlowNodeListData.node_type)) {
					holder.shortflow_collection.setBackgroundResource(R.drawable.shortflow_invisible);
				}

			}

			/**
			 * @dsc 关于左侧icon的显示判断
			 */
			holder.shortflow_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is set on every bind, so it captures this position's node and
					// replaces the one left on a recycled view.
					Intent intent=new Intent(mContext, ShortFlowInfoActivity.class);
					intent.putExtra("node_id", shortFlowNodeListData.node_id);
					intent.putExtra("node_name",shortFlowNodeListData.node_name);
					intent.putExtra("node_desc",shortFlowNodeListData.node_desc);
					mContext.startActivity(intent);
				}
			});
			// This runs after the expand branch and overrides it. node_type "0" clears both the
			// arrow and the icon, node_type9 always gets the business icon, and node_type1 keeps
			// the icon set above.
			if ("0".equals(shortFlowNodeListData.node_type)) {
				holder.shortflow_collection.setBackgroundResource(0);
				holder.shortflow_icon.setImageResource(0);
			} else if (ShortFlowNodeListData.node_type1.equals(shortFlowNodeListData.node_type)) {
			} else if (ShortFlowNodeListData.node_type9.equals(shortFlowNodeListData.node_type)) {
				holder.shortflow_icon.setImageResource(R.drawable.shortflow_business);
			}

			/**
			 * @dsc关于节点名称的显示判断
			 */
			if (!StringUtils2.isNull(shortFlowNodeListData.node_name)) {
				// The name is set only when StringUtils2.isNull reports it as present.
				holder.shortflow_name.setText(shortFlowNodeListData.node_name);
			}

		}
		return convertView;
	}

	/**
	 * Both cases cast msg.obj to String and mContext to BaseActivity. When the text is reported
	 * null, the toast falls back to the default success or failure wording.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// On SUCCESS the list is redrawn before the toast is shown.
				notifyDataSetChanged();
				String s1 = (String) msg.obj;
				((BaseActivity) mContext).toastToMessage(StringUtils2.isNull(s1) ? "成功" : s1);
				break;
			case FAIL:
				String s = (String) msg.obj;
				((BaseActivity) mContext).toastToMessage(StringUtils2.isNull(s) ? "失败" : s);
				break;
			}
		}
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * adapter.
	 */
	private MyHandler mHandler = new MyHandler();
	public static final int SUCCESS = 1001;
	public static final int FAIL = 1002;

	/**
	 * 可扩展的ViewHolder
	 *
	 */
	class ExpandHolder {
		TextView expand_name;// 展开收缩文本
		ImageView expand_image;

		int groupPosition;
		int expandPosition;
	}

	 /**
	  * Caches the node row's child views, so a rebind skips the findViewById lookups.
	  */
	 static class ViewHolder {
		ImageView shortflow_icon;// 节点icon
		TextView shortflow_name;// 节点信息
		TextView shortflow_collection;// 节点折叠
		ImageView blank_image;// 左侧缩进空白
		ImageView shortflow_searchLevel;// 搜索层级
	}
}
