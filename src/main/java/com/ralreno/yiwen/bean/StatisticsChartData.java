/*
 * Holds one unit's or period's figures for a statistics chart. Strings name the unit, numbers
 * carry count, total, rate and ranking, and every value is filled in by a caller.
 */
package com.ralreno.yiwen.bean;

/**
 * One unit (or one period) of a statistics chart: counts, rate and ranking.
 */
public class StatisticsChartData {

    private String unitID;
    private String unitName;
    /**
     * rateString and rate are set separately; nothing here derives one from the other, so each
     * holds only what its own setter received.
     */
    private String rateString;
    private String is_subject;
    /**
     * count, total, rate and rankings default to 0. None of them is computed here, so rate does
     * not change when count or total does.
     */
    private long count;
    private long total;
    private double rate;
    private long rankings;

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getRateString() {
        return rateString;
    }

    public void setRateString(String rateString) {
        this.rateString = rateString;
    }

    public String getIs_subject() {
        return is_subject;
    }

    public void setIs_subject(String is_subject) {
        this.is_subject = is_subject;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRankings(long rankings) {
        this.rankings = rankings;
    }
}
