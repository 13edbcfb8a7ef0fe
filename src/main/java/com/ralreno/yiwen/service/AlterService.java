package com.ralreno.yiwen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Anti-hijack warning: started when a log-in screen is covered by another app's window, it tells
 * the user that the app is no longer in front, so that no password is typed into the other one.
 * The screen stops it when it comes back.
 */
public class AlterService extends Service {

    public static final String WARNING = "当前应用已切换到后台运行，请注意保护您的账号密码安全";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(getApplicationContext(), WARNING, Toast.LENGTH_LONG).show();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
