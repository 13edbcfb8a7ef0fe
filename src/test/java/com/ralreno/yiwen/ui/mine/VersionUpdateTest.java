/*
 * Drives the settings screen's update button against the local backend twice. The first time the
 * general release is set to "1.0" for both the version and the forced version, and the test
 * expects the no-update toast. The second time the first stored update record is moved to the
 * signed-in user's city. The test then expects a broadcast that carries that record's text and a
 * download URL the backend really serves. The record's city is shared backend data, so it is put
 * back in a finally block, and every result is awaited by polling.
 */
package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** The version check of the settings screen against the stored update records of the user's region. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * Looks through every toast the application has shown for one whose result text view holds
     * exactly the given text. A toast with no view, or with no view of that id, is skipped instead
     * of failing.
     */
    private static boolean toastShown(String text) {
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.group_op_result_text);
            if (v != null && text.equals(v.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sameVersionIsNotOfferedAndANewerOneOffersItsDownload() throws Exception {
        MineJobsTest.signIn();
        AccountData.getInstance().setProShortName("js");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // zhangsan's city (5) has no update record of its own: the general release, 1.0, is ours
        LocalBackend.get().data().getJSONObject("version").fluentPut("VERSION", "1.0").put("FORCE_VERSION", "1.0");
        screen.findViewById(R.id.update_version).performClick();
        // Polls until the no-update toast appears, since the check's answer arrives later than the
        // click.
        LocalBackend.await(() -> toastShown(screen.getString(R.string.update_noupdate)));

        // Keeps the first stored update record and its old city, so the record can point at the
        // user's city for the second check and be restored afterwards.
        JSONObject record = LocalBackend.get().data().getJSONArray("updates").getJSONObject(0);
        String city = record.getString("city");
        // Setting the city to "5" makes this record the one for the user's region, so its release
        // is offered instead of the general one.
        record.put("city", "5");
        try {
            screen.findViewById(R.id.update_version).performClick();
            // the offer goes to the screen's update receiver with the release's text and download
            Intent[] offer = new Intent[1];
            // Scans all broadcasts sent so far and keeps the last one whose ALERTTYPE is
            // "alertdialog", ignoring every other kind. The one-element array lets the lambda hand
            // the match out.
            LocalBackend.await(() -> {
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    offer[0] = "alertdialog".equals(i.getStringExtra("ALERTTYPE")) ? i : offer[0];
                }
                return offer[0] != null;
            });
            assertEquals(record.getString("CONTENT"), offer[0].getStringExtra("UPDATE_CONTENT"));
            // The offered URL is the backend's base URL with the record's relative "URL" value
            // appended directly.
            assertEquals(LocalBackend.get().url() + record.getString("URL"), offer[0].getStringExtra("UPDATE_URL"));
            HttpURLConnection download = (HttpURLConnection) new URL(offer[0].getStringExtra("UPDATE_URL")).openConnection();
            // Opening the URL and getting 200 shows the download is actually served, not only well
            // formed.
            assertEquals(200, download.getResponseCode());
        } finally {
            // Restores the city even when an assertion fails, so later tests see the record
            // unchanged.
            record.put("city", city);
        }
    }
}
