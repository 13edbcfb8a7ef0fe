/*
 * Binds each visible node of an expert-finder tree to a list row, and can add a temporary node to
 * the tree or refresh it. Department and profession nodes get a compact row with an expand icon.
 * Expert nodes get a taller row with an avatar, an online marker, a selection checkbox and a star
 * badge. The base adapter's getView calls getConvertView for the node at a position and then
 * indents the row, so this class only supplies row binding. addExtraNode and refreshData change or
 * re-point the full node list, then rebuild mVisibleNodes with OrTreeHelper.filterVisibleNodes
 * before notifying the list, so row positions refer to the filtered list.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Within this class the type parameter is only handed to the base constructor; rows are bound from
 * Node objects.
 */
public class OrSimpleTreeListViewAdapter<T> extends OrTreeListViewAdapter<T> {

    private List<T> datas; // 数据
    /**
     * This field hides the base class's mAllNodes. The constructor points both at the same list.
     * refreshData copies this one into the base through setmAllNodes, so expand and collapse in
     * the base filter the same list that addExtraNode edits here.
     */
    private List<Node> mAllNodes;
    private Context context;
    /**
     * Keyed by node id; only the presence of a key is read, and it marks an expert as online.
     * getConvertView calls containsKey on it for every expert row, so it must be set before such
     * rows are shown.
     */
    private HashMap<String, String> onlineExpertMap = null;// 在线专家列表

    private int defaultExpandLevel = 0; // 默认展开层次

    private class ViewHolder {
        ImageView mIcon; // 展开收缩图标
        TextView mText; // 节点名称
        TextView tv_p_depname;// 原专业
        ImageView addgroup_chooser;
        ImageView info_image;
        HeadImageView search_head;
        RelativeLayout ll_text;
        TextView id_user_text;
        ImageView iv_expert_icr;
        RelativeLayout rl_body;
        RelativeLayout rl_userimage;
        ImageView search_head_online;
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    /**
     * Replaces only this class's list. The base keeps its old list until refreshData pushes the
     * new one across.
     */
    public void setDatas(List<Node> allNodes) {
        mAllNodes = allNodes;
    }

