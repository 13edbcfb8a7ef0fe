/*
 * Walks a question through a hang-up request and its approval, with the local store as the shared
 * state. As the handler, the test opens the raise screen for a new question, picks tomorrow in the
 * date and time dialogs, gives a reason and submits. The question's HANGUP_STATUS then becomes
 * "1". It then signs in as the asker, waits for the question in the hang-up list, and reads the
 * question through the network interface to start the audit screen. Approving there moves the
 * status to "2".
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.expert.hangup.HangUpRaiseActivity;
import com.ralreno.yiwen.ui.expert.hangup.HangUpTabListActivity;
import com.ralreno.yiwen.ui.expert.hangup.QHangUpAuditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Hanging a question up: the handler asks for it, the asker sees it in the pending list and approves it. */
@RunWith(RobolectricTestRunner.class)
public class HangUpTest {

    @Test
    public void raisedHangUpWaitsForTheAskerWhoApprovesIt() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("等待厂家备件", "2");
        // The raise screen knows the question only by the id passed in "question_id".
        HangUpRaiseActivity raise = Robolectric.buildActivity(HangUpRaiseActivity.class,
                new Intent().putExtra("question_id", q.getString("QUESTION_ID"))).setup().get();
        TextView limits = (TextView) raise.findViewById(R.id.hangup_time);
        // The allowed-time text arrives from a request; the test waits for the "7" it contains
        // before using the form.
        LocalBackend.await(() -> limits.getText().toString().contains("7"));

        // the end time: tomorrow, picked in the date and time dialogs
        raise.findViewById(R.id.tv_hangup_time).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The time-field click opens a date picker, which is set to tomorrow so the chosen end
        // time falls in the future.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date callback, which is what opens the time dialog read
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time dialog's preset time is accepted unchanged.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) raise.findViewById(R.id.et_hangup_reson)).setText("备件三天后到货");
        raise.findViewById(R.id.tv_submit).performClick();
        // Submitting sets HANGUP_STATUS to "1" and stores the typed reason.
        LocalBackend.await(() -> "1".equals(q.getString("HANGUP_STATUS")));
        assertEquals("备件三天后到货", q.getString("HANGUP_REASON"));

        // the asker (reviewer "提问者") has it in the hang-up list, and approves it
        ExpertSession.signInZhangsan();
        // The controller is kept so the list can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<HangUpTabListActivity> listScreen =
                Robolectric.buildActivity(HangUpTabListActivity.class, new Intent().putExtra("questionType", 5)).setup();
        HangUpTabListActivity list = listScreen.get();
        LocalBackend.await(() -> ExpertSession.shown(list, "等待厂家备件") != null);

        final Object[] read = new Object[1];
        // The question is fetched on a separate joined thread, keeping the network call off the
        // main thread, because the audit screen takes it as a parcelled extra.
        Thread t = new Thread(() -> read[0] = new com.ralreno.yiwen.net.NetInterface_YiWen(list).qryquestion(q.getString("QUESTION_ID")).getObj());
        t.start();
        t.join();
        QHangUpAuditActivity audit = Robolectric.buildActivity(QHangUpAuditActivity.class,
                new Intent().putExtra("questionData", (QueryQuestionData) read[0])).setup().get();
        assertNotNull(ExpertSession.shown(audit, "备件三天后到货"));
        ((EditText) audit.findViewById(R.id.et_input_opinion)).setText("同意");
        audit.findViewById(R.id.tv_sure).performClick();
        // Approving moves HANGUP_STATUS from "1" to "2".
        LocalBackend.await(() -> "2".equals(q.getString("HANGUP_STATUS")));
        // leaving the list takes its listener off the shared IM data
        listScreen.destroy();
    }
}
