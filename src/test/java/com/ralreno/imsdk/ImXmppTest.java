package com.ralreno.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.bean.AccountData;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The IM against the XMPP server of stubs/xmpp (started by .ci/run): the app's account "bob"
 * logs in through ImCore; "alice" is a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ImXmppTest {
    private static final String DOMAIN = "im.example";
    private XMPPConnection alice;
    private PacketCollector aliceInbox;

    @Before
    public void setUp() throws Exception {
        AccoutData.getInstance().im_server = System.getProperty("yiwen.im.host", "127.0.0.1");
        AccountData.getInstance().setIMUsername("bob");
        AccountData.getInstance().setIMPassword("bob123");
        AccountData.getInstance().setProShortName("js");
        ConnectionConfiguration config = new ConnectionConfiguration(AccoutData.getInstance().im_server,
                AccoutData.getInstance().im_port, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        alice = new XMPPConnection(config);
        alice.connect();
        alice.login("alice", "alice123", "test");
        aliceInbox = alice.createPacketCollector(new PacketTypeFilter(Message.class));
        // one application per test: the IM core takes this test's one
        ImCore.clearImCore();
        ImCore.getInstance().login();
    }

    @After
    public void tearDown() {
        ImCore.getInstance().logout();
        alice.disconnect();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The next message to alice whose body starts with prefix. */
    private Message aliceReceives(String prefix) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message m = (Message) aliceInbox.nextResult(500);
            if (m != null && m.getBody() != null && m.getBody().startsWith(prefix)) {
                return m;
            }
        }
        throw new AssertionError("alice got no message starting with " + prefix);
    }

    @Test
    public void oneToOneMessagesAreStoredAndAcknowledged() throws Exception {
        assertTrue(OnconIMCore.getInstance().getmConnection().isAuthenticated());

        Message hello = new Message("bob@" + DOMAIN, Message.Type.chat);
        hello.setBody("hello bob");
        alice.sendPacket(hello);
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("alice", hello.getPacketID()) != null);
        SIXmppMessage stored = IMDataDB.getInstance().queryMessageOfThreadById("alice", hello.getPacketID());
        assertEquals("hello bob", stored.getTextContent());
        assertEquals(SIXmppMessage.SourceType.RECEIVE_MESSAGE, stored.getSourceType());
        assertEquals(1, IMDataDB.getInstance().qryMessageCount("alice"));
        // bob's client confirmed the delivery; the server told alice
        assertEquals(hello.getPacketID(), aliceReceives("server_feedback_client_msg").getPacketID());

        final SIXmppMessage sent = ImCore.getInstance().getChatManager().createChat("alice")
                .sendTextMessage("hi alice", SIXmppThreadInfo.Type.P2P);
        assertEquals("hi alice", aliceReceives("hi alice").getBody());
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("alice", sent.getId()).getStatus()
                == SIXmppMessage.SendStatus.STATUS_SENT);
    }

    @Test
    public void groupLocationReachesTheMembersAsALocation() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + AccoutData.getInstance().im_server + ":"
                + Integer.getInteger("yiwen.im.http.port", 5280) + "/oncon/members").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write("group=g7&add=alice,bob".getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());

        final SIXmppMessage sent = ImCore.getInstance().getGroupChatManager().createChat("g7")
                .sendLocMessage("bd09ll", "118.78", "32.04", "Nanjing", SIXmppThreadInfo.Type.GROUP);
        Message got = aliceReceives("m1_extend_msg");
        assertEquals("alice@" + DOMAIN + "/g7", got.getTo());
        SIXmppMessage parsed = new SIXmppMessage();
        OnconIMMessage.parseMsgBody(parsed, got.getBody());
        assertEquals(SIXmppMessage.ContentType.TYPE_LOC, parsed.getContentType());
        // bob's own copy comes back from the group: the message has arrived
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("g7", sent.getId()).getStatus()
                == SIXmppMessage.SendStatus.STATUS_ARRIVED);
    }
}