    public OrSimpleTreeListViewAdapter(PullToRefreshListView tree, Context context,
                                       List<T> datas, int expandLevel, HashMap<String, String> _onlineExpertMap,
                                       List<Node> allNodes)
            throws IllegalArgumentException, IllegalAccessException {
        // The base constructor builds the first visible list and installs the tree's item click
        // listener before the fields below are set.
        super(tree, context, datas, expandLevel, allNodes);

        this.context = context;
        this.onlineExpertMap = _onlineExpertMap;
        this.mAllNodes = allNodes;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        // Each view is inflated once, and its child lookups are cached in the tag. A recycled row
        // may have shown the other row type, so each branch below resets the visibility of every
        // view it uses.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.findexpert_list_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = (ImageView) convertView
                    .findViewById(R.id.id_item_icon);
            viewHolder.mText = (TextView) convertView
                    .findViewById(R.id.id_item_text);
            viewHolder.addgroup_chooser = (ImageView) convertView.findViewById(R.id.addgroup_chooser);
            viewHolder.info_image = (ImageView) convertView.findViewById(R.id.info_image);
            viewHolder.search_head = (HeadImageView) convertView.findViewById(R.id.search_head);
            viewHolder.rl_body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            viewHolder.ll_text = (RelativeLayout) convertView.findViewById(R.id.ll_text);
            viewHolder.id_user_text = (TextView) convertView.findViewById(R.id.id_user_text);
            viewHolder.iv_expert_icr = (ImageView) convertView.findViewById(R.id.iv_expert_icr);
            viewHolder.rl_userimage = (RelativeLayout) convertView.findViewById(R.id.rl_userimage);
            viewHolder.tv_p_depname = (TextView) convertView.findViewById(R.id.tv_p_depname);
            viewHolder.search_head_online = (ImageView) convertView.findViewById(R.id.search_head_online);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A non-empty original specialty is shown in brackets; for example, "X" is shown as "[X]".
        if (node.getP_depname() != null && !"".equals(node.getP_depname())) {
            viewHolder.tv_p_depname.setVisibility(View.VISIBLE);
            viewHolder.tv_p_depname.setText("[" + node.getP_depname() + "]");
        } else {
            viewHolder.tv_p_depname.setVisibility(View.GONE);
        }

        // An icon of -1 comes from OrTreeHelper.setNodeIcon for nodes with no children. INVISIBLE
        // keeps the icon's space so labels stay aligned.
        if (node.getIcon() == -1) {
            viewHolder.mIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setImageResource(node.getIcon());
        }

        // Expanded nodes get the "on" variant of the type icon and the highlight text colour.
        // Nodetype "0" and "1" select the two icon families.
        if (node.isExpand()) {
            if ("0".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_dep_on);
            } else if ("1".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_pro_on);
            }
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.findexpert_pager));
        } else {
            if ("0".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_dep);
            } else if ("1".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_pro);
            }
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The avatar is looked up for every row but used only in the expert branch. A null result
        // falls back to the default drawable further down.
        Bitmap headPhoto = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(node.getId());

        if (node.isExpert()) {
            viewHolder.addgroup_chooser.setVisibility(View.VISIBLE);
            // The layout params are changed in place: 60dp for experts and 50dp for other rows.
            // They are set back on rl_body later so that the new height takes effect.
            RelativeLayout.LayoutParams params_item = (RelativeLayout.LayoutParams) viewHolder.rl_body.getLayoutParams();
            params_item.height = BaseUtil.dipToPx(mContext, 60.0f);

            viewHolder.mText.setVisibility(View.GONE);
            viewHolder.ll_text.setVisibility(View.VISIBLE);

            if (onlineExpertMap.containsKey(node.getId())) {
                viewHolder.search_head_online.setVisibility(View.VISIBLE);// 在线
            } else {
                viewHolder.search_head_online.setVisibility(View.GONE);// 离线
            }

            // Expert ids may carry a "staff" prefix, for example "staff12" becomes "12". The
            // stripped id is used for the selection lookup and the profile tag, while the online
            // check above uses the full id.
            String id = node.getId();
            if (id.startsWith("staff")) {
                id = id.replace("staff", "");
            }

            if (IMContactChooserData.getInstance().isSelected(id)) {
                viewHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_on_normal);
            } else {
                viewHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_off_normal);
            }

            // Star values "0" to "5" map to the ic_icr drawables numbered twice the star, for
            // example "3" maps to ic_icr_6. An empty star hides the badge.
            if (!StringUtils2.isNull(node.getStar())) {
                viewHolder.iv_expert_icr.setVisibility(View.VISIBLE);
                if ("0".equals(node.getStar())) {
                    viewHolder.iv_expert_icr.setImageResource(R.drawable.ic_icr_0);
                } else if ("1".equals(node.getStar())) {
                    viewHolder.iv_expert_icr.setImageResource(R.drawable.ic_icr_2);
                } else if ("2".equals(node.getStar())) {
                    viewHolder.iv_expert_icr.setImageResource(R.drawable.ic_icr_4);
                } else if ("3".equals(node.getStar())) {
                    viewHolder.iv_expert_icr.setImageResource(R.drawable.ic_icr_6);
                } else if ("4".equals(node.getStar())) {
                    viewHolder.iv_expert_icr.setImageResource(R.drawable.ic_icr_8);
                } else if ("5".equals(node.getStar())) {
                    viewHolder.iv_expert_icr.setImageResource(R.drawable.ic_icr_10);
                }
            } else {
                viewHolder.iv_expert_icr.setVisibility(View.GONE);
            }

            viewHolder.id_user_text.setText(node.getName());

            viewHolder.rl_body.setLayoutParams(params_item);

            viewHolder.info_image.setVisibility(View.GONE);
            viewHolder.rl_userimage.setVisibility(View.VISIBLE);
            // The stripped id is kept in the view's tag, and the listener reads it from the
            // clicked view. Each bind installs a new listener, which replaces the one a recycled
            // row had.
            viewHolder.rl_userimage.setTag(id);
            viewHolder.rl_userimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String source = (String) v.getTag();
                    Intent intent = new Intent(context, MngSelfInfoActivity.class);
                    intent.putExtra("source", source);
                    context.startActivity(intent);
                }
            });

            if (headPhoto != null) {
                viewHolder.search_head.setImageBitmap(headPhoto);
            } else {
                viewHolder.search_head.setImageResource(R.drawable.qmen);
            }

        } else {
            // Non-expert rows show the plain name and the type icon, and hide the checkbox and the
            // avatar block.
            viewHolder.addgroup_chooser.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params_item = (RelativeLayout.LayoutParams) viewHolder.rl_body.getLayoutParams();
            params_item.height = BaseUtil.dipToPx(mContext, 50.0f);

            viewHolder.mText.setVisibility(View.VISIBLE);

            viewHolder.ll_text.setVisibility(View.GONE);

            viewHolder.mText.setText(node.getName());

            viewHolder.rl_body.setLayoutParams(params_item);

            viewHolder.info_image.setVisibility(View.VISIBLE);
            viewHolder.rl_userimage.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 加入一个临时节点
     *
     * @param position
     */
    public void addExtraNode(int position, String title) {
        // The position indexes the visible list, but the insertion goes into the full list
        // directly after the parent node; for example, a parent at full index 3 puts the extra
        // node at index 4. If the parent is not in this list, indexOf gives -1 and the node goes
        // to index 0. The extra node has id "-1", the parent's id as pId, and is not an expert.
        Node n = mVisibleNodes.get(position);
        int indexOf = mAllNodes.indexOf(n);

        Node extraNode = new Node("-1", n.getId(), title, false, "", "", "", "", "", "", "", "", "", "");
        extraNode.setParent(n);
        // The node is appended to the parent's children, so the parent now counts as having
        // children for filtering and icons.
        n.getChildren().add(extraNode);

        mAllNodes.add(indexOf + 1, extraNode);

        // 刷新
        mVisibleNodes = OrTreeHelper.filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();// 刷新视图
    }

    public void refreshData() {
        // When there is no list, this only re-notifies with the current visible nodes.
        if (mAllNodes != null) {
            setmAllNodes(mAllNodes);
            mVisibleNodes = OrTreeHelper.filterVisibleNodes(mAllNodes);
        }
        notifyDataSetChanged();
    }

    /**
     * 数据填充完成后的回调接口类。
     */
    public interface InitNodeListener {
        public void finish();
    }
}
