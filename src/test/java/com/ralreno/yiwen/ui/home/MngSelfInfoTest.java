package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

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
}
