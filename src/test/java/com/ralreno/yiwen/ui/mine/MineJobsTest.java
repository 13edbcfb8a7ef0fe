/*
 * Robolectric tests of the mine page and the settings it opens, plus two helpers the package's
 * other tests call. signIn fills AccountData for staff 1001 and gets a session token; awaitStarted
 * waits for a given screen to be started. Tests build activities, wait until the local backend's
 * replies reach the views, and assert on them. Tests that change the backend's seeded data or
 * routes restore them in finally blocks, so later tests see the seed again.
 */
package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.backend.Backend;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.home.ForgetPasswordActivity;
import com.ralreno.yiwen.ui.main.LoginActivity;
import com.ralreno.yiwen.utils.MD5Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "mine" page with the user's data, and the settings it opens: log out, change password. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /** zhangsan (staff 1001, asker role "6") signed in as log-in leaves the account. */
    static String signIn() throws Exception {
        // The backend is fetched before any request so getToken has a server to reach.
        LocalBackend.get();
        AccountData acc = AccountData.getInstance();
        acc.setStaffId("1001");
        acc.setUsername("13800000001");
        acc.setBindphonenumber("13800000001");
        acc.setRealPhone("13800000001");
        // Role "6" only; the mine page test below expects it shown as 提问者.
        acc.setRoleList(new ArrayList<>(Arrays.asList("6")));
        String[] status = new String[1];
        // The password is sent as "{MD5}" followed by the Base64 of the password's MD5 digest.
        String pwd = "{MD5}" + MD5Security.md5Base64("Test@1234");
        // getToken returns its reply directly, so it runs on a separate thread; join waits for it
        // and makes the status visible here.
        Thread t = new Thread(() -> status[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication())
                .getToken("1001", pwd).getStatus());
        t.start();
        t.join();
        assertEquals("0", status[0]);
        // The session id returned is the token that getToken stored in the account.
        return acc.getSessionId();
    }

    /**
     * Polls the activity's started intents until one names cls, and returns it. Each poll takes
     * the next intent off the queue, so intents for other screens are consumed. Their short class
     * names, or actions for implicit intents, are collected for the failure message. Example:
     * awaiting LoginActivity when a web page and then LoginActivity are started drops the first
     * and returns the second.
     */
    static Intent awaitStarted(Activity from, Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        StringBuilder seen = new StringBuilder();
        try {
            LocalBackend.await(() -> {
                Intent next = shadowOf(from).getNextStartedActivity();
                if (next != null) {
                    seen.append(' ').append(next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName());
                }
                if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // A timeout surfaces as the AssertionError caught here, and is rethrown naming the
            // wanted screen and everything started instead.
            throw new AssertionError("no " + cls.getSimpleName() + " started; started:" + seen);
        }
        return found[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void minePageShowsTheUsersNameRolePhoneAndCoins() throws Exception {
        // The expected coin count is read from the seeded account for 1001, so the test follows
        // the seed instead of fixing a number.
        String coins = LocalBackend.get().data().getJSONObject("community").getJSONObject("accounts")
                .getJSONObject("1001").getString("yibi_count");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Name and coins arrive from the backend after setup, so both are awaited together.
        LocalBackend.await(() -> "张三".equals(text(mine, R.id.tv_username)) && coins.equals(text(mine, R.id.tiwenban_yiwen_score)));
        assertEquals("提问者", text(mine, R.id.tv_role));
        assertEquals("手机号码:13800000001", text(mine, R.id.tv_phone_score));
    }

    /** The medals' route: its replies list the medals with their counts. */
    public static final String MEDALS = "staffservice/msErJfQExpert_info";

    /** Has the backend add to its medals one (耐心勋章) without its count; gives back the handler to put back. */
    public static Backend.Handler sendAMedalWithoutItsCount() throws Exception {
        // The current handler is kept so callers can restore it. The new route wraps it and
        // appends to data.XZ_ORDER one medal with only TYPE and DESC, no count.
        Backend.Handler served = LocalBackend.served(MEDALS);
        LocalBackend.get().route(MEDALS, p -> {
            JSONObject r = served.handle(p);
            // JSONObject(true) keeps the keys in insertion order.
            JSONObject medal = new JSONObject(true);
            medal.put("TYPE", "NX");
            medal.put("DESC", "耐心勋章");
            r.getJSONObject("data").getJSONArray("XZ_ORDER").add(medal);
            return r;
        });
        return served;
    }

    /** A medal that the server sends without its count shows as not earned, with no count. */
    @Test
    public void aMedalSentWithoutItsCountShowsAsNotEarned() throws Exception {
        Backend.Handler served = sendAMedalWithoutItsCount();
        ArrayList<String> roles = AccountData.getInstance().getRoleList();
        // Role "1" is used for this page load only; the finally block puts back the old list and
        // the original medal handler.
        AccountData.getInstance().setRoleList(new ArrayList<>(Arrays.asList("1")));
        try {
            MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
            LinearLayout badges = mine.findViewById(R.id.ll_h_view);
            // Waits until the badge row holds exactly one cell.
            LocalBackend.await(() -> badges.getChildCount() == 1);
            LinearLayout cell = (LinearLayout) badges.getChildAt(0);
            // A medal without a count shows drawable xunzhang_5 and empty count text.
            assertEquals(R.drawable.xunzhang_5, shadowOf(((ImageView) cell.getChildAt(0)).getDrawable()).getCreatedFromResId());
            assertEquals("", ((TextView) cell.getChildAt(1)).getText().toString());
        } finally {
            AccountData.getInstance().setRoleList(roles);
            LocalBackend.get().route(MEDALS, served);
        }
    }

    /**
     * Collects the grid items' names through the adapter; items whose name view is not visible are
     * left out, so blank cells do not count.
     */
    private static List<String> shortcuts(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.mainfind_tv_item);
            if (name.getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aNewRedPacketKeepsTheAnnualBillShortcut() throws Exception {
        // zhangsan has a gift, so the grid holds the red packet and the annual bill
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        GridView grid = mine.findViewById(R.id.mine_gridview);
        LocalBackend.await(() -> shortcuts(grid).contains("年度账单"));

        // onDataChanged is called with key "900_10" and no payload, then the looper idles so any
        // posted grid update runs. After that, 红包 and 年度账单 must both be present.
        mine.onDataChanged("900_10", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shortcuts(grid).toString(), shortcuts(grid).containsAll(Arrays.asList("红包", "年度账单")));
    }

    @Test
    public void deletingTheLastOwnTopicShowsTheEmptyHint() throws Exception {
        // Adds a copy of the first seeded topic with id 901, owned by 13800000001, so the user has
        // an own topic to delete; finally removes it again.
        JSONArray topics = LocalBackend.get().data().getJSONObject("community").getJSONArray("topics");
        JSONObject topic = new JSONObject(true);
        // putAll copies the seed's other fields, so only the fields set below differ from a seeded
        // topic.
        topic.putAll(topics.getJSONObject(0));
        topic.put("THEME_ID", "901");
        topic.put("STAFF_ID", "13800000001");
        topic.put("ISSUER_NAME", "张三");
        topic.put("TALK_DESC", "机房空调周五检修");
        topics.add(topic);
        try {
            MyEntertainmentActivity page = Robolectric.buildActivity(MyEntertainmentActivity.class).setup().get();
            PullToRefreshListView list = page.findViewById(R.id.lv_list_zzsq);
            View empty = page.findViewById(R.id.tv_empty);
            LocalBackend.await(() -> list.getRefreshableView().getAdapter() != null);

            // A long press on position 0 opens a confirm dialog, and tv_sure confirms the delete.
            page.onItemLongClick(list.getRefreshableView(), null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            // Once the deletion is done, the empty hint must show and the list must be hidden.
            LocalBackend.await(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            topics.remove(topic);
        }
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensLogIn() throws Exception {
        // The token is kept before logging out, so the backend can later be asked whether it still
        // maps to a user.
        String token = AccountData.getInstance().getSessionId();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.setting).performClick();
        Intent settings = awaitStarted(mine, SettingActivity.class);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();

        screen.findViewById(R.id.quit).performClick();

        awaitStarted(screen, LoginActivity.class);
        JSONObject session = new JSONObject();
        session.put("token", token);
        // Waits until the exitSystem request has reached the backend, then checks the token no
        // longer has a user.
        LocalBackend.await(() -> LocalBackend.get().lastRequest("workservice/exitSystem") != null);
        assertNull(LocalBackend.get().user(session));
        // The staff id counts as cleared whether it is null or empty.
        assertEquals("", AccountData.getInstance().getStaffId() == null ? "" : AccountData.getInstance().getStaffId());
    }

    @Test
    public void changePasswordOpensTheResetFormForTheSignedInUser() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.setting_phone_password).performClick();
        Intent reset = awaitStarted(screen, ForgetPasswordActivity.class);
        // The reset form is started with the tag extra "SelfInfoActivity".
        assertEquals("SelfInfoActivity", reset.getStringExtra("tag"));
    }

    @Test
    public void networkCheckShowsItsResult() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.check_net).performClick();
        // The result shows in a custom toast view. Either text is accepted because which one
        // appears depends on the network state at run time.
        LocalBackend.await(() -> {
            android.widget.Toast t = ShadowToast.getLatestToast();
            TextView shown = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.group_op_result_text);
            return shown != null && Arrays.asList("网络连接正常", "网络已改变").contains(shown.getText().toString());
        });
    }
}
