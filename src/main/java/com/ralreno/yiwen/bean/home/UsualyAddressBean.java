/*
 * Holds a status, a description and a list of entries, each entry carrying staff, department and
 * identification values as text plus one selection flag. Both classes implement Serializable, so
 * an instance and its entry list can be written out as a whole, provided the list implementation
 * is serializable too. Nothing is validated or derived: each getter returns exactly what its
 * setter last stored, or null (false for the flag) before any set.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;
import java.util.List;

public class UsualyAddressBean implements Serializable {
    /**
     * Plain text with no fixed set of values enforced here; callers compare the strings
     * themselves.
     */
    private String desc;
    private String status;
    /**
     * Stored and returned by reference, so changes made through the list from getAddress_detail
     * show up in this object; null until setAddress_detail is called.
     */
    private List<SpInfoListBean> address_detail;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SpInfoListBean> getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(List<SpInfoListBean> address_detail) {
        this.address_detail = address_detail;
    }

    /**
     * Must stay Serializable: serializing the outer object walks into each element of
     * address_detail, and a non-serializable element would make that fail with
     * NotSerializableException.
     */
    public static class SpInfoListBean implements Serializable {
        /**
         * staff_id and id are separate fields; nothing here links them or checks either for null.
         */
        private String staff_id;
        private String id;
        private String organize_name;    //受理部门名称
        private String organize_id;      //受理部门id
        private String organize_parent_id;  //受理部门父id
        private String organize_city_id;      //部门城市id
        private String organize_province_id;  //部门省id
        private String organize_type;   //部门类型
        private String parentType;
        private String to_dept_type;     //受理部门类型
        private String identification_type;
        private String identification_name;
        private String identification_path;
        /**
         * Kept as a String like every other value here, so any arithmetic needs parsing first, and
         * a null or non-numeric value is the caller's to handle.
         */
        private String staff_id_count;
        private String address_use_flag;
        /**
         * The only non-text field, and it starts false. It travels with the entry, including
         * through serialization, so a reused entry keeps whatever value was last set.
         */
        private boolean selected;

        public String getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(String staff_id) {
            this.staff_id = staff_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrganize_name() {
            return organize_name;
        }

        public void setOrganize_name(String organize_name) {
            this.organize_name = organize_name;
        }

        public String getOrganize_id() {
            return organize_id;
        }

        public void setOrganize_id(String organize_id) {
            this.organize_id = organize_id;
        }

        public String getOrganize_parent_id() {
            return organize_parent_id;
        }

        public void setOrganize_parent_id(String organize_parent_id) {
            this.organize_parent_id = organize_parent_id;
        }

        public String getOrganize_city_id() {
            return organize_city_id;
        }

        public void setOrganize_city_id(String organize_city_id) {
            this.organize_city_id = organize_city_id;
        }

        public String getOrganize_province_id() {
            return organize_province_id;
        }

        public void setOrganize_province_id(String organize_province_id) {
            this.organize_province_id = organize_province_id;
        }

        public String getOrganize_type() {
            return organize_type;
        }

        public void setOrganize_type(String organize_type) {
            this.organize_type = organize_type;
        }

        public String getParentType() {
            return parentType;
        }

        public void setParentType(String parentType) {
            this.parentType = parentType;
        }

        public String getTo_dept_type() {
            return to_dept_type;
        }

        public void setTo_dept_type(String to_dept_type) {
            this.to_dept_type = to_dept_type;
        }

        public String getIdentification_type() {
            return identification_type;
        }

        public void setIdentification_type(String identification_type) {
            this.identification_type = identification_type;
        }

        public String getIdentification_name() {
            return identification_name;
        }

        public void setIdentification_name(String identification_name) {
            this.identification_name = identification_name;
        }

        public String getIdentification_path() {
            return identification_path;
        }

        public void setIdentification_path(String identification_path) {
            this.identification_path = identification_path;
        }

        public String getStaff_id_count() {
            return staff_id_count;
        }

        public void setStaff_id_count(String staff_id_count) {
            this.staff_id_count = staff_id_count;
        }

        public String getAddress_use_flag() {
            return address_use_flag;
        }

        public void setAddress_use_flag(String address_use_flag) {
            this.address_use_flag = address_use_flag;
        }
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
