/*
 * Walks a short flow through its steps using the chat screen's action buttons and the detail's
 * buttons. Each step is checked in the flow record that the local backend changes. flow() appends
 * a fresh flow to the backend's home data and returns it. chat() and detail() open the two screens
 * for that flow under a given role, and detail() waits until the content shows. The expert test
 * passes the flow on, takes it back and sends it back. The asker test urges, ends with a rating,
 * and withdraws a second flow. The last test compares the home page's counts with counts computed
 * from the backend data.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.home.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A short flow's steps from its chat and its detail: passed on and taken back, sent back; urged and ended with a rating, withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class ShortFlowStepsTest {

    /** A flow of node N2 (handlers lisi, then zhangsan) raised by zhangsan, in handling by lisi. */
    private static JSONObject flow() {
        JSONObject f = new JSONObject(true);
        // Each call gets a distinct sid, but the serial and group are fixed, so every flow made
        // here shares the group sp903.
        f.put("sid", "S" + System.nanoTime());
        f.put("sp_code", "N2");
        f.put("sp_name", "宽带移机");
        f.put("serial_no", "SP0903");
        f.put("sp_status", "1");
        f.put("sp_content", "光猫移到新地址");
        f.put("create_time", "2026-12-18 08:00:00");
        f.put("im_group_id", "sp903");
        f.put("current_handler_id", "13800000002");
        f.put("current_handler_name", "李四");
        f.put("asker_staff_id", "1001");
        LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows").add(f);
        return f;
    }

    /** The flow's chat, as its detail opens it. */
    private static IMGroupMessageListActivity chat(JSONObject f, String role) {
        // The sid is passed both as sid and as expertID, alongside state 1 and the shortflow
        // channel.
        return Robolectric.buildActivity(IMGroupMessageListActivity.class, new Intent().putExtra("data", f.getString("im_group_id"))
                .putExtra("sid", f.getString("sid")).putExtra("expertID", f.getString("sid")).putExtra("states", "1")
                .putExtra("channel", "shortflow").putExtra("role_type", role).putExtra("mNickNameString", "张三[SP0903]")).setup().get();
    }

    private static ShortFlowTabDetailActivity detail(JSONObject f, String role) throws Exception {
        ShortFlowTabDetailActivity d = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, new Intent().putExtra("sid", f.getString("sid"))
                .putExtra("im_group_id", "sp903").putExtra("serial_no", "SP0903").putExtra("opr_type", "").putExtra("role_type", role)).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(d, "光猫移到新地址") != null);
        return d;
    }

    @Test
    public void handlerPassesOnTakesBackAndSendsBack() throws Exception {
        ExpertSession.signInLisi();
        JSONObject f = flow();
        ExpertSession.tap(chat(f, "expert"), R.drawable.btn_im_forward);
        // Passing on moves the flow to the next handler of node N2, checked through the current
        // handler id.
        LocalBackend.await(() -> "13800000001".equals(f.getString("current_handler_id")));

        // lisi is no longer its handler: the detail offers to take it back
        ShortFlowTabDetailActivity d = detail(f, "expert");
        d.findViewById(R.id.button).performClick();
        LocalBackend.await(() -> "13800000002".equals(f.getString("current_handler_id")));

        ExpertSession.tap(chat(f, "expert"), R.drawable.btn_im_fallback);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Waiting for both the status and the closed dialog means the send-back request finished
        // before the handler is checked.
        LocalBackend.await(() -> "5".equals(f.getString("sp_status")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", f.getString("current_handler_id"));
    }

    @Test
    public void askerUrgesThenEndsWithARatingOrWithdraws() throws Exception {
        ExpertSession.signInZhangsan();
        JSONObject f = flow();
        ExpertSession.tap(chat(f, "ordinary"), R.drawable.btn_im_reminder);
        // The urges array appears only once the backend records an urge, so its presence is the
        // signal.
        LocalBackend.await(() -> f.getJSONArray("urges") != null);

        ShortFlowTabDetailActivity d = detail(f, "ordinary");
        d.findViewById(R.id.button_jiean).performClick();
        // Ending opens a rating popup, and the test waits for it before choosing an option.
        LocalBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ExpertSession.choose("满意");
        LocalBackend.await(() -> "3".equals(f.getString("sp_status")));
        // The chosen rating is stored as estimate level 4.
        assertEquals("4", f.getString("estimate_level"));
        // one urge costs the handling a point of the rules' score
        assertEquals("4", f.getString("score"));

        // A second flow is needed because the first one has already ended.
        JSONObject other = flow();
        ExpertSession.tap(chat(other, "ordinary"), R.drawable.btn_im_cancellation);
        ExpertSession.choose(RuntimeEnvironment.getApplication().getString(R.string.confirm));
        LocalBackend.await(() -> "4".equals(other.getString("sp_status")) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** zhangsan's flows that are ended (rated) or still open, as the home page counts them. */
    private static String rated(boolean ended) {
        int n = 0;
        for (Object o : LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows")) {
            JSONObject f = (JSONObject) o;
            // Counts the asker's flows, leaving out status 4. With ended set, only status 3
            // counts; without it, every other status counts. For example, flows with statuses 1, 3
            // and 4 give one open and one ended.
            n += "1001".equals(f.getString("asker_staff_id")) && !"4".equals(f.getString("sp_status")) && ended == "3".equals(f.getString("sp_status")) ? 1 : 0;
        }
        return String.valueOf(n);
    }

    @Test
    public void homePageCountsTheAskersFlowsByRating() throws Exception {
        Screens.grantStartPermissions();
        ExpertSession.signInZhangsan();
        flow();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView open = home.findViewById(R.id.tv_flow_unja);
        // and the rate pager filled by the observer query, whose reply would otherwise reach the next test
        LocalBackend.await(() -> ("未评价" + rated(false) + "单").equals(open.getText().toString())
                && ((android.support.v4.view.ViewPager) home.findViewById(R.id.question_vPager)).getAdapter() != null);
        assertEquals("已评价" + rated(true) + "单", ((TextView) home.findViewById(R.id.tv_flow_ja)).getText().toString());
    }
}
