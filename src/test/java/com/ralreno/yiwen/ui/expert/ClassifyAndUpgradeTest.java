/*
 * Drives classifying a question from its close screen and upgrading a question, each test starting
 * from a question made through ExpertSession. In the classify path, the close screen's start
 * intent is captured and used to build QuestionClassifyActivity. Levels are picked by name, and
 * its result (code 1, classifyId) is handed back to the close screen through receiveResult before
 * the close is submitted. The closeScreen helper builds and waits for the close screen so that two
 * tests share it. The upgrade tests check the stored choice and result code 3, and that the type
 * grid's adapter appends added rows at the end.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.expert.QuestionUpgradeLabelAdapter;
import com.ralreno.yiwen.bean.QuestionUpgradeTypeData;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Classifying a question level by level from the close screen, and upgrading a question. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyAndUpgradeTest {

    @Test
    public void classificationPickedLevelByLevelReturnsToTheCloseScreen() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("光缆被挖断", "2");
        QuestionCloseSuggestionActivity close = closeScreen(q);
        close.findViewById(R.id.tv_select_type).performClick();
        // The intent is the one the close screen started, so the classify screen gets exactly its
        // extras.
        Intent pick = shadowOf(close).getNextStartedActivity();
        assertEquals(QuestionClassifyActivity.class.getName(), pick.getComponent().getClassName());

        QuestionClassifyActivity classify = Robolectric.buildActivity(QuestionClassifyActivity.class, pick).setup().get();
        // The three names are clicked in order, first to third level, and together lead to
        // classify id "211".
        for (String level : new String[] {"传输网络", "光缆", "中断"}) {
            ExpertSession.click(classify, level);
        }
        classify.findViewById(R.id.submit).performClick();
        assertTrue(classify.isFinishing());
        assertEquals(1, shadowOf(classify).getResultCode());
        assertEquals("211", shadowOf(classify).getResultIntent().getStringExtra("classifyId"));

        // Robolectric does not route a result between separately built activities, so the classify
        // result is passed back by hand, using the request intent and code 1.
        shadowOf(close).receiveResult(pick, 1, shadowOf(classify).getResultIntent());
        ((EditText) close.findViewById(R.id.submit_advise)).setText("已熔接");
        close.findViewById(R.id.tv_submit).performClick();
        // Submitting the close moves the stored question to status "3". The picked class is kept
        // on the question as CLASSIFY.
        LocalBackend.await(() -> "3".equals(q.getString("QUESTION_STATUS")));
        assertEquals("211", q.getString("CLASSIFY"));
    }

    /** The close screen of the expert who ends the question, once its classes have loaded. */
    private static QuestionCloseSuggestionActivity closeScreen(JSONObject q) throws Exception {
        QuestionCloseSuggestionActivity close = Robolectric.buildActivity(QuestionCloseSuggestionActivity.class,
                new Intent().putExtra("is_rational", "").putExtra("question_id", q.getString("QUESTION_ID"))
                        .putExtra("oprate_type", "6").putExtra("cr_no", "1001").putExtra("tag", "banjie")).setup().get();
        // "中断" is the third-level class the classify test later picks.
        LocalBackend.await(() -> ExpertSession.shown(close, "中断") != null);
        return close;
    }

    @Test
    public void anotherFirstLevelClassDropsTheDeeperOptionsOfTheFirst() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("光缆被挖断", "2");
        QuestionCloseSuggestionActivity close = closeScreen(q);
        close.findViewById(R.id.tv_select_type).performClick();
        QuestionClassifyActivity classify = Robolectric.buildActivity(QuestionClassifyActivity.class, shadowOf(close).getNextStartedActivity()).setup().get();
        ExpertSession.click(classify, "传输网络");
        ExpertSession.click(classify, "光缆");
        // Going back to the first-level tab and picking 无线网络 replaces 传输网络 as the first-level
        // choice.
        classify.findViewById(R.id.oneClassify).performClick();
        ExpertSession.click(classify, "无线网络");
        // the third level belongs to 传输网络's 光缆, which is no longer picked
        classify.findViewById(R.id.threeClassify).performClick();
        assertNull(ExpertSession.shown(classify, "中断"));
    }

    @Test
    public void upgradeStoresTheChosenTypeOnceAndReportsItBack() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("全网告警风暴", "2");
        QuestionUpgradeSubmitActivity upgrade = Robolectric.buildActivity(QuestionUpgradeSubmitActivity.class,
                new Intent().putExtra("question_id", q.getString("QUESTION_ID"))).setup().get();
        // The upgrade types load after setup, so the test waits for 重大故障 before clicking it.
        LocalBackend.await(() -> ExpertSession.shown(upgrade, "重大故障") != null);
        ExpertSession.click(upgrade, "重大故障");
        ((EditText) upgrade.findViewById(R.id.submit_advise)).setText("影响全省");
        upgrade.findViewById(R.id.tv_submit).performClick();
        LocalBackend.await(upgrade::isFinishing);
        // The upgrade screen finishes with result code 3 and an "update" extra of true.
        assertEquals(3, shadowOf(upgrade).getResultCode());
        assertTrue(shadowOf(upgrade).getResultIntent().getBooleanExtra("update", false));
        // The stored type is the option's value "1", not its name 重大故障.
        assertEquals("1", q.getJSONObject("UPGRADE").getString("type"));
        assertEquals("影响全省", q.getJSONObject("UPGRADE").getString("reason"));
    }

    @Test
    public void upgradeTypesAddedToTheGridAreItsNextRows() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("核心网拥塞", "2");
        QuestionUpgradeSubmitActivity upgrade = Robolectric.buildActivity(QuestionUpgradeSubmitActivity.class,
                new Intent().putExtra("question_id", q.getString("QUESTION_ID"))).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(upgrade, "重大故障") != null);
        QuestionUpgradeLabelAdapter grid = (QuestionUpgradeLabelAdapter) ((GridView) upgrade.findViewById(R.id.grid_member)).getAdapter();
        // The row count is taken before the addition, so the new row's index equals this old
        // count.
        int rows = grid.getCount();
        QuestionUpgradeTypeData more = new QuestionUpgradeTypeData();
        more.setName("跨省故障");
        more.setValue("9");
        grid.addAllData(new ArrayList<QuestionUpgradeTypeData>(Arrays.asList(more)));
        assertEquals(rows + 1, grid.getCount());
        // assertSame shows the exact object is placed at the end of the rows, not copied or placed
        // elsewhere.
        assertSame(more, grid.getItem(rows));
    }
}
