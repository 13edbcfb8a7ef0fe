/*
 * Renders a system line in the chat list and, for the user's own recallable messages, a recall
 * button that refills the input bar. setMessage turns the raw text into display text, then
 * restarts a Timer whose task posts a Message every 20 ms to handler on the thread that built the
 * view. handler checks the recall rules and shows or hides bt_recall. mMessage, recallMsg and
 * timer are shared between these steps, and onClick relies on the recallMsg fetched by the last
 * tick.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;

import java.util.Timer;
import java.util.TimerTask;

public class MsgSystemView extends LinearLayout implements View.OnClickListener {

    public Context mContext;

    public MsgSystemView(Context context, int pos, IMMessageInputBar minputBar) {
        super(context);

        this.minputBar = minputBar;
        mpos = pos;
        mContext = context;

        LayoutInflater.from(getContext()).inflate(R.layout.message_system, this);
        message_system = (TextView) findViewById(R.id.message_system);
        bt_recall = (Button) findViewById(R.id.bt_recall);

        bt_recall.setOnClickListener(this);
    }

    public TextView message_system;
    public Button bt_recall;
    public SIXmppMessage mMessage = new SIXmppMessage();
    public int mpos;
    public IMMessageInputBar minputBar;
    SIXmppMessage recallMsg = new SIXmppMessage();//撤销消息
    Timer timer = new Timer();

    public void setMessage(SIXmppMessage m, ContactController contactController) {
        mMessage = m;
        // Null text is treated as empty, so it matches neither prefix and is shown as an empty
        // line.
        String text = m.getTextContent() == null ? "" : m.getTextContent();

        // Only the chatroom branch sets visibility; the other branches keep whatever visibility an
        // earlier bind left.
        if (text.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
            text = IMUtil.parseChatroomMngMsg(m, contactController);
            if (TextUtils.isEmpty(text)) {
                message_system.setVisibility(View.GONE);
            } else {
                message_system.setVisibility(View.VISIBLE);
            }
        } else if (text.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
            String tempName = AccountData.getInstance().getAccountName();
            // type=42 marks a recall: the own account gets 你 plus recall_text, and anyone else
            // gets their name from depNameMap plus recall_text.
            if (text.indexOf("type=42") > -1) {//表示消息撤销
                if (m.getFrom().equals(tempName)) {
                    text = "你" + MyApplication.getInstance().getString(R.string.recall_text);
                } else {
                    text = MyApplication.depNameMap.get(m.getFrom()) + MyApplication.getInstance().getString(R.string.recall_text);
                }
            } else {
                text = IMUtil.parseExtendMsg(m, contactController);
            }

        }
        message_system.setText(text);

        // With timerRun set to true, the new timer keeps ticking until handler finds it false.
        Constants2.timerRun = true;
        // A java.util.Timer accepts only one schedule per task, so each call replaces the previous
        // timer and schedules a fresh task that delegates to timerTask.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTask.run();
            }
        }, 0, 20);
    }

    /**
     * 执行倒计时
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            Message msg = new Message();
            // what carries the message time cast to int, so handler only acts on ticks whose
            // truncated time still matches the currently bound mMessage.
            msg.what = (int) mMessage.getTime();
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == (int) mMessage.getTime()) {

                String orgMsgId = IMUtil.getMsgId(mMessage);
                IMDataDB mIMDataDB = IMDataDB.getInstance();

                String loginId = AccountData.getInstance().getAccountName();
                recallMsg = mIMDataDB.queryMessageOfThreadById(mMessage.getTo(), orgMsgId);

                // The button stays while four things hold: the stored original exists, it is under
                // five minutes old (5 * 60 * 1000 = 300000 ms), it has subtype "1", and it was
                // sent by the logged-in account. For example, a message sent 299 s ago passes, but
                // at 300 s the button hides and the timer stops.
                long recallTime = System.currentTimeMillis()
                        - mMessage.getTime();
                if (recallMsg != null && recallMsg.getYiwenMap() != null
                        && recallTime < 5 * 60 * 1000
                        && "1".equals(recallMsg.getYiwenMap().get("subtype"))
                        && mMessage.getFrom().equals(loginId)) {

                    bt_recall.setVisibility(View.VISIBLE);
                } else {
                    bt_recall.setVisibility(View.GONE);
                    timer.cancel();
                }
            }
            // Any tick, matching or not, cancels the timer once timerRun is false.
            if (!Constants2.timerRun) {//停止执行
                timer.cancel();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_recall) {
            new SIXmppMessage();
            String orgMsgId = IMUtil.getMsgId(mMessage);
            IMDataDB mIMDataDB = IMDataDB.getInstance();
            // Puts the text of the stored original into the input bar and places the cursor at its
            // end. The recallMsg check uses the value fetched by the last timer tick, not this
            // fresh query.
            String text = IMUtil.getMsgText(mIMDataDB.queryMessageOfThreadById(mMessage.getTo(), orgMsgId));
            if (recallMsg != null) {
                minputBar.setText(text);
                minputBar.mEditText.requestFocus();
                minputBar.mEditText.setSelection(minputBar.getText().length());
            }
        }
    }
}
