/*
 * Input checks served from one lazily created instance behind a synchronized getter; the only
 * check tests for an 11-digit mobile number.
 */
package com.quanorex.utils;

import android.text.TextUtils;

/**
 * 输入校验工具类
 */
public class InputVerifyUtil {
    private static InputVerifyUtil mInputVerifyUtil;

    private InputVerifyUtil() {

    }

    public synchronized static InputVerifyUtil getInstance() {
        if (mInputVerifyUtil == null)
            mInputVerifyUtil = new InputVerifyUtil();
        return mInputVerifyUtil;
    }

    /**
     * 校验手机号
     */
    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // matches() must cover the whole string: a 1, then a digit from 3 to 9, then nine more
        // digits. For example, "13812345678" passes, while "12812345678" and "1381234567" fail.
        String REGEX_MOBILE = "[1][3-9]\\d{9}";
        return mobiles.matches(REGEX_MOBILE);
    }
}
