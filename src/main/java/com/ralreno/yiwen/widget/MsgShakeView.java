/*
 * Inflates message_shake and picks a received or sent shake background for its text view from the
 * message's source type, also storing the list position.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;

/**
 * 震屏newMessage
 *
 */
public class MsgShakeView extends LinearLayout {

    public MsgShakeView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.message_shake, this);
        head_image_tv = (TextView) findViewById(R.id.head_image_tv);
    }

    public TextView head_image_tv;
    private int position;

    public void setMessage(SIXmppMessage m, int pos) {
        position = pos;
        // Source types other than RECEIVE_MESSAGE and SEND_MESSAGE leave the background as it was,
        // so a reused view keeps its last one.
        if (m.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {

            head_image_tv.setBackgroundResource(R.drawable.m_receive_shake);
        } else if (m.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {

            head_image_tv.setBackgroundResource(R.drawable.m_send_shake);
        }

    }
}
