/*
 * Covers the expert's pass-round list and the hong-bao list. The questions ExpertSession raises
 * are the backend's stored records, so adding the expert's staff ID to a record's CIRCULATE array
 * puts that question on the pass-round list the screen loads. The tests open a row, page and
 * re-sort the list, and check that opening a received hong-bao sets its stored IS_GETED flag.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.chuanyue.CHuanYueListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The expert's pass-round list (questions passed to them to read) and their hong-bao for answers. */
@RunWith(RobolectricTestRunner.class)
public class PassRoundAndHongBaoTest {

    @Test
    public void passedRoundQuestionIsListedAndOpensItsDetail() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("全省传输故障通报", "2");
        JSONArray to = new JSONArray();
        // "1002" in CIRCULATE passes the question round to that staff ID; the record is edited in
        // place, so the screen's next load sees it.
        to.add("1002");
        q.put("CIRCULATE", to);
        CHuanYueListActivity list = Robolectric.buildActivity(CHuanYueListActivity.class).setup().get();
        // The row's title is on screen once the list has loaded.
        LocalBackend.await(() -> ExpertSession.shown(list, "全省传输故障通报") != null);

        ExpertSession.click(list, "全省传输故障通报");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ImlistQuestionTabDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is told which question to open through the "question_id" extra.
        assertEquals(q.getString("QUESTION_ID"), detail.getStringExtra("question_id"));
    }

    @Test
    public void reorderingAfterAPullUpListsTheFirstPageAgain() throws Exception {
        ExpertSession.signInLisi();
        // The saved sort order is put back in finally, because the sort click below changes it.
        String order = AccountData.getInstance().getChuanYueOrderType();
        // The backend's live question array; the questions added here are removed from it in
        // finally so later tests see the list as before.
        JSONArray stored = LocalBackend.get().data().getJSONArray("questions");
        List<JSONObject> added = new ArrayList<>();
        // Eleven questions, one more than the ten a page holds, so a second page exists.
        for (int i = 0; i < 11; i++) {
            JSONObject q = ExpertSession.question("传阅的告警" + i, "2");
            JSONArray to = new JSONArray();
            to.add("1002");
            q.put("CIRCULATE", to);
            added.add(q);
        }
        try {
            CHuanYueListActivity list = Robolectric.buildActivity(CHuanYueListActivity.class).setup().get();
            PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.plv_content);
            ListView rows = pull.getRefreshableView();
            // Both the full first page and the dismissed progress dialog are needed before the
            // pull-up is faked.
            LocalBackend.await(() -> rows.getAdapter().getCount() == 10 && !list.progressDialog.isShowing());
            // the user pulls up for the next page
            java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
            LocalBackend.await(() -> rows.getAdapter().getCount() > 10);

            // Sorting reloads from the first page, so the eleven or more rows drop back to ten.
            list.findViewById(R.id.iv_sort).performClick();
            LocalBackend.await(() -> !list.progressDialog.isShowing());
            assertEquals(10, rows.getAdapter().getCount());
        } finally {
            // Runs even when an assertion fails, so the extra questions never outlive this test.
            stored.removeAll(added);
            AccountData.getInstance().setChuanYueOrderType(order);
        }
    }

    @Test
    public void answerHongBaoIsListedAndOpened() throws Exception {
        ExpertSession.signInLisi();
        GetHongBaoListActivity gifts = Robolectric.buildActivity(GetHongBaoListActivity.class).setup().get();
        // The answer tab switches the list to hong-baos received for answers.
        gifts.findViewById(R.id.tv_hongbao_expert_asw).performClick();
        LocalBackend.await(() -> ExpertSession.shown(gifts, "2026-12-01 10:00:00") != null);
        assertTrue(Screens.texts(gifts).contains("收到回答的红包"));

        ExpertSession.click(gifts, "2026-12-01 10:00:00");
        // The first stored gift is the record behind the row just clicked.
        JSONObject stored = LocalBackend.get().data().getJSONObject("expert").getJSONArray("gifts").getJSONObject(0);
        // Opening the hong-bao is sent to the backend, which sets IS_GETED to 1 on the stored
        // gift.
        LocalBackend.await(() -> stored.getIntValue("IS_GETED") == 1);
    }
}
