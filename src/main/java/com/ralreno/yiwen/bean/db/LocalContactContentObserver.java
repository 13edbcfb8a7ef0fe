/*
 * Converts every change reported for the observed content into an app-wide "ONCON_FRIEND_CHANGED"
 * broadcast, sent through the application singleton so listeners need no reference to this
 * observer.
 */
package com.ralreno.yiwen.bean.db;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.ralreno.yiwen.MyApplication;

public class LocalContactContentObserver extends ContentObserver {

    public LocalContactContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        Intent i = new Intent("ONCON_FRIEND_CHANGED");
        MyApplication.getInstance().sendBroadcast(i);
    }

}
