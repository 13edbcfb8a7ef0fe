/*
 * Shows two tabbed lists of experts in a ViewPager, one for type "0" (not yet evaluated) and one
 * for type "1" (evaluated), each a FindExpertListFragment. Tapping either header text view
 * switches the page, and each page change restyles both headers. On every resume, two background
 * threads fetch the count for states "0" and "1" and post the results to a main-thread Handler,
 * which rebuilds a summary line with both numbers in blue; on failure it shows a toast instead.
 * onCreate must set the layout, then bind the views, then build the pager, because each step uses
 * fields set by the one before.
 */
package com.ralreno.yiwen.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.fragment.home.FindExpertListFragment;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class ExpertTabListActivity extends FragmentBaseActivity{
	private TextView tv_intelligence;
	private TextView tv_emotional;
	private ViewPager viewPager;
	private ImageView iv_back ;//返回
	private ArrayList<Fragment> list;
	private static final int EXPERT_LIST_SUCCESS = 11007;
	private static final int EXPERT_LIST_FAIL = 11008;
	private TextView tv_expert_count;
	private int un_count = 0;
	private int cl_count = 0 ;
	/**
	 * Created in a field initializer, so its messages are handled on the main thread. arg1 carries
	 * the state (0 or 1); obj carries the count on success or the error text on failure.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case EXPERT_LIST_SUCCESS:
				
				int typeId = msg.arg1;
				// The success path expects obj to be an Integer; any other type throws
				// ClassCastException here.
				int tempCount = (Integer)msg.obj;
				// Each reply updates only its own counter, and the line shows both. For example,
				// if the reply for state 0 with 3 arrives first, the line reads 3 and 0 until the
				// reply for state 1 with 5 arrives, and then it reads 3 and 5.
				if(typeId == 0){
					un_count  = tempCount;
				}else if(typeId == 1){
					cl_count  = tempCount;
				}
				SpannableString unSb = new SpannableString("" + un_count);
				SpannableString clSb = new SpannableString("" + cl_count);
			    // The span covers the whole string, so every digit of the count turns blue.
			    unSb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, unSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    clSb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, clSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    
					// Clearing first rebuilds the whole sentence on each reply, instead of
					// appending it again after the old text.
					tv_expert_count.setText("");
					tv_expert_count.append("当前未评价");
					tv_expert_count.append(unSb);
					tv_expert_count.append("单，已评价");
					tv_expert_count.append(clSb);
					tv_expert_count.append("单");
					
				break;
				
			case EXPERT_LIST_FAIL:
				// Here obj is a String: the server message or the fallback text set on the worker
				// thread.
				Toast.makeText(ExpertTabListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				
			break;
			
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_findexpert);
		list = new ArrayList<Fragment>();
		setContentViews();
		initViewPager();
	}

	public void setContentViews() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		tv_intelligence = (TextView) findViewById(R.id.tv_intelligence);
		tv_emotional = (TextView) findViewById(R.id.tv_emotional);
		
		tv_expert_count = (TextView) findViewById(R.id.tv_expert_count);
		
		
		tv_intelligence
				.setBackgroundColor(getResources().getColor(
						R.color.bg_white_inteli));
		
		tv_emotional.setOnClickListener(new DocOnClickListener(1));
		tv_intelligence.setOnClickListener(new DocOnClickListener(0));
		
		//返回
		iv_back =  (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/****
	 * 初始化viewpager.
	 */
	private void initViewPager() {
		// The two fragments differ only in their "type" argument, so page index 0 shows type "0"
		// and index 1 shows type "1".
		Fragment mFragment = new FindExpertListFragment();
		Bundle argument = new Bundle();
		argument.putString("type", 0+"");           //未评价的
		mFragment.setArguments(argument);

		Fragment mFragment1 = new FindExpertListFragment();
		Bundle argument1 = new Bundle();
		argument1.putString("type", 1+"");             //已评价的
		mFragment1.setArguments(argument1);

		// Replaces the empty list created in onCreate.
		list = new ArrayList<Fragment>();
		list.add(mFragment);
		list.add(mFragment1);

		viewPager.setAdapter(new FragmentAdapter(
				getSupportFragmentManager(), list));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so it does not run for the first page;
		// the styling below repeats case 0 of onPageSelected by hand.
		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());// 为viewpager设置滑动监听事件
		tv_intelligence.setTextColor(getResources().getColor(
				R.color.blue_in));
		tv_emotional.setTextColor(getResources().getColor(
				R.color.bg_white_inteli));
		
		//设置背景
		tv_intelligence.setBackground(getResources().getDrawable(
				R.drawable.eask_coner_list_header_left_on));
		tv_emotional.setBackground(getResources().getDrawable(
				R.drawable.eask_coner_list_header_right));
	}
	/**
	 * 初始化数据
	 */
	public void initDataCurr() {
		
			// Starts one request per state ("0" and "1"); the two replies may arrive in either
			// order.
			for(int i = 0;i<2; i++){
				findExpertGroupForCount(String.valueOf(i));
			}
			
		
		
	}
	/*
	 * 查看评价状态的数量
	 */
	public void findExpertGroupForCount(final String state) {
		
		 // The network call runs off the main thread; results reach the views only through
		 // mUIHandler.
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String identification = "1";
				String id = "0";
				NetInterface_YiWen mInterFace = new NetInterface_YiWen(ExpertTabListActivity.this);
				NetInterfaceStatusDataStruct sdta = mInterFace.findExpertGroupForCount(identification, id, state);
				Message message = new Message();
				// A status of "0" means success; any other status goes to the failure path.
				if ("0".equals(sdta.getStatus())) {

					message.what = ExpertTabListActivity.EXPERT_LIST_SUCCESS;
					message.obj = sdta.getObj();
					message.arg1 = Integer.valueOf(state);
					mUIHandler.sendMessage(message);
				} else {
					
					message.arg1 = Integer.valueOf(state);
					// Falls back to a fixed message when StringUtils2.isNull reports the server
					// message as missing.
					message.obj = StringUtils2.isNull(sdta.getMessage()) ? "服务端异常，请稍后再试"
							: sdta.getMessage();
					message.what = ExpertTabListActivity.EXPERT_LIST_FAIL;
					mUIHandler.sendMessage(message);
				}
			}
		}).start();
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Counts are fetched again each time the activity returns to the foreground, not only
		// once.
		initDataCurr();
	}
	
	/**
	 * Holds the page index to show: 0 for tv_intelligence and 1 for tv_emotional.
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
	};
	
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Log.d("onchanged", "onchanged " + arg0);
			// Only pages 0 and 1 exist; each case gives the selected header the highlight color
			// and the "_on" background.
			switch (arg0) {
			case 0:
				tv_intelligence.setTextColor(getResources().getColor(
						R.color.blue_in));
				tv_emotional.setTextColor(getResources().getColor(
						R.color.bg_white_inteli));
				
				tv_intelligence.setBackground(getResources().getDrawable(
						R.drawable.eask_coner_list_header_left_on));
				tv_emotional.setBackground(getResources().getDrawable(
						R.drawable.eask_coner_list_header_right));
				
				break;

			case 1:
				tv_intelligence.setTextColor(getResources().getColor(
						R.color.bg_white_inteli));
				tv_emotional.setTextColor(getResources().getColor(
						R.color.blue_in));
				
				tv_intelligence.setBackground(getResources().getDrawable(
						R.drawable.eask_coner_list_header));
				tv_emotional.setBackground(getResources().getDrawable(
						R.drawable.eask_coner_list_header_right_on));
				break;
			}

		}
		
		
	}
	
	/**
	 * Only the two-argument constructor sets list; getItem and getCount need it to be non-null.
	 */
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
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}


	
}
