/*
 * Reads a department and summary figures from the launching intent and shows them in a header
 * above a three-page ViewPager. Each page is an IndexDocEmotionalFragment, and the three differ
 * only in their "type" argument of "0", "1" and "2". Tapping a header or swiping selects a page;
 * onPageSelected then slides the underline by thirds of the screen width, turns the chosen header
 * blue and asks that page's fragment to reload. currPosition records where the underline sits.
 * Fragments report totals through setHeaderLister, and only a report for the current page reaches
 * the header, by way of mUIHandler.
 */
package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.fragment.home.IndexDocEmotionalFragment;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class TheThirdTableAcitvity extends FragmentBaseActivity implements IndexDocEmotionalFragment.InitHeaderListener{
	private LinearLayout common_title_TV_left;
	private TextView common_title_TV_center;
	private RelativeLayout rl_s_day, rl_thirty_day;
	private TextView tv_totalcount, tv_questionrate;
	private TextView tv_time, tv_s_day, tv_today, tv_yesterday;
	private View v_line_bottom;
	/**
	 * departId and departName fall back to "" when the extra is missing; count, rate and time seed
	 * the header until a fragment reports newer values.
	 */
	private String departId = "", departName = "", count="", rate="", time="", dName="";
	
	private ViewPager viewPager;
	private RelativeLayout rl_today, rl_yesterday;

	/**
	 * Passed to every fragment and to each getData call; it comes straight from the "chartType"
	 * extra.
	 */
	private String type_title = "0";

	/**
	 * Page to open first, 0 to 2, matching the header indices given to DocOnClickListener.
	 */
	private int mOffDays = 0;

	/**
	 * Fragments in page order, so an index in this list equals a pager position; onPageSelected
	 * relies on this to find the fragment to refresh.
	 */
	private ArrayList<Fragment> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.qtwohourresolutionrate);

		// Must run before setViews, which writes departName, count, rate and time into the views.
		setValues();

		setViews();
		// Must run before initViewPager, whose opening animation uses the offsets computed here.
		initWidth();
		initViewPager();

	}

	private void setValues() {
		departId = getIntent().getStringExtra("departId") == null ? ""
				: getIntent().getStringExtra("departId");
		// Line breaks are removed from the name before it becomes the title.
		departName = getIntent().getStringExtra("departName") != null ? getIntent()
				.getStringExtra("departName").replaceAll("\n", "") : "";
		type_title = getIntent().getStringExtra("chartType");
		mOffDays = getIntent().getIntExtra("offDays", 0);//通过判断进入第几个table
		
		count = getIntent().getStringExtra("count");
		rate = getIntent().getStringExtra("rate");
		time = getIntent().getStringExtra("time");
		dName = getIntent().getStringExtra("unitName");
	}

	private void setViews() {
		common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);
		common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);
		common_title_TV_center.setText(departName);

		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		tv_questionrate = (TextView) findViewById(R.id.tv_questionrate);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_yesterday = (RelativeLayout) findViewById(R.id.rl_yesterday);
		rl_today = (RelativeLayout) findViewById(R.id.rl_today);
		rl_s_day = (RelativeLayout) findViewById(R.id.rl_s_day);
		v_line_bottom = findViewById(R.id.v_line_bottom);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_yesterday = (TextView) findViewById(R.id.tv_yesterday);
		tv_s_day = (TextView) findViewById(R.id.tv_s_day);

		// Each header only moves the pager to its index; colors and the underline are updated in
		// onPageSelected.
		rl_today.setOnClickListener(new DocOnClickListener(0));
		rl_yesterday.setOnClickListener(new DocOnClickListener(1));
		rl_s_day.setOnClickListener(new DocOnClickListener(2));
		
		tv_totalcount.setText("当前累计工单"+count+"单");
		// Shown as given here, while mUIHandler passes later values through
		// StringUtils2.percentString first.
		tv_questionrate.setText(rate);
		tv_time.setText("数据截止到: "+time);

		common_title_TV_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TheThirdTableAcitvity.this.finish();
			}
		});
	}

	/**
	 * Click listener bound to one fixed page index.
	 */
	public class DocOnClickListener implements View.OnClickListener {

		private int index = 0;

		public DocOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);

		}

	}

	/**
	 * Pixel x-offsets of the underline under the second and third headers; on a 1080 px wide
	 * screen they are 360 and 720.
	 */
	private int first = 0, second = 0;

	private void initWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;

		first = displayWidth / 3;
		second = displayWidth * 2 / 3;

		// The underline is one header wide, a third of the screen, so it moves exactly one header
		// per step.
		v_line_bottom.getLayoutParams().width = displayWidth / 3;
	}

	private void initViewPager() {
		// The three pages share type_title and departId and are told apart only by "type".
		IndexDocEmotionalFragment secondfragment = new IndexDocEmotionalFragment(this);
		Bundle bundle = new Bundle();
		bundle.putString("type", "0");
		bundle.putString("type_title", type_title);
		bundle.putString("departid", departId);

		secondfragment.setArguments(bundle);

		IndexDocEmotionalFragment thirdfragment = new IndexDocEmotionalFragment(this);
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "1");
		bundle1.putString("type_title", type_title);
		bundle1.putString("departid", departId);
		thirdfragment.setArguments(bundle1);

		IndexDocEmotionalFragment fourthfragment = new IndexDocEmotionalFragment(this);
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "2");
		bundle2.putString("type_title", type_title);
		bundle2.putString("departid", departId);
		fourthfragment.setArguments(bundle2);

		list = new ArrayList<Fragment>();
		list.add(secondfragment);
		list.add(thirdfragment);
		list.add(fourthfragment);

		viewPager.setAdapter(new FragmentAdapter(this.getSupportFragmentManager(), list));
		// The listener is attached after this call, so for the starting page the header colors and
		// underline are set by hand below.
		viewPager.setCurrentItem(mOffDays);
		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());

		TranslateAnimation animation = null;
		if (mOffDays == 1) {
			// With setFillAfter the underline stays drawn at the end offset, while its layout
			// position remains at 0, so each later animation must start from the offset of the
			// previous page.
			animation = new TranslateAnimation(0, first, 0, 0);
			tv_today.setTextColor(getResources().getColor(R.color.slide_black));
			tv_yesterday.setTextColor(getResources().getColor(R.color.slide_blue));
			tv_s_day.setTextColor(getResources().getColor(R.color.slide_black));
		}
		if (mOffDays == 2) {
			animation = new TranslateAnimation(0, second, 0, 0);
			tv_today.setTextColor(getResources().getColor(R.color.slide_black));
			tv_yesterday.setTextColor(getResources().getColor(R.color.slide_black));
			tv_s_day.setTextColor(getResources().getColor(R.color.slide_blue));
		}

		// Page 0 needs no animation because the underline already sits at its layout origin and
		// currPosition is already 0.
		if (mOffDays == 0) {

		} else {
			// Records where the underline was left so the next onPageSelected picks the correct
			// start offset.
			currPosition = mOffDays;
			animation.setDuration(300);
			animation.setFillAfter(true);
			v_line_bottom.startAnimation(animation);
		}
	}

	/** 定义一个Adapter */
	public class FragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Fragments built by initViewPager; getItem hands back these instances instead of creating
		 * new ones.
		 */
		private ArrayList<Fragment> list;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * Keeps the header colors, the underline and the fragment data in step with the selected page.
	 */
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
			// Each case animates from the offset of currPosition to the offset of position; going
			// from page 2 to page 1 on a 1080 px screen slides from 720 to 360.
			switch (position) {
			case 0:
				if (currPosition == 1) {
					animation = new TranslateAnimation(first, 0, 0, 0);
				}
				if (currPosition == 2) {
					animation = new TranslateAnimation(second, 0, 0, 0);
				}

				tv_today.setTextColor(getResources().getColor(R.color.slide_blue));
				tv_yesterday.setTextColor(getResources().getColor(R.color.slide_black));
				tv_s_day.setTextColor(getResources().getColor(R.color.slide_black));

				break;

			case 1:
				if (currPosition == 0) {
					animation = new TranslateAnimation(0, first, 0, 0);
				}
				if (currPosition == 2) {
					animation = new TranslateAnimation(second, first, 0, 0);
				}

				tv_today.setTextColor(getResources().getColor(R.color.slide_black));
				tv_yesterday.setTextColor(getResources().getColor(R.color.slide_blue));
				tv_s_day.setTextColor(getResources().getColor(R.color.slide_black));

				break;
			case 2:
				if (currPosition == 0) {
					animation = new TranslateAnimation(0, second, 0, 0);
				}

				if (currPosition == 1) {
					animation = new TranslateAnimation(first, second, 0, 0);
				}

				tv_today.setTextColor(getResources().getColor(R.color.slide_black));
				tv_yesterday.setTextColor(getResources().getColor(R.color.slide_black));
				tv_s_day.setTextColor(getResources().getColor(R.color.slide_blue));

				break;

			default:
				break;
			}

			// Updated before the fragment reloads, so the setHeaderLister callback that getData
			// leads to matches pageNum against the new page.
			currPosition = position;
			animation.setDuration(300);
			animation.setFillAfter(true);
			v_line_bottom.startAnimation(animation);

			((IndexDocEmotionalFragment) list.get(position)).getData(position + "", departId, type_title);

		}

	}

	/**
	 * Page under the underline; setHeaderLister compares it as text with the reported page number.
	 */
	private int currPosition = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume puts the pager back on the starting page; if that differs from the shown
		// page, onPageSelected runs and reloads it.
		viewPager.setCurrentItem(mOffDays);
	}
	
	@Override  
    public void setHeaderLister(final String count, final String number, String time, final String pageNum) {
		// Reports for any other page are dropped; for example, a response for page 0 that arrives
		// after the user has moved to page 1 does not overwrite the header.
		if (String.valueOf(currPosition).equals(pageNum)) {
			this.count = count;
	    	this.rate = number;
	    	this.time = time;
        	// The views are written in mUIHandler and not here; this method only stores the values
        	// and posts a message.
        	Message msg1 = new Message();
            msg1.what = UPDATE_DATA_SUCCESS;
            mUIHandler.sendMessage(msg1);
		}
    	
    }

	/**
	 * Only message code mUIHandler handles; any other what value is ignored.
	 */
	private final int UPDATE_DATA_SUCCESS = 0x0001;
	private Handler mUIHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
	            case UPDATE_DATA_SUCCESS:
	            	tv_totalcount.setText("当前累计工单"+count+"单");
	            	// The formatted rate is stored back in the field, so the field holds the
	            	// displayed text afterwards.
	            	rate = StringUtils2.percentString(rate, 1);
	            	tv_questionrate.setText(rate);
	            	tv_time.setText("数据截止到: "+time);
	                break;
	        }
	    }
	};
	
}
