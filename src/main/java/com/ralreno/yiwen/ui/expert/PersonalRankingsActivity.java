/*
 * Shows four ranking lists (achievement, speed, professional, warm) in a swipeable pager, loaded
 * once from the network. On the first resume it hides the pager behind a tips layout and starts a
 * query. The network listener posts a success or failure message to mHandler, which either stores
 * the data, builds the four pages and shows the pager again, or shows a toast. Tab taps move the
 * pager, and the page change listener then updates mRankingsType, the selected tab and a sliding
 * underline.
 */
package com.ralreno.yiwen.ui.expert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.MyPagerAdapter;
import com.ralreno.yiwen.adapter.expert.PersonalRankingsAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.PersonalRankingsDataList;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 个人排行
 */
public class PersonalRankingsActivity extends BaseActivity {
	
	/**
	 * Index of the tab now shown, 0 to 3 in the order achievement, speed, professional, warm; only
	 * onPageSelected changes it, so it follows the pager position.
	 */
	private int mRankingsType = 0;
	
	private ViewPager mPage;// ViewPage
	/**
	 * The four inflated pages in tab order, handed to the pager adapter.
	 */
	private ArrayList<View> mListViews;// Tab页面列表

	private ListView achievementList;
	private ListView speedList;
	private ListView professionalList;
	private ListView warmList;
	
	private View achievementView;
	private View speedView;
	private View professionalView;
	private View warmView;

	
	private LinearLayout tips_layout;
	
	private TextView tv_achievement;// 成就排行
	private TextView tv_speed;// 速度排行
	private TextView tv_professional;// 专业排行
	private TextView tv_warm;// 温暖排行
	
	
	/**
	 * Underline under the tab row; initWidth makes it a quarter of the screen wide and
	 * onPageSelected slides it under the chosen tab.
	 */
	private View v_line_bottom;

	/**
	 * Lets the query run on the first onResume only, not each time the activity comes back to the
	 * foreground.
	 */
	private Boolean isFirstLoading = true;
	
	PersonalRankingsDataList mDataList;
	
	/**
	 * VISIBLE hides the tips layout and shows the pager; GONE does the reverse.
	 */
	private static final int MSG_REFRESH_LL_REPORT_VISIBLE = 1001;
	private static final int MSG_REFRESH_LL_REPORT_GONE = 1002;
	private static final int GET_PERSONAL_RANKINGS_SUCCESS = 1003;
	private static final int GET_PERSONAL_RANKINGS_FAIL = 1004;
	
