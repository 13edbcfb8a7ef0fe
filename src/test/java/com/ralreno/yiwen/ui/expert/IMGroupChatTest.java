/*
 * Drives the expert's question group chat end to end against a live XMPP server. The expert signs
 * in to the backend and the app's IM core, and a second raw Smack connection logs in as the asker,
 * so messages flow both ways through the room named by the question's IM group ID. Each test
 * raises a question through ExpertSession and opens the chat with the extras and question record
 * the question detail passes. It then waits with LocalBackend.await for the screen's texts,
 * started activities, dialogs or vibrator to change. tearDown closes both IM sessions so the next
 * test starts logged out.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.main.IMNewsDetailActivity;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A question's IM group against the XMPP server of stubs/xmpp: the expert lisi sends from the
 * chat screen, the asker zhangsan (a plain XMPP client) gets it, and zhangsan's answer shows up
 * in the expert's message list.
 */
@RunWith(RobolectricTestRunner.class)
public class IMGroupChatTest {
    /**
     * Used for the asker's connection and for building the full JIDs that the assertions compare,
     * so it must match the domain the XMPP server serves.
     */
    private static final String DOMAIN = "im.example";
    /**
     * Set by each test that connects the asker and left null by any that doesn't; tearDown
     * disconnects it.
     */
    private XMPPConnection zhangsan;

    @After
    public void tearDown() {
        // The app's IM session is closed first and unconditionally, so it ends even when the asker
        // never connected.
        ImCore.getInstance().logout();
        // Null when a test failed before connecting the asker.
        if (zhangsan != null) {
            zhangsan.disconnect();
        }
    }

    @Test
    public void textSentFromTheGroupReachesTheAskerAndTheAnswerIsListed() throws Exception {
        ExpertSession.signInLisi();
        // Type "2" gives a question that carries an IM_GROUP_ID, and that ID is the chat room's
        // name.
        JSONObject q = ExpertSession.question("小区退服", "2");
        String group = q.getString("IM_GROUP_ID");
        // Gives the group both IM user names, the asker's and the expert's, before either side
        // logs in.
        ExpertSession.members(group, "13800000001,13800000002");
        // The yiwen.im.host system property moves the IM host; without it the server is expected
        // on this machine.
        AccoutData.getInstance().im_server = System.getProperty("yiwen.im.host", "127.0.0.1");
        AccountData.getInstance().setIMUsername("13800000002");
        AccountData.getInstance().setIMPassword("im-pass-1002");
        AccountData.getInstance().setProShortName("js");
        ImCore.clearImCore();
        ImCore.getInstance().login();

        // Same host and port as the app's IM core, with TLS off and SASL off, so the asker logs in
        // with plain XMPP authentication.
        ConnectionConfiguration config = new ConnectionConfiguration(AccoutData.getInstance().im_server, AccoutData.getInstance().im_port, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        zhangsan = new XMPPConnection(config);
        zhangsan.connect();
        zhangsan.login("13800000001", "im-pass-1001", "test");
        // The collector is made before anything is sent, so the expert's message can't arrive
        // unseen.
        PacketCollector inbox = zhangsan.createPacketCollector(new PacketTypeFilter(Message.class));

        IMGroupMessageListActivity chat = open(q);
        // Text goes straight into the input bar's edit text, and the button labelled "发送" sends
        // it.
        IMMessageInputBar input = (IMMessageInputBar) chat.findViewById(R.id.im_message__input_layout);
        input.mEditText.setText("请提供告警截图");
        ExpertSession.click(chat, "发送");

        // Blocks on the asker's inbox until a message with this text arrives.
        Message got = ExpertSession.next(inbox, "请提供告警截图");
        assertEquals("13800000001@" + DOMAIN + "/" + group, got.getTo());
        // The sent text also shows on the expert's own screen.
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("请提供告警截图"));

        // A plain XMPP client posts to the room address, group ID at conference.im.example, as a
        // groupchat message.
        Message answer = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
        answer.setBody("截图已上传");
        zhangsan.sendPacket(answer);
        LocalBackend.await(() -> Screens.texts(chat).toString().contains("截图已上传"));
    }

