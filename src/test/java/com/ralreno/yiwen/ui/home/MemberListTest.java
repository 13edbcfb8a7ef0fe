/*
 * Raises a question through the network interface on a worker thread to get a fresh group, then
 * opens the member list for that group id. It waits for the members to load. Tapping the second
 * row must set RESULT_OK and return that member's phone number as expertIds.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a member of a question's group (for an @-mention in its chat). */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {

    @Test
    public void membersOfTheQuestionGroupAreListedAndTheTappedOneIsReturned() throws Exception {
        HomeSession.signInZhangsan();
        QuestionData[] raised = new QuestionData[1];
        // The thread is joined before the array slot is read, so raised[0] holds the question when
        // the intent is built.
        Thread t = new Thread(() -> raised[0] = (QuestionData) new NetInterface_YiWen(MyApplication.getInstance()).newquestion("",
                "室分信号弱", "N", null, null, null, "", "", "", "", "", "", "11").getObj());
        t.start();
        t.join();

        Intent in = new Intent(MyApplication.getInstance(), MemberListActivity.class);
        in.putExtra("data", raised[0].eq_groupid);
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class, in).setup().get();
        LocalBackend.await(() -> Screens.texts(members).contains("李四"));
        assertEquals(true, Screens.texts(members).contains("张三"));

        ListView rows = members.findViewById(R.id.screens_list);
        shadowOf(rows).populateItems();
        // Index 1 is the second row made by populateItems; its member must be the one whose number
        // is 13800000002.
        rows.getChildAt(1).findViewById(R.id.member_list_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        assertEquals("13800000002", shadowOf(members).getResultIntent().getStringExtra("expertIds"));
    }
}