	/**
	 * Built while the activity is created, so it handles messages on that thread; the network
	 * callback posts here and does not touch views itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_LL_REPORT_VISIBLE:
				tips_layout.setVisibility(View.GONE);
				mPage.setVisibility(View.VISIBLE);
				break;
			case MSG_REFRESH_LL_REPORT_GONE:
				tips_layout.setVisibility(View.VISIBLE);
				mPage.setVisibility(View.GONE);
				break;
			case GET_PERSONAL_RANKINGS_SUCCESS:
				// Must be stored before initViewPager, because the adapters read its four lists.
				mDataList = (PersonalRankingsDataList) msg.obj;
				initViewPager();
				// Posted instead of run directly, so the pager is shown after this message
				// finishes.
				mHandler.sendEmptyMessage(MSG_REFRESH_LL_REPORT_VISIBLE);
				break;
			case GET_PERSONAL_RANKINGS_FAIL:
				String fail_msg = (String) msg.obj;
				// Uses the fixed string resource when StringUtils2.isNull reports the server
				// message as missing, otherwise shows the server text.
				if (StringUtils2.isNull(fail_msg)) {
					toastToMessage(R.string.personal_rankings_fail);
				}else {
					toastToMessage(fail_msg);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_personal_rankings);
		initView();
		initController();
		setValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstLoading) {
			isFirstLoading = false;
			// Hides the pager and shows the tips layout until the result arrives.
			mHandler.sendEmptyMessage(MSG_REFRESH_LL_REPORT_GONE);
			queryPersonalRankings();
		}
	}
	
	public void queryPersonalRankings() {
		try {
			NetInterfaceWithUI_YiWen netObj = new NetInterfaceWithUI_YiWen(PersonalRankingsActivity.this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct out) {
					Message msg = Message.obtain();
					// Only a status of "0" counts as success; any other status, including null, is
					// sent as a failure with the server message.
					if ("0".equals(out.getStatus())) {
						PersonalRankingsDataList dataList = (PersonalRankingsDataList) out.getObj();
						msg.what = GET_PERSONAL_RANKINGS_SUCCESS;
						msg.obj = dataList;
						mHandler.sendMessage(msg);
					} else {
						msg.what = GET_PERSONAL_RANKINGS_FAIL;
						msg.obj = out.getMessage();
						mHandler.sendMessage(msg);
					}
				}
			});
			netObj.queryPersonalRankings();
			
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	
	private void initView(){
		mPage = (ViewPager) findViewById(R.id.vPager);
		
		tips_layout = (LinearLayout) findViewById(R.id.tips_layout);

		tv_achievement = (TextView) findViewById(R.id.tv_personal_rankings_achievement_rankings);
		tv_speed = (TextView) findViewById(R.id.tv_personal_rankings_speed_rankings);
		tv_professional = (TextView) findViewById(R.id.tv_personal_rankings_professional_rankings);
		tv_warm = (TextView) findViewById(R.id.tv_personal_rankings_warm_rankings);
		v_line_bottom = findViewById(R.id.v_line_bottom);
		tv_achievement.setOnClickListener(stateClickListener);
		tv_speed.setOnClickListener(stateClickListener);
		tv_professional.setOnClickListener(stateClickListener);
		tv_warm.setOnClickListener(stateClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A tap only moves the pager; the tab highlight, underline and mRankingsType are all updated
	 * by the page change listener. Tapping the tab already shown does nothing.
	 */
	View.OnClickListener stateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_personal_rankings_achievement_rankings:
				if (mRankingsType != 0) {
					mPage.setCurrentItem(0);
				}
				break;
			case R.id.tv_personal_rankings_speed_rankings:
				if (mRankingsType != 1) {
					mPage.setCurrentItem(1);
				}
				break;
			case R.id.tv_personal_rankings_professional_rankings:
				if (mRankingsType != 2) {
					mPage.setCurrentItem(2);
				}
				break;
			case R.id.tv_personal_rankings_warm_rankings:
				if (mRankingsType != 3) {
					mPage.setCurrentItem(3);
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Inflates the same layout four times so that each tab has its own ListView, and gives each
	 * one an adapter with its list and its tab index 0 to 3. initWidth runs first, so the
	 * underline offsets are set before any page change. The pager is moved to mRankingsType before
	 * the listener is attached.
	 */
	private void initViewPager(){
		initWidth();
		mListViews = new ArrayList<View>();

		LayoutInflater lf = getLayoutInflater();
		
		achievementView = lf.inflate(R.layout.listview_personal_ranking, null);
		speedView = lf.inflate(R.layout.listview_personal_ranking, null);
		professionalView = lf.inflate(R.layout.listview_personal_ranking, null);
		warmView = lf.inflate(R.layout.listview_personal_ranking, null);

		achievementList = (ListView) achievementView.findViewById(R.id.lv_list);
		speedList = (ListView) speedView.findViewById(R.id.lv_list);
		professionalList = (ListView) professionalView.findViewById(R.id.lv_list);
		warmList = (ListView) warmView.findViewById(R.id.lv_list);

		PersonalRankingsAdapter achievementAdapter = new PersonalRankingsAdapter(PersonalRankingsActivity.this, mDataList.achievementList, 0);
		PersonalRankingsAdapter speedAdapter = new PersonalRankingsAdapter(PersonalRankingsActivity.this, mDataList.speedList, 1);
		PersonalRankingsAdapter professionalAdapter = new PersonalRankingsAdapter(PersonalRankingsActivity.this, mDataList.professionalList, 2);
		PersonalRankingsAdapter warmAdpter = new PersonalRankingsAdapter(PersonalRankingsActivity.this, mDataList.warmList, 3);
		
		achievementList.setAdapter(achievementAdapter);
		speedList.setAdapter(speedAdapter);
		professionalList.setAdapter(professionalAdapter);
		warmList.setAdapter(warmAdpter);

		mListViews.add(achievementView);
		mListViews.add(speedView);
		mListViews.add(professionalView);
		mListViews.add(warmView);
		
		mPage.setAdapter(new MyPagerAdapter(mListViews));
		mPage.setCurrentItem(mRankingsType);
		mPage.setOnPageChangeListener(new MyViewPagerChangedListener());
	}
	
	/**
	 * Underline x offsets for tabs 1, 2 and 3; tab 0 sits at 0.
	 */
	private int first = 0;
	private int second = 0;
	private int third = 0;
	
	private void initWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		int mScreenWidth = displayMetrics.widthPixels;
		ViewGroup.LayoutParams lp = v_line_bottom.getLayoutParams();
		lp.width = mScreenWidth / 4;

		first = mScreenWidth / 4;
		second = mScreenWidth * 2 / 4;
		third = mScreenWidth * 3 / 4;
	}
	
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Clears every tab highlight, then picks an animation from the old tab's offset
		 * (mRankingsType) to the new one and highlights the new tab. For example, moving from tab
		 * 0 to tab 2 on a 1080 wide screen slides the line from 0 to 540.
		 */
		@Override
		public void onPageSelected(int position) {
			Log.d("onchanged", "onchanged " + position);
			
			tv_achievement.setSelected(false);
			tv_speed.setSelected(false);
			tv_professional.setSelected(false);
			tv_warm.setSelected(false);

			TranslateAnimation animation = null;
			switch (position) {
			case 0:
				if (mRankingsType == 1) {
					animation = new TranslateAnimation(first, 0, 0, 0);
				}
				if (mRankingsType == 2) {
					animation = new TranslateAnimation(second, 0, 0, 0);
				}
				if (mRankingsType == 3) {
					animation = new TranslateAnimation(third, 0, 0, 0);
				}
				tv_achievement.setSelected(true);
				break;
			case 1:
				if (mRankingsType == 0) {
					animation = new TranslateAnimation(0, first, 0, 0);
				}
				if (mRankingsType == 2) {
					animation = new TranslateAnimation(second, first, 0, 0);
				}
				if (mRankingsType == 3) {
					animation = new TranslateAnimation(third, first, 0, 0);
				}
				tv_speed.setSelected(true);
				break;
			case 2:
				if (mRankingsType == 0) {
					animation = new TranslateAnimation(0, second, 0, 0);
				}
				if (mRankingsType == 1) {
					animation = new TranslateAnimation(first, second, 0, 0);
				}
				if (mRankingsType == 3) {
					animation = new TranslateAnimation(third, second, 0, 0);
				}
				tv_professional.setSelected(true);
				break;
			case 3:
				if (mRankingsType == 0) {
					animation = new TranslateAnimation(0, third, 0, 0);
				}
				if (mRankingsType == 1) {
					animation = new TranslateAnimation(first, third, 0, 0);
				}
				if (mRankingsType == 2) {
					animation = new TranslateAnimation(second, third, 0, 0);
				}
				tv_warm.setSelected(true);
				break;

			default:
				break;
			}
			
			// Set after the switch, because the switch needs the previous tab to choose the start
			// offset.
			mRankingsType = position;

			animation.setDuration(300);
			// Fill-after keeps the line drawn at the end offset while its layout position stays at
			// 0, which is why each animation starts from the previous tab's offset rather than
			// from 0.
			animation.setFillAfter(true);
			
			v_line_bottom.startAnimation(animation);
		}
	}
	
	
	private void initController() {
		
	}
	
	private void setValue() {
		
	}
	
}
