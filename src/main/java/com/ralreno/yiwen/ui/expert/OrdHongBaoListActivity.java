/*
 * Shows a single red-packet list page: it hides the expert tab bar and puts one list fragment, of
 * type "0", into the view pager.
 */
package com.ralreno.yiwen.ui.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.QuestionTabFragmentAdapter;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.fragment.mine.GetUserHongBaoListFragment;

import java.util.ArrayList;

/**
 * 我的红包 of an ordinary user: the red packets got for questions asked (list type "0"), without
 * the expert's tab bar.
 */
public class OrdHongBaoListActivity extends FragmentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodehongbao);
        findViewById(R.id.state_expert_bar).setVisibility(View.GONE);
        GetUserHongBaoListFragment fragment = new GetUserHongBaoListFragment();
        Bundle b = new Bundle();
        // The fragment gets its list type only through these arguments, so they are set before it
        // goes into the pager.
        b.putString("type", "0");
        fragment.setArguments(b);
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        list.add(fragment);
        ((ViewPager) findViewById(R.id.vPager)).setAdapter(
                new QuestionTabFragmentAdapter(getSupportFragmentManager(), list, null));
    }
}
