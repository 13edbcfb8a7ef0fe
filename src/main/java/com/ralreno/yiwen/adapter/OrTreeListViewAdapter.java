/*
 * A generic list adapter for a tree shown as flat rows. It keeps the full node list and a filtered
 * visible subset, and toggles a node's expand flag when its row is tapped. The constructor
 * installs the item click listener on the pull-to-refresh list. The listener first expands or
 * collapses the node and re-filters, then forwards the tap to the optional
 * OnTreeNodeClickListener. Subclasses build each row in getConvertView, and getView indents it by
 * node level.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.BaseUtil;

import java.util.List;

public abstract class OrTreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * 下文中涉及的添加或者删除节点，指非叶子节点
     */
    protected List<Node> mVisibleNodes; // 需要显示的节点, 排好序的
    protected LayoutInflater mInflater;

    /**
     * 未经过处理的节点
     */
    protected List<Node> mAllNodes;

    private OnTreeNodeClickListener mListener;

    protected PullToRefreshListView mTree;

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        this.mListener = listener;
    }

    public OrTreeListViewAdapter(PullToRefreshListView tree, Context context, List<T> datas, int defaultExpandLevel, List<Node> allNodes) throws IllegalArgumentException, IllegalAccessException {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAllNodes = allNodes;
        // The visible list depends on each node's expand flag, so it is rebuilt after every change
        // to the tree or to those flags.
        mVisibleNodes = OrTreeHelper.filterVisibleNodes(mAllNodes);

        mTree = tree;
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 根据点击来设置是否展开，改变节点data
                expandOrCollapse(position);
                // 回调方法
                if (mListener != null) {
                    // expandOrCollapse has already replaced mVisibleNodes, so the node passed here
                    // is taken from the re-filtered list.
                    mListener.onClick(mVisibleNodes.get(position), position, view);
                }
            }
        });
    }

    private void expandOrCollapse(int position) {
        Node n = mVisibleNodes.get(position);
        if (n != null) {

            // Leaves have nothing to show or hide, so tapping one causes neither a toggle nor a
            // refresh.
            if (n.isLeaf()) {
                return;
            }
            n.setExpand(!n.isExpand());
            mVisibleNodes = OrTreeHelper.filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();// 刷新视图
        }
    }

    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 设置内边距
        convertView.setPadding(node.getLevel()
                * BaseUtil.dipToPx(mContext,30), 3, 3, 3);
        return convertView;
    }

    /**
     * Only replaces the list; the caller must re-filter mVisibleNodes afterwards, as refreshData
     * in the subclass does.
     */
    public void setmAllNodes(List<Node> M_Nodes) {
        this.mAllNodes = M_Nodes;
    }

    public abstract View getConvertView(Node node, int position,
                                        View convertView, ViewGroup parent);

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position, View view);
    }

}
