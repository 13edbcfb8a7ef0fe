/*
 * Opens the own-info screen for staff 1001 with no extras and checks the name, mobile, position
 * and department the backend returns. The second test swaps the medals route for a MineJobsTest
 * handler that sends a medal without its count. It checks that the single badge uses the
 * xunzhang_5 drawable. In finally it puts the handler it got back on the MEDALS route, so later
 * tests see the usual replies.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.backend.Backend;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.mine.MineJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My own info, opened from the "mine" page with no extras: what the server holds about me. */
@RunWith(RobolectricTestRunner.class)
public class MngSelfInfoTest {

    @Test
    public void myInfoShowsMyNamePositionAndDepartment() throws Exception {
        Screens.grantStartPermissions();
        HomeSession.signInZhangsan();
        MngSelfInfoActivity info = Robolectric.buildActivity(MngSelfInfoActivity.class).setup().get();
        TextView name = info.findViewById(R.id.mng_selfinfo_TV_name_value);
        LocalBackend.await(() -> "张三".equals(name.getText().toString()));
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.mng_selfinfo_TV_mobile_value)).getText().toString());
        assertEquals("工程师", ((TextView) info.findViewById(R.id.mng_selfinfo_TV_position_value)).getText().toString());
        assertEquals(true, Screens.texts(info).contains("江苏公司-网络部"));
    }

    @Test
    public void aMedalSentWithoutItsCountShowsAsNotEarned() throws Exception {
        Screens.grantStartPermissions();
        HomeSession.signInZhangsan();
        Backend.Handler served = MineJobsTest.sendAMedalWithoutItsCount();
        try {
            MngSelfInfoActivity info = Robolectric.buildActivity(MngSelfInfoActivity.class).setup().get();
            LinearLayout badges = info.findViewById(R.id.ll_h_view);
            // Waits until exactly one badge cell has been added.
            LocalBackend.await(() -> badges.getChildCount() == 1);
            LinearLayout cell = (LinearLayout) badges.getChildAt(0);
            // The cell's first child is the medal image; getCreatedFromResId tells which drawable
            // resource it was built from.
            assertEquals(R.drawable.xunzhang_5, shadowOf(((ImageView) cell.getChildAt(0)).getDrawable()).getCreatedFromResId());
        } finally {
            LocalBackend.get().route(MineJobsTest.MEDALS, served);
        }
    }
}
