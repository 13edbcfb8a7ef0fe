/*
 * Shared helpers for the Robolectric tests. They grant the runtime permissions, build an activity
 * from the launch intent or any explicit intent and take it through its lifecycle, list what a
 * screen shows, and tap a view with real touch events. Texts come from a depth-first walk of the
 * decor view, so they follow the order of the view tree.
 */
package com.ralreno.yiwen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test support: starts the manifest's LAUNCHER activity the way a launcher does, and reads a screen. */
public final class Screens {

    /**
     * Only static helpers, so no instances.
     */
    private Screens() {
    }

    /** The permissions the first screen asks for, granted as a user would. */
    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow application then answers these permission checks as granted; call
        // it before startLauncher.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static Activity startLauncher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // This resolves the activity the manifest declares for MAIN/LAUNCHER; if the package
        // declares none the intent is null and start fails on it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name, and
        // ClassNotFoundException is thrown if there is none; the cast is unchecked because
        // Class.forName returns Class<?>.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent is handed to the controller so the activity's getIntent() sees it; setup()
        // runs create, start, post-create, resume and makes the activity visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The visible texts of the screen, buttons marked as [text]. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden group drops
        // its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they pass here. A button reading "OK" is
        // added as "[OK]", and blank text is skipped.
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(v instanceof Button ? "[" + t + "]" : t);
            }
        }
        // Children are visited in index order, depth first.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String describe(Activity activity) {
        // Gives, for example, `LoginActivity "title" shows [name, [OK]]`.
        return activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" shows " + texts(activity);
    }

    /** A finger's touch down and up on the middle of what the view shows, sent to its window as a user's tap. */
    public static void tap(View v) {
        // Idling first lets pending layout finish, so the size and position below are current.
        shadowOf(Looper.getMainLooper()).idle();
        // A zero width or height means the view was never laid out or has collapsed; failing here
        // stops the test instead of sending a tap that hits nothing.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new AssertionError("a finger can't reach " + v + ": " + v.getWidth() + "x" + v.getHeight());
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The window position plus half the size gives the centre; a view at (10, 100) sized
        // 200x40 is tapped at (110, 120).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        // Touches go to the root, as the window would send them, so parents hit-test and may
        // intercept as on a device.
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down time and comes 50 ms after it.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
