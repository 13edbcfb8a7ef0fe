/*
 * Searches the knowledge base for 传输 and checks that the matching article shows while a
 * non-matching one does not. It then taps the share icon on the first row. The screen must set
 * result code 8016 and return the chosen article as the serializable extra shareBean.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.home.HomeK_S_bean;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Knowledge search from a chat: the matching articles, and sharing one back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchTest {

    @Test
    public void searchListsTheMatchingArticlesAndSharesTheOneChosen() throws Exception {
        HomeSession.signInZhangsan();
        HomeKnowledgeSearchActivity search = Robolectric.buildActivity(HomeKnowledgeSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edt)).setText("传输");
        search.findViewById(R.id.search_img_query).performClick();
        LocalBackend.await(() -> Screens.texts(search).contains("传输告警排查"));
        assertFalse(Screens.texts(search).contains("套餐变更失败"));

        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.search_lv_pullSearch)).getRefreshableView();
        // Robolectric does not lay out list rows on its own; populateItems creates the child
        // views, so getChildAt(0) is the first row.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.item_img_share).performClick();
        assertEquals(8016, shadowOf(search).getResultCode());
        HomeK_S_bean shared = (HomeK_S_bean) shadowOf(search).getResultIntent().getSerializableExtra("shareBean");
        assertEquals("传输告警排查", shared.getKnowledgeTitle());
    }
}
