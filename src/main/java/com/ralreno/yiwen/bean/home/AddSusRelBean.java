/*
 * Wraps a desc and status pair together with one nested detail object that holds suspend_desc,
 * suspend_theme and is_show text. Both classes implement Serializable, so an instance can be
 * written whole with Java serialisation. data is null until setData is called, so callers chaining
 * getData() into a detail getter must allow for that.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;

public class AddSusRelBean implements Serializable{

    private String desc;
    private String status;
    private AddSusRelDetailBean data;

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

    public AddSusRelDetailBean getData() {
        return data;
    }

    public void setData(AddSusRelDetailBean data) {
        this.data = data;
    }

    public static class AddSusRelDetailBean implements Serializable{

        private String suspend_desc;
        private String suspend_theme;
        /**
         * is_show is held as a String rather than a boolean, so callers test it by comparing text.
         */
        private String is_show;

        public String getSuspend_desc() {
            return suspend_desc;
        }

        public void setSuspend_desc(String suspend_desc) {
            this.suspend_desc = suspend_desc;
        }

        public String getSuspend_theme() {
            return suspend_theme;
        }

        public void setSuspend_theme(String suspend_theme) {
            this.suspend_theme = suspend_theme;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }
    }
}
