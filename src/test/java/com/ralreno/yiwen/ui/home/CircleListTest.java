package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.IMGroupCircleMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My circles, from the home page's circle tile: listed, and entering one is reported. */
@RunWith(RobolectricTestRunner.class)
public class CircleListTest {

    @Test
    public void myCircleIsListedAndOpeningItReportsTheEntry() throws Exception {
        HomeSession.signInZhangsan();
        SupportMyTeamListActivity circles = Robolectric.buildActivity(SupportMyTeamListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(circles).contains("无线优化圈"));

        ListView rows = ((PullToRefreshListView) circles.findViewById(R.id.lv_circle_list)).getRefreshableView();
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = shadowOf(circles).getNextStartedActivity();
        assertEquals(IMGroupCircleMessageListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cc1", opened.getStringExtra("circle_id"));
        JSONObject circle = LocalBackend.get().data().getJSONObject("expert").getJSONArray("circles").getJSONObject(0);
        LocalBackend.await(() -> circle.getJSONObject("entered") != null && circle.getJSONObject("entered").containsKey("1001"));
    }
}
