/*
 * Holds one person's row of a rankings list: the name, phone and two department-name strings, plus
 * int count, level and ranks values, each stored and returned as set.
 */
package com.ralreno.yiwen.bean;

/**
 * One row of the personal rankings list.
 */
public class PersonalRankingsData {

    private String name;
    private String phone;
    private String c4DepName;
    private String depName;
    /**
     * The int fields default to 0, so an entry whose count, level or ranks was never set reads as
     * 0 rather than as missing.
     */
    private int count;
    private int level;
    private int ranks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getC4DepName() {
        return c4DepName;
    }

    public void setC4DepName(String c4DepName) {
        this.c4DepName = c4DepName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRanks() {
        return ranks;
    }

    public void setRanks(int ranks) {
        this.ranks = ranks;
    }
}
