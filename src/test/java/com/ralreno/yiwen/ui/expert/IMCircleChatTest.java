package com.ralreno.yiwen.ui.expert;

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

    @Test
    public void textSentInTheCircleReachesTheOtherMemberAndTheAnswerIsListed() throws Exception {
        ExpertSession.signInLisi();
        String group = "cc1";
        zhangsan = ExpertSession.lisiInTheImBesideZhangsan(group);
        PacketCollector inbox = zhangsan.createPacketCollector(new PacketTypeFilter(Message.class));

        // as the circle list starts it for the seeded circle 无线优化圈
        Intent open = new Intent().putExtra("circle_desc", "").putExtra("member_num", "2").putExtra("owner_id", "1002").putExtra("mGroupid", group)
                .putExtra("sjd_cr_user", "1002").putExtra("sjd_id", "cc1").putExtra("circle_name", "无线优化圈").putExtra("circle_id", "cc1")
                .putExtra("creator_id", "1002").putExtra("isClose", "0");
        ActivityController<IMGroupCircleMessageListActivity> opened = Robolectric.buildActivity(IMGroupCircleMessageListActivity.class, open).setup();
        screen = opened;
        IMGroupCircleMessageListActivity chat = opened.get();
        IMMessageInputBarCircle input = (IMMessageInputBarCircle) chat.findViewById(R.id.im_message_input_layout);
        input.mEditText.setText("周报请今天提交");
        ExpertSession.click(chat, "发送");

        ExpertSession.next(inbox, "周报请今天提交");
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("周报请今天提交"));

        Message answer = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
        answer.setBody("周报已提交");
        zhangsan.sendPacket(answer);
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("周报已提交"));
    }
}
