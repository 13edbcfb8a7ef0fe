package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** The expert's question lists: the stored questions of a type, and a row opens the question's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindQuestionListTest {

    @Test
    public void pendingListShowsTheExpertsQuestionsAndOpensOne() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("传输误码率高", "2");
        Intent start = new Intent().putExtra("questionType", 2);
        FindQuestionListActivity list = Robolectric.buildActivity(FindQuestionListActivity.class, start).setup().get();
        LocalBackend.await(() -> Screens.texts(list).contains("当前待处理" + ExpertSession.count("2") + "单"));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.question_pull_to_refresh_list_view)).getRefreshableView();
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof com.ralreno.yiwen.bean.ImlistQuestionTabListData
                    && q.getString("QUESTION_ID").equals(((com.ralreno.yiwen.bean.ImlistQuestionTabListData) row).question_id)) {
                at = i;
            }
        }
        rows.performItemClick(rows.getChildAt(at), at, at);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ImlistQuestionTabDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(q.getString("QUESTION_ID"), detail.getStringExtra("question_id"));
        assertEquals(q.getString("IM_GROUP_ID"), detail.getStringExtra("group_id"));
    }
}
