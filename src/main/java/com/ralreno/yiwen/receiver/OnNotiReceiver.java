package com.ralreno.yiwen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands app-wide notices to the listeners added for their action. A notice with the int extras
 * "arg1" and "arg2" (e.g. download progress) goes to finishNoti(action, arg1, arg2); otherwise the
 * listener gets the action, followed by "|" and the String extra "noti" when there is one (e.g.
 * "ONCON_DOWNLOADED_FILE|path").
 */
public class OnNotiReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTI = "noti";
    public static final String EXTRA_ARG1 = "arg1";
    public static final String EXTRA_ARG2 = "arg2";

    private final Map<String, List<NotiListener>> listeners = new HashMap<String, List<NotiListener>>();

    public void addNotiListener(String action, NotiListener listener) {
        List<NotiListener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<NotiListener>();
            listeners.put(action, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        List<NotiListener> list = action == null ? null : listeners.get(action);
        if (list == null) {
            return;
        }
        boolean withArgs = intent.hasExtra(EXTRA_ARG1) && intent.hasExtra(EXTRA_ARG2);
        String detail = intent.getStringExtra(EXTRA_NOTI);
        for (NotiListener listener : new ArrayList<NotiListener>(list)) {
            if (withArgs) {
                listener.finishNoti(action, intent.getIntExtra(EXTRA_ARG1, 0), intent.getIntExtra(EXTRA_ARG2, 0));
            } else {
                listener.finishNoti(detail == null ? action : action + "|" + detail);
            }
        }
    }

    public interface NotiListener {
        void finishNoti(String noti);

        void finishNoti(String noti, int arg1, int arg2);
    }
}
