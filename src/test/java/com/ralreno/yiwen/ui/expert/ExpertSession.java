/*
 * Static helpers shared by the expert tests. Signing in fills AccountData for a seeded user and
 * fetches a token from the local backend on a separate thread. Other helpers seed and count
 * questions in the backend's "questions" array and find and click views by exact text. They also
 * tap items of chat menus and bottom popups, and start an IM session for lisi beside a raw XMPP
 * connection for zhangsan. View lookups only look at shown views, so hidden tabs and folded tree
 * nodes never match.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.backend.Backend;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.utils.MD5Security;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Test support: the seeded expert lisi (staff 1002, dispatcher role "1") signed in as log-in leaves it, and stored questions. */
final class ExpertSession {

    /**
     * Question ids count up from 5000, so each question gets its own id, serial "Q"+id and IM
     * group "q"+id.
     */
    private static int next = 5000;

    private ExpertSession() {
    }

    /** Adds users (comma-separated) to an IM group through the IM server's member API. */
    static void members(String group, String users) throws Exception {
        // Host and port come from system properties with defaults; the form body names the group
        // and the users to add.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://" + System.getProperty("yiwen.im.host", "127.0.0.1") + ":"
                + Integer.getInteger("yiwen.im.http.port", 5280) + "/oncon/members").openConnection();
        http.setDoOutput(true);
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(("group=" + group + "&add=" + users).getBytes("UTF-8"));
        }
        // Only HTTP 200 passes; the response body is not read.
        assertEquals(200, http.getResponseCode());
    }

    /**
     * lisi in group beside zhangsan: lisi's IM login through the app (after closing the IM session
     * an earlier test left), zhangsan a plain XMPP client; zhangsan's connection.
     */
    static org.jivesoftware.smack.XMPPConnection lisiInTheImBesideZhangsan(String group) throws Exception {
        // im_server must be set before ImCore logs in, since both login and the XMPP config below
        // read it.
        com.ralreno.imsdk.data.AccoutData.getInstance().im_server = System.getProperty("yiwen.im.host", "127.0.0.1");
        members(group, "13800000001,13800000002");
        AccountData.getInstance().setIMUsername("13800000002");
        AccountData.getInstance().setIMPassword("im-pass-1002");
        AccountData.getInstance().setProShortName("js");
        // The earlier IM session is logged out and the core cleared, so login starts a new one
        // with lisi's credentials.
        com.ralreno.imsdk.ImCore.getInstance().logout();
        com.ralreno.imsdk.ImCore.clearImCore();
        com.ralreno.imsdk.ImCore.getInstance().login();
        org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(
                com.ralreno.imsdk.data.AccoutData.getInstance().im_server, com.ralreno.imsdk.data.AccoutData.getInstance().im_port, "im.example");
        // zhangsan's connection runs without TLS or SASL and logs in with resource "test"; it is
        // returned open to the caller.
        config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        org.jivesoftware.smack.XMPPConnection zhangsan = new org.jivesoftware.smack.XMPPConnection(config);
        zhangsan.connect();
        zhangsan.login("13800000001", "im-pass-1001", "test");
        return zhangsan;
    }

    /** The next message in inbox whose body holds part, within 10 s. */
    static org.jivesoftware.smack.packet.Message next(org.jivesoftware.smack.PacketCollector inbox, String part) {
        // Polls in 500 ms slices until 10 s pass; messages without part are taken from the
        // collector and dropped.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) inbox.nextResult(500);
            if (m != null && m.getBody() != null && m.getBody().contains(part)) {
                return m;
            }
        }
        throw new AssertionError("no message with " + part);
    }

    static Backend signInLisi() throws Exception {
        // lisi signs in with role "1"; zhangsan uses role "6".
        return signIn("1002", "13800000002", "Expert@5678", "1", "李四");
    }

    /** The asker zhangsan (staff 1001, no expert role). */
    static Backend signInZhangsan() throws Exception {
        return signIn("1001", "13800000001", "Test@1234", "6", "张三");
    }

    private static Backend signIn(String staffId, String mobile, String password, String role, String name) throws Exception {
        Backend backend = LocalBackend.get();
        AccountData acc = AccountData.getInstance();
        acc.setStaffId(staffId);
        acc.setUsername(mobile);
        acc.setBindphonenumber(mobile);
        acc.setBindUsername(name); // as log-in sets it; with no name, every message holding "@" reads as one to this user
        acc.setRealPhone(mobile);
        acc.setCity_id("5");
        acc.setProvince_id("js");
        acc.setRoleList(new ArrayList<>(Arrays.asList(role)));
        // The password sent is "{MD5}" followed by the Base64 MD5 digest.
        String pwd = "{MD5}" + MD5Security.md5Base64(password);
        final String[] status = new String[1];
        // getToken runs on its own thread that is joined at once; the one-slot array lets the
        // lambda hand back the status.
        Thread t = new Thread(() -> status[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication()).getToken(staffId, pwd).getStatus());
        t.start();
        t.join();
        // Fails the test unless the token reply's status is "0".
        assertEquals("0", status[0]);
        return backend;
    }

    /** The shown TextView, v or one inside it, whose text is text, or null. */
    static View shown(View v, String text) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!v.isShown()) {
            return null;
        }
        // The text must equal the whole trimmed label, not just contain it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first search in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view with this text, or the list row holding it. */
    static void click(Activity a, String text) {
        View v = shown(a, text);
        // Climbs to the nearest ancestor with a click listener, stopping below an AdapterView. If
        // a list row is reached without one, performItemClick fires the list's item listener
        // instead.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.hasOnClickListeners() && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
    }

    /** How many stored questions lisi handles in status. */
    static int count(String status) {
        int n = 0;
        // Counts only questions whose handler is staff 1002 and whose status is equal to the given
        // one.
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            n += "1002".equals(q.getString("HANDLER_STAFF_ID")) && status.equals(q.getString("QUESTION_STATUS")) ? 1 : 0;
        }
        return n;
    }

    /** Stores a question raised by zhangsan (1001) whose handler is lisi (1002), in status. */
    static JSONObject question(String title, String status) {
        String id = String.valueOf(next++);
        // The true flag keeps the keys in insertion order.
        JSONObject q = new JSONObject(true);
        q.put("QUESTION_ID", id);
        q.put("SERIAL_NO", "Q" + id);
        q.put("TITLE", title);
        q.put("CONTENT", title);
        q.put("IS_URGENT", "0");
        q.put("CREATE_TIME", "2026-12-18 09:00:00");
        q.put("QUESTION_STATUS", status);
        q.put("CREATOR_STAFF_ID", "1001");
        q.put("SP_NAME", "张三");
        q.put("CREATOR_PHONE", "13800000001");
        q.put("CURRENT_HANDLER_ID", "13800000002");
        q.put("CURRENT_HANDLER_NAME", "李四");
        q.put("HANDLER_STAFF_ID", "1002");
        q.put("IM_GROUP_ID", "q" + id);
        q.put("ROB_STATE", "0");
        q.put("HANGUP_STATUS", "0");
        q.put("CAMERA", new com.alibaba.fastjson.JSONArray());
        q.put("VOICES", new com.alibaba.fastjson.JSONArray());
        q.put("MEMBERS", new com.alibaba.fastjson.JSONArray());
        LocalBackend.get().data().getJSONArray("questions").add(q);
        return q;
    }

    /** Taps the chat's more-menu item drawn with this icon. */
    static void tap(Activity chat, int icon) throws Exception {
        // The input bar's moreBtnBar holds the menu grids.
        tap(((com.ralreno.yiwen.widget.input.IMMessageInputBar) chat.findViewById(com.ralreno.yiwen.R.id.im_message__input_layout)).moreBtnBar, icon);
    }

    /** Taps the item of a chat's more-menu bar drawn with this icon. */
    @SuppressWarnings("unchecked")
    static void tap(View bar, int icon) throws Exception {
        // mGridViews is private and read by reflection. Each adapter item id is compared with the
        // icon, and the first match is clicked with a freshly built row view.
        java.lang.reflect.Field grids = bar.getClass().getDeclaredField("mGridViews");
        grids.setAccessible(true);
        for (View v : (java.util.List<View>) grids.get(bar)) {
            android.widget.GridView grid = (android.widget.GridView) v;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (grid.getAdapter().getItemId(i) == icon) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, icon);
                    return;
                }
            }
        }
        throw new AssertionError("no such menu item");
    }

    /** Clicks the button of the latest bottom menu whose text is text. */
    static void choose(String text) {
        // The latest popup's second child holds the buttons, each read as a TextView; the first
        // with equal text is clicked.
        ViewGroup root = (ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup buttons = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no such button: " + text);
    }
}
