/*
 * Signs a seeded user in the way log-in leaves the app. It fills the AccountData singleton's
 * account fields, then asks the backend for a token with the password given as "{MD5}" plus its
 * Base64 MD5. The test fails unless the returned status is "0". signInZhangsan signs in staff
 * 1001.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;

import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.utils.MD5Security;

import org.robolectric.RuntimeEnvironment;

/** Test support: a signed-in session of a seeded user, as log-in leaves it (account fields and token). */
final class HomeSession {

    private HomeSession() {
    }

    static void signIn(String staffId, String mobile, String password) throws Exception {
        // Called only so the local backend exists before the token request is made.
        LocalBackend.get();
        AccountData acc = AccountData.getInstance();
        acc.setStaffId(staffId);
        acc.setUsername(mobile);
        acc.setRealPhone(mobile);
        acc.setCity_id("5");
        acc.setProvince_id("js");
        String pwd = "{MD5}" + MD5Security.md5Base64(password);
        final String[] status = new String[1];
        Thread t = new Thread(() -> status[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication()).getToken(staffId, pwd).getStatus());
        t.start();
        t.join();
        assertEquals("0", status[0]);
    }

    static void signInZhangsan() throws Exception {
        signIn("1001", "13800000001", "Test@1234");
    }
}
