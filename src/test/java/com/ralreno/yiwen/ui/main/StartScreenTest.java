/*
 * Starts the app from its launcher after the first-run guide has been passed, and checks where the
 * start hands over. Without a stored account it goes to log-in, including after a denied
 * permission is reported. After a log-in it goes straight to the main screen with a new session
 * token.
 */
package com.ralreno.yiwen.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.SettingInfoData;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start screen after the first run's guide: log-in without a stored account, the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void setUp() {
        LocalBackend.get();
        // Start permissions are granted up front so the launcher does not stop for a permission
        // request, except where a test denies one.
        Screens.grantStartPermissions();
        // the first start's guide, passed: it is not shown again
        SettingInfoData.getInstance().setIsNewFirstLoad(true);
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), UserGuideActivity.class)
                .putExtra("nextActivity", LoginActivity.class.getName());
        // Running the guide with LoginActivity as its next screen and pressing its button
        // completes the first run before each test.
        Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get().findViewById(R.id.screens_button).performClick();
    }

    @Test
    public void withoutAStoredAccountTheStartHandsOverToLogIn() throws Exception {
        Activity start = Screens.startLauncher();
        assertTrue(start instanceof LoadingActivity);
        LoginJobsTest.awaitStarted(start, LoginActivity.class);
    }

    @Test
    public void aDeniedPermissionIsToldThenTheStartGoesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Drains the application-level started intents so that later checks see only the
        // launcher's own starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the guide's hand-over
        }
        Activity start = Screens.startLauncher();
        // the system's permission request, answered: denied
        shadowOf(start).getNextStartedActivity();
        start.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Pressing the positive button of the dialog that reports the denial lets the start go on
        // to log-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginJobsTest.awaitStarted(start, LoginActivity.class);
    }

    @Test
    public void afterALogInTheStartSignsInAgainAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginJobsTest.logIn(login, "zhangsan", "Test@1234");
        LoginJobsTest.awaitStarted(login, MainActivity.class);
        LocalBackend.await(() -> LocalBackend.get().lastRequest("staffservice/loginlog") != null);
        // Both recorded requests are emptied, so the waits below can only be met by requests the
        // launcher sends.
        LocalBackend.get().lastRequest("tokenservice/qrytoken").clear();
        LocalBackend.get().lastRequest("staffservice/loginlog").clear();

        Activity start = Screens.startLauncher();
        // the start asks for a new session token with the stored password's digest, then opens the main screen
        LocalBackend.await(() -> "1001".equals(LocalBackend.get().lastRequest("tokenservice/qrytoken").getString("staff_id")));
        // Drains the intents the launcher started before the main screen is awaited.
        while (shadowOf(start).getNextStartedActivity() != null) {
            // the log-in screen's own hand-overs
        }
        LoginJobsTest.awaitStarted(start, MainActivity.class);
        // The new login-log request must include a token.
        LocalBackend.await(() -> LocalBackend.get().lastRequest("staffservice/loginlog").containsKey("token"));
    }
}
