/*
 * Shows three progress circles from one layout. When the view is created, the first and third
 * circles slide down 80dp over one second. Callers push a rate, a count and a description into
 * each circle through the three init methods; the second circle also keeps its values so that
 * tapping it can pass them on to the statistics chart screen. Helpers build animator arrays that
 * shrink, grow, fade and move circles by offsets derived from half the screen width.
 */
package com.ralreno.yiwen.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.home.StatisticsChartActivity;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.ScreenUtils;
import com.ralreno.yiwen.widget.QuestionImageCircle;

public class TwoHourSolveRatefragment extends Fragment implements View.OnClickListener {
    private int screenWeight;
    private int screenHeight;
    private Context context;
    /**
     * Defaults of 100 and 0 are never changed by the shown methods.
     */
    private int mCenterX = 100;
    private int mCenterY = 0;

    private int right;
    private int left;
    /**
     * Half the display width in pixels, set by `initWidth`; every horizontal offset in the action
     * helpers is derived from it.
     */
    private int first = 0;
    private int center;
    long currentMS;
    long end;
    long start;
    private QuestionImageCircle bar;
    private QuestionImageCircle bar_t;
    private QuestionImageCircle bar_s;
    /**
     * Despite the name, it holds half the screen height.
     */
    private int mHalfMenuWidth;
    /**
     * 点击屏幕的X坐标
     */
    float DownX = 0;
    private String greenCircle = "m";
    private String blueCircle = "";
    private String yellowCircle = "";
    private TranslateAnimation ta_t;
    private TranslateAnimation ta_o;
    private TranslateAnimation ta;
    /**
     * These default to "0" and are replaced by `initCircleSecondData`; they are sent as extras
     * when the second circle is tapped.
     */
    private String count = "0";
    private String th_rate = "0";
    private String s_rate = "0";
    private String fm_rate = "0";

    /**
     * Single-slot arrays passed to `playTogether` for the two entry animations.
     */
    Animator[] animatorArray2 = new Animator[1];
    Animator[] animatorArray3 = new Animator[1];


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before `initWidth`, which passes it to `ScreenUtils`.
        context = getActivity();
        View view = LayoutInflater.from(getActivity()).
                inflate(R.layout.threecircleview_blue, null, true);
        initWidth();
        bar = (QuestionImageCircle) view.findViewById(R.id.question_circle);
        bar.setOnClickListener(this);
        bar_s = (QuestionImageCircle) view.findViewById(R.id.question_circle_second);
        bar_s.setOnClickListener(this);
        bar_t = (QuestionImageCircle) view.findViewById(R.id.question_circle_three);
        bar_t.setOnClickListener(this);

