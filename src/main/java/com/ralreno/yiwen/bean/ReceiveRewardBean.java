/*
 * Models a reward-received response: a STATUS and DESC pair wrapping a DATABean that carries gift
 * totals and the list of gifts. Fields are private with plain getters and setters and no checks,
 * so a reply without a data object leaves DATA null.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class ReceiveRewardBean {

    /**
     * DESC : 成功
     * STATUS : 100
     */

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

    /**
     * The three totals are ints, so a missing total reads as 0 rather than null, while GIFT_LIST
     * stays null until set. Callers should check the list before iterating it.
     */
    public static class DATABean {
        /**
         * TOTAL_GIFT : 2
         * TOTAL_MONEY : 16900
         * TOTAL_PAYMONEY : 16900
         */

        private int TOTAL_GIFT;
        private int TOTAL_MONEY;
        private int TOTAL_PAYMONEY;
        private ArrayList<HongBaoData> GIFT_LIST;

        public int getTOTAL_GIFT() {
            return TOTAL_GIFT;
        }

        public void setTOTAL_GIFT(int TOTAL_GIFT) {
            this.TOTAL_GIFT = TOTAL_GIFT;
        }

        public int getTOTAL_MONEY() {
            return TOTAL_MONEY;
        }

        public void setTOTAL_MONEY(int TOTAL_MONEY) {
            this.TOTAL_MONEY = TOTAL_MONEY;
        }

        public int getTOTAL_PAYMONEY() {
            return TOTAL_PAYMONEY;
        }

        public void setTOTAL_PAYMONEY(int TOTAL_PAYMONEY) {
            this.TOTAL_PAYMONEY = TOTAL_PAYMONEY;
        }

        public ArrayList<HongBaoData> getGIFT_LIST() {
            return GIFT_LIST;
        }

        public void setGIFT_LIST(ArrayList<HongBaoData> GIFT_LIST) {
            this.GIFT_LIST = GIFT_LIST;
        }

    }
}
