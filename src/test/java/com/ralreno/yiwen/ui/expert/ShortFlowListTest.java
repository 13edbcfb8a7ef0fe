package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
