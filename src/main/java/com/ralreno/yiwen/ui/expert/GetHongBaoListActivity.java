/*
 * Shows three hongbao lists in one pager with a three-tab header. initViewPager builds two
 * GetUserHongBaoListFragment pages with type arguments "0" and "1" and then a
 * RewardHongBaoListFragment page with "2", so list index, pager position and tab always match.
 * When a page is selected, the header is restyled so that tab gets blue text and its "_on"
 * background. onClick moves the pager and calls refreshUi on the matching page. onCreate must run
 * setContentViews before initViewPager, because initViewPager uses the views it looks up.
 */
package com.ralreno.yiwen.ui.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.fragment.mine.GetUserHongBaoListFragment;
import com.ralreno.yiwen.fragment.mine.RewardHongBaoListFragment;
import com.ralreno.yiwen.widget.NoScrollViewPager;

import java.util.ArrayList;

public class GetHongBaoListActivity extends FragmentBaseActivity implements View.OnClickListener{
    private NoScrollViewPager viewPager;
    private LinearLayout state_expert_bar;
    /**
     * Header tabs: que is position 0, asw is position 1 and reward is position 2, the same mapping
     * onPageSelected and onClick use.
     */
    private TextView tv_hongbao_expert_asw,tv_hongbao_expert_que,tv_hongbao_expert_reward;
    /**
     * Pages in pager order; shared by FragmentAdapter and onClick, so index 0 must stay the type
     * "0" page that onClick casts and refreshes.
     */
    private ArrayList<Fragment> list;
    /**
     * After initViewPager this refers only to the second list fragment (type "1"), because the
     * same field is reassigned; onClick calls refreshUi on it for the second tab only.
     */
    GetUserHongBaoListFragment fragment;
    /**
     * Third page, kept so onClick can call its no-argument refreshUi.
     */
    RewardHongBaoListFragment rewardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodehongbao);
        list = new ArrayList<Fragment>();
        // Order matters: initViewPager dereferences viewPager and the tab views, which stay null
        // until setContentViews has run.
        setContentViews();
        initViewPager();
    }

    public void setContentViews(){
        // The cast requires the vPager view in the wodehongbao layout to be a NoScrollViewPager,
        // otherwise a ClassCastException is thrown.
        viewPager = (NoScrollViewPager) findViewById(R.id.vPager);
        state_expert_bar = (LinearLayout)findViewById(R.id.state_expert_bar);
        tv_hongbao_expert_reward = (TextView)findViewById(R.id.tv_hongbao_expert_reward);
        tv_hongbao_expert_que = (TextView)findViewById(R.id.tv_hongbao_expert_que);
        tv_hongbao_expert_asw = (TextView)findViewById(R.id.tv_hongbao_expert_asw);
        // The tab bar is made visible here whatever visibility the layout gives it.
        state_expert_bar.setVisibility(View.VISIBLE);
    }

    private void initViewPager(){
        list = new ArrayList<Fragment>();

        // Each page gets its own Bundle; the type string is all that tells the first two fragments
        // apart.
        fragment = new GetUserHongBaoListFragment();
        Bundle b = new Bundle();
        b.putString("type", "0");
        fragment.setArguments(b);
        list.add(fragment);

        fragment = new GetUserHongBaoListFragment();
        b = new Bundle();
        b.putString("type", "1");
        fragment.setArguments(b);
        list.add(fragment);
        // The reward page also receives a type, "2", matching its pager position.
        rewardFragment = new RewardHongBaoListFragment();
        b = new Bundle();
        b.putString("type", "2");
        rewardFragment.setArguments(b);

        list.add(rewardFragment);


        // FragmentPagerAdapter serves pages straight from list, so all three must be added before
        // the adapter is set.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
        // This styling repeats case 0 of onPageSelected; it is needed because the listener is
        // attached after setCurrentItem(0), so the first page is never reported to it.
        tv_hongbao_expert_que.setTextColor(this.getResources().getColor(R.color.blue_in));
        tv_hongbao_expert_asw.setTextColor(this.getResources().getColor(R.color.bg_white_inteli));
        tv_hongbao_expert_reward.setTextColor(this.getResources().getColor(R.color.bg_white_inteli));
        tv_hongbao_expert_que.setBackground(this.getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
        tv_hongbao_expert_asw.setBackground(this.getResources().getDrawable(R.drawable.eask_coner_list_header_middle));
        tv_hongbao_expert_reward.setBackground(this.getResources().getDrawable(R.drawable.eask_coner_list_header_right));
    }

    /**
     * Only onPageSelected acts: it restyles the three tabs for positions 0 to 2, and any other
     * position leaves the header as it was.
     */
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
            switch(arg0){
                case 0:
                    tv_hongbao_expert_que.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.blue_in));
                    tv_hongbao_expert_asw.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.bg_white_inteli));
                    tv_hongbao_expert_reward.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.bg_white_inteli));
                    tv_hongbao_expert_que.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
                    tv_hongbao_expert_asw.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_middle));
                    tv_hongbao_expert_reward.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_right));
                    break;
                // Example: selecting position 1 gives asw blue text and the middle "_on"
                // background, while que changes from the left "_on" drawable to plain
                // eask_coner_list_header.
                case 1:
                    tv_hongbao_expert_que.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.bg_white_inteli));
                    tv_hongbao_expert_asw.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.blue_in));
                    tv_hongbao_expert_reward.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.bg_white_inteli));
                    tv_hongbao_expert_que.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header));
                    tv_hongbao_expert_asw.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_middle_on));
                    tv_hongbao_expert_reward.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_right));
                    break;
                case 2:
                    tv_hongbao_expert_que.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.bg_white_inteli));
                    tv_hongbao_expert_asw.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.bg_white_inteli));
                    tv_hongbao_expert_reward.setTextColor(GetHongBaoListActivity.this.getResources().getColor(R.color.blue_in));
                    tv_hongbao_expert_que.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header));
                    tv_hongbao_expert_asw.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_middle));
                    tv_hongbao_expert_reward.setBackground(GetHongBaoListActivity.this.getResources().getDrawable(R.drawable.eask_coner_list_header_right_on));
                    break;
            }
        }

    }


    /**
     * Thin adapter over the shared list: position n returns list.get(n), and the count is
     * list.size(), which is 3 here.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> list;
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        public FragmentAdapter(FragmentManager fm,ArrayList<Fragment> list) {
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
     * Each tab click moves the pager, which fires onPageSelected to restyle the header when the
     * position changes, then refreshes that page's data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_hongbao_expert_que:
                // The first page is reached through list.get(0) with a cast, since the fragment
                // field now points at the type "1" page.
                viewPager.setCurrentItem(0);
                ((GetUserHongBaoListFragment) list.get(0)).refreshUi("0");
                break;
            case R.id.tv_hongbao_expert_asw:
                viewPager.setCurrentItem(1);
                // fragment holds the type "1" page, so the refresh argument matches that page's
                // own type.
                fragment.refreshUi("1");
                break;
            case R.id.tv_hongbao_expert_reward:
                viewPager.setCurrentItem(2);
                rewardFragment.refreshUi();
                break;

            // The back control just closes the activity.
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
