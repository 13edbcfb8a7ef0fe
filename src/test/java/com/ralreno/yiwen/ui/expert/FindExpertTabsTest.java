/*
 * Shows each find-expert tab fragment in a bare activity and waits until the rows it loads from
 * the local store appear on screen. It also opens a department's info screen and compares its text
 * with the stored description. The host helper attaches the arguments the picker passes before the
 * fragment is added, so every tab reads the same city, province and page values. The
 * usual-departments case first writes a forwarding log onto a new question, because that log is
 * where the expected department comes from.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.fragment.expert.FindExpertCollectFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertMatterFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertServiceFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertUsuallyFragment;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.home.DepartmentInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The find-expert tabs (matters, service desks, usual departments, collected staff) and a department's description, from the store. */
@RunWith(RobolectricTestRunner.class)
public class FindExpertTabsTest {

    /** The fragment shown in an activity of its own, with the arguments the picker gives it. */
    private static FragmentActivity host(Fragment tab) {
        // Arguments must be set before the fragment is added; once it is attached to a manager,
        // setArguments can no longer be called.
        Bundle args = new Bundle();
        args.putString("city_id", "5");
        args.putString("province", "js");
        args.putString("previewPage", "ZhuanPai");
        args.putString("cr_user", "");
        args.putString("GroupId", "5");
        tab.setArguments(args);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's views exist by the time
        // the caller starts polling.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return a;
    }

    @Test
    public void tabsListTheStoredMattersDesksDepartmentsAndCollectedStaff() throws Exception {
        ExpertSession.signInLisi();
        FragmentActivity matters = host(new FindExpertMatterFragment());
        LocalBackend.await(() -> ExpertSession.shown(matters, "宽带故障") != null);
        // Clicking a matter expands it, and its staff, with "张三" among them, load afterwards,
        // hence the second await.
        ExpertSession.click(matters, "宽带故障");
        LocalBackend.await(() -> ExpertSession.shown(matters, "张三") != null);

        FragmentActivity desks = host(new FindExpertServiceFragment());
        LocalBackend.await(() -> ExpertSession.shown(desks, "业务服务台") != null);

        // lisi forwarded a question to zhangsan of 网络部: it is his usual department
        JSONObject q = ExpertSession.question("传输割接", "1");
        // One forwarding step: operation "1", from staff 1002 to staff 1001, stored as the
        // question's LOG.
        JSONObject step = new JSONObject();
        step.put("operation", "1");
        step.put("staff_id", "1002");
        step.put("to_staff_id", "1001");
        q.put("LOG", new JSONArray(java.util.Collections.singletonList(step)));
        FragmentActivity usual = host(new FindExpertUsuallyFragment());
        LocalBackend.await(() -> ExpertSession.shown(usual, "网络部") != null);

        FragmentActivity collected = host(new FindExpertCollectFragment());
        LocalBackend.await(() -> ExpertSession.shown(collected, "张三") != null);
    }

    @Test
    public void departmentInfoShowsItsStoredDescription() throws Exception {
        ExpertSession.signInLisi();
        // Group "12" with infoType "1" selects the stored description that the assertions expect.
        DepartmentInfoActivity info = Robolectric.buildActivity(DepartmentInfoActivity.class, new Intent().putExtra("group_id", "12").putExtra("infoType", "1")).setup().get();
        TextView text = info.findViewById(R.id.info_tv);
        // The text view is filled asynchronously, so the test polls on the prefix before comparing
        // the whole string.
        LocalBackend.await(() -> text.getText().toString().startsWith("无线网络专家组"));
        assertNotNull(text);
        assertEquals("无线网络专家组，解答基站、天馈与优化问题。", text.getText().toString());
    }
}
