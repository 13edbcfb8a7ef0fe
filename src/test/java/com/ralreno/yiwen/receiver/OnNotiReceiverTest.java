/*
 * Registers one NotiListener for a single action on an OnNotiReceiver and passes it three intents
 * directly through onReceive. The listener records both callback forms. The expected list shows
 * the string form as action, a bar and the detail; the two-int form with its numbers; and nothing
 * for the action with no listener.
 */
package com.ralreno.yiwen.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.yiwen.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Notices reach only the listeners of their action, in the form the screens split. */
@RunWith(RobolectricTestRunner.class)
public class OnNotiReceiverTest {

    @Test
    public void noticeCarriesItsDetailOrItsTwoNumbers() {
        final List<String> got = new ArrayList<String>();
        OnNotiReceiver receiver = new OnNotiReceiver();
        receiver.addNotiListener("ONCON_DOWNLOADED_FILE", new OnNotiReceiver.NotiListener() {
            @Override
            public void finishNoti(String noti) {
                got.add(noti);
            }

            @Override
            public void finishNoti(String noti, int arg1, int arg2) {
                got.add(noti + " " + arg1 + "/" + arg2);
            }
        });
        MyApplication app = MyApplication.getInstance();
        // An intent carrying a noti extra is expected to reach the string form as "action|detail".
        receiver.onReceive(app, new Intent("ONCON_DOWNLOADED_FILE").putExtra("noti", "/sdcard/a.doc"));
        // An intent carrying arg1 and arg2 is expected to reach the two-int form, here 3 and 10.
        receiver.onReceive(app, new Intent("ONCON_DOWNLOADED_FILE").putExtra("arg1", 3).putExtra("arg2", 10));
        // No listener is registered for this action, so nothing is recorded.
        receiver.onReceive(app, new Intent("ONCON_NOTI_INIT_OVER"));

        assertEquals("[ONCON_DOWNLOADED_FILE|/sdcard/a.doc, ONCON_DOWNLOADED_FILE 3/10]", got.toString());
    }
}
