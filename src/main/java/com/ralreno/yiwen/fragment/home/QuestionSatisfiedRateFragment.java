/*
 * Shows three circle widgets, each with a rate, an order count and a title taken from the fragment
 * arguments. When the view is built, the second and third circles slide down 70 dp over one
 * second, and the argument values are pushed into the circles once per instance, on the first view
 * creation with the init flag set. The first circle's values are also kept as strings so that a
 * tap on it can hand them to a statistics chart screen. The public methods ending in Action build
 * unstarted animator arrays that move, scale and fade a circle between left, middle and right,
 * with distances derived from half the screen width.
 */
package com.ralreno.yiwen.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.home.StatisticsChartActivity;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.widget.QuestionImageCircle;

public class QuestionSatisfiedRateFragment extends Fragment implements View.OnClickListener {
    private QuestionImageCircle bar;
    private QuestionImageCircle bar_s;
    private QuestionImageCircle bar_t;
    private Context cc;
    // 是否初始化
    private boolean init = false;
    // 三个百分比率
    private float f_rate = 0;
    private float ss_rate = 0;
    private float t_rate = 0;
    private String f_title = "";
    private String s_title = "";
    private String t_title = "";

    private String f_count = "";
    private String s_count = "";
    private String t_count = "";

    private boolean isfirst = true;

    private String count = "0";
    private String s_rate = "0";
    private String th_rate = "0";
    private String fm_rate = "0";


