/*
 * Robolectric tests that sign in the seeded user, open the annual bill list and the asker's red
 * packet list, and check the screens against the local backend's seeded data. Each test builds an
 * activity and waits with LocalBackend.await until the asynchronous load has filled the views. It
 * then clicks and inspects what follows: a started intent and its web view URL, or the dialog that
 * opens.
 */
package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.expert.OrdHongBaoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The annual bills and the red packets of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class BillsAndHongBaoTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs a live session, because the bill URL checked below embeds the session id
        // that signIn leaves in AccountData.
        MineJobsTest.signIn();
    }

    @Test
    public void billsAreListedAndABillOpensWithTheSession() throws Exception {
        AnnualBillActivity bills = Robolectric.buildActivity(AnnualBillActivity.class).setup().get();
        ListView list = bills.findViewById(R.id.screens_list);
        // The adapter is set only after the bill list comes back from the backend, so reading rows
        // before this would hit a null adapter.
        LocalBackend.await(() -> list.getAdapter() != null);
        // The row is built straight from the adapter, so the check does not depend on the ListView
        // having laid out its children.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026年度个人账单", ((TextView) row.findViewById(R.id.billname)).getText().toString());

        row.performClick();
        // Robolectric does not launch the started screen itself, so the detail activity is rebuilt
        // from the captured intent.
        Intent open = MineJobsTest.awaitStarted(bills, BillDetailActivity.class);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, open).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // startsWith leaves room for more query parameters after staff_id=1001. The URL itself is
        // the failure message, so a mismatch shows what was loaded.
        assertTrue(url, url.startsWith(LocalBackend.get().url() + "easkAnnualBill2/pub-page/personalBill.html?token="
                + AccountData.getInstance().getSessionId() + "&staff_id=1001"));
    }

    @Test
    public void redPacketsOfTheAskerAreListedAndOneOpens() throws Exception {
        OrdHongBaoListActivity page = Robolectric.buildActivity(OrdHongBaoListActivity.class).setup().get();
        TextView count = page.findViewById(R.id.tv_count);
        // the seeded red packet zhangsan got for asking: 1 yuan for "基站退服处理"
        LocalBackend.await(() -> "收到1个红包".equals(count.getText().toString()));
        // lv_list is a wrapper; the ListView that takes item clicks sits inside it under Android's
        // list id.
        ListView list = page.findViewById(R.id.lv_list).findViewById(android.R.id.list);
        // Runs pending main-looper tasks so the list's rows are in place before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // The clicked view is passed as null, so only the position, 0 for the first packet, drives
        // the dialog.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The 1 yuan packet shows as "1.0". The second field is "回答", two spaces and the question
        // title.
        assertEquals("1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_moneys)).getText().toString());
        assertEquals("回答  基站退服处理", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_res_views)).getText().toString());
    }
}
