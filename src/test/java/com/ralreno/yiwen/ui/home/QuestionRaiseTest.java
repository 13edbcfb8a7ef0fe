package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionRaiseTest {

    @Test
    public void raisedQuestionIsStoredForTheDefaultDesk() throws Exception {
        HomeSession.signInZhangsan();
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        LocalBackend.await(() -> LocalBackend.get().lastRequest("regionservice/qryServiceTypeList") != null);
        ((EditText) raise.findViewById(R.id.y_question_et)).setText("基站断站怎么处理");
        raise.findViewById(R.id.common_title_TV_right).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalBackend.await(() -> LocalBackend.get().lastRequest("questionservice/newquestion") != null);
        com.alibaba.fastjson.JSONObject sent = LocalBackend.get().lastRequest("questionservice/newquestion");
        assertEquals("基站断站怎么处理", sent.getString("question_content"));
        assertEquals("11", sent.getString("service_type_id")); // the default desk, picked on open

        // on success the screen opens my question list, where the new question shows
        Intent[] next = new Intent[1];
        LocalBackend.await(() -> (next[0] = shadowOf(raise).getNextStartedActivity()) != null);
        assertEquals(QuestionTabListActivity2.class.getName(), next[0].getComponent().getClassName());
        QuestionTabListActivity2 list = Robolectric.buildActivity(QuestionTabListActivity2.class, next[0]).setup().get();
        LocalBackend.await(() -> Screens.texts(list).contains("基站断站怎么处理"));
    }
}
