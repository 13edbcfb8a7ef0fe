/*
 * Wraps the list of bill entries in the reply; each entry gives a name, a type code and an
 * address.
 */
package com.ralreno.yiwen.bean.mine;

import java.io.Serializable;
import java.util.List;

/**
 * The user's annual bills (fastjson): one entry per bill page.
 */
public class AnnualBill {

    /**
     * Null, not empty, when the reply carries no billList, so callers must check for null before
     * iterating.
     */
    private List<BillListBean> billList;

    public List<BillListBean> getBillList() {
        return billList;
    }

    public void setBillList(List<BillListBean> billList) {
        this.billList = billList;
    }

    /** One bill: billType "0".."4" picks the page, billURL is its address. */
    public static class BillListBean implements Serializable {

        /**
         * Only the entries are Serializable, so a single BillListBean can be put into an Intent or
         * Bundle while AnnualBill itself cannot.
         */
        private static final long serialVersionUID = 1L;

        private String billName;
        private String billType;
        private String billURL;

        public String getBillName() {
            return billName;
        }

        public void setBillName(String billName) {
            this.billName = billName;
        }

        public String getBillType() {
            return billType;
        }

        public void setBillType(String billType) {
            this.billType = billType;
        }

        public String getBillURL() {
            return billURL;
        }

        public void setBillURL(String billURL) {
            this.billURL = billURL;
        }
    }
}
