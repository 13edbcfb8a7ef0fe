/*
 * Holds a fixed seven-level classification tree as seven nested node types that differ only in the
 * element type of their child list. Because of that typing, each level's getList hands back the
 * next level's class, and code walking the tree descends one concrete type per step. The outer
 * class itself carries no data; every node is one of the nested types. Each node exposes its id,
 * name and children through getters, while node_level, parentid and orders are only stored. The
 * deepest type keeps its children as plain Objects with no getter, so a walk ends at level seven.
 */
package com.ralreno.yiwen.ui.expert.dropview;

import java.io.Serializable;
import java.util.List;

/**
 * The question classification tree the server returns as "result" (read with Gson, so the field
 * names are the JSON keys): up to seven levels, each node with its children in "list".
 */
public class ClassifyListBean {

    /** A level-1 classification. */
    public static class ResultBean implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized level-1 nodes readable after compatible field
         * changes; altering the number makes previously written forms fail to load.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Node id, returned as is by getId; a node made with the no-arg constructor and never
         * filled reports null.
         */
        private String id;
        /**
         * Display name of the node, read through getNode_name.
         */
        private String node_name;
        /**
         * node_level, parentid and orders have no getters in any of the node types; they are only
         * stored, through the full constructor or by whatever fills the private fields.
         */
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Level-2 children; the element type pins each step of a walk to the next level's class.
         */
        private List<ListBeanX> list;

        /**
         * Leaves every field at its default (null references, zero ints), so getList can return
         * null and callers need to check before iterating.
         */
        public ResultBean() {
        }

        /**
         * Keeps the given list object itself, not a copy, so later changes to the caller's list
         * show through getList.
         */
        public ResultBean(String id, String node_name, int node_level, String parentid, int orders, List<ListBeanX> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }

        /**
         * Returns the stored list reference, so adding to or removing from it changes this node's
         * children.
         */
        public List<ListBeanX> getList() {
            return list;
        }
    }

    /** A level-2 classification. */
    public static class ListBeanX implements Serializable {

        /**
         * Same role as in ResultBean, for level-2 nodes.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String node_name;
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Level-3 children; from a level-1 node they are reached as getList().get(i).getList().
         */
        private List<ListBean> list;

        /**
         * As at every level, list stays null here until something fills it.
         */
        public ListBeanX() {
        }

        public ListBeanX(String id, String node_name, int node_level, String parentid, int orders, List<ListBean> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    /** A level-3 classification. */
    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String node_name;
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Level-4 children.
         */
        private List<FourListBean> list;

        public ListBean() {
        }

        public ListBean(String id, String node_name, int node_level, String parentid, int orders, List<FourListBean> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }

        /**
         * Getting from a level-1 node to its first level-4 child takes three getList().get(0)
         * steps, each typed by the next nested class.
         */
        public List<FourListBean> getList() {
            return list;
        }
    }

    /** A level-4 classification. */
    public static class FourListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String node_name;
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Level-5 children.
         */
        private List<FiveListBean> list;

        public FourListBean() {
        }

        public FourListBean(String id, String node_name, int node_level, String parentid, int orders, List<FiveListBean> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }

        public List<FiveListBean> getList() {
            return list;
        }
    }

    /** A level-5 classification. */
    public static class FiveListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String node_name;
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Level-6 children.
         */
        private List<SixListBean> list;

        public FiveListBean() {
        }

        public FiveListBean(String id, String node_name, int node_level, String parentid, int orders, List<SixListBean> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }

        public List<SixListBean> getList() {
            return list;
        }
    }

    /** A level-6 classification. */
    public static class SixListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String node_name;
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Level-7 children, the last typed level.
         */
        private List<SevenListBean> list;

        public SixListBean() {
        }

        public SixListBean(String id, String node_name, int node_level, String parentid, int orders, List<SevenListBean> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }

        public List<SevenListBean> getList() {
            return list;
        }
    }

    /** A level-7 classification (the deepest level). */
    public static class SevenListBean implements Serializable {

        /**
         * Same fixed version number as the other levels.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String node_name;
        private int node_level;
        private String parentid;
        private int orders;
        /**
         * Typed as plain Objects because level 7 is the deepest; this class has no getter for
         * them, so they cannot be reached through it.
         */
        private List<Object> list;

        public SevenListBean() {
        }

        /**
         * The list is stored but, unlike the other levels, is never handed back.
         */
        public SevenListBean(String id, String node_name, int node_level, String parentid, int orders, List<Object> list) {
            this.id = id;
            this.node_name = node_name;
            this.node_level = node_level;
            this.parentid = parentid;
            this.orders = orders;
            this.list = list;
        }

        /**
         * getId and getNode_name are the only things a level-7 node exposes.
         */
        public String getId() {
            return id;
        }

        public String getNode_name() {
            return node_name;
        }
    }
}
