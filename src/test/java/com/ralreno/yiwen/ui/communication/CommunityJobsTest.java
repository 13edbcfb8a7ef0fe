/*
 * Runs the community screens end to end in Robolectric against the backend replacement, as the
 * user logged in by logIn through getToken. Helpers lay out a screen's window at 480 by 1600 and
 * collect its visible non-input texts. Tests then wait for text to appear, find list rows by their
 * text and click them, and read the backend's community data directly: topics, comments and coin
 * accounts. settle runs after each test and also within some tests. It idles the looper until no
 * thread has a frame in NetIFUI or the communication package, so replies from one test cannot
 * reach the next. Tests that change shared backend data or routes restore them in finally.
 */
package com.ralreno.yiwen.ui.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.backend.Backend;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.utils.MD5Security;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The community's jobs, each from its screen against the backend replacement, as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private Backend backend;

    @Before
    public void logIn() throws Exception {
        backend = LocalBackend.get();
        // getToken works on the shared account, so the staff id and bound phone number are set
        // first; a refused token fails the test here, before it starts.
        AccountData.getInstance().setStaffId("1001");
        AccountData.getInstance().setBindphonenumber("13800000001");
        assertEquals("0", new NetInterface_YiWen(MyApplication.getInstance())
                .getToken("1001", "{MD5}" + MD5Security.md5Base64("Test@1234")).getStatus());
    }

    /** Lets the requests still running end, so that no reply reaches the next test. */
    @After
    public void settle() throws Exception {
        // Scans the stacks of all other threads; any frame in the network UI class or a
        // communication class means a request worker is still running.
        LocalBackend.await(() -> {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                // The current thread is skipped because its own stack holds this test class, which
                // is itself in the communication package.
                for (StackTraceElement frame : e.getKey() == Thread.currentThread() ? new StackTraceElement[0] : e.getValue()) {
                    if (frame.getClassName().startsWith("com.ralreno.yiwen.net.NetIFUI")
                            || frame.getClassName().contains(".communication.")) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** Lays the screen out (list rows exist only after a layout) and reads what it shows, input fields aside. */
    private static List<String> shown(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<String>();
        collect(d, texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view ends the walk for its whole subtree. EditText is skipped although it is a
        // TextView, so typed input never counts as shown text. Texts are trimmed.
        if (v.isShown() && v instanceof TextView && !(v instanceof EditText)) {
            out.add(((TextView) v).getText().toString().trim());
        } else if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row of the screen's list that shows text. */
    private static View rowOf(Activity a, String text) {
        // Lays out first so the row exists, then climbs from the matching text view to the child
        // whose parent is the ListView. A text not found gives a null and a NullPointerException
        // here.
        shown(a);
        View view = find(a.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tapRow(Activity a, String text) {
        View view = rowOf(a, text);
        ListView list = (ListView) view.getParent();
        // performItemClick is given the row's adapter position, not its child index, and the id
        // the list holds for that position.
        int pos = list.getPositionForView(view);
        list.performItemClick(view, pos, list.getItemIdAtPosition(pos));
    }

    private static View find(View v, String text) {
        // Matches the exact, untrimmed text depth first, including views that are not shown, and
        // returns the first hit.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void awaitShown(Activity a, String text) throws Exception {
        try {
            LocalBackend.await(() -> shown(a).contains(text));
        } catch (AssertionError e) {
            // On timeout the error lists what the screen actually showed.
            throw new AssertionError(text + " not in " + shown(a));
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JSONArray stored(String list) {
        // The test relies on these being the backend's live objects: adding topics or setting a
        // balance here changes what later requests see.
        return backend.data().getJSONObject("community").getJSONArray(list);
    }

    private JSONObject storedWith(String list, String key, String value) {
        for (Object o : stored(list)) {
            // Returns the first entry whose field equals the value, or null if none does; the
            // delete test relies on that null.
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject coins() {
        return backend.data().getJSONObject("community").getJSONObject("accounts").getJSONObject("1001");
    }

    private static Intent started(Activity from, Class<?> to) {
        // Takes the next started intent off the shadow's queue, so each call consumes one, and
        // then checks its target class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void communityPageListsTheTopicsAndSignsIn() throws Exception {
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // The topic text comes from the backend's seeded data; seeing it means the list reply has
        // been shown.
        awaitShown(page, "今晚十点核心网割接，请大家提前保存工作。");
        assertTrue(shown(page).contains("李四"));

        // Signing in is expected to add 5 to the balance stored for staff 1001 and to show the
        // already-signed-in text.
        int before = coins().getIntValue("yibi_count");
        page.findViewById(R.id.obtain_money).performClick();
        awaitShown(page, "您今天已签到");
        assertEquals(before + 5, coins().getIntValue("yibi_count"));
    }

    /** A pull-up made while a pull-down still loads the first page shows each topic once. */
    @Test
    public void pullUpDuringAPullDownShowsEachTopicOnce() throws Exception {
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        String topic = "今晚十点核心网割接，请大家提前保存工作。";
        awaitShown(page, topic);
        // Both refreshes start without waiting, so the pull-up overlaps the pull-down's load.
        // settle waits for both workers to end, and the idle then delivers their replies.
        page.onPullDownToRefresh(null);
        page.onPullUpToRefresh(null);
        settle();
        shadowOf(page.getMainLooper()).idle();
        List<String> texts = shown(page);
        // Equal first and last indexes mean the topic text appears only once.
        assertEquals(texts.indexOf(topic), texts.lastIndexOf(topic));
    }

    /** On the topic list too, a pull-up made while a pull-down still loads the first page shows each topic once. */
    @Test
    public void topicListPullUpDuringAPullDownShowsEachTopicOnce() throws Exception {
        ZssqChatListActivity chats = Robolectric.buildActivity(ZssqChatListActivity.class).setup().get();
        String topic = "今晚十点核心网割接，请大家提前保存工作。";
        awaitShown(chats, topic);
        chats.onPullDownToRefresh(null);
        chats.onPullUpToRefresh(null);
        settle();
        shadowOf(chats.getMainLooper()).idle();
        List<String> texts = shown(chats);
        assertEquals(texts.indexOf(topic), texts.lastIndexOf(topic));
    }

    /** Likes tapped on two topics before the first reply each count on their own topic. */
    @Test
    public void likesTappedOnTwoTopicsCountEachOnItsOwn() throws Exception {
        // Two new topics are added to the stored list and removed in finally, so later tests see
        // only the seeded topics.
        JSONObject first = topic("机房巡检表已更新");
        JSONObject second = topic("周末值班表已排好");
        try {
            ZssqChatListActivity chats = Robolectric.buildActivity(ZssqChatListActivity.class).setup().get();
            likeBothAndCount(chats);
        } finally {
            stored("topics").remove(first);
            stored("topics").remove(second);
        }
    }

    /** The same on the community page's topics. */
    @Test
    public void likesTappedOnTwoTopicsOfTheCommunityPageCountEachOnItsOwn() throws Exception {
        JSONObject first = topic("机房巡检表已更新");
        JSONObject second = topic("周末值班表已排好");
        try {
            CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class).setup().get();
            likeBothAndCount(page);
        } finally {
            stored("topics").remove(first);
            stored("topics").remove(second);
        }
    }

    /** A new topic of lisi's with this text, stored as the newest. */
    private JSONObject topic(String text) {
        // fastjson's ordered form keeps the fields in insertion order.
        JSONObject t = new JSONObject(true);
        // nanoTime gives each added topic its own id, even for two calls in a row.
        t.put("THEME_ID", "t" + System.nanoTime());
        t.put("STAFF_ID", "13800000002");
        t.put("ISSUER_NAME", "李四");
        t.put("TALK_DESC", text);
        t.put("CREATE_DATE", "2026-01-06 09:00:00");
        t.put("IS_ANONYMITY", "0");
        t.put("PIC_URL", new JSONArray());
        stored("topics").add(t);
        return t;
    }

    /** Taps like on both new topics before either reply is handled; each then shows one like. */
    private void likeBothAndCount(Activity list) throws Exception {
        awaitShown(list, "周末值班表已排好");
        // Both like counters are found before either click, so the second click lands before the
        // first reply is handled. Each counter must then read 1, rather than one reading 2 and the
        // other 0.
        TextView likesFirst = (TextView) rowOf(list, "机房巡检表已更新").findViewById(R.id.praise_num);
        TextView likesSecond = (TextView) rowOf(list, "周末值班表已排好").findViewById(R.id.praise_num);
        likesFirst.performClick();
        likesSecond.performClick();
        LocalBackend.await(() -> "1".equals(likesFirst.getText().toString()) && "1".equals(likesSecond.getText().toString()));
        // the requests' workers end here (they dismiss their dialog after the reply), not in a later test
        settle();
        shadowOf(list.getMainLooper()).idle();
    }

    @Test
    public void squareTabListsTheQuestionsAndOpensOne() throws Exception {
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // Switching to the square tab loads the question list.
        page.findViewById(R.id.community_square).performClick();
        awaitShown(page, "4G基站掉话率突然升高，应该先查哪些指标？");
        assertTrue(shown(page).contains("核心网扩容前要做哪些准备？"));

        tapRow(page, "4G基站掉话率突然升高，应该先查哪些指标？");
        Intent open = started(page, UserQuestionDetailActivity.class);
        // The question's id and type travel to the detail screen as string extras.
        assertEquals("2", open.getStringExtra("questionid"));
        assertEquals("1", open.getStringExtra("q_type"));
    }

    /** The square opened after the session ended says that its list failed. */
    @Test
    public void squareOpenedAfterTheSessionEndedSaysItsListFailed() throws Exception {
        // With the session ended on the backend, the square's list request fails. The failure
        // appears as a custom toast whose text view holds the app's fail string.
        backend.endSession(AccountData.getInstance().getSessionId());
        Robolectric.buildActivity(ZssqSquareActivity.class).setup();
        String fail = MyApplication.getInstance().getString(R.string.fail);
        LocalBackend.await(() -> ShadowToast.getLatestToast() != null && fail.equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.group_op_result_text)).getText().toString()));
    }

    /** The square tab left while its list is loading still says that the list failed. */
    @Test
    public void squareLeftWhileItsListLoadsSaysItFailed() throws Exception {
        String lists = "knowledgeCommunity/qrySquareQuestionList";
        // Keeps the route's current handler so finally can put it back.
        Backend.Handler served = LocalBackend.served(lists);
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        // The replacement handler blocks until the latch opens, or for up to twenty seconds, and
        // then replies with status "1". This lets the screen be destroyed while the request is
        // still in flight.
        backend.route(lists, p -> {
            left.await(20, java.util.concurrent.TimeUnit.SECONDS);
            return Backend.reply("1", "查询失败");
        });
        try {
            // The recorded request object changes when the blocked request arrives; comparing
            // references separates it from an earlier test's request.
            JSONObject before = backend.lastRequest(lists);
            ActivityController<CommunityActivity> page = Robolectric.buildActivity(CommunityActivity.class).setup();
            page.get().findViewById(R.id.community_square).performClick();
            LocalBackend.await(() -> backend.lastRequest(lists) != before);
            // The page is destroyed before any reply, yet the fail toast is still expected after
            // the latch opens.
            page.pause().stop().destroy();
            left.countDown();
            String fail = MyApplication.getInstance().getString(R.string.fail);
            LocalBackend.await(() -> ShadowToast.getLatestToast() != null && fail.equals(((TextView) ShadowToast.getLatestToast()
                    .getView().findViewById(R.id.group_op_result_text)).getText().toString()));
        } finally {
            // Counted down again in case an assertion fails first, so the handler thread does not
            // wait out its twenty seconds.
            left.countDown();
            backend.route(lists, served);
        }
    }

    /** A selected question costs 易问币: refused while the balance is short, opened once paid. */
    @Test
    public void selectedQuestionOpensOnlyWhenPaidFor() throws Exception {
        ZssqSquareActivity square = Robolectric.buildActivity(ZssqSquareActivity.class).setup().get();
        awaitShown(square, "核心网扩容前要做哪些准备？");
        // A balance of 3 is refused, and a balance of 12 drops to 7 once the question is paid, so
        // viewing costs 5.
        coins().put("yibi_count", "3");
        tapRow(square, "核心网扩容前要做哪些准备？");
        // After the first dialog is confirmed, the refusal arrives as a second dialog with a sure
        // button and the short-balance text, and no screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        LocalBackend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        assertEquals("E币余额不足，无法查看",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.question_banjie_tips)).getText().toString());
        assertNull(shadowOf(square).getNextStartedActivity());

        coins().put("yibi_count", "12");
        tapRow(square, "核心网扩容前要做哪些准备？");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // peek leaves the intent queued, so started can then take it and check its target.
        LocalBackend.await(() -> shadowOf(square).peekNextStartedActivity() != null);
        assertEquals("3", started(square, UserQuestionDetailActivity.class).getStringExtra("questionid"));
        assertEquals("7", coins().getString("yibi_count"));
    }

    /** A square opened again after an earlier one was closed still asks before a paid question opens. */
    @Test
    public void paidQuestionAsksAgainInASquareOpenedAfterOneWasClosed() throws Exception {
        // as wangwu, who has not paid for it (another test pays as zhangsan)
        AccountData.getInstance().setStaffId("1003");
        // Logs in as staff 1003 with that account's own token before the two squares are opened.
        assertEquals("0", new NetInterface_YiWen(MyApplication.getInstance())
                .getToken("1003", "{MD5}" + MD5Security.md5Base64("Staff@9012")).getStatus());
        // The first square is created and destroyed. The second must still show the confirm dialog
        // for the paid question and start nothing.
        Robolectric.buildActivity(ZssqSquareActivity.class).setup().destroy();
        ZssqSquareActivity square = Robolectric.buildActivity(ZssqSquareActivity.class).setup().get();
        awaitShown(square, "核心网扩容前要做哪些准备？");
        tapRow(square, "核心网扩容前要做哪些准备？");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).isShown());
        assertNull(shadowOf(square).getNextStartedActivity());
    }

    /** Tapping the second picture of a question whose attachments start with a video previews that picture. */
    @Test
    public void pictureTappedAfterAVideoIsTheOnePreviewed() throws Exception {
        // Question 5's attachments start with a video, and the grid is expected to hold three
        // cells. Tapping cell 2 must preview a list of two pictures at index 1, so the video
        // counts in neither the list nor the index.
        Intent intent = questionIntent().putExtra("questionid", "5");
        UserQuestionDetailActivity detail = (UserQuestionDetailActivity) Screens.start(intent);
        // shown lays the screen out on every poll, so that the grid's children get created.
        LocalBackend.await(() -> {
            shown(detail);
            ViewGroup grid = (ViewGroup) detail.findViewById(R.id.gv_zssq_list_camera);
            return grid.isShown() && grid.getChildCount() == 3;
        });
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.gv_zssq_list_camera);
        grid.getChildAt(2).findViewById(R.id.iv_itemImage).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, preview.getStringArrayListExtra("infos").size());
        assertEquals(1, preview.getIntExtra("currnum", -1));
    }

    /** A pull-up made while a search still loads its first page shows each question found once. */
    @Test
    public void pullUpDuringASearchShowsEachQuestionOnce() throws Exception {
        ZssqSquareSearchActivity search = Robolectric.buildActivity(ZssqSquareSearchActivity.class).setup().get();
        // The search action starts loading the first page, and the pull-up follows before that
        // reply arrives.
        type(search, R.id.search_word, "扩容");
        ((TextView) search.findViewById(R.id.search_word)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.onPullUpToRefresh(null);
        settle();
        shadowOf(search.getMainLooper()).idle();
        List<String> texts = shown(search);
        String question = "核心网扩容前要做哪些准备？";
        assertTrue(texts.contains(question));
        assertEquals(texts.indexOf(question), texts.lastIndexOf(question));
    }

    @Test
    public void searchShowsTheMatchingQuestionsOnly() throws Exception {
        ZssqSquareSearchActivity search = Robolectric.buildActivity(ZssqSquareSearchActivity.class).setup().get();
        type(search, R.id.search_word, "扩容");
        ((TextView) search.findViewById(R.id.search_word)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "核心网扩容前要做哪些准备？");
        assertFalse(shown(search).contains("4G基站掉话率突然升高，应该先查哪些指标？"));
        // The search word is sent to the backend as ques_desc.
        assertEquals("扩容", backend.lastRequest("knowledgeCommunity/qrySquareQuestionList").getString("ques_desc"));
    }

    /**
     * Extras for question 2 of type "1", the same values the square's row for that question passes
     * on.
     */
    private static Intent questionIntent() {
        Intent intent = new Intent(MyApplication.getInstance(), UserQuestionDetailActivity.class);
        intent.putExtra("content", "4G基站掉话率突然升高，应该先查哪些指标？");
        intent.putExtra("questionid", "2");
        intent.putExtra("creater", "张三");
        intent.putExtra("score", "0");
        intent.putExtra("q_type", "1");
        return intent;
    }

    @Test
    public void questionShowsItsAnswersAndTakesANewOne() throws Exception {
        UserQuestionDetailActivity detail = (UserQuestionDetailActivity) Screens.start(questionIntent());
        awaitShown(detail, "先看切换成功率和干扰指标。");

        type(detail, R.id.et_comment_input, "可以先做一次路测。");
        detail.findViewById(R.id.iv_fc_send).performClick();
        awaitShown(detail, "可以先做一次路测。");
        // The new answer is found in the backend's comments by the content that the last
        // addComments request sent, and it is stored with TYPE "7".
        JSONObject answer = storedWith("comments", "COMMENT_DESC", backend.lastRequest("knowledgeCommunity/addComments").getString("content"));
        assertEquals("7", answer.getString("TYPE"));

        TextView likes = (TextView) rowOf(detail, "可以先做一次路测。").findViewById(R.id.tv_raise_count);
        likes.performClick();
        LocalBackend.await(() -> "1".equals(likes.getText().toString()));
        // Liking the answer sends its COMMENT_ID as theme_id.
        assertEquals(answer.getString("COMMENT_ID"), backend.lastRequest("knowledgeCommunity/setAndCancelPraise").getString("theme_id"));
    }

    /** Back on the question from another screen, its answers are loaded from the first page again. */
    @Test
    public void returningToTheQuestionLoadsTheFirstPageOfAnswers() throws Exception {
        ActivityController<UserQuestionDetailActivity> detail = Robolectric.buildActivity(UserQuestionDetailActivity.class, questionIntent()).setup();
        awaitShown(detail.get(), "先看切换成功率和干扰指标。");
        JSONObject first = backend.lastRequest("knowledgeCommunity/qryCommentList");
        // Pausing through resuming stands in for leaving to another screen and coming back. A new
        // comment-list request must follow, asking for start "1".
        detail.pause().stop().restart().start().resume();
        LocalBackend.await(() -> backend.lastRequest("knowledgeCommunity/qryCommentList") != first);
        assertEquals("1", backend.lastRequest("knowledgeCommunity/qryCommentList").getString("start"));
    }

    /** Back on an answer's comments from another screen, they are loaded from the first page again. */
    @Test
    public void returningToTheCommentsLoadsTheirFirstPage() throws Exception {
        Intent open = new Intent(MyApplication.getInstance(), ZssqSquareProblemCommentActivity.class).putExtra("answerid", "4");
        ActivityController<ZssqSquareProblemCommentActivity> comments = Robolectric.buildActivity(ZssqSquareProblemCommentActivity.class, open).setup();
        type(comments.get(), R.id.square_comment_input, "先查了干扰，确实偏高。");
        comments.get().findViewById(R.id.iv_fc_send).performClick();
        awaitShown(comments.get(), "先查了干扰，确实偏高。");
        // settle lets the send and list requests end first, so the next recorded request is the
        // one made on return.
        settle();
        JSONObject first = backend.lastRequest("knowledgeCommunity/qryCommentList");
        comments.pause().stop().restart().start().resume();
        LocalBackend.await(() -> backend.lastRequest("knowledgeCommunity/qryCommentList") != first);
        assertEquals("1", backend.lastRequest("knowledgeCommunity/qryCommentList").getString("start"));
    }

    @Test
    public void anAnswerOpensItsCommentsWhichTakeACommentAndALike() throws Exception {
        UserQuestionDetailActivity detail = (UserQuestionDetailActivity) Screens.start(questionIntent());
        awaitShown(detail, "先看切换成功率和干扰指标。");
        tapRow(detail, "先看切换成功率和干扰指标。");
        Intent open = started(detail, ZssqSquareProblemCommentActivity.class);
        // The seeded answer to question 2 has id "4".
        assertEquals("4", open.getStringExtra("answerid"));

        ZssqSquareProblemCommentActivity comments = (ZssqSquareProblemCommentActivity) Screens.start(open);
        type(comments, R.id.square_comment_input, "同意，干扰最常见。");
        comments.findViewById(R.id.iv_fc_send).performClick();
        awaitShown(comments, "同意，干扰最常见。");

        comments.findViewById(R.id.square_comment_praise).performClick();
        LocalBackend.await(() -> "1".equals(((TextView) comments.findViewById(R.id.square_comment_praise)).getText().toString()));
        assertEquals("6", backend.lastRequest("knowledgeCommunity/setAndCancelPraise").getString("type"));
    }

    @Test
    public void releasedTopicWithAPictureIsListed() throws Exception {
        CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        page.findViewById(R.id.zzsq_title_relase).performClick();
        ShadowActivity.IntentForResult release = shadowOf(page).getNextStartedActivityForResult();
        TopicReleaseActivity share = (TopicReleaseActivity) Screens.start(release.intent);

        pickPictures(share, "site.jpg");

        type(share, R.id.iask_content, "机房新空调今天装好了");
        share.findViewById(R.id.btn_release).performClick();
        // A successful release finishes the screen with result code 1.
        LocalBackend.await(share::isFinishing);
        assertEquals(1, shadowOf(share).getResultCode());

        // The newest stored topic is the one just released. Its first picture's original URL must
        // answer HTTP 200, which shows the upload reached the backend.
        JSONObject topic = stored("topics").getJSONObject(stored("topics").size() - 1);
        String url = topic.getJSONArray("PIC_URL").getJSONObject(0).getString("original");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());

        // Handing result code 1 back to the community page is expected to make it reload and list
        // the new topic.
        shadowOf(page).receiveResult(release.intent, 1, null);
        awaitShown(page, "机房新空调今天装好了");

        TextView likes = (TextView) rowOf(page, "机房新空调今天装好了").findViewById(R.id.praise_num);
        likes.performClick();
        LocalBackend.await(() -> "1".equals(likes.getText().toString()));
        assertEquals(topic.getString("THEME_ID"), backend.lastRequest("knowledgeCommunity/setAndCancelPraise").getString("theme_id"));
    }

    /** A topic whose release failed and is released again carries its picture once. */
    @Test
    public void topicReleasedAgainAfterAFailureCarriesItsPictureOnce() throws Exception {
        TopicReleaseActivity share = Robolectric.buildActivity(TopicReleaseActivity.class).setup().get();
        pickPictures(share, "hall.jpg");
        type(share, R.id.iask_content, "机房门禁今天换新");

        // With the session ended, the first release fails and the release button becomes visible
        // again. After logIn runs once more, the second release must store one picture, not two.
        backend.endSession(AccountData.getInstance().getSessionId());
        share.findViewById(R.id.btn_release).performClick();
        LocalBackend.await(() -> share.findViewById(R.id.btn_release).getVisibility() == View.VISIBLE);
        logIn();
        share.findViewById(R.id.btn_release).performClick();
        LocalBackend.await(share::isFinishing);
        JSONObject topic = stored("topics").getJSONObject(stored("topics").size() - 1);
        assertEquals(1, topic.getJSONArray("PIC_URL").size());
    }

    /** A picked picture tapped on the release page is previewed with a delete button that drops it. */
    @Test
    public void pickedPictureIsPreviewedAndDeleted() throws Exception {
        TopicReleaseActivity share = Robolectric.buildActivity(TopicReleaseActivity.class).setup().get();
        pickPictures(share, "desk.jpg");
        ViewGroup grid = (ViewGroup) share.findViewById(R.id.gv_add_images);
        // The grid holds the picked picture plus one more cell, and drops to one cell after the
        // delete.
        LocalBackend.await(() -> grid.getChildCount() == 2);

        grid.getChildAt(0).findViewById(R.id.iv_itemImage).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(share).getNextStartedActivityForResult();
        Activity show = Screens.start(preview.intent);
        show.findViewById(R.id.title_right_btn).performClick();
        assertEquals("delete", shadowOf(show).getResultIntent().getStringExtra("flag"));
        shadowOf(share).receiveResult(preview.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        LocalBackend.await(() -> grid.getChildCount() == 1);
    }

    /** Delete in the preview drops the picture swiped to, not the one tapped to open it. */
    @Test
    public void deleteAfterASwipeDropsThePictureShown() throws Exception {
        TopicReleaseActivity share = Robolectric.buildActivity(TopicReleaseActivity.class).setup().get();
        pickPictures(share, "desk.jpg", "rack.jpg");
        GridView grid = (GridView) share.findViewById(R.id.gv_add_images);
        LocalBackend.await(() -> grid.getChildCount() == 3);
        // The item in the first cell, the one tapped to open the preview.
        Object tapped = grid.getAdapter().getItem(0);

        grid.getChildAt(0).findViewById(R.id.iv_itemImage).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(share).getNextStartedActivityForResult();
        Activity show = Screens.start(preview.intent);
        ((ViewPager) show.findViewById(R.id.image_pager)).setCurrentItem(1);
        show.findViewById(R.id.title_right_btn).performClick();
        shadowOf(share).receiveResult(preview.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        LocalBackend.await(() -> grid.getChildCount() == 2);
        assertEquals(tapped, grid.getAdapter().getItem(0));
    }

    @Test
    public void emptyTopicIsNotReleased() throws Exception {
        TopicReleaseActivity share = Robolectric.buildActivity(TopicReleaseActivity.class).setup().get();
        int before = stored("topics").size();
        share.findViewById(R.id.btn_release).performClick();
        // With no text, the release button stays visible, the screen stays open and the stored
        // topic count does not change.
        assertTrue(share.findViewById(R.id.btn_release).getVisibility() == View.VISIBLE);
        assertFalse(share.isFinishing());
        assertEquals(before, stored("topics").size());
    }

    @Test
    public void topicDetailTakesACommentALikeAndDeletesTheComment() throws Exception {
        ZssqChatListActivity chats = Robolectric.buildActivity(ZssqChatListActivity.class).setup().get();
        awaitShown(chats, "今晚十点核心网割接，请大家提前保存工作。");
        tapRow(chats, "今晚十点核心网割接，请大家提前保存工作。");
        Intent open = started(chats, UserTopicDetailActivity.class);
        assertEquals("1", open.getStringExtra("topicid"));

        UserTopicDetailActivity topic = (UserTopicDetailActivity) Screens.start(open);
        type(topic, R.id.et_comment_input, "收到，谢谢提醒");
        topic.findViewById(R.id.iv_fc_send).performClick();
        awaitShown(topic, "收到，谢谢提醒");
        awaitShown(topic, "(1)");

        topic.findViewById(R.id.ri_count).performClick();
        LocalBackend.await(() -> "(1)".equals(((TextView) topic.findViewById(R.id.ri_count)).getText().toString()));
        assertEquals("3", backend.lastRequest("knowledgeCommunity/setAndCancelPraise").getString("type"));

        // Deleting removes the comment from the screen and from the backend's comments, which are
        // matched by the content last sent.
        topic.findViewById(R.id.iv_delete).performClick();
        LocalBackend.await(() -> !shown(topic).contains("收到，谢谢提醒"));
        assertNull(storedWith("comments", "COMMENT_DESC", backend.lastRequest("knowledgeCommunity/addComments").getString("content")));
    }

    /** Pictures of these names, made in the app's files, picked on the release page. */
    private static void pickPictures(TopicReleaseActivity share, String... names) throws Exception {
        // Writes small real JPEGs, opens the picker from the camera button, and answers its
        // request with result code 1 and the paths under infos, the same form the gallery picker
        // returns.
        ArrayList<String> infos = new ArrayList<String>();
        for (String name : names) {
            File picture = new File(share.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            infos.add(picture.getAbsolutePath());
        }
        share.findViewById(R.id.iv_camera_do).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(pick.intent, 1, new Intent().putStringArrayListExtra("infos", infos));
    }
}
