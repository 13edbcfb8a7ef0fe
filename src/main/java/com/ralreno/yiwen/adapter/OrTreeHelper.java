/*
 * Turns arbitrary beans into tree Node objects by reading fields marked with the TreeNode
 * annotations through reflection. It then links parents and children by matching ids against pIds
 * and assigns expand or collapse icons. getSortedNodes orders the converted nodes depth-first from
 * the roots and expands them down to a chosen level. filterVisibleNodes is what the adapters call
 * after each change to pick the rows that appear. It also uses the signed-in staff id from
 * AccountData to hide that user's own entries.
 */
package com.ralreno.yiwen.adapter;

import com.ralreno.core.util.annotation.TreeNodeId;
import com.ralreno.core.util.annotation.TreeNodeIsExpert;
import com.ralreno.core.util.annotation.TreeNodeIs_dept_interface;
import com.ralreno.core.util.annotation.TreeNodeLabel;
import com.ralreno.core.util.annotation.TreeNodeMobile;
import com.ralreno.core.util.annotation.TreeNodeOuter;
import com.ralreno.core.util.annotation.TreeNodeParentType;
import com.ralreno.core.util.annotation.TreeNodePid;
import com.ralreno.core.util.annotation.TreeNodePidType;
import com.ralreno.core.util.annotation.TreeNodeProDepName;
import com.ralreno.core.util.annotation.TreeNodeProDepShow;
import com.ralreno.core.util.annotation.TreeNodeReal;
import com.ralreno.core.util.annotation.TreeNodeStar;
import com.ralreno.core.util.annotation.TreeNodeVisiable;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OrTreeHelper {
    /**
     * 传入我们的普通bean,转化为Node
     *
     * @param datas
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static <T> List<Node> convertDatas2Nodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();

        if (datas != null && datas.size() > 0) {
            Node node = null;
            for (T t : datas) {
                node = new Node();
                // getDeclaredFields returns only the fields declared on the bean's own class, not
                // on its superclasses, so the annotated fields must sit there.
                Field[] fields = t.getClass().getDeclaredFields();

                // Fallbacks for a bean that lacks an annotated field: "-1" for id and pId, null
                // for the label, false for isExpert and "" for the rest. If two fields carry the
                // same annotation, the one read last wins.
                String id = "-1";
                String pId = "-1";
                String label = null;
                boolean isExpert = false;
                String mobile = "";
                String pro_depname = "";
                String pid_type = "";
                String is_dept_interface = "";
                String star = "";
                String real = "";
                String visible = "";
                String outer = "";
                String parent_type = "";
                String proDepShow = "";
                for (int i = 0; i < fields.length; i++) {
                    // setAccessible lets private fields be read. String fields are cast, so a
                    // non-String field with these annotations throws ClassCastException.
                    if (fields[i].getAnnotation(TreeNodeId.class) != null)// id
                    {
                        fields[i].setAccessible(true);
                        id = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodePid.class) != null)// Pid
                    {
                        fields[i].setAccessible(true);
                        pId = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeLabel.class) != null)// label
                    {
                        fields[i].setAccessible(true);
                        label = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeIsExpert.class) != null)// isExpert
                    {
                        fields[i].setAccessible(true);
                        // getBoolean requires the field to be a boolean (or Boolean-compatible)
                        // field; any other type throws IllegalArgumentException.
                        isExpert = fields[i].getBoolean(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeMobile.class) != null)// mobile
                    {
                        fields[i].setAccessible(true);
                        mobile = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeProDepName.class) != null)// pro_depname
                    {
                        fields[i].setAccessible(true);
                        pro_depname = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodePidType.class) != null)// id_type
                    {
                        fields[i].setAccessible(true);
                        pid_type = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeIs_dept_interface.class) != null)// is_dept_interface
                    {
                        fields[i].setAccessible(true);
                        is_dept_interface = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeStar.class) != null)// star
                    {
                        fields[i].setAccessible(true);
                        star = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeReal.class) != null)// real
                    {
                        fields[i].setAccessible(true);
                        real = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeVisiable.class) != null)// visible
                    {
                        fields[i].setAccessible(true);
                        visible = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeOuter.class) != null)// outer
                    {
                        fields[i].setAccessible(true);
                        outer = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeParentType.class) != null)// parent_type
                    {
                        fields[i].setAccessible(true);
                        parent_type = (String) fields[i].get(t);
                    }
                    if (fields[i].getAnnotation(TreeNodeProDepShow.class) != null)// proDepShow
                    {
                        fields[i].setAccessible(true);
                        proDepShow = (String) fields[i].get(t);
                    }
                }

                node = new Node(id, pId, label, isExpert, mobile, pro_depname,
                        pid_type, is_dept_interface, star, real, visible, outer,
                        parent_type, proDepShow);
                nodes.add(node);
            }

            /**
             * 设置Node间，父子关系;让每两个节点都比较一次，即可设置其中的关系
             */
            for (int i = 0; i < nodes.size(); i++) {
                Node n = nodes.get(i);
                for (int j = i + 1; j < nodes.size(); j++) {
                    Node m = nodes.get(j);
                    if (m.getpId().equals(n.getId())) {
                        n.getChildren().add(m);
                        m.setParent(n);
                    } else if (m.getId().equals(n.getpId())) {
                        m.getChildren().add(n);
                        n.setParent(m);
                    }
                }
            }

            // 设置图片
            for (Node n : nodes) {
                setNodeIcon(n);
            }
        }
        return nodes;
    }

    /**
     * 经过构造的节点排序，和样式
     *
     * @param datas
     * @param defaultExpandLevel 默认展开层级
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static <T> List<Node> getSortedNodes(List<T> datas,
                                                int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        // The nodes are walked pre-order from each root, so every parent comes directly before its
        // subtree.
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convertDatas2Nodes(datas);
        // 拿到根节点
        List<Node> rootNodes = getRootNodes(nodes);
        for (Node node : rootNodes) {
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    /**
     * 把一个节点上的所有的内容都挂上去
     *
     * @param result
     * @param node
     * @param defaultExpandLevel
     * @param currentLevel
     */
    private static void addNode(List<Node> result, Node node,
                                int defaultExpandLevel, int currentLevel) {
        result.add(node);
        // Roots are level 1. A defaultExpandLevel of 0 expands nothing, 1 expands only roots, and
        // 2 expands roots and their children.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf())
            return;
        // 递归添加子节点
        for (int i = 0; i < node.getChildren().size(); i++) {
            addNode(result, node.getChildren().get(i), defaultExpandLevel,
                    currentLevel + 1);
        }
    }


    /**
     * Keeps the input order and skips a node in any of these cases: it is not a root and
     * isParentExpand is false; its id is the signed-in staff id, with or without the "staff"
     * prefix; its only child has that staff id. Of the rest, experts and nodes with children are
     * kept, and non-expert leaves are dropped. For example, with staff id "42", the nodes
     * "staff42" and "42" and a department whose sole child is "42" are all hidden.
     */
    public static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();

        for (Node n : nodes) {
            if((!n.isRoot() && !n.isParentExpand())
                    || (n != null && n.getId() != null
                    && ("staff" + AccountData.getInstance().getStaffId()).equals(n.getId()))
                    || AccountData.getInstance().getStaffId().equals(n.getId())
                    || (n.getChildren().size() == 1 && n.getChildren().get(0).getId() != null
                    && n.getChildren().get(0).getId().equals(AccountData.getInstance().getStaffId()))){
                continue;
            }else if (n.isExpert()){// 专家都要添加上
                // Icons are refreshed here so that a node just expanded or collapsed shows the
                // matching icon.
                setNodeIcon(n);
                result.add(n);
            }else if(n.getChildren() != null && n.getChildren().size() > 0){// 有子目录才会添加
                setNodeIcon(n);
                result.add(n);
            }

        }
        return result;
    }

    /**
     * 获得父节点为null的集合
     *
     * @param nodes
     * @return
     */
    private static List<Node> getRootNodes(List<Node> nodes) {
        List<Node> root = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot())
                root.add(node);
        }
        return root;
    }

    /**
     * 从新设置文件夹的展开和收缩图标
     *
     * @param n
     */
    private static void setNodeIcon(Node n) {
        // The -1 for childless nodes is read by the row binder as "hide the icon".
        if (n.getChildren().size() > 0 && n.isExpand()) {
            n.setIcon(R.drawable.ic_collapse);
        } else if (n.getChildren().size() > 0 && !n.isExpand()) {
            n.setIcon(R.drawable.ic_expand);
        } else
            n.setIcon(-1);
    }
}
