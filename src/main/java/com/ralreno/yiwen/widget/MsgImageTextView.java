/*
 * Draws a news card in a chat row. It parses the message text into fields, fills the title, brief
 * and optional author, and picks the outgoing or incoming bubble. It loads the picture through
 * MsgNewsView, and a click opens IMNewsDetailActivity with the card's fields. setMessage stores
 * the position that setOnLongClickListener later tags onto the card, so setMessage must be called
 * first.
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
import com.ralreno.yiwen.ui.main.IMNewsDetailActivity;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.IMUtil;

import java.util.HashMap;

/**
 * 富媒体信息(图文信息)
 */
public class MsgImageTextView extends LinearLayout {
    public LinearLayout rootLL;

    public LinearLayout contentLL,authorLL;
    public ImageView image;
    public TextView title;
    public TextView brief;
    public TextView author;
    /**
     * Kept as fields so the click listener reads the values from the latest setMessage call.
     */
    private String titlestr, briefStr, authorStr, desc_url, image_url,
            pub_accountStr,msgIdStr;
    private int position;
    
    public MsgImageTextView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.message_imagetext,
                this);
        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        brief = (TextView) findViewById(R.id.brief);
        author = (TextView) findViewById(R.id.author);
        contentLL = (LinearLayout) findViewById(R.id.content);
        authorLL = (LinearLayout) findViewById(R.id.authorLL);
        rootLL = (LinearLayout) findViewById(R.id.rootLL);
        
        // rootLL宽度
        LayoutParams params = new LayoutParams(
                BaseActivity.screenWidth * 3 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLL.setLayoutParams(params);
    }

    public void setMessage(final SIXmppMessage msg, final int position, final ImageLoader imageLoader,
            final DisplayImageOptions options) {
        this.position=position;
        // Parsing happens outside the try, so a failure here reaches the caller.
        HashMap<String, String> map = IMMessageFormat.parseExtMsg(msg
                .getTextContent());
        try {
            msgIdStr=msg.getId();
            // A missing key becomes an empty string, so an empty title or brief is shown rather
            // than null.
            titlestr = map.containsKey("title") ? map.get("title") : "";
            title.setText(titlestr);
            briefStr = map.containsKey("brief") ? map.get("brief") : "";
            brief.setText(briefStr);
            pub_accountStr = map.containsKey("pub_account") ? map
                    .get("pub_account") : "";
            authorStr = map.containsKey("author") ? map.get("author") : "";
            // With no author, the whole author row is hidden.
            if(TextUtils.isEmpty(authorStr)){
                authorLL.setVisibility(View.GONE);
            }else{
                authorLL.setVisibility(View.VISIBLE);
                author.setText(authorStr);
            }
            desc_url = map.containsKey("detail_url") ? map.get("detail_url")
                    : "";
            image_url = map.containsKey("image_url") ? map.get("image_url")
                    : "";

            if (msg.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {
                contentLL.setBackgroundResource(R.drawable.bg_msg_outgoing);
                authorLL.setGravity(Gravity.RIGHT);
            } else {
                contentLL.setBackgroundResource(R.drawable.bg_msg_incoming);
                authorLL.setGravity(Gravity.LEFT);
            }
            // With no image URL, the name stays empty, so the local path is the picture directory
            // plus the message id alone.
            String tmp = "";
            if (!TextUtils.isEmpty(image_url)) {
                tmp = IMUtil.getNewsPicName(image_url);
            }
            MsgNewsView.setNewsImage(tmp, image_url, IMConstants.PATH_NEWS_PICTURE + msgIdStr
                    + tmp, image, null, imageLoader, options);
            // Direction is read from the captured message, and the other extras are read from the
            // fields when the click happens.
            contentLL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getContext(),
                            IMNewsDetailActivity.class);
                    it.putExtra("key_news_url", desc_url);
                    it.putExtra("key_news_title", titlestr);
                    it.putExtra("msgIdStr", msgIdStr);
                    it.putExtra("brief",briefStr);
                    it.putExtra("author",authorStr);
                    it.putExtra("image_url",image_url);
                    if(msg.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE){
                        it.putExtra("isSend",true);
                    }else{
                        it.putExtra("isSend",false);
                    }
                    getContext().startActivity(it);
                }

            });
        } catch (Exception e) {
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        contentLL.setTag(R.id.tag_position, position);
        contentLL.setOnLongClickListener(l);
    }
}