    @Test
    public void aThreeArticleNewsMessageShowsItsCardsAndEachCardOpensItsArticle() throws Exception {
        // The first body is a news message with a title card and a newslist of two entries joined
        // by "**", each written as url#title#image. A plain text follows it.
        IMGroupMessageListActivity chat = chatAfterZhangsanSends("周报", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1|||id=n3|||name=网络部|||title=周报|||brief=本周故障汇总|||image="
                + "|||url=http://example.com/w.html|||count=2|||newslist=http://example.com/a.html#传输专题#http://example.com/a.png"
                + "**http://example.com/b.html#无线专题#http://example.com/b.png", "新闻之后的文字");
        // The brief, both entry titles and the text sent after the news must all be on screen.
        LocalBackend.await(() -> Screens.texts(chat).containsAll(java.util.Arrays.asList("本周故障汇总", "传输专题", "无线专题", "新闻之后的文字")));

        ListView list = (ListView) chat.findViewById(R.id.im_message__list);
        // The top card starts an activity carrying the news item's own url in "key_news_url".
        list.findViewById(R.id.topLayoutRe).performClick();
        assertEquals("http://example.com/w.html", shadowOf(chat).getNextStartedActivity().getStringExtra("key_news_url"));
        // The first bottomLayout the list finds opens b.html in IMNewsDetailActivity.
        list.findViewById(R.id.bottomLayout).performClick();
        Intent bottom = shadowOf(chat).getNextStartedActivity();
        assertEquals(IMNewsDetailActivity.class.getName(), bottom.getComponent().getClassName());
        assertEquals("http://example.com/b.html", bottom.getStringExtra("key_news_url"));
    }

