/*
 * Shows one item of a multi-item news message: its brief text and picture, taken from the entry at
 * child_position in the bean's extra list. setMessage must run first, because it inflates the
 * layout, stores the bean and the indexes, and loads the picture into a per-message cache path. A
 * tap opens the news detail screen with that entry's URL, title and image, plus the bean's sender
 * and time. Long clicks are attached to the inner layout once that layout exists.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ExtraNews;
import com.ralreno.yiwen.bean.NewsBean;
import com.ralreno.yiwen.ui.main.IMNewsDetailActivity;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.IMUtil;

import java.util.Calendar;

/***
 * 多条资讯消息中的单条资讯视图
 *
 */
public class MsgNewsMiddleView extends RelativeLayout implements View.OnClickListener {

    RelativeLayout middleLayout;
    private Context mContext;
    int position;
    int child_position;
    private NewsBean bean;

    public MsgNewsMiddleView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The layout is inflated here rather than in the constructor, so middleLayout and its children
     * exist only after this call. child_position must be a valid index into getExtraList().
     */
    public void setMessage(NewsBean bean, int position, int child_position, String messageId,
                           ImageLoader mImageLoader2, DisplayImageOptions mDisplayImageOptions2) {
        this.bean = bean;
        this.position = position;
        this.child_position = child_position;
        LayoutInflater.from(mContext).inflate(R.layout.message_news_middle, this);
        middleLayout = (RelativeLayout) findViewById(R.id.middleLayout);
        middleLayout.setOnClickListener(this);
        TextView brief = (TextView) middleLayout.findViewById(R.id.brief);
        ImageView picV = (ImageView) middleLayout.findViewById(R.id.pic);

        brief.setText(bean.getExtraList().get(child_position).getExtraBrief());
        String url = bean.getExtraList().get(child_position).getExtraImageUrl();
        String prefix = IMUtil.getNewsPicName(bean.getExtraList().get(child_position).getExtraImageUrl());
        // The local file path joins the news-picture directory, messageId and the name IMUtil
        // derives from the image URL.
        String filePath = IMConstants.PATH_NEWS_PICTURE + messageId + prefix;
        MsgNewsView.setNewsImage(prefix, url, filePath, picV, mImageLoader2, mDisplayImageOptions2);

    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(mContext, IMNewsDetailActivity.class);
        i.putExtra("key_news_url", bean.getExtraList().get(child_position).getExtraUrl());
        i.putExtra("key_news_title", bean.getExtraList().get(child_position).getExtraBrief());
        i.putExtra("msgIdStr", bean.getMsgId());
        Calendar calendar = Calendar.getInstance();
        // bean.time is read as epoch milliseconds, and the formatted date is appended to the brief
        // on a new line.
        calendar.setTimeInMillis(bean.time);
        i.putExtra("brief",
                bean.getExtraList().get(child_position).getExtraBrief() + "\n" + DateUtil.getDateString(calendar.getTime(), "-"));
        //新闻账号
        i.putExtra("pub_account", bean.onconId);
        // 新闻作者
        i.putExtra("author", bean.nickname);
        i.putExtra("image_url", bean.getExtraList().get(child_position).getExtraImageUrl());
        i.putExtra("isSend", false);
        mContext.startActivity(i);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Before setMessage has run, middleLayout is null and the listener is silently not
        // attached.
        if (middleLayout != null) {
            middleLayout.setTag(R.id.tag_position, position);
            middleLayout.setOnLongClickListener(l);
        }
    }
}
