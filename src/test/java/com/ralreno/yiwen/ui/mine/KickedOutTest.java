/*
 * Robolectric test that brings the signed-in user's IM connection online, then signs the same
 * account in again with another resource. It expects the app to start the log-in screen, which in
 * turn starts the kicked-out screen. signInFrom makes its backend call on a worker thread and
 * joins it before checking the status. tearDown logs the IM core out so the connection does not
 * carry into other tests.
 */
package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppConnectionListener;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.ui.main.LoginActivity;
import com.ralreno.yiwen.utils.IMUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log-in of the same account on a second device puts this one out: its IM session gets the notice. */
@RunWith(RobolectricTestRunner.class)
public class KickedOutTest {

    @After
    public void tearDown() {
        ImCore.getInstance().logout();
    }

    private static void signInFrom(String resource) throws Exception {
        // The one-element array carries the status out of the worker's lambda; join makes that
        // write visible before the assert.
        String[] status = new String[1];
        Thread t = new Thread(() -> status[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication())
                .signInReject("", AccountData.getInstance().getBindphonenumber(), resource).getStatus());
        t.start();
        t.join();
        assertEquals("0", status[0]);
    }

    @Test
    public void logInOnAnotherDeviceLeadsThisOneToTheKickedNotice() throws Exception {
        MineJobsTest.signIn();
        AccoutData.getInstance().im_server = System.getProperty("yiwen.im.host", "127.0.0.1");
        AccountData.getInstance().setIMUsername("13800000001");
        AccountData.getInstance().setIMPassword("im-pass-1001");
        AccountData.getInstance().setProShortName("js");
        // Logging out and clearing the core drops any earlier connection, so the login below uses
        // the credentials just set.
        ImCore.getInstance().logout();
        ImCore.clearImCore();
        boolean[] online = new boolean[1];
        // |= keeps the flag true once SUCCESS has been seen, even if later states differ.
        ImCore.getInstance().getConnection().addConnectionListener(s -> online[0] |= s == SIXmppConnectionListener.SUCCESS);
        ImCore.getInstance().login();
        ImData.getInstance().clear();
        ImData.getInstance();
        LocalBackend.await(() -> online[0]);
        // The first sign-in uses this device's own IM resource, the second a different one, as a
        // second device would.
        signInFrom(IMUtil.genIMResource());

        signInFrom("ios_e_0a1b2c");

        Intent[] login = new Intent[1];
        // The log-in screen is started from the application context, so the intent is read from
        // the application's shadow rather than an activity's.
        LocalBackend.await(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login[0]).setup().get();
        // Built from that intent, LoginActivity must go on to start KickedLoginActivity.
        MineJobsTest.awaitStarted(screen, KickedLoginActivity.class);
    }
}
