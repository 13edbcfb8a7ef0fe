/*
 * Gets a session token through NetInterface_YiWen, then has AccountController.getLocalData fetch
 * the org tree. The result is stored in the application-wide userOrgTreeMap under Orgkey plus "_"
 * and the city code. setUp clears that static map, so the wait on the key succeeds only after a
 * fresh fetch.
 */
package com.ralreno.yiwen.controller;

import static org.junit.Assert.assertEquals;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.utils.MD5Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The session token, then the org tree of the user's city, as the sync service fetches it. */
@RunWith(RobolectricTestRunner.class)
public class OrgTreeSyncTest {

    @Before
    public void setUp() {
        LocalBackend.get();
        MyApplication.userOrgTreeMap.clear();
    }

    private NetInterfaceStatusDataStruct token(String password) throws Exception {
        // getToken works on the shared account, so the staff id is set first. The password is sent
        // as "{MD5}" followed by the Base64 MD5 digest of the plain text.
        AccountData.getInstance().setStaffId("1001");
        return new NetInterface_YiWen(MyApplication.getInstance())
                .getToken("1001", "{MD5}" + MD5Security.md5Base64(password));
    }

    @Test
    public void treeOfTheCityIsFetchedDecryptedAndCached() throws Exception {
        assertEquals("0", token("Test@1234").getStatus());
        // Clearing the stored last time first means the later check sees the value the backend
        // returned, not one left over from an earlier test.
        AccountData.getInstance().setLasttime("");

        AccountController.getLocalData("5", "js");
        final String key = SynUserOrgService.Orgkey + "_5";
        // The fetch completes off the test thread and hands its result to the main looper. await
        // keeps idling that looper until the key appears or twenty seconds pass.
        LocalBackend.await(() -> MyApplication.userOrgTreeMap.containsKey(key));

        List<Node> nodes = MyApplication.userOrgTreeMap.get(key);
        // company, two departments and their three staff members
        assertEquals(6, nodes.size());
        assertEquals("20260101000000", AccountData.getInstance().getLasttime());
    }

    @Test
    public void wrongPasswordGetsNoToken() throws Exception {
        NetInterfaceStatusDataStruct result = token("wrong");
        assertEquals("1", result.getStatus());
        // A refused token leaves the session id as an empty string.
        assertEquals("", AccountData.getInstance().getSessionId());
    }
}
