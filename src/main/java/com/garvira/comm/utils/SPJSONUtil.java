package com.garvira.comm.utils;

import com.garvira.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SPJSONUtil {
    /**
     * JSONObject.put without the checked exception; a failed put is only logged.
     */
    public static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            PLog.v(e);
        }
    }
}
