/*
 * Tests PullToRefreshListView's wrapped ListView and its pull gesture. The first test checks that
 * setting an adapter adds no header views and passes the same adapter to the inner list, so row
 * positions equal adapter positions. The second test lays the view out at 480 by 800 and sends
 * synthetic touch sequences. A short pull must not refresh, while a long one must call the
 * pull-down callback once and the pull-up callback never.
 */
package com.ralreno.yiwen.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-to-refresh lists of the list screens. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Builds a single-pointer event at x 50 and the given y, dispatches it, then recycles it
     * because obtain takes events from a shared pool.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void rowsKeepTheAdapterPositionsTheScreensIndexWith() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" });
        list.setAdapter(adapter);
        assertEquals(0, list.getRefreshableView().getHeaderViewsCount());
        assertSame(adapter, list.getRefreshableView().getAdapter());
    }

    @Test
    public void pullDownPastTheStripRefreshesAndShortPullDoesNot() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        // BOTH enables pulls in both directions, so checking that only the pull-down callback
        // fired is a real test.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        // calls[0] counts pull-down refreshes and calls[1] counts pull-up ones; an array lets the
        // anonymous listener update them.
        final int[] calls = new int[2];
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls[1]++;
            }
        });
        // Measuring and laying out gives the view its 480 by 800 size before any touch is judged.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Short pull: from y 100 to 150, 50 pixels in all, expected to stay below the refresh
        // threshold.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 140);
        touch(list, MotionEvent.ACTION_MOVE, 150);
        touch(list, MotionEvent.ACTION_UP, 150);
        assertEquals(0, calls[0]);

        // Long pull: from y 100 to 500, 400 pixels in all, expected to pass the threshold and fire
        // pull-down once.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_MOVE, 140);
        touch(list, MotionEvent.ACTION_MOVE, 500);
        touch(list, MotionEvent.ACTION_UP, 500);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }
}
