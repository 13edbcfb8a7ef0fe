/*
 * Models a sent-rewards response: STATUS and DESC around a DATABean with balance, limit, time
 * window, clearing flag, gift counts and the gift list. Fields are private with plain getters and
 * setters and no checks.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class SendedRewardBean {


    /**
     * DESC : 成功
     * STATUS : 100
     */

    private DATABean DATA;
    private String DESC;
    private String STATUS;

    /**
     * Returns null when no data object was set.
     */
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
     * Only COUNT_GIFT and TOTAL_GIFT are ints and read 0 when absent. BALANCE, S_TOTAL_LIMIT and
     * the two times are strings, so callers must parse them before doing arithmetic or comparing
     * dates. GIFT_LIST stays null until set.
     */
    public static class DATABean {
        /**
         * BALANCE : 6800000
         * COUNT_GIFT : 128
         * IS_CLEARING : N
         * END_TIME : 2019-01-01 00:00:00
         * START_TIME : 2017-01-01 00:00:00
         * S_TOTAL_LIMIT : 200
         * TOTAL_GIFT : 8
         */

        private String BALANCE;
        private int COUNT_GIFT;
        /**
         * Kept as a flag string such as N rather than a boolean, so compare it as text.
         */
        private String IS_CLEARING;
        private String END_TIME;
        private String START_TIME;
        private String S_TOTAL_LIMIT;
        private int TOTAL_GIFT;
        private ArrayList<HongBaoData> GIFT_LIST;

        public String getBALANCE() {
            return BALANCE;
        }

        public void setBALANCE(String BALANCE) {
            this.BALANCE = BALANCE;
        }

        public int getCOUNT_GIFT() {
            return COUNT_GIFT;
        }

        public void setCOUNT_GIFT(int COUNT_GIFT) {
            this.COUNT_GIFT = COUNT_GIFT;
        }

        public String getIS_CLEARING() {
            return IS_CLEARING;
        }

        public void setIS_CLEARING(String IS_CLEARING) {
            this.IS_CLEARING = IS_CLEARING;
        }

        public String getEND_TIME() {
            return END_TIME;
        }

        public void setEND_TIME(String END_TIME) {
            this.END_TIME = END_TIME;
        }

        public String getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(String START_TIME) {
            this.START_TIME = START_TIME;
        }

        public String getS_TOTAL_LIMIT() {
            return S_TOTAL_LIMIT;
        }

        public void setS_TOTAL_LIMIT(String S_TOTAL_LIMIT) {
            this.S_TOTAL_LIMIT = S_TOTAL_LIMIT;
        }

        public int getTOTAL_GIFT() {
            return TOTAL_GIFT;
        }

        public void setTOTAL_GIFT(int TOTAL_GIFT) {
            this.TOTAL_GIFT = TOTAL_GIFT;
        }

        public ArrayList<HongBaoData> getGIFT_LIST() {
            return GIFT_LIST;
        }

        public void setGIFT_LIST(ArrayList<HongBaoData> GIFT_LIST) {
            this.GIFT_LIST = GIFT_LIST;
        }

    }
}
