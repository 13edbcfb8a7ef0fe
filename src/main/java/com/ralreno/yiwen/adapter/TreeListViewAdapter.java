/*
 * Shows a tree of Node objects as a flat list inside a PullToRefreshListView. Each row is indented
 * by its level, and subclasses build row content through getConvertView. mAllNodes holds every
 * node, and mVisibleNodes is the subset that TreeHelper.filterVisibleNodes returns for cruser_no;
 * count, items and rows all come from mVisibleNodes. A row click first toggles a branch node and
 * rebuilds mVisibleNodes, then passes the node to the optional OnTreeNodeClickListener.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.BaseUtil;

import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter{

	protected Context mContext;
	protected List<Node> mAllNodes;
	protected List<Node> mVisibleNodes;
	protected LayoutInflater mInflater;

	protected String cruser_no="";
	protected PullToRefreshListView mTree;

	/**
	 * 点击的回调接口
	 */
	public interface OnTreeNodeClickListener
	{
		void onClick(Node node, int position, View convertView);
	}

	/**
	 * 设置回调接口
	 * 
	 * @param onTreeNodeClickListener
	 */
	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener)
	{
		this.mListener = onTreeNodeClickListener;
	}
	/**
	 * Optional; when null, clicks still expand or collapse rows.
	 */
	private OnTreeNodeClickListener mListener;
	public TreeListViewAdapter(PullToRefreshListView mTree, Context context, List<T> datas,
			int defaultExpandLevel,List<Node> allNodes,String mcruser_no) throws IllegalArgumentException,
			IllegalAccessException
	{
		mContext = context;
		mInflater =  LayoutInflater.from(mContext);
		mAllNodes = allNodes;
		cruser_no=mcruser_no;

		/**
		 * 过滤出可见的Node
		 */
		mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes,cruser_no);

		this.mTree = mTree;
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Runs before the listener, so the node handed on is read from the rebuilt list
				// and already has its new expand state.
				expandOrCollapse(position);

				if (mListener != null)
				{
					Node node= mVisibleNodes.get(position);
					// The id is changed on the shared Node itself, and replace removes every
					// occurrence, so "staff42" becomes "42" and later clicks see the stripped id.
					if(node.getId().startsWith("staff")){
						node.setId(node.getId().replace("staff", ""));
					}
					mListener.onClick(node, position, view);
				}

			}

		});
	}

	/**
	 * 展开或收起指定位置的非叶子节点
	 */
	private void expandOrCollapse(int position)
	{
		Node n = mVisibleNodes.get(position);

		if (n != null)
		{
			if (n.isLeaf())
				return;

			n.setExpand(!n.isExpand());
			// Rebuilt after the flag flips and before notifyDataSetChanged, so getCount already
			// reports the new size when the list redraws.
			mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes,cruser_no);
			notifyDataSetChanged();//刷新视图
		}
	}

	@Override
	public int getCount()
	{
		return mVisibleNodes.size();
	}

	/**
	 * Swaps only the full list; mVisibleNodes keeps its old contents until the next expand or
	 * collapse rebuilds it.
	 */
	public void setmAllNodes(List<Node> mAllNodes) {
		this.mAllNodes = mAllNodes;
	}

	@Override
	public Object getItem(int position)
	{
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Node node = mVisibleNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 设置内边距
		convertView.setPadding(node.getLevel() * BaseUtil.dipToPx(mContext, 30), 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);


}
