/*
 * Before each test, a fresh question is raised as staff 1001, and its detail is opened with the
 * extras a row of the list gives. To reach a state, the tests write QUESTION_STATUS straight into
 * the backend's stored question: "3" before closing with an evaluation, and "4" before tipping.
 * One test checks the pending detail and its progress log. One closes an answered question and
 * checks the stored evaluation. One tips from the asker's balance and checks that 5 is deducted.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A raised question's detail, its progress log, and closing it with an evaluation. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

    /**
     * JUnit builds a new instance for each test, so every test works on its own freshly raised
     * question.
     */
    private QuestionData raised;

    @Before
    public void raise() throws Exception {
        HomeSession.signInZhangsan();
        // The network call runs on its own thread, and join() ensures raised is set before any
        // test body starts.
        Thread t = new Thread(() -> {
            NetInterfaceStatusDataStruct r = new NetInterface_YiWen(MyApplication.getInstance()).newquestion("",
                    "传输告警不消失", "N", null, null, null, "", "", "", "", "", "", "11");
            raised = (QuestionData) r.getObj();
        });
        t.start();
        t.join();
    }

    /** The extras a row of my question list gives. */
    private Intent detailIntent(String status) {
        Intent in = new Intent(MyApplication.getInstance(), QuestionTabDetailActivity.class);
        in.putExtra("question_id", raised.question_id);
        in.putExtra("group_id", raised.eq_groupid);
        in.putExtra("title_string", raised.eq_qno);
        in.putExtra("status", status);
        in.putExtra("handler", "李四");
        in.putExtra("handler_phone", "1002");
        in.putExtra("serial_no", raised.eq_qno);
        in.putExtra("role_type", "ordinary");
        in.putExtra("sp_tag", "0");
        return in;
    }

    /**
     * Reads a TextView's text; the cast throws if the id names another view type.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheQuestionAtTheDesksDispatcherAndItsLog() throws Exception {
        QuestionTabDetailActivity detail = Robolectric.buildActivity(QuestionTabDetailActivity.class, detailIntent("0")).setup().get();
        // A freshly raised question must show 待处理 once the detail loads.
        LocalBackend.await(() -> "待处理".equals(text(detail, R.id.shortflow_state_tv)));
        assertEquals("传输告警不消失", text(detail, R.id.demand_content_tv_tiwenban));
        assertEquals("李四", text(detail, R.id.shortflow_name_tv));

        Intent log = new Intent(MyApplication.getInstance(), ProgressLogActivity.class);
        log.putExtra("progressId", raised.question_id);
        log.putExtra("type", "question");
        ProgressLogActivity progress = Robolectric.buildActivity(ProgressLogActivity.class, log).setup().get();
        // raised by 张三 to the desk's dispatcher 李四
        LocalBackend.await(() -> Screens.texts(progress).toString().contains("李四"));
    }

    @Test
    public void answeredQuestionIsClosedWithAnEvaluation() throws Exception {
        // Finds the stored question by id in the backend's questions array; if none matched,
        // stored would stay null and the put below would throw.
        JSONObject stored = null;
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            if (raised.question_id.equals(((JSONObject) o).getString("QUESTION_ID"))) {
                stored = (JSONObject) o;
            }
        }
        stored.put("QUESTION_STATUS", "3"); // the handler has answered it

        QuestionTabDetailActivity detail = Robolectric.buildActivity(QuestionTabDetailActivity.class, detailIntent("2")).setup().get();
        // Opened with list status "2" while the stored status is "3"; the screen must show 待结案
        // once it loads.
        LocalBackend.await(() -> "待结案".equals(text(detail, R.id.shortflow_state_tv)));
        View close = detail.findViewById(R.id.button_jiean);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), next.getComponent().getClassName());

        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, next).setup().get();
        // Waits until the evaluation screen's options request has reached the backend before
        // tapping.
        LocalBackend.await(() -> LocalBackend.get().lastRequest("questionservice/restartGradeCauseOptions") != null);
        Screens.tap(evaluation.findViewById(R.id.tv_unresolver)); // a finger on 未解决 switches the choice
        evaluation.findViewById(R.id.button_tijiao).performClick();
        final JSONObject q = stored;
        // Submitting the evaluation must set the stored status to "4".
        LocalBackend.await(() -> "4".equals(q.getString("QUESTION_STATUS")));
        // The close request must carry estimate_level "5" and solve_type "0", the latter after
        // choosing 未解决.
        assertEquals("5", LocalBackend.get().lastRequest("questionservice/handlequestion").getString("estimate_level"));
        assertEquals("0", LocalBackend.get().lastRequest("questionservice/handlequestion").getString("solve_type"));
        // the evaluation is stored with the question: its level and the score it carries
        assertEquals("5", q.getString("ESTIMATE_LEVEL"));
        assertEquals("100", q.getString("SCORE"));
        // Passes once the evaluation screen is finishing; its result code must then be 2011.
        LocalBackend.await(evaluation::isFinishing);
        assertEquals(2011, shadowOf(evaluation).getResultCode());
    }

    @Test
    public void closedQuestionIsTippedFromTheAskersBalance() throws Exception {
        // Same lookup as above: a missing question leaves stored null, and the puts below throw.
        JSONObject stored = null;
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            if (raised.question_id.equals(((JSONObject) o).getString("QUESTION_ID"))) {
                stored = (JSONObject) o;
            }
        }
        stored.put("QUESTION_STATUS", "4"); // closed, and evaluated
        stored.put("SCORE", "5");
        JSONObject balances = LocalBackend.get().data().getJSONObject("home").getJSONObject("balances");
        // The balance is stored as a string and parsed, so it can be compared after the tip.
        double before = Double.parseDouble(balances.getString("1001"));

        ActivityController<QuestionTabDetailActivity> controller = Robolectric.buildActivity(QuestionTabDetailActivity.class, detailIntent("3")).setup();
        QuestionTabDetailActivity detail = controller.get();
        View tip = detail.findViewById(R.id.button_dashang);
        // the tip button shows once both the detail and the tip permission have come back
        LocalBackend.await(() -> {
            // Each poll pauses and resumes the detail, running its resume path again, until the
            // tip button shows.
            controller.pause().resume();
            return tip.getVisibility() == View.VISIBLE;
        });
        tip.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RewardAmountActivity.class.getName(), next.getComponent().getClassName());

        RewardAmountActivity reward = Robolectric.buildActivity(RewardAmountActivity.class, next).setup().get();
        android.widget.GridView tiers = reward.findViewById(R.id.reward_amount_list);
        shadowOf(tiers).populateItems();
        // Position 2 is the third tier, which is the one the deduction below expects to be 5.
        tiers.getChildAt(2).performClick(); // 5
        reward.findViewById(R.id.dialog_positive).performClick();
        final JSONObject q = stored;
        // Waits until the stored question has a REWARD field and the screen's progress dialog has
        // closed.
        LocalBackend.await(() -> q.get("REWARD") != null && !reward.progressDialog.isShowing());
        // A balance of 100 must end at 95; the 0.001 delta absorbs double rounding.
        assertEquals(before - 5, Double.parseDouble(balances.getString("1001")), 0.001);
    }
}
