/*
 * Runs the expert's consultation flows against the shared local store that LocalBackend serves.
 * The first test lists the consultations, opens one's group chat, and reads its detail through the
 * network interface. The second test adds a fresh consultation, adds a member through the expert
 * picker, and closes it as the expert. It then signs in as the asker and rates it. Most steps
 * change records in the store, and the assertions poll those same records until the screens'
 * background calls have written them.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.ui.home.ExpertFindTreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The expert's open consultations (find-expert groups): listed, their detail, joined; added to, closed and rated from their chat. */
@RunWith(RobolectricTestRunner.class)
public class FindExpertListTest {

    /**
     * Reads the first seeded consultation from the store on each call, so the await conditions
     * always see the live record rather than a stale copy.
     */
    private static JSONObject c1() {
        return LocalBackend.get().data().getJSONObject("expert").getJSONArray("consultations").getJSONObject(0);
    }

    @Test
    public void openConsultationIsListedAndOpensItsGroup() throws Exception {
        // Staff 1002 is the consulted expert here; the join check below looks for this id in the
        // group's members.
        ExpertSession.signInLisi();
        // as the expert page's pending-consultations tile starts it
        FindExpertListActivity list = Robolectric.buildActivity(FindExpertListActivity.class, new Intent().putExtra("findExpertType", 0)).setup().get();
        // Rows come from an asynchronous request, so the test polls until the title is shown
        // before checking the empty text and spinner.
        LocalBackend.await(() -> ExpertSession.shown(list, "5G室分方案咨询") != null);
        // the rows alone: no empty text or spinner under them
        assertFalse(Screens.texts(list).contains("正在加载…"));
        assertFalse(list.findViewById(R.id.progressbar).isShown());
        ExpertSession.click(list, "5G室分方案咨询");
        // The click must have started exactly this chat, with the group id in "data" and the
        // "findexpert" channel that the chat screen reads.
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(IMGroupMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1", chat.getStringExtra("data"));
        assertEquals("findexpert", chat.getStringExtra("channel"));
        // opening a group the expert is not in yet joins it
        LocalBackend.await(() -> c1().getJSONArray("MEMBERS") != null && c1().getJSONArray("MEMBERS").contains("1002"));

        // the consultation's detail (no screen asks for it yet: the list's detail handler is never started)
        final ImlistFindExpertTabListData[] detail = new ImlistFindExpertTabListData[1];
        // The network interface is called on a plain thread and joined, so the request stays off
        // the main thread while the test still waits for its result.
        Thread t = new Thread(() -> detail[0] = (ImlistFindExpertTabListData) new NetInterface_YiWen(list).queryFindExpertDetail("c1").getObj());
        t.start();
        t.join();
        assertEquals("张三", detail[0].creator_name);
        assertEquals("李四", detail[0].chiefExpert);
        assertEquals("5G室分方案咨询", detail[0].title);
    }

    @Test
    public void expertAddsToAndClosesTheConsultationAndTheAskerRatesIt() throws Exception {
        // With true, fastjson keeps the keys in insertion order.
        JSONObject c = new JSONObject(true);
        // A nanoTime suffix gives a group id that no seeded or earlier-created consultation uses,
        // so each run works on its own record.
        c.put("GROUP_ID", "c" + System.nanoTime());
        c.put("TITLE", "传输环网保护咨询");
        c.put("CREATOR_STAFF_ID", "1001");
        c.put("EXPERT_STAFF_ID", "1002");
        c.put("STATUS", "0");
        c.put("CREATE_TIME", "2026-12-18 10:00:00");
        // The record goes straight into the live store list, so the assertions below can read the
        // fields that the screens' requests write back into it.
        LocalBackend.get().data().getJSONObject("expert").getJSONArray("consultations").add(c);
        ExpertSession.signInLisi();
        // 添加专家 from the chat: the picked experts join the group
        ExpertFindTreeActivity add = Robolectric.buildActivity(ExpertFindTreeActivity.class, new Intent().putExtra("data", c.getString("GROUP_ID"))
                .putExtra("previewPage", "AddMember")).setup().get();
        // Hands the picker's result to the add screen as if the activity it started had returned,
        // with one picked mobile; the assertion below shows this mobile resolves to staff 1001.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("expertIds", new ArrayList<>(Arrays.asList("13800000001"))));
        // The add screen finishes once its add request has come back, so waiting for that makes
        // the MEMBERS check below meaningful.
        LocalBackend.await(add::isFinishing);
        assertEquals(Arrays.asList("1001"), c.getJSONArray("MEMBERS"));

        // One intent serves both roles; only role_type differs, and with states "0" the chat shows
        // the close icon.
        Intent open = new Intent().putExtra("data", c.getString("GROUP_ID")).putExtra("sid", c.getString("GROUP_ID")).putExtra("states", "0")
                .putExtra("channel", "findexpert").putExtra("mNickNameString", c.getString("TITLE"));
        // As the expert, the close icon opens a dialog for a reason; the reason typed into it is
        // stored as REASON when sure is clicked.
        ExpertSession.tap(Robolectric.buildActivity(IMGroupMessageListActivity.class, new Intent(open).putExtra("role_type", "expert")).setup().get(), R.drawable.btn_im_closed);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_question_input)).setText("方案已给出");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Closing sets STATUS from "0" to "1" in the store record.
        LocalBackend.await(() -> "1".equals(c.getString("STATUS")));
        assertEquals("方案已给出", c.getString("REASON"));

        ExpertSession.signInZhangsan();
        // past the close button's double-tap guard (half a second)
        Thread.sleep(600);
        ExpertSession.tap(Robolectric.buildActivity(IMGroupMessageListActivity.class, new Intent(open).putExtra("role_type", "ordinary")).setup().get(), R.drawable.btn_im_closed);
        // As the asker, the same icon shows a popup of satisfaction choices, which the test waits
        // for before choosing one.
        LocalBackend.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ExpertSession.choose("非常满意");

        // Waiting also for the latest dialog to close ensures the rating request has completed and
        // its dialog is gone before the stored values are read.
        LocalBackend.await(() -> c.getBooleanValue("evaluated") && !ShadowDialog.getLatestDialog().isShowing());
        // The top choice is stored as level "5", and a non-empty score is written beside it.
        assertEquals("5", c.getString("ESTIMATE_LEVEL"));
        assertTrue(c.getString("SCORE").length() > 0);
    }
}
