/*
 * Holds one page of question records: a status and desc pair, an is_last_page marker, a count and
 * a list of per-question entries. Each entry carries question identifiers and times, asker and
 * handler details, a ROB_STATE code, hang-up and audit details, a message id and a received flag.
 * Both classes implement Serializable. The outer class has no toString, while the entry's toString
 * prints every one of its fields. Values are stored as given, with no checks and no derived
 * values.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;
import java.util.List;

public class QuestionNoCloseBean implements Serializable {

    private String status;
    private String desc;
    /**
     * is_last_page is kept as a String rather than a boolean, so any test of it is a text
     * comparison.
     */
    private String is_last_page;
    /**
     * count is an int, so it defaults to 0. It is stored apart from sp_info_list: setting one
     * never updates the other, so count need not equal the list's size.
     */
    private int count;
    /**
     * sp_info_list is null until set. The getter returns the stored list itself, so changes made
     * to that list change this bean.
     */
    private List<SpInfoListBean> sp_info_list;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIs_last_page() {
        return is_last_page;
    }

    public void setIs_last_page(String is_last_page) {
        this.is_last_page = is_last_page;
    }
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public List<SpInfoListBean> getSp_info_list() {
        return sp_info_list;
    }

    public void setSp_info_list(List<SpInfoListBean> sp_info_list) {
        this.sp_info_list = sp_info_list;
    }

    public static class SpInfoListBean implements Serializable {
        /**
         * audit_name : 专家名字
         * audit_staff_id : 专家工号
         * ROB_STATE : 0新单；1在传递；2挂起；3拒绝；4重新下单；5中断业务单；6姓名核实未通过
         */

        private String msgId;
        /**
         * reviceState is a primitive boolean that starts false and is never filled from another
         * field here; it is read through isReviceState.
         */
        private boolean reviceState;
        private String question_time;
        /**
         * is_busi_order is typed Object, so it can hold any value. Serialising an entry throws
         * NotSerializableException if the held object's class does not implement Serializable.
         * toString prints this value through its own toString, without quotes.
         */
        private Object is_busi_order;
        private String arrive_date;
        private String group_id;
        private String handler_creator_staff_id;
        private String is_accept;
        /**
         * question_time and question_times are separate fields with separate accessors, so setting
         * one leaves the other unchanged.
         */
        private String question_times;
        private String question_id;
        private String asker;
        private String question_status;
        private String serial_no;
        private String handler;
        /**
         * ROB_STATE keeps its upper-case name in getROB_STATE and setROB_STATE. The codes listed
         * in the comment above are held as text, e.g. "2", not as numbers.
         */
        private String ROB_STATE;
        private String question_desc;
        private String content;
        /**
         * hangup_status, hangup_name and hangup_staff_id are independent strings; nothing here
         * clears the name or staff id when the status changes.
         */
        private String hangup_status;
        private String hangup_name;
        private String hangup_staff_id;
        private String audit_name;
        private String audit_staff_id;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public boolean isReviceState() {
            return reviceState;
        }

        public void setReviceState(boolean reviceState) {
            this.reviceState = reviceState;
        }

        public String getROB_STATE() {
            return ROB_STATE;
        }

        public void setROB_STATE(String ROB_STATE) {
            this.ROB_STATE = ROB_STATE;
        }

        public String getQuestion_desc() {
            return question_desc;
        }

        public void setQuestion_desc(String question_desc) {
            this.question_desc = question_desc;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getQuestion_time() {
            return question_time;
        }

        public void setQuestion_time(String question_time) {
            this.question_time = question_time;
        }

        public Object getIs_busi_order() {
            return is_busi_order;
        }

        public void setIs_busi_order(Object is_busi_order) {
            this.is_busi_order = is_busi_order;
        }

        public String getArrive_date() {
            return arrive_date;
        }

        public void setArrive_date(String arrive_date) {
            this.arrive_date = arrive_date;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        /**
         * The handler_phone accessors read and write the handler_creator_staff_id field, and there
         * is no separate phone field. A value set with setHandler_phone is therefore what toString
         * prints as handler_creator_staff_id.
         */
        public String getHandler_phone() {
            return handler_creator_staff_id;
        }

        public void setHandler_phone(String handler_phone) {
            this.handler_creator_staff_id = handler_phone;
        }

        public String getIs_accept() {
            return is_accept;
        }

        public void setIs_accept(String is_accept) {
            this.is_accept = is_accept;
        }

        public String getQuestion_times() {
            return question_times;
        }

        public void setQuestion_times(String question_times) {
            this.question_times = question_times;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getAsker() {
            return asker;
        }

        public void setAsker(String asker) {
            this.asker = asker;
        }

        public String getQuestion_status() {
            return question_status;
        }

        public void setQuestion_status(String question_status) {
            this.question_status = question_status;
        }

        public String getSerial_no() {
            return serial_no;
        }

        public void setSerial_no(String serial_no) {
            this.serial_no = serial_no;
        }

        public String getHandler() {
            return handler;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public String getHangup_status() {
            return hangup_status;
        }

        public void setHangup_status(String hangup_status) {
            this.hangup_status = hangup_status;
        }

        public String getHangup_name() {
            return hangup_name;
        }

        public void setHangup_name(String hangup_name) {
            this.hangup_name = hangup_name;
        }

        public String getHangup_staff_id() {
            return hangup_staff_id;
        }

        public void setHangup_staff_id(String hangup_staff_id) {
            this.hangup_staff_id = hangup_staff_id;
        }

        public String getAudit_name() {
            return audit_name;
        }

        public void setAudit_name(String audit_name) {
            this.audit_name = audit_name;
        }

        public String getAudit_staff_id() {
            return audit_staff_id;
        }

        public void setAudit_staff_id(String audit_staff_id) {
            this.audit_staff_id = audit_staff_id;
        }

        /**
         * String fields are wrapped in single quotes, while reviceState and is_busi_order are not.
         * A null string prints as 'null', so a missing value and the text null look the same in
         * the output.
         */
        @Override
        public String toString() {
            return "SpInfoListBean{" +
                    "msgId='" + msgId + '\'' +
                    ", reviceState=" + reviceState +
                    ", question_time='" + question_time + '\'' +
                    ", is_busi_order=" + is_busi_order +
                    ", arrive_date='" + arrive_date + '\'' +
                    ", group_id='" + group_id + '\'' +
                    ", handler_creator_staff_id='" + handler_creator_staff_id + '\'' +
                    ", is_accept='" + is_accept + '\'' +
                    ", question_times='" + question_times + '\'' +
                    ", question_id='" + question_id + '\'' +
                    ", asker='" + asker + '\'' +
                    ", question_status='" + question_status + '\'' +
                    ", serial_no='" + serial_no + '\'' +
                    ", handler='" + handler + '\'' +
                    ", ROB_STATE='" + ROB_STATE + '\'' +
                    ", question_desc='" + question_desc + '\'' +
                    ", content='" + content + '\'' +
                    ", hangup_status='" + hangup_status + '\'' +
                    ", hangup_name='" + hangup_name + '\'' +
                    ", hangup_staff_id='" + hangup_staff_id + '\'' +
                    ", audit_name='" + audit_name + '\'' +
                    ", audit_staff_id='" + audit_staff_id + '\'' +
                    '}';
        }
    }

}
