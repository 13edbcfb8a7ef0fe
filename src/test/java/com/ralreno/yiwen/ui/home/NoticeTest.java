/*
 * Signs in staff 1002 and checks the notices list, its order, and the detail screen, which marks a
 * notice read in the backend's stored notices. The second test resumes the list with no active
 * network, expecting the notices to vanish. It then resumes the list online, expecting them to
 * load back. The network is switched through the shadow ConnectivityManager and restored in
 * finally, so a failure cannot leave later steps offline.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

/** The notices list and a notice's detail, which marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void listShowsTheNoticesNewestFirstAndTheDetailMarksOneRead() throws Exception {
        HomeSession.signIn("1002", "13800000002", "Expert@5678");
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        LocalBackend.await(() -> Screens.texts(list).contains("系统升级通知"));
        // Newest first: 知识库上线 must come before 系统升级通知.
        assertTrue(Screens.texts(list).indexOf("知识库上线") < Screens.texts(list).indexOf("系统升级通知"));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_list_notice)).getRefreshableView();
        // Clicks adapter position 1; the extra checked below must name 系统升级通知.
        shadowOf(rows).performItemClick(1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("系统升级通知", next.getStringExtra("title"));

        // Builds the detail from the very intent the list started, so it gets the same extras.
        NoticeDetail detail = Robolectric.buildActivity(NoticeDetail.class, next).setup().get();
        TextView people = detail.findViewById(R.id.notice_people);
        LocalBackend.await(() -> "江苏公司".equals(people.getText().toString()));
        assertEquals("网络部", ((TextView) detail.findViewById(R.id.notice_department)).getText().toString());
        JSONObject notice = LocalBackend.get().data().getJSONObject("home").getJSONArray("notices").getJSONObject(0);
        // The notice at index 0 of the stored array is the one just opened; its readers must now
        // include 1002.
        assertTrue(notice.getJSONArray("readers").contains("1002"));
    }

    @Test
    public void theNoticesShowAgainWhenTheyLoadAfterAnOfflineReturn() throws Exception {
        HomeSession.signIn("1002", "13800000002", "Expert@5678");
        ActivityController<NoticeListActivity> controller = Robolectric.buildActivity(NoticeListActivity.class).setup();
        NoticeListActivity list = controller.get();
        LocalBackend.await(() -> Screens.texts(list).contains("系统升级通知"));

        // back on the list with no network: the list gives way to its empty view
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // Only the resume runs offline; the network is back before the check, which looks at
            // what that offline resume left on screen.
            controller.pause().resume();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        // No await here: the offline resume must already have removed the notice text.
        assertFalse(Screens.texts(list).contains("系统升级通知"));

        // back again with the network: the notices load and show
        controller.pause().resume();
        LocalBackend.await(() -> Screens.texts(list).contains("系统升级通知"));
    }
}
