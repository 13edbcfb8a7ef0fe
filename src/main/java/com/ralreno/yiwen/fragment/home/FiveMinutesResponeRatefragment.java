/*
 * Shows three QuestionImageCircle rate circles and, when the third one is tapped, opens
 * StatisticsChartActivity with the values last given to initCircleThirdData. On view creation the
 * first and second circles slide down 80dp over one second, and each end listener re-lays its
 * circle at its current bounds. The initCircle*Data methods each push a rate, an order count and a
 * description into one circle and skip the circle before the view exists. The remaining public
 * methods build animator arrays that move, scale and fade circles, with distances derived from
 * half the screen width.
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

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.home.StatisticsChartActivity;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.widget.QuestionImageCircle;

public class FiveMinutesResponeRatefragment extends Fragment implements
		View.OnClickListener{
	/**
	 * Activity context, set in onCreateView. It is used for dp conversion and to start the chart
	 * screen.
	 */
	private Context cc;
	private QuestionImageCircle bar;
	private QuestionImageCircle bar_s;
	private QuestionImageCircle bar_t;
	/**
	 * Half the screen width in pixels, set by initWidth. The sideways animator builders read it.
	 */
	private int first=0;
	float DownX=0;
	/**
	 * Strings handed to StatisticsChartActivity on click. They stay "0" until initCircleThirdData
	 * runs.
	 */
	private String count="0";
	private String rate="0";
	private String th_rate="0";
	private String s_rate="0";
	long start=0,end,currentMS=0;
	/**
	 * One-element arrays given to AnimatorSet.playTogether for the second and first circle's
	 * slide-down.
	 */
	Animator[] animatorArray2 = new Animator[1];
	Animator[] animatorArray3 = new Animator[1];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cc = getActivity();
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.threecircleview_yellow, null,
				true);
		// Sets first before the animator builders below can read it.
		initWidth();
		bar = (QuestionImageCircle) view.findViewById(R.id.question_circle);//参照QuestionImageCircle
		bar.setOnClickListener(this);
		bar_s=(QuestionImageCircle)view.findViewById(R.id.question_circle_second);
		bar_s.setOnClickListener(this);
		bar_t=(QuestionImageCircle)view.findViewById(R.id.question_circle_three);
		bar_t.setOnClickListener(this);
		// Slides the second circle down from 0 to 80dp. The animator leaves translationY at its
		// end value.
		animatorArray2[0] = getAnimatorY(bar_s, 0, BaseUtil.dipToPx(cc, 80));
		AnimatorSet animatorSet=new AnimatorSet();
		animatorSet.playTogether(animatorArray2);
		animatorSet.setDuration(1000);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// getLeft and getTop exclude translation, so this re-lays the view at its
				// untranslated bounds while the 80dp offset stays in translationY.
				int left = bar_s.getLeft();
				int top = bar_s.getTop();
				int width = bar_s.getWidth();
				int height = bar_s.getHeight();
				bar_s.clearAnimation();
				bar_s.layout(left, top, left+width, top+height);
			}
		});
		animatorSet.start();
		// Same slide-down and end handling for the first circle, started right after the second
		// and running alongside it.
		animatorArray3[0] = getAnimatorY(bar, 0, BaseUtil.dipToPx(cc, 80));
		AnimatorSet animatorSet2=new AnimatorSet();
		animatorSet2.playTogether(animatorArray3);
		animatorSet2.setDuration(1000);
		animatorSet2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				int left = bar.getLeft();
				int top = bar.getTop();
				int width = bar.getWidth();
				int height = bar.getHeight();
				bar.clearAnimation();
				bar.layout(left, top, left+width, top+height);
			}
		});
		animatorSet2.start();
		return view;
	}
  private Animator getAnimator(View target,int from,int to){
		return ObjectAnimator.ofFloat(target, "translationX",from,to);
	}
  private Animator getAnimatorY(View target,int from,int to){
		return ObjectAnimator.ofFloat(target, "translationY",from,to);
	}
  private Animator getAlphaAnimator(View target,int from,float to){
		return ObjectAnimator.ofFloat(target, "alpha",from,to);
	}
  private Animator getScaleAnimator(View target,float from,float to){
		return ObjectAnimator.ofFloat(target, "scaleX",from,to);
	}
  private Animator getScaleAnimatorY(View target,float from,float to){
		return ObjectAnimator.ofFloat(target, "scaleY",from,to);
	}
  private void initWidth(){
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080px-wide screen gives first = 540, so the side moves below shift by 540/2
		// + 45 = 315px and LtoRAction shifts by 585px.
		first=dm.widthPixels/2;
	}
  public  Animator[] MtoLScaleSmallAction(View targer){
		// Shrinks the view to 70% on both axes, moves it left by first/2+45 px and down by 60dp,
		// and fades it to alpha 0.1. MtoRScaleSmallAction moves it right instead.
		return new Animator[]{getScaleAnimator(targer, 1, 0.7f),getScaleAnimatorY(targer, 1, 0.7f),getAnimator(targer, 0, -(first/2+45)),getAnimatorY(targer, BaseUtil.dipToPx(cc, 0), BaseUtil.dipToPx(cc, 60)),getAlphaAnimator(targer, 1, 0.1f)};
	}
  public  Animator[] MtoRScaleSmallAction(View targer){
		return new Animator[]{getScaleAnimator(targer, 1, 0.7f),getScaleAnimatorY(targer, 1, 0.7f),getAnimator(targer, 0, (first/2+45)),getAnimatorY(targer, BaseUtil.dipToPx(cc, 0), BaseUtil.dipToPx(cc, 60)),getAlphaAnimator(targer, 1, 0.1f)};
	}
  public  Animator[] LtoRAction(View targer){
			// Animates bar_t, whatever view is passed, by first+45 px to the right. RtoLAction
			// moves it by the same distance to the left.
			return new Animator[]{getAnimator(bar_t, 0, first+45)};
	}
  public  Animator[] RtoLAction(View targer){
	 	return new Animator[]{getAnimator(bar_t, 0, -(first+45))};
  }
  public  Animator[] LtoMScaleBigAction(View targer){
	 	// Grows the view to 150%, fades it in from 0, moves it right by first/2+45 px and sets
	 	// translationY from 80dp to 25dp. RtoMScaleBigAction moves it left instead.
	 	return new Animator[]{getAnimator(targer, 0, (first/2+45)),getAlphaAnimator(targer, 0, 1),getScaleAnimator(targer, 1, 1.5f),getScaleAnimatorY(targer, 1, 1.5f),getAnimatorY(targer,BaseUtil.dipToPx(cc, 80),BaseUtil.dipToPx(cc, 25))};
  }
  public   Animator[] RtoMScaleBigAction(View targer){
	 	return new Animator[]{getAnimator(targer, 0, -(first/2+45)),getAlphaAnimator(targer, 0, 1),getScaleAnimator(targer, 1, 1.5f),getScaleAnimatorY(targer, 1, 1.5f),getAnimatorY(targer,BaseUtil.dipToPx(cc, 80),BaseUtil.dipToPx(cc, 25))};
    }
	/**
	 * 初始化数据第一个图
	 * @param rate
	 * @param count
	 * @param title
	 */
	public void initCircleFirstData(float rate,String count,String title){
		// Does nothing before onCreateView, so data given too early never reaches this circle.
		// Example: count "12" gives the title 提问题12单.
		if(bar!=null){
			bar.startProgress(rate);
			bar.setTitle("提问题"+count+"单");
			bar.setRateDescription(title);
		}
   }
	/**
	 * 初始化数据第二个图
	 * @param rate
	 * @param count
	 * @param title
	 */
	public void initCircleSecondData(float rate,String count,String title){
		if (bar_s!=null) {
			bar_s.startProgress(rate);
			bar_s.setTitle("提问题"+count+"单");
			bar_s.setRateDescription(title);
		}
   }
	
	/**
	 * 初始化数据第三个图
	 * @param rate
	 * @param count
	 * @param title
	 */
	public void initCircleThirdData(float rate,String count,String title,float s_rate,float th_rate){
		// Stored before the null check, so a later click still carries these values even if they
		// arrived before the view existed.
		this.count=count;
		this.rate = String.valueOf(rate);
		this.s_rate = String.valueOf(s_rate);
		this.th_rate = String.valueOf(th_rate);
		if(bar_t!=null){
			bar_t.startProgress(rate);
			bar_t.setTitle("提问题"+count+"单");
			bar_t.setRateDescription(title);
		}
	}
	
	public void reset(){
		// Sets all three progress rings back to 0, and only once bar has been assigned in
		// onCreateView.
		if(bar!=null){
			bar.startProgress(0);
			bar_s.startProgress(0);
			bar_t.startProgress(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the third circle opens the chart, and taps on the other two fall through to
		// default. type is always "0" from this fragment.
		case R.id.question_circle_three:
			Intent intent = new Intent(cc, StatisticsChartActivity.class);
			intent.putExtra("count", count);
			intent.putExtra("type", "0");
			intent.putExtra("fm_rate", rate);
			intent.putExtra("s_rate", s_rate);
			intent.putExtra("th_rate", th_rate);
			cc.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
