/*
 * Passes each received broadcast to one listener, but only when NetworkStatusCheck reports an
 * active connected network. A broadcast received while offline is ignored.
 */
package com.ralreno.yiwen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.yiwen.net.NetworkStatusCheck;

/**
 * Registered for connectivity changes: tells the listener when the device is connected again.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    private final NetChangeListener listener;

    public NetWorkStateReceiver(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The previous state is not tracked, so any broadcast received while connected calls
        // netListener, not only a change from offline.
        if (listener != null && NetworkStatusCheck.isNetworkConnected(context)) {
            listener.netListener();
        }
    }

    public interface NetChangeListener {
        void netListener();
    }
}
