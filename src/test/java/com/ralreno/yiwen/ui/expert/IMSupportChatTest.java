/*
 * Checks the support group chat screen against a live XMPP server. The expert's IM session and the
 * asker's raw connection share the question's group. The expert sends text from the input bar and
 * the asker's inbox receives it, and then the asker's groupchat reply must appear on the screen.
 * The screen is opened with the question record the question pages hand on. tearDown destroys it
 * before logging out and then disconnects the asker.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.ImCore;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;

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
import org.robolectric.RuntimeEnvironment;

/** The support group chat against the XMPP server of stubs/xmpp: the expert's text reaches the asker, whose answer is listed. */
@RunWith(RobolectricTestRunner.class)
public class IMSupportChatTest {
    private static final String DOMAIN = "im.example";
    /**
     * Both are fields so tearDown can release them even when an assertion fails partway.
     */
    private XMPPConnection zhangsan;
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            // leaving the chat takes its listeners off the shared IM connection
            screen.destroy();
        }
        // Runs after the screen is destroyed, so the IM core is logged out with no chat still
        // attached.
        ImCore.getInstance().logout();
        if (zhangsan != null) {
            zhangsan.disconnect();
        }
    }

    @Test
    public void textSentInTheSupportGroupReachesTheAskerAndTheAnswerIsListed() throws Exception {
        ExpertSession.signInLisi();
        JSONObject q = ExpertSession.question("协助：传输割接", "2");
        String group = q.getString("IM_GROUP_ID");
        // Logs the expert into the IM and returns the asker's connection to the same group.
        zhangsan = ExpertSession.lisiInTheImBesideZhangsan(group);
        // Made before the expert sends, so the message can't be missed.
        PacketCollector inbox = zhangsan.createPacketCollector(new PacketTypeFilter(Message.class));

        // with the question read, as the question pages hand it on
        final Object[] read = new Object[1];
        Thread t = new Thread(() -> read[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication()).qryquestion(q.getString("QUESTION_ID")).getObj());
        t.start();
        t.join();
        // Here "dealpeople" is the expert's IM number and "apply_staff_id" names the asker, with
        // no upgrade or hang-up extras.
        Intent open = new Intent().putExtra("channel", "question").putExtra("data", group).putExtra("questionId", q.getString("QUESTION_ID"))
                .putExtra("states", "1").putExtra("questionType", 2).putExtra("role_type", "expert").putExtra("dealpeople", "13800000002")
                .putExtra("apply_staff_id", "1001").putExtra("mNickNameString", q.getString("SERIAL_NO"))
                .putExtra("questionData", (QueryQuestionData) read[0]);
        ActivityController<IMSupportGroupMessageListActivity> opened = Robolectric.buildActivity(IMSupportGroupMessageListActivity.class, open).setup();
        screen = opened;
        IMSupportGroupMessageListActivity chat = opened.get();
        IMMessageInputBar input = (IMMessageInputBar) chat.findViewById(R.id.im_message__input_layout);
        input.mEditText.setText("请核对割接方案");
        ExpertSession.click(chat, "发送");

        // Blocks until the asker gets this text; the message itself is not checked further.
        ExpertSession.next(inbox, "请核对割接方案");
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("请核对割接方案"));

        // The reply goes to the room address, the way a plain XMPP client posts in a group.
        Message answer = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
        answer.setBody("方案已核对");
        zhangsan.sendPacket(answer);
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("方案已核对"));
    }
}
