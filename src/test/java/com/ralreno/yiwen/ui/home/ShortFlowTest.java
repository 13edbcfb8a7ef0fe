package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My short flows (open ones first) and a flow node's description. */
@RunWith(RobolectricTestRunner.class)
public class ShortFlowTest {

    @Test
    public void listShowsMyOpenShortFlowAndANodeShowsItsDescription() throws Exception {
        HomeSession.signInZhangsan();
        ShortFlowTabListActivity list = Robolectric.buildActivity(ShortFlowTabListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(list).toString().contains("宽带移机")
                && Screens.texts(list).contains("当前待结案1单，已结案1单"));

        Intent in = new Intent(MyApplication.getInstance(), ShortFlowInfoActivity.class);
        in.putExtra("node_id", "N1");
        in.putExtra("node_name", "号码销户");
        ShortFlowInfoActivity info = Robolectric.buildActivity(ShortFlowInfoActivity.class, in).setup().get();
        TextView desc = info.findViewById(R.id.info_tv);
        LocalBackend.await(() -> desc.getText().toString().startsWith("提交身份证照片"));
    }
}
