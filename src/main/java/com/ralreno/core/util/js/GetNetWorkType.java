/*
 * Reports connectivity as one string prefixed with network_type:. For example, a disconnected
 * device gives network_type:fail, and a reported 3G gives network_type:edge.
 */
package com.ralreno.core.util.js;

import android.text.TextUtils;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.net.NetworkStatusCheck;

public class GetNetWorkType {

    public String getNetWorkType(){
        String netType="unknown";
        if (NetworkStatusCheck.isNetworkConnected(MyApplication.getInstance())) {
            netType = NetworkStatusCheck.getNetType();
            if (TextUtils.isEmpty(netType)) {
                netType = "unknown";
            }
            // 2g and 3g, in any letter case, both become edge; every other non-empty type passes
            // through unchanged.
            if( "2g".equalsIgnoreCase(netType) 
                        || "3g".equalsIgnoreCase(netType)) {
                netType = "edge";
            }
        } else {
            netType = "fail";
        }
        return "network_type:"+netType;
    }

}
