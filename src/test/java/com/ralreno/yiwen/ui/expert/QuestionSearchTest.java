/*
 * Drives the question search screen against the local backend. Three type-4 questions are seeded,
 * and one of them is made older than the searched date range. A search by word plus dates must
 * then show only the question that matches both, and the count label must read one. The found row
 * is tapped, and the started intent is checked for the right detail screen and question id.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching the expert's closed questions by words and days, and opening one found. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchTest {

    @Test
    public void wordsAndDaysFindTheClosedQuestionAndItOpens() throws Exception {
        ExpertSession.signInLisi();
        JSONObject found = ExpertSession.question("核心网信令风暴", "4");
        ExpertSession.question("基站信令异常", "4");
        JSONObject old = ExpertSession.question("核心网割接", "4");
        // Backdating this record moves it outside the searched range. It shares the search word,
        // so only the date filter can leave it out.
        old.put("CREATE_TIME", "2026-11-01 09:00:00");
        // as the closed list's search button starts it
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class,
                new Intent().putExtra("tag", "expert").putExtra("questionType", 4).putExtra("show", false)).setup().get();
        ((EditText) search.findViewById(R.id.search_content)).setText("核心网");
        ((TextView) search.findViewById(R.id.start_date)).setText("2026-12-01");
        ((TextView) search.findViewById(R.id.end_date)).setText("2026-12-31");
        search.findViewById(R.id.iv_search).performClick();
        // Waiting for the expected row first means the reply has arrived, so the absence checks
        // below are not passing just because nothing loaded yet.
        LocalBackend.await(() -> ExpertSession.shown(search, "核心网信令风暴") != null);
        assertNull(ExpertSession.shown(search, "基站信令异常"));
        assertNull(ExpertSession.shown(search, "核心网割接"));
        assertEquals(search.getString(R.string.search_question_count, 1), ((TextView) search.findViewById(R.id.tv_question_count)).getText().toString());

        ExpertSession.click(search, "核心网信令风暴");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ImlistQuestionTabDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(found.getString("QUESTION_ID"), detail.getStringExtra("question_id"));
    }
}
