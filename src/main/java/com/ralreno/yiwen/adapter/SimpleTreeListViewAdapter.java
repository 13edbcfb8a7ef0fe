/*
 * Renders the rows of a tree list of departments, specialties and experts on top of
 * TreeListViewAdapter. Each row is bound by getConvertView. Expert rows show a head image, an
 * online badge, a star icon and a tap target that opens a profile. Other rows show their name and
 * an info icon that opens a department screen. The chooser checkbox's visibility follows
 * mSelectMode and previewPage, and its checked state comes from the IMContactChooserData
 * singleton, keyed by the node id with a "staff" prefix stripped. The setters only change fields
 * read during binding, so they show up on the next bind; refreshData recomputes the visible nodes
 * and redraws.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.fragment.expert.FindExpertDepartmentFragment;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.home.DepartmentInfoActivity;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.HashMap;
import java.util.List;

/**
 * The type parameter T is only forwarded to the superclass together with mDatas; binding works on
 * Node objects.
 */
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Existing group members; each STAFF_ID is compared against the stripped staff id of a row to
     * mark it as not invitable.
     */
    List<MemberListData> memberListDataList;
    private Context context;
    /**
     * Chooser visibility rule: 0 shows it on expert rows only, 1 on non-expert rows only, 2 on
     * every row unless previewPage is "ChuanYue", in which case only on experts.
     */
    private int mSelectMode;
    private List<Node> mAllNodes;
    /**
     * Looked up with containsKey on the stripped staff id of expert rows; only the keys matter
     * here.
     */
    private HashMap<String, String> onlineExpertMap = null;
    private FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;
    /**
     * Forwarded as the "infoType" extra of the department screen and as the second argument of
     * addMember.
     */
    private int type = 0;
    /**
     * Passed to the superclass and again to TreeHelper.filterVisibleNodes in refreshData.
     */
    private String cr_user = "";

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    /**
     * While non-empty, tapping an expert's head area does nothing.
     */
    String province = "";

    /**
     * Stored only for refreshData, which re-applies this list to the tree.
     */
    public void setDatas(List<Node> mAllNodes) {
        this.mAllNodes = mAllNodes;
    }

    /**
     * The value "FindExpertServiceFragme" hides the bracketed parent department label.
     */
    String tag = "";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Compared with "ChuanYue" only in select mode 2.
     */
    String previewPage = "";

    public void setPreviewPage(String previewPage) {
        this.previewPage = previewPage;
    }

    /**
     * Read on every bind, so a new list takes effect on the next notifyDataSetChanged.
     */
    public void setMemberListData(List<MemberListData> memberListDataList) {
        this.memberListDataList = memberListDataList;
    }

    /**
     * The two checked exceptions are declared because the superclass constructor is called with
     * the same data; both this.context and the inherited mContext are used while binding.
     */
    public SimpleTreeListViewAdapter(PullToRefreshListView mTree, Context context, List<T> mDatas, int defaultExpandLevel,
                                     HashMap<String, String> onlineExpertMap, List<Node> allNodes, int selectMode,
                                     FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener,
                                     int type, String cr_user)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, mDatas, defaultExpandLevel, allNodes, cr_user);
        mSelectMode = selectMode;
        this.context = context;
        this.type = type;
        this.cr_user = cr_user;
        this.onlineExpertMap = onlineExpertMap;
        this.addGroupMemberListener = addGroupMemberListener;

    }


    /**
     * Reuses convertView through a ViewHolder, then sets icon, label, colors, chooser, and the
     * expert or non-expert layout for the given node.
     */
    @Override
    public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // 优化
        if (convertView == null) {
            // Passing false keeps the inflated row detached, since the list view attaches it
            // itself.
            convertView = mInflater.inflate(R.layout.findexpert_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.id_item_icon);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
            viewHolder.addgroup_chooser = (ImageView) convertView.findViewById(R.id.addgroup_chooser);
            viewHolder.info_image = (ImageView) convertView.findViewById(R.id.info_image);
            viewHolder.search_head = (HeadImageView) convertView.findViewById(R.id.search_head);
            viewHolder.rl_body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            viewHolder.iv_dept_inf = (ImageView) convertView.findViewById(R.id.iv_dept_inf);
            viewHolder.ll_text = (RelativeLayout) convertView.findViewById(R.id.ll_text);
            viewHolder.id_user_text = (TextView) convertView.findViewById(R.id.id_user_text);
            viewHolder.iv_expert_icr = (ImageView) convertView.findViewById(R.id.iv_expert_icr);
            viewHolder.rl_userimage = (RelativeLayout) convertView.findViewById(R.id.rl_userimage);
            viewHolder.tv_p_depname = (TextView) convertView.findViewById(R.id.tv_p_depname);
            viewHolder.search_head_online = (ImageView) convertView.findViewById(R.id.search_head_online);


            // Storing the holder lets recycled rows skip every findViewById call.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置内容
        if (node.getIcon() == -1) {
            // An icon of -1 means no icon; INVISIBLE still reserves the space so names stay
            // aligned across rows.
            viewHolder.mIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setImageResource(node.getIcon());
        }

        // A non-empty parent department name is shown as "[name]", e.g. "Surgery" becomes
        // "[Surgery]".
        if (!TextUtils.isEmpty(node.getP_depname())) {
            if (!TextUtils.isEmpty(tag) && tag.equals("FindExpertServiceFragme")) {
                viewHolder.tv_p_depname.setVisibility(View.GONE);
            } else {
                viewHolder.tv_p_depname.setVisibility(View.VISIBLE);
                viewHolder.tv_p_depname.setText("[" + node.getP_depname() + "]");
            }
        } else {
            viewHolder.tv_p_depname.setVisibility(View.GONE);
        }

        //如果是展开状态
        if (node.isExpand()) {
            //如果是部门
            if ("0".equals(node.getNodetype())) {
                // Node type "0" is a department and "1" a specialty; any other type leaves the
                // info image unchanged.
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_dep_on);
            }
            //如果是专业
            else if ("1".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_pro_on);
            }
            // Expanded rows get blue text and collapsed rows black, so the color must be set in
            // both branches for recycled views.
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.blue_in));
        }
        //如果不是展开状态
        else {
            if ("0".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_dep);
            }
            //如果是专业
            else if ("1".equals(node.getNodetype())) {
                viewHolder.info_image.setImageResource(R.drawable.ic_find_expert_pro);
            }
            viewHolder.mText.setTextColor(context.getResources().getColor(R.color.black));
        }


        if (!node.isExpert()) {
            // The node is read back from the view tag at click time, so the listener does not
            // capture this row's node.
            viewHolder.info_image.setTag(node);
            viewHolder.info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Node node = (Node) view.getTag();
                    String infoId = node.getId();
                    Intent intent = new Intent(context, DepartmentInfoActivity.class);
                    intent.putExtra("group_id", infoId);
                    intent.putExtra("infoType", type);
                    context.startActivity(intent);
                }
            });
        }

        //如果是选人模式
        if (mSelectMode == 0) {
            // Mode 0: only expert rows can be chosen.
            if (node.isExpert()) {
                viewHolder.addgroup_chooser.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addgroup_chooser.setVisibility(View.GONE);
            }
        }

        //如果是选部门或专业
        else if (mSelectMode == 1) {
            // Mode 1: only department or specialty rows can be chosen.
            if (node.isExpert()) {
                viewHolder.addgroup_chooser.setVisibility(View.GONE);
            } else {
                viewHolder.addgroup_chooser.setVisibility(View.VISIBLE);
            }
        }

        //如果是选人或部门
        else if (mSelectMode == 2) {
            // Mode 2 restricts choosing to experts only on the "ChuanYue" page.
            if (!TextUtils.isEmpty(previewPage) && previewPage.equals("ChuanYue")) {
                if (node.isExpert()) {
                    viewHolder.addgroup_chooser.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.addgroup_chooser.setVisibility(View.GONE);
                }
            } else {
                viewHolder.addgroup_chooser.setVisibility(View.VISIBLE);
            }
        }

        // Both branches read node.getId(); a leading "staff" is then removed, e.g. "staff1024"
        // becomes "1024", the form used by the chooser, member list and online map.
        String staffID = "";
        if (node.isExpert()) {
            staffID = node.getId();
        } else {
            staffID = node.getId();
        }
        if (staffID.startsWith("staff")) {
            staffID = staffID.replace("staff", "");
        }
        // The checked image is chosen from the shared selection, so it matches whatever other
        // screens have selected.
        if (IMContactChooserData.getInstance().isSelected(staffID)) {
            viewHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_on_normal);
        } else {
            viewHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_off_normal);
        }

        //已经在群中的不可邀请
        if (memberListDataList != null && memberListDataList.size() > 0) {
            // A match sets the disabled "not" image and stops the scan; each non-matching entry
            // before it re-enables the chooser. If the list is null or empty, clickable and
            // enabled stay as they were.
            for (int i = 0; i < memberListDataList.size(); i++) {
                if (memberListDataList.get(i).STAFF_ID.equals(staffID)) {
                    viewHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_not);
                    viewHolder.addgroup_chooser.setClickable(false);
                    viewHolder.addgroup_chooser.setEnabled(false);
                    break;
                } else {
                    viewHolder.addgroup_chooser.setClickable(true);
                    viewHolder.addgroup_chooser.setEnabled(true);
                }

            }
        }


        // Tagged with the node so the shared listener below can find which row was tapped.
        viewHolder.addgroup_chooser.setTag(node);

        viewHolder.addgroup_chooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Node node = (Node) view.getTag();
                if (node != null) {
                    // Selection changes go through the listener, which receives the node and this
                    // adapter's type.
                    addGroupMemberListener.addMember(node, type);
                }

            }
        });

        //加载头像
        Bitmap headBitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(node.getId());
        //如果是专业人员
        if (node.isExpert()) {
            // Expert rows are 60dp tall against 50dp for other rows; the height is changed on the
            // existing params, which are applied again further down.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.rl_body.getLayoutParams();
            params.height = BaseUtil.dipToPx(mContext, 60);
            viewHolder.mText.setVisibility(View.GONE);
            viewHolder.ll_text.setVisibility(View.VISIBLE);

            // 判断专家是否在线

            if (onlineExpertMap.containsKey(staffID)) {
                // Shows the online badge when the expert's stripped id is a key of
                // onlineExpertMap.
                viewHolder.search_head_online.setVisibility(View.VISIBLE);
            } else {
                viewHolder.search_head_online.setVisibility(View.GONE);
            }

            // A dept_interface of "1" shows the interface marker icon.
            if (node.getDept_interface() != null && "1".equals(node.getDept_interface())) {
                viewHolder.iv_dept_inf.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_dept_inf.setVisibility(View.GONE);
            }


            //判断是否是明星专家
            if (!StringUtils2.isNull(node.getStar())) {
                // Star levels "0" to "5" map to ic_icr_0, 2, 4, 6, 8 and 10; e.g. "3" shows
                // ic_icr_6. A null star hides the icon.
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
            // Expert names go to id_user_text inside ll_text, while mText is hidden for these
            // rows.
            viewHolder.id_user_text.setText(node.getName());
            viewHolder.rl_body.setLayoutParams(params);
            // The department info icon is hidden for experts, so its click listener is not
            // reachable here.
            viewHolder.info_image.setVisibility(View.GONE);
            viewHolder.rl_userimage.setVisibility(View.VISIBLE);
            // The stripped staff id is passed to MngSelfInfoActivity as the "source" extra when
            // the head area is tapped.
            viewHolder.rl_userimage.setTag(staffID);
            viewHolder.rl_userimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile only opens when province is empty.
                    if (TextUtils.isEmpty(province)) {
                        String staffid = (String) view.getTag();
                        Intent intent = new Intent(context, MngSelfInfoActivity.class);
                        intent.putExtra("source", staffid);
                        context.startActivity(intent);
                    }
                }
            });

            // The cached head bitmap is loaded without an update check; if none is cached, the
            // default qmen drawable is shown.
            if (headBitmap != null) {
                viewHolder.search_head.setImageBitmap(headBitmap);
            } else {
                viewHolder.search_head.setImageResource(R.drawable.qmen);
            }
        } else {
            // Non-expert rows use a 50dp height and show the name in mText with the info icon.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.rl_body.getLayoutParams();
            params.height = BaseUtil.dipToPx(mContext, 50);
            viewHolder.mText.setVisibility(View.VISIBLE);
            viewHolder.ll_text.setVisibility(View.GONE);
            viewHolder.mText.setText(node.getName());
            viewHolder.rl_body.setLayoutParams(params);
            viewHolder.info_image.setVisibility(View.VISIBLE);
            viewHolder.rl_userimage.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView addgroup_chooser;
        ImageView mIcon;
        TextView mText;
        ImageView info_image;
        HeadImageView search_head;
        RelativeLayout rl_body;
        ImageView iv_dept_inf;
        RelativeLayout ll_text;
        TextView id_user_text;
        ImageView iv_expert_icr;
        RelativeLayout rl_userimage;
        TextView tv_p_depname;
        ImageView search_head_online;
    }

    public interface InitNodeListener {
        void finish();
    }

    /**
     * Re-applies the stored node list through setmAllNodes and rebuilds mVisibleNodes filtered by
     * cr_user. If setDatas was never called, it only redraws the rows it already has.
     */
    public void refreshData() {
        if (mAllNodes != null) {
            setmAllNodes(mAllNodes);
            mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes, cr_user);
        }
        notifyDataSetChanged();
    }

}
