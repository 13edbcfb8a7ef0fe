/*
 * Draws a recording indicator: a microphone bitmap, a scrolling amplitude waveform, the elapsed
 * seconds and a drag hint. show() starts a worker thread running run(). About every 100 ms the
 * worker calls update(), which shifts the sample history and pushes the recorder's current
 * amplitude in at index 0, then postInvalidate() triggers onDraw. hide() sets the stop flag, and
 * the loop leaves on its next check. The recorder given to setIlbcRecorder supplies both the
 * amplitude and the duration; without one, the samples are zero and the duration stays at the
 * setDuration value.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.googlecode.androidilbc.IlbcRecorder;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.GraphicsUtil;

public class IlbcAmplitudeView extends View implements Runnable{

	private Paint mPaint;
	/**
	 * There are 13 samples, drawn as 12 line segments.
	 */
	private final int WAVE_FRAQ = 13;
    /**
     * This is the divisor for scaling: a sample of 100 reaches a full height2 above the vertical
     * centre.
     */
    private int WAVE_MAX_DATA = 100;
    private float[] data = new float[WAVE_FRAQ];
    /**
     * mThread is volatile because the UI thread writes it in show() and the worker reads it in its
     * loop condition.
     */
    private volatile Thread mThread;
    private volatile boolean isThreadStop = false;
    private Bitmap micBgBitmap;
    private Bitmap micFgBitmap;
    private long duration = 0;
    private IlbcRecorder mRecorder = null;
    private Context mContext;
    
    /**
     * This is the target frame period in milliseconds for the worker loop.
     */
    private static final int C_FRAME_INTERVAL = 100;
    
    public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public IlbcAmplitudeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    public IlbcAmplitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public IlbcAmplitudeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setTextSize(14);
        mPaint.setTypeface(Typeface.MONOSPACE);
        // A decode Error is logged and swallowed, which leaves the bitmap null.
        try {
        	micBgBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mic_bg);
        } catch (Error t) {
        	Log.e("com.ralreno.yiwen", t.getMessage(), t);
        }
        try {
        	micFgBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mic_fg);
        } catch (Error t) {
        	Log.e("com.ralreno.yiwen", t.getMessage(), t);
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
        	//绘制话筒背景图
        	canvas.drawBitmap(micBgBitmap, (width - micBgBitmap.getWidth())/2, (height - micBgBitmap.getHeight())/2, mPaint);
        	
        	// Integer division is used for this spacing. For example, a 240 px foreground gives
        	// 240*3/4 = 180 px of span, and 180/12 = 15 px per sample. In a 400 px view,
        	// spaceXinLeft = (400-180)/2 = 110, which centres the span.
        	int spaceX = micFgBitmap.getWidth()*3/4/(WAVE_FRAQ-1);
        	int height2 = micFgBitmap.getHeight()/3;
        	int spaceXinLeft = (width - micFgBitmap.getWidth()*3/4)/2;
        	int spaceYinTop = height/2;
        	// drawLines takes 4 floats per segment, so 12 segments need 48 floats. Each segment
        	// joins sample i to sample i+1.
        	float[] points = new float[(WAVE_FRAQ-1)*4];
            for (int i = 0; i < WAVE_FRAQ-1; i++) {
                points[i*4+0] = spaceX*i + spaceXinLeft;
                // y = centre - height2*sample/100. For example, with height2 = 60 and a sample of
                // 50, the point sits 30 px above the centre.
                points[i*4+1] = (spaceYinTop - height2*data[i]/WAVE_MAX_DATA);
                points[i*4+2] = spaceX*(i+1) + spaceXinLeft;
                points[i*4+3] = (spaceYinTop - height2*data[i+1]/WAVE_MAX_DATA);

            }
            mPaint.setStrokeWidth(3);
            mPaint.setColor(Color.GREEN);
            canvas.drawLines(points, mPaint);
            
            mPaint.setStrokeWidth(3);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);// 设置空心
            mPaint.setStrokeCap(Paint.Cap.ROUND); // 笔触圆角
            
            // The same 13 points are passed as x,y pairs to GraphicsUtil.drawCurve, which draws
            // over the straight segments.
            float[] curvePoints = new float[WAVE_FRAQ*2];
            for (int i = 0; i < WAVE_FRAQ; i++) {
                curvePoints[i*2+0] = spaceX*i+ spaceXinLeft;
                curvePoints[i*2+1] = (spaceYinTop - height2*data[i]/WAVE_MAX_DATA);
            }
            GraphicsUtil.drawCurve(canvas, mPaint, curvePoints);
            
            if (mRecorder != null) {
            	// Integer division by 1000 drops the remainder, so the shown number grows in whole
            	// steps.
            	duration = mRecorder.getRecordDuration()/1000;
            }
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0.5f);
            String timeInfo = duration + mContext.getString(R.string.record_time_unit);
            // The per-character widths are summed to centre each string horizontally. The time
            // sits at 4/5 of the height and the hint at 95%.
            float[] widths = new float[timeInfo.length()];
            mPaint.getTextWidths(timeInfo, widths);
            float text_width = 0;
            for(float wi:widths){
                text_width += wi;
            }
            canvas.drawText(timeInfo, (width-text_width)/2, height*4/5, mPaint);
            timeInfo = mContext.getString(R.string.record_drag_tip);
            widths = new float[timeInfo.length()];
            mPaint.getTextWidths(timeInfo, widths);
            text_width = 0;
            for(float wi:widths){
                text_width += wi;
            }
            canvas.drawText(timeInfo, (width-text_width)/2, height*95/100, mPaint);
        }
    }
    
    private void update() {
        // The loop walks from the end so each slot copies its neighbour before that neighbour is
        // overwritten. The newest sample lands at index 0 and the oldest falls off index 12.
        for (int i = data.length - 1; i >= 0; i--) {
            if (i == 0) {
            	if (mRecorder != null) {
            		Log.i("******需要的值：", mRecorder.getRecordAmplitude()+"");
            		data[i] = mRecorder.getRecordAmplitude();
            	} else {
            		data[i] = 0;
            	}
            } else {
                data[i] = data[i-1];
            }
        }
    }

    @Override
    public void run() {
        try{
            long lastTime = System.currentTimeMillis();
            // A thread exits when the stop flag is set, or when show() has since replaced mThread
            // with a newer thread.
            while (!isThreadStop && Thread.currentThread() == mThread){
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastTime;
                // Only the rest of the interval is slept. For example, 30 ms after the last frame
                // it sleeps 70 ms.
                if (deltaTime < C_FRAME_INTERVAL) {
                	Thread.sleep(C_FRAME_INTERVAL - deltaTime);
                }
                update();
                postInvalidate();//刷新
                lastTime = System.currentTimeMillis();
            }
        }catch (Exception e){
        	Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    public void setIlbcRecorder(IlbcRecorder recorder) {
    	mRecorder = recorder;
    }
    
    public void show(){
        isThreadStop = false;
        // A fresh zeroed array clears the previous waveform before the new thread starts.
        data = new float[WAVE_FRAQ];
        this.setVisibility(View.VISIBLE);
        mThread = new Thread(this);
        mThread.start();
    }

    public void hide(){
        // The thread is not interrupted, so it stops at its next loop check, possibly after
        // finishing one sleep and one more frame.
        isThreadStop = true;
        this.setVisibility(View.GONE);
    }

}
