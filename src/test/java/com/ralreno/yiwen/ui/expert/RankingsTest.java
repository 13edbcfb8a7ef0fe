/*
 * Opens the two ranking screens against the local backend after seeding data that involves the
 * signed-in expert. A type-4 question is added for the personal list. Another question gets a log
 * entry for the response-time list. Assertions read each screen's visible texts in order.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rankings the expert page opens: personal (closed questions) and the departments' dragon-tiger list (response time). */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    @Test
    public void personalRankingsPutTheExpertWithClosedQuestionsFirst() throws Exception {
        ExpertSession.signInLisi();
        ExpertSession.question("已结案的问题", "4");
        PersonalRankingsActivity ranks = Robolectric.buildActivity(PersonalRankingsActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(ranks).contains("李四"));
        java.util.List<String> shown = Screens.texts(ranks);
        // The expert must come before the other user, or the other user must be absent. The shown
        // list is passed as the failure message.
        assertTrue(shown.toString(), shown.indexOf("李四") < shown.indexOf("张三") || !shown.contains("张三"));
        assertTrue(shown.contains("专家组"));
    }

    @Test
    public void dragonTigerRankingShowsTheDepartmentsMeanResponseTime() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("响应时间", "2");
        JSONObject take = new JSONObject();
        // A log entry with an operation, a staff id and a time gives the backend a timestamp from
        // which to measure this question's response.
        take.put("operation", "3");
        take.put("staff_id", "1002");
        take.put("time", "2026-12-18 09:30:00");
        JSONArray log = new JSONArray();
        log.add(take);
        q.put("LOG", log);
        DragonTigerRankingAcitvity ranks = Robolectric.buildActivity(DragonTigerRankingAcitvity.class).setup().get();
        // both pages ask at once: wait for the response-time page's row, not the first reply
        LocalBackend.await(() -> Screens.texts(ranks).contains("平均响应时间"));
        assertTrue(Screens.texts(ranks).toString(), Screens.texts(ranks).toString().matches(".*专家组, [0-9.]+分钟.*"));
    }
}
