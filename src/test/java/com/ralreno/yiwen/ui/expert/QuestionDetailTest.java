/*
 * Checks the expert's question detail screen when it is opened from the pending list. The screen
 * loads the question's text and photo, records the handler's response once, and its "办结" button
 * starts the close screen. A second test calls the response request directly and sees it refused,
 * both for an unknown question ID and for a question the signed-in user does not handle.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.okhttp.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A question's detail from the expert's pending list: what it shows, and the close step it starts. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {

    /** The extras the pending list gives a row of its type. */
    static Intent fromList(JSONObject q, int type) {
        // Status "1", role "expert" and handler phone 13800000002 match a pending row for the
        // expert, with "show" false.
        return new Intent().putExtra("question_id", q.getString("QUESTION_ID")).putExtra("group_id", q.getString("IM_GROUP_ID"))
                .putExtra("title_string", q.getString("SP_NAME")).putExtra("status", "1").putExtra("role_type", "expert")
                .putExtra("handler", "李四").putExtra("handler_phone", "13800000002").putExtra("serial_no", q.getString("SERIAL_NO"))
                .putExtra("questionType", type).putExtra("show", false);
    }

    @Test
    public void pendingQuestionShowsItsTextAndPhotoAndCloseOpensTheReasonScreen() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("核心网割接后业务异常", "2");
        // Adds one image attachment whose URL is under the API's download prefix, so the detail
        // has a single photo to page through.
        q.getJSONArray("CAMERA").add(new JSONObject().fluentPut("type", "image").fluentPut("value", Api.comm_address_prefix + "dfs/download/M00/site.png"));
        ImlistQuestionTabDetailActivity detail = Robolectric.buildActivity(ImlistQuestionTabDetailActivity.class, fromList(q, 2)).setup().get();
        // The "办结" button shows once the detail has loaded.
        LocalBackend.await(() -> ExpertSession.shown(detail, "办结") != null);
        assertNotNull(ExpertSession.shown(detail, "核心网割接后业务异常"));
        // the photo's page of the attachment grid
        ViewPager pager = detail.findViewById(R.id.vPager);
        // One page in the pager, and a nonzero height, which means it has been laid out.
        LocalBackend.await(() -> pager.getAdapter().getCount() == 1 && pager.getHeight() > 0);
        // opening it to handle it is the handler's response, once
        LocalBackend.await(() -> q.getString("RESPONSE_TIME") != null);
        // Exactly one log entry, so the response was recorded only once.
        assertEquals(1, q.getJSONArray("LOG").size());
        assertNotNull(ExpertSession.shown(detail, "转派"));

        ExpertSession.click(detail, "办结");
        Intent close = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuestionCloseSuggestionActivity.class.getName(), close.getComponent().getClassName());
        assertEquals(q.getString("QUESTION_ID"), close.getStringExtra("question_id"));
        assertEquals("banjie", close.getStringExtra("tag"));
        // The close screen gets the same "tag" and "oprate_type" values that QuestionCloseTest
        // passes for closing.
        assertEquals("6", close.getStringExtra("oprate_type"));
    }

    @Test
    public void responseToAnUnknownOrOthersQuestionIsRefused() throws Exception {
        ExpertSession.signInZhangsan();
        JSONObject q = ExpertSession.question("无线掉话", "2");
        // One slot per call, filled on the worker thread and read after join.
        final String[] status = new String[2];
        Thread t = new Thread(() -> {
            NetInterface_YiWen net = new NetInterface_YiWen(RuntimeEnvironment.getApplication());
            status[0] = net.dispatcherRT("1", "no-such-question").getStatus();
            status[1] = net.dispatcherRT("1", q.getString("QUESTION_ID")).getStatus();
        });
        t.start();
        t.join();
        // An unknown question ID gets status "1".
        assertEquals("1", status[0]);
        // zhangsan asked it; lisi handles it
        assertEquals("1", status[1]);
        // No response time was written to the stored question.
        assertNull(q.getString("RESPONSE_TIME"));
    }
}
