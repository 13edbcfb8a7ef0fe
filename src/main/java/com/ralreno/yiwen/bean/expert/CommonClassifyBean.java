/*
 * Holds one classification node as a Serializable bean with its id, level, name, paths, parent id
 * and order, plus a select flag for the list that shows it.
 */
package com.ralreno.yiwen.bean.expert;

import java.io.Serializable;

/**
 * A question classification offered when a question is closed.
 */
public class CommonClassifyBean implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after the class is recompiled, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * node_level, parentid and orders have setters but no getters, so callers can store these
     * values but cannot read them back through this bean.
     */
    private int node_level;
    private String node_path;
    private String node_id_path;
    private String parentid;
    private String node_name;
    private int orders;
    /**
     * UI selection state carried on the bean; false until setSelect(true).
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNode_level(int node_level) {
        this.node_level = node_level;
    }

    public String getNode_path() {
        return node_path;
    }

    public void setNode_path(String node_path) {
        this.node_path = node_path;
    }

    public String getNode_id_path() {
        return node_id_path;
    }

    public void setNode_id_path(String node_id_path) {
        this.node_id_path = node_id_path;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
