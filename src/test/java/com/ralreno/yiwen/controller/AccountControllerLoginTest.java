/*
 * Drives AccountController.login against the local backend and checks what its sync listener
 * reports. Each test calls the login helper, which installs a listener that stores the status,
 * message and result and then releases a one-shot latch. The helper then blocks until that
 * callback arrives, so the assertions read values already set. The backend records the last
 * unifiedLogin request it received, which lets a test check what was sent, or that nothing was
 * sent for a user.
 */
package com.ralreno.yiwen.controller;

import static org.junit.Assert.assertEquals;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Log-in through AccountController and the request layer, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountControllerLoginTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh latch
     * with a count of one, which the first onLogined call releases.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String status;
    private String message;
    private Object result;

    @Before
    public void setUp() {
        // Starts the shared backend replacement on first use, so the controller's requests have a
        // server to reach; later calls return the same instance.
        LocalBackend.get();
    }

    /**
     * Logs in with the given timeout in milliseconds. The assertion fails the test if no onLogined
     * call arrives within ten seconds, so a login that never reports back fails instead of
     * hanging.
     */
    private void login(String user, int timeout, String password) throws InterruptedException {
        AccountController controller = new AccountController(MyApplication.getInstance());
        controller.setSyncListener(new AccountController.SyncListener() {
            @Override
            public void onLogined(String s, String m, AccountData acc, Object r, boolean isAssistant) {
                status = s;
                message = m;
                result = r;
                done.countDown();
            }

            @Override
            public void onCheckContactsed(String status, String message, String isNeedRefresh, String updateMD5) {
            }
        });
        controller.login(user, false, timeout, password, "0", "");
        assertEquals(true, done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void rightPasswordLogsInWithTheStaffOfTheStoredUser() throws Exception {
        login("zhangsan", 30000, "Test@1234");
        assertEquals("0", status);
        // On success the listener's result is a NetInterfaceStatusDataStruct whose payload is an
        // org.json object holding the logged-in staff fields.
        JSONObject body = (JSONObject) ((NetInterfaceStatusDataStruct) result).getObj();
        assertEquals("1001", body.getString("staff_id"));
        assertEquals("js", body.getString("provinceCode"));
        // the password travelled AES-encrypted, with the encrypt flag set
        assertEquals("1", LocalBackend.get().lastRequest("nationalService/unifiedLogin").getString("encrypt"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        login("zhangsan", 30000, "wrong");
        assertEquals("1", status);
        assertEquals("用户名或密码错误", message);
    }

    @Test
    public void shortTimeoutGivesTheOfflineStatusWithoutAsking() throws Exception {
        // A one-second timeout is expected to report status -1. The check on the last recorded
        // request fails only if that request names this user, so a request left over from an
        // earlier test for another user does not affect it.
        login("lisi", 1000, "Expert@5678");
        assertEquals("-1", status);
        com.alibaba.fastjson.JSONObject last = LocalBackend.get().lastRequest("nationalService/unifiedLogin");
        // no request from this log-in reached the server
        assertEquals(false, last != null && "lisi".equals(last.getString("username")));
    }
}
