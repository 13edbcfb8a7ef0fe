/*
 * A ScrollView that adds pull-to-refresh at the top and a tap-to-load-more footer around a
 * ListView. It wraps one vertical LinearLayout holding a header, the ListView and a footer. The
 * header is hidden by a negative top padding equal to its measured height. onTouchEvent tracks a
 * drag that starts at scroll position 0 and moves refreshState through DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING, and changeHeaderViewByState redraws the header for each
 * state. A release past the threshold calls the listener's onRefresh, and the caller must then
 * call onRefreshComplete. A footer tap calls onLoadMore, and the caller then calls
 * onLoadMoreComplete.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.yiwen.R;

/**
 * 扩展ScrollView,实现下拉刷新和查看更多
 */
public class ElasticScrollView extends ScrollView implements View.OnClickListener {
    /**
     * Header states held in refreshState. While it is REFRESHING, drags are ignored until
     * onRefreshComplete resets it to DONE.
     */
    private static final int REFRESHING = 2;

    private static final int PULL_To_REFRESH = 1;

    private static final int RELEASE_To_REFRESH = 0;

    /**
     * DONE is shared by the header and the footer: for the header it means hidden, and for the
     * footer it means showing the "more" text and accepting taps.
     */
    private static final int DONE = 3;

    /**
     * Footer states passed to updateLoadMoreViewState. They are public so callers can drive the
     * footer directly.
     */
    public final static int LOADING = 4;

    public final static int OVER = 5;

    public final static int RETRY = 6;

    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 2;

    /**
     * Flips the arrow to -180 degrees in 250 ms; fill-after keeps it flipped until cleared.
     */
    private RotateAnimation animation;

    private RotateAnimation reverseAnimation;

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean isRecored;

    /**
     * Measured header height. A top padding of minus this value hides the header, and a scaled
     * drag of this many pixels is the release threshold.
     */
    private int headContentHeight;

    /**
     * Y of the touch when the gesture was first seen at scroll position 0; each drag distance is
     * measured from it.
     */
    private int startY;

    // 为true可以返回目前正处于的moving过程,否则直接revert到正常状态不动画显示revert的过程
    private boolean canReturn;

    private int refreshState = DONE;

    /**
     * Footer state; onClick acts only in DONE or RETRY, so repeated taps during LOADING or after
     * OVER do nothing.
     */
    private int moreState = DONE;

    /**
     * False until a listener is set; while false, onTouchEvent hands every event straight to
     * ScrollView.
     */
    private boolean isRefreshable;

    /**
     * Set on entering RELEASE_To_REFRESH so a later drop back to PULL_To_REFRESH plays the reverse
     * arrow animation; cleared on ACTION_UP.
     */
    private boolean isBack;

    private LinearLayout headView;

    private ImageView headIV;

    public ImageView headProgress;

    public TextView headTV;

    private LinearLayout footView;

    public ImageView footProgress;

    public TextView footTV;

    public ListView listView;

    /**
     * The ScrollView's single direct child; header, list, footer and any addChild views all live
     * in it.
     */
    private LinearLayout innerLayout;

    private OnRefreshListener refreshListener;

    public ElasticScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ElasticScrollView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds children in the order header, list, footer, so they sit at indexes 0, 1 and 2 for
     * addChild(view, index).
     */
    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        headView = (LinearLayout) inflater.inflate(R.layout.moreapp_loading_head, null);
        headIV = (ImageView) headView.findViewById(R.id.headIV);
        headProgress = (ImageView) headView.findViewById(R.id.headprogress);
        headTV = (TextView) headView.findViewById(R.id.headTV);
        // The header is not laid out yet, so it must be measured here before getMeasuredHeight
        // returns a usable value.
        measureView(headView);
        headContentHeight = headView.getMeasuredHeight();
        // Example: a header that measures 60 px gets top padding -60 and shows no visible height.
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        headView.invalidate();
        innerLayout.addView(headView);

        // Measuring with AT_MOST and the largest size a MeasureSpec can hold makes the list as
        // tall as all its rows. The outer ScrollView then does the scrolling instead of the list.
        listView = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(getResources().getDrawable(R.drawable.line));
        listView.setVerticalScrollBarEnabled(false);
        innerLayout.addView(listView);

        footView = (LinearLayout) inflater.inflate(R.layout.moreapp_loading, null);
        footProgress = (ImageView) footView.findViewById(R.id.footprogress);
        footTV = ((TextView) footView.findViewById(R.id.footTV));
        // Footer taps go to onClick below.
        footView.setOnClickListener(this);
        innerLayout.addView(footView);

