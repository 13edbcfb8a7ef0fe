/*
 * Drives the expert page's support tiles and the support list they open, against the local store
 * and the stub IM server. The first test reads a tile's count, opens its list, finds the created
 * question, and opens its support chat. A message sent from that chat must then reach a second
 * member connected in the question's group. The second test removes the expert's closed questions
 * so the closed tile lists none, and restores them afterwards. The fields hold the opened chat
 * screen and the second member's connection, so tearDown can release them after either test.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.ImCore;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The support tiles' lists: a tile lists the questions it counted, and a row opens the question's support chat. */
@RunWith(RobolectricTestRunner.class)
public class FindSupportListTest {
    /**
     * Connection of the second group member, used to receive what the chat sends.
     */
    private XMPPConnection zhangsan;
    /**
     * Controller of the last opened screen, destroyed in tearDown so its listeners come off the
     * shared IM state.
     */
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        ImCore.getInstance().logout();
        if (zhangsan != null) {
            zhangsan.disconnect();
        }
    }

    @Test
    public void tileListsItsQuestionsAndARowOpensTheSupportChat() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("协助：光缆抢修", "2");
        ExpertPageActivity page = Robolectric.buildActivity(ExpertPageActivity.class).setup().get();
        // Clicking the header is what shows the tiles view, which is why the await checks isShown.
        page.findViewById(R.id.rl_expert_header).performClick();
        View tiles = page.findViewById(R.id.support_recyclerview);
        // The count is taken once before the screens load; the tile label, list header and row
        // count must all equal it.
        int counted = ExpertSession.count("2");
        LocalBackend.await(() -> tiles.isShown() && ExpertSession.shown(tiles, "任务单(" + counted + ")") != null);
        tiles.findViewById(R.id.rl_action_wait_support_deal).performClick();
        // Screens.start builds the activity from the intent the tile started, so the list gets the
        // same extras the tile passed.
        FindSupportListActivity list = (FindSupportListActivity) Screens.start(shadowOf(page).getNextStartedActivity());
        LocalBackend.await(() -> Screens.texts(list).contains("当前任务单" + counted + "单"));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.question_pull_to_refresh_list_view)).getRefreshableView();
        assertEquals(counted, rows.getAdapter().getCount());
        // the rows alone: no empty text or spinner under them
        assertFalse(Screens.texts(list).contains("暂无数据"));
        assertFalse(list.findViewById(R.id.progressbar).isShown());
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every row is cast to a question item, as this list's adapter holds only such rows.
            if (q.getString("QUESTION_ID").equals(((ImlistQuestionTabListData) rows.getAdapter().getItem(i)).question_id)) {
                at = i;
            }
        }
        assertTrue(at >= 0);

        // lisi in the IM, zhangsan in the question's group beside him
        String group = q.getString("IM_GROUP_ID");
        zhangsan = ExpertSession.lisiInTheImBesideZhangsan(group);
        // The collector is created before the send, so the message cannot arrive before anything
        // is listening for it.
        PacketCollector inbox = zhangsan.createPacketCollector(new PacketTypeFilter(Message.class));

        rows.performItemClick(rows.getChildAt(at), at, at);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(IMSupportGroupMessageListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(group, open.getStringExtra("data"));
        // Kept as a controller, not just the activity, so tearDown can destroy it.
        ActivityController<IMSupportGroupMessageListActivity> opened = Robolectric.buildActivity(IMSupportGroupMessageListActivity.class, open).setup();
        screen = opened;
        IMMessageInputBar input = (IMMessageInputBar) opened.get().findViewById(R.id.im_message__input_layout);
        input.mEditText.setText("请协助抢修光缆");
        ExpertSession.click(opened.get(), "发送");
        // ExpertSession.next waits on the collector until a message with this body arrives.
        ExpertSession.next(inbox, "请协助抢修光缆");
    }

    @Test
    public void tileWithNoQuestionsSaysSo() throws Exception {
        ExpertSession.signInLisi();
        // 已结案 with none of lisi's closed questions (other tests close some: they are put back after)
        JSONArray questions = LocalBackend.get().data().getJSONArray("questions");
        List<Object> closed = new ArrayList<>();
        for (Object o : questions) {
            if ("1002".equals(((JSONObject) o).getString("HANDLER_STAFF_ID")) && "4".equals(((JSONObject) o).getString("QUESTION_STATUS"))) {
                closed.add(o);
            }
        }
        questions.removeAll(closed);
        try {
            screen = Robolectric.buildActivity(FindSupportListActivity.class, new Intent().putExtra("findSupportType", "5")).setup();
            FindSupportListActivity list = (FindSupportListActivity) screen.get();
            LocalBackend.await(() -> Screens.texts(list).contains("当前已结案0单"));
            assertTrue(Screens.texts(list).contains("暂无数据"));
            assertFalse(list.findViewById(R.id.progressbar).isShown());
        } finally {
            // Putting the records back in finally leaves the store as other tests expect, even
            // when an assertion fails.
            questions.addAll(closed);
        }
    }
}
