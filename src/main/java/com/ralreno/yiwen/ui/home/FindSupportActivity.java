package com.ralreno.yiwen.ui.home;

/**
 * 查找专家 of the home page: the find-expert lists ({@link ExpertTabListActivity}, its
 * "activity_main_findexpert" screen), under the name the home page starts.
 */
public class FindSupportActivity extends ExpertTabListActivity {
}
