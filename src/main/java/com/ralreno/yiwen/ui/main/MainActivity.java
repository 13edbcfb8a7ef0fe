/*
 * Builds four tabs, each hosting one top-level activity, and selects one by the
 * "ActivityWillSwitch" extra, both on creation and when a later intent reaches the running
 * activity. The tag constants are the keys by which switchTo finds a tab.
 */
package com.ralreno.yiwen.ui.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.ui.communication.CommunityActivity;
import com.ralreno.yiwen.ui.expert.ExpertPageActivity;
import com.ralreno.yiwen.ui.home.HomePageActivity;
import com.ralreno.yiwen.ui.mine.MineActivity;

/**
 * 主界面: hosts the top-level pages as tabs. The extra "ActivityWillSwitch"
 * (a {@link Constants2.ActivityState}) selects the page to show.
 */
public class MainActivity extends TabActivity {

    public static final String TAB_HOME = "home";
    public static final String TAB_EXPERT = "expert";
    public static final String TAB_COMMUNITY = "community";
    public static final String TAB_MINE = "mine";

    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tabs);
        tabHost = getTabHost();
        addTab(TAB_HOME, R.string.main_tab_home, HomePageActivity.class);
        addTab(TAB_EXPERT, R.string.main_tab_expert, ExpertPageActivity.class);
        addTab(TAB_COMMUNITY, R.string.main_tab_community, CommunityActivity.class);
        addTab(TAB_MINE, R.string.main_tab_mine, MineActivity.class);
        // Runs after all four tabs exist, so every tag can be found.
        switchTo(getIntent());
    }

    private void addTab(String tag, int label, Class<?> page) {
        // Each tab's content is its own activity, started from this Intent; the label comes from a
        // string resource.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
                .setContent(new Intent(this, page)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
        switchTo(intent);
    }

    private void switchTo(Intent intent) {
        // Compared by identity, which holds for enum constants; a missing extra or any other state
        // keeps the current tab, which at start is the first one added, home.
        Object state = intent.getSerializableExtra("ActivityWillSwitch");
        if (state == Constants2.ActivityState.MessageCenter) {
            tabHost.setCurrentTabByTag(TAB_HOME);
        } else if (state == Constants2.ActivityState.AppCentre) {
            tabHost.setCurrentTabByTag(TAB_EXPERT);
        } else if (state == Constants2.ActivityState.Ycb) {
            tabHost.setCurrentTabByTag(TAB_COMMUNITY);
        } else if (state == Constants2.ActivityState.More) {
            tabHost.setCurrentTabByTag(TAB_MINE);
        }
    }
}
