/*
 * Exercises an expert taking a raised question and then closing it, and also a take that the
 * backend refuses. Each test first has the asker raise a question through the real network
 * interface. It reads the stored record back from the local backend's data and then signs the
 * expert in. Because that JSON record is the one the backend edits, assertions read status and
 * fields straight from it. Closing chains three screens by hand: the classify and phrase screens
 * are built from the intents the close screen starts, and their result intents are fed back with
 * receiveResult.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The expert takes a question zhangsan raised to him (接单), then closes it with a class from the classify screen and a standard phrase. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTakeTest {

    @Test
    public void takeThenCloseWithAClassAndAPhrase() throws Exception {
        JSONObject q = raisedToLisi();
        assertEquals("1", q.getString("QUESTION_STATUS"));
        ExpertSession.signInLisi();
        // as the waiting-to-be-taken list opens its row
        ImlistQuestionTabDetailActivity detail = Robolectric.buildActivity(ImlistQuestionTabDetailActivity.class, QuestionDetailTest.fromList(q, 1)).setup().get();
        TextView take = detail.findViewById(R.id.button);
        // The take button must be both visible and labelled before the tap, so the test never taps
        // it before the detail has loaded.
        LocalBackend.await(() -> take.isShown() && "接单".equals(take.getText().toString()));
        Screens.tap(take);
        LocalBackend.await(detail::isFinishing);
        assertEquals("2", q.getString("QUESTION_STATUS"));
        // Pins the result code the detail finishes with after a successful take.
        assertEquals(2004, shadowOf(detail).getResultCode());

        QuestionCloseSuggestionActivity close = Robolectric.buildActivity(QuestionCloseSuggestionActivity.class, new Intent().putExtra("is_rational", "")
                .putExtra("question_id", q.getString("QUESTION_ID")).putExtra("oprate_type", "6").putExtra("cr_no", "1001").putExtra("tag", "banjie")).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(close, "告警") != null);
        close.findViewById(R.id.tv_select_type).performClick();
        Intent pick = shadowOf(close).getNextStartedActivity();
        QuestionClassifyActivity classify = Robolectric.buildActivity(QuestionClassifyActivity.class, pick).setup().get();
        classify.findViewById(R.id.question_reason_choose).performClick();
        ExpertSession.click(classify, "无线网络");
        ExpertSession.click(classify, "基站");
        ExpertSession.click(classify, "告警");
        classify.findViewById(R.id.submit).performClick();
        // The classify result goes back under the intent that started the picker, with result code
        // 1.
        shadowOf(close).receiveResult(pick, 1, shadowOf(classify).getResultIntent());

        close.findViewById(R.id.select_suggestion).performClick();
        Intent phrases = shadowOf(close).getNextStartedActivity();
        CommonSuggestionActivity list = Robolectric.buildActivity(CommonSuggestionActivity.class, phrases).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(list, "已联系现场人员处理完毕。") != null);
        ExpertSession.click(list, "已联系现场人员处理完毕。");
        shadowOf(close).receiveResult(phrases, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        close.findViewById(R.id.tv_submit).performClick();
        LocalBackend.await(close::isFinishing);
        assertEquals("3", q.getString("QUESTION_STATUS"));
        // Checks that the class picked three levels deep reached the backend record.
        assertEquals("112", q.getString("CLASSIFY"));
        assertEquals("已联系现场人员处理完毕。", q.getString("REASON"));
    }

    /** A question zhangsan raises to lisi, as the backend stores it. */
    private static JSONObject raisedToLisi() throws Exception {
        ExpertSession.signInZhangsan();
        // The request runs on its own thread and is joined before the data is read, so the new
        // question is already stored.
        Thread t = new Thread(() -> new NetInterface_YiWen(RuntimeEnvironment.getApplication()).newquestion("", "室分信号弱",
                "N", null, null, null, "", "1002", "", "", "", "", ""));
        t.start();
        t.join();
        JSONArray questions = LocalBackend.get().data().getJSONArray("questions");
        // The newest question is taken as the last element, which holds only while the backend
        // appends new questions at the end.
        return questions.getJSONObject(questions.size() - 1);
    }

    @Test
    public void aTakeTheServerRefusesLeavesTheTakeButtonToTryAgain() throws Exception {
        JSONObject q = raisedToLisi();
        JSONArray questions = LocalBackend.get().data().getJSONArray("questions");
        ExpertSession.signInLisi();
        ImlistQuestionTabDetailActivity detail = Robolectric.buildActivity(ImlistQuestionTabDetailActivity.class, QuestionDetailTest.fromList(q, 1)).setup().get();
        TextView take = detail.findViewById(R.id.button);
        LocalBackend.await(() -> take.isShown() && "接单".equals(take.getText().toString()));
        // the server no longer has the question, and says so
        questions.remove(q);
        Screens.tap(take);
        // Waits until the take button is shown again after the refused request.
        LocalBackend.await(take::isShown);
    }
}
