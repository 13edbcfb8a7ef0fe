/*
 * Opens the question list activity for question type 2 as the signed-in expert and works against
 * the questions in the local store. One test finds a created question among the rows and checks
 * the detail screen its click starts. Another pages in more rows, sorts, and checks that only one
 * unduplicated first page remains. The last switches staff while offline and checks that nothing
 * from the previous staff's list is shown. The questionIds helper reduces the adapter to question
 * ids and skips any row that is not a question item.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The expert's question lists: the stored questions of a type, and a row opens the question's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindQuestionListTest {

    @Test
    public void pendingListShowsTheExpertsQuestionsAndOpensOne() throws Exception {
        ExpertSession.signInLisi();
        // A fresh question of type "2" handled by the signed-in expert, so it must appear in this
        // list.
        JSONObject q = ExpertSession.question("传输误码率高", "2");
        Intent start = new Intent().putExtra("questionType", 2);
        FindQuestionListActivity list = Robolectric.buildActivity(FindQuestionListActivity.class, start).setup().get();
        // The header count is read from the store at poll time, so questions added by other tests
        // do not break the expected text.
        LocalBackend.await(() -> Screens.texts(list).contains("当前待处理" + ExpertSession.count("2") + "单"));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.question_pull_to_refresh_list_view)).getRefreshableView();
        // The whole adapter is scanned because the new question's position depends on how many
        // questions the store already holds.
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof com.ralreno.yiwen.bean.ImlistQuestionTabListData
                    && q.getString("QUESTION_ID").equals(((com.ralreno.yiwen.bean.ImlistQuestionTabListData) row).question_id)) {
                at = i;
            }
        }
        // position and id are both the adapter index, which the list's click handler uses to pick
        // the row's data.
        rows.performItemClick(rows.getChildAt(at), at, at);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ImlistQuestionTabDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(q.getString("QUESTION_ID"), detail.getStringExtra("question_id"));
        assertEquals(q.getString("IM_GROUP_ID"), detail.getStringExtra("group_id"));
    }

    /** Sorting after a second page was loaded shows the first page in the new order, each question once. */
    @Test
    public void sortAfterLoadingMoreShowsTheFirstPageOnly() throws Exception {
        ExpertSession.signInLisi();
        // At least 12 questions guarantee a second page, because the first page holds 10 rows, as
        // the next await relies on.
        while (ExpertSession.count("2") < 12) {
            ExpertSession.question("光缆衰耗偏大", "2");
        }
        FindQuestionListActivity list = Robolectric.buildActivity(FindQuestionListActivity.class, new Intent().putExtra("questionType", 2)).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.question_pull_to_refresh_list_view)).getRefreshableView();
        LocalBackend.await(() -> questionIds(rows).size() == 10);
        // Called directly with null, as the pull-up gesture would, to load the next page.
        list.onPullUpToRefresh(null);
        // The second page brings the list to 20 rows at most, for example 12 rows when the store
        // holds 12 such questions, or 20 when it holds 25.
        LocalBackend.await(() -> questionIds(rows).size() == Math.min(20, ExpertSession.count("2")));

        list.findViewById(R.id.iv_sort).performClick();
        // The latest dialog is captured right after the sort click, and its hiding marks the end
        // of the re-query.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LocalBackend.await(() -> !loading.isShowing());
        List<String> ids = questionIds(rows);
        // Exactly ten ids, with a set of the same size, means one page and no question listed
        // twice.
        assertEquals(10, ids.size());
        assertEquals(10, new HashSet<String>(ids).size());
    }

    /** Offline, the list opened by the next staff on the same phone shows none of the rows cached for the last one. */
    @Test
    public void theNextStaffSeesNoneOfTheQuestionsCachedForTheLastOne() throws Exception {
        ExpertSession.signInLisi();
        ExpertSession.question("传输误码率高", "2");
        FindQuestionListActivity his = Robolectric.buildActivity(FindQuestionListActivity.class, new Intent().putExtra("questionType", 2)).setup().get();
        LocalBackend.await(() -> !questionIds(((PullToRefreshListView) his.findViewById(R.id.question_pull_to_refresh_list_view)).getRefreshableView()).isEmpty());

        ExpertSession.signInZhangsan();
        // Clearing the active network info makes the app see no connection, so the new list can
        // only show cached rows.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            FindQuestionListActivity mine = Robolectric.buildActivity(FindQuestionListActivity.class, new Intent().putExtra("questionType", 2)).setup().get();
            // The size is read straight after setup, with no await, because offline there is no
            // request to wait for.
            assertEquals(0, questionIds(((PullToRefreshListView) mine.findViewById(R.id.question_pull_to_refresh_list_view)).getRefreshableView()).size());
        } finally {
            // Restoring in finally keeps later tests online even when the assertion fails.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    private static List<String> questionIds(ListView rows) {
        List<String> ids = new ArrayList<String>();
        // A null adapter yields an empty list, so the awaits can poll before the list has been
        // given its adapter.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof com.ralreno.yiwen.bean.ImlistQuestionTabListData) {
                ids.add(((com.ralreno.yiwen.bean.ImlistQuestionTabListData) row).question_id);
            }
        }
        return ids;
    }
}
