/*
 * Renders an incoming news-style chat message as either one card or a stacked list of article
 * rows, and opens the article detail screen when a row is tapped. setMessage parses the message
 * text into a NewsBean, inflates the single or multi layout, fills text and images, and records
 * every clickable row in layouts. setOnLongClickListener then walks that list, so it must be
 * called after setMessage. The static setNewsImage overloads choose between a cached local file
 * and the remote URL, and the listener-based one also writes a downloaded image to disk through
 * savePicToLocal. onClick reads the bean filled by setMessage to build the detail Intent.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ExtraNews;
import com.ralreno.yiwen.bean.NewsBean;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.ui.main.IMNewsDetailActivity;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.IMConstants;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.ReadStorageUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MsgNewsView extends LinearLayout implements View.OnClickListener {
    /**
     * Parsed article data for the current message, set by setMessage and read by onClick when a
     * region is tapped.
     */
    private NewsBean bean;
    private Context mContext;
    /**
     * Every clickable region created by the latest setMessage call, in top-to-bottom order;
     * cleared at the start of each call and used to attach long-click listeners.
     */
    private List<ViewGroup> layouts = new ArrayList<ViewGroup>();
    /**
     * List position of the message, stored as the R.id.tag_position tag on each region so one
     * shared long-click listener can tell rows apart.
     */
    private int position;
    private ContactController controller;

    public MsgNewsView(Context context) {
        super(context);
        mContext = context;
        controller = new ContactController(mContext);
    }

    /**
     * Fills the view from one message; the sender id is also resolved to a display name through
     * ContactController, and the message time is kept for the date sent to the detail screen.
     */
    public void setMessage(SIXmppMessage message, int position, ImageLoader imageLoader, DisplayImageOptions options) {
        this.position = position;
        // Emptied first so regions from an earlier message are not tagged or given listeners
        // again.
        layouts.clear();
        bean = IMUtil.toNews(message.getTextContent());
        bean.setMsgId(message.getId());
        bean.onconId = message.getFrom();
        bean.nickname = controller.findNameByMobile(bean.onconId);
        bean.time = message.getTime();
        // getExtraCount must be a decimal string, since a non-numeric value makes parseInt throw
        // NumberFormatException; zero selects the single-card layout, any other value the
        // multi-row layout.
        int extraCount = Integer.parseInt(bean.getExtraCount());
        String imgPath = bean.getImageUrlBig();
        // An empty main image URL gives an empty name, which later makes setNewsImage hide the
        // picture instead of loading anything.
        String nameFileThumb = TextUtils.isEmpty(imgPath) ? "" : IMUtil.getNewsPicName(imgPath);
        // The cache path for the main image is the news picture folder, then the message id, then
        // the derived picture name, so the same URL in two messages is cached under two different
        // names.
        String localPath = IMConstants.PATH_NEWS_PICTURE + message.getId() + nameFileThumb;

        if (extraCount == 0) {// 单条图文消息
            LayoutInflater.from(mContext).inflate(R.layout.message_news_single, this);
            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.singleLayout);
            relativeLayout.setOnClickListener(this);
            layouts.add(relativeLayout);
            TextView singleTitle = (TextView) this.findViewById(R.id.singleTitle);
            TextView singleWhen = (TextView) this.findViewById(R.id.singleWhen);
            ImageView singlePic = (ImageView) this.findViewById(R.id.singlePic);
            TextView singleBrief = (TextView) this.findViewById(R.id.singleBrief);
            singleTitle.setText(StringUtils2.repNull(bean.title));
            singleWhen.setText(IMUtil.getStringByTime2(mContext, message.getTime()));
            setNewsImage(nameFileThumb, imgPath, localPath, singlePic, imageLoader, options);

            if (TextUtils.isEmpty(bean.getBriefBig())) {
                singleBrief.setVisibility(View.GONE);
            } else {
                singleBrief.setVisibility(View.VISIBLE);
                singleBrief.setText(bean.getBriefBig());
            }
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.message_news_multi, this);
            // All rows are appended to multiLayout in order: the top row, then the middle rows,
            // then the bottom row.
            LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.multiLayout);

            // top news
            LayoutInflater.from(mContext).inflate(R.layout.message_news_top, linearLayout);
            RelativeLayout topLayoutRe = (RelativeLayout) linearLayout.findViewById(R.id.topLayoutRe);
            topLayoutRe.setOnClickListener(this);
            layouts.add(topLayoutRe);
            TextView bigTv = (TextView) topLayoutRe.findViewById(R.id.bigTv);
            ImageView bigLayoutImage = (ImageView) topLayoutRe.findViewById(R.id.bigLayoutImage);
            bigTv.setText(bean.getBriefBig());
            setNewsImage(nameFileThumb, imgPath, localPath, bigLayoutImage, imageLoader, options);

            // middle news
            if (extraCount > 1) {
                for (int i = 0; i < extraCount - 1; i++) {
                    MsgNewsMiddleView newsMidView = new MsgNewsMiddleView(mContext);
                    newsMidView.setMessage(bean, position, i, message.getId(), imageLoader, options);
                    linearLayout.addView(newsMidView);
                    layouts.add(newsMidView);
                }
            }

            // bottom news
            LayoutInflater.from(mContext).inflate(R.layout.message_news_bottom, linearLayout);
            RelativeLayout bottomLayout = (RelativeLayout) linearLayout.findViewById(R.id.bottomLayout);
            bottomLayout.setOnClickListener(this);
            layouts.add(bottomLayout);
            TextView title = (TextView) bottomLayout.findViewById(R.id.brief);
            ImageView pic = (ImageView) bottomLayout.findViewById(R.id.pic);
            title.setText(bean.getExtraList().get(extraCount - 1).getExtraBrief());

            String extraImageUrl = bean.getExtraList().get(extraCount - 1).getExtraImageUrl();
            String extralocalPath = IMUtil.getNewsPicName(bean.getExtraList().get(extraCount - 1).getExtraImageUrl());
            // Same naming scheme as the main image: folder, then message id, then the picture name
            // derived from the extra image URL.
            extralocalPath = IMConstants.PATH_NEWS_PICTURE + message.getId() + extralocalPath;
            String extranameFileThumb = IMUtil.getNewsPicName(bean.getExtraList().get(extraCount - 1).getExtraImageUrl());
            setNewsImage(extranameFileThumb, extraImageUrl, extralocalPath, pic, imageLoader, options);
        }
    }

    /**
     * Attaches the listener to each region recorded by setMessage rather than to this container,
     * tagging each with position; regions from a later setMessage call receive it only when this
     * is called again.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        for (ViewGroup view : layouts) {
            view.setTag(R.id.tag_position, position);
            view.setOnLongClickListener(listener);
        }
    }

    /**
     * Shows an image through ImageLoader: hidden when nameFileThumb is empty, otherwise loaded
     * from localPath if that file exists, else from imgPath; when neither is usable the view is
     * made visible but no load is started.
     */
    public static void setNewsImage(String nameFileThumb, String imgPath, String localPath, ImageView pic, ImageLoader imageLoader, DisplayImageOptions options) {
        if (!TextUtils.isEmpty(nameFileThumb)) {
            pic.setVisibility(View.VISIBLE);
            if (!StringUtils2.isNull(localPath)) {
                File f = new File(localPath);
                if (f.exists()) {
                    if (!StringUtils2.isNull(localPath)) {
                        localPath = localPath.indexOf("file:///") >= 0 ? localPath : "file:///".concat(localPath);
                    } else {
                        localPath = "";
                    }
                    imageLoader.displayImage(localPath, pic, options);
                } else {
                    if (!StringUtils2.isNull(imgPath)) {
                        imageLoader.displayImage(imgPath, pic, options);
                    }
                }
            } else {
                if (!StringUtils2.isNull(imgPath)) {
                    imageLoader.displayImage(imgPath, pic, options);
                }
            }
        } else {
            pic.setVisibility(View.GONE);
        }
    }

    public static interface OnImageLoadedListener {
        public void onImageLoaded(Drawable drawable);
    }

    /**
     * Chooses the source in the same local-file-then-URL order as the overload above, also loading
     * through ImageLoader.
     */
    public static void setNewsImage(String nameFileThumb, String imgPath, String localPath, ImageView pic, OnImageLoadedListener imageLoadedListener, ImageLoader imageLoader, DisplayImageOptions options) {
        if (!TextUtils.isEmpty(nameFileThumb)) {
            pic.setVisibility(View.VISIBLE);
            if (!StringUtils2.isNull(localPath)) {
                File f = new File(localPath);
                if (f.exists()) {
                    if (!StringUtils2.isNull(localPath)) {
                        localPath = localPath.indexOf("file:///") >= 0 ? localPath : "file:///".concat(localPath);
                    } else {
                        localPath = "";
                    }
                    imageLoader.displayImage(localPath, pic, options);
                } else {
                    if (!StringUtils2.isNull(imgPath)) {
                        imageLoader.displayImage(imgPath, pic, options);
                    }
                }
            } else {
                if (!StringUtils2.isNull(imgPath)) {
                    imageLoader.displayImage(imgPath, pic, options);
                }
            }
        } else {
            pic.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文章图片
     *
     * @param nameFileThumb
     * @param imgPath
     * @param picLocalPath
     * @param iv
     * @param listener
     */
    public static void setNewsImage(final String nameFileThumb,
                                    final String imgPath, final String picLocalPath,
                                    final ImageView iv, final OnImageLoadedListener listener) {
        // Loads through AsyncImageLoader instead of ImageLoader; each callback sets the drawable
        // on iv and then notifies listener, which may be null.
        if (!TextUtils.isEmpty(nameFileThumb)) {
            iv.setVisibility(View.VISIBLE);

            // picLocalPath must not be null here, because new File(null) throws
            // NullPointerException.
            File file = new File(picLocalPath);
            AsyncImageLoader loader = AsyncImageLoader.getInstance();
            if (file.exists()) { // 本地存在图片文件，直接加载
                // Loader图片
                loader.loadDrawable(picLocalPath,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {
                                iv.setImageDrawable(imageDrawable);
                                if (listener != null) {
                                    listener.onImageLoaded(imageDrawable);
                                }
                            }
                        }, 3015);
            } else {
                // 异步加载图片，需要监听此过程，并将加载会的图片存储到本地
                loader.loadDrawable(imgPath,
                        new AsyncImageLoader.ImageCallback() {

                            @Override
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {
                                // After a network load the drawable is shown, handed to listener,
                                // and then written to picLocalPath, so the next call finds the
                                // file and takes the local branch.
                                iv.setImageDrawable(imageDrawable);
                                // 回调方法执行的时候需要重新获取下大小
                                if (listener != null) {
                                    listener.onImageLoaded(imageDrawable);
                                }
                                // 存储到本地
                                savePicToLocal(picLocalPath, imageDrawable);
                            }
                        }, 3014);
            }
        } else {
            iv.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the drawable to picLocalPath as an image file, but only when the checked storage
     * reports at least 1024*1024*10 (10,485,760) free; external storage is checked when writable,
     * otherwise the internal file system.
     */
    private static void savePicToLocal(String picLocalPath,
                                       Drawable imageDrawable) {
        if (DeviceUtils.isExternalStorageWriteable()) {
            if (ReadStorageUtil.readSDcard() < 1024 * 1024 * 10) {
                return;
            }
        } else {
            if (ReadStorageUtil.readFileSystem() < 1024 * 1024 * 10) {
                return;
            }
        }

        // 在本地添加图片
        Bitmap bitmap = null;
        File file = new File(picLocalPath);
        // Missing parent folders are created first so the write does not fail for a new cache
        // directory.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // An existing file is left as is, so a cached picture is not overwritten; IOException from
        // conversion or writing is only logged.
        if (!file.exists())
            try {
                bitmap = ImageThumbUtil.getInstance().drawableToBitmap(
                        imageDrawable);
                ImageThumbUtil.getInstance()
                        .writeImageToLocal(picLocalPath, bitmap);
            } catch (IOException e) {
                Log.e("com.ralreno.yiwen", e.getMessage(), e);
            }
    }

    /**
     * Opens IMNewsDetailActivity for the tapped region: the single card and the top row send the
     * same main-article extras, while the bottom row sends the last entry of the extra list;
     * middle rows are not handled in this switch.
     */
    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // The brief extra is the article brief, a newline, then the message date formatted by
        // DateUtil with "-" as separator.
        calendar.setTimeInMillis(bean.time);
        Intent intent;
        switch (v.getId()) {
            case R.id.singleLayout:
                intent = new Intent(mContext, IMNewsDetailActivity.class);
                intent.putExtra("key_news_url", bean.getWholeUrlBig());
                intent.putExtra("key_news_title", bean.title);
                intent.putExtra("msgIdStr", bean.getMsgId());
                intent.putExtra("brief", bean.getBriefBig() + "\n" + DateUtil.getDateString(calendar.getTime(), "-"));
                intent.putExtra("pub_account", bean.onconId);
                intent.putExtra("author", bean.nickname);
                intent.putExtra("image_url", bean.getImageUrlBig());
                intent.putExtra("isSend", false);
                mContext.startActivity(intent);
                break;
            case R.id.topLayoutRe:
                intent = new Intent(mContext, IMNewsDetailActivity.class);
                intent.putExtra("key_news_url", bean.getWholeUrlBig());
                intent.putExtra("key_news_title", bean.title);
                intent.putExtra("msgIdStr", bean.getMsgId());
                intent.putExtra("brief", bean.getBriefBig() + "\n" + DateUtil.getDateString(calendar.getTime(), "-"));
                intent.putExtra("pub_account", bean.onconId);
                intent.putExtra("author", bean.nickname);
                intent.putExtra("image_url", bean.getImageUrlBig());
                intent.putExtra("isSend", false);
                mContext.startActivity(intent);
                break;
            // Takes the last extra entry by list size, which is the entry setMessage drew in the
            // bottom row when the list holds exactly extraCount items.
            case R.id.bottomLayout:
                intent = new Intent(mContext, IMNewsDetailActivity.class);
                intent.putExtra("key_news_url", bean.getExtraList().get(bean.getExtraList().size() - 1).getExtraUrl());
                intent.putExtra("key_news_title", bean.getExtraList().get(bean.getExtraList().size() - 1).getExtraBrief());
                intent.putExtra("msgIdStr", bean.getMsgId());
                intent.putExtra("brief", bean.getExtraList().get(bean.getExtraList().size() - 1).getExtraBrief() + "\n" + DateUtil.getDateString(calendar.getTime(), "-"));
                intent.putExtra("pub_account", bean.onconId);
                intent.putExtra("author", bean.nickname);
                intent.putExtra("image_url", bean.getExtraList().get(bean.getExtraList().size() - 1).getExtraImageUrl());
                intent.putExtra("isSend", false);
                mContext.startActivity(intent);
                break;
        }
    }
}
