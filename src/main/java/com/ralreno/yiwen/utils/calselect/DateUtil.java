/*
 * Converts between date strings and Date objects using a caller-supplied SimpleDateFormat pattern,
 * creating a new formatter on every call.
 */
package com.ralreno.yiwen.utils.calselect;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date parse(String sDate, String f) {
        // Null or empty input returns null, and so does a parse failure after its stack trace is
        // printed.
        if (TextUtils.isEmpty(sDate)) return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(f);
            return sdf.parse(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String format(Date data, String f) {
        // A null date yields an empty string rather than null.
        String s = "";
        if (data != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(f);
            s = sdf.format(data);
        }
        return s;
    }
}
