/*
 * Holds a DESC and STATUS pair with a DATA object that carries an amount limit, a balance, a
 * reward type and mode, and a list of amount choices. Each AmountBean pairs an AMOUNT string with
 * an isSelect marker that starts at "0", so a newly created AmountBean is unselected until a
 * caller sets "1" on it. Nothing here keeps at most one entry selected; callers that want a single
 * choice must reset the others.
 */
package com.ralreno.yiwen.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 悬赏金额
 */

public class RewardAmountBean implements Serializable {

    private DATABean DATA;
    private String DESC;
    private String STATUS;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public String getDESC() {
        return DESC;
    }

    public void setDESC(String DESC) {
        this.DESC = DESC;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public static class DATABean implements Serializable {

        /**
         * AMOUNT_LIMIT and BALANCE are strings, so comparing an amount with the limit or the
         * balance needs parsing first; nothing in this class does that.
         */
        private String AMOUNT_LIMIT;
        private String BALANCE;
        private String REWARD_TYPE;
        private String REWARD_MODE;
        private List<AmountBean> LIST;

        public String getAMOUNT_LIMIT() {
            return AMOUNT_LIMIT;
        }

        public void setAMOUNT_LIMIT(String AMOUNT_LIMIT) {
            this.AMOUNT_LIMIT = AMOUNT_LIMIT;
        }

        public String getBALANCE() {
            return BALANCE;
        }

        public void setBALANCE(String BALANCE) {
            this.BALANCE = BALANCE;
        }

        public String getREWARD_MODE() {
            return REWARD_MODE;
        }

        public void setREWARD_MODE(String REWARD_MODE) {
            this.REWARD_MODE = REWARD_MODE;
        }

        public String getREWARD_TYPE() {
            return REWARD_TYPE;
        }

        public void setREWARD_TYPE(String REWARD_TYPE) {
            this.REWARD_TYPE = REWARD_TYPE;
        }

        public List<AmountBean> getLIST() {
            return LIST;
        }

        public void setLIST(List<AmountBean> LIST) {
            this.LIST = LIST;
        }
    }

    /**
     * AmountBean is a static nested class of RewardAmountBean, not of DATABean, so it can be
     * created on its own without any enclosing instance.
     */
    public static class AmountBean implements Serializable {

        private String AMOUNT;
        private String isSelect = "0";// 0 未选中 1选中

        public String getAMOUNT() {
            return AMOUNT;
        }

        public void setAMOUNT(String AMOUNT) {
            this.AMOUNT = AMOUNT;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }

        @Override
        public String toString() {
            return "AmountBean{" +
                    "AMOUNT='" + AMOUNT + '\'' +
                    ", isSelect='" + isSelect + '\'' +
                    '}';
        }
    }
}
