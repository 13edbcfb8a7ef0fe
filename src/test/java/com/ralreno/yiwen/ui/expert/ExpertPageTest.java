/*
 * Robolectric tests drive ExpertPageActivity against the local backend. Each test signs lisi in
 * through ExpertSession and sometimes seeds questions or a service status into LocalBackend's
 * data. It then builds the page and uses LocalBackend.await to hold until the asynchronous replies
 * reach the views. Finally it taps a tile or bar and checks either the intent that was started
 * (target class and type extra) or the status the backend stored. Expected tile labels are worked
 * out from the stored questions with ExpertSession.count, so they follow whatever the store holds,
 * not only what a test adds.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The expert service centre: the counts of the signed-in expert's questions, and each tile opens its list. */
@RunWith(RobolectricTestRunner.class)
public class ExpertPageTest {

    @Test
    public void tilesShowTheStoredCountsAndOpenTheirList() throws Exception {
        // Both questions are handled by lisi; the labels below embed count for each status value
        // rather than fixed numbers.
        ExpertSession.signInLisi();
        ExpertSession.question("光缆中断", "2");
        ExpertSession.question("基站告警", "0");
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).setup().get();
        // Waits for the first label to render, then checks the second at once, so both counts must
        // already be on screen by then.
        LocalBackend.await(() -> Screens.texts(page).contains("待处理(" + ExpertSession.count("2") + ")"));
        assertTrue(Screens.texts(page).contains("待转发(" + ExpertSession.count("0") + ")"));

        // The click starts the list screen; getNextStartedActivity reads the intent Robolectric
        // recorded instead of launching it.
        View tile = page.findViewById(R.id.rl_action_wait_deal);
        tile.performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(FindQuestionListActivity.class.getName(), list.getComponent().getClassName());
        // The tile hands its status to the list as the int extra questionType; the -1 default
        // makes a missing extra fail.
        assertEquals(2, list.getIntExtra("questionType", -1));
    }

    @Test
    public void consultationAndShortFlowEntriesOpenTheirLists() throws Exception {
        ExpertSession.signInLisi();
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).setup().get();
        // The consultation tiles are visible on the default tab, before any header is tapped.
        assertTrue(page.findViewById(R.id.rl_action_expert_wait_over).isShown());
        page.findViewById(R.id.rl_action_expert_over).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(FindExpertListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("findExpertType", -1));

        // The short-flow tiles are shown only once the flow header has been tapped.
        page.findViewById(R.id.rl_flow_header).performClick();
        View waitOver = page.findViewById(R.id.rl_action_flow_wait_over);
        assertTrue(waitOver.isShown());
        waitOver.performClick();
        list = shadowOf(page).getNextStartedActivity();
        assertEquals(ShortFlowListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("shortflowType", -1));
    }

    @Test
    public void theSignBarPausesAndResumesTheExpertsService() throws Exception {
        ExpertSession.signInLisi();
        // as a fresh start leaves it: no sign-in or -out stored for lisi, the app not yet serving
        JSONObject signed = LocalBackend.get().data().getJSONObject("expert").getJSONObject("serviceStatus");
        // getJSONObject gives null when no serviceStatus map is stored, hence the guard.
        if (signed != null) {
            signed.remove("1002");
        }
        // MyApplication.work is static and outlives a test, so it is reset to paused here.
        MyApplication.work = false;
        // created only: onResume would ask for the status (and sign in) a second time, racing the taps
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).create().get();
        android.widget.TextView tips = (android.widget.TextView) page.findViewById(R.id.tv_sign_tips);
        // a dispatcher's page signs in by default
        LocalBackend.await(() -> "服务中".equals(tips.getText().toString()) && MyApplication.work
                && "0".equals(LocalBackend.get().data().getJSONObject("expert").getJSONObject("serviceStatus").getString("1002")));

        // Each tap toggles the service: serving to paused stores "1" for 1002, and the next tap
        // stores "0" again. The tip text is awaited before the stored value is read.
        page.findViewById(R.id.rl_work_action).performClick();
        LocalBackend.await(() -> "暂停中".equals(tips.getText().toString()));
        assertEquals("1", LocalBackend.get().data().getJSONObject("expert").getJSONObject("serviceStatus").getString("1002"));
        page.findViewById(R.id.rl_work_action).performClick();
        LocalBackend.await(() -> "服务中".equals(tips.getText().toString()));
        assertEquals("0", LocalBackend.get().data().getJSONObject("expert").getJSONObject("serviceStatus").getString("1002"));
    }

    /** With the server holding the expert as serving and the app's flag at paused, a tap pauses the service. */
    @Test
    public void theSignBarPausesAServiceTheServerHoldsAsServing() throws Exception {
        ExpertSession.signInLisi();
        JSONObject expert = LocalBackend.get().data().getJSONObject("expert");
        // The serviceStatus map may be absent, so it is created before lisi is marked serving with
        // "0".
        if (expert.getJSONObject("serviceStatus") == null) {
            expert.put("serviceStatus", new JSONObject());
        }
        expert.getJSONObject("serviceStatus").put("1002", "0");
        // The app flag is set to disagree with the server: the page must follow the stored "0",
        // which the awaited tip shows.
        MyApplication.work = false;
        // created only, as above
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).create().get();
        android.widget.TextView tips = (android.widget.TextView) page.findViewById(R.id.tv_sign_tips);
        LocalBackend.await(() -> "服务中".equals(tips.getText().toString()));

        page.findViewById(R.id.rl_work_action).performClick();
        LocalBackend.await(() -> "暂停中".equals(tips.getText().toString()));
        // The stored value is read through the map fetched before the page was built.
        assertEquals("1", expert.getJSONObject("serviceStatus").getString("1002"));
        // the role query's reply closes its loading dialog here, not in the next test
        LocalBackend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void shortFlowTabHidesTheConsultationTiles() throws Exception {
        ExpertSession.signInLisi();
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).setup().get();
        // The support tab is opened first so its recycler view is shown; after the flow tab is
        // tapped, the same view must report not shown.
        page.findViewById(R.id.rl_expert_header).performClick();
        View tiles = page.findViewById(R.id.support_recyclerview);
        LocalBackend.await(tiles::isShown);
        page.findViewById(R.id.rl_flow_header).performClick();
        assertTrue(page.findViewById(R.id.ll_flow_body).isShown());
        assertFalse(tiles.isShown());
        // Waits until no loading dialog is showing, so none is left open for the next test.
        LocalBackend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void supportTabCountsTheQuestionsByStep() throws Exception {
        ExpertSession.signInLisi();
        // Statuses "1" and "3" are added; the support tab's labels are then checked per status,
        // "2" included.
        ExpertSession.question("割接告警", "1");
        ExpertSession.question("割接完成", "3");
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).setup().get();
        page.findViewById(R.id.rl_expert_header).performClick();
        View tiles = page.findViewById(R.id.support_recyclerview);
        // shown matches the whole trimmed label inside the recycler; with no other status-"3"
        // questions stored for lisi, the one added here gives "待结案(1)".
        LocalBackend.await(() -> tiles.isShown() && ExpertSession.shown(tiles, "待结案(" + ExpertSession.count("3") + ")") != null);
        assertTrue(ExpertSession.shown(tiles, "待处理(" + ExpertSession.count("1") + ")") != null);
        assertTrue(ExpertSession.shown(tiles, "任务单(" + ExpertSession.count("2") + ")") != null);
    }
}
