/*
 * Hosts two instances of the same trends fragment in a ViewPager, told apart by a "type" argument
 * of "0" or "1". Two tab headers sit above the pager, with an underline that follows it. Tapping a
 * header moves the pager, a page change restyles the headers through Selection, and scrolling
 * slides the underline by changing its left margin. The fragments report ids through iniData into
 * the static list clickStr, which onDestroy clears and sets to null.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.fragment.communication.ZssqTrendsFragment;

import java.util.ArrayList;
import java.util.List;

public class ZssqSquareActivity extends FragmentBaseActivity implements ZssqTrendsFragment.ClickQuestionIdListener {
    private ViewPager mViewPager;
    private View mTabline;
    private LinearLayout ll_trends_problem, ll_discuss;
    private TextView tv_trends_problem, discuss;

    /**
     * Half the screen width in pixels; this is both the underline's width and the underline's
     * offset per page.
     */
    private int mScreen1_2;
    private ImageView square_list_search;


    private List<android.support.v4.app.Fragment> mFragments;
    private ImageView zssq_iv_header;
    /**
     * Static, so every instance of this activity shares one list; onDestroy sets it to null and
     * iniData creates it again.
     */
    public static ArrayList<String> clickStr = new ArrayList<String>();
    /**
     * The adapter reads mFragments on demand, so the list must be filled before setAdapter is
     * called in initView.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zsscsquare);
        initView();
        initTabline();
        Selection(0);
    }

    /**
     * 实现滚动条
     */
    private void initTabline() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Each of the two tabs takes half the width; on a 1080-pixel-wide screen, for example, the
        // underline is 540 pixels wide.
        mScreen1_2 = outMetrics.widthPixels / 2;
        ViewGroup.LayoutParams layoutParams = mTabline.getLayoutParams();
        layoutParams.width = mScreen1_2;
        mTabline.setLayoutParams(layoutParams);
    }

    private void initView() {
        mTabline = findViewById(R.id.id_iv_tabline);
        ll_trends_problem = (LinearLayout) findViewById(R.id.ll_trends_problem);
        ll_discuss = (LinearLayout) findViewById(R.id.ll_discuss);

        tv_trends_problem = (TextView) findViewById(R.id.tv_trends_problem);
        discuss = (TextView) findViewById(R.id.discuss);
        zssq_iv_header = (ImageView) findViewById(R.id.zssq_iv_header);
        square_list_search = (ImageView) findViewById(R.id.square_list_search);
        square_list_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZssqSquareActivity.this,
                        ZssqSquareSearchActivity.class));
            }
        });

        mTabline = findViewById(R.id.id_iv_tabline);
        ll_trends_problem = (LinearLayout) findViewById(R.id.ll_trends_problem);
        ll_discuss = (LinearLayout) findViewById(R.id.ll_discuss);

        tv_trends_problem = (TextView) findViewById(R.id.tv_trends_problem);
        discuss = (TextView) findViewById(R.id.discuss);

        mViewPager = (ViewPager) findViewById(R.id.zssq_viewpager);
        mFragments = new ArrayList<android.support.v4.app.Fragment>();
        // Each fragment gets this activity as its listener; the "type" argument of "0" or "1" is
        // what distinguishes the two pages.
        ZssqTrendsFragment myPublishFragment = new ZssqTrendsFragment(this);
        Bundle args1 = new Bundle();
        args1.putString("type", "0");
        myPublishFragment.setArguments(args1);
        ZssqTrendsFragment myCollectionFragment = new ZssqTrendsFragment(this);

        mFragments.add(myPublishFragment);
        Bundle args2 = new Bundle();
        args2.putString("type", "1");
        myCollectionFragment.setArguments(args2);
        mFragments.add(myCollectionFragment);
        // The adapter is attached only after both fragments are added, because getCount returns
        // mFragments.size().
        mViewPager.setAdapter(mAdapter);
        // 初始化事件
        ll_trends_problem.setOnClickListener(new MyOnClickListener(0));
        ll_discuss.setOnClickListener(new MyOnClickListener(1));
        mViewPager.setOnPageChangeListener(mlistener);

        zssq_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Moves the pager to a fixed page index; the resulting page change restyles the headers
     * through mlistener.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }

    private ViewPager.OnPageChangeListener mlistener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    Selection(0);
                    break;
                case 1:
                    Selection(1);
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            Log.d("tag", arg0 + "," + arg1 + "," + arg2 + ",");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
            // The margin is (page + offset) times the half width, so the underline follows the
            // swipe; with a half width of 540, page 0 at offset 0.5 gives 270. The cast requires
            // the underline's parent to be a LinearLayout.
            layoutParams.leftMargin = (int) (arg0 * mScreen1_2 + arg1 * mScreen1_2);
            mTabline.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * The selected tab gets a white background and green text, and the other tab gets grey;
     * indexes other than 0 and 1 change nothing.
     */
    private void Selection(int i) {
        switch (i) {
            case 0:
                ll_trends_problem.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_trends_problem.setTextColor(Color.parseColor("#30c490"));
                ll_discuss.setBackgroundColor(Color.parseColor("#F8F8F8"));
                discuss.setTextColor(Color.parseColor("#bdc3c7"));
                break;

            case 1:
                ll_discuss.setBackgroundColor(Color.parseColor("#FFFFFF"));
                discuss.setTextColor(Color.parseColor("#30c490"));
                ll_trends_problem.setBackgroundColor(Color.parseColor("#F8F8F8"));
                tv_trends_problem.setTextColor(Color.parseColor("#bdc3c7"));
                break;
        }
    }

    @Override
    public void iniData(String id) {
        // Appends every reported id, duplicates included, and creates the list again if onDestroy
        // has set it to null.
        if (clickStr != null) {
            clickStr.add(id);
        } else {
            clickStr = new ArrayList<String>();
            clickStr.add(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties and drops the shared static list, so ids do not carry over once this screen is
        // destroyed.
        if (clickStr != null) {
            clickStr.clear();
            clickStr = null;
        }
    }
}