    private int first = 0;
    long currentMS;
    long start;
    long end;
    float DownX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here; a missing "init" reads as false and a missing string
        // reads as null.
        init = getArguments().getBoolean("init");
        f_rate = getArguments().getFloat("f_rate");
        ss_rate = getArguments().getFloat("s_rate");
        t_rate = getArguments().getFloat("t_rate");
        f_title = getArguments().getString("f_title");
        s_title = getArguments().getString("s_title");
        t_title = getArguments().getString("t_title");
        f_count = getArguments().getString("f_count");
        s_count = getArguments().getString("s_count");
        t_count = getArguments().getString("t_count");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cc = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.threecircleview, null, true);
        // Must run before any Action method is used, since their horizontal distances come from
        // first.
        initWidth();
        bar = (QuestionImageCircle) v.findViewById(R.id.question_circle);
        bar.setOnClickListener(this);
        bar_s = (QuestionImageCircle) v.findViewById(R.id.question_circle_second);
        bar_s.setOnClickListener(this);
        bar_t = (QuestionImageCircle) v.findViewById(R.id.question_circle_three);
        bar_t.setOnClickListener(this);
        // Fills the one-element array created at field declaration with a move of the second
        // circle from 0 to 70 dp down.
        animatorArray2[0] = getAnimatorY(bar_s, 0, BaseUtil.dipToPx(cc, 70));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorArray2);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is laid out again at its own current bounds: r and b hold the width and
                // height, so the right edge is l + r. The property animator keeps its final
                // translation, so the circle stays 70 dp lower.
                int l = bar_s.getLeft();
                int t = bar_s.getTop();
                int r = bar_s.getWidth();
                int b = bar_s.getHeight();
                bar_s.clearAnimation();
                bar_s.layout(l, t, l + r, t + b);
            }
        });
        animatorSet.start();
        animatorArray3[0] = getAnimatorY(bar_t, 0, BaseUtil.dipToPx(cc, 70));
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorArray3);
        animatorSet2.setDuration(1000);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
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
        animatorSet2.start();
        // isfirst stops a later onCreateView on the same instance from pushing the argument values
        // into the circles again.
        if (init && isfirst) {
            isfirst = false;
            initCircleFirstData(f_rate, f_count, f_title, ss_rate, t_rate);
            initCircleSecondData(ss_rate, s_count, s_title);
            initCircleThirdData(t_rate, t_count, t_title);
        }
        return v;
    }

    /**
     * One-element holders reused each time the view is built; onCreateView overwrites their single
     * slot.
     */
    Animator[] animatorArray2 = new Animator[1];
    Animator[] animatorArray3 = new Animator[1];

    private Animator getAnimator(View view, int x, int y) {
        return ObjectAnimator.ofFloat(view, "translationX", x, y);
    }

    private Animator getAnimatorY(View view, int x, int y) {
        return ObjectAnimator.ofFloat(view, "translationY", x, y);
    }

    private Animator getAlphaAnimator(View view, int x, float y) {
        return ObjectAnimator.ofFloat(view, "alpha", x, y);
    }

    private Animator getScaleAnimator(View view, float x, float y) {
        return ObjectAnimator.ofFloat(view, "scaleX", x, y);
    }

    private Animator getScaleAnimatorY(View view, float x, float y) {
        return ObjectAnimator.ofFloat(view, "scaleY", x, y);
    }

    private void initWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width in pixels; on a 1080-pixel-wide screen first is 540.
        first = dm.widthPixels / 2;
    }

    /**
     * Shrinks the view to 0.7, moves it left by first / 2 + 45 pixels (315 on a 1080-pixel
     * screen), moves it 60 dp down and fades it to 0.1 alpha. The caller must play the returned
     * animators together.
     */
    public Animator[] MtoLScaleSmallAction(View view) {
        Animator[] animArray = new Animator[5];
        animArray[0] = getScaleAnimator(view, 1.0F, 0.7F);
        animArray[1] = getScaleAnimatorY(view, 1.0F, 0.7F);
        animArray[2] = getAnimator(view, 0, -(first / 2 + 45));
        animArray[3] = getAnimatorY(view, BaseUtil.dipToPx(cc, 0), BaseUtil.dipToPx(cc, 60));
        animArray[4] = getAlphaAnimator(view, 1, 0.1F);
        return animArray;
    }

    /**
     * Mirror of MtoLScaleSmallAction: the same shrink, drop and fade, but moving right by first /
     * 2 + 45 pixels.
     */
    public Animator[] MtoRScaleSmallAction(View view) {
        Animator[] animArray = new Animator[5];
        animArray[0] = getScaleAnimator(view, 1.0F, 0.7F);
        animArray[1] = getScaleAnimatorY(view, 1.0F, 0.7F);
        animArray[2] = getAnimator(view, 0, first / 2 + 45);
        animArray[3] = getAnimatorY(view, BaseUtil.dipToPx(cc, 0), BaseUtil.dipToPx(cc, 60));
        animArray[4] = getAlphaAnimator(view, 1, 0.1F);
        return animArray;
    }

    /**
     * Moves bar_t right by first + 45 pixels (585 on a 1080-pixel screen), whatever view is passed
     * in.
     */
    public Animator[] LtoRAction(View view) {
        Animator[] animArray = new Animator[1];
        animArray[0] = getAnimator(bar_t, 0, first + 45);
        return animArray;
    }

    /**
     * Moves bar_t left by first + 45 pixels, whatever view is passed in.
     */
    public Animator[] RtoLAction(View view) {
        Animator[] animArray = new Animator[1];
        animArray[0] = getAnimator(bar_t, 0, -(first + 45));
        return animArray;
    }

    //Left to Mid Scale Big
    public Animator[] LtoMScaleBigAction(View view) {
        // Moves the view right by first / 2 + 45 pixels, fades it in from 0, grows it to 1.5 and
        // sets its vertical offset from 80 dp to 25 dp.
        Animator[] animArray = new Animator[5];
        animArray[0] = getAnimator(view, 0, first / 2 + 45);
        animArray[1] = getAlphaAnimator(view, 0, 1.0F);
        animArray[2] = getScaleAnimator(view, 1.0F, 1.5F);
        animArray[3] = getScaleAnimatorY(view, 1.0F, 1.5F);
        animArray[4] = getAnimatorY(view, BaseUtil.dipToPx(cc, 80), BaseUtil.dipToPx(cc, 25));
        return animArray;
    }

    //Right to Mid Scale Big
    public Animator[] RtoMScaleBigAction(View view) {
        // Same as LtoMScaleBigAction, but moving left by first / 2 + 45 pixels.
        Animator[] animArray = new Animator[5];
        animArray[0] = getAnimator(view, 0, -(first / 2 + 45));
        animArray[1] = getAlphaAnimator(view, 0, 1.0F);
        animArray[2] = getScaleAnimator(view, 1.0F, 1.5F);
        animArray[3] = getScaleAnimatorY(view, 1.0F, 1.5F);
        animArray[4] = getAnimatorY(view, BaseUtil.dipToPx(cc, 80), BaseUtil.dipToPx(cc, 25));
        return animArray;
    }

    //第一个的数据
    public void initCircleFirstData(float rate, String complete_count, String complete_title, float head_count, float resolving_rate) {
        // Does nothing before the view is built, and onClick then sends the default "0" strings.
        // Otherwise the rate and the two extra floats are stored as strings for onClick, e.g. rate
        // 85.5 becomes "85.5".
        if (bar != null) {
            count = complete_count;
            s_rate = String.valueOf(rate);
            th_rate = String.valueOf(head_count);
            fm_rate = String.valueOf(resolving_rate);

            bar.startProgress(rate);
            // The title wraps the count string in fixed text; a null count shows as "null" inside
            // it.
            bar.setTitle("提问题" + complete_count + "单");
            bar.setRateDescription(complete_title);

        }
    }

    //第二个的数据
    public void initCircleSecondData(float rate, String complete_count, String lockrate_title) {
        if (bar_s != null) {
            bar_s.startProgress(rate);
            bar_s.setTitle("提问题" + complete_count + "单");
            bar_s.setRateDescription(lockrate_title);
        }
    }

    //第三个的数据
    public void initCircleThirdData(float rate, String complete_count, String eliminate_rate_title) {
        if (bar_t != null) {
            bar_t.startProgress(rate);
            bar_t.setTitle("提问题" + complete_count + "单");
            bar_t.setRateDescription(eliminate_rate_title);
        }
    }

    //重置
    public void reset() {
        // Sets all three circles' progress to 0.
        if (bar_t != null) {
            bar.startProgress(0);
            bar_s.startProgress(0);
            bar_t.startProgress(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the first circle has a case, so taps on the second and third circles open nothing;
        // type "2" goes to the chart screen along with the first circle's stored values.
        switch (v.getId()) {
            case R.id.question_circle:
                Intent intent = new Intent(cc, StatisticsChartActivity.class);
                intent.putExtra("count", count);
                intent.putExtra("s_rate", s_rate);
                intent.putExtra("type", "2");
                intent.putExtra("th_rate", th_rate);
                intent.putExtra("fm_rate", fm_rate);
                cc.startActivity(intent);
                break;
        }

    }
}