    @Test
    public void aFingerOnAOneArticleNewsCardsTitleOpensItsArticle() throws Exception {
        // A news body with count=0 and no newslist, so only the single-card layout is shown.
        IMGroupMessageListActivity chat = chatAfterZhangsanSends("割接", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1|||id=n1|||name=网络部"
                + "|||title=割接公告|||brief=今晚22点核心网割接|||image=|||url=http://example.com/n1.html|||count=0");
        LocalBackend.await(() -> Screens.texts(chat).contains("割接公告"));

        // Screens.tap is used rather than performClick, because the test is about a finger on the
        // title.
        Screens.tap(chat.findViewById(R.id.singleTitle));
        Intent article = shadowOf(chat).getNextStartedActivity();
        assertNotNull("a finger on the card's title opened nothing", article);
        assertEquals(IMNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://example.com/n1.html", article.getStringExtra("key_news_url"));
    }

    @Test
    public void aShakeReceivedInTheGroupVibratesThePhone() throws Exception {
        // The asker's shake body has nothing to show, so the test watches the vibrator instead of
        // the screen.
        chatAfterZhangsanSends("摇一摇", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=28|||shaketype=2");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Robolectric's vibrator shadow keeps the duration of the last vibration, and the test
        // expects 500 ms.
        LocalBackend.await(() -> shadowOf(vibrator).getMilliseconds() == 500);
    }

    /** A rich-text message (type 26) whose HTML holds no link. */
    private static final String RICH_NO_LINK = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=26|||mhtml="
            + java.util.Base64.getEncoder().encodeToString("<p>今晚值班：王五</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8));

    @Test
    public void aTapOnARichTextMessageWithoutALinkOpensNothing() throws Exception {
        IMGroupMessageListActivity chat = chatAfterZhangsanSends("值班", RICH_NO_LINK);
        LocalBackend.await(() -> Screens.texts(chat).contains("今晚值班：王五"));
        // Drains every activity started while the chat opened, so the null check after the click
        // sees only what the click started.
        while (shadowOf(chat).getNextStartedActivity() != null) {
        }

        ExpertSession.click(chat, "今晚值班：王五");
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aLongPressOnARichTextMessageAfterAnotherMessageShowsNoMenu() throws Exception {
        // A plain text goes before the rich text, so the rich text's row is not the list's first.
        IMGroupMessageListActivity chat = chatAfterZhangsanSends("值班", "请看值班表", RICH_NO_LINK);
        LocalBackend.await(() -> Screens.texts(chat).containsAll(java.util.Arrays.asList("请看值班表", "今晚值班：王五")));
        // The plain text's long press must show a dialog, which shows that long presses reach the
        // list's listener.
        message(chat, "请看值班表").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        menu.dismiss();

        message(chat, "今晚值班：王五").performLongClick();
        // The latest dialog is still the dismissed menu, so the rich text's long press opened no
        // new one.
        assertSame(menu, ShadowDialog.getLatestDialog());
    }

    /** The message view of the list row showing text, which the list's listeners are set on. */
    private static View message(Activity chat, String text) {
        View v = ExpertSession.shown(chat, text);
        // Climbs from the shown text view to the first ancestor tagged with its list position,
        // which is the row view the listeners handle.
        while (v.getTag(R.id.tag_position) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** lisi's group chat of a new question, once the messages zhangsan sent to the group are in its list. */
    private IMGroupMessageListActivity chatAfterZhangsanSends(String title, String... bodies) throws Exception {
        ExpertSession.signInLisi();
        AccountData.getInstance().setBindUsername("李四"); // as log-in sets it; with no name, "@" + the name is in every extend message
        JSONObject q = ExpertSession.question(title, "2");
        String group = q.getString("IM_GROUP_ID");
        // Returns the asker's connection, stored in the field so tearDown can disconnect it.
        zhangsan = ExpertSession.lisiInTheImBesideZhangsan(group);
        IMGroupMessageListActivity chat = open(q);
        ListView list = (ListView) chat.findViewById(R.id.im_message__list);
        // Once the adapter exists, its count is the baseline that the sent bodies are counted
        // against.
        LocalBackend.await(() -> list.getAdapter() != null);
        int rows = list.getAdapter().getCount();
        for (String body : bodies) {
            Message m = new Message(group + "@conference." + DOMAIN, Message.Type.groupchat);
            m.setBody(body);
            // Each body goes to the room as its own groupchat message, in the order given.
            zhangsan.sendPacket(m);
        }
        // the IM thread hands received messages to the main thread, which adds them to the list's data
        for (long end = System.currentTimeMillis() + 20000; list.getAdapter().getCount() < rows + bodies.length && System.currentTimeMillis() < end; ) {
            // Runs queued main-thread work so the handed-over messages reach the adapter. The loop
            // stops once the count has grown by the number of bodies, e.g. 2 existing rows plus 2
            // bodies gives 4. It also stops after 20 seconds without failing, leaving the caller's
            // await to report the miss.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return chat;
    }

    /** The group chat as the question detail opens it, with the question it read. */
    private static IMGroupMessageListActivity open(JSONObject q) throws InterruptedException {
        // The question is read on its own thread, which is joined before the activity is built;
        // the one-slot array carries the lambda's result out.
        final Object[] read = new Object[1];
        Thread t = new Thread(() -> read[0] = new NetInterface_YiWen(RuntimeEnvironment.getApplication()).qryquestion(q.getString("QUESTION_ID")).getObj());
        t.start();
        t.join();
        // Extras as the question detail sends them for the expert on a question with status "1",
        // not upgraded and not hung up; the group ID travels as "data".
        Intent open = new Intent().putExtra("channel", "question").putExtra("data", q.getString("IM_GROUP_ID")).putExtra("questionId", q.getString("QUESTION_ID"))
                .putExtra("states", "1").putExtra("questionType", 2).putExtra("role_type", "expert").putExtra("dealpeople", "1002")
                .putExtra("is_upgrade", "0").putExtra("hangUpStatus", "0").putExtra("mNickNameString", q.getString("SERIAL_NO"))
                .putExtra("questionData", (QueryQuestionData) read[0]);
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(IMGroupMessageListActivity.class, open).setup().get();
    }
}
