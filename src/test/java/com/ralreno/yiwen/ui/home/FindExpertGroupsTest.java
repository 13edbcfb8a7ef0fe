package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertTrue;

import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 找专家 of the home page: my expert groups, those still to evaluate first. */
@RunWith(RobolectricTestRunner.class)
public class FindExpertGroupsTest {

    @Test
    public void myExpertGroupsToEvaluateAreListed() throws Exception {
        HomeSession.signInZhangsan();
        FindSupportActivity groups = Robolectric.buildActivity(FindSupportActivity.class).setup().get();
        // the counts and the two tabs' lists come back by separate requests
        LocalBackend.await(() -> Screens.texts(groups).containsAll(java.util.Arrays.asList(
                "当前未评价1单，已评价1单", "5G切换失败专家组", "VoLTE掉话专家组")));
        // the first tab lists the group still to evaluate
        List<String> shown = Screens.texts(groups);
        assertTrue(shown.indexOf("5G切换失败专家组") >= 0 && shown.indexOf("5G切换失败专家组") < shown.indexOf("VoLTE掉话专家组"));
    }
}
