/*
 * Drives the question-raising screen under Robolectric against the in-process LocalBackend. Each
 * test signs in, builds QuestionRaiseAcitvity, types or picks input and confirms the dialog. It
 * then polls with LocalBackend.await for the request the backend recorded before asserting on that
 * request's fields. A successful raise starts QuestionTabListActivity2 and finishes the screen,
 * and awaitListOpened waits for that and for the progress dialogs to close. Rows added to the
 * shared backend store are removed in finally. The knowledge-suggestion tests wait until no HTTP
 * call is running before they return, so a late reply does not reach a later test's screen.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.widget.InfoProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionRaiseTest {

    /** The end of a raising: the screen opens my question list and closes. */
    private static Intent awaitListOpened(QuestionRaiseAcitvity raise) throws Exception {
        // A one-element array lets the lambda below hand the found intent out, because a local
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        LocalBackend.await(() -> {
            // Drains the started activities in order until the question list's intent turns up.
            // Any other intent taken on the way is consumed and dropped, and the loop stops as
            // soon as next[0] is set.
            for (Intent i = shadowOf(raise).getNextStartedActivity(); next[0] == null && i != null; i = shadowOf(raise).getNextStartedActivity()) {
                // Any other target leaves null, so the loop carries on to the next started
                // activity.
                next[0] = QuestionTabListActivity2.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            // The wait ends only when the list was started and the screen is finishing; either one
            // alone keeps it polling.
            return next[0] != null && raise.isFinishing();
        });
        // the progress dialogs of the raising and of the group member request it starts
        LocalBackend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof InfoProgressDialog && d.isShowing()));
        // Callers build the list screen from this intent, so it opens with the extras the raising
        // screen gave it.
        return next[0];
    }

    @Test
    public void raisedQuestionIsStoredForTheDefaultDesk() throws Exception {
        HomeSession.signInZhangsan();
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        // The screen sends the service-type request on open, and the service_type_id assertion
        // below depends on the desk chosen from its reply, so the test waits for it first.
        LocalBackend.await(() -> LocalBackend.get().lastRequest("regionservice/qryServiceTypeList") != null);
        ((EditText) raise.findViewById(R.id.y_question_et)).setText("基站断站怎么处理");
        // The title bar's right button submits, but it first shows a confirm dialog whose positive
        // button is pressed next.
        raise.findViewById(R.id.common_title_TV_right).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the path and the content are matched, since an earlier test may have left a
        // newquestion request with other text as the last one recorded.
        LocalBackend.await(() -> LocalBackend.get().lastRequest("questionservice/newquestion") != null
                && "基站断站怎么处理".equals(LocalBackend.get().lastRequest("questionservice/newquestion").getString("question_content")));
        com.alibaba.fastjson.JSONObject sent = LocalBackend.get().lastRequest("questionservice/newquestion");
        assertEquals("11", sent.getString("service_type_id")); // the default desk, picked on open

        // on success the screen opens my question list, where the new question shows
        QuestionTabListActivity2 list = Robolectric.buildActivity(QuestionTabListActivity2.class, awaitListOpened(raise)).setup().get();
        // The list loads its rows asynchronously, so its visible texts are polled until the new
        // question appears.
        LocalBackend.await(() -> Screens.texts(list).contains("基站断站怎么处理"));
    }

    @Test
    public void rowsOfTheFirstPageKeepTheirStatusWhenTheNextPageComes() throws Exception {
        HomeSession.signInZhangsan();
        // This is the backend's live store, so rows added here are seen by every later request;
        // that is why they are removed in finally.
        com.alibaba.fastjson.JSONArray stored = LocalBackend.get().data().getJSONArray("questions");
        java.util.List<Object> added = new java.util.ArrayList<>();
        // Eleven rows, one more than the first page of ten awaited below, so a second page exists.
        for (int i = 0; i < 11; i++) {
            // The true argument makes this JSONObject keep its keys in insertion order.
            com.alibaba.fastjson.JSONObject q = new com.alibaba.fastjson.JSONObject(true);
            q.put("QUESTION_ID", "97" + i);
            q.put("SERIAL_NO", "Q97" + i);
            q.put("IM_GROUP_ID", "q97" + i);
            q.put("CONTENT", "待评价的问题" + i);
            q.put("QUESTION_STATUS", "3");
            q.put("CREATOR_STAFF_ID", "1001");
            added.add(q);
        }
        stored.addAll(added);
        try {
            QuestionTabListActivity2 list = Robolectric.buildActivity(QuestionTabListActivity2.class).setup().get();
            com.ralreno.yiwen.pulltorefresh.PullToRefreshListView open = null;
            // Picks the open-questions tab by fragment type. If several fragments match, the last
            // one wins; if none matches, open stays null and the getRefreshableView call below
            // throws.
            for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
                open = f instanceof com.ralreno.yiwen.fragment.home.QuestionNoCloseFragment
                        ? (com.ralreno.yiwen.pulltorefresh.PullToRefreshListView) f.getView().findViewById(R.id.question_pull_to_refresh_list_view) : open;
            }
            ListView rows = open.getRefreshableView();
            // The first page holds ten rows.
            LocalBackend.await(() -> rows.getAdapter().getCount() == 10);
            // the user pulls up for the next page
            java.lang.reflect.Field listener = com.ralreno.yiwen.pulltorefresh.PullToRefreshBase.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((com.ralreno.yiwen.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(open)).onPullUpToRefresh(open);
            // Any count above ten shows that the second page was appended.
            LocalBackend.await(() -> rows.getAdapter().getCount() > 10);

            // Opens the first row, which arrived with the first page. The status extra of the
            // screen it starts shows whether the row kept its status after the append.
            shadowOf(rows).performItemClick(0);
            assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("status"));
        } finally {
            // Runs even when an assertion fails, so the added rows do not stay in the shared
            // store.
            stored.removeAll(added);
        }
    }

    @Test
    public void theDeskPickedInTheDeskListIsTheOneTheQuestionGoesTo() throws Exception {
        HomeSession.signInZhangsan();
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        // Tapping the desk selector starts ServiceTypeActivity for a result.
        raise.findViewById(R.id.service_selected_ll).performClick();
        Intent pick = shadowOf(raise).getNextStartedActivityForResult().intent;
        assertEquals(ServiceTypeActivity.class.getName(), pick.getComponent().getClassName());

        ServiceTypeActivity desks = Robolectric.buildActivity(ServiceTypeActivity.class, pick).setup().get();
        LocalBackend.await(() -> Screens.texts(desks).contains("业务服务台"));
        ListView rows = desks.findViewById(R.id.draglist_service);
        // Position 1 is the second row of the desk list.
        shadowOf(rows).performItemClick(1);
        // The test hands result code 2017 and the select_name extra back to the raising screen
        // below.
        assertEquals(2017, shadowOf(desks).getResultCode());
        assertEquals("业务服务台", shadowOf(desks).getResultIntent().getStringExtra("select_name"));

        // Delivers the picker's result to the raising screen, as the framework does after the
        // picker finishes.
        shadowOf(raise).receiveResult(pick, 2017, shadowOf(desks).getResultIntent());
        assertEquals("业务服务台", ((TextView) raise.findViewById(R.id.service_select_name)).getText().toString());
        ((EditText) raise.findViewById(R.id.y_question_et)).setText("套餐变更失败");
        raise.findViewById(R.id.common_title_TV_right).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalBackend.await(() -> LocalBackend.get().lastRequest("questionservice/newquestion") != null
                && "套餐变更失败".equals(LocalBackend.get().lastRequest("questionservice/newquestion").getString("question_content")));
        // The second desk's id differs from the default "11", which shows that the pick reached
        // the request.
        assertEquals("12", LocalBackend.get().lastRequest("questionservice/newquestion").getString("service_type_id"));
        // Waits for the screen to close and its dialogs to clear, so they do not carry into the
        // next test.
        awaitListOpened(raise);
    }

    @Test
    public void aPhotoTakenIsUploadedAndSentWithTheQuestion() throws Exception {
        HomeSession.signInZhangsan();
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        // A non-empty desk name means the default desk has loaded, so the request will carry a
        // service type.
        LocalBackend.await(() -> ((TextView) raise.findViewById(R.id.service_select_name)).getText().length() > 0);
        raise.findViewById(R.id.y_imagetext_ll_scan).performClick();
        // The scan button starts the camera screen for a result; only its intent is kept, for the
        // reply given below.
        Intent camera = shadowOf(raise).getNextStartedActivityForResult().intent;

        // A real 40×30 PNG is written to the cache dir so the upload has a readable image file.
        java.io.File photo = new java.io.File(raise.getCacheDir(), "site.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the photo's path under the "path" extra with request code 123456, as the camera
        // screen's reply.
        shadowOf(raise).receiveResult(camera, 123456, new Intent().putExtra("path", photo.getPath()));
        ((EditText) raise.findViewById(R.id.y_question_et)).setText("天线倾角是否合适");
        raise.findViewById(R.id.common_title_TV_right).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalBackend.await(() -> LocalBackend.get().lastRequest("questionservice/newquestion") != null
                && "天线倾角是否合适".equals(LocalBackend.get().lastRequest("questionservice/newquestion").getString("question_content")));
        // The camera array holds one entry per attachment.
        com.alibaba.fastjson.JSONArray sent = LocalBackend.get().lastRequest("questionservice/newquestion").getJSONArray("camera");
        assertEquals(1, sent.size());
        assertEquals("image", sent.getJSONObject(0).getString("type"));
        // The value must be a file-server address under the backend prefix's dfs/ path, which
        // shows the photo was uploaded before the question was sent.
        assertEquals(true, sent.getJSONObject(0).getString("value").startsWith(com.ralreno.yiwen.okhttp.Api.comm_address_prefix + "dfs/"));
        awaitListOpened(raise);
    }

    /** Types the question and returns the knowledge list once it suggests the given title. */
    private static ListView suggestionsFor(QuestionRaiseAcitvity raise, String typed, String suggested) throws Exception {
        ((EditText) raise.findViewById(R.id.y_question_et)).setText(typed);
        // Advances the main looper's clock by two seconds so that any delayed work scheduled by
        // the text change can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        LocalBackend.await(() -> Screens.texts(raise).contains(suggested));
        // Rows are read from the inner ListView of the pull-to-refresh wrapper.
        ListView rows = ((com.ralreno.yiwen.pulltorefresh.PullToRefreshListView) raise.findViewById(R.id.raise_lv_knowledge)).getRefreshableView();
        // populateItems lays out the adapter's rows so that getChildAt returns views.
        shadowOf(rows).populateItems();
        return rows;
    }

    @Test
    public void typingSuggestsKnowledgeAndOpeningOneIsRecorded() throws Exception {
        HomeSession.signInZhangsan();
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        ListView rows = suggestionsFor(raise, "传输告警", "传输告警排查");
        // Tapping a suggestion's title opens it in WebviewBaseActivity and also sends a click
        // record to the backend.
        rows.getChildAt(0).findViewById(R.id.item_tv_title).performClick();
        assertEquals(com.ralreno.yiwen.base.WebviewBaseActivity.class.getName(),
                shadowOf(raise).getNextStartedActivity().getComponent().getClassName());
        LocalBackend.await(() -> LocalBackend.get().lastRequest("knowledge/methodRecordKnow") != null);
        assertEquals("1", LocalBackend.get().lastRequest("knowledge/methodRecordKnow").getString("kn_click_location"));
        // the record's reply is handled here, not in a later test (where it would dismiss this screen's dialog)
        okhttp3.Dispatcher calls = com.ralreno.yiwen.okhttp.http.OkHttpFinal.getInstance().getOkHttpClient().dispatcher();
        LocalBackend.await(() -> calls.runningCallsCount() == 0 && !raise.progressDialog.isShowing());
    }

    @Test
    public void aSolvedTagTakenBackOrSetAfterUnsolvedLeavesNoChoiceToSendWithTheQuestion() throws Exception {
        HomeSession.signInZhangsan();
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        ListView rows = suggestionsFor(raise, "传输告警", "传输告警排查");
        // The adapter's chosen list is taken once and then checked after each series of clicks.
        java.util.List<?> chosen = ((com.ralreno.yiwen.adapter.home.HomeKnowledgeSearchAdapter) rows.getAdapter()).getChooseList();
        android.view.View row = rows.getChildAt(0);
        row.findViewById(R.id.item_tv_dealYes).performClick(); // solved: reported at once
        row.findViewById(R.id.item_tv_dealYes).performClick(); // and taken back
        // A solved tag that is set and then taken back leaves nothing chosen.
        assertEquals(0, chosen.size());
        row.findViewById(R.id.item_tv_dealNo).performClick();
        row.findViewById(R.id.item_tv_dealYes).performClick(); // unsolved, then solved after all
        // Going from unsolved to solved also leaves the list empty.
        assertEquals(0, chosen.size());
        okhttp3.Dispatcher calls = com.ralreno.yiwen.okhttp.http.OkHttpFinal.getInstance().getOkHttpClient().dispatcher();
        // Waits out the report calls the solved clicks sent and the dialog they show, for the same
        // reason as in the previous test.
        LocalBackend.await(() -> calls.runningCallsCount() == 0 && !raise.progressDialog.isShowing());
    }
}
