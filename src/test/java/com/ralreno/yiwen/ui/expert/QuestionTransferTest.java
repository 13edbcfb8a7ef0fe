/*
 * Checks three ways a question is handed to another person, plus the detail's group-chat button.
 * Transfers go through the org-tree picker. One test drives the real picker screen. The others
 * stub its answer with picked() and feed it back with receiveResult. The detail then shows a
 * dialog, and its confirm button sends the transfer. Results are read from the question record in
 * the local backend's data, which the requests change in place.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Handing questions on: transfer from the detail through the org-tree picker, the detail's IM group, and the expert page's handover. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTransferTest {

    /** What the picker hands back for one person picked. */
    private static Intent picked(String staffId) {
        // The returned intent carries a list of staff ids holding just one, plus member-type and
        // auth extras both set to "0".
        return new Intent().putStringArrayListExtra("expertIds", new ArrayList<>(Arrays.asList(staffId))).putExtra("selectMemberType", "0")
                .putExtra("authStr", "0");
    }

    @Test
    public void transferFromTheDetailForwardsToThePickedPerson() throws Exception {
        ExpertSession.signInLisi();
        // a new sign-in has no org tree stored yet
        AccountData.getInstance().setLasttime("");
        JSONObject q = ExpertSession.question("传输误码", "2");
        ImlistQuestionTabDetailActivity detail = Robolectric.buildActivity(ImlistQuestionTabDetailActivity.class, QuestionDetailTest.fromList(q, 2)).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(detail, "转派") != null);
        ExpertSession.click(detail, "转派");
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SelectExpertOrgTreeActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Pins the request code the detail starts the picker with. The result is delivered back
        // below under that same intent.
        assertEquals(200106, pick.requestCode);
        // the seeded 王五 of 网络部, in the org tree tab; the asker 张三 is left out of it
        ActivityController<SelectExpertOrgTreeActivity> screen = Robolectric.buildActivity(SelectExpertOrgTreeActivity.class, pick.intent).setup();
        screen.get().findViewById(R.id.tv_dep).performClick();
        ExpertPickerTest.pick(screen.get(), "网络部", "王五");
        assertNull(ExpertSession.shown(screen.get(), "张三"));
        // The picker is destroyed before its result is read, as when it finishes and the detail
        // resumes. Its result code and intent stay readable from its shadow afterwards.
        screen.destroy();
        shadowOf(detail).receiveResult(pick.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_question_input)).setText("请王五处理");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Waiting for both the status change and the closed dialog means the transfer request
        // finished before the handler is checked.
        LocalBackend.await(() -> "1".equals(q.getString("QUESTION_STATUS")) && !ShadowDialog.getLatestDialog().isShowing());
        // The new handler id must be the staff id of the person picked in the tree.
        assertEquals("1003", q.getString("HANDLER_STAFF_ID"));
    }

    @Test
    public void aTransferTheServerRefusesIsNotReportedAsDone() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("传输误码", "0");
        ImlistQuestionTabDetailActivity2 detail = Robolectric.buildActivity(ImlistQuestionTabDetailActivity2.class, QuestionDetailTest.fromList(q, 2)).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(detail, "转派") != null);
        ExpertSession.click(detail, "转派");
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // a staff id the server has no one for
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, picked("1099"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The refusal message is read from the text view inside the custom toast. The test waits
        // for the server's wording rather than any toast.
        LocalBackend.await(() -> ShadowToast.getLatestToast() != null && "没有该员工".equals(((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.group_op_result_text)).getText().toString()));
    }

    @Test
    public void theDetailOpensTheQuestionsGroup() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("无线掉话", "2");
        ImlistQuestionTabDetailActivity detail = Robolectric.buildActivity(ImlistQuestionTabDetailActivity.class, QuestionDetailTest.fromList(q, 2)).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(detail, "转派") != null);
        detail.findViewById(R.id.common_title_TV_right).performClick();
        // The chat screen is started after the click returns, so the test polls for a pending
        // start before taking it.
        LocalBackend.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chat = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(IMGroupMessageListActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(200111, chat.requestCode);
        // The question's group id travels as the data extra, with the channel set to question.
        assertEquals(q.getString("IM_GROUP_ID"), chat.intent.getStringExtra("data"));
        assertEquals("question", chat.intent.getStringExtra("channel"));
    }

    @Test
    public void handoverFromTheExpertPageMovesTheQuestionsBeingHandled() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("割接失败", "2");
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).setup().get();
        page.findViewById(R.id.rl_action_zhuandan).performClick();
        // The handover tile opens the same org-tree picker, whose answer is stubbed here with one
        // staff id.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectExpertOrgTreeActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, picked("1001"));
        LocalBackend.await(() -> "1001".equals(q.getString("HANDLER_STAFF_ID")) && !ShadowDialog.getLatestDialog().isShowing());
        // After a handover the status stays 2 and only the handler changes, unlike the detail's
        // transfer above, which set it to 1.
        assertEquals("2", q.getString("QUESTION_STATUS"));
    }
}
