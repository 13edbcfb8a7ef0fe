/*
 * Drives the short-flow list screen in the two modes chosen by the shortflowType extra. The first
 * test checks that a seeded flow the expert handles is shown without the empty or loading texts.
 * Tapping it must start the detail with the flow's sid and group id, and the other mode must show
 * the empty text. The second test adds ten flows, loads the list, and pulls up past the last row
 * with synthetic touches. The row count must be unchanged, so a load-more adds no duplicates. The
 * added flows are removed in finally, so later tests see only the seeded data.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The short flows at the expert to handle (without the empty list's words and spinner), a row opens the flow's detail; none waiting to be closed. */
@RunWith(RobolectricTestRunner.class)
public class ShortFlowListTest {

    @Test
    public void flowBeingHandledIsListedAndOpensItsDetail() throws Exception {
        ExpertSession.signInLisi();
        // as the expert page's short-flow "to handle" tile starts it
        ShortFlowListActivity list = Robolectric.buildActivity(ShortFlowListActivity.class, new Intent().putExtra("shortflowType", 0)).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(list, "客户搬家，宽带移机到新地址") != null);
        assertFalse(Screens.texts(list).contains("暂无数据") || Screens.texts(list).contains("正在加载…"));
        assertFalse(list.findViewById(R.id.progressbar).isShown());
        ExpertSession.click(list, "客户搬家，宽带移机到新地址");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ShortFlowTabDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S2", detail.getStringExtra("sid"));
        assertEquals("sp2", detail.getStringExtra("im_group_id"));

        ShortFlowListActivity toClose = Robolectric.buildActivity(ShortFlowListActivity.class, new Intent().putExtra("shortflowType", 1)).setup().get();
        LocalBackend.await(() -> Screens.texts(toClose).contains("暂无数据"));
    }

    @Test
    public void pullingUpTheFlowsToHandleListsEachFlowOnce() throws Exception {
        ExpertSession.signInLisi();
        JSONArray flows = LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows");
        List<JSONObject> added = new ArrayList<>();
        // Ten extra flows together with the seeded one push the row count past ten, which the wait
        // below checks for.
        for (int i = 0; i < 10; i++) {
            JSONObject flow = new JSONObject(true);
            flow.put("sid", "S" + System.nanoTime());
            flow.put("sp_name", "宽带移机");
            flow.put("serial_no", "SP097" + i);
            flow.put("sp_status", "1");
            flow.put("sp_content", "客户搬家，宽带移机" + i);
            flow.put("create_time", "2026-12-17 08:00:00");
            flow.put("im_group_id", "sp97" + i);
            flow.put("current_handler_id", "13800000002");
            flow.put("current_handler_name", "李四");
            flow.put("asker_staff_id", "1001");
            added.add(flow);
        }
        flows.addAll(added);
        try {
            ShortFlowListActivity list = Robolectric.buildActivity(ShortFlowListActivity.class, new Intent().putExtra("shortflowType", 0)).setup().get();
            PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.question_pull_to_refresh_list_view);
            ListView rows = pull.getRefreshableView();
            LocalBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 10);
            int shown = rows.getAdapter().getCount();
            // the user scrolls to the last flow and pulls up
            rows.setSelection(shown - 1);
            // Idling the main looper lets the scroll to the last row settle before the touches
            // start.
            shadowOf(Looper.getMainLooper()).idle();
            // The finger goes down at y 400 and moves up through 360 to 100, an upward drag of 300
            // pixels in total.
            touch(pull, MotionEvent.ACTION_DOWN, 400);
            touch(pull, MotionEvent.ACTION_MOVE, 360);
            touch(pull, MotionEvent.ACTION_MOVE, 100);
            touch(pull, MotionEvent.ACTION_UP, 100);
            // Waits for the loading text to go before counting rows.
            LocalBackend.await(() -> !Screens.texts(list).contains("正在加载..."));
            // The count matches the count before the pull, so no flow was listed twice.
            assertEquals(shown, rows.getAdapter().getCount());
        } finally {
            flows.removeAll(added);
        }
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Each event uses the current uptime as both its down time and event time, at x 50, with
        // no meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        // MotionEvent.obtain takes events from a pool, so each one is recycled after dispatch.
        e.recycle();
    }
}
