package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The expert's open consultations (find-expert groups), and a row opens its IM group. */
@RunWith(RobolectricTestRunner.class)
public class FindExpertListTest {

    @Test
    public void openConsultationIsListedAndOpensItsGroup() throws Exception {
        ExpertSession.signInLisi();
        // as the expert page's pending-consultations tile starts it
        FindExpertListActivity list = Robolectric.buildActivity(FindExpertListActivity.class, new Intent().putExtra("findExpertType", 0)).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(list, "5G室分方案咨询") != null);
        ExpertSession.click(list, "5G室分方案咨询");
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(IMGroupMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1", chat.getStringExtra("data"));
        assertEquals("findexpert", chat.getStringExtra("channel"));
    }
}
