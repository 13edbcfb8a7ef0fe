/*
 * Renders a shared-link message as a card with a title, a description, an optional source line and
 * an optional image, and opens the link in a web view when the card is tapped. The constructor
 * inflates the layout and fixes the card width. setMessage parses the message's extended content
 * into key/value pairs, keeps them in fields and binds them to the views. setOnLongClickListener
 * tags the card with the position from the latest setMessage call, so it should be called after
 * setMessage.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.ui.expert.WebViewActivity;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.IMUtil;

import java.util.HashMap;

public class MsgLinkView extends LinearLayout {

    public ImageView imageV;
    public TextView titleV;
    public TextView descV;
    public TextView sourceV;
    public LinearLayout rootLL;
    public LinearLayout contentLL;
    public LinearLayout sourceLL;

    /**
     * Kept only so setOnLongClickListener can tag the card with its list position.
     */
    private int position;
    private String title;
    private String desc;
    private String img_url;
    private String source;
    private String link;
    private String msgId;

    public MsgLinkView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.message_link, this);
        imageV = (ImageView) findViewById(R.id.image);
        titleV = (TextView) findViewById(R.id.title);
        descV = (TextView) findViewById(R.id.desc);
        sourceV = (TextView) findViewById(R.id.source);

        contentLL = (LinearLayout) findViewById(R.id.content);
        sourceLL = (LinearLayout) findViewById(R.id.sourceLL);
        rootLL = (LinearLayout) findViewById(R.id.rootLL);

        // The card is fixed to three fifths of the screen width; for example, a 1080-pixel-wide
        // screen gives 648 pixels. This replaces whatever layout params rootLL had from the XML.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(BaseActivity.screenWidth * 3 / 5, LayoutParams.WRAP_CONTENT);
        rootLL.setLayoutParams(lllp);

    }

    public void setMessage(SIXmppMessage message, int position, ImageLoader mImageLoader2,
                           DisplayImageOptions mDisplayImageOptions) {
        this.position = position;
        HashMap<String, String> extraMsg = IMMessageFormat.parseExtMsg(message.getTextContent());
        try {
            msgId = message.getId();
            // A key that is absent from the parsed map yields an empty string instead of the map's
            // lookup result.
            title = extraMsg.containsKey("title") ? extraMsg.get("title") : "";
            titleV.setText(title);

            desc = extraMsg.containsKey("desc") ? extraMsg.get("desc") : "";
            descV.setText(desc);

            source = extraMsg.containsKey("source") ? extraMsg.get("source") : "";
            // An empty source hides the whole source row rather than showing a blank line.
            if (TextUtils.isEmpty(source)) {
                sourceLL.setVisibility(View.GONE);
            } else {
                sourceV.setText(source);
                sourceLL.setVisibility(View.VISIBLE);
            }

            link = extraMsg.containsKey("link") ? extraMsg.get("link") : "";
            img_url = extraMsg.containsKey("img_url") ? extraMsg.get("img_url") : "";

            // Sent messages get the outgoing bubble and a right-aligned source. Every other source
            // type is treated as incoming.
            if (message.getSourceType()==SIXmppMessage.SourceType.SEND_MESSAGE) {
                contentLL.setBackgroundResource(R.drawable.bg_msg_outgoing);
                sourceLL.setGravity(Gravity.RIGHT);
            } else {
                contentLL.setBackgroundResource(R.drawable.bg_msg_incoming);
                sourceLL.setGravity(Gravity.LEFT);
            }

            // With no image URL the image view is cleared, so a reused view does not keep whatever
            // it showed last.
            if(!TextUtils.isEmpty(img_url)){
                // check picture
                String url = img_url;
                // image file name
                String prefix = "";
                if (!TextUtils.isEmpty(url)) {
                    prefix = IMUtil.getNewsPicName(url);
                }
                // local file path
                String filePath = IMConstants.PATH_NEWS_PICTURE + msgId + prefix;
                MsgNewsView.setNewsImage(prefix, url, filePath, imageV, null, mImageLoader2, mDisplayImageOptions);
            } else {
                imageV.setImageDrawable(null);
            }

            contentLL.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getContext(), WebViewActivity.class);
                    // The listener reads the link field when the card is tapped, so it opens the
                    // link from the most recent setMessage call on this view.
                    it.putExtra("url", link);
                    getContext().startActivity(it);
                }
            });

        } catch (Exception e) {
            // malformed message content is ignored
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The tag is set on contentLL, the child that actually receives the long click, so a
        // handler can read the position back from the view it is given.
        contentLL.setTag(R.id.tag_position, position);
        contentLL.setOnLongClickListener(l);
    }

}
