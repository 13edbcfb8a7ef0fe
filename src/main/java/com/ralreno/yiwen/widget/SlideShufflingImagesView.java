/*
 * Shows a row of images in a ChildViewPager that advances on its own, with one indicator dot per
 * image. initImageData inflates the layout and calls initData, which makes the lists, the timer
 * executor and the pager listeners. setImageResIds then calls initUI to rebuild dots, image views
 * and adapter, and starts play unless canclePlay ran first. A timer task moves currentItem forward
 * and posts to a Handler that turns the pager, while the page listener writes the selected page
 * back into currentItem.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.PicurlData;
import com.ralreno.yiwen.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShufflingImagesView extends FrameLayout {
    /**
     * 图片资源ID
     */
    ArrayList<PicurlData> imageResIds = new ArrayList<PicurlData>();
    /**
     * 装点点的View列表
     */
    private List<View> dotViewList;
    // 图片轮播视图
    private ChildViewPager viewPager;
    // 滚动图片===数据源
    private List<ImageView> imageList;
    // 当前轮播页
    private int currentItem = 0;
    // 定时任务
    private ScheduledExecutorService scheduledExecutorService;

    private Context context;
    private boolean isFirst=false;
    // Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };
    /**
     * 图片数量
     */
    private static final int imagesViewsCount = 4;
    /**
     * 时间间隔
     */
    private static final int TIME_INTERVAl = 5;
    /**
     * 轮播ViewPager 适配器
     */
    private ViewPagerAdapter adapter;
    private ChildViewPager.OnSingleTouchListener imageViewClick;
    private LinearLayout bg_dot;

    public SlideShufflingImagesView(Context context) {
        super(context);
        this.context = context;
    }

    public SlideShufflingImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SlideShufflingImagesView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must run before initUI, startPlay or stopPlay, which rely on bg_dot, viewPager, the lists
     * and the executor set up here and in initData.
     */
    public void initImageData(ArrayList<PicurlData> imageResIds, ChildViewPager.OnSingleTouchListener imageViewClick) {
        this.imageResIds = imageResIds;
        this.imageViewClick = imageViewClick;
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.shuffling_images_main, this, true);
        bg_dot = (LinearLayout) findViewById(R.id.ll_bg_doc);
        viewPager = (ChildViewPager) findViewById(R.id.viewPager);
        initData();
    }

    /**
     * Calling this again makes empty lists, so the pages built earlier are dropped until initUI
     * runs again.
     */
    public void initData() {
        // A single thread runs the timer. startPlay replaces it with a new one each time it runs.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        imageList = new ArrayList<ImageView>();
        dotViewList = new ArrayList<View>();
        viewPager.setFocusable(true);
        viewPager.setOnSingleTouchListener(imageViewClick);
        viewPager.setOnPageChangeListener(new PagerChangeListener());

    }

    /**
     * Clearing the lists and the dot row first lets this run again with new data without leftover
     * pages or dots. A new adapter is set each time because getItemPosition keeps the default
     * answer, so notifying the old one would not rebuild pages.
     */
    public void initUI() {
        imageList.clear();
        dotViewList.clear();
        bg_dot.removeAllViews();
        bg_dot.getBackground().setAlpha(150);
        if (imageResIds != null && imageResIds.size() > 0) {
            for (int i = 0; i < imageResIds.size(); i++) {
                // Dots are 8dp square and each one after the first gets a 15dp left margin, so 3
                // images give a row 3*8 + 2*15 = 54dp wide. Their drawables are set only in
                // onPageSelected.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseUtil.dipToPx(context, 8), BaseUtil.dipToPx(context, 8));
                if (i != 0) {
                    params.leftMargin = BaseUtil.dipToPx(context, 15);
                }
                View mView = new View(context);
                bg_dot.addView(mView, params);
                dotViewList.add(mView);
            }

            for (int i = 0; i < imageResIds.size(); i++) {

                final ImageView imageView = new ImageView(context);

                if ("".equals(imageResIds.get(i))) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_picture));
                } else {
                    // pic is parsed as an int and given to Glide as a resource id, so a
                    // non-numeric pic throws NumberFormatException here. A failed load hides that
                    // page's view.
                    Glide.with(context).load(Integer.valueOf(imageResIds.get(i).pic)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            imageView.setVisibility(GONE);

                        }

                    });
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(i);
                imageList.add(imageView);
            }
        }
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * 开始轮播
     */
    public void startPlay() {
        // The first step comes after 1 second and then one every 4 seconds. TIME_INTERVAl is not
        // used here. The old executor is shut down and replaced, so only one schedule runs.
        scheduledExecutorService.shutdown();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播
     */
    public void stopPlay() {
        // Shuts down the executor, so this view stays still until startPlay builds a new one.
        scheduledExecutorService.shutdown();
    }

    /**
     * 执行轮播任务
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps after the last page: with 4 images, 3 becomes (3+1)%4 = 0. With no images
                // the remainder divides by zero, which throws on the timer thread and ends the
                // schedule.
                currentItem = (currentItem + 1) % imageList.size();
                /**
                 * 获得一个Message对象，这个方法比new Message()更高效
                 */
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * ViewPager适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions past the current list, which can occur after initUI has cleared or
            // shortened imageList.
            if (position < imageList.size()) {
                container.removeView(imageList.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page reuses the ImageView from initUI and returns that same view as its key,
            // which isViewFromObject matches by identity.
            container.addView(imageList.get(position));
            return imageList.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class PagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set to true by the settling state and reset when a drag starts, so at idle it is false
         * when a drag ended with no settle step.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
                // States are ViewPager's 1 dragging, 2 settling, 0 idle. With 3 pages, a drag left
                // on page 2 that goes from 1 straight to 0 jumps to page 0, and a drag right on
                // page 0 jumps to page 2.
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            // Only the dot at the selected index gets the focused drawable; every other dot gets
            // the unfocused one.
            for (int i = 0; i < dotViewList.size(); i++) {
                if (i == arg0) {
                    dotViewList.get(arg0).setBackgroundDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
                } else {
                    dotViewList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
                }
            }
        }
    }

    private void destoryBitmaps() {
        for (int i = 0; i < imagesViewsCount; i++) {
            ImageView imageView = imageList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    public interface ImageViewClick {
        void OnItemClick(int position);
    }

    public ArrayList<PicurlData> getImageResIds() {
        return this.imageResIds;
    }

    /**
     * Rebuilds pages and dots, then restarts the timer through startPlay, which drops any schedule
     * already running.
     */
    public void setImageResIds(final ArrayList<PicurlData> imageResIds) {
        this.imageResIds = imageResIds;
        initUI();

        // This flag belongs to this instance, so canclePlay turns off auto play only here.
        if (isAutoPlay) {
            startPlay();
        }


    }

    private boolean isAutoPlay = true;

    public void canclePlay() {
        this.isAutoPlay = false;
    }

    /**
     * Returns the entry for the page the timer or the user last moved to.
     */
    public PicurlData getItemData() {
        return imageResIds.get(currentItem);
    }
}
