/*
 * Renders a flat list that stands for a department tree of experts, with three row kinds:
 * department rows (DepartmentData), member rows (MemberData) and plain DeptUserTreeData marker
 * rows that show or hide extra departments or members. Expanding a department splices its
 * children, looked up by department id in deptDeptTree and deptUserTree, into groupList right
 * after it, and collapsing removes the following rows with a deeper level. isSearch picks whether
 * the expanded or the searchExpanded flag drives this, and in search mode the children are cloned
 * and given levels first. Selection clicks only read IMContactChooserData; they flip a check icon
 * and post a Message to the handler: 3009, 3010 or 3029 for selection, with arg1 telling a
 * department (1) from a member (0), and 3030 after any edit of groupList. The two tree maps must
 * be set through their setters before the first expand click.
 */
package com.ralreno.yiwen.adapter.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.DeptUserTreeData;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.MemberData;
import com.ralreno.yiwen.ui.home.DepartmentInfoActivity;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class FindExpertAdapter extends BaseAdapter{
    private Context context;
    /**
     * The rows currently shown, in display order; expand and collapse clicks insert into and
     * remove from this list in place, and every listener reads it at click time, so each holder's
     * stored position must index into it.
     */
    private ArrayList<DeptUserTreeData> groupList;

    private LayoutInflater inflater = null;
    private int mSelectMode;// 为1或2时显示选择框
    /**
     * Only its keys are used: a member row shows the online marker when its mobile is a key. A
     * null from the caller is replaced by an empty map so containsKey always has a map to query.
     */
    private HashMap<String, String> mOnlineExpertMap;
    /**
     * Chooses between the expanded flag (browse) and the searchExpanded flag (search) for both
     * drawing and toggling department rows; only the constructor sets it.
     */
    private boolean isSearch = false;

    /**
     * Pixel width of one indent step, computed once in the constructor from width_dp.
     */
    private int width_px;
    private int width_dp = 20; // 每级缩进20dip
    /**
     * Receives every Message the department, member and marker click listeners post, so it must be
     * non-null before any such click.
     */
    private Handler handler;

    private int maxNum = 1; // 默认选择人员/部门数量为1

    /**
     * Member lists keyed by department id, and by "E_" plus a department id for the list a
     * more-members marker inserts. The browse branch inserts these very objects into groupList;
     * the search branches insert clones.
     */
    private HashMap<String, ArrayList<MemberData>> deptUserTree = null;

    /**
     * Sub-department lists keyed the same way as deptUserTree; the browse branch also resets
     * expanded to false on the stored objects before inserting them.
     */
    private HashMap<String, ArrayList<DepartmentData>> deptDeptTree = null;

    /**
     * isSearched is unboxed into a boolean, so it must not be null. selectMode 1 or 2 shows the
     * check boxes; maxNum caps how many entries the chooser may hold before further additions are
     * refused.
     */
    public FindExpertAdapter(final Context context, final ArrayList<DeptUserTreeData> groupList,
                             HashMap<String, String> onlineExpertMap, Boolean isSearched, int selectMode,
                             int maxNum, Handler handler) {
        this.context = context;
        this.groupList = groupList;
        if (onlineExpertMap == null) {
            mOnlineExpertMap = new HashMap<String, String>();
        } else {
            mOnlineExpertMap = onlineExpertMap;
        }
        this.isSearch = isSearched;
        mSelectMode = selectMode;
        this.handler = handler;
        this.maxNum = maxNum;
        inflater = LayoutInflater.from(context);
        // Converts 20 dip to pixels with rounding: at density 2.0, 20 × 2.0 + 0.5 = 40.5, cast
        // down to 40 px; at density 1.5, 30.5 gives 30 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        width_px = (int) (width_dp * scale + 0.5f);
    }

    public ArrayList<DeptUserTreeData> getGroupList() {
        return groupList;
    }

    /**
     * Swaps the backing list; listeners look rows up by position in whichever list is current when
     * they fire, so positions bound before the swap point into the new list until the view is
     * redrawn.
     */
    public void setGroupList(ArrayList<DeptUserTreeData> groupList) {
        this.groupList = groupList;
    }

    public HashMap<String, ArrayList<MemberData>> getDeptUserTree() {
        return deptUserTree;
    }

    public void setDeptUserTree(HashMap<String, ArrayList<MemberData>> mdeptUserTree) {
        this.deptUserTree = mdeptUserTree;
    }

    public HashMap<String, ArrayList<DepartmentData>> getDeptDeptTree() {
        return deptDeptTree;
    }

    public void setDeptDeptTree(HashMap<String, ArrayList<DepartmentData>> mdeptDeptTree) {
        this.deptDeptTree = mdeptDeptTree;
    }

    /**
     * Same null handling as the constructor, so containsKey in getView always has a map to query.
     */
    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        if (onlineExpertMap == null) {
            mOnlineExpertMap = new HashMap<String, String>();
        } else {
            mOnlineExpertMap = onlineExpertMap;
        }
    }

    @Override
    public int getCount() {
        // groupList must be non-null; the count changes whenever an expand or collapse click edits
        // the list.
        return groupList.size();
    }

    @Override
    public Object getItem(int groupPosition) {
        // Always null, and getItemId always 0: rows are reached through getGroupList, not through
        // the AdapterView item API.
        return null;
    }

    @Override
    public long getItemId(int groupPosition) {
        return 0;
    }

    /**
     * Shared by every department row: it finds the row through the GroupHolder tag, whose
     * groupPosition is rewritten on each bind, then expands or collapses that department in
     * groupList. Member rows fall through with no action, and the refresh message is sent only for
     * departments.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GroupHolder holder = (GroupHolder) (v.getTag());
            Message message = Message.obtain();
            DeptUserTreeData data = groupList.get(holder.groupPosition);
            if (!isSearch) {
                if (data instanceof MemberData) {
                    // 联系人点击不处理
                } else if (data instanceof DepartmentData) {
                    DepartmentData departmentData = (DepartmentData) data;
                    String deptId = departmentData.getDeptid();
                    // Collapse removes the consecutive rows after this one whose level is greater
                    // than its own. Example: a level-1 department at position 3 followed by rows
                    // of level 2, 2, 3, 1 loses positions 4 to 6; removing at i without advancing
                    // works because each removal shifts the next row into i.
                    if (departmentData.isExpanded()) {
                        departmentData.setExpanded(false);
                        int level = departmentData.getLevel();
                        int i = holder.groupPosition + 1;
                        while ((i < groupList.size()) &&
                                (groupList.get(i).getLevel() > level)) {
                            groupList.remove(i);
                        }
                    } else {
                        departmentData.setExpanded(true);

                        // Type "1" departments get sub-departments right after the row and members
                        // after them; any other type gets members only. Children keep the levels
                        // stored in the tree maps, since this branch sets none, and collapse
                        // relies on those levels being deeper than this row.
                        if ("1".equals(departmentData.getDeptType())) {
                            ArrayList<DepartmentData> deptList = deptDeptTree.get(deptId);
                            // Resets the stored sub-departments to collapsed so each shows its
                            // expand icon and a first click expands it.
                            for (int i = 0; i < deptList.size(); i++) {
                                deptList.get(i).setExpanded(false);
                            }
                            ArrayList<MemberData> memList = deptUserTree.get(deptId);
                            // Index arithmetic keeps order: for a row at 5 with 2 sub-departments,
                            // those fill 6 and 7 and members start at 8.
                            groupList.addAll(holder.groupPosition + 1, deptList);
                            int deptSize = deptList.size();
                            groupList.addAll(holder.groupPosition + 1 + deptSize, memList);
                        } else {
                            ArrayList<MemberData> memList = deptUserTree.get(deptId);
                            groupList.addAll(holder.groupPosition + 1, memList);
                        }
                    }
                    message.what = 3030; // 刷新列表
                    // The adapter never calls notifyDataSetChanged itself; the redraw is left to
                    // whoever handles 3030.
                    handler.sendMessage(message);
                }
            } else {
                if (data instanceof MemberData) {
                    // 联系人点击不处理
                } else if (data instanceof DepartmentData) {
                    DepartmentData departmentData = (DepartmentData) data;
                    String deptId = departmentData.getDeptid();
                    // Search mode toggles searchExpanded rather than expanded, so browse and
                    // search state stay apart on the same object; collapse works as in browse
                    // mode.
                    if (departmentData.isSearchExpanded()) {
                        departmentData.setSearchExpanded(false);
                        int level = departmentData.getLevel();
                        int i = holder.groupPosition + 1;
                        while ((i < groupList.size()) &&
                                (groupList.get(i).getLevel() > level)) {
                            groupList.remove(i);
                        }
                    } else {
                        departmentData.setSearchExpanded(true);
                        // Children are cloned so the levels and flags set here leave the objects
                        // in the tree maps untouched; each clone gets this row's level plus one,
                        // which the collapse loop later compares against. A missing map entry
                        // yields an empty list through the clone helpers.
                        if ("1".equals(departmentData.getDeptType())) {
                            // 部门人员都展开
                            ArrayList<DepartmentData> deptList = new ArrayList<DepartmentData>();
                            deptList = cloneDepartMentData(deptDeptTree.get(deptId));
                            // 添加部门，设置未展开
                            for (int i = 0; i < deptList.size(); i++) {
                                deptList.get(i).setSearchExpanded(false);
                                deptList.get(i).setLevel(departmentData.getLevel() + 1);
                            }
                            // 添加成员
                            ArrayList<MemberData> memList = new ArrayList<MemberData>();
                            memList = cloneMemberData(deptUserTree.get(deptId));
                            for (int i = 0; i < memList.size(); i++) {
                                memList.get(i).setLevel(departmentData.getLevel() + 1);
                            }
                            groupList.addAll(holder.groupPosition + 1, deptList);
                            int deptSize = deptList.size();
                            groupList.addAll(holder.groupPosition + 1 + deptSize, memList);
                            // 添加显示隐藏更多部门或人员
                            boolean isAddMem = false;
                            // Marker rows are plain DeptUserTreeData carrying the parent id in
                            // upParentId, placed after all children with the more-departments
                            // marker first. Example: a row at 4 with 2 sub-departments and 3
                            // members puts children at 5 to 9, the departments marker at 10 and
                            // the members marker at 11, or at 10 when there is no departments
                            // marker.
                            if (departmentData.isHidePro()) {
                                DeptUserTreeData expendPro = new DeptUserTreeData();
                                expendPro.setUpParentId(departmentData.getDeptid());
                                expendPro.setLevel(departmentData.getLevel() + 1);
                                expendPro.setHidePro(true);
                                isAddMem = true;
                                groupList.add(holder.groupPosition + 1 + deptSize + memList.size(), expendPro);
                            }

                            if (departmentData.isHideMem()) {
                                DeptUserTreeData expendMem = new DeptUserTreeData();
                                expendMem.setUpParentId(departmentData.getDeptid());
                                expendMem.setLevel(departmentData.getLevel() + 1);
                                expendMem.setHideMem(true);
                                // isAddMem等于true表示已添加更多部门，要把更多成员放到更多部门后面
                                if (isAddMem) {
                                    groupList.add(holder.groupPosition + 1 + deptSize + memList.size() + 1, expendMem);
                                } else {
                                    groupList.add(holder.groupPosition + 1 + deptSize + memList.size(), expendMem);
                                }
                            }
                        } else {
                            // 部门里只有成员
                            ArrayList<MemberData> memList = new ArrayList<MemberData>();
                            // Same cloning and level rule as above; only the more-members marker
                            // can follow, right after the members.
                            memList = cloneMemberData(deptUserTree.get(deptId));
                            for (int i = 0; i < memList.size(); i++) {
                                memList.get(i).setLevel(departmentData.getLevel() + 1);
                            }
                            groupList.addAll(holder.groupPosition + 1, memList);
                            if (departmentData.isHideMem()) {
                                DeptUserTreeData expendMem = new DeptUserTreeData();
                                expendMem.setUpParentId(departmentData.getDeptid());
                                expendMem.setLevel(departmentData.getLevel() + 1);
                                expendMem.setHideMem(true);
                                groupList.add(holder.groupPosition + 1 + memList.size(), expendMem);
                            }
                        }
                    }
                    message.what = 3030; // 刷新列表
                    handler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Returns a new list of clones with expanded reset to false; null input gives an empty list.
     * The cast assumes clone() returns a DepartmentData.
     */
    private ArrayList<DepartmentData> cloneDepartMentData(ArrayList<DepartmentData> deptList) {
        ArrayList<DepartmentData> clonePDlist = new ArrayList<DepartmentData>();
        if (deptList != null) {
            for (int i = 0; i < deptList.size(); i++) {
                DepartmentData departmentData = (DepartmentData) deptList.get(i).clone();
                departmentData.setExpanded(false);
                clonePDlist.add(departmentData);
            }
        }
        return clonePDlist;
    }

    /**
     * Returns a new list of clones in the same order; null input gives an empty list, so callers
     * can insert the result without a check.
     */
    private ArrayList<MemberData> cloneMemberData(ArrayList<MemberData> memList) {
        ArrayList<MemberData> cloneMDlist = new ArrayList<MemberData>();
        if (memList != null) {
            for (int i = 0; i < memList.size(); i++) {
                MemberData memberData = (MemberData) memList.get(i).clone();
                cloneMDlist.add(memberData);
            }
        }
        return cloneMDlist;
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        ExpandHolder expandHolder = null;
        ChildHolder holder = null;
        DeptUserTreeData deptUserTreeData = groupList.get(groupPosition);

        //根据不同的类型，设置不同的布局
        if (deptUserTreeData instanceof DepartmentData) {
            // Three layouts share recycled views, so a convertView is reused only when its tag is
            // the holder type this row needs; otherwise a fresh view is inflated.
            if (convertView != null && (convertView.getTag() instanceof GroupHolder)) {
                groupHolder = (GroupHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.y_activity_department_item, null);
                groupHolder = new GroupHolder();
                groupHolder.depName = (TextView) convertView.findViewById(R.id.dep_name);
                groupHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                groupHolder.infoImageView = (ImageView) convertView.findViewById(R.id.info_image);
                groupHolder.blank_image = (ImageView) convertView.findViewById(R.id.blank_image);
                groupHolder.dep_search_level_image = (ImageView) convertView.findViewById(R.id.dep_search_level_image);
                groupHolder.addgroup_chooser = (ImageView) convertView.findViewById(R.id.addgroup_chooser);
                convertView.setTag(groupHolder);
            }

            DepartmentData departmentData = (DepartmentData) deptUserTreeData;

            String deptName = departmentData.getDeptname();
            // The stored name "zs" is shown as a string resource instead of as raw text.
            if ("zs".equals(deptName)) {
                groupHolder.depName.setText(R.string.department_directly_person);
            } else {
                groupHolder.depName.setText(deptName);
            }

            // The blank_image spacer appears only on level-1 departments.
            if (departmentData.getLevel() == 1) {
                groupHolder.blank_image.setVisibility(View.VISIBLE);
            } else {
                groupHolder.blank_image.setVisibility(View.GONE);
            }

            // In select modes 1 and 2 the check icon reflects whether the chooser holds this
            // department id; each bind sets a new listener on it.
            if (mSelectMode == 1 || mSelectMode == 2) {
                groupHolder.addgroup_chooser.setVisibility(View.VISIBLE);
                if (IMContactChooserData.getInstance().isSelected(departmentData.getDeptid())) {
                    groupHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_on_normal);
                } else {
                    groupHolder.addgroup_chooser.setImageResource(R.drawable.btn_check_off_normal);
                }
                groupHolder.addgroup_chooser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 获取当前选中项的信息
                        GroupHolder tag = (GroupHolder) (((View) v.getParent()).getTag());
                        Message msg = Message.obtain();
                        // The tag comes from the chooser's parent, so the check box must sit
                        // directly inside the row root that carries the GroupHolder.
                        DepartmentData d = (DepartmentData) groupList.get(tag.groupPosition);
                        String id = d.getDeptid();
                        // Below the cap a click toggles; at the cap it can only remove. Example
                        // with maxNum 1 and one entry held: clicking a different department sends
                        // 3029 and leaves its icon off, while clicking the held one sends 3010.
                        // The icon flips here at once.
                        if (IMContactChooserData.getInstance().getMemberNumber().size() < maxNum) {
                            // 选中或取消选中
                            if (!IMContactChooserData.getInstance().isSelected(id)) {
                                msg.what = 3009; // 添加选中
                                tag.addgroup_chooser.setImageResource(R.drawable.btn_check_on_normal);
                                // arg1 1 marks a department; an add carries the DepartmentData, a
                                // remove carries only its id.
                                msg.arg1 = 1;
                                msg.obj = d;
                            } else {
                                msg.what = 3010; // 取消选中
                                tag.addgroup_chooser.setImageResource(R.drawable.btn_check_off_normal);
                                msg.arg1 = 1;
                                msg.obj = id;
                            }
                        } else {
                            // 已达选择上限，只能取消选中
                            if (IMContactChooserData.getInstance().isSelected(id)) {
                                msg.what = 3010; // 取消选中
                                tag.addgroup_chooser.setImageResource(R.drawable.btn_check_off_normal);
                                msg.arg1 = 1;
                                msg.obj = id;
                            } else {
                                msg.what = 3029;// 超过选择上限数
                            }
                        }
                        handler.sendMessage(msg);
                    }
                });
            } else {
                groupHolder.addgroup_chooser.setVisibility(View.GONE);
            }
            // Rebinding the position lets the shared mOnClickListener and the chooser and info
            // listeners act on the row a recycled view now shows.
            groupHolder.groupPosition = groupPosition;

            // Search mode reads searchExpanded and picks a star icon from searchLevel ("3", "2",
            // anything else); browse mode reads expanded and always shows the zero-star icon. In
            // both, the info icon changes only for types "1" and "2".
            if (isSearch) {
                if (deptUserTreeData.isSearchExpanded()) {
                    groupHolder.imageView.setImageResource(R.drawable.ic_collapse);
                    groupHolder.depName.setTextColor(context.getResources().getColor(R.color.system_blue));

                } else {
                    // 改变字体颜色和图标
                    groupHolder.depName.setTextColor(context.getResources().getColor(R.color.black));
                    groupHolder.imageView.setImageResource(R.drawable.ic_expand);
                }

                if ("3".equals(departmentData.getSearchLevel())) {
                    groupHolder.dep_search_level_image.setImageResource(R.drawable.ic_star_2);
                } else if ("2".equals(departmentData.getSearchLevel())) {
                    groupHolder.dep_search_level_image.setImageResource(R.drawable.ic_star_1);
                } else {
                    groupHolder.dep_search_level_image.setImageResource(R.drawable.ic_star_0);
                }

                if ("1".equals(departmentData.getDeptType())) {
                    if (departmentData.isSearchExpanded()) {
                        // 展开
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_dep_on);
                    } else {
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_dep);
                    }

                } else if ("2".equals(departmentData.getDeptType())) {
                    if (departmentData.isSearchExpanded()) {
                        // 展开
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_pro_on);
                    } else {
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_pro);
                    }
                }
            } else {
                if (deptUserTreeData.isExpanded()) {
                    // 改变字体颜色和图标
                    groupHolder.depName.setTextColor(context.getResources().getColor(R.color.system_blue));
                    groupHolder.imageView.setImageResource(R.drawable.ic_collapse);
                } else {
                    // 改变字体颜色和图标
                    groupHolder.depName.setTextColor(context.getResources().getColor(R.color.black));
                    groupHolder.imageView.setImageResource(R.drawable.ic_expand);
                }

                // 非搜索时显示零星图标
                groupHolder.dep_search_level_image.setImageResource(R.drawable.ic_star_0);

                if ("1".equals(departmentData.getDeptType())) {
                    if (departmentData.isExpanded()) {
                        // 展开
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_dep_on);
                    } else {
                        // 未展开
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_dep);
                    }

                } else if ("2".equals(departmentData.getDeptType())) {
                    if (departmentData.isExpanded()) {
                        // 展开
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_pro_on);
                    } else {
                        groupHolder.infoImageView.setImageResource(R.drawable.ic_find_expert_pro);
                    }
                }
            }

            // Set on each bind; it is the same listener object for every department row.
            convertView.setOnClickListener(mOnClickListener);

            groupHolder.infoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the department info screen with the row's id and type; the info icon's
                    // parent must be the row root that carries the tag.
                    GroupHolder holder = (GroupHolder) (((View) v.getParent()).getTag());
                    // 弹出部门信息界面
                    DepartmentData dpd = (DepartmentData) groupList.get(holder.groupPosition);
                    String gid = dpd.getDeptid();
                    Intent intent = new Intent(context, DepartmentInfoActivity.class);
                    intent.putExtra("group_id", gid);
                    intent.putExtra("infoType", dpd.getDeptType());
                    context.startActivity(intent);
                }
            });
        } else if (deptUserTreeData instanceof MemberData) {
            // Member rows: the head-image listener is attached once per inflated view and reads
            // childPosition, which is updated on every bind.
            if (convertView != null && (convertView.getTag() instanceof ChildHolder)) {
                holder = (ChildHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.y_search_lv_item, null);
                holder = new ChildHolder();
                holder.chooser = (ImageView) convertView.findViewById(R.id.addgroup_chooser);
                holder.head_iv = (ImageView) convertView.findViewById(R.id.search_head);
                holder.head_online_iv = (ImageView) convertView.findViewById(R.id.search_head_online);
                holder.name_tv = (TextView) convertView.findViewById(R.id.search_name);
                holder.search_position = (TextView) convertView.findViewById(R.id.search_position);
                holder.search_dep = (TextView) convertView.findViewById(R.id.search_dep);
                holder.search_blank_image = (ImageView) convertView.findViewById(R.id.search_blank_image);
                holder.pro_search_level_image = (ImageView) convertView.findViewById(R.id.pro_search_level_image);
                holder.expert_icr = (ImageView) convertView.findViewById(R.id.iv_expert_icr);
                holder.expert_dept_inf = (ImageView) convertView.findViewById(R.id.iv_dept_inf);

                holder.head_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Climbs two parents from the head image to reach the row root with the
                        // ChildHolder tag, so the layout nesting must stay that way.
                        ChildHolder tag = (ChildHolder) ((View) v.getParent().getParent()).getTag();
                        MemberData clickData = ((MemberData) groupList.get(tag.childPosition));
                        String mobile = clickData.getMobile();

                        // 点击跳转到专家信息
                        Intent intent = new Intent(context, MngSelfInfoActivity.class);
                        // The member's mobile is the key the profile screen receives.
                        intent.putExtra("source", mobile);
                        context.startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            }
            holder.childPosition = groupPosition;

            MemberData memberData = (MemberData) deptUserTreeData;
            String name = memberData.getName();
            String mMobile_str = memberData.getMobile();
            // A member with an empty mobile gets only its name bound, the other fields cleared and
            // no click listener.
            if (!(StringUtils2.isNull(mMobile_str))) {
                if (StringUtils2.isNull(memberData.getDeptname())) {
                    holder.search_dep.setText("");
                } else {
                    holder.search_dep.setText(memberData.getDeptname());
                }

                holder.search_position.setVisibility(View.VISIBLE);
                if (StringUtils2.isNull(memberData.getPosition())) {
                    holder.search_position.setText("");
                } else {
                    holder.search_position.setText(memberData.getPosition());
                }

                if (IMContactChooserData.getInstance().isSelected(mMobile_str)) {
                    holder.chooser.setImageResource(R.drawable.btn_check_on_normal);
                } else {
                    holder.chooser.setImageResource(R.drawable.btn_check_off_normal);
                }

                // 设置是否显示空白图标
                if (memberData.getLevel() > -1 && width_px > 0) {
                    holder.search_blank_image.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.search_blank_image.getLayoutParams();
                    params.width = width_px * memberData.getLevel();
                    holder.search_blank_image.setLayoutParams(params);
                }

                holder.name_tv.setText(name);
                // Head bitmaps are looked up by mobile without an update check; a null result
                // falls back to the default head image.
                Bitmap bitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mMobile_str);
                if (bitmap != null) {
                    holder.head_iv.setImageBitmap(bitmap);
                } else {
                    holder.head_iv.setImageResource(R.drawable.qmen);
                }
                // Online state comes only from mOnlineExpertMap keys, so a change needs
                // setOnlineExpertMap followed by a redraw.
                if (mOnlineExpertMap.containsKey(memberData.getMobile())) {
                    holder.head_online_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.head_online_iv.setVisibility(View.GONE);
                }

                // Only the exact string "1" shows the department-interface marker.
                if ("1".equals(memberData.getIsDeptInterface())) {
                    holder.expert_dept_inf.setVisibility(View.VISIBLE);
                } else {
                    holder.expert_dept_inf.setVisibility(View.GONE);
                }

                // Each icr value from "0" to "5" selects its own icon; only those six values set
                // an image.
                if (!StringUtils2.isNull(memberData.getIcr())) {
                    holder.expert_icr.setVisibility(View.VISIBLE);
                    if ("0".equals(memberData.getIcr())) {
                        holder.expert_icr.setImageResource(R.drawable.ic_icr_0);
                    } else if ("1".equals(memberData.getIcr())) {
                        holder.expert_icr.setImageResource(R.drawable.ic_icr_2);
                    } else if ("2".equals(memberData.getIcr())) {
                        holder.expert_icr.setImageResource(R.drawable.ic_icr_4);
                    } else if ("3".equals(memberData.getIcr())) {
                        holder.expert_icr.setImageResource(R.drawable.ic_icr_6);
                    } else if ("4".equals(memberData.getIcr())) {
                        holder.expert_icr.setImageResource(R.drawable.ic_icr_8);
                    } else if ("5".equals(memberData.getIcr())) {
                        holder.expert_icr.setImageResource(R.drawable.ic_icr_10);
                    }
                }

                // Same star rule as for departments: search level only in search mode, the
                // zero-star icon otherwise.
                if (isSearch) {
                    if ("3".equals(memberData.getSearchLevel())) {
                        holder.pro_search_level_image.setImageResource(R.drawable.ic_star_2);
                    } else if ("2".equals(memberData.getSearchLevel())) {
                        holder.pro_search_level_image.setImageResource(R.drawable.ic_star_1);
                    } else {
                        holder.pro_search_level_image.setImageResource(R.drawable.ic_star_0);
                    }
                } else {
                    holder.pro_search_level_image.setImageResource(R.drawable.ic_star_0);
                }

                // A fresh listener is set on each bind of a member that has a mobile; the
                // no-mobile branch clears it. Selection follows the department rule with the
                // mobile as chooser key and arg1 0; an add carries the MemberData, a remove only
                // the mobile.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChildHolder tag = (ChildHolder) v.getTag();
                        Message msg = Message.obtain();
                        MemberData data = (MemberData) groupList.get(tag.childPosition);
                        String mobile = data.getMobile();
                        if (IMContactChooserData.getInstance().getMemberNumber().size() < maxNum) {
                            // 选中或取消选中
                            if (!IMContactChooserData.getInstance().isSelected(mobile)) {
                                msg.what = 3009; // 添加选中
                                tag.chooser.setImageResource(R.drawable.btn_check_on_normal);
                                msg.arg1 = 0;
                                msg.obj = data;
                            } else {
                                msg.what = 3010; // 取消选中
                                tag.chooser.setImageResource(R.drawable.btn_check_off_normal);
                                msg.arg1 = 0;
                                msg.obj = mobile;
                            }
                        } else {
                            // 已达选择上限，只能取消选中
                            if (IMContactChooserData.getInstance().isSelected(mobile)) {
                                msg.what = 3010; // 取消选中
                                tag.chooser.setImageResource(R.drawable.btn_check_off_normal);
                                msg.arg1 = 0;
                                msg.obj = mobile;
                            } else {
                                msg.what = 3029;// 超过选择上限数
                            }
                        }
                        handler.sendMessage(msg);
                    }
                });
            } else {
                // Each field is set explicitly because this view may be recycled from a member row
                // that had them filled.
                holder.name_tv.setText(name);
                holder.search_dep.setText("");
                holder.search_position.setText("");
                holder.chooser.setImageDrawable(null);
                holder.head_iv.setImageResource(R.drawable.qmen);
                holder.head_online_iv.setVisibility(View.GONE);
                holder.expert_dept_inf.setVisibility(View.GONE);
                holder.expert_icr.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            }
        } else if (deptUserTreeData instanceof DeptUserTreeData) {
            if (convertView != null && (convertView.getTag() instanceof ExpandHolder)) {
                expandHolder = (ExpandHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.y_activity_department_expand_item, null);
                expandHolder = new ExpandHolder();
                expandHolder.expand_name = (TextView) convertView.findViewById(R.id.expand_name);
                expandHolder.expand_image = (ImageView) convertView.findViewById(R.id.expand_image);
                convertView.setTag(expandHolder);
            }

                // The label and icon are chosen on every bind from the row's current state.
                if (deptUserTreeData.isHidePro() == true) {
                    if (deptUserTreeData.isSearchExpanded()) {
                        // 改变字体颜色和图标
                        expandHolder.expand_name.setText(R.string.find_expert_collapse_pro);
                        expandHolder.expand_image.setImageResource(R.drawable.ic_collapse);
                    } else {
                        // 改变字体颜色和图标
                        expandHolder.expand_name.setText(R.string.find_expert_expand_pro);
                        expandHolder.expand_image.setImageResource(R.drawable.ic_expand);
                    }
                } else if (deptUserTreeData.isHideMem() == true) {
                    if (deptUserTreeData.isSearchExpanded()) {
                        // 改变字体颜色和图标
                        expandHolder.expand_name.setText(R.string.find_expert_collapse_mem);
                        expandHolder.expand_image.setImageResource(R.drawable.ic_collapse);
                    } else {
                        // 改变字体颜色和图标
                        expandHolder.expand_name.setText(R.string.find_expert_expand_mem);
                        expandHolder.expand_image.setImageResource(R.drawable.ic_expand);
                    }
                }
                // expandPosition and the click listener are set on every bind, so a recycled
                // ExpandHolder view acts on the row it currently shows.
                expandHolder.expandPosition = groupPosition;
                // Toggles this marker's searchExpanded. Expanding inserts clones, looked up under
                // "E_" plus the parent id, right after the marker and gives each an s_level one
                // above the marker's level; collapsing removes the following rows whose s_level
                // exceeds that level. Example: a marker at level 2 gives its rows s_level 3, and
                // removal stops at the first row whose s_level is 2 or less.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpandHolder tag = (ExpandHolder) v.getTag();
                        Message msg = Message.obtain();
                        DeptUserTreeData data = groupList.get(tag.expandPosition);
                        String uId = data.getUpParentId();
                        if (data.isSearchExpanded()) {
                            data.setSearchExpanded(false);
                            int level = data.getLevel();
                            int i = tag.expandPosition + 1;
                            while ((i < groupList.size()) && (groupList.get(i)).getS_level() > level) {
                                groupList.remove(i);
                            }
                        } else {
                            data.setSearchExpanded(true);
                            if (data.isHidePro()) {
                                ArrayList<DepartmentData> deptList = new ArrayList<DepartmentData>();
                                // The "E_" prefix selects a second list stored for the parent,
                                // separate from the one under its plain id that the department
                                // expansion uses.
                                deptList = cloneDepartMentData(deptDeptTree.get("E_" + uId));
                                // 添加部门，设置未展开
                                for (int i = 0; i < deptList.size(); i++) {
                                    deptList.get(i).setSearchExpanded(false);
                                    deptList.get(i).setS_level(data.getLevel() + 1);
                                }
                                groupList.addAll(tag.expandPosition + 1, deptList);
                            }

                            if (data.isHideMem()) {
                                // 添加成员
                                ArrayList<MemberData> memList = new ArrayList<MemberData>();
                                memList = cloneMemberData(deptUserTree.get("E_" + uId));
                                for (int i = 0; i < memList.size(); i++) {
                                    memList.get(i).setS_level(data.getLevel() + 1);
                                }
                                // Members also go in at the index right after the marker, so with
                                // both flags set they would land ahead of the departments just
                                // inserted.
                                groupList.addAll(tag.expandPosition + 1, memList);
                            }
                        }
                        // Sent on both expand and collapse; the list has already been edited in
                        // place.
                        msg.what = 3030; // 刷新列表
                        handler.sendMessage(msg);
                    }
                });
        } else {
            return null;
        }
        return convertView;
    }

    /**
     * Holder for department rows; groupPosition is the index into groupList as of the last bind.
     */
    class GroupHolder {
        int groupPosition;
        TextView depName;
        ImageView imageView;
        ImageView infoImageView;
        ImageView blank_image;
        ImageView dep_search_level_image;
        ImageView addgroup_chooser;
    }

    /**
     * Holder for member rows; childPosition, not groupPosition, is the field the listeners read.
     */
    class ChildHolder {
        int groupPosition;
        int childPosition;
        ImageView chooser;
        ImageView head_iv;
        TextView name_tv;
        TextView search_position;
        TextView search_dep;
        ImageView search_blank_image;
        ImageView pro_search_level_image;
        ImageView expert_icr;
        ImageView expert_dept_inf;
        ImageView head_online_iv;
    }

    /**
     * Holder for marker rows; expandPosition is the index its click listener reads.
     */
    class ExpandHolder {
        int groupPosition;
        int expandPosition;
        TextView expand_name;
        ImageView expand_image;
    }
}
