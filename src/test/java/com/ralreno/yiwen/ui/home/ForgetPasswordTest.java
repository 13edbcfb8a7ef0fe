/*
 * Walks the forgotten-password screen through the local backend. It waits for the image code the
 * backend stored, asks for the SMS code, submits a code that cannot match, and then submits the
 * real one. The backend's JSON data is read and edited directly, so the test checks the stored
 * password itself. The finally block puts the old password back, since later tests share that
 * data.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password from the log-in screen: image code, SMS code, a wrong code, then the reset. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * Sets the text of the EditText with the given id; an id that names another view type makes
     * the cast throw.
     */
    private static void type(ForgetPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheRightOneResetsThePassword() throws Exception {
        JSONObject home = LocalBackend.get().data().getJSONObject("home");
        JSONObject user = LocalBackend.get().findUser("lisi");
        String old = user.getString("password");
        try {
            Intent in = new Intent(MyApplication.getInstance(), ForgetPasswordActivity.class);
            in.putExtra("tag", "LoginActivity");
            in.putExtra("phone", "13800000002");
            ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, in).setup().get();
            LocalBackend.await(() -> home.getJSONObject("captchas").size() > 0);
            // Types whichever stored captcha the map yields first.
            type(screen, R.id.et_image_code, (String) home.getJSONObject("captchas").values().iterator().next());
            screen.findViewById(R.id.rl_random).performClick();
            LocalBackend.await(() -> home.getJSONObject("resetCodes").containsKey("1002"));
            String code = home.getJSONObject("resetCodes").getString("1002");

            // Picks a code that must differ from the real one: if the real code is 111111 it types
            // 222222, otherwise 111111.
            type(screen, R.id.et_number, code.equals("111111") ? "222222" : "111111");
            type(screen, R.id.et_newpassword, "Newp@ss2026");
            type(screen, R.id.et_verifypassword, "Newp@ss2026");
            screen.findViewById(R.id.btn_submit).performClick();
            LocalBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            // A refused submission must leave the stored password unchanged and start no next
            // screen.
            assertEquals(old, user.getString("password"));
            assertNull(shadowOf(screen).getNextStartedActivity());

            type(screen, R.id.et_number, code);
            screen.findViewById(R.id.btn_submit).performClick();
            LocalBackend.await(() -> "Newp@ss2026".equals(user.getString("password")));
            Intent[] next = new Intent[1];
            // The one-slot array lets the lambda keep the started intent, because a lambda can
            // only capture effectively final locals.
            LocalBackend.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertEquals(SetPasswordSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            // Restores the password even when an assertion fails, because the backend data
            // outlives this test.
            user.put("password", old);
        }
    }
}
