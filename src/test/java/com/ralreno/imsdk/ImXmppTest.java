/*
 * Runs the IM core against a live XMPP server. setUp points the account data at that server,
 * connects alice as a plain Smack client with a message collector, and logs bob in through ImCore;
 * tearDown logs bob out and disconnects alice. Tests act on one side and wait for the other, using
 * three helpers. waitFor polls a condition while idling the main looper, aliceReceives pulls
 * alice's messages until one with a given prefix arrives, and post sends form fields to the
 * server's HTTP interface to set up groups and notices. Results land in the IMDataDB singleton,
 * which the waits query by thread and message id.
 */
package com.ralreno.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupJoinInfo;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.network.NetInterface;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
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
        // bob's name, password and short name are set before ImCore logs in below.
        AccountData.getInstance().setIMUsername("bob");
        AccountData.getInstance().setIMPassword("bob123");
        AccountData.getInstance().setProShortName("js");
        alice = connect("alice", "alice123");
        // The collector is made before bob logs in, so no message to alice from that point on is
        // missed.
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
        // If the condition throws, the wait ends with that exception. Otherwise the loop fails
        // once ten seconds pass, idling the main looper every 50 ms so callbacks posted there can
        // run.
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
            // Messages that don't match are taken off the collector and lost, so a later call
            // cannot see them. Each poll waits up to 500 ms within a ten-second limit.
            Message m = (Message) aliceInbox.nextResult(500);
            if (m != null && m.getBody() != null && m.getBody().startsWith(prefix)) {
                return m;
            }
        }
        throw new AssertionError("alice got no message starting with " + prefix);
    }

    @Test
    public void oneToOneMessagesAreStoredAndAcknowledged() throws Exception {
        // setUp's login must already have authenticated bob's connection.
        assertTrue(OnconIMCore.getInstance().getmConnection().isAuthenticated());

        Message hello = new Message("bob@" + DOMAIN, Message.Type.chat);
        hello.setBody("hello bob");
        alice.sendPacket(hello);
        // The stored message's id is the XMPP packet id, and it is kept under thread alice.
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("alice", hello.getPacketID()) != null);
        SIXmppMessage stored = IMDataDB.getInstance().queryMessageOfThreadById("alice", hello.getPacketID());
        assertEquals("hello bob", stored.getTextContent());
        assertEquals(SIXmppMessage.SourceType.RECEIVE_MESSAGE, stored.getSourceType());
        // The received message counts as one unread in alice's thread.
        assertEquals(1, IMDataDB.getInstance().qryMessageCount("alice"));
        // bob's client confirmed the delivery; the server told alice
        assertEquals(hello.getPacketID(), aliceReceives("server_feedback_client_msg").getPacketID());

        // The returned message's id is used to find the stored copy and its send status.
        final SIXmppMessage sent = ImCore.getInstance().getChatManager().createChat("alice")
                .sendTextMessage("hi alice", SIXmppThreadInfo.Type.P2P);
        assertEquals("hi alice", aliceReceives("hi alice").getBody());
        // The stored copy moves to STATUS_SENT once the send completes.
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("alice", sent.getId()).getStatus()
                == SIXmppMessage.SendStatus.STATUS_SENT);
    }

    /** Logging out and in again, as on an account switch, leaves one heartbeat receiver. */
    @Test
    public void loggingInAgainKeepsOneHeartbeatReceiver() throws Exception {
        ImCore.getInstance().logout();
        ImCore.clearImCore();
        ImCore.getInstance().login();
        // This counts the receivers registered on the shadow application for the heartbeat action,
        // so a second registration would give 2.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("ONCON_IM_HEARTBEAT")).size());
    }

    /** A POST of form fields to the IM server's HTTP (stubs/xmpp/mod_oncon_im.lua). */
    private static void post(String path, String form) throws Exception {
        // The port comes from an integer system property and defaults to 5280; any status other
        // than 200 fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + AccoutData.getInstance().im_server + ":"
                + Integer.getInteger("yiwen.im.http.port", 5280) + "/oncon/" + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());
    }

    private static XMPPConnection connect(String user, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(AccoutData.getInstance().im_server,
                AccoutData.getInstance().im_port, DOMAIN);
        // With TLS and SASL turned off, login uses Smack's non-SASL authentication.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        // The presence collector is made before login so that the session's own presence, which
        // comes back after login, is not missed.
        PacketCollector self = c.createPacketCollector(new PacketTypeFilter(Presence.class));
        c.login(user, password, "test");
        self.nextResult(5000); // its presence is back: messages to the bare JID reach this session
        return c;
    }

    @Test
    public void groupLocationReachesTheMembersAsALocation() throws Exception {
        // Makes alice and bob members of group g7 on the server.
        post("members", "group=g7&add=alice,bob");

        final SIXmppMessage sent = ImCore.getInstance().getGroupChatManager().createChat("g7")
                .sendLocMessage("bd09ll", "118.78", "32.04", "Nanjing", SIXmppThreadInfo.Type.GROUP);
        Message got = aliceReceives("m1_extend_msg");
        // The group copy reaches alice's bare JID with the group id as its resource.
        assertEquals("alice@" + DOMAIN + "/g7", got.getTo());
        SIXmppMessage parsed = new SIXmppMessage();
        OnconIMMessage.parseMsgBody(parsed, got.getBody());
        assertEquals(SIXmppMessage.ContentType.TYPE_LOC, parsed.getContentType());
        // bob's own copy comes back from the group: the message has arrived
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("g7", sent.getId()).getStatus()
                == SIXmppMessage.SendStatus.STATUS_ARRIVED);
    }

    /** The server's read states: of a group message bob sent, and of what bob read on another device. */
    @Test
    public void sentMessagesStatesComeBackAsTheServerKnowsThem() throws Exception {
        LocalBackend.get(); // the gateway that hands the IM calls on
        post("members", "group=g8&add=alice,bob");
        final SIXmppMessage sent = ImCore.getInstance().getGroupChatManager().createChat("g8")
                .sendTextMessage("今晚割接", SIXmppThreadInfo.Type.GROUP);
        // alice's read feedback goes to g8's conference JID and carries the packet id of the
        // message she received, which links it to bob's message.
        Message read = new Message("g8@conference." + DOMAIN, Message.Type.groupchat);
        read.setPacketID(aliceReceives("今晚割接").getPacketID());
        read.setBody("m1_feedback_msg@@@ralreno-oncon@@@v1.0|||subtype=1");
        alice.sendPacket(read);
        // Each pass asks for the read ids again and allows 200 ms for the answer before checking
        // sent's status.
        waitFor(() -> {
            OnconIMCore.getInstance().getMessageReadids("g8", sent, null);
            Thread.sleep(200);
            return sent.getStatus() == SIXmppMessage.SendStatus.STATUS_READED;
        });
        // read_ids then lists alice as read and nobody as unread.
        assertEquals("{\"readlist\":[\"alice\"],\"noreadlist\":[]}", sent.read_ids);

        // A second bob session sends feedback to alice as another device would, and the server's
        // message status must then contain relation_id=bob#alice.
        XMPPConnection otherDevice = connect("bob", "bob123");
        Message seen = new Message("alice@" + DOMAIN, Message.Type.chat);
        seen.setBody("m1_feedback_msg@@@ralreno-oncon@@@v1.0|||subtype=1");
        otherDevice.sendPacket(seen);
        waitFor(() -> new NetInterface().get_msg_status().toString().contains("|||relation_id=bob#alice|||"));
        otherDevice.disconnect();
    }

    /** A batch send over HTTP, and the intercoms and video conferences the server knows bob is in. */
    @Test
    public void batchSendsAndConferencesAreTheServers() throws Exception {
        LocalBackend.get();
        // The returned message's id equals the packet id alice receives, so both refer to the same
        // message.
        SIXmppMessage sent = OnconIMCore.getInstance().m1_contact_p2p_send("alice", "明早例会", SIXmppMessage.ContentType.TYPE_TEXT);
        assertEquals(sent.getId(), aliceReceives("明早例会").getPacketID());

        // the conference service starts an intercom and a video conference with bob
        post("notice", "from=900&to=bob&body=" + URLEncoder.encode("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=6|||opt=0"
                + "|||confno=alice&bob|||count=2|||meblist=alice#bob", "UTF-8"));
        // Two notices from 900 to bob go out over HTTP. The first, of type 6, names the talk
        // alice&bob with members alice and bob; this one, of type 22, names conference vc1 with a
        // member entry each for alice and bob.
        post("notice", "from=900&to=bob&body=" + URLEncoder.encode("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=22|||opt=0"
                + "|||confno=vc1|||mode=1|||count=2|||ml=m|alice,id|1,s|1,f|1#m|bob,id|2,s|0,f|0", "UTF-8"));
        NetInterface ni = new NetInterface();
        ArrayList<SIXmppThreadInfo> talks = new ArrayList<SIXmppThreadInfo>();
        // talk_query fills talks and returns the status, and the first talk must be with alice, of
        // type P2P.
        assertEquals(NetInterface.STATUS.SUCCESS, ni.talk_query("bob", talks));
        assertEquals("alice", talks.get(0).getUsername());
        assertEquals(SIXmppThreadInfo.Type.P2P, talks.get(0).getType());
        ArrayList<SIXmppVideoConfInfo> confs = ni.m1_video_conf_query();
        assertEquals("vc1", confs.get(0).confno);
        // ml.get(1) is the bob entry, whose s is 0 as sent in the notice.
        assertEquals(0, confs.get(0).ml.get(1).s);
    }

    /** An intercom with a party whose id starts with bob's own is kept under that party's id. */
    @Test
    public void intercomWithALongerIdIsKeptUnderThatId() throws Exception {
        // bob&bobby names a talk between bob and bobby, an id that starts with bob's own.
        post("notice", "from=900&to=bob&body=" + URLEncoder.encode("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=6|||opt=0"
                + "|||confno=bob&bobby|||count=2|||meblist=bobby#bob", "UTF-8"));
        // The message must be found under bobby and come from bobby, not bob.
        waitFor(() -> IMDataDB.getInstance().getLatestMsgById("bobby") != null);
        assertEquals("bobby", IMDataDB.getInstance().getLatestMsgById("bobby").getFrom());
    }

    /** A group made, found, joined on an audit and dissolved, each on the server. */
    @Test
    public void groupsAreMadeFoundJoinedAndDissolvedOnTheServer() throws Exception {
        LocalBackend.get();
        SIXmppGroupInfo group = new SIXmppGroupInfo();
        group.setName("割接保障群");
        group.creator = "bob";
        // group_add creates the group on the server and returns its id.
        String gid = group.group_add();
        // group_search from offset 0 with up to 10 results must list the new group with bob first
        // among its owners.
        assertTrue(OnconIMCore.getInstance().group_search(gid, 0, 10).stream()
                .anyMatch(g -> gid.equals(g.getGroupid()) && "bob".equals(g.getOwner().get(0))));

        SIXmppGroupJoinInfo join = new SIXmppGroupJoinInfo();
        join.groupId = gid;
        join.joiner = "alice";
        join.joinReason = "值班";
        assertEquals(0, join.group_join());
        // the request reaches bob, the owner, from 901; he accepts it
        waitFor(() -> IMDataDB.getInstance().getLatestMsgById("901") != null
                && IMDataDB.getInstance().getLatestMsgById("901").getTextContent().contains("groupId=" + gid + "|||"));
        // The audit refers to the request by the id of the message bob got from 901.
        join.msgId = IMDataDB.getInstance().getLatestMsgById("901").getId();
        join.auditor = "bob";
        join.operateType = String.valueOf(SIXmppGroupJoinInfo.OPTYPE_ACCEPT);
        assertEquals(0, join.group_audit());
        // alice hears of the acceptance through an extended message with subtype 2, and the server
        // then gives her the member role.
        assertTrue(aliceReceives("m1_extend_msg").getBody().contains("|||subtype=2|||"));
        assertEquals("member", new NetInterface().check_chatroom_role(gid, "alice"));

        // Dissolving takes the group id and name; afterwards alice gets a chatroom message with
        // opt=kick and has no role left.
        assertTrue(group.one_key_destroy(gid, "割接保障群"));
        // Each pass of waitFor calls aliceReceives, which itself waits up to ten seconds and
        // throws if no matching message comes.
        waitFor(() -> aliceReceives("m1_chatroom_msg").getBody().contains("|||opt=kick"));
        assertEquals("", new NetInterface().check_chatroom_role(gid, "alice"));
    }

    /** An image goes up to the file server and out to alice; its upload thread ends once the send's guard has had its turn. */
    @Test
    public void anImageIsSentAndItsUploadThreadEnds() throws Exception {
        LocalBackend.get(); // the file server
        // A three-byte file in the cache directory is enough to upload.
        java.io.File pic = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        java.nio.file.Files.write(pic.toPath(), new byte[] {1, 2, 3});
        final SIXmppMessage sent = OnconIMCore.getInstance().sendImageMessage("alice", pic.getPath(), SIXmppThreadInfo.Type.P2P);
        waitFor(() -> IMDataDB.getInstance().queryMessageOfThreadById("alice", sent.getId()) != null
                && IMDataDB.getInstance().queryMessageOfThreadById("alice", sent.getId()).getStatus()
                == SIXmppMessage.SendStatus.STATUS_SENT);
        // Advances the main looper's clock by 17 seconds so that delayed tasks posted there run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(17));
        // The upload thread is found by its class name among all live threads, and the wait fails
        // if one is still alive after ten seconds.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("Fastdfs$UploadThread")));
    }
}
