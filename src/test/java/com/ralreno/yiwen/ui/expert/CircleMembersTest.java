/*
 * Drives the circle member page and the circle chat under Robolectric, each test first signing in
 * through ExpertSession.signInLisi and reading its data from LocalBackend. Member pages are built
 * with the same circle "cc1" extras, and each test waits for "张三" to appear before it acts, since
 * the list fills only after the page is set up. The close test adds its own circle record to the
 * backend data and then watches that same object for the closed flag.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** A circle group: its members, as its chat's member page lists them, and its owner closing it from its chat. */
@RunWith(RobolectricTestRunner.class)
public class CircleMembersTest {

    @Test
    public void circleMembersAreListed() throws Exception {
        ExpertSession.signInLisi();
        // member_num "2" matches the two names the tests look for, 张三 and 李四.
        IMGroupCircleMessageListGroupMemberActivity members = Robolectric.buildActivity(IMGroupCircleMessageListGroupMemberActivity.class,
                new Intent().putExtra("mGroupid", "cc1").putExtra("circle_id", "cc1").putExtra("circle_name", "无线优化圈").putExtra("member_num", "2"))
                .setup().get();
        LocalBackend.await(() -> ExpertSession.shown(members, "张三") != null);
        // This check runs without waiting, so it relies on 李四 being listed by the same load that
        // showed 张三.
        assertNotNull(ExpertSession.shown(members, "李四"));
    }

    /** The member page, once closed, no longer takes the group events of the IM core. */
    @Test
    public void aClosedMemberPageNoLongerTakesGroupEvents() throws Exception {
        ExpertSession.signInLisi();
        ActivityController<IMGroupCircleMessageListGroupMemberActivity> page = Robolectric.buildActivity(IMGroupCircleMessageListGroupMemberActivity.class,
                new Intent().putExtra("mGroupid", "cc1").putExtra("circle_id", "cc1").putExtra("circle_name", "无线优化圈").putExtra("member_num", "2"))
                .setup();
        IMGroupCircleMessageListGroupMemberActivity members = page.get();
        // The page has to finish its load before it is torn down, so the test checks removal from
        // a fully started page.
        LocalBackend.await(() -> ExpertSession.shown(members, "张三") != null);
        // The full pause, stop and destroy sequence is used, so any of those steps may be the one
        // that unregisters. The assertion checks that the activity instance itself is gone from
        // the core's group manager listeners.
        page.pause().stop().destroy();
        assertFalse(OnconIMCore.getInstance().getGroupManagerListener().contains(members));
    }

    /** A member is found by the initials of their name typed in capitals. */
    @Test
    public void aMemberIsFoundByInitialsTypedInCapitals() throws Exception {
        ExpertSession.signInLisi();
        IMGroupCircleMessageListGroupMemberActivity members = Robolectric.buildActivity(IMGroupCircleMessageListGroupMemberActivity.class,
                new Intent().putExtra("mGroupid", "cc1").putExtra("circle_id", "cc1").putExtra("circle_name", "无线优化圈").putExtra("member_num", "2"))
                .setup().get();
        LocalBackend.await(() -> ExpertSession.shown(members, "张三") != null);
        // The search field is clicked before text is set, as a user would focus it first.
        members.findViewById(R.id.et_search_input).performClick();
        ((android.widget.EditText) members.findViewById(R.id.et_search_input)).setText("ZS");
        // The match is looked for only inside the plv_content list, so a name shown elsewhere on
        // the page cannot satisfy the wait.
        android.view.View found = members.findViewById(R.id.plv_content);
        // "ZS" are the capital pinyin initials of 张三, so this waits for that member to appear in
        // the filtered list.
        LocalBackend.await(() -> ExpertSession.shown(found, "张三") != null);
    }

    @Test
    public void theOwnerClosesTheCircleFromItsChat() throws Exception {
        ExpertSession.signInLisi();
        // With true, fastjson keeps the keys in insertion order.
        JSONObject circle = new JSONObject(true);
        // A nanoTime suffix gives each run a fresh circle id, so it never clashes with "cc1" or
        // with a circle left from an earlier test.
        circle.put("circle_id", "cc" + System.nanoTime());
        circle.put("name", "传输值班圈");
        // The owner "1002" is also listed among the members and matches the owner_id, sjd_cr_user
        // and creator_id extras below.
        circle.put("owner", "1002");
        circle.put("members", new JSONArray(Arrays.asList("1002", "1001")));
        // The same instance goes into the backend's circle list, so the wait below reads the flag
        // straight off `circle`.
        LocalBackend.get().data().getJSONObject("expert").getJSONArray("circles").add(circle);
        String id = circle.getString("circle_id");
        // as the circle list starts it
        IMGroupCircleMessageListActivity chat = Robolectric.buildActivity(IMGroupCircleMessageListActivity.class, new Intent().putExtra("circle_desc", "")
                .putExtra("member_num", "2").putExtra("owner_id", "1002").putExtra("mGroupid", id).putExtra("sjd_cr_user", "1002").putExtra("sjd_id", id)
                .putExtra("circle_name", "传输值班圈").putExtra("circle_id", id).putExtra("creator_id", "1002").putExtra("isClose", "0")).setup().get();
        // The close action is found in the more bar by its btn_im_closed icon.
        ExpertSession.tap(chat.findViewById(R.id.im_message_morebar), R.drawable.btn_im_closed);
        // Both must hold: the backend has marked the circle closed, and the last dialog shown is
        // no longer open.
        LocalBackend.await(() -> circle.getBooleanValue("closed") && !ShadowDialog.getLatestDialog().isShowing());
    }
}
