package com.ralreno.yiwen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.main.LoginActivity;
import com.ralreno.yiwen.ui.main.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): MyApplication and the LAUNCHER activity in Robolectric, against the
 * backend replacement on 127.0.0.1. Prints what each screen shows while a user goes through them:
 * the first screen, the guide ("start"), the log-in (zhangsan with the SMS code the backend sent)
 * and the main screen with the page it opens on. Not part of the test suite (run with -Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + LocalBackend.get().url());
        Screens.grantStartPermissions();
        Activity screen = Screens.startLauncher();
        System.out.println("First screen: " + Screens.describe(screen));
        for (int i = 0; i < 5; i++) {
            if (screen instanceof UserGuideActivity) {
                System.out.println("  (pressing " + Screens.texts(screen).get(Screens.texts(screen).size() - 1) + ")");
                screen.findViewById(R.id.screens_button).performClick();
            } else if (screen instanceof LoginActivity) {
                System.out.println("  (logging in as zhangsan)");
                ((EditText) screen.findViewById(R.id.login_ES_username)).setText("zhangsan");
                ((EditText) screen.findViewById(R.id.login_ET_password)).setText("Test@1234");
                screen.findViewById(R.id.getcodeTV).performClick();
                LocalBackend.await(() -> LocalBackend.get().smsCode("zhangsan") != null);
                ((EditText) screen.findViewById(R.id.login_ET_code)).setText(LocalBackend.get().smsCode("zhangsan"));
                screen.findViewById(R.id.login_TV_Btn_login).performClick();
            } else if (screen instanceof TabActivity) {
                Intent page = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
                System.out.println("  its current page: " + Screens.describe(Screens.start(page)));
                break;
            }
            Intent next = null;
            long end = System.currentTimeMillis() + 10000;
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
