package com.ralreno.yiwen.ui.home;

/**
 * 我的圈子 of the home page ("circle list"): the user's circles ({@link CircleTabListActivity}),
 * under the name the home page starts.
 */
public class SupportMyTeamListActivity extends CircleTabListActivity {
}
