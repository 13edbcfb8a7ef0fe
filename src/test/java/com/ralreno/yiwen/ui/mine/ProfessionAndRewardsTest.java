/*
 * Robolectric tests for choosing a profession and for the red packet lists, run as the seeded
 * signed-in user. The profession tests wait for the three professions from the backend, including
 * when the screen first opens offline. One of them then checks that the backend's account holds
 * the chosen profession. The reward test adds a rewarded question to the backend's data, checks
 * both the answers page and the rewards-given page, and removes the question in finally.
 */
package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.fragment.mine.RewardHongBaoListFragment;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.expert.GetHongBaoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settling in a profession, and the lists of rewards given and got. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionAndRewardsTest {

    @Before
    public void setUp() throws Exception {
        MineJobsTest.signIn();
    }

    @Test
    public void professionChosenFromTheListIsSettledForTheUser() throws Exception {
        ZssqEnterprofessionActivity page = Robolectric.buildActivity(ZssqEnterprofessionActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_enterprofession);
        // The backend serves three professions; waiting for all of them keeps the clicks from
        // landing on an empty list.
        LocalBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Confirm is pressed once before picking and once after; the second press sends the choice
        // of row 1.
        page.findViewById(R.id.zssq_title_confirm).performClick();
        list.performItemClick(null, 1, 1);
        page.findViewById(R.id.zssq_title_confirm).performClick();
        JSONObject account = LocalBackend.get().data().getJSONObject("community").getJSONObject("accounts").getJSONObject("1001");
        // Picking row 1 leaves profession "2" in the backend's account for 1001; the wait covers
        // the asynchronous request.
        LocalBackend.await(() -> "2".equals(account.getString("profession")));
    }

    @Test
    public void professionListOpenedOfflineIsShownOnceReloadedOnline() throws Exception {
        // The active network is removed only while the activity is created and is put back in
        // finally. The first load sees no network; later requests do.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ZssqEnterprofessionActivity page;
        try {
            page = Robolectric.buildActivity(ZssqEnterprofessionActivity.class).setup().get();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        ListView list = page.findViewById(R.id.lv_enterprofession);
        // set, then cancel, reloads the list
        page.findViewById(R.id.zssq_title_confirm).performClick();
        page.findViewById(R.id.zssq_title_cancel).performClick();
        // After set and cancel, the three professions load and the list is visible.
        LocalBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void rewardGivenIsListedForTheAsker() throws Exception {
        // Question 990 is created by 1001, handled by 1002, has status "4" and a reward of "5";
        // JSONObject(true) keeps key order.
        JSONObject q = new JSONObject(true);
        q.put("QUESTION_ID", "990");
        q.put("TITLE", "光缆中断");
        q.put("CREATOR_STAFF_ID", "1001");
        q.put("HANDLER_STAFF_ID", "1002");
        q.put("IM_GROUP_ID", "q990");
        q.put("QUESTION_STATUS", "4");
        q.put("REWARD", "5");
        LocalBackend.get().data().getJSONArray("questions").add(q);
        try {
            GetHongBaoListActivity gifts = Robolectric.buildActivity(GetHongBaoListActivity.class).setup().get();
            // zhangsan got no hong-bao for answering: that page shows its own empty text and no spinner
            View answers = ((FragmentPagerAdapter) ((ViewPager) gifts.findViewById(R.id.vPager)).getAdapter()).getItem(1).getView();
            TextView empty = answers.findViewById(R.id.emptyText);
            LocalBackend.await(() -> empty.isShown() && "还没获得红包，试试去回答个问题吧".equals(empty.getText().toString()));
            // Once the empty text shows, the loading spinner must be hidden.
            assertFalse(answers.findViewById(R.id.progressbar).isShown());
            // Switching to the reward tab adds its fragment; idling runs that transaction before
            // the fragments are searched.
            gifts.findViewById(R.id.tv_hongbao_expert_reward).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = null;
            // The reward fragment is found by type among the added fragments; if several match,
            // the last one wins.
            for (Fragment f : gifts.getSupportFragmentManager().getFragments()) {
                page = f instanceof RewardHongBaoListFragment ? f.getView() : page;
            }
            TextView given = page.findViewById(R.id.sended_num);
            // The given count becomes 1 once loaded, and the balance shown must be 100.
            LocalBackend.await(() -> "1".equals(given.getText().toString()));
            assertEquals("100", ((TextView) page.findViewById(R.id.balance)).getText().toString());
            ListView list = page.findViewById(R.id.lv_list).findViewById(android.R.id.list);
            // The first data row comes after any header views, so its position equals the header
            // count.
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("5元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
            // The added question's reward shows as "5元" with the state 专家未领取.
            assertEquals("专家未领取", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
            // the reward list has its own empty view: the layout's spinner stays hidden under its rows
            assertFalse(page.findViewById(R.id.progressbar).isShown());
        } finally {
            LocalBackend.get().data().getJSONArray("questions").remove(q);
        }
    }
}
