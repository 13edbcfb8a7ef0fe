/*
 * Runs IMDataDB, a process-wide singleton, against Robolectric's storage. Each test opens it for
 * account bob, writes messages and thread rows, and reads them back through the database or
 * SIXmppHistoryManager. The message helper builds messages with new flag 1 for received ones and 0
 * for sent ones. The last test runs a query loop on a second thread while the main thread reopens
 * the database, and it fails if the query thread throws.
 */
package com.ralreno.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralreno.imsdk.api.SIXmppHistoryManager;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.SendStatus;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The message store: messages, unread counts, conversation states and send states. */
@RunWith(RobolectricTestRunner.class)
public class IMDataDBTest {
    private final IMDataDB db = IMDataDB.getInstance();

    @Before
    public void setUp() {
        // Each test reopens the singleton for bob before touching it.
        db.init(MyApplication.getInstance(), "bob");
    }

    private SIXmppMessage message(String id, String body, SourceType source, long time) {
        SIXmppMessage m = new SIXmppMessage();
        m.setId(id);
        m.setTime(time);
        m.setSourceType(source);
        // parseMsgBody fills the message's content from the raw body, so an extended body's fields
        // can be read from the message afterwards.
        OnconIMMessage.parseMsgBody(m, body);
        m.setNewMsgFlag(source == SourceType.RECEIVE_MESSAGE ? "1" : "0");
        return m;
    }

    @Test
    public void storedMessagesComeBackInPagesAndStayUnreadUntilOpened() {
        // The bizid q1 in this extended body ties the message to q1, and its text field comes back
        // through getFirstMsgById.
        db.insertMessage("g1", "g1", message("a", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1001|||subtype=1|||bizid=q1|||text=first",
                SourceType.RECEIVE_MESSAGE, 1000), SIXmppThreadInfo.Type.GROUP);
        db.insertMessage("g1", "g1", message("b", "plain", SourceType.RECEIVE_MESSAGE, 2000), SIXmppThreadInfo.Type.GROUP);
        // Gives the q1 conversation of g1 the type "4", which the unread count by type below
        // groups on.
        db.insertMessageType("g1", "q1", "4");

        SIXmppHistoryManager history = new SIXmppHistoryManager(MyApplication.getInstance(), "bob", "");
        // With offset 0, limit 10 and descending order, the message at time 2000 comes before the
        // one at 1000.
        ArrayList<SIXmppMessage> newestFirst = history.getMsgByLimit("g1", 0, 10, "desc");
        assertEquals("b", newestFirst.get(0).getId());
        assertEquals("first", history.getFirstMsgById("g1", "q1").getYiwenMap().get("text"));
        assertEquals(1, history.getAllQuertionMsgCount("g1", "q1"));
        // Both unread messages of g1 count under type 4, including the plain one without a bizid,
        // so this count is 2 while the q1 question count is 1.
        assertEquals(2, db.qryListTypeNoReadNUm("4"));

        // Clearing the notification for g1/q1 marks the messages read, which brings both the
        // thread count and the type count to 0.
        IMNotification.getInstance().removeNewMessageNotication("g1", "q1");
        assertEquals(0, db.qryMessageCount("g1"));
        assertEquals(0, db.qryListTypeNoReadNUm("4"));
    }

    @Test
    public void aClosedQuestionTakesNoMoreInput() {
        // Thread state "0" leaves q1 open and state "1" closes q2, while q3 was never stored.
        db.updateThread("g1", "", SIXmppThreadInfo.Type.GROUP, "0", "q1");
        db.updateThread("g1", "", SIXmppThreadInfo.Type.GROUP, "1", "q2");
        assertTrue(db.queryThreadStateCanChat("g1", "q1"));
        assertFalse(db.queryThreadStateCanChat("g1", "q2"));
        assertFalse(db.queryThreadIsExist("g1", "q3"));
    }

    @Test
    public void sendStatesFollowTheSendAndTheReader() {
        SIXmppMessage early = message("s1", "one", SourceType.SEND_MESSAGE, 1000);
        early.setStatus(SendStatus.STATUS_DRAFT);
        SIXmppMessage late = message("s2", "two", SourceType.SEND_MESSAGE, 5000);
        late.setStatus(SendStatus.STATUS_SENT);
        db.insertMessage("alice", "alice", early, SIXmppThreadInfo.Type.P2P);
        db.insertMessage("alice", "alice", late, SIXmppThreadInfo.Type.P2P);

        // a send cut off by the app's end has failed
        db.clearSendingMsg();
        // clearSendingMsg turned the draft s1 into an error.
        assertEquals(SendStatus.STATUS_ERROR, db.queryMessageOfThreadById("alice", "s1").getStatus());

        // alice read up to 3 s: only the earlier message is read
        ArrayList<SIXmppMessage> read = db.updateSendMsgReaded("alice", "3000");
        // The sent times are 1000 and 5000 against a read time of 3000, so only s1 is at or before
        // it. One message comes back, s1 goes from error to read, and s2 keeps STATUS_SENT.
        assertEquals(1, read.size());
        assertEquals(SendStatus.STATUS_READED, db.queryMessageOfThreadById("alice", "s1").getStatus());
        assertEquals(SendStatus.STATUS_SENT, db.queryMessageOfThreadById("alice", "s2").getStatus());
    }

    @Test
    public void anotherInitDoesNotCloseTheDatabaseUnderARunningQuery() throws Exception {
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        final AtomicBoolean done = new AtomicBoolean();
        // Calls clearSendingMsg in a loop until done is set, keeping a database write in flight
        // while init runs.
        Thread query = new Thread() {
            public void run() {
                try {
                    while (!done.get()) db.clearSendingMsg();
                } catch (Throwable t) {
                    failure.set(t);
                }
            }
        };
        query.start();
        // the log-in's repeated IM login opens the same account again; a later log-in swaps to another one
        for (int i = 0; i < 100 && failure.get() == null; i++) {
            db.init(MyApplication.getInstance(), "bob");
            // Of the 100 rounds, every tenth one (i = 9, 19, ... 99) reopens for carol, so the
            // account switches ten times. The loop also stops on the first recorded failure.
            db.init(MyApplication.getInstance(), i % 10 == 9 ? "carol" : "bob");
        }
        done.set(true);
        query.join();
        // Any throwable caught on the query thread fails the test here, after join.
        assertNull(failure.get());
    }
}
