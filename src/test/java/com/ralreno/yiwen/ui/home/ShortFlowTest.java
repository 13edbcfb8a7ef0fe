package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My short flows (open ones first, then the closed tab; under rows no empty list's words or spinner, 暂无数据 where none) and a flow node's description. */
@RunWith(RobolectricTestRunner.class)
public class ShortFlowTest {

    @Test
    public void listShowsMyOpenShortFlowAndANodeShowsItsDescription() throws Exception {
        // lisi has raised none (first: the list's cache is not kept per user)
        HomeSession.signIn("1002", "13800000002", "Expert@5678");
        ShortFlowTabListActivity none = Robolectric.buildActivity(ShortFlowTabListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(none).contains("暂无数据"));

        HomeSession.signInZhangsan();
        // counted from the store, which other tests may have added flows to
        int open = 0;
        int closed = 0;
        for (Object o : LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows")) {
            com.alibaba.fastjson.JSONObject f = (com.alibaba.fastjson.JSONObject) o;
            if ("1001".equals(f.getString("asker_staff_id"))) {
                closed += "3".equals(f.getString("sp_status")) ? 1 : 0;
                open += "3".equals(f.getString("sp_status")) ? 0 : 1;
            }
        }
        String counts = "当前待结案" + open + "单，已结案" + closed + "单";
        ShortFlowTabListActivity list = Robolectric.buildActivity(ShortFlowTabListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(list).toString().contains("宽带移机")
                && Screens.texts(list).contains(counts));
        list.mPager.setCurrentItem(1);
        LocalBackend.await(() -> Screens.texts(list).toString().contains("号码销户"));
        assertFalse(Screens.texts(list).contains("暂无数据") || Screens.texts(list).contains("正在加载…"));
        assertFalse(list.noclosed_progressbarImageView.isShown() || list.closed_progressbarImageView.isShown());

        Intent in = new Intent(MyApplication.getInstance(), ShortFlowInfoActivity.class);
        in.putExtra("node_id", "N1");
        in.putExtra("node_name", "号码销户");
        ShortFlowInfoActivity info = Robolectric.buildActivity(ShortFlowInfoActivity.class, in).setup().get();
        TextView desc = info.findViewById(R.id.info_tv);
        LocalBackend.await(() -> desc.getText().toString().startsWith("提交身份证照片"));
    }

    @Test
    public void theNextAccountSeesNoneOfTheListCachedForTheLastOne() throws Exception {
        AccountData acc = AccountData.getInstance();
        String bound = acc.getBindphonenumber();
        try {
            HomeSession.signInZhangsan();
            acc.setBindphonenumber("13800000001");
            ShortFlowTabListActivity mine = Robolectric.buildActivity(ShortFlowTabListActivity.class).setup().get();
            LocalBackend.await(() -> Screens.texts(mine).toString().contains("宽带移机"));

            // lisi, who has raised none, signs in on the same phone
            HomeSession.signIn("1002", "13800000002", "Expert@5678");
            acc.setBindphonenumber("13800000002");
            ShortFlowTabListActivity his = Robolectric.buildActivity(ShortFlowTabListActivity.class).setup().get();
            // his empty list, not the rows cached for zhangsan (which his empty reply clears)
            LocalBackend.await(() -> Screens.texts(his).contains("暂无数据"));
        } finally {
            acc.setBindphonenumber(bound);
        }
    }
}
