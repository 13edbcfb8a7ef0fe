package com.garvira.sportal.gateway;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of gateway error codes, registered by code.
 */
public class GatewayErrorText {
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    public static synchronized void putErrMsg(int errcode, String msg) {
        MESSAGES.put(errcode, msg);
    }
}
