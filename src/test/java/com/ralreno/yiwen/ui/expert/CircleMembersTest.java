package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The members of a circle group, as its chat's member page lists them. */
@RunWith(RobolectricTestRunner.class)
public class CircleMembersTest {

    @Test
    public void circleMembersAreListed() throws Exception {
        ExpertSession.signInLisi();
        IMGroupCircleMessageListGroupMemberActivity members = Robolectric.buildActivity(IMGroupCircleMessageListGroupMemberActivity.class,
                new Intent().putExtra("mGroupid", "cc1").putExtra("circle_id", "cc1").putExtra("circle_name", "无线优化圈").putExtra("member_num", "2"))
                .setup().get();
        LocalBackend.await(() -> ExpertSession.shown(members, "张三") != null);
        assertNotNull(ExpertSession.shown(members, "李四"));
    }
}
