/*
 * Tests the circle list screen while signed in as the asker. A circle must be listed, and tapping
 * it must start the circle chat with its id while the backend records the entry. After the user is
 * removed from every circle's members, a pull-down refresh must drop the circle from the list. The
 * second test restores the removed members in finally, so later tests find the seeded circles.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.IMGroupCircleMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My circles, from the home page's circle tile: listed, and entering one is reported. */
@RunWith(RobolectricTestRunner.class)
public class CircleListTest {

    @Test
    public void myCircleIsListedAndOpeningItReportsTheEntry() throws Exception {
        HomeSession.signInZhangsan();
        SupportMyTeamListActivity circles = Robolectric.buildActivity(SupportMyTeamListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(circles).contains("无线优化圈"));

        ListView rows = ((PullToRefreshListView) circles.findViewById(R.id.lv_circle_list)).getRefreshableView();
        // Robolectric does not lay out list rows by itself, so populateItems creates the children
        // and the first row can be clicked.
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = shadowOf(circles).getNextStartedActivity();
        assertEquals(IMGroupCircleMessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cc1", opened.getStringExtra("circle_id"));
        // The first circle in the backend data is the one listed first and opened.
        JSONObject circle = LocalBackend.get().data().getJSONObject("expert").getJSONArray("circles").getJSONObject(0);
        // The entry is reported after the click returns, so the test waits until the circle's
        // entered map holds the user's staff id.
        LocalBackend.await(() -> circle.getJSONObject("entered") != null && circle.getJSONObject("entered").containsKey("1001"));
    }

    @Test
    public void aCircleNoLongerHisIsGoneAfterAPullDown() throws Exception {
        HomeSession.signInZhangsan();
        SupportMyTeamListActivity circles = Robolectric.buildActivity(SupportMyTeamListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(circles).contains("无线优化圈"));
        // the owners take zhangsan out of every circle
        List<JSONArray> left = new ArrayList<>();
        for (Object c : LocalBackend.get().data().getJSONObject("expert").getJSONArray("circles")) {
            JSONArray members = ((JSONObject) c).getJSONArray("members");
            // Only member lists that held the id are remembered, so finally adds it back only
            // where it was.
            if (members.remove("1001")) {
                left.add(members);
            }
        }
        try {
            PullToRefreshListView pull = (PullToRefreshListView) circles.findViewById(R.id.lv_circle_list);
            // The refresh listener is a private field of PullToRefreshBase, so reflection fetches
            // it and calls its pull-down handler as a drag would.
            java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullDownToRefresh(pull);
            // The screen's progress dialog closing marks the refreshed reply as handled.
            LocalBackend.await(() -> !circles.progressDialog.isShowing());
            assertFalse(Screens.texts(circles).contains("无线优化圈"));
        } finally {
            for (JSONArray members : left) {
                members.add("1001");
            }
        }
    }
}
