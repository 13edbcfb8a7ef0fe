/*
 * Drives LoginActivity, LoginActivityYiXin and KickedLoginActivity under Robolectric against
 * LocalBackend, and checks what each screen starts, shows in toasts and sends. The static helpers
 * logIn, awaitStarted, toast and toastShown are shared with the other test classes in this
 * package. logIn fetches a fresh SMS code from the backend before it presses log-in. awaitStarted
 * pulls started intents off the activity's shadow until one names the wanted class.
 */
package com.ralreno.yiwen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.mine.KickedLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The log-in forms: a wrong password, an empty field, the YiXin form, and logging in again after being kicked out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        // Touches the backend before any screen is built; the returned object is not kept.
        LocalBackend.get();
    }

    /** The text of the app's last toast (InfoToast puts it in a layout). */
    static String toast() {
        // Falls back to the plain toast text when there is no toast or the toast has no custom
        // view, so findViewById is never called on a null view.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // A toast with a custom view is read through the group_op_result_text TextView of that
        // layout.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.group_op_result_text);
        return text.getText().toString();
    }

    /** Whether one of the app's toasts (InfoToast's layout) showed text. */
    static boolean toastShown(String text) {
        // Unlike toast(), which reads only the latest toast, this scans every toast the
        // application showed, so a later toast cannot hide the expected one. Toasts without a
        // custom view or without that TextView are skipped because v stays null.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.group_op_result_text);
            if (v != null && text.equals(v.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Fills the password form, asks for the SMS code the backend keeps, and presses log-in. */
    static void logIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_ES_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_ET_password)).setText(password);
        // The code already held for the user, possibly null, is remembered so the wait below ends
        // only when the getcodeTV click has produced a different code.
        String earlier = LocalBackend.get().smsCode(user);
        login.findViewById(R.id.getcodeTV).performClick();
        // a new code, not one an earlier log-in left unused
        LocalBackend.await(() -> LocalBackend.get().smsCode(user) != null && !LocalBackend.get().smsCode(user).equals(earlier));
        ((EditText) login.findViewById(R.id.login_ET_code)).setText(LocalBackend.get().smsCode(user));
        // Only the click is made here; each caller waits for the outcome it expects.
        login.findViewById(R.id.login_TV_Btn_login).performClick();
    }

    static Intent awaitStarted(Activity from, Class<?> cls) throws Exception {
        // A one-element array is used because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        LocalBackend.await(() -> {
            // Each poll removes the next started intent, and intents naming another class are
            // dropped, so they are gone for any later check on the same activity.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndStaysOnLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "zhangsan", "Wrong@1234");
        // toastShown is used rather than toast() because other toasts may follow the server's
        // refusal.
        LocalBackend.await(() -> toastShown("用户名或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void staffWithoutRolesIsToldAndStaysOnLogIn() throws Exception {
        // The roles list lives inside the user's "roles" object. put returns the list it replaces,
        // which the finally block writes back so the emptied list does not outlast this test.
        JSONObject record = LocalBackend.get().findUser("wangwu").getJSONObject("roles");
        Object roles = record.put("roles", new JSONArray());
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            logIn(login, "wangwu", "Staff@9012");
            LocalBackend.await(() -> toastShown(login.getString(R.string.login_role_error)));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            record.put("roles", roles);
        }
    }

    @Test
    public void logInOpensTheMainScreenOnce() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "zhangsan", "Test@1234");
        awaitStarted(login, MainActivity.class);
        // Waiting for the login-log request and then idling the main looper lets any further
        // starts from the log-in happen before the loop below checks them.
        LocalBackend.await(() -> LocalBackend.get().lastRequest("staffservice/loginlog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every remaining started intent; a second MainActivity among them fails the test.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null;) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ES_username)).setText("zhangsan");
        login.findViewById(R.id.login_TV_Btn_login).performClick();
        // No wait follows the click, so the refusal must appear at once. The expected text is the
        // please_enter and password strings joined with no space.
        assertEquals(login.getString(R.string.please_enter) + login.getString(R.string.password), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void yiXinFormLogsInWithTheServersPasswordDigest() throws Exception {
        LoginActivityYiXin login = Robolectric.buildActivity(LoginActivityYiXin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_ES_username)).setText("lisi");
        ((EditText) login.findViewById(R.id.login_ET_password)).setText("Expert@5678");
        login.findViewById(R.id.login_TV_Btn_login).performClick();
        awaitStarted(login, MainActivity.class);
        // The YiXin form uses no SMS code. The token request must name staff 1002, the id the
        // backend holds for lisi.
        assertEquals("1002", LocalBackend.get().lastRequest("tokenservice/qrytoken").getString("staff_id"));
    }

    @Test
    public void kickedOutUserSeesTheNoticeThenLogsInAgain() throws Exception {
        // The "logInfo" extra set to "ImData" is what makes LoginActivity open
        // KickedLoginActivity, which the next line waits for.
        Intent kicked = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("logInfo", "ImData");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, kicked).setup().get();
        Intent notice = awaitStarted(login, KickedLoginActivity.class);
        KickedLoginActivity screen = Robolectric.buildActivity(KickedLoginActivity.class, notice).setup().get();
        // Pressing the notice's positive button must finish that screen.
        screen.findViewById(R.id.llPositive).performClick();
        assertTrue(screen.isFinishing());

        // The same LoginActivity built earlier, not a new one, must still log in after the notice.
        logIn(login, "zhangsan", "Test@1234");
        awaitStarted(login, MainActivity.class);
    }
}
