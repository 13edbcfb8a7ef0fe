/*
 * Exercises the screen that closes or transfers a question, and the list of standard phrases. Each
 * close or transfer test raises a question and opens QuestionCloseSuggestionActivity with the
 * extras its caller would send. It picks a classification by its text, types a reason and submits.
 * Then it reads the stored question record to see its status, reason, classification and handler
 * change. The phrase test checks only the result the phrase screen returns.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Closing a question with a classification and a reason, transferring it, and the standard phrases. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCloseTest {

    /**
     * Waits for the "断站" choice to show, which means the classification choices have loaded.
     */
    private static QuestionCloseSuggestionActivity open(Intent extras) throws Exception {
        QuestionCloseSuggestionActivity screen = Robolectric.buildActivity(QuestionCloseSuggestionActivity.class, extras).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(screen, "断站") != null);
        return screen;
    }

    @Test
    public void closeStoresTheReasonAndChosenClassification() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("基站断站", "2");
        // as the question detail's close button starts it
        QuestionCloseSuggestionActivity close = open(new Intent().putExtra("is_rational", "").putExtra("question_id", q.getString("QUESTION_ID"))
                .putExtra("oprate_type", "6").putExtra("cr_no", "1001").putExtra("tag", "banjie"));
        // Picking the leaf fills the selected-type view with its full path, "无线网络-基站-断站".
        ExpertSession.click(close, "断站");
        assertEquals("无线网络-基站-断站", ((android.widget.TextView) close.findViewById(R.id.tv_select_type)).getText().toString());

        close.findViewById(R.id.tv_submit).performClick();
        // no reason: nothing is sent
        assertEquals(false, close.isFinishing());
        // The stored status is still "2" because no request went out.
        assertEquals("2", q.getString("QUESTION_STATUS"));
        ((EditText) close.findViewById(R.id.submit_advise)).setText("已更换板卡");
        close.findViewById(R.id.tv_submit).performClick();
        // The screen finishes itself only after the backend has answered the submit.
        LocalBackend.await(close::isFinishing);
        assertEquals(2005, shadowOf(close).getResultCode());
        // Status moves from "2" to "3", the typed reason is stored, and the chosen classification
        // is stored as "111".
        assertEquals("3", q.getString("QUESTION_STATUS"));
        assertEquals("已更换板卡", q.getString("REASON"));
        assertEquals("111", q.getString("CLASSIFY"));
    }

    @Test
    public void transferWithAReasonHandsTheQuestionToTheChosenExpert() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("光缆中断", "2");
        // as the question detail starts it after an expert was picked (no "tag")
        QuestionCloseSuggestionActivity transfer = open(new Intent().putExtra("selectMemberType", "0").putExtra("question_id", q.getString("QUESTION_ID"))
                .putExtra("cr_no", "1001").putStringArrayListExtra("expertIds", new ArrayList<>(Arrays.asList("1001"))));
        // Picks the "中断" classification, which is stored below as "211".
        ExpertSession.click(transfer, "中断");
        ((EditText) transfer.findViewById(R.id.submit_advise)).setText("请传输组处理");
        transfer.findViewById(R.id.tv_submit).performClick();
        LocalBackend.await(transfer::isFinishing);
        // The question's handler becomes the picked expert "1001" and its status goes back to "1".
        assertEquals("1001", q.getString("HANDLER_STAFF_ID"));
        assertEquals("1", q.getString("QUESTION_STATUS"));
        assertEquals("211", q.getString("CLASSIFY"));
    }

    @Test
    public void aStandardPhraseFillsTheReason() throws Exception {
        ExpertSession.signInLisi();
        CommonSuggestionActivity phrases = Robolectric.buildActivity(CommonSuggestionActivity.class).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(phrases, "问题已处理，请确认。") != null);
        // Clicking a phrase finishes the screen at once with RESULT_OK and the phrase in the
        // "data" extra.
        ExpertSession.click(phrases, "问题已处理，请确认。");
        assertTrue(phrases.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(phrases).getResultCode());
        assertEquals("问题已处理，请确认。", shadowOf(phrases).getResultIntent().getStringExtra("data"));
    }
}
