package com.ralreno.core.util;

import android.text.TextUtils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrTreeHelper;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the org-chart tree of Node from beans whose fields carry the TreeNode annotations (the
 * conversion is OrTreeHelper's), orders it depth first, and picks the nodes a tree list shows.
 * Unlike OrTreeHelper it leaves out what the calling screen may not show: with a previewPage (a
 * screen choosing experts for another one) nodes whose visible flag is "0", and for a city other
 * than the user's own nodes whose outer flag is "0", each with everything under it.
 */
public class TreeHelper {

    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, String previewPage,
                                                String cityId) throws IllegalArgumentException, IllegalAccessException {
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = OrTreeHelper.convertDatas2Nodes(datas);
        boolean otherCity = !TextUtils.isEmpty(cityId) && !cityId.equals(AccountData.getInstance().getCity_id());
        for (Node node : nodes) {
            if (node.isRoot() && !(!TextUtils.isEmpty(previewPage) && "0".equals(node.getVisible()))
                    && !(otherCity && "0".equals(node.getOuter()))) {
                addNode(result, node, defaultExpandLevel, 1, !TextUtils.isEmpty(previewPage), otherCity);
            }
        }
        return result;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel,
                                boolean hideInvisible, boolean hideInner) {
        result.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        List<Node> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Node child = children.get(i);
            if ((hideInvisible && "0".equals(child.getVisible())) || (hideInner && "0".equals(child.getOuter()))) {
                children.remove(i--);
                continue;
            }
            addNode(result, child, defaultExpandLevel, currentLevel + 1, hideInvisible, hideInner);
        }
        setNodeIcon(node);
    }

    /**
     * Keeps input order. Skips nodes under a collapsed parent, the entry of cruserNo (with or
     * without the "staff" prefix) and a node whose only child is that entry. Experts are always
     * kept; other nodes only if they have children.
     */
    public static List<Node> filterVisibleNodes(List<Node> nodes, String cruserNo) {
        List<Node> result = new ArrayList<Node>();
        String cruser = cruserNo == null ? "" : cruserNo;
        for (Node n : nodes) {
            if ((!n.isRoot() && !n.isParentExpand())
                    || cruser.equals(n.getId()) || ("staff" + cruser).equals(n.getId())
                    || (n.getChildren().size() == 1 && (cruser.equals(n.getChildren().get(0).getId())
                            || ("staff" + cruser).equals(n.getChildren().get(0).getId())))) {
                continue;
            }
            if (n.isExpert() || n.getChildren().size() > 0) {
                setNodeIcon(n);
                result.add(n);
            }
        }
        return result;
    }

    private static void setNodeIcon(Node n) {
        if (n.getChildren().size() > 0) {
            n.setIcon(n.isExpand() ? R.drawable.ic_collapse : R.drawable.ic_expand);
        } else {
            n.setIcon(-1);
        }
    }
}
