/*
 * Shows a circular progress indicator with a title and a rate caption, using one of six layouts
 * chosen by an XML attribute. The constructor inflates that layout, finds the progress bar and the
 * two text views in it, and adds it as the only child. On the first layout pass, the title's top
 * margin is set from the screen height. After that, startProgress passes a value to the progress
 * bar on a worker thread, and setTitle and setRateDescription fill in the two captions.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.ScreenUtils;

public class QuestionImageCircle extends RelativeLayout {

    private Context context;
    private View imageRateView;
    private ProgressBarAtt progressBar;
    private TextView tv_count;
    private TextView tv_rate;
    private LayoutInflater inflater;
    private int screenHeight;
    private int touchSlop;
    private boolean loadOnce = false;
    private int circleType = 1;

    public QuestionImageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Index 0 of the Initcircletype styleable holds the circle type and defaults to 1 when
        // absent. Values 1 to 6 each select one of the layouts below.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Initcircletype);
        int count = mTypedArray.getInt(0, 1);
        circleType = count;
        mTypedArray.recycle();
        inflater = LayoutInflater.from(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        if (circleType == 1) {

            imageRateView = inflater.inflate(R.layout.green_big, null, true);
        } else if (circleType == 2) {
            imageRateView = inflater.inflate(R.layout.blue_small, null, true);
        } else if (circleType == 3) {
            imageRateView = inflater.inflate(R.layout.yellow_small, null, true);
        } else if (circleType == 4) {
            imageRateView = inflater.inflate(R.layout.green_small, null, true);
        } else if (circleType == 5) {
            imageRateView = inflater.inflate(R.layout.blue_big, null, true);
        } else if (circleType == 6) {
            imageRateView = inflater.inflate(R.layout.yellow_big, null, true);
        }
        progressBar = (ProgressBarAtt) imageRateView.findViewById(R.id.circleProgressBar);
        tv_count = (TextView) imageRateView.findViewById(R.id.tv_count);
        tv_rate = (TextView) imageRateView.findViewById(R.id.tv_rate);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(imageRateView, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!loadOnce) {
            // Inside this class LayoutParams means RelativeLayout.LayoutParams, so tv_count's
            // parent in the inflated layout must be a RelativeLayout or this cast fails. loadOnce
            // limits this to one pass, because setLayoutParams requests another layout. Example: a
            // 1920 px screen gives 1920 / 30 = 64, which is treated as dip and converted to px.
            LayoutParams lp = (LayoutParams) tv_count.getLayoutParams();
            lp.topMargin = BaseUtil.dipToPx(context, screenHeight / 30);
            tv_count.setLayoutParams(lp);
            loadOnce = true;
        }

    }

    public void startProgress(float progress) {
        initViews(progress);
    }


    private void initViews(final float progress) {
        new Thread() {
            public void run() {

                // The maximum is fixed at 100, so the progress value is on a 0 to 100 scale. A new
                // value is ignored while the bar reports it is still running.
                progressBar.setMax(100);
                if (!progressBar.isRunning()) {
                    progressBar.setF_progress(progress);
                    progressBar.startDraw();
                }
            }
        }.start();
    }

    public void setTitle(String count) {
        tv_count.setText(count);
    }

    public void setRateDescription(String ratedec) {
        tv_rate.setText(ratedec);
    }
}
