/*
 * Shows a department ranking as two ViewPager pages, each a TigerRakingFragment told its kind by a
 * "type" argument of "1" or "2". Tapping a tab header jumps the pager to that page. Each page
 * change recolors the two tab labels and slides an underline, half the screen wide, between the
 * two halves. onCreate must call setViews before initWidth and initViewPager, since both use the
 * views it looks up. The page listener shares first and currPosition to work out where the
 * underline moves from and to.
 */
package com.ralreno.yiwen.ui.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.fragment.expert.TigerRakingFragment;

import java.util.ArrayList;

public class DragonTigerRankingAcitvity extends FragmentBaseActivity {
	private RelativeLayout rl_yesterday, rl_s_day;
	private TextView tv_yesterday, tv_s_day;
	private LinearLayout common_title_TV_left;
	private TextView common_title_TV_center;
	private View v_line_bottom;
	/**
	 * Underline width in pixels, set to half the screen width. It is also the x offset of the
	 * second tab.
	 */
	private int first = 0;
	/**
	 * The page listener reads this to choose the slide direction, then overwrites it with the new
	 * page.
	 */
	private int currPosition = 0;// 当前页索引
	private ViewPager viewPager;
	private ArrayList<Fragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dragontigerranking);
		setViews();
		initWidth();
		initViewPager();
	}

	private void setViews() {
		common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);
		common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);
		common_title_TV_center.setText("部门龙虎榜");
		rl_yesterday = (RelativeLayout) findViewById(R.id.rl_yesterday);
		rl_s_day = (RelativeLayout) findViewById(R.id.rl_s_day);
		v_line_bottom = findViewById(R.id.v_line_bottom);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		tv_yesterday = (TextView) findViewById(R.id.tv_yesterday);
		tv_s_day = (TextView) findViewById(R.id.tv_s_day);
		// Each header carries its page index: 0 for the first tab, 1 for the second.
		rl_yesterday.setOnClickListener(new DocOnClickListener(0));
		rl_s_day.setOnClickListener(new DocOnClickListener(1));
		common_title_TV_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick( View v) {
			finish();

			}
		});
	}

	private void initWidth() {
		// 设置底部线的宽度为屏幕宽度的一半
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = v_line_bottom.getLayoutParams();
		// On a 1080-pixel-wide screen the line becomes 540 pixels and covers exactly one of the
		// two tabs.
		lp.width = displayWidth / 2;
		first = lp.width;
	}

	private void initViewPager() {
		// 创建fragment的集合
		TigerRakingFragment d = new TigerRakingFragment();
		Bundle b=new Bundle();
		// The "type" value is the only difference between the two fragments built here.
		b.putString("type", "1");
		d.setArguments(b);

		TigerRakingFragment c = new TigerRakingFragment();
		Bundle b1=new Bundle();
		b1.putString("type", "2");
		c.setArguments(b1);
		list = new ArrayList<Fragment>();
		list.add(d);
		list.add(c);
		// The fragments are created once and kept in list. The adapter returns them by position,
		// so page 0 is the type "1" fragment.
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				list));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	public class DocOnClickListener implements View.OnClickListener {
		/** 页卡索引 **/
		private int index = 0;

		public DocOnClickListener(int i) {
			index = i;

		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	// 内部类ViewPager滑动事件监听器
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.d("onchanged", "onchanged " + position);
			TranslateAnimation animation = null;
			// position：要滑动到的页卡，currPosition：滑动前的页卡
			switch (position) {
			case 0:
				// 当前页卡为第二页，要滑动到第一页卡
				if (currPosition == 1) {
					// Moves the line from x = first back to 0. With first = 540, the line slides
					// 540 pixels left.
					animation = new TranslateAnimation(first, 0, 0, 0);
				}
				tv_yesterday.setTextColor(getResources().getColor(
						R.color.slide_blue));
				tv_s_day.setTextColor(getResources().getColor(
						R.color.slide_black));
				break;

			case 1:
				if (currPosition == 0) {
					// 当前页卡为第一页，要滑动到第二页卡
					animation = new TranslateAnimation(0, first, 0, 0);
				}

				tv_yesterday.setTextColor(getResources().getColor(
						R.color.slide_black));
				tv_s_day.setTextColor(getResources().getColor(
						R.color.slide_blue));
				break;

			default:
				break;
			}
			// Saved before the animation runs, so the next selection compares against this page.
			currPosition = position;
			animation.setDuration(300);
			// The translation does not change the view's layout position, so fill-after is what
			// keeps the line drawn at its end point. This is also why returning to page 0 animates
			// from first down to 0.
			animation.setFillAfter(true);
			v_line_bottom.startAnimation(animation);
		}

	}
}
