package com.garvira.comm.utils;

public class SPStringUtil {
    /**
     * Returns the string, or "" for null.
     */
    public static String opt(String s) {
        return s == null ? "" : s;
    }
}
