/*
 * Lays out a call-record chat bubble from the message_sip layout, with a head image for each side,
 * a type icon and a caption. setMessage fills them all from one message and an optional avatar
 * bitmap.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.IMMessageFormat;

public class MsgSIPView extends LinearLayout {

    public MsgSIPView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.message_sip, this);
        message_sip_msg = (TextView) findViewById(R.id.message_sip_msg);
        message_sip_from = (HeadImageView) findViewById(R.id.message_sip_from);
        message_sip_type = (ImageView) findViewById(R.id.message_sip_type);
        message_sip_to = (HeadImageView) findViewById(R.id.message_sip_to);
    }

    public TextView message_sip_msg;

    public HeadImageView message_sip_from;
    public ImageView message_sip_type;
    public HeadImageView message_sip_to;

    public void setMessage(SIXmppMessage m, Bitmap b) {
        // For a received message, the sender's mobile goes on the from head, and the supplied
        // bitmap goes on the to head, or the qmen drawable when the bitmap is null. For any other
        // source type, the bitmap or qmen goes on the from head and m.getFrom() goes on the to
        // head.
        if (m.getSourceType() == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            message_sip_from.setMobile(m.getFrom());
            if (b == null) {
                message_sip_to.setImageResource(R.drawable.qmen);
            } else {
                message_sip_to.setImageBitmap(b);
            }
        } else {
            if (b == null) {
                message_sip_from.setImageResource(R.drawable.qmen);
            } else {
                message_sip_from.setImageBitmap(b);
            }
            message_sip_to.setMobile(m.getFrom());
        }
        // Text equal to MISSED_SIP_MSG picks the missed-call icon and caption. Any other text,
        // null included, picks the plain call icon and caption.
        if (IMMessageFormat.MISSED_SIP_MSG.equals(m
                .getTextContent())) {
            message_sip_type
                    .setImageResource(R.drawable.ic_im_missed_sip);
            message_sip_msg
                    .setText(R.string.missed_sip_msg_info);
        } else {
            message_sip_type.setImageResource(R.drawable.ic_im_sip);
            message_sip_msg
                    .setText(R.string.sip_msg_info);
        }
    }

}
