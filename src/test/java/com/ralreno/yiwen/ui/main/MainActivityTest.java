/*
 * Checks which page MainActivity's tab host shows: the home page after a real log-in or a plain
 * start, and the page chosen by the "ActivityWillSwitch" extra. The extra can arrive in the
 * starting intent or later through a new intent. Both helpers work together: switchTo builds the
 * intent from AppUtil.getMainActIntent, and shownPage turns the current tab's content intent back
 * into a Class for comparison.
 */
package com.ralreno.yiwen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.communication.CommunityActivity;
import com.ralreno.yiwen.ui.expert.ExpertPageActivity;
import com.ralreno.yiwen.ui.home.HomePageActivity;
import com.ralreno.yiwen.ui.mine.MineActivity;
import com.ralreno.yiwen.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen that log-in hands over to: it opens on the home page and the
 * "ActivityWillSwitch" extra switches it to each other page. (Robolectric does not run a
 * TabActivity's pages; the page a tab shows is the activity its content intent names.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Class<?> shownPage(MainActivity main) throws ClassNotFoundException {
        // The current tab spec's content intent names the page activity; Class.forName turns that
        // name into a Class so tests can compare it with assertEquals.
        Intent content = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        return Class.forName(content.getComponent().getClassName());
    }

    private static Intent switchTo(Constants2.ActivityState state) {
        // The extra is added to the app's own main-screen intent, so the tests start MainActivity
        // the way AppUtil builds it.
        Intent intent = AppUtil.getMainActIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("ActivityWillSwitch", state);
        return intent;
    }

    @Test
    public void logInThroughTheLoginScreenOpensTheMainScreenOnTheHomePage() throws Exception {
        // Touches the backend before the log-in screen is built.
        LocalBackend.get();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ES_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_ET_password)).setText("Test@1234");
        // As in LoginJobsTest.logIn, the old code is remembered so only a freshly sent code is
        // typed in.
        final String earlier = LocalBackend.get().smsCode("zhangsan");
        login.findViewById(R.id.getcodeTV).performClick();
        LocalBackend.await(() -> LocalBackend.get().smsCode("zhangsan") != null
                && !LocalBackend.get().smsCode("zhangsan").equals(earlier));
        ((EditText) login.findViewById(R.id.login_ET_code)).setText(LocalBackend.get().smsCode("zhangsan"));
        login.findViewById(R.id.login_TV_Btn_login).performClick();

        final Intent[] main = new Intent[1];
        // Polls started intents until one names MainActivity; others are discarded. The captured
        // intent, with whatever extras log-in put on it, is then used to build the main screen.
        LocalBackend.await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null;
        });
        assertNotNull(main[0]);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        // The intent from log-in must open the home page.
        assertEquals(HomePageActivity.class, shownPage(screen));
    }

    @Test
    public void theSwitchExtraShowsEachPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                AppUtil.getMainActIntent(RuntimeEnvironment.getApplication())).setup();
        MainActivity main = controller.get();
        assertEquals(HomePageActivity.class, shownPage(main));

        // newIntent delivers each switch intent to the already running activity, so the same main
        // object is checked after each call.
        controller.newIntent(switchTo(Constants2.ActivityState.AppCentre));
        assertEquals(ExpertPageActivity.class, shownPage(main));
        controller.newIntent(switchTo(Constants2.ActivityState.Ycb));
        assertEquals(CommunityActivity.class, shownPage(main));
        controller.newIntent(switchTo(Constants2.ActivityState.More));
        assertEquals(MineActivity.class, shownPage(main));
        // MessageCenter has no page of its own here; it shows the home page again.
        controller.newIntent(switchTo(Constants2.ActivityState.MessageCenter));
        assertEquals(HomePageActivity.class, shownPage(main));
    }

    @Test
    public void startedWithASwitchExtraItOpensOnThatPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                switchTo(Constants2.ActivityState.AppCentre)).setup().get();
        // The switch extra in the starting intent takes effect on the first setup, without a later
        // newIntent.
        assertEquals(ExpertPageActivity.class, shownPage(main));
    }
}
