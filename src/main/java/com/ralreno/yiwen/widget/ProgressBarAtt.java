/*
 * Draws a circular progress ring made of a full background circle, a cover arc from the top
 * sweeping by progress/max of 360 degrees, and a whole-number percentage below the center. Colors
 * come from layout attributes, and a style string picks an 80dp ring or a compact 60dp one.
 * startDraw animates the value on a worker thread that raises progress one unit at a time up to
 * f_progress. Each step calls setProgress, which schedules a redraw, so setMax and setF_progress
 * are meant to be called before startDraw.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.ScreenUtils;

/***
 * 使用方法，属性是进度条背景颜色，进度条覆盖颜色，格式如下：
 * 
 * <com.ralreno.yiwen.widget.ProgressBarAtt
          android:id="@+id/progress_view"
          android:layout_width="wrap_content"
          android:layout_height="wrap_content"
          widget_att:backLineColor="@color/blue_in"
          widget_att:coverLineColor="@color/yellow_in"
          android:layout_marginTop="25dip"
          android:layout_centerHorizontal="true"
          />
 *
 */
public class ProgressBarAtt extends View{	
	private int coverLineColor;						
	private int backLineColor;  
	
	private float max;								//最大
	private float progress;							//进度
	/**
	 * The target the animation thread counts up to, after rounding.
	 */
	private float f_progress;						// 总进度
	
	private Paint paint;  
	private Context context;	
	private RectF oval;  							//用于定义的圆弧的形状和大小的界限 
	private int screenWidth;
	
	private boolean isRunning=false;
	
	/**
	 * Style string from attribute index 2. The values "2" and "3" select the compact ring, "1"
	 * changes only the text color, and any other value, including null, gives the large ring.
	 */
	private String radius;
	
	public ProgressBarAtt(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typed = context.obtainStyledAttributes(attrs,R.styleable.Circlegrogress);
		// 属性下标：0 背景线颜色，1 覆盖颜色，2 样式
		radius = typed.getString(2);
		backLineColor = typed.getColor(0, context.getResources().getColor(R.color.yellow_in));
		coverLineColor = typed.getColor(1, context.getResources().getColor(R.color.green_in));
		typed.recycle();
		this.context = context;
		paint = new Paint();
		oval = new RectF();
	}
	
	public float getF_progress() {
		return f_progress;
	}

	public void setF_progress(float f_progress) {
		this.f_progress = f_progress;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Uses postInvalidate because the update thread calls this method off the UI thread.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		postInvalidate();
	}


	public boolean isRunning() {
		return isRunning;
	}

	public void startDraw() {
		new UpdateProgressThread().start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getWidth()/2;				//圆心位置  第一个参数
		screenWidth = ScreenUtils.getScreenWidth(context);
		int radius_x = BaseUtil.dipToPx(context, 80);				//圆环的半径
		if("2".equals(radius)||"3".equals(radius)){
			radius_x = BaseUtil.dipToPx(context, 60);
		}
				
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);	
		paint.setColor(backLineColor); 									//背景线的颜色  
		if("2".equals(radius)||"3".equals(radius)){
			paint.setStrokeWidth(BaseUtil.dipToPx(context, 4) ); 			// 设置空心边框宽度度 
		}else{
			paint.setStrokeWidth(BaseUtil.dipToPx(context, 6) ); 			// 设置背景线空心边框宽度度  
		}
		paint.setStyle(Paint.Style.STROKE); 							// 设置空心  
	
		canvas.drawCircle(center, center, radius_x, paint); 				// 画出背景线的圆环 
		oval.set(center-radius_x, center-radius_x, center+radius_x, center + radius_x);  //  画包裹进度条的圆的长方形大小			
		paint.reset();  												//画笔重置 
		
		paint.setColor(coverLineColor);  								//覆盖部分的颜色  
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);	
		if("2".equals(radius)||"3".equals(radius)){
			paint.setStrokeWidth(BaseUtil.dipToPx(context, 8));  		// 设置圆环的宽度
		}else{
			paint.setStrokeWidth(BaseUtil.dipToPx(context, 10));  		// 设置圆环的宽度
		}
		// The sweep starts at -90 degrees, which is 12 o'clock, so max 120 and progress 30 cover
		// 90 degrees. max must be set to a nonzero value first, because both the arc and the text
		// divide by it.
		paint.setStyle(Paint.Style.STROKE); 							// 设置空心
		// 根据进度画圆弧  
		canvas.drawArc(oval, -90, (progress / max) * 360, false, paint);  
		
		paint.reset();  												//画笔重置  
		paint.setStrokeWidth(BaseUtil.dipToPx(context, 3) ); 			// 设置画笔宽度  
		if("2".equals(radius)||"3".equals(radius)){
			paint.setTextSize(BaseUtil.dipToPx(context, 15));  			// 设置文字大小  
		}else{
			paint.setTextSize(BaseUtil.dipToPx(context, 30));  			// 设置文字大小  
		}
		
		// Without a style string of 1, 2 or 3, the text keeps the reset paint's default color.
		if ("1".equals(radius)) {
			paint.setColor(getResources().getColor(R.color.green_in));
		}else if ("2".equals(radius)) {
			paint.setColor(getResources().getColor(R.color.blue_in));
		}else if ("3".equals(radius)) {
			paint.setColor(getResources().getColor(R.color.yellow_cover));
		}
		
		// Math.round returns an int and /10 is integer division, so the text shows whole percent.
		// For example, progress 37 of 120 gives 308.33, which rounds to 308 and is shown as 30%.
		if("2".equals(radius)||"3".equals(radius)){
			canvas.drawText(Math.round((progress / max)*1000)/10 + "%", center - BaseUtil.dipToPx(context, 18), center + BaseUtil.dipToPx(context, 42), paint);
		} else {
			canvas.drawText(Math.round((progress / max)*1000)/10 + "%", center - BaseUtil.dipToPx(context, 30), center + BaseUtil.dipToPx(context, 52), paint);
		}

	}
	
	/**
	 * Counts i up from 1, sleeping 25 ms per step, until it reaches Math.round(f_progress). An
	 * f_progress of 3.6 gives four steps ending at progress 4 after about 100 ms. A target of zero
	 * draws 0 once, and a negative target leaves progress unchanged. isRunning is true only while
	 * this loop runs.
	 */
	private class UpdateProgressThread extends Thread {

		@Override
		public void run() {
			float addUp = 0;
			isRunning = true;
			
			int i = 0;
			if(f_progress == 0) {
				setProgress(i);
			}
			
			while (addUp < Math.round(f_progress)) {
				i++;
				addUp = i;
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setProgress(i);
			}
			isRunning = false;
		}
	}

}
