/*
 * Tests the circle group chat screen against the stub XMPP server, with the signed-in expert in
 * the app and a second member on a raw Smack connection in the same room. Text typed in the app
 * must reach that member, and messages from the member must show on screen, including a news
 * message with several articles. Two further tests check that a destroyed chat is removed from
 * ImData's delete listeners, and that two picked members are both written after a typed "@".
 * openCircle starts the screen with the extras the circle list passes and keeps its controller for
 * tearDown.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreno.imsdk.ImCore;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A circle's group chat against the XMPP server of stubs/xmpp: a member's text reaches the others, whose answer is listed. */
@RunWith(RobolectricTestRunner.class)
public class IMCircleChatTest {
    private static final String DOMAIN = "im.example";
    private XMPPConnection zhangsan;
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            // leaving the chat takes its listeners off the shared IM connection
            screen.destroy();
        }
        ImCore.getInstance().logout();
        if (zhangsan != null) {
            zhangsan.disconnect();
        }
    }

    /**
     * Storing the controller in screen lets tearDown destroy whichever circle chat a test opened.
     */
    private IMGroupCircleMessageListActivity openCircle(String group) {
        // as the circle list starts it for the seeded circle 无线优化圈
        Intent open = new Intent().putExtra("circle_desc", "").putExtra("member_num", "2").putExtra("owner_id", "1002").putExtra("mGroupid", group)
                .putExtra("sjd_cr_user", "1002").putExtra("sjd_id", "cc1").putExtra("circle_name", "无线优化圈").putExtra("circle_id", "cc1")
                .putExtra("creator_id", "1002").putExtra("isClose", "0");
        ActivityController<IMGroupCircleMessageListActivity> opened = Robolectric.buildActivity(IMGroupCircleMessageListActivity.class, open).setup();
        screen = opened;
        return opened.get();
    }

    @Test
    public void textSentInTheCircleReachesTheOtherMemberAndTheAnswerIsListed() throws Exception {
        ExpertSession.signInLisi();
        // The room name is the circle id, the same "cc1" passed as mGroupid.
        String group = "cc1";
        zhangsan = ExpertSession.lisiInTheImBesideZhangsan(group);
        PacketCollector inbox = zhangsan.createPacketCollector(new PacketTypeFilter(Message.class));

        IMGroupCircleMessageListActivity chat = openCircle(group);
        IMMessageInputBarCircle input = (IMMessageInputBarCircle) chat.findViewById(R.id.im_message_input_layout);
        input.mEditText.setText("周报请今天提交");
        ExpertSession.click(chat, "发送");

        ExpertSession.next(inbox, "周报请今天提交");
        // Besides reaching the other member, the sent text must also be listed in the sender's own
        // chat.
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("周报请今天提交"));

        // A groupchat message sent to the room reaches the app as if the other member had written
        // in the circle.
        Message answer = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
        answer.setBody("周报已提交");
        zhangsan.sendPacket(answer);
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("周报已提交"));
    }

    @Test
    public void receivedNewsOfThreeArticlesAndTheTextAfterItAreListed() throws Exception {
        ExpertSession.signInLisi();
        String group = "cc1";
        zhangsan = ExpertSession.lisiInTheImBesideZhangsan(group);
        IMGroupCircleMessageListActivity chat = openCircle(group);

        Message news = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
        // The body holds key=value fields split by |||, and its newslist holds two articles split
        // by **, each given as link#title#image; with the brief that makes three texts to find.
        news.setBody("m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1|||id=n3|||name=网络部|||title=周报|||brief=本周故障汇总|||image="
                + "|||url=http://example.com/w.html|||count=2|||newslist=http://example.com/a.html#传输专题#http://example.com/a.png"
                + "**http://example.com/b.html#无线专题#http://example.com/b.png");
        zhangsan.sendPacket(news);
        // Awaiting this later text before reading the screen gives the news, sent first, time to
        // be listed.
        Message after = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
        after.setBody("周报已看");
        zhangsan.sendPacket(after);

        LocalBackend.await(() -> Screens.texts(chat).toString().contains("周报已看"));
        String shown = Screens.texts(chat).toString();
        for (String part : new String[] {"本周故障汇总", "传输专题", "无线专题"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
    }

    @Test
    public void aClosedCircleChatIsNoLongerToldOfDeletedMessages() throws Exception {
        ExpertSession.signInLisi();
        IMGroupCircleMessageListActivity chat = openCircle("cc1");
        // Running the full pause, stop and destroy sequence mirrors closing the screen; screen is
        // cleared so tearDown does not destroy it again.
        screen.pause().stop().destroy();
        screen = null;
        // The listener list is private, so reflection reads it from the ImData instance.
        java.lang.reflect.Field told = com.ralreno.yiwen.bean.ImData.class.getDeclaredField("onMsgDelListeners");
        told.setAccessible(true);
        assertFalse(((java.util.List<?>) told.get(com.ralreno.yiwen.bean.ImData.getInstance())).contains(chat));
    }

    /** Two members picked to be mentioned are both written into the input after the typed "@". */
    @Test
    public void twoMembersPickedToBeMentionedAreBothInTheInput() throws Exception {
        ExpertSession.signInLisi();
        IMGroupCircleMessageListActivity chat = openCircle("cc1");
        IMMessageInputBarCircle input = (IMMessageInputBarCircle) chat.findViewById(R.id.im_message_input_layout);
        // The input ends in "@", the point where the picked names are written.
        input.setText("请看@");
        // The screen is paused before the result and resumed after it, the order in which Android
        // returns a result to an activity.
        screen.pause();
        org.robolectric.Shadows.shadowOf(chat).callOnActivityResult(200108, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("expertIds", new java.util.ArrayList<>(java.util.Arrays.asList("13800000001", "13800000002"))));
        screen.resume();
        com.ralreno.yiwen.controller.ContactController contacts = new com.ralreno.yiwen.controller.ContactController(chat);
        // Each picked mobile is resolved to its contact name; the first name follows the typed
        // "@", then come two spaces, "@", the second name and one space.
        assertEquals("请看@" + contacts.findNameByMobile("13800000001") + "  @" + contacts.findNameByMobile("13800000002") + " ", input.getText());
    }
}
