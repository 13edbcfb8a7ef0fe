/*
 * Runs the security SDK's SingleLoginActivity flows against the auth server in LocalBackend: name
 * and password, phone and SMS code with a PIN, password reset, and automatic log-in with a stored
 * credential. Each test first clears the SDK's singletons and gives the device an identity.
 * Successful paths end in awaitMainScreen, which answers the result request with code 36010 and
 * waits for MainActivity to be started. The test then checks the last request the backend recorded
 * for each service.
 */
package com.ralreno.yiwen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.quanorex.SdkTestSupport;
import com.quanorex.msasdk.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Single log-in: the security SDK's screens against the auth server of the backend replacement, its ticket, then the app's log-in chain. */
@RunWith(RobolectricTestRunner.class)
public class SingleLoginTest {

    @Before
    public void setUp() throws Exception {
        // Resetting the SDK's singletons keeps one test's stored state from leaking into the next.
        SdkTestSupport.resetSingletons();
        SdkTestSupport.giveDeviceIdentity(RuntimeEnvironment.getApplication());
    }

    @Test
    public void ticketFromTheSdkLogsInThenTheStoredCredentialLogsInAutomatically() throws Exception {
        logInWithPasswordAndCode();
        // The app's unified log-in request must carry is_sdk "1", and the token request must name
        // staff 1001.
        assertEquals("1", LocalBackend.get().lastRequest("nationalService/unifiedLogin").getString("is_sdk"));
        assertEquals("1001", LocalBackend.get().lastRequest("tokenservice/qrytoken").getString("staff_id"));

        SingleLoginActivity again = Robolectric.buildActivity(SingleLoginActivity.class).setup().get();
        // The visible stored name shows that the credential from the first log-in was kept.
        LocalBackend.await(() -> again.findViewById(R.id.tv_login_name).getVisibility() == View.VISIBLE);
        // Drains the started-for-result intents left by the first log-in, so awaitMainScreen sees
        // only the starts of this second screen.
        while (shadowOf(again).getNextStartedActivityForResult() != null) {
            // the main screens that the first log-in started
        }
        again.findViewById(R.id.step).performClick();
        awaitMainScreen(again);
        // The automatic log-in must send the stored account name.
        assertEquals("zhangsan", LocalBackend.get().lastRequest("IdealMobileAuthService/AutoLogin").getString("account"));
    }

    @Test
    public void wrongPasswordShowsTheRefusal() throws Exception {
        SingleLoginActivity first = Robolectric.buildActivity(SingleLoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_name)).setText("zhangsan");
        ((EditText) first.findViewById(R.id.et_password)).setText("Wrong@1234");
        first.findViewById(R.id.bt_step).performClick();
        // This flow's refusal is read with getTextOfLatestToast, the plain toast text, not through
        // the app's toast layout.
        LocalBackend.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused log-in must start nothing.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void phoneNumberWithSmsCodeAndPinLogsIn() throws Exception {
        // loginType 2 selects the phone number form.
        Intent phone = new Intent(RuntimeEnvironment.getApplication(), SingleLoginActivity.class).putExtra("loginType", 2);
        SingleLoginActivity screen = Robolectric.buildActivity(SingleLoginActivity.class, phone).setup().get();
        ((EditText) screen.findViewById(R.id.id_four_number)).setText("320102199001011234");
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.china_name)).setText("张三");
        screen.findViewById(R.id.tv_count_down).performClick();
        // the count-down runs once the code is sent
        LocalBackend.await(() -> !screen.findViewById(R.id.tv_count_down).isClickable());
        ((EditText) screen.findViewById(R.id.et_sm_code)).setText("000000");
        screen.findViewById(R.id.step).performClick();
        // A wrong code "000000" must be refused before the real code is tried on the same screen.
        LocalBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.et_sm_code)).setText(LocalBackend.get().smsCode("13800000001"));
        screen.findViewById(R.id.step).performClick();
        // The accepted code starts another SingleLoginActivity, the PIN screen, which is built
        // from the started intent.
        SingleLoginActivity pin = Robolectric.buildActivity(SingleLoginActivity.class,
                LoginJobsTest.awaitStarted(screen, SingleLoginActivity.class)).setup().get();
        GridView keys = pin.findViewById(R.id.dialog_password_layout_gridview);
        // Twelve clicks on the key at adapter position 0 enter the six-digit PIN twice. Each click
        // goes to a freshly inflated key view.
        for (int i = 0; i < 12; i++) {
            // the PIN 111111, twice
            keys.getAdapter().getView(0, null, keys).findViewById(R.id.btn_keys).performClick();
        }
        awaitMainScreen(pin);
        // The phone-based log-in must reach the server with accountType "2".
        assertEquals("2", LocalBackend.get().lastRequest("IdealMobileAuthService/AuthPwdAndCert").getString("accountType"));
        assertEquals("1001", LocalBackend.get().lastRequest("tokenservice/qrytoken").getString("staff_id"));
    }

    @Test
    public void passwordResetWithTheCredentialStoresTheNewPassword() throws Exception {
        logInWithPasswordAndCode();
        // loginType 7 selects the reset form, which needs the credential from
        // logInWithPasswordAndCode.
        Intent reset = new Intent(RuntimeEnvironment.getApplication(), SingleLoginActivity.class).putExtra("loginType", 7);
        SingleLoginActivity screen = Robolectric.buildActivity(SingleLoginActivity.class, reset).setup().get();
        ((EditText) screen.findViewById(R.id.id_four_number)).setText("320102199001011234");
        ((EditText) screen.findViewById(R.id.reset_password_et_one)).setText("New@5678");
        ((EditText) screen.findViewById(R.id.reset_password_et_two)).setText("New@5678");
        screen.findViewById(R.id.step).performClick();
        try {
            LocalBackend.await(screen::isFinishing);
            assertEquals("New@5678", LocalBackend.get().findUser("zhangsan").getString("password"));
        } finally {
            // The user's password is put back even when the checks fail, so later log-ins with
            // Test@1234 still work.
            LocalBackend.get().findUser("zhangsan").put("password", "Test@1234");
        }
    }

    /** The name/password form, the SMS code form, then the ticket and the app's log-in up to the main screen. */
    private static void logInWithPasswordAndCode() throws Exception {
        SingleLoginActivity first = Robolectric.buildActivity(SingleLoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_name)).setText("zhangsan");
        ((EditText) first.findViewById(R.id.et_password)).setText("Test@1234");
        first.findViewById(R.id.bt_step).performClick();
        // The accepted name and password start a second SingleLoginActivity for the SMS code.
        Intent codeScreen = LoginJobsTest.awaitStarted(first, SingleLoginActivity.class);

        SingleLoginActivity second = Robolectric.buildActivity(SingleLoginActivity.class, codeScreen).setup().get();
        ((EditText) second.findViewById(R.id.et_sm_code)).setText(LocalBackend.get().smsCode("zhangsan"));
        second.findViewById(R.id.bt_step).performClick();
        awaitMainScreen(second);
    }

    private static void awaitMainScreen(SingleLoginActivity screen) throws Exception {
        Intent[] main = new Intent[1];
        LocalBackend.await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            // The request with code 36010 is answered RESULT_OK. Any other start except
            // MainActivity is dropped.
            if (started != null && started.requestCode == 36010) {
                // the user allows the VPN connection
                shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
            } else if (started != null && MainActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                main[0] = started.intent;
            }
            return main[0] != null;
        });
        // The main looper is idled after MainActivity is found, so work posted by the log-in chain
        // runs before the caller checks the backend.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
