package com.ralreno.imsdk.network;

import android.content.Context;

/**
 * The IM's view of the network: the app's own check (mobile or Wi-Fi connected).
 */
public class NetworkStatusCheck extends com.ralreno.yiwen.net.NetworkStatusCheck {

    public NetworkStatusCheck(Context context) {
        super(context);
    }
}
