package com.ralreno.yiwen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanorex.SdkTestSupport;
import com.quanorex.msasdk.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Single log-in: the security SDK's name/password and SMS-code screens, its ticket, then the app's log-in chain. */
@RunWith(RobolectricTestRunner.class)
public class SingleLoginTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("yiwen.sso.auth_host", "127.0.0.1");
        System.setProperty("yiwen.sso.auth_port", String.valueOf(LocalBackend.get().port()));
        System.setProperty("yiwen.sso.gw_host", "127.0.0.1");
        SdkTestSupport.resetSingletons();
        SdkTestSupport.giveDeviceIdentity(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("yiwen.sso.auth_host");
        System.clearProperty("yiwen.sso.auth_port");
        System.clearProperty("yiwen.sso.gw_host");
    }

    @Test
    public void ticketFromTheSdkLogsInAndOpensTheMainScreen() throws Exception {
        SingleLoginActivity first = Robolectric.buildActivity(SingleLoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_name)).setText("zhangsan");
        ((EditText) first.findViewById(R.id.et_password)).setText("Test@1234");
        first.findViewById(R.id.bt_step).performClick();
        Intent codeScreen = LoginJobsTest.awaitStarted(first, SingleLoginActivity.class);

        SingleLoginActivity second = Robolectric.buildActivity(SingleLoginActivity.class, codeScreen).setup().get();
        ((EditText) second.findViewById(R.id.et_sm_code)).setText(LocalBackend.get().smsCode("zhangsan"));
        second.findViewById(R.id.bt_step).performClick();
        Intent[] main = new Intent[1];
        LocalBackend.await(() -> {
            ShadowActivity.IntentForResult consent = shadowOf(second).getNextStartedActivityForResult();
            if (consent != null && consent.requestCode == 36010) {
                // the user allows the VPN connection
                shadowOf(second).receiveResult(consent.intent, Activity.RESULT_OK, null);
            } else if (consent != null && MainActivity.class.getName().equals(consent.intent.getComponent().getClassName())) {
                main[0] = consent.intent;
            }
            return main[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", LocalBackend.get().lastRequest("nationalService/unifiedLogin").getString("is_sdk"));
        assertEquals("1001", LocalBackend.get().lastRequest("tokenservice/qrytoken").getString("staff_id"));
    }
}
