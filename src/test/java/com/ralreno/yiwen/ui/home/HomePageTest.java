/*
 * Checks the home page and the support tiles page against the local backend's seeded data.
 * Expected figures are computed from the stored questions before the screen loads. Each check then
 * polls with LocalBackend.await until the screen's asynchronous requests have filled the views.
 * The first test raises a question, counts the open ones, then checks the counters, the
 * unread-notice popup and ticker, and where the tiles lead. The second checks the closed count on
 * the support tiles and the list that tile opens.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home page: its counters, the unread notices (ticker and popup) and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Counts the stored questions created by the given staff id whose QUESTION_STATUS is anything
     * but "4". For example, three questions by 1001 with statuses 0, 3 and 4 give 2.
     */
    private static int openQuestionsOf(String staffId) {
        int open = 0;
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            open += staffId.equals(q.getString("CREATOR_STAFF_ID")) && !"4".equals(q.getString("QUESTION_STATUS")) ? 1 : 0;
        }
        return open;
    }

    @Test
    public void homePageCountsMyQuestionsPopsTheUnreadNoticeAndOpensItsTiles() throws Exception {
        Screens.grantStartPermissions();
        HomeSession.signInZhangsan();
        // The request runs on its own thread, and join() waits for it, so the new question is
        // stored before the expected count is built.
        Thread t = new Thread(() -> new NetInterface_YiWen(MyApplication.getInstance()).newquestion("", "无线掉话率高",
                "N", null, null, null, "", "", "", "", "", "", "12"));
        t.start();
        t.join();
        // Built after the join, so the count includes the question just raised; two open questions
        // give 未结案2单.
        String open = "未结案" + openQuestionsOf("1001") + "单";

        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = controller.get();
        TextView unclosed = home.findViewById(R.id.tv_ques_unja);
        LocalBackend.await(() -> open.equals(unclosed.getText().toString()));
        // the statistics tiles show today's stored figures, the rate pager has its pages, the short-flow tile opens its chart
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Counts every stored question whose CREATE_TIME starts with today's date in yyyy-MM-dd
        // form, followed by 单.
        String raised = LocalBackend.get().data().getJSONArray("questions").stream()
                .filter(o -> ((JSONObject) o).getString("CREATE_TIME").startsWith(today)).count() + "单";
        LocalBackend.await(() -> raised.equals(((TextView) home.findViewById(R.id.question_count)).getText().toString()));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.question_vPager)).getAdapter().getCount());
        home.findViewById(R.id.rl_short_flow).performClick();
        // The short-flow tile's intent must carry type "5".
        assertEquals("5", shadowOf(home).getNextStartedActivity().getStringExtra("type"));

        // the unread notice marked as a popup is shown; confirming it marks it read
        LocalBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("系统升级通知", ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
        // dialog_right confirms the popup; the backend then records 1001 among the readers of the
        // first stored notice.
        popup.findViewById(R.id.dialog_right).performClick();
        JSONObject notice = LocalBackend.get().data().getJSONObject("home").getJSONArray("notices").getJSONObject(0);
        LocalBackend.await(() -> notice.getJSONArray("readers").contains("1001"));
        assertTrue(Screens.texts(home).contains("知识库上线")); // the ticker of unread notices

        // back on the page, the notice that was read pops up no more
        controller.pause().resume();
        // Waits until no view on the page shows the popup's title any more.
        LocalBackend.await(() -> !Screens.texts(home).contains("系统升级通知"));
        // (only the notice's popup counts: the latest dialog may be one of another screen's)
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.dialog_title);
            // Fails for any other dialog still showing with the notice's title; the null check
            // skips dialogs that have no dialog_title view.
            assertEquals(false, d != popup && d.isShowing() && title != null && "系统升级通知".equals(title.getText().toString()));
        }

        home.findViewById(R.id.rl_raise_question).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap is checked only
        // against the activity it started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionRaiseAcitvity.class.getName(), next.getComponent().getClassName());
        home.findViewById(R.id.rl_question_list).performClick();
        assertEquals(QuestionTabListActivity2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportListShowsTheSupportTilesAndOpensTheirLists() throws Exception {
        HomeSession.signInZhangsan();
        SupportListActivity tiles = Robolectric.buildActivity(SupportListActivity.class).setup().get();
        // Expected closed count: stored questions handled by staff 1001 whose status is "4".
        long done = LocalBackend.get().data().getJSONArray("questions").stream().filter(o -> "1001".equals(((JSONObject) o)
                .getString("HANDLER_STAFF_ID")) && "4".equals(((JSONObject) o).getString("QUESTION_STATUS"))).count();
        // The null check keeps the poll from failing while tv_action_over is absent; with two such
        // questions the text must read 已结案(2).
        LocalBackend.await(() -> tiles.findViewById(R.id.tv_action_over) != null
                && ("已结案(" + done + ")").equals(((TextView) tiles.findViewById(R.id.tv_action_over)).getText().toString()));
        tiles.findViewById(R.id.rl_action_support_over).performClick();
        Intent list = shadowOf(tiles).getNextStartedActivity();
        assertEquals(com.ralreno.yiwen.ui.expert.FindSupportListActivity.class.getName(), list.getComponent().getClassName());
        // The closed-support list must be opened with findSupportType "5".
        assertEquals("5", list.getStringExtra("findSupportType"));
    }
}
