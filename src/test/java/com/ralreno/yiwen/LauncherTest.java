/*
 * Checks the app's start: the application object is MyApplication, and the package's launch intent
 * opens LoadingActivity with its loading image on screen. That screen must then start a further
 * activity, either the user guide or the log-in, within the time LocalBackend.await allows.
 */
package com.ralreno.yiwen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.main.LoadingActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsTheLoadingScreenOfMyApplicationAndItHandsOver() throws Exception {
        LocalBackend.get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The permissions are granted before the launcher is built, so the first screen already
        // sees them as granted when it is created.
        Screens.grantStartPermissions();

        Activity first = Screens.startLauncher();

        assertTrue(first instanceof LoadingActivity);
        View image = first.findViewById(R.id.loading_image);
        assertNotNull(image);
        assertTrue(image.isShown());
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // keep the intent it found.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity takes the intent off the shadow's queue, so the
        // value is kept here rather than read a second time.
        LocalBackend.await(() -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
        // the guide on a first start, else the log-in (an earlier test in this JVM may have passed the guide)
        assertTrue(Arrays.asList("com.ralreno.yiwen.ui.main.UserGuideActivity", "com.ralreno.yiwen.ui.main.LoginActivity")
                .contains(next[0].getComponent().getClassName()));
        // Runs what is still posted on the main looper, so nothing queued by the loading screen is
        // left when the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
