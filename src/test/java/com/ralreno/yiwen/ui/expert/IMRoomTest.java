package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * What the chat screens ask the IM server over HTTP (through the gateway, the backend
 * replacement): a question room's members and their change, a circle's history. The expert
 * lisi uses the app; the asker zhangsan is a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class IMRoomTest {
    private static final String DOMAIN = "im.example";
    private XMPPConnection zhangsan;
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        ImCore.getInstance().logout();
        if (zhangsan != null) {
            zhangsan.disconnect();
        }
    }

    /** Signs lisi in to the backend and the IM; zhangsan's inbox. */
    private PacketCollector signIn() throws Exception {
        ExpertSession.signInLisi();
        AccoutData.getInstance().im_server = System.getProperty("yiwen.im.host", "127.0.0.1");
        AccountData.getInstance().setIMUsername("13800000002");
        AccountData.getInstance().setIMPassword("im-pass-1002");
        AccountData.getInstance().setProShortName("js");
        // an IM session an earlier test left is closed (ImCore.logout would also start a new ImData)
        OnconIMCore.getInstance().logout(true);
        ImCore.clearImCore();
        ImCore.getInstance().login();
        ConnectionConfiguration config = new ConnectionConfiguration(AccoutData.getInstance().im_server, AccoutData.getInstance().im_port, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        zhangsan = new XMPPConnection(config);
        zhangsan.connect();
        PacketCollector self = zhangsan.createPacketCollector(new PacketTypeFilter(Presence.class));
        zhangsan.login("13800000001", "im-pass-1001", "test");
        self.nextResult(5000); // its presence is back: notices to the bare JID reach this session
        return zhangsan.createPacketCollector(new PacketTypeFilter(Message.class));
    }

    @Test
    public void theQuestionRoomsMembersAreTheServersAndAKickTakesOneOut() throws Exception {
        PacketCollector inbox = signIn();
        JSONObject q = ExpertSession.question("光缆中断", "2");
        String group = "q" + System.currentTimeMillis();
        q.put("IM_GROUP_ID", group);
        // as raising a question makes its group and brings the other side in
        SIXmppGroupInfo made = new SIXmppGroupInfo();
        made.creator = "13800000002";
        made.group_add_native(group);
        assertTrue(made.inviteMember("13800000001"));
        assertTrue(ExpertSession.next(inbox, "|||opt=invite").getBody().contains("|||memberJID=13800000001|||"));

        // the chat asks the server for the room's members as it opens, with the question it read
        final Object[] read = new Object[1];
        Thread t = new Thread(() -> read[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication()).qryquestion(q.getString("QUESTION_ID")).getObj());
        t.start();
        t.join();
        Intent open = new Intent().putExtra("channel", "question").putExtra("data", group).putExtra("questionId", q.getString("QUESTION_ID"))
                .putExtra("states", "1").putExtra("questionType", 2).putExtra("role_type", "expert").putExtra("dealpeople", "1002")
                .putExtra("is_upgrade", "0").putExtra("hangUpStatus", "0").putExtra("mNickNameString", q.getString("SERIAL_NO"))
                .putExtra("questionData", (QueryQuestionData) read[0]);
        screen = Robolectric.buildActivity(IMGroupMessageListActivity.class, open).setup();
        LocalBackend.await(() -> ImData.getInstance().getGroupInfoByGroupId(group).getMembers().contains("13800000001"));
        assertEquals(Arrays.asList("13800000002"), ImData.getInstance().getGroupInfoByGroupId(group).getOwner());

        assertTrue(ImData.getInstance().getGroupInfoByGroupId(group).kickMember("13800000001"));
        assertTrue(ExpertSession.next(inbox, "|||opt=kick").getBody().contains("|||memberJID=13800000001|||"));
        try (InputStream in = new URL("http://" + AccoutData.getInstance().im_server + ":"
                + Integer.getInteger("yiwen.im.http.port", 5280) + "/oncon/members?group=" + group).openStream()) {
            assertEquals("13800000002", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void aCirclesHistoryShowsTheMessagesSentToIt() throws Exception {
        PacketCollector inbox = signIn();
        String circle = "cc" + System.currentTimeMillis();
        Message sent = new Message(circle + "@conference." + DOMAIN, Message.Type.groupchat);
        sent.setBody("巡检报告已上传");
        zhangsan.sendPacket(sent);
        ExpertSession.next(inbox, "巡检报告已上传"); // the sender's own copy: the server has it

        Intent open = new Intent().putExtra("circle_desc", "").putExtra("member_num", "1").putExtra("owner_id", "1001").putExtra("mGroupid", circle)
                .putExtra("circle_name", "巡检圈").putExtra("circle_id", circle).putExtra("creator_id", "1001").putExtra("isClose", "0");
        ActivityController<IMGroupCircleMessageListActivity> opened = Robolectric.buildActivity(IMGroupCircleMessageListActivity.class, open).setup();
        screen = opened;
        IMGroupCircleMessageListActivity chat = opened.get();
        // nothing stored on this device: the chat asks the server for the circle's history as it opens
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("巡检报告已上传"));
    }
}
