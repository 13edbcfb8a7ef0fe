/*
 * Serializable model of a reply that lists question sets per group. It holds a status code, a
 * count, a description and a list of RESULTBean entries, each with question ids, a list type and a
 * group id. Field names follow the keys of the sample reply above, and every field is plain data
 * behind a getter and setter.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.List;

public class GroupNumScalesBean implements Serializable{

    /**
     * STATUS : 000
     * COUNT : 2
     * DESC : 返回成功
     * RESULT : [{"QUESTION_ID":"1ef2eca6e482459499c8e21947299978|2d1ecff9530941509c261b52e4fcbfbb|c301fad4e6e44cf6ab243b198d328e08|a986923d6404462ebca38ad4647dfc1e","LIST_TYPE":"q","GROUP_ID":"101500"},{"QUESTION_ID":"1ef2eca6e482459499c8e21947299978|2d1ecff9530941509c261b52e4fcbfbb|c301fad4e6e44cf6ab243b198d328e08","LIST_TYPE":"q","GROUP_ID":"101782"}]
     */

    private String STATUS;
    /**
     * Stored separately from RESULT; nothing here checks that it equals the list size.
     */
    private int COUNT;
    private String DESC;
    /**
     * Null until setRESULT is called; the getter returns the stored list itself, so changes made
     * through it show up here.
     */
    private List<RESULTBean> RESULT;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public List<RESULTBean> getRESULT() {
        return RESULT;
    }

    public void setRESULT(List<RESULTBean> RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * One group's entry; in the sample LIST_TYPE is "q" and GROUP_ID is "101500", both kept as
     * strings.
     */
    public static class RESULTBean {
        /**
         * QUESTION_ID : 1ef2eca6e482459499c8e21947299978|2d1ecff9530941509c261b52e4fcbfbb|c301fad4e6e44cf6ab243b198d328e08|a986923d6404462ebca38ad4647dfc1e
         * LIST_TYPE : q
         * GROUP_ID : 101500
         */

        private String QUESTION_ID;
        /**
         * Kept as a raw string; the class does not parse or validate it.
         */
        private String LIST_TYPE;
        /**
         * A string, so ids are compared as text and not as numbers.
         */
        private String GROUP_ID;

        /**
         * In the sample, several ids are joined by '|' in this one string; this class returns it
         * unsplit.
         */
        public String getQUESTION_ID() {
            return QUESTION_ID;
        }

        public void setQUESTION_ID(String QUESTION_ID) {
            this.QUESTION_ID = QUESTION_ID;
        }

        public String getLIST_TYPE() {
            return LIST_TYPE;
        }

        public void setLIST_TYPE(String LIST_TYPE) {
            this.LIST_TYPE = LIST_TYPE;
        }

        public String getGROUP_ID() {
            return GROUP_ID;
        }

        public void setGROUP_ID(String GROUP_ID) {
            this.GROUP_ID = GROUP_ID;
        }
    }
}
