/*
 * Tests the account store behind log-in, through AccountController and AccountHelper. A second
 * login by the same user replaces the first, and recent logins come newest first. An account row
 * keeps the sync time and IM and SIP credentials written after it. A password change reaches the
 * named account and the login made under its bound number, and no other row.
 */
package com.ralreno.yiwen.bean.db;

import static org.junit.Assert.assertEquals;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.AccountDataStruct;
import com.ralreno.yiwen.controller.AccountController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The accounts database behind the login screen (accounts.db through the SQLCipher stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    /**
     * Fills the object from AccountData.getInstance() with one login. Each test stores it right
     * after filling it, so every row holds the values set just before; the national number is
     * always "0086".
     */
    private static AccountData login(String username, String password, String time) {
        AccountData acc = AccountData.getInstance();
        acc.setUsername(username);
        acc.setPassword(password);
        acc.setNationalNumber("0086");
        acc.setLastLoginTime(time);
        return acc;
    }

    @Test
    public void recordLoginStoresTheLoginAndUpdatesItOnTheNextOne() {
        AccountController controller = new AccountController(MyApplication.getInstance());
        // The same username twice: "first" on 2026-01-01, then "second" on 2026-01-02. Only one
        // row may remain, holding the later values.
        controller.recordLogin(login("13800000001", "first", "2026-01-01 08:00:00"));
        controller.recordLogin(login("13800000001", "second", "2026-01-02 08:00:00"));

        List<AccountDataStruct> recent = new AccountHelper().findRecentLogin();
        assertEquals(1, recent.size());
        assertEquals("second", recent.get(0).getPassword());
        assertEquals("2026-01-02 08:00:00", recent.get(0).getLastLoginTime());
    }

    @Test
    public void recentLoginsComeLatestFirst() {
        AccountHelper helper = new AccountHelper();
        // Insert order (01, 03, 02) differs from time order, so the expected order 0002, 0003,
        // 0001 can only come from sorting by login time, newest first.
        helper.addLogin(login("13800000001", "a", "2026-01-01 08:00:00"));
        helper.addLogin(login("13800000002", "b", "2026-01-03 08:00:00"));
        helper.addLogin(login("13800000003", "c", "2026-01-02 08:00:00"));

        List<AccountDataStruct> recent = helper.findRecentLogin();
        assertEquals("13800000002", recent.get(0).getUsername());
        assertEquals("13800000003", recent.get(1).getUsername());
        assertEquals("13800000001", recent.get(2).getUsername());
    }

    @Test
    public void accountRowKeepsSyncTimeAndCredentials() {
        AccountHelper helper = new AccountHelper();
        AccountData acc = login("staff1", "pwd", "2026-01-01 08:00:00");
        acc.setBindphonenumber("13800000001");
        helper.addAccount(acc);
        // The sync time is a field of its own: "20260105" here, while the login time stays
        // "2026-01-01 08:00:00". It is keyed by the account name.
        helper.modifyLastTime("20260105", "staff1");
        // Arguments in order: IM user, IM password, SIP user, SIP password, account name, as the
        // assertions below read them back.
        helper.updateIMandSIP("im1", "impwd", "sip1", "sippwd", "staff1");

        AccountDataStruct stored = helper.findAll().get(0);
        assertEquals("20260105", stored.getLasttime());
        assertEquals("im1", stored.getIMUsername());
        assertEquals("sippwd", stored.getSIPPassword());
        assertEquals("13800000001", stored.getBindphonenumber());
    }

    @Test
    public void passwordChangeReachesTheLoginMadeWithTheBoundNumberOnly() {
        AccountHelper helper = new AccountHelper();
        AccountData acc = login("staff1", "old", "2026-01-01 08:00:00");
        acc.setBindphonenumber("13800000001");
        helper.addAccount(acc);
        // The login row is stored under the bound number as its username.
        helper.addLogin(login("13800000001", "old", "2026-01-01 08:00:00"));
        AccountData other = login("staff2", "other", "2026-01-01 08:00:00");
        other.setBindphonenumber("");
        helper.addAccount(other);

        // Arguments: new password, account name, bound number.
        helper.updatePassword("new", "staff1", "13800000001");
        // staff3 has no row, and an empty bound number is passed; staff2, whose bound number is
        // also empty, must keep "other".
        helper.updatePassword("new2", "staff3", "");

        List<AccountDataStruct> accounts = helper.findAll();
        // Accounts come back in insert order: staff1, then staff2.
        assertEquals("new", accounts.get(0).getPassword());
        assertEquals("other", accounts.get(1).getPassword());
        assertEquals("new", helper.findRecentLogin().get(0).getPassword());
    }
}
