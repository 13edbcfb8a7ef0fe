/*
 * Null-or-empty check, since TextUtils.isEmpty treats null and zero-length strings as empty.
 */
package com.quanorex.utils;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }
}