        addView(innerLayout);

        // 完成头部向上移动图片向下旋转
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        // 完成头部向下移动图片向上旋转
        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        refreshState = DONE;
        isRefreshable = false;
        canReturn = false;
    }

    public interface OnRefreshListener {
        public void onRefresh(View view);

        void onLoadMore(View view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A release short of the threshold snaps back to DONE; a release past it
                    // starts a refresh. The second check sees the state the first one left.
                    if (refreshState != REFRESHING && refreshState != LOADING) {
                        if (refreshState == PULL_To_REFRESH) {
                            refreshState = DONE;
                            changeHeaderViewByState();
                        }
                        if (refreshState == RELEASE_To_REFRESH) {
                            refreshState = REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();
                        }
                    }
                    // Clears the gesture flags so the next ACTION_DOWN or ACTION_MOVE records a
                    // fresh startY.
                    isRecored = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // The start is recorded only at the top. If the scroll is not yet at 0,
                    // ACTION_MOVE records it once the top is reached.
                    if (getScrollY() == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // Halves the finger travel: a 200 px drag gives move 100.
                    int move = (tempY - startY) / RATIO;
                    if (!isRecored && getScrollY() == 0) {
                        isRecored = true;
                        startY = tempY;
                    }
                    // A drag is ignored during a refresh or a footer load, or when no start point
                    // has been recorded.
                    if (refreshState == REFRESHING || !isRecored || refreshState == LOADING)
                        break;
                    // Example with headContentHeight 60: move 30 gives PULL_To_REFRESH and padding
                    // -30; move 70 gives RELEASE_To_REFRESH and padding 10; going back to 30
                    // returns to PULL_To_REFRESH with the reverse arrow.
                    if (refreshState == RELEASE_To_REFRESH) {
                        canReturn = true;
                        if ((move < headContentHeight) && (move > 0)) {
                            refreshState = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        } else if (move <= 0) {
                            refreshState = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    if (refreshState == PULL_To_REFRESH) {
                        canReturn = true;
                        if (move >= headContentHeight) {
                            refreshState = RELEASE_To_REFRESH;
                            isBack = true;
                            changeHeaderViewByState();
                        } else if (move <= 0) {
                            refreshState = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    // Any downward drag from DONE enters PULL_To_REFRESH, and the same event then
                    // sets the padding below.
                    if (refreshState == DONE) {
                        if (move > 0) {
                            refreshState = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                    }
                    // Padding of move - headContentHeight uncovers the header until move equals
                    // its height, then pushes it further down.
                    if (refreshState == PULL_To_REFRESH) {
                        headView.setPadding(0, move - headContentHeight, 0, 0);
                    }
                    if (refreshState == RELEASE_To_REFRESH) {
                        headView.setPadding(0, move - headContentHeight, 0, 0);
                    }
                    // When the event began in a pull state, it is consumed here so ScrollView does
                    // not also scroll; the flag is reset for the next event.
                    if (canReturn) {
                        canReturn = false;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does no state changes itself, only updates the header views. Padding is set here for
     * REFRESHING and DONE, while the pull states get theirs from onTouchEvent.
     */
    private void changeHeaderViewByState() {
        switch (refreshState) {
            case RELEASE_To_REFRESH:
                headIV.setVisibility(View.VISIBLE);
                // 暂停头部动画再开启头部动画
                endHeadProgressLoadingAnim();
                headTV.setVisibility(View.VISIBLE);
                headIV.clearAnimation();
                headIV.startAnimation(animation);
                headTV.setText("松开刷新");
                break;
            case PULL_To_REFRESH:
                // 终止头部动画
                endHeadProgressLoadingAnim();
                headTV.setVisibility(View.VISIBLE);
                headIV.clearAnimation();
                headIV.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (isBack) {
                    isBack = false;
                    headIV.clearAnimation();
                    headIV.startAnimation(reverseAnimation);
                    headTV.setText("下拉刷新");
                } else {
                    headTV.setText("下拉刷新");
                }
                break;
            case REFRESHING:
                // Zero padding shows the whole header for as long as the refresh runs.
                headView.setPadding(0, 0, 0, 0);
                // 开启头部动画
                startHeadProgressLoadingAnim();
                headIV.clearAnimation();
                headIV.setVisibility(View.GONE);
                headTV.setText(R.string.refreshing);
                break;
            case DONE:
                // Hides the header again and restores the arrow image for the next pull.
                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                // 终止头部动画
                endHeadProgressLoadingAnim();
                headIV.clearAnimation();
                headIV.setImageResource(R.drawable.arrow);
                headTV.setText(R.string.pull_refresh);
                break;
        }
    }

    public void updateLoadMoreViewState(int state) {
        // The state is stored even for values with no case, in which case the footer views stay as
        // they were.
        moreState = state;
        switch (moreState) {
            // The text is hidden, but the footer can still be tapped; onClick ignores it because
            // OVER is neither DONE nor RETRY.
            case OVER:
                // 终止底部动画
                endFootProgressLoadingAnim();
                footTV.setVisibility(View.GONE);
                footTV.setText("");
                break;
            case LOADING:
                // 开启底部动画
                startFootProgressLoadingAnim();
                footTV.setVisibility(View.VISIBLE);
                footTV.setText(R.string.moreapp_downloading);
                break;
            case RETRY:
                // 终止底部动画
                endFootProgressLoadingAnim();
                footTV.setVisibility(View.VISIBLE);
                footTV.setText(R.string.retry);
                break;
            case DONE:
                // 终止底部动画
                endFootProgressLoadingAnim();
                footTV.setVisibility(View.VISIBLE);
                footTV.setText(R.string.look_for_more);
                break;
        }
    }

    /**
     * Width spec comes from a zero-size unspecified parent. Height is exact when the params give a
     * positive height, and otherwise unspecified so the view takes its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Views inflated with a null root have no layout params, so fill-width and wrap-height are
        // assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Setting a listener also turns pulling on.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }

    public boolean isRefreshable() {
        return isRefreshable;
    }

    /**
     * Turns pulling on or off without touching the listener; footer taps still reach it.
     */
    public void setRefreshable(boolean isRefreshable) {
        this.isRefreshable = isRefreshable;
    }

    /**
     * 刷新结束后回调此函数修改ui
     */
    public void onRefreshComplete() {
        // Without this call after onRefresh, refreshState stays REFRESHING and every later drag is
        // ignored.
        refreshState = DONE;
        changeHeaderViewByState();
        invalidate();

        // Returns the view to the top.
        scrollTo(0, 0);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(listView);
        }
    }

    public void addChild(View childView) {
        innerLayout.addView(childView);
    }

    /**
     * Index 0 is before the header, 1 before the list and 2 before the footer.
     */
    public void addChild(View childView, int index) {
        innerLayout.addView(childView, index);
    }

    @Override
    public void onClick(View v) {
        // 加载更多
        if (refreshListener != null) {
            // Switching to LOADING before the callback blocks a second tap until
            // onLoadMoreComplete runs.
            if (moreState == DONE || moreState == RETRY) {
                updateLoadMoreViewState(LOADING);
                refreshListener.onLoadMore(listView);
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * A String argument picks this overload, which tags only the list and not this view.
     */
    public void setTag(int position, String obj) {
        listView.setTag(position, obj);
    }

    /**
     * 加载结束后回调此函数修改ui
     * 
     * @param isOver true表示已全部加载，false表示还可以查看更多
     */
    public void onLoadMoreComplete(boolean isOver) {
        // 更新底部
        if (isOver) {
            updateLoadMoreViewState(OVER);
        } else {
            updateLoadMoreViewState(DONE);
        }
    }

    @Override
    public void setTag(int position, Object obj) {
        // Tags both this view and the inner list under the same key.
        super.setTag(position, obj);
        listView.setTag(position, obj);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 开启头部加载旋转动画效果
     */
    private void startHeadProgressLoadingAnim() {
        // A fresh animation is loaded from resources on each start and given a linear interpolator
        // for an even spin.
        Animation loadingAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.loading_sync_msg);
        LinearInterpolator interpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(interpolator);
        headProgress.setVisibility(View.VISIBLE);
        headProgress.startAnimation(loadingAnim);
    }

    /**
     * 终止头部加载旋转动画效果
     */
    private void endHeadProgressLoadingAnim() {
        // Hides the spinner and stops its animation.
        headProgress.setVisibility(View.GONE);
        headProgress.clearAnimation();
    }

    /**
     * 开启底部加载旋转动画效果
     */
    private void startFootProgressLoadingAnim() {
        // Same as the header start, applied to the footer spinner.
        Animation loadingAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.loading_sync_msg);
        LinearInterpolator interpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(interpolator);
        footProgress.setVisibility(View.VISIBLE);
        footProgress.startAnimation(loadingAnim);
    }

    /**
     * 终止底部加载旋转动画效果
     */
    private void endFootProgressLoadingAnim() {
        // Hides the footer spinner and stops its animation.
        footProgress.setVisibility(View.GONE);
        footProgress.clearAnimation();
    }
}
