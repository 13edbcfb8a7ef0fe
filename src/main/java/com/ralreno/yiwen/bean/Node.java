/*
 * Links nodes into a tree through a parent reference and a mutable child list. The constructor
 * fills only the data fields, so parent and children are wired up by the code that builds the
 * tree. Root, leaf and level are worked out from the live links each time, not stored, so they
 * change as soon as parent or children are edited.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the org-chart tree (department, profession, matter or expert), built by
 * TreeHelper / OrTreeHelper from beans carrying the TreeNode annotations. Serializable because the
 * sorted lists are cached to file inside UserOrgDep/ProCacheListData.
 */
public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * pId holds the parent's id as text, while parent holds the linked object; this class does not
     * keep the two in step.
     */
    private String pId;
    private String name;
    private boolean isExpert;
    private String mobile;
    private String p_depname;
    /** "0" department, "1" profession, "2" expert / other, "3" matter */
    private String nodetype;
    private String dept_interface;
    private String star;
    private String real_phone;
    private String visible;
    private String outer;
    private String parentType;
    private String proDepShow;
    private String isClick;

    /** -1 means no icon */
    private int icon = -1;
    private boolean isExpand = false;
    /**
     * Serialized along with the node, so writing one node also writes its parent chain and,
     * through children, the whole connected tree.
     */
    private Node parent;
    /**
     * getChildren hands out this list itself, so callers add and remove children on it directly.
     * It starts empty rather than null.
     */
    private List<Node> children = new ArrayList<Node>();

    /**
     * Leaves every String null, isExpert false and icon at -1.
     */
    public Node() {
    }

    /**
     * isClick and icon are not arguments here: isClick stays null and icon stays -1 until their
     * setters run.
     */
    public Node(String id, String pId, String name, boolean isExpert, String mobile, String p_depname,
                String nodetype, String dept_interface, String star, String real_phone, String visible,
                String outer, String parentType, String proDepShow) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.isExpert = isExpert;
        this.mobile = mobile;
        this.p_depname = p_depname;
        this.nodetype = nodetype;
        this.dept_interface = dept_interface;
        this.star = star;
        this.real_phone = real_phone;
        this.visible = visible;
        this.outer = outer;
        this.parentType = parentType;
        this.proDepShow = proDepShow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpert() {
        return isExpert;
    }

    public String getMobile() {
        return mobile;
    }

    public String getP_depname() {
        return p_depname;
    }

    public String getNodetype() {
        return nodetype;
    }

    public String getDept_interface() {
        return dept_interface;
    }

    public String getStar() {
        return star;
    }

    public String getReal_phone() {
        return real_phone;
    }

    public String getVisible() {
        return visible;
    }

    public String getOuter() {
        return outer;
    }

    public String getParentType() {
        return parentType;
    }

    public String getIsClick() {
        return isClick;
    }

    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Collapsing a node collapses all its descendants too. */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            // The recursion reaches every descendant. Collapsing A with child B and grandchild C
            // sets all three to false, whereas expanding A leaves B and C as they were.
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isParentExpand() {
        // A root returns false even when expanded, because it has no parent to check.
        return parent != null && parent.isExpand();
    }

    /**
     * Depends only on the current child list, so a node whose children have not been attached also
     * counts as a leaf.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** Depth in the tree: 0 for a root. */
    public int getLevel() {
        // Walks up one parent per call, so a node whose grandparent is a root returns 2. The cost
        // grows with depth, and parent links must not form a cycle, or the recursion never ends.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
