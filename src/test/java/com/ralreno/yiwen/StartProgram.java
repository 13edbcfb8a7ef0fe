package com.ralreno.yiwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): MyApplication and the LAUNCHER activity in Robolectric, against the
 * backend replacement on 127.0.0.1; prints what the first screen shows, then each screen it hands
 * over to. Not part of the test suite (run with -Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + LocalBackend.get().url());
        Screens.grantStartPermissions();
        Activity screen = Screens.startLauncher();
        System.out.println("First screen: " + Screens.describe(screen));
        for (int i = 0; i < 3; i++) {
            Intent next = null;
            long end = System.currentTimeMillis() + 8000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = Screens.start(next);
            System.out.println("Then: " + Screens.describe(screen));
        }
    }
}
