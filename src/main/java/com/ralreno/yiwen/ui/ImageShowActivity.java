/*
 * Shows a list of image addresses in a swipeable pager with a "current/total" counter and returns
 * the viewed position to the caller. onCreate binds the views first, then reads the intent extras,
 * then builds the adapter; initData needs page_number and finish already bound, and initViewPager
 * needs imgsUrl already read. The page listener keeps currnum in step with swipes. The right title
 * button returns the list, currnum and a flag ("delete" when opened with main "pre", otherwise
 * "ok") under result code 1, while the back key returns code 1 with no extras.
 */
package com.ralreno.yiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImagePagerAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.widget.ImageShowViewPager;

import java.util.ArrayList;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;
	private Button finish;
	private ImagePagerAdapter mAdapter;
	private ImageShowViewPager image_pager;
	private TextView page_number;// 页码数字
	private ArrayList<String> imgsUrl;// 图片地址集合
	/**
	 * "pre" turns the right button into a delete icon and makes the returned flag "delete";
	 * "webview" hides the button; any other value keeps it as a plain confirm button.
	 */
	private String main_flag = "";// 区分从哪里进入，为“pre”时可以删除，带删除图标
	/**
	 * Zero-based pager index once the user swipes; before that it holds the "currnum" extra as
	 * given.
	 */
	private int currnum=0;// 第几张图
	private static final int PHOTO_SELECTEF_RESULT = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_imageshow);
		initView();
		initData();
		initViewPager();
	}

	private void initData() {
		imgsUrl = getIntent().getStringArrayListExtra("infos");
		main_flag = getIntent().getStringExtra("main");
		currnum = getIntent().getIntExtra("currnum", 1);
		// The counter prints currnum unchanged, so an extra of 2 with 5 addresses shows "2/5".
		page_number.setText((currnum) + "" + "/" + imgsUrl.size());
		if ("pre".equals(main_flag)) {
			RelativeLayout.LayoutParams btParams = (android.widget.RelativeLayout.LayoutParams) finish.getLayoutParams();
			btParams.height =  android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
			btParams.setMargins(0, 0, 25, 0);
			finish.setLayoutParams(btParams);
			finish.setText("");
			finish.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_delete));
		} else if ("webview".equals(main_flag)) {
			finish.setVisibility(View.GONE);
		}
	}

	private void initView() {
		image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
		page_number = (TextView) findViewById(R.id.page_number);
		finish = (Button) findViewById(R.id.title_right_btn);
		back = (ImageButton) findViewById(R.id.title_left_btn);
		finish.setOnClickListener(this);
		back.setOnClickListener(this);
		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int num) {
				currnum = num;
				// num is zero-based, so the first of 3 pages shows "1/3".
				page_number.setText((num + 1) + "" + "/" + imgsUrl.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}

	private void initViewPager() {
		if (imgsUrl != null && imgsUrl.size() != 0) {
			mAdapter = new ImagePagerAdapter(getApplicationContext(), imgsUrl);
			image_pager.setAdapter(mAdapter);
		}

		image_pager.setCurrentItem(currnum);
		// With currnum 0, initData printed "0/N"; this overwrites it so the first page reads
		// "1/N".
		if (currnum == 0) {
			page_number.setText("1/" + imgsUrl.size());
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_btn: 
			Intent intent = new Intent();
			intent.putStringArrayListExtra("infos", imgsUrl);
			intent.putExtra("currnum", currnum);
			if ("pre".equals(main_flag)) {
				intent.putExtra("flag", "delete");
			} else {
				intent.putExtra("flag", "ok");
			}
			// The caller reads "flag" and "currnum" from this intent to decide which image to act
			// on.
			setResult(PHOTO_SELECTEF_RESULT,intent);
			finish();
			break;
		default:
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key finishes only once; the returned intent
		// has no extras, so the caller finds no flag.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			setResult(PHOTO_SELECTEF_RESULT,intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
