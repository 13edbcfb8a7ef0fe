/*
 * Inserts messages into the IM database and checks what IMMessageListView.setInfo does with them.
 * It must fill the given list with only the messages of the given group and question, in rising
 * time order, then send MSG_INIT_ADAPTER to the handler exactly once. The second test lets the
 * handler install an adapter over the filled list. It then lays the view out at 300 by 150 pixels
 * and expects the newest of twelve messages to be the last row visible. Both tests poll the main
 * looper because loading finishes later than the call.
 */
package com.ralreno.yiwen.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Opening a question chat: the stored messages of that question, oldest first, then the adapter, shown from the newest. */
@RunWith(RobolectricTestRunner.class)
public class IMMessageListViewTest {

    /**
     * Builds a received message whose bizid field picks its question and whose id is also its
     * text. Order can then be read through getId.
     */
    private static SIXmppMessage stored(String id, String bizid, long time) {
        SIXmppMessage m = new SIXmppMessage();
        m.setId(id);
        m.setTime(time);
        m.setFrom("13900000001");
        m.setSourceType(SourceType.RECEIVE_MESSAGE);
        OnconIMMessage.parseMsgBody(m, "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=1|||bizid=" + bizid + "|||text=" + id);
        return m;
    }

    @Test
    public void chatOpensWithTheQuestionsMessagesInTimeOrder() throws Exception {
        AccountData.getInstance().setUsername("13800000001");
        IMDataDB db = IMDataDB.getInstance();
        db.init(MyApplication.getInstance(), "bob");
        // Inserted out of time order, with a q2 message in between. The result therefore proves
        // filtering by bizid and sorting by time, not insertion order.
        db.insertMessage("g1", "g1", stored("late", "q1", 3000), SIXmppThreadInfo.Type.GROUP);
        db.insertMessage("g1", "g1", stored("early", "q1", 1000), SIXmppThreadInfo.Type.GROUP);
        db.insertMessage("g1", "g1", stored("other", "q2", 1500), SIXmppThreadInfo.Type.GROUP);
        db.insertMessage("g1", "g1", stored("middle", "q1", 2000), SIXmppThreadInfo.Type.GROUP);

        final ArrayList<Integer> asked = new ArrayList<Integer>();
        ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
        IMMessageListView list = new IMMessageListView(MyApplication.getInstance());
        // Records the what of every message the handler gets, so an extra or different message
        // would show.
        list.setInfo("g1", "q1", msgs, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                asked.add(msg.what);
            }
        });
        // Waits up to five seconds, idling the main looper every 20 ms, until the handler has been
        // reached.
        long end = System.currentTimeMillis() + 5000;
        while (asked.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, asked.size());
        assertEquals(IMMessageListView.MSG_INIT_ADAPTER, (int) asked.get(0));
        // Three of the four rows: the q2 message is left out, and the rest come at times 1000,
        // 2000 and 3000.
        assertEquals(3, msgs.size());
        assertEquals("early", msgs.get(0).getId());
        assertEquals("middle", msgs.get(1).getId());
        assertEquals("late", msgs.get(2).getId());
    }

    @Test
    public void chatOpensOnItsNewestMessage() throws Exception {
        AccountData.getInstance().setUsername("13800000001");
        IMDataDB db = IMDataDB.getInstance();
        db.init(MyApplication.getInstance(), "bob");
        // Twelve messages, 1000 ms apart, give more rows than the 150-pixel height used below can
        // show at once.
        for (int i = 1; i <= 12; i++) {
            db.insertMessage("g2", "g2", stored("m" + i, "q3", i * 1000), SIXmppThreadInfo.Type.GROUP);
        }

        // A real activity hosts the list so it can be attached and laid out.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        final IMMessageListView list = new IMMessageListView(chat);
        chat.setContentView(list);
        final ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
        // as the chat screen does on the message: the adapter over the loaded list
        list.setInfo("g2", "q3", msgs, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                list.setAdapter(new ArrayAdapter<SIXmppMessage>(chat, android.R.layout.simple_list_item_1, msgs));
            }
        });
        // Waits until the handler has set the adapter over the loaded list.
        LocalBackend.await(() -> list.getAdapter() != null);
        // Measuring and laying out explicitly runs the layout pass that decides which rows are
        // visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 150);

        assertEquals("m12", msgs.get(11).getId());
        // Position 11 is the twelfth and newest row, so the list must open at its bottom.
        assertEquals(11, list.getLastVisiblePosition());
    }
}