        // Moves the first circle from `translationY` 0 to 80dp over 1000 ms.
        animatorArray2[0] = getAnimatorY(bar, 0, BaseUtil.dipToPx(context, 80));
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorArray2);
        animatorSet2.setDuration(1000);
        animatorSet2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // `r` and `b` hold the width and height, so the view is laid out again at its
                // current top-left with its size unchanged.
                int l = bar.getLeft();
                int t = bar.getTop();
                int r = bar.getWidth();
                int b = bar.getHeight();
                bar.clearAnimation();
                bar.layout(l, t, l + r, t + b);
            }

        });

        animatorSet2.start();


        // The third circle gets the same 80dp, one-second drop, started right after the first.
        animatorArray3[0] = getAnimatorY(bar_t, 0, BaseUtil.dipToPx(context, 80));
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(animatorArray3);
        animatorSet3.setDuration(1000);
        animatorSet3.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                int l = bar_t.getLeft();
                int t = bar_t.getTop();
                int r = bar_t.getWidth();
                int b = bar_t.getHeight();
                bar_t.clearAnimation();
                bar_t.layout(l, t, l + r, t + b);
            }

        });

        animatorSet3.start();


        return view;
    }

    /**
     * Each helper wraps `ObjectAnimator.ofFloat` on one named property; int arguments are widened
     * to float.
     */
    private Animator getAnimator(View target, int start, int end) {
        return ObjectAnimator.ofFloat(target, "translationX", start, end);
    }

    private Animator getAnimatorY(View target, int start, int end) {
        return ObjectAnimator.ofFloat(target, "translationY", start, end);
    }

    private Animator getAlphaAnimator(View target, int start, float end) {
        return ObjectAnimator.ofFloat(target, "alpha", start, end);
    }

    private Animator getScaleAnimator(View target, float start, float end) {
        return ObjectAnimator.ofFloat(target, "scaleX", start, end);
    }

    private Animator getScaleAnimatorY(View target, float start, float end) {
        return ObjectAnimator.ofFloat(target, "scaleY", start, end);
    }

    /**
     * The width comes from two sources: `DisplayMetrics` supplies `first`, and `ScreenUtils`
     * supplies the screen width and height fields.
     */
    private void initWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = ScreenUtils.getScreenHeight(context);
        screenWeight = ScreenUtils.getScreenWidth(context);
        mHalfMenuWidth = screenHeight / 2;
        // For example, a 1080-pixel-wide display gives `first` = 540.
        first = dm.widthPixels / 2;
    }

    /**
     * Shrinks to 70% on both axes and fades to 0.1 while moving. With `first` = 540, the X target
     * is -(270 + 45) = -315 px.
     */
    public Animator[] MtoLScaleSmallAction(View v) {
        return new Animator[]{
                getScaleAnimator(v, 1.0f, 0.7f),
                getScaleAnimatorY(v, 1.0f, 0.7f),
                getAnimator(v, 0, -(first / 2 + 45)),  // TranslationX动画逐渐移动到 -(first / 2 + 45)
                getAnimatorY(v, BaseUtil.dipToPx(context, 0), BaseUtil.dipToPx(context, 60)),  // TranslationY动画逐渐移动到 60dp
                getAlphaAnimator(v, 1, 0.1f)  // 随着时间的增加，alpha动画逐渐减小到0.1
        };
    }

    public Animator[] MtoRScaleSmallAction(View v) {
        return new Animator[]{
                getScaleAnimator(v, 1.0f, 0.7f),
                getScaleAnimatorY(v, 1.0f, 0.7f),
                getAnimator(v, 0, first / 2 + 45),  // TranslationX动画逐渐移动到 first / 2 + 45
                getAnimatorY(v, BaseUtil.dipToPx(context, 0), BaseUtil.dipToPx(context, 60)),  // TranslationY动画逐渐移动到 60dp
                getAlphaAnimator(v, 1, 0.1f)  // 随着时间的增加，alpha动画逐渐减小到0.1
        };
    }

    /**
     * Moves `bar_t` right; with `first` = 540, that is 585 px.
     */
    public Animator[] LtoRAction(View v) {
        return new Animator[]{
                getAnimator(bar_t, 0, (first + 45))  // TranslationX动画逐渐移动到 first + 45
        };
    }

    /**
     * Mirror of `LtoRAction`, moving `bar_t` left by `first` + 45.
     */
    public Animator[] RtoLAction(View v) {
        return new Animator[]{
                getAnimator(bar_t, 0, -(first + 45))  // TranslationX动画逐渐移动到 -(first + 45)
        };
    }

    /**
     * Opposite of the shrink actions: grows from 1x to 1.5x, fades in from 0, and moves right by
     * `first`/2 + 45 (315 px when `first` is 540).
     */
    public Animator[] LtoMScaleBigAction(View v) {
        return new Animator[]{
                getAnimator(v, 0, first / 2 + 45),  // TranslationX动画逐渐移动到 first / 2 + 45
                getAlphaAnimator(v, 0, 1),  // 随着时间的增加，alpha动画逐渐增加到1，直至显示
                getScaleAnimator(v, 1f, 1.5f),
                getScaleAnimatorY(v, 1f, 1.5f),
                getAnimatorY(v, BaseUtil.dipToPx(context, 80), BaseUtil.dipToPx(context, 25)),  // TranslationY动画从 80dp 移动到 25dp
        };
    }

    /**
     * Same as `LtoMScaleBigAction` but moving left by `first`/2 + 45.
     */
    public Animator[] RtoMScaleBigAction(View v) {
        return new Animator[]{
                getAnimator(v, 0, -(first / 2 + 45)),  // TranslationX动画逐渐移动到 -(first / 2 + 45)
                getAlphaAnimator(v, 0, 1),  // 随着时间的增加，alpha动画逐渐增加到1，直至显示
                getScaleAnimator(v, 1f, 1.5f),
                getScaleAnimatorY(v, 1f, 1.5f),
                getAnimatorY(v, BaseUtil.dipToPx(context, 80), BaseUtil.dipToPx(context, 25)),  // TranslationY动画从 80dp 移动到 25dp
        };
    }

    public void initCircleFirstData(float rate, String count, String title) {
        // May be called before `onCreateView` has found the circles; the call then does nothing.
        if (bar != null) {

            bar.startProgress(rate);
            bar.setTitle("提问题" + count + "单");
            bar.setRateDescription(title);
        }

    }

    public void initCircleSecondData(float rate, String count, String description, float s_rate, float fm_rate) {
        // The values are stored before the null check, so the click extras hold the latest data
        // even when the view does not exist yet. For example, a rate of 0.85f is stored as "0.85".
        this.count = count;
        th_rate = String.valueOf(rate);
        this.s_rate = String.valueOf(s_rate);
        this.fm_rate = String.valueOf(fm_rate);
        if (bar_s != null) {
            bar_s.startProgress(rate);
            bar_s.setTitle("提问题" + count + "单");
            bar_s.setRateDescription(description);
        }

    }

    /**
     * Same as the first circle's setter, applied to the third circle.
     */
    public void initCircleThirdData(float rate, String count, String title) {
        if (bar_t != null) {
            bar_t.startProgress(rate);
            bar_t.setTitle("提问题" + count + "单");
            bar_t.setRateDescription(title);
        }
    }

    public void reset() {
        // Only `bar` is checked; all three circles are assigned together in `onCreateView`.
        if (bar != null) {
            bar.startProgress(0);
            bar_s.startProgress(0);
            bar_t.startProgress(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the second circle opens a screen; taps on the other two fall through to `default`.
        switch (v.getId()) {
            case R.id.question_circle_second:
                // Every value travels as a string extra, with `type` fixed to "1".
                Intent intent = new Intent(context, StatisticsChartActivity.class);
                intent.putExtra("count", count);
                intent.putExtra("th_rate", th_rate);
                intent.putExtra("s_rate", s_rate);
                intent.putExtra("fm_rate", fm_rate);
                intent.putExtra("type", "1");
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }


}
